/*
 * Rebuilds the NAL units of one sample so that key-frame slices carry the parameter sets they
 * need. SPS, PPS and VPS found in the input replace the cached ones, and missing ones come from
 * the cache.
 */
package app.mp4

import bitstream.NalType
import bitstream.NalUnit

// Puts the latest parameter sets (cached across calls) and SEI in front of key-frame slices.
fun Iterable<NalUnit>.filterKeyFrameNalus(cache: NaluKeyFrameExtraDataCache): List<NalUnit> {
    // Only the first SPS of the batch counts. For example, input [SPS, PPS, IDR] stores both sets,
    // and a later lone [IDR] comes out as [SPS, PPS, IDR] from the cache.
    val definedSps: NalUnit? = firstOrNull{
        it.isSps
    }?.also {
        cache.sps = it
    } ?: cache.sps
    val definedPps: NalUnit? = firstOrNull {
        it.isPps
    }?.also {
        cache.pps = it
    } ?: cache.pps
    val definedVps: NalUnit? = firstOrNull {
        it.isVps
    }?.also {
        cache.vps = it
    } ?: cache.vps
    // SEI is not cached, so it is re-emitted only in the batch that carries it.
    val definedSei: NalUnit? = firstOrNull {
        it.isSei
    }

    return mutableListOf<NalUnit>().apply {
        for (it in this@filterKeyFrameNalus) {
            // Parameter sets and SEI are dropped from their own places and re-added only before
            // key slices.
            if (it.isSps || it.isPps || it.isVps || it.isSei) continue

            val nalUnitType = it.header.nalType
            when (nalUnitType) {
                NalType.NON_IDR_SLICE.value -> {
                    add(it)
                }
                NalType.SLICE_IDR.value -> {
                    cache.hasFirstKeyFrame = true
                    if (definedSps != null && definedPps != null) {
                        addAll(listOfNotNull(definedSps, definedPps, definedSei, it))
                    } else {
                        add(it)
                    }
                }
                NalType.SLICE_ACP.value -> {
                    cache.hasFirstKeyFrame = true
                    if (definedSps != null && definedPps != null && definedVps != null) {
                        addAll(listOfNotNull(definedVps, definedSps, definedPps, definedSei, it))
                    } else {
                        add(it)
                    }
                }
                NalType.SLICE_EXTENSION.value -> {
                    // Unlike the other key types, this one marks the first key frame only when all
                    // four units exist.
                    if (definedSps != null && definedPps != null && definedSei != null && definedVps != null) {
                        cache.hasFirstKeyFrame = true
                        addAll(listOf(definedVps, definedSps, definedPps, definedSei, it))
                    } else {
                        add(it)
                    }
                }
                else -> add(it)
            }
        }
    }
}
