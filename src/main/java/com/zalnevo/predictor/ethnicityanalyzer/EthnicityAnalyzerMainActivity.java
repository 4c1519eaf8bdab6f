/*
 * Runs a full-screen camera screen that turns either a new shot or an album image into input for
 * the next screen. A shutter press calls takePhoto, and CameraView hands the bytes to
 * cameraCallback. ProcessPhotoTask then fixes orientation off the UI thread, fits the image to the
 * preview size, cuts a square at the clip border, rounds it and saves both images before opening
 * EthnicityAnalyzerUploadActivity. The album route resolves a file path from the picked Uri and
 * opens CutPicActivity instead. onCreate asks for storage and camera permissions, and onResume and
 * onPause start and stop the preview only while all three are held, with pickingFromAlbum shared
 * between them.
 */
package com.zalnevo.predictor.ethnicityanalyzer;

import android.Manifest;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.ghost.sibyl.R;
import com.zalnevo.predictor.activity.BaseActivity;
import com.zalnevo.predictor.analytics.EventTracker;
import com.zalnevo.predictor.trialvoucher.ActionCallback;
import com.zalnevo.predictor.trialvoucher.PromptDialogs;
import com.zalnevo.predictor.httpcontrol.client.LoadingDialog;
import com.zalnevo.predictor.logging.AppLogger;
import com.zalnevo.predictor.old.camera2.CameraAspect;
import com.zalnevo.predictor.old.camera2.CameraView;
import com.zalnevo.predictor.old.clip.ClipCameraView;
import com.zalnevo.predictor.old.clip.CutPicActivity;
import com.zalnevo.predictor.old.image.BitmapUtils;
import com.zalnevo.predictor.old.image.ImageFiles;
import com.zalnevo.predictor.prefs.PreferenceHelper;
import com.zalnevo.predictor.state.ad.InterstitialAdManager;
import com.zalnevo.predictor.util.BitmapLoader;
import com.zalnevo.predictor.util.TextLayoutUtil;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class EthnicityAnalyzerMainActivity extends BaseActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {
    private static final String TAG = "EthnicityAnalyzerMainActivity";

    /**
     * Filled in initViews and used both to request permissions and to gate starting and stopping
     * the preview.
     */
    private String[] permissions;
    private CameraView cameraView;
    private ClipCameraView clipCameraView;
    private ImageView takePhotoButton;
    /**
     * Set just before the screen finishes after an album pick. onResume and onPause each read it
     * to skip the camera and then clear it, so it lasts for one lifecycle callback.
     */
    private boolean pickingFromAlbum = false;
    /**
     * Set to this in onCreate. The anonymous callbacks and ProcessPhotoTask use it as the context
     * and for their isFinishing checks.
     */
    private Activity activity;

    /**
     * Registered on cameraView in initViews. Without it, captured pictures are never processed.
     */
    private CameraView.CameraCallback cameraCallback
            = new CameraView.CameraCallback()
    {
        @Override
        public void onCameraOpened(CameraView cameraView) {
            AppLogger.debug(TAG, "onCameraOpened");
        }

        @Override
        public void onCameraClosed(CameraView cameraView) {
            AppLogger.debug(TAG, "onCameraClosed");
        }

        @Override
        public void onPictureTaken(CameraView cameraView, final byte[] data) {
            AppLogger.debug(TAG, "onPictureTaken " + data.length);

            // A fresh task is started for each picture, since an AsyncTask instance can execute
            // only once. Decoding and file writes then run in doInBackground, off the UI thread.
            new ProcessPhotoTask().execute(data);

        }
    };

    /**
     * Built when the activity is constructed on the UI thread, so the delayed re-enable in
     * takePhoto runs on that thread.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.du);

        activity = this;

        EventTracker.trackEvent("dh_ea_main_enter");

        // Must run before requestPermissions, which reads the permissions array that initViews
        // fills.
        initViews();

        requestPermissions();

        InterstitialAdManager.getInstance().loadAd("8387");
    }

    private void initViews() {
        permissions = new String[] {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,
        };

        cameraView = (CameraView) findViewById(R.id.b4);
        clipCameraView = (ClipCameraView) findViewById(R.id.b6);

        findViewById(R.id.b1).setOnClickListener(this);
        takePhotoButton = (ImageView) findViewById(R.id.be);
        takePhotoButton.setOnClickListener(this);
        findViewById(R.id.bc).setOnClickListener(this);
        findViewById(R.id.b2).setOnClickListener(this);

        if (cameraView != null) {
            cameraView.addCallback(cameraCallback);
        }

        TextLayoutUtil.applyLayoutMargins((TextView) findViewById(R.id.bd));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The preview starts only when all three permissions are held and the screen is not
        // returning from an album pick. The layout listener removes itself on the first layout
        // pass.
        if (EasyPermissions.hasPermissions(this, permissions) && !pickingFromAlbum) {
            cameraView.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener()
                    {
                        @Override
                        public void onGlobalLayout()
                        {
                            cameraView.getViewTreeObserver()
                                    .removeOnGlobalLayoutListener(this);
                        }
                    });
            cameraView.start();
        }
        // Cleared whether or not the camera started, so the skip applies only once.
        pickingFromAlbum = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the camera under the same two conditions onResume uses to start it.
        if (EasyPermissions.hasPermissions(this, permissions) && !pickingFromAlbum) {
            cameraView.stop();
        }
        pickingFromAlbum = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.b2) {
            finish();
        } else if (v.getId() == R.id.b1) {
            EventTracker.trackEvent("dh_ea_main_click_album");
            Intent albumIntent = new Intent(Intent.ACTION_GET_CONTENT);
            albumIntent.setType("image/*");
            // onActivityResult matches 10010 together with RESULT_OK to handle the picked image.
            startActivityForResult(albumIntent, 10010);
        } else if (v.getId() == R.id.be) {
            boolean cameraPermissionEnable = PreferenceHelper.isCameraPermissionEnabled();

            // When the stored flag is false the shutter does not fire. Confirming the dialog
            // closes the screen, and cancelling leaves it open with the shutter still blocked.
            if (cameraPermissionEnable) {
                takePhoto();
            } else {
                PromptDialogs.getInstance().showPermissionDialog(activity, new ActionCallback()
                {
                    @Override
                    public void onConfirm(Object data)
                    {
                        finish();
                    }

                    @Override
                    public void onCancel(Object data)
                    {
                    }
                });
            }
        } else if (v.getId() == R.id.bc) {
            EventTracker.trackEvent("dh_ea_main_click_invert");

            // Facing 1 becomes 0, and any other value becomes 1. Aspect ratio and autofocus are
            // set again after each switch.
            int facing = cameraView.getFacing();
            cameraView.setFacing(facing == 1 ? 0 : 1);
            cameraView.setAspectRatio(CameraAspect.DEFAULT_ASPECT_RATIO);
            cameraView.setAutoFocus(true);
        }
    }


    private void takePhoto() {
        EventTracker.trackEvent("dh_ea_main_click_take_photo");

        // The shutter is locked for 2000 ms whether or not takePicture throws, so taps inside that
        // window do nothing. The picture itself arrives later in onPictureTaken.
        takePhotoButton.setClickable(false);

        try {
            cameraView.takePicture();
        } catch (Exception e) {
            e.printStackTrace();
        }
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                takePhotoButton.setClickable(true);
            }
        }, 2000);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // EasyPermissions then calls onPermissionsGranted or onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 16061 returns from a permission settings screen, and the screen closes unless all
        // three permissions are now held. Only three mixes are tracked: camera denied with both
        // storage grants logs nocamera, camera granted with both storage denied logs nosd, and all
        // denied logs neither. Any other mix, such as only write storage denied, logs nothing but
        // still closes the screen.
        if (requestCode == 16061) {
            if (!EasyPermissions.hasPermissions(this, permissions)) {
                if (!EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA)
                        && EasyPermissions.hasPermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                        && EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    EventTracker.trackEventValue("dh_ea_permission", "nocamera");
                }
                if (EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA)
                        && !EasyPermissions.hasPermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                        && !EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    EventTracker.trackEventValue("dh_ea_permission", "nosd");
                }
                if (!EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA)
                        && !EasyPermissions.hasPermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                        && !EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    EventTracker.trackEventValue("dh_ea_permission", "neither");
                }
                finish();
            } else {
                EventTracker.trackEventValue("dh_ea_permission", "normal");
            }

        } else if (requestCode == 10010 && resultCode == RESULT_OK) {
            // handlePickedImage sets the flag before onResume runs only when the screen is about
            // to close, so the camera is not restarted for it.
            handlePickedImage(data);
        }
    }

    private void handlePickedImage(Intent data) {
        try {
            String imagePath = null;
            Uri uri = data.getData();
            // A document id with a colon, such as "image:42", is looked up in the external images
            // table by the part after the first colon, here 42. A downloads document without a
            // colon is read as a numeric id under public_downloads, and a non-numeric id throws
            // NumberFormatException, which the catch below absorbs.
            if (DocumentsContract.isDocumentUri(this, uri)) {
                String docId = DocumentsContract.getDocumentId(uri);
                if (!TextUtils.isEmpty(docId) && docId.split(":").length >= 2) {
                    String id = docId.split(":")[1];
                    String selection = MediaStore.Images.Media._ID + "=?";
                    imagePath = queryImagePath(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection, new String[] {id});
                } else if ("com.android.providers.downloads.documents".equals(uri
                        .getAuthority())) {
                    Uri contentUri = ContentUris.withAppendedId(Uri.parse(
                            "content://downloads/public_downloads"), Long.valueOf(docId));
                    imagePath = queryImagePath(contentUri, null, null);
                }
            } else if ("content".equalsIgnoreCase(uri.getScheme())) {
                imagePath = queryImagePath(uri, null, null);
            } else if ("file".equalsIgnoreCase(uri.getScheme())) {
                imagePath = uri.getPath();
            }
            // If no path resolves, the screen stays open and nothing is started. A null Intent
            // also ends in the catch, through data.getData().
            if (!TextUtils.isEmpty(imagePath)) {
                Intent intent = new Intent(activity, CutPicActivity.class);
                intent.putExtra("filePath", imagePath);
                intent.putExtra("album_type_str", 3);
                startActivity(intent);
                pickingFromAlbum = true;
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 通过uri和selection来获取真实的图片路径
     */
    private String queryImagePath(Uri uri, String selection, String[] selectionArgs) {
        String imagePath = null;
        Cursor cursor = getContentResolver().query(uri, null, selection, selectionArgs, null, null);
        if (cursor == null) {
            return imagePath;
        }
        // The finally block closes the cursor even when a read throws.
        try {
            // Reads the DATA column of every row and keeps the last one. A null cursor or no rows
            // gives null, which handlePickedImage treats as nothing picked.
            while (cursor.moveToNext()) {
                imagePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            }
        } finally {
            cursor.close();
        }

        return imagePath;
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Logs normal only once all three permissions are held, so a partial grant logs nothing.
        if (EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA)
                && EasyPermissions.hasPermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                && EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            EventTracker.trackEventValue("dh_ea_permission", "normal");
        }

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Any denial goes to the shared prompt with this screen's permission event name. The
        // preview starts only when a later onResume finds all three permissions granted.
        PromptDialogs.getInstance().onPromptEmpty(this, false, "dh_ea_permission");

    }

    public void requestPermissions()
    {
        // Asks only when a permission is missing. Request code 1 is what EasyPermissions passes
        // back to the callbacks.
        if (!EasyPermissions.hasPermissions(this, permissions)) {
            EasyPermissions.requestPermissions(this,
                    getResources().getString(R.string.bc),
                    1, permissions);
        }

    }

    /////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //----------- AsyncTask definitions
    /////////////////////////////////////////////////////////////////////////////////////////////////////////////
    private class ProcessPhotoTask extends AsyncTask<byte[], Void, Void>
    {
        @Override
        protected Void doInBackground(byte[]... params) {
            // processPhoto returns null on every path. The task reports its result by starting the
            // next screen, not through a return value.
            return processPhoto(params);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            finishProcessing(aVoid);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppLogger.debug(TAG, "onPreExecute()");

            // The dialog is shown only while the activity is alive. Its cancel action only hides
            // the dialog, and the background work keeps running.
            if (activity != null && !activity.isFinishing()) {
                LoadingDialog.getInstance().show(activity, new LoadingDialog.LoadingListener()
                {
                    @Override
                    public void onCancel3()
                    {
                        LoadingDialog.getInstance().dismiss();
                    }
                }, null);
            }
        }

        protected void finishProcessing(Void aVoid) {
            // Runs after every outcome, including a failed decode, so the dialog is hidden even
            // when no screen opens.
            super.onPostExecute(aVoid);
            AppLogger.debug(TAG, "onPostExecute()");

            if (activity != null && !activity.isFinishing()) {
                LoadingDialog.getInstance().dismiss();
            }
        }

        protected Void processPhoto(byte[]... params) {
            try {
                byte[] data = params[0];
                Bitmap bitmap = null;
                if (null != data) {
                    // A null or undecodable byte array ends the task here, with no screen opened.
                    bitmap = BitmapLoader.decodeSampled(data);
                }

                if (null == bitmap) {
                    return null;
                }

                // Facing and preview size are read at processing time, so a camera flip after the
                // shot changes which transform applies.
                int currentFacing = cameraView.getFacing();
                int masklayerWidth = cameraView.getWidth();
                int masklayerHeight = cameraView.getHeight();

                Bitmap resultBm = null;
                // The raw bytes are saved so that their Exif rotation can be read from the file.
                String tempImgPath = ImageFiles.saveBytes(data);


                // The Exif rotation of the saved bytes picks the transform. 0 mirrors only the
                // front camera (facing 1), otherwise facing 1 rotates 270 and mirrors, and any
                // other facing rotates back.
                int degree = BitmapUtils.readExifRotation(tempImgPath);
                if (degree == 0) {
                    resultBm = currentFacing == 1 ? BitmapUtils.mirrorHorizontal(bitmap) : bitmap;
                } else if (currentFacing == 1) {
                    resultBm = BitmapUtils.rotate270Mirror(bitmap);
                } else {
                    resultBm = BitmapUtils.rotateBitmapBack(bitmap);
                }

                // cutRatio maps the bitmap height to the preview height, and cutWidth is the
                // bitmap width at that height. For a 1440x1920 image on a 1080x1600 preview with
                // padding 40, cutRatio is 1.2 and cutWidth is 1200. The image is then scaled to
                // 1200x1600, and cutBmWidth is 1200 - (60 + 40) * 2 = 1000, which is the preview
                // width less two paddings.
                float cutRatio = (float) resultBm.getHeight() / masklayerHeight;
                float cutWidth = resultBm.getWidth() / cutRatio;
                int cutPadding = (int) getResources().getDimension(R.dimen.dr);
                int cutBmWidth;

                if (cutWidth >= masklayerWidth) {
                    resultBm = BitmapUtils.scaleBitmap(resultBm, cutWidth, masklayerHeight);
                    cutBmWidth = (int) (cutWidth - ((cutWidth - masklayerWidth) / 2f + cutPadding) * 2f);
                } else {
                    // A 1080x1920 image on the same preview gives a cutWidth of 900, so it is
                    // scaled by width, here by 1, and the side is 1080 - 80 = 1000.
                    float scale = (float) masklayerWidth / (float) resultBm.getWidth();
                    resultBm = BitmapUtils.scaleBitmap(resultBm, masklayerWidth, resultBm.getHeight()
                            * scale);
                    cutBmWidth = resultBm.getWidth() - cutPadding * 2;
                }

                String resultBmPath = ImageFiles.saveBitmapAsync(resultBm);

                // The square starts at the top edge of the clip border. It is cut directly when
                // the scaled bitmap exceeds padding plus side in both width and height. Otherwise
                // padding, top and side are all multiplied by width over preview height before
                // cutting.
                int masklayerTop = clipCameraView.getClipBorderTop();
                Bitmap clipBitmap;
                if (resultBm.getWidth() > cutPadding + cutBmWidth
                        && resultBm.getHeight() > cutPadding + cutBmWidth) {

                    clipBitmap = Bitmap.createBitmap(resultBm, cutPadding, masklayerTop, cutBmWidth,
                            cutBmWidth);
                } else {
                    cutRatio = (float) (resultBm.getWidth()) / masklayerHeight;

                    cutBmWidth = (int) (cutBmWidth * cutRatio);
                    clipBitmap = Bitmap
                            .createBitmap(resultBm,
                                    (int) (cutPadding * cutRatio),
                                    (int) (masklayerTop * cutRatio),
                                    cutBmWidth,
                                    cutBmWidth);
                }

                // The square is made round and compressed. Its saved path becomes the effect image
                // for the next screen.
                clipBitmap = BitmapUtils.toCircle(clipBitmap);
                clipBitmap = BitmapUtils.compressBitmap(clipBitmap);

                String clipedBmPath = ImageFiles.saveBitmap(clipBitmap);

                // Frees the clip and the decoded source before the next screen opens. resultBm is
                // not recycled here, nor the source when it is resultBm itself.
                if (clipBitmap != null && !clipBitmap.isRecycled()) {
                    clipBitmap.recycle();
                    clipBitmap = null;
                }
                if (bitmap != null && !bitmap.isRecycled() && bitmap != resultBm) {
                    bitmap.recycle();
                    bitmap = null;
                }

                // This only asks the VM for a collection after the recycling above.
                System.gc();

                // Without a saved clip, no screen opens.
                if (TextUtils.isEmpty(clipedBmPath))
                    return null;

                // The upload screen gets the fitted full image and the round clip under these two
                // keys.
                Intent intent = new Intent(activity, EthnicityAnalyzerUploadActivity.class);
                intent.putExtra("aged_original_file_path", resultBmPath);
                intent.putExtra("aged_effect_file_path", clipedBmPath);
                startActivity(intent);

            } catch (Exception e) {
                // Exceptions are also appended to the test log. OutOfMemoryError is not an
                // Exception, so it needs its own catch, which only prints.
                e.printStackTrace();
                ImageFiles.appendTestLog("ProcessPhotoAsyncTask Exception > " + e.toString());
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
