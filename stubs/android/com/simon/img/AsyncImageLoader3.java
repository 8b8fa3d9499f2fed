// Stand-in for the asynchronous drawable loader people_model uses: returns a cached Drawable,
// or loads it off the main thread and calls back on the main thread.
package com.simon.img;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AsyncImageLoader3 {
	private final Map<String, Drawable> cache = new ConcurrentHashMap<String, Drawable>();
	private final Handler handler = new Handler(Looper.getMainLooper());

	public interface ImageCallback {
		void imageLoaded(Drawable imageDrawable);
	}

	public Drawable loadDrawable(final String imageUrl, final ImageCallback callback) {
		Drawable cached = cache.get(imageUrl);
		if (cached != null) {
			return cached;
		}
		new Thread(new Runnable() {
			public void run() {
				try {
					InputStream in = new URL(imageUrl).openStream();
					final Drawable drawable;
					try {
						drawable = Drawable.createFromStream(in, imageUrl);
					} finally {
						in.close();
					}
					if (drawable == null) {
						return;
					}
					cache.put(imageUrl, drawable);
					handler.post(new Runnable() {
						public void run() {
							callback.imageLoaded(drawable);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
		return null;
	}
}
