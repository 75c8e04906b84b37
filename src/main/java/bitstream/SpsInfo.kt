/*
 * Parses a sequence parameter set payload with RbspReader, which strips emulation-prevention bytes
 * and then reads bits and Exp-Golomb codes strictly in order. It keeps profile, level, picture
 * size and a VUI-derived frame rate. Each parser reads every syntax element in bitstream order and
 * discards most of them, because one missed bit would shift every later field. AVC size comes from
 * macroblock counts and cropping, while HEVC size is read directly. VUI parsing goes to
 * ParsedHeader while the reader sits at the VUI start.
 */
package bitstream

import app.media.frame.CodecType

/**
 * frameRate is null when the SPS has no VUI.
 */
class SpsInfo private constructor(val codec: CodecType, val profileIdc: Int, val levelIdc: Int, val width: Int, val height: Int, val frameRate: ParsedHeader?) {

    companion object {

        /**
         * Expects the payload after the one-byte AVC header. Reads past the end return 0, so
         * truncated input produces zeros instead of throwing.
         */
        fun parseAvcSps(ebsp: ByteArray) : SpsInfo {
            // Initialize an instance of reader
            val rs = RbspReader(ebsp)

            // The first 24 bits are fixed: 8 bits of profile_idc, six constraint flags, two
            // reserved bits and 8 bits of level_idc.
            val profile_idc = rs.readBits(8)
            rs.readBits(1) // constraint_set0_flag
            rs.readBits(1) // constraint_set1_flag
            rs.readBits(1) // constraint_set2_flag
            rs.readBits(1) // constraint_set3_flag
            rs.readBits(1) // constraint_set4_flag
            rs.readBits(1) // constraint_set5_flag
            rs.readBits(2) // reserved_zero_2bits

            val levelIdc = rs.readBits(8)
            rs.readUe() // seq_parameter_set_id

            var chromaFormatIdc = 1
            // Only these profile_idc values carry the chroma and bit-depth block. For the others
            // chroma_format_idc keeps its default of 1 (4:2:0), which the crop math below depends
            // on.
            if (profile_idc == 44 || profile_idc == 83 || profile_idc == 86 || profile_idc == 100 || profile_idc == 110
                || profile_idc == 118 || profile_idc == 122 || profile_idc == 128 || profile_idc == 244 || profile_idc == 134
                || profile_idc == 135 || profile_idc == 138 || profile_idc == 139
            ) {
                chromaFormatIdc = rs.readUe()
                if (chromaFormatIdc == 3) {
                    rs.readBits(1) // separate_colour_plane_flag
                }
                rs.readUe() // bit_depth_luma_minus8
                rs.readUe() // bit_depth_chroma_minus8
                rs.readBits(1) // qpprime_y_zero_transform_bypass_flag

                // Seq scaling matrix present flag
                if (rs.readBits(1) == 1) {
                    // There are 8 scaling-list flags, or 12 for chroma_format_idc 3. The first six
                    // lists have 16 coefficients and the rest 64. Each present list is walked by
                    // skipAvcScalingList just after its flag.
                    val scalingListCount = if (chromaFormatIdc == 3) 12 else 8
                    val seqScalingListPresent = IntArray(scalingListCount) { i ->
                        rs.readBits(1).also { if (it == 1) skipAvcScalingList(rs, if (i < 6) 16 else 64) }
                    }
                }
            }

            rs.readUe() // log2_max_frame_num_minus4
            // pic_order_cnt_type 2 adds no fields, so only types 0 and 1 need branches.
            val picOrderCntType = rs.readUe()

            if (picOrderCntType == 0) {
                rs.readUe() // log2_max_pic_order_cnt_lsb_minus4
            } else if (picOrderCntType == 1) {
                rs.readBits(1) // delta_pic_order_always_zero_flag
                rs.readSe() // offset_for_non_ref_pic
                rs.readSe() // offset_for_top_to_bottom_field

                val numRefFramesInPicOrderCntCycle = rs.readUe()
                // The loop breaks once the data is exhausted, so a large count from truncated data
                // ends early instead of reading zeros.
                for (i in 0 until numRefFramesInPicOrderCntCycle) {
                    if (rs.isEnd) {
                        break
                    }
                    rs.readSe() // offset_for_ref_frame
                }
            }

            rs.readUe() // max_num_ref_frames
            rs.readBits(1) // gaps_in_frame_num_value_allowed_flag

            val picWidthInMbsMinus1 = rs.readUe()
            val picHeightInMapUnitsMinus1 = rs.readUe()

            // When frame_mbs_only_flag is 0, height is counted in field-pair map units, hence the
            // (2 - flag) factors below.
            val frameMbsOnlyFlag = rs.readBits(1)

            if (frameMbsOnlyFlag != 1) {
                rs.readBits(1) // mb_adaptive_frame_field_flag
            }

            rs.readBits(1) // direct_8x8_inference_flag

            // Frame cropping flag
            var frameCropLeftOffset = 0
            var frameCropRightOffset = 0
            var frameCropTopOffset = 0
            var frameCropBottomOffset = 0
            // Crop offsets are in crop units, not pixels, and are scaled in the size calculation.
            if (rs.readBits(1) == 1) {
                frameCropLeftOffset = rs.readUe()
                frameCropRightOffset = rs.readUe()
                frameCropTopOffset = rs.readUe()
                frameCropBottomOffset = rs.readUe()
            }

            // Calculate the actual frame dimensions
            val width = (picWidthInMbsMinus1 + 1) * 16 - (frameCropLeftOffset + frameCropRightOffset) *
                    (if (chromaFormatIdc == 1) 2 else if (chromaFormatIdc == 2) 2 else 1)
            // The width crop unit is 2 for chroma 1 or 2 and 1 otherwise. The height crop unit is
            // 2 only for chroma 1, times (2 - frameMbsOnlyFlag). Example 1080p: width minus1 119
            // gives 120 * 16 = 1920. Height minus1 67 with frameMbsOnlyFlag 1 gives 1088, and crop
            // bottom 4 removes 4 * 1 * 2 = 8 rows, leaving 1080.
            val height = (2 - frameMbsOnlyFlag) * (picHeightInMapUnitsMinus1 + 1) * 16 - (frameCropTopOffset + frameCropBottomOffset) *
                    (2 - frameMbsOnlyFlag) * (if (chromaFormatIdc == 1) 2 else 1)

            // VUI parameters (if present)
            var frameRate: ParsedHeader? = null
            // vui_parameters_present_flag; ParsedHeader.parseFull continues from the reader's
            // current bit.
            if (rs.readBits(1) == 1) {
                frameRate = ParsedHeader.parseFull(rs)
            }

            // profileIdc holds profile_idc as read.
            return SpsInfo(CodecType.H264, profile_idc, levelIdc, width, height, frameRate)
        }

        // Method example for parsing the HEVC SPS
        fun parseHevcSps(ebsp: ByteArray) : SpsInfo {
            // Expects the payload after the two-byte HEVC header. The profile_tier_level structure
            // is read inline, first the general part and then the per-sub-layer parts.
            val r = RbspReader(ebsp)

            // sps_video_parameter_set_id
            r.readBits(4)
            // Three bits give 0 to 7; this value sizes the sub-layer arrays and loops below.
            val spsMaxSubLayersMinus1 = r.readBits(3)
            // sps_temporal_id_nesting_flag
            r.readBits(1)
            // profile_tier_level(1, sps_max_sub_layers_minus1)
            // general_profile_space
            r.readBits(2)
            // general_tier_flag
            r.readBits(1)
            val generalProfileIdc = r.readBits(5)
            // All 32 compatibility flags are kept because the branch conditions test single flags
            // as well as the profile number.
            val generalProfileCompatFlag = IntArray(32) { r.readBits(1) }
            // general_progressive_source_flag
            r.readBits(1)
            // general_interlaced_source_flag
            r.readBits(1)
            // general_non_packed_constraint_flag
            r.readBits(1)
            // general_frame_only_constraint_flag
            r.readBits(1)

            // general_profile_idc == 4 || general_profile_compatibility_flag[4]...
            if (
                generalProfileIdc == 4 || generalProfileCompatFlag[4] == 1 ||
                generalProfileIdc == 5 || generalProfileCompatFlag[5] == 1 ||
                generalProfileIdc == 6 || generalProfileCompatFlag[6] == 1 ||
                generalProfileIdc == 7 || generalProfileCompatFlag[7] == 1 ||
                generalProfileIdc == 8 || generalProfileCompatFlag[8] == 1 ||
                generalProfileIdc == 9 || generalProfileCompatFlag[9] == 1 ||
                generalProfileIdc == 10 || generalProfileCompatFlag[10] == 1 ||
                generalProfileIdc == 11 || generalProfileCompatFlag[11] == 1
            ) {
               // general_max_12bit_constraint_flag
                r.readBits(1)
               // general_max_10bit_constraint_flag
                r.readBits(1)
               // general_max_8bit_constraint_flag
                r.readBits(1)
               // general_max_422chroma_constraint_flag
                r.readBits(1)
               // general_max_420chroma_constraint_flag
                r.readBits(1)
               // general_max_monochrome_constraint_flag
                r.readBits(1)
               // general_intra_constraint_flag
                r.readBits(1)
               // general_one_picture_only_constraint_flag
                r.readBits(1)
               // general_lower_bit_rate_constraint_flag
                r.readBits(1)

                // general_profile_idc == 5 || general_profile_compatibility_flag[5]...
                if (
                    generalProfileIdc == 5 || generalProfileCompatFlag[5] == 1 ||
                    generalProfileIdc == 9 || generalProfileCompatFlag[9] == 1 ||
                    generalProfileIdc == 10 || generalProfileCompatFlag[10] == 1 ||
                    generalProfileIdc == 11 || generalProfileCompatFlag[11] == 1
                ) {
                   // general_max_14bit_constraint_flag
                    r.readBits(1)
                   // 33 bits stuffing
                    r.readBits(33)
                } else {
                   // 34 bits stuffing
                    r.readBits(34)
                }
            } else if (
                generalProfileIdc == 2 || generalProfileCompatFlag[2] == 1
            ) {
                // general_reserved_zero_7bits
                r.readBits(7)
                // general_one_picture_only_constraint_flag
                r.readBits(1)
                // general_reserved_zero_35bits
                r.readBits(35)
            } else {
               // 43 bits of "0"s
                r.readBits(43)
            }
            // Every branch above consumes exactly 43 bits, and this check reads one bit either
            // way. The general profile data is therefore 2 + 1 + 5 + 32 + 4 + 43 + 1 = 88 bits
            // before the 8-bit level.
            if (
                generalProfileIdc == 1 || generalProfileCompatFlag[1] == 1 ||
                generalProfileIdc == 2 || generalProfileCompatFlag[2] == 1 ||
                generalProfileIdc == 3 || generalProfileCompatFlag[3] == 1 ||
                generalProfileIdc == 4 || generalProfileCompatFlag[4] == 1 ||
                generalProfileIdc == 5 || generalProfileCompatFlag[5] == 1 ||
                generalProfileIdc == 9 || generalProfileCompatFlag[9] == 1 ||
                generalProfileIdc == 11 || generalProfileCompatFlag[11] == 1
            ) {
                // general_inbld_flag
                r.readBits(1)
            } else {
                // general_reserved_zero_bit
                r.readBits(1)
            }
            // general_level_idc
            val levelIdc = r.readBits(8)

            // Loop for sub-layer flags (sps_max_sub_layers_minus1)
            val subLayerProfilePresentFlag = IntArray(spsMaxSubLayersMinus1)
            val subLayerLevelPresentFlag = IntArray(spsMaxSubLayersMinus1)
            // Each sub-layer below the top one has a profile-present flag and a level-present
            // flag, read as pairs.
            for (i in 0 until spsMaxSubLayersMinus1) {
                subLayerProfilePresentFlag[i] = r.readBits(1)
                subLayerLevelPresentFlag[i] = r.readBits(1)
            }

            // reserved_zero_2bits for the unused sub-layer slots
            if (spsMaxSubLayersMinus1 > 0) {
                // When sub-layers exist, reserved pairs pad the count to eight, so this block is
                // 16 bits. Example: minus1 = 2 reads 4 flag bits plus 6 reserved pairs (12 bits).
                for (i in spsMaxSubLayersMinus1 until 8) {
                    r.readBits(2) // reserved_zero_2bits
                }
            }

            // Sub-layer parsing
            val subLayerProfileIdc = IntArray(spsMaxSubLayersMinus1)
            // The arrays are sized by the count, so with zero sub-layers every loop here is
            // skipped.
            val subLayerProfileCompatFlag = Array(spsMaxSubLayersMinus1) { IntArray(32) }

            for (i in 0 until spsMaxSubLayersMinus1) {
                // Sub-layer profile data mirrors the general block: 88 bits, with the same
                // conditions deciding how the 43 constraint bits are split.
                if (subLayerProfilePresentFlag[i] == 1) {

                    // Parsing sub-layer profile data
                    r.readBits(2) // sub_layer_profile_space

                    // Sub-layer tier flag
                    r.readBits(1) // sub_layer_tier_flag

                    // Sub-layer profile IDC
                    subLayerProfileIdc[i] = r.readBits(5)

                    // Sub-layer profile compatibility flags
                    subLayerProfileCompatFlag[i] = IntArray(32) { r.readBits(1) }

                    // Additional flags for sub-layer profile
                    r.readBits(1) // general_progressive_source_flag
                    r.readBits(1) // general_interlaced_source_flag
                    r.readBits(1) // general_non_packed_constraint_flag
                    r.readBits(1) // general_frame_only_constraint_flag

                    // general_profile_idc == 4 || general_profile_compatibility_flag[4]...
                    if (
                        subLayerProfileIdc[i] == 4 || subLayerProfileCompatFlag[i][4] == 1 ||
                        subLayerProfileIdc[i] == 5 || subLayerProfileCompatFlag[i][5] == 1 ||
                        subLayerProfileIdc[i] == 6 || subLayerProfileCompatFlag[i][6] == 1 ||
                        subLayerProfileIdc[i] == 7 || subLayerProfileCompatFlag[i][7] == 1 ||
                        subLayerProfileIdc[i] == 8 || subLayerProfileCompatFlag[i][8] == 1 ||
                        subLayerProfileIdc[i] == 9 || subLayerProfileCompatFlag[i][9] == 1 ||
                        subLayerProfileIdc[i] == 10 || subLayerProfileCompatFlag[i][10] == 1 ||
                        subLayerProfileIdc[i] == 11 || subLayerProfileCompatFlag[i][11] == 1
                    ) {
                        // Nine constraint flags, leaving 34 bits for the nested branch.
                        r.readBits(1) // general_max_12bit_constraint_flag
                        r.readBits(1) // general_max_10bit_constraint_flag
                        r.readBits(1) // general_max_8bit_constraint_flag
                        r.readBits(1) // general_max_422chroma_constraint_flag
                        r.readBits(1) // general_max_420chroma_constraint_flag
                        r.readBits(1) // general_max_monochrome_constraint_flag
                        r.readBits(1) // general_intra_constraint_flag
                        r.readBits(1) // general_one_picture_only_constraint_flag
                        r.readBits(1) // general_lower_bit_rate_constraint_flag

                        // general_profile_idc == 5 || general_profile_compatibility_flag[5]...
                        if (
                            subLayerProfileIdc[i] == 5 || subLayerProfileCompatFlag[i][5] == 1 ||
                            subLayerProfileIdc[i] == 9 || subLayerProfileCompatFlag[i][9] == 1 ||
                            subLayerProfileIdc[i] == 10 || subLayerProfileCompatFlag[i][10] == 1 ||
                            subLayerProfileIdc[i] == 11 || subLayerProfileCompatFlag[i][11] == 1
                        ) {
                            // One flag plus 33 bits makes 34, matching the other nested branch.
                            r.readBits(1) // general_max_14bit_constraint_flag
                            r.readBits(33) // '0'
                        } else {
                            //sub_layer_reserved_zero_34bits
                            r.readBits(34)
                        }
                    } else if (
                        subLayerProfileIdc[i] == 2 || subLayerProfileCompatFlag[i][2] == 1
                    ) {
                        //sub_layer_reserved_zero_7bits
                        r.readBits(7)
                        // general_one_picture_only_constraint_flag
                        r.readBits(1)
                        //sub_layer_reserved_zero_35bits
                        r.readBits(35)
                    } else { //sub_layer_reserved_zero_43bits
                        // 43 bits, the same total as the other branches.
                        r.readBits(43)
                    }

                    // general_profile_idc == 1 || general_profile_compatibility_flag[1]...
                    if (
                        subLayerProfileIdc[i] == 1 || subLayerProfileCompatFlag[i][1] == 1 ||
                        subLayerProfileIdc[i] == 2 || subLayerProfileCompatFlag[i][2] == 1 ||
                        subLayerProfileIdc[i] == 3 || subLayerProfileCompatFlag[i][3] == 1 ||
                        subLayerProfileIdc[i] == 4 || subLayerProfileCompatFlag[i][4] == 1 ||
                        subLayerProfileIdc[i] == 5 || subLayerProfileCompatFlag[i][5] == 1 ||
                        subLayerProfileIdc[i] == 9 || subLayerProfileCompatFlag[i][9] == 1 ||
                        subLayerProfileIdc[i] == 11 || subLayerProfileCompatFlag[i][11] == 1
                    ) {
                        //sub_layer_inbld_flag
                        r.readBits(1)
                    } else {
                        //sub_layer_reserved_zero_bit
                        r.readBits(1)
                    }
                }

                // sub_layer_level_idc depends only on its own flag, not on whether profile data
                // was present.
                if (subLayerLevelPresentFlag[i] == 1) {
                    r.readBits(8) // sub_layer_level_idc
                }
            }

            r.readUe() // sps_seq_parameter_set_id

            // chroma_format_idc 3 adds separate_colour_plane_flag.
            val chromaFormatIdc = r.readUe()

            if (chromaFormatIdc == 3) {
                r.readBits(1) // separate_colour_plane_flag
            }

            // Sizes are in luma samples. The conformance window offsets below are read but not
            // subtracted, so width and height are the coded size.
            val width = r.readUe() // pic_width_in_luma_samples
            val height = r.readUe() // pic_height_in_luma_samples

            val conformanceWindowFlag = r.readBits(1)
            if (conformanceWindowFlag == 1) {
                r.readUe() // conf_win_left_offset
                r.readUe() // conf_win_right_offset
                r.readUe() // conf_win_top_offset
                r.readUe() // conf_win_bottom_offset
            }

            val bitDepthLumaMinus8 = r.readUe() // bit_depth_luma_minus8
            r.readUe() // bit_depth_chroma_minus8

            // Kept because each lt_ref_pic_poc_lsb_sps later is log2MaxPicOrderCntLsbMinus4 + 4
            // bits wide.
            val log2MaxPicOrderCntLsbMinus4 = r.readUe() // log2_max_pic_order_cnt_lsb_minus4

            var orderingInfo = 0
            // sub_layer_ordering_info_present_flag. When 0, only the top sub-layer's set is coded,
            // so the loop starts there and runs once. When 1, it covers 0..spsMaxSubLayersMinus1,
            // for example three sets for minus1 = 2.
            val ordering = r.readBits(1)
            if (ordering == 0) {
                orderingInfo = spsMaxSubLayersMinus1
            }

            for (i in orderingInfo..spsMaxSubLayersMinus1) { // sps_max_dec_pic_buffering_minus1, sps_max_num_reorder_pics, sps_max_latency_increase_plus1
                r.readUe() // sps_max_dec_pic_buffering_minus1
                r.readUe() // sps_max_num_reorder_pics
                r.readUe() // sps_max_latency_increase_plus1
            }

            // Six coding and transform block-size fields, read only to keep the bit position
            // aligned.
            r.readUe() // log2_min_luma_coding_block_size_minus3
            r.readUe() // log2_diff_max_min_luma_coding_block_size
            r.readUe() // log2_min_transform_block_size_minus2
            r.readUe() // log2_diff_max_min_transform_block_size
            r.readUe() // max_transform_hierarchy_depth_inter
            r.readUe() // max_transform_hierarchy_depth_intra

            // scaling_list_enabled_flag; scaling data follows only if
            // sps_scaling_list_data_present_flag is also 1.
            val scalingListEnabledFlag = r.readBits(1)
            if (scalingListEnabledFlag == 1) {
                // sps_scaling_list_data_present_flag; scaling_list_data is skipped
                if (r.readBits(1) == 1) {
                    skipHevcScalingListData(r)
                }
            }

            r.readBits(1) // amp_enabled_flag
            r.readBits(1) // sample_adaptive_offset_enabled_flag

            val pcmEnabledFlag = r.readBits(1)
            // PCM parameters are two 4-bit depths, two ue values and one flag.
            if (pcmEnabledFlag == 1) {
                r.readBits(4) // pcm_sample_bit_depth_luma_minus1
                r.readBits(4) // pcm_sample_bit_depth_chroma_minus1
                r.readUe() // log2_min_pcm_luma_coding_block_size_minus3
                r.readUe() // log2_diff_max_min_pcm_luma_coding_block_size
                r.readBits(1) // pcm_loop_filter_disabled_flag
            }

            // num_short_term_ref_pic_sets is read first and passed in; the sets vary in length, so
            // they must be walked.
            skipStRefPicSets(r, r.readUe()) // num_short_term_ref_pic_sets; st_ref_pic_set is skipped

            val longTermRefPicsPresentFlag = r.readBits(1) // long_term_ref_pics_present_flag
            if (longTermRefPicsPresentFlag == 1) {
                // Each entry is the poc lsb width plus one flag. For example,
                // log2MaxPicOrderCntLsbMinus4 = 4 gives 8 + 1 bits. The loop stops at the end of
                // data.
                val numLongTermRefPicsSps = r.readUe() // num_long_term_ref_pics_sps
                for (j in 0 until numLongTermRefPicsSps) {
                    if (r.isEnd) {
                        break
                    }
                    r.readBits(log2MaxPicOrderCntLsbMinus4 + 4) // lt_ref_pic_poc_lsb_sps
                    r.readBits(1) // used_by_curr_pic_lt_sps_flag
                }
            }

            r.readBits(1) // sps_temporal_mvp_enabled_flag
            r.readBits(1) // strong_intra_smoothing_enabled_flag

            val vuiParametersPresentFlag = r.readBits(1) // vui_parameters_present_flag
            var frameRate: ParsedHeader? = null
            if (vuiParametersPresentFlag == 1) {
                // parseCompact continues from the reader's current bit, at the VUI start.
                frameRate = ParsedHeader.parseCompact(r)
            }

            val spsExtensionFlag = r.readBits(1)
            // Only the extension flags are consumed; nothing after them is parsed.
            if (spsExtensionFlag == 1) {
                r.readBits(1) // sps_range_extension_flag
                r.readBits(1) // sps_multilayer_extension_flag
                r.readBits(1) // sps_3d_extension_flag
                r.readBits(1) // sps_scc_extension_flag
                r.readBits(4) // sps_extension_4bits
            }

            // profileIdc holds general_profile_idc.
            return SpsInfo(CodecType.H265, generalProfileIdc, levelIdc, width, height, frameRate)
        }

        /**
         * Advances past one AVC scaling list. delta_scale is read only while nextScale is nonzero.
         * Once a delta brings nextScale to 0, the remaining entries reuse lastScale and consume no
         * bits. Example: lastScale 8 and delta -8 give (8 - 8 + 256) % 256 = 0, so the rest of the
         * list is skipped.
         */
        private fun skipAvcScalingList(rs: RbspReader, size: Int) {
            var lastScale = 8
            var nextScale = 8
            for (j in 0 until size) {
                if (nextScale != 0) {
                    val deltaScale = rs.readSe() // delta_scale
                    nextScale = (lastScale + deltaScale + 256) % 256
                }
                lastScale = if (nextScale == 0) lastScale else nextScale
            }
        }

        /**
         * Skips HEVC scaling_list_data over four size ids with six matrices each. sizeId 3 steps
         * matrixId by 3, giving two matrices. Each matrix is either predicted with one ue or coded
         * as a list of coefficients.
         */
        private fun skipHevcScalingListData(r: RbspReader) {
            for (sizeId in 0 until 4) {
                var matrixId = 0
                while (matrixId < 6) {
                    if (r.readBits(1) == 0) { // scaling_list_pred_mode_flag
                        r.readUe() // scaling_list_pred_matrix_id_delta
                    } else {
                        // Coefficient count is 16 for sizeId 0, then 64 for sizes 1 to 3 (256 is
                        // capped to 64). Sizes 2 and 3 first carry a DC value.
                        val coefNum = minOf(64, 1 shl (4 + (sizeId shl 1)))
                        if (sizeId > 1) {
                            r.readSe() // scaling_list_dc_coef_minus8
                        }
                        for (k in 0 until coefNum) {
                            r.readSe() // scaling_list_delta_coef
                        }
                    }
                    matrixId += if (sizeId == 3) 3 else 1
                }
            }
        }

        /**
         * Walks the short-term reference picture sets. numDeltaPocs records each set's entry count
         * because a predicted set loops over its predecessor's count.
         */
        private fun skipStRefPicSets(r: RbspReader, numSets: Int) {
            val numDeltaPocs = IntArray(numSets)
            for (idx in 0 until numSets) {
                // The first set is never predicted, so idx - 1 below is at least 0.
                val interRpsPred = if (idx != 0) r.readBits(1) else 0 // inter_ref_pic_set_prediction_flag
                if (interRpsPred == 1) {
                    r.readBits(1) // delta_rps_sign
                    r.readUe() // abs_delta_rps_minus1
                    var count = 0
                    // The reference is the previous set, which has numDeltaPocs[idx - 1] + 1
                    // entries. use_delta_flag is present only when used_by_curr_pic_flag is 0, and
                    // entries with either flag set count toward this set.
                    for (j in 0..numDeltaPocs[idx - 1]) {
                        val usedByCurrPic = r.readBits(1) // used_by_curr_pic_flag
                        val useDelta = if (usedByCurrPic == 0) r.readBits(1) else 1 // use_delta_flag
                        if (usedByCurrPic == 1 || useDelta == 1) {
                            count++
                        }
                    }
                    numDeltaPocs[idx] = count
                } else {
                    // Explicit sets list negative then positive pictures, each as a ue delta plus
                    // a used flag.
                    val numNegative = r.readUe() // num_negative_pics
                    val numPositive = r.readUe() // num_positive_pics
                    for (j in 0 until numNegative + numPositive) {
                        r.readUe() // delta_poc_s0/s1_minus1
                        r.readBits(1) // used_by_curr_pic_s0/s1_flag
                    }
                    numDeltaPocs[idx] = numNegative + numPositive
                }
            }
        }

        /**
         * Throws IllegalArgumentException for a non-SPS unit and returns null when the unit is
         * neither AVC nor HEVC.
         */
        fun parse(nalu: NalUnit) : SpsInfo? {
            require(nalu.isSps) { "Incorrect NAL Unit." }
            if (nalu.isAvc) {
                return parseAvcSps(nalu.ebsp)
            } else if (nalu.isHevc) {
                return parseHevcSps(nalu.ebsp)
            }
            return null
        }

    }

    /**
     * frame_rate prints as null when no VUI was parsed.
     */
    override fun toString(): String {
        return "codec: $codec profile_idc: $profileIdc level_idc: $levelIdc size: $width x $height frame_rate: ${frameRate?.ratio}"
    }
}
