/*
 * Manages local files for images, APK upgrades and downloads. Cached images are named by the
 * 16-character MD5 of their URL under the directory from getFilePath, which is on external storage
 * when it is mounted and in the app cache otherwise. createImageCacheFile downloads and saves an
 * image on a cache miss, and findImageFileByPath only looks one up. The APK helpers choose between
 * an external project folder and the app's private files under the shared name upgrade.apk. The
 * savePic overloads write a bitmap as PNG or JPEG, and getFileName derives the final and temporary
 * names for a download.
 */
package com.lornera.elementlib.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件操作工具类
 */
public class FileUtil {
    /**
     * getApkFile, getApkFileOutput and deleteApkFile all use this name, so in each storage mode
     * they point at the same file.
     */
    public static final String APK_FILE_NAME = "upgrade.apk";
    private static final String TAG = FileUtil.class.getSimpleName();

    /**
     * @param paramPath param格式为：/xxxx/xxxx/
     */
    public static File createImageCacheFile(String url, Context context, String paramPath) {
        Log.i("SyncImageLoader", "createImageCacheFile for url: " + url);
        File file = null;
        // The name is built the same way as in findImageFileByPath, so an image saved here is
        // found by that lookup.
        String filename = MD5.encrypt16(url);
        try {
            String filepath = getFilePath(context, paramPath);
            file = new File(filepath + filename);
            // If the file already exists, it is returned without downloading.
            if (!file.exists()) {        // 本地不存在图片文件，从网络加载并写入SD卡
                File tempFile = new File(filepath);
                if (!tempFile.exists()) {
                    Log.w("SyncImageLoader", "mkdirs");
                    tempFile.mkdirs();
                }
                Bitmap bp = ElementNetUtil.downloadBitmap(url);
                if (bp != null) {
                    int lastIndex = url.lastIndexOf("/");
                    // The format is PNG when the last URL segment, in upper case, contains "PNG"
                    // anywhere. For example, "a.png?x=1" becomes "A.PNG?X=1" and is saved as PNG,
                    // while "photo.jpg" is saved as JPEG.
                    String picName = url.substring(lastIndex + 1).toUpperCase();
                    savePic(bp, file, picName.contains("PNG"));
                } else {
                    // A failed download returns null instead of a path to a file that does not
                    // exist.
                    file = null;
                }
            }
        } catch (Exception e) {
            // Any exception, including one from the download, gives null.
            file = null;
            Log.e(TAG, " FileUtil createImageCacheFile Exception " + e.getMessage());
        }
        return file;
    }

    /**
     * 根据url本地查找图片文件
     */
    public static File findImageFileByPath(String url, Context context, String paramPath) {
        File file = null;
        try {
            String filename = MD5.encrypt16(url);
            final String filePath = getFilePath(context, paramPath);
            file = new File(filePath + filename);
            // Returns null both when the file is missing and when an error occurs.
            if (file.exists())
                return file;
        } catch (Exception e) {
            Log.e(TAG, "findImageFileByPath Exception " + e.getMessage());
        }
        return null;
    }

