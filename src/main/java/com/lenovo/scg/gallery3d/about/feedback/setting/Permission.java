/*
 * Plain holder for one permission row, with its flag, name and introduction text; "w" is the
 * default flag.
 */
package com.lenovo.scg.gallery3d.about.feedback.setting;

public class Permission {
    public String flag;
    public String name;
    public String introduce;
    
    public static String DEFAULT_FLAG = "w";
}
