/*
 * Checks a decoded render-plan map in two stages. The first stage is a structural parse that
 * builds a RenderPlanModel of sources, clips and transitions. The second stage walks that model
 * and rejects unsupported transitions, clip features, unreadable sources and per-instant layer
 * counts above fixed limits. Any shape or range problem in the parse yields one malformed-plan
 * error. Later stages return the first specific RenderPlanError found, with a dotted path such as
 * "clips.<id>.speedRatio", a timeline time and, where known, a clip id. The static asX helpers
 * turn loosely typed values into checked numbers and strings, returning null rather than throwing.
 */
package com.melsatra.nv_video_editor;

import java.util.ArrayList;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.functions.Function1;

/**
 * Validates a version 2 render plan payload.
 */
public final class RenderPlanValidator {
    /**
     * Shared instance whose isReadableRegularFile backs the default readability check in validate.
     */
    public static final RenderPlanValidator instance = new RenderPlanValidator();

    /**
     * The transition type set is checked only in the second stage, so an unknown type still parses
     * and is then reported as transition_not_supported at its ".type" path.
     */
    public static final Set SUPPORTED_TRANSITIONS = SetsKt.setOf(new String[]{
            "fade",
            "dissolve",
            "wipeLeft",
            "wipeRight"
    });

    /**
     * Stages run in a fixed order: version, structure, transitions, clip features, sources, then
     * layer budgets. Only the first failure is returned, so a plan with several problems reports
     * the earliest stage's one.
     */
    public static RenderPlanError validate(Map payload, Function1 readabilityCheck, int defaultMask) {
        Function1 isReadableRegularFile;
        // When the bit with value 4 is set in defaultMask, the supplied readabilityCheck is
        // ignored and the file-system check is used. Its IOException is wrapped unchecked so it
        // fits Function1, and the catch around the later invoke turns it into "unreadable".
        if ((defaultMask & 4) != 0) {
            isReadableRegularFile = path -> {
                try {
                    return RenderPlanValidator.instance.isReadableRegularFile((String) path);
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            };
        } else {
            isReadableRegularFile = readabilityCheck;
        }
        // A non-integer version gives the malformed error, while an integer other than 2 gives the
        // unsupported one. For example, 2.0 passes as 2, 3 is unsupported, and the string "2" is
        // malformed.
        Integer version = asInt(payload.get("version"));
        if (version == null) {
            return new RenderPlanError("invalid_render_plan", "malformed_render_plan", 28);
        }
        if (version.intValue() != 2) {
            return new RenderPlanError("unsupported_render_plan", "render_plan_version_not_supported", 24);
        }

        RenderPlanModel plan = null;
        // Every break out of this labelled block leaves plan null, so every structural problem
        // inside maps to the same malformed error after the block. Only reaching its last line
        // assigns plan.
        parse: {
            Integer parsedVersion = asInt(payload.get("version"));
            if (parsedVersion == null || parsedVersion.intValue() != 2) {
                break parse;
            }
            Integer width = asInt(payload.get("width"));
            if (width == null) {
                break parse;
            }
            Integer height = asInt(payload.get("height"));
            if (height == null) {
                break parse;
            }
            Double frameRate = asFiniteDouble(payload.get("frameRate"));
            if (frameRate == null) {
                break parse;
            }
            Long duration = asLong(payload.get("durationMs"));
            if (duration == null) {
                break parse;
            }
            long durationMs = duration.longValue();
            Integer audioSampleRate = asInt(payload.get("audioSampleRate"));
            if (audioSampleRate == null) {
                break parse;
            }
            Integer audioChannelCount = asInt(payload.get("audioChannelCount"));
            if (audioChannelCount == null) {
                break parse;
            }
            // Accepted ranges are width and height 1 to 16384, frameRate above 0 up to 240,
            // durationMs at least 0, audioSampleRate 1 to 384000 and audioChannelCount 0 to 8.
            if (width <= 0 || height <= 0 || width > 16384 || height > 16384
                    || frameRate <= 0.0d || frameRate > 240.0d) {
                break parse;
            }
            if (durationMs < 0L || audioSampleRate <= 0 || audioSampleRate > 384000
                    || audioChannelCount < 0 || audioChannelCount >= 9) {
                break parse;
            }

            // All four arrays must be present as lists, though each may be empty, and composition
            // must be a map.
            Object sourcesValue = payload.get("sources");
            List sourceItems = sourcesValue instanceof List ? (List) sourcesValue : null;
            if (sourceItems == null) {
                break parse;
            }
            Object clipsValue = payload.get("clips");
            List clipItems = clipsValue instanceof List ? (List) clipsValue : null;
            if (clipItems == null) {
                break parse;
            }
            Object transitionsValue = payload.get("transitions");
            List transitionItems = transitionsValue instanceof List ? (List) transitionsValue : null;
            if (transitionItems == null) {
                break parse;
            }
            Object segmentsValue = payload.get("segments");
            List segmentItems = segmentsValue instanceof List ? (List) segmentsValue : null;
            if (segmentItems == null || !(payload.get("composition") instanceof Map)) {
                break parse;
            }

            // Composition is only type-checked: optional keys may be absent or null, and nothing
            // from it is carried into the model.
            Map composition = (Map) payload.get("composition");
            if (composition.get("mode") != null && !(composition.get("mode") instanceof String)) {
                break parse;
            }
            for (Object key : CollectionsKt.listOf(new String[]{"backgroundTrackId", "foregroundTrackId"})) {
                if (composition.get(key) != null && !(composition.get(key) instanceof String)) {
                    break parse;
                }
            }
            Object foregroundTransformValue = composition.get("foregroundTransform");
            if (foregroundTransformValue != null) {
                Map foregroundTransform = foregroundTransformValue instanceof Map ? (Map) foregroundTransformValue : null;
                if (foregroundTransform == null) {
                    break parse;
                }
                for (Object key : CollectionsKt.listOf(new String[]{"scale", "rotationRadians"})) {
                    if (foregroundTransform.get(key) != null && asFiniteDouble(foregroundTransform.get(key)) == null) {
                        break parse;
                    }
                }
                if (foregroundTransform.get("mirrorX") != null && !(foregroundTransform.get("mirrorX") instanceof Boolean)) {
                    break parse;
                }
                Object normalizedCenterValue = foregroundTransform.get("normalizedCenter");
                if (normalizedCenterValue != null) {
                    Map normalizedCenter = normalizedCenterValue instanceof Map ? (Map) normalizedCenterValue : null;
                    if (normalizedCenter == null) {
                        break parse;
                    }
                    for (Object key : CollectionsKt.listOf(new String[]{"x", "y"})) {
                        if (normalizedCenter.get(key) != null && asFiniteDouble(normalizedCenter.get(key)) == null) {
                            break parse;
                        }
                    }
                }
            }

            // Each source needs a non-empty assetId, path and mediaKind, and a repeated assetId
            // fails the parse. The filled assetIds set is what clip asset references are later
            // checked against.
            Set assetIds = new LinkedHashSet();
            ArrayList planSources = new ArrayList(CollectionsKt.collectionSizeOrDefault(sourceItems, 10));
            for (Object item : sourceItems) {
                Map source = item instanceof Map ? (Map) item : null;
                if (source == null) {
                    break parse;
                }
                String assetId = asNonEmptyString(source.get("assetId"));
                if (assetId == null) {
                    break parse;
                }
                String path = asNonEmptyString(source.get("path"));
                if (path == null) {
                    break parse;
                }
                String mediaKind = asNonEmptyString(source.get("mediaKind"));
                if (mediaKind == null || !assetIds.add(assetId)) {
                    break parse;
                }
                planSources.add(new PlanSource(assetId, path, mediaKind));
            }

            // Clip ids must be unique, and clipIds later lets transitions check their participant
            // references.
            Set clipIds = new LinkedHashSet();
            ArrayList planClips = new ArrayList(CollectionsKt.collectionSizeOrDefault(clipItems, 10));
            for (Object item : clipItems) {
                Map clip = item instanceof Map ? (Map) item : null;
                if (clip == null) {
                    break parse;
                }
                String id = asNonEmptyString(clip.get("id"));
                // trackId and trackType must be non-empty strings but are not kept in the Clip.
                if (id == null || !clipIds.add(id)
                        || asNonEmptyString(clip.get("trackId")) == null
                        || asNonEmptyString(clip.get("trackType")) == null) {
                    break parse;
                }
                String mediaKind = asNonEmptyString(clip.get("mediaKind"));
                if (mediaKind == null) {
                    break parse;
                }
                // assetId may be absent or null, which later matters for video and image clips. If
                // given it must be a string naming a parsed source, so "" always fails because
                // source ids are non-empty.
                Object assetIdValue = clip.get("assetId");
                String assetId;
                if (assetIdValue == null) {
                    assetId = null;
                } else {
                    if (!(assetIdValue instanceof String)) {
                        break parse;
                    }
                    assetId = (String) assetIdValue;
                }
                if (assetId != null && !assetIds.contains(assetId)) {
                    break parse;
                }
                Long timelineStart = asLong(clip.get("timelineStartMs"));
                if (timelineStart == null) {
                    break parse;
                }
                long timelineStartMs = timelineStart.longValue();
                Long timelineDuration = asLong(clip.get("timelineDurationMs"));
                if (timelineDuration == null) {
                    break parse;
                }
                long timelineDurationMs = timelineDuration.longValue();
                Long sourceStart = asLong(clip.get("sourceStartMs"));
                if (sourceStart == null) {
                    break parse;
                }
                long sourceStartMs = sourceStart.longValue();
                Long sourceDuration = asLong(clip.get("sourceDurationMs"));
                if (sourceDuration == null) {
                    break parse;
                }
                long sourceDurationMs = sourceDuration.longValue();
                Double speedRatio = asFiniteDouble(clip.get("speedRatio"));
                if (speedRatio == null) {
                    break parse;
                }
                double speedRatioValue = speedRatio.doubleValue();
                Double volume = asFiniteDouble(clip.get("volume"));
                if (volume == null) {
                    break parse;
                }
                double volumeValue = volume.doubleValue();
                Integer renderOrder = asInt(clip.get("renderOrder"));
                if (renderOrder == null) {
                    break parse;
                }
                int renderOrderValue = renderOrder.intValue();
                Object trackVisibleValue = clip.get("trackVisible");
                Boolean trackVisible = trackVisibleValue instanceof Boolean ? (Boolean) trackVisibleValue : null;
                if (trackVisible == null) {
                    break parse;
                }
                boolean trackVisibleFlag = trackVisible.booleanValue();
                // hasSourceAudio must be present as a key even though its value may be null, while
                // trackMuted and audioDetached must be booleans. None of the three is stored in
                // the Clip.
                if (!(clip.get("trackMuted") instanceof Boolean)
                        || !(clip.get("audioDetached") instanceof Boolean)
                        || !clip.containsKey("hasSourceAudio")
                        || (clip.get("hasSourceAudio") != null && !(clip.get("hasSourceAudio") instanceof Boolean))) {
                    break parse;
                }
                Object cropValue = clip.get("crop");
                Map crop = cropValue instanceof Map ? (Map) cropValue : null;
                if (crop == null) {
                    break parse;
                }
                Object transformValue = clip.get("transform");
                Map transform = transformValue instanceof Map ? (Map) transformValue : null;
                if (transform == null) {
                    break parse;
                }
                Object effectsValue = clip.get("effects");
                List effects = effectsValue instanceof List ? (List) effectsValue : null;
                if (effects == null) {
                    break parse;
                }
                // Only checks that each effect is a map; the copy kept in the model is built
                // further down.
                for (Object effect : effects) {
                    if (!(effect instanceof Map)) {
                        break parse;
                    }
                }
                // Missing crop edges default to the full frame of 0, 0, 1, 1, but an edge present
                // with null fails because optDouble then returns null. For example, crop {left:
                // 0.2, right: 0.1} fails since right is not greater than left.
                Double left = optDouble("left", crop, 0.0d);
                if (left == null) {
                    break parse;
                }
                Double top = optDouble("top", crop, 0.0d);
                if (top == null) {
                    break parse;
                }
                Double right = optDouble("right", crop, 1.0d);
                if (right == null) {
                    break parse;
                }
                Double bottom = optDouble("bottom", crop, 1.0d);
                if (bottom == null) {
                    break parse;
                }
                if (left < 0.0d || top < 0.0d || right > 1.0d || bottom > 1.0d || right <= left || bottom <= top
                        || (crop.get("rotationQuarterTurns") != null && asInt(crop.get("rotationQuarterTurns")) == null)) {
                    break parse;
                }
                for (Object key : CollectionsKt.listOf(new String[]{"flipHorizontal", "flipVertical"})) {
                    if (crop.get(key) != null && !(crop.get(key) instanceof Boolean)) {
                        break parse;
                    }
                }
                // Transform keys are optional, but any present value must be a finite number.
                for (Object key : CollectionsKt.listOf(new String[]{"x", "y", "scale", "rotation", "opacity"})) {
                    if (transform.get(key) != null && asFiniteDouble(transform.get(key)) == null) {
                        break parse;
                    }
                }
                Object animationValue = clip.get("animation");
                Map animation = animationValue instanceof Map ? (Map) animationValue : null;
                // An absent or null animation or text becomes null, and any non-map value fails. A
                // map is kept so the second stage can report it as unsupported.
                if (animation == null && clip.get("animation") != null) {
                    break parse;
                }
                Object textValue = clip.get("text");
                Map text = textValue instanceof Map ? (Map) textValue : null;
                if (text == null && clip.get("text") != null) {
                    break parse;
                }
                // The end check is written as start greater than durationMs minus duration so it
                // cannot overflow. With durationMs 10000, a clip at 8000 lasting 3000 fails
                // because 8000 > 7000.
                if (timelineStartMs < 0L || timelineDurationMs <= 0L
                        || timelineStartMs > durationMs - timelineDurationMs
                        || sourceStartMs < 0L || sourceDurationMs < 0L
                        || speedRatioValue <= 0.0d || volumeValue < 0.0d) {
                    break parse;
                }
                // After the check loop above every effect is a map, so this builds a full copy of
                // the list.
                ArrayList effectMaps = new ArrayList();
                for (Object effect : effects) {
                    if (effect instanceof Map) {
                        effectMaps.add(effect);
                    }
                }
                // Volume, crop, transform, track flags and audio fields are validated but not
                // stored. The Clip keeps only what the later stages read.
                planClips.add(new Clip(id, mediaKind, assetId, timelineStartMs, timelineDurationMs, sourceStartMs,
                        sourceDurationMs, speedRatioValue, renderOrderValue, trackVisibleFlag, animation, text, effectMaps));
            }

            Set transitionIds = new LinkedHashSet();
            ArrayList planTransitions = new ArrayList(CollectionsKt.collectionSizeOrDefault(transitionItems, 10));
            for (Object item : transitionItems) {
                Map transition = item instanceof Map ? (Map) item : null;
                if (transition == null) {
                    break parse;
                }
                String id = asNonEmptyString(transition.get("id"));
                if (id == null) {
                    break parse;
                }
                String type = asNonEmptyString(transition.get("type"));
                if (type == null) {
                    break parse;
                }
                Long start = asLong(transition.get("startMs"));
                if (start == null) {
                    break parse;
                }
                long startMs = start.longValue();
                Long transitionDuration = asLong(transition.get("durationMs"));
                if (transitionDuration == null) {
                    break parse;
                }
                long transitionDurationMs = transitionDuration.longValue();
                // Transition ids must be unique, the duration positive, and the interval must lie
                // within the plan, using the same overflow-free end test as clips.
                if (!transitionIds.add(id) || startMs < 0L || transitionDurationMs <= 0L
                        || startMs > durationMs - transitionDurationMs) {
                    break parse;
                }
                // An empty string becomes null and then fails because the raw value was not null.
                // An absent or null participant passes here so the second stage can report
                // transition_participant_required with an exact path.
                Object leftClipValue = transition.get("leftClipId");
                String leftClipId = leftClipValue instanceof String ? (String) leftClipValue : null;
                if (leftClipId == null || leftClipId.length() <= 0) {
                    leftClipId = null;
                }
                if (leftClipId == null && transition.get("leftClipId") != null) {
                    break parse;
                }
                Object rightClipValue = transition.get("rightClipId");
                String rightClipId = rightClipValue instanceof String ? (String) rightClipValue : null;
                if (rightClipId == null || rightClipId.length() <= 0) {
                    rightClipId = null;
                }
                if (rightClipId == null && transition.get("rightClipId") != null) {
                    break parse;
                }
                // All clips are parsed before transitions, so clipIds is complete at this point.
                if ((leftClipId != null && !clipIds.contains(leftClipId))
                        || (rightClipId != null && !clipIds.contains(rightClipId))) {
                    break parse;
                }
                planTransitions.add(new PlanTransition(startMs, transitionDurationMs, id, type, leftClipId, rightClipId));
            }

            // Segments must be contiguous, starting at zero and ending at the plan duration.
            Set segmentIds = new LinkedHashSet();
            // Holds the end of the last accepted segment. With durationMs 10000, segments [0,4000]
            // then [4000,10000] pass, while a gap such as [0,4000] then [4500,10000] fails.
            long coveredUntilMs = 0L;
            for (Object item : segmentItems) {
                Map segment = item instanceof Map ? (Map) item : null;
                if (segment == null) {
                    break parse;
                }
                String id = asNonEmptyString(segment.get("id"));
                if (id == null) {
                    break parse;
                }
                Long start = asLong(segment.get("startMs"));
                if (start == null) {
                    break parse;
                }
                long startMs = start.longValue();
                Long end = asLong(segment.get("endMs"));
                if (end == null) {
                    break parse;
                }
                long endMs = end.longValue();
                Long renderStart = asLong(segment.get("renderStartMs"));
                if (renderStart == null) {
                    break parse;
                }
                long renderStartMs = renderStart.longValue();
                Long renderEnd = asLong(segment.get("renderEndMs"));
                if (renderEnd == null) {
                    break parse;
                }
                long renderEndMs = renderEnd.longValue();
                // transitionIds must be a list of distinct strings, each naming a parsed
                // transition. For example, ["t1","t1"] fails the distinct-size comparison.
                Object segmentTransitionIdsValue = segment.get("transitionIds");
                List segmentTransitionIds = segmentTransitionIdsValue instanceof List ? (List) segmentTransitionIdsValue : null;
                if (segmentTransitionIds == null || !segmentIds.add(id)) {
                    break parse;
                }
                for (Object transitionId : segmentTransitionIds) {
                    if (!(transitionId instanceof String)) {
                        break parse;
                    }
                }
                if (segmentTransitionIds.size() != CollectionsKt.distinct(segmentTransitionIds).size()) {
                    break parse;
                }
                for (Object transitionId : segmentTransitionIds) {
                    if (!CollectionsKt.contains(transitionIds, transitionId)) {
                        break parse;
                    }
                }
                // The render window may extend outward from the segment but must stay within 0 and
                // durationMs. In a 10000 plan, segment 4000–6000 with render range 3500–6500
                // passes.
                if (startMs != coveredUntilMs || endMs <= startMs || endMs > durationMs
                        || renderStartMs < 0L || renderStartMs > startMs
                        || renderEndMs < endMs || renderEndMs > durationMs) {
                    break parse;
                }
                coveredUntilMs = endMs;
            }
            // A zero-length plan must have no segments, clips or transitions, though sources may
            // remain. Any other plan needs at least one segment, and the segments must end exactly
            // at durationMs.
            if (durationMs == 0L
                    ? !(segmentItems.isEmpty() && planClips.isEmpty() && planTransitions.isEmpty())
                    : (segmentItems.isEmpty() || coveredUntilMs != durationMs)) {
                break parse;
            }
            // Segments and composition are validated but not stored in the model.
            plan = new RenderPlanModel(planSources, planClips, planTransitions);
        }
        if (plan == null) {
            return new RenderPlanError("invalid_render_plan", "malformed_render_plan", 28);
        }

        ArrayList transitions = plan.transitions;
        ArrayList clips = plan.clips;
        // These two sorted lists fix the order in which transitions are checked and which visual
        // clips count as neighbours. Both orders come from SortKeySelector keys.
        List sortedTransitions = CollectionsKt.sortedWith(plan.transitions, new KeyComparator(new SortKeySelector(17)));
        int clipCapacity = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(clips, 10));
        if (clipCapacity < 16) {
            clipCapacity = 16;
        }
        // Clip ids were made unique during the parse, so no entry is overwritten.
        LinkedHashMap clipsById = new LinkedHashMap(clipCapacity);
        for (Object item : clips) {
            clipsById.put(((Clip) item).id, item);
        }
        ArrayList visualClips = new ArrayList();
        for (Object item : clips) {
            if (((Clip) item).hasVisualMedia()) {
                visualClips.add(item);
            }
        }
        List sortedVisualClips = CollectionsKt.sortedWith(visualClips, new KeyComparator(new SortKeySelector(18)));

        for (Object item : sortedTransitions) {
            PlanTransition transition = (PlanTransition) item;
            String prefix = "transitions.".concat(transition.id);
            if (!SUPPORTED_TRANSITIONS.contains(transition.type)) {
                return transitionError(transition, "transition_not_supported", prefix.concat(".type"), null);
            }
            String leftClipId = transition.leftClipId;
            if (leftClipId == null) {
                return transitionError(transition, "transition_participant_required", prefix.concat(".leftClipId"), null);
            }
            String rightClipId = transition.rightClipId;
            if (rightClipId == null) {
                return transitionError(transition, "transition_participant_required", prefix.concat(".rightClipId"), null);
            }
            // Identical participants are reported against the rightClipId path.
            if (leftClipId.equals(rightClipId)) {
                return transitionError(transition, "transition_participants_must_differ", prefix.concat(".rightClipId"), rightClipId);
            }
            Clip leftClip = (Clip) clipsById.get(leftClipId);
            if (leftClip == null) {
                return transitionError(transition, "transition_participant_not_found", prefix.concat(".leftClipId"), leftClipId);
            }
            Clip rightClip = (Clip) clipsById.get(rightClipId);
            if (rightClip == null) {
                return transitionError(transition, "transition_participant_not_found", prefix.concat(".rightClipId"), rightClipId);
            }
            if (!leftClip.hasVisualMedia()) {
                return transitionError(transition, "transition_participant_not_visible_visual", prefix.concat(".leftClipId"), leftClipId);
            }
            if (!rightClip.hasVisualMedia()) {
                return transitionError(transition, "transition_participant_not_visible_visual", prefix.concat(".rightClipId"), rightClipId);
            }
            // Both participants passed hasVisualMedia, so both appear in sortedVisualClips and
            // each index ends non-negative.
            int leftIndex = -1;
            int index = 0;
            for (Object visual : sortedVisualClips) {
                if (((Clip) visual).id.equals(leftClipId)) {
                    leftIndex = index;
                    break;
                }
                index++;
            }
            int rightIndex = -1;
            index = 0;
            for (Object visual : sortedVisualClips) {
                if (((Clip) visual).id.equals(rightClipId)) {
                    rightIndex = index;
                    break;
                }
                index++;
            }
            // Participants must be next to each other in the visual ordering, on either side. If
            // left is at index 1 and right at index 4, the error names the clip at index 2, the
            // first one between them.
            if (Math.abs(leftIndex - rightIndex) != 1) {
                return transitionError(transition, "transition_participants_not_adjacent", prefix,
                        ((Clip) sortedVisualClips.get(Math.min(leftIndex, rightIndex) + 1)).id);
            }
        }
        // Compares neighbours in the sorted order: each transition must start at or after the
        // previous one ends. With the previous one at 1000 lasting 500, a start of 1500 passes and
        // 1499 fails.
        for (int i = 1; i < sortedTransitions.size(); i++) {
            PlanTransition transition = (PlanTransition) sortedTransitions.get(i);
            PlanTransition previous = (PlanTransition) sortedTransitions.get(i - 1);
            if (transition.startMs < previous.startMs + previous.durationMs) {
                return transitionError(transition, "transition_interval_overlap",
                        "transitions." + transition.id + ".startMs", null);
            }
        }

        // Clips are checked in this comparator's order, and for each clip the rules below are
        // tried in sequence, so the first failing rule of the first failing clip is returned.
        KeyComparator clipOrder = new KeyComparator(new SortKeySelector(13));
        for (Object item : CollectionsKt.sortedWith(clips, new KeyComparator(clipOrder))) {
            Clip clip = (Clip) item;
            String mediaKind = clip.mediaKind;
            String prefix = "clips.".concat(clip.id);
            // mediaKind must be video, image or audio. Video and image clips also need an assetId,
            // which the parse allowed to be null.
            if (!SetsKt.setOf(new String[]{"video", "image", "audio"}).contains(mediaKind)) {
                return clipError("media_kind_not_supported", prefix.concat(".mediaKind"), clip);
            }
            if (SetsKt.setOf(new String[]{"video", "image"}).contains(mediaKind) && clip.assetId == null) {
                return clipError("file_backed_source_required", prefix.concat(".assetId"), clip);
            }
            // Speed must equal 1 within 1e-6, so 1.0000005 passes and 1.00001 fails.
            if (Math.abs(clip.speedRatio - 1.0d) > 1.0E-6d) {
                return clipError("speed_not_supported", prefix.concat(".speedRatio"), clip);
            }
            // Any animation or text map fails, even an empty one, and the effects list must be
            // empty.
            if (clip.animation != null) {
                return clipError("animation_not_supported", prefix.concat(".animation"), clip);
            }
            if (clip.text != null) {
                return clipError("text_not_supported", prefix.concat(".text"), clip);
            }
            if (!clip.effects.isEmpty()) {
                return clipError("effects_not_supported", prefix.concat(".effects"), clip);
            }
        }

        ArrayList sources = plan.sources;
        int sourceCapacity = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(sources, 10));
        if (sourceCapacity < 16) {
            sourceCapacity = 16;
        }
        Map sourcesByAssetId = new LinkedHashMap(sourceCapacity);
        for (Object item : sources) {
            sourcesByAssetId.put(((PlanSource) item).assetId, item);
        }
        Set checkedAssetIds = new LinkedHashSet();
        KeyComparator sourceCheckOrder = new KeyComparator(new SortKeySelector(14));
        // Clips without an assetId are skipped, since they reference no file.
        for (Object item : CollectionsKt.sortedWith(clips, new KeyComparator(sourceCheckOrder))) {
            Clip clip = (Clip) item;
            String assetId = clip.assetId;
            String clipId = clip.id;
            if (assetId == null) {
                continue;
            }
            // getValue would throw on a missing key, but the parse already required every non-null
            // clip assetId to be a source key.
            PlanSource source = (PlanSource) MapsKt.getValue(sourcesByAssetId, assetId);
            // The kind match is tested for every clip, while the file check below runs only on the
            // first clip using each asset.
            if (!source.mediaKind.equals(clip.mediaKind)) {
                return clipError("source_media_kind_mismatch", "clips." + clipId + ".mediaKind", clip);
            }
            if (!checkedAssetIds.add(assetId)) {
                continue;
            }
            boolean readable = false;
            try {
                readable = (Boolean) isReadableRegularFile.invoke(source.path);
            } catch (Exception e) {
                // A failing check counts as unreadable.
            }
            // The error path points at the source, but the time and clip id come from the first
            // clip, in this order, that uses the asset.
            if (!readable) {
                return new RenderPlanError("unsupported_render_plan", "source_not_readable",
                        "sources." + source.assetId + ".path", Long.valueOf(clip.timelineStartMs), clipId);
            }
        }

