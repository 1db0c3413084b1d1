package com.lenovo.scg.data;

/**
 * The sets and items of screen nails that pages hand in: "/snail/set/ID" holds the one item
 * "/snail/item/ID".
 */
public class SnailSource extends MediaSource {
    private static int sNextId;

    private final DataManager mDataManager;

    public SnailSource(DataManager dataManager) {
        super("snail");
        mDataManager = dataManager;
    }

    @Override
    public MediaObject createMediaObject(Path path) {
        String[] segments = path.split();
        if (segments.length == 3 && "set".equals(segments[1])) {
            int id = Integer.parseInt(segments[2]);
            return new SnailAlbum(path, (SnailItem) mDataManager.getMediaObject(getItemPath(id)));
        }
        if (segments.length == 3 && "item".equals(segments[1])) {
            return new SnailItem(path);
        }
        throw new RuntimeException("bad path: " + path);
    }

    // Registers a new screen nail set and item; returns its id.
    public static synchronized int newId() {
        return sNextId++;
    }

    public static Path getSetPath(int id) {
        return Path.fromString("/snail/set").getChild(id);
    }

    public static Path getItemPath(int id) {
        return Path.fromString("/snail/item").getChild(id);
    }
}
