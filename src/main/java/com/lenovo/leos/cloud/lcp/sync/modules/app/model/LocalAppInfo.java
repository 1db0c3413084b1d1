/*
 * Wraps an ApplicationInfo for an installed app or an APK file. Name, icon and version come from
 * the PackageManager, while size and checksum come from the file at publicSourceDir. newAppInfo
 * picks this class when that file exists and is non-empty, and FileAppInfo otherwise. PackageInfo
 * is loaded lazily and cached, except that the APK-file constructor stores the parsed one up
 * front. asJson produces pn, vc and pk entries, where pk is the MD5 of the signing public key.
 */
package com.lenovo.leos.cloud.lcp.sync.modules.app.model;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.lenovo.leos.cloud.lcp.common.util.IOUtil;
import com.lenovo.leos.cloud.lcp.sync.modules.app.util.ByteArrayUtil;
import com.lenovo.leos.cloud.lcp.sync.modules.app.util.Devices;
import com.lenovo.leos.cloud.lcp.sync.modules.app.util.PublicKeyUtil;
import com.lenovo.leos.cloud.lcp.sync.modules.app.util.SignatureUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.util.zip.Adler32;
import java.util.zip.CheckedInputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class LocalAppInfo extends SelectableAppInfo {

	public static final String TAG = "LocalAppInfo";
	public static final String PACKAGE_KEY = "pk";
	public static final String PACKAGE_NAME = "pn";
	public static final String VERSION_CODE = "vc";
	protected ApplicationInfo mAppInfo;

	protected PackageManager pm;
	protected Context context;
	protected Resources res;
	protected PackageInfo packageInfo;

	/**
	 * True only when publicSourceDir names a regular file with at least one byte.
	 */
	public static boolean isAvailable(ApplicationInfo appInfo) {
		File app = new File(appInfo.publicSourceDir);
		return app.isFile() && app.length() > 0L;
	}

	public static LocalAppInfo newAppInfo(Context context,
			ApplicationInfo appInfo) {
		LocalAppInfo info;
		if (isAvailable(appInfo)) {
			info = new LocalAppInfo(context, appInfo);
		} else {
			// An IOException from FileAppInfo falls back to a plain LocalAppInfo, whose getSize
			// reports 0 for a missing file.
			try {
				info = new FileAppInfo(context, appInfo);
			} catch (IOException e) {
				e.printStackTrace();
				info = new LocalAppInfo(context, appInfo);
			}
		}

		return info;
	}

	public LocalAppInfo(Context context, ApplicationInfo applicationInfo) {
		mAppInfo = applicationInfo;
		pm = context.getPackageManager();
		this.context = context;
	}

	/**
	 * Copies the ApplicationInfo, status, id and backup time. packageInfo and res are not copied,
	 * so getPackageInfo queries the PackageManager again and getResources returns null.
	 */
	public LocalAppInfo(LocalAppInfo appInfo) {
		this.mAppInfo = new ApplicationInfo(appInfo.mAppInfo);
		this.context = appInfo.context;
		this.pm = appInfo.context.getPackageManager();
		setAppStatus(appInfo.getAppStatus());
		this.id = appInfo.id;
		this.dataBackupTime = appInfo.getDataBackupTime();
	}

	public LocalAppInfo(Context context, File apkFile) {
		PackageInfo packageInfo = context.getPackageManager()
				.getPackageArchiveInfo(apkFile.getPath(),
						PackageManager.GET_ACTIVITIES);
		// getPackageArchiveInfo returns null for an archive it cannot parse, which is reported as
		// an unchecked ParsedAppInfoException with code 404.
		if (packageInfo == null) {
			throw new ParsedAppInfoException(404,
					"the package could not be successfully parsed."
							+ apkFile.getPath());
		}
		// Both paths point at the archive so that getSize, getChecksum, asFile and isAvailable
		// read this file.
		packageInfo.applicationInfo.sourceDir = apkFile.getPath();
		packageInfo.applicationInfo.publicSourceDir = apkFile.getPath();
		mAppInfo = packageInfo.applicationInfo;
		// Caching here means getPackageInfo does not look the package up among installed apps.
		this.packageInfo = packageInfo;
		pm = context.getPackageManager();
		this.context = context;
	}

	@Override
	public ApplicationInfo getAppInfo() {
		return mAppInfo;
	}

	@Override
	public String getName() {
		return pm.getApplicationLabel(mAppInfo).toString();
	}

	@Override
	public String getPackageName() {
		return mAppInfo.packageName;
	}

	@Override
	public Drawable getIcon() {
		return mAppInfo.loadIcon(pm);
	}

	@Override
	public void loadIcon(ImageView image) {
	}

	public PackageInfo getPackageInfo() {
		// A NameNotFoundException returns null without caching, so the lookup repeats on each
		// call. The version getters then fall back to an empty name and code 0.
		try {
			return packageInfo != null ? packageInfo : (packageInfo = pm
					.getPackageInfo(mAppInfo.packageName, 0));
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public void setPackageInfo(PackageInfo packageInfo) {
		this.packageInfo = packageInfo;
	}

	public Resources getResources() {
		return res;
	}

	public void setResources(Resources res) {
		this.res = res;
	}

	@Override
	public String getVersionName() {
		return getPackageInfo() == null ? "" : getPackageInfo().versionName;
	}

	@Override
	public int getVersionCode() {
		return getPackageInfo() == null ? 0 : getPackageInfo().versionCode;
	}

	@Override
	public long getSize() {
		File file = new File(mAppInfo.publicSourceDir);
		return file.exists() ? file.length() : 0L;
	}

	/**
	 * Reads the whole file in 8192-byte chunks, then renders the Adler32 value cast to int as
	 * base16 of its bytes. Any IOException, including a missing file, is printed, and the literal
	 * string ERROR is returned rather than thrown. The stream is closed in every case.
	 */
	public static String doChecksum(String filename) throws IOException {
		CheckedInputStream cis = null;
		try {
			// Adler32 value taken after reading the whole stream
			cis = new CheckedInputStream(new FileInputStream(filename),
					new Adler32());
			byte[] buffer = new byte[8192];
			while (cis.read(buffer) >= 0) {
			}

			return ByteArrayUtil.base16(ByteArrayUtil
					.int2ByteArray((int) cis.getChecksum().getValue()));

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			IOUtil.close(cis);
		}
		return "ERROR";
	}

	@Override
	public String getChecksum() {
		// doChecksum handles IOException itself, so only other exceptions reach this catch. It
		// falls back to the file length as a decimal string.
		try {
			return doChecksum(mAppInfo.publicSourceDir);
		} catch (Exception e) {
			e.printStackTrace();
			File file = new File(mAppInfo.publicSourceDir);
			return Long.toString(file.length());
		}
	}

	/**
	 * Any exception during signature lookup or hashing yields null. JSONObject.put with a null
	 * value removes the key, so asJson then omits pk.
	 */
	public String getPKMD5() {
		try {
			String pkmd5 = null;
			Signature[] signs = SignatureUtil.getSignatures(context, getPackageName());
			String publickKeyContent = null;
			if (signs != null && signs.length>1) {
				//多签名时要从压缩包信息中获取公钥
				publickKeyContent = PublicKeyUtil.getPublickKey(mAppInfo.publicSourceDir);
			}else {
				publickKeyContent = SignatureUtil.getAPKPublicKey(context, getPackageName()); 
			}
			pkmd5 = parseToMD5(publickKeyContent);
			return pkmd5;
		} catch (Exception e) {
			e.printStackTrace();
		}
        return null;
	}

	private String parseToMD5(String str) throws UnsupportedEncodingException {
		String md5 = "";
		// A null or empty key gives an empty string instead of a hash, so pk is then "".
		if (TextUtils.isEmpty(str)) {
			return md5;
		}
		
		MessageDigest mDigest = null;
		try {
			mDigest = MessageDigest.getInstance("MD5");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		mDigest.update(str.getBytes("UTF-8"));
		return ByteArrayUtil.base16(mDigest.digest());
	}

	@Override
	public JSONObject asJson() {
		JSONObject bean = new JSONObject();
		try {
			bean.put(PACKAGE_NAME, getPackageName());
			bean.put(VERSION_CODE, getVersionCode());
			bean.put(PACKAGE_KEY, getPKMD5());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bean;
	}

	public File asFile() {

		return new File(mAppInfo.publicSourceDir);
	}

	/**
	 * Indicates whether this application is a system application.
	 */
	public boolean isSystemApp() {

		return Devices.isSystemApp(mAppInfo);
	}

	/**
	 * Carries a result code and a text. The text is not passed to RuntimeException, so getMessage
	 * is null and callers must read getErrorMsg.
	 */
	public static class ParsedAppInfoException extends RuntimeException {

		private static final long serialVersionUID = -4058057167923440676L;
		private int result;
		private String errorMsg;

		public ParsedAppInfoException(int result, String errorMsg) {
			this.result = result;
			this.errorMsg = errorMsg;
		}

		public int getResult() {
			return result;
		}

		public String getErrorMsg() {
			return errorMsg;
		}

	}

}
