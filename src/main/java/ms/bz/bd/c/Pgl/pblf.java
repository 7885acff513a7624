/*
 * Copies a bundled asset into the directory given by g_2.z(context), replacing any earlier copy,
 * and reports the outcome as a status code. The asset name is held in the static field z, and the
 * separator between the directory and the name comes from pgla.a. The whole asset is buffered in
 * memory, then written to the target file in one call.
 */
package ms.bz.bd.c.Pgl;

import android.content.Context;

import com.bytedance.sdk.openadsdk.api.plugin.g_2;
import com.volcengine.mobsecBiz.matrix.pgla;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public final class pblf {

    /**
     * The asset name, used both to open the asset and as the target file name.
     */
    private static final String z = (String) pgla.a(16777217, 0, 0L, "", new byte[]{});

    /**
     * Copies the asset named by {@code z} into the directory returned by {@code g_2.z(context)}.
     * Returns 0 on success, 3 if the asset was empty, otherwise 2 (a previous copy was deleted) or 255.
     */
    public static int z(Context context) {
        // Starts at 255 and becomes 2 once an earlier copy has been found and deleted. Any later
        // exception, or an output file that is missing after the write, then reports 2.
        int failureCode = 255;
        ByteArrayOutputStream byteArrayOutputStream = null;
        InputStream inputStream = null;
        int result;

        try {
            String filesDir = g_2.z(context).getAbsolutePath();
            result = 0;
            String filePath = filesDir +
                    (String) pgla.a(16777217, 0, 0L, "", new byte[] { 104 }) +
                    z;

            File existingFile = new File(filePath);
            // Deleting first means the file checked afterwards comes from this write, not from an
            // older copy.
            if (existingFile.exists()) {
                failureCode = 2;
                existingFile.delete();
            }

            inputStream = context.getResources().getAssets().open(z);
            byteArrayOutputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];

            int bytesRead;
            // Reads in 4096-byte chunks until the stream ends. For example, a 10000-byte asset
            // takes reads of 4096, 4096 and 1808 bytes.
            while ((bytesRead = inputStream.read(buffer, 0, buffer.length)) != -1) {
                byteArrayOutputStream.write(buffer, 0, bytesRead);
            }

            FileOutputStream fileOutputStream = new FileOutputStream(filePath);
            byte[] data = byteArrayOutputStream.toByteArray();
            fileOutputStream.write(data);
            fileOutputStream.close();

            // An empty asset still produces a zero-length file but returns 3. Otherwise the
            // existence check catches a write that left no file behind.
            if (byteArrayOutputStream.size() <= 0) {
                result = 3;
            } else if (!new File(filePath).exists()) {
                result = failureCode;
            }
        } catch (Throwable e) {
            // Any Throwable during the copy closes both streams and returns failureCode, which is
            // never 0.
            try {
                pgla.a(16777217, 0, 0L, "", new byte[0]);
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Throwable ignored) {}
                }
                if (byteArrayOutputStream != null) {
                    try {
                        byteArrayOutputStream.close();
                    } catch (Throwable ignored) {}
                }
            }
            return failureCode;
        }

        // On the normal path both streams are non-null here, because the asset opened
        // successfully.
        try {
            inputStream.close();
        } catch (Throwable ignored) {}
        try {
            byteArrayOutputStream.close();
        } catch (Throwable ignored) {}

        return result;
    }
}
