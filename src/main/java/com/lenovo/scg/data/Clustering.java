package com.lenovo.scg.data;

import java.util.ArrayList;

/**
 * Base for splitting a media set into clusters addressed by index.
 */
public abstract class Clustering {

    public abstract void run(MediaSet baseSet);

    public abstract int getNumberOfClusters();

    public abstract ArrayList<Path> getCluster(int index);

    public abstract String getClusterName(int index);

    // Get the cluster cover; returns null when no cover is defined.
    public MediaItem getClusterCover(int index) {
        return null;
    }

}
