/*
 * Static helpers that rotate, mirror, clip to a circle, downscale and read the EXIF rotation of
 * bitmaps. Each transform builds a Matrix and hands it to Bitmap.createBitmap. The two compress
 * methods size the image from an in-memory JPEG encode and then call scaleBitmap to shrink its
 * dimensions. The rotate, mirror and circle methods catch out-of-memory errors and return null or
 * a fallback, while scaleBitmap and the compress methods let errors propagate.
 */
package com.zalnevo.predictor.old.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;

import com.zalnevo.predictor.PreApp;
import com.zalnevo.predictor.logging.AppLogger;
import com.zalnevo.predictor.util.DeviceClassifier;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class BitmapUtils {
    private static final String TAG = "c";

    /**
     * Rotates 90 degrees clockwise. If memory runs out, it retries on a copy with each side cut to
     * a quarter, so 4000x3000 becomes 1000x750 before rotating. If that also fails, it returns
     * whatever b last held: the source, or the downscaled copy without rotation.
     */
    public static Bitmap rotateBitmapBack(Bitmap src) {
        Bitmap b = src;
        try {
            AppLogger.debug(TAG, "getRotateBitmapBack" + b.getWidth() + " , " + b.getHeight());
            Matrix matrix = new Matrix();
            matrix.setRotate(90);
            b = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix, true);
            return b;
        }
        catch (OutOfMemoryError e1) {
            AppLogger.debug(TAG, "getRotateBitmapBack Exception > " + e1.toString());
            e1.printStackTrace();
            b = src;
            try {
                b = scaleBitmap(b, b.getWidth() / 4, b.getHeight() / 4);
                Matrix matrix = new Matrix();
                matrix.setRotate(90);
                b = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix, true);
                return b;
            }
            catch (OutOfMemoryError e2) {
                e2.printStackTrace();
            }
        }
        return b;
    }

    /**
     * Rotation by 270 and the left-right mirror are folded into one matrix, so only one new bitmap
     * is allocated. Any exception or out-of-memory error yields null, so callers must check the
     * result.
     */
    public static Bitmap rotate270Mirror(Bitmap src) {
        try {
            Matrix matrix = new Matrix();
            matrix.setRotate(270);
            matrix.postScale(-1, 1, src.getWidth() / 2, src.getHeight() / 2);
            src = Bitmap.createBitmap(src,
                    0,
                    0,
                    src.getWidth(),
                    src.getHeight(),
                    matrix,
                    true);
            return src;
        }
        catch (Exception e) {
            return null;
        }
        catch (OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * Any failure, including out of memory, yields null.
     */
    public static Bitmap mirrorHorizontal(Bitmap src) {
        try {
            Matrix matrix = new Matrix();
            matrix.postScale(-1, 1, src.getWidth() / 2, src.getHeight() / 2);
            src = Bitmap.createBitmap(src,
                    0,
                    0,
                    src.getWidth(),
                    src.getHeight(),
                    matrix,
                    true);
            return src;
        }
        catch (Exception e) {
            return null;
        }
        catch (OutOfMemoryError e) {
            return null;
        }
    }


    /**
     * 将图片转为圆图
     */
    public static Bitmap toCircle(Bitmap src) {
        if (src == null) {
            return src;
        }
        try {
            // The corner radius is half the width, so a 200x200 source becomes a full circle,
            // while a non-square source only gets rounded ends.
            int radius = src.getWidth() / 2;
            Bitmap output = Bitmap.createBitmap(src.getWidth(),
                    src.getHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);

            final Paint paint = new Paint();
            final Rect rect = new Rect(0, 0, src.getWidth(), src.getHeight());
            final RectF rectF = new RectF(rect);

            paint.setAntiAlias(true);
            canvas.drawRoundRect(rectF, radius, radius, paint);
            // SRC_IN keeps bitmap pixels only where the rounded shape was drawn, leaving the
            // corners transparent.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(src, rect, rectF, paint);

            paint.setColor(Color.WHITE);
            // DST_ATOP under an opaque white rectangle keeps opaque image pixels unchanged and
            // fills the transparent corners with white, so the output is fully opaque.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));
            canvas.drawRect(rectF, paint);

            return output;
        }
        catch (Exception e) {
            return null;
        }
        catch (OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * 通用压缩25k
     */
    public static Bitmap compressBitmap(Bitmap bmpToUpload) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // This encode only measures the byte count; the bytes themselves are discarded.
        bmpToUpload.compress(Bitmap.CompressFormat.JPEG, 100, baos);//质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
        byte[] bytes = baos.toByteArray();
        // Integer division to whole kilobytes means any encode under 26624 bytes is returned
        // unchanged.
        int size = bytes.length / 1024;
        double wantSize = (25.0);
        if (size > wantSize) {
            // Byte count is treated as proportional to pixel count, so each side is divided by the
            // square root of the ratio. For example, 100 KB against 25 gives a ratio of 4, and
            // 1000x800 becomes 500x400.
            double multiple = size / wantSize;
            double newWidth = bmpToUpload.getWidth() / Math.sqrt(multiple);
            double newHeight = bmpToUpload.getHeight() / Math.sqrt(multiple);
            bmpToUpload = scaleBitmap(bmpToUpload, newWidth, newHeight);
        }
        return bmpToUpload;
    }

    /**
     * Scales by target over current size, with the doubles cast to float, and lets createBitmap
     * resample the whole bitmap with filtering. For example, 1000x800 toward 500x400 scales each
     * axis by 0.5.
     */
    public static Bitmap scaleBitmap(Bitmap origin, double newWidth, double newHeight) {
        float height = origin.getHeight();
        float width = origin.getWidth();
        Matrix matrix = new Matrix();
        matrix.postScale((float) newWidth / width, (float) newHeight / height);
        Bitmap newBM;

        newBM = Bitmap.createBitmap(origin, 0, 0, (int) width, (int) height, matrix, true);

        return newBM;
    }

    /**
     * Maps the EXIF orientation to clockwise degrees. A null path, an unreadable file and any
     * mirrored or transposed orientation all give 0.
     */
    public static int readExifRotation(String path) {
        if (path == null) {
            return 0;
        }

        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int exifOrientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (exifOrientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                default:
                    degree = 0;
                    break;
            }
        }
        catch (IOException e) {
            e.printStackTrace();
        }

        return degree;
    }

    /**
     * 根据手机性能进行压缩
     * 低端手机300k
     * 中端手机500k
     * 高端手机800k
     */
    public static Bitmap compressByDevice(Bitmap bmp) throws Throwable {
        // Levels 0, 1 and 2 target 300, 500 and 800 KB, and any other level falls back to 300. The
        // same square-root rule as compressBitmap follows: 1200 KB on a level-1 device gives a
        // ratio of 2.4, so each side shrinks by about 1.55.
        int level = DeviceClassifier.getDeviceLevel(PreApp.getAppContext());
        double wantSize = 0;//单位:k
        switch (level) {
            case 0:
                AppLogger.error(TAG, "低端手机");
                wantSize = 300;
                break;
            case 1:
                AppLogger.error(TAG, "中端手机");
                wantSize = 500;
                break;
            case 2:
                AppLogger.error(TAG, "高端手机");
                wantSize = 800;
                break;
            default:
                AppLogger.error(TAG, "识别手机失败，默认低端手机");
                wantSize = 300;
                break;
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);//质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
        byte[] bytes = baos.toByteArray();

        int size = bytes.length / 1024;
        if (size > wantSize) {
            double multiple = size / wantSize;
            double newWidth = bmp.getWidth() / Math.sqrt(multiple);
            double newHeight = bmp.getHeight() / Math.sqrt(multiple);
            bmp = scaleBitmap(bmp, newWidth, newHeight);
        }
        baos.close();
        return bmp;
    }
}
