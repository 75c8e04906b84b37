/*
 * Maps one device setting, picked by the integer kind fixed at construction, between a shared
 * device state and a cached value. apply reads the setting out of holder.state, preferring
 * config.primary and falling back to config.secondary. It converts the raw value where needed
 * (schedules, zone grids, color and pair codes, stream profiles) and passes the result to
 * updateValue. write goes the other way: it takes currentValue and stores it, almost always into
 * config.primary. fetch parses the same kinds from a JSON element, valuesDiffer decides whether
 * two cached values count as a change, and canReplace copies non-null fields from one value onto
 * another. Every method switches on kind, so one kind must be handled with the same value type in
 * all of them.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.Unit;

/**
 * Each instance serves exactly one setting. Every override switches on kind, and kinds with no
 * case of their own reach the default branches: apply's default reads video rotation, fetch's
 * default parses an integer, and the remaining methods defer to CachedValueStore.
 */
public final class PropertyMapper extends CachedValueStore implements HandlerItem {
    /**
     * Set once by a constructor and never changed. It selects the branch in every switch, so it
     * also fixes the runtime type that currentValue is cast to in write and that the arguments are
     * cast to in valuesDiffer and canReplace.
     */
    public final int kind;

    /**
     * Kind 13 is registered under CacheKind.MotionZone and every other kind under
     * CacheKind.MotionTimer. The interval 5000L goes to the superclass unchanged. builder.name is
     * cast to String, so a non-String name throws ClassCastException here.
     */
    public PropertyMapper(BufferPoolBuilder builder, int mode) {
        super(mode == 13 ? CacheKind.MotionZone : CacheKind.MotionTimer, builder, 5000L, (String) builder.name);
        kind = mode;
    }

    /**
     * Passes both RTMP parameter objects and twelve accessor objects (ox3 and qx3 instances) to
     * PropertyDiff.anyDiffers and returns that answer unchanged. Callers treat true as "changed":
     * valuesDiffer returns it directly for kind 16, and apply's kind 16 publishes new parameters
     * only when it is true. Changing the accessor list changes which fields count for both
     * callers.
     */
    public static boolean isSameSettings(UpdateParams first, UpdateParams second) {
        return PropertyDiff.anyDiffers(first, second,
                ListFactory.g(new Action2[]{new ox3(24), new qx3(1), new qx3(2), new qx3(3), new qx3(4), new qx3(5), new ox3(11),
                new ox3(12), new ox3(13), new ox3(14), new ox3(29), new qx3(0)}));
    }

