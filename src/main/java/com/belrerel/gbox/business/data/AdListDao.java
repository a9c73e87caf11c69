/*
 * Stores and reads ad entries in tb_adlist through the database handle shared by every BaseDao
 * subclass. The first getInstance call builds the singleton, which also opens that database;
 * saveAdItem adds one row per call.
 */
package com.belrerel.gbox.business.data;

import android.content.ContentValues;
import android.database.Cursor;

import com.belrerel.gbox.common.db.BaseDao;
import com.belrerel.gbox.model.GameInfo;

public class AdListDao extends BaseDao {

	private static AdListDao instance = null;
	public static AdListDao getInstance() {
		if(instance==null) instance = new AdListDao();
		return instance;
	}
	
	public void saveAdItem(GameInfo game){
		ContentValues values  = new ContentValues();
		values.put("id", game.getId());
		values.put("appname", game.getName());
		values.put("url", game.getIconPath());
		values.put("packagename", game.getPackageName());
		database.insertOrThrow("tb_adlist", null, values);
	}
	
	/**
	 * Returns a new GameInfo with no setter called when no row has this id; if several rows share
	 * the id, the last one read wins because each loop pass overwrites the same object.
	 */
	public GameInfo getAdItem(String id){
		GameInfo game = new GameInfo();
		
		Cursor c = database.query("tb_adlist", null, "id = ?", new String[]{id}, null, null, null);
		if(c!=null){
			while(c.moveToNext()){
				game.setId(c.getString(c.getColumnIndex("id")));
				game.setName(c.getString(c.getColumnIndex("appname")));
				game.setIconPath(c.getString(c.getColumnIndex("url")));
				game.setPackageName(c.getString(c.getColumnIndex("packagename")));
			}
		}
		
		c.close();
		
		return game;
	}
}
