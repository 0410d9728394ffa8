package com.calnelor.mrskin.sticker.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Decoding, rotating and saving of local images. */
public class ImageUtils {

    /**
     * Decodes the file sampled down to about w x h, then scales it to fit inside w x h keeping its
     * aspect ratio (never up). Null when the file cannot be decoded.
     */
    public static Bitmap getBitMapWithFileName(String path, int w, int h) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        // The bounds pass reports -1 for an undecodable file.
        if (opts.outWidth <= 0 || opts.outHeight <= 0 || w <= 0 || h <= 0) {
            return null;
        }
        int sample = 1;
        // This finds the largest power-of-two sample that keeps both sides at least w x h. For
        // example, 4000x3000 into 1000x1000 gives sample 2 (2000x1500), then a scale of 0.5 gives
        // 1000x750.
        while (opts.outWidth / (sample * 2) >= w && opts.outHeight / (sample * 2) >= h) {
            sample *= 2;
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
        // The full decode can still fail, for example when memory runs out.
        if (bitmap == null) {
            return null;
        }
        float scale = Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
        // The image is never scaled up; the decoded bitmap itself is returned.
        if (scale >= 1) {
            return bitmap;
        }
        // max(1) stops a tiny result from rounding to 0, which createScaledBitmap rejects.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    /** EXIF rotation of the file in degrees (0, 90, 180 or 270). */
    public static int getImageDegrees(String path) {
        try {
            // A missing tag counts as normal. Flipped and transposed orientations also give 0.
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            // An unreadable file counts as unrotated.
            return 0;
        }
    }

    /** The bitmap turned clockwise by degrees. */
    public static Bitmap imageWithFixedRotation(Bitmap bitmap, int degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // With 0 degrees the source bitmap itself may come back, so don't recycle the input before
        // checking.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Writes the bitmap as JPEG and returns the file's path: isDir true makes a new uniquely named
     * file inside the folder path, false writes (overwrites) the file path itself.
     */
    public static String saveToFile(String path, boolean isDir, Bitmap bitmap) throws IOException {
        File file;
        if (isDir) {
            File dir = new File(path);
            // If the folder cannot be made, createTempFile below throws IOException.
            dir.mkdirs();
            // createTempFile picks an unused "img_...jpg" name, so saves never overwrite each
            // other.
            file = File.createTempFile("img_", ".jpg", dir);
        } else {
            file = new File(path);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality is 90. Any transparency is lost, since JPEG has no alpha.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getPath();
    }
}
