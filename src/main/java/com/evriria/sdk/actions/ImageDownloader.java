package com.evriria.sdk.actions;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import com.evriria.sdk.util.Logger;

/**
 * Saves an ad image to the public Downloads folder through the system DownloadManager.
 */
public class ImageDownloader {

    private String url;
    private Context context;

	/**
	 * Constructor to handle ad requests to download images
	 * @param context context used to reach the download service
	 * @param url address of the image to download
	 */
	public ImageDownloader(Context context, String url) {
		this.context = context;		
		this.url = url;
	}
	
	public void download() {
		Logger.debug(getClass().getName(), "Downloading image: "+url);
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
		// The file name is the text after the last '/', e.g. "a.png" for ".../img/a.png"; a URL
		// without '/' is used whole.
		request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, url.substring(url.lastIndexOf('/')+1));
		// Media scanning and notification visibility need API 11 or higher.
		if (Build.VERSION.SDK_INT > 10) {
			request.allowScanningByMediaScanner();
			request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		}
		DownloadManager manager = (DownloadManager) this.context.getSystemService(Context.DOWNLOAD_SERVICE);
		manager.enqueue(request);
	}
}
