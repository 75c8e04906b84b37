package host

import android.app.Activity
import android.app.NotificationManager
import android.app.Service
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.content.pm.PackageInfo
import android.media.MediaCodecInfo
import android.media.MediaFormat
import android.os.Looper
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.PluginRegistry
import io.flutter.view.TextureRegistry
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.longOrNull
import app.storage2.MmkvPlugin
import app.share.SocialSharePlugin
import com.melsatra.nv_video_editor.NativeExportPlugin
import netview.plugin.SdkPlugin
import unnamed.ConnectivityPlugin
import unnamed.PluginPermissionHost
import unnamed.QuickJsEnginePlugin
import unnamed.TikTokShareKitPlugin
import unnamed.VibrationPlugin
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaCodecList

/**
 * Does the Flutter engine's part for the plug-ins: attaches them to an in-process messenger and an
 * activity, sends method calls to their channels and hands on every event they send.
 */
class Host(private val out: (String) -> Unit = ::println) {
    val messenger = BinaryMessenger()
    val application = RuntimeEnvironment.getApplication()
    val plugins: List<FlutterPlugin> = listOf(
        SdkPlugin(), MmkvPlugin(), SocialSharePlugin(), PluginPermissionHost(), QuickJsEnginePlugin(), VibrationPlugin(), ConnectivityPlugin(), TikTokShareKitPlugin(), NativeExportPlugin()
    )
    private val binding = FlutterPlugin.FlutterPluginBinding(application, messenger, TextureRegistry())
    private val listened = mutableSetOf<String>()
    val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    val permissionListeners = mutableListOf<PluginRegistry.RequestPermissionsResultListener>()
    val intentListeners = mutableListOf<PluginRegistry.NewIntentListener>()
    val activityResultListeners = mutableListOf<PluginRegistry.ActivityResultListener>()

    private val activityBinding = object : ActivityPluginBinding {
        override fun getActivity() = this@Host.activity
        override fun addRequestPermissionsResultListener(listener: PluginRegistry.RequestPermissionsResultListener) { permissionListeners += listener }
        override fun removeRequestPermissionsResultListener(listener: PluginRegistry.RequestPermissionsResultListener) { permissionListeners -= listener }
        override fun addOnNewIntentListener(listener: PluginRegistry.NewIntentListener) { intentListeners += listener }
        override fun removeOnNewIntentListener(listener: PluginRegistry.NewIntentListener) { intentListeners -= listener }
        override fun addActivityResultListener(listener: PluginRegistry.ActivityResultListener) { activityResultListeners += listener }
        override fun removeActivityResultListener(listener: PluginRegistry.ActivityResultListener) { activityResultListeners -= listener }
    }

