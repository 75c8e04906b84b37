/*
 * Turns app lifecycle, activity and screen callbacks into events recorded through the config's
 * client: first open, app start and end, session start, app and OS updates, screen views,
 * engagement and screen errors. Version and first-open markers persist in preferences, while
 * screen identity lives in the static ScreenTracker. Timing depends on call order: markResumeTime
 * or a screen event sets the foreground start, recordEngagement measures from it, and the next
 * screen event carries that time and the entrance flag.
 */
package analytics;

import android.app.Activity;

import com.amazonaws.logging.Log;
import com.amazonaws.logging.LogFactory;

import system.Preferences;
import util.StringUtil;
import util.TimestampUtil;

public class SessionTracker {
    public static final Log LOG = LogFactory.getLog(
            SessionTracker.class);

    public final AnalyticsConfig tracker;
    /**
     * True until the first onAppStart finishes; it gates the version checks and marks the first
     * _app_start.
     */
    public boolean isFirstRun = true;
    /**
     * Milliseconds since the epoch when the current screen came forward; zero means unset, and
     * recordEngagement then does nothing.
     */
    public long foregroundStartTime;
    /**
     * Last measured foreground duration; attached to each screen view while positive, until
     * resetEngagementTime zeroes it.
     */
    public long engagementTime;
    /**
     * Set by markEntrance and cleared after each screen event, so only the next screen view
     * reports _entrances as 1.
     */
    public boolean entranceFlag;
    public boolean isFirstOpen;
    public boolean appEnded = false;
    public final Preferences preferences;

    public SessionTracker(AnalyticsConfig analyticsConfig) {
        // Every recording path calls the client without a null check, so it must exist now.
        if (null == analyticsConfig.getAnalyticsClient()) {
            throw new IllegalArgumentException(
                    "A valid AnalyticsClient must be provided!");
        }
        this.tracker = analyticsConfig;
        this.preferences = analyticsConfig.getStorage().getPreferences();
        // Defaults to true when nothing is stored, so a fresh install reports _first_open.
        isFirstOpen = preferences.getBoolean("isFirstOpen", true);
    }

    /**
     * An empty stored version means nothing was saved yet: the current version is stored and no
     * event is sent. Otherwise, stored A and current B records _app_update with
     * _previous_app_version A and stores B.
     */
    public final void checkAppVersion() {
        String previousVersionName = preferences.getString("appVersion", "");
        if (!StringUtil.isNullOrEmpty(previousVersionName)) {
            String currentVersion = tracker.getStorage().getAppDetails().versionName();
            if (!currentVersion.equals(previousVersionName)) {
                AnalyticsEvent appUpdate =
                        tracker.getAnalyticsClient().createEvent("_app_update");
                appUpdate.addAttribute("_previous_app_version", previousVersionName);
                tracker.getAnalyticsClient().recordEvent(appUpdate);
                // update the version
                preferences.putString("appVersion", currentVersion);
            }
        } else {
            // no version stored yet
            preferences.putString("appVersion",
                    tracker.getStorage().getAppDetails().versionName());
        }
    }

    /**
     * Same scheme as checkAppVersion, using the platform version under osVersion and emitting
     * _os_update.
     */
    public final void checkOsVersion() {
        String previousVersion = preferences.getString("osVersion", "");
        if (!StringUtil.isNullOrEmpty(previousVersion)) {
            String currentVersion = tracker.getStorage().getDeviceDetails().platformVersion();
            if (!currentVersion.equals(previousVersion)) {
                AnalyticsEvent osUpdate =
                        tracker.getAnalyticsClient().createEvent("_os_update");
                osUpdate.addAttribute("_previous_os_version", previousVersion);
                tracker.getAnalyticsClient().recordEvent(osUpdate);
                preferences.putString("osVersion", currentVersion);
            }
        } else {
            // no version stored yet
            preferences.putString("osVersion",
                    tracker.getStorage().getDeviceDetails().platformVersion());
        }
    }

    public void onAppBackground() {
        LOG.debug("App moves to background and start to flush events");
        tracker.getAnalyticsClient().submitEvents();
    }

    /**
     * Built from the instance's hashCode, so it normally tells activity instances apart rather
     * than classes.
     */
    public String getActivityId(Activity activity) {
        return String.valueOf(activity.hashCode());
    }

    public void onAppEnd() {
        AnalyticsEvent event =
                tracker.getAnalyticsClient().createEvent("_app_end");
        tracker.getAnalyticsClient().recordEvent(event);
        this.appEnded = true;
    }

    public void onAppStart() {
        /*
         * isFirstRun is used to identify whether the onAppStart method has
         * been executed for the first time. Since it also indicates that
         * onAppEnd method has not been executed (which would mark the
         * appEnded to true).
         */
        if (this.isFirstRun) {
            checkAppVersion();
            checkOsVersion();
        }

        if (isFirstOpen) {
            AnalyticsEvent event =
                    tracker.getAnalyticsClient().createEvent("_first_open");
            tracker.getAnalyticsClient().recordEvent(event);
            // Persisted as false at once, so later processes skip this event too.
            preferences.putBoolean("isFirstOpen", false);
            isFirstOpen = false;
        }

        // A fresh tracker, or one after onAppEnd, reports a start; _is_first_time is true only on
        // the first call.
        if (this.isFirstRun || this.appEnded) {
            AnalyticsEvent appStart =
                    tracker.getAnalyticsClient().createEvent("_app_start");
            appStart.addAttribute("_is_first_time", this.isFirstRun);
            tracker.getAnalyticsClient().recordEvent(appStart);
        }

        this.isFirstRun = false;
    }

