/*
 * Checks FileModule's encrypted JSON storage in the app's files directory. Writing a User reports
 * true; the stored bytes do not contain the name in plain text; and reading the file back gives
 * every field as it was written. A missing file, or one holding plain unencrypted JSON, reads as
 * null. Each callback result is passed through a CompletableFuture and awaited for up to 10
 * seconds.
 */
package com.zalsabex.support.common.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.zalsabex.okey101.game.base.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class FileModuleTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final FileModule files = new FileModule();

    @Test
    public void savedUserReadsBackAndIsNotPlainText() throws Exception {
        User user = new User();
        user.name = "Kerem";
        user.chips = 123456;
        user.level = 7;
        user.sounds = false;

        CompletableFuture<Boolean> written = new CompletableFuture<>();
        files.writeEncryptedJson(context, "user_data", user, User.class, written::complete);
        assertTrue(written.get(10, TimeUnit.SECONDS));

        String stored = new String(Files.readAllBytes(new File(context.getFilesDir(), "user_data").toPath()),
                StandardCharsets.ISO_8859_1);
        assertFalse(stored.contains("Kerem"));

        User read = (User) read("user_data");
        assertEquals("Kerem", read.name);
        assertEquals(123456, read.chips);
        assertEquals(7, read.level);
        assertFalse(read.sounds);
    }

    @Test
    public void missingOrDamagedFileReadsAsNull() throws Exception {
        assertNull(read("no_such_file"));

        // Valid JSON written without encryption under the same name must give null, neither a
        // parsed User nor an exception.
        Files.write(new File(context.getFilesDir(), "user_data").toPath(),
                "{\"name\":\"Kerem\",\"chips\":5}".getBytes(StandardCharsets.UTF_8));
        assertNull(read("user_data"));
    }

    /**
     * If the callback is never called, get throws TimeoutException after 10 seconds instead of
     * hanging the test.
     */
    private Object read(String fileName) throws Exception {
        CompletableFuture<Object> result = new CompletableFuture<>();
        files.readEncryptedJson(context, fileName, User.class, result::complete);
        return result.get(10, TimeUnit.SECONDS);
    }
}
