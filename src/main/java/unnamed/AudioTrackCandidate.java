/*
 * Ranks one audio track as a selection candidate. The constructor turns the track format and the
 * selection parameters into scores. These cover preferred language, system locale, role flags,
 * MIME preference, constraint checks and decoder support, plus an eligibility level of 0, 1 or 2.
 * compareCandidates orders two candidates by these scores in a fixed priority, with quality fields
 * used only after preferences tie. isDuplicateOf reports whether two candidates share channel
 * count, MIME type, sample rate and decoder flags.
 */
package unnamed;

import android.content.res.Resources;
import android.text.TextUtils;

import java.util.Objects;

public final class AudioTrackCandidate extends TrackCandidate implements Comparable {

    public final TrackSelectionParams parameters;
    public final boolean allowMixedMimeTypes;
    public final String language;
    public final boolean isWithinRendererCapabilities;
    public final int preferredLanguageIndex;
    public final int preferredLanguageScore;
    public final int roleFlagsScore;
    public final int preferredRoleFlagsScore;
    public final boolean hasMainOrNoRoleFlag;
    public final boolean isDefaultSelectionFlag;
    public final boolean isObjectBasedAudio;
    public final int channelCount;
    public final int sampleRate;
    public final int bitrate;
    public final boolean isWithinConstraints;
    public final int localeLanguageIndex;
    public final int localeLanguageScore;
    public final int preferredMimeTypeIndex;
    public final boolean usesPrimaryDecoder;
    public final boolean usesHardwareAcceleration;
    public final int selectionEligibility;

