/*
 * Stores any object as Gson JSON, AES-CBC encrypted with a fresh random IV in front, in the app's
 * private files. Writes and reads queue on one daemon worker thread, so they run in submission
 * order. A read queued after a completed write sees its bytes. Listeners run on that worker, not
 * the caller's thread. Failures are not thrown: a write reports false and a read reports null.
 * toEncryptedJson and fromEncryptedJson give the same byte format for use outside the file calls.
 */
package com.zalsabex.support.common.module;

import android.content.Context;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Keeps objects as encrypted JSON in app-private files. Reads and writes run one after another on
 * a worker thread, and the listeners are called there.
 */
public class FileModule {

    private static final String CIPHER = "AES/CBC/PKCS5Padding";
    private static final int IV_SIZE = 16;

    private final Gson gson = new Gson();
    /**
     * A single thread keeps file operations in order; as a daemon it does not keep the JVM alive.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "FileModule");
            thread.setDaemon(true);
            return thread;
        }
    });

    public interface OnWriterListener {
        void onResult(boolean result);
    }

    public interface OnReaderListener {
        void onResult(Object data);
    }

    public void writeEncryptedJson(final Context context, final String fileName, final Object data,
                                   final Class<?> type, final OnWriterListener listener) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                boolean result = false;
                // MODE_PRIVATE replaces any earlier content, and the stream is closed before the
                // listener runs.
                try (OutputStream out = context.openFileOutput(fileName, Context.MODE_PRIVATE)) {
                    out.write(toEncryptedJson(data, type));
                    // Set only after the whole payload was written; serialization, encryption or
                    // I/O errors leave it false.
                    result = true;
                } catch (Exception ignored) {
                }
                listener.onResult(result);
            }
        });
    }

    /**
     * Calls back with the object, or with null when the file is missing or cannot be read.
     */
    public void readEncryptedJson(final Context context, final String fileName, final Class<?> type,
                                  final OnReaderListener listener) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                Object data = null;
                try (InputStream in = context.openFileInput(fileName)) {
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    // Collects the whole file before decrypting, because the cipher needs the IV
                    // and the complete padded body.
                    for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
                    // A missing file, a decryption failure or a Gson parse error all leave data
                    // null.
                    data = fromEncryptedJson(bytes.toByteArray(), type);
                } catch (Exception ignored) {
                }
                listener.onResult(data);
            }
        });
    }

    /**
     * The bytes the files hold: the object as JSON, encrypted. The cloud snapshot carries them too.
     */
    public byte[] toEncryptedJson(Object data, Class<?> type) throws Exception {
        return encrypt(gson.toJson(data, type).getBytes(StandardCharsets.UTF_8));
    }

    public Object fromEncryptedJson(byte[] data, Class<?> type) throws Exception {
        return gson.fromJson(new String(decrypt(data), StandardCharsets.UTF_8), type);
    }

    // The app's own data key, derived in code.
    private static SecretKeySpec key() throws Exception {
        byte[] hash = MessageDigest.getInstance("SHA-256")
                .digest("com.zalsabex.okey101/user_data".getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(Arrays.copyOf(hash, 16), "AES");
    }

    // A random IV followed by the cipher text.
    private static byte[] encrypt(byte[] plain) throws Exception {
        // A fresh 16-byte IV on every call, so encrypting the same object twice gives different
        // bytes.
        byte[] iv = new byte[IV_SIZE];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance(CIPHER);
        cipher.init(Cipher.ENCRYPT_MODE, key(), new IvParameterSpec(iv));
        byte[] body = cipher.doFinal(plain);
        // Layout: bytes 0 to 15 hold the IV, then the cipher text. E.g. 20 bytes of JSON pad to
        // 32, giving 48 bytes in all.
        byte[] out = Arrays.copyOf(iv, IV_SIZE + body.length);
        System.arraycopy(body, 0, out, IV_SIZE, body.length);
        return out;
    }

    private static byte[] decrypt(byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance(CIPHER);
        // Takes the IV back from the first 16 bytes. Input shorter than that throws, which the
        // readers turn into null.
        cipher.init(Cipher.DECRYPT_MODE, key(), new IvParameterSpec(data, 0, IV_SIZE));
        // Decrypts only the bytes after the IV; the padding is checked and removed here, so a
        // wrong key or damaged data usually throws.
        return cipher.doFinal(data, IV_SIZE, data.length - IV_SIZE);
    }
}
