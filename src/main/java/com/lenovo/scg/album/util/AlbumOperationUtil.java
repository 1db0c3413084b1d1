/*
 * Declares a public class in the album utility package that holds no fields or methods.
 */
package com.lenovo.scg.album.util;

public class AlbumOperationUtil {

}