    public static String getFilePath(Context context, String paramPath) {
        // paramPath is appended with no separator, and callers then append the file name directly.
        // For example, "/img/" gives "<storage>/img/<md5>".
        String filepath = context.getCacheDir().getPath() + paramPath;
        if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED))
            filepath = Environment.getExternalStorageDirectory() + paramPath;
        return filepath;
    }

    /**
     * 获取APK文件存放路径
     */
    public static File getApkFile(Context context, String projectName) {
        // On external storage the path is <root>/<projectName>/apk/upgrade.apk, and the folder is
        // created if needed. Otherwise it is upgrade.apk in the app's private files directory.
        File file = null;
        if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
            String filepath = Environment.getExternalStorageDirectory() + "/" + projectName + "/apk/";
            File tempFile = new File(filepath);
            if (!tempFile.exists()) {
                Log.w("getApkFile", "mkdirs");
                tempFile.mkdirs();
            }
            file = new File(filepath + APK_FILE_NAME);
        } else {
            file = context.getFileStreamPath(APK_FILE_NAME);
        }

        return file;
    }

    /**
     * 获取APK文件输出流
     */
    public static FileOutputStream getApkFileOutput(Context context, String projectName) throws Exception {
        FileOutputStream fos = null;
        if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
            fos = new FileOutputStream(getApkFile(context, projectName));
        } else {
            // openFileOutput writes to the same private-files location that getFileStreamPath
            // returns, so getApkFile and this stream agree on the file.
            fos = context.openFileOutput(APK_FILE_NAME, Context.MODE_WORLD_READABLE);
        }

        return fos;
    }

    /**
     * 删除APK文件
     */
    public static void deleteApkFile(Context context, String projectName) {
        // Deletes from the same location that getApkFile chooses for the current storage state.
        if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
            String filepath = Environment.getExternalStorageDirectory() + "/" + projectName + "/apk/";
            File file = new File(filepath + APK_FILE_NAME);
            if (file.exists())
                file.delete();
        } else {
            context.deleteFile(APK_FILE_NAME);
        }
    }

    /**
     * Creates the directory but not the file. The caller gets a File that may not exist yet.
     */
    public static File getFileFromPath(Context context, String path, String filename) {
        String filepath = getFilePath(context, path);

        File temp = new File(filepath);
        if (!temp.exists()) {
            Log.w("getFileFromPath", "mkdirs");
            temp.mkdirs();
        }

        File file = new File(filepath, filename);
        return file;
    }

    public static void saveBitmap(Context context, String bmpPath, String bmpName, Bitmap bmp) throws IOException {
        String filepath = getFilePath(context, bmpPath);

        File temp = new File(filepath);
        if (!temp.exists()) {
            Log.w("saveBitmap", "mkdirs");
            temp.mkdirs();
        }

        File file = new File(filepath + bmpName);
        // A non-empty existing file is deleted and recreated so that the new bitmap replaces it.
        if (file != null && file.length() > 0) {
            file.delete();
        }
        file.createNewFile();

        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // The error is rethrown so the caller learns that the file could not be opened.
            throw e;
        }
        // The image is always written as PNG, whatever extension bmpName has.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, fOut);
        try {
            fOut.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            fOut.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * The string-path overload saves as JPEG by default.
     */
    public static boolean savePic(Bitmap bitmap, String filePath) {
        return savePic(bitmap, new File(filePath), false);
    }

    public static boolean savePic(Bitmap bitmap, String filePath, boolean isPNG) {
        return savePic(bitmap, new File(filePath), isPNG);
    }

    /**
     * @param isPNG  true:保存的静态图存成PNG格式，false：保持静态图存成JPEG格式
     */
    public static boolean savePic(Bitmap bitmap, File file, boolean isPNG) {
        boolean isSuc = false;
        if (file != null) {
            // Missing parent directories are created before writing. A non-empty old file is
            // deleted first.
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }

            if (file.length() > 0) {
                file.delete();
            }
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file.getPath());
            if (isPNG) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } else {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            }
            isSuc = true;
        } catch (FileNotFoundException e) {
            // Only a FileNotFoundException makes this method return false.
            isSuc = false;
            LogTool.e(TAG, e);
        } finally {
            // Flush and close run in finally, so the stream is closed even if compress throws.
            try {
                if (out != null) {
                    out.flush();
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return isSuc;
    }

    /**
     * 获取下载路径对应的文件名
     *
     * @return index=0为正式名，index=1为临时文件名
     */
    public static String[] getFileName(String downloadUrl) {
        String[] temps = downloadUrl.split("/");

        String[] end = temps[temps.length - 1].split("\\.");
        String filename = MD5.encrypt16(downloadUrl) + "." + end[end.length - 1];
        String tmpName = MD5.encrypt16(downloadUrl) + ".tmp";

        return new String[]{filename, tmpName};
    }
}
