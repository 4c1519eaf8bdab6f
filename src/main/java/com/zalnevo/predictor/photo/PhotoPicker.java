/*
 * Static helpers that turn a picked or captured photo into saved files and the next screen of a
 * photo feature. The gallery path opens the system picker, resolves the returned Uri to a file
 * path through the media or downloads providers or a content or file Uri, then opens
 * CutPicActivity and finishes the caller. The camera paths decode the JPEG bytes, undo the EXIF
 * rotation (and, for aged photos, front-camera mirroring) and scale to the preview height. They
 * then crop a square or the given rectangle, save it and start an upload screen chosen by the
 * album type. The other helpers send capture errors and permission states to analytics.
 */
package com.zalnevo.predictor.photo;

import android.Manifest;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.ghost.sibyl.R;
import com.zalnevo.predictor.PreApp;
import com.zalnevo.predictor.analytics.EventTracker;
import com.zalnevo.predictor.faceanalysis.FaceAnalysisUploadActivity;
import com.zalnevo.predictor.facescan.PreFaceScanUploadActivity;
import com.zalnevo.predictor.logging.AppLogger;
import com.zalnevo.predictor.util.BitmapLoader;
import com.zalnevo.predictor.old.PreOldUploadA;
import com.zalnevo.predictor.old.image.ImageFiles;
import com.zalnevo.predictor.old.image.BitmapUtils;
import com.zalnevo.predictor.old.camera2.CameraView;
import com.zalnevo.predictor.old.clip.CutPicActivity;
import com.zalnevo.predictor.palmistry.PrePalmistryScanUploadA;
import com.zalnevo.predictor.pastLife.PrePastLifeUploadActivity;

import pub.devrel.easypermissions.EasyPermissions;

public class PhotoPicker {

    private static final String LOG_TAG = "a";