    public void onSessionStart() {
        AnalyticsEvent sessionStart =
                tracker.getAnalyticsClient().createEvent("_session_start");
        tracker.getAnalyticsClient().recordEvent(sessionStart);
    }

    public final void recordScreenEvent(AnalyticsEvent screenView) {
        foregroundStartTime = screenView.getEventTimestamp();
        screenView.addAttribute("_screen_id", ScreenTracker.getCurrentScreenId());
        screenView.addAttribute("_previous_screen_name", ScreenTracker.getPreviousScreenName());
        screenView.addAttribute("_previous_screen_id", ScreenTracker.getPreviousScreenId());
        screenView.addAttribute("_previous_screen_unique_id", ScreenTracker.getPreviousScreenUniqueId());

        // Read before setPreviousTimestamp below overwrites it, so this holds the prior screen
        // event's time; non-positive values are omitted.
        long previousTime = TimestampUtil.getPreviousTimestamp(preferences);
        if (previousTime > 0) {
            screenView.addAttribute("_previous_timestamp", previousTime);
        }

        screenView.addAttribute("_entrances", entranceFlag ? 1 : 0);

        if (engagementTime > 0) {
            screenView.addAttribute("_engagement_time_msec", engagementTime);
        }

        tracker.getAnalyticsClient().recordEvent(screenView);
        // Stores this event's timestamp for the next screen event.
        TimestampUtil.setPreviousTimestamp(preferences, foregroundStartTime);
        entranceFlag = false;
    }

    public void recordEngagement() {
        // Example: start 10000 and now 12500 give 2500 ms, above the 1000 ms floor, so
        // _user_engagement is recorded when enabled; the value is kept either way for the next
        // screen view.
        if (foregroundStartTime != 0) {
            this.engagementTime = System.currentTimeMillis()
                    - foregroundStartTime;
            if (tracker.getPlatform().isTrackUserEngagementEvents()
                    && engagementTime > 1000) {
                AnalyticsEvent event = tracker.getAnalyticsClient()
                        .createEvent("_user_engagement");
                event.addAttribute(
                        "_engagement_time_msec", engagementTime);
                tracker.getAnalyticsClient().recordEvent(event);
            }
        }
    }

    public void onActivityResumed(Activity activity) {
        // Screen id is the canonical class name, name the simple name and unique id the hash;
        // resuming the screen already current records nothing.
        if (tracker.getPlatform().isTrackScreenViewEvents()) {
            final String canonicalName = activity.getClass().getCanonicalName();
            String activityName = activity.getClass().getSimpleName();
            String activityId = getActivityId(activity);
            if (!ScreenTracker.isSameScreen(activityName, activityId)) {
                ScreenTracker.setCurrentScreenId(canonicalName);
                ScreenTracker.setCurrentScreenName(activityName);
                ScreenTracker.setCurrentScreenUniqueId(activityId);
                AnalyticsEvent screen =
                        tracker.getAnalyticsClient().createEvent("_screen_view");
                recordScreenEvent(screen);
            }
        }
    }

    public void onScreenViewEvent(AnalyticsEvent event) {
        // The unique id is optional and only replaces the stored one when present.
        String screenName = event.getStringAttribute("_screen_name");
        if (null != screenName) {
            String screenId = event.getStringAttribute("_screen_unique_id");
            if (ScreenTracker.isSameScreen(screenName, screenId)) {
                return;
            }
            // Engagement is measured only when an earlier screen exists to attribute it to.
            if (ScreenTracker.getCurrentScreenName() != null) {
                recordEngagement();
            }
            ScreenTracker.setCurrentScreenName(screenName);
            if (screenId != null) {
                ScreenTracker.setCurrentScreenUniqueId(screenId);
            }
            recordScreenEvent(event);
        } else {
            // Log and record an internal error
            String errorMessage = "record an _screen_view event without the required"
                    + " screen name attribute";
            // A missing name yields a _clickstream_error event with code 5001 instead of a screen
            // view.
            LOG.error(errorMessage);
            AnalyticsEvent errorEvent =
                    tracker.getAnalyticsClient().createEvent("_clickstream_error");
            errorEvent.addAttribute("_error_code", 5001);
            errorEvent.addAttribute("_error_message", errorMessage);
            tracker.getAnalyticsClient().recordEvent(errorEvent);
        }

    }

    public void resetEngagementTime() {
        this.engagementTime = 0;
    }

    public void markEntrance() {
        entranceFlag = true;
    }

    public void markResumeTime() {
        foregroundStartTime = System.currentTimeMillis();
    }
}
