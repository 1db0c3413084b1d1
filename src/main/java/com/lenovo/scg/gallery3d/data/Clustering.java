/*
 * Abstract grouping of a media set's items into clusters: run splits the base set, after which
 * each index from 0 to getNumberOfClusters() minus 1 yields a name and a list of item paths;
 * covers default to null.
 */
package com.lenovo.scg.gallery3d.data;

import com.lenovo.scg.data.Path;
import com.lenovo.scg.data.MediaItem;
import com.lenovo.scg.data.MediaSet;

import java.util.ArrayList;

public abstract class Clustering {

    public abstract void run(MediaSet baseSet);

    public abstract int getNumberOfClusters();

    public abstract String getClusterName(int index);

    public abstract ArrayList<Path> getCluster(int index);

    public MediaItem getClusterCover(int index) {
        return null;
    }
}
