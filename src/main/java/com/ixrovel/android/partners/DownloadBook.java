/*
 * Immutable value holding a download URL and its MD5 string, passed between Android components as
 * a Parcelable; CREATOR rebuilds it through the Parcel constructor, which reads the two strings in
 * the same order that writeToParcel writes them.
 */
package com.ixrovel.android.partners;

import android.os.Parcel;
import android.os.Parcelable;

public class DownloadBook implements Parcelable {

	public static final Parcelable.Creator<DownloadBook> CREATOR = new Parcelable.Creator<DownloadBook>() {
		@Override
		public DownloadBook createFromParcel(Parcel parcel) {
			return new DownloadBook(parcel);
		}

		@Override
		public DownloadBook[] newArray(int i) {
			return new DownloadBook[i];
		}

	};

	public final String url;
	public final String md5;

	public DownloadBook(String url, String md5) {
		this.url = url;
		this.md5 = md5;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public String toString() {
		return "DownloadBook [url=" + url + ", md5=" + md5 + "]";
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		parcel.writeString(url);
		parcel.writeString(md5);
	}

	/**
	 * Reads url and then md5. This order must match writeToParcel, or the two fields come back
	 * swapped.
	 */
	public DownloadBook(Parcel parcel) {
		url = parcel.readString();
		md5 = parcel.readString();
	}

}
