/*
 * Holds one entry of the game box: a remote game, a local app, or the grid's plus-button
 * placeholder. GameRepository fills remote games from the server list. AdClickListener builds
 * records from ads, and GameGridAdapter reads type, name, icon path and package name to draw
 * cells.
 */
package com.belrerel.gbox.model;

import android.graphics.drawable.Drawable;

public class GameInfo {
	/**
	 * For ad-saved records this is the package name with its dots removed.
	 */
	public String id;
	public String name;
	/**
	 * For remote games this is the base API URL plus the server's path. It also serves as the file
	 * cache key in GameGridAdapter.
	 */
	public String iconPath;
	/**
	 * Also prefixed with the base API URL when loaded from the server.
	 */
	public String sourcePath;
	/**
	 * GameGridAdapter treats every value other than 1 as a remote game.
	 */
	public int type;	//0:网络游戏, 1:本地应用
	public int downloadFlag;	//下载标识
	/**
	 * Set to 0 for server-loaded games.
	 */
	public int defaultFlag;
	public long addedTime;	 
	/**
	 * GameGridAdapter matches this against LocalAppItem package names to find a local app's icon.
	 */
	public String packageName;
	/**
	 * Set to 1 for server-loaded games.
	 */
	public int deleteFlag;	//删除标识
	
	//游戏加号按钮标识
	public boolean addButton = false;
	
	//软件图标
	public Drawable icon;
	
	public String getId() {
		return id;
	}
	public void setType(int type) {
		this.type = type;
	}
	public void setAddedTime(long addedTime) {
		this.addedTime = addedTime;
	}
	public void setIcon(Drawable icon) {
		this.icon = icon;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setAddButton(boolean addButton) {
		this.addButton = addButton;
	}
	public String getName() {
		return name;
	}
	public void setDownloadFlag(int downloadFlag) {
		this.downloadFlag = downloadFlag;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getIconPath() {
		return iconPath;
	}
	public void setDefaultFlag(int defaultFlag) {
		this.defaultFlag = defaultFlag;
	}
	public void setIconPath(String iconPath) {
		this.iconPath = iconPath;
	}
	public String getSourcePath() {
		return sourcePath;
	}
	public void setDeleteFlag(int deleteFlag) {
		this.deleteFlag = deleteFlag;
	}
	public void setSourcePath(String sourcePath) {
		this.sourcePath = sourcePath;
	}
	public String getPackageName() {
		return packageName;
	}
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	public int getType() {
		return type;
	}
	public int getDownloadFlag() {
		return downloadFlag;
	}
	public int getDefaultFlag() {
		return defaultFlag;
	}
	public int getDeleteFlag() {
		return deleteFlag;
	}
	public boolean isAddButton() {
		return addButton;
	}
	public long getAddedTime() {
		return addedTime;
	}
}
