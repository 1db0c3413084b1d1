/*
 * Groups a media set's images into clusters for a face-based album view: one-image favorite
 * clusters, plus face groups keyed by face id, some of which carry a person name. run walks every
 * item once. It fills mNameToItemsMap with each cluster key's image paths, records one cover per
 * face group and the person name of named groups, then rebuilds mNameArr as the ordered list of
 * cluster keys. The index-based getters all read through mNameArr, so they give results only after
 * run. The package-visible map and the static favorite counter are also written by
 * FaceClusteringAutoGroupConsumer.
 */
package com.lenovo.scg.data;

import android.content.Context;

import com.lenovo.scg.gallery3d.common.Utils;
import com.lenovo.scg.face.FaceDataSrv;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class FaceClusteringAutoGroup extends Clustering {

    private static final String TAG = "FaceClusteringSuper";

    /**
     * Favorite count from the last run; being static, it is shared by every instance and by
     * FaceClusteringAutoGroupConsumer.
     */
    public static int nFavoritePhotos = 0;

    /**
     * Cluster key to that cluster's image paths; runNew's keys end in "_favorite_name" (one image
     * each) or "_face_group".
     */
    HashMap<String, ArrayList<Path>> mNameToItemsMap;
    /**
     * During run it holds only unnamed face-group keys; afterwards it holds every cluster key in
     * display order, which defines the cluster indices.
     */
    private ArrayList<String> mNameArr;
    private Context mContext;

    /**
     * Face-group key to its cover image; favorite clusters never get an entry.
     */
    private HashMap<String, LocalImage> mFaceIdToCover;

    // the named groups' person names, by group key
    private HashMap<String, String> mGroupToFaceName = new HashMap<String, String>();

    /**
     * Plain lexicographic order, so "10_face_group" sorts before "9_face_group".
     */
    private static class NameComparator implements Comparator<String> {
        @Override
        public int compare(String sName1, String sName2) {
            return sName1.compareTo(sName2);
        }
    }
    
    private static final Comparator<String> sNameComparator = new NameComparator();

    public FaceClusteringAutoGroup(Context context) {
        mContext = context;
        mNameArr = new ArrayList<String>();
        mNameToItemsMap = new HashMap<String, ArrayList<Path>>();
        mFaceIdToCover = new HashMap<String, LocalImage>();
    }

    /**
     * The resulting order is favorites in enumeration order, then named face groups sorted by
     * name, then unnamed face groups sorted by key.
     */
    private void runNew(final MediaSet baseSet) {
        final FaceDataSrv faceDataSrv = FaceDataSrv.getInstance();
        
        // Collects favorite keys first and later becomes the full ordered key list.
        final ArrayList<String> arrFavorite = new ArrayList<String>();        
        final ArrayList<String> arrHaveName = new ArrayList<String>();
        // Composite name (person name followed by group key) back to its group key.
        final HashMap<String,String> mapFaceNameToFaceGroup= new HashMap<String,String>();
        
        // Initialize
        nFavoritePhotos = 0;

        baseSet.enumerateTotalMediaItems(new MediaSet.ItemConsumer() {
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
                // A favorite gets its own one-image cluster keyed by image id and still falls
                // through to its face group below, so the same path can sit in two clusters.
                if ( bIsFavorite )
                {
                    ++nFavoritePhotos;
                    String sFavoriteName = String.valueOf(nImgId) + "_favorite_name";
                    arrFavorite.add(sFavoriteName);
                    ArrayList<Path> arrItems = new ArrayList<Path>();
                    arrItems.add(item.getPath());
                    item.mIsFavoritePhoto = 2001;
                    mNameToItemsMap.put(sFavoriteName, arrItems);
                }
                // get favorite photos end
                // ----------------------------------------------

                if (!faceDataSrv.isManualFaceId(nImgId))
                {
                    // get face photos.
                    int nFaceId = faceDataSrv.getFaceId(nImgId);
                    
                    // An id of -1 is only logged; the image is still grouped, under the key
                    // "-1_face_group".
                    if (nFaceId == -1)
                    {
                        Utils.TangjrLogEx("invalidate face id,image id = %s", nImgId);
                    }
                    String sFaceName = String.valueOf(nFaceId) + "_face_group";
                   
                    // The first image seen for a key creates the cluster and alone decides whether
                    // the group counts as named; later images only append their path.
                    ArrayList<Path> arrItems = mNameToItemsMap.get(sFaceName);
                    if (arrItems == null)
                    {
                        arrItems = new ArrayList<Path>();
                        arrItems.add(item.getPath());
                        mNameToItemsMap.put(sFaceName, arrItems);
                        
                        boolean bFaceName = faceDataSrv.hasFaceName(nImgId);
                        if (bFaceName)
                        {
                            String sTempName = faceDataSrv.getFaceName(nImgId);
                            // Appending the key keeps composites distinct when two groups share a
                            // person name, e.g. name "Ann" with key "7_face_group" gives
                            // "Ann7_face_group".
                            sTempName = sTempName + sFaceName;
                            arrHaveName.add(sTempName);
                            mapFaceNameToFaceGroup.put(sTempName, sFaceName);
                        }
                        else
                        {
                        	mNameArr.add(sFaceName);
                        }
                    }
                    else
                    {
                        arrItems.add(item.getPath());
                    }
                    
                    // store cover photos
                    boolean bCoverPhoto = faceDataSrv.isCover(nImgId);
                    if (bCoverPhoto)
                    {
                        // A face group may have at most one cover image; a second cover for the
                        // same key trips this assertion.
                        Utils.assertTrue(mFaceIdToCover.get(sFaceName) == null);
                        mFaceIdToCover.put(sFaceName, image);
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
                    
                    ArrayList<Path> arrItems = mNameToItemsMap.get(sFaceName);
                    if (arrItems == null)
                    {
                        arrItems = new ArrayList<Path>();
                        arrItems.add(item.getPath());
                        mNameToItemsMap.put(sFaceName, arrItems);
                        
                        boolean bFaceName = faceDataSrv.hasFaceName(nImgId);
                        if (bFaceName)
                        {
                            String sTempName = faceDataSrv.getFaceName(nImgId);
                            sTempName = sTempName + sFaceName;
                            arrHaveName.add(sTempName);
                            mapFaceNameToFaceGroup.put(sTempName, sFaceName);
                        }
                        else
                        {
                            mNameArr.add(sFaceName);
                        }
                    }
                    else
                    {
                        arrItems.add(item.getPath());
                    }
                    
                    // store cover photos
                    boolean bCoverPhoto = faceDataSrv.isCover(nImgId);
                    if (bCoverPhoto)
                    {
                        Utils.assertTrue(mFaceIdToCover.get(sFaceName) == null);
                        mFaceIdToCover.put(sFaceName, image);
                    }
                    // get face photos end
                    // ---------------------------------------------
                }
                
            }
        });
        
        // get totalCount
        nFavoritePhotos = arrFavorite.size();

        // Sorting the composites orders named groups by person name, with the key breaking ties
        // between equal names.
        Collections.sort(arrHaveName, sNameComparator);
        int nSize = arrHaveName.size();
        for (int i = 0; i < nSize; i++)
        {
            String sTempName = arrHaveName.get(i);
            
            // Maps each sorted composite name back to its plain group key, which is what
            // mNameToItemsMap uses; the name is the composite without the key.
            String sGroup = mapFaceNameToFaceGroup.get(sTempName);
            // Named keys are appended after the favorites in the shared output list.
            arrFavorite.add(sGroup);
            // Cutting the key's length off the end recovers the name: "Ann7_face_group" minus the
            // 12 characters of "7_face_group" leaves "Ann".
            mGroupToFaceName.put(sGroup, sTempName.substring(0, sTempName.length() - sGroup.length()));
        }
        
        Collections.sort(mNameArr, sNameComparator);
        arrFavorite.addAll(mNameArr);
        
        // mNameArr, until now the unnamed-only list, is replaced by the complete ordered key list.
        mNameArr.clear();
        mNameArr.addAll(arrFavorite);
    }

    @Override
    public void run(final MediaSet baseSet) {
        
        runNew(baseSet);
    }

    @Override
    public int getNumberOfClusters() {
        return mNameArr.size();
    }

    @Override
    public ArrayList<Path> getCluster(int index) {
        String sName = mNameArr.get(index);
        // Favorite keys map to a one-path list, face groups to all their paths in enumeration
        // order.
        return mNameToItemsMap.get(sName);
    }
    
    /** The person's name of a named group; "" for other groups. */
    @Override
    public String getClusterName(int index) {
        String sName = mGroupToFaceName.get(mNameArr.get(index));
        return sName == null ? "" : sName;
    }
    
    @Override
    public MediaItem getClusterCover(int index) {
        String sName = mNameArr.get(index);
        LocalImage image = mFaceIdToCover.get(sName);
        // Null for favorite clusters and for face groups where no image was marked as cover.
        return image;
    }
}
