/*
 * Treats each entry of the download directory as a material type named after it, with cover image
 * <type>/<type>.png and every file in its directory as an image. When checkSDCard reports no card,
 * the app cache's download_test directory is used for both listing and deletion, so both work on
 * the same tree. getAllMaterialTypeList_local builds the types and calls getImgLocalByMTypeName
 * for each to decode its images. delAllLocalImgsByTypeName removes the files whose names match the
 * given ImageFile_local entries.
 */
package com.lenovo.scg.gallery3d.materialCenter.material.service.impl;

import android.content.Context;

import com.lenovo.scg.gallery3d.materialCenter.download.util.FileManager;
import com.lenovo.scg.gallery3d.materialCenter.download.util.GetImageForUrl;
import com.lenovo.scg.gallery3d.materialCenter.download.util.Util_ForLocal;
import com.lenovo.scg.gallery3d.materialCenter.material.model.ImageFile_local;
import com.lenovo.scg.gallery3d.materialCenter.material.model.MaterialType_local;
import com.lenovo.scg.gallery3d.materialCenter.material.service.GetLocalImgsService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GetLocalImgServiceImpl implements GetLocalImgsService {
    @Override
    public List<MaterialType_local> getAllMaterialTypeList_local(Context context) {
        List<MaterialType_local> materialTypeList_local = new ArrayList<MaterialType_local>();
        // Paths below are built by plain string concatenation, so this base is used with a
        // trailing slash, as the fallback path has.
        String filePath = FileManager.getDownloadFilePath();

        // 无SD卡时从应用缓存目录中获取图片
        if(!Util_ForLocal.checkSDCard()){
            filePath = context.getCacheDir().getAbsolutePath()+"/download_test/";
        }
        File fileDir = new File(filePath);
        File[] filedirs = fileDir.listFiles();
        // listFiles gives null when the directory is missing or unreadable; either way, like an
        // empty directory, the result is an empty list.
        if (filedirs == null || filedirs.length == 0) {
            return materialTypeList_local;
        }
        for (int i = 0; i < filedirs.length; i++) {
            MaterialType_local ml = new MaterialType_local();
            // Keeps the text after the last slash, e.g. ".../download_test/stickers" gives
            // "stickers". Every entry becomes a type, plain files included.
            String typeName = filedirs[i].getPath().substring(filedirs[i].getPath().lastIndexOf("/") + 1);
            ml.setmTypeName(typeName);
            // Cover path, e.g. base + "stickers/stickers.png".
            File imgFile = new File(filePath + typeName + "/" + typeName + ".png");
            ml.setImgBitmap(GetImageForUrl.fileToBit(imgFile));
            ml.setImgUrl(filePath + typeName + "/" + typeName + ".png");
            // The method returns a list, empty at worst, so each type gets an image list; the
            // cover png sits in the same directory and so is part of it.
            if (getImgLocalByMTypeName(filePath, typeName) != null) {
                ml.setImg_local_List(getImgLocalByMTypeName(filePath, typeName));
            }
            materialTypeList_local.add(ml);
        }

        return materialTypeList_local;
    }

    @Override
    public List<ImageFile_local> getImgLocalByMTypeName(String path, String mTypeName) {
        List<ImageFile_local> img_local_List = new ArrayList<ImageFile_local>();
        // The caller's path must end with a slash, e.g. ".../download_test/" + "stickers" + "/".
        String imgs_path = path + mTypeName + "/";
        File fileDir = new File(imgs_path);
        // Null for a missing directory, which leaves the returned list empty.
        File[] files = fileDir.listFiles();
        if (files != null && files.length > 0) {
            for (int i = 0; i < files.length; i++) {
                if (files[i] != null) {
                    ImageFile_local img_local = new ImageFile_local();
                    img_local.setFileName(files[i].getName());
                    img_local.setmTypeName(mTypeName);
                    // Every file is decoded to a bitmap at once, so memory grows with the number
                    // and size of files in the directory.
                    img_local.setImg_local(GetImageForUrl.fileToBit(files[i]));
                    img_local_List.add(img_local);
                }
            }
        }
        return img_local_List;
    }

    @Override
    public boolean delAllLocalImgsByTypeName(String typeName, Context context, List<ImageFile_local> imgs) {
        // Built the same way as the listing paths, so names match what
        // getAllMaterialTypeList_local read.
        String filePath = FileManager.getDownloadFilePath() + typeName + "/";
        boolean flag = false;
        try {
            if(!Util_ForLocal.checkSDCard()){
                filePath = context.getCacheDir().getAbsolutePath()+"/download_test/"+typeName+"/";
            }
            File files = new File(filePath);
            // If the directory is missing, listFiles returns null and the loop throws; a null imgs
            // throws too. Both are caught and yield false.
            for (File f : files.listFiles()) {
                for (int i = 0; i < imgs.size(); i++) {
                    // Matching is by bare file name; each file on disk is compared against every
                    // entry in imgs.
                    if (f.getName().equals(imgs.get(i).getFileName())) {
                        f.delete();
                    }
                }
            }
            // Reached once the loops finish, whether or not any delete call succeeded.
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }
}
