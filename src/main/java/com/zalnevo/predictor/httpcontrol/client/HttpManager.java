/*
 * Runs a request described by an HttpConfig. Each call builds a fresh OkHttp client and Retrofit
 * instance. An interceptor signs and DES-encrypts each outgoing body and decrypts each response
 * before Gson parses it. A ProgressSubscriber is then subscribed to the resulting observable. The
 * config supplies the service call, keys, retry policy and the activity whose destruction ends the
 * request.
 */
package com.zalnevo.predictor.httpcontrol.client;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.nio.charset.Charset;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import com.zalnevo.predictor.httpcontrol.crypto.DesCrypto;
import com.zalnevo.predictor.httpcontrol.signature.SignatureHelper;
import com.zalnevo.predictor.logging.AppLogger;

/**
 * 请求执行
 **/

public class HttpManager {
	private static volatile HttpManager instance;
	private Context context;
	//默认key
	private String key;
	
	private HttpManager(Context context) {
		this.context = context;
		key = "YOUR_DES_KEY";
	}
	
	/**
	 * Double-checked locking over the volatile field. Only the context from the first call is
	 * kept; later ones are ignored.
	 */
	public static HttpManager getInstance(Context context) {
		if (instance == null) {
			synchronized (HttpManager.class) {
				if (instance == null) {
					instance = new HttpManager(context);
				}
			}
		}
		return instance;
	}
	
	
	public void request(final HttpConfig config) {
		Cache cache = null;
		if (context.getExternalCacheDir() != null) {
			File cacheFile = new File(context.getExternalCacheDir().toString(), "cache");
			cache = new Cache(cacheFile, 1024 * 1024 * 10); //10Mb
		}
		OkHttpClient.Builder builder = new OkHttpClient.Builder();
		if (cache != null) {
			builder.connectTimeout(config.getConnectTimeout(), TimeUnit.SECONDS)
					.readTimeout(config.getConnectTimeout(), TimeUnit.SECONDS)
					.cache(cache);
		} else {
			builder.connectTimeout(config.getConnectTimeout(), TimeUnit.SECONDS)
					.readTimeout(config.getConnectTimeout(), TimeUnit.SECONDS);
		}
		//请求前加密并添加签名请求头，返回后解密
		builder.addInterceptor(new Interceptor() {
			@Override
			public Response intercept(Interceptor.Chain chain) throws IOException {
				String bodyToString;
				Request request = chain.request();
				bodyToString = bodyToString(request.body());
				if (AppLogger.isEnabled()) {
					AppLogger.debug("HttpManager", "上传给服务器数据：" + bodyToString);
					AppLogger.debug("HttpManager", "服务器url：" + request.url().toString());
				}
				//计算X-Signature
				String signature = SignatureHelper.createSignature(config.getExtraParams(), config.getToken(), bodyToString, config.getSignKey());
				RequestBody originRequestBody = request.body();
				RequestBody newRequestBody = null;
				try {
					//加密
					String encryptBody = DesCrypto.encrypt(bodyToString(request.body()), config.getDesKey());
					//加密数据替换回车换行
					encryptBody = encryptBody.replace("\n", "");
					
					newRequestBody = RequestBody.create(originRequestBody.contentType(), encryptBody);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// This header replaces whatever Content-Type the new body carries.
				Response proceed = chain.proceed(request.newBuilder()
						.method(request.method(), newRequestBody)
						.header("X-Signature", signature)
						.header("Content-Type", "application/json")
						.build());
				//先复制
				ResponseBody responseBody = proceed.body();
				BufferedSource responseBody_source = responseBody.source();
				// Buffers the whole response so it can be read as a string. clone() leaves the
				// source's buffer intact.
				responseBody_source.request(Long.MAX_VALUE);
				Buffer buffer = responseBody_source.buffer();
				// The charset comes from the response Content-Type when it names one, otherwise
				// the platform default.
				Charset charset = Charset.defaultCharset();
				MediaType contentType = responseBody.contentType();
				if (contentType != null) {
					charset = contentType.charset(charset);
				}
				String string = buffer.clone().readString(charset);
				String plainText = null;
				try {
					plainText = DesCrypto.decrypt(string, config.getDesKey());
					if (AppLogger.isEnabled()) {
						AppLogger.debug("HttpManager", "服务器返回数据：" + plainText);
					}
				} catch (Exception e) {
					// A body that cannot be decrypted surfaces as an IOException. RetryWhenFunc
					// does not retry it, and ProgressSubscriber passes it to onError.
					e.printStackTrace();
					responseBody.close();//关闭
					throw new IOException(e);
				}
				responseBody.close();//关闭
				// Swapping in the plaintext body lets Gson parse the decrypted JSON.
				ResponseBody build = ResponseBody.create(contentType, plainText);
				Response build1 = proceed.newBuilder().body(build)
						.build();
				build.close();
				return build1;
			}
		});
		//创建Retrofit
		Retrofit retrofit = new Retrofit.Builder()
				.client(builder.build())
				.addConverterFactory(GsonConverterFactory.create())
				.addCallAdapterFactory(RxJavaCallAdapterFactory.create())
				.baseUrl(config.getBaseUrl())
				.build();
		//创建订阅者
		ProgressSubscriber subscriber = new ProgressSubscriber<>(config);
		// Order matters here. retryWhen resubscribes only the service call. The lifecycle binding
		// ends the stream on activity DESTROY. Work runs on the IO scheduler. observeOn comes
		// before map, so config.call and the subscriber both run on the main thread.
		Observable observable = config.createService(retrofit)
				//失败重连
				.retryWhen(new RetryWhenFunc(config.getRetryCount(), config.getRetryDelay(), config.getTimeOffset()))
				//设置Rxlifecycle事件绑定
				.compose(config.getLifecycleProvider().bindUntilEvent(com.trello.rxlifecycle.android.ActivityEvent.DESTROY))
				.subscribeOn(Schedulers.io())
				.unsubscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.map(config);
		SoftReference<HttpCallback> callbackRef = config.getCallbackRef();
		if (callbackRef != null && callbackRef.get() != null) {
			// Hands the caller the assembled observable before subscribe() starts the request.
			// This is skipped if the callback's soft reference is cleared.
			callbackRef.get().onSubscribe(observable);
		}
		// subscribe() calls ProgressSubscriber.onStart synchronously on this thread, so the
		// loading dialog is shown from the caller's thread.
		observable.subscribe(subscriber);
	}
	
	/**
	 * Serializes the body into a temporary buffer and reads it back as UTF-8. It is called twice
	 * per request: once for signing and logging, once for encryption.
	 */
	private String bodyToString(final RequestBody request) throws IOException {
		final Buffer buffer = new Buffer();
		request.writeTo(buffer);
		String string = buffer.readUtf8();
		buffer.close();
		return string;
	}
	
	
}
