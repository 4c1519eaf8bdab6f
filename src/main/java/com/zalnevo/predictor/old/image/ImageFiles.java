/*
 * Writes JPEG images or raw bytes into an aged-image folder on external storage, empties that
 * folder, and appends timestamped lines to a text log beside it. Every save first calls
 * createImageFile, which goes through getAgedDir and prepareDir. prepareDir and clearAgedImages
 * set the shared storageRoot field, so paths built from it are only valid after one of them has
 * run. prepareDir also places a .nomedia marker in the image folder so media scanners skip it.
 */
package com.zalnevo.predictor.old.image;

import android.graphics.Bitmap;
import android.os.Environment;

import com.zalnevo.predictor.logging.AppLogger;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Random;

public class ImageFiles {
    private static final String TAG = "b";

    /**
     * Root of external storage; it starts empty and is refreshed each time storage is found
     * mounted.
     */
    private static String storageRoot = "";

    /**
     * Encodes synchronously at quality 100. On an I/O error it returns null, and the empty file
     * made by createImageFile stays behind.
     */
    public static String saveBitmap(Bitmap bm) {

        String fileResult = createImageFile();
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(fileResult);
            BufferedOutputStream bos = new BufferedOutputStream(fos);
            bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
        }
        catch (IOException e) {
            e.printStackTrace();
            if (fos != null) {
                try {
                    fos.close();
                }
                catch (IOException ignored) {
                }
            }
            return null;
        }
        return fileResult;
    }

    /**
     * Returns the path at once while a background thread encodes at quality 90. The file may still
     * be empty or partly written when the caller first uses it, and write errors are only printed.
     */
    public static String saveBitmapAsync(final Bitmap bm) {

        final String saveResult = createImageFile();
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    FileOutputStream fos;
                    fos = new FileOutputStream(saveResult);
                    BufferedOutputStream bos = new BufferedOutputStream(fos);
                    try {
                        bm.compress(Bitmap.CompressFormat.JPEG, 90, bos);
                        bos.flush();
                    } finally {
                        bos.close();
                    }
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }.start();
        return saveResult;
    }

    /**
     * Returns the path whether or not the write succeeded.
     */
    public static String saveBytes(byte[] buff) {
        String saveResult = createImageFile();
        File file;
        FileOutputStream fos = null;
        BufferedOutputStream bos = null;
        try {
            file = new File(saveResult);
            fos = new FileOutputStream(file);
            bos = new BufferedOutputStream(fos);
            bos.write(buff);
            bos.flush();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if (fos != null) {
                try {
                    fos.close();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bos != null) {
                try {
                    bos.close();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return saveResult;
    }


    public static String generateFileName() {
        // Epoch milliseconds followed by a signed random int, so a name can contain a minus sign,
        // for example 1234567890123-42.jpg.
        return "" + System.currentTimeMillis() + (new Random().nextInt()) + ".jpg";
    }

    public static String createImageFile() {
        String imgName = getAgedDir() + generateFileName();
        File f;
        try {
            f = new File(imgName);
            // The empty file is created up front so the path exists before data arrives; failures
            // are printed and the path is still returned.
            if (!f.exists()) f.createNewFile();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return imgName;
    }

    /**
     * 获取用于存放图片的文件夹.
     */
    public static String getAgedDir() {
        // The mount check also creates the folder and sets storageRoot, which this path is built
        // from.
        if (isSdCardMounted()) {
            return storageRoot + "/predictor/image/aged/";
        }
        else {
            return null;
        }
    }

    private static boolean isSdCardMounted() {
        return prepareDir("/predictor/image/aged/");
    }

    private static boolean prepareDir(String dirPath) {
        if (isSdCardMountedState()) {
            storageRoot = Environment.getExternalStorageDirectory()
                                     .toString();
            String dir = storageRoot + dirPath;
            File path = new File(dir);
            if (!path.exists()) {
                path.mkdirs();
            }

            // 在image目录下增加.nomedia文件
            createNoMediaFile(storageRoot + "/predictor/image/");
            return true;
        }
        return false;
    }

    /**
     * Creates .nomedia only when path is an existing directory. A regular file or a missing path
     * gives null, and any error is swallowed.
     */
    public static File createNoMediaFile(String path) {
        try {

            File file = new File(path);
            if (file.isFile()) {
                return null;
            }

            if (file.exists()) {
                file = new File(path, ".nomedia");
                file.createNewFile();
                return file;
            }
        }

        catch (Throwable e) {
        }
        return null;
    }

    public static boolean isSdCardMountedState() {
        return Environment.getExternalStorageState()
                          .equals(Environment.MEDIA_MOUNTED);
    }

    public static void clearAgedImages() {
        try {
            if (isSdCardMountedState()) {
                storageRoot = Environment.getExternalStorageDirectory()
                                         .toString();
                String dir = storageRoot + "/predictor/image/aged/";
                File file = new File(dir);
                if (file.exists()) {
                    // If list returns null, the loop throws and the catch below prints it.
                    String[] files = file.list();
                    for (String file2 : files) {
                        File file3 = new File(dir + file2);
                        file3.delete();
                    }
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends "yyyy-MM-dd HH:mm:ss  text" to testfile.txt, only when logging is enabled and
     * storage is mounted. The stream is closed even if the write fails.
     */
    public static void appendTestLog(String text) {
        if (!AppLogger.isEnabled()) {
            return;
        }
        String file = "";
        if (prepareDir("/predictor/image/")) {
            file += storageRoot + "/predictor/image/";
        } else {
            return;
        }
        file = file.concat("testfile.txt");
        try{
            File fp = new File(file);
            if(fp.exists()==false){
                fp.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(file, true);
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                text = (sdf.format(new java.util.Date()) + "  " + text+"\n");
                fos.write(text.getBytes());
                fos.flush();
            } finally {
                fos.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
