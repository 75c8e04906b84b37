/*
 * Turns a render plan map into a VisualLayerComposer for the renderer. The plan is validated
 * first, and a refusal is thrown as BudgetExceededException or ExportException. Sources are then
 * indexed by assetId. Each visible video or image clip becomes a TimelineClip, with times
 * converted from milliseconds to microseconds and with fit, crop and transform filled in from
 * defaults. Transitions and the composition mode are matched to their enums by wire name, and an
 * unknown name throws NoSuchElementException. Last, the background colour is decoded into RGBA
 * floats. getFloatOrDefault is the shared reader for optional numeric fields.
 */
package com.melsatra.nv_video_editor;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;

/**
 * Builds the render composition of a validated render plan.
 */
public final class CompositionParser {
    private CompositionParser() {
    }

    /**
     * Validation runs before any field is read. Every read below casts without checking, so a
     * missing key or wrong type that gets this far throws ClassCastException or
     * NullPointerException.
     */
    public static VisualLayerComposer parseComposition(Map<String, ? extends Object> input) {
        RenderPlanError validation = RenderPlanValidator.validate(input, null, 6);
        String code = validation.category;
        // A non-null category means the plan was refused. The error's code field is used as the
        // exception message.
        if (code != null) {
            String message = validation.code;
            // A resource budget refusal gets its own exception type. When the error has no code,
            // the category itself becomes the message.
            if (code.equals("resource_budget_exceeded")) {
                String message2 = message;
                if (message2 == null) {
                    message2 = code;
                }
                throw new BudgetExceededException(message2);
            }
            throw new ExportException(code, message);
        }

        List<Map<String, ?>> sourcesRaw = (List<Map<String, ?>>) input.get("sources");
        Iterable<Map<String, ?>> sources = sourcesRaw;
        // The map is sized from the number of sources through mapCapacity so it does not rehash
        // while filling, with 16 as the lower bound. For example, 30 sources give 30 / 0.75 + 1 =
        // 41.
        int capacity = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(sources, 10));
        Map<String, MediaSource> assetById = new LinkedHashMap<String, MediaSource>(capacity < 16 ? 16 : capacity);
        // Two sources with the same assetId leave only the later one in the map.
        for (Map<String, ?> source : sources) {
            String assetId1 = (String) source.get("assetId");
            String path1 = (String) source.get("path");
            String mediaKind = (String) source.get("mediaKind");
            assetById.put(assetId1, new MediaSource(path1, mediaKind));
        }
        List<Map<String, ?>> clipsRaw = (List<Map<String, ?>>) input.get("clips");
        Iterable<Map<String, ?>> clips = clipsRaw;
        List<TimelineClip> timelineClips = new ArrayList<TimelineClip>();
        for (Map<String, ?> clip : clips) {
            String mediaKind1 = (String) clip.get("mediaKind");

            TimelineClip timelineClips2;
            // A clip is kept only when trackVisible is exactly Boolean true and mediaKind is video
            // or image. A missing flag, false, or any other kind drops the clip.
            if (!Intrinsics.areEqual(clip.get("trackVisible"), true) || !CollectionsKt.listOf(new String[]{"video", "image"}).contains(mediaKind1)) {
                timelineClips2 = null;
            } else {
                String assetId2 = (String) clip.get("assetId");
                // getValue throws NoSuchElementException when a clip names an assetId with no
                // source, and that fails the whole parse.
                MediaSource asset = (MediaSource) MapsKt.getValue(assetById, assetId2);
                String id = (String) clip.get("id");
                String trackId = (String) clip.get("trackId");
                String trackType = (String) clip.get("trackType");

                // The path and media kind come from the source entry, not from the clip's own
                // mediaKind field.
                String path = asset.path;
                String mediaKind2 = asset.mediaKind;
                Number timelineStartMs = (Number) clip.get("timelineStartMs");
                // Each millisecond time is multiplied by 1000 to get microseconds, so a start of
                // 1500 ms becomes 1,500,000 µs. longValue truncates any fractional milliseconds
                // first.
                long timelineStartUs = timelineStartMs.longValue() * 1000L;
                Number timelineDurationMs = (Number) clip.get("timelineDurationMs");
                long timelineDurationUs = timelineDurationMs.longValue() * 1000L;
                Number sourceStartMs = (Number) clip.get("sourceStartMs");
                long sourceStartUs = sourceStartMs.longValue() * 1000L;
                Number sourceDurationMs = (Number) clip.get("sourceDurationMs");
                long sourceDurationUs = sourceDurationMs.longValue() * 1000L;
                Number renderOrder = (Number) clip.get("renderOrder");
                int renderOrder2 = renderOrder.intValue();
                Map<String, ?> transform = (Map<String, ?>) clip.get("transform");

                // The fit key wins over fitMode. A non-string value in either key is ignored.
                Object fit = transform.get("fit");
                String fit2 = null;
                if (fit instanceof String) {
                    fit2 = (String) fit;
                }
                if (fit2 == null) {
                    Object fitMode = transform.get("fitMode");
                    if (fitMode instanceof String) {
                        fit2 = (String) fitMode;
                    }
                }
                // When no usable fit is given, the mainVideo track uses cover and every other
                // track uses contain.
                if (fit2 == null) {
                    fit2 = Intrinsics.areEqual(clip.get("trackType"), "mainVideo") ? "cover" : "contain";
                } else {
                    // Any value other than contain or cover counts as absent and falls back to the
                    // track default. For example, fit "fill" on a non-main track becomes contain.
                    if (!fit2.equals("contain") && !fit2.equals("cover")) {
                        fit2 = null;
                    }
                    if (fit2 == null) {
                        fit2 = Intrinsics.areEqual(clip.get("trackType"), "mainVideo") ? "cover" : "contain";
                    }
                }
                Map<String, ?> crop = (Map<String, ?>) clip.get("crop");

                // Crop edges default to 0, 0, 1, 1. The crop map must be present, because a null
                // map throws inside getFloatOrDefault.
                float cropLeft = getFloatOrDefault(crop, "left", 0.0f);
                float cropTop = getFloatOrDefault(crop, "top", 0.0f);
                float cropRight = getFloatOrDefault(crop, "right", 1.0f);
                float cropBottom = getFloatOrDefault(crop, "bottom", 1.0f);
                // A non-numeric rotationQuarterTurns counts as 0. The flip flags likewise default
                // to false unless they are real Booleans.
                Object rotation = crop.get("rotationQuarterTurns");
                Number rotationNum = rotation instanceof Number ? (Number) rotation : null;
                int rotation2 = rotationNum != null ? rotationNum.intValue() : 0;
                Object flipH = crop.get("flipHorizontal");
                Boolean flipHBool = flipH instanceof Boolean ? (Boolean) flipH : null;
                boolean flipH2 = flipHBool != null ? flipHBool.booleanValue() : false;
                Object flipV = crop.get("flipVertical");
                Boolean flipVBool = flipV instanceof Boolean ? (Boolean) flipV : null;
                boolean flipV2 = flipVBool != null ? flipVBool.booleanValue() : false;
                ClipCrop clipCrop = new ClipCrop(cropLeft, cropTop, cropRight, cropBottom, rotation2, flipH2, flipV2);
                Map<String, ?> transform2 = (Map<String, ?>) clip.get("transform");

                float tx = getFloatOrDefault(transform2, "x", 0.0f);
                float ty = getFloatOrDefault(transform2, "y", 0.0f);
                float scale = getFloatOrDefault(transform2, "scale", 1.0f);
                float rotation3 = getFloatOrDefault(transform2, "rotation", 0.0f);
                float opacity = getFloatOrDefault(transform2, "opacity", 1.0f);
                // Only opacity is clamped, to 0..1, so 1.4 becomes 1.0 and -0.2 becomes 0.
                // Position, scale and rotation pass through unclamped.
                ClipTransform clipTransform = new ClipTransform(tx, ty, scale, rotation3, RangesKt.coerceIn(opacity, 0.0f, 1.0f));
                timelineClips2 = new TimelineClip(id, trackId, trackType, path, mediaKind2, timelineStartUs, timelineDurationUs, sourceStartUs, sourceDurationUs, renderOrder2, fit2, clipCrop, clipTransform);
            }
            if (timelineClips2 != null) {
                timelineClips.add(timelineClips2);
            }
        }

