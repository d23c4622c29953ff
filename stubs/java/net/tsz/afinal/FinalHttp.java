// Stand-in for afinal's FinalHttp: downloads a URL to a file on a thread, reporting on the main thread.
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.HttpHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FinalHttp {
	private final Handler main = new Handler(Looper.getMainLooper());

	public HttpHandler<File> download(final String url, final String target, final boolean resume, final AjaxCallBack<File> callBack) {
		final HttpHandler<File> handler = new HttpHandler<File>();
		new Thread(new Runnable() {
			@Override
			public void run() {
				int code = 0;
				try {
					File file = new File(target);
					long done = resume && file.exists() ? file.length() : 0;
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					if (done > 0) {
						conn.setRequestProperty("Range", "bytes=" + done + "-");
					}
					code = conn.getResponseCode();
					// A 416 reply is treated as an already complete file and reported through
					// onSuccess, while afinal reports any status of 300 or more, 416 included,
					// through onFailure.
					if (code >= 300 && code != 416) {
						throw new Exception("HTTP " + code);
					}
					if (code != 206 && code != 416) {
						done = 0;
					}
					final long total = done + Math.max(conn.getContentLength(), 0);
					InputStream in = code == 416 ? null : conn.getInputStream();
					if (in != null) {
						OutputStream out = new FileOutputStream(file, done > 0);
						byte[] buf = new byte[8192];
						long last = 0;
						int n;
						while (!handler.stopped && (n = in.read(buf)) > 0) {
							out.write(buf, 0, n);
							done += n;
							if (System.currentTimeMillis() - last >= 1000) {
								last = System.currentTimeMillis();
								final long current = done;
								post(new Runnable() {
									public void run() {
										callBack.onLoading(total, current);
									}
								});
							}
						}
						out.close();
						in.close();
					}
					conn.disconnect();
					final File result = file;
					post(new Runnable() {
						public void run() {
							callBack.onSuccess(result);
						}
					});
				} catch (final Exception e) {
					final int errorNo = code;
					post(new Runnable() {
						public void run() {
							callBack.onFailure(e, errorNo, e.getMessage());
						}
					});
				}
			}

			private void post(final Runnable r) {
				main.post(new Runnable() {
					public void run() {
						if (!handler.stopped) {
							r.run();
						}
					}
				});
			}
		}).start();
		return handler;
	}
}
