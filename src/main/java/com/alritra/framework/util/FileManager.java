package com.alritra.framework.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * File helpers for the engine and the photo flows. Paths are returned without a trailing
 * separator.
 */
public class FileManager {
    private static final FileManager instance_ = new FileManager();
    private Context context_;

    public static FileManager getInstance() {
        return instance_;
    }

    public void setContext(Context context) {
        context_ = context;
    }

    /** Contents of assets/name as UTF-8, or "" when it cannot be read. */
    public String readFileFromAssets(String name) {
        InputStream in = null;
        try {
            in = context_.getAssets().open(name);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0)
                out.write(buf, 0, n);
            return out.toString("UTF-8");
        } catch (IOException e) {
            return "";
        } finally {
            close(in);
        }
    }

    /**
     * External: a directory named after the package on shared external storage (writable by other
     * apps such as the crop activity) when it is mounted; otherwise the internal files directory.
     */
    public String getWritablePath(boolean bGiveMeTheExternalPathIfYouCan) {
        if (bGiveMeTheExternalPathIfYouCan && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File dir = new File(Environment.getExternalStorageDirectory(), context_.getPackageName());
            if (dir.isDirectory() || dir.mkdirs())
                return dir.getAbsolutePath();
        }
        return context_.getFilesDir().getAbsolutePath();
    }

    /** Free bytes on the volume of getWritablePath(same flag). */
    public double getAvailableCapacity(boolean bGiveMeTheExternalPathIfYouCan) {
        try {
            StatFs stat = new StatFs(getWritablePath(bGiveMeTheExternalPathIfYouCan));
            return stat.getAvailableBytes();
        } catch (Exception e) {
            return 0;
        }
    }

    /** True when the directory exists afterwards, including when it already existed. */
    public boolean createDir(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    /** True when the file exists afterwards; missing parents are created. */
    public boolean createFile(String path) {
        File file = new File(path);
        try {
            File parent = file.getParentFile();
            if (parent != null && !parent.isDirectory())
                parent.mkdirs();
            return file.createNewFile() || file.isFile();
        } catch (IOException e) {
            return false;
        }
    }

    public boolean deleteFile(String path) {
        return new File(path).delete();
    }

    /** Names of the entries in dir; empty when dir is not a readable directory. */
    public String[] listSubFiles(String dir) {
        String[] names = new File(dir).list();
        return names != null ? names : new String[0];
    }

    /** Lower-case hex MD5 of the file, "" on failure. */
    public String getFileMD5(File f) {
        InputStream in = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            in = new FileInputStream(f);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0)
                md.update(buf, 0, n);
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest())
                sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (Exception e) {
            return "";
        } finally {
            close(in);
        }
    }

    public boolean isFileExist(String path) {
        return new File(path).exists();
    }

    public boolean isAssetsFileExist(Context context, String name) {
        InputStream in = null;
        try {
            in = context.getAssets().open(name);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            close(in);
        }
    }

    /** Where the game's packed resources are unpacked: files/resources. */
    public String getGameResourcesPath(Context context) {
        return new File(context.getFilesDir(), "resources").getAbsolutePath();
    }

    private static void close(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
                // nothing left to do
            }
        }
    }
}
