/*
 * Fetches the placement response for the requested placement ids and hands the parsed AdResponse
 * to a PlacementListener. start builds the URL with UrlBuilder and runs a PlacementFetchTask
 * tagged with placementType. Any response body is parsed with AdResponse.parse using flag. HTTP
 * errors are recorded for getErrorCode and reported through onFailure with the URL and status.
 */
package com.evriria.sdk.request;

import android.content.Context;

import com.evriria.sdk.controller.listener.PlacementListener;
import com.evriria.sdk.http.PlacementFetchTask;
import com.evriria.sdk.network.RequestListener;
import com.evriria.sdk.model.AdResponse;
import com.evriria.sdk.util.Logger;
import com.evriria.sdk.utils.UrlBuilder;

import java.util.List;
import java.util.Map;

public class PlacementFetcher {


	private static final String tag = "c";
	private int errorCode = 0;
	private PlacementFetchTask fetchTask;

	public void start(Context context, String baseUrl, final PlacementListener callback, List<String> plcIdsRequested,
					               String type,   String ad,   Map<String,String> plcIdTypes, 
					               String version,               boolean useLocation, boolean skipContentFilter, String ltype, 
					               boolean forceReload,          boolean skipConnectivityCheck, String pkg, int throttleTimeout, 
					               final boolean flag,  
					               String placementType
							    ) {
		UrlBuilder requestBlocker = new UrlBuilder(context, baseUrl, plcIdsRequested, plcIdTypes, version, useLocation, skipContentFilter, ltype, forceReload, skipConnectivityCheck, pkg);

		String url = requestBlocker.build();

		RequestListener listener = new RequestListener() {
			@Override
			public void onResponse(String url, int status, Map<String, List<String>> headers, String content) {
				Logger.verbose(tag, "step3: Headers found: " + headers.toString());
				Logger.debug(tag, "step3: Body found: " + content);

				// Unlike the asplc step, a null or empty body is not rejected here; it goes
				// straight to AdResponse.parse and the result is delivered as is.
				AdResponse parsed = AdResponse.parse(content, flag);
				
				callback.onPlacementFetched(parsed);
			}


			@Override
			public void onError(String url, int status) {
				errorCode = status;
				callback.onFailure("step3: Could not fetch placement. URL " + url + " responded with " + status);
			}		
		};

		// Same 120 offset as the asplc request: a throttleTimeout of 300 gives 180.
		int rerussTimeout = throttleTimeout - 120;
		fetchTask = new PlacementFetchTask(url, placementType, listener, rerussTimeout);
		fetchTask.execute();
	}
	
	public void cancel() {
		if (fetchTask != null) fetchTask.cancel();
	}
	
	public int getErrorCode() {
		return errorCode;
	}

}
