/*
 * Splits an H.264 elementary stream into samples for a single track output. onMessage writes each
 * chunk to the output and then scans it for start codes. For each NAL unit found, processSample
 * closes the previous unit and decides whether a sample ends, and outputSample records the new
 * unit's type, time and position. Bytes between start codes go through appendNalData into the SPS,
 * PPS and SEI buffers and, for slices, into a slice-header parser. The first complete SPS and PPS
 * produce the output format, and SEI payloads go to timestampSource. onTrackAdded must run before
 * onMessage or setMuted, and onClose clears the scanning state.
 */
package unnamed;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

/** Processes H.264 NAL units to find samples and passes them to a {@link TrackOutputSink}. */
public final class H264StreamReader implements StreamEventListener {

  /**
   * Receives each unescaped SEI payload with its time. Its messageQueue is cast to SeiMessageQueue
   * throughout, and that queue's size follows the SPS reorder depth.
   */
  public final SeiReader timestampSource;
  public final boolean allowIdr;
  /**
   * When set, full slice headers are parsed so that consecutive slices can be compared, and
   * parameter sets are still parsed after the format is out. When clear, a sample ends only at a
   * type-9 NAL unit.
   */
  public final boolean hasPrefix;
  /**
   * Start-code scan state that persists between onMessage calls, so a start code split across two
   * chunks is still found.
   */
  public final boolean[] prefixFlags;
  /**
   * These three buffers collect NAL units of H.264 types 7 (SPS), 8 (PPS) and 6 (SEI).
   */
  public final NalBuffer spsBuffer;
  public final NalBuffer ppsBuffer;
  public final NalBuffer seiBuffer;

  public SampleState sampleState;
  /**
   * Running count of bytes received. It serves as the stream position, from which absolute NAL
   * unit positions are derived.
   */
  public long totalBytes;
  /**
   * Time from the latest onStats, applied to every NAL unit found after it. It starts at
   * Long.MIN_VALUE + 1, which processSample treats as no time and for which it emits no sample.
   */
  public long lastTimestamp;
  public String mimeType;
  /**
   * Set by bit value 2 of the onStats flags and kept until a keyframe sample clears it.
   */
  public boolean sawIdr;

  public TrackOutputSink output;
  public final ParsableBuffer scratchBytes;
  /**
   * Becomes true once the format has been emitted. After that, SPS and PPS are buffered only when
   * sampleState.hasPrefix is set.
   */
  public boolean hasSeenKeyFrame;

  public H264StreamReader(SeiReader timestampSource, boolean allowIdr, boolean hasPrefix) {
    this.timestampSource = timestampSource;
    this.allowIdr = allowIdr;
    this.hasPrefix = hasPrefix;

    this.prefixFlags = new boolean[3];
    this.spsBuffer = new NalBuffer(7);
    this.ppsBuffer = new NalBuffer(8);
    this.seiBuffer = new NalBuffer(6);

    this.lastTimestamp = -9223372036854775807L;
    scratchBytes = new ParsableBuffer();
  }

  @Override
  public final void onClose() {
    // Keeps hasSeenKeyFrame, output and the parsed SPS/PPS lists, so the format is not emitted
    // again after a clear.
    totalBytes = 0L;
    sawIdr = false;
    lastTimestamp = -9223372036854775807L;
    AtomicHelper.clearPrefixFlags(prefixFlags);
    spsBuffer.reset();
    ppsBuffer.reset();
    seiBuffer.reset();
    ((SeiMessageQueue) timestampSource.messageQueue).flush(0);
    SampleState currentSampleState = this.sampleState;
    if (currentSampleState != null) {
      currentSampleState.isFilling = false;
      currentSampleState.readingSample = false;
      SliceHeader sliceHeader = currentSampleState.sliceHeader;
      sliceHeader.hasSliceType = false;
      sliceHeader.isComplete = false;
    }
  }

  @Override
  public final void onTrackAdded(TrackOutputProvider extractorOutput, AudioFormatConfig idGenerator) {
    // generateNewId runs before checkInitialized. The generated formatId becomes the format id,
    // and trackId selects the output track.
    idGenerator.generateNewId();
    idGenerator.checkInitialized();
    mimeType = (String) idGenerator.formatId;
    idGenerator.checkInitialized();
    TrackOutputSink trackOutput = output = extractorOutput.track(idGenerator.trackId, 2);
    // SampleState writes its metadata to the same track that receives the bytes, so its offsets
    // refer to that track's data.
    sampleState = new SampleState(trackOutput, allowIdr, hasPrefix);
    timestampSource.createTracks(extractorOutput, idGenerator);
  }