        List<Map<String, ?>> transitionsRaw = (List<Map<String, ?>>) input.get("transitions");
        Iterable<Map<String, ?>> transitionMaps = transitionsRaw;
        List<Transition2> timelineTransitions = new ArrayList<Transition2>(CollectionsKt.collectionSizeOrDefault(transitionMaps, 10));

        for (Map<String, ?> transition : transitionMaps) {
            String type = (String) transition.get("type");

            Object firstOrNull = null;
            // The type is compared with each TransitionType wire name in declaration order, and
            // the first match is taken.
            for (TransitionType item : TransitionType.values()) {
                if (Intrinsics.areEqual(item.getWireName(), type)) {
                    firstOrNull = item;
                    break;
                }
            }
            // One unknown transition type fails the whole parse.
            TransitionType transType = (TransitionType) firstOrNull;
            if (transType == null) {
                throw new NoSuchElementException("Collection contains no element matching the predicate.");
            }
            Number startMs = (Number) transition.get("startMs");
            long startUs = startMs.longValue() * 1000L;
            Number durationMs = (Number) transition.get("durationMs");
            long durationUs = durationMs.longValue() * 1000L;
            String leftClipId = (String) transition.get("leftClipId");
            String rightClipId = (String) transition.get("rightClipId");
            timelineTransitions.add(new Transition2(transType, startUs, durationUs, leftClipId, rightClipId));
        }
        // The composition map and the plan's durationMs are both required. Their casts throw if
        // either is missing.
        Map<String, ?> compositionMap = (Map<String, ?>) input.get("composition");
        Number durationMs2 = (Number) input.get("durationMs");
        long durationUs2 = durationMs2.longValue() * 1000L;
        Object foregroundRaw = compositionMap.get("foregroundTransform");
        // A missing or non-map foregroundTransform becomes an empty map, so every foreground value
        // below takes its default.
        Map fgTransform = (Map) (foregroundRaw instanceof Map ? foregroundRaw : null);
        if (fgTransform == null) {
            fgTransform = MapsKt.emptyMap();
        }
        Object centerRaw = fgTransform.get("normalizedCenter");
        Map normalizedCenter = (Map) (centerRaw instanceof Map ? centerRaw : null);
        if (normalizedCenter == null) {
            normalizedCenter = MapsKt.emptyMap();
        }
        Map normalizedCenter2 = normalizedCenter;
        Object modeRaw = compositionMap.get("mode");
        String mode = modeRaw instanceof String ? (String) modeRaw : null;
        // A missing mode means "pip"; an unrecognised one fails the whole parse.
        if (mode == null) {
            mode = "pip";
        }

