package com.lenovo.scg.gallery3d.boxcontrol;

import android.net.Uri;

import java.util.HashMap;

/**
 * Indexed list of images. The per-method notes describe getImageAt and removeImageAt by position
 * and close as releasing the database cursor.
 */
public interface IImageList {

	/**
	 * 获得List的Count值
	 */
    public int getCount();

    /**
     * 根据Position，获得该Position对应的Image对象
     * @param i
     */
    public IImage getImageAt(int i);

    /**
     * 根据Image，获得该Image在List中的位置
     * @param image
     * @return position
     */
    public int getImageIndex(IImage image);

    /**
     * 根据ContentURI，获得Image
     * @param uri
     * @return Image
     */
    public IImage getImageForUri(Uri uri);

    /**
     * 删除一个Image 从List中
     * @param image
     */
    public boolean removeImage(IImage image);

    /**
     * 删除该Position的Image
     * @param i
     */
    public boolean removeImageAt(int i);

    /**
     * 返回一个bucketIds的HashMap
     * @return HashMap Object
     */
    public HashMap<String, String> getBucketIds();
    
    /**
     * 清空指向DB的Cursor
     */
    public void close();

    /**
     * 判空
     * true if imagelist is empty instance
     */
    public boolean isEmpty();
    
}
