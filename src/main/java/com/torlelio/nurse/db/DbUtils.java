/*
 * Checks for the database by testing whether the file at DbConstans.path exists.
 */
package com.torlelio.nurse.db;

import java.io.File;

public class DbUtils {

	/**
	 * 判断数据库是否存在
	 * 
	 * @return 是否存在
	 */
	public static boolean IsDbCreated() {
		File dbFile = new File(DbConstans.path);
		return dbFile.exists();
	}
}
