/*
 * Custom view that draws one location pin bitmap, centred horizontally, with the bitmap's middle
 * 240 dp below the view's top. The constructor decodes the bitmap into a static field, so all
 * instances share the most recently decoded one.
 */
package com.lornera.wuliubaodriver.view.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;

import com.lornera.wuliubaodriver.R;
import com.lornera.wuliubaodriver.common.Utility;

public class MyIcon extends View{


    public static Bitmap mBitmap;
    public int w;
	public int h;
	
	private int topHeight;
	
	Context context;
	
	
	
	public MyIcon(Context context, int topHeight) {
		super(context);
		this.context = context;
		this.topHeight = topHeight;
		mBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_hyh_location);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		System.out.println("topHeight : "+topHeight);
		// For example, a 1080 px wide view and a 60 px wide bitmap give w = 540 - 30 = 510.
		w = getWidth() / 2 - mBitmap.getWidth() / 2;
		h = Utility.dip2px(context, 240.0F) - mBitmap.getHeight() / 2;
		canvas.drawBitmap(mBitmap, w, h, null);
	}

}
