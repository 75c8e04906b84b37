/*
 * Suspending device-command contract with one method per device action. Most methods take a
 * request object and a timeout in milliseconds; listLullaby and stopLullaby take only the timeout,
 * and the two subscription methods take only a request. The nested defaults class lets callers
 * leave arguments out: each static method reads a bit mask, substitutes a default timeout and, for
 * five methods, a freshly built request, then calls the interface method on the given instance. A
 * non-null trailing argument throws UnsupportedOperationException before any call is made.
 */
package app.device7;

import http.ApiException;
import kotlin.coroutines.Continuation;

public interface DeviceCommandApi {
    Object changeWiFi(DeviceControlChangeWiFiRequest deviceControlChangeWiFiRequest, long j, Continuation continuation);

    Object deleteLullaby(DeviceControlDeleteLullabyRequest deviceControlDeleteLullabyRequest, long j, Continuation continuation);

    /**
     * Alone among these methods, this declares ApiException in its throws clause, and its defaults
     * bridge repeats the declaration.
     */
    Object formatExternalStorage(DeviceControlFormatExternalStorageRequest deviceControlFormatExternalStorageRequest, long j, Continuation continuation) throws ApiException;

    /**
     * Takes an extra callback before the Continuation and has no defaults bridge, so every caller
     * passes the timeout explicitly.
     */
    Object addLullaby(DeviceControlAddLullabyRequest deviceControlAddLullabyRequest, long j, Md.l_2 callback, Continuation continuation);

    Object getLullabyPlayState(DeviceControlLullabyGetPlayStateRequest deviceControlLullabyGetPlayStateRequest, long j, Continuation continuation);

    /**
     * Neither this nor subscribeProperties takes a timeout, and no default bridge exists for either.
     */
    Object unsubscribeProperties(DeviceControlUnsubscribeRequest deviceControlUnsubscribeRequest, Continuation continuation);

    Object getPlayTicket(DeviceControlGetPlayTicketRequest deviceControlGetPlayTicketRequest, long j, Continuation continuation);

    Object subscribeProperties(DeviceControlSubscribeRequest deviceControlSubscribeRequest, Continuation continuation);

    Object getSensorStatus(SensorStatusRequest sensorStatusRequest, long j, Continuation continuation);

    Object getWiFiList(WifiListRequest wifiListRequest, long j, Continuation continuation);

    /**
     * Takes no request object, so in its bridge the timeout is parameter 0, selected by mask value
     * 1 rather than 2.
     */
    Object listLullaby(long j, Continuation continuation);

    Object playLullaby(DeviceControlPlayLullabyRequest deviceControlPlayLullabyRequest, long j, Continuation continuation);

    Object reboot(DeviceControlRebootRequest deviceControlRebootRequest, long j, Continuation continuation);

    Object sendBuzzerCommand(DeviceBuzzerCommandRequest deviceBuzzerCommandRequest, long j, Continuation continuation);

    Object sendChannelCommand(SendChannelCmdRequest sendChannelCmdRequest, long j, Continuation continuation);

    Object sendExposureCommand(ExposureRequest exposureRequest, long j, Continuation continuation);

    Object sendLightCommand(LightRequest lightRequest, long j, Continuation continuation);

    Object sendMotorCommand(DeviceControlSendMotorCommandRequest deviceControlSendMotorCommandRequest, long j, Continuation continuation);

    Object sendPlugCommand(DeviceControlSendPlugCommandRequest deviceControlSendPlugCommandRequest, long j, Continuation continuation);

    Object sendPtzCommand(PtzCommandRequest ptzCommandRequest, long j, Continuation continuation);

    Object sendRtmpStreamingCmd(DeviceControlRtmpStreamRequest deviceControlRtmpStreamRequest, long j, Continuation continuation);

    Object sendSmartLightCommand(SmartLightCommandRequest smartLightCommandRequest, long j, Continuation continuation);

    Object setSleepModeEnabled(DeviceControlSetSleepModeRequest deviceControlSetSleepModeRequest, long j, Continuation continuation);

    /**
     * Timeout-only like listLullaby, but its bridge default is 15000 ms rather than 30000.
     */
    Object stopLullaby(long j, Continuation continuation);

    Object unlockDoor(DeviceControlUnlockDoorRequest deviceControlUnlockDoorRequest, long j, Continuation continuation);

    Object upgradeSystem(DeviceControlUpgradeSystemRequest deviceControlUpgradeSystemRequest, long j, Continuation continuation);

