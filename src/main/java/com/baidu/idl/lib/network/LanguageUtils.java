/*
 * Answers questions about the JVM default locale, read fresh on each call, by comparing its
 * language code or a language-country string against fixed tags.
 */
package com.baidu.idl.lib.network;

import java.util.Locale;

public class LanguageUtils {

    public LanguageUtils() {
    }

    public static boolean isEnglish() {
        Locale current = Locale.getDefault();
        // Builds tags such as en-US; a locale with no country yields "en-" with a trailing dash,
        // which matches none of the exact tags here.
        String lang = String.format("%s-%s", new Object[]{current.getLanguage(), current.getCountry()});
        return "en-US".equals(lang);
    }

    public static boolean isCommonEnglish() {
        Locale current = Locale.getDefault();
        String lang = current.getLanguage();
        // Checks the language only, so en-GB and en-US both count.
        return "en".equals(lang);
    }

    public static boolean isSimplifiedChinese() {
        Locale current = Locale.getDefault();
        String lang = String.format("%s-%s", new Object[]{current.getLanguage(), current.getCountry()});
        return "zh-CN".equals(lang);
    }

    public static boolean isTraditionalChinese() {
        boolean isTraditionalChinese = false;
        Locale current = Locale.getDefault();
        String lang = String.format("%s-%s", new Object[]{current.getLanguage(), current.getCountry()});
        // Any zh locale except exactly zh-CN counts, including zh-TW and a bare zh that formats as
        // "zh-".
        if (lang != null && !"zh-CN".equals(lang) && lang.startsWith("zh")) {
            isTraditionalChinese = true;
        }
        return isTraditionalChinese;
    }

    public static boolean isChinese() {
        // True for every zh locale whatever its country, because isForeignLanguage looks only at
        // the language code.
        return !isForeignLanguage();
    }

    public static boolean isForeignLanguage() {
        Locale current = Locale.getDefault();
        String lang = String.format("%s", new Object[]{current.getLanguage()});
        return !"zh".equals(lang);
    }

    public static String getLanguage() {
        // Always returns zh, whatever the default locale is.
        return "zh";
    }

    public static boolean isKorean() {
        Locale current = Locale.getDefault();
        String lang = String.format("%s-%s", new Object[]{current.getLanguage(), current.getCountry()});
        return "ko-KR".equals(lang);
    }

}
