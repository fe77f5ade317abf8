/*
 * Path-based file helpers over java.io.File: existence and size checks, path-part parsing,
 * recursive delete and size, copy, rename and folder moves, and reading, hashing or writing file
 * content. Most methods take a String path and report failure as false, 0, null or an empty string
 * rather than throwing, and blank paths mostly count as missing. The helpers build on each other:
 * copyFile and renameFile create the target folder with makeDirs first, renameFile and moveDir
 * fall back to copy-then-delete when a rename fails, and checkApk rests on getFileSize and
 * getFileExtension.
 */
package com.welvelor.android.utils;

import android.graphics.Bitmap;
import android.os.Environment;

import com.welvelor.android.decode.MD5;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;

public class FileUtils {

    /**
     * The external storage root, ending in "/".
     */
    public static String getRootFilePath() {
        File root = Environment.getExternalStorageDirectory();
        // Falls back to the JVM temp folder when no external storage directory is reported.
        if (root == null) root = new File(System.getProperty("java.io.tmpdir"));
        String path = root.getAbsolutePath();
        return path.endsWith("/") ? path : path + "/";
    }

    public static boolean isFileExist(String path) {
        // isFile is false for folders, so a folder path counts as not existing.
        return !StringUtils.isBlank(path) && new File(path).isFile();
    }

    /**
     * Deletes a file, or a folder with everything in it.
     */
    public static boolean deleteFile(String path) {
        // Nothing to delete counts as success, as does a path that is already gone below.
        if (StringUtils.isBlank(path)) return true;
        return delete(new File(path));
    }

