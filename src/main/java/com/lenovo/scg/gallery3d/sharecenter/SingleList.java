/*
 * Holds one static ShareParameter list; getInstance gives every caller that same mutable list.
 */
package com.lenovo.scg.gallery3d.sharecenter;

import java.util.ArrayList;

public class SingleList {
    public static ArrayList<ShareParameter> singleList = new ArrayList<ShareParameter>();

    SingleList() {
    }

    public static ArrayList<ShareParameter> getInstance() {
        return singleList;
    }
}
