package unnamed;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * Builds render compositions from decoded maps and stores the app-locales record; both locale
 * methods share one lock.
 */
public abstract class CompositionParser {
    // Guards access to the stored app-locales file.
    public static final Object lock = new Object();

    /**
     * Validation runs before any field is read, so the casts below assume a map that passed it; a
     * validation code always ends in an exception.
     */
    public static VisualLayerComposer parseComposition(Map<String, ? extends Object> input) {
        ParsedResponse validation = RenderPlanValidator.instance.validate(
                input, new ErrorKeyMapper(6), 2
        );
        String code = validation.code;
        if (code != null) {
            String message = validation.message;
            // A budget overrun gets its own exception type; when it has no message the code itself
            // becomes the message.
            if (code.equals("resource_budget_exceeded")) {
                String message2 = message;
                if (message2 == null) {
                    message2 = code;
                }
                throw new ResourceBudgetException(message2);
            }
            throw new ExportException(code, message);
        }

        List<Map<String, ?>> sourcesRaw = (List<Map<String, ?>>) input.get("sources");
        Iterable<Map<String, ?>> sources = sourcesRaw;
        int capacity = CollectionCapacity.capacity(CollectionSizeMapper.sizeOrDefault(sources, 10));
        // Later sources with a repeated assetId replace earlier ones; insertion order is kept and
        // the initial capacity is never below 16.
        Map<String, MediaSource> assetById = new LinkedHashMap<String, MediaSource>(capacity < 16 ? 16 : capacity);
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
            // Only clips whose trackVisible is exactly Boolean true and whose own mediaKind is
            // video or image are kept; any other clip is skipped.
            if (!ObjectUtils.equal(clip.get("trackVisible"), true) || !ArrayUtils.asList(new String[]{"video", "image"}).contains(mediaKind1)) {
                timelineClips2 = null;
            } else {
                String assetId2 = (String) clip.get("assetId");
                MediaSource asset = (MediaSource) MapFactory.getValue(assetById, assetId2);
                String id = (String) clip.get("id");
                String trackId = (String) clip.get("trackId");
                String trackType = (String) clip.get("trackType");

                String path = asset.path;
                // The stored mediaKind comes from the source asset, not from the clip's own
                // mediaKind used in the filter above.
                String mediaKind2 = asset.mediaKind;
                Number timelineStartMs = (Number) clip.get("timelineStartMs");
                // Milliseconds become microseconds, e.g. 1500 ms gives 1500000 us.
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

                // "fit" wins over "fitMode"; any value other than contain or cover falls back to
                // cover on mainVideo tracks and contain elsewhere.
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
                if (fit2 == null) {
                    fit2 = ObjectUtils.equal(clip.get("trackType"), "mainVideo") ? "cover" : "contain";
                } else {
                    if (!fit2.equals("contain") && !fit2.equals("cover")) {
                        fit2 = null;
                    }
                    if (fit2 == null) {
                        fit2 = ObjectUtils.equal(clip.get("trackType"), "mainVideo") ? "cover" : "contain";
                    }
                }
                // The crop map must be present; missing crop keys default to the full frame 0..1
                // with no rotation or flip.
                Map<String, ?> crop = (Map<String, ?>) clip.get("crop");

                float cropLeft = getFloatOrDefault(crop, "left", 0.0f);
                float cropTop = getFloatOrDefault(crop, "top", 0.0f);
                float cropRight = getFloatOrDefault(crop, "right", 1.0f);
                float cropBottom = getFloatOrDefault(crop, "bottom", 1.0f);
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
                // Only opacity is clamped to 0..1; position, scale and rotation pass through
                // unchanged.
                ClipTransform clipTransform = new ClipTransform(tx, ty, scale, rotation3, FloatClamp.clamp(opacity, 0.0f, 1.0f));
                timelineClips2 = new TimelineClip(id, trackId, trackType, path, mediaKind2, timelineStartUs, timelineDurationUs, sourceStartUs, sourceDurationUs, renderOrder2, fit2, clipCrop, clipTransform);
            }
            if (timelineClips2 != null) {
                timelineClips.add(timelineClips2);
            }
        }

        List<Map<String, ?>> transitionsRaw = (List<Map<String, ?>>) input.get("transitions");
        Iterable<Map<String, ?>> transitionMaps = transitionsRaw;
        List<Transition2> timelineTransitions = new ArrayList<Transition2>(CollectionSizeMapper.sizeOrDefault(transitionMaps, 10));

