/*
 * Indexes a list of V2 stream descriptions by stream ID and turns incoming audio and video packets
 * into ExtractedSample objects. The constructor builds the map and rejects duplicate IDs and
 * unsupported stream types, so each later lookup sees only streams that passed those checks.
 * createAudioTrack and createVideoTrack look up the packet's stream, check that its kind matches,
 * and decode the payload by stream type. Both wrap each IllegalArgumentException from decoding
 * into a MediaSourceException with CodecOrMalformedPayload. parseVideoNalUnits splits a video
 * payload into NAL units for createVideoTrack.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import kotlin.Result;

public final class V2MediaSource {
   public static final Set audioTypes;
   public static final Set videoTypes;
   public final int frameLimit;
   public final LinkedHashMap streamsById;
   public final ReportMode reportMode;

   public V2MediaSource(ArrayList v2Streams, ReportMode reportMode, int mask) {
      // Bit 4 of mask forces reportMode to Reported, replacing the value passed in.
      if ((mask & 4) != 0) {
         reportMode = ReportMode.Reported;
      }

      this.frameLimit = 100_000;
      this.reportMode = reportMode;
      // Capacity comes from the list size, with 16 as the floor.
      int mapCapacity = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(v2Streams, 10));
      int capacity = mapCapacity < 16 ? 16 : mapCapacity;

      LinkedHashMap streams = new LinkedHashMap(capacity);
      Iterator iterator = v2Streams.iterator();

      while(iterator.hasNext()) {
         Object element = iterator.next();
         SegmentInfo stream = (SegmentInfo)element;
         int streamId;
         // Each of the four stream kinds carries its own streamId; any other SegmentInfo subtype
         // stops construction through JsonErrorHelper.fail.
         if (stream instanceof RectInfo) {
            streamId = ((RectInfo)stream).streamId;
         } else if (stream instanceof SymbolInfo) {
            streamId = ((SymbolInfo)stream).streamId;
         } else if (stream instanceof ShortValue) {
            streamId = ((ShortValue)stream).streamId;
         } else {
            if (!(stream instanceof ByteValue)) {
               JsonErrorHelper.fail();
               throw null;
            }

            streamId = ((ByteValue)stream).streamId;
         }

         // put replaces an earlier entry with the same ID, so the map ends up smaller than the
         // list when IDs repeat.
         streams.put(streamId, element);
      }

      this.streamsById = streams;
      if (this.frameLimit <= 0) {
         ErrorReporter.report("V2 media frame limit must be positive");
         throw null;
      } else if (this.streamsById.size() != v2Streams.size()) {
         ErrorReporter.report("Duplicate V2 stream ID");
         throw null;
      } else {
         Iterator streamIterator = v2Streams.iterator();

         // Second pass: audio (RectInfo) types must be in audioTypes and video (SymbolInfo) types
         // in videoTypes; ShortValue and ByteValue streams are rejected whatever their type, so a
         // list containing either never constructs.
         while(streamIterator.hasNext()) {
            SegmentInfo stream = (SegmentInfo)streamIterator.next();
            Integer type;
            String error;
            if (stream instanceof RectInfo) {
               type = ((RectInfo)stream).streamType;
               if (audioTypes.contains(type)) {
                  continue;
               }

               error = StringFormat.format(((RectInfo)stream).streamType, "Unsupported V2 audio stream type ");
               ErrorReporter.reportError(error);
               throw null;
            }

            if (stream instanceof SymbolInfo) {
               type = ((SymbolInfo)stream).streamType;
               if (videoTypes.contains(type)) {
                  continue;
               }

               error = StringFormat.format(((SymbolInfo)stream).streamType, "Unsupported V2 video stream type ");
               ErrorReporter.reportError(error);
               throw null;
            }

            if (stream instanceof ShortValue) {
               error = StringFormat.format(((ShortValue)stream).streamType, "Unsupported V2 stream type ");
               ErrorReporter.report(error);
               throw null;
            }

            if (stream instanceof ByteValue) {
               error = StringFormat.format(((ByteValue)stream).streamType, "Unsupported V2 stream type ");
               ErrorReporter.report(error);
               throw null;
            }

            JsonErrorHelper.fail();
            throw null;
         }

      }
   }

   public final ExtractedSample createAudioTrack(AudioPacket packet, int payloadBytesOverride) {
      byte[] payload = packet.data;
      // An ID with no entry, e.g. a stream absent from the constructor's list, yields null and the
      // StreamNotEnabledOrMismatched error.
      SegmentInfo stream = (SegmentInfo)this.streamsById.get(packet.streamId);
      if (stream == null) {
         throw new MediaSourceException(ErrorCode.StreamNotEnabledOrMismatched, StringFormat.format(packet.streamId, "Unknown V2 stream ID "), null);
      } else if (!(stream instanceof RectInfo)) {
         throw new MediaSourceException(ErrorCode.StreamNotEnabledOrMismatched, StringFormat.formatWith(packet.streamId, "V2 stream ", " is not audio"), null);
      } else {
         AudioChunk audio;
         try {
            // Cases 1, 2 and 3 are the same values audioTypes accepts at construction.
            switch(((RectInfo)stream).streamType) {
            case 1:
               // Type 1 payloads are parsed as ADTS with a FrameCounter built from frameLimit, and
               // only the parsed payload goes into the AAC chunk.
               AdtsParseResult parsed = SegmentCodec.parseAdts(payload, new FrameCounter(this.frameLimit, 2), "V2");
               audio = new AacChunk(packet.timestamp, parsed.payload);
               break;
            case 2:
               // Types 2 and 3 keep the raw packet bytes after validatePcm checks them against the
               // stream's channel count.
               SegmentCodec.validatePcm(((RectInfo)stream).channelCount, "V2 PCM", 2, payload);
               audio = new PcmChunk(packet.timestamp, packet.data, ((RectInfo)stream).sampleRate, ((RectInfo)stream).channelCount, 16);
               break;
            case 3:
               SegmentCodec.validatePcm(((RectInfo)stream).channelCount, "V2 PCMU", 1, payload);
               audio = new PcmuChunk(packet.timestamp, packet.data, ((RectInfo)stream).sampleRate, ((RectInfo)stream).channelCount, 16);
               break;
            default:
               throw new IllegalArgumentException("Unsupported V2 audio stream type " + ((RectInfo)stream).streamType);
            }
         } catch (MediaSourceException e) {
            // MediaSourceException is rethrown as is, so it keeps its own error code instead of
            // being wrapped.
            throw e;
         } catch (IllegalArgumentException e) {
            String message = e.getMessage();
            // An IllegalArgumentException with no message gets "Invalid V2 media payload", so the
            // wrapped error always has text.
            throw new MediaSourceException(ErrorCode.CodecOrMalformedPayload, message == null ? "Invalid V2 media payload" : message, e);
         }

         // payloadBytesOverride and packet.flags pass straight through; the false argument is the
         // slot that video fills from packet.flags.
         return new ExtractedSample(audio, packet.streamId, ((RectInfo)stream).streamType, payloadBytesOverride, packet.timestamp, packet.flags, false, stream, this.reportMode);
      }
   }

   public final ExtractedSample createVideoTrack(VideoPacket packet, int payloadBytesOverride) {
      SegmentInfo stream = (SegmentInfo)this.streamsById.get(packet.streamId);
      if (stream == null) {
         throw new MediaSourceException(ErrorCode.StreamNotEnabledOrMismatched, StringFormat.format(packet.streamId, "Unknown V2 stream ID "), null);
      } else if (!(stream instanceof SymbolInfo)) {
         throw new MediaSourceException(ErrorCode.StreamNotEnabledOrMismatched, StringFormat.formatWith(packet.streamId, "V2 stream ", " is not video"), null);
      } else {
         EncodedFrame video;
         try {
            // Parsing happens before the type switch, so a malformed payload is reported whatever
            // the stream type.
            List nalUnits = parseVideoNalUnits(packet.data);
            Iterator iterator;
            switch(((SymbolInfo)stream).streamType) {
            case 32:
               // Type 32 requires every NAL unit's codecType to be H264; a single other unit, e.g.
               // an H.265 unit, rejects the whole packet.
               if (!nalUnits.isEmpty()) {
                  iterator = nalUnits.iterator();

                  while(iterator.hasNext()) {
                     if ((CodecType)((NalUnit)iterator.next()).header.codecType != CodecType.H264) {
                        String error = "V2 stream " + packet.streamId + " contains non-H.264 NAL units";
                        throw new IllegalArgumentException(error.toString());
                     }
                  }
               }

               video = new H264KeyFrame(packet.timestamp, nalUnits, packet.timestamp, ((SymbolInfo)stream).duration);
               break;
            case 33:
               // Type 33 applies the same all-or-nothing check through isH265.
               if (!nalUnits.isEmpty()) {
                  iterator = nalUnits.iterator();

                  while(iterator.hasNext()) {
                     if (!((NalUnit)iterator.next()).isH265()) {
                        String error = "V2 stream " + packet.streamId + " contains non-H.265 NAL units";
                        throw new IllegalArgumentException(error.toString());
                     }
                  }
               }

               video = new H265Frame2(packet.timestamp, nalUnits, packet.timestamp, ((SymbolInfo)stream).duration);
               break;
            default:
               throw new IllegalArgumentException("Unsupported V2 video stream type " + ((SymbolInfo)stream).streamType);
            }
         } catch (MediaSourceException e) {
            throw e;
         } catch (IllegalArgumentException e) {
            String message = e.getMessage();
            throw new MediaSourceException(ErrorCode.CodecOrMalformedPayload, message == null ? "Invalid V2 media payload" : message, e);
         }

         // The seventh argument is true only when packet.flags equals 0.
         return new ExtractedSample(video, packet.streamId, ((SymbolInfo)stream).streamType, payloadBytesOverride, packet.timestamp, packet.flags, packet.flags == 0, stream, this.reportMode);
      }
   }

   /**
    * Runs NalUnitParser.parse and catches any Throwable into a Result failure, so parser
    * exceptions do not escape directly.
    */
   public static List parseVideoNalUnits(byte[] payload) {
      Object result;
      try {
         result = Result.constructor_impl(NalUnitParser.parse(payload));
      } catch (Throwable e) {
         result = ResultFailure.of(e);
      }

      // Both a failed parse and an empty list lead to the "Malformed V2 video payload" report;
      // only a non-empty list is returned.
      List nalUnits = (List)(Result.isFailure_impl(result) ? null : result);
      if (nalUnits != null) {
         if (nalUnits.isEmpty()) {
            nalUnits = null;
         }

         if (nalUnits != null) {
            return nalUnits;
         }
      }

      ErrorReporter.report("Malformed V2 video payload");
      return null;
   }

   static {
      // The constructor's second pass checks stream types against these sets; they match the
      // switch cases in the two create methods.
      audioTypes = SetsKt.setOf(new Integer[]{1, 2, 3});
      videoTypes = SetsKt.setOf(new Integer[]{32, 33});
   }
}
