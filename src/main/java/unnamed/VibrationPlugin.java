package unnamed;

import android.content.Context;
import android.os.Build;
import android.os.Vibrator;
import android.os.VibratorManager;

public class VibrationPlugin implements EnginePlugin
{
    public PlatformChannel channel;


    @Override
    public final void onAttachedToEngine(FlutterImpl flutterImpl)
    {
        Vibrator vibrator;

        // VibratorManager exists only from API 31 (S). Older releases look up Vibrator directly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S)
        {
            Context applicationContext = flutterImpl.applicationContext;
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
                vibrator = ((VibratorManager) flutterImpl.applicationContext.getSystemService(Context.VIBRATOR_MANAGER_SERVICE)).getDefaultVibrator();
            }
            catch (NoSuchMethodError | NoClassDefFoundError e)
            {
                Context applicationContext = flutterImpl.applicationContext;
                vibrator = applicationContext.getSystemService(Vibrator.class);

                if (vibrator == null) // fall back to the lookup by service name
                {
                    vibrator = (Vibrator) applicationContext.getSystemService(Context.VIBRATOR_SERVICE);
                }
            }
        }

        // The vibrator may still be null here and is passed on as is.
        CallHandlerAdapter vibrationPlugin = new CallHandlerAdapter(new IndexedCallback(vibrator, 26));
        this.channel = new PlatformChannel(flutterImpl.binaryMessenger, "vibration");
        this.channel.setHandler(vibrationPlugin);
    }

    @Override
    public final void onDetachedFromEngine(FlutterImpl flutterImpl)
    {
        // The handler is cleared before the channel is dropped so no calls reach it after detach.
        // Requires a prior onAttachedToEngine, since channel is null otherwise.
        this.channel.setHandler(null);
        this.channel = null;
    }
}
