/*
 * A ByteArrayOutputStream that borrows its buffers from a Volley ByteArrayPool and returns them,
 * so arrays can be reused. Each growth takes a new pooled array and gives the old one back, and
 * close returns the current one.
 */
package com.torderix.newsdk.qrcode.volley.toolbox;

import com.android.volley.toolbox.ByteArrayPool;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class PoolingByteArrayOutputStream extends ByteArrayOutputStream{
    private final ByteArrayPool pool;

    public PoolingByteArrayOutputStream(ByteArrayPool pool, int size) {
        this.pool = pool;
        // At least 256 bytes are requested, so a small or zero size still gets a usable buffer.
        this.buf = this.pool.getBuf(size < 256?256:size);
    }

    public void close() throws IOException {
        this.pool.returnBuf(this.buf);
        this.buf = null;
        super.close();
    }

    public void finalize() {
        this.pool.returnBuf(this.buf);
    }

    private void ensureCapacity(int minCapacity) {
        int newCount = this.count + minCapacity;
        if (newCount > this.buf.length) {
            // Requests twice the needed size. For example, with 100 bytes held and 200 more
            // written, a 600-byte buffer is requested.
            byte[] newbuf = this.pool.getBuf(newCount * 2);
            System.arraycopy(this.buf, 0, newbuf, 0, this.count);
            this.pool.returnBuf(this.buf);
            this.buf = newbuf;
        }
    }

    public synchronized void write(byte[] buffer, int offset, int len) {
        this.ensureCapacity(len);
        super.write(buffer, offset, len);
    }

    public synchronized void write(int oneByte) {
        this.ensureCapacity(1);
        super.write(oneByte);
    }

}
