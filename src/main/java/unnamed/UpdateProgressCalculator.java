/*
 * Static helpers for a device firmware update. They parse version strings into numeric
 * FirmwareVersion values and pick the next version to offer. They also map device status codes to
 * update states and failure reasons, and list the steps a model goes through. Finally they turn a
 * state plus the last progress into a displayed percentage. In-between steps add a random step
 * from nextInt(1, 3) to the last progress and clamp it into that step's band, so repeated polls
 * move the bar forward without passing the next step's start.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class UpdateProgressCalculator {
    // Picks the candidate with the lowest numeric version; with a minimum given, only candidates above it count.
    public static final FirmwareVersion findNextVersion(
        String currentFw,
        FirmwareVersion minVersion,
        FirmwareVersion maxVersion,
        List optionalVersions
    ) {
        FirmwareVersion selected = null;
        Object best = null;
        // Without a minimum, every parseable option competes. When maxVersion is given, it is put
        // in the list by prepend and competes for lowest too.
        if (minVersion == null) {
            ArrayList candidates;
            if (maxVersion == null) {
                if (optionalVersions != null) {
                    candidates = new ArrayList<>();
                    Iterator iterator = optionalVersions.iterator();
                    while (iterator.hasNext()) {
                        // Options whose version string is null or shorter than four characters
                        // parse to null and are dropped.
                        FirmwareVersion candidateVersion = parseShortVersion(((VersionOption) iterator.next()).version);
                        if (candidateVersion != null) {
                            candidates.add(candidateVersion);
                        }
                    }
                } else {
                    candidates = null;
                }
            } else if (optionalVersions != null) {
                ArrayList parsed = new ArrayList<>();
                Iterator iterator = optionalVersions.iterator();
                while (iterator.hasNext()) {
                    FirmwareVersion candidateVersion = parseShortVersion(((VersionOption) iterator.next()).version);
                    if (candidateVersion != null) {
                        parsed.add(candidateVersion);
                    }
                }
                candidates = ListUtils.prepend(maxVersion, parsed);
            } else {
                // With no option list there are no candidates, so this branch returns null even
                // though maxVersion is set.
                candidates = null;
            }
            if (candidates != null) {
                Iterator iterator = candidates.iterator();
                if (iterator.hasNext()) {
                    // Linear scan for the smallest numericValue. The strict comparison keeps the
                    // earliest candidate on a tie.
                    best = iterator.next();
                    if (iterator.hasNext()) {
                        int lowest = ((FirmwareVersion) best).numericValue;
                        do {
                            Object next = iterator.next();
                            int nextValue = ((FirmwareVersion) next).numericValue;
                            if (lowest > nextValue) {
                                best = next;
                                lowest = nextValue;
                            }
                        } while (iterator.hasNext());
                    }
                }
                selected = (FirmwareVersion) best;
            }
            return selected;
        }
        // With a minimum, options whose numericValue is at or below the floor are removed.
        // Example: a floor of 1200 and options ending in 1150, 1300 and 1250 keep 1300 and 1250,
        // and the result is the 1250 version.
        int floor = minVersion.numericValue;
        ArrayList candidates;
        if (maxVersion == null) {
            if (optionalVersions != null) {
                candidates = new ArrayList<>();
                Iterator iterator = optionalVersions.iterator();
                while (iterator.hasNext()) {
                    FirmwareVersion candidateVersion = parseShortVersion(((VersionOption) iterator.next()).version);
                    // An unparseable option compares as 0, but it stays null either way and is
                    // never added.
                    if (floor >= (candidateVersion != null ? candidateVersion.numericValue : 0)) {
                        candidateVersion = null;
                    }
                    if (candidateVersion != null) {
                        candidates.add(candidateVersion);
                    }
                }
            } else {
                candidates = null;
            }
        } else if (optionalVersions != null) {
            ArrayList parsed = new ArrayList<>();
            Iterator iterator = optionalVersions.iterator();
            while (iterator.hasNext()) {
                FirmwareVersion candidateVersion = parseShortVersion(((VersionOption) iterator.next()).version);
                if (floor >= (candidateVersion != null ? candidateVersion.numericValue : 0)) {
                    candidateVersion = null;
                }
                if (candidateVersion != null) {
                    parsed.add(candidateVersion);
                }
            }
            // maxVersion joins the list without being checked against the floor, so it can win
            // even when it lies below the minimum.
            candidates = ListUtils.prepend(maxVersion, parsed);
        } else {
            candidates = null;
        }
        if (candidates != null) {
            Iterator iterator = candidates.iterator();
            if (iterator.hasNext()) {
                best = iterator.next();
                if (iterator.hasNext()) {
                    int lowest = ((FirmwareVersion) best).numericValue;
                    do {
                        Object next = iterator.next();
                        int nextValue = ((FirmwareVersion) next).numericValue;
                        if (lowest > nextValue) {
                            best = next;
                            lowest = nextValue;
                        }
                    } while (iterator.hasNext());
                }
            }
            FirmwareVersion lowestVersion = (FirmwareVersion) best;
            if (lowestVersion != null) {
                return lowestVersion;
            }
        }
        // When no candidate survives, or there is no option list, maxVersion is returned, and it
        // may itself be null.
        return maxVersion;
    }

    // Case numbers are the positions given by the enum switch map, not ordinals.
    public static final int progressForState(
        UpdateState state,
        Integer progress
    ) {
        int index = -1;
        // Without a progress value, index 3 gives 30 and index 4 gives 100; every other index,
        // including -1 for a null state, gives 0.
        if (progress == null) {
            if (state != null) {
                index = UpdateStateSwitchMap.$SwitchMap$unnamed$UpdateState[state.ordinal()];
            }
            if (index == 1 || index == 2) {
                return 0;
            }
            if (index == 3) {
                return 30;
            }
            if (index != 4) {
                return 0;
            }
        } else {
            if (state != null) {
                index = UpdateStateSwitchMap.$SwitchMap$unnamed$UpdateState[state.ordinal()];
            }
            if (index == 1) {
                return 0;
            }
            // Index 2 adds the random step to the last value and clamps it to 0..30. For example,
            // progress 29 with a step of 2 gives 31, which is clamped to 30.
            if (index == 2) {
                int result = progress;
                return Math.max(0, Math.min(RandomSource.instance.nextInt(1, 3) + result, 30));
            }
            // Index 3 keeps the result within 30..99, so only index 4 shows 100. Progress 10 with
            // any small step is raised to 30.
            if (index == 3) {
                int result = progress;
                return Math.max(30, Math.min(RandomSource.instance.nextInt(1, 10) + result, 99));
            }
            // Other indices, and a null state, pass the given progress through unchanged.
            if (index != 4) {
                return progress;
            }
        }
        return 100;
    }

    public static final List stepsForModel(
        DeviceModel deviceModel,
        DeviceInfo2 deviceInfo,
        DeviceSettings deviceSettings
    ) {
        // deviceModel must be non-null, since switching on a null enum throws
        // NullPointerException. Unlisted models get the shared empty list.
        switch (deviceModel) {
            case A4x:
                return ListFactory.listOf(new UpdateState[]{UpdateState.Download, UpdateState.Install});
            case Netvue4thGen:
            case Netvue5thGen:
                // The camera type and the batteryPowered flag can each select the short three-step
                // list. Null settings count as not battery powered, and only when both signals are
                // absent are the six steps returned.
                if (DeviceRegistration.cameraTypeOf(deviceInfo) != CameraType.BatteryCamera
                        && (deviceSettings == null || !deviceSettings.batteryPowered)) {
                    return ListFactory.listOf(new UpdateState[]{
                        UpdateState.Download,
                        UpdateState.Restart_1,
                        UpdateState.Install,
                        UpdateState.Restart_2,
                        UpdateState.Check,
                        UpdateState.Reboot
                    });
                }
                return ListFactory.listOf(new UpdateState[]{UpdateState.Download, UpdateState.Install,
                    UpdateState.Reboot});
            default:
                return ImmutableEmptyList.INSTANCE;
        }
    }

    // Case numbers are the positions given by the enum switch map, not ordinals.
    public static final int progressPercent(
        UpdateState state,
        Integer progress,
        DeviceSettings minVersion,
        DeviceInfo2 deviceSpecs
    ) {
        CameraType type = DeviceRegistration.cameraTypeOf(deviceSpecs);
        CameraType batteryCamera = CameraType.BatteryCamera;
        int index = -1;
        // The same battery test as stepsForModel decides the table. Devices that are not battery
        // powered get ten-index bands here; the rest fall through to the coarser table below.
        if (type != batteryCamera && (minVersion == null || !minVersion.batteryPowered)) {
            // Ordered by value, the bands run index 2 (1-25), 8 (26-50), 3 (51-70), 9 (71-80), 10
            // (81-90), 7 (91-99), and only index 4 reaches 100. A null state uses -1 and falls to
            // the default.
            switch (state != null ? UpdateStateSwitchMap.$SwitchMap$unnamed$UpdateState[state.ordinal()] : index) {
                case 1:
                    return 0;
                case 2:
                    // Each band goes through randomInRange, which starts at the band's low end
                    // when progress is null and steps forward inside the band otherwise. Progress
                    // 55 with a step of 2 gives 57 in band 51-70, while progress 20 gives 51.
                    return randomInRange(1, 25, progress);
                case 3:
                    return randomInRange(51, 70, progress);
                case 4:
                    return 100;
                case 5:
                case 6:
                    return 0;
                case 7:
                    return randomInRange(91, 99, progress);
                case 8:
                    return randomInRange(26, 50, progress);
                case 9:
                    return randomInRange(71, 80, progress);
                case 10:
                    return randomInRange(81, 90, progress);
                // Unmapped indices and a null state return the raw progress, or 0 when it is null.
                default:
                    if (progress != null) {
                        return progress;
                    }
                    return 0;
            }
        }
        // Battery devices split the bar into 1-30, 31-60 and 61-99 for indices 2, 3 and 7. Indices
        // 8 to 10 fall to the default here and return the raw progress.
        switch (state != null ? UpdateStateSwitchMap.$SwitchMap$unnamed$UpdateState[state.ordinal()] : index) {
            case 1:
                return 0;
            case 2:
                return randomInRange(1, 30, progress);
            case 3:
                return randomInRange(31, 60, progress);
            case 4:
                return 100;
            case 5:
            case 6:
                return 0;
            case 7:
                return randomInRange(61, 99, progress);
            default:
                if (progress != null) {
                    return progress;
                }
                return 0;
        }
    }

    public static final UpdateFailureReason toErrorStatus(ValueHolder holder) {
        ResultConfig result = holder.result;
        ItemFields primary = result.primary;
        Integer status;
        // status is assigned inside the condition, so the fallback is read only when primary or
        // its status is null. holder.result must be non-null.
        if (primary == null || (status = primary.status) == null) {
            ItemFields fallback = result.fallback;
            if (fallback != null) {
                status = fallback.status;
            } else {
                status = null;
            }
        }
        // Codes -1, -2 and -3 map to Unknown, NetworkError and LowPower; any other code, or no
        // status at all, gives null.
        if (status != null && status.intValue() == -1) {
            return UpdateFailureReason.Unknown;
        }
        if (status != null && status.intValue() == -2) {
            return UpdateFailureReason.NetworkError;
        }
        if (status != null && status.intValue() == -3) {
            return UpdateFailureReason.LowPower;
        }
        return null;
    }

    public static final FirmwareVersion parseShortVersion(String versionString) {
        // Only the last four characters become the number, so "1.2.0105" gives 105, with "105" as
        // its display text. A tail that is not an integer makes parseInt throw
        // NumberFormatException.
        if (versionString != null && versionString.length() != 0 && versionString.length() >= 4) {
            int microVersion = Integer.parseInt(StringUtils.tail(4, versionString));
            return new FirmwareVersion(versionString, microVersion, String.valueOf(microVersion));
        }
        return null;
    }

    public static final Boolean isNewerVersion(FirmwareVersion candidate, FirmwareVersion base) {
        if (candidate != null && base != null) {
            // Returns true only when base has the higher numericValue, false on equal or lower
            // values, and null if either argument is null.
            return base.numericValue > candidate.numericValue;
        }
        return null;
    }

    public static final UpdateState toUpdateState(OtaData data) {
        Integer inProgress = data.inProgress;
        // The status matters only when inProgress is exactly 1; otherwise the state is Idle.
        if (inProgress == null || inProgress.intValue() != 1) {
            return UpdateState.Idle;
        }
        // Statuses 0 to 5 map to Idle, Download, Install, Success, Failed and Timeout, and null or
        // any other status gives Idle, so this method never returns null.
        Integer status = data.status;
        if (status != null && status.intValue() == 0) {
            return UpdateState.Idle;
        }
        if (status != null && status.intValue() == 1) {
            return UpdateState.Download;
        }
        if (status != null && status.intValue() == 2) {
            return UpdateState.Install;
        }
        if (status != null && status.intValue() == 3) {
            return UpdateState.Success;
        }
        if (status != null && status.intValue() == 4) {
            return UpdateState.Failed;
        }
        if (status != null && status.intValue() == 5) {
            return UpdateState.Timeout;
        }
        return UpdateState.Idle;
    }

    public static final UpdateState toErrorUpdateState(ValueHolder holder) {
        ResultConfig result = holder.result;
        ItemFields primary = result.primary;
        Integer status;
        if (primary == null || (status = primary.status) == null) {
            ItemFields fallback = result.fallback;
            if (fallback != null) {
                status = fallback.status;
            } else {
                status = null;
            }
        }
        if (status == null) {
            return null;
        }
        // This uses a different table from toUpdateState: 0 to 6 walk Idle, Download, Restart_1,
        // Install, Restart_2, Check and Reboot, so code 2 here means Restart_1 rather than
        // Install. All three negative failure codes give Failed, and unlisted codes give null.
        int code = status.intValue();
        return code == 0 ?
            UpdateState.Idle :
            (code == 1 ?
                UpdateState.Download :
                (code == 2 ?
                    UpdateState.Restart_1 :
                    (code == 3 ?
                        UpdateState.Install :
                        (code == 4 ?
                            UpdateState.Restart_2 :
                            (code == 5 ?
                                UpdateState.Check :
                                (code == 6 ?
                                    UpdateState.Reboot :
                                    (code == -1 || code == -2 || code == -3 ?
                                        UpdateState.Failed :
                                        null)))))));
    }

    public static final int randomInRange(int low, int high, Integer progress) {
        // Both bounds are ordered and clamped into 0..99 first, so the result never reaches 100
        // whatever the arguments. For example, randomInRange(70, 51, 80) treats the band as
        // 51..70, and with a step of 1 the value 81 is clamped down to 70.
        int lower = Math.max(0, Math.min(Math.min(low, high), 99));
        int upper = Math.max(0, Math.min(Math.max(low, high), 99));
        int value;
        if (progress == null) {
            value = lower;
        } else {
            int current = progress;
            value = RandomSource.instance.nextInt(1, 3) + current;
        }
        return Math.max(lower, Math.min(value, upper));
    }

    public static final Boolean isActiveStep(UpdateState state) {
        if (state == null) {
            return null;
        }
        // True for exactly the six states that stepsForModel can list; other states such as Idle,
        // Success or Failed give false.
        return state == UpdateState.Download || state == UpdateState.Restart_1 || state == UpdateState.Install
            || state == UpdateState.Restart_2 || state == UpdateState.Check || state == UpdateState.Reboot;
    }

    // Folds the dot-separated parts into one number, three decimal digits per part.
    public static final FirmwareVersion parseVersion(String versionString) {
        if (versionString != null && versionString.length() != 0 && versionString.length() >= 4) {
            Iterable split = StringUtils.split(versionString, new String[]{"."}, 0, 6);
            ArrayList parts = new ArrayList<>(CollectionUtils.sizeOrDefault(split, 10));
            for (String item : (Iterable<String>) split) {
                // An empty part between dots counts as 0, and a non-numeric part makes parseInt
                // throw NumberFormatException.
                parts.add(Integer.valueOf(item.length() == 0 ? 0 : Integer.parseInt(item)));
            }
            Iterator it = parts.iterator();
            if (it.hasNext()) {
                Object accumulator = it.next();
                while (it.hasNext()) {
                    int partValue = ((Number) it.next()).intValue();
                    accumulator = ((Number) accumulator).intValue() * 1000 + partValue;
                }
                int build = ((Number) accumulator).intValue();
                // The FirmwareVersion keeps the full original string as its display text, whereas
                // parseShortVersion keeps the number's text.
                return new FirmwareVersion(versionString, build, versionString);
            }
            Errors.unsupported("Empty collection can't be reduced.");
        }
        return null;
    }
}
