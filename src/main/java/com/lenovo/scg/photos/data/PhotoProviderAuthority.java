/*
 * Holds the content authority string used for photo provider Uris.
 */
package com.lenovo.scg.photos.data;

interface PhotoProviderAuthority {
	String AUTHORITY="com.lenovo.scg.gallery3d.photoprovider";
}