    /**
     * 打开相册
     */
    public static void openGallery(Activity activity, int albumType) {
        try {
            if (activity == null || activity.isFinishing()) {
                return;
            }
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            // albumType doubles as the request code, so it comes back to onActivityResult as
            // requestCode.
            activity.startActivityForResult(intent, albumType);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 处理选中的图片
     */
    public static void handlePickedImage(Activity activity, Intent data, int albumType) {
        // Any failure, such as a missing Uri or a malformed document id, ends in the catch below,
        // and nothing is started when no path is found.
        try {
            if (activity == null || activity.isFinishing() || data == null) {
                return;
            }

            Uri uri = data.getData();
            final String scheme = uri.getScheme();

            String filePath = null;

            if (DocumentsContract.isDocumentUri(activity, uri)) {
                final String docId = DocumentsContract.getDocumentId(uri);
                if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                    // Media document ids have the form type:id, e.g. image:42, which gives the
                    // selection _id=42 against the external images table.
                    final String[] split = docId.split(":");
                    final String id = split[1];
                    final String selection = MediaStore.Images.Media._ID + "=" + id;

                    filePath = queryDataPath(activity, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection);
                } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                    // Download document ids are parsed as a number and appended to the public
                    // downloads Uri; a non-numeric id throws and is caught below.
                    final Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
                    filePath = queryDataPath(activity, contentUri, null);
                }
            } else if ("content".equalsIgnoreCase(scheme)) {
                filePath = queryDataPath(activity, uri, null);
            } else if ("file".equalsIgnoreCase(scheme)) {
                filePath = uri.getPath();
            }

            // Only a resolved path goes on: CutPicActivity receives it along with the album type,
            // and the picking activity is finished.
            if (!TextUtils.isEmpty(filePath)) {
                Intent i = new Intent(activity, CutPicActivity.class);
                i.putExtra("filePath", filePath);
                i.putExtra("album_type_str", albumType);
                activity.startActivity(i);
                activity.finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询数据路径
     */
    private static String queryDataPath(Activity ctx, Uri uri, String selection) {
        // Reads the DATA column of each row and keeps the last one; it returns null for no rows, a
        // null cursor or an exception, and a non-null cursor is closed in the finally block.
        String img_path = null;
        Cursor cursor = null;

        try {
            cursor = ctx.getContentResolver().query(uri, null, selection, null, null, null);
            if (cursor == null) {
                return null;
            }
            while (cursor.moveToNext()) {
                int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                img_path = cursor.getString(columnIndex);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return img_path;
    }

    /**
     * 处理老照片
     */
    public static void processAgedPhoto(Activity activity, int albumType, byte[] imageData, CameraView cameraView,
                                        int cutSquareY) throws Throwable {
        // Exceptions from decoding, saving or cropping propagate to the caller; a null or
        // undecodable byte array leaves the method with no effect.
        Intent intent = null;
        Bitmap saveCropBitmap;
        Bitmap bitmap = null;

        if (imageData != null) {
            bitmap = BitmapLoader.decodeSampled(imageData);
        }

        if (bitmap != null) {
            int facing = cameraView.getFacing();
            int width = cameraView.getWidth();
            int height = cameraView.getHeight();
            // The raw bytes are written to a file so their EXIF rotation can be read.
            String byteFilePath = ImageFiles.saveBytes(imageData);
            // With zero rotation only a front-camera image is mirrored; otherwise front images go
            // through rotate270Mirror and back images through rotateBitmapBack.
            if (BitmapUtils.readExifRotation(byteFilePath) == 0) {
                if (facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    //原图并非90*
                    bitmap = BitmapUtils.mirrorHorizontal(bitmap);
                }
            } else if (facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                bitmap = BitmapUtils.rotate270Mirror(bitmap);
            } else {
                bitmap = BitmapUtils.rotateBitmapBack(bitmap);
            }

            // Fits the image to the preview height. Example: a 1080x1920 bitmap on a 720x1280
            // preview gives scale 1.5 and newW 720, so the first branch runs.
            float scale = (float) bitmap.getHeight() / (float) height;
            float newW = bitmap.getWidth() / scale;
            float cutSquareFrame = width;
            // 新裁剪框边长
            int cutSquare;

            Bitmap resultBitmap;
            int dimensionDr = (int) PreApp.getAppContext().getResources().getDimension(R.dimen.dr);
            // Either way the square side is the preview width minus two borders: newW - ((newW -
            // W)/2 + dr)*2 reduces to W - 2dr, e.g. 720 - 2*40 = 640 for a 40 px border.
            if (newW >= cutSquareFrame) {
                // 将bitmap宽填满，按高量取缩放
                resultBitmap = BitmapUtils.scaleBitmap(bitmap, newW, height);

                // 减去边框
                cutSquare = (int) (newW - ((newW - cutSquareFrame) / 2 + dimensionDr) * 2);
            } else {
                // 将bitmap高填满，按宽量取缩放
                float scaleNew = cutSquareFrame / bitmap.getWidth();// 宽缩放值
                // Narrower images are scaled to the preview width with height in proportion, so
                // the crop can start at the border inset.
                resultBitmap = BitmapUtils.scaleBitmap(bitmap, width, scaleNew * bitmap.getHeight());

                // 减去边框
                cutSquare = resultBitmap.getWidth() - dimensionDr * 2;
            }

            // 保存矩形图用于下个页面展示
            String originalFilePath = ImageFiles.saveBitmapAsync(resultBitmap);

            // 保存最终扫描图用的圆形图
            int cutEdge = dimensionDr + cutSquare;
            // The square starts dr from the left and at the caller's cutSquareY. Unless the bitmap
            // is wider and taller than dr plus the side, the offsets and side are first multiplied
            // by bitmap width over preview height.
            if (resultBitmap.getWidth() > cutEdge && resultBitmap.getHeight() > cutEdge) {
                saveCropBitmap = Bitmap.createBitmap(resultBitmap, dimensionDr, cutSquareY, cutSquare, cutSquare);
            } else {
                float scaleNew = (float) (resultBitmap.getWidth()) / height; // 缩放比例
                // 经过等比例放大后的裁剪参数
                int square = (int) (cutSquare * scaleNew);
                saveCropBitmap = Bitmap.createBitmap(resultBitmap, (int) (dimensionDr * scaleNew), (int) (cutSquareY * scaleNew),
                        square, square);
            }

            // 处理图片显示
            Bitmap effectBitmap = BitmapUtils.toCircle(saveCropBitmap);

            // 进行压缩
            effectBitmap = BitmapUtils.compressBitmap(effectBitmap);

            // The circular crop is saved and then recycled; the rectangular bitmap was saved above
            // as the original.
            String effectFilePath = ImageFiles.saveBitmap(effectBitmap);

            // 清空圆形图
            if (effectBitmap != null && !effectBitmap.isRecycled()) {
                effectBitmap.recycle();
            }

            if (!TextUtils.isEmpty(effectFilePath)) {
                // Album types 1, 5, 7 and 8 each pick an upload screen; any other type returns
                // without starting anything, even though both files are already written.
                if (albumType == 1) {
                    intent = new Intent(activity, PreOldUploadA.class);
                } else if (albumType == 5) {
                    intent = new Intent(activity, FaceAnalysisUploadActivity.class);
                } else if (albumType == 7) {
                    intent = new Intent(activity, PreFaceScanUploadActivity.class);
                } else if (albumType == 8) {
                    intent = new Intent(activity, PrePastLifeUploadActivity.class);
                }

                if (intent == null) {
                    return;
                }

                // Both paths go out as extras: the rectangular image and the circular crop.
                intent.putExtra("aged_original_file_path", originalFilePath);
                intent.putExtra("aged_effect_file_path", effectFilePath);

                activity.startActivity(intent);
            }
        }
    }

    public static void reportPhotoError(Throwable throwable) {
        // Reporting cannot throw out of here: every step is inside the try, and a missing stack
        // trace leaves the location empty.
        try {
            AppLogger.debug(LOG_TAG, "Exception e > " + throwable.toString());

            // The top stack frame is put before the message, so the event shows where the
            // exception was thrown.
            String stackLocation = "";
            StackTraceElement[] stackElements = throwable.getStackTrace();
            if (stackElements != null && stackElements.length > 0) {
                stackLocation = stackElements[0].toString();
            }

            EventTracker.track("dh_aged_take_photo_error1", stackLocation + throwable.toString());

            throwable.printStackTrace();
            ImageFiles.appendTestLog("ProcessPhotoAsyncTask Exception > " + throwable.toString());
        } catch (Exception ee) {
            ee.printStackTrace();
        }
    }

    public static void processPalmPhoto(Activity activity, int albumType, byte[] imageData, CameraView cameraView,
                                        RectF faceRect) throws Throwable {
        // Unlike processAgedPhoto, nothing is mirrored when the EXIF rotation is zero, and the
        // crop is the caller's rectangle, not a computed square.
        int facing = cameraView.getFacing();
        int width = cameraView.getWidth();
        int height = cameraView.getHeight();

        // rotate picture the true rotation
        Bitmap bitmap = BitmapLoader.decodeSampled(imageData);

        String byteFilePath = ImageFiles.saveBytes(imageData);
        Bitmap rotatedBitmap;
        if (BitmapUtils.readExifRotation(byteFilePath) == 0) {
            rotatedBitmap = bitmap;
        } else if (facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            rotatedBitmap = BitmapUtils.rotate270Mirror(bitmap);
        } else {
            rotatedBitmap = BitmapUtils.rotateBitmapBack(bitmap);
        }

        // 缩放处理
        float scale = (float) rotatedBitmap.getHeight() / (float) height;
        // Width after fitting the height to the preview, e.g. a 1080x1920 bitmap on a 1280-tall
        // preview gives scale 1.5 and newW 720.
        float newW = rotatedBitmap.getWidth() / scale;
        Bitmap scaledBitmap = BitmapUtils.scaleBitmap(rotatedBitmap, newW, height);

        int cutX1, cutX2, cutY1, cutY2;
        cutX1 = (int) faceRect.left;
        cutX2 = (int) faceRect.right;
        cutY1 = (int) faceRect.top;
        cutY2 = (int) faceRect.bottom;

        Bitmap finalCutBitmap;
        // The rectangle is used as given when its right and bottom edges fall inside the scaled
        // bitmap; otherwise each coordinate is multiplied by scaled width over preview width, e.g.
        // a factor of 1.5 turns left 100 into 150.
        if (scaledBitmap.getWidth() > cutX2 && scaledBitmap.getHeight() > cutY2) {
            finalCutBitmap = Bitmap.createBitmap(scaledBitmap, cutX1, cutY1, cutX2 - cutX1, cutY2 - cutY1);
        } else {
            scale = (float) scaledBitmap.getWidth() / (float) width;
            finalCutBitmap = Bitmap.createBitmap(scaledBitmap, (int) (cutX1 * scale), (int) (cutY1 * scale),
                    (int) ((cutX2 - cutX1) * scale), (int) ((cutY2 - cutY1) * scale));
        }

        // 进行压缩
        finalCutBitmap = BitmapUtils.compressBitmap(finalCutBitmap);

        String effectFilePath = ImageFiles.saveBitmap(finalCutBitmap);

        // The decoded source and the final crop are recycled only after the file is written, and
        // then a garbage collection is requested.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }

        if (finalCutBitmap != null && !finalCutBitmap.isRecycled()) {
            finalCutBitmap.recycle();
        }
        System.gc();


        if (!TextUtils.isEmpty(effectFilePath)) {
            Intent intent = new Intent(activity, PrePalmistryScanUploadA.class);
            intent.putExtra("aged_effect_file_path", effectFilePath);
            // Width and height are sent in the rectangle's own units, not the possibly scaled crop
            // size.
            intent.putExtra("palmistry_bitmap_width", (int) (faceRect.right - faceRect.left));
            intent.putExtra("palmistry_bitmap_height", (int) (faceRect.bottom - faceRect.top));
            activity.startActivity(intent);
        }
    }

    public static void reportPermissionState(Activity activity, String[] requestPermissions, String currentLabel) {
        try {
            // Having all requested permissions logs normal under a fixed label, whatever
            // currentLabel is.
            if (EasyPermissions.hasPermissions(activity, requestPermissions)) {
                EventTracker.track("dh_transgender_permission", "normal");
            } else {
                // When any requested permission is missing, the caller's label gets nocamera, nosd
                // or neither only for these three exact combinations; any other mix, such as
                // camera and read granted but write denied, logs nothing, and the activity is
                // finished in every such case.
                if (!EasyPermissions.hasPermissions(activity, Manifest.permission.CAMERA)
                        && EasyPermissions.hasPermissions(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
                        && EasyPermissions.hasPermissions(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    // 无相机权限
                    EventTracker.track(currentLabel, "nocamera");
                }

                if (EasyPermissions.hasPermissions(activity, Manifest.permission.CAMERA)
                        && !EasyPermissions.hasPermissions(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
                        && !EasyPermissions.hasPermissions(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    // 无相册权限
                    EventTracker.track(currentLabel, "nosd");
                }

                if (!EasyPermissions.hasPermissions(activity, Manifest.permission.CAMERA)
                        && !EasyPermissions.hasPermissions(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
                        && !EasyPermissions.hasPermissions(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    // 没有权限
                    EventTracker.track(currentLabel, "neither");
                }

                // 相机、相册任意被拒绝，直接finish
                activity.finish();
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }
}
