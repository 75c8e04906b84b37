/*
 * Converts QualityReportRequest to and from JSON of the form {"events": [...]}. It works on JSON
 * elements directly, so any encoder or decoder that is not a JSON one gets a
 * SerializationException. On writing, each PlaybackQualityEvent is mapped to a JSON object, and
 * events whose mapping reports placeholder required fields are logged and left out. On reading,
 * each array element is mapped back into an event.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public final class QualityReportRequestSerializer implements KSerializer {
    @Override
    public final SerialDescriptor getDescriptor() {
        return QualityReportRequest.DESCRIPTOR;
    }

    public final KSerializer serializer() {
        return QualityReportRequest.SERIALIZER;
    }

    @Override
    public final void serialize(Encoder encoder, Object value) {
        QualityReportRequest qualityReportRequest = (QualityReportRequest) value;
        JsonEncoder jsonEncoder = encoder instanceof JsonEncoder ? (JsonEncoder) encoder : null;
        if (jsonEncoder != null) {
            ArrayList list = new ArrayList();
            // events is cast to ArrayList, so a list of any other class fails here with
            // ClassCastException.
            for (PlaybackQualityEvent playbackQualityEvent : (ArrayList<PlaybackQualityEvent>) qualityReportRequest.events) {
                // From toParams, primary is taken as the event's JSON object and secondary as the
                // list of required fields that still hold placeholders.
                MixedMediaAdapter params = AnalyticsEventMapper.toParams(playbackQualityEvent);
                ArrayList fields = (ArrayList) params.secondary;
                JsonObject jsonObject;
                // An empty field list keeps the event's object. Otherwise a warning naming
                // event_id, event_action and the fields is logged and the event is dropped, so the
                // output array can be shorter than events.
                if (fields.isEmpty()) {
                    jsonObject = (JsonObject) params.primary;
                } else {
                    LogHelper.warn(CaptureSessionUtils.startBuilder("Drop playback quality event with placeholder required fields: event_id=", playbackQualityEvent.eventId, ", event_action=", playbackQualityEvent.eventAction, ", fields=").append(fields).toString(), 2, "PlaybackQuality", null);
                    jsonObject = null;
                }
                if (jsonObject != null) {
                    list.add(jsonObject);
                }
            }
            // The output object has a single key, events. When no event is kept, it holds an empty
            // array rather than being left out.
            Map map = new LinkedHashMap();
            JsonElement jsonElement = (JsonElement) map.put("events", new JsonArray(list));
            jsonEncoder.encodeJsonElement(new JsonObject(map));
            return;
        }
        throw new SerializationException("QualityReportRequest requires a JSON encoder");
    }

    @Override
    public final Object deserialize(Decoder decoder) {
        JsonDecoder jsonDecoder = decoder instanceof JsonDecoder ? (JsonDecoder) decoder : null;
        if (jsonDecoder != null) {
            // The top-level element must be a JSON object, or getJsonObject throws.
            JsonElement jsonElement = (JsonElement) JsonElementKt.getJsonObject(jsonDecoder.decodeJsonElement()).get("events");
            Iterable events = jsonElement == null ? null : JsonElementKt.getJsonArray(jsonElement);
            // A missing events key yields a request with an empty list rather than an error.
            if (events == null) {
                events = EmptyList.INSTANCE;
            }
            // Presizes the list to the array's size, with 10 used only when the size cannot be
            // taken.
            ArrayList list = new ArrayList(CollectionsKt.collectionSizeOrDefault(events, 10));
            Iterator it = events.iterator();
            while (it.hasNext()) {
                // Each array element must itself be a JSON object, or getJsonObject throws.
                list.add(AnalyticsEventMapper.toEvent(JsonElementKt.getJsonObject((JsonElement) it.next())));
            }
            return new QualityReportRequest(list);
        }
        throw new SerializationException("QualityReportRequest requires a JSON decoder");
    }
}
