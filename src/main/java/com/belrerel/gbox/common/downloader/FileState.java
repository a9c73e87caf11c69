/*
 * Holds a download's name, url, state and byte counts so they can travel in a Parcel.
 * writeToParcel() writes the fields in a fixed order that FileStateCreator reads back in the same
 * order, so both must change together.
 */
package com.belrerel.gbox.common.downloader;

import android.os.Parcel;
import android.os.Parcelable;

public class FileState implements Parcelable {

	String musicName;
	String url;
	int state;
	int completeSize;
	int fileSize;

	public FileState() {

	}

	public FileState(String musicName, String url, int completeSize,
			int fileSize, int state) {

		this.musicName = musicName;
		this.url = url;
		this.state = state;

		this.completeSize = completeSize;
		this.fileSize = fileSize;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public int getFileSize() {
		return fileSize;
	}	
	
	@Override
	public String toString() {
		return "FileState ( " + super.toString() + "    musicName = "
				+ musicName + "    url = " + url + "    state = " + state
				+ "    completeSize = " + completeSize + "    fileSize = "
				+ fileSize 
				
				+ "     )";
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		parcel.writeString(musicName);
		parcel.writeString(url);
		parcel.writeInt(completeSize);
		parcel.writeInt(fileSize);
		parcel.writeInt(state);
	}

	/**
	 * Android looks up this static CREATOR field to rebuild instances from a Parcel.
	 */
	public static final Parcelable.Creator CREATOR = new FileStateCreator();
}
