/*
 * Holds the absolute file path of the app's local database.
 */
package com.torlelio.nurse.db;

public interface DbConstans {
	/**
	 * 数据库存储路径
	 */
	String path = "/data/data/com.haohushi.nurse/database/Nurse.db";
}
