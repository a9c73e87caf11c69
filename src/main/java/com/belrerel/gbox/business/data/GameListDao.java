/*
 * Mirrors the game list in tb_gamelist: insertGameInfoIntoDb writes each GameInfo field to a
 * column and getGamesFromDb reads it back, while two update methods change the install or download
 * flag of rows matched by id. The shared database comes from BaseDao and is opened when
 * getInstance first builds the singleton.
 */
package com.belrerel.gbox.business.data;

import android.content.ContentValues;
import android.database.Cursor;

import com.belrerel.gbox.common.db.BaseDao;
import com.belrerel.gbox.model.GameInfo;

import java.util.ArrayList;
import java.util.List;

public class GameListDao extends BaseDao {

	private static GameListDao instance = null;
	public static GameListDao getInstance() {
		if(instance==null) instance = new GameListDao();
		return instance;
	}
	
	/**
	 * 将游戏信息插入数据库
	 */
	public void insertGameInfoIntoDb(GameInfo game){

		ContentValues values  = new ContentValues();
		values.put("id", game.getId());
		values.put("title", game.getName());
		values.put("iconurl", game.getIconPath());
		values.put("downpath", game.getSourcePath());
		// The game's type is stored in the installflag column, and getGamesFromDb passes
		// installflag back to setType.
		values.put("installflag", game.getType());
		values.put("downloadflag", game.getDownloadFlag());
		values.put("packagename", game.getPackageName());
		values.put("isdefault", game.getDefaultFlag());
		
		// insertOrThrow raises an SQLException when the insert fails, instead of returning -1.
		database.insertOrThrow("tb_gamelist", null, values);
	}
	
	public void updateInstallFlagToGame(String id, int flag){
		ContentValues values = new ContentValues();
		values.put("installflag", flag);
		
		database.update("tb_gamelist", values, "id=?", new String[]{id});
	}
	
	/**
	 * This overwrites the value read back as the game's download flag.
	 */
	public void updateDownloadFlagToGame(String id, int flag){
		ContentValues values = new ContentValues();
		values.put("downloadflag", flag);
		
		database.update("tb_gamelist", values, "id=?", new String[]{id});
	}
	
	/**
	 * Returns a raw List of GameInfo, one per row in the order the cursor yields them, or an empty
	 * list when the table has no rows.
	 */
	public List getGamesFromDb(){

		List games = new ArrayList();
		
		Cursor c = database.query("tb_gamelist", null, null, null, null, null, null);
		if(c!=null){
			while(c.moveToNext()){
				GameInfo game = new GameInfo();
				game.setId(c.getString(c.getColumnIndex("id")));
				game.setName(c.getString(c.getColumnIndex("title")));
				game.setIconPath(c.getString(c.getColumnIndex("iconurl")));
				game.setSourcePath(c.getString(c.getColumnIndex("downpath")));
				game.setType(c.getInt(c.getColumnIndex("installflag")));
				game.setDownloadFlag(c.getInt(c.getColumnIndex("downloadflag")));
				game.setPackageName(c.getString(c.getColumnIndex("packagename")));
				game.setDefaultFlag(c.getInt(c.getColumnIndex("isdefault")));
				
				games.add(game);
			}
		}
		
		c.close();
		
		return games;
	}
	
	public void deleteGameFromDb(GameInfo game){
		// A null game is ignored rather than reaching getId.
		if(game==null) return;
		
		database.delete("tb_gamelist", "id=?", new String[]{game.getId()});	
	}
	
	public void clearGames(){
		// An empty where clause makes delete remove every row of the table.
		database.delete("tb_gamelist", "", null);
	}

}
