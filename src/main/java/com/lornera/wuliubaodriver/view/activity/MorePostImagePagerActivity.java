/*
 * Shows a comma-separated list of image names from the launching Intent as swipeable pages with an
 * "n/total" counter, and tapping any image closes the screen. Each page prefixes its name with a
 * fixed URL base. Names ending in "gif" are saved to a file on the SD card, decoded into a Movie
 * on a worker thread and handed back to the UI thread through a Handler. Other names load into a
 * zoomable PhotoView through ImageLoader. A gif page keeps its DownClass as its view tag, so
 * destroyItem and onDestroy can stop its download and drop its pending messages.
 */
package com.lornera.wuliubaodriver.view.activity;

import android.graphics.Bitmap;
import android.graphics.Movie;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lornera.wuliubaodriver.R;
import com.lornera.wuliubaodriver.common.FileUtils;
import com.lornera.wuliubaodriver.common.Utility;
import com.lornera.wuliubaodriver.view.custom.GifMovieView;
import com.lornera.wuliubaodriver.view.custom.HackyViewPager;
import com.lornera.wuliubaodriver.view.custom.pic.PhotoView;
import com.lornera.wuliubaodriver.view.custom.pic.PhotoViewAttacher;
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

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.HttpHandler;

public class MorePostImagePagerActivity extends BaseActivity {
    /**
     * Filled in initData before setAdapter, because getCount reads its length.
     */
    private String[] imageUrls;
    private DisplayImageOptions options;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private ViewPager mViewPager;
    private TextView tv_num;
    SamplePagerAdapter adapter = new SamplePagerAdapter();

    @Override
    protected void initView() {
        setContentView(R.layout.activity_more_post_image_pager);
        // Resetting the view before loading keeps a new page from showing an earlier bitmap.
        // RGB_565 stores 2 bytes per pixel instead of 4.
        options = new DisplayImageOptions.Builder().resetViewBeforeLoading(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).build();
        tv_num = (TextView) $(R.id.tv_num);
        mViewPager = (HackyViewPager) findViewById(R.id.pager);
    }

