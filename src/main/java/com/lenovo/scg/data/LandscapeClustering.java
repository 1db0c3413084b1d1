package com.lenovo.scg.data;

import com.lenovo.scg.face.FaceDataSrv;

import java.util.ArrayList;

/**
 * The scenery pictures of a set: those that the face pass found no one in (type 100). The
 * panoramas (at least twice as wide as high) make the first cluster, the others the second, as
 * the scenery page shows them.
 */
public class LandscapeClustering extends Clustering {
    private static final int TYPE_LANDSCAPE = 100;
    private final ArrayList<Path> mPanoramas = new ArrayList<Path>();
    private final ArrayList<Path> mOthers = new ArrayList<Path>();

    @Override
    public void run(MediaSet baseSet) {
        final FaceDataSrv faceDataSrv = FaceDataSrv.getInstance();
        baseSet.enumerateTotalMediaItems(new MediaSet.ItemConsumer() {
            public void consume(int index, MediaItem item) {
                if (!(item instanceof LocalImage)) return;
                LocalImage image = (LocalImage) item;
                if (faceDataSrv.getPictureType(image.id) != TYPE_LANDSCAPE) return;
                final boolean turned = image.getRotation() % 180 != 0;
                final int w = turned ? image.height : image.width;
                final int h = turned ? image.width : image.height;
                if (w > 0 && h > 0 && w / h >= 2) {
                    mPanoramas.add(item.getPath());
                } else {
                    mOthers.add(item.getPath());
                }
            }
        });
    }

    @Override
    public int getNumberOfClusters() {
        return 2;
    }

    @Override
    public ArrayList<Path> getCluster(int index) {
        return index == 0 ? mPanoramas : mOthers;
    }

    @Override
    public String getClusterName(int index) {
        return "";
    }
}
