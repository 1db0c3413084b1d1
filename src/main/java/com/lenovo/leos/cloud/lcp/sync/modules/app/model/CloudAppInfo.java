/*
 * Represents one app record held in the cloud, built from the server's JSON by fromJson or rebuilt
 * from a Parcel by CREATOR. All four version-dependent getters (size, version code, version name
 * and checksum) read the current Version field. They fall back to 0 or an empty string when it is
 * null. getLastVersion picks the newest matching entry from the versions list, and asJson turns
 * the record into package_name, version_code, version_name and checksum. writeToParcel and
 * createFromParcel must keep the same field order, and the Drawable icon is not parceled.
 */
package com.lenovo.leos.cloud.lcp.sync.modules.app.model;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.lenovo.leos.cloud.lcp.sync.modules.app.AppStatus;
import com.lenovo.leos.cloud.lcp.sync.modules.app.util.ByteArrayUtil;
import com.lenovo.leos.cloud.lcp.sync.modules.app.util.SignatureUtil;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudAppInfo extends SelectableAppInfo implements Parcelable {

	private static final String TAG = "CloudAppInfo";

	private String appname;

	private String packageName;

	private Drawable icon;

	private String iconUrl;

	private String dataurl;

	private Version version;

	private List<Version> versions;

	public void setName(String appname) {
		this.appname = appname;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public Drawable getIcon() {
		return icon;
	}

	@Override
	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	@Override
	public String getIconUrl() {
		return iconUrl;
	}

	public String getDataurl() {
		return dataurl;
	}

	public void setDataurl(String dataurl) {
		this.dataurl = dataurl;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(getName());
		dest.writeString(getPackageName());
		dest.writeString(iconUrl);
		dest.writeString(dataurl);
		dest.writeLong(appDataSize);
		AppStatus status = getAppStatus();
		// A null status is written as an empty string, which createFromParcel reads back as no
		// status. Any other text must be an AppStatus constant name, or valueOf throws.
		dest.writeString(status==null?"":status.name());
		dest.writeParcelable(version, flags);
		dest.writeList(versions);
	}

	public static final Creator<CloudAppInfo> CREATOR = new Creator<CloudAppInfo>() {

		@Override
		public CloudAppInfo[] newArray(int size) {
			return new CloudAppInfo[size];
		}

		@Override
		public CloudAppInfo createFromParcel(Parcel src) {
			CloudAppInfo info = new CloudAppInfo();
			info.appname = src.readString();
			info.packageName = src.readString();
			info.iconUrl = src.readString();
			info.dataurl = src.readString();
			info.appDataSize = src.readLong();
			String statusName = src.readString();
			if(!TextUtils.isEmpty(statusName)){
				info.setAppStatus(AppStatus.valueOf(statusName));
			}
			// Version's class loader is passed so the parceled Version objects can be recreated.
			ClassLoader loader = Version.class.getClassLoader();
			info.version = src.readParcelable(loader);
			// versions is always non-null after unparceling, whereas fromJson leaves it null.
			info.versions = new ArrayList<Version>();
			src.readList(info.versions, loader);
			return info;
		}
	};

	public Version getVersion() {
		return version;
	}

	public void setVersion(Version version) {
		this.version = version;
	}

	/**
	 * Only entries whose match is 0 are candidates. A higher version number wins, and an equal
	 * number wins only with a strictly later time. The search starts from the current version and
	 * runs only when versions holds more than one entry, so version must be set then. Example:
	 * current number 5 at time 100 with entries (7, time 50), (7, time 80) and (9, match 1) yields
	 * the 7 at time 80. With no winner, the current version is returned.
	 */
	public Version getLastVersion() {
		Version thenew = null;
		if (versions != null && versions.size() > 1) {
			long lastVersionNumber = Version.toVersionNumber(version.getVersionName());
			long lastTime = version.getTime();
			for (int i = 0; i < versions.size(); i++) {
				Version current = versions.get(i);
				long currentNumber = Version.toVersionNumber(current.getVersionName());
				if (current.getMatch() == 0) {// 版本匹配一致
					if (lastVersionNumber < currentNumber) {
						lastVersionNumber = currentNumber;
						lastTime = current.getTime();
						thenew = current;
					} else if (lastVersionNumber == currentNumber) {
						if (lastTime < current.getTime()) {
							lastVersionNumber = currentNumber;
							lastTime = current.getTime();
							thenew = current;
						}
					}
				}
			}
		}
		if (thenew == null)
			thenew = this.version;
		return thenew;
	}

	@Override
	public String getName() {
		return appname;
	}

	@Override
	public String getPackageName() {
		return packageName;
	}

	@Override
	public long getSize() {
		return this.version != null ? this.version.getSize() : 0L;
	}

	@Override
	@Deprecated
	public void loadIcon(ImageView image) {
		Log.w(TAG, "loadIcon deprecated,use NewIconCache.asyncLoad()");
	}

	@Override
	public int getVersionCode() {
		return version != null ? version.getVersionCode() : 0;
	}

	@Override
	public String getVersionName() {
		return version != null ? version.getVersionName() : "";
	}

	@Override
	public String getChecksum() {
		return version != null ? version.getMd5() : "";
	}

	public List<Version> getVersions() {
		return versions;
	}

	@Override
	public JSONObject asJson() {
		// Uses different keys from LocalAppInfo.asJson. A JSONException is only printed, and
		// whatever was put so far is returned.
		JSONObject bean = new JSONObject();
		try {
			bean.put("package_name", getPackageName());
			bean.put("version_code", getVersionCode());
			bean.put("version_name", getVersionName());
			bean.put("checksum", getChecksum());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bean;
	}

	/**
	 * Missing keys default to empty strings or 0. versions stays null here, so getLastVersion
	 * simply returns version.
	 */
	public static CloudAppInfo fromJson(JSONObject json) throws JSONException {
		CloudAppInfo info = new CloudAppInfo();
		info.packageName = json.has("pn") ? json.getString("pn") : "";
		info.iconUrl = json.has("icon") ? json.getString("icon") : "";
		info.appname = json.has("an") ? json.getString("an") : "";
		info.version = Version.fromJson(json);
		info.dataurl = json.has("dataurl") ? json.getString("dataurl") : "";
		info.appDataSize = json.has("datasize") ? json.getLong("datasize") : 0L;
		return info;
	}
	
	/**
	 * Returns the hex MD5 of the installed package's public key from SignatureUtil. Any failure,
	 * including a null key reaching getBytes, yields null.
	 */
	public String getPKMD5(Context context) {
		String pkmd5 = null;
		try {
			String publickKeyContent = SignatureUtil.getAPKPublicKey(context, getPackageName());
			pkmd5 = parseToMD5(publickKeyContent);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pkmd5;
	}

	/**
	 * Returns an empty string when no MD5 MessageDigest is available.
	 */
	private String parseToMD5(String str) throws UnsupportedEncodingException {
		MessageDigest md5 = null;
		try {
			md5 = MessageDigest.getInstance("MD5");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		md5.update(str.getBytes("UTF-8"));
		return ByteArrayUtil.base16(md5.digest());
	}
}
