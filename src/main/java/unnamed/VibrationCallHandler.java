/*
 * Maps four method names to the Vibrator passed in, and other names get notImplemented. vibrate
 * starts an effect built from its arguments and answers null; cancel stops the vibration and
 * answers null.
 */
package unnamed;

import android.os.VibrationEffect;
import android.os.Vibrator;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.List;

/**
 * Answers the vibration channel on the vibrator the plugin found: a pattern (with intensities
 * when given) plays as a waveform, else one shot of duration ms at amplitude (-1 is the default).
 */
public final class VibrationCallHandler implements MethodChannel.MethodCallHandler {
    private final Vibrator vibrator;

    public VibrationCallHandler(Vibrator vibrator) {
        this.vibrator = vibrator;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        switch (call.method) {
            case "hasVibrator":
                result.success(vibrator.hasVibrator());
                break;
            case "hasAmplitudeControl":
                result.success(vibrator.hasAmplitudeControl());
                break;
            case "vibrate": {
                List<Number> pattern = call.argument("pattern");
                List<Number> intensities = call.argument("intensities");
                // An empty pattern counts as absent and falls through to the one-shot branch.
                if (pattern != null && !pattern.isEmpty()) {
                    long[] timings = new long[pattern.size()];
                    // Channel numbers may arrive as Integer or Long, so each is read through
                    // longValue.
                    for (int i = 0; i < timings.length; i++) timings[i] = pattern.get(i).longValue();
                    // -1 plays the waveform once; any other value is the index the pattern loops
                    // back to.
                    int repeat = intOr(call.argument("repeat"), -1);
                    // Each amplitude pairs with the timing at the same index; createWaveform
                    // throws if the two lists differ in length.
                    if (intensities != null && !intensities.isEmpty()) {
                        int[] amplitudes = new int[intensities.size()];
                        for (int i = 0; i < amplitudes.length; i++) amplitudes[i] = intensities.get(i).intValue();
                        vibrator.vibrate(VibrationEffect.createWaveform(timings, amplitudes, repeat));
                    } else {
                        vibrator.vibrate(VibrationEffect.createWaveform(timings, repeat));
                    }
                } else {
                    // With no arguments this gives 500 ms at the default amplitude, and {duration:
                    // 80} gives an 80 ms pulse.
                    vibrator.vibrate(VibrationEffect.createOneShot(intOr(call.argument("duration"), 500), intOr(call.argument("amplitude"), -1)));
                }
                result.success(null);
                break;
            }
            case "cancel":
                vibrator.cancel();
                result.success(null);
                break;
            default:
                result.notImplemented();
        }
    }

    /**
     * Falls back only when the argument is missing; a Long is truncated to int.
     */
    private static int intOr(Number value, int fallback) {
        return value != null ? value.intValue() : fallback;
    }
}
