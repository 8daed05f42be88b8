/*
 * Reads US-ASCII text lines from a file stream through an 8192-byte buffer, where the bytes from
 * pos up to end are still unread. If a line feed is already buffered, readLine returns the line
 * straight from the buffer. Otherwise it copies the leftover bytes into a LineBuffer and refills
 * until a line feed appears. Reads and close all lock on the input stream, and close nulls the
 * buffer, which later readLine calls detect.
 */
package unnamed;

import java.io.Closeable;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

public final class LineReader implements Closeable {
    public final Charset charset;
    public final FileInputStream in;

    public byte[] buffer;
    public int pos;
    public int end;

    public LineReader(FileInputStream in, Charset charset) {
        // A null charset fails at once with NullPointerException, and any charset other than
        // US-ASCII is rejected.
        if (charset == null) {
            throw null;
        } else if (!charset.equals(CharsetUtil.US_ASCII)) {
            ErrorReporter.throwIllegalArgument("Unsupported encoding");
            throw null;
        } else {
            this.in = in;
            this.charset = charset;
            this.buffer = new byte[8192];
        }
    }

    public final String readLine() throws IOException {
        synchronized(this.in) {
            if (this.buffer == null) {
                throw new IOException("LineReader is closed");
            } else {
                // An exhausted buffer is refilled first; end of stream at this point raises
                // EOFException instead of returning null.
                if (this.pos >= this.end) {
                    int read = this.in.read(this.buffer, 0, this.buffer.length);
                    if (read == -1) {
                        throw new EOFException();
                    }

                    this.pos = 0;
                    this.end = read;
                }

                for(int i = this.pos; i != this.end; ++i) {
                    if (this.buffer[i] == 10) {
                        int startOffset = this.pos;
                        // drop a trailing carriage return before the line feed
                        int ending = i != startOffset && this.buffer[i - 1] == 13 ? i - 1 : i;
                        String line = new String(this.buffer, startOffset, ending - startOffset, this.charset.name());
                        this.pos = i + 1;
                        return line;
                    }
                }

                // With no line feed buffered, the partial line goes to a LineBuffer sized to the
                // leftover bytes plus 80; for example, 30 leftover bytes give room for 110.
                LineBuffer out = new LineBuffer(this, this.end - this.pos + 80);

                int i;
                while(true) {
                    out.write(this.buffer, this.pos, this.end - this.pos);
                    // end is set to -1 before reading, so a read that throws leaves pos at or past
                    // end, and the next call refills instead of reusing copied bytes.
                    this.end = -1;
                    InputStream source = this.in;
                    byte[] chunk = this.buffer;
                    i = source.read(chunk, 0, chunk.length);
                    // If the stream ends mid-line, EOFException is thrown and the bytes gathered
                    // so far are lost.
                    if (i == -1) {
                        throw new EOFException();
                    }

                    this.pos = 0;
                    this.end = i;

                    for(i = 0; i != this.end; ++i) {
                        if (this.buffer[i] == 10) {
                            // pos is 0 here, so the write is skipped only when the line feed is
                            // the first byte of the new chunk.
                            if (i != this.pos) {
                                out.write(this.buffer, this.pos, i - this.pos);
                            }

                            this.pos = i + 1;
                            return out.toString();
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void close() throws IOException {
        synchronized(this.in) {
            // Closing twice is allowed; only the first call closes the stream.
            if (this.buffer != null) {
                this.buffer = null;
                this.in.close();
            }

        }
    }
}