  @Override
  public final void onStats(int flags, long pts) {
    lastTimestamp = pts;
    // OR-ed in, so the flag stays set across later calls without the bit.
    sawIdr |= (flags & 2) != 0;
  }

  @Override
  public final void setMuted(boolean seenEndOfStream) {
    Objects.requireNonNull(output);
    // processSample closes the pending NAL at totalBytes, and a synthetic type-9 unit is opened
    // there. The second processSample then sees type 9 and ends the sample unconditionally.
    // Example: a sample starting at 100 with totalBytes 500 is emitted with size 400 and offset 0.
    if (seenEndOfStream) {
      ((SeiMessageQueue) timestampSource.messageQueue).flush(0);
      processSample(0, 0, totalBytes, lastTimestamp);
      outputSample(totalBytes, 9, lastTimestamp);
      processSample(0, 0, totalBytes, lastTimestamp);
    }
  }

  @Override
  public final void onMessage(ParsableBuffer data) {
    Objects.requireNonNull(output);
    int offset = data.position;
    int limit = data.limit;
    byte[] dataArray = data.data;
    totalBytes += (long) data.bytesLeft();
    // The whole chunk is written before scanning, so sample metadata later points back into data
    // already written.
    output.sendParsable(data.bytesLeft(), data);

    while (true) {
      // A result of limit means no further start code finished in this chunk, so the remaining
      // bytes belong to the current NAL unit.
      int nalUnitOffset = AtomicHelper.findNalUnit(dataArray, offset, limit, prefixFlags);
      if (nalUnitOffset == limit) {
        appendNalData(offset, limit, dataArray);
        return;
      }

      // The header byte follows the three-byte start code, and its low five bits hold the H.264
      // NAL unit type.
      int nalUnitType = dataArray[nalUnitOffset + 3] & 0x1F;

      int prefixSize;
      // Example: a start code found at 10 with a zero at 9 gives nalUnitOffset 9 and prefixSize 4.
      // Without that zero, it gives 10 and 3. Either way the next offset is 13, the header byte.
      if (nalUnitOffset > 0 && dataArray[nalUnitOffset - 1] == 0) {
        // Four-byte start code: the preceding zero belongs to it.
        nalUnitOffset--;
        prefixSize = 4;
      } else {
        prefixSize = 3;
      }
      int lengthToNalUnit = nalUnitOffset - offset;
      if (lengthToNalUnit > 0) {
        appendNalData(offset, nalUnitOffset, dataArray);
      }
      int bytesToEnd = limit - nalUnitOffset;
      // totalBytes already counts the whole chunk. Example: totalBytes 1000, limit 200 and
      // nalUnitOffset 50 give bytesToEnd 150 and position 850.
      long absolutePosition = totalBytes - bytesToEnd;
      processSample(
          bytesToEnd, lengthToNalUnit < 0 ? -lengthToNalUnit : 0, absolutePosition, lastTimestamp);
      outputSample(absolutePosition, nalUnitType, lastTimestamp);

      offset = nalUnitOffset + prefixSize;
    }
  }

