/*
 * Both transform overloads queue their work on one shared single-thread executor, so jobs run one
 * at a time in order; results go back through mainHandler. The decode step samples and scales the
 * picture to at most MAX_SIDE, applies the EXIF rotation, trims to an even width and makes a
 * mutable copy. findFaces then runs FaceDetector on an RGB_565 copy and sorts by confidence. age
 * boosts skin detail, greys a hair band, and fades and yellows the colours. drawWrinkles blends
 * soft blurred lines on top. An OutOfMemoryError is wrapped in an IOException before it reaches a
 * listener.
 */
package com.zalnevo.predictor.old.geometry;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.media.FaceDetector;
import android.os.Handler;
import android.os.Looper;

import com.zalnevo.predictor.logging.AppLogger;
import com.zalnevo.predictor.old.BlurHelper;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * On-device face check and aging effect (A/B user type "h"). Faces are found with Android's
 * FaceDetector; the aging runs on the CPU. Work runs on one background thread and every listener
 * method is called on the main thread.
 */
public class AgeTransformer {

    private static final String TAG = "AgeTransformer";

    /**
     * Pictures are worked on with their longer side at most this many pixels.
     */
    private static final int MAX_SIDE = 1024;
    /**
     * The detector reports at most this many faces; any count from 2 up reads as several faces.
     */
    private static final int MAX_FACES = 5;

    /**
     * Static, so every call, whichever overload, waits its turn on the same thread.
     */
    private static final ExecutorService worker = Executors.newSingleThreadExecutor();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface DetectListener {
        void onFaceDetected();

        void onNoFace();

        void onMultipleFaces();

        void onDetectError(Exception e);
    }

    public interface AgeTransformListener {
        void onSuccess(Bitmap result);

        void onFailure(Exception e);
    }

