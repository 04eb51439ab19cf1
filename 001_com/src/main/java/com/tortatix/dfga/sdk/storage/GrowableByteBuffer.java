package com.tortatix.dfga.sdk.storage;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Implement a buffer which can automatic growth according to data needed.
 *
 * Data is kept in a list of chunks; when the current chunk is full a new one
 * is allocated instead of copying the existing data.
 */
public class GrowableByteBuffer extends OutputStream {

    private static class InstanceHolder {
        private static final GrowableByteBuffer INSTANCE = new GrowableByteBuffer();
    }

    private static final byte[] EMPTY_BYTES = new byte[0];

    /**
     * Chunks in write order. Bytes are laid out end to end across them, and only the chunk at
     * bufferIndex or earlier holds data.
     */
    private final List<byte[]> buffers = new ArrayList<byte[]>();
    private byte currentBuffer[];

    /**
     * Total length of all chunks before currentBuffer, so count - baseOffset is the write position
     * inside currentBuffer.
     */
    private int baseOffset;

    private int count;

    private int bufferIndex;

    /**
     * Creates a new growable buffer, with a default initial size of 1024 bytes.
     */
    public GrowableByteBuffer() {
        this(1024);
    }

    /**
     * Creates a new growable buffer with the specified initial size.
     *
     * @param initialSize  the initial size.
     * @exception IllegalArgumentException if initialSize is negative
     */
    public GrowableByteBuffer(int initialSize) {
        if (initialSize < 0) {
            throw new IllegalArgumentException("Negative initial size: "
                    + initialSize);
        }

        synchronized (this) {
            // An initialSize of 0 is allowed and gives a zero-length first chunk; the first write
            // then sizes the next chunk from the bytes it needs.
            advanceBuffer(initialSize);
        }
    }

    /**
     * Moves on to the next buffer, reusing an existing one if there is one,
     * or else allocating a new buffer.
     *
     * @param count total number of bytes that has to fit into the buffers
     */
    private void advanceBuffer(int count) {
        // Only taken when chunks after the current one already exist in the list.
        if (bufferIndex < buffers.size() - 1) {
            // Need to reuse an existing buffer
            baseOffset += currentBuffer.length;
            bufferIndex++;
            currentBuffer = buffers.get(bufferIndex);
        } else {
            // Allocating a new buffer
            if (currentBuffer == null) {
                baseOffset = 0;
            } else {
                // calculate new buffer size
                count = Math.max(currentBuffer.length << 1, count - baseOffset);
                baseOffset += currentBuffer.length;
            }
            bufferIndex++;
            currentBuffer = new byte[count];
            buffers.add(currentBuffer);
        }
    }


    /**
     * <p>Returns a copy of all data written so far.</p>
     *
     * @return the written bytes
     */
    public synchronized byte[] toByteArray() {
        int remaining = count;

        if (remaining == 0) {
            // Returns one shared empty array rather than a new one.
            return EMPTY_BYTES;
        }

        byte newBuf[] = new byte[remaining];
        int pos = 0;
        for (byte[] buf : buffers) {
            // Stops at count, because the last chunk used is usually only partly filled.
            int c = Math.min(buf.length, remaining);
            System.arraycopy(buf, 0, newBuf, pos, c);
            pos += c;
            remaining -= c;
            if (remaining == 0) {
                break;
            }
        }
        return newBuf;
    }

    /**
     * Closing a <tt>GrowableByteBuffer</tt> has no effect and does nothing
     *
     */
    @Override
    public void close() throws IOException {}

    /**
     * Gets a new String constructed from the contents of this output stream.
     *
     * @return Returns the contents of this buffer as a String, using the default
     *         character encoding of the platform.
     */
    @Override
    public String toString() {
        // Uses the platform default charset, so the same bytes can decode differently on different
        // devices.
        return new String(toByteArray());
    }


    /**
     * <p>Write one byte into buffer.</p>
     *
     * @param oneByte will write onto the last index
     */
    @Override
    public synchronized void write(int oneByte) {
        int newCount = count - baseOffset;
        // The current chunk is full, so move on before storing.
        if (newCount == currentBuffer.length) {
            advanceBuffer(count + 1);
            newCount = 0;
        }
        currentBuffer[newCount] = (byte) oneByte;
        count++;
    }


    /**
     * <p>Write specific array content start from offset to tail into buffer end of
     * the buffer. copy length bytes data, start from offset index tail copy.</p>
     *
     * @param buffer source bytes array
     * @param offset start
     * @param length length
     * @exception IndexOutOfBoundsException if offset is negative, or offset
     *            is larger than the length of source buffer
     */
    @Override
    public void write(byte[] buffer, int offset, int length) {
        // The (offset + length) < 0 test catches int overflow that the upper-bound test would
        // miss.
        if ((offset < 0)
                || (offset > buffer.length)
                || (length < 0)
                || ((offset + length) > buffer.length)
                || ((offset + length) < 0)) {
            throw new IndexOutOfBoundsException();
        } else if (length == 0) {
            return;
        }
        synchronized (this) {
            int newCount = count + length;
            int remaining = length;
            int inBufferPos = count - baseOffset;
            while (remaining > 0) {
                // Copies only as much as fits in the rest of the current chunk.
                int copyLength = Math.min(remaining, currentBuffer.length - inBufferPos);
                System.arraycopy(buffer, offset + length - remaining,
                        currentBuffer, inBufferPos, copyLength);
                remaining -= copyLength;
                if (remaining > 0) {
                    // Passing the final total means a newly allocated chunk is large enough for
                    // all the bytes still left.
                    advanceBuffer(newCount);
                    inBufferPos = 0;
                }
            }
            // count changes only after all bytes are copied, still under the lock.
            count = newCount;
        }
    }

}
