/*
 * Reads one value from a BufferReader, choosing what to read by caseId: 0 reads an int labeled
 * "supported type", 1 reads a number and maps it to a HostType by wire value, 2 reads a string,
 * and any other id reads four fields into a SymbolEntry. While a field is read, source.context
 * names that field and is put back afterwards. On failure, each enclosing handler sets
 * errorContext only while it is still null, so the innermost failing field's name is the one kept.
 */
package unnamed;

import java.util.Iterator;

public final class ParseFunction implements KeyProvider
{
    public final BufferReader source;
    public final int caseId;
    
    public ParseFunction(final int caseId, final BufferReader source) {
        this.caseId = caseId;
        this.source = source;
    }
    
    @Override
    public final Object invoke() {
        final int caseId = this.caseId;
        final BufferReader source = this.source;
        switch (caseId) {
            // The default branch is listed first but runs for any caseId other than 0, 1 and 2;
            // every path in it returns or throws, so it never falls through into case 2.
            default: {
                // Each field saves the current context, sets its own name, and restores the saved
                // one both right after the read and in finally, so an exception also leaves
                // context as it was found.
                final String context = source.context;
                source.context = "streamType";
                try {
                    // Fields are read in the order stream type, stream id, bitrate, enable, while
                    // the constructor takes them as bitrate, enable, streamType, streamId; bitrate
                    // is held in a long.
                    final int streamType = StreamProtocol.readIntField(source, "stream type");
                    source.context = context;
                    final String context2 = source.context;
                    source.context = "streamId";
                    try {
                        final int streamId = source.readUint8();
                        source.context = context2;
                        final String context3 = source.context;
                        source.context = "bitrate";
                        try {
                            final long bitrate = source.readUint32();
                            source.context = context3;
                            final String context4 = source.context;
                            source.context = "enable";
                            try {
                                final boolean enable = source.readBoolean();
                                source.context = context4;
                                return new SymbolEntry(bitrate, enable, streamType, streamId);
                            }
                            catch (final Exception ex) {
                                if (source.errorContext == null) {
                                    source.errorContext = "enable";
                                }
                                throw ex;
                            }
                            finally {
                                source.context = context4;
                            }
                        }
                        catch (final Exception ex2) {
                            if (source.errorContext == null) {
                                source.errorContext = "bitrate";
                            }
                            throw ex2;
                        }
                        finally {
                            source.context = context3;
                        }
                    }
                    catch (final Exception ex3) {
                        if (source.errorContext == null) {
                            source.errorContext = "streamId";
                        }
                        throw ex3;
                    }
                    finally {
                        source.context = context2;
                    }
                }
                catch (final Exception ex4) {
                    // This try encloses every later field, so its handler sees their exceptions
                    // too; by then errorContext is normally set, and "streamType" is recorded only
                    // when nothing deeper set it.
                    if (source.errorContext == null) {
                        source.errorContext = "streamType";
                    }
                    throw ex4;
                }
                finally {
                    source.context = context;
                }
            }
            case 2: {
                return source.readString();
            }
            case 1: {
                final HostTypeCompanion companion = HostType.Companion;
                source.getClass();
                // The int cast depends on readBoundedLong keeping the value within the
                // Integer.MAX_VALUE bound passed here.
                final int n = (int)source.readBoundedLong(Integer.MAX_VALUE, "host type");
                companion.getClass();
                final EntryList2 entries = (EntryList2)HostType.getEntries();
                final Iterator iterator = entries.iterator();
                HostType hostType;
                // Linear search over all HostType entries for the first whose getWireValue equals
                // n; hostType stays null when the entries run out without a match.
                do {
                    final EnumIterator enumIterator = (EnumIterator)iterator;
                    if (!enumIterator.hasNext()) {
                        hostType = null;
                        break;
                    }
                    hostType = (HostType)enumIterator.next();
                } while (hostType.getWireValue() != n);
                if (hostType != null) {
                    return hostType;
                }
                // An unmatched wire value is reported with the number placed after the "Unknown V2
                // host type: " prefix.
                ErrorReporter.fail(StringFormat.prefixed(n, "Unknown V2 host type: "));
                return null;
            }
            case 0: {
                return StreamProtocol.readIntField(source, "supported type");
            }
        }
    }
}
