/*
 * Plain holder for one module's descriptive fields, including three localized name variants;
 * toString reports version, catalog, name, package and component but leaves out the localized
 * names.
 */
package com.lenovo.scg.gallery3d.about.feedback.bean;

/**
 * <p>
 * encapsulation of module data
 * </p>
 */
public class ModuleTypeBean {

    public String version;
    public String catalog;
    public String name;
    public String name_zh;
    public String name_tw;
    public String name_en;
    public String packageName;
    public String component;
    
    @Override
    public String toString() {
        return "ModuleTypeBean [version=" + version + ", catalog=" + catalog
                + ", name=" + name + ", packageName=" + packageName
                + ", component=" + component + "]";
    }
}
