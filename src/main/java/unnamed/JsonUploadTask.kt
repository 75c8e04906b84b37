/*
 * Decodes a JSON string by kind and posts the result through the API's HTTP client. Only after the
 * request finishes does it write the decoded value into the target's g field. invoke casts its two
 * arguments, builds a fresh task through create and starts it with a Unit result. Each kind steps
 * through label: state 0 decodes, saves its data and sends, and state 1 restores that data after a
 * suspension. A failed decode or request throws out of invokeSuspend and leaves g unchanged.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

// Decodes the JSON body, uploads it and then stores it in the target:
// kind 0 sends an NPS report, kind 1 a rate report, any other kind a dynamic setting.
class JsonUploadTask(
    @JvmField val target: o1a,
    @JvmField val json: String,
    continuation: Continuation<*>?,
    @JvmField val kind: Int,
) : deb(2, continuation), Function2<Any?, Any?, Any?> {
    /**
     * Holds the decoded body across a suspension so that state 1 can store it.
     */
    @JvmField var payload: Any? = null
    /**
     * Target saved in state 0 and read back in state 1.
     */
    lateinit var savedTarget: o1a
    /**
     * 0 before the request and 1 once it is issued; any other value makes invokeSuspend throw.
     */
    @JvmField var label: Int = 0

    /**
     * The scope value is not kept, and any kind other than 0 or 1 becomes 2, which still takes the
     * dynamic-setting branch.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        when (kind) {
            0 -> return JsonUploadTask(target, json, completion, 0)
            1 -> return JsonUploadTask(target, json, completion, 1)
            else -> return JsonUploadTask(target, json, completion, 2)
        }
    }

    /**
     * All three kinds take the same path: the new task is started, not this one.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val scope = p1 as tw2
        val continuation = p2 as Continuation<*>
        when (kind) {
            0 -> return (create(scope, continuation) as JsonUploadTask).invokeSuspend(Result.success(Unit))
            1 -> return (create(scope, continuation) as JsonUploadTask).invokeSuspend(Result.success(Unit))
            else -> return (create(scope, continuation) as JsonUploadTask).invokeSuspend(Result.success(Unit))
        }
    }

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        // Local copy that state 1 replaces with savedTarget after a resume.
        var target = this.target
        when (kind) {
            0 -> {
                val report: Any?
                when (label) {
                    0 -> {
                        result.getOrThrow()
                        // A decode failure throws here, before label changes or a request is
                        // built.
                        report = JsonFormats.reportJson.b(NpsReport.serializer(), json)
                        val api = ServiceLocator.api
                        payload = report
                        savedTarget = target
                        // Set before sending so that a resume lands in state 1.
                        label = 1
                        val client = (api.transport as HttpTransport).session.client
                        val request = l96()
                        j7e.h(request, "/nps/report", null, 6)
                        // A null decoded body is sent as y29.a instead.
                        request.d = report ?: y29.a
                        val kClass = u1a.a(NpsReport::class.java)
                        var kType: oqb? = null
                        try {
                            kType = u1a.e(NpsReport::class.java)
                        } catch (e: Throwable) {
                            // the body type is sent without type information
                        }
                        gw2.r(kClass, kType, request)
                        d69.x(request, wu2.a, request, request)
                        request.c(u86.c)
                        // If the call suspends, the task returns and later resumes in state 1;
                        // otherwise it falls through and stores the report at once.
                        if (ca6(request, client).c(this) === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }
                    1 -> {
                        target = savedTarget
                        report = payload
                        // Rethrows the request's failure, so the target is updated only after a
                        // successful request.
                        result.getOrThrow()
                    }
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                // The stored value is the decoded object, not anything taken from the response.
                target.g = report
                return Unit
            }
            1 -> {
                val rateReport: Any?
                when (label) {
                    0 -> {
                        result.getOrThrow()
                        rateReport = JsonFormats.reportJson.b(RateReport.serializer(), json)
                        val api = ServiceLocator.api
                        payload = rateReport
                        savedTarget = target
                        label = 1
                        // Only kind 1 logs its body; its request then uses the same path and steps
                        // as kind 0 and differs only in serializer and body type.
                        gw2.u(ApiClient::class.java, tda.w, "Submitting rate report: $rateReport", 2)
                        val client = (api.transport as HttpTransport).session.client
                        val request = l96()
                        j7e.h(request, "/nps/report", null, 6)
                        request.d = rateReport ?: y29.a
                        val kClass = u1a.a(RateReport::class.java)
                        var kType: oqb? = null
                        try {
                            kType = u1a.e(RateReport::class.java)
                        } catch (e: Throwable) {
                            // the body type is sent without type information
                        }
                        gw2.r(kClass, kType, request)
                        d69.x(request, wu2.a, request, request)
                        request.c(u86.c)
                        if (ca6(request, client).c(this) === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }
                    1 -> {
                        target = savedTarget
                        rateReport = payload
                        result.getOrThrow()
                    }
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                target.g = rateReport
                return Unit
            }
            else -> {
                val setting: Any?
                when (label) {
                    0 -> {
                        result.getOrThrow()
                        // Uses settingsJson rather than reportJson.
                        setting = JsonFormats.settingsJson.b(DynamicSetting.serializer(), json)
                        val api = ServiceLocator.api
                        payload = setting
                        savedTarget = target
                        label = 1
                        val client = (api.transport as HttpTransport).session.client
                        val request = l96()
                        j7e.h(request, "/users/dynamicSetting", null, 6)
                        request.d = setting ?: y29.a
                        val kClass = u1a.a(DynamicSetting::class.java)
                        var kType: oqb? = null
                        try {
                            kType = u1a.e(DynamicSetting::class.java)
                        } catch (e: Throwable) {
                            // the body type is sent without type information
                        }
                        gw2.r(kClass, kType, request)
                        d69.x(request, wu2.a, request, request)
                        // Passes u86.d where the report kinds pass u86.c.
                        request.c(u86.d)
                        if (ca6(request, client).c(this) === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }
                    1 -> {
                        target = savedTarget
                        setting = payload
                        // As in the other kinds, a failed request throws here before setting is
                        // stored.
                        result.getOrThrow()
                    }
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                target.g = setting
                return Unit
            }
        }
    }
}
