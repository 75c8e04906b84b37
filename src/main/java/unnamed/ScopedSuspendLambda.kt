/*
 * Adapts a single integer case id into a suspend function with a Scoped<BotEvent> receiver, so one
 * class can stand for many event handlers. Each call picks a handler by caseId and runs it through
 * CoroutineLauncher.run together with the owner's logger, passing the received scope on as p1. The
 * owner and the case id are fixed at construction, and no other state is kept between calls.
 */
package unnamed

/**
 * caseId is read on every call but never changes, so an instance always routes to the same
 * handler; the owner is used here only to supply its logger.
 */
class ScopedSuspendLambda(private val owner: CommunityManager, private val caseId: Int) : suspend Scoped<BotEvent>.() -> Any? {
    // Each case runs its own handler on the owner's context; some cases discard the handler's result and return Unit.
    override suspend fun invoke(p1: Scoped<BotEvent>): Any? {
        // The when expression is the return value: cases written without a block hand back
        // whatever CoroutineLauncher.run returns for their handler.
        return when (caseId) {
            0 -> {
                CoroutineLauncher.run(owner.logger) {
                    handleVerify(p1)
                }
                // Cases 0, 2, 7, 8, 17, 20, 21 and 22 follow this pattern, so callers receive Unit
                // from them whatever run produced.
                Unit
            }

            1 -> CoroutineLauncher.run(owner.logger) {
                handleHelp(p1)
            }

            2 -> {
                CoroutineLauncher.run(owner.logger) {
                    handleRates(p1)
                }
                Unit
            }

            3 -> CoroutineLauncher.run(owner.logger) {
                handleApprove(p1)
            }

            4 -> CoroutineLauncher.run(owner.logger) {
                handleExpel(p1)
            }

            5 -> CoroutineLauncher.run(owner.logger) {
                handleBan(p1)
            }

            6 -> CoroutineLauncher.run(owner.logger) {
                handleUnban(p1)
            }

            7 -> {
                CoroutineLauncher.run(owner.logger) {
                    handleStartVote(p1)
                }
                Unit
            }

            8 -> {
                CoroutineLauncher.run(owner.logger) {
                    handleStopElection(p1)
                }
                Unit
            }

            9 -> CoroutineLauncher.run(owner.logger) {
                handleRedelegate(p1)
            }

            10 -> CoroutineLauncher.run(owner.logger) {
                handleStats(p1)
            }

            11 -> CoroutineLauncher.run(owner.logger) {
                handleIgnore(p1)
            }

            12 -> CoroutineLauncher.run(owner.logger) {
                handleDelegate(p1)
            }

            13 -> CoroutineLauncher.run(owner.logger) {
                handleGlobalStats(p1)
            }

            14 -> CoroutineLauncher.run(owner.logger) {
                handleForward(p1)
            }

            15 -> CoroutineLauncher.run(owner.logger) {
                handleFederationBan(p1)
            }

            16 -> CoroutineLauncher.run(owner.logger) {
                handleFederationUnban(p1)
            }

            17 -> {
                CoroutineLauncher.run(owner.logger) {
                    handleCreate(p1)
                }
                Unit
            }

            18 -> CoroutineLauncher.run(owner.logger) {
                handleElectionFailed(p1)
            }

            19 -> CoroutineLauncher.run(owner.logger) {
                handleAddAdmin(p1)
            }

            20 -> {
                CoroutineLauncher.run(owner.logger) {
                    handleChannelPost(p1)
                }
                Unit
            }

            21 -> {
                CoroutineLauncher.run(owner.logger) {
                    handleReviewDecision(p1)
                }
                Unit
            }

            22 -> {
                CoroutineLauncher.run(owner.logger) {
                    handleReviewExpired(p1)
                }
                Unit
            }

            else -> CoroutineLauncher.run(owner.logger) {
                handleFederationCandidate(p1)
            }
        }
    }
}
