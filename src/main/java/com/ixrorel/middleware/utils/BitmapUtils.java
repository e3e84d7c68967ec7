/*
 * Writes a Bitmap to a JPEG file, creating the directory first.
 */
package com.ixrorel.middleware.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 功能：图片工具
 */
public class BitmapUtils {

    /**
     * 把图片以JPEG保存到 dir/fileName，目录不存在时创建；不能写入时抛出异常
     */
    public static void saveBitmapToFile(Bitmap bitmap, String dir, String fileName, int quality) throws IOException {
        File folder = new File(dir);
        folder.mkdirs();
        // quality goes to Bitmap.compress, which takes values from 0 to 100. An existing file is
        // overwritten, and the stream is closed even when writing fails.
        try (FileOutputStream out = new FileOutputStream(new File(folder, fileName))) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
    }
}
