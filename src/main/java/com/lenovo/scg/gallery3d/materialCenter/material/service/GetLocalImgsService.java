/*
 * Reads downloaded material types and their images from local storage and deletes chosen images of
 * one type; types are identified by name, images by file name.
 */
package com.lenovo.scg.gallery3d.materialCenter.material.service;

import android.content.Context;

import com.lenovo.scg.gallery3d.materialCenter.material.model.ImageFile_local;
import com.lenovo.scg.gallery3d.materialCenter.material.model.MaterialType_local;

import java.util.List;

public interface GetLocalImgsService {
    public List<MaterialType_local> getAllMaterialTypeList_local(Context context);

    public List<ImageFile_local> getImgLocalByMTypeName(String path,String mTypeName);

    /**
     * Returns whether the deletion pass finished without an exception, not whether any file was
     * removed.
     */
    public boolean delAllLocalImgsByTypeName(String typeName, Context context, List<ImageFile_local> imgs);
}
