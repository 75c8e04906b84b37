/*
 * Turns a push-notification key/value payload into a typed notification object.
 * toNotificationContent parses the numeric "type" key, maps that code (for some codes together
 * with eventType or action) to a NotificationType, then branches on that type to read the fields
 * each notification class needs, using getSerialNumber for the serial key and a JSON decoder for
 * the embedded AI-label and coupon-limit strings. Missing text fields mostly fall back to an empty
 * string and missing or unparseable numbers to 0, while an absent or non-numeric type or an
 * unmapped code yields null.
 */
package unnamed;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public abstract class NotificationParser {
    /**
     * Returns the string value stored under the key, or null if the key is absent.
     */
    public static String getStringOrNull(JSONObject object, String key) {
        try {
            if (object.has(key)) {
                return object.getString(key);
            }
            return null;
        } catch (Throwable thrown) {
            // JSONObject.getString declares the checked JSONException; rethrow passes it or any
            // other throwable on unchanged, so callers see the original exception type without a
            // throws clause.
            throw rethrow(thrown);
        }
    }

    /**
     * Reads the serial number under the camel-case key first and falls back to the all-lowercase
     * key; a payload with neither yields an empty string rather than null, so callers can hand the
     * result to constructors without a null check.
     */
    public static final String getSerialNumber(Map<String, String> map) {
        String serialNumber = map.get("serialNumber");
        if (serialNumber == null) {
            serialNumber = map.get("serialnumber");
            if (serialNumber == null) {
                return "";
            }
        }
        return serialNumber;
    }

    /**
     * Returns null when "type" is missing, does not parse as a base-10 int, or maps to no
     * NotificationType, for example code 63 with an eventType other than accept, reject or
     * request, or code 65 with any other action; otherwise it returns one of the notification
     * objects built below. Every field comes from the string map, so numbers and booleans are
     * parsed here with defaults.
     */
    public static final NotificationContent toNotificationContent(Map<String, String> map) {
        Integer parsedInt;
        Long parsedLong;
        Boolean parsedBoolean;
        LogHelper.verbose(LogHelper.defaultLogger, "toNotificationContent raw payload: " + map, "NotificationParser", 2);
        String typeValue = map.get("type");
        if (typeValue != null) {
            // If the text does not parse and NumberParser returns null, every branch is skipped
            // and the method returns null; e.g. "14" gives 14 and goes on.
            Integer num = NumberParser.parseInt(10, typeValue);
            if (num != null) {
                int intValue = num.intValue();
                String eventType = map.get("eventType");
                String action = map.get("action");
                String sound = map.get("sound");
                // One JSON decoder is built per call and used only by the AI-label and
                // coupon-limit branches.
                JsonFormat jsonObject = LazyFactory.create(new JsonLoader(23));
                NotificationType notificationType = null;
                NotificationType.Companion.getClass();
                // Several codes share one type; e.g. 9, 13, 26, 51 and 52 all become
                // DoorbellCallIncoming, and codes listed nowhere below leave notificationType
                // null.
                if (intValue == 0 || intValue == 4) {
                    notificationType = NotificationType.MotionDetection;
                } else if (intValue == 14) {
                    notificationType = NotificationType.LowPower;
                } else if (intValue == 9 || intValue == 13 || intValue == 26 || intValue == 51 || intValue == 52) {
                    notificationType = NotificationType.DoorbellCallIncoming;
                } else if (intValue == 27 || intValue == 53) {
                    notificationType = NotificationType.PackageDelivery;
                } else if (intValue == 28 || intValue == 54) {
                    notificationType = NotificationType.OpenDoor;
                } else if (intValue == 29 || intValue == 55) {
                    notificationType = NotificationType.LeaveMessage;
                } else if (intValue == 25) {
                    notificationType = NotificationType.TamperAlarm;
                } else if (intValue == 50 || intValue == 56) {
                    notificationType = NotificationType.MotionDetectionVideo;
                } else if (intValue == 57) {
                    notificationType = NotificationType.SoundDetection;
                } else if (intValue == 58) {
                    notificationType = NotificationType.BabyCryingDetection;
                } else if (intValue == 60) {
                    notificationType = NotificationType.GeneralNotification;
                } else if (intValue == 61) {
                    notificationType = NotificationType.GotProtectPlanCoupon;
                } else if (intValue == 63) {
                    // Code 63 needs eventType to choose among the three share-device outcomes; a
                    // null or unmatched eventType leaves the type null.
                    if (eventType != null) {
                        // The switch on hashCode only narrows the candidates; the equals check
                        // inside each case confirms the exact word, so a different string with a
                        // colliding hash still leaves the type null.
                        switch (eventType.hashCode()) {
                            case -1423461112:
                                if (eventType.equals("accept")) {
                                    notificationType = NotificationType.A4xShareDeviceAccepted;
                                    break;
                                }
                                break;
                            case -934710369:
                                if (eventType.equals("reject")) {
                                    notificationType = NotificationType.A4xShareDeviceRejected;
                                    break;
                                }
                                break;
                            case 1095692943:
                                if (eventType.equals("request")) {
                                    notificationType = NotificationType.A4xShareDeviceRequest;
                                    break;
                                }
                                break;
                        }
                    }
                } else if (intValue == 64) {
                    notificationType = NotificationType.StoryMilestone;
                } else if (intValue == 65) {
                    // Any action other than be_shared or be_accepted reaches the warning and
                    // leaves the type null, so code 65 then yields a null result.
                    if (ObjectUtils.equals(action, "be_shared")) {
                        notificationType = NotificationType.NewSharedDevice;
                    } else if (ObjectUtils.equals(action, "be_accepted")) {
                        notificationType = NotificationType.NewSharedUser;
                    } else {
                        LogHelper.warn("Unknown action for NewSharedDevice/NewSharedUser: " + action, 6, null, null);
                    }
                } else if (intValue == 66) {
                    notificationType = NotificationType.CommunityInteraction;
                } else if (intValue == 999) {
                    notificationType = NotificationType.DoorbellCallMissed;
                }
                // Case numbers come from NotificationTypeMapper's table indexed by the enum
                // ordinal, not from the numeric type code, so the grouping of branches follows
                // that table; a null type selects -1 and ends in the default branch, returning
                // null.
                switch (notificationType == null ? -1 : NotificationTypeMapper.$SwitchMap$unnamed$NotificationType[notificationType.ordinal()]) {
                    case 1: {
                        Object companion = CommonNotification.Companion;
                        // The title, note, target URL, image URL and sound are copied as read and
                        // stay null when absent.
                        return new CommonNotification((String) map.get("media-image-url"), sound, notificationType, intValue, (String) map.get("title"), (String) map.get("note"), (String) map.get("targetUrl"));
                    }
                    case 2: {
                        String timeValue = map.get("time");
                        // A missing or unparseable time becomes 0; e.g. "42" gives 42L, while "x"
                        // or no key gives 0L.
                        long longValue = (timeValue == null || (parsedLong = NumberParser.parseLong(10, timeValue)) == null) ? 0L : parsedLong.longValue();
                        String alarmId = map.get("alarmId");
                        if (alarmId == null) {
                            alarmId = "";
                        }
                        String localEndpoint = map.get("localEndpoint");
                        if (localEndpoint == null) {
                            localEndpoint = "";
                        }
                        String deviceName = map.get("deviceName");
                        if (deviceName == null) {
                            deviceName = "";
                        }
                        String deviceIdValue = map.get("deviceID");
                        // Assigning parsedInt inside the condition lets one expression parse once
                        // and test the result for null; every numeric field below uses the same
                        // pattern.
                        int deviceId = (deviceIdValue == null || (parsedInt = NumberParser.parseInt(10, deviceIdValue)) == null) ? 0 : parsedInt;
                        String serialNumber = getSerialNumber(map);
                        String levelValue = map.get("level");
                        // level defaults to 0 when missing or unparseable.
                        return new CallMessage(sound, notificationType, intValue, longValue, alarmId, localEndpoint, deviceName, deviceId, serialNumber, (levelValue == null || (parsedInt = NumberParser.parseInt(10, levelValue)) == null) ? 0 : parsedInt);
                    }
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 8: {
                        String contentValue = map.get("content");
                        // Only the values 1 and 2 matter later, where they become the two booleans
                        // passed to VisitorNotification; any other value, including the default 0,
                        // sets both to false.
                        int content = (contentValue == null || (parsedInt = NumberParser.parseInt(10, contentValue)) == null) ? 0 : parsedInt;
                        String aiLabelsValue = map.get("aiLabels");
                        // Each backslash-quote sequence is replaced by a plain quote before the
                        // text is decoded as JSON below; e.g. [{\"k\":1}] becomes [{"k":1}].
                        String aiLabels = aiLabelsValue != null ? StringMatcher.replace(aiLabelsValue, "\\\"", "\"", false) : null;
                        String serialNumber = getSerialNumber(map);
                        LogHelper.info(new LogMessageSupplier(serialNumber, aiLabels, 7));
                        Object companion = VisitorNotification.Companion;
                        String mediaImageUrl = (String) map.get("media-image-url");
                        String timeValue = map.get("time");
                        // The visitor branch reads time, alarmId, localEndpoint, deviceName and
                        // deviceID with the same defaults as the call branch above.
                        long longValue = (timeValue == null || (parsedLong = NumberParser.parseLong(10, timeValue)) == null) ? 0L : parsedLong.longValue();
                        String alarmId = map.get("alarmId");
                        if (alarmId == null) {
                            alarmId = "";
                        }
                        String localEndpoint = map.get("localEndpoint");
                        if (localEndpoint == null) {
                            localEndpoint = "";
                        }
                        String deviceName = map.get("deviceName");
                        if (deviceName == null) {
                            deviceName = "";
                        }
                        String deviceIdValue = map.get("deviceID");
                        int deviceId = (deviceIdValue == null || (parsedInt = NumberParser.parseInt(10, deviceIdValue)) == null) ? 0 : parsedInt;
                        String visitorName = (String) map.get("visitorName");
                        String imageUrl = (String) map.get("imageUrl");
                        String recordUrl = (String) map.get("recordUrl");
                        boolean contentIsOne = content == 1;
                        boolean contentIsTwo = content == 2;
                        // The list stays null when aiLabels was absent; no exception handling
                        // surrounds the decode, so any exception it throws leaves
                        // toNotificationContent.
                        List<AiLabel> list = aiLabels != null ? (List) jsonObject.decode((KSerializer) BuiltinSerializersKt.getNullable(new ListElementSerializer(AiLabel.Companion.serializer(), 0)), aiLabels) : null;
                        return new VisitorNotification(mediaImageUrl, sound, notificationType, intValue, longValue, alarmId, localEndpoint, deviceName, deviceId, serialNumber, visitorName, imageUrl, recordUrl, contentIsOne, contentIsTwo, list);
                    }
                    case 9:
                    case 10:
                    case 11: {
                        Object companion = VisitorIntentNotification.Companion;
                        String mediaImageUrl = (String) map.get("media-image-url");
                        String timeValue = map.get("time");
                        long longValue = (timeValue == null || (parsedLong = NumberParser.parseLong(10, timeValue)) == null) ? 0L : parsedLong.longValue();
                        String intentTypeValue = map.get("intentType");
                        int intentType = (intentTypeValue == null || (parsedInt = NumberParser.parseInt(10, intentTypeValue)) == null) ? 0 : parsedInt;
                        String visitorName = (String) map.get("visitorName");
                        String avatar = (String) map.get("avatar");
                        String localEndpoint = map.get("localEndpoint");
                        if (localEndpoint == null) {
                            localEndpoint = "";
                        }
                        // The ticket IDs, address, endpoint and device name default to an empty
                        // string, while visitorName, avatar and the image URL stay null when
                        // absent.
                        String videoTicketUid = (String) map.get("videoTicketUID");
                        if (videoTicketUid == null) {
                            videoTicketUid = "";
                        }
                        String audioTicketUid = (String) map.get("audioTicketUID");
                        if (audioTicketUid == null) {
                            audioTicketUid = "";
                        }
                        String addr = (String) map.get("addr");
                        if (addr == null) {
                            addr = "";
                        }
                        String portValue = map.get("port");
                        int port = (portValue == null || (parsedInt = NumberParser.parseInt(10, portValue)) == null) ? 0 : parsedInt;
                        String deviceName = (String) map.get("deviceName");
                        if (deviceName == null) {
                            deviceName = "";
                        }
                        String deviceIdValue = map.get("deviceID");
                        return new VisitorIntentNotification(mediaImageUrl, sound, notificationType, intValue, longValue, intentType, visitorName, avatar, localEndpoint, videoTicketUid, audioTicketUid, addr, port, deviceName, (deviceIdValue == null || (parsedInt = NumberParser.parseInt(10, deviceIdValue)) == null) ? 0 : parsedInt);
                    }
                    case 12: {
                        String limitValue = map.get("limit");
                        // The limit text gets the same backslash-quote cleanup as aiLabels and is
                        // then decoded into a CouponDetail, or left null when absent.
                        String limit = limitValue != null ? StringMatcher.replace(limitValue, "\\\"", "\"", false) : null;
                        String mediaImageUrl = (String) map.get("media-image-url");
                        String couponType = map.get("couponType");
                        if (couponType == null) {
                            couponType = "";
                        }
                        String couponId = map.get("couponId");
                        if (couponId == null) {
                            couponId = "";
                        }
                        String couponValueText = map.get("couponValue");
                        int couponValue = (couponValueText == null || (parsedInt = NumberParser.parseInt(10, couponValueText)) == null) ? 0 : parsedInt;
                        CouponDetail couponDetail = limit != null ? (CouponDetail) jsonObject.decode((KSerializer) BuiltinSerializersKt.getNullable(CouponDetail.Companion.serializer()), limit) : null;
                        String isTrialValue = map.get("isTrial");
                        // A missing key or a null result from StringUtils.parseBoolean gives
                        // false; showDialog below follows the same rule.
                        boolean booleanValue = (isTrialValue == null || (parsedBoolean = StringUtils.parseBoolean(isTrialValue)) == null) ? false : parsedBoolean.booleanValue();
                        String expireAtValue = map.get("expireAt");
                        long longValue = (expireAtValue == null || (parsedLong = NumberParser.parseLong(10, expireAtValue)) == null) ? 0L : parsedLong.longValue();
                        String showDialogValue = map.get("showDialog");
                        return new CouponNotification(mediaImageUrl, sound, notificationType, intValue, couponType, couponValue, couponId, couponDetail, booleanValue, longValue, (showDialogValue == null || (parsedBoolean = StringUtils.parseBoolean(showDialogValue)) == null) ? false : parsedBoolean.booleanValue());
                    }
                    case 13: {
                        Object companion = ShareDeviceNotification.Companion;
                        // The three share-device branches differ only in the ShareRequestAction
                        // they pass; the image URL, sound, type and code are read the same way.
                        return new ShareDeviceNotification((String) map.get("media-image-url"), sound, notificationType, intValue, ShareRequestAction.Request);
                    }
                    case 14: {
                        Object companion = ShareDeviceNotification.Companion;
                        return new ShareDeviceNotification((String) map.get("media-image-url"), sound, notificationType, intValue, ShareRequestAction.Accept);
                    }
                    case 15: {
                        Object companion = ShareDeviceNotification.Companion;
                        return new ShareDeviceNotification((String) map.get("media-image-url"), sound, notificationType, intValue, ShareRequestAction.Reject);
                    }
                    case 16: {
                        String mediaImageUrl = (String) map.get("media-image-url");
                        String eventTypeText = eventType == null ? "" : eventType;
                        String timeValue = map.get("time");
                        long longValue = (timeValue == null || (parsedLong = NumberParser.parseLong(10, timeValue)) == null) ? 0L : parsedLong.longValue();
                        String alarmId = map.get("alarmId");
                        if (alarmId == null) {
                            alarmId = "";
                        }
                        String localEndpoint = map.get("localEndpoint");
                        if (localEndpoint == null) {
                            localEndpoint = "";
                        }
                        String deviceNameValue = map.get("deviceName");
                        // deviceName falls back to the serial number instead of an empty string,
                        // so it ends up empty only when neither deviceName nor any serial key is
                        // present.
                        String deviceName = deviceNameValue == null ? getSerialNumber(map) : deviceNameValue;
                        String deviceIdValue = map.get("deviceID");
                        int deviceId = (deviceIdValue == null || (parsedInt = NumberParser.parseInt(10, deviceIdValue)) == null) ? 0 : parsedInt;
                        String ownerName = map.get("ownerName");
                        if (ownerName == null) {
                            ownerName = "";
                        }
                        String timezone = map.get("timezone");
                        if (timezone == null) {
                            timezone = "";
                        }
                        String serialNumber = getSerialNumber(map);
                        String milestone = map.get("milestone");
                        // milestone defaults to an empty string, but detectObject stays null when
                        // absent.
                        return new MilestoneNotification(mediaImageUrl, sound, notificationType, intValue, longValue, alarmId, localEndpoint, eventTypeText, ownerName, deviceId, deviceName, timezone, serialNumber, milestone == null ? "" : milestone, (String) map.get("detectObject"));
                    }
                    case 17: {
                        Object companion = DevicePowerNotification.Companion;
                        String mediaImageUrl = (String) map.get("media-image-url");
                        String timeValue = map.get("time");
                        long longValue = (timeValue == null || (parsedLong = NumberParser.parseLong(10, timeValue)) == null) ? 0L : parsedLong.longValue();
                        String deviceName = map.get("deviceName");
                        if (deviceName == null) {
                            deviceName = "";
                        }
                        String deviceIdValue = map.get("deviceID");
                        int deviceId = (deviceIdValue == null || (parsedInt = NumberParser.parseInt(10, deviceIdValue)) == null) ? 0 : parsedInt;
                        String powerValue = map.get("power");
                        // power defaults to 0 when absent or unparseable, so an absent value and a
                        // literal "0" produce the same object.
                        return new DevicePowerNotification(mediaImageUrl, sound, notificationType, intValue, longValue, deviceName, deviceId, (powerValue == null || (parsedInt = NumberParser.parseInt(10, powerValue)) == null) ? 0 : parsedInt);
                    }
                    case 18:
                    case 19: {
                        // The action key is read again here with an empty-string default, separate
                        // from the nullable action used for type selection.
                        String resultAction = map.get("action");
                        if (resultAction == null) {
                            resultAction = "";
                        }
                        String serialNumber = getSerialNumber(map);
                        String shareIdValue = map.get("shareId");
                        // shareId is the only numeric field with no 0 default: an absent key gives
                        // null, and otherwise NumberParser's possibly null result is passed on
                        // directly.
                        return new ShareDeviceResultNotification(sound, notificationType, intValue, resultAction, serialNumber, shareIdValue != null ? NumberParser.parseInt(10, shareIdValue) : null);
                    }
                    case 20: {
                        String eventTypeText = eventType == null ? "" : eventType;
                        // Only the sound, type, numeric code and eventType, empty when absent, are
                        // kept.
                        return new GenericNotification(sound, notificationType, intValue, eventTypeText);
                    }
                    default:
                        break;
                }
            }
        }
        // Reached for a missing or non-numeric type, and for any type whose mapper case has no
        // branch above.
        return null;
    }

    // Throws the given throwable unchanged without declaring it as checked.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The method is declared to return RuntimeException but always throws, so callers can
        // write throw rethrow(t) to satisfy the compiler while the original throwable propagates
        // unchanged.
        throw (T) thrown;
    }
}
