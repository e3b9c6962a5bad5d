package com.brivino.sirui.util;

import com.lidroid.xutils.util.LogUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * HTTP transport of the app. Requests are POSTed as a form of the [key, value, ...] pairs (pairs
 * with a null value are left out) and run on the io scheduler when subscribed; the body of a 2xx
 * reply is emitted, anything else goes to onError. A URL starting with "/" is relative to
 * portal_4s. Cookies set by the server are kept per host until clearCookie.
 */
public class OKHttpUtil {
	/** Base of relative URLs, the 4S portal; set by URILocatorHelper.init. */
	public static String portal_4s;

	private static final Map<String, List<Cookie>> cookies = new HashMap<String, List<Cookie>>();

	private static OkHttpClient client = new OkHttpClient.Builder()
			.connectTimeout(30, TimeUnit.SECONDS)
			.readTimeout(30, TimeUnit.SECONDS)
			.cookieJar(new CookieJar() {
				@Override
				public void saveFromResponse(HttpUrl url, List<Cookie> list) {
					synchronized (cookies) {
						List<Cookie> kept = new ArrayList<Cookie>();
						if (cookies.containsKey(url.host())) {
							for (Cookie c : cookies.get(url.host())) {
								boolean replaced = false;
								for (Cookie n : list) {
									replaced |= n.name().equals(c.name());
								}
								if (!replaced) {
									kept.add(c);
								}
							}
						}
						kept.addAll(list);
						cookies.put(url.host(), kept);
					}
				}

				@Override
				public List<Cookie> loadForRequest(HttpUrl url) {
					synchronized (cookies) {
						List<Cookie> list = cookies.get(url.host());
						return list != null ? list : new ArrayList<Cookie>();
					}
				}
			})
			.build();

	public static Action1<String> RESPONSER_LOG = new Action1<String>() {
		@Override
		public void call(String s) {
			LogUtils.i(s);
		}
	};

	public static Action1<Throwable> RESPONSER_ERRHANDLER = new Action1<Throwable>() {
		@Override
		public void call(Throwable throwable) {
			LogUtils.e("", throwable);
		}
	};

	/** The cookies kept for this URL's host as a Cookie header value, or null when there are none. */
	public static String cookieHeader(String url) {
		StringBuilder header = new StringBuilder();
		for (Cookie c : client.cookieJar().loadForRequest(HttpUrl.get(url))) {
			header.append(header.length() > 0 ? "; " : "").append(c.name()).append('=').append(c.value());
		}
		return header.length() > 0 ? header.toString() : null;
	}

	public static void clearCookie() {
		synchronized (cookies) {
			cookies.clear();
		}
	}

	public static Observable<String> request(final String url, final String... kv) {
		return string(new Callable<Request>() {
			@Override
			public Request call() throws Exception {
				FormBody.Builder form = new FormBody.Builder();
				for (int i = 0; kv != null && i < kv.length; i += 2) {
					if (kv[i + 1] != null) {
						form.add(kv[i], kv[i + 1]);
					}
				}
				return new Request.Builder().url(fullUrl(url)).post(form.build()).build();
			}
		});
	}

	public static Observable<String> request(String url, Map<String, String> params) {
		List<String> kv = new ArrayList<String>();
		for (Map.Entry<String, String> e : params.entrySet()) {
			kv.add(e.getKey());
			kv.add(e.getValue());
		}
		return request(url, kv.toArray(new String[kv.size()]));
	}

	/**
	 * Multipart POST: every pair as a text part, every file as a part named by its key.
	 */
	public static Observable<String> post(final String url, final String[] kv, final Map<String, File> files) {
		return string(new Callable<Request>() {
			@Override
			public Request call() throws Exception {
				MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
				for (int i = 0; kv != null && i < kv.length; i += 2) {
					if (kv[i + 1] != null) {
						body.addFormDataPart(kv[i], kv[i + 1]);
					}
				}
				for (Map.Entry<String, File> e : files.entrySet()) {
					body.addFormDataPart(e.getKey(), e.getValue().getName(),
							RequestBody.create(MediaType.parse("application/octet-stream"), e.getValue()));
				}
				return new Request.Builder().url(fullUrl(url)).post(body.build()).build();
			}
		});
	}

	/** GET of the raw bytes. */
	public static Observable<byte[]> download(final String url) {
		return Observable.fromCallable(new Callable<byte[]>() {
			@Override
			public byte[] call() throws Exception {
				Response response = execute(new Request.Builder().url(fullUrl(url)).build());
				return response.body().bytes();
			}
		}).subscribeOn(Schedulers.io());
	}

	private static Observable<String> string(final Callable<Request> request) {
		return Observable.fromCallable(new Callable<String>() {
			@Override
			public String call() throws Exception {
				return execute(request.call()).body().string();
			}
		}).subscribeOn(Schedulers.io());
	}

	private static Response execute(Request request) throws IOException {
		Response response = client.newCall(request).execute();
		if (!response.isSuccessful()) {
			response.close();
			throw new IOException("HTTP " + response.code() + " " + request.url());
		}
		return response;
	}

	private static String fullUrl(String url) {
		return url.startsWith("/") ? portal_4s + url : url;
	}
}
