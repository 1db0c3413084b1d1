/*
 * Serves exactly one file, the scan package copied into the app's cache, as a read-only stream for
 * the single URI built from the authority and the asset name. Every other URI is refused, and the
 * data operations return nothing.
 */
package com.lenovo.scg.minicamera.camera.utils;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Lets the installer read the scan service package that MiniCameraUtil copied to the private
 * cache folder, through the read grant of the install request; serves that one file only.
 */
public class MiniCameraScanPackageProvider extends ContentProvider {
    /**
     * The only URI served. On Android N and later, MiniCameraUtil hands it to the installer
     * together with a read grant.
     */
    static final Uri URI = Uri.parse("content://com.lenovo.scg.minicamera.scanpackage/"
            + MiniCameraUtil.ALIPAY_SCAN_ASSET);

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Only an exact match of the whole URI is accepted, so no other cache file can be opened
        // through this provider.
        if (!URI.equals(uri)) {
            throw new FileNotFoundException(uri.toString());
        }
        // Throws FileNotFoundException if the copy is not in the cache.
        return ParcelFileDescriptor.open(new File(getContext().getCacheDir(),
                MiniCameraUtil.ALIPAY_SCAN_ASSET), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        // The same package type the install intent sets, returned for any URI.
        return "application/vnd.android.package-archive";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        // There is no table: query, insert, delete and update do nothing.
        return null;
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
