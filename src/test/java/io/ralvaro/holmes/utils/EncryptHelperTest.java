/*
 * Checks that EncryptHelper's encrypt and decrypt round-trip a token, and that fileToMD5 hashes a
 * file's bytes to lowercase hex.
 */
package io.ralvaro.holmes.utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class EncryptHelperTest {

    @Test
    public void tokenRoundTripsAndFilesHashToHexMd5() throws Exception {
        String token = "9f2c0a7e1b6d4c3a8e5f";
        String stored = EncryptHelper.encrypt(token);
        assertNotEquals(token, stored);
        assertEquals(token, EncryptHelper.decrypt(stored));
        // Text that is not encrypt's output decrypts to null instead of throwing.
        assertNull(EncryptHelper.decrypt("não cifrado"));

        File file = File.createTempFile("arquivo", ".txt");
        Files.write(file.toPath(), "abc".getBytes("UTF-8"));
        // The expected value is the hex MD5 of the three bytes abc written above.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", EncryptHelper.fileToMD5(file.getAbsolutePath()));
        // A missing file gives null.
        assertNull(EncryptHelper.fileToMD5(file.getAbsolutePath() + ".sumiu"));
    }
}
