package com.smart.antivrus.security.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.smart.antivrus.security.junk.cache.BackupPaths;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;

public class FileUtil {
    private static final String[] IMAGE_TYPES = {".jpg", ".jpeg", ".png", ".gif", ".bmp", ".webp"};

    /**
     * True when the name ends in an image file type, in any case.
     */
    public static boolean isImage(String path) {
        String name = path.toLowerCase(Locale.US);
        for (String type : IMAGE_TYPES) {
            if (name.endsWith(type)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Keeps a smaller copy of an image in the recycle bin (the backup folder on shared storage)
     * before the original is deleted: halved until its longer side is at most 1024 pixels, saved
     * as JPEG under the same file name. An unreadable image is not kept.
     */
    public static void compressImage(Context context, String path) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, bounds);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > 1024) {
                options.inSampleSize *= 2;
            }
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            if (bitmap == null) {
                return;
            }
            File bin = new File(Environment.getExternalStorageDirectory(), BackupPaths.getPaths().get(0));
            bin.mkdirs();
            FileOutputStream out = new FileOutputStream(new File(bin, new File(path).getName()));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
            out.close();
            bitmap.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
