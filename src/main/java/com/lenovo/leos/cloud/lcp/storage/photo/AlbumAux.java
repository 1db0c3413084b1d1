/*
 * Empty class with no fields or methods, kept beside the album types.
 */
package com.lenovo.leos.cloud.lcp.storage.photo;

public class AlbumAux {
}
