/*
 * View that draws the Movie frame matching the elapsed time, scaled to fit and centered.
 */
package com.lornera.wuliubaodriver.view.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * 播放gif动画(Movie)的View，按时间绘制当前帧，居中缩放
 */
public class GifMovieView extends View {
	private Movie movie;
	private long startTime;

	public GifMovieView(Context context) {
		super(context);
	}

	public GifMovieView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMovie(Movie movie) {
		this.movie = movie;
		// 0 marks the clock as not started; the first onDraw after this sets it.
		startTime = 0;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (movie == null || movie.width() <= 0 || movie.height() <= 0) {
			return;
		}
		long now = SystemClock.uptimeMillis();
		if (startTime == 0) {
			startTime = now;
		}
		int duration = movie.duration();
		// Elapsed time wraps by duration: with a 1000 ms duration and 2500 ms elapsed, frame 500
		// is drawn. A duration of 0 always draws frame 0.
		movie.setTime(duration > 0 ? (int) ((now - startTime) % duration) : 0);
		// The smaller ratio keeps the whole movie visible. For example, a 100x100 movie in a
		// 300x600 view gets scale 3 and is shifted down 150 px.
		float scale = Math.min((float) getWidth() / movie.width(), (float) getHeight() / movie.height());
		canvas.save();
		canvas.translate((getWidth() - movie.width() * scale) / 2, (getHeight() - movie.height() * scale) / 2);
		canvas.scale(scale, scale);
		movie.draw(canvas, 0, 0);
		canvas.restore();
		if (isAttachedToWindow()) {
			// Requests the next frame only while the view is attached, which keeps the animation
			// running.
			postInvalidateOnAnimation();
		}
	}
}
