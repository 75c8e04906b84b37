/*
 * Converts analytics events between a flat JSON object and an AnalyticsEvent record. toEvent moves
 * the reserved keys into typed fields and gathers every other entry into params. toParams builds a
 * flat object again, leaving out values that isEmptyValue treats as empty. It returns that object
 * together with the names of some of the keys it left out. The key sets below are shared by both
 * directions and by isEmptyValue.
 */
package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public abstract class AnalyticsEventMapper {

   /**
    * Only these param keys are added to the removed-key list when their value looks empty; other
    * empty string params are dropped without a record.
    */
   public static final Set serialNumberKeys = SetUtils.setOfSingle("serial_number");
   /**
    * Keys held in AnalyticsEvent's own fields: toEvent keeps them out of params, and toParams
    * skips them inside params so they cannot overwrite the top-level fields.
    */
   public static final Set eventReservedKeys = ArrayUtils.toSet(new String[]{"event_object", "event_domain", "event_action", "event_id", "event_time", "session_id", "page_id"});
   /**
    * Trimmed, lower-cased values that count as empty for every key.
    */
   public static final Set nullLikeValues = ArrayUtils.toSet(new String[]{"null", "-"});
   /**
    * Trimmed, lower-cased values that count as empty only for keys outside deviceInfoKeys.
    */
   public static final Set unknownValues = ArrayUtils.toSet(new String[]{"unknown", "nil", "undefined", "n/a"});
   /**
    * Keys whose unknownValues entries are kept as real values.
    */
   public static final Set deviceInfoKeys = ArrayUtils.toSet(new String[]{"platform", "os_version", "device_model", "app_version", "user_id", "anonymous_id", "local_time_offset", "app_channel", "screen_size", "network_type"});

   /**
    * Copies each non-reserved entry into a LinkedHashMap, so params keep the source object's
    * iteration order.
    */
   public static final AnalyticsEvent toEvent(ReadOnlyJsonObject obj) {
      LinkedHashMap extraParams = new LinkedHashMap();
      for (Map.Entry e : (Set<Map.Entry>) obj.content.entrySet()) {
         String key = (String)e.getKey();
         if (!eventReservedKeys.contains(key)) {
            extraParams.put(e.getKey(), e.getValue());
         }
      }

      // The five required fields become an empty string when absent or not a primitive, while
      // session and page ids stay null.
      String eventObject = getString(obj, "event_object");
      if (eventObject == null) {
         eventObject = "";
      }

      String eventDomain = getString(obj, "event_domain");
      if (eventDomain == null) {
         eventDomain = "";
      }

      String eventAction = getString(obj, "event_action");
      if (eventAction == null) {
         eventAction = "";
      }

      String eventId = getString(obj, "event_id");
      if (eventId == null) {
         eventId = "";
      }

      String eventTime = getString(obj, "event_time");
      if (eventTime == null) {
         eventTime = "";
      }

      String sessionId = getString(obj, "session_id");
      String pageId = getString(obj, "page_id");
      // When no extra keys are left, params is null rather than an empty object.
      ReadOnlyJsonObject params = extraParams.isEmpty() ? null : new ReadOnlyJsonObject(extraParams);

      return new AnalyticsEvent(eventObject, eventDomain, eventAction, eventId, eventTime, sessionId, pageId, params);
   }

   /**
    * Writes the fields in a fixed order (event_object to page_id), then the params. The list
    * returned beside the object names the keys that were dropped.
    */
   public static final MixedMediaAdapter toParams(AnalyticsEvent $this$toParams) {
      ArrayList removedKeys = new ArrayList();
      JsonObjectBuilder jsonBuilder = new JsonObjectBuilder();
      // Each required field that isEmptyValue rejects is left out and its key recorded; for
      // example an eventId of " N/A " trims and lowers to "n/a", so "event_id" is added to
      // removedKeys.
      addOrSkip(jsonBuilder, "event_object", $this$toParams.eventObject, removedKeys);
      addOrSkip(jsonBuilder, "event_domain", $this$toParams.eventDomain, removedKeys);
      addOrSkip(jsonBuilder, "event_action", $this$toParams.eventAction, removedKeys);
      addOrSkip(jsonBuilder, "event_id", $this$toParams.eventId, removedKeys);
      addOrSkip(jsonBuilder, "event_time", $this$toParams.eventTime, removedKeys);
      String sessionId = $this$toParams.sessionId;
      // A null session id is skipped without a record; a present but empty-looking one is recorded
      // like the required fields.
      if (sessionId != null) {
         addOrSkip(jsonBuilder, "session_id", sessionId, removedKeys);
      }

      String pageId = $this$toParams.pageId;
      // An empty-looking page id is dropped without being recorded.
      if (pageId != null && !isEmptyValue(pageId, "page_id")) {
         JsonBuilderUtils.put(jsonBuilder, "page_id", pageId);
      }

      ReadOnlyJsonObject readOnlyParams = null;
      JsonElement params = $this$toParams.params;
      // Params that are null or not a ReadOnlyJsonObject add nothing to the output.
      if (params instanceof ReadOnlyJsonObject) {
         readOnlyParams = (ReadOnlyJsonObject)params;
      }

      if (readOnlyParams != null) {
         for (Map.Entry entry : (Set<Map.Entry>) readOnlyParams.content.entrySet()) {
            String key = (String)entry.getKey();
            JsonElement value = (JsonElement)entry.getValue();
            // JSON nulls and reserved keys in params are skipped.
            if (!(value instanceof JsonNull) && !eventReservedKeys.contains(key)) {
               if (value instanceof JsonPrimitive) {
                  JsonPrimitive pr = (JsonPrimitive)value;
                  // Only string primitives are tested, so numbers and booleans are copied even
                  // when their text matches an empty marker.
                  if (pr.isString() && isEmptyValue(pr.getContent(), key)) {
                     if (serialNumberKeys.contains(key)) {
                        removedKeys.add(key);
                     }
                     continue;
                  }
               }

               // Non-string values and non-empty strings are copied unchanged under their key.
               jsonBuilder.b(value, key);
            }
         }
      }

      ReadOnlyJsonObject readOnlyJson = jsonBuilder.build();
      return new MixedMediaAdapter(readOnlyJson, removedKeys);
   }

   /**
    * Trims the value and lower-cases it with Locale.ROOT, so the result does not depend on the
    * device locale. A blank value, "null" or "-" is empty for any key. For other values, a device
    * info key is never empty. Any other key is empty only for an unknownValues entry. Examples:
    * ("Unknown", "os_version") gives false and ("Unknown", "event_id") gives true.
    */
   public static final boolean isEmptyValue(String $this$isEmptyValue, String key) {
      String normalized = StringUtils.trim($this$isEmptyValue).toString();
      Locale rootLocale = Locale.ROOT;
      normalized = normalized.toLowerCase(rootLocale);
      normalized.getClass();
      if (normalized.length() != 0 && !nullLikeValues.contains(normalized)) {
         // Device info keys may legitimately carry values such as "unknown".
         if (deviceInfoKeys.contains(key)) {
            return false;
         }
         // Computes the same normalized text again before checking unknownValues.
         normalized = StringUtils.trim($this$isEmptyValue).toString().toLowerCase(rootLocale);
         normalized.getClass();
         return unknownValues.contains(normalized);
      }
      return true;
   }

   /**
    * Returns the primitive's content. It returns null when the key is absent or its value is not a
    * primitive, such as a nested object or array.
    */
   public static final String getString(ReadOnlyJsonObject $this$getString, String key) {
      Object raw = $this$getString.get(key);
      JsonPrimitive primitive = null;
      if (raw instanceof JsonPrimitive) {
         primitive = (JsonPrimitive) raw;
      }
      if (primitive != null) {
         return primitive.getContent();
      }
      return null;
   }

   /**
    * Empty-looking values go only into removedKeys; all others go only into the builder.
    */
   public static final void addOrSkip(JsonObjectBuilder $this$addOrSkip, String key, String value, ArrayList removedKeys) {
      if (isEmptyValue(value, key)) {
         removedKeys.add(key);
      } else {
         JsonBuilderUtils.put($this$addOrSkip, key, value);
      }
   }
}
