/*
 * A WebView that shows HTML ad markup, reports load, click and impression events through
 * EventTracker, and samples its own drawing cache to check that something visible rendered. setUp
 * registers the view and builds the lifecycle listener that setListener hands to the controller.
 * loadData wraps bare markup, loads it and, once a controller is set, starts the pixel check,
 * which reports an impression or a failure. cleanUp blanks the page, unbinds, unregisters and
 * drops the controller.
 */
package com.evriria.sdk.view.mraid;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.evriria.sdk.AdCallback;
import com.evriria.sdk.AdEvent;
import com.evriria.sdk.SdkConfig;
import com.evriria.sdk.TimeUtil;
import com.evriria.sdk.callback.AdController;
import com.evriria.sdk.callback.EventTracker;
import com.evriria.sdk.callback.LifecycleListener;
import com.evriria.sdk.util.ActivityViewBinder;
import com.evriria.sdk.util.Logger;
import com.evriria.sdk.util.SdkVersion;
import com.evriria.sdk.view.AdView;
import com.evriria.sdk.view.ViewRegistry;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

@SuppressWarnings("deprecation")
public class AdWebView extends WebView implements AdView {
	private static final String logTag = AdWebView.class.getName();
	public final String registryId = UUID.randomUUID().toString();

	@SuppressWarnings("unused")
	private final Object lock = new Object();
	private int retryCount = 0;
	private String adId;
	private Long durationMs;
	private AdCallback transaction;
	private AdController listener = null;
	private LifecycleListener lifecycleListener;
	/**
	 * Shared by the polling thread and the posted UI checks; it is set on a lit pixel or on an
	 * error, and the polling thread stops once it sees it.
	 */
	private AtomicBoolean pixelFound = new AtomicBoolean(false);

	public AdWebView(Context context, String adId, Long durationMs, AdCallback transaction) {
		super(context);

		this.adId = adId;
		this.durationMs = durationMs;
		this.transaction = transaction;

		if (context instanceof Activity) {
			ActivityViewBinder.bind(this.adId, (Activity) context, this);
		}

		setUp();
	}

	/**
	 * listener must be non-null; it receives the lifecycle listener built in setUp, which already
	 * exists because the constructor ran it.
	 */
	public void setListener(AdController listener) {
		this.listener = listener;
		listener.setLifecycleListener(lifecycleListener);
	}

	public void pauseWebView() {
		if(Build.VERSION.SDK_INT > 10) {
			super.onPause();
		}
	}
	public void resumeWebView() {
		ActivityViewBinder.refresh(this.adId);
		if(Build.VERSION.SDK_INT > 10) {
			super.onResume();
		}
	}

	@Override
	public void loadData(String data, String mimeType, String encoding) {
		loadDataWithBaseURL(SdkConfig.getBaseUrl(), data, mimeType, encoding, null);

		runImpressionCheck();
	}

	public void loadHtml(String html) {
		loadData(html, "text/html", "UTF-8");
	}

	public void loadHtmlWithBaseUrl(String url, String html) {
		loadDataWithBaseURL(url, html, "text/html", "UTF-8", url);
	}

	/**
	 * data must not be null, since wrapHtml calls contains on it; empty data skips the binder
	 * refresh but is still wrapped and loaded.
	 */
	public void loadDataWithBaseURL(String url, String data, String mimeType, String encoding, String view) {
		if(!TextUtils.isEmpty(data)) {
			ActivityViewBinder.refresh(adId);
		}

		super.loadDataWithBaseURL(url, wrapHtml(data), mimeType, encoding, view);
	}

	protected String wrapHtml(String data) {
		if(data.contains("<html>")) {
			return data;
		} else {
			return "<html>" +
					"<head>" +
					"</head>" +
					"<body style='margin:0;padding:0;position:relative;'>" +
					"<center>" +
					data +
					"</center>" +
					"</body>" +
					"</html>";
		}
	}

