/*
 * Declares a permission name string under a nested permission class.
 */
package com.lenovo.scg;

public final class Manifest {
    public static final class permission {
        public static final String GALLERY_PROVIDER = "com.lenovo.scg.gallery3d.permission.GALLERY_PROVIDER";
}
}
