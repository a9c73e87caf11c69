/*
 * Persists three kinds of data over the shared BaseDao database: cached package names in
 * tb_cacheapplist, pushed app entries in tb_pushapplist, and one send-game time under the id
 * "sendgamelist" in tb_config. The two list save methods append rows stamped with one
 * System.currentTimeMillis value per call and never remove older rows, so a full replacement needs
 * the matching clear method first. Reads return raw Lists of GameInfo.
 */
package com.belrerel.gbox.business.data;

import android.content.ContentValues;
import android.database.Cursor;

import com.belrerel.gbox.common.db.BaseDao;
import com.belrerel.gbox.model.GameInfo;

import java.util.ArrayList;
import java.util.List;

public class PushConfigDao extends BaseDao {

	private static PushConfigDao instance = null;
	public static PushConfigDao getInstance() {
		if(instance==null) instance = new PushConfigDao();
		return instance;
	}
	
	/**
	 * Every package name in one call gets the same timestamp; an empty list inserts nothing, and
	 * each element must be a String or the cast throws ClassCastException.
	 */
	public void saveCachedPackagesToDb(List packageNames){
		
		long time = System.currentTimeMillis();

		for(int i=0; i<packageNames.size(); i++){
			String packageName = (String)packageNames.get(i);
			
			ContentValues values  = new ContentValues();
			values.put("packagename", packageName);
			values.put("time", time);
			
			database.insertOrThrow("tb_cacheapplist", null, values);
		}
	}
	
	/**
	 * Package names come back in each GameInfo's name field and the stored time in addedTime; no
	 * other field is set.
	 */
	public List getCachedPackagesFromDb(){
		List games = new ArrayList();
		
		Cursor c = database.query("tb_cacheapplist", null, null, null, null, null, null);
		if(c!=null){
			while(c.moveToNext()){
				GameInfo game = new GameInfo();
				game.name = c.getString(c.getColumnIndex("packagename"));
				game.addedTime = c.getLong(c.getColumnIndex("time"));
				
				games.add(game);
			}
		}
		
		c.close();
		
		return games;
	}
	
	public void clearCachedPackages(){
		database.delete("tb_cacheapplist", "", null);
	}
	
	/**
	 * Columns are mapped as installflag from type, isdefault from the default flag and isdelete
	 * from the delete flag; getPushAppsFromDb reads them back the same way.
	 */
	public void savePushAppsToDb(List games){
		
		// Read once before the loop so every row from this call shares one time value.
		long time = System.currentTimeMillis();

		for(int i=0; i<games.size(); i++){
			GameInfo game = (GameInfo)games.get(i);
			
			ContentValues values  = new ContentValues();
			values.put("id", game.getId());
			values.put("title", game.getName());
			values.put("iconurl", game.getIconPath());
			values.put("downpath", game.getSourcePath());
			values.put("installflag", game.getType());
			values.put("packagename", game.getPackageName());
			values.put("isdefault", game.getDefaultFlag());
			values.put("isdelete", game.getDeleteFlag());
			values.put("time", time);
			
			database.insertOrThrow("tb_pushapplist", null, values);
		}
	}
	
	public List getPushAppsFromDb(){
		List games = new ArrayList();
		
		Cursor c = database.query("tb_pushapplist", null, null, null, null, null, null);
		if(c!=null){
			while(c.moveToNext()){
				GameInfo game = new GameInfo();
				game.setId(c.getString(c.getColumnIndex("id")));
				game.setName(c.getString(c.getColumnIndex("title")));
				game.setIconPath(c.getString(c.getColumnIndex("iconurl")));
				game.setSourcePath(c.getString(c.getColumnIndex("downpath")));
				game.setType(c.getInt(c.getColumnIndex("installflag")));
				game.setPackageName(c.getString(c.getColumnIndex("packagename")));
				game.setDefaultFlag(c.getInt(c.getColumnIndex("isdefault")));
				game.setDeleteFlag(c.getInt(c.getColumnIndex("isdelete")));
				game.setAddedTime(c.getLong(c.getColumnIndex("time")));
				
				games.add(game);
			}
		}
		
		c.close();
		
		return games;
	}
	
	public void clearPushApps(){
		database.delete("tb_pushapplist", "", null);			
	}
	
	/**
	 * Checks whether tb_config holds any row at all, not specifically the sendgamelist one, then
	 * updates that id if so and inserts it otherwise.
	 */
	public void saveSendGameTime(long time){
		Cursor c = database.query("tb_config", null, null, null, null, null, null);
		boolean exists = c!=null && c.moveToFirst();
		if(c!=null){
			c.close();
		}
		
		if(exists){
			ContentValues values = new ContentValues();
			values.put("time", time);
			
			database.update("tb_config", values, "id=?", new String[]{"sendgamelist"});
		}else{
			insertSendGameTime(time);
		}
	}
	
	/**
	 * Reads the time column of the first row the cursor returns, whatever its id, and returns 0
	 * when the table is empty.
	 */
	public long getSendGameTime(){
		Cursor c = database.query("tb_config", null, null, null, null, null, null);
		long time = 0;
		if(c!=null && c.moveToFirst()){
			time = c.getLong(c.getColumnIndex("time"));
		}
		if(c!=null){
			c.close();
		}
		return time;
	}
	
	/**
	 * Inserts without checking for an existing row; saveSendGameTime calls it only when tb_config
	 * is empty, so going through that method keeps a single config row.
	 */
	public void insertSendGameTime(long time){		
		ContentValues values = new ContentValues();
		values.put("id", "sendgamelist");
		values.put("time", time);
		
		database.insertOrThrow("tb_config", null, values);
	}
	
	/**
	 * Changes only isdelete on rows matching the id; when the id is absent no row changes.
	 */
	public void updatePushAppDeleteFlagToDb(String id, int isDelete){
		ContentValues values = new ContentValues();
		values.put("isdelete", isDelete);
		
		database.update("tb_pushapplist", values, "id=?", new String[]{id});
	}
}