        for (Map<String, ?> transition : transitionMaps) {
            TransitionTypeCompanion companion5 = TransitionType.Companion;
            String type = (String) transition.get("type");
            companion5.getClass();

            Iterator iterator = ((EntryList2) TransitionType.getEntries()).iterator();
            Object firstOrNull = null;
            while (true) {
                if (!((EnumIterator) iterator).hasNext()) {
                    break;
                }
                Object item = ((EnumIterator) iterator).next();
                if (ObjectUtils.equal(((TransitionType) item).getWireName(), type)) {
                    firstOrNull = item;
                    break;
                }
            }
            // One unknown transition type makes the whole parse report an error and return null.
            TransitionType transType = (TransitionType) firstOrNull;
            if (transType == null) {
                ErrorReporter4.report("Collection contains no element matching the predicate.");
                return null;
            }
            Number startMs = (Number) transition.get("startMs");
            long startUs = startMs.longValue() * 1000L;
            Number durationMs = (Number) transition.get("durationMs");
            long durationUs = durationMs.longValue() * 1000L;
            String leftClipId = (String) transition.get("leftClipId");
            String rightClipId = (String) transition.get("rightClipId");
            timelineTransitions.add(new Transition2(transType, startUs, durationUs, leftClipId, rightClipId));
        }
        Map<String, ?> compositionMap = (Map<String, ?>) input.get("composition");
        Number durationMs2 = (Number) input.get("durationMs");
        long durationUs2 = durationMs2.longValue() * 1000L;
        Object foregroundRaw = compositionMap.get("foregroundTransform");
        Map fgTransform = (Map) (foregroundRaw instanceof Map ? foregroundRaw : null);
        // A missing or non-map foreground transform behaves like an empty one, so every field
        // below takes its default, centered at 0.5, 0.5.
        if (fgTransform == null) {
            fgTransform = EmptyMaps.empty;
        }
        Object centerRaw = fgTransform.get("normalizedCenter");
        Map normalizedCenter = (Map) (centerRaw instanceof Map ? centerRaw : null);
        if (normalizedCenter == null) {
            normalizedCenter = EmptyMaps.empty;
        }
        Map normalizedCenter2 = normalizedCenter;
        CompositionModeCompanion companion6 = CompositionMode.Companion;
        Object modeRaw = compositionMap.get("mode");
        String mode = modeRaw instanceof String ? (String) modeRaw : null;
        // A missing mode means "pip"; an unrecognised one fails the whole parse with null.
        if (mode == null) {
            mode = "pip";
        }
        companion6.getClass();

