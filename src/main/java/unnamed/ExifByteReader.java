/*
 * Reads primitive values from a wrapped stream for EXIF parsing, decoding multi-byte numbers in a
 * switchable byte order. It also keeps a running count of bytes consumed. Every read goes through
 * the same DataInputStream and adds to position. skipFully is the way to move ahead, since mark,
 * reset and skipBytes throw. totalLength is known only when the reader is built from a byte array
 * or wraps another reader; otherwise it is -1.
 */
package unnamed;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteOrder;

public class ExifByteReader extends InputStream implements DataInput {
	public final DataInputStream stream;
	/**
	 * Scratch space for skipFully, allocated at 8192 bytes on first use and then reused.
	 */
	public byte[] skipBuffer;
	/**
	 * Applied by readShort, readUnsignedShort, readInt and readLong, and through them by readFloat
	 * and readDouble. readChar and readUTF use DataInputStream's own fixed format instead.
	 */
	public ByteOrder byteOrder;
	/**
	 * Count of bytes consumed so far. Most reads add their size before reading rather than after.
	 */
	public int position;
	/**
	 * Byte count of the underlying data, or -1 when unknown.
	 */
	public int totalLength;

	public ExifByteReader(InputStream inputStream) {
		this(inputStream, ByteOrder.BIG_ENDIAN);
	}

	public ExifByteReader(byte[] byteArray) {
		this(new ByteArrayInputStream(byteArray), ByteOrder.BIG_ENDIAN);
		this.totalLength = byteArray.length;
	}

	public ExifByteReader(InputStream inputStream, ByteOrder byteOrder) {
		DataInputStream dataInputStream = new DataInputStream(inputStream);
		this.stream = dataInputStream;
		dataInputStream.mark(0);
		this.position = 0;
		this.byteOrder = byteOrder;
		// Inherits the known length only when wrapping another ExifByteReader. The byte-array
		// constructor overwrites this value afterwards.
		this.totalLength = inputStream instanceof ExifByteReader ? ((ExifByteReader) inputStream).totalLength : -1;
	}

	@Override
	public final int available() throws IOException {
		return this.stream.available();
	}

	/**
	 * Advances exactly bytesToSkip bytes. skip may return 0 before the end, so the method then
	 * reads into skipBuffer, at most 8192 bytes per pass; for example, 10000 bytes with skip
	 * returning 0 take reads of 8192 then 1808. A read of -1 throws EOFException, and position is
	 * updated only after the whole loop succeeds.
	 */
	public final void skipFully(int bytesToSkip) throws IOException {
		int skipped;
		int totalSkipped = 0;
		while (totalSkipped < bytesToSkip) {
			int remaining = bytesToSkip - totalSkipped;
			skipped = (int) this.stream.skip(remaining);
			if (skipped <= 0) {
				if (this.skipBuffer == null) {
					this.skipBuffer = new byte[8192];
				}
				int maxRead = Math.min(8192, remaining);
				skipped = this.stream.read(this.skipBuffer, 0, maxRead);
				if (skipped == -1) {
					throw new EOFException(MessageText.format(bytesToSkip, "Reached EOF while skipping ", " bytes."));
				}
			}
			totalSkipped += skipped;
		}
		this.position += totalSkipped;
	}

	@Override
	public final void mark(int readlimit) {
		throw new UnsupportedOperationException("Mark is currently unsupported");
	}

	@Override
	public final int read() throws IOException {
		this.position++;
		return this.stream.read();
	}

	@Override
	public final boolean readBoolean() throws IOException {
		this.position++;
		return this.stream.readBoolean();
	}

	@Override
	public final byte readByte() throws IOException {
		this.position++;
		// Uses read rather than readByte, so end of stream goes to ErrorReporter instead of
		// raising an EOFException from the stream.
		int read = this.stream.read();
		if (read < 0) {
			ErrorReporter.reportUnexpectedEnd();
			return (byte) 0;
		}
		return (byte) read;
	}

	@Override
	public final char readChar() throws IOException {
		this.position += 2;
		return this.stream.readChar();
	}

	@Override
	public final double readDouble() throws IOException {
		// Decodes via readLong, so the configured byte order applies and position advances by 8.
		return Double.longBitsToDouble(readLong());
	}

	@Override
	public final float readFloat() throws IOException {
		return Float.intBitsToFloat(readInt());
	}

	@Override
	public final void readFully(byte[] buffer) throws IOException {
		this.position += buffer.length;
		this.stream.readFully(buffer);
	}

