/*
 * Base child item for debug actions that need a plain-text dump of a list of debug groups;
 * subclasses call toText when clicked.
 */
package com.lenovo.scg.gallery3d.about.lenovoabout.debug.item.base;

import com.lenovo.scg.gallery3d.about.lenovoabout.debug.item.DebugChildItem;
import com.lenovo.scg.gallery3d.about.lenovoabout.debug.item.DebugGroupItem;
import com.lenovo.scg.gallery3d.about.lenovoabout.debug.item.DebugItem;

import java.util.ArrayList;

public class ToTextDebugChildItem extends DebugChildItem {
    ArrayList<DebugGroupItem> mInfos;

    public ToTextDebugChildItem(ArrayList<DebugGroupItem> infos, String title, String summary) {
        super(title, summary, DebugItem.LEVEL.NORMAL);
        mInfos = infos;
    }

    /**
     * Each group yields a "title, summary" line, then, for each child, its title, summary and
     * level on separate lines plus a blank line. A dashed separator closes the group, and an empty
     * list gives an empty string.
     */
    protected String toText() {
        StringBuffer sb = new StringBuffer();
        for (DebugGroupItem g : mInfos) {
            sb.append(g.getTitle() + ", " + g.getSummary() + "\n");
            for (DebugItem c : g.getChilds()) {
                sb.append(c.getTitle() + "\n");
                sb.append(c.getSummary() + "\n");
                sb.append(c.getLevel() + "\n");
                sb.append("\n");
            }
            sb.append("------------------------------------------" + "\n");
        }

        return sb.toString();
    }
}
