// Stand-in for Firebase Cloud Messaging's FirebaseMessaging, which cannot be had here: there is no
// Firebase server, so the registration token is made on this device once and kept for the process,
// until the messaging service is handed a new one.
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

    /** The system handing the app a new registration token: the one getToken answers from now on. */
    internal fun renew(token: String) = synchronized(this) { issued = token }

    companion object {
        private val instance = FirebaseMessaging()

        @JvmStatic
        fun getInstance(): FirebaseMessaging = instance
    }
}
