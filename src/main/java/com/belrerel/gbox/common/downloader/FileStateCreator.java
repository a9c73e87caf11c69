/*
 * Rebuilds a FileState by reading musicName, url, completeSize, fileSize and state in the exact
 * order FileState.writeToParcel() wrote them; any mismatch shifts every later field.
 */
package com.belrerel.gbox.common.downloader;

import android.os.Parcel;
import android.os.Parcelable;

class FileStateCreator implements Parcelable.Creator {
		

	public FileState readFromParcel(Parcel parcel) {
		FileState obj = new FileState();
		obj.musicName = parcel.readString();
		obj.url = parcel.readString();
		obj.completeSize = parcel.readInt();
		obj.fileSize = parcel.readInt();
		obj.state = parcel.readInt();
		return obj;
	}

	public FileState[] newFileStateArray(int i) {		
		return new FileState[i];
	}

	/**
	 * The raw-typed Creator methods delegate to the typed helpers above.
	 */
	@Override
	public Object createFromParcel(Parcel parcel) {
		return readFromParcel(parcel);
	}

	@Override
	public Object[] newArray(int i) {
		return newFileStateArray(i);
	}
}