    /**
     * Counts the faces in the picture at path and reports none, one or several.
     */
    public static void transform(final String path, final DetectListener listener) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Decode errors reach onDetectError just as detector errors do.
                    final int count = findFaces(decode(path)).length;
                    AppLogger.debug(TAG, "faces found: " + count);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (count == 0) {
                                listener.onNoFace();
                            } else if (count == 1) {
                                listener.onFaceDetected();
                            } else {
                                listener.onMultipleFaces();
                            }
                        }
                    });
                } catch (final Exception | OutOfMemoryError e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // An OutOfMemoryError is wrapped in an IOException carrying its
                            // message, so listeners only ever receive an Exception.
                            listener.onDetectError(e instanceof Exception ? (Exception) e : new IOException("out of memory: " + e.getMessage()));
                        }
                    });
                }
            }
        });
    }

    /**
     * Ages the picture at path. strength grows with the age shown (0.8 for 50, 1.2 for 65, 2.0 for
     * 80): the colour fades and yellows, skin texture deepens, wrinkles and grey hair appear around
     * the face the detector finds. Without a found face only the whole-picture part is applied.
     */
    public static void transform(final String path, final AgeTransformListener listener, final float strength) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Bitmap source = decode(path);
                    FaceDetector.Face face = null;
                    // If the detector fails, aging still goes ahead without a face.
                    try {
                        FaceDetector.Face[] faces = findFaces(source);
                        // Faces come sorted by confidence, so the first is the most confident.
                        face = faces.length > 0 ? faces[0] : null;
                    } catch (IOException e) {
                        AppLogger.error(TAG, e.toString());
                    }
                    final Bitmap result = age(source, face, strength);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(result);
                        }
                    });
                } catch (final Exception e) {
                    fail(listener, e);
                } catch (OutOfMemoryError e) {
                    fail(listener, new IOException("out of memory: " + e.getMessage()));
                }
            }
        });
    }

    private static void fail(final AgeTransformListener listener, final Exception e) {
        AppLogger.error(TAG, "transform failed: " + e);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onFailure(e);
            }
        });
    }

    /**
     * Decodes the picture upright (EXIF rotation applied), sampled down to MAX_SIDE, as a mutable
     * ARGB_8888 bitmap with an even width (FaceDetector needs one).
     */
    static Bitmap decode(String path) throws IOException {
        if (path == null) {
            throw new IOException("no picture path");
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // A bounds-only decode reads the dimensions without allocating pixels; a non-positive size
        // means the file cannot be decoded.
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IOException("cannot decode " + path);
        }
        int sample = 1;
        // The sample doubles while halving again would stay at or above MAX_SIDE. For 4000x3000,
        // 4000 / 2 = 2000 passes and 4000 / 4 = 1000 stops, so the sample is 2 and the decode
        // about 2000x1500.
        while (Math.max(bounds.outWidth, bounds.outHeight) / (sample * 2) >= MAX_SIDE) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            throw new IOException("cannot decode " + path);
        }
        Matrix matrix = new Matrix();
        // Continuing that example, 1024 / 2000 = 0.512 gives 1024x768; the min(1, ...) never
        // enlarges a picture.
        float scale = Math.min(1f, (float) MAX_SIDE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        matrix.postScale(scale, scale);
        matrix.postRotate(readRotation(path));
        Bitmap upright = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // Clearing the low bit trims an odd width by one pixel, e.g. 1023 to 1022. A 1-pixel width
        // becomes 0 and is rejected.
        int width = upright.getWidth() & ~1;
        if (width == 0) {
            throw new IOException("picture too small");
        }
        return Bitmap.createBitmap(upright, 0, 0, width, upright.getHeight()).copy(Bitmap.Config.ARGB_8888, true);
    }

    private static int readRotation(String path) {
        try {
            // Only the three plain rotations turn the picture; mirrored and other orientations,
            // like unreadable EXIF, give 0.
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
            return 0;
        }
    }

    /**
     * The faces FaceDetector finds, best first.
     */
    static FaceDetector.Face[] findFaces(Bitmap bitmap) throws IOException {
        // FaceDetector works on RGB_565 bitmaps, hence the copy.
        Bitmap rgb565 = bitmap.copy(Bitmap.Config.RGB_565, false);
        FaceDetector.Face[] found = new FaceDetector.Face[MAX_FACES];
        int count;
        try {
            count = new FaceDetector(rgb565.getWidth(), rgb565.getHeight(), MAX_FACES).findFaces(rgb565, found);
        } catch (RuntimeException | LinkageError e) {
            throw new IOException("face detector unavailable: " + e, e);
        }
        FaceDetector.Face[] faces = new FaceDetector.Face[count];
        // Only the first count slots were filled.
        System.arraycopy(found, 0, faces, 0, count);
        java.util.Arrays.sort(faces, new java.util.Comparator<FaceDetector.Face>() {
            @Override
            public int compare(FaceDetector.Face a, FaceDetector.Face b) {
                // The arguments are swapped so the sort is by confidence, highest first.
                return Float.compare(b.confidence(), a.confidence());
            }
        });
        return faces;
    }

    /**
     * The aging effect, worked on a copy of source.
     */
    static Bitmap age(Bitmap source, FaceDetector.Face face, float strength) {
        // t is strength / 2 clamped to 0..1: 0.8 gives 0.4, 1.2 gives 0.6, and 2.0 or more gives
        // 1.
        float t = Math.max(0f, Math.min(1f, strength / 2f));
        int w = source.getWidth();
        int h = source.getHeight();
        Bitmap result = source.copy(Bitmap.Config.ARGB_8888, true);
        int[] pixels = new int[w * h];
        result.getPixels(pixels, 0, w, 0, 0, w, h);

        // Skin texture: the detail (picture minus its blur) is strengthened, which deepens lines
        // and pores.
        int detailRadius = Math.max(2, Math.min(w, h) / 120);
        // For a 1024x768 picture the radius is 768 / 120 = 6. The blur works on a copy, so result
        // keeps the unblurred pixels.
        int[] smooth = new int[w * h];
        BlurHelper.blur(result, detailRadius, false).getPixels(smooth, 0, w, 0, 0, w, h);
        // The gain is 1.24 at t = 0.4 and 2.2 at t = 1.
        float detailGain = 0.6f + 1.6f * t;

        PointF mid = new PointF();
        float eyes = 0;
        // Without a face, mid stays (0, 0) and eyes stays 0; eyes > 0 gates every face-based step
        // below.
        if (face != null) {
            face.getMidPoint(mid);
            eyes = face.eyesDistance();
        }
        // Face oval and the hair band above it, from the eye midpoint and the eye distance.
        float faceCx = mid.x;
        // With the eye midpoint at (500, 400) and eyes 100, the oval is centred at (500, 435) with
        // radii 115 and 165. The hair band runs from y 160 to 310, 180 to each side.
        float faceCy = mid.y + eyes * 0.35f;
        float faceRx = eyes * 1.15f;
        float faceRy = eyes * 1.65f;
        float hairTop = mid.y - eyes * 2.4f;
        float hairBottom = mid.y - eyes * 0.9f;
        float hairRx = eyes * 1.8f;

        float desaturate = 0.15f + 0.35f * t;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int i = y * w + x;
                int p = pixels[i];
                int s = smooth[i];
                float r = Color.red(p);
                float g = Color.green(p);
                float b = Color.blue(p);
                // Without a face every pixel gets the same weight of 0.35.
                float faceWeight = 0.35f;
                if (eyes > 0) {
                    float dx = (x - faceCx) / faceRx;
                    float dy = (y - faceCy) / faceRy;
                    // d is the distance inside the oval in units of its radii, and the weight is
                    // min(1, 2.5 * (1 - d)). It is full for d up to 0.6 and falls to 0 at the
                    // edge.
                    faceWeight = Math.max(0f, 1f - (float) Math.sqrt(dx * dx + dy * dy));
                    faceWeight = Math.min(1f, faceWeight * 2.5f);
                }
                float gain = detailGain * faceWeight;
                // Each channel moves away from its blurred value: r 120 with blur 100 and gain
                // 1.24 becomes 144.8.
                r += (r - Color.red(s)) * gain;
                g += (g - Color.green(s)) * gain;
                b += (b - Color.blue(s)) * gain;

                float lum = 0.299f * r + 0.587f * g + 0.114f * b;
                // Greying applies only inside the band, within hairRx of the face centre, and
                // where faceWeight is below 0.3, so central face skin is left alone.
                if (eyes > 0 && y > hairTop && y < hairBottom && Math.abs(x - faceCx) < hairRx && faceWeight < 0.3f) {
                    // Grey hair: dark tones in the band above the forehead lose their colour and
                    // lift toward silver; light skin and background stay as they are.
                    float band = Math.min(1f, (1f - Math.abs(x - faceCx) / hairRx) * 1.6f);
                    float fade = Math.min(1f, Math.min((y - hairTop) / (eyes * 0.4f), (hairBottom - y) / (eyes * 0.3f)));
                    // Tones with luminance 60 or darker grey fully, luminance 110 half, and 160 or
                    // lighter not at all.
                    float dark = Math.max(0f, Math.min(1f, (160f - lum) / 100f));
                    float grey = band * fade * dark * (0.3f + 0.6f * t);
                    // The target is lum moved 70% toward 200, e.g. 60 becomes 158.
                    float silver = lum + (200f - lum) * 0.7f;
                    r += (silver - r) * grey;
                    g += (silver - g) * grey;
                    b += (silver - b) * grey;
                    // Luminance is recomputed so the fading below works from the greyed colour.
                    lum = 0.299f * r + 0.587f * g + 0.114f * b;
                }
                // Faded, slightly yellowed colour with softer contrast.
                r = r + (lum - r) * desaturate;
                g = g + (lum - g) * desaturate;
                b = b + (lum - b) * desaturate;
                r = r * (1f + 0.05f * t);
                b = b * (1f - 0.10f * t);
                // Contrast around 128 shrinks by up to 12% and the level rises by up to 6. At t =
                // 1, 228 becomes 128 + 100 * 0.88 + 6 = 222.
                r = 128f + (r - 128f) * (1f - 0.12f * t) + 6f * t;
                g = 128f + (g - 128f) * (1f - 0.12f * t) + 6f * t;
                b = 128f + (b - 128f) * (1f - 0.12f * t) + 6f * t;
                // Alpha is kept; the channels are rounded and clamped to 0..255.
                pixels[i] = Color.argb(Color.alpha(p), clamp(r), clamp(g), clamp(b));
            }
        }
        result.setPixels(pixels, 0, w, 0, 0, w, h);

        // Wrinkle positions come from the face, so they are skipped without one.
        if (eyes > 0) {
            drawWrinkles(result, mid, eyes, t);
        }
        return result;
    }

    /**
     * Soft dark lines: forehead, crow's feet, under the eyes and the folds from nose to mouth.
     */
    private static void drawWrinkles(Bitmap result, PointF mid, float eyes, float t) {
        // Lines are drawn on a transparent layer, blurred and then blended, so they come out soft
        // instead of hard strokes.
        Bitmap lines = Bitmap.createBitmap(result.getWidth(), result.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(lines);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(Color.rgb(70, 45, 35));
        // The stroke width follows the eye distance, at least 1 pixel.
        paint.setStrokeWidth(Math.max(1f, eyes * 0.03f));

        // One forehead line at t = 0, two at t = 0.4 (1 + round(1.2)), four at t = 1.
        int foreheadLines = 1 + Math.round(3 * t);
        for (int k = 0; k < foreheadLines; k++) {
            // Each further line sits 0.16 eye distances higher.
            float y = mid.y - eyes * (0.75f + 0.16f * k);
            RectF arc = new RectF(mid.x - eyes * 0.8f, y, mid.x + eyes * 0.8f, y + eyes * 0.3f);
            // On the canvas, angles run clockwise from 3 o'clock, so the sweep from 200 to 340
            // degrees passes 270 and draws the upper part of the oval.
            canvas.drawArc(arc, 200, 140, false, paint);
        }
        float leftEye = mid.x - eyes / 2f;
        float rightEye = mid.x + eyes / 2f;
        // For k = -1, 0 and 1, three lines fan out from beyond each outer eye corner: rising,
        // level and falling.
        for (int k = -1; k <= 1; k++) {
            float spread = eyes * 0.12f * k;
            canvas.drawLine(leftEye - eyes * 0.35f, mid.y, leftEye - eyes * 0.6f, mid.y + spread, paint);
            canvas.drawLine(rightEye + eyes * 0.35f, mid.y, rightEye + eyes * 0.6f, mid.y + spread, paint);
        }
        for (float eye : new float[]{leftEye, rightEye}) {
            RectF bag = new RectF(eye - eyes * 0.28f, mid.y + eyes * 0.05f, eye + eyes * 0.28f, mid.y + eyes * 0.32f);
            // The sweep from 20 to 160 degrees passes 90 and draws the lower curve under each eye.
            canvas.drawArc(bag, 20, 140, false, paint);
        }
        paint.setStrokeWidth(Math.max(1f, eyes * 0.045f));
        // side takes only -1 and +1, mirroring the fold to both sides of the nose.
        for (int side = -1; side <= 1; side += 2) {
            Path fold = new Path();
            fold.moveTo(mid.x + side * eyes * 0.32f, mid.y + eyes * 0.75f);
            fold.quadTo(mid.x + side * eyes * 0.55f, mid.y + eyes * 1.1f, mid.x + side * eyes * 0.45f, mid.y + eyes * 1.45f);
            canvas.drawPath(fold, paint);
        }
        // The radius is eyes * 0.025, at least 1; eyes 100 gives round(2.5) = 3. The layer is
        // blurred in place, since it was created mutable here.
        Bitmap soft = BlurHelper.blur(lines, Math.max(1, Math.round(eyes * 0.025f)), true);
        Paint blend = new Paint();
        // The opacity is 0.25 + 0.5t of full: 115 at t = 0.4 and 191 at t = 1.
        blend.setAlpha(Math.round(255 * (0.25f + 0.5f * t)));
        new Canvas(result).drawBitmap(soft, 0, 0, blend);
    }

    /**
     * Rounds to the nearest int and clamps to 0..255.
     */
    private static int clamp(float v) {
        return v < 0 ? 0 : (v > 255 ? 255 : Math.round(v));
    }
}
