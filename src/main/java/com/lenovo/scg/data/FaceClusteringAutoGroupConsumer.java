/*
 * Classifies one media item per call while a media set is enumerated, sorting images into
 * favorite, group-photo and face-group clusters. Path lists go into the outer
 * FaceClusteringAutoGroup's shared cluster map, and new cluster keys go into four lists owned by
 * the caller. Each favorite also bumps the static favorite counter. Beyond these references the
 * consumer keeps no state, so ordering and naming of clusters are left to whoever reads the lists
 * afterwards.
 */
package com.lenovo.scg.data;

import com.lenovo.scg.gallery3d.common.Utils;
import com.lenovo.scg.face.FaceDataSrv;

import java.util.ArrayList;

class FaceClusteringAutoGroupConsumer implements MediaSet.ItemConsumer {
    final FaceClusteringAutoGroup outer;

	final FaceDataSrv faceDataSrv;

	/**
	 * Keys of favorite clusters, one per favorite image, in enumeration order.
	 */
	final ArrayList arrFavorite;

	/**
	 * Favorite image ids as Integers, matching arrFavorite position by position.
	 */
	final ArrayList arrIdsFavorite;

	/**
	 * Keys of group-photo clusters, each holding one image.
	 */
	final ArrayList arrGroupPhotos;

	/**
	 * Face-group keys, each added once, when its cluster is created.
	 */
	final ArrayList arrSinglePhotos;

	FaceClusteringAutoGroupConsumer(FaceClusteringAutoGroup group, FaceDataSrv srv, ArrayList favorite, ArrayList idsFavorite, ArrayList groupPhotos, ArrayList singlePhotos) {
		outer = group;
		faceDataSrv = srv;
	    arrFavorite = favorite;
	    arrIdsFavorite = idsFavorite;
        arrGroupPhotos = groupPhotos;
        arrSinglePhotos = singlePhotos;
	}

    public void consume(int index, MediaItem item) {
        if (item.getMediaType() != MediaObject.MEDIA_TYPE_IMAGE) {
            return;
        }

        LocalImage image = (LocalImage) item;
        int nImgId = image.id;

        int nType = faceDataSrv.getPictureType(nImgId);
        
        if (
        		nType != 101
        		&& nType != 103
           )
        {
        	// only picture types 101 and 103 are grouped
        	return;
        }
        
        // --------------------------------------------------
        // Get favorite photos.
        boolean bIsFavorite = faceDataSrv.isFavorite(nImgId);
        // Favorites are handled apart from the branches below, so a favorite image also lands in a
        // group-photo or face cluster.
        if ( bIsFavorite )
        {
            FaceClusteringAutoGroup.nFavoritePhotos++;
            String sFavoriteName = String.valueOf(nImgId) + "_favorite_name";
            arrFavorite.add(sFavoriteName);
            arrIdsFavorite.add(Integer.valueOf(nImgId));
            ArrayList<Path> arrItems = new ArrayList<Path>();
            arrItems.add(item.getPath());
            item.mIsFavoritePhoto = 2001;
            outer.mNameToItemsMap.put(sFavoriteName, arrItems);
        }
        // get favorite photos end
        // ----------------------------------------------

        // ---------------------------------------------
        // get Group photos.
        boolean bGroupPhotos = faceDataSrv.isGroupPhotos(nImgId);
        boolean bHasName = faceDataSrv.hasFaceName(nImgId);
        // Only group photos without a face name get their own cluster; a named group photo falls
        // through to the face-group branches, since the else below belongs to this if.
        if (bGroupPhotos && !bHasName)
        {
            String sGroupPhotoName = String.valueOf(nImgId) + "_group_name";
            arrGroupPhotos.add(sGroupPhotoName);
            ArrayList<Path> arrItems = new ArrayList<Path>();
            arrItems.add(item.getPath());
            outer.mNameToItemsMap.put(sGroupPhotoName, arrItems);
        }
        // get Group photos end
        // -----------------------------------------

        else
        {
        	if (!faceDataSrv.isManualFaceId(nImgId))
        	{
        		// get face photos.
        		int nFaceId = faceDataSrv.getFaceId(nImgId);
        	    
        	    if (nFaceId == -1)
        	    {
        	    	// Unlike runNew in FaceClusteringAutoGroup, which only logs, an id of -1 here
        	    	// is passed to Utils.fail.
        	    	Utils.fail("invalidate face id,image id = %s", nImgId);
        	    }
        	    String sFaceName = String.valueOf(nFaceId) + "_face_group";
        	   
        	    ArrayList<Path> arrItems = outer.mNameToItemsMap.get(sFaceName);
        	    if (arrItems == null)
        	    {
        	        arrItems = new ArrayList<Path>();
        	        arrItems.add(item.getPath());
        	        outer.mNameToItemsMap.put(sFaceName, arrItems);
        	        
        	        // Unlike runNew, the face name is not checked here, so every new face group,
        	        // named or not, goes into this one list.
        	        arrSinglePhotos.add(sFaceName);
        	    }
        	    else
        	    {
        	        arrItems.add(item.getPath());
        	    }
        	    // get face photos end
        	    // ---------------------------------------------
        	}
        	else
        	{
        		// get face photos.
        		String sFaceId = faceDataSrv.getManualFaceId(nImgId);
        	    
        	    if (sFaceId.equalsIgnoreCase("manual_faceid_invalidate"))
        	    {
        	    	Utils.fail("invalidate face id,image id = %s", nImgId);
        	    }
        	    String sFaceName = sFaceId + "_face_group";
        	    
        	    ArrayList<Path> arrItems = outer.mNameToItemsMap.get(sFaceName);
        	    if (arrItems == null)
        	    {
        	        arrItems = new ArrayList<Path>();
        	        arrItems.add(item.getPath());
        	        outer.mNameToItemsMap.put(sFaceName, arrItems);
        	        
        	        arrSinglePhotos.add(sFaceName);
        	    }
        	    else
        	    {
        	        arrItems.add(item.getPath());
        	    }
        	    // get face photos end
        	    // ---------------------------------------------
        	}
        }
    }
}
