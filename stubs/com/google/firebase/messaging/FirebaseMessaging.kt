// Stand-in for Firebase Cloud Messaging's FirebaseMessaging, which cannot be had here: there is no
// Firebase server, so the registration token is made on this device once and kept for the process.
package com.google.firebase.messaging

import com.google.android.gms.tasks.Task
import java.util.UUID

class FirebaseMessaging private constructor() {
    private var issued: String? = null

    val token: Task<String>
        get() = Task<String>().also { task ->
            val value = synchronized(this) { issued ?: UUID.randomUUID().toString().replace("-", "").also { issued = it } }
            task.complete(value, null)
        }

    companion object {
        private val instance = FirebaseMessaging()

        @JvmStatic
        fun getInstance(): FirebaseMessaging = instance
    }
}