    fun attach() {
        // The device's AAC encoder: Robolectric's pass-through codec, with the 2048-byte input
        // buffers the encoder asks for through KEY_MAX_INPUT_SIZE.
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AAC, ShadowMediaCodec.CodecConfig(2048, 2048) { i, o -> o.put(i) })
        addVideoDecoder()
        VideoDeviceStandIn.addEncoder()
        VideoDeviceStandIn.declareGlEs(application)
        standin.cloud.CloudStandIn.start()
        // The support chat's participant service answers there too (chat/api/ChatConstants.kt).
        System.setProperty("chat.participant.url", "http://127.0.0.1:${standin.cloud.CloudStandIn.port}")
        // So does the object store the S3 client lists and signs for.
        System.setProperty("s3.endpoint", "http://127.0.0.1:${standin.cloud.CloudStandIn.port}")
        standin.iot.IotBrokerStandIn.start()
        Robolectric.setupContentProvider(standin.media.MediaStoreStandIn::class.java, android.provider.MediaStore.AUTHORITY)
        plugins.forEach { it.onAttachedToEngine(binding) }
        plugins.filterIsInstance<ActivityAware>().forEach { it.onAttachedToActivity(activityBinding) }
        listenToNewChannels()
        idle()
    }

    /**
     * The device's H.264 decoder: listed in MediaCodecList (up to 1920x1088) and made by Robolectric's
     * codec, one output buffer for each frame queued; the engine reads the frame size from the SPS.
     */
    private fun addVideoDecoder() {
        val avc = MediaFormat.MIMETYPE_VIDEO_AVC
        val caps = MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(MediaFormat.createVideoFormat(avc, 1920, 1088))
            .setColorFormats(intArrayOf(MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible)).build()
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("standin.avc.decoder").setCapabilities(caps).build())
        ShadowMediaCodec.addDecoder(avc, ShadowMediaCodec.CodecConfig(512 * 1024, 1920 * 1088 * 3 / 2) { _, o -> o.put(0) })
    }

    fun detach() {
        plugins.filterIsInstance<ActivityAware>().forEach { it.onDetachedFromActivity() }
        plugins.forEach { it.onDetachedFromEngine(binding) }
        idle()
    }

    /** Sends one method call and waits up to timeoutMs for its reply line, which it also prints. */
    fun call(channel: String, method: String, arguments: Any?, timeoutMs: Long = 15_000): String {
        var reply: String? = null
        var late = false
        // A reply that comes after the timeout (say once an activity result arrives) is printed as LATE_...
        fun answer(line: String) { reply = line; if (late) out("LATE_$line") }
        val result = object : MethodChannel.Result {
            override fun success(result: Any?) = answer("REPLY $channel.$method ${toJson(result)}")
            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) =
                answer("ERROR $channel.$method ${toJson(listOf(errorCode, errorMessage, errorDetails))}")
            override fun notImplemented() = answer("NOT_IMPLEMENTED $channel.$method")
        }
        if (!messenger.invokeMethod(channel, method, arguments, result)) reply = "NO_CHANNEL $channel"
        val end = System.currentTimeMillis() + timeoutMs
        while (reply == null && System.currentTimeMillis() < end) {
            idleAndTick()
            if (reply == null) Thread.sleep(5)
        }
        idle()
        listenToNewChannels()
        late = reply == null
        val line = reply ?: "TIMEOUT $channel.$method"
        out(line)
        return line
    }

    /**
     * Host commands that stand for what the engine or the system hands in: `@host newIntent {...}`, `@host permissionResult {...}`,
     * `@host startActivity {...}`, `@host startService {...}`, `@host broadcast {...}`, `@host installPackage {...}`, `@host bluetooth {"on":false}`,
     * `@host makeClip {"path":...,"width":320,"height":240,"durationMs":1500}`, `@host shadow {"endpoint":...,"thingName":SN,"state":{...}}`.
     */
    private fun hostCommand(method: String, args: Map<*, *>?): String {
        val line = when (method) {
            "newIntent" -> {
                val intent = Intent(args?.get("action") as String?)
                args?.forEach { (k, v) -> if (k != "action") intent.putExtra(k as String, v?.toString()) }
                "REPLY @host.newIntent ${intentListeners.map { it.onNewIntent(intent) }}"
            }
            "permissionResult" -> {
                val permissions = (args?.get("permissions") as List<*>).map { it as String }.toTypedArray()
                val results = (args["grantResults"] as List<*>).map { (it as Number).toInt() }.toIntArray()
                val code = (args["requestCode"] as Number).toInt()
                "REPLY @host.permissionResult ${permissionListeners.map { it.onRequestPermissionsResult(code, permissions, results) }}"
            }
            "activityResult" -> {
                val intent = (args?.get("data") as String?)?.let { Intent().setData(android.net.Uri.parse(it)) }
                val code = (args?.get("requestCode") as Number).toInt()
                val result = (args["resultCode"] as Number).toInt()
                "REPLY @host.activityResult ${activityResultListeners.map { it.onActivityResult(code, result, intent) }}"
            }
            "startActivity" -> {
                // Another app starting one of ours: whole-number extras go in as Int, the rest as text.
                val intent = Intent().setClassName(application, args?.get("component") as String).putAll(args["extras"])
                val started = Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent).setup().get()
                "REPLY @host.startActivity {\"finishing\":${started.isFinishing}}"
            }
            "startService" -> {
                // The system starting one of our services; the reply lists the notifications then shown (with their delete intent's extras).
                val intent = Intent(args?.get("action") as String?).setClassName(application, args?.get("component") as String).putAll(args["extras"])
                Robolectric.buildService(Class.forName(intent.component!!.className).asSubclass(Service::class.java), intent).create().startCommand(0, 1)
                idle()
                val shown = shadowOf(application.getSystemService(NotificationManager::class.java)).allNotifications.map { n ->
                    mapOf("title" to n.extras.getString("android.title"), "deleteIntent" to n.deleteIntent?.let { shadowOf(it).savedIntent.extras?.let { e -> e.keySet().associateWith { k -> e.get(k) } } })
                }
                "REPLY @host.startService ${toJson(mapOf("notifications" to shown))}"
            }
            "broadcast" -> {
                // The system delivering a broadcast (to the named receiver, if one is named).
                val intent = Intent(args?.get("action") as String?).putAll(args?.get("extras"))
                (args?.get("component") as String?)?.let { intent.setClassName(application, it) }
                application.sendBroadcast(intent)
                "REPLY @host.broadcast null"
            }
            "installPackage" -> {
                // Another app installed on the device under this package name.
                shadowOf(application.packageManager).installPackage(PackageInfo().apply { packageName = args?.get("package") as String })
                "REPLY @host.installPackage null"
            }
            "bluetooth" -> {
                // The user turns the adapter on or off: it passes through its turning state, and the system says so each time.
                val adapter = (application.getSystemService(android.content.Context.BLUETOOTH_SERVICE) as android.bluetooth.BluetoothManager).adapter
                val on = args?.get("on") == true
                val states = if (on) listOf(BluetoothAdapter.STATE_TURNING_ON, BluetoothAdapter.STATE_ON) else listOf(BluetoothAdapter.STATE_TURNING_OFF, BluetoothAdapter.STATE_OFF)
                var previous = adapter.state
                shadowOf(adapter).setEnabled(on)
                for (state in states) {
                    application.sendBroadcast(Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, previous).putExtra(BluetoothAdapter.EXTRA_STATE, state))
                    previous = state
                    idle()
                }
                "REPLY @host.bluetooth ${adapter.isEnabled}"
            }
            "makeClip" -> {
                // A clip recorded on the device: H.264 at 30 frames a second.
                VideoDeviceStandIn.makeClip(args?.get("path") as String, (args["width"] as Number).toInt(), (args["height"] as Number).toInt(), (args["durationMs"] as Number).toLong())
                "REPLY @host.makeClip null"
            }
            "shadow" -> {
                // A camera reporting its state to its thing shadow on the IoT data service (the AWSIotDataClient stand-in):
                // {"endpoint":...,"thingName":SN,"state":{"reported":{...}}}.
                val keys = object : com.amazonaws.auth.AWSCredentialsProvider {
                    override fun getCredentials() = object : com.amazonaws.auth.AWSCredentials {
                        override fun getAWSAccessKeyId() = "camera"
                        override fun getAWSSecretKey() = "camera"
                    }
                    override fun refresh() {}
                }
                val client = com.amazonaws.services.iotdata.AWSIotDataClient(keys).apply { setEndpoint(args?.get("endpoint") as String) }
                val request = com.amazonaws.services.iotdata.model.UpdateThingShadowRequest().apply {
                    thingName = args?.get("thingName") as String
                    payload = java.nio.ByteBuffer.wrap(toJson(mapOf("state" to args["state"])).encodeToByteArray())
                }
                "REPLY @host.shadow ${client.updateThingShadow(request).payload.let { Charsets.UTF_8.decode(it) }}"
            }
            "wait" -> {
                val end = System.currentTimeMillis() + ((args?.get("ms") as Number?)?.toLong() ?: 500)
                while (System.currentTimeMillis() < end) { idle(); Thread.sleep(5) }
                "REPLY @host.wait null"
            }
            else -> "NOT_IMPLEMENTED @host.$method"
        }
        idle()
        out(line)
        return line
    }

    /** Puts typed extras in as the system would hand them: whole numbers as Int, the rest as text. */
    private fun Intent.putAll(extras: Any?) = apply {
        (extras as Map<*, *>?)?.forEach { (k, v) -> if (v is Int) putExtra(k as String, v) else putExtra(k as String, v?.toString()) }
    }

    /** Handles one typed line `CHANNEL METHOD JSON-ARGS`; blank lines and lines starting with # are skipped. */
    fun handleLine(line: String) {
        val text = line.trim()
        if (text.isEmpty() || text.startsWith("#")) return
        val parts = text.split(Regex("\\s+"), limit = 3)
        if (parts.size < 2) {
            out("BAD_LINE $text")
            return
        }
        val args = try {
            parts.getOrNull(2)?.let { fromJson(Json.parseToJsonElement(it)) }
        } catch (e: Exception) {
            out("BAD_JSON ${e.message}")
            return
        }
        if (parts[0] == "@host") hostCommand(parts[1], args as Map<*, *>?) else call(parts[0], parts[1], args)
    }

    fun idle() {
        shadowOf(Looper.getMainLooper()).idle()
    }

    private var tickedAt = System.currentTimeMillis()

    /** Idles with the main looper's clock moved on by the real time since the last tick, so a delay on Main ends while a call waits. */
    private fun idleAndTick() {
        val now = System.currentTimeMillis()
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(now - tickedAt))
        tickedAt = now
    }

    private fun listenToNewChannels() {
        for (name in messenger.eventChannels()) {
            if (!listened.add(name)) continue
            messenger.listen(name, object : EventChannel.EventSink {
                override fun success(event: Any?) = out("EVENT $name ${toJson(event)}")
                override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) =
                    out("EVENT_ERROR $name ${toJson(listOf(errorCode, errorMessage, errorDetails))}")
                override fun endOfStream() = out("EVENT_END $name")
            })
        }
    }

    companion object {
        /** Decodes JSON as Flutter's standard codec would hand it over: Int where it fits, else Long. */
        fun fromJson(e: JsonElement): Any? = when (e) {
            is JsonNull -> null
            is JsonObject -> e.mapValues { fromJson(it.value) }
            is JsonArray -> e.map { fromJson(it) }
            is JsonPrimitive -> when {
                e.isString -> e.content
                e.booleanOrNull != null -> e.booleanOrNull
                e.longOrNull != null -> e.longOrNull!!.let { if (it in Int.MIN_VALUE..Int.MAX_VALUE) it.toInt() else it }
                else -> e.doubleOrNull
            }
        }

        fun toJson(v: Any?): String = when (v) {
            null -> "null"
            is String -> JsonPrimitive(v).toString()
            is Number, is Boolean -> v.toString()
            is Map<*, *> -> v.entries.joinToString(",", "{", "}") { "${toJson(it.key.toString())}:${toJson(it.value)}" }
            is Iterable<*> -> v.joinToString(",", "[", "]") { toJson(it) }
            is Array<*> -> toJson(v.toList())
            is ByteArray -> toJson(v.toList())
            is IntArray -> toJson(v.toList())
            is LongArray -> toJson(v.toList())
            is DoubleArray -> toJson(v.toList())
            else -> JsonPrimitive(v.toString()).toString()
        }
    }
}
