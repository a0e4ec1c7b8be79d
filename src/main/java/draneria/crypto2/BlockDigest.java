/*
 * Collects input bytes in a fixed 4-byte buffer and hands each full buffer to processBlock, which
 * subclasses implement, while byteCount keeps the running total of bytes accepted. update takes
 * one byte, updateRange takes a span, and finish is left to subclasses.
 */
package draneria.crypto2;

public abstract class BlockDigest {
    public byte[] buffer = new byte[4];
    public int bufferOffset;
    public long byteCount;

    public void update(byte input) {
        byte[] buf = this.buffer;
        int offset = this.bufferOffset;
        this.bufferOffset = offset + 1;
        buf[offset] = input;
        // When the fourth byte arrives the block is processed and the offset reset, so
        // bufferOffset stays within 0..3 between calls.
        if (this.bufferOffset == this.buffer.length) {
            this.processBlock(this.buffer, 0);
            this.bufferOffset = 0;
        }

        ++this.byteCount;
    }

    public void updateRange(byte[] input, int inOffset, int length) {
        // 先补齐当前缓冲区
        while(this.bufferOffset != 0 && length > 0) {
            this.update(input[inOffset]);
            ++inOffset;
            --length;
        }

        // Whole blocks are read straight from input. Because the test is strict, a last exact
        // block goes through update, which still processes it and resets the offset.
        while(length > this.buffer.length) {
            this.processBlock(input, inOffset);
            inOffset += this.buffer.length;
            length -= this.buffer.length;
            this.byteCount += (long)this.buffer.length;
        }

        while(length > 0) {
            this.update(input[inOffset]);
            ++inOffset;
            --length;
        }

    }

    public abstract void processBlock(byte[] input, int inOffset);

    public abstract void finish();
}
