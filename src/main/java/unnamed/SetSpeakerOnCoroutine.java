/*
 * Coroutine body that turns the built-in speaker on or off for voice audio. Below Android API 31
 * it uses the older AudioManager speakerphone and SCO calls, and from 31 on it selects a
 * communication device. create copies the three captured values into a fresh instance bound to the
 * given scope, and invoke runs create and then invokeSuspend at once. Any failure is caught and
 * logged against the scope, and the body always returns Unit.
 */
package unnamed;

import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Build;

import java.util.concurrent.locks.ReentrantLock;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

public final class SetSpeakerOnCoroutine extends LambdaBase implements Function2 {
    /**
     * Set by create from the receiver. invokeSuspend uses it only when logging a failure.
     */
    public Object scope;
    public final AudioManager audioManager;
    public final DeviceState deviceState;
    public final boolean speakerOn;

    public SetSpeakerOnCoroutine(boolean speakerOn, AudioManager audioManager, DeviceState deviceState, Continuation continuation) {
        super(2, continuation);
        this.speakerOn = speakerOn;
        this.audioManager = audioManager;
        this.deviceState = deviceState;
    }

    @Override
    public final Continuation create(Object receiver, Continuation continuation) {
        SetSpeakerOnCoroutine coroutine = new SetSpeakerOnCoroutine(this.speakerOn, this.audioManager, this.deviceState, continuation);
        coroutine.scope = receiver;
        return coroutine;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((SetSpeakerOnCoroutine) create((CoroutineScopeHolder) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineScopeHolder scope = (CoroutineScopeHolder) this.scope;
        // The body has no suspension points, so each call runs to completion and returns Unit.
        CoroutineIntrinsics.getCOROUTINE_SUSPENDED();
        kotlin.ResultKt.throwOnFailure(result);
        // Device type 2 is the built-in speaker; 7 and 8 are Bluetooth SCO and A2DP.
        try {
            if (this.speakerOn) {
                // setCommunicationDevice exists only from API 31 on, so older systems use the
                // speakerphone flag instead.
                if (Build.VERSION.SDK_INT < 31) {
                    this.audioManager.setSpeakerphoneOn(true);
                } else {
                    ReentrantLock lock = AudioDevices.LOCK;
                    // If no built-in speaker is listed, nothing changes and nothing is logged.
                    AudioDeviceInfo device = AudioDevices.findDevice(2);
                    if (device != null) {
                        this.audioManager.setCommunicationDevice(device);
                    }
                }
            } else if (Build.VERSION.SDK_INT < 31) {
                this.audioManager.setSpeakerphoneOn(false);
                DeviceState deviceState = this.deviceState;
                // If either flag is set, audio goes through Bluetooth SCO. Only when both are
                // false is SCO stopped.
                if (deviceState.bluetoothEnabled || deviceState.scoEnabled) {
                    this.audioManager.startBluetoothSco();
                    this.audioManager.setBluetoothScoOn(true);
                } else {
                    this.audioManager.stopBluetoothSco();
                    this.audioManager.setBluetoothScoOn(false);
                }
            } else {
                ReentrantLock lock2 = AudioDevices.LOCK;
                AudioDeviceInfo deviceInfo = AudioDevices.findDevice(7);
                // SCO is tried before A2DP.
                if (deviceInfo == null) {
                    deviceInfo = AudioDevices.findDevice(8);
                }
                if (deviceInfo != null) {
                    this.audioManager.setCommunicationDevice(deviceInfo);
                } else {
                    // With neither Bluetooth device present, any earlier communication-device
                    // selection is cleared.
                    this.audioManager.clearCommunicationDevice();
                }
            }
        } catch (Throwable error) {
            // Errors are logged and swallowed, so the caller gets Unit even when the switch
            // failed.
            Log2.log(scope, "setSpeakerOn: " + error, null, 2);
        }
        return Unit.INSTANCE;
    }
}
