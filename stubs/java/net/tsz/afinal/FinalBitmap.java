// Stand-in for afinal's FinalBitmap: loads an image (URL or local file) on a pool thread and shows it on the main thread.
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FinalBitmap {
	private static final int MAX_SIDE = 1024;
	private final Handler main = new Handler(Looper.getMainLooper());
	/**
	 * Bitmaps are cached only in memory, 32 at most; afinal's FinalBitmap also keeps a disk cache,
	 * so evicted images are loaded again here.
	 */
	private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(32);
	private final Map<ImageView, String> wanted = new WeakHashMap<ImageView, String>();
	private ExecutorService pool = Executors.newFixedThreadPool(3);

	public static FinalBitmap create(Context context) {
		return new FinalBitmap();
	}

	public void configBitmapLoadThreadSize(int size) {
		pool = Executors.newFixedThreadPool(size);
	}

	public void display(final ImageView view, final String url) {
		wanted.put(view, url);
		Bitmap cached = url == null ? null : cache.get(url);
		if (cached != null) {
			view.setImageBitmap(cached);
			return;
		}
		pool.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bmp = load(url);
				if (bmp != null) {
					cache.put(url, bmp);
				}
				main.post(new Runnable() {
					@Override
					public void run() {
						if (bmp != null && url.equals(wanted.get(view))) {
							view.setImageBitmap(bmp);
						}
					}
				});
			}
		});
	}

	private static Bitmap load(String url) {
		try {
			InputStream in = url.startsWith("http") ? new URL(url).openStream() : new FileInputStream(url);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			in.close();
			byte[] data = out.toByteArray();
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, opts);
			int sample = 1;
			while (Math.max(opts.outWidth, opts.outHeight) / sample > MAX_SIDE) {
				sample *= 2;
			}
			opts = new BitmapFactory.Options();
			opts.inSampleSize = sample;
			return BitmapFactory.decodeByteArray(data, 0, data.length, opts);
		} catch (Exception e) {
			return null;
		}
	}
}
