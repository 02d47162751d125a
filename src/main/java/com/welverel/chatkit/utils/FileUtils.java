package com.welverel.chatkit.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.util.Log;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.welverel.chatkit.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * File helpers of the chat: names, sizes, type icons, the path of a picked document and the
 * intent that opens a file in another app.
 */
public final class FileUtils {

    private static final String TAG = "FileUtils";

    private FileUtils() {
    }

    /** The last segment of a path or url ("" for null). */
    public static String getName(String path) {
        if (path == null) return "";
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** Lower-case text after the last dot of the name, "" without one. */
    public static String getExtension(String name) {
        if (name == null) return "";
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    /** e.g. 0 B, 512 B, 1.5 KB, 2.3 MB. */
    public static String getReadableFileSize(long size) {
        if (size <= 0) return "0 B";
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        int group = Math.min(units.length - 1, (int) (Math.log10(size) / Math.log10(1024)));
        if (group == 0) return size + " B";
        return String.format(Locale.ROOT, "%.1f %s", size / Math.pow(1024, group), units[group]);
    }

    /** Icon for the document kinds the chat sends: pdf, word, excel, anything else. */
    public static int getFileTypeImageResId(String name) {
        switch (getExtension(name)) {
            case "pdf":
                return R.drawable.chat_msg_file_pdf;
            case "doc":
            case "docx":
            case "pages":
                return R.drawable.chat_msg_file_word;
            case "xls":
            case "xlsx":
                return R.drawable.chat_msg_file_excel;
            default:
                return R.drawable.chat_msg_file_unknown;
        }
    }

    public static String getMimeType(String name) {
        String ext = getExtension(name);
        switch (ext) {
            case "pdf":
                return "application/pdf";
            case "doc":
                return "application/msword";
            case "docx":
                return "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
            case "xls":
                return "application/vnd.ms-excel";
            case "xlsx":
                return "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
            default:
                String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
                return type != null ? type : "*/*";
        }
    }

    /**
     * Local path of a picked document: a "file:" uri's path; for a "content:" uri the provider's
     * data column when it has one, else a copy in the app's cache under the document's name.
     * Null when it cannot be read.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) return null;
        if (uri.getScheme() == null || ContentResolver.SCHEME_FILE.equals(uri.getScheme())) return uri.getPath();
        ContentResolver resolver = context.getContentResolver();
        String name = null;
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int data = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (data >= 0 && cursor.getString(data) != null && new File(cursor.getString(data)).canRead()) {
                    return cursor.getString(data);
                }
                int display = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (display >= 0) name = cursor.getString(display);
            }
        } catch (Exception e) {
            Log.w(TAG, "query " + uri, e);
        }
        if (name == null || name.isEmpty()) name = getName(uri.getPath());
        // Only the last segment is used, so the copy stays in the cache folder.
        File dir = new File(context.getCacheDir(), "chat_files");
        File copy = new File(dir, getName(name));
        try (InputStream in = resolver.openInputStream(uri)) {
            if (in == null) return null;
            dir.mkdirs();
            try (OutputStream out = new FileOutputStream(copy)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
            }
            return copy.getAbsolutePath();
        } catch (Exception e) {
            Log.e(TAG, "copy " + uri, e);
            return null;
        }
    }

    /**
     * ACTION_VIEW for the file with its mime type, through the app's FileProvider (authority
     * "<package>.fileprovider", paths in xml/file_paths), else (no such provider) a file uri.
     */
    public static Intent getViewIntent(Context context, File file) {
        Uri uri;
        try {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        } catch (Exception e) {
            uri = Uri.fromFile(file);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, getMimeType(file.getName()));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }
}
