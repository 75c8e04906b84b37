/*
 * OutputStream that drops every byte written. The array overloads still reject a null array and
 * pass the offset range to Checks.checkBounds.
 */
package unnamed;

import java.io.OutputStream;

public final class DiscardingOutputStream extends OutputStream {
	@Override
	public final void write(byte[] b) {
		b.getClass();
	}

	@Override
	public final void write(byte[] b, int off, int len) {
		b.getClass();
		Checks.checkBounds(off, len + off, b.length);
	}

	@Override
	public final String toString() {
		return "ByteStreams.nullOutputStream()";
	}

	@Override
	public final void write(int b) {
	}
}
