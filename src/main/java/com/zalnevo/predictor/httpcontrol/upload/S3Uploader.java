/*
 * Uploads local files to the face-s3-data bucket through a process-wide singleton built on
 * S3ClientProvider's TransferUtility. uploadFile starts a transfer under a given object key and
 * attaches the caller's listener while the transfer is pending or running. buildObjectKey makes
 * date-partitioned keys, and md5ForFile with toHex gives a lowercase hex MD5 of a file. The
 * observer of the latest upload is kept so cancelUpload can detach its listeners.
 */
package com.zalnevo.predictor.httpcontrol.upload;

import android.content.Context;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.zalnevo.predictor.logging.AppLogger;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class S3Uploader {

    /**
     * volatile so the double-checked locking in getInstance publishes a fully built object to
     * other threads.
     */
    private static volatile S3Uploader instance;

    private S3ClientProvider s3Provider;

    private Context context;

    private TransferUtility transferUtility;
    private TransferObserver currentObserver;

    private S3Uploader(Context context) {
        this.context = context;
        s3Provider = new S3ClientProvider();
        // May be null if the TransferUtility build failed; uploadFile then returns without
        // starting anything or calling the listener.
        transferUtility = s3Provider.getTransferUtility(context);
    }

    /**
     * Only the first call's context is used; contexts passed on later calls are ignored.
     */
    public static S3Uploader getInstance(Context context) {
        if (null == instance) {
            synchronized (S3Uploader.class) {
                if (null == instance) {
                    instance = new S3Uploader(context);
                }
            }
        }
        return instance;
    }

    private TransferListener transferListener = new TransferListener() {
        @Override
        public void onStateChanged(int id, TransferState state) {
            AppLogger.debug("AwsUpload", "onStateChanged: " + id + ", " + state);
        }

        @Override
        public void onProgressChanged(int id, long current, long total) {
            AppLogger.debug("AwsUpload", String.format("onProgressChanged: %d, total: %d, current: %d", id, total, current));
        }

        @Override
        public void onError(int id, Exception ex) {
            AppLogger.errorWithThrowable("AwsUpload", "Error during upload: " + id, ex);
        }
    };

    /**
     * A null path is logged and ignored without calling the listener. The bucket named here
     * matches the default set in S3ClientProvider.
     */
    public void uploadFile(final String filePath, TransferListener transferListener,
                             String objectKey) {
        if (filePath == null) {
            AppLogger.error("AwsUpload", "Could not find the filepath of the selected file");
            return;
        }

        File file = new File(filePath);
        AppLogger.debug("AwsUpload", filePath);
        md5ForFile(file);
        if (transferUtility != null) {
            try {
                currentObserver = transferUtility.upload("face-s3-data", objectKey, file);
                // The listener is attached only for WAITING, WAITING_FOR_NETWORK or IN_PROGRESS,
                // so a transfer that has already left those states gets no callbacks.
                if (TransferState.WAITING.equals(currentObserver.getState()) ||
                        TransferState.WAITING_FOR_NETWORK.equals(currentObserver.getState()) ||
                        TransferState.IN_PROGRESS.equals(currentObserver.getState())) {
                    currentObserver.setTransferListener(transferListener);
                }
            } catch (Exception e) {
                AppLogger.errorWithThrowable("AwsUpload", "Could not start upload: " + objectKey, e);
                if (transferListener != null) {
                    // -1 is passed in place of a transfer id because no upload was started.
                    transferListener.onError(-1, e);
                }
            }
        }
    }

    /**
     * Affects only the observer of the most recent upload; earlier uploads keep their listeners.
     */
    public void cancelUpload() {
        if (currentObserver != null) {
            currentObserver.cleanTransferListener();
        }
    }

    public String md5ForPath(String path) {
        return md5ForFile(new File(path));
    }

    /**
     * Returns null for anything that is not a regular file or on any read or digest error. Reads
     * in 1024-byte chunks, so the file is never held in memory at once; an MD5 digest is always 16
     * bytes, giving 32 hex characters.
     */
    public String md5ForFile(File f) {
        if (!f.isFile()) {
            return null;
        }
        MessageDigest digest;
        FileInputStream in;
        byte[] buffer = new byte[1024];
        int len;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(f);
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return toHex(digest.digest());
    }

    /**
     * Masking with 0xFF maps negative bytes to 0..255, and single digits get a leading zero: bytes
     * 0x0A and 0xF3 give "0af3". Null or empty input returns null.
     */
    public static String toHex(byte[] array) {
        StringBuilder result = new StringBuilder("");
        if (array == null || array.length <= 0) {
            return null;
        }
        for (int i = 0; i < array.length; i++) {
            String hex = Integer.toHexString(array[i] & 0xFF);
            if (hex.length() < 2) {
                result.append(0);
            }
            result.append(hex);
        }
        return result.toString();
    }

    /**
     * Key layout is image/daily_face/<yyyyMMdd>/did/<millis><n>.jpg, with date and millis taken
     * from the same timestamp; for millis T and draw 7 the key ends in /did/T7.jpg.
     */
    public String buildObjectKey() {
        long lTime = System.currentTimeMillis();
        // Locale.US keeps the date digits ASCII whatever the device locale is.
        String date = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(lTime));
        AppLogger.error("AwsUpload", date);
        StringBuilder builder = new StringBuilder();
        builder.append("image/daily_face/").append(date).append("/did/");
        builder.append(String.valueOf(lTime));
        // nextInt(99) yields 0..98, which the modulo by 100 and the +0 leave as is; it is appended
        // unpadded, so keys vary in length.
        builder.append(String.valueOf(new Random().nextInt(99) % (99 - 0 + 1) + 0));
        builder.append(".jpg");
        AppLogger.error("AwsUpload", builder.toString());

        return builder.toString();
    }
}
