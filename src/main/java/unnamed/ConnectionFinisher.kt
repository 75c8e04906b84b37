package unnamed

/**
 * Classe responsável por finalizar a conexão ativa de um [Player].
 *
 * A conexão ativa só é finalizada se for a própria [onFinish] ou, quando esta for `null`,
 * se [force] for `true`; caso contrário nada é feito.
 *
 * @property manager Gerenciador de sessão que possui esta conexão.
 * @property errorHolder Holder de erro compartilhado para agregar exceções durante o teardown.
 * @property onFinish Conexão alvo para finalização. Se `null`, a conexão ativa atual só é
 * finalizada quando [force] for `true`.
 * @property force Se `true` e [onFinish] for `null`, finaliza a conexão ativa atual.
 * @property connectionState Estado aplicado ao gerenciador após a finalização; se `null`,
 * usa [PlayerState3.Disconnected].
 * @property completion Sinalizador mutável compartilhado que indica se uma conexão foi finalizada.
 * @property excluded Tarefa (job) excluída da lista de jobs pendentes que aguardam.
 */
class ConnectionFinisher(
    private val manager: Player,
    private val errorHolder: ValueHolder,
    private val onFinish: ConnectionState2?,
    private val force: Boolean,
    private val connectionState: PlayerState3?,
    private val completion: CameraState,
    private val excluded: ConnectionJob?,
) {
    /**
     * Executa o fluxo de finalização da conexão.
     *
     * Realiza os seguintes passos em ordem:
     * 1. Reivindica a conexão ativa correspondente sob o [manager.mutex][Player.mutex].
     * 2. Limpa o estado da conexão, define o estado do gerenciador e marca o [completion].
     * 3. Remove a conexão do registro do gerenciador.
     * 4. Cancela todas as tarefas da conexão e executa o [retryDelayFn][Player.retryDelayFn].
     * 5. Aguarda a finalização de todas as tarefas restantes excluindo o [excluded].
     * 6. Executa o desligamento final através do [tearDownAttempt][Player.tearDownAttempt].
     *
     * Erros durante cada passo do teardown são coletados e agregados no [errorHolder].
     */
    suspend fun finish() {
        // Processa a conexão alvo sob o mutex do manager para garantir a atomicidade da mudança de estado
        val mutex = manager.mutex
        // The unlock in finally releases the mutex even if setState throws. When no connection is
        // claimed, the elvis return skips every later step.
        mutex.lock()
        val claimed =
            try {
                // With a target, only that exact instance (by identity) is claimed. Without one,
                // the active connection is claimed only when force is true.
                manager.activeAttempt
                    ?.takeIf { connection ->
                        if (onFinish != null) connection === onFinish else force
                    }?.also { connection ->
                        // Limpa o estado da conexão ativa
                        manager.activeAttempt = null
                        // Clearing the attempt, the ready flag and the state inside the lock means
                        // no other mutex holder sees a half-finished update.
                        manager.sessionReady = false
                        manager.setState(connectionState ?: PlayerState3.Disconnected)
                        completion.completed = true
                    }
            } finally {
                mutex.unlock(null)
            } ?: return

        // Remove do registro do gerenciador
        manager.attemptRegistry.remove(claimed)

        // Cancela os jobs da conexão
        val pending = claimed.drainJobs()
        // Every job is cancelled before any is awaited, so the waits below end with cancellation
        // rather than normal completion.
        pending.forEach { it.cancel(null) }

        // Each failure below is merged into errorHolder instead of thrown, so one failing step
        // never skips the later ones.
        try {
            manager.retryDelayFn()
        } catch (throwable: Throwable) {
            errorHolder.value = Player.mergeFailure(errorHolder.value as Throwable?, throwable)
        }

        // The excluded job is still cancelled above but is never awaited.
        pending.filterNot { it === excluded }.forEach { job ->
            try {
                job.awaitFinish()
            } catch (throwable: Throwable) {
                errorHolder.value = Player.mergeFailure(errorHolder.value as Throwable?, throwable)
            }
        }

        // Executa a limpeza final do gerenciador
        try {
            // Teardown always runs, even after earlier steps recorded failures.
            manager.tearDownAttempt(claimed, true)
        } catch (throwable: Throwable) {
            errorHolder.value = Player.mergeFailure(errorHolder.value as Throwable?, throwable)
        }
    }
}