        CompositionMode mode2 = null;
        // This uses the same first-match lookup as transitions, run against CompositionMode wire
        // names.
        for (CompositionMode item : CompositionMode.values()) {
            if (Intrinsics.areEqual(item.getWireName(), mode)) {
                mode2 = item;
                break;
            }
        }
        if (mode2 == null) {
            throw new NoSuchElementException("Collection contains no element matching the predicate.");
        }
        Object bgRaw = compositionMap.get("backgroundTrackId");
        String backgroundTrackId = bgRaw instanceof String ? (String) bgRaw : null;
        Object fgRaw = compositionMap.get("foregroundTrackId");
        String foregroundTrackId = fgRaw instanceof String ? (String) fgRaw : null;
        // The foreground defaults are the frame centre (0.5, 0.5), scale 1, rotation 0 radians and
        // no mirroring.
        float cx = getFloatOrDefault(normalizedCenter2, "x", 0.5f);
        float cy = getFloatOrDefault(normalizedCenter2, "y", 0.5f);
        float fgScale = getFloatOrDefault(fgTransform, "scale", 1.0f);
        float fgRotation = getFloatOrDefault(fgTransform, "rotationRadians", 0.0f);
        Object mirrorRaw = fgTransform.get("mirrorX");
        Boolean mirrorBool = mirrorRaw instanceof Boolean ? (Boolean) mirrorRaw : null;
        boolean mirrorX = mirrorBool != null ? mirrorBool.booleanValue() : false;
        ForegroundTransform fgTransformData = new ForegroundTransform(cx, cy, fgScale, fgRotation, mirrorX);

