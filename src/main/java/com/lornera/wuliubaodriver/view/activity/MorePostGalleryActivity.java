/*
 * Shows a swipeable full-screen gallery built from the comma-separated file names in the "urls"
 * intent extra, each name joined to a fixed server prefix. Names ending in "gif" get a
 * GifMovieView page driven by a DownClass, which fetches the file into an SD-card cache and
 * decodes it into a Movie on a worker thread. A Handler then hands that Movie back to the view.
 * Every other name goes to a PhotoView page loaded by Universal Image Loader. All pages are built
 * up front in initData and wrapped by MyPageAdapter. onDestroy finds the GIF pages through their
 * view tags and cancels their downloads.
 */
package com.lornera.wuliubaodriver.view.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Movie;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.lornera.wuliubaodriver.R;
import com.lornera.wuliubaodriver.common.FileUtils;
import com.lornera.wuliubaodriver.common.Utility;
import com.lornera.wuliubaodriver.view.custom.pic.PhotoView;
import com.lornera.wuliubaodriver.view.custom.pic.PhotoViewAttacher;
import com.lornera.wuliubaodriver.view.custom.HackyViewPager;
import com.lornera.wuliubaodriver.view.custom.GifMovieView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.HttpHandler;

public class MorePostGalleryActivity extends BaseActivity {
	private MyPageAdapter adapter;
	private HackyViewPager pager;
	/**
	 * Pages in pager order; created lazily by the two init methods.
	 */
	private ArrayList<View> listViews = null;
	private String[] imageUrls;

	public List<Bitmap> bmp = new ArrayList<Bitmap>();
	public List<String> drr = new ArrayList<String>();
	public List<String> del = new ArrayList<String>();
	private DisplayImageOptions options;
	private Context mContext;
	RelativeLayout photo_relativeLayout;
	private ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	protected void initView() {
		setContentView(R.layout.more_post_gallery);
		pager = (HackyViewPager) findViewById(R.id.gallery01);
		// RGB_565 uses 2 bytes per pixel instead of 4, and EXIF orientation is honoured when
		// decoding.
		options = new DisplayImageOptions.Builder().resetViewBeforeLoading(true).cacheOnDisk(true)
		.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
		.build();
	}

	@Override
	protected void initData() {
		setTitle("晒囧");
		showBackBtn();
		mContext = this;
		// String.split always returns at least one element, so at least one page is built and
		// listViews is non-null afterwards. For example, "a.jpg,b.gif" gives a photo page and then
		// a GIF page. The suffix test is case-sensitive, so "x.GIF" is loaded as an ordinary
		// image.
		imageUrls = getIntent().getStringExtra("urls").split(",");
		for (int i = 0; i < imageUrls.length; i++) {
			String URl = "http://files.example/file/" + imageUrls[i];
			if (URl.endsWith("gif")) {
				initGifListView(URl,imageUrls[i]);
			} else {
				initListViews(URl);
			}

		}

		adapter = new MyPageAdapter(listViews);

		pager.setAdapter(adapter);
		pager.setPageMargin(this.getResources().getDimensionPixelOffset(R.dimen.ui_10_dip));
		// -1 is the default when no "position" extra is given, leaving the pager on its first
		// page.
		int position = getIntent().getIntExtra("position", -1);
		if (position != -1) {
			pager.setCurrentItem(position);
		}
	}

	@Override
	protected void onDestroy() {
		// Only GIF pages carry a DownClass tag; photo pages have none and are skipped.
		for (View page : listViews) {
			if (page.getTag() instanceof DownClass) {
				((DownClass) page.getTag()).cancel();
			}
		}
		super.onDestroy();
	}

