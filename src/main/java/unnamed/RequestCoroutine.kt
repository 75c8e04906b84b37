/*
 * Turns a request map into one background operation and hands back its result, usually a String.
 * invoke builds a fresh RequestCoroutine through create, stores the map in input and starts
 * invokeSuspend with a successful Unit result. invokeSuspend first branches on variant to choose
 * which lambda object CoroutineLauncher.withContext runs on service.dispatcher. It then branches
 * on state to tell a first entry from a resumption: the first entry validates the map, clears
 * input, sets state to 1 and either returns the finished value or COROUTINE_SUSPENDED, and a later
 * resume re-enters with state 1 and unwraps the delivered result. Failures inside the guarded
 * blocks are logged and rethrown.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

/**
 * Suspend lambda that reads a request map and runs one of several operations,
 * chosen by [variant], on the dispatcher of [service].
 *
 * [state] is 0 on the first call and 1 once the dispatched call has been started.
 */
class RequestCoroutine(
    @JvmField val service: BirdDataManager,
    completion: Continuation<Any?>?,
    @JvmField val variant: Int
) : LambdaBase(2, completion), Function2<Any?, Any?, Any?> {

    /**
     * Only 0 and 1 are handled; any other value falls into the else branch of the selected
     * variant, which reports an invalid state. It is set to 1 before the dispatched call starts,
     * so a resume of this same object takes the unwrapping path.
     */
    @JvmField
    var state: Int = 0

    /**
     * Holds the argument given to invoke, read as a Map<String, Any?> or null. Each branch reads
     * its keys on the first entry and sets this back to null before dispatching, so the map is not
     * kept alive while the work runs.
     */
    @JvmField
    var input: Any? = null

    /**
     * Builds the instance that actually runs. It copies service and variant, so the copy performs
     * the same operation, and it stores value as input. The copy starts with state 0 because that
     * is the field's initial value.
     */
    override fun create(value: Any?, completion: Continuation<Any?>): Continuation<Any?> {
        // The new object is the continuation handed to withContext, so its state and input are
        // private to this one run. Two invocations never share progress.
        val coroutine = RequestCoroutine(service, completion, variant)
        // Must be set before invokeSuspend runs, because the state-0 path of every variant reads
        // the payload from this field.
        coroutine.input = value
        return coroutine
    }

    /**
     * Entry point for callers holding this object as a two-argument function. It never runs on
     * this instance. It always creates a new one first and runs that instead.
     */
    override fun invoke(value: Any?, continuation: Any?): Any? {
        // The second argument must be a Continuation. Any other object fails this cast before any
        // work starts.
        @Suppress("UNCHECKED_CAST")
        val coroutine = create(value, continuation as Continuation<Any?>) as RequestCoroutine
        // Starts the new coroutine with a successful Unit result, so the result.getOrThrow() call
        // on the state-0 path passes and the real work begins. The return value is either the
        // finished result or COROUTINE_SUSPENDED.
        return coroutine.invokeSuspend(Result.success(Unit))
    }

    /**
     * The outer when picks the operation and the inner when picks the phase. Its value is the
     * return value of this method. Example: with variant 0 and state 0, a direct String from
     * withContext is returned as is, while a suspension returns COROUTINE_SUSPENDED and the String
     * arrives later through the state-1 path.
     */
    override fun invokeSuspend(result: Result<Any?>): Any? {
        // Variants 0, 2, 3, 4, 5, 6, 8 and 11 run FetchLambda with the service and codes 0 to 7 in
        // that order. Variants 1, 7, 9, 10 and 13 run ApiRequestLambda with codes 5 to 9 and no
        // service. Variant 12 runs OrderedMapLambda, and every other value runs CachedFetchLambda.
        return when (variant) {
            // Runs FetchLambda with code 0 and returns its String.
            0 -> {
                when (state) {
                    0 -> {
                        // Rethrows if the run was started with a failed Result. On the normal
                        // start from invoke, it is Unit and nothing happens.
                        result.getOrThrow()
                        @Suppress("UNCHECKED_CAST")
                        val payload = input as Map<String, Any?>?
                        val request = payload?.get("request") as String?
                        try {
                            // Catches both a missing "request" key, including a null payload, and
                            // an empty string. The throw sits inside the try, so it is logged
                            // before it reaches the caller. A "request" value that is present but
                            // not a String fails the cast above the try and is not logged here.
                            if (request.isNullOrEmpty()) {
                                throw IllegalArgumentException("Request cannot be null!")
                            }
                            // The dispatcher is read from service on each run, so the context
                            // switch uses whatever dispatcher service holds at that moment.
                            val dispatcher = service.dispatcher
                            // The payload is no longer needed because request is already
                            // extracted. Clearing it here keeps the map from being held across the
                            // suspension.
                            input = null
                            // Must happen before withContext. If the call suspends, the resume
                            // re-enters invokeSuspend, and only state 1 routes it to the
                            // unwrapping branch instead of re-reading the cleared input.
                            state = 1
                            // Passes this object as the continuation, so a suspended call later
                            // resumes this same instance with the String or the failure.
                            val outcome = CoroutineLauncher.withContext(dispatcher, FetchLambda(request, service, null, 0), this)
                            // A suspended call returns the marker straight up to the caller. The
                            // catch below does not see it, because nothing is thrown on this path.
                            if (outcome === COROUTINE_SUSPENDED) {
                                return COROUTINE_SUSPENDED
                            }
                            // Reached only when withContext finished without suspending. A
                            // non-String result throws ClassCastException, which the catch logs
                            // and rethrows.
                            outcome as String
                        } catch (e: Exception) {
                            // Logs the formatted exception and rethrows the same object, so
                            // callers still see the original failure and type.
                            LogHelper.error(6, null, ExceptionFormatter.format(e), null)
                            throw e
                        }
                    }
                    // Resumption after a suspended dispatch. The result holds either the String
                    // from the dispatched lambda or the failure it raised.
                    1 -> {
                        try {
                            // getOrThrow turns a failed Result into a thrown exception, and the
                            // catch below logs it. A successful non-String value fails the cast
                            // and is logged the same way.
                            result.getOrThrow() as String
                        } catch (e: Exception) {
                            LogHelper.error(6, null, ExceptionFormatter.format(e), null)
                            throw e
                        }
                    }
                    else -> {
                        // Reached only with a state other than 0 or 1. If invalidState returns
                        // instead of throwing, the method returns null.
                        ErrorReporter.invalidState("call to 'resume' before 'invoke' with coroutine")
                        null
                    }
                }
            }

            // Same validation and phases as variant 0, but the work is ApiRequestLambda built from
            // code 5 and the request alone, with no reference to service.
            1 -> {
                when (state) {
                    0 -> {
                        result.getOrThrow()
                        @Suppress("UNCHECKED_CAST")
                        val payload = input as Map<String, Any?>?
                        val request = payload?.get("request") as String?
                        try {
                            if (request.isNullOrEmpty()) {
                                throw IllegalArgumentException("Request cannot be null!")
                            }
                            val dispatcher = service.dispatcher
                            input = null
                            state = 1
                            // ApiRequestLambda receives only the code and the request string, so
                            // the dispatcher from service is the only part of service this variant
                            // uses.
                            val outcome = CoroutineLauncher.withContext(dispatcher, ApiRequestLambda(5, request, null), this)
                            if (outcome === COROUTINE_SUSPENDED) {
                                return COROUTINE_SUSPENDED
                            }
                            outcome as String
                        } catch (e: Exception) {
                            LogHelper.error(6, null, ExceptionFormatter.format(e), null)
                            throw e
                        }
                    }
                    1 -> {
                        try {
                            result.getOrThrow() as String
                        } catch (e: Exception) {
                            LogHelper.error(6, null, ExceptionFormatter.format(e), null)
                            throw e
                        }
                    }
                    else -> {
                        ErrorReporter.invalidState("call to 'resume' before 'invoke' with coroutine")
                        null
                    }
                }
            }

            // FetchLambda with code 1. Validation, logging and the two phases are the same as
            // variant 0.
            2 -> {
                when (state) {
                    0 -> {
                        result.getOrThrow()
                        @Suppress("UNCHECKED_CAST")
                        val payload = input as Map<String, Any?>?
                        val request = payload?.get("request") as String?
                        try {
                            if (request.isNullOrEmpty()) {
                                throw IllegalArgumentException("Request cannot be null!")
                            }
                            val dispatcher = service.dispatcher
                            input = null
                            state = 1
                            // Resumes this object when done, and then the state-1 branch below
                            // casts the delivered value to String.
                            val outcome = CoroutineLauncher.withContext(dispatcher, FetchLambda(request, service, null, 1), this)
                            if (outcome === COROUTINE_SUSPENDED) {
                                return COROUTINE_SUSPENDED
                            }
                            outcome as String
                        } catch (e: Exception) {
                            LogHelper.error(6, null, ExceptionFormatter.format(e), null)
                            throw e
                        }
                    }
                    1 -> {
                        try {
                            result.getOrThrow() as String
                        } catch (e: Exception) {
                            LogHelper.error(6, null, ExceptionFormatter.format(e), null)
                            throw e
                        }
                    }
                    else -> {
                        ErrorReporter.invalidState("call to 'resume' before 'invoke' with coroutine")
                        null
                    }
                }
            }

            // FetchLambda with code 2. An empty or missing request throws IllegalArgumentException
            // before any dispatch, and the exception is logged.
            3 -> {
                when (state) {
                    0 -> {
                        result.getOrThrow()
                        @Suppress("UNCHECKED_CAST")
                        val payload = input as Map<String, Any?>?
                        val request = payload?.get("request") as String?
                        try {
                            if (request.isNullOrEmpty()) {
                                throw IllegalArgumentException("Request cannot be null!")
                            }
                            val dispatcher = service.dispatcher
                            input = null
                            state = 1
                            val outcome = CoroutineLauncher.withContext(dispatcher, FetchLambda(request, service, null, 2), this)
                            if (outcome === COROUTINE_SUSPENDED) {
                                return COROUTINE_SUSPENDED
                            }
                            outcome as String
                        } catch (e: Exception) {
                            LogHelper.error(6, null, ExceptionFormatter.format(e), null)
                            throw e
                        }
                    }
                    1 -> {
                        try {
                            result.getOrThrow() as String
                        } catch (e: Exception) {
                            LogHelper.error(6, null, ExceptionFormatter.format(e), null)
                            throw e
                        }
                    }
                    else -> {
                        ErrorReporter.invalidState("call to 'resume' before 'invoke' with coroutine")
                        null
                    }
                }
            }

            // FetchLambda with code 3. State is left at 1 after the first entry, so only a single
            // resume is expected for this run.
            4 -> {
                when (state) {
                    0 -> {
                        result.getOrThrow()
                        @Suppress("UNCHECKED_CAST")
                        val payload = input as Map<String, Any?>?
                        val request = payload?.get("request") as String?
                        try {
                            if (request.isNullOrEmpty()) {
                                throw IllegalArgumentException("Request cannot be null!")
                            }
                            val dispatcher = service.dispatcher
                            input = null
                            state = 1
                            val outcome = CoroutineLauncher.withContext(dispatcher, FetchLambda(request, service, null, 3), this)
                            if (outcome === COROUTINE_SUSPENDED) {
                                return COROUTINE_SUSPENDED
                            }
                            outcome as String
                        } catch (e: Exception) {
                            LogHelper.error(6, null, ExceptionFormatter.format(e), null)
                            throw e
                        }
                    }
                    1 -> {
                        try {
                            result.getOrThrow() as String
                        } catch (e: Exception) {
                            LogHelper.error(6, null, ExceptionFormatter.format(e), null)
                            throw e
                        }
                    }
                    else -> {
                        ErrorReporter.invalidState("call to 'resume' before 'invoke' with coroutine")
                        null
                    }
                }
            }

            // FetchLambda with code 4, with the same null, empty and cast handling as the other
            // request-string variants.
            5 -> {
                when (state) {
                    0 -> {
                        result.getOrThrow()
                        @Suppress("UNCHECKED_CAST")
                        val payload = input as Map<String, Any?>?
                        val request = payload?.get("request") as String?
                        try {
                            if (request.isNullOrEmpty()) {
                                throw IllegalArgumentException("Request cannot be null!")
                            }
                            val dispatcher = service.dispatcher
                            input = null
                            state = 1
                            val outcome = CoroutineLauncher.withContext(dispatcher, FetchLambda(request, service, null, 4), this)
                            if (outcome === COROUTINE_SUSPENDED) {
                                return COROUTINE_SUSPENDED
                            }
                            outcome as String
                        } catch (e: Exception) {
                            LogHelper.error(6, null, ExceptionFormatter.format(e), null)
                            throw e
                        }
                    }
                    1 -> {
                        try {
                            result.getOrThrow() as String
                        } catch (e: Exception) {
                            LogHelper.error(6, null, ExceptionFormatter.format(e), null)
                            throw e
                        }
                    }
                    else -> {
                        ErrorReporter.invalidState("call to 'resume' before 'invoke' with coroutine")
                        null
                    }
                }
            }

            // FetchLambda with code 5. A failed Result on the first entry is rethrown at
            // getOrThrow, before the payload is read or logged.
            6 -> {
                when (state) {
                    0 -> {
                        result.getOrThrow()
                        @Suppress("UNCHECKED_CAST")
                        val payload = input as Map<String, Any?>?
                        val request = payload?.get("request") as String?
                        try {
                            if (request.isNullOrEmpty()) {
                                throw IllegalArgumentException("Request cannot be null!")
                            }
                            val dispatcher = service.dispatcher
                            input = null
                            state = 1
                            val outcome = CoroutineLauncher.withContext(dispatcher, FetchLambda(request, service, null, 5), this)
                            if (outcome === COROUTINE_SUSPENDED) {
                                return COROUTINE_SUSPENDED
                            }
                            outcome as String
                        } catch (e: Exception) {
                            LogHelper.error(6, null, ExceptionFormatter.format(e), null)
                            throw e
                        }
                    }
                    1 -> {
                        try {
                            result.getOrThrow() as String
                        } catch (e: Exception) {
                            LogHelper.error(6, null, ExceptionFormatter.format(e), null)
                            throw e
                        }
                    }
                    else -> {
                        ErrorReporter.invalidState("call to 'resume' before 'invoke' with coroutine")
                        null
                    }
                }
            }

            // ApiRequestLambda with code 6. A missing or empty request is still rejected with
            // IllegalArgumentException inside the try, so it is logged.
            7 -> {
                when (state) {
                    0 -> {
                        result.getOrThrow()
                        @Suppress("UNCHECKED_CAST")
                        val payload = input as Map<String, Any?>?
                        val request = payload?.get("request") as String?
                        try {
                            if (request.isNullOrEmpty()) {
                                throw IllegalArgumentException("")
                            }
                            val dispatcher = service.dispatcher
                            input = null
                            state = 1
                            val outcome = CoroutineLauncher.withContext(dispatcher, ApiRequestLambda(6, request, null), this)
                            if (outcome === COROUTINE_SUSPENDED) {
                                return COROUTINE_SUSPENDED
                            }
                            outcome as String
                        } catch (e: Exception) {
                            LogHelper.error(6, null, ExceptionFormatter.format(e), null)
                            throw e
                        }
                    }
                    1 -> {
                        try {
                            result.getOrThrow() as String
                        } catch (e: Exception) {
                            LogHelper.error(6, null, ExceptionFormatter.format(e), null)
                            throw e
                        }
                    }
                    else -> {
                        ErrorReporter.invalidState("call to 'resume' before 'invoke' with coroutine")
                        null
                    }
                }
            }

            // FetchLambda with code 6. Variant numbers and codes differ from here on: variant 8
            // uses code 6.
            8 -> {
                when (state) {
                    0 -> {
                        result.getOrThrow()
                        @Suppress("UNCHECKED_CAST")
                        val payload = input as Map<String, Any?>?
                        val request = payload?.get("request") as String?
                        try {
                            if (request.isNullOrEmpty()) {
                                throw IllegalArgumentException("Request cannot be null!")
                            }
                            val dispatcher = service.dispatcher
                            input = null
                            state = 1
                            val outcome = CoroutineLauncher.withContext(dispatcher, FetchLambda(request, service, null, 6), this)
                            if (outcome === COROUTINE_SUSPENDED) {
                                return COROUTINE_SUSPENDED
                            }
                            outcome as String
                        } catch (e: Exception) {
                            LogHelper.error(6, null, ExceptionFormatter.format(e), null)
                            throw e
                        }
                    }
                    1 -> {
                        try {
                            result.getOrThrow() as String
                        } catch (e: Exception) {
                            LogHelper.error(6, null, ExceptionFormatter.format(e), null)
                            throw e
                        }
                    }
                    else -> {
                        ErrorReporter.invalidState("call to 'resume' before 'invoke' with coroutine")
                        null
                    }
                }
            }

            // ApiRequestLambda with code 7.
            9 -> {
                when (state) {
                    0 -> {
                        result.getOrThrow()
                        @Suppress("UNCHECKED_CAST")
                        val payload = input as Map<String, Any?>?
                        val request = payload?.get("request") as String?
                        try {
                            if (request.isNullOrEmpty()) {
                                throw IllegalArgumentException("Request cannot be null!")
                            }
                            val dispatcher = service.dispatcher
                            input = null
                            state = 1
                            val outcome = CoroutineLauncher.withContext(dispatcher, ApiRequestLambda(7, request, null), this)
                            if (outcome === COROUTINE_SUSPENDED) {
                                return COROUTINE_SUSPENDED
                            }
                            outcome as String
                        } catch (e: Exception) {
                            LogHelper.error(6, null, ExceptionFormatter.format(e), null)
                            throw e
                        }
                    }
                    1 -> {
                        try {
                            result.getOrThrow() as String
                        } catch (e: Exception) {
                            LogHelper.error(6, null, ExceptionFormatter.format(e), null)
                            throw e
                        }
                    }
                    else -> {
                        ErrorReporter.invalidState("call to 'resume' before 'invoke' with coroutine")
                        null
                    }
                }
            }

            // ApiRequestLambda with code 8. The result path matches variant 1.
            10 -> {
                when (state) {
                    0 -> {
                        result.getOrThrow()
                        @Suppress("UNCHECKED_CAST")
                        val payload = input as Map<String, Any?>?
                        val request = payload?.get("request") as String?
                        try {
                            if (request.isNullOrEmpty()) {
                                throw IllegalArgumentException("Request cannot be null!")
                            }
                            val dispatcher = service.dispatcher
                            input = null
                            state = 1
                            val outcome = CoroutineLauncher.withContext(dispatcher, ApiRequestLambda(8, request, null), this)
                            if (outcome === COROUTINE_SUSPENDED) {
                                return COROUTINE_SUSPENDED
                            }
                            outcome as String
                        } catch (e: Exception) {
                            LogHelper.error(6, null, ExceptionFormatter.format(e), null)
                            throw e
                        }
                    }
                    1 -> {
                        try {
                            result.getOrThrow() as String
                        } catch (e: Exception) {
                            LogHelper.error(6, null, ExceptionFormatter.format(e), null)
                            throw e
                        }
                    }
                    else -> {
                        ErrorReporter.invalidState("call to 'resume' before 'invoke' with coroutine")
                        null
                    }
                }
            }

            // FetchLambda with code 7. This is the last FetchLambda code in use.
            11 -> {
                when (state) {
                    0 -> {
                        result.getOrThrow()
                        @Suppress("UNCHECKED_CAST")
                        val payload = input as Map<String, Any?>?
                        val request = payload?.get("request") as String?
                        try {
                            if (request.isNullOrEmpty()) {
                                throw IllegalArgumentException("Request cannot be null!")
                            }
                            val dispatcher = service.dispatcher
                            input = null
                            state = 1
                            val outcome = CoroutineLauncher.withContext(dispatcher, FetchLambda(request, service, null, 7), this)
                            if (outcome === COROUTINE_SUSPENDED) {
                                return COROUTINE_SUSPENDED
                            }
                            outcome as String
                        } catch (e: Exception) {
                            LogHelper.error(6, null, ExceptionFormatter.format(e), null)
                            throw e
                        }
                    }
                    1 -> {
                        try {
                            result.getOrThrow() as String
                        } catch (e: Exception) {
                            LogHelper.error(6, null, ExceptionFormatter.format(e), null)
                            throw e
                        }
                    }
                    else -> {
                        ErrorReporter.invalidState("call to 'resume' before 'invoke' with coroutine")
                        null
                    }
                }
            }

            // The only variant that takes a list and returns an Int. It reads "birdNames" instead
            // of "request", runs OrderedMapLambda with the service, the names and code 15, and
            // converts the numeric result with toInt.
            12 -> {
                when (state) {
                    0 -> {
                        result.getOrThrow()
                        @Suppress("UNCHECKED_CAST")
                        val payload = input as Map<String, Any?>?
                        val birdNames = payload?.get("birdNames") as? List<*>
                        // Covers a null payload, a missing key and a value that is not a List,
                        // since the as? cast turns a wrong type into null. Example: "birdNames"
                        // set to the single string "robin" ends here. These checks run outside the
                        // try, so nothing is logged by LogHelper.
                        if (birdNames == null) {
                            // If invalidArgument returns, the method returns null. State stays 0
                            // and input keeps the payload, because neither has been touched yet.
                            ErrorReporter.invalidArgument("birdNames is required")
                            return null
                        }
                        // Copies the list into a List<String>, keeping order. An empty list passes
                        // and reaches OrderedMapLambda as an empty list, since no size check is
                        // made.
                        val names = birdNames.map { item ->
                            item as? String ?: run {
                                // map is inline, so this return leaves invokeSuspend itself with
                                // null. Example: with ["robin", 3], "robin" is copied, then 3
                                // fails the as? String cast and the whole call returns null before
                                // any dispatch.
                                ErrorReporter.invalidArgument("birdNames must contain strings")
                                return null
                            }
                        }
                        // Only the dispatch and the result conversion are guarded, so only
                        // failures from these steps are logged.
                        try {
                            val dispatcher = service.dispatcher
                            input = null
                            state = 1
                            // The lambda gets service directly along with the validated names. On
                            // suspension, the Number arrives later through the state-1 branch.
                            val outcome = CoroutineLauncher.withContext(dispatcher, OrderedMapLambda(service, names, null, 15), this)
                            if (outcome === COROUTINE_SUSPENDED) {
                                return COROUTINE_SUSPENDED
                            }
                            (outcome as Number).toInt()
                        } catch (e: Exception) {
                            LogHelper.error(6, null, ExceptionFormatter.format(e), null)
                            throw e
                        }
                    }
                    1 -> {
                        // Any Number is accepted and narrowed with toInt, so a Long 7 becomes the
                        // Int 7. A non-numeric result throws ClassCastException, which is logged
                        // and rethrown.
                        try {
                            (result.getOrThrow() as Number).toInt()
                        } catch (e: Exception) {
                            LogHelper.error(6, null, ExceptionFormatter.format(e), null)
                            throw e
                        }
                    }
                    else -> {
                        ErrorReporter.invalidState("call to 'resume' before 'invoke' with coroutine")
                        null
                    }
                }
            }

            // ApiRequestLambda with code 9, the last of the explicit variants.
            13 -> {
                when (state) {
                    0 -> {
                        result.getOrThrow()
                        @Suppress("UNCHECKED_CAST")
                        val payload = input as Map<String, Any?>?
                        val request = payload?.get("request") as String?
                        try {
                            if (request.isNullOrEmpty()) {
                                throw IllegalArgumentException("Request cannot be null!")
                            }
                            val dispatcher = service.dispatcher
                            input = null
                            state = 1
                            val outcome = CoroutineLauncher.withContext(dispatcher, ApiRequestLambda(9, request, null), this)
                            if (outcome === COROUTINE_SUSPENDED) {
                                return COROUTINE_SUSPENDED
                            }
                            outcome as String
                        } catch (e: Exception) {
                            LogHelper.error(6, null, ExceptionFormatter.format(e), null)
                            throw e
                        }
                    }
                    1 -> {
                        try {
                            result.getOrThrow() as String
                        } catch (e: Exception) {
                            LogHelper.error(6, null, ExceptionFormatter.format(e), null)
                            throw e
                        }
                    }
                    else -> {
                        ErrorReporter.invalidState("call to 'resume' before 'invoke' with coroutine")
                        null
                    }
                }
            }

            else -> {
                // Handles every variant not listed above, including negative values and values
                // above 13. It runs CachedFetchLambda with the request, the fromCache flag and the
                // service.
                when (state) {
                    0 -> {
                        result.getOrThrow()
                        @Suppress("UNCHECKED_CAST")
                        val payload = input as Map<String, Any?>?
                        val request = payload?.get("request") as String?
                        val fromCache = (payload?.get("fromCache") as? Boolean) ?: true
                        // The fromCache value read just above defaults to true when the key is
                        // missing, the payload is null or the value is not a Boolean. Example: a
                        // string "false" is not a Boolean, so it becomes true. Only a real Boolean
                        // false turns the flag off.
                        try {
                            if (request.isNullOrEmpty()) {
                                throw IllegalArgumentException("Request cannot be null!")
                            }
                            val dispatcher = service.dispatcher
                            input = null
                            state = 1
                            // Unlike the other branches, the lambda also receives the cache flag,
                            // so the same request string can give different work depending on that
                            // flag.
                            val outcome = CoroutineLauncher.withContext(dispatcher, CachedFetchLambda(request, fromCache, service, null), this)
                            if (outcome === COROUTINE_SUSPENDED) {
                                return COROUTINE_SUSPENDED
                            }
                            outcome as String
                        } catch (e: Exception) {
                            LogHelper.error(6, null, ExceptionFormatter.format(e), null)
                            throw e
                        }
                    }
                    // The resume path for the default branch. It unwraps the String, or logs and
                    // rethrows the failure, exactly as in the numbered variants.
                    1 -> {
                        try {
                            result.getOrThrow() as String
                        } catch (e: Exception) {
                            LogHelper.error(6, null, ExceptionFormatter.format(e), null)
                            throw e
                        }
                    }
                    else -> {
                        // As in every branch, a state outside 0 and 1 is reported, and the method
                        // returns null if the reporter does not throw.
                        ErrorReporter.invalidState("call to 'resume' before 'invoke' with coroutine")
                        null
                    }
                }
            }
        }
    }

}
