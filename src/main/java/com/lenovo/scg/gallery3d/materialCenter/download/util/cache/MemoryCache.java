package com.lenovo.scg.gallery3d.materialCenter.download.util.cache;

import com.lenovo.scg.gallery3d.materialCenter.material.model.MaterialType;
import com.lenovo.scg.gallery3d.materialCenter.material.model.MaterialType_local;

import java.util.List;

/**
 * The material lists kept for the life of the process: the server's types and the downloaded ones.
 */
public class MemoryCache {
    public static List<MaterialType> materialTypeList;
    public static List<MaterialType_local> materialTypeList_download;
}
