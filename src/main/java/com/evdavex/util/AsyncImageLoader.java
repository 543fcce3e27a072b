package com.evdavex.util;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.LruCache;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 本地图片异步加载（缩小到指定尺寸），结果在主线程回调
 */
public class AsyncImageLoader {
	private static AsyncImageLoader instance;
	private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getRowBytes() * value.getHeight();
		}
	};
	private final ThreadPoolExecutor pool = new ThreadPoolExecutor(3, 3, 5, TimeUnit.SECONDS,
			new LinkedBlockingQueue<Runnable>());

	public static interface Callback {
		void imageLoaded(String imagePath, Bitmap bitmap);
	}

	private AsyncImageLoader() {
		pool.allowCoreThreadTimeOut(true);
	}

	public static synchronized AsyncImageLoader getInstance() {
		if (instance == null) {
			instance = new AsyncImageLoader();
		}
		return instance;
	}

	/**
	 * 有缓存时直接返回，否则返回null并在后台加载，完成后以同一路径回调
	 */
	public Bitmap loadImage(final String path, final int width, final int height, final boolean isCache,
			final Callback callback) {
		final String key = path + "#" + width + "x" + height;
		Bitmap bitmap = cache.get(key);
		if (bitmap != null) {
			return bitmap;
		}
		final Handler handler = new Handler(Looper.getMainLooper());
		pool.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap loaded = BitmapUtil.getBitmap(path, width, height, false);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (loaded != null && isCache) {
							cache.put(key, loaded);
						}
						callback.imageLoaded(path, loaded);
					}
				});
			}
		});
		return null;
	}
}
