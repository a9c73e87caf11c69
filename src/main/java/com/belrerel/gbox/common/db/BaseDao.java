/*
 * Gives every DAO one static SQLiteDatabase, opened lazily from a DatabaseHelper built on the
 * MyApplication instance.
 */
package com.belrerel.gbox.common.db;

import android.database.sqlite.SQLiteDatabase;

import com.belrerel.gbox.common.application.MyApplication;

public class BaseDao {

	protected static DatabaseHelper helper;
	protected static SQLiteDatabase database;
	
	public BaseDao(){
		openDatabase();
	}
	
	/**
	 * Repeated calls reuse the helper and database already opened; MyApplication.getInstance must
	 * already return the application.
	 */
	public static void openDatabase(){
		if(helper==null) helper = new DatabaseHelper(MyApplication.getInstance());
		if(database==null && helper!=null) database = helper.getWritableDatabase();
	}
}