    // Default-argument bridges; bit i of the mask marks parameter i as omitted, timeouts in milliseconds.
    public static abstract class DeviceCommandApiDefaults {
        /**
         * Only the timeout gets a default here: mask value 2 (bit 1) sets j to 180000 ms, three
         * minutes. Bit 0 is never read, so the request passes through as given, null included.
         */
        public static Object changeWiFi(DeviceCommandApi deviceCommandApi, DeviceControlChangeWiFiRequest deviceControlChangeWiFiRequest, long j, Continuation continuation, int i, Object obj) {
            // The trailing parameter must be null. Any other value skips both defaulting and the
            // delegate call and throws UnsupportedOperationException. Every bridge in this class
            // applies the same guard.
            if (obj == null) {
                if ((i & 2) != 0) {
                    j = 180000;
                }
                // The call goes to the supplied instance, so an implementation sees the resolved
                // values and never the mask.
                return deviceCommandApi.changeWiFi(deviceControlChangeWiFiRequest, j, continuation);
            }
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: changeWiFi");
        }

        /**
         * Short 15000 ms default, shared with getLullabyPlayState, playLullaby and stopLullaby.
         * Only bit 1 is consulted.
         */
        public static Object deleteLullaby(DeviceCommandApi deviceCommandApi, DeviceControlDeleteLullabyRequest deviceControlDeleteLullabyRequest, long j, Continuation continuation, int i, Object obj) {
            if (obj == null) {
                if ((i & 2) != 0) {
                    j = 15000;
                }
                return deviceCommandApi.deleteLullaby(deviceControlDeleteLullabyRequest, j, continuation);
            }
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: deleteLullaby");
        }

        /**
         * Both parameters have defaults. Mask 1 supplies a no-argument request, mask 2 a 30000 ms
         * timeout and mask 3 both; mask 0 forwards the caller's values untouched.
         */
        public static Object formatExternalStorage(DeviceCommandApi deviceCommandApi, DeviceControlFormatExternalStorageRequest deviceControlFormatExternalStorageRequest, long j, Continuation continuation, int i, Object obj) throws ApiException {
            if (obj == null) {
                if ((i & 1) != 0) {
                    // A new request is built on each defaulted call, so no instance is shared
                    // between calls.
                    deviceControlFormatExternalStorageRequest = new DeviceControlFormatExternalStorageRequest();
                }
                if ((i & 2) != 0) {
                    j = 30000;
                }
                // Nothing here catches, so any exception from the delegate reaches the caller
                // unchanged.
                return deviceCommandApi.formatExternalStorage(deviceControlFormatExternalStorageRequest, j, continuation);
            }
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: formatExternalStorage");
        }

        /**
         * Only the timeout has a default, 15000 ms. For example, mask 2 with any j calls
         * getLullabyPlayState(request, 15000, continuation).
         */
        public static Object getLullabyPlayState(DeviceCommandApi deviceCommandApi, DeviceControlLullabyGetPlayStateRequest deviceControlLullabyGetPlayStateRequest, long j, Continuation continuation, int i, Object obj) {
            if (obj == null) {
                if ((i & 2) != 0) {
                    j = 15000;
                }
                return deviceCommandApi.getLullabyPlayState(deviceControlLullabyGetPlayStateRequest, j, continuation);
            }
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getLullabyPlayState");
        }

        /**
         * Only the timeout has a default, 30000 ms, and the request is forwarded as passed.
         */
        public static Object getPlayTicket(DeviceCommandApi deviceCommandApi, DeviceControlGetPlayTicketRequest deviceControlGetPlayTicketRequest, long j, Continuation continuation, int i, Object obj) {
            if (obj == null) {
                if ((i & 2) != 0) {
                    j = 30000;
                }
                return deviceCommandApi.getPlayTicket(deviceControlGetPlayTicketRequest, j, continuation);
            }
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getPlayTicket");
        }

        /**
         * Same shape as getPlayTicket: bit 1 selects 30000 ms and the request is never replaced.
         */
        public static Object getSensorStatus(DeviceCommandApi deviceCommandApi, SensorStatusRequest sensorStatusRequest, long j, Continuation continuation, int i, Object obj) {
            if (obj == null) {
                if ((i & 2) != 0) {
                    j = 30000;
                }
                return deviceCommandApi.getSensorStatus(sensorStatusRequest, j, continuation);
            }
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getSensorStatus");
        }

