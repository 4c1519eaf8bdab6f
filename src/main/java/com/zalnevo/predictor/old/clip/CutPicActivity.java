/*
 * Lets the user crop a photo file inside a ClipImageView and hands the result to a follow-up
 * upload screen. onCreate reads the intent extras and a new output path, then loadSourceBitmap
 * decodes a downsampled, EXIF-upright copy on a worker thread for display. Rotate and close act on
 * the view or the screen; confirm, possibly after a prompt dialog, runs saveAndOpenNext, whose
 * AsyncTask crops through cropBitmap, writes a JPEG to outputPath and starts the activity chosen
 * by albumType. sampleSize, rotationDegrees and the stored image size, all set while loading, are
 * what cropBitmap uses to map the on-screen border back to full-resolution file pixels. albumType
 * also picks the analytics event names.
 */
package com.zalnevo.predictor.old.clip;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ghost.sibyl.R;
import com.zalnevo.predictor.activity.BaseActivity;
import com.zalnevo.predictor.trialvoucher.ActionCallback;
import com.zalnevo.predictor.trialvoucher.PromptDialogs;
import com.zalnevo.predictor.ethnicityanalyzer.EthnicityAnalyzerUploadActivity;
import com.zalnevo.predictor.faceanalysis.FaceAnalysisUploadActivity;
import com.zalnevo.predictor.facescan.PreFaceScanUploadActivity;
import com.zalnevo.predictor.httpcontrol.client.LoadingDialog;
import com.zalnevo.predictor.logging.AppLogger;
import com.zalnevo.predictor.old.PreOldUploadA;
import com.zalnevo.predictor.old.image.BitmapUtils;
import com.zalnevo.predictor.old.image.ImageFiles;
import com.zalnevo.predictor.old.image.ScreenMetrics;
import com.zalnevo.predictor.pastLife.PrePastLifeUploadActivity;
import com.zalnevo.predictor.prefs.PreferenceHelper;
import com.zalnevo.predictor.analytics.EventTracker;

import java.io.FileOutputStream;
import java.io.IOException;

