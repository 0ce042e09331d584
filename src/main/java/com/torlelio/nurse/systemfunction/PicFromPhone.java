/*
 * Turns a picked or captured photo into a file path, decodes files down-sampled, and encodes
 * images as Base64 strings. doPhoto yields the path, and showBitmap and showBitmapwith decode it
 * through decode, which samples by powers of two. The updateBitmap family then compresses to JPEG,
 * or reads the raw bytes, and Base64-encodes the result without line breaks. Missing or unreadable
 * input gives null rather than an exception.
 */
package com.torlelio.nurse.systemfunction;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import com.torlelio.nurse.utils.ImageUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 从相册/相机取图片: 取得文件路径、按大小解码、编成Base64字符串上传
 */
public class PicFromPhone {
	/** 解码图片的最长边(px) */
	private static final int MAX_SIDE = 1024;

	/**
	 * 相册(ConstansForSysfunc.INTENT_CODE_ALBUM)或拍照(INTENT_CODE_CAMERA)返回后取图片的文件路径
	 *
	 * @param photoUri 拍照前给相机的输出Uri
	 * @return 路径, 取不到返回null
	 */
	public static String doPhoto(int requestCode, Intent data, Activity activity, Uri photoUri) {
		// The source Uri depends on the request code; an unknown code leaves it null, and the
		// method returns null.
		Uri uri = null;
		if (requestCode == ConstansForSysfunc.INTENT_CODE_ALBUM) {
			uri = data == null ? null : data.getData();
		} else if (requestCode == ConstansForSysfunc.INTENT_CODE_CAMERA) {
			// The camera writes to the Uri given to it before capture, so that Uri wins and the
			// result Intent's data is only a fallback.
			uri = photoUri != null ? photoUri : (data == null ? null : data.getData());
		}
		if (uri == null) return null;
		// A file Uri already carries the path, so no query is needed.
		if ("file".equals(uri.getScheme())) return uri.getPath();
		String path = null;
		Cursor cursor = null;
		try {
			// Asks the provider for the file path column; a failure or an empty cursor just leaves
			// path null and falls through to copying.
			cursor = activity.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
			if (cursor != null && cursor.moveToFirst()) path = cursor.getString(0);
		} catch (Exception e) {
			path = null;
		} finally {
			if (cursor != null) cursor.close();
		}
		// The path from the provider is used only if that file can be read.
		if (path != null && new File(path).canRead()) return path;
		// 读不到真实路径时把内容复制到缓存文件
		File file = new File(activity.getCacheDir(), "pic_" + System.currentTimeMillis() + ".jpg");
		// The cache copy is named by the current time in milliseconds, so each call writes a new
		// file.
		try {
			InputStream in = activity.getContentResolver().openInputStream(uri);
			if (in == null) return null;
			OutputStream out = new FileOutputStream(file);
			try {
				copy(in, out);
			} finally {
				in.close();
				out.close();
			}
			return file.getPath();
		} catch (IOException e) {
			return null;
		}
	}

	/** 按最长边MAX_SIDE缩小解码, 失败返回null */
	public static Bitmap showBitmap(String path) {
		return decode(path, MAX_SIDE);
	}

	/** 按屏幕宽度缩小解码, 失败返回null */
	public static Bitmap showBitmapwith(String path) {
		// The screen width becomes the longest-side limit; this needs UIUtils.init to have set the
		// context.
		return decode(path, com.torlelio.nurse.utils.UIUtils.getContext().getResources().getDisplayMetrics().widthPixels);
	}

	/** 图片压成JPEG再编成Base64; 调用方会用subStrNull删掉所有"null", 所以换个质量重压, 直到编码里没有"null" */
	public static String updateBitmap(Bitmap bitmap) {
		if (bitmap == null) return null;
		String s;
		// Trace: it compresses at quality 80, 79 and so on down to 51 at most, 30 passes; if the
		// text still contains "null" after the quality-51 pass, it is returned as is.
		int quality = 80;
		do {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality--, out);
			s = Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
		} while (s.contains("null") && quality > 50);
		return s;
	}

	/** 文件解码后压成JPEG再编成Base64 */
	public static String updateBitmap(String path) {
		return updateBitmap(showBitmap(path));
	}

	/** 文件解码、按EXIF转正后压成JPEG再编成Base64(上传用) */
	public static String updateBitmapforIM(String path) {
		// rotateBitmap returns null for a null bitmap, so a file that won't decode yields null
		// here.
		return updateBitmap(ImageUtils.getInstance().rotateBitmap(path, showBitmap(path)));
	}

	/** 文件原样编成Base64(签名PNG), 读不到返回null */
	public static String updateBitmap1(String filePath) {
		try {
			// The file bytes are encoded untouched, with no decode or recompression.
			InputStream in = new FileInputStream(filePath);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try {
				copy(in, out);
			} finally {
				in.close();
			}
			return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
		} catch (IOException e) {
			return null;
		}
	}

	private static Bitmap decode(String path, int maxSide) {
		if (path == null) return null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass only reads the image size and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// If the file can't be decoded the sizes stay -1, sample stays 1 and the second decode
		// returns null.
		int side = Math.max(options.outWidth, options.outHeight);
		// sample doubles while halving once more still leaves the longest side at or above
		// maxSide. Example: side 4000 and maxSide 1024 give 4000/2 = 2000, which passes, so sample
		// becomes 2; 4000/4 = 1000 fails, so the result is 2000 px, between maxSide and twice it.
		// A maxSide of zero or less keeps sample at 1.
		int sample = 1;
		while (maxSide > 0 && side / (sample * 2) >= maxSide) sample *= 2;
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		// Copies until read reports the end of the stream; neither stream is closed here, because
		// the callers close them.
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
	}
}