        /**
         * Both parameters have defaults. Bit 0 gives a no-argument WifiListRequest, and bit 1
         * gives 180000 ms, matching changeWiFi's three minutes rather than the usual 30000.
         */
        public static Object getWiFiList(DeviceCommandApi deviceCommandApi, WifiListRequest wifiListRequest, long j, Continuation continuation, int i, Object obj) {
            if (obj == null) {
                if ((i & 1) != 0) {
                    wifiListRequest = new WifiListRequest();
                }
                if ((i & 2) != 0) {
                    j = 180000;
                }
                return deviceCommandApi.getWiFiList(wifiListRequest, j, continuation);
            }
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getWiFiList");
        }

        /**
         * With no request parameter the timeout sits at index 0, so mask 1, not 2, selects the
         * 30000 ms default. Mask 2 changes nothing here.
         */
        public static Object listLullaby(DeviceCommandApi deviceCommandApi, long j, Continuation continuation, int i, Object obj) {
            if (obj == null) {
                if ((i & 1) != 0) {
                    j = 30000;
                }
                return deviceCommandApi.listLullaby(j, continuation);
            }
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: listLullaby");
        }

        /**
         * Only the timeout has a default, 15000 ms, like the other lullaby playback bridges.
         */
        public static Object playLullaby(DeviceCommandApi deviceCommandApi, DeviceControlPlayLullabyRequest deviceControlPlayLullabyRequest, long j, Continuation continuation, int i, Object obj) {
            if (obj == null) {
                if ((i & 2) != 0) {
                    j = 15000;
                }
                return deviceCommandApi.playLullaby(deviceControlPlayLullabyRequest, j, continuation);
            }
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: playLullaby");
        }

        /**
         * Mask 3 yields reboot(new DeviceControlRebootRequest(), 30000, continuation). Mask 1
         * keeps the caller's timeout but replaces the request.
         */
        public static Object reboot(DeviceCommandApi deviceCommandApi, DeviceControlRebootRequest deviceControlRebootRequest, long j, Continuation continuation, int i, Object obj) {
            if (obj == null) {
                if ((i & 1) != 0) {
                    deviceControlRebootRequest = new DeviceControlRebootRequest();
                }
                if ((i & 2) != 0) {
                    j = 30000;
                }
                return deviceCommandApi.reboot(deviceControlRebootRequest, j, continuation);
            }
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: reboot");
        }

        /**
         * From here through setSleepModeEnabled, every bridge defaults only the timeout, to 30000
         * ms, and leaves the request as passed.
         */
        public static Object sendBuzzerCommand(DeviceCommandApi deviceCommandApi, DeviceBuzzerCommandRequest deviceBuzzerCommandRequest, long j, Continuation continuation, int i, Object obj) {
            if (obj == null) {
                if ((i & 2) != 0) {
                    j = 30000;
                }
                return deviceCommandApi.sendBuzzerCommand(deviceBuzzerCommandRequest, j, continuation);
            }
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: sendBuzzerCommand");
        }

        /**
         * The exception text in this bridge names sendChannelCMD, so searches for its failure
         * message must use that string.
         */
        public static Object sendChannelCommand(DeviceCommandApi deviceCommandApi, SendChannelCmdRequest sendChannelCmdRequest, long j, Continuation continuation, int i, Object obj) {
            if (obj == null) {
                if ((i & 2) != 0) {
                    j = 30000;
                }
                return deviceCommandApi.sendChannelCommand(sendChannelCmdRequest, j, continuation);
            }
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: sendChannelCMD");
        }

        public static Object sendExposureCommand(DeviceCommandApi deviceCommandApi, ExposureRequest exposureRequest, long j, Continuation continuation, int i, Object obj) {
            if (obj == null) {
                if ((i & 2) != 0) {
                    j = 30000;
                }
                return deviceCommandApi.sendExposureCommand(exposureRequest, j, continuation);
            }
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: sendExposureCommand");
        }

        public static Object sendLightCommand(DeviceCommandApi deviceCommandApi, LightRequest lightRequest, long j, Continuation continuation, int i, Object obj) {
            if (obj == null) {
                if ((i & 2) != 0) {
                    j = 30000;
                }
                return deviceCommandApi.sendLightCommand(lightRequest, j, continuation);
            }
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: sendLightCommand");
        }

        public static Object sendMotorCommand(DeviceCommandApi deviceCommandApi, DeviceControlSendMotorCommandRequest deviceControlSendMotorCommandRequest, long j, Continuation continuation, int i, Object obj) {
            if (obj == null) {
                if ((i & 2) != 0) {
                    j = 30000;
                }
                return deviceCommandApi.sendMotorCommand(deviceControlSendMotorCommandRequest, j, continuation);
            }
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: sendMotorCommand");
        }

