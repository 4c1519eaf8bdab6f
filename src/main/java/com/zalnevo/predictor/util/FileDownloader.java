/*
 * Downloads a URL's body into memory with OkHttp and reports the result through DownloadCallback.
 * It also saves bitmaps as quality-100 JPEGs in a zalnevo folder on external storage, optionally
 * asks the media scanner to index them, builds shareable URIs and deletes single files.
 * downloadFile calls onNoNetwork or onStart on the caller's thread. After that, every callback
 * comes from OkHttp's background thread.
 */
package com.zalnevo.predictor.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import androidx.core.content.FileProvider;

import com.zalnevo.predictor.logging.AppLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class FileDownloader {

    private static String TAG = "Downloadutils";

    /**
     * Builds a new client with 30-second connect and read timeouts on every call.
     */
    public static void downloadFile(String uri_mask, final DownloadCallback callback) {
        if (!ContextUtils.isNetworkConnected()) {
            callback.onNoNetwork();
            return;
        }

        callback.onStart();

        OkHttpClient okHttpClient = new OkHttpClient.Builder().connectTimeout(30L, TimeUnit.SECONDS).readTimeout(30L, TimeUnit.SECONDS).build();
        Request request = new Request.Builder().url(uri_mask).build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Connectivity is checked again once a response arrives; if it is gone, the
                // response is closed and onNoNetwork is reported instead of a result.
                if (!ContextUtils.isNetworkConnected()) {
                    response.close();
                    callback.onNoNetwork();
                    return;
                }
                try {
                    // A non-2xx status closes the response and reports a message such as "HTTP
                    // 404".
                    if (!response.isSuccessful()) {
                        response.close();
                        callback.onFailure("HTTP " + response.code());
                        return;
                    }
                    // Reads the whole body into memory. Any failure while reading goes to
                    // onFailure.
                    byte[] picture = response.body().bytes();
                    if (picture != null) {
                        callback.onSuccess(picture);
                    }
                } catch (Exception exp) {
                    // This also catches exceptions thrown from inside onSuccess, so the callback
                    // then sees onFailure as well.
                    callback.onFailure(exp.toString());
                }
            }
        });
    }

    /**
     * onStart fires before the request is sent, while onNoNetwork can fire either before the
     * request or after a response.
     */
    public interface DownloadCallback {
        void onStart();
        void onNoNetwork();
        void onSuccess(byte[] picture);
        void onFailure(String message);
    }

    /**
     * Writes a quality-100 JPEG into the "zalnevo" folder on external storage, named by current
     * millis. Two saves in the same millisecond target the same file. The path is returned even
     * when the write threw, because the IOException is only printed.
     */
    public static String saveBitmap(Context context, Bitmap b) {

        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "zalnevo";
        File folder = new File(path);
        // mkdir creates only the last directory; if it fails, opening the stream throws
        // FileNotFoundException, an IOException.
        if (!folder.exists())
            folder.mkdir();
        long dataTake = System.currentTimeMillis();
        String jpegName = dataTake + ".jpg";
        File file = new File(folder, jpegName);
        try {
            FileOutputStream fout = new FileOutputStream(file);
            try {
                b.compress(Bitmap.CompressFormat.JPEG, 100, fout);
                fout.flush();
            } finally {
                fout.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return folder + "/" + jpegName;
    }


    /**
     * Saves the same way as saveBitmap but returns compress's result. It also returns false on any
     * IOException, in which case no scan broadcast is sent. The broadcast is still sent when
     * compress returned false.
     */
    public static boolean saveBitmapAndScan(Context context, Bitmap b) {

        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "zalnevo";
        File folder = new File(path);
        if (!folder.exists())
            folder.mkdir();
        long dataTake = System.currentTimeMillis();
        String jpegName = dataTake + ".jpg";
        File file = new File(folder, jpegName);
        boolean complete = false;
        try {
            FileOutputStream fout = new FileOutputStream(file);
            try {
                complete = b.compress(Bitmap.CompressFormat.JPEG, 100, fout);
                fout.flush();
            } finally {
                fout.close();
            }

            Uri data = Uri.fromFile(file);
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, data));

        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        if (complete) {
            return true;
        } else {
            return false;
        }
    }

    public static Uri getUriForFile(Context context, String path) {
        File file = new File(path);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From Android N, this returns a content URI from FileProvider under this authority,
            // because file URIs shared with other apps are rejected there. The path must lie in a
            // directory the provider's configuration covers.
            return FileProvider.getUriForFile(context, "com.ghost.sibyl.fileprovider", file);
        } else {
            return Uri.fromFile(file);
        }
    }

    /**
     * 删除单个文件
     *
     * @param fileName 要删除的文件的文件名
     * @return 单个文件删除成功返回true，否则返回false
     */
    public static boolean deleteFile(String fileName) {
        File file = new File(fileName);
        AppLogger.error(TAG, "fileName===" + fileName);
        // Directories and missing paths both return false without trying to delete, and every
        // outcome is logged at error level.
        if (file.exists() && file.isFile()) {
            if (file.delete()) {
                AppLogger.error(TAG, "删除单个文件" + fileName + "成功！");
                return true;
            } else {
                AppLogger.error(TAG, "删除单个文件" + fileName + "失败！");
                return false;
            }
        } else {
            AppLogger.error(TAG, "删除单个文件失败：" + fileName + "不存在！");
            return false;
        }
    }
}