    /**
     * Every score is fixed here from the format and params at construction; later changes to
     * params do not reach a built candidate.
     */
    public AudioTrackCandidate(int rendererIndex, MediaTrackGroup trackGroup, int trackIndex, TrackSelectionParams params, int formatSupport, boolean hasMappedVideoTracks, FormatFilter filter, int extra) {
        super(rendererIndex, trackGroup, trackIndex);
        parameters = params;
        boolean allowNonSeamless = params.allowAudioNonSeamlessAdaptiveness;
        ReadOnlyList preferredMimeTypes = params.preferredAudioMimeTypes;
        ReadOnlyList preferredLanguages = params.preferredAudioLanguages;
        // Adaptive support is checked by masking formatSupport: 24 accepts bit 8 or bit 16, while
        // 16 accepts only bit 16, so a track offering only bit 8 qualifies just when non-seamless
        // adaptiveness is allowed.
        int requiredAdaptiveSupport = allowNonSeamless ? 24 : 16;
        int eligibility = 0;
        allowMixedMimeTypes = false;
        language = TrackSelectorUtils.normalizeLanguage(this.format.language);
        isWithinRendererCapabilities = FormatSupport.isSupported(formatSupport, false);

        int languageIndex = 0;
        int mimeTypeIndex = Integer.MAX_VALUE;
        int languageScore;
        // Stops at the first preferred language with a positive score; with preferences
        // ["fr","en"] and an English track the index is 1, and with no match index is MAX_VALUE
        // and score 0.
        while (true) {
            if (languageIndex >= preferredLanguages.size()) {
                languageScore = 0;
                languageIndex = Integer.MAX_VALUE;
                break;
            }

            languageScore = TrackSelectorUtils.getLanguageScore(this.format, (String) preferredLanguages.get(languageIndex), false);
            if (languageScore > 0) {
                break;
            }

            ++languageIndex;
        }

        preferredLanguageIndex = languageIndex;
        preferredLanguageScore = languageScore;
        int roleFlags = this.format.roleFlags;
        roleFlagsScore = roleFlags != 0 && roleFlags == 0 ? Integer.MAX_VALUE : Integer.bitCount(0);
        preferredRoleFlagsScore = TrackSelectorUtils.getRoleFlagsScore(this.format, params.preferredAudioRoleFlags);
        VideoFormatInfo format = this.format;
        int formatRoleFlags = format.roleFlags;
        // True when the format has no role flags or has bit 1 set.
        hasMainOrNoRoleFlag = formatRoleFlags == 0 || (formatRoleFlags & 1) != 0;
        isDefaultSelectionFlag = (format.selectionFlags & 1) != 0;

        String mimeType = format.sampleMimeType;
        boolean objectBased;
        if (mimeType != null) {
            switch (mimeType) {
                // These three MIME types count as object-based audio; a null or any other MIME
                // type does not.
                case "audio/eac3-joc":
                case "audio/ac4":
                case "audio/iamf":
                    objectBased = true;
                    break;
                default:
                    objectBased = false;
                    break;
            }
        } else {
            objectBased = false;
        }

        isObjectBasedAudio = objectBased;
        channelCount = format.channelCount;
        sampleRate = format.sampleRate;
        bitrate = format.bitrate;
        // A value of -1 means unknown and passes its limit; the filter must also accept the
        // format.
        isWithinConstraints = (bitrate == -1 || bitrate <= params.maxAudioBitrate)
                && (channelCount == -1 || channelCount <= params.maxAudioChannelCount)
                && filter.apply(format);

        // Uses every configured system locale in order, normalized the same way as track
        // languages; the -1 limit keeps trailing empty entries.
        String[] localeTags = Resources.getSystem().getConfiguration().getLocales().toLanguageTags().split(",", -1);
        for (int tagIndex = 0; tagIndex < localeTags.length; tagIndex++) {
            localeTags[tagIndex] = MediaUtils.normalizeLanguageCode(localeTags[tagIndex]);
        }

        // Same first-match search as for preferred languages, but over the system locales, with
        // MAX_VALUE and 0 when none match.
        int localeIndex = 0;
        int localeScore;
        while (true) {
            if (localeIndex >= localeTags.length) {
                localeScore = 0;
                localeIndex = Integer.MAX_VALUE;
                break;
            }

            localeScore = TrackSelectorUtils.getLanguageScore(this.format, localeTags[localeIndex], false);
            if (localeScore > 0) {
                break;
            }

            ++localeIndex;
        }

        localeLanguageIndex = localeIndex;
        localeLanguageScore = localeScore;

        // Index of the first preferred MIME type equal to the sample MIME type; it stays MAX_VALUE
        // when none match or the MIME type is null.
        for (int mimeIndex = 0; mimeIndex < preferredMimeTypes.size(); mimeIndex++) {
            String sampleMimeType = this.format.sampleMimeType;
            if (sampleMimeType != null && sampleMimeType.equals(preferredMimeTypes.get(mimeIndex))) {
                mimeTypeIndex = mimeIndex;
                break;
            }
        }

        preferredMimeTypeIndex = mimeTypeIndex;
        // 0x180 masks bits 7 and 8; only the pattern with bit 7 set and bit 8 clear (value 128)
        // counts.
        usesPrimaryDecoder = (formatSupport & 0x180) == 128;
        usesHardwareAcceleration = (formatSupport & 0x40) == 64;

        boolean withinConstraints = isWithinConstraints;
        TrackSelectionParams currentParams = parameters;
        // Eligibility stays 0 unless the format is supported and either within constraints or
        // constraints may be exceeded. It becomes 2 when full support, constraints, a known
        // bitrate, the adaptive-selection rule and the adaptive support bits all hold; otherwise
        // it is 1.
        if (FormatSupport.isSupported(formatSupport, currentParams.exceedRendererCapabilitiesIfNecessary)
                && (withinConstraints || currentParams.exceedAudioConstraintsIfNecessary)) {
            eligibility = FormatSupport.isSupported(formatSupport, false) && withinConstraints && this.format.bitrate != -1
                    && (currentParams.allowMultipleAdaptiveSelections || !hasMappedVideoTracks)
                    && (requiredAdaptiveSupport & formatSupport) != 0 ? 2 : 1;
        }

        selectionEligibility = eligibility;
    }

    @Override
    public final int getSelectionLevel() {
        return selectionEligibility;
    }

