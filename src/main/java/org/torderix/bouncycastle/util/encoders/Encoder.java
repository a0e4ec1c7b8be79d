/*
 * Declares a codec that encodes a byte range, or decodes a string or byte range, writing the
 * output to an OutputStream and returning an int.
 */
package org.torderix.bouncycastle.util.encoders;

import java.io.IOException;
import java.io.OutputStream;

public interface Encoder {
    int decode(String str, OutputStream outputStream) throws IOException;

    int decode(byte[] input, int inOff, int length, OutputStream output) throws IOException;

    int encode(byte[] input, int inOff, int length, OutputStream output) throws IOException;
}
