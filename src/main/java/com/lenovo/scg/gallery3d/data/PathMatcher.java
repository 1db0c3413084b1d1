/*
 * Builds a tree of path segments from the added patterns, one node per segment, and matches a path
 * by walking that tree from the root. A segment with no exact child falls back to the "*" child
 * and its text is recorded, so after match() getVar(i) returns the segment that the i-th star
 * stood for. The recorded list is overwritten by every match, so read it before the next call.
 */
package com.lenovo.scg.gallery3d.data;

import com.lenovo.scg.data.Path;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Matches paths against patterns such as "/cluster/{@literal *}/time/{@literal *}" and keeps
 * the segments that the stars stood for.
 */
public class PathMatcher {
    public static final int NOT_FOUND = -1;

    private final ArrayList<String> mVariables = new ArrayList<String>();
    private final Node mRoot = new Node();

    public PathMatcher() {
    }

    /**
     * Patterns with a common prefix share nodes; adding the same pattern twice only overwrites its
     * kind.
     */
    public void add(String pattern, int kind) {
        String[] segments = Path.split(pattern);
        Node current = mRoot;
        for (int i = 0; i < segments.length; i++) {
            current = current.addChild(segments[i]);
        }
        current.setKind(kind);
    }

    /** The kind of the first pattern that the path matches, or NOT_FOUND. */
    public int match(Path path) {
        String[] segments = path.split();
        mVariables.clear();
        Node current = mRoot;
        for (int i = 0; i < segments.length; i++) {
            // An exact segment wins over "*" and there is no backtracking: if the exact branch
            // fails later, the star branch is not tried.
            Node next = current.getChild(segments[i]);
            if (next == null) {
                next = current.getChild("*");
                if (next != null) {
                    mVariables.add(segments[i]);
                } else {
                    return NOT_FOUND;
                }
            }
            current = next;
        }
        // A path that ends at an inner node returns that node's kind, which stays NOT_FOUND unless
        // some pattern ends there.
        return current.getKind();
    }

    public String getVar(int index) {
        return mVariables.get(index);
    }

    private static class Node {
        private HashMap<String, Node> mMap;
        private int mKind = NOT_FOUND;

        Node addChild(String segment) {
            if (mMap == null) {
                mMap = new HashMap<String, Node>();
            } else {
                Node node = mMap.get(segment);
                if (node != null) return node;
            }
            Node n = new Node();
            mMap.put(segment, n);
            return n;
        }

        Node getChild(String segment) {
            if (mMap == null) return null;
            return mMap.get(segment);
        }

        void setKind(int kind) {
            mKind = kind;
        }

        int getKind() {
            return mKind;
        }
    }
}
