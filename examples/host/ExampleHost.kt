package host

import android.Manifest
import android.bluetooth.BluetoothManager
import android.content.Context
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import kotlin.system.exitProcess

/**
 * The example host: under Robolectric it starts the Application from the manifest, attaches the
 * plug-ins and reads lines `CHANNEL METHOD JSON-ARGS` from standard input, printing each reply
 * and every event. Run it with `bash examples/run-host.sh`.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [DisplayStandIn::class, VideoDeviceStandIn.CodecSurfaces::class, VideoDeviceStandIn.Egl::class, VideoDeviceStandIn.EglExt::class,
    VideoDeviceStandIn.Gles::class, VideoDeviceStandIn.Muxer::class, VideoDeviceStandIn.Extractor::class])
class ExampleHost {
    @Test
    fun run() {
        val host = Host()
        host.attach()
        standin.camera.LanStandIn() // the cameras the LAN search finds
        // A camera in Bluetooth range; the adapter is on and the app holds the Bluetooth permissions.
        shadowOf(host.application).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        shadowOf((host.application.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter).setEnabled(true)
        BleCameraStandIn(host.application, "AIC0000BLE001", "02:11:22:33:44:55")
        println("READY ${host.messenger.eventChannels().size} event channels")
        System.`in`.bufferedReader().forEachLine { host.handleLine(it) }
        host.detach()
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            val result = JUnitCore.runClasses(ExampleHost::class.java)
            result.failures.forEach { System.err.println(it.trace) }
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
