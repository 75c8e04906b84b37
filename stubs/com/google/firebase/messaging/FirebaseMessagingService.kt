// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService: a Service whose subclasses
// receive pushes and new tokens; nothing is bound to it.
package com.google.firebase.messaging

import android.app.Service
import android.content.Intent
import android.os.IBinder

abstract class FirebaseMessagingService : Service() {
    open fun onMessageReceived(message: RemoteMessage) {}

    open fun onNewToken(token: String) {}

    override fun onBind(intent: Intent?): IBinder? = null
}
