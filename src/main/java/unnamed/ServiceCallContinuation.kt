/*
 * Runs GiftCodeService work as suspend lambdas, choosing the step by caseId. An outer case wraps
 * the caller's argument in a new instance that carries the paired inner case id, then runs that
 * instance with withContext on service.dispatcher. The inner instance then acts on its stored
 * value. Most inner cases pass value straight to one service handler. Cases 1 and 5 first pull a
 * required string from a map and run a KeyedServiceCall under ServiceScope.context. The pairs are
 * 2→1, 4→3, 6→5, 8→7, 10→9, 11→0, 13→12, 15→14, 17→16, 19→18, 21→20, 23→22, and any other id→24.
 */
package unnamed

import kotlinx.coroutines.withContext

/**
 * Coroutine bodies for [GiftCodeService], selected by [caseId].
 * Cases that take an argument switch to the service's dispatcher and run the
 * matching case with that argument as its captured [value].
 */
class ServiceCallContinuation : suspend (Any?) -> Any? {
    /**
     * The service whose dispatcher and handlers all the cases use.
     */
    val service: GiftCodeService;
    /**
     * Ids 0 to 24 each have their own branch, and any other value, negative ones included, falls
     * to the last branch.
     */
    val caseId: Int;
    /**
     * Payload read by the inner cases; outer cases ignore it and forward their invoke argument
     * instead.
     */
    var value: Any? = null;

    /**
     * Leaves value null, so this constructor suits only the outer cases; an inner case built this
     * way would pass null on, and cases 1 and 5 would then throw InvalidParam.
     */
    constructor(service: GiftCodeService, caseId: Int) {
        this.caseId = caseId;
        this.service = service;
    }

    /**
     * Used by the outer cases to carry their argument into the inner step.
     */
    constructor(service: GiftCodeService, value: Any?, caseId: Int) {
        this.caseId = caseId;
        this.service = service;
        this.value = value;
    }

    /**
     * When an instance runs as a withContext block, argument is the CoroutineScope that
     * withContext supplies, which is why the inner cases read value and not argument.
     */
    override suspend fun invoke(argument: Any?): Any? {
        when (this.caseId) {
            0 -> {
                return this.service.handleCall(this.value);
            }
            1 -> {
                // A null value gives a null map, so the lookup below yields null and the
                // InvalidParam error is thrown.
                val genericStringMap = this.value as Map<*, *>?;
                // The entry must be a String; a missing or null entry throws InvalidParam.
                val serviceKey = (genericStringMap?.get("serviceKey") as String?) ?: throw ErrorCode.InvalidParam.generateException(
                    "serviceKey cannot be null!"
                );

                // Example: an instance with caseId 2 invoked with mapOf("serviceKey" to "k")
                // builds case 1 holding that map, runs it on service.dispatcher, and that step
                // reads "k" and runs KeyedServiceCall(0, "k", null) here.
                return withContext(ServiceScope.context, KeyedServiceCall(0, serviceKey, null));
            }
            2 -> {
                // Switches to the service's dispatcher before the map is read, so the key check in
                // case 1 also runs there.
                return withContext(service.dispatcher, ServiceCallContinuation(service, argument, 1));
            }
            3 -> {
                return this.service.handleQuery(this.value);
            }
            4 -> {
                return withContext(
                    service.dispatcher,
                    ServiceCallContinuation(
                        service,
                        argument,
                        3
                    )
                );
            }
            5 -> {
                // Same check as case 1 but on the giftCode key; the KeyedServiceCall below uses id
                // 3 instead of 0.
                val giftCode2: String =
                    ((this.value as Map<*, *>?)?.get("giftCode") as String?) ?: throw ErrorCode.InvalidParam.generateException(
                        "giftCode cannot be null!"
                    );
                return withContext(ServiceScope.context, KeyedServiceCall(3, giftCode2, null));
            }
            6 -> {
                return withContext(
                    service.dispatcher,
                    ServiceCallContinuation(
                        service,
                        argument,
                        5
                    )
                );
            }
            7 -> {
                return this.service.handleCommand(this.value);
            }
            8 -> {
                return withContext(
                    service.dispatcher,
                    ServiceCallContinuation(
                        service,
                        argument,
                        7
                    )
                );
            }
            9 -> {
                return this.service.handleAction(this.value);
            }
            10 -> {
                return withContext(
                    service.dispatcher,
                    ServiceCallContinuation(
                        service,
                        argument,
                        9
                    )
                );
            }
            11 -> {
                // Case 0 has no key check, so whatever argument arrives reaches handleCall
                // unchanged.
                return withContext(
                    service.dispatcher,
                    ServiceCallContinuation(
                        service,
                        argument,
                        0
                    )
                );
            }
            12 -> {
                return this.service.handleOperation(this.value);
            }
            13 -> {
                return withContext(
                    service.dispatcher,
                    ServiceCallContinuation(
                        service,
                        argument,
                        12
                    )
                );
            }
            14 -> {
                return this.service.handleTask(this.value);
            }
            15 -> {
                return withContext(
                    service.dispatcher,
                    ServiceCallContinuation(
                        service,
                        argument,
                        14
                    )
                );
            }
            16 -> {
                return this.service.handleJob(this.value);
            }
            17 -> {
                return withContext(
                    service.dispatcher,
                    ServiceCallContinuation(
                        service,
                        argument,
                        16
                    )
                );
            }
            18 -> {
                return this.service.handleMessage(this.value);
            }
            19 -> {
                return withContext(
                    service.dispatcher,
                    ServiceCallContinuation(
                        service,
                        argument,
                        18
                    )
                );
            }
            20 -> {
                return this.service.handleInput(this.value);
            }
            21 -> {
                return withContext(
                    service.dispatcher,
                    ServiceCallContinuation(
                        service,
                        argument,
                        20
                    )
                );
            }
            22 -> {
                return this.service.handleInvocation(this.value);
            }
            23 -> {
                return withContext(
                    this.service.dispatcher,
                    ServiceCallContinuation(
                        this.service,
                        argument,
                        22
                    )
                );
            }
            24 -> {
                // Any result from handleEvent is dropped; this pair always yields Unit.
                this.service.handleEvent(this.value);
                return Unit
            }
            else -> {
                // The result is discarded, since inner case 24 returns Unit anyway.
                withContext(
                    service.dispatcher,
                    ServiceCallContinuation(
                        service,
                        argument,
                        24
                    )
                );
                return Unit
            }
        }
    }
}