	private void runImpressionCheck() {
		if(listener == null) {
			return;
		}

		Logger.debug(logTag, "running bitmap test");

		pixelFound.set(false);

		setDrawingCacheEnabled(true);
		buildDrawingCache();

		final WebView webView = this;
		Thread thread = new Thread(new Runnable() {
			public void run() {
				boolean active = true;
				// Example: a duration of 2000 gives checks at count 0, 500, 1000, 1500 and 2000,
				// about 2.5 seconds, because the loop stops only once count exceeds it.
				long duration = TimeUtil.resolveDuration(durationMs);

				int count = 0;
				while(active) {
					// stop once the duration has elapsed or a lit pixel was found
					if (count > duration || pixelFound.get()) {
						active = false;
						break;
					}

					// Drawing-cache reads must run on the UI thread, so each check is posted there
					// while this thread only paces them.
					webView.post(new Runnable() {
						public void run() {
							try {
								webView.invalidate();

								if(webView.getParent() == null) {
									return;
								}

								// A black background makes empty areas read as pure black, so only
								// ad content counts as lit.
								webView.setBackgroundColor(Color.BLACK);

								Bitmap bitmap = webView.getDrawingCache();
								if(bitmap != null) {
									int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
									bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());

									boolean lit = false;
									for(int i = 0; i < pixels.length; ++i) {
										// opaque and not pure black
										if(pixels[i] > Color.BLACK && pixels[i] < 0) {
											Logger.debug(logTag, "pixel is: " + pixels[i]);
											lit = true;
											break;
										}
									}

									Logger.debug(logTag, "found lit pixel: " + lit);

									if(lit) {
										pixelFound.set(true);

										Logger.debug(logTag, "found real ad firing provider impression");

										if (listener != null) {
											listener.onImpression();
										}

										EventTracker.fireEvent(adId, AdEvent.AD_IMPRESSION);

										EventTracker.fireEvent(adId, AdEvent.INTERNAL_BANNER_RENDERED);
										EventTracker.fireTransactionEvent(adId, AdEvent.SHOW_TRANSACTION, transaction);
									}
								}

								if(webView.getParent() == null) {
									return;
								}

								// make transparent again
								webView.setBackgroundColor(Color.TRANSPARENT);
							} catch (Exception exception) {
								// An error counts as final: the controller is told, and pixelFound
								// stops the polling thread without a second failure.
								Logger.error(logTag, "Error detecting ad pixel.  Failing over.", exception);
								if(listener != null) {
									listener.onFailure();
								}
								pixelFound.set(true);
							}
						}
					});

					try {
						Thread.sleep(500);
					} catch(InterruptedException e2) {}

					count += 500;

					if(pixelFound.get()) {
						active = false;
					}
				}

				// did we find it?
				if(pixelFound.get()) {
					return;
				}

				Logger.debug(logTag, "could not find ad.  firing provider failure");

				// we were unable to find an actual ad here to show, so fail
				if(listener != null) {
					listener.onFailure();
				}
			}
		});

		thread.start();
	}

	private void setUp() {
		EventTracker.fireEvent(adId, AdEvent.AD_LOADED);

		ViewRegistry.getInstance().register(this.registryId, this);

		//enable javascript, etc.
		getSettings().setJavaScriptEnabled(true);

		setVerticalScrollBarEnabled(false);
		setHorizontalScrollBarEnabled(false);

		// ACTION_DOWN counts as a click; returning true only for ACTION_SCROLL lets other touches
		// reach the WebView.
		setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View view, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN) {
					EventTracker.fireEvent(adId, AdEvent.AD_CLICKED);
				}

				return event.getAction() == MotionEvent.ACTION_SCROLL;
			}
		});

		if(Build.VERSION.SDK_INT >= 17) {
			getSettings().setMediaPlaybackRequiresUserGesture(false);
		}

		if(SdkVersion.isAtLeast(Build.VERSION_CODES.LOLLIPOP)) {
			getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
		}

		lifecycleListener = new LifecycleListener() {
			@Override
			public void onPause() {
				pauseWebView();
			}
			@Override
			public void onResume() {
				ActivityViewBinder.refresh(adId);
				resumeWebView();
			}
		};
	}

	public void cleanUp() {
		loadUrl("about:blank");
		ActivityViewBinder.unbind(adId);
		ViewRegistry.getInstance().unregister(this.registryId);
		// With the controller gone, a running pixel check skips its onImpression and onFailure
		// calls.
		listener = null;
	}
}
