/*
 * Loads every photo of one cloud album by id and hands the engine a list of CloudPhoto records
 * built from them. run fetches the album through the shared photo storage API and copies each
 * photo's fields and its parent album's id and name. It then reports back through
 * setDownloadAlbumList, passing itself so the engine can tell tasks apart by getKey.
 */
package com.lenovo.scg.gallery3d.cloudalbum.transmit;

import android.util.Log;

import com.lenovo.leos.cloud.lcp.storage.photo.Album;
import com.lenovo.leos.cloud.lcp.storage.photo.Photo;
import com.lenovo.leos.cloud.lcp.storage.photo.Thumb;
import com.lenovo.scg.gallery3d.cloudalbum.data.CloudPhoto;
import com.lenovo.scg.gallery3d.cloudalbum.model.CloudBaseModel;

import java.util.ArrayList;
import java.util.List;

public class DownLoaderAlbumTask implements Runnable {

	private String ablumId;
	private LoaderEngine engine;

	public DownLoaderAlbumTask(String ablumId, LoaderEngine engine) {
		this.ablumId = ablumId;
		this.engine = engine;
	}

	public String getKey() {
		return ablumId;
	}

	@Override
	public void run() {
		List<CloudPhoto> cloudPhoto_list = new ArrayList<CloudPhoto>();
		Album curAlbum;
		try {
			curAlbum = TransmitLoader.mPhotoStorageApi.albumById(ablumId);
			// The range starts at 0 and spans the album's photo count, so the whole album comes
			// back in one request.
			List<Photo> photo_list = curAlbum.getPhotos(0,
					curAlbum.getPhotoCount());

			for (Photo photo : photo_list) {
				CloudPhoto cloudPhoto = new CloudPhoto();
				cloudPhoto.setmPhotoId(photo.getId());
				cloudPhoto.setmPhotoName(photo.getName());
				cloudPhoto.setmPhotoWidth(photo.getWidth());
				cloudPhoto.setmPhotoHeight(photo.getHeight());
				cloudPhoto.setmParentId(curAlbum.getId());
				cloudPhoto.setmParentName(curAlbum.getName());
				cloudPhoto.setmPhotoUri(photo.getUrl());
				cloudPhoto.setSize(photo.getSize());
				Thumb photoThumb = photo.getThumb(
						CloudBaseModel.mBigThumbWidth,
						CloudBaseModel.mBigThumbHeight);
				// A missing thumb of either size leaves that URL null instead of failing the
				// photo.
				cloudPhoto.setmBigThumbUrl(photoThumb != null ? photoThumb
						.getUrl() : null);
				photoThumb = photo.getThumb(CloudBaseModel.mSmallThumbWidth,
						CloudBaseModel.mSmallThumbHeight);
				cloudPhoto.setmSmallThumbUrl(photoThumb != null ? photoThumb
						.getUrl() : null);

				cloudPhoto_list.add(cloudPhoto);
			}
		} catch (Exception e) {
			Log.i("WYJ", "DownLoaderAlbumTask run ,Exception:e=" + e);
		}
		// Also reached after an exception, so the engine then gets whatever was converted before
		// the failure, possibly an empty list.
		engine.setDownloadAlbumList(this, cloudPhoto_list);
	}
}
