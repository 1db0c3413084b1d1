package com.lenovo.scg.gallery3d.cloudalbum.imageloader.nostra13.universalimageloader.core.assist;

/** Order in which queued display requests are served. */
public enum QueueProcessingType {
    FIFO, LIFO;

    com.nostra13.universalimageloader.core.assist.QueueProcessingType toLoader() {
        return com.nostra13.universalimageloader.core.assist.QueueProcessingType.valueOf(name());
    }

    /** For the loader configuration in the core package. */
    public static com.nostra13.universalimageloader.core.assist.QueueProcessingType toLoader(
            QueueProcessingType type) {
        return type.toLoader();
    }
}