    /**
     * Reads the setting for this kind out of holder.state and publishes it with updateValue. Most
     * branches follow one lookup rule. The value comes from config.primary when primary, its
     * sub-object and the value itself are all non-null. Otherwise the same path is walked through
     * config.secondary, and null is published when both miss. Every branch returns after at most
     * one updateValue call. Kinds 13 and 16 may publish nothing at all.
     */
    @Override
    public final void apply(String id, ValueHolder holder, DeviceContext context) {
        // Read once. Each case handles a single kind and returns, so one call never publishes
        // values for two kinds.
        int n = this.kind;
        // Always false. It serves below as the boxed "disabled" value when a color or pair code
        // lacks its flag bit.
        boolean off = false;
        switch (n) {
            case 0:
                {
                    // Throws NullPointerException on a null id before any state is read. The same
                    // guard opens every branch of apply.
                    id.getClass();
                    ResultConfig config = holder.state;
                    ItemFields primary = config.primary;
                    IntValue level;
                    // The primary side wins only when it yields a non-null level. A primary with
                    // no chime, or a chime whose level is null, falls through to the secondary
                    // lookup instead of publishing null.
                    if (primary != null) {
                        ChimeSettings chime = primary.chime;
                        if (chime != null) {
                            level = chime.level;
                        } else {
                            level = null;
                        }
                        if (level != null) {
                            updateValue(level);
                            return;
                        }
                    }
                    // Secondary fallback: a missing secondary or chime makes level null, and that
                    // null is still passed to updateValue.
                    ItemFields secondary = config.secondary;
                    ChimeSettings chime;
                    if (secondary != null && (chime = secondary.chime) != null) {
                        level = chime.level;
                    } else {
                        level = null;
                    }
                    updateValue(level);
                    return;
                }
            case 1:
                {
                    id.getClass();
                    ResultConfig config = holder.state;
                    ItemFields primary = config.primary;
                    IntValue type;
                    // The labeled block lets a non-null primary type skip the secondary lookup.
                    // This is the same precedence as kind 0, but with one shared conversion and
                    // updateValue call after the block.
                    resolved: {
                        if (primary != null) {
                            ChimeSettings chime = primary.chime;
                            if (chime != null) {
                                type = chime.type;
                            } else {
                                type = null;
                            }
                            if (type != null) {
                                break resolved;
                            }
                        }
                        ItemFields secondary = config.secondary;
                        ChimeSettings chime;
                        if (secondary != null && (chime = secondary.chime) != null) {
                            type = chime.type;
                        } else {
                            type = null;
                        }
                    }
                    // Raw type 0 maps to Digital and 1 to Mechanical. A raw 2, any other number,
                    // or a missing value maps to None. For example, chime.type 1 publishes
                    // ChimeType.Mechanical. write's kind 1 turns the enum back into a number
                    // through io3's switch map.
                    updateValue(type == null || type.value != 0
                            ? type == null || type.value != 1 ? type == null || type.value != 2 ? ChimeType.None : ChimeType.None : ChimeType.Mechanical
                            : ChimeType.Digital);
                    return;
                }
            case 2:
                {
                    id.getClass();
                    ResultConfig config = holder.state;
                    ItemFields primary = config.primary;
                    Boolean recording;
                    // This value sits directly on ItemFields, so a single condition covers both a
                    // missing primary and a null flag before the secondary is tried.
                    if (primary == null || (recording = primary.recording) == null) {
                        ItemFields secondary = config.secondary;
                        // A null secondary publishes null.
                        recording = secondary != null ? secondary.recording : null;
                    }
                    updateValue(recording);
                    return;
                }
            case 3:
                {
                    id.getClass();
                    ResultConfig config = holder.state;
                    ItemFields primary = config.primary;
                    IntValue quality;
                    // Video quality follows the same primary-then-secondary rule as kind 0,
                    // including the fallback when primary has video settings but a null quality.
                    if (primary != null) {
                        VideoSettings video = primary.video;
                        if (video != null) {
                            quality = video.quality;
                        } else {
                            quality = null;
                        }
                        if (quality != null) {
                            updateValue(quality);
                            return;
                        }
                    }
                    ItemFields secondary = config.secondary;
                    VideoSettings video;
                    if (secondary != null && (video = secondary.video) != null) {
                        quality = video.quality;
                    } else {
                        quality = null;
                    }
                    updateValue(quality);
                    return;
                }
            case 4:
                {
                    id.getClass();
                    ResultConfig config = holder.state;
                    ItemFields primary = config.primary;
                    String version;
                    // An empty primary version string is non-null, so it wins over whatever the
                    // secondary holds.
                    if (primary == null || (version = primary.version) == null) {
                        ItemFields secondary = config.secondary;
                        version = secondary != null ? secondary.version : null;
                    }
                    updateValue(version);
                    return;
                }
            case 5:
                {
                    id.getClass();
                    ResultConfig config = holder.state;
                    ItemFields primary = config.primary;
                    IntValue mode;
                    // The mode IntValue is published as found. write's kind 5 stores the cached
                    // value back into primary.mode only, never into secondary.
                    if (primary == null || (mode = primary.mode) == null) {
                        ItemFields secondary = config.secondary;
                        mode = secondary != null ? secondary.mode : null;
                    }
                    updateValue(mode);
                    return;
                }
            case 6:
                {
                    id.getClass();
                    ResultConfig config = holder.state;
                    ItemFields primary = config.primary;
                    Boolean mirrored;
                    // The mirrored flag has no write branch in this class. Kind 6 in write calls
                    // into u1a instead.
                    if (primary == null || (mirrored = primary.mirrored) == null) {
                        ItemFields secondary = config.secondary;
                        mirrored = secondary != null ? secondary.mirrored : null;
                    }
                    updateValue(mirrored);
                    return;
                }
            case 7:
                {
                    id.getClass();
                    ResultConfig config = holder.state;
                    ItemFields primary = config.primary;
                    LightSettings light;
                    // The whole LightSettings object is chosen first, unlike the scalar branches.
                    // If primary has one, its brightness, duration, mode and schedule are all
                    // taken from it even when some are null. Secondary values are never mixed in.
                    if (primary == null || (light = primary.light) == null) {
                        ItemFields secondary = config.secondary;
                        if (secondary != null) {
                            light = secondary.light;
                        } else {
                            light = null;
                        }
                    }
                    IntValue modeValue;
                    if (light != null) {
                        modeValue = light.mode;
                    } else {
                        modeValue = null;
                    }
                    // Mode 1 gives Always, 2 gives Night, and any other number or null gives
                    // Default. For example, light.mode 2 publishes LightMode.Night inside the
                    // config.
                    LightMode lightMode = modeValue == null || modeValue.value != 1 ? modeValue == null || modeValue.value != 2 ? LightMode.Default : LightMode.Night : LightMode.Always;
                    // Brightness and duration are stored as the same IntValue objects found in the
                    // settings, not as copies.
                    IntValue brightness = light != null ? light.brightness : null;
                    IntValue duration = light != null ? light.duration : null;
                    ScheduleFormatCompanion format = ScheduleFormat.Companion;
                    String scheduleText = light != null ? light.schedule : null;
                    format.getClass();
                    // Selector 2 is the same number write's kind 7 passes to new Schedule when no
                    // cached schedule exists. The text is null here whenever no LightSettings were
                    // found.
                    Schedule schedule = ScheduleFormatCompanion.decode(2, scheduleText);
                    // A LightConfig is published even when no light settings exist. It then has
                    // null brightness and duration, Default mode, and whatever decode returns for
                    // null text.
                    LightConfig lightConfig = new LightConfig();
                    lightConfig.brightness = brightness;
                    lightConfig.duration = duration;
                    lightConfig.mode = lightMode;
                    lightConfig.schedule = schedule;
                    updateValue(lightConfig);
                    return;
                }
            case 8:
                {
                    id.getClass();
                    ResultConfig config = holder.state;
                    ItemFields primary = config.primary;
                    Boolean enabled;
                    // Audio enabled follows the primary-then-secondary rule. Kind 25 repeats this
                    // lookup exactly, and only kind 25 has a write branch that stores
                    // audio.enabled back.
                    if (primary != null) {
                        AudioSettings audio = primary.audio;
                        if (audio != null) {
                            enabled = audio.enabled;
                        } else {
                            enabled = null;
                        }
                        if (enabled != null) {
                            updateValue(enabled);
                            return;
                        }
                    }
                    ItemFields secondary = config.secondary;
                    AudioSettings audio;
                    if (secondary != null && (audio = secondary.audio) != null) {
                        enabled = audio.enabled;
                    } else {
                        enabled = null;
                    }
                    updateValue(enabled);
                    return;
                }
            case 9:
                {
                    id.getClass();
                    ResultConfig config = holder.state;
                    ItemFields primary = config.primary;
                    String timeZone;
                    // The time zone string is published as found. write has no branch for this
                    // kind.
                    if (primary == null || (timeZone = primary.timeZone) == null) {
                        ItemFields secondary = config.secondary;
                        timeZone = secondary != null ? secondary.timeZone : null;
                    }
                    updateValue(timeZone);
                    return;
                }
            case 10:
                {
                    id.getClass();
                    ResultConfig config = holder.state;
                    ItemFields primary = config.primary;
                    Boolean enabled;
                    // Display enabled follows the same fallback as kind 0. A primary display with
                    // a null flag defers to the secondary.
                    if (primary != null) {
                        DisplaySettings display = primary.display;
                        if (display != null) {
                            enabled = display.enabled;
                        } else {
                            enabled = null;
                        }
                        if (enabled != null) {
                            updateValue(enabled);
                            return;
                        }
                    }
                    ItemFields secondary = config.secondary;
                    DisplaySettings display;
                    if (secondary != null && (display = secondary.display) != null) {
                        enabled = display.enabled;
                    } else {
                        enabled = null;
                    }
                    updateValue(enabled);
                    return;
                }
            case 11:
                {
                    id.getClass();
                    ResultConfig config = holder.state;
                    ItemFields primary = config.primary;
                    Boolean enabled;
                    // Motion enabled reads the same MotionSettings object that kinds 12 and 13 use
                    // for schedule and zone data.
                    if (primary != null) {
                        MotionSettings motion = primary.motion;
                        if (motion != null) {
                            enabled = motion.enabled;
                        } else {
                            enabled = null;
                        }
                        if (enabled != null) {
                            updateValue(enabled);
                            return;
                        }
                    }
                    ItemFields secondary = config.secondary;
                    MotionSettings motion;
                    if (secondary != null && (motion = secondary.motion) != null) {
                        enabled = motion.enabled;
                    } else {
                        enabled = null;
                    }
                    updateValue(enabled);
                    return;
                }
            case 12:
                {
                    id.getClass();
                    ResultConfig config = holder.state;
                    ItemFields primary = config.primary;
                    String scheduleText;
                    if (primary != null) {
                        MotionSettings motion = primary.motion;
                        if (motion != null) {
                            scheduleText = motion.schedule;
                        } else {
                            scheduleText = null;
                        }
                        // The primary's schedule text is decoded with selector 5 only when
                        // present. Otherwise the secondary's text, possibly null, is decoded
                        // below, so decode runs once and its result is published either way.
                        if (scheduleText != null) {
                            ScheduleFormat.Companion.getClass();
                            updateValue(ScheduleFormatCompanion.decode(5, scheduleText));
                            return;
                        }
                    }
                    ItemFields secondary = config.secondary;
                    MotionSettings motion;
                    if (secondary != null && (motion = secondary.motion) != null) {
                        scheduleText = motion.schedule;
                    } else {
                        scheduleText = null;
                    }
                    ScheduleFormat.Companion.getClass();
                    updateValue(ScheduleFormatCompanion.decode(5, scheduleText));
                    return;
                }
            case 13:
                {
                    id.getClass();
                    ResultConfig config = holder.state;
                    // Zones come in three encodings chosen by device capabilities: an id list, a
                    // 32-bit mask, or a grid string. A null capabilities object matches no branch
                    // and publishes nothing. Ids excluded by DeviceFilter also publish nothing.
                    DeviceCapabilities capabilities = context.capabilities;
                    if (!DeviceFilter.isExcluded(id)) {
                        // zoneIds starts as ue4.g. The list branch may overwrite it and the mask
                        // branch then overwrites it again, so when both are supported the mask
                        // supplies the ids.
                        List zoneIds = ue4.g;
                        if (capabilities != null && capabilities.supportsZoneList) {
                            ItemFields primary = config.primary;
                            Iterable ids;
                            resolved: {
                                if (primary != null) {
                                    MotionSettings motion = primary.motion;
                                    if (motion != null) {
                                        ids = motion.zoneIds;
                                    } else {
                                        ids = null;
                                    }
                                    if (ids != null) {
                                        break resolved;
                                    }
                                }
                                ItemFields secondary = config.secondary;
                                MotionSettings motion;
                                if (secondary != null && (motion = secondary.motion) != null) {
                                    ids = motion.zoneIds;
                                } else {
                                    ids = null;
                                }
                            }
                            // Each Number becomes an IntValue in iteration order. When neither
                            // side has a list, zoneIds keeps its starting value.
                            if (ids != null) {
                                int size = cj2.m(ids, 10);
                                ArrayList list = new ArrayList<>(size);
                                for (Number number : (Iterable<Number>) ids) {
                                    int intValue = number.intValue();
                                    list.add(new IntValue(intValue));
                                }
                                zoneIds = aj2.U(list);
                            }
                        }
                        if (capabilities != null && capabilities.supportsZoneMask) {
                            ItemFields primary = config.primary;
                            Integer mask;
                            resolved: {
                                if (primary != null) {
                                    MotionSettings motion = primary.motion;
                                    if (motion != null) {
                                        mask = motion.zoneMask;
                                    } else {
                                        mask = null;
                                    }
                                    if (mask != null) {
                                        break resolved;
                                    }
                                }
                                ItemFields secondary = config.secondary;
                                MotionSettings motion;
                                if (secondary != null && (motion = secondary.motion) != null) {
                                    mask = motion.zoneMask;
                                } else {
                                    mask = null;
                                }
                            }
                            // Mask bits become ids in ascending order. For example, mask 9 (binary
                            // 1001) adds ids 0 and 3. Only bits 0 to 31 are tested, which covers
                            // the whole int. A null mask leaves the set empty.
                            Set set = new LinkedHashSet<>();
                            if (mask != null) {
                                for (int i = 0; i < 32; i++) {
                                    if ((mask.intValue() & 1 << i) != 0) {
                                        set.add(new IntValue(i));
                                    }
                                }
                            }
                            zoneIds = aj2.c0(set);
                        }
                        // The grid branch takes precedence over mask and list. When the grid is
                        // supported, the code either publishes a decoded MotionZones or, for a
                        // null or empty string, only logs; the else-if branches below are skipped
                        // either way.
                        if (capabilities != null && capabilities.supportsZoneGrid) {
                            ItemFields primary = config.primary;
                            String zoneData;
                            resolved: {
                                if (primary != null) {
                                    MotionSettings motion = primary.motion;
                                    if (motion != null) {
                                        zoneData = motion.zoneData;
                                    } else {
                                        zoneData = null;
                                    }
                                    if (zoneData != null) {
                                        break resolved;
                                    }
                                }
                                ItemFields secondary = config.secondary;
                                MotionSettings motion;
                                if (secondary != null && (motion = secondary.motion) != null) {
                                    zoneData = motion.zoneData;
                                } else {
                                    zoneData = null;
                                }
                            }
                            if (zoneData != null && zoneData.length() != 0) {
                                // Base64 decode: trailing '=' padding is stripped before decoding
                                int[] table = w61.a;
                                nk1 input = new nk1();
                                // Scans back from the last character past every '='. For example,
                                // "AB==" keeps "AB", and a string made only of '=' trims to
                                // nothing.
                                int end = zoneData.length() - 1;
                                String trimmed;
                                while (true) {
                                    if (-1 >= end) {
                                        trimmed = "";
                                        break;
                                    }
                                    if (zoneData.charAt(end) != '=') {
                                        trimmed = zoneData.substring(0, end + 1);
                                        break;
                                    }
                                    end--;
                                }
                                z6e.d(input, trimmed);
                                nk1 output = new nk1();
                                // chunk is reused across passes and never cleared, so after a
                                // short final read its tail still holds earlier symbols. As traced
                                // below, only bytes built from freshly read symbols are emitted.
                                byte[] chunk = new byte[4];
                                while (input.x > 0L) {
                                    // Reads up to four symbols per pass. A -1 result is treated as
                                    // zero symbols read.
                                    int read = input.q0(0, 4, chunk);
                                    if (read == -1) {
                                        read = 0;
                                    }
                                    int index = 0;
                                    int bits = 0;
                                    int shift = 0;
                                    while (index < 4) {
                                        byte symbol = chunk[index];
                                        // Each symbol is looked up in w61.a, masked to six bits
                                        // and shifted so the first symbol fills bits 23-18 and the
                                        // fourth fills bits 5-0. Together they form one 24-bit
                                        // group.
                                        bits |= (byte) ((byte) w61.a[symbol & 0xff] & 0x3f) << (3 - shift) * 6;
                                        index++;
                                        shift++;
                                    }
                                    // last is the lowest byte position emitted. With 4 symbols
                                    // read, last is 0 and three bytes (positions 2, 1, 0) are
                                    // emitted. With 3 read, two bytes are emitted; with 2 read,
                                    // one byte; with 1 read, last is 3 and nothing is emitted.
                                    // With 2 read, the single byte comes from bits 23-16, which
                                    // only the first two symbols fill, so stale chunk entries
                                    // never reach the output.
                                    int last = 4 - read;
                                    if (last <= 2) {
                                        int pos = 2;
                                        while (true) {
                                            // Bytes leave most significant first, so the 24-bit
                                            // group keeps its byte order in the output.
                                            output.p((byte) (bits >> pos * 8 & 0xff));
                                            if (pos == last) {
                                                break;
                                            }
                                            pos--;
                                        }
                                    }
                                }
                                byte[] bytes = v5e.d(output, -1);
                                // Little-endian ints: zone type, then per area a point count followed by x/y pairs
                                ArrayList areas = new ArrayList<>();
                                // Integer division drops up to three trailing bytes that do not
                                // form a whole word.
                                int count = bytes.length / 4;
                                int[] words = new int[count];
                                for (int i = 0; i < count; i++) {
                                    int offset = i * 4;
                                    // Four bytes b0..b3 form b0 | b1<<8 | b2<<16 | b3<<24. For
                                    // example, bytes 03 00 00 00 give 3, and ff ff ff ff give -1.
                                    int low = bytes[offset] & 0xff | (bytes[offset + 1] & 0xff) << 8 | (bytes[offset + 2] & 0xff) << 16;
                                    words[i] = (bytes[offset + 3] & 0xff) << 24 | low;
                                }
                                // The cursor starts at word 1 because word 0 is the zone type,
                                // which is read after the loop.
                                m1a cursor = new m1a();
                                cursor.g = 1;
                                m1a pointCount = new m1a();
                                m1a pointIndex = new m1a();
                                // State 0 expects an area's point count, and state 1 expects x/y
                                // pairs for the current area. points is created before state 1 is
                                // ever entered.
                                int state = 0;
                                ArrayList points = null;
                                while (true) {
                                    int pos = cursor.g;
                                    if (pos >= count) {
                                        break;
                                    }
                                    if (state != 0) {
                                        int next = pos + 1;
                                        // A point needs two words. If only x remains, the
                                        // unfinished area is left out of areas, the problem is
                                        // logged, and parsing stops.
                                        if (next < count) {
                                            int x = words[pos];
                                            int y = words[next];
                                            ZonePoint point = new ZonePoint(x, y);
                                            pos += 2;
                                            cursor.g = pos;
                                            pointIndex.g++;
                                            points.getClass();
                                            points.add(point);
                                            // Once the declared number of points has been read,
                                            // the area is closed and both counters reset for the
                                            // next count word. For example, words [1, 3, 0, 0, 5,
                                            // 0, 5, 5] give type 1 and one area with points (0,0),
                                            // (5,0) and (5,5).
                                            if (pointIndex.g == pointCount.g) {
                                                pointCount.g = 0;
                                                pointIndex.g = 0;
                                                areas.add(new ZoneArea(points));
                                                state = 0;
                                            }
                                            continue;
                                        }
                                        AppLog.logLazy(new u1(areas, pointIndex, cursor, words, 3));
                                    } else {
                                        pointCount.g = words[pos];
                                        cursor.g++;
                                        // Counts of 2 or less, including zero and negatives, are
                                        // logged and end parsing. Areas completed before that
                                        // point are kept.
                                        if (pointCount.g > 2) {
                                            points = new ArrayList<>();
                                            state = 1;
                                            continue;
                                        }
                                        AppLog.logLazy(new w4(pointCount, cursor, words, 6));
                                    }
                                    // Reached only after one of the two logged errors. The normal
                                    // exit is the cursor passing the last word.
                                    break;
                                }
                                Object companion = MotionZones.Companion;
                                // Word 0 is the zone type, the same value write's kind 13 puts
                                // first when encoding.
                                int type = words[0];
                                // The areas-only instance is built first. Its zoneIds, when
                                // non-null, are published. Otherwise the ids gathered by the list
                                // or mask branch are carried over.
                                MotionZones decoded = new MotionZones(type, null, areas, 2);
                                List decodedIds = decoded.zoneIds;
                                List resultIds = decodedIds == null ? aj2.c0(zoneIds) : decodedIds;
                                List decodedAreas = decoded.areas;
                                updateValue(new MotionZones(type, resultIds, decodedAreas));
                                return;
                            }
                            // A supported grid with a null or empty string publishes nothing and
                            // only logs the id.
                            AppLog.logLazy(new nd0(id, 8));
                        } else if (capabilities != null && capabilities.supportsZoneMask) {
                            // Without grid support, the published type is 2 for mask and 1 for
                            // list, with null in the areas position.
                            updateValue(new MotionZones(2, zoneIds, null, 4));
                        } else if (capabilities != null && capabilities.supportsZoneList) {
                            updateValue(new MotionZones(1, zoneIds, null, 4));
                        }
                    }
                    return;
                }
            case 14:
                {
                    id.getClass();
                    Integer code;
                    resolved: {
                        // Any exception while walking holder.state, such as a null state, is
                        // printed and logged with the id, and then replaced by the fixed code 104.
                        // Values that are simply missing, with no exception, still publish null.
                        try {
                            ResultConfig config = holder.state;
                            ItemFields primary = config.primary;
                            if (primary != null) {
                                StatusCodes codes = primary.statusCodes;
                                if (codes != null) {
                                    code = codes.secondaryCode;
                                } else {
                                    code = null;
                                }
                                if (code != null) {
                                    break resolved;
                                }
                            }
                            ItemFields secondary = config.secondary;
                            StatusCodes codes;
                            if (secondary != null && (codes = secondary.statusCodes) != null) {
                                code = codes.secondaryCode;
                            } else {
                                code = null;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // The logged text holds the id and the Unit string, not the exception.
                            // The stack trace itself goes to standard error through
                            // printStackTrace.
                            AppLog.log(6, null, "[" + id + "] " + Unit.INSTANCE, null);
                            code = 104;
                        }
                    }
                    updateValue(code);
                    return;
                }
            case 15:
                {
                    id.getClass();
                    Integer code;
                    resolved: {
                        // Same as kind 14, but reading primaryCode and falling back to the fixed
                        // code 101 on an exception.
                        try {
                            ResultConfig config = holder.state;
                            ItemFields primary = config.primary;
                            if (primary != null) {
                                StatusCodes codes = primary.statusCodes;
                                if (codes != null) {
                                    code = codes.primaryCode;
                                } else {
                                    code = null;
                                }
                                if (code != null) {
                                    break resolved;
                                }
                            }
                            ItemFields secondary = config.secondary;
                            StatusCodes codes;
                            if (secondary != null && (codes = secondary.statusCodes) != null) {
                                code = codes.primaryCode;
                            } else {
                                code = null;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            AppLog.log(6, null, "[" + id + "] " + Unit.INSTANCE, null);
                            code = 101;
                        }
                    }
                    updateValue(code);
                    return;
                }
            case 16:
                {
                    id.getClass();
                    // The previously cached parameters are captured before the holder's object is
                    // touched, because they are compared with the new ones below.
                    UpdateParams previous = (UpdateParams) this.currentValue;
                    // RTMP parameters are read only from the secondary fields. Primary is never
                    // consulted for this kind.
                    ItemFields secondary = holder.state.secondary;
                    if (secondary != null) {
                        UpdateParams rtmp = secondary.rtmp;
                        if (rtmp != null) {
                            String status = rtmp.status;
                            // A null or empty status is filled in place on the holder's own
                            // object. It becomes "streaming" when mn6.b pairs the streaming flag
                            // with Boolean.TRUE, "idle" when it pairs it with Boolean.FALSE, and
                            // stays null otherwise.
                            if (status == null || status.length() == 0) {
                                Boolean streaming = rtmp.streaming;
                                rtmp.status = mn6.b(streaming, Boolean.TRUE) ? "streaming" : mn6.b(streaming, Boolean.FALSE) ? "idle" : null;
                            }
                            // New parameters are logged and published only when isSameSettings
                            // returns true; otherwise the cache keeps its current value. Because
                            // status is filled first, the object compared and published already
                            // carries it.
                            if (isSameSettings(previous, rtmp)) {
                                AppLog log = AppLog.DEFAULT;
                                AppLog.print(log, "[" + id + "] RTMP_PROP_IOT_OLD: " + previous, null, 6);
                                AppLog.print(log, "[" + id + "] RTMP_PROP_IOT_NEW: " + rtmp, null, 6);
                                updateValue(rtmp);
                            }
                        }
                    }
                    return;
                }
            case 17:
                {
                    id.getClass();
                    ResultConfig config = holder.state;
                    ItemFields primary = config.primary;
                    Boolean ledEnabled;
                    // The LED flag follows the single-condition fallback. write's kind 17 stores
                    // the cached flag back into primary.ledEnabled.
                    if (primary == null || (ledEnabled = primary.ledEnabled) == null) {
                        ItemFields secondary = config.secondary;
                        ledEnabled = secondary != null ? secondary.ledEnabled : null;
                    }
                    updateValue(ledEnabled);
                    return;
                }
            case 18:
                {
                    id.getClass();
                    ResultConfig config = holder.state;
                    ItemFields primary = config.primary;
                    String colorCode;
                    // The color code text is resolved with the primary-then-secondary rule before
                    // any parsing.
                    resolved: {
                        if (primary != null) {
                            IndicatorSettings indicator = primary.indicator;
                            if (indicator != null) {
                                colorCode = indicator.colorCode;
                            } else {
                                colorCode = null;
                            }
                            if (colorCode != null) {
                                break resolved;
                            }
                        }
                        ItemFields secondary = config.secondary;
                        IndicatorSettings indicator;
                        if (secondary != null && (indicator = secondary.indicator) != null) {
                            colorCode = indicator.colorCode;
                        } else {
                            colorCode = null;
                        }
                    }
                    ColorSetting.Companion.getClass();
                    ColorSetting color;
                    // Null or empty text publishes null. Text that Integer.parseInt rejects also
                    // publishes null, through the catch below.
                    if (colorCode != null && colorCode.length() != 0) {
                        try {
                            // Bit 24 holds the flag, the three lower bytes the color channels
                            int parsed = Integer.parseInt(colorCode);
                            // For example, "16777471" is 0x10000FF, giving enabled true, red 0,
                            // green 0 and blue 255. "255" gives the same blue with enabled false.
                            Boolean enabled = (parsed & 0x1000000) == 16777216 ? true : off;
                            IntValue red = new IntValue(parsed >> 16 & 0xff);
                            IntValue green = new IntValue(parsed >> 8 & 0xff);
                            IntValue blue = new IntValue(parsed & 0xff);
                            color = new ColorSetting();
                            color.enabled = enabled;
                            color.red = red;
                            color.green = green;
                            color.blue = blue;
                        } catch (Exception e) {
                            color = null;
                        }
                    } else {
                        color = null;
                    }
                    updateValue(color);
                    return;
                }
            case 19:
                {
                    id.getClass();
                    ResultConfig config = holder.state;
                    ItemFields primary = config.primary;
                    String pairCode;
                    resolved: {
                        if (primary != null) {
                            IndicatorSettings indicator = primary.indicator;
                            if (indicator != null) {
                                pairCode = indicator.pairCode;
                            } else {
                                pairCode = null;
                            }
                            if (pairCode != null) {
                                break resolved;
                            }
                        }
                        ItemFields secondary = config.secondary;
                        IndicatorSettings indicator;
                        if (secondary != null && (indicator = secondary.indicator) != null) {
                            pairCode = indicator.pairCode;
                        } else {
                            pairCode = null;
                        }
                    }
                    PairSetting.Companion.getClass();
                    PairSetting pair;
                    // As with colors, null, empty or non-numeric text publishes null.
                    if (pairCode != null && pairCode.length() != 0) {
                        try {
                            // Bit 16 holds the flag, the two lower bytes the values
                            int parsed = Integer.parseInt(pairCode);
                            // For example, "66051" is 0x10203, giving enabled true, first 2 and
                            // second 3. Bits above 16 are never read.
                            Boolean enabled = (parsed & 0x10000) == 65536 ? true : off;
                            IntValue first = new IntValue(parsed >> 8 & 0xff);
                            IntValue second = new IntValue(parsed & 0xff);
                            pair = new PairSetting();
                            pair.enabled = enabled;
                            pair.first = first;
                            pair.second = second;
                        } catch (Exception e) {
                            pair = null;
                        }
                    } else {
                        pair = null;
                    }
                    updateValue(pair);
                    return;
                }
            case 20:
                {
                    id.getClass();
                    ResultConfig config = holder.state;
                    ItemFields primary = config.primary;
                    Boolean enabled;
                    // Indicator enabled uses the same IndicatorSettings object as kinds 18 and 19,
                    // with the usual fallback.
                    if (primary != null) {
                        IndicatorSettings indicator = primary.indicator;
                        if (indicator != null) {
                            enabled = indicator.enabled;
                        } else {
                            enabled = null;
                        }
                        if (enabled != null) {
                            updateValue(enabled);
                            return;
                        }
                    }
                    ItemFields secondary = config.secondary;
                    IndicatorSettings indicator;
                    if (secondary != null && (indicator = secondary.indicator) != null) {
                        enabled = indicator.enabled;
                    } else {
                        enabled = null;
                    }
                    updateValue(enabled);
                    return;
                }
            case 21:
                {
                    id.getClass();
                    ResultConfig config = holder.state;
                    ItemFields primary = config.primary;
                    Boolean enabled;
                    // Timer enabled shares the TimerSettings object with kind 22's duration.
                    if (primary != null) {
                        TimerSettings timer = primary.timer;
                        if (timer != null) {
                            enabled = timer.enabled;
                        } else {
                            enabled = null;
                        }
                        if (enabled != null) {
                            updateValue(enabled);
                            return;
                        }
                    }
                    ItemFields secondary = config.secondary;
                    TimerSettings timer;
                    if (secondary != null && (timer = secondary.timer) != null) {
                        enabled = timer.enabled;
                    } else {
                        enabled = null;
                    }
                    updateValue(enabled);
                    return;
                }
            case 22:
                {
                    id.getClass();
                    ResultConfig config = holder.state;
                    ItemFields primary = config.primary;
                    Long duration;
                    // The duration is a boxed Long and is published as found. fetch's kind 22
                    // produces it through JsonElementUtils.k.
                    if (primary != null) {
                        TimerSettings timer = primary.timer;
                        if (timer != null) {
                            duration = timer.duration;
                        } else {
                            duration = null;
                        }
                        if (duration != null) {
                            updateValue(duration);
                            return;
                        }
                    }
                    ItemFields secondary = config.secondary;
                    TimerSettings timer;
                    if (secondary != null && (timer = secondary.timer) != null) {
                        duration = timer.duration;
                    } else {
                        duration = null;
                    }
                    updateValue(duration);
                    return;
                }
            case 23:
                {
                    id.getClass();
                    ResultConfig config = holder.state;
                    ItemFields primary = config.primary;
                    Boolean alarmEnabled;
                    // The alarm flag sits directly on ItemFields, so one condition covers a
                    // missing primary and a null flag.
                    if (primary == null || (alarmEnabled = primary.alarmEnabled) == null) {
                        ItemFields secondary = config.secondary;
                        alarmEnabled = secondary != null ? secondary.alarmEnabled : null;
                    }
                    updateValue(alarmEnabled);
                    return;
                }
            case 24:
                {
                    id.getClass();
                    ResultConfig config = holder.state;
                    ItemFields primary = config.primary;
                    String scheduleText;
                    // Selector 5 here matches write's kind 24, which builds new Schedule(5, items)
                    // when no cached schedule exists and encodes it back into
                    // primary.scheduleText.
                    if (primary == null || (scheduleText = primary.scheduleText) == null) {
                        ItemFields secondary = config.secondary;
                        scheduleText = secondary != null ? secondary.scheduleText : null;
                    }
                    ScheduleFormat.Companion.getClass();
                    updateValue(ScheduleFormatCompanion.decode(5, scheduleText));
                    return;
                }
            case 25:
                {
                    id.getClass();
                    ResultConfig config = holder.state;
                    ItemFields primary = config.primary;
                    Boolean enabled;
                    // Identical to kind 8's lookup. Only this kind has a write branch that stores
                    // audio.enabled.
                    if (primary != null) {
                        AudioSettings audio = primary.audio;
                        if (audio != null) {
                            enabled = audio.enabled;
                        } else {
                            enabled = null;
                        }
                        if (enabled != null) {
                            updateValue(enabled);
                            return;
                        }
                    }
                    ItemFields secondary = config.secondary;
                    AudioSettings audio;
                    if (secondary != null && (audio = secondary.audio) != null) {
                        enabled = audio.enabled;
                    } else {
                        enabled = null;
                    }
                    updateValue(enabled);
                    return;
                }
            case 26:
                {
                    id.getClass();
                    ResultConfig config = holder.state;
                    ItemFields primary = config.primary;
                    Float volume;
                    // Volume is a boxed Float. write's kind 26 stores it back into primary.audio,
                    // creating AudioSettings when absent.
                    if (primary != null) {
                        AudioSettings audio = primary.audio;
                        if (audio != null) {
                            volume = audio.volume;
                        } else {
                            volume = null;
                        }
                        if (volume != null) {
                            updateValue(volume);
                            return;
                        }
                    }
                    ItemFields secondary = config.secondary;
                    AudioSettings audio;
                    if (secondary != null && (audio = secondary.audio) != null) {
                        volume = audio.volume;
                    } else {
                        volume = null;
                    }
                    updateValue(volume);
                    return;
                }
            case 27:
                {
                    id.getClass();
                    ResultConfig config = holder.state;
                    ItemFields primary = config.primary;
                    String label;
                    // An empty primary label is non-null and therefore wins over the secondary's
                    // label.
                    if (primary == null || (label = primary.label) == null) {
                        ItemFields secondary = config.secondary;
                        label = secondary != null ? secondary.label : null;
                    }
                    updateValue(label);
                    return;
                }
            case 28:
                {
                    id.getClass();
                    ResultConfig config = holder.state;
                    ItemFields primary = config.primary;
                    Map profiles;
                    // The whole profiles map is taken from one side. A non-null primary map is
                    // used as is, with no per-key merging with the secondary.
                    resolved: {
                        if (primary != null) {
                            StreamSettings streams = primary.streams;
                            if (streams != null) {
                                profiles = streams.profiles;
                            } else {
                                profiles = null;
                            }
                            if (profiles != null) {
                                break resolved;
                            }
                        }
                        ItemFields secondary = config.secondary;
                        StreamSettings streams;
                        if (secondary != null && (streams = secondary.streams) != null) {
                            profiles = streams.profiles;
                        } else {
                            profiles = null;
                        }
                    }
                    StreamProfiles.Companion.getClass();
                    StreamProfiles result;
                    // A missing map publishes null. Otherwise every entry becomes a StreamProfile
                    // that keeps the raw value text next to its parsed resolutions, in the source
                    // map's iteration order.
                    if (profiles == null) {
                        result = null;
                    } else {
                        LinkedHashMap map = new LinkedHashMap<>();
                        for (Map.Entry entry : (Set<Map.Entry>) profiles.entrySet()) {
                            String key = (String) entry.getKey();
                            String value = (String) entry.getValue();
                            StreamProfile.Companion.getClass();
                            // A null map value throws NullPointerException here, before any
                            // parsing, and that exception is not caught.
                            value.getClass();
                            // Entries are ';'-separated, each "-" or "WIDTHxHEIGHT@FPS" / "WIDTH*HEIGHT@FPS"
                            Iterable parts = hab.T(value, new String[]{";"}, 0, 6);
                            int size = cj2.m(parts, 10);
                            ArrayList list = new ArrayList<>(size);
                            // index is the part's position within the value and becomes each
                            // StreamResolution's first argument. This includes "-" and failed
                            // parts, so positions stay aligned with the text.
                            int index = 0;
                            for (Object part : parts) {
                                int nextIndex = index + 1;
                                // index goes negative only after int overflow. That path throws
                                // instead of continuing.
                                if (index < 0) {
                                    ListFactory.l();
                                    throw null;
                                }
                                String text = (String) part;
                                StreamResolution.Companion.getClass();
                                text.getClass();
                                StreamResolution resolution;
                                decoded: {
                                    Exception e;
                                    failed: {
                                        unknownFormat: {
                                            try {
                                                // "-" marks an empty slot and yields a resolution of
                                                // zeros with the flag false.
                                                if (text.equals("-")) {
                                                    resolution = new StreamResolution(index, 0, 0, 0, false);
                                                    break decoded;
                                                }
                                                List rateParts = hab.T(text, new String[]{"@"}, 0, 6);
                                                List sizeParts;
                                                // hab.z is tested with "x" first and "*" second
                                                // against the whole part. When neither test passes,
                                                // control leaves for unknownFormat.
                                                if (hab.z(text, "x", false)) {
                                                    sizeParts = hab.T((CharSequence) rateParts.get(0), new String[]{"x"}, 0, 6);
                                                } else {
                                                    if (!hab.z(text, "*", false)) {
                                                        break unknownFormat;
                                                    }
                                                    sizeParts = hab.T((CharSequence) rateParts.get(0), new String[]{"*"}, 0, 6);
                                                }
                                                // If rateParts has fewer than two elements, get(1)
                                                // throws IndexOutOfBoundsException, and the part is
                                                // handled as a failure. Non-numeric fields fail the
                                                // same way through parseInt.
                                                int fps = Integer.parseInt((String) rateParts.get(1));
                                                int width = Integer.parseInt((String) sizeParts.get(0));
                                                String heightText = (String) aj2.E(1, sizeParts);
                                                int height;
                                                if (heightText != null) {
                                                    height = Integer.parseInt(heightText);
                                                } else {
                                                    // A null height keeps the width and fps but records
                                                    // the height as -1.
                                                    height = -1;
                                                }
                                                // The last flag is true for 30 fps or more. For
                                                // example, "1920x1080@30" gives 1920, 1080, 30 and
                                                // true, while "640*480@15" gives 640, 480, 15 and
                                                // false.
                                                resolution = new StreamResolution(index, width, height, fps, fps >= 30);
                                                break decoded;
                                            } catch (Exception e1) {
                                                e = e1;
                                                break failed;
                                            }
                                        }
                                        // The unknown-format case throws and catches its own
                                        // IllegalArgumentException, so it shares the logging and
                                        // fallback path below with real parse errors.
                                        try {
                                            String message = "Unknown format: id:" + index + ", text: " + text + "!";
                                            throw new IllegalArgumentException(message);
                                        } catch (Exception e1) {
                                            e = e1;
                                        }
                                    }
                                    // Every failure is logged with the text and the error, and
                                    // still adds a resolution of -1s at this index. The list
                                    // therefore always holds one entry per part.
                                    AppLog.log(6, null, tq1.k("Failed to decode '", text, "', err:", c8e.c(e)), null);
                                    resolution = new StreamResolution(index, -1, -1, -1, false);
                                }
                                list.add(resolution);
                                index = nextIndex;
                            }
                            map.put(key, new StreamProfile(key, value, list));
                        }
                        result = new StreamProfiles(map);
                    }
                    updateValue(result);
                    return;
                }
            default:
                {
                    id.getClass();
                    ResultConfig config = holder.state;
                    ItemFields primary = config.primary;
                    IntValue rotation;
                    // The default branch serves any kind without its own case, 29 included. It
                    // publishes video rotation with the same primary-then-secondary rule as kind
                    // 3.
                    if (primary != null) {
                        VideoSettings video = primary.video;
                        if (video != null) {
                            rotation = video.rotation;
                        } else {
                            rotation = null;
                        }
                        if (rotation != null) {
                            updateValue(rotation);
                            return;
                        }
                    }
                    ItemFields secondary = config.secondary;
                    VideoSettings video;
                    if (secondary != null && (video = secondary.video) != null) {
                        rotation = video.rotation;
                    } else {
                        rotation = null;
                    }
                    updateValue(rotation);
                    return;
                }
        }
    }

    /**
     * Copies currentValue back into holder.state for kinds that support it, writing into
     * config.primary and storing nothing when primary is null. Kinds 7 and 12 instead pass a
     * callback to StateEditor.edit. Kinds 2-4, 8-11, 14-16, 18-23 and every unlisted kind write
     * nothing.
     */
    @Override
    public final void write(String id, ValueHolder holder, DeviceContext context) {
        int n = this.kind;
        // -1 stands for a null ChimeType in kind 1 and makes it map to code 2.
        int index = -1;
        // code starts at 0. Kind 1 keeps that value when the switch map yields 1, and kind 13's
        // mask branch ORs bits into it.
        int code = 0;
        // items is the fallback list for the schedules of kinds 7, 12 and 24, and for the zone ids
        // of kind 13's mask branch.
        List items = ue4.g;
        // The id guard runs once, before the switch, for every kind, including kinds that then
        // write nothing.
        id.getClass();
        switch (n) {
            case 0:
                {
                    IntValue level = (IntValue) this.currentValue;
                    ItemFields primary = holder.state.primary;
                    // An existing ChimeSettings is edited in place. Otherwise a new one is created
                    // with the level and a null type, and it is attached to primary either way.
                    if (primary != null) {
                        ChimeSettings chime = primary.chime;
                        if (chime != null) {
                            chime.level = level;
                        } else {
                            chime = new ChimeSettings(level, null, 2);
                        }
                        primary.chime = chime;
                        Unit unit = Unit.INSTANCE;
                    }
                    return;
                }
            case 1:
                {
                    ChimeType type = (ChimeType) this.currentValue;
                    if (type != null) {
                        // The enum's ordinal goes through io3's switch map. A map value of 1
                        // writes 0, a value of 2 writes 1, and anything else, including a null
                        // type (index -1), writes 2.
                        index = io3.$SwitchMap$unnamed$kh3[type.ordinal()];
                    }
                    if (index != 1) {
                        if (index != 2) {
                            code = 2;
                        } else {
                            code = 1;
                        }
                    }
                    ItemFields primary = holder.state.primary;
                    if (primary != null) {
                        ChimeSettings chime = primary.chime;
                        if (chime != null) {
                            chime.type = new IntValue(code);
                        } else {
                            chime = new ChimeSettings(null, new IntValue(code), 1);
                        }
                        primary.chime = chime;
                        Unit unit = Unit.INSTANCE;
                    }
                    return;
                }
            // Kinds 2 to 4 write nothing. break leaves the switch, and that ends the method.
            case 2:
            case 3:
            case 4:
                break;
            case 5:
                {
                    IntValue mode = (IntValue) this.currentValue;
                    ItemFields primary = holder.state.primary;
                    if (primary != null) {
                        primary.mode = mode;
                        Unit unit = Unit.INSTANCE;
                    }
                    // break has the same effect as return here, since nothing follows the switch.
                    break;
                }
            case 6:
                {
                    u1a.a(ValueHolder.class).f();
                    return;
                }
            case 7:
                {
                    LightConfig lightConfig = (LightConfig) this.currentValue;
                    Schedule schedule;
                    // Without a cached config or schedule, a Schedule built from selector 2 and
                    // items is encoded instead, so the edit always receives text. The config
                    // itself may still be null.
                    if (lightConfig == null || (schedule = lightConfig.schedule) == null) {
                        schedule = new Schedule(2, items);
                    }
                    ScheduleFormat.Companion.getClass();
                    String scheduleText = ScheduleFormatCompanion.encode(schedule);
                    // The config and text are passed to StateEditor.edit inside a wf0 callback.
                    // Where they end up is decided by that callback, not here.
                    StateEditor.edit(holder, new wf0(lightConfig, scheduleText, 19));
                    return;
                }
            case 12:
                {
                    Schedule current = (Schedule) this.currentValue;
                    // A null cached schedule is replaced by one built from selector 5 and items,
                    // the same selector apply's kind 12 decodes with. After the edit, control
                    // falls through into the return shared with kinds 8 to 11.
                    Schedule schedule = current == null ? new Schedule(5, items) : current;
                    ScheduleFormat.Companion.getClass();
                    String scheduleText = ScheduleFormatCompanion.encode(schedule);
                    StateEditor.edit(holder, new eb1(scheduleText, 4));
                }
            case 8:
            case 9:
            case 10:
            case 11:
                return;
            case 13:
                {
                    ResultConfig config = holder.state;
                    // Excluded ids are skipped here too, matching apply's kind 13.
                    if (!DeviceFilter.isExcluded(id)) {
                        DeviceCapabilities capabilities = context.capabilities;
                        // The capability order is grid first, then mask, then list, so a device
                        // with several capabilities is written in the same encoding apply reads
                        // from it.
                        if (capabilities != null && capabilities.supportsZoneGrid) {
                            MotionZones zones = (MotionZones) this.currentValue;
                            // With grid support but no cached zones, only a log line is written
                            // and the state is left as it was.
                            if (zones == null) {
                                AppLog.logLazy(new nd0(id, 7));
                            } else {
                                List areas = zones.areas;
                                String encoded;
                                if (areas != null) {
                                    // One word for the type and one count word per area, plus two
                                    // words per point. For example, one area with three points
                                    // needs 2 + 6 = 8 words, a 32-byte buffer.
                                    int headerWords = areas.size() + 1;
                                    Iterator iterator = areas.iterator();
                                    int pointWords = 0;
                                    while (iterator.hasNext()) {
                                        pointWords += ((ZoneArea) iterator.next()).points.size() * 2;
                                    }
                                    q61 buffer = new q61((headerWords + pointWords) * 4, 1);
                                    // Words go out in the order apply's grid decoder walks them:
                                    // the type first, then for each area its point count followed
                                    // by x, y pairs.
                                    ProductMapper.e(buffer, zones.type);
                                    for (ZoneArea area : (List<ZoneArea>) areas) {
                                        ProductMapper.e(buffer, area.points.size());
                                        for (ZonePoint point : (List<ZonePoint>) area.points) {
                                            ProductMapper.e(buffer, point.x);
                                            ProductMapper.e(buffer, point.y);
                                        }
                                    }
                                    byte[] bytes = buffer.f();
                                    // Base64 encode with '=' padding
                                    int[] table = w61.a;
                                    int length = bytes.length;
                                    int shift = 3;
                                    char[] chars = new char[d69.c(length, 8, 6, 3)];
                                    int pos = 0;
                                    int out = 0;
                                    while (true) {
                                        // Each full three-byte group becomes four symbols. In the
                                        // 32-byte example, ten groups cover 30 bytes and 40
                                        // characters, leaving two bytes for the tail.
                                        int next = pos + 3;
                                        if (next > bytes.length) {
                                            break;
                                        }
                                        byte first = bytes[pos];
                                        byte second = bytes[pos + 1];
                                        // pos is advanced by two to read the group's third byte
                                        // and is then set to next, past the whole group.
                                        pos += 2;
                                        // The group is first<<16 | second<<8 | third. Each 6-bit
                                        // slice, from the top down, indexes the alphabet.
                                        int group = bytes[pos] & 0xff | ((first & 0xff) << 16 | (second & 0xff) << 8);
                                        int digit = 3;
                                        while (-1 < digit) {
                                            chars[out] = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
                                                    .charAt(group >> digit * 6 & 0x3f);
                                            digit--;
                                            out++;
                                        }
                                        pos = next;
                                    }
                                    // After the loop, remaining is 0, 1 or 2.
                                    int remaining = bytes.length - pos;
                                    if (remaining == 0) {
                                        // With no leftover bytes, the output carries no '='
                                        // padding.
                                        encoded = pab.o(chars, 0, out);
                                    } else {
                                        int group;
                                        if (remaining == 1) {
                                            // One leftover byte fills bits 23-16; two leftover
                                            // bytes fill bits 23-8. The missing low bits are zero.
                                            group = (bytes[pos] & 0xff) << 16;
                                        } else {
                                            int high = (bytes[pos] & 0xff) << 16;
                                            group = (bytes[pos + 1] & 0xff) << 8 | high;
                                        }
                                        // padding is 2 for one leftover byte (2*8/6) and 1 for two
                                        // (8/6 rounded down). shift, still 3, counts down to
                                        // padding, so one byte yields two symbols and two bytes
                                        // yield three, each followed by that many '='. The 32-byte
                                        // example therefore ends with three symbols and one '=',
                                        // 44 characters in all.
                                        int padding = (3 - remaining) * 8 / 6;
                                        if (padding <= 3) {
                                            int nextOut;
                                            while (true) {
                                                nextOut = out + 1;
                                                chars[out] = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
                                                        .charAt(group >> shift * 6 & 0x3f);
                                                if (shift == padding) {
                                                    break;
                                                }
                                                shift--;
                                                out = nextOut;
                                            }
                                            out = nextOut;
                                        }
                                        int padded = 0;
                                        while (padded < padding) {
                                            chars[out] = '=';
                                            padded++;
                                            out++;
                                        }
                                        encoded = pab.o(chars, 0, out);
                                    }
                                } else {
                                    // Null areas store an empty string as zoneData.
                                    encoded = "";
                                }
                                ItemFields primary = config.primary;
                                if (primary != null) {
                                    MotionSettings motion = primary.motion;
                                    if (motion != null) {
                                        // The encoded text replaces zoneData in the existing
                                        // MotionSettings. Otherwise a new MotionSettings holds it,
                                        // with null in every other argument position.
                                        motion.zoneData = encoded;
                                    } else {
                                        motion = new MotionSettings(null, null, null, encoded, null, 223);
                                    }
                                    primary.motion = motion;
                                    Unit unit = Unit.INSTANCE;
                                }
                            }
                        } else if (capabilities != null && capabilities.supportsZoneMask) {
                            // A null cached value, or null zoneIds in it, leaves items as the list
                            // of ids to encode.
                            MotionZones zones = (MotionZones) this.currentValue;
                            if (zones != null) {
                                List ids = zones.zoneIds;
                                if (ids != null) {
                                    items = ids;
                                }
                            }
                            // Each id sets the bit at its value: ids 0 and 3 give 1 | 8 = 9, which
                            // apply's mask branch turns back into ids 0 and 3. Java uses only the
                            // low five bits of a shift count, so id 32 would set bit 0.
                            for (IntValue zone : (List<IntValue>) items) {
                                code |= 1 << zone.value;
                            }
                            ItemFields primary = config.primary;
                            if (primary != null) {
                                MotionSettings motion = primary.motion;
                                if (motion != null) {
                                    motion.zoneMask = code;
                                } else {
                                    // The mask is stored boxed. A new MotionSettings is created
                                    // only when primary has none.
                                    motion = new MotionSettings(null, null, Integer.valueOf(code), null, null, 239);
                                }
                                primary.motion = motion;
                                Unit unit = Unit.INSTANCE;
                            }
                        } else if (capabilities != null && capabilities.supportsZoneList) {
                            MotionZones zones = (MotionZones) this.currentValue;
                            Iterable ids;
                            Set set;
                            if (zones != null && (ids = zones.zoneIds) != null) {
                                // Ids are unwrapped to Integer before the set is built. Null zones
                                // or ids store ze4.g instead.
                                ArrayList list = new ArrayList<>(cj2.m(ids, 10));
                                for (IntValue zone : (Iterable<IntValue>) ids) {
                                    list.add(Integer.valueOf(zone.value));
                                }
                                set = aj2.g0(list);
                            } else {
                                set = ze4.g;
                            }
                            ItemFields primary = config.primary;
                            if (primary != null) {
                                MotionSettings motion = primary.motion;
                                if (motion != null) {
                                    // The set replaces motion.zoneIds. apply's list branch later
                                    // reads it back as IntValues.
                                    motion.zoneIds = set;
                                } else {
                                    motion = new MotionSettings(null, set, null, null, null, 247);
                                }
                                primary.motion = motion;
                                Unit unit = Unit.INSTANCE;
                            }
                        }
                    }
                    return;
                }
            case 17:
                {
                    Boolean ledEnabled = (Boolean) this.currentValue;
                    ItemFields primary = holder.state.primary;
                    if (primary != null) {
                        // After storing the flag, control falls through into the return shared
                        // with kinds 14 to 16.
                        primary.ledEnabled = ledEnabled;
                        Unit unit = Unit.INSTANCE;
                    }
                }
            case 14:
            case 15:
            case 16:
                return;
            case 24:
                {
                    Schedule current = (Schedule) this.currentValue;
                    // A null cached schedule becomes one built from selector 5 and items, matching
                    // apply's decode of this kind. Control then falls through into the return
                    // shared with kinds 18 to 23.
                    Schedule schedule = current == null ? new Schedule(5, items) : current;
                    ScheduleFormat.Companion.getClass();
                    String scheduleText = ScheduleFormatCompanion.encode(schedule);
                    ItemFields primary = holder.state.primary;
                    if (primary != null) {
                        primary.scheduleText = scheduleText;
                        Unit unit = Unit.INSTANCE;
                    }
                }
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
                return;
            case 25:
                {
                    Boolean enabled = (Boolean) this.currentValue;
                    ItemFields primary = holder.state.primary;
                    if (primary != null) {
                        AudioSettings audio = primary.audio;
                        if (audio != null) {
                            // Only enabled changes on an existing AudioSettings, so a stored
                            // volume is kept.
                            audio.enabled = enabled;
                        } else {
                            audio = new AudioSettings(enabled, null, 2);
                        }
                        primary.audio = audio;
                        Unit unit = Unit.INSTANCE;
                    }
                    return;
                }
            case 26:
                {
                    Float volume = (Float) this.currentValue;
                    ItemFields primary = holder.state.primary;
                    if (primary != null) {
                        AudioSettings audio = primary.audio;
                        if (audio != null) {
                            // Only volume changes on an existing AudioSettings, so the enabled
                            // flag is kept.
                            audio.volume = volume;
                        } else {
                            audio = new AudioSettings(null, volume, 1);
                        }
                        primary.audio = audio;
                        Unit unit = Unit.INSTANCE;
                    }
                    return;
                }
            default:
                return;
        }
    }

    /**
     * Parses a JSON element into the value type this kind caches, matching the types apply
     * publishes. Object-valued kinds go through JsonCodec2 with the type's serializer, and any
     * exception there yields null; only kind 16 also logs it. Scalar kinds first read the element
     * as a primitive.
     */
    @Override
    public final Object fetch(v77 json) {
        int n = this.kind;
        Object result = null;
        switch (n) {
            case 0:
                {
                    json.getClass();
                    // An integer becomes an IntValue. When JsonElementUtils.g gives null, null is
                    // returned.
                    Integer integer = JsonElementUtils.g(JsonElementUtils.j(json));
                    if (integer != null) {
                        int intValue = integer;
                        result = new IntValue(intValue);
                    }
                    return result;
                }
            case 1:
                {
                    json.getClass();
                    ChimeTypeCompanion companion = ChimeType.Companion;
                    b97 primitive = JsonElementUtils.j(json);
                    String name;
                    // An o87 primitive yields no name, and therefore null.
                    if (primitive instanceof o87) {
                        name = null;
                    } else {
                        name = primitive.a();
                    }
                    companion.getClass();
                    // The name is compared with each ChimeType's name(). The first match is
                    // returned, and no match returns null. Null or empty names skip the search.
                    if (name != null && name.length() != 0) {
                        Iterator iterator = ((rq) ChimeType.getEntries()).iterator();
                        while (true) {
                            oq entries = (oq) iterator;
                            if (entries.hasNext()) {
                                Object entry;
                                Object candidate = entry = entries.next();
                                if (!mn6.b(((ChimeType) entry).name(), name)) {
                                    continue;
                                }
                                result = candidate;
                            }
                            return (ChimeType) result;
                        }
                    }
                    return result;
                }
            case 2:
                // tq1.f receives the element twice. Kinds 2, 6, 8, 10, 11, 17, 20, 21, 23 and 25
                // share this call.
                return tq1.f(json, json);
            case 3:
                {
                    json.getClass();
                    Integer integer = JsonElementUtils.g(JsonElementUtils.j(json));
                    if (integer != null) {
                        int intValue = integer;
                        result = new IntValue(intValue);
                    }
                    return result;
                }
            case 4:
                {
                    json.getClass();
                    b97 primitive = JsonElementUtils.j(json);
                    // Kinds 4, 9 and 27 return the primitive's text unless it is an o87.
                    return !(primitive instanceof o87) ? primitive.a() : result;
                }
            case 5:
                {
                    json.getClass();
                    Integer integer = JsonElementUtils.g(JsonElementUtils.j(json));
                    if (integer != null) {
                        int intValue = integer;
                        result = new IntValue(intValue);
                    }
                    return result;
                }
            case 6:
                return tq1.f(json, json);
            case 7:
                {
                    json.getClass();
                    try {
                        // Kinds 7, 12, 13, 16, 18, 19, 24 and 28 all use this codec pattern with
                        // their own serializer.
                        JsonCodec2 codec = JsonCodec2.d;
                        t87 object = JsonElementUtils.i(json);
                        codec.getClass();
                        // Decoding failures are swallowed, so malformed light config JSON returns
                        // null instead of throwing.
                        result = (LightConfig) codec.a((xa7) LightConfig.Companion.serializer(), object);
                    } catch (Exception e) {}
                    return result;
                }
            case 8:
                return tq1.f(json, json);
            case 9:
                {
                    json.getClass();
                    b97 primitive = JsonElementUtils.j(json);
                    return !(primitive instanceof o87) ? primitive.a() : result;
                }
            case 10:
                return tq1.f(json, json);
            case 11:
                return tq1.f(json, json);
            case 12:
                {
                    json.getClass();
                    try {
                        JsonCodec2 codec = JsonCodec2.d;
                        t87 object = JsonElementUtils.i(json);
                        codec.getClass();
                        result = (Schedule) codec.a((xa7) Schedule.Companion.serializer(), object);
                    } catch (Exception e) {}
                    return result;
                }
            case 13:
                {
                    json.getClass();
                    try {
                        JsonCodec2 codec = JsonCodec2.d;
                        t87 object = JsonElementUtils.i(json);
                        codec.getClass();
                        // A MotionZones parsed here comes straight from the serializer. The grid,
                        // mask and list conversions apply only when reading device state.
                        result = (MotionZones) codec.a((xa7) MotionZones.Companion.serializer(), object);
                    } catch (Exception e) {}
                    return result;
                }
            case 14:
                {
                    json.getClass();
                    // Kinds 14 and 15 return the Integer itself, unlike kinds 0, 3 and 5, which
                    // wrap it in IntValue.
                    return JsonElementUtils.g(JsonElementUtils.j(json));
                }
            case 15:
                {
                    json.getClass();
                    return JsonElementUtils.g(JsonElementUtils.j(json));
                }
            case 16:
                {
                    json.getClass();
                    try {
                        JsonCodec2 codec = JsonCodec2.d;
                        t87 object = JsonElementUtils.i(json);
                        codec.getClass();
                        result = (UpdateParams) codec.a((xa7) UpdateParams.Companion.serializer(), object);
                    } catch (Exception e) {
                        // Only this kind logs its decoding failure, through a lazy v1 message that
                        // captures this mapper and the exception.
                        AppLog.logLazy(new v1(this, e, 14));
                    }
                    return result;
                }
            case 17:
                return tq1.f(json, json);
            case 18:
                {
                    json.getClass();
                    try {
                        JsonCodec2 codec = JsonCodec2.d;
                        t87 object = JsonElementUtils.i(json);
                        codec.getClass();
                        result = (ColorSetting) codec.a((xa7) ColorSetting.Companion.serializer(), object);
                    } catch (Exception e) {}
                    return result;
                }
            case 19:
                {
                    json.getClass();
                    try {
                        JsonCodec2 codec = JsonCodec2.d;
                        t87 object = JsonElementUtils.i(json);
                        codec.getClass();
                        result = (PairSetting) codec.a((xa7) PairSetting.Companion.serializer(), object);
                    } catch (Exception e) {}
                    return result;
                }
            case 20:
                return tq1.f(json, json);
            case 21:
                return tq1.f(json, json);
            case 22:
                {
                    json.getClass();
                    b97 primitive = JsonElementUtils.j(json);
                    try {
                        // Only r77 is caught here. Other exceptions from the conversion reach the
                        // caller.
                        result = JsonElementUtils.k(primitive);
                    } catch (r77 ignored) {}
                    return result;
                }
            case 23:
                return tq1.f(json, json);
            case 24:
                {
                    json.getClass();
                    try {
                        JsonCodec2 codec = JsonCodec2.d;
                        t87 object = JsonElementUtils.i(json);
                        codec.getClass();
                        result = (Schedule) codec.a((xa7) Schedule.Companion.serializer(), object);
                    } catch (Exception e) {}
                    return result;
                }
            case 25:
                return tq1.f(json, json);
            case 26:
                {
                    json.getClass();
                    // The primitive's text goes to nab.j, and this branch has no catch.
                    return nab.j(JsonElementUtils.j(json).a());
                }
            case 27:
                {
                    json.getClass();
                    b97 primitive = JsonElementUtils.j(json);
                    return !(primitive instanceof o87) ? primitive.a() : result;
                }
            case 28:
                {
                    json.getClass();
                    try {
                        JsonCodec2 codec = JsonCodec2.d;
                        t87 object = JsonElementUtils.i(json);
                        codec.getClass();
                        // Profiles parsed here come from the serializer, not from the text
                        // splitting apply's kind 28 performs.
                        result = (StreamProfiles) codec.a((xa7) StreamProfiles.Companion.serializer(), object);
                    } catch (Exception e) {}
                    return result;
                }
            // Unlisted kinds, 29 included, parse an integer into an IntValue, like kinds 0, 3 and
            // 5.
            default:
                {
                    json.getClass();
                    Integer integer = JsonElementUtils.g(JsonElementUtils.j(json));
                    if (integer != null) {
                        int intValue = integer;
                        result = new IntValue(intValue);
                    }
                    return result;
                }
        }
    }

    /**
     * Kinds 0, 1, 3, 5, 7, 12, 13, 16, 18, 19, 24, 28 and 29 get their own supplier object built
     * around this mapper and a selector number. Every other kind uses the superclass supplier.
     */
    @Override
    public Action2 toSupplier() {
        switch (kind) {
            case 0:
                return new p3(this, 26);
            case 1:
                return new p3(this, 27);
            case 3:
                return new p3(this, 28);
            case 5:
                return new sp3(this, 2);
            case 7:
                return new sp3(this, 3);
            case 12:
                return new sp3(this, 9);
            case 13:
                return new sp3(this, 10);
            case 16:
                return new sp3(this, 16);
            case 18:
                return new sp3(this, 21);
            case 19:
                return new sp3(this, 22);
            case 24:
                return new sp3(this, 23);
            case 28:
                return new sp3(this, 28);
            case 29:
                return new v44(this, 1);
            default:
                return super.toSupplier();
        }
    }

    /**
     * Decides whether a new value counts as a change for kinds with structured values. Every other
     * kind defers to CachedValueStore.
     */
    @Override
    public boolean valuesDiffer(Object first, Object second) {
        int n = this.kind;
        Schedule newSchedule = null;
        Object absent = null;
        boolean differs = false;
        switch (n) {
            case 7:
                {
                    LightConfig oldConfig = (LightConfig) first;
                    LightConfig newConfig = (LightConfig) second;
                    // A light config differs when brightness or duration fails the mn6.b test,
                    // when the mode enums are not the same constant, or when
                    // ScheduleCompanion.differ reports a schedule change. A null config
                    // contributes null for every field.
                    if (mn6.b(oldConfig != null ? oldConfig.brightness : null, newConfig != null ? newConfig.brightness : null)
                            && mn6.b(oldConfig != null ? oldConfig.duration : null, newConfig != null ? newConfig.duration : null)
                            && (oldConfig != null ? oldConfig.mode : null) == (newConfig != null ? newConfig.mode : null)) {
                        ScheduleCompanion companion = Schedule.Companion;
                        Schedule oldSchedule = oldConfig != null ? oldConfig.schedule : null;
                        if (newConfig != null) {
                            newSchedule = newConfig.schedule;
                            absent = newSchedule;
                        }
                        companion.getClass();
                        // The schedule test is reached only when brightness, duration and mode all
                        // agree.
                        if (!ScheduleCompanion.differ(oldSchedule, newSchedule)) {
                            return differs;
                        }
                    }
                    return true;
                }
            case 12:
                {
                    Schedule oldSchedule = (Schedule) first;
                    Schedule updatedSchedule = (Schedule) second;
                    Schedule.Companion.getClass();
                    return ScheduleCompanion.differ(oldSchedule, updatedSchedule);
                }
            case 13:
                {
                    MotionZones oldZones = (MotionZones) first;
                    MotionZones newZones = (MotionZones) second;
                    // Both zone values must be non-null: getClass() throws NullPointerException
                    // otherwise.
                    oldZones.getClass();
                    List oldIds = oldZones.zoneIds;
                    List oldAreas = oldZones.areas;
                    newZones.getClass();
                    List newIds = newZones.zoneIds;
                    List newAreas = newZones.areas;
                    // Cheap checks run first: type, then id count, then area count, with null
                    // lists compared as null sizes. Only then do the element-wise comparisons run,
                    // with tt3(1) comparing areas.
                    return oldZones.type != newZones.type || !mn6.b(oldIds != null ? Integer.valueOf(oldIds.size()) : null,
                            newIds != null ? Integer.valueOf(newIds.size()) : null) || !mn6.b(oldAreas != null
                            ? Integer.valueOf(oldAreas.size()) : null, newAreas != null ? Integer.valueOf(newAreas.size()) : absent)
                            || PropertyDiff.listsDiffer(oldIds, newIds) || PropertyDiff.listsDifferWith(oldAreas, newAreas, new tt3(1)) ? true : differs;
                }
            case 16:
                // Kind 16 reuses isSameSettings, so the twelve accessors listed there decide what
                // counts as a change.
                return isSameSettings((UpdateParams) first, (UpdateParams) second);
            case 18:
                // Colors are compared through four g14 accessors and pairs through three,
                // mirroring the fields canReplace copies for those kinds.
                return PropertyDiff.anyDiffers((ColorSetting) first, (ColorSetting) second, ListFactory.g(new Action2[]{new g14(5), new g14(7), new g14(8), new g14(9)}));
            case 19:
                return PropertyDiff.anyDiffers((PairSetting) first, (PairSetting) second, ListFactory.g(new Action2[]{new g14(13), new g14(14), new g14(15)}));
            case 24:
                {
                    Schedule oldSchedule = (Schedule) first;
                    Schedule updatedSchedule = (Schedule) second;
                    Schedule.Companion.getClass();
                    return ScheduleCompanion.differ(oldSchedule, updatedSchedule);
                }
            case 28:
                {
                    StreamProfiles oldProfiles = (StreamProfiles) first;
                    StreamProfiles newProfiles = (StreamProfiles) second;
                    Map oldMap;
                    if (oldProfiles != null) {
                        oldMap = oldProfiles.profiles;
                    } else {
                        oldMap = null;
                    }
                    Map newMap;
                    if (newProfiles != null) {
                        newMap = newProfiles.profiles;
                    } else {
                        newMap = null;
                    }
                    // Used below as a per-key test. The loop ends on the first key for which it
                    // returns true, and that makes the maps differ.
                    jz3 compare = new jz3(25);
                    // Maps that pass the mn6.b test never differ. Otherwise they differ when
                    // exactly one is null or when their sizes differ. Failing that, they differ
                    // only when some old key gives true from jz3(25) against the new map's value
                    // for that key, which is null when the key is missing.
                    if (!mn6.b(oldMap, newMap)) {
                        if ((oldMap != null || newMap == null) && (oldMap == null || newMap != null) && mn6.b(oldMap != null
                                ? Integer.valueOf(oldMap.size()) : null, newMap != null ? Integer.valueOf(newMap.size()) : null)
                                && oldMap != null) {
                            Set keys = oldMap.keySet();
                            if (keys != null) {
                                // Equal-sized maps with no keys count as unchanged.
                                if (keys.isEmpty()) {
                                    return differs;
                                }
                                Iterator iterator = keys.iterator();
                                Object key;
                                do {
                                    if (!iterator.hasNext()) {
                                        return differs;
                                    }
                                    key = iterator.next();
                                } while (!(Boolean) compare.invoke(oldMap.get(key), newMap != null ? newMap.get(key) : null));
                            }
                        }
                        differs = true;
                    }
                    return differs;
                }
            default:
                return super.valuesDiffer(first, second);
        }
    }

    /**
     * Copies each non-null field of source onto target through getter/setter bindings and returns
     * true when at least one field was copied. A null source or a null target copies nothing and
     * returns false. Kind 28 always returns false, and other kinds defer to the superclass.
     */
    @Override
    public boolean canReplace(Object source, Object target) {
        switch (kind) {
            case 7:
                {
                    LightConfig from = (LightConfig) source;
                    LightConfig to = (LightConfig) target;
                    ArrayList bindings = new ArrayList<>();
                    pg3 firstGetter = new pg3(8);
                    b4 firstSetter = new b4(21);
                    bindings.add(new FieldBinding(firstGetter, firstSetter));
                    pg3 secondGetter = new pg3(9);
                    b4 secondSetter = new b4(22);
                    bindings.add(new FieldBinding(secondGetter, secondSetter));
                    pg3 thirdGetter = new pg3(10);
                    b4 thirdSetter = new b4(23);
                    bindings.add(new FieldBinding(thirdGetter, thirdSetter));
                    pg3 fourthGetter = new pg3(11);
                    b4 fourthSetter = new b4(24);
                    bindings.add(new FieldBinding(fourthGetter, fourthSetter));
                    Unit unit = Unit.INSTANCE;
                    Iterator iterator = bindings.iterator();
                    // The iterator lives outside the labeled loop, so continue outer only resets
                    // copied, which is still false at that point, and resumes with the next
                    // binding. Once a copy has happened, later misses leave copied true.
                    outer: while (true) {
                        boolean copied = false;
                        while (iterator.hasNext()) {
                            FieldBinding binding = (FieldBinding) iterator.next();
                            copy: {
                                if (from != null) {
                                    // With a null target, the getter still runs, but nothing is
                                    // set and the binding counts as a miss.
                                    Object fieldValue = binding.getter.invoke(from);
                                    if (fieldValue != null) {
                                        Unit done;
                                        if (to != null) {
                                            binding.setter.invoke(to, fieldValue);
                                            done = Unit.INSTANCE;
                                        } else {
                                            done = null;
                                        }
                                        if (done != null) {
                                            break copy;
                                        }
                                    }
                                } else {
                                    // A null source only checks the binding reference itself; no
                                    // getter runs.
                                    binding.getClass();
                                }
                                if (!copied) {
                                    continue outer;
                                }
                            }
                            copied = true;
                        }
                        return copied;
                    }
                }
            case 16:
                {
                    UpdateParams from = (UpdateParams) source;
                    UpdateParams to = (UpdateParams) target;
                    ox3 configure = new ox3(19);
                    EntryList3 bindingList = new EntryList3();
                    // The kind 16 bindings are collected by invoking ox3(19) on a new EntryList3
                    // rather than listed inline.
                    configure.invoke(bindingList);
                    Iterator iterator = bindingList.entries.iterator();
                    outer: while (true) {
                        boolean copied = false;
                        while (iterator.hasNext()) {
                            FieldBinding binding = (FieldBinding) iterator.next();
                            copy: {
                                if (from != null) {
                                    Object fieldValue = binding.getter.invoke(from);
                                    if (fieldValue != null) {
                                        Unit done;
                                        if (to != null) {
                                            binding.setter.invoke(to, fieldValue);
                                            done = Unit.INSTANCE;
                                        } else {
                                            done = null;
                                        }
                                        if (done != null) {
                                            break copy;
                                        }
                                    }
                                } else {
                                    binding.getClass();
                                }
                                if (!copied) {
                                    continue outer;
                                }
                            }
                            copied = true;
                        }
                        return copied;
                    }
                }
            case 18:
                {
                    ColorSetting from = (ColorSetting) source;
                    ColorSetting to = (ColorSetting) target;
                    ArrayList bindings = new ArrayList<>();
                    g14 firstGetter = new g14(10);
                    // Each binding pairs one g14 getter with one jz3 setter. The pairing, not the
                    // numbering, fixes which field is copied.
                    jz3 firstSetter = new jz3(13);
                    bindings.add(new FieldBinding(firstGetter, firstSetter));
                    g14 secondGetter = new g14(11);
                    jz3 secondSetter = new jz3(14);
                    bindings.add(new FieldBinding(secondGetter, secondSetter));
                    g14 thirdGetter = new g14(12);
                    jz3 thirdSetter = new jz3(11);
                    bindings.add(new FieldBinding(thirdGetter, thirdSetter));
                    g14 fourthGetter = new g14(6);
                    jz3 fourthSetter = new jz3(12);
                    bindings.add(new FieldBinding(fourthGetter, fourthSetter));
                    Unit unit = Unit.INSTANCE;
                    Iterator iterator = bindings.iterator();
                    outer: while (true) {
                        boolean copied = false;
                        while (iterator.hasNext()) {
                            FieldBinding binding = (FieldBinding) iterator.next();
                            copy: {
                                if (from != null) {
                                    Object fieldValue = binding.getter.invoke(from);
                                    if (fieldValue != null) {
                                        Unit done;
                                        if (to != null) {
                                            binding.setter.invoke(to, fieldValue);
                                            done = Unit.INSTANCE;
                                        } else {
                                            done = null;
                                        }
                                        if (done != null) {
                                            break copy;
                                        }
                                    }
                                } else {
                                    binding.getClass();
                                }
                                if (!copied) {
                                    continue outer;
                                }
                            }
                            copied = true;
                        }
                        return copied;
                    }
                }
            case 19:
                {
                    PairSetting from = (PairSetting) source;
                    PairSetting to = (PairSetting) target;
                    ArrayList bindings = new ArrayList<>();
                    g14 firstGetter = new g14(16);
                    jz3 firstSetter = new jz3(15);
                    bindings.add(new FieldBinding(firstGetter, firstSetter));
                    g14 secondGetter = new g14(17);
                    jz3 secondSetter = new jz3(16);
                    bindings.add(new FieldBinding(secondGetter, secondSetter));
                    g14 thirdGetter = new g14(18);
                    jz3 thirdSetter = new jz3(17);
                    bindings.add(new FieldBinding(thirdGetter, thirdSetter));
                    Unit unit = Unit.INSTANCE;
                    Iterator iterator = bindings.iterator();
                    outer: while (true) {
                        boolean copied = false;
                        while (iterator.hasNext()) {
                            FieldBinding binding = (FieldBinding) iterator.next();
                            copy: {
                                if (from != null) {
                                    Object fieldValue = binding.getter.invoke(from);
                                    if (fieldValue != null) {
                                        Unit done;
                                        if (to != null) {
                                            binding.setter.invoke(to, fieldValue);
                                            done = Unit.INSTANCE;
                                        } else {
                                            done = null;
                                        }
                                        if (done != null) {
                                            break copy;
                                        }
                                    }
                                } else {
                                    binding.getClass();
                                }
                                if (!copied) {
                                    continue outer;
                                }
                            }
                            copied = true;
                        }
                        return copied;
                    }
                }
            case 28:
                {
                    StreamProfiles from = (StreamProfiles) source;
                    StreamProfiles to = (StreamProfiles) target;
                    // Stream profiles are never merged field by field; false is returned whatever
                    // the arguments.
                    return false;
                }
            default:
                return super.canReplace(source, target);
        }
    }

    /**
     * Kind 28 reports every version i as current. Other kinds use the superclass rule.
     */
    @Override
    public boolean isVersionCurrent(int i) {
        switch (kind) {
            case 28:
                return true;
            default:
                return super.isVersionCurrent(i);
        }
    }

    /**
     * Lets the caller choose the cache kind, interval and name directly, where the first
     * constructor derives them from mode and builder. The boxed interval is passed on as is, and
     * mode still selects the branches exactly as before.
     */
    public PropertyMapper(CacheKind cacheKind, BufferPoolBuilder builder, Long interval, String name, int mode) {
        super(cacheKind, builder, interval, name);
        kind = mode;
    }
}
