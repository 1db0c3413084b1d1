package com.arcsoft.imageframeworkv20.plugin;

public class ATI_Version {
	public long mlCodebase, mlMajor, mlMinor, mlBuild;
	public String mbyArrVersion, mbyArrBuildDate, mbyArrCopyRight;

	public ATI_Version(long lCodebase, long lMajor, long lMinor, long lBuild,
			String sVersion, String sBuildDate, String sCopyRight) {
		mlCodebase = lCodebase;
		mlMajor = lMajor;
		mlMinor = lMinor;
		mlBuild = lBuild;
		mbyArrVersion = sVersion;
		mbyArrBuildDate = sBuildDate;
		mbyArrCopyRight = sCopyRight;
	}

	/**
	 * This package-private four-number form leaves the three string fields null.
	 */
	ATI_Version(long lCodebase, long lMajor, long lMinor, long lBuild) {
		mlCodebase = lCodebase;
		mlMajor = lMajor;
		mlMinor = lMinor;
		mlBuild = lBuild;
	}
}
