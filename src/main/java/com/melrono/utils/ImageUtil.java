/*
 * Writes a JPEG thumbnail, whose longer side is at most size pixels and is never enlarged, into
 * dir under a name built from the current time, and returns that file.
 */
package com.melrono.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ImageUtil {

    /**
     * 生成缩略图文件
     *
     * @param size    缩略图最长边
     * @param quality jpeg质量
     * @param path    原图路径
     * @param dir     缩略图保存目录
     */
    public static File getThumbImageFile(int size, int quality, String path, String dir) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes only the dimensions first; a file that doesn't decode leaves them non-positive
        // and is rejected.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0)
            throw new IOException("not an image: " + path);
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        // Doubles the sample size while half of it would still reach size, so decoding stays at
        // least size on the long side: 4000 px with size 300 stops at 8, decoding 500 px.
        while (Math.max(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= size)
            options.inSampleSize *= 2;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // The exact scale then brings the long side down to size, 500 to 300 here, with each side
        // kept at least 1 px.
        float scale = Math.min(1f, (float) size / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        File file = new File(dir, "thumb_" + System.currentTimeMillis() + ".jpg");
        // Creates dir if needed before the output stream opens.
        new File(dir).mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            thumb.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        return file;
    }
}
