/*
 * Shows each image loaded by Universal Image Loader as a circle, optionally outlined in white.
 */
package com.torlelio.nurse.view;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.torlelio.nurse.utils.viewutils.ImageViewUtils;

/**
 * UIL显示器: 把图片裁成圆形显示, 参数是白色描边的宽度(dp, "0"为不描边)
 */
public class CircleBitmapDisplayer implements BitmapDisplayer {
	private float strokeDp;

	public CircleBitmapDisplayer(String strokeWidth) {
		try {
			// Unparseable or null text gives no outline.
			strokeDp = Float.parseFloat(strokeWidth);
		} catch (Exception e) {
			strokeDp = 0;
		}
	}

	@Override
	public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
		Bitmap round = ImageViewUtils.toRoundBitmap(bitmap);
		// The dp width becomes pixels through the system display density.
		float stroke = strokeDp * Resources.getSystem().getDisplayMetrics().density;
		if (stroke > 0) {
			Canvas canvas = new Canvas(round);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(Color.WHITE);
			paint.setStrokeWidth(stroke);
			float r = round.getWidth() / 2f;
			// The radius shrinks by half the stroke so the whole outline stays inside the bitmap;
			// at 2 dp and density 2 the stroke is 4 px, and radius 50 gives a circle of radius 48
			// covering 46 to 50.
			canvas.drawCircle(r, r, r - stroke / 2, paint);
		}
		imageAware.setImageBitmap(round);
	}
}