        Iterator iterator = ((EntryList2) CompositionMode.getEntries()).iterator();
        CompositionMode mode2 = null;
        while (true) {
            if (!((EnumIterator) iterator).hasNext()) {
                break;
            }
            CompositionMode item = (CompositionMode) ((EnumIterator) iterator).next();
            if (ObjectUtils.equal(item.getWireName(), mode)) {
                mode2 = item;
                break;
            }
        }
        if (mode2 == null) {
            ErrorReporter4.report("Collection contains no element matching the predicate.");
            return null;
        }
        Object bgRaw = compositionMap.get("backgroundTrackId");
        String backgroundTrackId = bgRaw instanceof String ? (String) bgRaw : null;
        Object fgRaw = compositionMap.get("foregroundTrackId");
        String foregroundTrackId = fgRaw instanceof String ? (String) fgRaw : null;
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
        // For example 0xFF336699 gives 0.2, 0.4, 0.6, 1.0, and 0x336699 also gives alpha 1.0.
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
            String hex = bgColorRaw instanceof String ? (String) bgColorRaw : null;
            if (hex == null) {
                backgroundColor = new float[]{0.0f, 0.0f, 0.0f, 1.0f};
            } else {
                // Strings are RRGGBB or AARRGGBB after an optional '#'; "80336699" gives alpha
                // 128/255, about 0.50. Any other length or an unparsable value gives opaque black.
                String trimmed = StringUtils.removePrefix(hex, "#");
                Long value = NumberParser.parseOrNull(16, trimmed);
                if (value == null || !ArrayUtils.asList(new Integer[]{6, 8}).contains(trimmed.length())) {
                    backgroundColor = new float[]{0.0f, 0.0f, 0.0f, 1.0f};
                } else {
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

        return new VisualLayerComposer(durationUs2, timelineClips, timelineTransitions, config, backgroundColor);
    }

    /**
     * Values that are not Numbers, including numeric strings, yield the default; the map itself
     * must not be null.
     */
    public static float getFloatOrDefault(Map<String, ?> map, String key, float defaultValue) {
        Object value = map.get(key);
        Number num = value instanceof Number ? (Number) value : null;
        if (num != null) {
            return num.floatValue();
        }
        return defaultValue;
    }

    /**
     * Needs all three numeric parts: "1.2.3-beta" gives 1, 2, 3, "beta"; "1.2" gives null, and a
     * missing suffix becomes "". A part too large for an int makes Integer.parseInt throw.
     */
    public static SemanticVersion parseVersion(String str) {
        if (str == null || StringUtils.isBlank(str)) {
            return null;
        }
        Pattern pattern = Pattern.compile("(\\d+)(?:\\.(\\d+))(?:\\.(\\d+))(?:-(.+))?");
        Matcher matcher = pattern.matcher(str);
        SemanticVersion result;
        if (!matcher.matches()) {
            result = null;
        } else {
            String group1 = matcher.group(1);
            if (group1 == null) {
                return null;
            }
            int major = Integer.parseInt(group1);
            String group2 = matcher.group(2);
            if (group2 == null) {
                return null;
            }
            int minor2 = Integer.parseInt(group2);
            String group3 = matcher.group(3);
            if (group3 == null) {
                return null;
            }
            int patch = Integer.parseInt(group3);
            String group4 = matcher.group(4);
            String preRelease = group4 != null ? group4 : "";
            result = new SemanticVersion(major, minor2, patch, Objects.requireNonNull(preRelease));
        }
        return result;
    }

    /**
     * An empty string deletes the record instead of writing an empty one.
     */
    public static void saveAppLocales(Context context, String appLocales) {
        synchronized (CompositionParser.lock) {
            if (!appLocales.equals("")) {
                FileOutputStream fos = null;
                try {
                    // Mode 0 is Context.MODE_PRIVATE, so any earlier record is overwritten.
                    fos = context.openFileOutput("androidx.appcompat.app.AppCompatDelegate.application_locales_record_file", 0);
                } catch (FileNotFoundException e) {
                    Log.w("AppLocalesStorageHelper", "Storing App Locales : FileNotFoundException: Cannot open file androidx.appcompat.app.AppCompatDelegate.application_locales_record_file for writing ");
                    return;
                }
                XmlSerializer xmlSerializer = Xml.newSerializer();
                try {
                    xmlSerializer.setOutput(fos, null);
                    xmlSerializer.startDocument("UTF-8", true);
                    xmlSerializer.startTag(null, "locales");
                    xmlSerializer.attribute(null, "application_locales", appLocales);
                    xmlSerializer.endTag(null, "locales");
                    xmlSerializer.endDocument();
                } catch (Exception e2) {
                    // Serialization failures are only logged; the caller is not told the write
                    // failed.
                    Log.w("AppLocalesStorageHelper", "Storing App Locales : Failed to persist app-locales in storage ", e2);
                } finally {
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException e3) {
                        }
                    }
                }
            } else {
                context.deleteFile("androidx.appcompat.app.AppCompatDelegate.application_locales_record_file");
            }
        }
    }

    /**
     * Returns "" when no record exists or it cannot be parsed.
     */
    public static String loadAppLocales(Context context) {
        synchronized (CompositionParser.lock) {
            String appLocale = "";
            FileInputStream fis;
            try {
                fis = context.openFileInput("androidx.appcompat.app.AppCompatDelegate.application_locales_record_file");
            } catch (FileNotFoundException e2) {
                return "";
            }
            try {
                XmlPullParser xmlPullParser = Xml.newPullParser();
                xmlPullParser.setInput(fis, "UTF-8");
                int depth = xmlPullParser.getDepth();
                while (true) {
                    int eventType = xmlPullParser.next();
                    // Stop at the end of the document or when leaving the starting element.
                    if (eventType == 1 || (eventType == 3 && xmlPullParser.getDepth() <= depth)) {
                        break;
                    }
                    // END_TAG and TEXT are skipped, so only start tags reach the name check; the
                    // first "locales" tag supplies the value.
                    if (eventType == 3 || eventType == 4) {
                        continue;
                    }
                    if (xmlPullParser.getName().equals("locales")) {
                        appLocale = xmlPullParser.getAttributeValue(null, "application_locales");
                        break;
                    }
                }
            } catch (XmlPullParserException | IOException e) {
                Log.w("AppLocalesStorageHelper", "Reading app Locales : Unable to parse through file :androidx.appcompat.app.AppCompatDelegate.application_locales_record_file");
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e3) {
                    }
                }
            }
            // An empty result removes the file so later reads do not parse it again.
            if (appLocale.isEmpty()) {
                context.deleteFile("androidx.appcompat.app.AppCompatDelegate.application_locales_record_file");
            }
            return appLocale;
        }
    }
}
