/*
 * Holds one installed app's name, icon, package name and type. It feeds LocalAppAdapter's rows and
 * GameGridAdapter's icon lookup by package name.
 */
package com.belrerel.gbox.model;

import android.graphics.drawable.Drawable;

public class LocalAppItem {
	public String name;
	public Drawable icon;
	/**
	 * Compared with GameInfo.packageName to pick the grid icon for local games.
	 */
	public String packageName ;
	/**
	 * LocalAppAdapter shows the check mark only when this is 1.
	 */
	public int type;
	public Drawable getIcon() {
		return icon;
	}
	public void setType(int type) {
		this.type = type;
	}
	public void setIcon(Drawable icon) {
		this.icon = icon;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getName() {
		return name;
	}
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	public String getPackageName() {
		return packageName;
	}
	public int getType() {
		return type;
	}

}
