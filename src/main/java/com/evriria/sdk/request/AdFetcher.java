/*
 * Fetches an ad from a URL in two asynchronous stages: a UrlFetchTask downloads the response, then
 * AdResponse.parse turns the body into a response model that AdLoader.load builds the ad from.
 * HTTP errors, load failures and a null loaded ad all reach the caller's onFailure with a message.
 * Only a non-null ad reaches onAdFetched, together with the parsed response it came from.
 */
package com.evriria.sdk.request;

import com.evriria.sdk.controller.listener.AdFetchListener;
import com.evriria.sdk.controller.listener.AdLoadListener;
import com.evriria.sdk.network.RequestListener;
import com.evriria.sdk.network.UrlFetchTask;
import com.evriria.sdk.loader.AdLoader;
import com.evriria.sdk.model.AdResponse;
import com.evriria.sdk.model.ad.Ad;

import java.util.List;
import java.util.Map;

public class AdFetcher {


	public void fetch(String url, List<String> plcIds, final AdFetchListener callback, final boolean flag) {

		UrlFetchTask fetchTask = new UrlFetchTask(url, new RequestListener() {

			@Override
			public void onResponse(String url, int status, Map<String, List<String>> headers, String content) {
				final AdResponse parsed = AdResponse.parse(content, flag);
				AdLoader.load(parsed, new AdLoadListener() {

					@Override
					public void onAdLoaded(Ad ad) {
						// A null ad counts as a parse failure, so the caller never receives
						// onAdFetched with a null ad.
						if (ad == null) {
							callback.onFailure("Could not fetch ad.  Error parsing ad from response");
						} else {
							callback.onAdFetched(ad, parsed);
						}
					}

					@Override
					public void onFailure(String e) {
						callback.onFailure(e);		
					}
				});
			}

			@Override
			public void onError(String url, int status) {
				callback.onFailure(String.format("Could not fetch ad. URL %s responded with %d", url, status));
			}		
		});

		fetchTask.execute();
	}
}