  /**
   * Feeds bytes of the current NAL unit to the parameter-set and SEI buffers. While a slice is
   * pending, it also re-parses that slice's header.
   */
  public final void appendNalData(int offset, int limit, byte[] data) {
    // processSample and outputSample use the same gate, so each buffer is started, fed and rolled
    // back under one condition.
    if (!hasSeenKeyFrame || sampleState.hasPrefix) {
      spsBuffer.append(offset, limit, data);
      ppsBuffer.append(offset, limit, data);
    }
    seiBuffer.append(offset, limit, data);

    SampleState currentSampleState = sampleState;
    SparseArray pps = currentSampleState.ppsList;
    NalBitReader bitArray = currentSampleState.bitArray;
    if (currentSampleState.isFilling) {
      int sliceNalDataSize = limit - offset;
      byte[] currentNalData = currentSampleState.buffer;
      int currentNalDataLength = currentNalData.length;
      int neededLength = currentSampleState.bufferLength + sliceNalDataSize;
      // Grows to twice the needed size. Example: a length of 128 with 100 used and 50 incoming is
      // copied into 300 bytes.
      if (currentNalDataLength < neededLength) {
        currentSampleState.buffer = Arrays.copyOf(currentNalData, neededLength * 2);
      }
      System.arraycopy(data, offset, currentSampleState.buffer, currentSampleState.bufferLength, sliceNalDataSize);
      int sliceHeaderSize = currentSampleState.bufferLength += sliceNalDataSize;
      // Parsing restarts at byte zero of the accumulated slice data on every append.
      bitArray.data = currentSampleState.buffer;
      bitArray.byteOffset = 0;
      bitArray.byteLimit = sliceHeaderSize;
      bitArray.bitOffset = 0;
      bitArray.validateOffset();
      // When a field is not yet available the method returns with isFilling still true, so the
      // next append retries with more bytes.
      if (bitArray.canReadBits(8)) {
        // Reads forbidden_zero_bit, nal_ref_idc and nal_unit_type, then skips first_mb_in_slice.
        bitArray.skipBit();
        int nalRefIdc = bitArray.readBits(2);
        bitArray.skipBits(5);
        if (bitArray.canReadExpGolomb()) {
          PpsData ppsInfo;
          bitArray.readUnsignedExpGolomb();
          if (bitArray.canReadExpGolomb()) {
            int sliceType = bitArray.readUnsignedExpGolomb();
            // Without hasPrefix only the slice type is needed, and the header stays incomplete.
            if (!currentSampleState.hasPrefix) {
              currentSampleState.isFilling = false;
              SliceHeader nalUnitData = currentSampleState.sliceHeader;
              nalUnitData.sliceType = sliceType;
              nalUnitData.hasSliceType = true;
              return;
            }
            if (bitArray.canReadExpGolomb()) {
              int picParameterSetId = bitArray.readUnsignedExpGolomb();
              // An unknown PPS id stops parsing. The header stays incomplete, so this slice cannot
              // end a sample by comparison.
              if (pps.indexOfKey(picParameterSetId) < 0) {
                currentSampleState.isFilling = false;
                return;
              }
              ppsInfo = (PpsData) pps.get(picParameterSetId);
              SpsData spsInfo = (SpsData) currentSampleState.spsList.get(ppsInfo.spsId);
              boolean fieldPicFlag = false;
              boolean bottomFieldFlagPresent = false;
              boolean bottomFieldFlag = false;
              int frameNum = 0;
              // colour_plane_id is present only with separate colour planes.
              if (spsInfo.separateColorPlane) {
                if (!bitArray.canReadBits(2)) {
                  return;
                }
                bitArray.skipBits(2);
              }
              if (bitArray.canReadBits(spsInfo.frameNumBits)) {
                frameNum = bitArray.readBits(spsInfo.frameNumBits);
                // field_pic_flag, and bottom_field_flag after it, are read only when the SPS
                // allows field pictures.
                if (!spsInfo.frameMbsOnly) {
                  if (!bitArray.canReadBits(1)) {
                    return;
                  }
                  fieldPicFlag = bitArray.readBit();
                  if (fieldPicFlag) {
                    if (!bitArray.canReadBits(1)) {
                      return;
                    }
                    bottomFieldFlag = bitArray.readBit();
                    bottomFieldFlagPresent = true;
                  }
                }
                // idr_pic_id is present only in type-5 (IDR) slices.
                boolean idrPicFlag = currentSampleState.nalUnitType == 5;
                int idrPicId = 0;
                if (idrPicFlag) {
                  if (!bitArray.canReadExpGolomb()) {
                    return;
                  }
                  idrPicId = bitArray.readUnsignedExpGolomb();
                }
                int picOrderCountLsb = 0;
                int deltaPicOrderCntBottom = 0;
                int deltaPicOrderCount0 = 0;
                int deltaPicOrderCount1 = 0;
                // Which picture-order fields are present depends on the SPS pic_order_cnt_type;
                // all other fields stay zero.
                if (spsInfo.picOrderCountType == 0) {
                  if (!bitArray.canReadBits(spsInfo.picOrderCountLsbBits)) {
                    return;
                  }
                  picOrderCountLsb = bitArray.readBits(spsInfo.picOrderCountLsbBits);
                  if (ppsInfo.bottomFieldPicOrderPresent && !fieldPicFlag) {
                    if (!bitArray.canReadExpGolomb()) {
                      return;
                    }
                    deltaPicOrderCntBottom = bitArray.readSignedExpGolomb();
                  }
                } else if (spsInfo.picOrderCountType == 1 && !spsInfo.deltaPicOrderAlwaysZero) {
                  if (!bitArray.canReadExpGolomb()) {
                    return;
                  }
                  deltaPicOrderCount0 = bitArray.readSignedExpGolomb();
                  if (ppsInfo.bottomFieldPicOrderPresent && !fieldPicFlag) {
                    if (!bitArray.canReadExpGolomb()) {
                      return;
                    }
                    deltaPicOrderCount1 = bitArray.readSignedExpGolomb();
                  }
                }
                // isComplete is set only after every field is read, and these fields are what the
                // access-unit boundary test compares.
                SliceHeader sliceHeader = currentSampleState.sliceHeader;
                sliceHeader.sps = spsInfo;
                sliceHeader.nalRefIdc = nalRefIdc;
                sliceHeader.sliceType = sliceType;
                sliceHeader.frameNum = frameNum;
                sliceHeader.picParameterSetId = picParameterSetId;
                sliceHeader.fieldPicFlag = fieldPicFlag;
                sliceHeader.bottomFieldFlagPresent = bottomFieldFlagPresent;
                sliceHeader.bottomFieldFlag = bottomFieldFlag;
                sliceHeader.idrPicFlag = idrPicFlag;
                sliceHeader.idrPicId = idrPicId;
                sliceHeader.picOrderCntLsb = picOrderCountLsb;
                sliceHeader.deltaPicOrderCntBottom = deltaPicOrderCntBottom;
                sliceHeader.deltaPicOrderCnt0 = deltaPicOrderCount0;
                sliceHeader.deltaPicOrderCnt1 = deltaPicOrderCount1;
                sliceHeader.isComplete = true;
                sliceHeader.hasSliceType = true;
                currentSampleState.isFilling = false;
              }
            }
          }
        }
      }
    }
  }

