/*
 * Serves bundled asset files through a content provider. The URI path, minus its leading slash,
 * names the asset. openAssetFile and openTypedAssetFile open that asset as a descriptor, and query
 * describes it in a one-row cursor. All three use the asset manager set in onCreate, so they rely
 * on onCreate having run. Insert, update, delete and openFile do nothing, and getType gives the
 * JPEG type for every URI.
 */
package com.mivorio.dev623844.app721677;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {

    /**
     * Set once in onCreate and read by both open methods and by query.
     */
    private AssetManager assets;

    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    public String getType(Uri uri) {

        // This fixed type matches the MIME column that query returns.
        return "image/jpeg";
    }

    public Uri insert(Uri uri, ContentValues insertVals) {
        return null;
    }

    @Override
    public boolean onCreate() {
        assets = getContext().getAssets();

        return true;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        // The path "/Gallery216822/gallery_0/a.jpg" becomes the asset name
        // "Gallery216822/gallery_0/a.jpg", because asset names carry no leading slash.
        String fileName = uri.getPath().substring(1);

        if(fileName == null) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }

        try {
            // openFd works only on assets stored uncompressed in the package. Any IOException,
            // such as a missing or compressed asset, comes back as FileNotFoundException with the
            // localized message.
            return assets.openFd(fileName);
        } catch (IOException e) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        return null;
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String type, Bundle bundle) throws FileNotFoundException {
        // Uses the same path-to-asset mapping as openAssetFile and never reads the requested type
        // or the bundle.
        String fileName = uri.getPath().substring(1);

        if(fileName == null) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }
        try {

            return assets.openFd(fileName);
        } catch (IOException e) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }
    }

    @Override
    public Cursor query(Uri uri, String[] ignored1, String ignored2,
            String[] ignored3, String ignored4) {
        // get asset size if possible
        String fileName = uri.getPath().substring(1);
        // Zero means the size is unknown: it stays zero when the asset can't be opened, and the
        // SIZE column is then left out.
        long fileSize = 0;

        if(fileName != null) {
            try {
                AssetFileDescriptor fd = assets.openFd(fileName);
                if(fd != null) {
                    fileSize = fd.getLength();
                    // The descriptor is opened only to read its length.
                    fd.close();
                }
            } catch (IOException e) {
                // size stays unknown
            }
        }
        // The column layout depends on whether a size was found, and the row below must match it
        // in count and order.
        String[] cols = (fileSize == 0) ? new String[]{
                OpenableColumns.DISPLAY_NAME,
                MediaStore.Files.FileColumns.MIME_TYPE,
                MediaStore.Files.FileColumns.DATA} : new String[]{
                        OpenableColumns.DISPLAY_NAME,
                        OpenableColumns.SIZE,
                        MediaStore.Files.FileColumns.MIME_TYPE,
                        MediaStore.Files.FileColumns.DATA};

        MatrixCursor cursor = new MatrixCursor(cols);

        // The display name and the data column both carry the last path segment, for example
        // "a.jpg".
        Object[] row = (fileSize == 0) ? new Object[]{
                uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()} : new Object[]{
                        uri.getLastPathSegment(), Long.valueOf(fileSize),
                        "image/jpeg", uri.getLastPathSegment()};

        cursor.addRow(row);
        return cursor;
    }

    public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        return 0;
    }

    private static String buildErrorMessage(Uri uri) {
        // Formats the string resource with the URI through the application singleton, so the
        // static method needs no instance context.
        return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }
}