	private void initListViews(String url) {
		if (listViews == null)
			listViews = new ArrayList<View>();
		View imageLayout = getLayoutInflater().inflate(R.layout.activity_more_post_pager_image_item, null, false);
		final ProgressBar spinner = (ProgressBar) imageLayout.findViewById(R.id.loading);
		final PhotoView imageView = (PhotoView) imageLayout.findViewById(R.id.image);
		imageView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
			
			@Override
			public void onPhotoTap(View arg0, float arg1, float arg2) {
				finish();
			}
		});
		imageLoader.displayImage(url, imageView, options, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				spinner.setVisibility(View.VISIBLE);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				spinner.setVisibility(View.GONE);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				spinner.setVisibility(View.GONE);
			}
		});
		listViews.add(imageLayout);
	}

	private void initGifListView(String url, String fileName) {
		if (listViews == null)
			listViews = new ArrayList<View>();
		View imageLayout = getLayoutInflater().inflate(R.layout.activity_more_post_pager_gif_item, null, false);

		/**
		 * 晒图gif显示
		 */
		final ProgressBar spinner = (ProgressBar) imageLayout.findViewById(R.id.loading);
		final GifMovieView gif = (GifMovieView) imageLayout.findViewById(R.id.image);
		gif.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// The download starts as soon as the page is built, not when it is first shown. The
		// DownClass is stored as the page's tag so onDestroy can reach it.
		DownClass dd = new DownClass(url,fileName,gif,spinner);
		dd.downloadgif();
		imageLayout.setTag(dd);
		listViews.add(imageLayout);
	}
	/**
	 * Owns one GIF page's download and decode. Results reach the view only through the Handler h,
	 * because decoding runs off the UI thread.
	 */
	class DownClass {
		private String url;
		private String name;
		private GifMovieView gif;
		private ProgressBar bar;
		String gif_path;
		HttpHandler handlerHttp;
		FinalHttp fh = new FinalHttp();
		public DownClass(String url, String name, GifMovieView gif, ProgressBar spinner) {
			this.url = url;
			this.name = name;
			this.gif = gif;
			this.bar = spinner;
		}
		
		public DownClass() {
		}

		/**
		 * Stops the HTTP transfer and drops any decoded Movie still queued, so no message reaches
		 * the view after the activity is destroyed.
		 */
		void cancel() {
			if (handlerHttp != null) {
				handlerHttp.stop();
			}
			h.removeCallbacksAndMessages(null);
		}
		
		/**
		 * Constructed with no Looper argument, the Handler binds to the creating thread's looper.
		 * DownClass is built during initData, so handleMessage runs on the UI thread and may touch
		 * gif and bar.
		 */
		Handler h = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				android.graphics.Movie mMovie = (Movie) msg.obj;
				gif.setMovie(mMovie);
				bar.setVisibility(View.GONE);
			};
		};
		
		public void downloadgif(){
			bar.setVisibility(View.VISIBLE);
			if (Utility.isNotNull(url) && (!"null".equals(url))) {

				// With name "a.gif", the cache file is "<dir>/a.gif" and the download target is
				// "<dir>/a.gif.tmp".
				File gif_file = FileUtils.creatSDDir("/WuliubaoDriver/img/");
				gif_path = gif_file.getAbsolutePath() + "/" + name;
				final File file = new File(gif_path);
				// A cached copy is decoded at once for a quick display. The download below still
				// runs into gif_path + ".tmp", is renamed over the cached copy and decoded again.
				if (file.exists()) {
					/**
					 * 如果文件存在则读取SD卡上的文件
					 */
					new Thread(new Runnable() {
						@Override
						public void run() {
							/**
							 * 创建了一个byte数组，然后创建一个Movie对象
							 */
							byte[] buffer = streamToBytes(file);
							android.graphics.Movie mMovie = android.graphics.Movie.decodeByteArray(buffer, 0, buffer.length);
							Message m = h.obtainMessage();
							m.obj = mMovie;
							h.sendMessage(m);
						}
					}).start();
				}
				/**
				 * 下载网络图片
				 */
				handlerHttp = fh.download(url, gif_path + ".tmp", true, new AjaxCallBack<File>() {
					@Override
					public void onLoading(long count, long current) {
					}

					@Override
					public void onSuccess(final File t) {
						super.onSuccess(t);
						handlerHttp.stop();
						// If the rename fails, the freshly downloaded ".tmp" file is decoded
						// directly instead.
						final File out = t.renameTo(file) ? file : t;
						new Thread(new Runnable() {
							@Override
							public void run() {
								/**
								 * 创建了一个byte数组，然后创建一个Movie对象
								 */
								byte[] buffer = streamToBytes(out);
								android.graphics.Movie mMovie = android.graphics.Movie.decodeByteArray(buffer, 0, buffer.length);
								Message m = h.obtainMessage();
								m.obj = mMovie;
								h.sendMessage(m);
							}
						}).start();// 子线程加载图片
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						// On failure the spinner is hidden. A cached copy decoded earlier, if any,
						// stays on screen.
						bar.setVisibility(View.GONE);
						super.onFailure(t, errorNo, strMsg);
					}
				});
			}
		}
		
		/**
		 * 把文件转换为byte数组
		 * 
		 * @param file
		 *            文件
		 * @return byte数组
		 */
		private byte[] streamToBytes(File file) {
			// Reads the file in 1 KB chunks until read returns -1. A read error ends the loop
			// quietly and returns the bytes gathered so far. A file that cannot be opened returns
			// null.
			ByteArrayOutputStream os = null;
			try {
				InputStream is = new FileInputStream(file);
				os = new ByteArrayOutputStream(1024);
				byte[] buffer = new byte[1024];
				int len;
				try {
					while ((len = is.read(buffer)) >= 0) {
						os.write(buffer, 0, len);
					}
				} catch (IOException e) {
				} finally {
					try {
						is.close();
					} catch (IOException e) {
					}
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			return os != null ? os.toByteArray() : null;
		}
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Serves the prebuilt page views directly as the pager's page objects; isViewFromObject
	 * therefore compares by identity.
	 */
	class MyPageAdapter extends PagerAdapter {

		private int size;
		private ArrayList<View> listViews;

		public MyPageAdapter(ArrayList<View> listViews) {
			this.listViews = listViews;
			// The size is fixed here. getCount only changes through setListViews, which callers
			// must follow with notifyDataSetChanged.
			size = listViews == null ? 0 : listViews.size();
		}

		public void setListViews(ArrayList<View> listViews) {
			this.listViews = listViews;
			size = listViews == null ? 0 : listViews.size();
		}

		public int getCount() {
			return size;
		}

		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager discard and re-create every page on each data-set
			// change.
			return POSITION_NONE;
		}

		public void destroyItem(View container, int position, Object object) {
			((HackyViewPager) container).removeView(listViews.get(position % size));
		}

		public void finishUpdate(View container) {
		}

		public Object instantiateItem(View container, int position) {

			// Because getCount equals size, positions run from 0 to size-1 and the modulo leaves
			// them unchanged. Any exception from addView is swallowed, and the view is returned
			// anyway.
			try {
				((HackyViewPager) container).addView(listViews.get(position % size), 0);

			} catch (Exception e) {

			}
			return listViews.get(position % size);
		}

		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

	}

}
