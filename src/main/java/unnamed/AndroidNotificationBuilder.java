/*
 * Builds an Android Notification from a push payload, whose concrete NotificationContent subtype
 * selects the channel, category and whether an image is fetched. createNotification first resolves
 * a context for the requested language. It then starts a background cache task under a fresh
 * random cache id and puts that same id into both the click intent and the delete intent. The
 * smaller static helpers download the image, crop it to a circle for the large icon, choose the
 * small icon by device maker and create a channel-aware builder. clearValue only nulls a holder's
 * value.
 */
package unnamed;

import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Build;
import android.os.LocaleList;

import androidx.core.graphics.drawable.IconCompat;

import com.birdfy.smarthome.R;
import com.melsatra.sdk.push.NetvueSDKNotificationBroadcastReceiver;

import java.io.InputStream;
import java.net.URL;
import java.util.Locale;
import java.util.UUID;

public abstract class AndroidNotificationBuilder {


    /**
     * Returns null when the content has no image URL. It also returns null when opening or reading
     * the connection throws anything, after logging the URL and the cause. The download runs
     * synchronously on whatever thread calls it.
     */
    public static final Bitmap downloadNotificationImage(NotificationContent content) {
        if (content.getImageUrl() == null) {
            return null;
        }
        // Try-with-resources closes the stream whether decoding succeeds or throws.
        // BitmapFactory.decodeStream returns null for data it cannot decode, so callers must still
        // handle null even when no exception occurs.
        try (InputStream stream = new URL(content.getImageUrl()).openConnection().getInputStream()) {
            return BitmapFactory.decodeStream(stream);
        } catch (Throwable th) {
            LogHelper.error(6, null, "Failed to download notification image from " + content.getImageUrl() + ". cause: " + th, null);
            return null;
        }
    }