public class CutPicActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "CutPicActivity";
    /**
     * Angle from the file's EXIF orientation, one of 0, 90, 180 or 270; it turns the display copy
     * upright and later joins the user's turns in cropBitmap.
     */
    private int rotationDegrees;
    private ClipImageView clipView;
    private ImageView rotateButton;
    private ImageView closeButton;
    private ImageView confirmButton;

    private Handler handler = new Handler();
    /**
     * Chooses the analytics event names and the upload screen. Only 1, 3, 5, 7 and 8 have an
     * upload target; any other value still gets a saved file, but the screen just closes.
     */
    private int albumType;

    /**
     * Set to the screen width; it caps the width of the saved crop and is also handed to clipView.
     */
    private int maxOutputWidth;
    private String sourcePath;
    /**
     * Power-of-two factor used to decode the display copy. It stays 0 until the load thread sets
     * it, and cropBitmap treats 0 or 1 as a full-resolution display.
     */
    private int sampleSize;
    /**
     * Stored pixel size of the file, in file orientation rather than as shown; mapToSourceRect
     * relies on that.
     */
    private int imageWidth;
    private int imageHeight;
    /**
     * Target of the saved JPEG; if it is empty, confirming just closes the screen.
     */
    private String outputPath;
    private RelativeLayout rootLayout;
    private Activity activity;
    private TextView titleView;

    /**
     * Read only to check for emptiness when albumType is 2, to send one extra confirm event.
     */
    private String firstPicturePath;
    /**
     * Written on the load thread and read by the runOnUiThread task that the same thread queues
     * afterward.
     */
    private Bitmap clippedBitmap;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.ak);
        activity = this;

        // albumType has to be read before initView, because initView sends the page-show event
        // keyed on it.
        albumType = getIntent().getIntExtra("album_type_str", 0);
        firstPicturePath = getIntent().getStringExtra("bp_first_picture_file_path");
        initView();
        outputPath = ImageFiles.createImageFile();
        sourcePath = getIntent().getStringExtra("filePath");
        maxOutputWidth = ScreenMetrics.getScreenWidth();
        // maxOutputWidth and sourcePath have to be set before this call, since the posted load
        // task reads both.
        loadSourceBitmap();
    }

    private void initView() {
        rootLayout = (RelativeLayout) findViewById(R.id.f5);
        titleView = (TextView) findViewById(R.id.f4);
        clipView = (ClipImageView) findViewById(R.id.f6);
        closeButton = (ImageView) findViewById(R.id.b7);
        confirmButton = (ImageView) findViewById(R.id.b8);
        rotateButton = (ImageView) findViewById(R.id.b9);

        closeButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        rotateButton.setOnClickListener(this);

        initEmptyState();

        trackPageShow();

        // Touches on the crop view are ignored for the first 1000 ms; the handler below turns them
        // back on.
        clipView.setClickable(false);
        clipView.setEnabled(false);

        handler.postDelayed(new Runnable() {
            @Override public void run() {
                clipView.setClickable(true);
                clipView.setEnabled(true);
            }
        }, 1000);
    }

    //载入源文件
    private void loadSourceBitmap() {
        try{
            // Posting defers the load to the UI thread's queue, after onCreate has returned and
            // the view hierarchy has been set up, so clipView and its clip border are ready when
            // the load runs.
            clipView.post(new Runnable() {
                @Override public void run() {
                    clipView.setMaxOutputWidth(maxOutputWidth);
                    rotationDegrees = readExifRotation(sourcePath);
                    final boolean isVertical = rotationDegrees == 90 || rotationDegrees == 270;
                    // inJustDecodeBounds reads only the dimensions without allocating pixels; an
                    // unreadable file leaves them non-positive, which closes the screen with a
                    // message.
                    BitmapFactory.Options bounds = new BitmapFactory.Options();
                    bounds.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(sourcePath, bounds);
                    imageWidth = bounds.outWidth;
                    imageHeight = bounds.outHeight;
                    if (imageWidth <= 0 || imageHeight <= 0) {
                        Toast.makeText(activity, R.string.bb, Toast.LENGTH_SHORT).show();
                        finish();
                        return;
                    }
                    // The loading dialog appears only when both stored dimensions exceed the
                    // screen's; the same test decides the dismiss below, so the two stay paired.
                    if (activity != null && !activity.isFinishing() && imageWidth > ScreenMetrics.getScreenWidth() && imageHeight > ScreenMetrics.getScreenHeight()) {
                        LoadingDialog.getInstance().show(activity, new LoadingDialog.LoadingListener() {
                            @Override public void onCancel3() {
                                LoadingDialog.getInstance().dismiss();
                            }
                        }, null);
                    }
                    Thread loadThread = new Thread() {
                        @Override public void run() {
                            super.run();
                            try{
                                // The width of the picture as shown is the stored height when EXIF
                                // turns it a quarter turn, so the sample is chosen against the
                                // upright width.
                                int decodeBitmapSize = isVertical ? bounds.outHeight : bounds.outWidth;
                                sampleSize = calculateSampleSize(decodeBitmapSize, clipView.getClipBorder().width());
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inJustDecodeBounds = false;
                                options.inSampleSize = sampleSize;
                                // RGB_565 uses two bytes per pixel instead of four and has no
                                // alpha, which halves the memory of the display copy.
                                options.inPreferredConfig = Bitmap.Config.RGB_565;
                                Bitmap sampled = BitmapFactory.decodeFile(sourcePath, options);
                                if (rotationDegrees == 0) {
                                    clippedBitmap = sampled;
                                } else {
                                    Matrix rotateMatrix = new Matrix();
                                    rotateMatrix.postRotate(rotationDegrees);
                                    clippedBitmap = Bitmap.createBitmap(sampled, 0, 0, sampled.getWidth(), sampled.getHeight(), rotateMatrix, false);
                                    // The unrotated sample is freed once a separate rotated copy
                                    // exists.
                                    if (clippedBitmap != sampled && !sampled.isRecycled()) sampled.recycle();
                                }
                                runOnUiThread(new Runnable() {
                                    @Override public void run() {
                                        clipView.setImageBitmapResult(clippedBitmap);
                                        if (activity != null && !activity.isFinishing() && imageWidth > ScreenMetrics.getScreenWidth() && imageHeight > ScreenMetrics.getScreenHeight()) {
                                            LoadingDialog.getInstance().dismiss();
                                        }
                                    }
                                });
                            }catch (Exception e){
                                e.printStackTrace();
                                onLoadFailed();
                            }catch (OutOfMemoryError e){
                                e.printStackTrace();
                                onLoadFailed();
                            }

                        }
                    };
                    loadThread.start();
                }
            });
        } catch (Exception e){
            e.printStackTrace();
        } catch (OutOfMemoryError e){
            e.printStackTrace();
        }

    }

    // Closes the screen with a message when the source bitmap cannot be loaded; onDestroy
    // dismisses the loading dialog.
    private void onLoadFailed() {
        // Called from the load thread, so the Toast and finish are moved to the UI thread.
        runOnUiThread(new Runnable() {
            @Override public void run() {
                Toast.makeText(activity, R.string.bb, Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    /**
     * Returns the largest power of two that still keeps the sampled width above targetShortSide,
     * so the decoded width stays between the target and about twice it. For example, 4000 against
     * 1000: half 2000 > 1000 gives 2, then half 1000 stops the loop, so 2 is returned and decodes
     * to 2000. A non-positive shortSide returns 1.
     */
    private static int calculateSampleSize(int shortSide, int targetShortSide) {
        int size = 1;
        int half = shortSide / 2;
        while (half > targetShortSide) {
            size *= 2;
            half /= 2;
        }
        return size;
    }

    /**
     * Converts the EXIF orientation tag to a clockwise angle. Mirrored orientations, a missing
     * tag, an empty path or a read error all give 0.
     */
    public static int readExifRotation(String path) {
        if (TextUtils.isEmpty(path)) return 0;
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt (ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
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
            e.printStackTrace();
            return 0;
        }
    }

    @Override public void onClick(View view) {
        int id = view.getId();
        AppLogger.debug(TAG, "onClick id = " + id);
        if(id== R.id.b7) {
            trackCloseClick();
            finish();
        } else if(id== R.id.b8) {
            trackConfirmClick();
            // When the prompt is not skipped, the dialog's cancel closes the screen without saving
            // and its confirm saves.
            if (PreferenceHelper.shouldSkipPrompt()){
                saveAndOpenNext();
            } else {
                PromptDialogs.getInstance().showPermissionDialog(activity, new ActionCallback() {
                    @Override public void onCancel(Object params) {
                        finish();
                    }
                    @Override public void onConfirm(Object params) {
                        saveAndOpenNext();
                    }
                });
            }

        } else if(id== R.id.b9) {
            trackRotateClick();
            // The view keeps its own turn count, which cropBitmap reads back through
            // getTurnDegrees.
            clipView.rotate();
        }
    }


    @Override public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            trackCloseClick();
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // Dismisses a loading dialog left by the load or the save if the screen closes first.
        LoadingDialog.getInstance().dismiss();
    }

    //保存剪切的图片
    private void saveAndOpenNext() {
        // Without an output file there is nothing to write, so the screen closes.
        if (TextUtils.isEmpty(outputPath)) {
            finish();
            return;
        }
        LoadingDialog.getInstance().show(this, new LoadingDialog.LoadingListener() {
            @Override public void onCancel3() {
                LoadingDialog.getInstance().dismiss();
            }
        }, null);
        AsyncTask<Void, Integer, Void> saveTask = new AsyncTask<Void, Integer, Void>() {
            @Override protected Void doInBackground(Void... voids) {
                FileOutputStream out = null;
                try{
                    out = new FileOutputStream(outputPath);
                    // The cropped bitmap passes through BitmapUtils.toCircle and then
                    // compressBitmap before being written as JPEG at quality 100.
                    Bitmap bitmap = BitmapUtils.compressBitmap(BitmapUtils.toCircle(cropBitmap()));
                    bitmap.compress(Bitmap.CompressFormat.JPEG,100,out);
                    Intent uploadIntent;
                    if (albumType == 1) {
                        uploadIntent = new Intent(CutPicActivity.this, PreOldUploadA.class);
                    } else if (albumType == 5) {
                        uploadIntent = new Intent(activity, FaceAnalysisUploadActivity.class);
                    } else if (albumType == 7) {
                        uploadIntent = new Intent(activity, PreFaceScanUploadActivity.class);
                    } else if (albumType == 8) {
                        uploadIntent = new Intent(activity, PrePastLifeUploadActivity.class);
                    } else if (albumType == 3) {
                        uploadIntent = new Intent(activity, EthnicityAnalyzerUploadActivity.class);
                    } else {
                        finish();
                        return null;
                    }
                    // Every upload target gets the same two extra keys: the untouched source file
                    // and the saved crop.
                    uploadIntent.putExtra("aged_original_file_path", sourcePath);
                    uploadIntent.putExtra("aged_effect_file_path", outputPath);
                    startActivity(uploadIntent);
                } catch (Exception e){
                    e.printStackTrace();
                    AppLogger.debug(TAG, " clipImage Exception2 > " +e.toString());
                    // doInBackground is off the UI thread, so the error Toast is posted to it;
                    // onPostExecute still runs afterward and closes the screen.
                    activity.runOnUiThread(new Runnable() {
                        @Override public void run() {
                            Toast.makeText(activity, R.string.bb, Toast.LENGTH_SHORT).show();
                        }
                    });
                } finally {
                    // The stream is closed on every path out of the try, including the early
                    // return for an unknown albumType.
                    if (out != null) {
                        try{
                            out.flush();
                            out.close();
                        }catch (IOException e){
                            e.printStackTrace();
                        }
                    }
                }
                return null;
            }

            @Override protected void onPostExecute(Void aVoid) {
                onSaveComplete(aVoid);
            }

            // Runs on the main thread
            protected void onSaveComplete(Void result) {
                // Reached after a success, a caught exception or an unknown albumType alike, so
                // the dialog is always dismissed and the screen closed in those cases.
                LoadingDialog.getInstance().dismiss();
                finish();
            }
        };
        saveTask.execute();
    }

    private Bitmap cropBitmap() {
        // With no downsampling, the bitmap in the view already has full resolution, so the view's
        // own clip is enough.
        if (sampleSize <= 1) {
            return clipView.clip();
        }
        // The view's matrix values give the display scale and offset needed to turn the border
        // back into image pixels.
        final float[] matrixValues = clipView.getClipMatrixValues();
        float scale = matrixValues[Matrix.MSCALE_X];
        float translateX = matrixValues[Matrix.MTRANS_X];
        float translateY = matrixValues[Matrix.MTRANS_Y];
        Rect border = clipView.getClipBorder();

        // Maps the clip border from view coordinates back to the full-size image as shown: undo the
        // translation, divide by the display scale, then multiply by the decode sample. For
        // example, border.left 100, translateX 40, scale 0.5 and sampleSize 4 give (100 - 40) /
        // 0.5 * 4 = 480. Only MSCALE_X is read, so the view matrix is taken to have equal x and y
        // scale.
        float cropX = (border.left - translateX) / scale * sampleSize;
        float cropY = (border.top - translateY) / scale * sampleSize;
        float cropWidth = border.width() / scale * sampleSize;
        float cropHeight = border.height() / scale * sampleSize;
        RectF rectF = new RectF(cropX, cropY, cropX + cropWidth, cropY + cropHeight);
        // The shown picture is the file turned by its EXIF angle and then by the user's Rotate taps.
        int shownDegrees = (rotationDegrees + clipView.getTurnDegrees()) % 360;
        Rect sourceRect = mapToSourceRect(rectF, shownDegrees);

        BitmapFactory.Options opt = new BitmapFactory.Options();
        // ARGB_8888 gives the saved crop full color depth, unlike the RGB_565 display copy.
        opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
        opt.inPreferQualityOverSpeed = true;
        Matrix matrix = new Matrix();
        // The region comes out in file orientation, so it is turned as shown before any scaling.
        matrix.setRotate(shownDegrees);
        // A power-of-two sample gets near maxOutputWidth cheaply, and the matrix scale lands on it
        // exactly. For example, cropWidth 3000 against 1080 samples by 2 to 1500, then scales by
        // 0.72 to 1080. cropWidth is measured as shown, which matches the width after the rotation.
        if (maxOutputWidth > 0 && cropWidth > maxOutputWidth) {
            opt.inSampleSize = calculateSampleSize((int) cropWidth, maxOutputWidth);
            float outputScale = maxOutputWidth / (cropWidth / opt.inSampleSize);
            matrix.postScale(outputScale, outputScale);
        }
        BitmapRegionDecoder regionDecoder = null;
        try{
            // Only the mapped rectangle is decoded from the file, so the crop keeps full
            // resolution without loading the whole image.
            regionDecoder = BitmapRegionDecoder.newInstance(sourcePath, false);
            final Bitmap bitmap = regionDecoder.decodeRegion(sourceRect, opt);
            // One createBitmap call applies the rotation and any output scale from the matrix to
            // the decoded region.
            Bitmap rotatebitmap = Bitmap.createBitmap(bitmap,0,0,bitmap.getWidth(),bitmap.getHeight(), matrix, false);
            // The view then shows the final crop while the save continues.
            showPreview(rotatebitmap);
            return rotatebitmap;
        } catch (Exception e){
            // fall back to the view's own clip below
        } finally {
            // The decoder is freed whether decoding succeeded or threw; a failure falls through to
            // the view's clip.
            if (regionDecoder != null && !regionDecoder.isRecycled()) {
                regionDecoder.recycle();
            }
        }
        return clipView.clip();
    }

    /**
     * Converts a rect in shown coordinates into the file's stored pixel layout, which is what
     * BitmapRegionDecoder reads. For 90 degrees with imageHeight 3000, shown (100, 200, 500,
     * 800) becomes (200, 2500, 800, 2900). Float edges are truncated toward zero.
     */
    private Rect mapToSourceRect(RectF rectF, int degrees) {
        switch (degrees) {
            case 90:
                return new Rect((int) rectF.top, (int) (imageHeight - rectF.right), (int) rectF.bottom, (int) (imageHeight - rectF.left));
            // For example, with imageWidth 4000 and imageHeight 3000, shown (100, 200, 500, 800)
            // becomes (3500, 2200, 3900, 2800).
            case 180:
                return new Rect((int) (imageWidth - rectF.right), (int) (imageHeight - rectF.bottom), (int) (imageWidth - rectF.left), (int) (imageHeight - rectF.top));
            // With the same sizes, shown (100, 200, 500, 800) becomes (3200, 100, 3800, 500).
            case 270:
                return new Rect((int) (imageWidth - rectF.bottom), (int) rectF.left, (int) (imageWidth - rectF.top), (int) rectF.right);
            // 0 and any angle that is not a quarter turn pass through unchanged.
            default:
                return new Rect((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom);
        }
    }

    /**
     * cropBitmap runs on the AsyncTask's worker thread, so the update is posted to the view's UI
     * thread.
     */
    private void showPreview(final Bitmap bitmap) {
        clipView.post(new Runnable() {
            @Override public void run() {
                clipView.setImageBitmap(bitmap);
            }
        });
    }

    @Override public void onBackPressed() {
        // Returns the incoming intent as the result data with RESULT_CANCELED.
        setResult(Activity.RESULT_CANCELED, getIntent());
        super.onBackPressed();
    }

    private void initEmptyState() {
    }

    /**
     * Each albumType maps to one event name; values with no branch, such as 6, record nothing.
     */
    private void trackPageShow() {
        if (albumType == 1) {
            EventTracker.track("dh_aged_clip_main");
        } else if (albumType == 2) {
            EventTracker.track("dh_bp_clip_main");
        } else if (albumType == 3) {
            EventTracker.track("dh_ea_clip_main");
        } else if (albumType == 4) {
            EventTracker.track("dh_transgender_clip_main");
        } else if (albumType == 5) {
            EventTracker.track("pre_face_analysis_clip_main");
        } else if (albumType == 7) {
            EventTracker.track("dh_face_scan_clip_main");
        }else if (albumType == 8) {
            EventTracker.track("dh_past_life_clip_main");
        }
    }

    /**
     * Same albumType mapping as the page event; for type 2, an empty firstPicturePath adds a
     * second event.
     */
    private void trackConfirmClick() {
        if (albumType == 1) {
            EventTracker.track("dh_aged_clip_click_confirm");
        } else if (albumType == 2) {
            EventTracker.track("dh_bp_clip_click_confirm");
            if(TextUtils.isEmpty(firstPicturePath)){
                EventTracker.track("dh_bp_confirm_mom");
            }
        } else if (albumType == 3) {
            EventTracker.track("dh_ea_clip_click_confirm");
        } else if (albumType == 4) {
            EventTracker.track("dh_transgender_clip_click_confirm");
        } else if (albumType == 5) {
            EventTracker.track("pre_face_analysis_clip_click_confirm");
        } else if (albumType == 7) {
            EventTracker.track("dh_face_scan_clip_click_confirm");
        }else if (albumType == 8) {
            EventTracker.track("dh_past_life_clip_click_confirm");
        }
    }

    private void trackRotateClick() {
        if (albumType == 1) {
            EventTracker.track("dh_aged_clip_click_rotate");
        } else if (albumType == 2) {
            EventTracker.track("dh_bp_clip_click_rotate");
        } else if (albumType == 3) {
            EventTracker.track("dh_ea_clip_click_rotate");
        } else if (albumType == 4) {
            EventTracker.track("dh_transgender_clip_click_rotate");
        } else if (albumType == 5) {
            EventTracker.track("pre_face_analysis_clip_click_rotate");
        } else if (albumType == 7) {
            EventTracker.track("dh_face_scan_clip_click_rotate");
        }else if (albumType == 8) {
            EventTracker.track("dh_past_life_clip_click_rotate");
        }
    }

    /**
     * Shared by the close button and the back key, so both leaving paths record the same event.
     */
    private void trackCloseClick(){
        if (albumType == 1) {
            EventTracker.track("dh_aged_clip_close");
        } else if (albumType == 2) {
            EventTracker.track("dh_bp_clip_close");
        } else if (albumType == 3) {
            EventTracker.track("dh_ea_clip_close");
        } else if (albumType == 4) {
            EventTracker.track("dh_transgender_clip_close");
        } else if (albumType == 5) {
            EventTracker.track("pre_face_analysis_clip_close");
        } else if (albumType == 7) {
            EventTracker.track("dh_face_scan_clip_close");
        }else if (albumType == 8) {
            EventTracker.track("dh_past_life_clip_close");
        }
    }
}
