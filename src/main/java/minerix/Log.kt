package minerix

import credentials.Credentials
import kotlinx.coroutines.Job
import java.util.concurrent.ConcurrentHashMap

/** StsCredentialCache's state: the credentials by key, and the job that first asked for each key. */
internal object Log {
    val credentials = ConcurrentHashMap<String, Credentials>()
    val firstRequests = ConcurrentHashMap<String, Job>()
}
