/*
 * Carries one GUID string through an Android Parcel. writeToParcel writes the string, and the
 * protected constructor, reached through CREATOR, reads it back, so both must keep the same
 * single-string layout.
 */
package br.com.selsaren.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Identificador (GUID) da configuracao inicial do aparelho, enviado no registro do IMEI.
 */
public class GUIDConfig implements Parcelable {

	private String guid;

	protected GUIDConfig(Parcel in) {
		guid = in.readString();
	}

	public String getGuid() {
		return guid;
	}

	@Override
	public int describeContents() {
		// The content holds no file descriptors, so it returns 0.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(guid);
	}

	public static final Creator<GUIDConfig> CREATOR = new Creator<GUIDConfig>() {
		@Override
		public GUIDConfig createFromParcel(Parcel in) {
			return new GUIDConfig(in);
		}

		@Override
		public GUIDConfig[] newArray(int size) {
			return new GUIDConfig[size];
		}
	};
}
