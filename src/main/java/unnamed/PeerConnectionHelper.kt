/*
 * Gathers several behaviors in one class, with the type code choosing what some members return:
 * mirroring points, binding to an external receiver service, swapping a shared InstanceProvider,
 * registering suspend handlers, reading flags and giving type-specific strings. The companion
 * holds preset instances for nine type codes, along with helpers that build UPnP and Wi-Fi peer
 * requests, create relay sessions and post telemetry batches. findServiceIntent and callService
 * return null at once when this instance is in ReleaseTracker's blocked set, and they report any
 * throwable to ReleaseTracker instead of throwing it.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.graphics.PointF
import android.os.RemoteException
import java.util.concurrent.TimeUnit
import kotlin.reflect.typeOf

public class PeerConnectionHelper(public val type: Int) : TypedVariant, PointConverter, ClassFilter, LoaderFactory, ListenerRegistrar, ValueSupplier {

  // Mirrors the x coordinate when callingUid is 1.
  public override operator fun invoke(point: PointSource, callingUid: Int): PointF {
    // Only callingUid 1 mirrors the point, so x 0.25 becomes 0.75 and y is kept; any other value
    // returns a new point with the same coordinates.
    if (callingUid == 1) {
      return PointF(1.0f - point.x, point.y)
    }
    return PointF(point.x, point.y)
  }

  public fun findServiceIntent(context: Context): Intent? {
    if (ReleaseTracker.blockedObjects.contains(this)) return null
    return try {
      val packageManager = context.packageManager ?: return null

      // The second package is checked only when the first has no resolvable service or is not
      // installed; a package's intent is returned only if both resolveService and PackageChecker
      // accept it.
      val intent2 = Intent("ReceiverService").setPackage("com.facebook.katana")

      if (packageManager.resolveService(intent2, 0) != null && PackageChecker.isAppInstalled(context, "com.facebook.katana")) {
        intent2
      } else {
        val intent3 = Intent("ReceiverService").setPackage("com.facebook.wakizashi")
        if (packageManager.resolveService(intent3, 0) != null && PackageChecker.isAppInstalled(context, "com.facebook.wakizashi")) {
            intent3
        } else {
            null
        }
      }
    } catch (t: Throwable) {
      ReleaseTracker.report(this, t)
      null
    }
  }

  public fun callService(action: ServiceAction, str: String?, list: List<*>?): CallResult? {
    if (ReleaseTracker.blockedObjects.contains(this)) return null
    return try {
      // The result stays SERVICE_NOT_AVAILABLE when no service intent is found, or when no binder
      // has arrived once the wait ends.
      var result = CallResult.SERVICE_NOT_AVAILABLE
      val context = AppContext.current()

      findServiceIntent(context)?.let { serviceIntent ->
        val connection = ConnectionWaiter()
        if (context.bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE)) {
          try {
            // Waits at most five seconds and ignores await's return value; after a timeout the
            // binder is still null, so nothing is sent.
            connection.latch.await(5, TimeUnit.SECONDS)
            connection.binder?.let { binder ->
              val serviceRemote = StubFactory.asInterface(binder)
              BundleBuilder.build(action, str, list)?.let { bundle ->
                (serviceRemote as ReceiverServiceProxy).send(bundle)
                bundle.toString()
              }
              // Success is set whenever a binder is present, whether or not BundleBuilder produced
              // a bundle to send.
              result = CallResult.OPERATION_SUCCESS
            }
          } catch (e: InterruptedException) {
            return CallResult.SERVICE_ERROR
          } catch (e: RemoteException) {
            return CallResult.SERVICE_ERROR
          } finally {
            // Unbinds on every path after a successful bind, including the early SERVICE_ERROR
            // returns.
            context.unbindService(connection)
          }
        } else {
          // A failed bind returns SERVICE_ERROR without unbinding.
          return CallResult.SERVICE_ERROR
        }
      }
      result
    } catch (t: Throwable) {
      ReleaseTracker.report(this, t)
      null
    }
  }

  /**
   * Synchronized on this instance, so two calls through the same helper cannot interleave the read
   * of the old instance with the write of the new one.
   */
  @Synchronized
  public fun swapInstance(provider: InstanceProvider): Boolean {
    var replacedInstance: InstanceProvider? = null
    if (!ReleaseTracker.blockedObjects.contains(InstanceProvider::class.java)) {
        try {
            replacedInstance = InstanceProvider.sharedInstance
        } catch (t: Throwable) {
            ReleaseTracker.report(InstanceProvider::class.java, t)
        }
    }
    if (!ReleaseTracker.blockedObjects.contains(InstanceProvider::class.java)) {
        try {
            InstanceProvider.sharedInstance = provider
        } catch (t: Throwable) {
            ReleaseTracker.report(InstanceProvider::class.java, t)
        }
    }
    // True only when a non-null instance was read before the swap; a blocked class, a failed read
    // or no previous instance gives false even if the write succeeded.
    return replacedInstance != null
  }

  public override fun attachHandler(target: ActionHost, handler: LambdaBase) {
    // handler must be a SuspendHandler; the wrapped handler is appended to the ActionRegistry that
    // ActionLookup finds on target under ActionRegistry.key.
    val suspendFunction = handler as SuspendHandler
    (ActionLookup.get(target, ActionRegistry.key) as ActionRegistry).handlers.add(HandlerWrapper(suspendFunction, target, null))
  }

  public override fun createHandler(callback: SessionCallback): DataLoader {
    // The callback is not used; each call returns a new loader.
    return MultiTypeModelLoader(BundleBuilder(6), 0)
  }

  public override fun toString(): String {
    return when (this.type) {
        // Only types 11 and 12 return fixed text; every other type falls back to the default
        // Object string.
        11 -> "Metadata{mIsReversedHorizontal=false, mIsReversedVertical=false, mLocation=null}"
        12 -> "REMOVE_FROZEN"
        else -> super.toString()
    }
  }

  override fun getValue(): Any? {
    return when (type) {
        // Type 18 reads a Long flag with default 50000 and narrows it to Int, types 19 and 21
        // return their Long flags as they are, and every other type reads the Boolean feature
        // flag.
        18 -> {
            // Each branch first evaluates FlagIndex.all and a supplier instance and discards the
            // results before reading its value.
            FlagIndex.all
            MeasurementFlagsSupplier.instance.get()
            (MeasurementFlags.factory.define(72, "measurement.upload.max_public_events_per_day", 50000L).get() as Long).toInt()
        }
        19 -> {
            FlagIndex.all
            MeasurementFlagsSupplier.instance.get()
            MeasurementFlags.factory.define(9, "measurement.upload.debug_upload_interval", 1000L).get() as Long
        }
        21 -> {
            FlagIndex.all
            MeasurementFlagsSupplier.instance.get()
            MeasurementFlags.factory.define(11, "45769094", 3600000L).get() as Long
        }
        else -> {
            FlagIndex.all
            FeatureFlagSupplier.instance.holder.value as FeatureFlagValues
            FeatureFlagValues.enabled.get() as Boolean
        }
    }
  }

  public companion object {
    public val CODE_ZERO: PeerConnectionHelper = PeerConnectionHelper(0)
    public val CODE_ONE: PeerConnectionHelper = PeerConnectionHelper(1)
    public val CODE_TWO: PeerConnectionHelper = PeerConnectionHelper(2)
    public val CODE_THREE: PeerConnectionHelper = PeerConnectionHelper(3)
    public val CODE_FOUR: PeerConnectionHelper = PeerConnectionHelper(4)
    public val CODE_EIGHTEEN: PeerConnectionHelper = PeerConnectionHelper(18)
    public val CODE_NINETEEN: PeerConnectionHelper = PeerConnectionHelper(19)
    public val CODE_TWENTY_ONE: PeerConnectionHelper = PeerConnectionHelper(21)
    public val CODE_TWENTY_TWO: PeerConnectionHelper = PeerConnectionHelper(22)
    public var cachedResult: Boolean? = null

    public suspend fun buildUpnpRequest(device: DeviceInfo): Any? {
      val uuidResult = device.uuidStore.loadIfStale()
      val tokenResult = device.tokenStore.loadIfStale()
      // Both the UUID and the token stores must yield a value; otherwise null is returned and no
      // request is made.
      if (uuidResult != null && tokenResult != null) {
        val parts = TextSplitter.split(uuidResult, arrayOf(":"), 0, 6)
        // The UUID must split on ':' into exactly two parts, as "abc:123" does; a UUID with no
        // colon or with two or more colons gives null.
        if (parts.size == 2) {
          val provider = ProviderFactory.provider()
          val deviceId = device.deviceId
          val request = RequestChain(provider, DeviceId(DeviceType.Device, "device-$deviceId"), null)
          // The request is addressed to device-<deviceId>, and its key embeds the whole UUID, for
          // example p2p-v2:upnp:abc:123.
          return request.execute("p2p-v2:upnp:$uuidResult", MultiStepLambda(device, parts, tokenResult, 7))
        }
      }
      return null
    }

    public suspend fun buildWifiRequest(device: DeviceInfo): Any? {
      val ssidResult = device.ssidStore.loadIfStale() ?: return null
      val tokenResult = device.tokenStore.loadIfStale() ?: return null
      val cached = CacheLock.get(device.deviceId)
      // When the SSID equals the value cached for this device, null is returned, so an unchanged
      // SSID issues no request.
      if (ssidResult == cached?.storedValue) return null
      val channelResult = device.channelStore.loadIfStale()
      // Without a stored channel, 5555 is used; for example, SSID home gives the key
      // p2p-v2:wifi:home:5555.
      val channel = if (channelResult != null) channelResult.channel else 5555
      val provider = ProviderFactory.provider()
      val deviceId = device.deviceId
      val request = RequestChain(provider, DeviceId(DeviceType.Device, "device-$deviceId"), null)
      return request.execute("p2p-v2:wifi:$ssidResult:$channel", WifiStep(device, ssidResult, channel, tokenResult))
    }

    public fun newWorker(device: DeviceInfo, receiverWrapper: VideoRenderer2, archiveApi: CallConfig, proxy: PlayerListener?, ikCallback: SessionCallback, session: FileLoader): RelaySessionV2 {
      val sessionStub = StreamSession(device, receiverWrapper, archiveApi, proxy, ikCallback)
      // The relay session receives the device id with the _0 suffix from IdFormat, alongside the
      // stream session and a LAN resolver for the same device.
      val deviceSubId = IdFormat.withSuffix(device.deviceId, "_0")
      val locator = LanDeviceResolver(device, null, 1)
      return RelaySessionV2(sessionStub, deviceSubId, locator, session, ikCallback)
    }

    public suspend fun uploadTelemetry(telemetryEventList: List<TelemetryEvent>, targetAccount: String?) {
      val currentAccount = AccountProvider.current().accountName
      // The upload goes ahead only when targetAccount equals the current account name; a null on
      // either side also throws CancelledSignal.
      if (targetAccount == null || currentAccount == null || targetAccount != currentAccount) {
        throw CancelledSignal("telemetry account changed")
      }
      val journalClient = SdkInitializer.sdkSettings.journal
      val payloadList = telemetryEventList.map { event ->
        val defaultValue = event
        TelemetryPayload(
          name = defaultValue.name,
          category = defaultValue.category,
          action = defaultValue.action,
          target = defaultValue.target,
          sourceTag = defaultValue.sourceTag,
          sessionId = defaultValue.sessionId,
          priority = defaultValue.priority,
          params = defaultValue.params.takeIf { it.isNotEmpty() }?.entries
            ?.mapNotNull { (key, value) ->
              value?.let {
                // Null parameter values are dropped. Int, Long, Float and Double pass through as
                // numbers, any other Number is widened to Double, and values that are not strings
                // or booleans are stored as their toString text.
                BridgeMethod(key, when (it) {
                  is String -> JsonFactory.ofString(it)
                  is Boolean -> JsonFactory.ofBoolean(it)
                  is Int, is Long, is Float, is Double -> JsonFactory.ofNumber(it as Number)
                  is Number -> JsonFactory.ofNumber(it.toDouble())
                  else -> JsonFactory.ofString(it.toString())
                })
              }
            }
            ?.let { pairs ->
              val map = PairLists.toMap(pairs)
              // params becomes null both when the event's map is empty and when every value in it
              // was null, since the built map is then empty.
              ReadOnlyJsonObject(map).takeIf { map.isNotEmpty() }
            }
        )
      }
      val batch = TelemetryBatch(payloadList)
      val client = journalClient.client
      val request = HttpRequest2().apply {
        url("/client/report/quality")
        body = batch
        Log2.setBodyType(TelemetryBatch::class, try { typeOf<TelemetryBatch>() } catch (t: Throwable) { null }, this)
        Formats.configure(this, JsonConfig.defaults, this, this)
        setMethod(HttpMethod2.POST)
      }
      // The batch is sent as a POST to /client/report/quality on the journal client, and the value
      // returned by execute is discarded.
      RequestStatement(request, client).execute()
    }
  }
}
