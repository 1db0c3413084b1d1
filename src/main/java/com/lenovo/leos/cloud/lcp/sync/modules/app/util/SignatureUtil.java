/*
 * Derives a comparable key string from an app's signing certificates, for an installed package or
 * for an APK file. Signatures come from PackageManager, each is parsed as an X.509 certificate,
 * and its public key is reduced to decimal text. The strings are sorted and concatenated, and
 * checkSignature compares two such results. The certificate factory and package manager are cached
 * in static fields on first use.
 */
package com.lenovo.leos.cloud.lcp.sync.modules.app.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.security.PublicKey;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.DSAPublicKey;
import java.security.interfaces.RSAPublicKey;
import java.util.Arrays;

public final class SignatureUtil {

    private static CertificateFactory mCertFactory;
    private static PackageManager     mPackageManager;

    private SignatureUtil() {
    }
    
    public static String getAPKPublicKey(Context context, String packageName) throws CertificateException {
        Signature[] signs = getSignatures(context, packageName);
        return findPublicKeyFromCert(signs);
    }
    
    public static String getAPKPublicKey(Context context, File apk) throws PackageManager.NameNotFoundException, CertificateException {
        Signature[] signs = getSignatures(context, apk);
        return findPublicKeyFromCert(signs);
    }

    private static String findPublicKeyFromCert(Signature[] signs) throws CertificateException {
        
        
        // A missing package or an archive the package manager cannot read arrives here as null, so
        // both cases yield an empty key.
        if (signs ==null ||signs.length < 1) {
            return "";
        }

        String[] keyArr = new String[signs.length];
        for (int i = 0; i<signs.length; i++) {
            keyArr[i] = findPublicKeyFromCert(signs[i]);
        }
        
        return appendKey(keyArr);
    }

    private static String findPublicKeyFromCert(Signature sign) throws CertificateException {
        String keyStr = "";
        X509Certificate cert = generateCertificate(sign);
        PublicKey publicKey = cert.getPublicKey();

        // RSA keys give the modulus and DSA keys the Y value, both as decimal text; any other key
        // type contributes an empty string.
        if (publicKey instanceof RSAPublicKey) {
            RSAPublicKey rsa = (RSAPublicKey)publicKey;
            keyStr = rsa.getModulus().toString();
        }
        if (publicKey instanceof DSAPublicKey) {
            DSAPublicKey dsa = (DSAPublicKey)publicKey;
            keyStr = dsa.getY().toString();
        }
        return keyStr;
    }
    private static String appendKey(String[] keyArr)  {
        StringBuffer keys = new StringBuffer("");
        // Sorting makes the result independent of signature order; the sort compares text, so keys
        // "9" and "10" combine to "109".
        Arrays.sort(keyArr);
        for (int i=0; i <keyArr.length; i++) {
            keys.append(keyArr[i]);
        }
        return keys.toString();

    }
    private static CertificateFactory getCertFactory() throws CertificateException {
        if (mCertFactory == null) {
            mCertFactory = CertificateFactory.getInstance("X.509");
        }
        return mCertFactory;
    }
    private static PackageManager getPackageManager(Context context) {
        if (mPackageManager == null) {
            // The manager from whichever context is passed first is reused by every later call.
            mPackageManager = context.getPackageManager();
        }
        return mPackageManager;
    }

    private static X509Certificate generateCertificate(Signature sign) throws CertificateException {
        byte[] array =sign.toByteArray();

        ByteArrayInputStream in = new ByteArrayInputStream(array);

        X509Certificate cert = (X509Certificate)getCertFactory().generateCertificate(in);

        return cert;
    }
    public static Signature[] getSignatures(Context context, String packageName) {
        PackageInfo info = null;
        try {
            info = getPackageManager(context).getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package is only logged; info stays null and the caller receives null
            // signatures.
            e.printStackTrace();
        }
        return findSignatures(info);
    }
    
    private static Signature[] getSignatures(Context context, File apk)
            throws PackageManager.NameNotFoundException {
        PackageManager manager = getPackageManager(context);
        PackageInfo info = manager.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES);
        return findSignatures(info);
    }

    private static Signature[] findSignatures(PackageInfo info) {
        return info==null?null:info.signatures;
    }

    public static boolean checkSignature(String localKey, String apkKey) {
        // An empty local key accepts any APK key; otherwise the APK key must be non-empty and
        // equal, so "123" fails against both "" and "124".
        return TextUtils.isEmpty(localKey)||(!TextUtils.isEmpty(apkKey)&&localKey.equals(apkKey));
    }
}
