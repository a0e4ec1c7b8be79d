/*
 * Buffers input bytes, hands each full buffer to the subclass's processBlock and counts every byte
 * fed in. Callers feed data through either update overload and then call finish, which pads,
 * passes the bit length to processLength and calls processFinalBlock; reset clears the state for
 * reuse.
 */
package com.torderix.digest;

public abstract class BlockDigest {
    private static int BLOCK_SIZE = 64;

    private byte[] buffer = new byte[4];
    private int bufferPos;
    private long byteCount;

    /**
     * 结束运算：填充、写入长度并处理最后一块
     */
    public void finish() {
        // Taken before padding, because each padding byte also goes through update and raises
        // byteCount.
        long bitLength = byteCount << 3;
        /*先补一个0x80，再补0直到块对齐*/
        int b = 0b10000000;
        // The do-while writes 0x80 even into an empty buffer, then zeros until bufferPos wraps to
        // 0; with one byte buffered in the 4-byte buffer, 0x80 and two zeros fill it.
        do {
            update((byte) b);
            b = 0;
        } while (bufferPos != 0);
        /*补充原始数据长度*/
        processLength(bitLength);
        /*块运算*/
        processFinalBlock();
    }

    /**
     * 处理原始数据的位长度
     *
     * @param bitLength
     */
    protected abstract void processLength(long bitLength);

    public void update(byte b) {
        buffer[bufferPos++] = b;
        if (bufferPos == buffer.length) {
            /**块运算*/
            processBlock(buffer, 0);
            bufferPos = 0;
        }
        byteCount++;
    }

    /**
     * 块运算
     *
     * @param in
     * @param offset
     */
    protected abstract void processBlock(byte[] in, int offset);

    public void update(byte[] in, int offset, int length) {
        /*缓冲区中有未满的块时，先逐字节填满*/
        while (bufferPos != 0 && length > 0) {
            update(in[offset]);
            offset++;
            length--;
        }

        /*完整的块直接进行块运算*/
        while (length > buffer.length) {
            processBlock(in, offset);
            offset += buffer.length;
            length -= buffer.length;
            // Whole blocks bypass update, so their bytes are counted here.
            byteCount += buffer.length;
        }
        /**剩余字节写入缓冲区*/
        while (length > 0) {
            update(in[offset]);
            offset++;
            length--;
        }
    }

    public void reset() {
        byteCount = 0;
        bufferPos = 0;
        for (int i = 0; i < buffer.length; i++) {
            buffer[i] = 0;
        }
    }

    /**
     * 块运算
     */
    protected abstract void processFinalBlock();
}
