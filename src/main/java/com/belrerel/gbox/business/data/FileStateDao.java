/*
 * Keeps an integer state per id in tb_filestate, with get, insert, update and delete by id over
 * the shared BaseDao database. updateFileState changes nothing when no row exists yet, so a state
 * must be inserted before it can be updated.
 */
package com.belrerel.gbox.business.data;

import android.content.ContentValues;
import android.database.Cursor;

import com.belrerel.gbox.common.db.BaseDao;

public class FileStateDao extends BaseDao {

	private static FileStateDao instance = null;
	public static FileStateDao getInstance() {
		if(instance==null) instance = new FileStateDao();
		return instance;
	}
	
	/**
	 * Returns 0 when no row has this id; with duplicate ids, the last row read decides.
	 */
	public int getFileState(String id){
		int state = 0;
		
		Cursor c = database.query("tb_filestate", null, "id = ?", new String[]{id}, null, null, null);
		if(c!=null){
			while(c.moveToNext()){
				state = c.getInt(c.getColumnIndex("state"));
			}
		}
		
		c.close();
		
		return state;
	}
	
	/**
	 * Adds a row without checking for an existing one, so two calls for one id leave two rows.
	 */
	public void insertFileState(String id, int state){
		ContentValues values  = new ContentValues();
		values.put("id", id);
		values.put("state", state);
		
		database.insertOrThrow("tb_filestate", null, values);
	}
	
	public void deleteFileState(String id){
		database.delete("tb_filestate", "id = ? ", new String[]{id});
	}
	
	public void updateFileState(String id, int state){
		ContentValues values = new ContentValues();
		values.put("state", state);
		
		database.update("tb_filestate", values, "id=?", new String[]{id});
	}
}