        public static Object sendPlugCommand(DeviceCommandApi deviceCommandApi, DeviceControlSendPlugCommandRequest deviceControlSendPlugCommandRequest, long j, Continuation continuation, int i, Object obj) {
            if (obj == null) {
                if ((i & 2) != 0) {
                    j = 30000;
                }
                return deviceCommandApi.sendPlugCommand(deviceControlSendPlugCommandRequest, j, continuation);
            }
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: sendPlugCommand");
        }

        /**
         * A set bit overrides whatever timeout the caller passed: mask 2 with j = 5000 still sends
         * 30000.
         */
        public static Object sendPtzCommand(DeviceCommandApi deviceCommandApi, PtzCommandRequest ptzCommandRequest, long j, Continuation continuation, int i, Object obj) {
            if (obj == null) {
                if ((i & 2) != 0) {
                    j = 30000;
                }
                return deviceCommandApi.sendPtzCommand(ptzCommandRequest, j, continuation);
            }
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: sendPtzCommand");
        }

        public static Object sendRtmpStreamingCmd(DeviceCommandApi deviceCommandApi, DeviceControlRtmpStreamRequest deviceControlRtmpStreamRequest, long j, Continuation continuation, int i, Object obj) {
            if (obj == null) {
                if ((i & 2) != 0) {
                    j = 30000;
                }
                return deviceCommandApi.sendRtmpStreamingCmd(deviceControlRtmpStreamRequest, j, continuation);
            }
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: sendRtmpStreamingCmd");
        }

        public static Object sendSmartLightCommand(DeviceCommandApi deviceCommandApi, SmartLightCommandRequest smartLightCommandRequest, long j, Continuation continuation, int i, Object obj) {
            if (obj == null) {
                if ((i & 2) != 0) {
                    j = 30000;
                }
                return deviceCommandApi.sendSmartLightCommand(smartLightCommandRequest, j, continuation);
            }
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: sendSmartLightCommand");
        }

        public static Object setSleepModeEnabled(DeviceCommandApi deviceCommandApi, DeviceControlSetSleepModeRequest deviceControlSetSleepModeRequest, long j, Continuation continuation, int i, Object obj) {
            if (obj == null) {
                if ((i & 2) != 0) {
                    j = 30000;
                }
                return deviceCommandApi.setSleepModeEnabled(deviceControlSetSleepModeRequest, j, continuation);
            }
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: setSleepModeEnabled");
        }

        /**
         * Timeout-only method, so bit 0 selects the default, here 15000 ms against 30000 ms for
         * listLullaby.
         */
        public static Object stopLullaby(DeviceCommandApi deviceCommandApi, long j, Continuation continuation, int i, Object obj) {
            if (obj == null) {
                if ((i & 1) != 0) {
                    j = 15000;
                }
                return deviceCommandApi.stopLullaby(j, continuation);
            }
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: stopLullaby");
        }

        /**
         * Both parameters have defaults: bit 0 gives a no-argument DeviceControlUnlockDoorRequest
         * and bit 1 gives 30000 ms.
         */
        public static Object unlockDoor(DeviceCommandApi deviceCommandApi, DeviceControlUnlockDoorRequest deviceControlUnlockDoorRequest, long j, Continuation continuation, int i, Object obj) {
            if (obj == null) {
                if ((i & 1) != 0) {
                    deviceControlUnlockDoorRequest = new DeviceControlUnlockDoorRequest();
                }
                if ((i & 2) != 0) {
                    j = 30000;
                }
                return deviceCommandApi.unlockDoor(deviceControlUnlockDoorRequest, j, continuation);
            }
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: unlockDoor");
        }

        /**
         * The default request comes from a three-argument constructor called with false, 1 and
         * null rather than from a no-argument one. The timeout default is 30000 ms.
         */
        public static Object upgradeSystem(DeviceCommandApi deviceCommandApi, DeviceControlUpgradeSystemRequest deviceControlUpgradeSystemRequest, long j, Continuation continuation, int i, Object obj) {
            if (obj == null) {
                if ((i & 1) != 0) {
                    deviceControlUpgradeSystemRequest = new DeviceControlUpgradeSystemRequest(false, 1, null);
                }
                if ((i & 2) != 0) {
                    j = 30000;
                }
                return deviceCommandApi.upgradeSystem(deviceControlUpgradeSystemRequest, j, continuation);
            }
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: upgradeSystem");
        }
    }
}