    private static boolean delete(File file) {
        if (!file.exists()) return true;
        // listFiles returns null for a plain file, so only folders recurse; the children's results
        // are ignored, and any child left behind makes the folder's own delete fail, which is what
        // the caller sees.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) delete(child);
        }
        return file.delete();
    }

    /**
     * The folder part of a path, without the trailing separator ("/a/b/c.apk" gives "/a/b").
     */
    public static String getFolderName(String path) {
        if (StringUtils.isEmpty(path)) return path;
        int i = path.lastIndexOf(File.separatorChar);
        // With no separator the result is "", e.g. "c.apk" gives ""; a null or empty path is
        // returned unchanged.
        return i == -1 ? "" : path.substring(0, i);
    }

    public static String getFileNameWithoutExtension(String path) {
        if (StringUtils.isEmpty(path)) return path;
        // When there is no separator lastIndexOf gives -1, so the +1 starts at 0 and the whole
        // path is the name.
        String name = path.substring(path.lastIndexOf(File.separatorChar) + 1);
        int dot = name.lastIndexOf('.');
        // E.g. "/a/b.tar.gz" gives "b.tar"; a leading-dot name such as ".nomedia" gives "".
        return dot == -1 ? name : name.substring(0, dot);
    }

    /**
     * The extension after the last dot of the file name, without the dot ("" when none).
     */
    public static String getFileExtension(String path) {
        if (StringUtils.isEmpty(path)) return "";
        String name = path.substring(path.lastIndexOf(File.separatorChar) + 1);
        int dot = name.lastIndexOf('.');
        // Only the last path segment is searched, so a dot in a folder name is ignored;
        // "/a/b.tar.gz" gives "gz".
        return dot == -1 ? "" : name.substring(dot + 1);
    }

    public static long getFileSize(String path) {
        if (StringUtils.isBlank(path)) return 0;
        File file = new File(path);
        // Folders and missing paths both give 0.
        return file.isFile() ? file.length() : 0;
    }

    public static long getFolderSize(String path) {
        return StringUtils.isBlank(path) ? 0 : size(new File(path));
    }

    private static long size(File file) {
        File[] children = file.listFiles();
        // A plain, missing or unreadable path has no child list, so it counts its own length or 0;
        // folders sum their whole tree.
        if (children == null) return file.isFile() ? file.length() : 0;
        long total = 0;
        for (File child : children) total += size(child);
        return total;
    }

    public static File[] getFileList(String path) {
        // Null for blank paths, plain files or unreadable folders, since listFiles returns null
        // for those.
        return StringUtils.isBlank(path) ? null : new File(path).listFiles();
    }

    /**
     * Creates the folder of this path: the path itself when it ends in "/", else its parent.
     */
    public static boolean makeDirs(String path) {
        if (StringUtils.isBlank(path)) return false;
        // E.g. "/a/b/c.jpg" and "/a/b/" both create "/a/b"; a bare relative name has no parent, so
        // there is nothing to create and the result is true.
        File folder = path.endsWith("/") ? new File(path) : new File(path).getParentFile();
        // mkdirs is false when the folder already exists, so isDirectory is checked first to
        // report an existing folder as success.
        return folder == null || folder.isDirectory() || folder.mkdirs();
    }

    /**
     * Creates the folder named by the path.
     */
    public static boolean makeFolders(String path) {
        if (StringUtils.isBlank(path)) return false;
        File folder = new File(path);
        return folder.isDirectory() || folder.mkdirs();
    }

    public static boolean copyFile(String from, String to) {
        if (!isFileExist(from) || StringUtils.isBlank(to)) return false;
        // The result is not checked; a folder that could not be made shows up as an IOException
        // when the output stream opens.
        makeDirs(to);
        // FileOutputStream truncates an existing target, so the copy replaces it.
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[64 * 1024];
            int n;
            while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean renameFile(String from, String to) {
        if (StringUtils.isBlank(from) || StringUtils.isBlank(to)) return false;
        File source = new File(from);
        if (!source.exists()) return false;
        makeDirs(to);
        // renameTo can fail, for example across storage volumes, so the copy-then-delete fallback
        // still moves the file; a failed copy gives false.
        return source.renameTo(new File(to)) || (copyFile(from, to) && source.delete());
    }

    /**
     * Moves everything inside the folder from into the folder to, replacing files that exist.
     */
    public static boolean moveDir(String from, String to) {
        File source = new File(from), target = new File(to);
        // Only an existing folder can be moved.
        if (!source.isDirectory()) return false;
        if (!target.isDirectory() && !target.mkdirs()) return false;
        File[] children = source.listFiles();
        if (children == null) return false;
        boolean ok = true;
        for (File child : children) {
            File dest = new File(target, child.getName());
            if (child.isDirectory()) {
                // Subfolders merge recursively into same-named target folders; ok collects every
                // failure without stopping the loop.
                ok &= moveDir(child.getPath(), dest.getPath());
            } else {
                // The existing target file is deleted first so the rename can take its place.
                if (dest.exists()) dest.delete();
                ok &= child.renameTo(dest) || (copyFile(child.getPath(), dest.getPath()) && child.delete());
            }
        }
        // Removes the emptied source folder; it stays when any child could not be moved, and this
        // result does not change the return value.
        source.delete();
        return ok;
    }

    /**
     * The whole file as text, or null when it cannot be read.
     */
    public static String readFile(String path, String charset) {
        if (!isFileExist(path)) return null;
        try (InputStream in = new FileInputStream(path)) {
            // The buffer is sized from the file's length at this moment; the loop stops at that
            // size or at end of file, and only the bytes read are decoded.
            byte[] data = new byte[(int) new File(path).length()];
            int read = 0, n;
            while (read < data.length && (n = in.read(data, read, data.length - read)) != -1) read += n;
            // An unknown or null charset name throws a RuntimeException, caught below, so it also
            // yields null.
            return new String(data, 0, read, Charset.forName(charset));
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /**
     * Writes the bitmap as PNG when the path ends in ".png", else as JPEG.
     */
    public static boolean saveBitmap(String path, Bitmap bitmap) {
        if (StringUtils.isBlank(path) || bitmap == null) return false;
        makeDirs(path);
        try (OutputStream out = new FileOutputStream(path)) {
            boolean png = path.toLowerCase().endsWith(".png");
            // PNG ignores the quality value; JPEG is written at quality 90.
            return bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, png ? 100 : 90, out);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Lower-case hex MD5 of the file's bytes, or null when it cannot be read.
     */
    public static String getFileMD5(String path) {
        if (!isFileExist(path)) return null;
        try (InputStream in = new FileInputStream(path)) {
            // Streams the file through the digest in 64 KB chunks, so large packages are hashed
            // without loading them whole.
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[64 * 1024];
            int n;
            while ((n = in.read(buffer)) != -1) digest.update(buffer, 0, n);
            return MD5.toHex(digest.digest());
        } catch (Exception e) {
            // The broad catch also covers a missing MD5 algorithm.
            return null;
        }
    }

    /**
     * Whether the file is an installable package: a non-empty .apk (or .xapk/.apks bundle).
     */
    public static boolean checkApk(String path) {
        // getFileSize gives 0 for missing paths and folders, so those fail before the extension
        // check.
        if (getFileSize(path) <= 0) return false;
        // Lower-casing makes the check case-insensitive, e.g. "Game.APK" passes.
        String ext = getFileExtension(path).toLowerCase();
        return ext.equals("apk") || ext.equals("xapk") || ext.equals("apks");
    }
}
