/*
 * An ImageView that hands touches and image placement to a PhotoViewAttacher made in each
 * constructor. A new drawable or size causes update, so the picture is refitted and any zoom
 * dropped.
 */
package com.lornera.wuliubaodriver.view.custom.pic;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 可双指缩放、拖动的图片控件，单击回调OnPhotoTapListener
 */
public class PhotoView extends ImageView {
	private PhotoViewAttacher attacher;

	public PhotoView(Context context) {
		super(context);
		attacher = new PhotoViewAttacher(this);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		attacher = new PhotoViewAttacher(this);
	}

	/**
	 * Forwards to the attacher, which reports taps as fractions of the displayed picture.
	 */
	public void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener listener) {
		attacher.setOnPhotoTapListener(listener);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// The XML constructor may set a drawable before the attacher exists.
		if (attacher != null) {
			attacher.update();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// update does nothing while the view has width 0, so the refit that counts happens here
		// once layout gives a size.
		attacher.update();
	}
}
