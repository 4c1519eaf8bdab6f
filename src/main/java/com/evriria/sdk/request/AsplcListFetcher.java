/*
 * Requests the list of asplc ids for a set of placement ids and turns it into Asplc objects for
 * the caller. start builds the request URL with UrlBuilder and runs a UrlFetchTask. Its listener
 * parses a JSON body holding a request id and an id array. Ids that Asplc.fromId recognises get
 * the request id attached, and unknown ids are passed back in a separate list. Failures call
 * onFailure with no reason; HTTP errors also keep their status for getErrorCode, and cancel
 * forwards to the task from the latest start.
 */
package com.evriria.sdk.request;

import android.content.Context;

import com.evriria.sdk.controller.listener.AsplcListListener;
import com.evriria.sdk.network.RequestListener;
import com.evriria.sdk.network.UrlFetchTask;
import com.evriria.sdk.model.Asplc;
import com.evriria.sdk.util.Logger;
import com.evriria.sdk.utils.UrlBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AsplcListFetcher {


	private static final String tag = "b";
	/**
	 * Stays 0 until an HTTP error arrives and is not reset by a later start.
	 */
	private int errorCode = 0;
	
	private UrlFetchTask fetchTask = null;

	public void start(Context context, String baseUrl, final AsplcListListener callback, final List<String> plcIdsRequested,
								   String type,  String ad,   Map<String,String> plcIdTypes, 
								   String version,               boolean useLocation, boolean skipContentFilter, String ltype,
								   boolean forceReload,          boolean skipConnectivityCheck, String pkg, int throttleTimeout) {
		UrlBuilder requestBlocker = new UrlBuilder(context, baseUrl, plcIdsRequested, plcIdTypes, version, useLocation, skipContentFilter, ltype, forceReload, skipConnectivityCheck, pkg);

		String url = requestBlocker.build();
		
		RequestListener listener = new RequestListener() {
			@Override
			public void onResponse(String url, int status, Map<String, List<String>> headers, String content) {
				// Get the RequestId and AsplcId
				// build the list of asplcIds for which we will fetch placements
				// fire the callback
				Logger.verbose(tag, "step1: Headers found: " + headers.toString());
				Logger.debug(tag, "step1: Body found: " + content);
				if (content != null && !content.isEmpty()) {
					try {
						// The body must be an object with "rid" and an "asplcids" array; a missing
						// key throws and is handled by the catch below.
						JSONObject adParts = new JSONObject(content);
						String rid = adParts.getString("rid");
						JSONArray ids = adParts.getJSONArray("asplcids");
						List<Asplc> asplcs = new ArrayList<Asplc>(ids.length());
						List<Integer> unmatchedAsplcIds = new ArrayList<Integer>(ids.length());
						// Example: asplcids [3, 99] where only 3 is known yields one Asplc
						// carrying rid and an unmatched list of [99].
						for(int i = 0; i < ids.length(); i++) {
							int asplcId = ids.getInt(i);
							Asplc asplc = Asplc.fromId(asplcId);
							if (asplc != null) {
								asplc.setRequestId(rid);
								asplcs.add(asplc);
							} else {
								Logger.warn(tag, "step1: Unknown asplcId " + ids.getInt(i));
								unmatchedAsplcIds.add(asplcId);
							}
						}
						callback.onAsplcListFetched(rid, asplcs, unmatchedAsplcIds);
					} catch (Throwable e) {
						Logger.error(tag, "step1: Exception paring asplc " + content + " " + e.getMessage());
						callback.onFailure();
					}
				} else {
					Logger.warn(tag, "step1: Empty asplc list response. URL " + url);
					callback.onFailure();
				}
			}


			@Override
			public void onError(String url, int status) {
				Logger.error(tag, "step1: Failed to fetch asplc list. URL " + url + " responded with " + status);
				errorCode = status;
				// should we call callback with error if there is no implementation?
				
				callback.onFailure();
			}
		};
		
		
		// The task timeout is the throttle timeout minus 120, so 300 gives 180; any
		// throttleTimeout under 120 gives a negative value.
		int rerussTimeout = throttleTimeout - 120;
		fetchTask = new UrlFetchTask(url, listener, rerussTimeout);
		fetchTask.execute();

	}
	
	public void cancel() {
		if (fetchTask != null) fetchTask.cancel();
	}
	
	public int getErrorCode() {
		return errorCode;
	}
	
}
