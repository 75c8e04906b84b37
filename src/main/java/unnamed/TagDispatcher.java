/*
 * Groups several unrelated callback implementations in one class, where the int kind fixed at
 * construction selects the behaviour of each method that switches on it. applyUpdate and
 * dispatchToHandlers treat kind 8 apart from all other kinds. resolveConfigValue reads a different
 * flag for each of kinds 18 to 21 and a boolean flag otherwise. encodeDataMatrix turns a string
 * into a Data Matrix bitmap: it encodes codewords, pads them to symbol capacity, appends
 * Reed-Solomon error correction, places bits diagonally, frames each region and scales the result.
 * buildSelection is a static helper that derives a stream configuration plan from quality options
 * and symbol lists.
 */
package unnamed;

import android.graphics.PointF;

import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class TagDispatcher implements PointMapper, EngineFactory, ClassInfoFactory, UpdateHandler, DigestUpdater, BarcodeWriter, ActionRegistrar, LoaderFactory, MessageInfoSource, ConfigValueSupplier {
    public static final TagDispatcher TYPE_ONE;
    public static final TagDispatcher TYPE_TWO;
    public static final TagDispatcher TYPE_THREE;
    public static final TagDispatcher SGTM_BACKOFF_CODES;
    public static final TagDispatcher UPLOAD_RETRY_COUNT;
    public static final TagDispatcher RB_ATTRIBUTION_SCHEME;
    public static final TagDispatcher AUDIT_FLAG;
    public static final TagDispatcher BOOLEAN_FLAG;
    /**
     * Selects the branch taken in applyUpdate, dispatchToHandlers and resolveConfigValue; being
     * final, it never changes after construction.
     */
    public final int kind;

    static {
        // Kinds 1, 2 and 3 match no explicit case in any switch, so they take every default
        // branch, as kind 22 does in resolveConfigValue.
        TYPE_ONE = new TagDispatcher(1);
        TYPE_TWO = new TagDispatcher(2);
        TYPE_THREE = new TagDispatcher(3);
        SGTM_BACKOFF_CODES = new TagDispatcher(18);
        UPLOAD_RETRY_COUNT = new TagDispatcher(19);
        RB_ATTRIBUTION_SCHEME = new TagDispatcher(20);
        AUDIT_FLAG = new TagDispatcher(21);
        BOOLEAN_FLAG = new TagDispatcher(22);
    }

    public TagDispatcher(int kind) {
        this.kind = kind;
    }

    /**
     * Returns true for any file whose name does not end in .class, so Foo.kt yields true and
     * Foo.class yields false.
     */
    public static final boolean isNotClassFile(FilePath file) {
        FilePath basePath = FilePathHolder.PATH;
        if (!StringUtil3.endsWith(file.getName(), ".class", true)) {
            return true;
        }
        return false;
    }

    /**
     * Picks one symbol by a quality-specific label search, one rect whose flag is 0, and a speed
     * for the chosen symbol. It then lists every symbol and rect as a SymbolEntry, marking only
     * the chosen ones as selected. The plan carries that layout, the encoded ids of the chosen
     * rect and symbol, and the chosen symbol's encoded id, or null when no symbol was chosen. The
     * getClass calls throw NullPointerException up front if options or symbols is null.
     */
    public static StreamingProtocolV2LiveConfigPlan buildSelection(EncodeOptions options, SymbolInfoList symbols, Long targetTimeMs) {
        options.getClass();
        symbols.getClass();

        // Each quality case runs one or two label searches over the symbols, taking the first
        // match in list order. When no label matches it falls back to the first symbol from
        // ListUtils.first; the second search in MD looks for the AUTO label.
        StreamQuality quality = options.quality;
        SymbolInfo symbol;
        switch (quality) {
            case SD -> {
                symbol = null;
                for (SymbolInfo item : (ArrayList<SymbolInfo>) symbols.getSymbols()) {
                    if (StringUtil3.areEqual(item.label, "")) {
                        symbol = item;
                        break;
                    }
                }
                if (symbol == null) {
                    symbol = null;
                    for (SymbolInfo item : (ArrayList<SymbolInfo>) symbols.getSymbols()) {
                        if (StringUtil3.areEqual(item.label, "")) {
                            symbol = item;
                            break;
                        }
                    }
                }
                if (symbol == null) {
                    symbol = (SymbolInfo) ListUtils.first(symbols.getSymbols());
                }
            }
            case MD -> {
                symbol = null;
                for (SymbolInfo item : (ArrayList<SymbolInfo>) symbols.getSymbols()) {
                    if (StringUtil3.areEqual(item.label, "")) {
                        symbol = item;
                        break;
                    }
                }
                if (symbol == null) {
                    symbol = null;
                    for (SymbolInfo item : (ArrayList<SymbolInfo>) symbols.getSymbols()) {
                        if (StringUtil3.areEqual(item.label, "AUTO")) {
                            symbol = item;
                            break;
                        }
                    }
                }
                if (symbol == null) {
                    symbol = (SymbolInfo) ListUtils.first(symbols.getSymbols());
                }
            }
            case HD -> {
                symbol = null;
                for (SymbolInfo item : (ArrayList<SymbolInfo>) symbols.getSymbols()) {
                    if (StringUtil3.areEqual(item.label, "")) {
                        symbol = item;
                        break;
                    }
                }
                if (symbol == null) {
                    symbol = null;
                    for (SymbolInfo item : (ArrayList<SymbolInfo>) symbols.getSymbols()) {
                        if (StringUtil3.areEqual(item.label, "")) {
                            symbol = item;
                            break;
                        }
                    }
                }
                if (symbol == null) {
                    symbol = (SymbolInfo) ListUtils.first(symbols.getSymbols());
                }
            }
            // Auto looks only for the AUTO label before falling back to the first symbol.
            case Auto -> {
                symbol = null;
                for (SymbolInfo item : (ArrayList<SymbolInfo>) symbols.getSymbols()) {
                    if (StringUtil3.areEqual(item.label, "AUTO")) {
                        symbol = item;
                        break;
                    }
                }
                if (symbol == null) {
                    symbol = (SymbolInfo) ListUtils.first(symbols.getSymbols());
                }
            }
            default -> {
                ErrorReporter4.unreachable();
                return null;
            }
        }

        // The first rect with flag 0 wins, otherwise the first rect in the list is used; quality
        // plays no part here.
        RectInfo rect = null;
        for (RectInfo item : (ArrayList<RectInfo>) symbols.getRects()) {
            if (item.flag == 0) {
                rect = item;
                break;
            }
        }
        if (rect == null) {
            rect = (RectInfo) ListUtils.first(symbols.getRects());
        }

        Long requestedSpeed;
        // Only Auto with a target time adjusts the speed. The target goes to FloatClamp.clamp with
        // the symbol's min and max put in ascending order, so bounds stored as min 100 and max 50
        // are handed over as 50 and 100. Every other case takes the symbol's max as the speed, and
        // no symbol means no speed.
        if (symbol != null) {
            long low = symbol.min;
            long high = symbol.max;
            if (quality == StreamQuality.Auto && targetTimeMs != null) {
                long minimum = Math.min(low, high);
                long maximum = Math.max(low, high);
                requestedSpeed = FloatClamp.clamp(targetTimeMs, minimum, maximum);
            } else {
                requestedSpeed = high;
            }
        } else {
            requestedSpeed = null;
        }

        ElementList entries = ListFactory.create();
        // One entry per symbol in list order. Only the entry equal to the chosen symbol gets the
        // requested speed; every other entry gets 0, as does the chosen one when the speed is
        // null.
        for (SymbolInfo item : (ArrayList<SymbolInfo>) symbols.getSymbols()) {
            int height = item.height;
            int width = item.width;
            boolean isSelectedSpeedEntry = item.equals(symbol);
            long speed = 0L;
            if (isSelectedSpeedEntry && requestedSpeed != null) {
                speed = requestedSpeed;
            }
            entries.add(new SymbolEntry(speed, item.equals(symbol), height, width));
        }

        // Rect entries follow all symbol entries and always carry speed 0; each is flagged
        // selected only when it equals the chosen rect.
        for (RectInfo item : (ArrayList<RectInfo>) symbols.getRects()) {
            int height = item.height;
            int width = item.width;
            entries.add(new SymbolEntry(0L, item.equals(rect), height, width));
        }

        ElementList elements = ListFactory.unmodifiable(entries);
        ArrayList metadataSource = ArrayUtils.asList(new SegmentInfo[]{rect, symbol});
        SegmentLayout layout = new SegmentLayout(elements);
        LayoutHolder encodedLayout = new LayoutHolder(layout);

        // The LinkedHashSet keeps insertion order, rect id before symbol id, and holds a single
        // element when both encode to the same integer.
        LinkedHashSet selection = new LinkedHashSet();
        for (SegmentInfo item : (ArrayList<SegmentInfo>) metadataSource) {
            selection.add(SegmentCodec.encodeSegment(item));
        }

        Integer selectedIntegerValue = symbol != null ? SegmentCodec.encodeSegment(symbol) : null;
        return new StreamingProtocolV2LiveConfigPlan(encodedLayout, selection, selectedIntegerValue);
    }

    @Override
    public PointF toPoint(PointSource pointSource, int imageCount) {
        // Copies the source's x and y into a PointF as floats; imageCount does not affect the
        // result.
        return new PointF((float) pointSource.x, (float) pointSource.y);
    }

    /**
     * Reports no class as supported; fail below throws IllegalStateException whenever it is
     * invoked.
     */
    @Override
    public boolean supportsClass(Class cls) {
        return false;
    }

    @Override
    public UnsupportedResult fail(Class cls) {
        throw new IllegalStateException("This should never be called.");
    }

    /**
     * Looks up a java.security.Signature for the algorithm from the given provider, or from the
     * installed providers when none is passed. Signature.getInstance rejects a null Provider
     * argument, hence the separate branch. NoSuchAlgorithmException propagates to the caller.
     */
    @Override
    public Object getSignature(String algorithm, Provider provider) throws NoSuchAlgorithmException {
        if (provider == null) {
            return Signature.getInstance(algorithm);
        }
        return Signature.getInstance(algorithm, provider);
    }

    /**
     * Pushes an update into the listeners registered on contextInfo. A listener qualifies if its
     * lastFetchedAt is before params.fetchedAt, or its latestTime is no later than
     * params.timestamp. For example, lastFetchedAt 100 with fetchedAt 120 qualifies even when
     * latestTime is ahead of the timestamp. After a write, the listener records params.version and
     * params.timestamp as its max version and time.
     */
    @Override
    public void applyUpdate(Object state, DeviceInfo contextInfo, UpdateParams params) {
        switch (kind) {
            // Kind 8 handles only StringTermField listeners and copies the holder's string value
            // into each one that passes the freshness test, with no version check.
            case 8: {
                ContextHolder contextHolder = (ContextHolder) state;
                contextInfo.getClass();
                long updatedAt = params.timestamp;
                String deviceId = contextInfo.name;
                for (CachedValueStore dataId : (Set<CachedValueStore>) contextInfo.listeners) {
                    if (dataId instanceof StringTermField) {
                        if (dataId.lastFetchedAt < params.fetchedAt || dataId.latestTime <= updatedAt) {
                            CachedValueStore configurable = (StringTermField) dataId;
                            deviceId.getClass();
                            configurable.setValue(contextHolder.value);
                            dataId.setMaxVersion(params.version);
                            dataId.setMaxTime(updatedAt);
                        }
                    }
                }
                return;
            }
            default: {
                ValueHolder valueHolder = (ValueHolder) state;
                contextInfo.getClass();
                long updatedAt = params.timestamp;
                int incomingVersion = params.version;
                String deviceId = contextInfo.name;
                for (CachedValueStore dataObjects : (Set<CachedValueStore>) contextInfo.listeners) {
                    if (dataObjects instanceof HandlerItem) {
                        // Other kinds handle only HandlerItem listeners and also require
                        // isVersionCurrent for the incoming version; passing items persist the
                        // value through save, keyed by the device name.
                        if (dataObjects.isVersionCurrent(incomingVersion)) {
                            if (dataObjects.lastFetchedAt < params.fetchedAt || dataObjects.latestTime <= updatedAt) {
                                ((HandlerItem) dataObjects).save(deviceId, valueHolder, params);
                                dataObjects.setMaxVersion(incomingVersion);
                                dataObjects.setMaxTime(updatedAt);
                            }
                        }
                    }
                }
                return;
            }
        }
    }

    /**
     * Does nothing: the buffer, data and digest are left untouched.
     */
    @Override
    public void updateDigest(byte[] buffer, Object data, MessageDigest digest) {
    }

    /**
     * Encodes contents as a Data Matrix symbol and returns it as a scaled bitmap. Empty contents,
     * any format other than DATA_MATRIX, and a MIN_SIZE or MAX_SIZE hint are each reported, and
     * null is returned after the report. Only the DATA_MATRIX_SHAPE hint is honoured, defaulting
     * to FORCE_NONE. hints must be non-null, since get is called on it directly.
     */
    @Override
    public BitMatrix encodeDataMatrix(String contents, BarcodeFormat format, EnumMap hints) {
        if (contents.isEmpty()) {
            ErrorReporter.illegalArgument("Found empty contents");
            return null;
        }

        if (format != BarcodeFormat.DATA_MATRIX) {
            ErrorReporter.illegalArgument("Can only encode DATA_MATRIX, but got ".concat(String.valueOf(format)));
            return null;
        }

        SizeForce shape = SizeForce.FORCE_NONE;
        SizeForce shapeHint = (SizeForce) hints.get(EncodeHint.DATA_MATRIX_SHAPE);
        if (shapeHint != null) {
            shape = shapeHint;
        }

        Object minSize = hints.get(EncodeHint.MIN_SIZE);
        if (minSize != null) {
            UnsupportedReporter.unsupported();
            return null;
        }
        Object maxSize = hints.get(EncodeHint.MAX_SIZE);
        if (maxSize != null) {
            UnsupportedReporter.unsupported();
            return null;
        }

        String encoded;
        // The encoder array is indexed by mode number, so mode 0 is the first entry and every
        // value written to ctx.newEncoding must lie between 0 and 5.
        EncodingStep[] encoders = {
            new FilePathFactory(4), new ConfigScope(6), new StepPad(0), new StepPad(1), new StepThree(9), new LruCache2(6)
        };

        EncoderState ctx = new EncoderState(contents);
        ctx.shape = shape;
        if (contents.startsWith("") && contents.endsWith("")) {
            ctx.writeCodeword((char) 236);
            ctx.skipAtEnd = 2;
            ctx.pos += 7;
        } else if (contents.startsWith("") && contents.endsWith("")) {
            ctx.writeCodeword((char) 237);
            ctx.skipAtEnd = 2;
            ctx.pos += 7;
        }
        // Encoding starts in mode 0, and each encoder consumes input from ctx. When one requests a
        // switch by setting newEncoding, the loop adopts that mode and resets newEncoding to -1,
        // so each request is honoured once.
        int encodingMode = 0;
        while (ctx.hasMoreCharacters()) {
            encoders[encodingMode].apply(ctx);
            if (ctx.newEncoding >= 0) {
                encodingMode = ctx.newEncoding;
                ctx.newEncoding = -1;
            }
        }
        // codewords is ctx's own builder, so the padding appended below extends the codeword
        // string ctx produced; initialSize is taken before the symbol is chosen for the current
        // length.
        StringBuilder codewords = ctx.codewords;
        int initialSize = codewords.length();
        ctx.updateSymbolInfo(codewords.length());
        int dataCapacity = ctx.symbolInfo.dataCapacity;
        // When capacity remains and the final mode is not 0, 4 or 5, codeword 254 is written
        // before padding; modes 0, 4 and 5 add nothing here.
        if (initialSize < dataCapacity) {
            if (encodingMode != 0 && encodingMode != 5 && encodingMode != 4) {
                ctx.writeCodeword((char) 254);
            }
        }
        // The first free slot gets codeword 129; nothing is appended when the codewords already
        // fill the capacity exactly.
        if (codewords.length() < dataCapacity) {
            codewords.append((char) 129);
        }
        // Fill the remaining capacity with position-dependent pad codewords
        while (codewords.length() < dataCapacity) {
            // Each later pad depends on its one-based position: with 5 codewords present, the next
            // is (6 * 149) % 253 + 130 = 265, which exceeds 254 and becomes 11.
            int tempVariable = ((codewords.length() + 1) * 149) % 253 + 130;
            if (tempVariable > 254) {
                tempVariable -= 254;
            }
            codewords.append((char) tempVariable);
        }
        encoded = codewords.toString();

        // The symbol is looked up again from the final codeword count and shape. ecc holds its
        // matrixHeight and ecWords its matrixWidth; symbolEcWords holds dataCapacity and
        // symbolEcWordsIsEqual the error codeword count.
        SymbolSize symbolInfo = SymbolSize.forDataLength(encoded.length(), shape);
        int ecc = symbolInfo.matrixHeight;
        int ecWords = symbolInfo.matrixWidth;
        int[] factors = ReedSolomon.FACTORS;
        int symbolDataWords = encoded.length();
        int symbolEcWords = symbolInfo.dataCapacity;
        int symbolEcWordsIsEqual = symbolInfo.errorCodewords;
        // Padding filled up to ctx's capacity, so a symbol chosen here with a different capacity
        // is reported as a mismatch and null is returned.
        if (symbolDataWords != symbolEcWords) {
            ErrorReporter.illegalArgument("The number of codewords does not match the selected symbol");
            return null;
        }
        // Sized for data plus error codewords, with the data copied first so the error codewords
        // follow it.
        StringBuilder builder = new StringBuilder(symbolEcWords + symbolEcWordsIsEqual);
        builder.append(encoded);

        int blocks = symbolInfo.interleavedBlockCount();

        // A single block gets all its error codewords in one Reed-Solomon pass over the whole data
        // string, appended at the end.
        if (blocks == 1) {
            builder.append(ReedSolomon.createEcc(symbolEcWordsIsEqual, encoded));
        } else {
            // Extending the builder to its full capacity makes every error position addressable
            // with setCharAt; the slots are then written block by block below.
            builder.setLength(builder.capacity());
            int[] dataWordsPerBlock = new int[blocks];
            int[] ecLengthPerBlock = new int[blocks];
            int[] indexPerBlock = new int[blocks];

            // dataWordsPerBlock sizes each block's builder, and ecLengthPerBlock gives every block
            // the same blockErrorCodewords count; dataLengthForBlock takes a one-based block
            // number.
            for (int b = 0; b < blocks; b = b + 1) {
                dataWordsPerBlock[b] = symbolInfo.dataLengthForBlock(b + 1);
                ecLengthPerBlock[b] = symbolInfo.blockErrorCodewords;
                indexPerBlock[b] = 0;
                if (b > 0) {
                    indexPerBlock[b] = indexPerBlock[b - 1] + dataWordsPerBlock[b];
                }
            }

            // Interleave the error correction of each block behind the data
            for (int block = 0; block < blocks; block = block + 1) {
                int length = dataWordsPerBlock[block];
                StringBuilder codewordBuilder = new StringBuilder(length);
                // Block b takes every blocks-th data codeword starting at b: with 2 blocks and 10
                // data codewords, block 0 gets indices 0, 2, 4, 6, 8 and block 1 gets 1, 3, 5, 7,
                // 9.
                for (int d = block; d < symbolEcWords; d = d + blocks) {
                    codewordBuilder.append(encoded.charAt(d));
                }
                String temp = codewordBuilder.toString();
                String ecc2 = ReedSolomon.createEcc(ecLengthPerBlock[block], temp);
                int pos = 0;
                // The block's error codewords are spread the same way after the data: with 2
                // blocks of 3, block 0 fills offsets 0, 2, 4 past the data and block 1 fills 1, 3,
                // 5.
                for (int e = block; e < ecLengthPerBlock[block] * blocks; e = e + blocks) {
                    builder.setCharAt(symbolEcWords + e, ecc2.charAt(pos));
                    pos = pos + 1;
                }
            }
        }
        encoded = builder.toString();

        // Placement works on the data area alone: region module sizes multiplied by region counts,
        // with no finder or timing modules.
        int symbolWidth = symbolInfo.horizontalRegions() * ecWords;
        int symbolHeight = symbolInfo.verticalRegions() * ecc;
        ConnectParams placement = new ConnectParams(0);
        placement.content = encoded;
        placement.columns = symbolWidth;
        placement.rows = symbolHeight;
        byte[] placementBits = new byte[symbolWidth * symbolHeight];
        placement.bits = placementBits;
        // -1 marks a module not yet placed; the sweeps below place a codeword only at an anchor
        // whose value is still negative.
        Arrays.fill(placementBits, (byte) -1);
        int columns = placement.columns;
        byte[] placed = (byte[]) placement.bits;
        int pos = 0;
        // The walk starts at row 4, column 0, and pos counts codewords placed so far, so each
        // placement moves it on by one.
        int placeRow = 4;
        int placeCol = 0;
        int rowBeforeLast = symbolHeight - 2;
        // Walk the diagonal placement pattern, handling the special corner cases
        do {
            // First corner case, when the anchor sits one row below the grid at column 0. One
            // codeword's eight bits go to three modules on the last row and five near the
            // top-right corner.
            if (placeRow == symbolHeight && placeCol == 0) {
                int lastRow = symbolHeight - 1;
                placement.setModule(lastRow, 0, pos, 1);
                placement.setModule(lastRow, 1, pos, 2);
                placement.setModule(lastRow, 2, pos, 3);
                placement.setModule(0, symbolWidth - 2, pos, 4);
                int lastCol = symbolWidth - 1;
                placement.setModule(0, lastCol, pos, 5);
                placement.setModule(1, lastCol, pos, 6);
                placement.setModule(2, lastCol, pos, 7);
                placement.setModule(3, lastCol, pos, 8);
                pos++;
            }
            // Second corner case, for widths not divisible by 4, splits a codeword between three
            // modules of column 0 near the bottom and five along the top row and last column.
            if (placeRow == rowBeforeLast && placeCol == 0 && symbolWidth % 4 != 0) {
                placement.setModule(symbolHeight - 3, 0, pos, 1);
                placement.setModule(rowBeforeLast, 0, pos, 2);
                placement.setModule(symbolHeight - 1, 0, pos, 3);
                placement.setModule(0, symbolWidth - 4, pos, 4);
                placement.setModule(0, symbolWidth - 3, pos, 5);
                placement.setModule(0, symbolWidth - 2, pos, 6);
                int lastCol = symbolWidth - 1;
                placement.setModule(0, lastCol, pos, 7);
                placement.setModule(1, lastCol, pos, 8);
                pos++;
            }
            // Third corner case, for widths with remainder 4 modulo 8 such as 12, puts three bits
            // in column 0 near the bottom and five near the top-right corner.
            if (placeRow == rowBeforeLast && placeCol == 0 && symbolWidth % 8 == 4) {
                placement.setModule(symbolHeight - 3, 0, pos, 1);
                placement.setModule(rowBeforeLast, 0, pos, 2);
                placement.setModule(symbolHeight - 1, 0, pos, 3);
                placement.setModule(0, symbolWidth - 2, pos, 4);
                int lastCol = symbolWidth - 1;
                placement.setModule(0, lastCol, pos, 5);
                placement.setModule(1, lastCol, pos, 6);
                placement.setModule(2, lastCol, pos, 7);
                placement.setModule(3, lastCol, pos, 8);
                pos++;
            }
            // Fourth corner case, only for widths divisible by 8, fires once the anchor is four
            // rows past the bottom at column 2. It places bits in both bottom corners and the top
            // two rows of the last three columns.
            if (placeRow == symbolHeight + 4 && placeCol == 2 && symbolWidth % 8 == 0) {
                int nextPos = pos + 1;
                int lastRow = symbolHeight - 1;
                placement.setModule(lastRow, 0, pos, 1);
                int lastCol = symbolWidth - 1;
                placement.setModule(lastRow, lastCol, pos, 2);
                int thirdLastCol = symbolWidth - 3;
                placement.setModule(0, thirdLastCol, pos, 3);
                int secondLastCol = symbolWidth - 2;
                placement.setModule(0, secondLastCol, pos, 4);
                placement.setModule(0, lastCol, pos, 5);
                placement.setModule(1, thirdLastCol, pos, 6);
                placement.setModule(1, secondLastCol, pos, 7);
                placement.setModule(1, lastCol, pos, 8);
                pos = nextPos;
            }
            // Sweeps up and to the right by two rows and two columns at a time, placing a codeword
            // wherever the anchor is inside the grid and still free. It stops when the next step
            // would leave the top or right edge.
            while (true) {
                if (placeRow < symbolHeight && placeCol >= 0 && placed[placeRow * columns + placeCol] < 0) {
                    placement.placeCharacter(placeRow, placeCol, pos);
                    pos++;
                }
                int nextRow = placeRow - 2;
                int nextCol = placeCol + 2;
                if (nextRow < 0 || nextCol >= symbolWidth) {
                    break;
                }
                placeRow = nextRow;
                placeCol = nextCol;
            }
            // One row up and five columns right starts the opposite sweep.
            placeRow--;
            placeCol += 5;
            // Sweeps down and to the left by two in each direction, with the same bounds and
            // free-module check.
            while (true) {
                if (placeRow >= 0 && placeCol < symbolWidth && placed[placeRow * columns + placeCol] < 0) {
                    placement.placeCharacter(placeRow, placeCol, pos);
                    pos++;
                }
                int nextRow = placeRow + 2;
                int nextCol = placeCol - 2;
                if (nextRow >= symbolHeight || nextCol < 0) {
                    break;
                }
                placeRow = nextRow;
                placeCol = nextCol;
            }
            // Five rows down and one column left starts the next upward sweep; the outer loop ends
            // once the anchor is past both the bottom and the right edge.
            placeRow += 5;
            placeCol--;
        } while (placeRow < symbolHeight || placeCol < symbolWidth);
        int finalCol = symbolWidth - 1;
        int finalRow = symbolHeight - 1;
        // If the bottom-right module was never reached, it and the module one row up and one
        // column left are both set to 1.
        if (placed[finalRow * columns + finalCol] < 0) {
            placed[finalRow * columns + finalCol] = 1;
            placed[rowBeforeLast * columns + (symbolWidth - 2)] = 1;
        }

        // Each region adds two modules per dimension for its frame, so a single 10 by 10 region
        // becomes a 12 by 12 grid.
        int code2DSize = symbolWidth + (symbolInfo.horizontalRegions() << 1);
        int code2DHeight = symbolHeight + (symbolInfo.verticalRegions() << 1);
        ByteGrid bitMatrix = new ByteGrid(code2DSize, code2DHeight);
        // Surround every data region with its finder and timing patterns
        int outputRow = 0;
        for (int row = 0; row < symbolHeight; row++) {
            // Before the first data row of each region, a line across the full width is written
            // with modules set on even columns.
            if (row % ecc == 0) {
                int outputColoum = 0;
                for (int col = 0; col < symbolInfo.horizontalRegions() * ecWords + (symbolInfo.horizontalRegions() << 1); col++) {
                    bitMatrix.set(outputColoum, outputRow, col % 2 == 0);
                    outputColoum++;
                }
                outputRow++;
            }
            int outputColoum = 0;
            // In each row, every region starts with a set module and ends with one set only on
            // even rows; a placed value of 1 becomes a dark module between them.
            for (int col = 0; col < symbolWidth; col++) {
                if (col % ecWords == 0) {
                    bitMatrix.set(outputColoum, outputRow, true);
                    outputColoum++;
                }
                bitMatrix.set(outputColoum, outputRow, placed[row * columns + col] == 1);
                outputColoum++;
                if (col % ecWords == ecWords - 1) {
                    bitMatrix.set(outputColoum, outputRow, row % 2 == 0);
                    outputColoum++;
                }
            }
            outputRow++;
            // After the last data row of each region, a fully set line closes it.
            if (row % ecc == ecc - 1) {
                int borderColumn = 0;
                for (int col = 0; col < symbolInfo.horizontalRegions() * ecWords + (symbolInfo.horizontalRegions() << 1); col++) {
                    bitMatrix.set(borderColumn, outputRow, true);
                    borderColumn++;
                }
                outputRow++;
            }
        }
        code2DSize = bitMatrix.width;
        code2DHeight = bitMatrix.height;

        // Scale the module grid up to at least 200x200 and center it
        int minWidth = 200;
        int minHeight = 200;
        // The scale factor is the largest whole multiple that fits both dimensions within 200 or
        // the grid size, and the leftover becomes margins. A 12 by 12 grid gives size 16, a
        // 192-pixel code and margins of 4 on each side.
        int multiplt = Math.max(minWidth, code2DSize);
        int max = Math.max(minHeight, code2DHeight);
        int size = Math.min(multiplt / code2DSize, max / code2DHeight);
        int left = (multiplt - code2DSize * size) / 2;
        int top = (max - code2DHeight * size) / 2;
        BitMatrix matrix;
        // A grid wider or taller than 200 gets a bitmap of exactly its own size, with no margins,
        // and the scale factor works out to 1.
        if (minHeight >= code2DHeight && minWidth >= code2DSize) {
            matrix = new BitMatrix(minWidth, minHeight);
        } else {
            matrix = new BitMatrix(code2DSize, code2DHeight);
            left = 0;
            top = 0;
        }

        int[] bits = matrix.bits;
        int row = 0;

        // Clears every word of the bitmap before the dark blocks are drawn.
        for (int num = bits.length; row < num; row = row + 1) {
            bits[row] = 0;
        }

        for (int outputYRow = 0; outputYRow < code2DHeight; outputYRow = outputYRow + 1) {
            int outputXRow = left;
            for (int col = 0; col < code2DSize; col = col + 1) {
                // Each dark module becomes a size by size block at the current offset; x restarts
                // at left for every row, and top advances by size per row.
                if (bitMatrix.get(col, outputYRow) == 1) {
                    matrix.setRegion(outputXRow, top, size, size);
                }
                outputXRow = outputXRow + size;
            }
            top = top + size;
        }
        return matrix;
    }

    /**
     * Kind 8 copies the value of each StringTermField in set into the ContextHolder, so with
     * several such listeners the last in the set's iteration order decides. Other kinds call
     * restore with the device name on every HandlerItem in set, unless UpdateUtils.shouldSkip
     * reports true for deviceInfo. Matching listeners are collected into a list before any of them
     * is used.
     */
    @Override
    public void dispatchToHandlers(DeviceInfo deviceInfo, Set set, Object instance, UpdateParams pathUpdateParams) {
        switch (kind) {
            case 8: {
                ContextHolder contextHolder = (ContextHolder) instance;
                deviceInfo.getClass();
                set.getClass();
                String deviceId = deviceInfo.name;
                ArrayList stringTermFields = new ArrayList<>();
                for (Object listener : set) {
                    if (listener instanceof StringTermField) {
                        stringTermFields.add(listener);
                    }
                }
                Iterator stringTermFieldListeners = stringTermFields.iterator();
                while (stringTermFieldListeners.hasNext()) {
                    StringTermField handler = (StringTermField) stringTermFieldListeners.next();
                    handler.getClass();
                    deviceId.getClass();
                    contextHolder.value = (String) handler.value;
                }
                return;
            }
            default: {
                ValueHolder valueHolder = (ValueHolder) instance;
                deviceInfo.getClass();
                set.getClass();
                if (!UpdateUtils.shouldSkip(deviceInfo)) {
                    String deviceId = deviceInfo.name;
                    ArrayList handlerItems = new ArrayList<>();
                    for (Object listener : set) {
                        if (listener instanceof HandlerItem) {
                            handlerItems.add(listener);
                        }
                    }
                    for (HandlerItem handler : (ArrayList<HandlerItem>) handlerItems) {
                        handler.restore(deviceId, valueHolder, pathUpdateParams);
                    }
                }
                return;
            }
        }
    }

    /**
     * Registers a callback wrapping the action under ActionKey.PRIMARY; actionWrapper must be an
     * ActionImpl or the cast throws ClassCastException.
     */
    @Override
    public void registerAction(ActionHost actionHost, LambdaBase actionWrapper) {
        ActionImpl action = (ActionImpl) actionWrapper;
        actionHost.getClass();
        actionHost.actions.register(ActionKey.PRIMARY, new ActionCallback2(action, null, 7));
    }

    /**
     * Builds a StreamLoader from whatever the registry resolves for StreamSource and InputStream.
     */
    @Override
    public DataLoader createLoader(LoaderRegistry registry) {
        return new StreamLoader(registry.resolve(StreamSource.class, InputStream.class), 1);
    }

    /**
     * Returns the flag for this instance's kind: 18 the backoff HTTP codes string, 19 the upload
     * retry count, 20 the attribution URI scheme defaulting to https, 21 the audit Boolean. Every
     * other kind returns the boolean from BoolFlagValue.FLAG.
     */
    @Override
    public Object resolveConfigValue() {
        switch (this.kind) {
            case 18: {
                List flags = FlagRegistry.ALL;
                FlagProvider2.INSTANCE.get();
                return (String) FlagStore.INSTANCE.getString(45, "measurement.sgtm.upload.backoff_http_codes", "").get();
            }

            case 19: {
                List flags = FlagRegistry.ALL;
                FlagProvider2.INSTANCE.get();
                // The flag is read as a long defaulting to 6 and narrowed to int, so a value
                // beyond the int range keeps only its low 32 bits.
                long lenthZero = ((Long) FlagStore.INSTANCE.getLong(76, "measurement.upload.retry_count", 6L).get()).longValue();
                return (int) lenthZero;
            }

            case 20: {
                List flags = FlagRegistry.ALL;
                FlagProvider2.INSTANCE.get();
                return (String) FlagStore.INSTANCE.getString(60, "measurement.rb.attribution.uri_scheme", "https").get();
            }

            case 21: {
                List flags = FlagRegistry.ALL;
                CollectionFlags collectionFlags = (CollectionFlags) CollectionFlagsHolder.INSTANCE.supplier.value;
                Boolean auditLog = (Boolean) CollectionFlags.FLAG.get();
                return auditLog;
            }

            default: {
                BoolFlagValue flagValue = (BoolFlagValue) BoolFlagHolder.INSTANCE.supplier.value;
                boolean matches = (Boolean) BoolFlagValue.FLAG.get();
                return new Boolean(matches);
            }
        }
    }
}
