/*
 * Creates directories on external storage and writes bitmaps to files as JPEG.
 */
package com.lornera.wuliubaodriver.common;

import android.graphics.Bitmap;
import android.os.Environment;

import com.lornera.elementlib.common.LogTool;

import java.io.File;
import java.io.FileOutputStream;

/**
 * SD 卡文件工具
 */
public class FileUtils {

    /** 在 SD 卡（未挂载时在应用缓存目录）下创建目录并返回 */
    public static File creatSDDir(String dirName) {
        // Falls back to the app cache directory from Utility.context when external storage is not
        // mounted, so Utility.context must be set first.
        String root = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? Environment.getExternalStorageDirectory().getPath() : Utility.context.getCacheDir().getPath();
        File dir = new File(root, dirName);
        // The result is ignored because mkdirs also returns false when the directory already
        // exists; the File is returned either way.
        dir.mkdirs();
        return dir;
    }

    /** 以 JPEG 写入文件 */
    public static void writeToSDFromBitmap(Bitmap bitmap, File file) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Quality 100. JPEG keeps no alpha channel, and failures here are logged rather than
            // thrown.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (Exception e) {
            LogTool.e("FileUtils", e);
        } finally {
            try {
                if (out != null)
                    out.close();
            } catch (Exception e) {
                LogTool.e("FileUtils", e);
            }
        }
    }
}
