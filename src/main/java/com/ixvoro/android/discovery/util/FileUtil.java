/*
 * File helpers: building paths in the shared external public directories, existence checks, saving
 * a stream or byte array without overwriting, copying a file, and creating an empty timestamped
 * JPEG in the app's own pictures directory. The copy methods move data in 8 KB chunks, close the
 * streams they open or receive, and report failure through their return value instead of throwing.
 */
package com.ixvoro.android.discovery.util;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件保存在公共目录下（如 Music、Download、Pictures）
 */
public class FileUtil {

    public enum FileType {
        IMG
    }

    public static String getFilePath(String name, String dirType) {
        // dirType is a public directory type such as Environment.DIRECTORY_DOWNLOADS, and the
        // result is that directory joined with name.
        return new File(Environment.getExternalStoragePublicDirectory(dirType), name).getPath();
    }

    public static String getExternalFilePath(String name, String dirType) {
        return getFilePath(name, dirType);
    }

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean isFileExist(String path) {
        return exists(path);
    }

    public static boolean fileExists(String path) {
        return exists(path);
    }

    /**
     * 文件已存在或写入失败时返回 false
     */
    public static boolean saveFile(InputStream in, String name, String dirType) {
        File file = new File(getFilePath(name, dirType));
        // A name that is already present is never overwritten.
        if (file.exists()) {
            return false;
        }
        // Creates any missing parent directories. The result is not checked; a failure shows up as
        // an IOException when the output stream is opened.
        file.getParentFile().mkdirs();
        try {
            OutputStream out;
            try {
                out = new FileOutputStream(file);
            } catch (IOException e) {
                // The input is closed here because the finally below is not reached when the
                // output cannot be opened.
                in.close();
                throw e;
            }
            try {
                byte[] buf = new byte[8192];
                // Copies until read returns no bytes; at end of stream read returns -1.
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
            return true;
        } catch (IOException e) {
            // A partly written file is removed, so a later save under the same name is not blocked
            // by the existence check.
            file.delete();
            return false;
        }
    }

    public static boolean saveFile(byte[] data, String name, String dirType) {
        return saveFile(new java.io.ByteArrayInputStream(data), name, dirType);
    }

    /**
     * 成功返回 0，失败返回 -1
     */
    public static int copyFile(String from, String to) {
        File target = new File(to);
        // A null path, a missing source or a directory returns -1 before the target is touched.
        if (from == null || !new File(from).isFile()) {
            return -1;
        }
        // Unlike saveFile, copyFile overwrites an existing target.
        target.getParentFile().mkdirs();
        try {
            InputStream in = new FileInputStream(from);
            OutputStream out;
            try {
                out = new FileOutputStream(target);
            } catch (IOException e) {
                in.close();
                throw e;
            }
            try {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            } finally {
                in.close();
                out.close();
            }
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    /**
     * 在应用的图片目录下新建一个以时间命名的文件（拍照、地图截图）
     */
    public static File createFile(FileType type) {
        File dir = ApplicationHolder.getApplication().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        // The name uses the current time in milliseconds, giving discovery_<millis>.jpg.
        File file = new File(dir, "discovery_" + System.currentTimeMillis() + ".jpg");
        try {
            // A failure to create the file is only logged; the File object is returned either way.
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }
}
