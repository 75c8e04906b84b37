package unnamed;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads encoder delay and padding from iTunSMPB text. process searches the metadata entries in two
 * passes. It first tries comment frames described as iTunSMPB, then internal frames in the
 * com.apple.iTunes domain with that description. It stops at the first frame whose text parses.
 * Both fields stay at -1 until a parse succeeds.
 */
public final class GaplessInfoParser {
    /**
     * Matches a leading space, skips one 8-hex-digit field, then captures the next two 8-hex-digit
     * fields as delay and padding.
     */
    public static final Pattern PATTERN = Pattern.compile("^ [0-9a-fA-F]{8} ([0-9a-fA-F]{8}) ([0-9a-fA-F]{8})");
    public int encoderDelay = -1;
    public int encoderPadding = -1;

    public final boolean parse(String str) {
        Matcher matcher = PATTERN.matcher(str);
        // find rather than matches, so text after the third field is allowed.
        if (!matcher.find()) {
            return false;
        }
        try {
            // The value is not used.
            String platformSummary = PlatformInfo.summary;
            // Example: " 00000000 00000210 00000A3C" gives delay 528 and padding 2620. Eight hex
            // digits above 7FFFFFFF overflow int and throw, so parse returns false.
            int encoderDelay = Integer.parseInt(matcher.group(1), 16);
            int encoderPadding = Integer.parseInt(matcher.group(2), 16);
            // When both values are zero, parse reports failure and leaves the fields unchanged.
            if (encoderDelay > 0 || encoderPadding > 0) {
                this.encoderDelay = encoderDelay;
                this.encoderPadding = encoderPadding;
                return true;
            } else {
                return false;
            }
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public final void process(Metadata metadata) {
        FrameList commentFrames = ItemList.create();
        int entryCount = metadata.entries.length;
        for (int i = 0; i < entryCount; i++) {
            MetadataEntry entry = metadata.entries[i];
            CommentFrame frame = null;
            if (CommentFrame.class.isAssignableFrom(entry.getClass())) {
                CommentFrame candidate = (CommentFrame) CommentFrame.class.cast(entry);
                if (candidate.description.equals("iTunSMPB")) {
                    frame = candidate;
                }
            }
            if (frame != null) {
                commentFrames.add(frame);
            }
        }
        FrameIterator commentIterator = commentFrames.asList().listIterator(0);
        while (commentIterator.hasNext()) {
            if (this.parse(((CommentFrame) commentIterator.next()).text)) {
                return;
            }
        }
        // Internal frames are searched only when no comment frame produced a successful parse.
        FrameList internalFrames = ItemList.create();
        int entryCount2 = metadata.entries.length;
        for (int i2 = 0; i2 < entryCount2; i2++) {
            MetadataEntry entry2 = metadata.entries[i2];
            InternalFrame frame2 = null;
            if (InternalFrame.class.isAssignableFrom(entry2.getClass())) {
                InternalFrame frame22 = (InternalFrame) InternalFrame.class.cast(entry2);
                if (frame22.domain.equals("com.apple.iTunes") && frame22.description.equals("iTunSMPB")) {
                    frame2 = frame22;
                }
            }
            if (frame2 != null) {
                internalFrames.add(frame2);
            }
        }
        FrameIterator internalIterator = internalFrames.asList().listIterator(0);
        while (internalIterator.hasNext()) {
            if (this.parse(((InternalFrame) internalIterator.next()).text)) {
                return;
            }
        }
    }
}
