/*
 * Defines the schema of gamebox.db at version 1 for the DAOs in the business data package.
 * onCreate builds six tables, none with a primary key or unique constraint, so duplicate ids can
 * be stored; onUpgrade drops all six and rebuilds them, discarding every stored row.
 */
package com.belrerel.gbox.common.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
	
	public DatabaseHelper(Context context) {
        // SQLiteOpenHelper compares this version 1 with the one stored in the file; raising it
        // makes existing databases run onUpgrade.
        super(context, "gamebox.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table if not exists tb_gamelist" +
        		"("
        		+"id varchar(30),"
        		+"title varchar(20),"
        		+"iconurl varchar(100),"
        		+"downpath varchar(200),"
        		+"installflag integer,"
        		+"downloadflag integer,"
        		+"packagename varchar(20),"
        		+"isdefault integer"
        		+")");
        
        db.execSQL("create table if not exists tb_pushapplist" +
        		"("
        		+"id varchar(30),"
        		+"title varchar(20),"
        		+"iconurl varchar(100),"
        		+"downpath varchar(200),"
        		+"installflag integer,"
        		+"packagename varchar(20),"
        		+"isdefault integer,"
        		+"isdelete integer,"
        		+"time long"
        		+")");
        
        db.execSQL("create table if not exists tb_filestate" +
        		"("
        		+"id varchar(30),"
        		+"state integer"
        		+")");
        
        db.execSQL("create table if not exists tb_cacheapplist" +
        		"("
        		+"packagename varchar(50),"
        		+"time long"
        		+")");
        
        // tb_config has no key; PushConfigDao writes one row with id sendgamelist and reads the
        // time from whichever row comes first.
        db.execSQL("create table if not exists tb_config" +
        		"("
        		+"id varchar(50),"
        		+"time long"
        		+")");
        
        db.execSQL("create table if not exists tb_adlist" +
        		"("
        		+"id varchar(50),"
        		+"appname varchar(50),"
        		+"url varchar(100),"
        		+"packagename varchar(80)"
        		+")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    	
    	db.execSQL("DROP TABLE IF EXISTS tb_gamelist");
    	db.execSQL("DROP TABLE IF EXISTS tb_pushapplist");
    	db.execSQL("DROP TABLE IF EXISTS tb_filestate");
    	db.execSQL("DROP TABLE IF EXISTS tb_cacheapplist");
    	db.execSQL("DROP TABLE IF EXISTS tb_config");
    	db.execSQL("DROP TABLE IF EXISTS tb_adlist");
        onCreate(db);
    }
}