  /**
   * Closes the NAL unit that ends at position. It finishes the SPS, PPS and SEI buffers, emits the
   * format once, decides whether the pending sample ends, and updates the keyframe flag. totalSize
   * is the number of bytes from position to the end of written data.
   */
  public final void processSample(
      int totalSize, int bytesWrittenPastPosition, long position, long timeUs) {
    SeiMessageQueue sampleReader = (SeiMessageQueue) timestampSource.messageQueue;
    if (!hasSeenKeyFrame || sampleState.hasPrefix) {
      NalBuffer sps = spsBuffer;
      // Removes start-code bytes of the next unit that were already appended.
      sps.rollback(bytesWrittenPastPosition);
      NalBuffer pps = ppsBuffer;
      pps.rollback(bytesWrittenPastPosition);
      boolean hasOutputFormat = hasSeenKeyFrame;
      boolean spsEnded = sps.ended;
      // The first format needs both an SPS and a PPS to be complete.
      if (!hasOutputFormat) {
        if (spsEnded && pps.ended) {
          ArrayList<byte[]> initializationData = new ArrayList<>();
          // Copies are taken because both buffers are reset and reused.
          initializationData.add(Arrays.copyOf((byte[]) sps.data, sps.size));
          initializationData.add(Arrays.copyOf((byte[]) pps.data, pps.size));
          SpsData spsData = AtomicHelper.parseSps(3, sps.size, (byte[]) sps.data);
          int maxReorderFrames = spsData.maxReorderFrames;
          // PPS fields in order: pic_parameter_set_id, seq_parameter_set_id,
          // entropy_coding_mode_flag (skipped), and bottom_field_pic_order_in_frame_present_flag.
          NalBitReader ppsReader = new NalBitReader(4, pps.size, (byte[]) pps.data);
          int ppsId = ppsReader.readUnsignedExpGolomb();
          int spsId = ppsReader.readUnsignedExpGolomb();
          ppsReader.skipBit();
          boolean bottomFieldPicOrderPresent = ppsReader.readBit();
          PpsData ppsData = new PpsData(ppsId, spsId, bottomFieldPicOrderPresent);
          String codecs = CodecStrings.buildAvcCodecString(spsData.profileIdc, spsData.constraintFlags, spsData.levelIdc);

          TrackOutputSink outputSink = output;
          FormatBuilder format = new FormatBuilder();
          format.id = mimeType;
          format.containerMimeType = MimeTypeNames.normalize("video/mp2t");
          format.sampleMimeType = MimeTypeNames.normalize("video/avc");
          format.codecs = codecs;
          format.width = spsData.width;
          format.height = spsData.height;
          format.colorInfo =
              new VideoColorInfo(
                  spsData.colorSpace,
                  spsData.colorRange,
                  spsData.colorTransfer,
                  null,
                  spsData.lumaBitDepthMinus8 + 8,
                  spsData.chromaBitDepthMinus8 + 8);
          format.pixelRatio = spsData.pixelRatio;
          format.initializationData = initializationData;
          format.maxReorderSamples = maxReorderFrames;
          FormatEmitter.emit(format, outputSink);

          hasSeenKeyFrame = true;

          // The SEI queue is sized to the SPS reorder depth.
          sampleReader.setMaxSize(maxReorderFrames);

          sampleState.spsList.append(spsData.spsId, spsData);

          sampleState.ppsList.append(ppsId, ppsData);
          sps.reset();
          pps.reset();
        }
      } else if (spsEnded) {
        SpsData spsData = AtomicHelper.parseSps(3, sps.size, (byte[]) sps.data);

        sampleReader.setMaxSize(spsData.maxReorderFrames);

        sampleState.spsList.append(spsData.spsId, spsData);
        sps.reset();
      } else if (pps.ended) {
        NalBitReader ppsReader = new NalBitReader(4, pps.size, (byte[]) pps.data);
        int ppsId = ppsReader.readUnsignedExpGolomb();
        int spsId = ppsReader.readUnsignedExpGolomb();
        ppsReader.skipBit();
        boolean bottomFieldPicOrderPresent = ppsReader.readBit();
        PpsData ppsData = new PpsData(ppsId, spsId, bottomFieldPicOrderPresent);

        sampleState.ppsList.append(ppsId, ppsData);
        pps.reset();
      }
    }

    NalBuffer sei = seiBuffer;
    if (sei.rollback(bytesWrittenPastPosition)) {
      // Removes H.264 emulation-prevention bytes and returns the shortened length.
      int unescapedLength = AtomicHelper.unescape(sei.size, (byte[]) sei.data);
      scratchBytes.reset(unescapedLength, (byte[]) sei.data);

      scratchBytes.setPosition(4);

      sampleReader.add(timeUs, scratchBytes);
    }

    SampleState currentSampleState = sampleState;
    boolean hasOutputFormat = hasSeenKeyFrame;
    // Ends the current sample unless the new slice continues the same access unit.
    endSample:
    {
      // A type-9 unit skips every comparison and always ends the sample.
      if (currentSampleState.nalUnitType != 9) {
        if (!currentSampleState.hasPrefix) {
          break endSample;
        }
        SliceHeader current = currentSampleState.sliceHeader;
        SliceHeader previous = currentSampleState.previousSliceHeader;
        if (!current.isComplete) {
          break endSample;
        }
        // When the previous header is incomplete but the current one is complete, control falls
        // through and ends the sample.
        if (previous.isComplete) {
          SpsData currentSps = current.sps;
          Objects.requireNonNull(currentSps);
          SpsData previousSps = previous.sps;
          Objects.requireNonNull(previousSps);
          int previousPocType = previousSps.picOrderCountType;
          // Any difference in frame_num, PPS id, field or bottom-field flag, nal_ref_idc
          // zero-ness, POC fields, IDR flag or IDR id marks a new picture and ends the sample.
          if (current.frameNum == previous.frameNum
              && current.picParameterSetId == previous.picParameterSetId
              && current.fieldPicFlag == previous.fieldPicFlag
              && (!current.bottomFieldFlagPresent
                  || !previous.bottomFieldFlagPresent
                  || current.bottomFieldFlag == previous.bottomFieldFlag)) {
            int refIdc = current.nalRefIdc;
            int previousRefIdc = previous.nalRefIdc;
            if (refIdc == previousRefIdc || refIdc != 0 && previousRefIdc != 0) {
              int pocType = currentSps.picOrderCountType;
              if ((pocType != 0
                      || previousPocType != 0
                      || current.picOrderCntLsb == previous.picOrderCntLsb
                          && current.deltaPicOrderCntBottom == previous.deltaPicOrderCntBottom)
                  && (pocType != 1
                      || previousPocType != 1
                      || current.deltaPicOrderCnt0 == previous.deltaPicOrderCnt0
                          && current.deltaPicOrderCnt1 == previous.deltaPicOrderCnt1)) {
                boolean idrPicFlag = current.idrPicFlag;
                if (idrPicFlag == previous.idrPicFlag
                    && (!idrPicFlag || current.idrPicId == previous.idrPicId)) {
                  break endSample;
                }
              }
            }
          }
        }
      }
      if (hasOutputFormat && currentSampleState.readingSample) {
        long nalUnitStart = currentSampleState.nalUnitStartPosition;
        // Bytes written after the sample. Example: samplePosition 100, nalUnitStart 400, position
        // 450 and totalSize 50 give size 300 and offset 100.
        int offset = totalSize + (int) (position - nalUnitStart);
        long sampleTimeUs = currentSampleState.sampleTimeUs;
        if (sampleTimeUs != -9223372036854775807L) {
          long samplePosition = currentSampleState.samplePosition;
          // A sample of zero length is not emitted.
          if (nalUnitStart != samplePosition) {
            int flags = currentSampleState.sampleIsKeyframe ? 1 : 0;
            currentSampleState.output.sampleMetadata(
                sampleTimeUs, flags, (int) (nalUnitStart - samplePosition), offset, null);
          }
        }
      }
      // The pending unit becomes the first unit of the next sample.
      currentSampleState.samplePosition = currentSampleState.nalUnitStartPosition;
      currentSampleState.sampleTimeUs = currentSampleState.nalUnitTimeUs;
      currentSampleState.sampleIsKeyframe = false;
      currentSampleState.readingSample = true;
    }

    boolean treatAsKeyframe;
    // With allowIdr, slice types 2 and 7 (the H.264 I-slice types) qualify. Otherwise the sawIdr
    // value captured in outputSample decides, and in both cases the NAL unit must be type 1 to
    // count.
    if (currentSampleState.allowIdr) {
      SliceHeader current = currentSampleState.sliceHeader;
      if (current.hasSliceType) {
        int sliceType = current.sliceType;
        treatAsKeyframe = sliceType == 7 || sliceType == 2;
      } else {
        treatAsKeyframe = false;
      }
    } else {
      treatAsKeyframe = currentSampleState.randomAccessIndicator;
    }
    boolean wasKeyframe = currentSampleState.sampleIsKeyframe;
    int nalUnitType = currentSampleState.nalUnitType;
    boolean isKeyframeNal;
    if (nalUnitType != 5) {
      isKeyframeNal = treatAsKeyframe && nalUnitType == 1;
    } else {
      isKeyframeNal = true;
    }
    // OR-ed, so one keyframe unit marks the whole sample.
    boolean keyframe = currentSampleState.sampleIsKeyframe = wasKeyframe | isKeyframeNal;
    // The pending type becomes 24, a value none of this class's type checks match, until
    // outputSample sets the next unit.
    currentSampleState.nalUnitType = 24;
    if (keyframe) {
      sawIdr = false;
    }
  }

