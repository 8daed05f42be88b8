package com.sun.idea.util.encrypt;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.PushbackInputStream;

import org.jasypt.util.text.BasicTextEncryptor;

import unnamed.CodecException;
import unnamed.ChoreographerHolder;
import unnamed.ByteCodec;

/**
 * Encrypts text with a password-based jasypt encryptor and re-encodes the result as lines of text;
 * dncode undoes both steps in reverse order.
 */
public class EncTool {
    private final BasicTextEncryptor enc = new BasicTextEncryptor();

    public EncTool(String str) {
        this.enc.setPassword(str);
    }

    /**
     * Null input returns null, and any failure in the encoding loop is rethrown as an Error.
     */
    public String encode(String str) {
        if (str == null) {
            return null;
        }
        int i;
        ChoreographerHolder holder = new ChoreographerHolder((byte) 4);
        byte[] bytes = this.enc.encrypt(str).getBytes();
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        InputStream byteArrayInputStream = new ByteArrayInputStream(bytes);
        // Each output line is built from at most 57 input bytes, handed to the encoder in groups
        // of 3.
        byte[] buffer = new byte[57];
        try {
            holder.out = new PrintStream(byteArrayOutputStream);
            int length;
            do {
                length = 0;
                // For 120 input bytes this reads 57, 57, then 6, and the last group is 3 bytes.
                while (length < 57 && (i = byteArrayInputStream.read()) != -1) {
                    buffer[length] = (byte) i;
                    length++;
                }
                // An empty read means the input ended exactly on a line boundary, so output ends
                // without a trailing line break; 114 bytes gives two lines.
                if (length == 0) {
                    // ISO-8859-1 maps each output byte to exactly one char.
                    return byteArrayOutputStream.toString("8859_1");
                }
                int offset = 0;
                while (offset < length) {
                    i = offset + 3;
                    if (i <= length) {
                        holder.encodeBlock(byteArrayOutputStream, buffer, offset, 3);
                    } else {
                        // The final group of a short line is 1 or 2 bytes, e.g. 5 bytes go out as
                        // 3 then 2.
                        holder.encodeBlock(byteArrayOutputStream, buffer, offset, length - offset);
                    }
                    offset = i;
                }
                // Only full 57-byte lines get a line break, and only they start another round.
                if (length >= 57) {
                    ((PrintStream) holder.out).println();
                }
            } while (length >= 57);
            return byteArrayOutputStream.toString("8859_1");
        } catch (Exception e) {
            throw new Error("CharacterEncoder.encode internal error");
        }
    }

    public String dncode(String str) throws Exception {
        if (str == null) {
            return null;
        }
        // Calls on the same instance run one at a time because they share the encryptor.
        synchronized (this) {
            byte[] bytes = new byte[str.length()];
            // This getBytes overload keeps the low eight bits of each char, one byte per char.
            str.getBytes(0, str.length(), bytes, 0);
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bytes);
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            ByteCodec byteCodec = new ByteCodec((byte) 2);
            PushbackInputStream pushbackInputStream = new PushbackInputStream(byteArrayInputStream);
            // decode line by line until the codec signals the end of the input
            try {
                while (true) {
                    int i = 0;
                    // Input is consumed in groups of 4 up to 72 per line.
                    while (i + 4 < 72) {
                        byteCodec.process(pushbackInputStream, byteArrayOutputStream, 4);
                        i += 4;
                    }
                    if (i + 4 == 72) {
                        byteCodec.process(pushbackInputStream, byteArrayOutputStream, 4);
                    } else {
                        byteCodec.process(pushbackInputStream, byteArrayOutputStream, 72 - i);
                    }
                }
            } catch (CodecException e) {
                // The decrypted text is built only from what was decoded before the codec threw.
                return this.enc.decrypt(new String(byteArrayOutputStream.toByteArray()));
            }
        }
    }
}
