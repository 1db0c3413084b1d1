/*
 * Returns an internal firmware version string. It first reads key,value lines from
 * /etc/version.conf and takes the internal_framework entry. If that step throws or yields an empty
 * value, it reads a system property instead, with an empty default.
 */
package com.lenovo.scg.gallery3d.about.feedback.model;

import android.text.TextUtils;

import com.lenovo.scg.gallery3d.about.feedback.util.LogUtil;
import com.lenovo.scg.burstcapture.SysProp;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.HashMap;

public class SystemInfoModel {

    public static final String VER_INFO_PATH = "/etc/version.conf";
    public static final String QUAL_INTERNAL_VER_KEY = "internal_framework";
    public static final String MTK_INTERNAL_VER_KEY = "ro.product.sw.internal.version";

    public String getInternalVer() {
        String internalVer = null;
        try {
            // Any error while reading the file, a missing file included, is printed and falls
            // through to the property lookup.
            internalVer = getQualcommInternalVer();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(internalVer)) {
            internalVer = SysProp.get(MTK_INTERNAL_VER_KEY, "");
            LogUtil.log(this.getClass(), "getMtkInternalVer!!!");
        }

        return internalVer;
    }

    private String getQualcommInternalVer() throws Exception {
        LogUtil.log(this.getClass(), "getQualcommInternalVer()");

        HashMap<String, String> versionConf = new HashMap<String, String>();
        FileReader localFileReader = new FileReader(VER_INFO_PATH);
        BufferedReader br = null;
        try {
            br = new BufferedReader(localFileReader);

            String temp;
            while ((temp = br.readLine()) != null) {
                if (temp.length() > 0) {
                    // Each non-empty line is split on commas into a key and a value; for example,
                    // "internal_framework,X" maps internal_framework to X. Text after a second
                    // comma is dropped, and a later line with the same key overwrites an earlier
                    // one. A line without a comma throws, which getInternalVer handles as a read
                    // failure.
                    String[] arrayOfString = temp.split(",");
                    versionConf.put(arrayOfString[0], arrayOfString[1]);
                }
            }
        } finally {
            if (localFileReader != null) {
                localFileReader.close();
            }
            if (br != null) {
                br.close();
            }
        }

        return versionConf.get(QUAL_INTERNAL_VER_KEY);
    }
}
