/*
 * Per-request settings that HttpManager reads to build the client, sign and encrypt the body,
 * retry, and bind the call to an activity. Subclasses supply the actual Retrofit call through
 * createService. The instance is also the last map step of the observable chain, so it can reshape
 * each BaseResultEntity on the main thread. The activity and callback are held only through soft
 * references, so either may read back as null later.
 */
package com.zalnevo.predictor.httpcontrol.client;

import com.zalnevo.predictor.beans.httpcontrolbean.BaseResultEntity;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.lang.ref.SoftReference;

import retrofit2.Retrofit;
import rx.Observable;
import rx.functions.Func1;

/**
 * http相关配置
 **/

public abstract class HttpConfig implements Func1<BaseResultEntity, BaseResultEntity> {
	//额外的公共参数，参与签名
	private String extraParams = "";
	//访问服务器地址
	private String baseUrl;
	//请求超时时间
	private int connectTimeout = 15;
	//默认重试次数
	private int retryCount = 1;
	//默认重试间隔
	private long retryDelay = 100;
	//默认重试叠加时间
	private long timeOffset = 0;
	//生命周期执行对象
	private SoftReference<RxAppCompatActivity> lifecycleRef;
	//客户token
	private String token;
	//请求加载框 提示信息
	private String sessionId;
	//是否显示加载对话框
	private boolean showLoading;
	//加载框是否可以取消
	private boolean cancelable;
	//请求回调
	private SoftReference<HttpCallback> callbackRef;
	//签名密钥
	private String signKey;
	//DES密钥
	private String desKey;
	
	/**
	 * By default a new config shows a loading dialog that is not cancelable, retries once after
	 * 100 ms, and uses a 15-second timeout.
	 */
	public HttpConfig(HttpCallback httpCallback, RxAppCompatActivity lifecycleProvider) {
		setCallback(httpCallback);
		setLifecycleProvider(lifecycleProvider);
		setShowLoading(true);
		baseUrl = "http://api.server.example/";
		signKey = "YOUR_SIGN_KEY";
		desKey = "YOUR_DES_KEY";
	}
	
	
	/**
	 * 获取请求超时时间
	 */
	public int getConnectTimeout() {
		// Seconds. HttpManager applies the same value to both the connect and read timeouts.
		return connectTimeout;
	}
	
	/**
	 * 设置请求超时时间
	 *
	 * @param connectTimeout　超时的时间
	 */
	public void setConnectTimeout(int connectTimeout) {
		this.connectTimeout = connectTimeout;
	}
	
	/**
	 * Passed with the token, plain body and sign key to SignatureHelper to build the X-Signature
	 * header.
	 */
	public String getExtraParams() {
		return extraParams;
	}
	
	public void setExtraParams(String extraParams) {
		this.extraParams = extraParams;
	}
	
	public String getBaseUrl() {
		return baseUrl;
	}
	
	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}
	
	public void setLifecycleProvider(RxAppCompatActivity lifecycleProvider) {
		this.lifecycleRef = new SoftReference<>(lifecycleProvider);
	}
	
	public boolean isShowLoading() {
		return showLoading;
	}
	
	/**
	 * 设置是否开启进度
	 */
	public void setShowLoading(boolean showLoading) {
		this.showLoading = showLoading;
	}
	
	public boolean isCancelable() {
		return cancelable;
	}
	
	public void setCancelable(boolean cancelable) {
		this.cancelable = cancelable;
	}
	
	public SoftReference<HttpCallback> getCallbackRef() {
		return callbackRef;
	}
	
	/**
	 * 设置当前请求回调
	 */
	public void setCallback(HttpCallback httpCallback) {
		this.callbackRef = new SoftReference<>(httpCallback);
	}
	
	/**
	 * 获取默认重试次数
	 */
	public int getRetryCount() {
		// Counts retries, not attempts: with 1, a failing network call runs at most twice.
		return retryCount;
	}
	
	/**
	 * 设置默认重试次数
	 */
	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}
	
	/**
	 * Milliseconds before the first retry. getTimeOffset is added once more for each later retry.
	 */
	public long getRetryDelay() {
		return retryDelay;
	}
	
	public long getTimeOffset() {
		return timeOffset;
	}
	
	public RxAppCompatActivity getLifecycleProvider() {
		// Returns null once the soft reference has been cleared.
		return lifecycleRef.get();
	}
	
	
	/**
	 * Identity mapping, applied on the main thread after the response is decrypted and parsed.
	 * Override it to post-process results.
	 */
	@Override
	public BaseResultEntity call(BaseResultEntity httpResponse) {
		return httpResponse;
	}
	
	/**
	 * Must return the Retrofit service call as an Observable. HttpManager wraps it with retry,
	 * lifecycle and thread scheduling.
	 */
	public abstract Observable createService(Retrofit retrofit);
	
	public String getToken() {
		return token;
	}
	
	public void setToken(String token) {
		this.token = token;
	}
	
	/**
	 * Shown as the loading dialog's message. Null keeps the layout's own text.
	 */
	public String getSessionId() {
		return sessionId;
	}
	
	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
	
	public String getSignKey() {
		return signKey;
	}
	
	public void setSignKey(String signKey) {
		this.signKey = signKey;
	}
	
	public String getDesKey() {
		return desKey;
	}
	
	public void setDesKey(String desKey) {
		this.desKey = desKey;
	}
}
