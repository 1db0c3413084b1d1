package com.lenovo.scg.gallery3d.cloudalbum.imageloader.nostra13.universalimageloader.cache.disc.naming;

/**
 * Names disc cache files by the MD5 of the image URI; the work is done by Universal Image Loader,
 * which this package hands on to.
 */
public class Md5FileNameGenerator extends com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator {
}
