/*
 * Works out a file path for an image Uri by kind: document Uris are resolved by their provider
 * authority, other content Uris are looked up through the media _data column, and file Uris give
 * their path directly, with null for each case not covered.
 */
package com.alritra.framework.util;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * Resolves a picked image Uri (document, content or file Uri) to a file path; null when none.
 */
public final class PicUriUtil {
    private PicUriUtil() {
    }

    public static String getPath(Context ctx, Uri uri) {
        if (uri == null)
            return null;
        if (DocumentsContract.isDocumentUri(ctx, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            String[] split = docId.split(":");
            String authority = uri.getAuthority();
            if ("com.android.externalstorage.documents".equals(authority)) {
                // Only the primary volume maps to a path, so "primary:DCIM/a.jpg" becomes the
                // external storage root plus "/DCIM/a.jpg", while other volumes give null.
                return "primary".equalsIgnoreCase(split[0]) && split.length > 1
                        ? Environment.getExternalStorageDirectory() + "/" + split[1] : null;
            } else if ("com.android.providers.downloads.documents".equals(authority)) {
                // A "raw:" id already holds the path, so "raw:/sdcard/Download/a.jpg" yields
                // "/sdcard/Download/a.jpg".
                if (docId.startsWith("raw:"))
                    return docId.substring(4);
                try {
                    // Otherwise the id is a row number in public downloads, and a non-numeric id
                    // ends in null.
                    Uri content = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
                    return getDataColumn(ctx, content, null, null);
                } catch (NumberFormatException e) {
                    return null;
                }
            } else if ("com.android.providers.media.documents".equals(authority) && split.length > 1) {
                Uri content;
                if ("image".equals(split[0]))
                    content = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                else if ("video".equals(split[0]))
                    content = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                else if ("audio".equals(split[0]))
                    content = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                else
                    return null;
                // For "image:42" this queries the images table with _id = 42.
                return getDataColumn(ctx, content, "_id=?", new String[]{split[1]});
            }
            return null;
        }
        // Content Uris that are not documents are queried for _data as they are.
        if ("content".equalsIgnoreCase(uri.getScheme()))
            return getDataColumn(ctx, uri, null, null);
        if ("file".equalsIgnoreCase(uri.getScheme()))
            return uri.getPath();
        return null;
    }

    /**
     * Reads the _data column of the first matching row; the result is null when the query gives no
     * cursor or no rows, lacks the column, or throws, and the cursor is closed in every case.
     */
    private static String getDataColumn(Context ctx, Uri uri, String selection, String[] args) {
        String column = MediaStore.MediaColumns.DATA;
        Cursor cursor = null;
        try {
            cursor = ctx.getContentResolver().query(uri, new String[]{column}, selection, args, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(column);
                return index >= 0 ? cursor.getString(index) : null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }
}
