/*
 * Keeps one file-level set of RouteModule instances, shared by every SdkCore receiver, and drives
 * their handler lifecycle. startModules creates a fixed list of modules, adds them to the set and
 * calls registerHandlers on every member of the set. stopModules calls unregisterHandlers on each
 * module and then empties the set. Both run under the same lock, so a start and a stop never
 * interleave. Calls are meant to come in start/stop pairs: a second start before a stop calls
 * registerHandlers again on every module already in the set.
 */
package app.devicesettings

import app.account.BabyManagerBridge
import app.account.UserManager
import app.album.AlbumHandler
import app.talnonor.TalnoNorModule
import app.bird.data.BirdDataManager
import app.bridge.RouteModule
import app.bridge.model.CloudServiceHandler
import app.collection.CollectionMethodRegistry
import app.collection.TagBridge
import app.community2.CommunityBridge
import app.prilevex.event.PrileVexEventManager
import app.ble2.BluetoothPlugin
import audio.session.AudioSessionBridgePlugin
import app.joy.JoyManager
import app.live2.LivePlayerManager
import app.live2.PlaybackPlayerManager
import app.live2.PlayerSnapshotManager
import app.live2.RendererManager
import app.live2.RingCallPlayerManager
import app.location.LocationPlugin
import app.payment.PaymentManager
import app.permission2.PermissionBridge
import sdk.SdkCore
import app.sdkinfo.SdkInfoPublisher
import app.story2.StoryManager
import ble.bridge.BleBridge
import bridge.push.PushBridgePlugin
import device.DeviceBindingManager
import device.DeviceBridge
import device.DeviceConnectionManager
import device.DeviceDiscoveryManager
import device.DeviceSharingBridge
import device.IotNotificationService
import device.OpenDoorScheduleBridge
import flutter.connectivity.NetworkConnectivityPlugin
import flutter.support.PrileVexSupportManager
import prilevex.utils.PrileVexSDKUtils
import logbridge.LogBridge
import lullaby.LullabyRecorderPlugin
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/**
 * Held for the whole of a start or stop, so the set is never iterated while another thread changes
 * it.
 */
private val lock = ReentrantLock()
/**
 * mutableSetOf gives a LinkedHashSet, so modules register and unregister in insertion order, which
 * follows the list below.
 */
private val modules = mutableSetOf<RouteModule>()

fun SdkCore.startModules() {
    lock.withLock {
        modules.addAll(
            listOf(
                LogBridge(),
                UserManager(),
                BabyManagerBridge(),
                SdkInfoPublisher(),
                NetworkConnectivityPlugin(),
                DeviceBridge(),
                DeviceDiscoveryManager(),
                DeviceBindingManager(),
                DeviceSharingBridge(),
                OpenDoorScheduleBridge(),
                IotNotificationService(),
                CommunityBridge(),
                PrileVexEventManager(),
                LocationPlugin(),
                RendererManager(),
                PermissionBridge(),
                LivePlayerManager(),
                PlaybackPlayerManager(),
                RingCallPlayerManager(),
                PrileVexSDKUtils(),
                AlbumHandler(),
                TalnoNorModule(),
                CloudServiceHandler(),
                PrileVexSupportManager(),
                PushBridgePlugin(),
                PlayerSnapshotManager(),
                LullabyRecorderPlugin(),
                TagBridge(),
                CollectionMethodRegistry(),
                StoryManager(),
                BleBridge(),
                BluetoothPlugin(),
                AudioSessionBridgePlugin(0),
                JoyManager(),
                BirdDataManager(),
                DeviceConnectionManager(),
                PaymentManager(),
            )
        )

        // This walks the whole set, not only the instances just added, so modules left from an
        // earlier start are registered again.
        for (module in modules) {
            module.registerHandlers()
        }
    }
}

fun SdkCore.stopModules() {
    lock.withLock {
        for (module in modules) {
            module.unregisterHandlers()
        }
        // Clearing after unregistering means the next startModules works on fresh instances
        // instead of the stopped ones.
        modules.clear()
    }
}
