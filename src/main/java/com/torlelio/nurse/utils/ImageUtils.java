/*
 * Turns a decoded bitmap upright by the rotation in its file's EXIF orientation tag, through one
 * shared, eagerly created instance.
 */
package com.torlelio.nurse.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

/**
 * 图片处理
 */
public class ImageUtils {
	private static final ImageUtils instance = new ImageUtils();

	public static ImageUtils getInstance() {
		return instance;
	}

	/** 按文件的EXIF方向把图片转正; 读不到方向(不是图片等)原样返回 */
	public Bitmap rotateBitmap(String path, Bitmap bitmap) {
		if (bitmap == null) return null;
		int degree = 0;
		try {
			// A missing tag reads as normal; only the three pure rotations map to an angle, so
			// mirrored orientations leave degree at 0 and the bitmap unchanged.
			int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			if (orientation == ExifInterface.ORIENTATION_ROTATE_90) degree = 90;
			else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) degree = 180;
			else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) degree = 270;
		} catch (Exception e) {
			return bitmap;
		}
		if (degree == 0) return bitmap;
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		// Returns a new rotated bitmap; width and height swap for 90 and 270 degrees.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
