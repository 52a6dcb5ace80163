/*
 * Checks the SDK's download content provider. A file written into the download folder under the
 * app's files directory is served by its file name, under an authority made of the package name
 * plus the provider's suffix. The test reads the file's MIME type, its bytes and its openable
 * columns, and confirms that a name with no file behind it fails to open.
 */
package com.vivo.ad.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import com.vivo.mobilead.manager.VivoDownloadProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class BaseDownloadProviderTest {

    @Test
    public void servesTheSdksDownloadsReadOnlyByName() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Registers the provider with Robolectric so that the resolver can reach its authority.
        Robolectric.setupContentProvider(VivoDownloadProvider.class);
        File dir = new File(app.getFilesDir(), "vivo_download");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "game.apk"))) {
            out.write("apk".getBytes(StandardCharsets.UTF_8));
        }
        String base = "content://" + app.getPackageName() + ".VivoDownloadProvider/";
        Uri uri = Uri.parse(base + "game.apk");
        ContentResolver resolver = app.getContentResolver();

        // A name ending in .apk maps to the Android package-archive MIME type.
        assertEquals("application/vnd.android.package-archive", resolver.getType(uri));
        // Left open: closing a descriptor under Robolectric on JDK 17 needs java.io opened to it.
        InputStream in = resolver.openInputStream(uri);
        assertEquals("apk", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        // The query answers the OpenableColumns for the file: its display name, and its size of 3
        // for the three bytes "apk".
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            cursor.moveToFirst();
            assertEquals("game.apk", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(3, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
        }
        // openInputStream must throw FileNotFoundException for a name with no file, and fail()
        // catches a call that returns normally.
        try {
            resolver.openInputStream(Uri.parse(base + "missing.apk"));
            fail();
        } catch (FileNotFoundException expected) {
        }
    }
}
