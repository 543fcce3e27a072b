// Stand-in for the afinal library (net.tsz.afinal), written for this project.
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.WeakHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** Shows pictures from http(s) URLs or local files, loaded off the main thread, with a memory cache. */
public class FinalBitmap {
	private static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getRowBytes() * value.getHeight();
		}
	};
	private static final ThreadPoolExecutor pool = new ThreadPoolExecutor(3, 3, 5, TimeUnit.SECONDS,
			new LinkedBlockingQueue<Runnable>());
	// the key each view waits for; touched on the main thread only
	private static final WeakHashMap<ImageView, String> waiting = new WeakHashMap<ImageView, String>();

	static {
		pool.allowCoreThreadTimeOut(true);
	}

	private Bitmap loadingImage;

	/**
	 * The context is ignored and each call makes a new object, but all of them share the static
	 * cache. In afinal, create keeps a single instance built from the application context.
	 */
	public static FinalBitmap create(Context context) {
		return new FinalBitmap();
	}

	public FinalBitmap configLoadingImage(Bitmap bitmap) {
		loadingImage = bitmap;
		return this;
	}

	public Bitmap getBitmapFromCache(String key) {
		return cache.get(key);
	}

	public void display(final ImageView view, final String uri) {
		waiting.remove(view);
		Bitmap bitmap = TextUtils.isEmpty(uri) ? null : cache.get(uri);
		view.setImageBitmap(bitmap != null ? bitmap : loadingImage);
		if (bitmap != null || TextUtils.isEmpty(uri)) {
			return;
		}
		waiting.put(view, uri);
		final Handler handler = new Handler(Looper.getMainLooper());
		pool.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap loaded = load(uri);
				if (loaded == null) {
					return;
				}
				cache.put(uri, loaded);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (uri.equals(waiting.get(view))) {
							waiting.remove(view);
							view.setImageBitmap(loaded);
						}
					}
				});
			}
		});
	}

	private static Bitmap load(String uri) {
		if (!uri.startsWith("http://") && !uri.startsWith("https://")) {
			return BitmapFactory.decodeFile(uri);
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			try (InputStream in = conn.getInputStream()) {
				return BitmapFactory.decodeStream(in);
			} finally {
				conn.disconnect();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
