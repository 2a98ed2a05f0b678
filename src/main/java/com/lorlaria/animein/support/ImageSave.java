/*
 * Helper methods for bitmaps. They save a PNG into the app's private "imageDir" directory, load it
 * back by path, shrink it to fit a 200-pixel box, and re-encode it through PNG in memory.
 */
package com.lorlaria.animein.support;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageSave {

    public static String saveToStorage(Bitmap bitmap, String fileName, Context context) {
        ContextWrapper cw = new ContextWrapper(context);
        File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
        File mypath = new File(directory, fileName + ".png");
        FileOutputStream fos = null;
        try {
            // Passing false truncates the file, so an image saved under the same name replaces the
            // old one.
            fos = new FileOutputStream(mypath, false);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The path is built and returned even when the write failed, because errors in this method
        // are only printed.
        return directory.getAbsolutePath() + "/" + fileName + ".png";
    }

    public static Bitmap loadFromStorage(String path) {
        try {
            File f = new File(path);
            FileInputStream fis = new FileInputStream(f);
            Bitmap bitmap = BitmapFactory.decodeStream(fis);
            fis.close();
            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Bitmap scaleBimap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float bitmapRatio = (float) width / (float) height;
        float w = 200;
        float h = 200;
        float ratio = w / h;
        // Keeps the aspect ratio within a 200x200 box. For 100x400 the ratio is 0.25, so the width
        // is 50 and the height 200. For 400x100 the ratio is 4, so the height is 50 and the width
        // 200.
        if (ratio > bitmapRatio) {
            width = (int) (w * bitmapRatio);
            height = 200;
        } else {
            height = (int) (h / bitmapRatio);
            width = 200;
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    public static Bitmap compressBitmap(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless and ignores the quality value. The decoded result is a new bitmap with
        // the same pixels.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
        return BitmapFactory.decodeStream(bais);
    }
}
