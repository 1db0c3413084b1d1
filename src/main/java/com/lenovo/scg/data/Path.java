/*
 * Names media objects with a tree of interned segments. fromString and getChild return the
 * existing node for a name when there is one, so two equal paths are the same instance. Each node
 * links to its parent and keeps its own children, and access to this shared tree is guarded by the
 * Path class lock. The object made for a path is held weakly, so it can be collected and later
 * rebuilt for the same node.
 */
package com.lenovo.scg.data;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The name of a media object, such as "/local/image/item/12": one interned instance per name, so
 * paths compare by identity. A path remembers the object that was made for it.
 */
public class Path {
    /**
     * Its segment never appears in toString or split, which stop before reaching it, so the root
     * prints as the empty string.
     */
    private static final Path sRoot = new Path(null, "ROOT");

    private final Path mParent;
    private final String mSegment;
    private WeakReference<MediaObject> mObject;
    /**
     * Created on the first getChild call; nothing here removes children.
     */
    private HashMap<String, Path> mChildren;

    private Path(Path parent, String segment) {
        mParent = parent;
        mSegment = segment;
    }

    /**
     * E.g. getChild("7") on "/local/video/item" returns the same node on every call.
     */
    public Path getChild(String segment) {
        synchronized (Path.class) {
            if (mChildren == null) {
                mChildren = new HashMap<String, Path>();
            } else {
                Path p = mChildren.get(segment);
                if (p != null) return p;
            }
            Path p = new Path(this, segment);
            mChildren.put(segment, p);
            return p;
        }
    }

    public Path getParent() {
        synchronized (Path.class) {
            return mParent;
        }
    }

    public Path getChild(int segment) {
        return getChild(String.valueOf(segment));
    }

    public Path getChild(long segment) {
        return getChild(String.valueOf(segment));
    }

    /**
     * Setting the same object again is allowed; once the earlier object has been collected, its
     * weak reference yields null and a new object may be set.
     */
    public void setObject(MediaObject object) {
        synchronized (Path.class) {
            MediaObject old = mObject == null ? null : mObject.get();
            if (old != null && old != object) {
                throw new IllegalStateException("an object is already set for " + this);
            }
            mObject = new WeakReference<MediaObject>(object);
        }
    }

    public MediaObject getObject() {
        synchronized (Path.class) {
            return (mObject == null) ? null : mObject.get();
        }
    }

    @Override
    public String toString() {
        synchronized (Path.class) {
            StringBuilder sb = new StringBuilder();
            String[] segments = split();
            for (int i = 0; i < segments.length; i++) {
                sb.append("/");
                sb.append(segments[i]);
            }
            return sb.toString();
        }
    }

    /**
     * An empty string yields the root; a string without a leading slash throws from split.
     */
    public static Path fromString(String s) {
        synchronized (Path.class) {
            String[] segments = split(s);
            Path current = sRoot;
            for (int i = 0; i < segments.length; i++) {
                current = current.getChild(segments[i]);
            }
            return current;
        }
    }

    /**
     * Walks to the root twice, first to count the segments and then to fill the array from the
     * end, so the result starts with the segment nearest the root.
     */
    public String[] split() {
        synchronized (Path.class) {
            int n = 0;
            for (Path p = this; p != sRoot; p = p.mParent) {
                n++;
            }
            String[] segments = new String[n];
            int i = n - 1;
            for (Path p = this; p != sRoot; p = p.mParent) {
                segments[i--] = p.mSegment;
            }
            return segments;
        }
    }

    /**
     * Splits "/a/b/{c/d}/e" into its segments; a segment in braces may hold slashes (it names
     * a set of paths, as in "/cluster/{/local/image,/local/video}/time").
     */
    public static String[] split(String s) {
        // E.g. "/cluster/{/local/image,/local/video}/time" gives "cluster",
        // "{/local/image,/local/video}" and "time"; a trailing slash adds no segment, while "//"
        // yields an empty one.
        int n = s.length();
        if (n == 0) return new String[0];
        if (s.charAt(0) != '/') {
            throw new RuntimeException("malformed path:" + s);
        }
        ArrayList<String> segments = new ArrayList<String>();
        int i = 1;
        while (i < n) {
            int brace = 0;
            int j;
            for (j = i; j < n; j++) {
                char c = s.charAt(j);
                if (c == '{') ++brace;
                else if (c == '}') --brace;
                else if (brace == 0 && c == '/') break;
            }
            // A stray '}' drives the count below zero, which also stops later slashes from
            // splitting, and the string ends up here.
            if (brace != 0) {
                throw new RuntimeException("unbalanced brace in path:" + s);
            }
            segments.add(s.substring(i, j));
            i = j + 1;
        }
        String[] result = new String[segments.size()];
        segments.toArray(result);
        return result;
    }

    /** Splits "{a,b,c}" into "a", "b", "c"; a string without braces is one segment. */
    public static String[] splitSequence(String s) {
        // E.g. "{/local/image,/local/video}" gives "/local/image" and "/local/video"; a nested
        // braced part such as "{b,c}" stays whole, and "{}" gives an empty array.
        int n = s.length();
        if (s.charAt(0) != '{' || s.charAt(n - 1) != '}') {
            return new String[] {s};
        }
        ArrayList<String> segments = new ArrayList<String>();
        int i = 1;
        while (i < n - 1) {
            int brace = 0;
            int j;
            for (j = i; j < n - 1; j++) {
                char c = s.charAt(j);
                if (c == '{') ++brace;
                else if (c == '}') --brace;
                else if (brace == 0 && c == ',') break;
            }
            if (brace != 0) {
                throw new RuntimeException("unbalanced brace in path:" + s);
            }
            segments.add(s.substring(i, j));
            i = j + 1;
        }
        String[] result = new String[segments.size()];
        segments.toArray(result);
        return result;
    }

    /** The first segment: the source's prefix, e.g. "local". */
    public String getPrefix() {
        // The root has no prefix, and getPrefixPath would throw on it, hence the early return.
        if (this == sRoot) return "";
        return getPrefixPath().mSegment;
    }

    public Path getPrefixPath() {
        synchronized (Path.class) {
            Path current = this;
            if (current == sRoot) {
                throw new IllegalStateException();
            }
            // Climbs to the node just below the root, e.g. "/local" for "/local/video/item/7".
            while (current.mParent != sRoot) {
                current = current.mParent;
            }
            return current;
        }
    }

    /** The last segment, e.g. the id of an item. */
    public String getSuffix() {
        return mSegment;
    }
}
