/*
 * A read-only ContentProvider that maps every URI, by its last path segment, to a file directly
 * inside getDownloadDir. openFile opens that file for reading, getType labels it and query
 * describes it. Insert, delete and update change nothing, so files reach the directory only
 * through other code.
 */
package com.vivo.ad.download;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Serves the files the SDK downloads (such as an ad's app package, handed to the installer) read
 * only, by content URI: content://&lt;authority&gt;/&lt;file name&gt; is the file of that name in
 * {@link #getDownloadDir()}.
 */
public class BaseDownloadProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        return true;
    }

    /** Where the SDK's downloads are kept. */
    public File getDownloadDir() {
        // Built anew on each call and not created on disk here; while the directory is missing,
        // every lookup fails as not found.
        return new File(getContext().getFilesDir(), "vivo_download");
    }

    private File getFile(Uri uri) throws FileNotFoundException {
        String name = uri.getLastPathSegment();
        File file = name == null ? null : new File(getDownloadDir(), name);
        // Only a regular file whose parent is the download directory itself passes. A decoded
        // segment "sub/a.apk" puts the file in vivo_download/sub, so its parent differs and it is
        // refused. A directory or a missing file is refused too.
        if (file == null || !file.isFile() || !getDownloadDir().equals(file.getParentFile())) {
            throw new FileNotFoundException(String.valueOf(uri));
        }
        return file;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The requested mode is not consulted; the descriptor is always read-only.
        return ParcelFileDescriptor.open(getFile(uri), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        String name = uri.getLastPathSegment();
        if (name == null) {
            return null;
        }
        // Checked first, so package files always get the installer's MIME type, whatever
        // MimeTypeMap would say.
        if (name.endsWith(".apk")) {
            return "application/vnd.android.package-archive";
        }
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(name));
        // Other names are typed by their extension, falling back to application/octet-stream when
        // the extension is unknown.
        return type == null ? "application/octet-stream" : type;
    }

    /** The file's display name and size, as a receiver of the URI asks for them. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        File file;
        try {
            file = getFile(uri);
        } catch (FileNotFoundException e) {
            // An unknown or refused URI gives a null cursor instead of an exception.
            return null;
        }
        // Projection, selection and sort order are ignored; the cursor always has exactly one row.
        MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
        cursor.addRow(new Object[]{file.getName(), file.length()});
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