  /**
   * Records the start of a new NAL unit and arms parameter-set or slice collection for it.
   */
  public final void outputSample(long position, int type, long pts) {
    if (!hasSeenKeyFrame || this.sampleState.hasPrefix) {
      spsBuffer.verify(type);
      ppsBuffer.verify(type);
    }
    seiBuffer.verify(type);

    SampleState sampleState = this.sampleState;
    boolean resetTimeUs = sawIdr;
    sampleState.nalUnitType = type;
    sampleState.nalUnitTimeUs = pts;
    sampleState.nalUnitStartPosition = position;

    sampleState.randomAccessIndicator = resetTimeUs;

    // For slice units, the two headers swap objects, so the last header is kept for comparison and
    // the other is reused for the new slice without allocating.
    if ((sampleState.allowIdr && type == 1)
        || (sampleState.hasPrefix
            && (type == 5
                || type == 1
                || type == 2))) {
      SliceHeader nalUnitData = sampleState.previousSliceHeader;
      sampleState.previousSliceHeader = sampleState.sliceHeader;
      sampleState.sliceHeader = nalUnitData;
      nalUnitData.hasSliceType = false;
      nalUnitData.isComplete = false;
      sampleState.bufferLength = 0;
      sampleState.isFilling = true;
    }
  }
}
