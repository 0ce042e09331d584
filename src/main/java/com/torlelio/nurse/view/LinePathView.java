/*
 * Signature pad: finished strokes are painted onto an offscreen bitmap sized in onSizeChanged. The
 * stroke in progress lives in mPath and is drawn over that bitmap in onDraw. Lifting the finger
 * commits the stroke to the bitmap and resets the path, and clear repaints the bitmap white. save
 * writes the bitmap as PNG, optionally cropped to the drawn area, and needs the view to have been
 * sized first.
 */
package com.torlelio.nurse.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 手写签名板: 记录手指轨迹并画出来, 可判断是否签过名、清空、存成PNG文件
 */
public class LinePathView extends View {
	private static final int BACK_COLOR = Color.WHITE;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path mPath = new Path();
	private Bitmap mBitmap;
	private Canvas mCanvas;
	/**
	 * The last touch point, used as the curve's control point on the next move.
	 */
	private float mX, mY;
	/** 是否签过名 */
	private boolean isTouched = false;

	public LinePathView(Context context) {
		this(context, null);
	}

	public LinePathView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setColor(Color.BLACK);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeWidth(10);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Zero sizes are skipped, because createBitmap rejects them.
		if (w <= 0 || h <= 0) return;
		Bitmap old = mBitmap;
		mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		mCanvas = new Canvas(mBitmap);
		mCanvas.drawColor(BACK_COLOR);
		// Old strokes are copied to the top-left of the new bitmap, so a resize keeps them, cut
		// off if the view shrank.
		if (old != null) mCanvas.drawBitmap(old, 0, 0, null);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mBitmap != null) canvas.drawBitmap(mBitmap, 0, 0, null);
		canvas.drawPath(mPath, mPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX(), y = event.getY();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mPath.reset();
				mPath.moveTo(x, y);
				mX = x;
				mY = y;
				break;
			case MotionEvent.ACTION_MOVE:
				// Curves to the midpoint between the last and current points, with the last point
				// as control, which gives a smoother line than straight segments.
				mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
				mX = x;
				mY = y;
				isTouched = true;
				break;
			case MotionEvent.ACTION_UP:
				// On lift the stroke ends with a straight segment and is painted onto the bitmap,
				// if it exists yet, and then the path is reset.
				mPath.lineTo(x, y);
				if (mCanvas != null) mCanvas.drawPath(mPath, mPaint);
				mPath.reset();
				// Also set on lift, so a tap with no movement counts as signed.
				isTouched = true;
				break;
			default:
				// Other actions, such as cancel, go to the default handling and skip the redraw.
				return super.onTouchEvent(event);
		}
		invalidate();
		return true;
	}

	/** 是否有签名 */
	public boolean getTouched() {
		return isTouched;
	}

	/** 清空签名 */
	public void clear() {
		if (mCanvas != null) mCanvas.drawColor(BACK_COLOR);
		mPath.reset();
		isTouched = false;
		invalidate();
	}

	/**
	 * 保存为PNG
	 *
	 * @param path       文件路径
	 * @param clearBlank 是否裁掉四周空白
	 * @param blank      裁剪后四周留的空白(px)
	 */
	public void save(String path, boolean clearBlank, int blank) throws IOException {
		if (mBitmap == null) throw new IOException("签名板还没有大小");
		Bitmap bitmap = clearBlank ? clearBlank(mBitmap, blank) : mBitmap;
		File file = new File(path);
		File dir = file.getParentFile();
		// Missing parent directories are created; the quality value is ignored because PNG is
		// lossless.
		if (dir != null && !dir.exists()) dir.mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
		} finally {
			out.close();
		}
	}

	/** 裁掉与背景同色的四边, 再留blank像素的边 */
	private Bitmap clearBlank(Bitmap bp, int blank) {
		int w = bp.getWidth(), h = bp.getHeight();
		int[] pixels = new int[w * h];
		bp.getPixels(pixels, 0, w, 0, 0, w, h);
		int top = -1, bottom = -1, left = w, right = -1;
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				// Any pixel that isn't exactly opaque white counts as ink, including the gray
				// edges from antialiasing.
				if (pixels[y * w + x] != BACK_COLOR) {
					if (top < 0) top = y;
					bottom = y;
					if (x < left) left = x;
					if (x > right) right = x;
				}
			}
		}
		// A blank pad has no ink, so the whole bitmap is returned uncropped.
		if (top < 0) return bp;
		left = Math.max(0, left - blank);
		top = Math.max(0, top - blank);
		right = Math.min(w - 1, right + blank);
		bottom = Math.min(h - 1, bottom + blank);
		// Example: ink from x 100 to 300 with blank 20 gives left 80, right 320 and width 241; the
		// edges are clamped to the bitmap.
		return Bitmap.createBitmap(bp, left, top, right - left + 1, bottom - top + 1);
	}
}