    @Override
    public final boolean isDuplicateOf(TrackCandidate candidate) {
        AudioTrackCandidate other = (AudioTrackCandidate) candidate;
        VideoFormatInfo otherFormat = other.format;
        parameters.getClass();
        VideoFormatInfo ownFormat = this.format;

        int channels = ownFormat.channelCount;
        if (channels != -1 && channels == otherFormat.channelCount) {
            if (!allowMixedMimeTypes) {
                String mimeType = ownFormat.sampleMimeType;
                if (mimeType == null || !TextUtils.equals(mimeType, otherFormat.sampleMimeType)) {
                    return false;
                }
            }

            int rate = ownFormat.sampleRate;
            if (rate != -1 && rate == otherFormat.sampleRate && usesPrimaryDecoder == other.usesPrimaryDecoder && usesHardwareAcceleration == other.usesHardwareAcceleration) {
                return true;
            }
        }

        return false;
    }

    /**
     * Criteria are checked in order and the first difference decides. Renderer capability comes
     * first, then language and role preferences, locale match, constraints and MIME preference.
     * Decoder flags, object-based audio, channel count and sample rate follow.
     */
    public final int compareCandidates(AudioTrackCandidate other) {
        boolean withinCapabilities = isWithinRendererCapabilities;
        boolean withinConstraints = isWithinConstraints;
        Ordering qualityOrdering;
        // When a candidate is outside its constraints or capabilities the quality ordering is
        // reversed, so a lower channel count or sample rate ranks ahead there.
        if (withinConstraints && withinCapabilities) {
            qualityOrdering = TrackSelectorUtils.FORMAT_VALUE_ORDERING;
        } else {
            qualityOrdering = TrackSelectorUtils.FORMAT_VALUE_ORDERING.reverse();
        }

        int otherBitrate = other.bitrate;
        ComparisonChain chain = ComparisonChain.ACTIVE.compareFalseFirst(withinCapabilities, other.isWithinRendererCapabilities);
        Integer languageIndex = preferredLanguageIndex;
        Integer otherLanguageIndex = other.preferredLanguageIndex;
        DescendingOrder descending = DescendingOrder.INSTANCE;
        ComparisonChain preferenceChain = chain.compare(languageIndex, otherLanguageIndex, descending)
                .compare(preferredLanguageScore, other.preferredLanguageScore)
                .compare(roleFlagsScore, other.roleFlagsScore)
                .compare(preferredRoleFlagsScore, other.preferredRoleFlagsScore)
                .compareFalseFirst(isDefaultSelectionFlag, other.isDefaultSelectionFlag)
                .compareFalseFirst(hasMainOrNoRoleFlag, other.hasMainOrNoRoleFlag)
                .compare(localeLanguageIndex, other.localeLanguageIndex, descending)
                .compare(localeLanguageScore, other.localeLanguageScore)
                .compareFalseFirst(withinConstraints, other.isWithinConstraints)
                .compare(preferredMimeTypeIndex, other.preferredMimeTypeIndex, descending);
        ComparisonChain qualityChain = preferenceChain.compareFalseFirst(usesPrimaryDecoder, other.usesPrimaryDecoder)
                .compareFalseFirst(usesHardwareAcceleration, other.usesHardwareAcceleration)
                .compareFalseFirst(isObjectBasedAudio, other.isObjectBasedAudio)
                .compare(channelCount, other.channelCount, qualityOrdering)
                .compare(sampleRate, other.sampleRate, qualityOrdering);
        // Bitrate only breaks ties between tracks of the same normalized language; Objects.equals
        // counts two null languages as equal.
        return (Objects.equals(language, other.language)
                ? qualityChain.compare(Integer.valueOf(this.bitrate), Integer.valueOf(otherBitrate), qualityOrdering)
                : qualityChain).result();
    }

    @Override
    public final int compareTo(Object other) {
        return this.compareCandidates((AudioTrackCandidate) other);
    }

}
