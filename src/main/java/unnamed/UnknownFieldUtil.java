/*
 * Decodes one protocol-buffer field at a time, starting from the reader's current tag, and records
 * its value through ysb.d under a tag rebuilt from the field number and wire type. For wire types
 * 0, 1, 2, 3 and 5 that rebuilt tag equals the incoming one. Groups recurse with a depth counter.
 * A false return means an end-group tag was met, which ends the enclosing group's loop; true means
 * a field was stored. getUnknownFields gives callers a per-builder ysb to merge into.
 */
package unnamed;

public final class UnknownFieldUtil {
    public static ysb getUnknownFields(Object obj) {
        MessageBuilder messageBuilder = (MessageBuilder) obj;
        ysb unknownFields = messageBuilder.unknownFields;
        // Compared by identity: when the builder still holds ysb.f, a new ysb.c() result is stored
        // first, so the returned object is never ysb.f itself.
        if (unknownFields == ysb.f) {
            unknownFields = ysb.c();
            messageBuilder.unknownFields = unknownFields;
        }
        return unknownFields;
    }

    public static boolean mergeFieldFrom(int depth, CodedReader codedReader, Object fields) {
        try {
            ValueReader valueReader = (ValueReader) codedReader.reader;
            int tag = codedReader.tag;
            // The low three bits hold the wire type and the rest hold the field number. For
            // example, tag 26 gives field 3 with wire type 2, and tag 8 gives field 1 with wire
            // type 0.
            int fieldNumber = tag >>> 3;
            int wireType = tag & 7;
            if (wireType != 0) {
                if (wireType != 1) {
                    if (wireType != 2) {
                        if (wireType != 3) {
                            if (wireType != 4) {
                                if (wireType != 5) {
                                    // Wire types 6 and 7 are not defined by the encoding and are
                                    // rejected.
                                    throw ParseException.invalidWireType();
                                }
                                codedReader.checkWireType(5);
                                int fixed32 = valueReader.readFixed32();
                                ((ysb) fields).d((fieldNumber << 3) | 5, fixed32);
                            } else {
                                // At depth 0 there is no open group to close, so an end-group tag
                                // is an error. Deeper down, returning false stops the caller's
                                // group loop.
                                if (depth == 0) {
                                    throw new ParseException("Protocol message end-group tag did not match expected tag.");
                                }
                                return false;
                            }
                        } else {
                            ysb group = ysb.c();
                            // The matching end tag uses the same field number with wire type 4;
                            // for example, start tag 19 (field 2) expects end tag 20.
                            int endGroupTag = (fieldNumber << 3) | 4;
                            int nextDepth = depth + 1;
                            // The top level is depth 0, so groups may nest 99 levels; the
                            // hundredth level throws before any of its fields are read.
                            if (nextDepth >= 100) {
                                throw new ParseException("Protocol message had too many levels of nesting.  May be malicious.  Use setRecursionLimit() to increase the recursion depth limit.");
                            }
                            // Nested fields are merged into the fresh group until a call returns
                            // false or bytesUntilLimit reports Integer.MAX_VALUE. The reader's tag
                            // is then checked against the expected end tag.
                            while (codedReader.bytesUntilLimit() != Integer.MAX_VALUE && mergeFieldFrom(nextDepth, codedReader, group)) {
                            }
                            if (endGroupTag != codedReader.tag) {
                                throw new ParseException("Protocol message end-group tag did not match expected tag.");
                            }
                            if (group.e) {
                                group.e = false;
                            }
                            ((ysb) fields).d((fieldNumber << 3) | 3, group);
                        }
                    } else {
                        // A length-delimited field is kept whole as bytes, without being parsed
                        // further.
                        no1 bytes = codedReader.readBytes();
                        ((ysb) fields).d((fieldNumber << 3) | 2, bytes);
                    }
                } else {
                    codedReader.checkWireType(1);
                    long fixed64 = valueReader.readFixed64();
                    ((ysb) fields).d((fieldNumber << 3) | 1, fixed64);
                }
            } else {
                codedReader.checkWireType(0);
                long varint = valueReader.readVarint64();
                ((ysb) fields).d(fieldNumber << 3, varint);
            }
            return true;
        } catch (Throwable throwable) {
            // rethrow never returns normally; the throw here only satisfies the compiler. Any
            // throwable, including the ParseExceptions above and checked exceptions, leaves
            // unchanged.
            throw rethrow(throwable);
        }
    }

    // Rethrows any throwable, checked or not, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
