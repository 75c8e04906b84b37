/*
 * Builds one configured JSON instance for PostHog data and wraps it in fromJson and toJson
 * helpers. The constructor registers type adapters on a JsonBuilder for Date, two map types, the
 * session-replay enums, the survey types and PropertyGroup, PropertyValue, PropertyOperator and
 * CohortType, sets a number policy and lenient mode, and then builds the instance once into the
 * gson field. Most adapters receive the ISerializer given to the constructor. Both helpers reuse
 * the single built instance, so every registration has to happen before build().
 */
package unnamed;

import com.posthog.internal.GsonDateTypeAdapter;
import com.posthog.internal.GsonPropertyOperatorAdapter;
import com.posthog.internal.GsonPropertyTypeAdapter;
import com.posthog.internal.GsonPropertyValueAdapter;
import com.posthog.internal.GsonSafeMapSerializer;
import com.posthog.internal.PropertyGroupDeserializer;
import com.posthog.internal.replay.GsonRREventTypeSerializer;
import com.posthog.internal.replay.GsonRRIncrementalSourceSerializer;
import com.posthog.internal.replay.GsonRRMouseInteractionsSerializer;
import com.posthog.internal.replay.RREventType;
import com.posthog.internal.replay.RRIncrementalSource;
import com.posthog.internal.replay.RRMouseInteraction;
import com.posthog.internal.surveys.GsonSurveyAppearancePositionAdapter;
import com.posthog.internal.surveys.GsonSurveyAppearanceWidgetTypeAdapter;
import com.posthog.internal.surveys.GsonSurveyMatchTypeAdapter;
import com.posthog.internal.surveys.GsonSurveyQuestionAdapter;
import com.posthog.internal.surveys.GsonSurveyQuestionBranchingAdapter;
import com.posthog.internal.surveys.GsonSurveyQuestionTypeAdapter;
import com.posthog.internal.surveys.GsonSurveyRatingDisplayTypeAdapter;
import com.posthog.internal.surveys.GsonSurveyScheduleAdapter;
import com.posthog.internal.surveys.GsonSurveyTextContentTypeAdapter;
import com.posthog.internal.surveys.GsonSurveyTypeAdapter;
import com.posthog.surveys.SurveyAppearancePosition;
import com.posthog.surveys.SurveyAppearanceWidgetType;
import com.posthog.surveys.SurveyMatchType;
import com.posthog.surveys.SurveyQuestion;
import com.posthog.surveys.SurveyQuestionBranching;
import com.posthog.surveys.SurveyQuestionType;
import com.posthog.surveys.SurveyRatingDisplayType;
import com.posthog.surveys.SurveySchedule;
import com.posthog.surveys.SurveyTextContentType;
import com.posthog.surveys.SurveyType;

import java.io.StringReader;
import java.util.Date;
import java.util.Objects;

public final class PostHogGsonHolder {
    public final com.google.gson.a gson;

    public PostHogGsonHolder(final ISerializer serializer) {
        JsonBuilder builder = new JsonBuilder();
        builder.numberPolicy = new ConnectionStatus(11);
        builder.registerAdapter(Date.class, new GsonDateTypeAdapter(serializer));
        // One GsonSafeMapSerializer instance serves both map type references, so the two map types
        // share the same handling.
        GsonSafeMapSerializer mapSerializer = new GsonSafeMapSerializer(serializer);
        builder.registerAdapter(new MapTypeReference().type, mapSerializer);
        builder.registerAdapter(new AltMapTypeReference().type, mapSerializer);
        LenientMode mode = LenientMode.LENIENT;
        // A null mode fails here with NullPointerException instead of being stored on the builder.
        Objects.requireNonNull(mode);
        builder.leniency = mode;
        builder.registerAdapter(RREventType.class, new GsonRREventTypeSerializer(serializer));
        builder.registerAdapter(RRIncrementalSource.class, new GsonRRIncrementalSourceSerializer(serializer));
        builder.registerAdapter(RRMouseInteraction.class, new GsonRRMouseInteractionsSerializer(serializer));
        // Seven survey adapters take two ErrorKeyMapper instances each, with ids paired 7 and 8
        // through 19 and 20; the other three survey adapters take only the serializer.
        builder.registerAdapter(SurveyAppearancePosition.class, new GsonSurveyAppearancePositionAdapter(serializer, new ErrorKeyMapper(7), new ErrorKeyMapper(8)));
        builder.registerAdapter(SurveyAppearanceWidgetType.class, new GsonSurveyAppearanceWidgetTypeAdapter(serializer, new ErrorKeyMapper(9), new ErrorKeyMapper(10)));
        builder.registerAdapter(SurveyMatchType.class, new GsonSurveyMatchTypeAdapter(serializer, new ErrorKeyMapper(11), new ErrorKeyMapper(12)));
        builder.registerAdapter(SurveyQuestionType.class, new GsonSurveyQuestionTypeAdapter(serializer, new ErrorKeyMapper(13), new ErrorKeyMapper(14)));
        builder.registerAdapter(SurveyRatingDisplayType.class, new GsonSurveyRatingDisplayTypeAdapter(serializer, new ErrorKeyMapper(15), new ErrorKeyMapper(16)));
        builder.registerAdapter(SurveySchedule.class, new GsonSurveyScheduleAdapter(serializer, new ErrorKeyMapper(17), new ErrorKeyMapper(18)));
        builder.registerAdapter(SurveyTextContentType.class, new GsonSurveyTextContentTypeAdapter(serializer));
        builder.registerAdapter(SurveyType.class, new GsonSurveyTypeAdapter(serializer, new ErrorKeyMapper(19), new ErrorKeyMapper(20)));
        builder.registerAdapter(SurveyQuestion.class, new GsonSurveyQuestionAdapter(serializer));
        builder.registerAdapter(SurveyQuestionBranching.class, new GsonSurveyQuestionBranchingAdapter(serializer));
        // The four property adapters are built without the ISerializer.
        builder.registerAdapter(PropertyGroup.class, new PropertyGroupDeserializer());
        builder.registerAdapter(PropertyValue.class, new GsonPropertyValueAdapter());
        builder.registerAdapter(PropertyOperator.class, new GsonPropertyOperatorAdapter());
        builder.registerAdapter(CohortType.class, new GsonPropertyTypeAdapter());
        // build() comes last so the resulting instance carries every adapter and setting
        // registered above.
        gson = builder.build();
    }

    public Object fromJson(final String json) {
        final com.google.gson.a gson = this.gson;
        // fromJson asks for Object as the target type rather than a specific class, reading the
        // text through a StringReader.
        final TypeReference<Object> typeReference = new TypeReference<>(Object.class);
        return gson.d(new StringReader(json), typeReference);
    }

    public String toJson(final Object value) {
        final StringBuilder builder = new StringBuilder();
        // Output is written into a StringBuilder with Object.class as the declared type, and the
        // collected text is returned.
        gson.l(value, Object.class, builder);
        return builder.toString();
    }

}
