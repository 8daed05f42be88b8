/*
 * Round-trips text through an EncTool built from a password and checks that the encoded form is
 * Base64 broken into lines.
 */
package com.sun.idea.util.encrypt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(testing.AppTestRunner.class)
public class EncToolTest {

    @Test
    public void longTextSpansSeveralLinesAndComesBack() throws Exception {
        EncTool tool = new EncTool("test-password");
        String text = "a note of more than one encoded line: 0123456789 0123456789 0123456789 0123456789";
        String encoded = tool.encode(text);
        // 76 characters per full line (57 bytes), then a line break
        assertEquals(76, encoded.indexOf('\n'));
        // Only the Base64 alphabet, '=' padding and line breaks may appear.
        assertTrue(encoded.matches("[A-Za-z0-9+/=\\n]+"));
        assertEquals(text, tool.dncode(encoded));
        // Null decodes to null instead of throwing.
        assertNull(tool.dncode(null));
    }
}