        // Every boundary at which the set of visible layers can change.
        Long[] initialTimes = new Long[0];
        // A TreeSet keeps times sorted and merges duplicates. Because clip and transition
        // intervals are half-open, the layer set only changes at these times, so checking them
        // covers the whole timeline.
        TreeSet sampleTimes = new TreeSet();
        Collections.addAll(sampleTimes, initialTimes);
        ArrayList visibleVisualClips = new ArrayList();
        for (Object item : clips) {
            if (((Clip) item).hasVisualMedia()) {
                visibleVisualClips.add(item);
            }
        }
        for (Object item : visibleVisualClips) {
            Clip clip = (Clip) item;
            sampleTimes.add(clip.timelineStartMs);
            sampleTimes.add(clip.timelineStartMs + clip.timelineDurationMs);
        }
        for (Object item : transitions) {
            PlanTransition transition = (PlanTransition) item;
            sampleTimes.add(transition.startMs);
            sampleTimes.add(transition.startMs + transition.durationMs);
        }
        int lookupCapacity = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(clips, 10));
        if (lookupCapacity < 16) {
            lookupCapacity = 16;
        }
        // Maps ids to clips so transition participant ids can be resolved at each sample time.
        LinkedHashMap clipLookup = new LinkedHashMap(lookupCapacity);
        for (Object item : clips) {
            clipLookup.put(((Clip) item).id, item);
        }

        for (Object timeValue : sampleTimes) {
            long timeMs = ((Number) timeValue).longValue();
            ArrayList activeClips = new ArrayList();
            for (Object item : clips) {
                Clip clip = (Clip) item;
                // The interval is half-open: a clip spanning 0–2000 is counted at 0 but not at
                // 2000.
                if (clip.hasVisualMedia() && clip.timelineStartMs <= timeMs
                        && timeMs < clip.timelineStartMs + clip.timelineDurationMs) {
                    activeClips.add(item);
                }
            }
            LinkedHashMap layersById = new LinkedHashMap();
            for (Object item : activeClips) {
                layersById.put(((Clip) item).id, item);
            }
            ArrayList activeTransitions = new ArrayList();
            for (Object item : transitions) {
                PlanTransition transition = (PlanTransition) item;
                if (transition.startMs <= timeMs && timeMs < transition.startMs + transition.durationMs) {
                    activeTransitions.add(item);
                }
            }
            // Participants of an active transition are added even if their own clip range does not
            // cover this time. Keying layersById by id counts a clip only once.
            ArrayList participantIds = new ArrayList();
            for (Object item : activeTransitions) {
                PlanTransition transition = (PlanTransition) item;
                CollectionsKt.addAll(participantIds, CollectionsKt.listOf(new String[]{transition.leftClipId, transition.rightClipId}));
            }
            ArrayList participants = new ArrayList();
            for (Object id : participantIds) {
                // An id with no clip is skipped; the transition checks above already required both
                // participants to exist.
                Clip participant = (Clip) clipLookup.get(id);
                if (participant != null) {
                    participants.add(participant);
                }
            }
            ArrayList visibleParticipants = new ArrayList();
            for (Object item : participants) {
                if (((Clip) item).hasVisualMedia()) {
                    visibleParticipants.add(item);
                }
            }
            for (Object item : visibleParticipants) {
                layersById.put(((Clip) item).id, item);
            }
            Collection layerValues = layersById.values();
            List layers = CollectionsKt.sortedWith(layerValues, new KeyComparator(new SortKeySelector(15)));
            ArrayList videoLayers = new ArrayList();
            for (Object item : layers) {
                if (((Clip) item).mediaKind.equals("video")) {
                    videoLayers.add(item);
                }
            }
            ArrayList imageLayers = new ArrayList();
            for (Object item : layers) {
                if (((Clip) item).mediaKind.equals("image")) {
                    imageLayers.add(item);
                }
            }
            List violations = new ArrayList();
            // Limits are at most 2 video layers and at most 4 layers in total. The reported clip
            // is the first one over the limit in layer order; for example, with 5 layers it is
            // layers.get(4).
            if (videoLayers.size() > 2) {
                violations.add(new BudgetViolation("video_decoder_budget_exceeded", (Clip) videoLayers.get(2), 0));
            }
            if (layers.size() > 4) {
                violations.add(new BudgetViolation("visual_layer_budget_exceeded", (Clip) layers.get(4), 1));
            }
            if (layers.size() > 4) {
                violations.add(new BudgetViolation("source_texture_budget_exceeded", (Clip) layers.get(4), 2));
            }
            List builtViolations = violations;
            // When several violations apply at one time, this sort decides which single one is
            // returned.
            KeyComparator violationOrder = new KeyComparator(new SortKeySelector(16));
            BudgetViolation violation = (BudgetViolation) CollectionsKt.firstOrNull(
                    CollectionsKt.sortedWith(builtViolations, new KeyComparator(violationOrder)));
            if (violation != null) {
                Clip clip = violation.clip;
                return new RenderPlanError("resource_budget_exceeded", violation.code, "clips.".concat(clip.id),
                        Long.valueOf(timeMs), clip.id);
            }
            // The image limit of 2 is tested only when no other violation applies at this time,
            // and it reports the third image layer.
            if (imageLayers.size() > 2) {
                Clip clip = (Clip) imageLayers.get(2);
                return new RenderPlanError("resource_budget_exceeded", "image_source_budget_exceeded",
                        "clips.".concat(clip.id), Long.valueOf(timeMs), clip.id);
            }
        }
        // When no check fails, the result carries a null category and a null code.
        return new RenderPlanError(null, null, 31);
    }

    /**
     * NaN fails because any comparison with it is false, and infinities exceed Double.MAX_VALUE.
     * Non-numbers give null, and Integer 3 gives 3.0.
     */
    public static Double asFiniteDouble(Object value) {
        Number number = value instanceof Number ? (Number) value : null;
        if (number != null) {
            double doubleValue = number.doubleValue();
            Double boxed = doubleValue;
            if (Math.abs(doubleValue) <= Double.MAX_VALUE) {
                return boxed;
            }
        }
        return null;
    }

    /**
     * Returns true only for an existing regular file that opens. A directory or a missing path
     * gives false, and a file that exists but cannot be opened throws IOException.
     */
    public final boolean isReadableRegularFile(String path) throws IOException {
        File file = new File(path);
        boolean isFile = false;
        if (file.isFile()) {
            // Opening the file checks that it can be read.
            FileInputStream stream = new FileInputStream(file);
            stream.close();
            isFile = true;
        }
        return isFile;
    }

    public static Long asNonNegativeLong(Object value) {
        Long longValue = asLong(value);
        // For example, 0 passes here but fails asPositiveLong, and -1 or 2.5 give null.
        return longValue != null && longValue.longValue() >= 0L ? longValue : null;
    }

    public static Long asPositiveLong(Object value) {
        Long longValue = asLong(value);
        return longValue != null && longValue.longValue() > 0L ? longValue : null;
    }

    /**
     * A list whose every item is a map, copied; anything else gives null.
     */
    public static ArrayList asMapList(Object value) {
        // A single non-map item makes the whole result null, so [{}, 1] gives null, while an empty
        // list gives an empty copy.
        if (!(value instanceof List)) {
            return null;
        }
        ArrayList maps = new ArrayList();
        for (Object item : (List) value) {
            if (!(item instanceof Map)) {
                return null;
            }
            maps.add(item);
        }
        return maps;
    }

    /**
     * Whether every key holds a finite number.
     */
    public static boolean hasNumbers(Map map, String... keys) {
        // A missing key or a null value fails, and an empty key list returns true.
        for (String key : keys) {
            if (asFiniteDouble(map.get(key)) == null) {
                return false;
            }
        }
        return true;
    }

    public static Integer asInt(Object value) {
        Long longValue = asLong(value);
        if (longValue != null) {
            long l = longValue.longValue();
            // Values outside the int range give null rather than wrapping, so 2147483648 gives
            // null and 5.0 gives 5.
            if (-2147483648L > l || l > 2147483647L) {
                longValue = null;
            }
            if (longValue != null) {
                return (int) longValue.longValue();
            }
        }
        return null;
    }

    public static Long asLong(Object value) {
        Number number = value instanceof Number ? (Number) value : null;
        if (number != null) {
            double doubleValue = number.doubleValue();
            // Accepts only finite whole numbers inside the long range. For example, 2.5, NaN and
            // 1e19 give null, while 7.0 gives 7.
            if (Math.abs(doubleValue) <= Double.MAX_VALUE && doubleValue % 1.0d == 0.0d
                    && !(doubleValue < -9.223372036854776E18d) && !(doubleValue > 9.223372036854776E18d)) {
                return number.longValue();
            }
        }
        return null;
    }

    public static String asNonEmptyString(Object value) {
        String str = value instanceof String ? (String) value : null;
        // An empty string and non-strings both give null.
        if (str != null && str.length() > 0) {
            return str;
        }
        return null;
    }

    public static Double optDouble(String key, Map map, double defaultValue) {
        // Key presence decides between the default and the value: an absent key gives
        // defaultValue, while a key present with null or a non-number gives null.
        if (map.containsKey(key)) {
            return asFiniteDouble(map.get(key));
        }
        return defaultValue;
    }

    public static RenderPlanError transitionError(PlanTransition transition, String code, String path, String clipId) {
        // Transition errors carry the transition's start time, so they line up with the timeline
        // position of the problem.
        return new RenderPlanError("unsupported_render_plan", code, path, Long.valueOf(transition.startMs), clipId);
    }

    public static RenderPlanError clipError(String code, String path, Clip clip) {
        // Clip errors carry the clip's start time and id, with the same category used for every
        // second-stage feature error.
        return new RenderPlanError("unsupported_render_plan", code, path, Long.valueOf(clip.timelineStartMs), clip.id);
    }
}