	@Override
	public final int readInt() throws IOException {
		this.position += 4;
		InputStream inputStream = this.stream;
		int read = inputStream.read();
		int read2 = inputStream.read();
		int read3 = inputStream.read();
		int read4 = inputStream.read();
		// Each read returns 0..255, or -1 at end, so the OR of all four is negative exactly when
		// any byte is missing.
		if ((read | read2 | read3 | read4) < 0) {
			// End of stream is handed to ErrorReporter.reportUnexpectedEnd; if that call returns,
			// the method returns 0.
			ErrorReporter.reportUnexpectedEnd();
			return 0;
		}
		ByteOrder byteOrder = this.byteOrder;
		// For bytes 01 02 03 04, little-endian gives 0x04030201 and big-endian gives 0x01020304.
		// Any other ByteOrder goes to ValueChecks.fail.
		if (byteOrder == ByteOrder.LITTLE_ENDIAN) {
			return (read4 << 24) + (read3 << 16) + (read2 << 8) + read;
		}
		if (byteOrder == ByteOrder.BIG_ENDIAN) {
			return (read << 24) + (read2 << 16) + (read3 << 8) + read4;
		}
		ValueChecks.fail(this.byteOrder, "Invalid byte order: ");
		return 0;
	}

	@Override
	public final String readLine() {
		// Line reading is not provided here: the method only logs and returns null.
		Log.d("ExifInterface", "Currently unsupported");
		return null;
	}

	@Override
	public final long readLong() throws IOException {
		this.position += 8;
		InputStream inputStream = this.stream;
		int read = inputStream.read();
		int read2 = inputStream.read();
		int read3 = inputStream.read();
		int read4 = inputStream.read();
		int read5 = inputStream.read();
		int read6 = inputStream.read();
		int read7 = inputStream.read();
		int read8 = inputStream.read();
		if ((read | read2 | read3 | read4 | read5 | read6 | read7 | read8) < 0) {
			ErrorReporter.reportUnexpectedEnd();
			return 0L;
		}
		ByteOrder byteOrder = this.byteOrder;
		// Same assembly as readInt but over eight bytes. Each byte is widened to long before
		// shifting, since an int shift by 32 or more would wrap the shift distance.
		if (byteOrder == ByteOrder.LITTLE_ENDIAN) {
			return ((long) read8 << 56) + ((long) read7 << 48) + ((long) read6 << 40) + ((long) read5 << 32) + ((long) read4 << 24) + ((long) read3 << 16) + ((long) read2 << 8) + read;
		}
		if (byteOrder == ByteOrder.BIG_ENDIAN) {
			return ((long) read << 56) + ((long) read2 << 48) + ((long) read3 << 40) + ((long) read4 << 32) + ((long) read5 << 24) + ((long) read6 << 16) + ((long) read7 << 8) + read8;
		}
		ValueChecks.fail(this.byteOrder, "Invalid byte order: ");
		return 0L;
	}

	@Override
	public final short readShort() throws IOException {
		this.position += 2;
		InputStream inputStream = this.stream;
		int read = inputStream.read();
		int read2 = inputStream.read();
		if ((read | read2) < 0) {
			ErrorReporter.reportUnexpectedEnd();
			return (short) 0;
		}
		ByteOrder byteOrder = this.byteOrder;
		if (byteOrder == ByteOrder.LITTLE_ENDIAN) {
			return (short) ((read2 << 8) + read);
		}
		if (byteOrder == ByteOrder.BIG_ENDIAN) {
			// The short cast keeps the sign, so big-endian FF FE gives 0xFFFE, returned as -2.
			return (short) ((read << 8) + read2);
		}
		ValueChecks.fail(this.byteOrder, "Invalid byte order: ");
		return (short) 0;
	}

	@Override
	public final String readUTF() throws IOException {
		this.position += 2;
		return this.stream.readUTF();
	}

	@Override
	public final int readUnsignedByte() throws IOException {
		this.position++;
		return this.stream.readUnsignedByte();
	}

	@Override
	public final int readUnsignedShort() throws IOException {
		this.position += 2;
		InputStream inputStream = this.stream;
		int read = inputStream.read();
		int read2 = inputStream.read();
		if ((read | read2) < 0) {
			ErrorReporter.reportUnexpectedEnd();
			return 0;
		}
		ByteOrder byteOrder = this.byteOrder;
		if (byteOrder == ByteOrder.LITTLE_ENDIAN) {
			// No cast here, so the result stays within 0..65535; FF FE gives 65534.
			return (read2 << 8) + read;
		}
		if (byteOrder == ByteOrder.BIG_ENDIAN) {
			return (read << 8) + read2;
		}
		ValueChecks.fail(this.byteOrder, "Invalid byte order: ");
		return 0;
	}

	@Override
	public final void reset() {
		throw new UnsupportedOperationException("Reset is currently unsupported");
	}

	@Override
	public final int skipBytes(int n) {
		throw new UnsupportedOperationException("skipBytes is currently unsupported");
	}

	@Override
	public final void readFully(byte[] buffer, int offset, int length) throws IOException {
		this.position += length;
		this.stream.readFully(buffer, offset, length);
	}

	@Override
	public final int read(byte[] target, int offset, int length) throws IOException {
		int read = this.stream.read(target, offset, length);
		// Only positive counts are added, so the -1 returned at end of stream leaves position
		// unchanged.
		if (read > 0) {
			this.position += read;
		}
		return read;
	}
}
