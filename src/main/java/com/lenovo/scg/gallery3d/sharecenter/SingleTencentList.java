/*
 * An ArrayList subclass whose getInstance returns one static shared instance; the constructor is
 * package-private.
 */
package com.lenovo.scg.gallery3d.sharecenter;

import java.util.ArrayList;

public class SingleTencentList extends ArrayList<ShareTencentParameter>{
    public static SingleTencentList singleList = new SingleTencentList();

    SingleTencentList() {
    }

    public static SingleTencentList getInstance() {
        return singleList;
    }
}
