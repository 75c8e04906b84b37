/*
 * Flutter plugin that finds the device Vibrator when attached to an engine. It serves the Vibrator
 * over a MethodChannel named "vibration" through a VibrationCallHandler. From Android S it asks
 * VibratorManager for the default vibrator. Before S, or if that call fails to link, it looks up
 * the Vibrator service by class and then by name. Detaching clears the handler and drops the
 * channel.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.os.Vibrator;
import android.os.VibratorManager;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodChannel;

public class VibrationPlugin implements FlutterPlugin
{
    public MethodChannel channel;


    @Override
    public final void onAttachedToEngine(FlutterPluginBinding binding)
    {
        Vibrator vibrator;

        // VibratorManager exists only from API 31 (S), so older versions have to ask for the
        // Vibrator service directly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S)
        {
            Context applicationContext = binding.getApplicationContext();
            vibrator = applicationContext.getSystemService(Vibrator.class);

            if (vibrator == null) // fall back to the lookup by service name
            {
                vibrator = (Vibrator) applicationContext.getSystemService(Context.VIBRATOR_SERVICE);
            }
        }
        else
        {
            try
            {
                // If VibratorManager classes or methods fail to link at run time, the catch falls
                // back to the same lookup used before S.
                vibrator = ((VibratorManager) binding.getApplicationContext().getSystemService(Context.VIBRATOR_MANAGER_SERVICE)).getDefaultVibrator();
            }
            catch (NoSuchMethodError | NoClassDefFoundError e)
            {
                Context applicationContext = binding.getApplicationContext();
                vibrator = applicationContext.getSystemService(Vibrator.class);

                if (vibrator == null) // fall back to the lookup by service name
                {
                    vibrator = (Vibrator) applicationContext.getSystemService(Context.VIBRATOR_SERVICE);
                }
            }
        }

        // vibrator is still null if every lookup returned null; the handler receives it as it is.
        VibrationCallHandler callHandler = new VibrationCallHandler(vibrator);
        this.channel = new MethodChannel(binding.getBinaryMessenger(), "vibration");
        this.channel.setMethodCallHandler(callHandler);
    }

    @Override
    public final void onDetachedFromEngine(FlutterPluginBinding binding)
    {
        // Clearing the handler stops channel calls from reaching VibrationCallHandler. This needs
        // onAttachedToEngine to have run, since channel is only set there.
        this.channel.setMethodCallHandler(null);
        this.channel = null;
    }
}