    // Crops the bitmap to a square and masks it with a circle.
    public static final Bitmap toCircleBitmap(Bitmap bitmap) {
        // The divisor used for halving. In every value below, the shorter side s of the source
        // becomes the side length of the square output.
        float f = 2;
        // Half the shorter side, used as both the centre coordinate and the radius of the mask
        // circle. For a 400x300 bitmap this gives 150.
        float width = (bitmap.getWidth() <= bitmap.getHeight() ? (float) bitmap.getWidth() : (float) bitmap.getHeight()) / f;
        // Left edge of the source crop. A landscape image is trimmed by half its excess width, so
        // 400x300 gives (400-300)/2 = 50. Any bitmap that is square or taller than wide starts at
        // 0.
        float width2 = bitmap.getWidth() <= bitmap.getHeight() ? (float) 0 : ((float) (bitmap.getWidth() - bitmap.getHeight())) / f;
        // Right edge of the source crop. Landscape gives 400 - 50 = 350, a centred 300-wide
        // window. Otherwise it is the full width. Boxing into Number only lets the two branches
        // share one variable; intValue() truncates the float.
        Number valueOf = bitmap.getWidth() <= bitmap.getHeight() ? Integer.valueOf(bitmap.getWidth()) : Float.valueOf(((float) bitmap.getWidth()) - (((float) (bitmap.getWidth() - bitmap.getHeight())) / f));
        int width3 = bitmap.getWidth() <= bitmap.getHeight() ? bitmap.getWidth() : bitmap.getHeight();
        int width4 = bitmap.getWidth() <= bitmap.getHeight() ? bitmap.getWidth() : bitmap.getHeight();
        int width5 = bitmap.getWidth() <= bitmap.getHeight() ? bitmap.getWidth() : bitmap.getHeight();
        // The output is a square of the shorter side in ARGB_8888, so it keeps an alpha channel
        // and the corners outside the circle can stay transparent.
        Bitmap createBitmap = Bitmap.createBitmap(bitmap.getWidth() <= bitmap.getHeight() ? bitmap.getWidth() : bitmap.getHeight(), bitmap.getWidth() <= bitmap.getHeight() ? bitmap.getWidth() : bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(createBitmap);
        Paint paint = new Paint();
        // For a 200x300 portrait bitmap this source rect is (0,0,200,200). It takes the top square
        // rather than a vertically centred one, because only the horizontal offset is computed.
        Rect rect = new Rect((int) width2, 0, valueOf.intValue(), width3);
        Rect rect2 = new Rect(0, 0, width4, width5);
        paint.setAntiAlias(true);
        // Clears the new canvas to fully transparent before the mask is drawn.
        canvas.drawARGB(0, 0, 0, 0);
        // Draws the opaque circle that acts as the mask. Its centre and radius are both s/2, so it
        // touches all four edges of the square.
        canvas.drawCircle(width, width, width, paint);
        // SRC_IN keeps source pixels only where the circle was already drawn. The circle must
        // therefore be drawn before this mode is set and before the bitmap is drawn.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // Scales the chosen source square onto the whole output square, so pixels land inside the
        // circle and everything outside it stays transparent.
        canvas.drawBitmap(bitmap, rect, rect2, paint);
        return createBitmap;
    }

    public static final int getNotificationIcon() {
        // Lowercases with Locale.ROOT so the check does not depend on the device language. Any
        // manufacturer string containing "google" gets the white icon variant, and all others get
        // the default icon.
        String lowerCase = Build.MANUFACTURER.toLowerCase(Locale.ROOT);
        return StringUtils.contains(lowerCase, "google", false) ? R.drawable.ic_notification_white : R.drawable.ic_notification;
    }

    /**
     * The channel id is passed only on API 26 and above, since notification channels exist only
     * from that level. Older versions get a builder with a null channel.
     */
    public static final NotificationCompatBuilder createChannelBuilder(Application application, String str, String str2) {
        // A "birdsong" sound overrides whatever channel the caller asked for with a dedicated
        // channel id. On API 26 and above a channel's sound is fixed once the channel exists, so
        // the sound is chosen through the channel.
        if (ObjectUtils.equals(str2, "birdsong")) {
            str = "channel_birdsong_notification_v1";
        }
        return Build.VERSION.SDK_INT >= 26 ? new NotificationCompatBuilder(application, str) : new NotificationCompatBuilder(application, null);
    }

    /**
     * Returns null when the content type matches no branch below, or when a
     * DevicePowerNotification reports a battery above 20. Otherwise it returns the built
     * notification. Missing application meta-data or an unknown package surfaces as an exception
     * from the package-manager lookup.
     */
    public static final Notification createNotification(NotificationContent notificationContent, Application application, String str) throws PackageManager.NameNotFoundException {
        LogHelper logger = LogHelper.VERBOSE_INSTANCE;
        Notification notification = null;
        String trimmed;
        // Normalises the language argument: it is trimmed, null becomes empty, and empty means no
        // override. For example " zh_TW " becomes "zh_TW" and then "zh-TW", because forLanguageTag
        // expects BCP 47 hyphens.
        if (str != null) {
            trimmed = StringUtils.trim(str).toString();
        } else {
            trimmed = null;
        }
        if (trimmed == null) {
            trimmed = "";
        }
        String languageTag;
        if (trimmed.length() == 0) {
            languageTag = null;
        } else {
            languageTag = trimmed.replace('_', '-');
        }
        // Only a locale with a non-empty language is used for the localized context
        Locale locale = null;
        if (languageTag != null) {
            Locale parsed;
            try {
                // An ill-formed tag parses to a locale with an empty language, and the check below
                // then rejects it. The catch still maps any exception to null so a bad tag cannot
                // stop the notification.
                parsed = Locale.forLanguageTag(languageTag);
            } catch (Throwable th) {
                parsed = null;
            }
            if (parsed != null && parsed.getLanguage().length() > 0) {
                locale = parsed;
            }
        }
        Context context;
        if (locale == null) {
            context = application;
        } else {
            // Copies the app configuration, so only the locale differs. Title and body strings
            // resolved through this context then use the requested language without changing the
            // application's own configuration.
            Configuration configuration = new Configuration(application.getResources().getConfiguration());
            configuration.setLocales(new LocaleList(locale));
            context = application.createConfigurationContext(configuration);
        }
        Dispatcher dispatcher = DispatcherHolder.dispatcher;
        // A new id for each call. It links the background cache entry to the click and delete
        // intents, so a receiver can find the cached content later.
        String cacheId = UUID.randomUUID().toString();
        Scheduler scheduler = SchedulerHolder.scheduler;
        BackgroundContext backgroundContext = BackgroundContext.INSTANCE;
        NotificationCacheTask task = new NotificationCacheTask(application, cacheId, notificationContent, null, 5);
        // Starts the cache task asynchronously on the background context. It is started before the
        // type checks, so it runs even when this method later returns null.
        CoroutineLauncher.launch(AppScope.INSTANCE, backgroundContext, null, task, 2);
        // Reads the activity to open on tap from the application's manifest meta-data. If that key
        // is absent, a fixed default class name is used.
        String string = application.getPackageManager().getApplicationInfo(application.getPackageName(), 128).metaData.getString("netvue_sdk_notification_activity");
        if (string == null) {
            string = "com.netvue.smarthome.MainActivity";
        }
        LogHelper.debug(6, "OpenNotificationActivityClass: ".concat(string), null);
        Class<?> cls;
        try {
            // Resolving the activity class by name can fail. In that case no content intent is
            // created and the notification is still built and returned, but tapping it opens
            // nothing.
            cls = Class.forName(string);
        } catch (Throwable th2) {
            LogHelper.error(6, null, "Cannot find ".concat(string), null);
            cls = null;
        }
        // The PendingIntent flag value depends on whether the device is on API 31 or above. Both
        // intents below use the same value.
        int i = Build.VERSION.SDK_INT >= 31 ? 67108864 : 268435456;
        PendingIntent pendingIntent;
        if (cls != null) {
            // An explicit component plus setPackage limits delivery to this app. The custom action
            // lets the opened activity tell a notification tap apart from other launches.
            Intent clickIntent = new Intent(application, cls);
            clickIntent.setPackage(application.getPackageName());
            clickIntent.setAction("com.melsatra.sdk.push.click");
            clickIntent.putExtra("cache_id", cacheId);
            // The request code is the current time truncated to int. Both PendingIntents created
            // in one call usually share this value, but they do not collide because one targets an
            // activity and the other a broadcast.
            pendingIntent = PendingIntent.getActivity(application, (int) System.currentTimeMillis(), clickIntent, i);
        } else {
            pendingIntent = null;
        }
        // The delete intent goes to the SDK broadcast receiver with the same cache id, so
        // dismissing the notification can be matched to its cache entry.
        Intent cancelIntent = new Intent(application, NetvueSDKNotificationBroadcastReceiver.class);
        cancelIntent.setPackage(application.getPackageName());
        cancelIntent.setAction("com.melsatra.sdk.push.cancel");
        cancelIntent.putExtra("cache_id", cacheId);
        PendingIntent broadcast = PendingIntent.getBroadcast(application, (int) System.currentTimeMillis(), cancelIntent, i);
        // Logs the content's simple class name, the resolved activity class and the click intent,
        // which may be null.
        LogHelper.info(logger, "notify[" + ClassNames.of(notificationContent.getClass()).getSimpleName() + "] atyCls:" + cls + ", clickPI:" + pendingIntent, "AndroidNotificationBuilder.kt", 2);
        // Each branch applies the same base setup: a small icon, title and body limited by
        // limitCharSequenceLength, a BigPictureStyle, flag 16, defaults -1, priority 1, and the
        // click and delete intents. The branches differ in channel, category, whether an image is
        // downloaded, and extra vibration.
        if (notificationContent instanceof CommonNotification) {
            // The same downloaded bitmap serves twice: uncropped as the expanded big picture and
            // circle-cropped as the large icon. A null result simply leaves both unset.
            Bitmap downloadNotificationImage = downloadNotificationImage(notificationContent);
            BigPictureStyle style = new BigPictureStyle();
            style.bigContentTitle = NotificationCompatBuilder.limitCharSequenceLength(NotificationText.getTitle(notificationContent, context));
            style.setSummaryText(NotificationText.getBody(notificationContent, context));
            if (downloadNotificationImage != null) {
                // Wraps the bitmap in an IconCompat by setting its fields directly, and the
                // style's picture is then set to that icon.
                IconCompat icon = new IconCompat(1);
                icon.mObj1 = downloadNotificationImage;
                style.picture = icon;
            }
            NotificationCompatBuilder builder = createChannelBuilder(application, "channel_general_notification", ((CommonNotification) notificationContent).sound);
            Notification target = builder.notification;
            // Sets the small icon on the builder's underlying Notification object. deleteIntent is
            // assigned on that same object further down.
            target.icon = getNotificationIcon();
            builder.contentTitle = NotificationCompatBuilder.limitCharSequenceLength(NotificationText.getTitle(notificationContent, context));
            builder.contentText = NotificationCompatBuilder.limitCharSequenceLength(NotificationText.getBody(notificationContent, context));
            builder.setFlag(16, true);
            builder.setStyle(style);
            builder.setDefaults(-1);
            builder.category = "event";
            builder.priority = 1;
            builder.contentIntent = pendingIntent;
            target.deleteIntent = broadcast;
            if (downloadNotificationImage != null) {
                builder.setLargeIcon(toCircleBitmap(downloadNotificationImage));
            }
            notification = builder.build();
        } else if (notificationContent instanceof VisitorNotification) {
            Bitmap downloadNotificationImage2 = downloadNotificationImage(notificationContent);
            BigPictureStyle style2 = new BigPictureStyle();
            style2.bigContentTitle = NotificationCompatBuilder.limitCharSequenceLength(NotificationText.getTitle(notificationContent, context));
            style2.setSummaryText(NotificationText.getBody(notificationContent, context));
            if (downloadNotificationImage2 != null) {
                IconCompat icon2 = new IconCompat(1);
                icon2.mObj1 = downloadNotificationImage2;
                style2.picture = icon2;
            }
            NotificationCompatBuilder builder2 = createChannelBuilder(application, "channel_motion_event", ((VisitorNotification) notificationContent).sound);
            Notification target2 = builder2.notification;
            target2.icon = getNotificationIcon();
            builder2.contentTitle = NotificationCompatBuilder.limitCharSequenceLength(NotificationText.getTitle(notificationContent, context));
            builder2.contentText = NotificationCompatBuilder.limitCharSequenceLength(NotificationText.getBody(notificationContent, context));
            builder2.setFlag(16, true);
            builder2.setStyle(style2);
            builder2.setDefaults(-1);
            builder2.category = "event";
            builder2.priority = 1;
            builder2.contentIntent = pendingIntent;
            target2.deleteIntent = broadcast;
            if (downloadNotificationImage2 != null) {
                builder2.setLargeIcon(toCircleBitmap(downloadNotificationImage2));
            }
            notification = builder2.build();
        } else if (notificationContent instanceof VisitorIntentNotification) {
            Bitmap downloadNotificationImage3 = downloadNotificationImage(notificationContent);
            BigPictureStyle style3 = new BigPictureStyle();
            style3.bigContentTitle = NotificationCompatBuilder.limitCharSequenceLength(NotificationText.getTitle(notificationContent, context));
            style3.setSummaryText(NotificationText.getBody(notificationContent, context));
            if (downloadNotificationImage3 != null) {
                IconCompat icon3 = new IconCompat(1);
                icon3.mObj1 = downloadNotificationImage3;
                style3.picture = icon3;
            }
            NotificationCompatBuilder builder3 = createChannelBuilder(application, "channel_doorbell", ((VisitorIntentNotification) notificationContent).sound);
            Notification target3 = builder3.notification;
            target3.icon = getNotificationIcon();
            builder3.contentTitle = NotificationCompatBuilder.limitCharSequenceLength(NotificationText.getTitle(notificationContent, context));
            builder3.contentText = NotificationCompatBuilder.limitCharSequenceLength(NotificationText.getBody(notificationContent, context));
            builder3.setFlag(16, true);
            builder3.setStyle(style3);
            builder3.setDefaults(-1);
            // A custom vibration pattern for doorbell calls, assigned straight on the underlying
            // Notification after setDefaults(-1). The branch also uses its own channel and the
            // "call" category.
            target3.vibrate = new long[]{3000, 1000, 500, 700, 500, 300};
            builder3.category = "call";
            builder3.priority = 1;
            builder3.contentIntent = pendingIntent;
            target3.deleteIntent = broadcast;
            if (downloadNotificationImage3 != null) {
                builder3.setLargeIcon(toCircleBitmap(downloadNotificationImage3));
            }
            notification = builder3.build();
        } else if (notificationContent instanceof CouponNotification) {
            BigPictureStyle style4 = new BigPictureStyle();
            style4.bigContentTitle = NotificationCompatBuilder.limitCharSequenceLength(NotificationText.getTitle(notificationContent, context));
            style4.setSummaryText(NotificationText.getBody(notificationContent, context));
            NotificationCompatBuilder builder4 = createChannelBuilder(application, "channel_general_notification", ((CouponNotification) notificationContent).sound);
            Notification target4 = builder4.notification;
            target4.icon = getNotificationIcon();
            builder4.contentTitle = NotificationCompatBuilder.limitCharSequenceLength(NotificationText.getTitle(notificationContent, context));
            builder4.contentText = NotificationCompatBuilder.limitCharSequenceLength(NotificationText.getBody(notificationContent, context));
            builder4.setFlag(16, true);
            builder4.setStyle(style4);
            builder4.setDefaults(-1);
            builder4.category = "social";
            builder4.priority = 1;
            builder4.contentIntent = pendingIntent;
            target4.deleteIntent = broadcast;
            notification = builder4.build();
        } else if (notificationContent instanceof ShareDeviceNotification) {
            BigPictureStyle style5 = new BigPictureStyle();
            style5.bigContentTitle = NotificationCompatBuilder.limitCharSequenceLength(NotificationText.getTitle(notificationContent, context));
            style5.setSummaryText(NotificationText.getBody(notificationContent, context));
            NotificationCompatBuilder builder5 = createChannelBuilder(application, "channel_device_state", ((ShareDeviceNotification) notificationContent).sound);
            Notification target5 = builder5.notification;
            target5.icon = getNotificationIcon();
            builder5.contentTitle = NotificationCompatBuilder.limitCharSequenceLength(NotificationText.getTitle(notificationContent, context));
            builder5.contentText = NotificationCompatBuilder.limitCharSequenceLength(NotificationText.getBody(notificationContent, context));
            builder5.setFlag(16, true);
            builder5.setStyle(style5);
            builder5.setDefaults(-1);
            builder5.category = "status";
            builder5.priority = 1;
            builder5.contentIntent = pendingIntent;
            target5.deleteIntent = broadcast;
            notification = builder5.build();
        } else if (notificationContent instanceof MilestoneNotification) {
            Bitmap downloadNotificationImage4 = downloadNotificationImage(notificationContent);
            BigPictureStyle style6 = new BigPictureStyle();
            style6.bigContentTitle = NotificationCompatBuilder.limitCharSequenceLength(NotificationText.getTitle(notificationContent, context));
            style6.setSummaryText(NotificationText.getBody(notificationContent, context));
            if (downloadNotificationImage4 != null) {
                IconCompat icon4 = new IconCompat(1);
                icon4.mObj1 = downloadNotificationImage4;
                style6.picture = icon4;
            }
            NotificationCompatBuilder builder6 = createChannelBuilder(application, "channel_motion_event", ((MilestoneNotification) notificationContent).sound);
            Notification target6 = builder6.notification;
            target6.icon = getNotificationIcon();
            builder6.contentTitle = NotificationCompatBuilder.limitCharSequenceLength(NotificationText.getTitle(notificationContent, context));
            builder6.contentText = NotificationCompatBuilder.limitCharSequenceLength(NotificationText.getBody(notificationContent, context));
            builder6.setFlag(16, true);
            builder6.setStyle(style6);
            builder6.setDefaults(-1);
            builder6.category = "event";
            builder6.priority = 1;
            builder6.contentIntent = pendingIntent;
            target6.deleteIntent = broadcast;
            if (downloadNotificationImage4 != null) {
                builder6.setLargeIcon(toCircleBitmap(downloadNotificationImage4));
            }
            notification = builder6.build();
        } else if (notificationContent instanceof DevicePowerNotification) {
            DevicePowerNotification devicePowerNotification = (DevicePowerNotification) notificationContent;
            // Only a battery level of 20 or less produces a notification. At 21 or above the
            // method returns null even though the cache task was already started.
            if (devicePowerNotification.batteryLevel > 20) {
                return null;
            }
            BigPictureStyle style7 = new BigPictureStyle();
            style7.bigContentTitle = NotificationCompatBuilder.limitCharSequenceLength(NotificationText.getTitle(notificationContent, context));
            style7.setSummaryText(NotificationText.getBody(notificationContent, context));
            NotificationCompatBuilder builder7 = createChannelBuilder(application, "channel_device_state", devicePowerNotification.sound);
            Notification target7 = builder7.notification;
            target7.icon = getNotificationIcon();
            builder7.contentTitle = NotificationCompatBuilder.limitCharSequenceLength(NotificationText.getTitle(notificationContent, context));
            builder7.contentText = NotificationCompatBuilder.limitCharSequenceLength(NotificationText.getBody(notificationContent, context));
            builder7.setFlag(16, true);
            builder7.setStyle(style7);
            builder7.setDefaults(-1);
            builder7.category = "event";
            builder7.priority = 1;
            builder7.contentIntent = pendingIntent;
            target7.deleteIntent = broadcast;
            notification = builder7.build();
        } else if (notificationContent instanceof LowPowerNotification) {
            BigPictureStyle style8 = new BigPictureStyle();
            style8.bigContentTitle = NotificationCompatBuilder.limitCharSequenceLength(NotificationText.getTitle(notificationContent, context));
            style8.setSummaryText(NotificationText.getBody(notificationContent, context));
            // Low-power content is sent to the motion-event channel, not the device-state channel
            // that DevicePowerNotification uses.
            NotificationCompatBuilder builder8 = createChannelBuilder(application, "channel_motion_event", ((LowPowerNotification) notificationContent).sound);
            Notification target8 = builder8.notification;
            target8.icon = getNotificationIcon();
            builder8.contentTitle = NotificationCompatBuilder.limitCharSequenceLength(NotificationText.getTitle(notificationContent, context));
            builder8.contentText = NotificationCompatBuilder.limitCharSequenceLength(NotificationText.getBody(notificationContent, context));
            builder8.setFlag(16, true);
            builder8.setStyle(style8);
            builder8.setDefaults(-1);
            builder8.category = "event";
            builder8.priority = 1;
            builder8.contentIntent = pendingIntent;
            target8.deleteIntent = broadcast;
            notification = builder8.build();
        } else if (notificationContent instanceof ShareDeviceResultNotification) {
            BigPictureStyle style9 = new BigPictureStyle();
            style9.bigContentTitle = NotificationCompatBuilder.limitCharSequenceLength(NotificationText.getTitle(notificationContent, context));
            style9.setSummaryText(NotificationText.getBody(notificationContent, context));
            NotificationCompatBuilder builder9 = createChannelBuilder(application, "channel_general_notification", ((ShareDeviceResultNotification) notificationContent).sound);
            Notification target9 = builder9.notification;
            target9.icon = getNotificationIcon();
            builder9.contentTitle = NotificationCompatBuilder.limitCharSequenceLength(NotificationText.getTitle(notificationContent, context));
            builder9.contentText = NotificationCompatBuilder.limitCharSequenceLength(NotificationText.getBody(notificationContent, context));
            builder9.setFlag(16, true);
            builder9.setStyle(style9);
            builder9.setDefaults(-1);
            builder9.category = "event";
            builder9.priority = 1;
            builder9.contentIntent = pendingIntent;
            target9.deleteIntent = broadcast;
            notification = builder9.build();
        }
        // Remains null when the content is none of the handled subtypes.
        return notification;
    }

    /**
     * Resets the holder's value to null.
     */
    public static void clearValue(ValueHolder holder) {
        holder.setValue(null);
    }

}