        CompositeConfig config = new CompositeConfig(mode2, backgroundTrackId, foregroundTrackId, fgTransformData);
        Object bgColorRaw = compositionMap.get("backgroundColor");

        // RGBA components in 0..1; a numeric color is ARGB with zero alpha meaning opaque.
        float[] backgroundColor;
        // A numeric colour is read as ARGB. For example, 0xFF336699 gives r = 51/255 = 0.2, g =
        // 102/255 = 0.4, b = 153/255 = 0.6 and a = 1.0. 0x336699 has alpha byte 0 and is treated
        // as opaque.
        if (bgColorRaw instanceof Number) {
            long argb = ((Number) bgColorRaw).longValue();
            long a = (argb >> 24) & 255;
            backgroundColor = new float[]{
                ((argb >> 16) & 255) / 255.0f,
                ((argb >> 8) & 255) / 255.0f,
                (argb & 255) / 255.0f,
                a == 0 ? 1.0f : a / 255.0f,
            };
        } else {
            // A missing colour, or one that is neither a number nor a string, falls back to opaque
            // black.
            String hex = bgColorRaw instanceof String ? (String) bgColorRaw : null;
            if (hex == null) {
                backgroundColor = new float[]{0.0f, 0.0f, 0.0f, 1.0f};
            } else {
                // One leading # is removed. Then 6 hex digits (RRGGBB) or 8 hex digits (AARRGGBB)
                // are accepted. Any other length or non-hex text gives opaque black.
                String trimmed = StringsKt.removePrefix(hex, (CharSequence) "#");
                Long value = StringsKt.toLongOrNull(trimmed, 16);
                if (value == null || !CollectionsKt.listOf(new Integer[]{6, 8}).contains(trimmed.length())) {
                    backgroundColor = new float[]{0.0f, 0.0f, 0.0f, 1.0f};
                } else {
                    // Six digits mean fully opaque. With eight digits, unlike the numeric form,
                    // alpha 00 stays fully transparent; for example "#80FF0000" gives red 1.0 with
                    // alpha 128/255 ≈ 0.502.
                    long alpha = trimmed.length() == 8 ? (value >> 24) & 255 : 255;
                    backgroundColor = new float[]{
                        ((value >> 16) & 255) / 255.0f,
                        ((value >> 8) & 255) / 255.0f,
                        (value & 255) / 255.0f,
                        alpha / 255.0f,
                    };
                }
            }
        }

        // The plan duration, kept clips, transitions, composite config and background colour
        // together make up the composer.
        return new VisualLayerComposer(durationUs2, timelineClips, timelineTransitions, config, backgroundColor);
    }

    /**
     * Returns the value as a float when it is a Number. A missing key or any non-number, such as
     * the string "0.5", gives defaultValue. A null map throws NullPointerException.
     */
    public static float getFloatOrDefault(Map<String, ?> map, String key, float defaultValue) {
        Object value = map.get(key);
        Number num = value instanceof Number ? (Number) value : null;
        if (num != null) {
            return num.floatValue();
        }
        return defaultValue;
    }

}
