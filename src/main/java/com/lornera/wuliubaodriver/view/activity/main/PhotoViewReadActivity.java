/*
 * Pager of zoomable PhotoView pages built from the pathList extra, opened at the page given by the
 * id extra. Each page is created when the pager asks for it and filled through
 * finalBitmap.display. It is removed from the container when the pager drops it.
 */
package com.lornera.wuliubaodriver.view.activity.main;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.lornera.wuliubaodriver.R;
import com.lornera.wuliubaodriver.view.activity.BaseActivity;
import com.lornera.wuliubaodriver.view.custom.HackyViewPager;
import com.lornera.wuliubaodriver.view.custom.pic.PhotoView;

import java.util.ArrayList;

/**
 * 图片浏览：extra "pathList"为本地路径或网址，从第"id"张开始翻页查看。
 */
public class PhotoViewReadActivity extends BaseActivity {
	private HackyViewPager viewPager;
	private ArrayList<String> pathList;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_photo_view_read);
		viewPager = (HackyViewPager) findViewById(R.id.photo_view_pager);
	}

	@Override
	protected void initData() {
		pathList = getIntent().getStringArrayListExtra("pathList");
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				// The page count comes straight from the extra list, so the pathList extra must be
				// present.
				return pathList.size();
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				PhotoView photoView = new PhotoView(container.getContext());
				finalBitmap.display(photoView, pathList.get(position));
				container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				return photoView;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the view itself as the page key, so an identity
				// comparison is enough.
				return view == object;
			}
		});
		// Called after setAdapter so the index applies to the loaded pages. With no id extra, the
		// first page (index 0) is shown.
		viewPager.setCurrentItem(getIntent().getIntExtra("id", 0));
	}

	@Override
	public void onClick(View v) {
	}
}
