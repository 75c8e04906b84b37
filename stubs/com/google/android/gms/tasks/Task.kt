// Stand-in for Google Play services' Task (com.google.android.gms.tasks), which is not on Maven
// Central: a result that completes once, then calls each listener with itself.
package com.google.android.gms.tasks

fun interface OnCompleteListener<T> {
    fun onComplete(task: Task<T>)
}

class Task<T> {
    private var done = false
    private var value: T? = null
    var exception: Exception? = null
        private set
    private val listeners = mutableListOf<OnCompleteListener<T>>()

    val isSuccessful: Boolean get() = done && exception == null

    @Suppress("UNCHECKED_CAST")
    val result: T get() = exception?.let { throw IllegalStateException(it) } ?: value as T

    fun addOnCompleteListener(listener: OnCompleteListener<T>): Task<T> {
        val now = synchronized(this) { if (!done) listeners += listener; done }
        if (now) listener.onComplete(this)
        return this
    }

    fun complete(result: T?, error: Exception?) {
        val toCall = synchronized(this) {
            value = result; exception = error; done = true
            listeners.toList().also { listeners.clear() }
        }
        toCall.forEach { it.onComplete(this) }
    }
}
