package unnamed

import kotlinx.coroutines.withContext

/**
 * Classe responsável por processar um valor através do [client].
 *
 * @property client O cliente que processa o valor.
 * @property value O valor a ser processado.
 * @property resumeType O modo de execução (0 = processa diretamente; outro valor = processa
 * no contexto [Client.dispatcher]).
 */
class ResumeAction(
    private val client: Client,
    private val value: Any?,
    private val resumeType: Int,
) {
    /**
     * Processa o valor de acordo com o modo configurado.
     *
     * Executa imediatamente se for do tipo [RESUME_PROCESS][RESUME_PROCESS]; caso contrário,
     * troca para o contexto do cliente via [withContext] e processa lá.
     */
    suspend fun resume() {
        // Any value other than RESUME_PROCESS takes the dispatcher path.
        when (resumeType) {
            RESUME_PROCESS -> client.process(value)
            else ->
                withContext(client.dispatcher) {
                    // The nested action uses RESUME_PROCESS, so process runs once on the
                    // dispatcher without switching again.
                    ResumeAction(client, value, RESUME_PROCESS).resume()
                }
        }
    }

    companion object {
        private const val RESUME_PROCESS = 0
    }
}
