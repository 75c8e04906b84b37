/*
 * Routes an integer operation code and one string argument to one of many app services and returns
 * whatever that service returns. Some branches pass the string straight through, others decode it
 * as JSON into a request object, call a service, and encode the typed result back to a JSON
 * string. Several branches return Unit to show completion without a value. Callers must know which
 * result type each code produces, because the declared return type is Any?.
 */
package unnamed

/**
 * Runs the operation selected by [operationId] with [argument]. JSON arguments are decoded
 * into request objects, and typed results are encoded back to JSON strings.
 */
suspend fun ApiRequestCoroutine(operationId: Int, argument: String): Any? {
  // Codes 0 to 27 each have their own branch, and every other value, including negatives, falls to
  // the else branch.
  return when (operationId) {
    0 -> AppContext.Instance.sdkLogger.fetch(argument)
    1 -> AppContext.Instance.sdkLogger.submit(argument)
    2 -> {
      val client = AppContext.Instance.sdkLogger.httpClient
      val builder = newRequestBuilder()
      // The argument is appended as-is to the "/campaign/" path before the headers, authorization
      // and GET verb are set on the same builder.
      setRequestUrl(builder, "/campaign/" + argument)
      applyDefaultHeaders(builder)
      applyAuthorization(builder)
      builder.method = HttpVerb.GET
      RequestStatement(builder, client).execute()
    }
    3 -> AppContext.Instance.sdkLogger.track(argument)
    4 -> AppContext.Instance.sdkFlow.start(argument)
    5 -> {
      // No try/catch surrounds this decode or the ones in codes 6 to 9, so any exception they
      // throw reaches the caller.
      val request = JsonFormatHolder.json.decode(ObjectResponse.serializer(), argument)
      val result = RequestRouter.route(request)
      JsonFormatHolder.json.encode(ObjectResult.serializer(), result)
    }
    6 -> {
      val request = JsonFormatHolder.json.decode(DetailsRequest.serializer(), argument)
      // The result of ServiceLambda run on the io dispatcher is cast to DetailsResponse, so a
      // different runtime type throws ClassCastException.
      val result = runInContext(AppDispatchers.io, ServiceLambda(request, null, 5)) as DetailsResponse
      JsonFormatHolder.json.encode(DetailsResponse.serializer(), result)
    }
    7 -> {
      val request = JsonFormatHolder.json.decode(CreateRequest.serializer(), argument)
      val result = AppContext.Instance.gateway.create(request)
      JsonFormatHolder.json.encode(CreateResponse.serializer(), result)
    }
    8 -> {
      val request = JsonFormatHolder.json.decode(QueryRequest.serializer(), argument)
      val result = AppContext.Instance.gateway.query(request)
      JsonFormatHolder.json.encode(QueryResponse.serializer(), result)
    }
    9 -> {
      val request = JsonFormatHolder.json.decode(ProcessRequest.serializer(), argument)
      val result = Processor.process(request, ProcessMode.STANDARD)
      JsonFormatHolder.json.encode(ProcessResponse.serializer(), result)
    }
    10 -> {
      DeviceEventManager.post(argument)
      Unit
    }
    11 -> DeviceEventManager.lookup(argument)
    12 -> {
      // Any exception from decoding or from updateProfile is logged and turned into
      // ErrorCode.InvalidParam.value instead of being thrown.
      try {
        val address = JsonCodec.Default.decode(Address.serializer(), argument)
        AppContext.account.updateProfile(Request(address = address), actionName = "ChangeAddress")
      } catch (e3: Exception) {
        val message = ErrorFormatter.stackTraceOf(e3)
        // 6 is the error log level
        Logger.log(6, null, "Invalid address json: " + argument + "! e: " + message, null)
        ErrorCode.InvalidParam.value
      }
    }
    13 -> AppContext.account.updateProfile(
        Request(file = argument),
        actionName = "ChangeAvatar",
        afterUpdate = SuspendCommandLambda(1, null, 13))
    14 -> AppContext.account.verify(argument)
    15 -> {
      val account = AppContext.account
      // Arguments here are positional, so the two true values bind to whatever parameters sit
      // between the request and the action name.
      account.updateProfile(
        Request(password = argument),
        true,
        true,
        "ChangePassword",
        AccountTaskLambda(account, null, 9)
      )
    }
    16 -> AppContext.account.updateProfile(Request(timezone = argument), actionName = "ChangeTimezone")
    17 -> AppContext.account.bind(argument)
    18 -> {
      // The cast requires the account's repository to be a RemoteAccountRepository, and any other
      // implementation throws ClassCastException.
      val userInfo = (AppContext.account.repository as RemoteAccountRepository).api.getUserInfo(argument)
      JsonCodec.Default.encode(UserInfo.serializer(), userInfo)
    }
    19 -> {
      try {
        // Any failure is logged and yields null, so callers cannot tell an error apart from a null
        // URL.
        AppContext.account.getSsoUrl(argument)
      } catch (e4: Exception) {
        e4.logError("GetSsoUrl failed: ")
        null
      }
    }
    20 -> {
      val account = AppContext.account
      val copyToJsonElement = ListenerRegistrar.Companion.copyToJsonElement(argument)
      account.applyListeners(copyToJsonElement)
    }
    21 -> AppContext.account.unbind(argument)
    22 -> {
      // Removes the shared cache entry keyed by the argument.
      LruCache2.shared.remove(argument)
      Unit
    }
    // Codes 23 to 27 forward the raw argument to the store without decoding it.
    23 -> AppContext.Instance.store.read(argument)
    24 -> AppContext.Instance.store.write(argument)
    25 -> AppContext.Instance.store.remove(argument)
    26 -> AppContext.Instance.store.subscribe(argument)
    27 -> AppContext.Instance.store.unsubscribe(argument)
    else -> {
      // Any unrecognised code hands its argument to the SDK message receiver and returns Unit.
      SdkMessageReceiver.dispatchTask(argument)
      Unit
    }
  }
}