    @Override
    protected void initData() {
        // For example, "a.jpg,b.gif" gives two pages.
        imageUrls = getIntent().getStringExtra("urls").split(",");
        mViewPager.setAdapter(adapter);
        // -1 is the default when no start page was passed, and then the pager stays on page 0.
        int position = getIntent().getIntExtra("position", -1);
        if (position != -1) {
            mViewPager.setCurrentItem(position);
        }
        // The counter is read from the pager after the jump, so position 2 of 5 shows "3/5".
        tv_num.setText((mViewPager.getCurrentItem() + 1) + "/" + imageUrls.length);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position,float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Positions are 0-based, so 1 is added for display.
                tv_num.setText((position + 1) + "/" + imageUrls.length);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onDestroy() {
        // Only pages still attached to the pager are reached here, because pages dropped earlier
        // were cancelled in destroyItem.
        for (int i = 0; i < mViewPager.getChildCount(); i++) {
            cancelDownload(mViewPager.getChildAt(i));
        }
        super.onDestroy();
    }

    private void cancelDownload(View page) {
        // Only gif pages set a tag, so image pages fail the instanceof check and are skipped.
        Object tag = page.getTag();
        if (tag instanceof DownClass) {
            ((DownClass) tag).cancel();
        }
    }

    class SamplePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imageUrls.length;
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            View imageLayout;
            String url = "http://files.example/file/" + imageUrls[position];
            // The match is case-sensitive and has no dot, so "x.GIF" goes down the image branch
            // and any name ending in "gif" goes down this one.
            if (url.endsWith("gif")) {
                imageLayout = getLayoutInflater().inflate(R.layout.activity_more_post_pager_gif_item, container, false);
                assert imageLayout != null;
                final ProgressBar spinner = (ProgressBar) imageLayout.findViewById(R.id.loading);
                final GifMovieView gif = (GifMovieView) imageLayout.findViewById(R.id.image);
                DownClass down = new DownClass(url, imageUrls[position], gif, spinner);
                down.downloadgif();
                // Stored on the view so that cancelDownload can find it from the view alone.
                imageLayout.setTag(down);
                container.addView(imageLayout, 0);
                gif.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MorePostImagePagerActivity.this.finish();
                    }
                });
            } else {
                imageLayout = getLayoutInflater().inflate(R.layout.activity_more_post_pager_image_item, container, false);
                assert imageLayout != null;
                final ProgressBar spinner = (ProgressBar) imageLayout.findViewById(R.id.loading);
                PhotoView photoView = (PhotoView) imageLayout.findViewById(R.id.image);
                // The listener only toggles the spinner, and failure leaves the PhotoView empty.
                imageLoader.displayImage(url, photoView, options, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        spinner.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view,
                                                FailReason failReason) {
                        spinner.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                                                  Bitmap loadedImage) {
                        spinner.setVisibility(View.GONE);
                    }

                });

                container.addView(imageLayout, 0);
                photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                    @Override
                    public void onPhotoTap(View view, float x, float y) {
                        MorePostImagePagerActivity.this.finish();
                    }
                });
            }
            return imageLayout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Cancelling before removal stops a finished decode from being posted into a page that
            // is gone.
            cancelDownload((View) object);
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are keyed by their own view, which instantiateItem returns.
            return view == object;
        }
    }

    /**
     * 判断字节数组是gif还是jpeg,png
     *
     * @param data the data
     */

    public String getType(byte[] data) {
        // Compares fixed bytes at fixed offsets against three patterns in order, and the first
        // match wins. It returns null when none match. data[1] is read first with no length check,
        // and the last test reads up to index 9, so an array too short for the test it reaches
        // throws ArrayIndexOutOfBoundsException.
        String type = null;
        System.out.println("data[1] : " + (data[1] == 0x50));
        if (data[1] == 0x50 && data[2] == 0x4e && data[3] == 0x47)
            type = "PNG";
        else if (data[0] == 0x47 && data[1] == 0x49 && data[2] == 0x46)
            type = "GIF";
        else if (data[6] == 0x4A && data[7] == 0x46 && data[8] == 0x49
                && data[9] == 0x46)
            type = "JPG";
        return type;
    }

    /**
     * Loads one gif page. It holds the target view and spinner, the active FinalHttp request, and
     * a Handler that puts each decoded Movie on screen.
     */
    class DownClass {
        private String url;
        private GifMovieView gif;
        private ProgressBar bar;
        private String name;
        FinalHttp fh = new FinalHttp();
        HttpHandler handlerHttp;
        /**
         * The saved file's full path. The download writes to this path plus ".tmp".
         */
        String gif_path;

        public DownClass(String url, String name, GifMovieView gif, ProgressBar bar) {
            super();
            this.url = url;
            this.name = name;
            this.gif = gif;
            this.bar = bar;
        }

        public DownClass() {
        }

        /**
         * Removes every pending message, not just one, so no queued Movie reaches the view after
         * the page is torn down.
         */
        void cancel() {
            if (handlerHttp != null) {
                handlerHttp.stop();
            }
            h.removeCallbacksAndMessages(null);
        }

        public void downloadgif() {
            bar.setVisibility(View.VISIBLE);
            if (Utility.isNotNull(url) && !"null".equals(url)) {
                File dir = FileUtils
                        .creatSDDir("/WuliubaoDriver/img/");
                // The file is named after the bare image name, so the same name always maps to the
                // same cached file.
                gif_path = dir.getAbsolutePath() + "/" + name;
                final File file1 = new File(gif_path);
                // A cached copy is decoded at once, but the download below still runs. The cached
                // Movie shows first and is replaced when the new file has been decoded.
                if (file1.exists()) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            byte[] array = streamToBytes(file1);
                            Movie mMovie = Movie.decodeByteArray(array, 0,
                                    array.length);
                            Message m = h.obtainMessage();
                            m.obj = mMovie;
                            h.sendMessage(m);
                        }
                    }).start();

                }
                // Writing to a ".tmp" file keeps a partial download from overwriting the cached
                // copy that may be showing.
                handlerHttp = fh.download(url, gif_path + ".tmp", true, new AjaxCallBack<File>() {
                    @Override
                    public void onLoading(long count, long current) {
                    }

                    @Override
                    public void onSuccess(final File t) {
                        super.onSuccess(t);
                        handlerHttp.stop();
                        // If the rename fails, the temporary file itself is decoded so the fresh
                        // image still appears.
                        final File out = t.renameTo(file1) ? file1 : t;
                        // Reading and decoding the whole file happens off the UI thread, and only
                        // the Movie is passed back by message.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                byte[] array = DownClass.this.streamToBytes(out);
                                Movie mMovie = Movie.decodeByteArray(array, 0,
                                        array.length);
                                Message m = h.obtainMessage();
                                m.obj = mMovie;
                                h.sendMessage(m);
                            }
                        }).start();
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        // Only the spinner is hidden, so any cached Movie already shown stays in
                        // place.
                        bar.setVisibility(View.GONE);
                        super.onFailure(t, errorNo, strMsg);
                    }

                });
            }

        }


        /**
         * Built when a DownClass is constructed in instantiateItem on the UI thread. handleMessage
         * therefore runs on the UI thread, where the views can be changed.
         */
        Handler h = new Handler() {

            public void handleMessage(Message msg) {
                Movie mMovie = null;
                mMovie = (Movie) msg.obj;
                gif.setMovie(mMovie);
                bar.setVisibility(View.GONE);
            }

        };

        /**
         * Reads the file whole in 1024-byte chunks. A read error ends the loop quietly and keeps
         * the bytes read so far, and a missing file returns null.
         */
        private byte[] streamToBytes(File file) {

            ByteArrayOutputStream os = null;
            byte[] bs = null;
            try {
                InputStream in = new FileInputStream(file);
                os = new ByteArrayOutputStream(1024);
                byte[] buffer = new byte[1024];
                int len;
                try {
                    // read returns -1 at end of file, which stops the loop.
                    while ((len = in.read(buffer)) >= 0) {
                        os.write(buffer, 0, len);
                    }
                } catch (IOException e) {
                } finally {
                    try {
                        in.close();
                    } catch (IOException e) {
                    }
                }
                bs = os.toByteArray();
            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
            }
            return bs;
        }
    }

}
