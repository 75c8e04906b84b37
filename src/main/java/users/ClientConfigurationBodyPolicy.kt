package users

/** Whether a configuration request carries a JSON body: only when there are versions to send. */
object ClientConfigurationBodyPolicy {
    fun hasBody(params: GetClientConfigurationRequest?): Boolean = params != null
}
