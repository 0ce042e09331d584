/*
 * True only when the external storage state reports mounted for reading and writing.
 */
package com.torlelio.nurse.utils;

import android.os.Environment;

/**
 * 文件相关
 */
public class FileUtils {
	/** 外部存储(SD卡)是否可用 */
	public static boolean isSDCardAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
