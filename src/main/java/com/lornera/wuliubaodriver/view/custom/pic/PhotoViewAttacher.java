/*
 * Zooms and pans an ImageView by drawing through a matrix made of two parts: baseMatrix fits the
 * drawable centered in the view, and suppMatrix holds the user's zoom and pan on top. Touches go
 * to the ScaleGestureDetector, and to the GestureDetector only while no pinch is in progress.
 * Pinch, drag and the animated double-tap zoom all change suppMatrix and then call apply, which
 * clamps the translation and sets base then supp on the view. update rebuilds baseMatrix and
 * clears suppMatrix.
 */
package com.lornera.wuliubaodriver.view.custom.pic;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * 给ImageView加上矩阵缩放：双指缩放、双击放大/还原、放大后拖动，单击回调OnPhotoTapListener
 */
public class PhotoViewAttacher implements View.OnTouchListener {
	/**
	 * Upper bound on suppMatrix's scale; the lower bound, kept by onScale, is 1.
	 */
	private static final float MAX_SCALE = 3f;
	private final ImageView imageView;
	private final Matrix baseMatrix = new Matrix();
	private final Matrix suppMatrix = new Matrix();
	/**
	 * Reused by getDisplayRect and apply; its value is only meaningful right after they set it.
	 */
	private final Matrix drawMatrix = new Matrix();
	private final GestureDetector gestureDetector;
	private final ScaleGestureDetector scaleDetector;
	private OnPhotoTapListener photoTapListener;

	public PhotoViewAttacher(ImageView view) {
		imageView = view;
		// Without the MATRIX scale type the view ignores setImageMatrix.
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		imageView.setOnTouchListener(this);
		gestureDetector = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				RectF rect = getDisplayRect();
				if (photoTapListener != null && rect != null) {
					// Example: picture shown from left 100 with width 400, tap at x 300 gives
					// (300-100)/400 = 0.5; taps beside the picture give values outside 0..1.
					photoTapListener.onPhotoTap(imageView, (e.getX() - rect.left) / rect.width(),
							(e.getY() - rect.top) / rect.height());
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// Toggle: when zoomed past 1 it animates back to 1, otherwise to 2, around the tap
				// point.
				SDK16.postOnAnimation(imageView, new AnimatedZoom(getScale() > 1f ? 1f : 2f, e.getX(), e.getY()));
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// The distances are the previous position minus the new one, so they are negated
				// to follow the finger.
				suppMatrix.postTranslate(-distanceX, -distanceY);
				apply();
				return true;
			}
		});
		scaleDetector = new ScaleGestureDetector(view.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float scale = getScale();
				// Clamps the step so the resulting scale stays in [1, MAX_SCALE]. Example: scale
				// 2.5 and detector factor 1.5 give min(1.2, 1.5) = 1.2, ending at 3.0.
				float factor = Math.max(1f / scale, Math.min(MAX_SCALE / scale, detector.getScaleFactor()));
				suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				apply();
				return true;
			}
		});
	}

	public void setOnPhotoTapListener(OnPhotoTapListener listener) {
		photoTapListener = listener;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// While zoomed or pinching, the pager must not take the drag.
		ViewParent parent = v.getParent();
		if (parent != null) {
			parent.requestDisallowInterceptTouchEvent(getScale() > 1f || event.getPointerCount() > 1);
		}
		scaleDetector.onTouchEvent(event);
		if (!scaleDetector.isInProgress()) {
			gestureDetector.onTouchEvent(event);
		}
		// Always consuming the event keeps the following events of the gesture coming to this
		// listener.
		return true;
	}

	/** 图片或控件大小变化后，重新按控件居中适配 */
	public void update() {
		Drawable d = imageView.getDrawable();
		// Width 0 means no layout yet; onSizeChanged in PhotoView calls again later.
		if (d == null || imageView.getWidth() == 0) {
			return;
		}
		baseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
				new RectF(0, 0, imageView.getWidth(), imageView.getHeight()), Matrix.ScaleToFit.CENTER);
		suppMatrix.reset();
		apply();
	}

	private float getScale() {
		float[] values = new float[9];
		suppMatrix.getValues(values);
		// MSCALE_X is the scale because suppMatrix only ever gets equal x/y scales and
		// translations.
		return values[Matrix.MSCALE_X];
	}

	private RectF getDisplayRect() {
		Drawable d = imageView.getDrawable();
		if (d == null) {
			return null;
		}
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(suppMatrix);
		drawMatrix.mapRect(rect);
		return rect;
	}

	/** 限制平移使图片不离开控件，然后刷新显示 */
	private void apply() {
		RectF rect = getDisplayRect();
		if (rect == null) {
			return;
		}
		suppMatrix.postTranslate(offset(rect.left, rect.right, imageView.getWidth()),
				offset(rect.top, rect.bottom, imageView.getHeight()));
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(suppMatrix);
		imageView.setImageMatrix(drawMatrix);
	}

	/**
	 * Returns the shift along one axis. If the picture fits it is centered: start 10, end 90, size
	 * 200 gives (200-90-10)/2 = 50, moving it to 60..140. Otherwise a gap at the start is closed
	 * (start 20 gives -20) and then a gap at the end (start -50, end 100, size 120 gives 20).
	 */
	private static float offset(float start, float end, int size) {
		if (end - start <= size) {
			return (size - end - start) / 2;
		}
		if (start > 0) {
			return -start;
		}
		return end < size ? size - end : 0;
	}

	private class AnimatedZoom implements Runnable {
		private final float from, to, focusX, focusY;
		/**
		 * Taken when the zoom is created, so the 200 ms animation counts from the double tap.
		 */
		private final long start = System.currentTimeMillis();

		AnimatedZoom(float to, float focusX, float focusY) {
			this.from = getScale();
			this.to = to;
			this.focusX = focusX;
			this.focusY = focusY;
		}

		@Override
		public void run() {
			float t = Math.min(1f, (System.currentTimeMillis() - start) / 200f);
			// Dividing by the current scale makes the step land exactly on the interpolated
			// target. Example: from 1 to 2 at t 0.5 targets 1.5; at a current scale of 1.2 the
			// factor is 1.25.
			float factor = (from + (to - from) * t) / getScale();
			suppMatrix.postScale(factor, factor, focusX, focusY);
			apply();
			if (t < 1f) {
				// Reposted each frame until t reaches 1.
				SDK16.postOnAnimation(imageView, this);
			}
		}
	}

	public interface OnPhotoTapListener {
		void onPhotoTap(View view, float x, float y);
	}
}
