/*
 * Shows four AboutConfig flags as children. For each one the same boolean picks both the text and
 * the level, so a restricting mode that is on shows an explanation at WARN level.
 */
package com.lenovo.scg.gallery3d.about.lenovoabout.ui.debug;

import com.lenovo.scg.gallery3d.about.lenovoabout.api.AboutConfig;
import com.lenovo.scg.gallery3d.about.lenovoabout.debug.item.DebugChildItem;
import com.lenovo.scg.gallery3d.about.lenovoabout.debug.item.DebugGroupItem;
import com.lenovo.scg.gallery3d.about.lenovoabout.debug.item.DebugItem;

public class SystemPropertiesGroupItem extends DebugGroupItem {

    public SystemPropertiesGroupItem(AboutConfig config) {
        super("系统配置信息", "row, cmcc, cta, background data");

        add(new DebugChildItem("移动定制版", config.isCmcc() ? "是， 不显示检查更新，禁止后台检查更新, 联网操作弹窗提示用户。" : "否", config.isCmcc() ? DebugItem.LEVEL.WARN : DebugItem.LEVEL.NORMAL));
        add(new DebugChildItem("海外版", config.isRow() ? "是， 隐藏检查更新，隐藏意见反馈, 隐藏QQ, 微博" : "否", config.isRow() ? DebugItem.LEVEL.WARN : DebugItem.LEVEL.NORMAL));
        add(new DebugChildItem("工信部送测版", config.isCTA() ? "是， 不显示检查更新，禁止后台检查更新, 联网操作弹窗提示用户." : "否", config.isCTA() ? DebugItem.LEVEL.WARN : DebugItem.LEVEL.NORMAL));
        // The level is reversed compared with the three rows above: WARN appears when background
        // data is disabled, because the text says automatic update checks then stop working.
        add(new DebugChildItem("后台数据", config.isBackgroundDataEnabled() ? "允许后台数据" : "禁止后台数据, 自动检查更新失效", config.isBackgroundDataEnabled() ? DebugItem.LEVEL.NORMAL : DebugItem.LEVEL.WARN));
    }

}
