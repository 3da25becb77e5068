/*
 * Copies files and directory trees with plain byte streams and packs files or folders into a zip
 * archive. copyDirectory walks a tree and hands each regular file to copyFile. zipFiles opens one
 * ZipOutputStream and passes it to the recursive addToZip, which writes every file as an entry.
 * Failures come back as -1 or false rather than as exceptions.
 */
package com.ixvoro.android.delivery.manager.util;

import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * File manipulation utilities: copy directories/files and zip operations.
 */
public class FileUtils {

    /**
     * Recursively copies a directory to a new location.
     */
    public static int copyDirectory(String srcPath, String destPath) {
        // Returns -1 only when the source is missing. A source that is a plain file, or that
        // cannot be listed, yields null children, so the method returns 0 after creating the
        // destination directory.
        File srcDir = new File(srcPath);
        if (!srcDir.exists()) {
            return -1;
        }
        File[] children = srcDir.listFiles();
        File destDir = new File(destPath);
        if (!destDir.exists()) {
            destDir.mkdirs();
        }
        if (children == null || children.length == 0) {
            return 0;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                // Paths are joined by plain concatenation, so destPath must end with "/":
                // copyDirectory("/a/", "/b/") copies /a/x.txt to /b/x.txt, while "/b" would
                // produce /bx.txt. Child results are ignored, so 0 comes back even when a nested
                // copy fails.
                copyDirectory(child.getPath() + "/", destPath + child.getName() + "/");
            } else {
                copyFile(child.getPath(), destPath + child.getName());
            }
        }
        return 0;
    }

    /**
     * Copies a file from source to destination path.
     */
    public static int copyFile(String srcPath, String destPath) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(srcPath);
            // Any exception returns -1, including one caused by a missing parent directory for
            // destPath. An existing destination file is truncated and overwritten.
            out = new FileOutputStream(destPath);
            byte[] buffer = new byte[1024];
            int length;
            while ((length = in.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }
            in.close();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        } finally {
            DeviceUtils.closeQuietly(in);
            DeviceUtils.closeQuietly(out);
        }
        return 0;
    }

    /**
     * Zips multiple files/directories into a single zip file.
     */
    public static boolean zipFiles(String zipPath, File... files) {
        if (TextUtils.isEmpty(zipPath) || files == null || files.length == 0) {
            return false;
        }
        File zipFile = new File(zipPath);
        if (zipFile.exists()) {
            zipFile.delete();
        }
        if (!zipFile.getParentFile().exists()) {
            zipFile.getParentFile().mkdirs();
        }
        ZipOutputStream zipOut = null;
        try {
            zipOut = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipPath)));
            for (File file : files) {
                // Inputs that do not exist are skipped without error, so true can come back for an
                // archive with no entries.
                if (file.exists()) {
                    addToZip(zipOut, file);
                }
            }
            zipOut.finish();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (zipOut != null) {
                try {
                    zipOut.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        }
    }

    private static void addToZip(ZipOutputStream zipOut, File file) throws IOException {
        if (file.isFile()) {
            byte[] buffer = new byte[8192];
            BufferedInputStream in = new BufferedInputStream(new FileInputStream(file), buffer.length);
            try {
                // Each entry is named by file.getName() alone, so nested files land at the archive
                // root. Two files with the same name anywhere in the inputs make putNextEntry
                // throw a ZipException, which zipFiles turns into false.
                zipOut.putNextEntry(new ZipEntry(file.getName()));
                int len;
                while ((len = in.read(buffer, 0, buffer.length)) != -1) {
                    zipOut.write(buffer, 0, len);
                }
            } finally {
                in.close();
                zipOut.closeEntry();
            }
            return;
        }
        File[] children = file.listFiles();
        if (children == null) {
            throw new IOException("Cannot list directory: " + file.getPath());
        }
        if (children.length == 0) {
            // An empty directory becomes a zero-length entry named after it with no trailing "/",
            // so zip readers see it as a file rather than a folder.
            zipOut.putNextEntry(new ZipEntry(file.getName()));
            zipOut.closeEntry();
            return;
        }
        for (File child : children) {
            addToZip(zipOut, child);
        }
    }
}
