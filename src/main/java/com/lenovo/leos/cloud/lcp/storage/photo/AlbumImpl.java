/*
 * Wraps one cloud gallery album, described by an AlbumInfo set through setAlbumInfo, and turns its
 * operations into JSON requests to the photo service through the shared PhotoHttpMachine.
 * setAlbumInfo has to run before the getters and album requests, because they read the id and
 * other fields from it. Uploads take a local file or a stream and attach callback metadata: album
 * id, name, pixel size and Adler checksum. They send it through the gallery file API, add the size
 * to the StoreInfoCache usage counter, then look the new photo up again by checksum. Sharing asks
 * the service for an outside link, and getOutsidePhotoInfo later rewrites such a link to fetch the
 * shared photos page by page.
 */
package com.lenovo.leos.cloud.lcp.storage.photo;

import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.lenovo.leos.cloud.lcp.LcpConfigHub;
import com.lenovo.leos.cloud.lcp.common.ProgressListener;
import com.lenovo.leos.cloud.lcp.common.exception.AuthenticationException;
import com.lenovo.leos.cloud.lcp.common.exception.BusinessException;
import com.lenovo.leos.cloud.lcp.common.exception.ServerRuntimeException;
import com.lenovo.leos.cloud.lcp.common.exception.UserCancelException;
import com.lenovo.leos.cloud.lcp.common.httpclient.BizURIRoller;
import com.lenovo.leos.cloud.lcp.common.httpclient.URIRoller;
import com.lenovo.leos.cloud.lcp.file.entity.Entity;
import com.lenovo.leos.cloud.lcp.file.entity.FileEntity;
import com.lenovo.leos.cloud.lcp.file.entity.InputStreamEntity;
import com.lenovo.leos.cloud.lcp.file.impl.simple.LCPFileAPIImpl;
import com.lenovo.leos.cloud.lcp.file.impl.simple.SimpleMetaInfo;
import com.lenovo.leos.cloud.lcp.storage.photo.cache.StoreInfoCache;
import com.lenovo.leos.cloud.lcp.storage.photo.exception.LcpPhotoException;
import com.lenovo.leos.cloud.lcp.storage.photo.po.AlbumInfo;
import com.lenovo.leos.cloud.lcp.storage.photo.po.ImageInfo;
import com.lenovo.leos.cloud.lcp.storage.photo.po.OutsidePhotoInfo;
import com.lenovo.leos.cloud.lcp.storage.photo.util.PhotoHttpMachine;
import com.lenovo.leos.cloud.lcp.storage.photo.util.PhotoUtil;
import com.lenovo.leos.cloud.lcp.storage.photo.util.Reaper;
import com.lenovo.leos.cloud.lcp.sync.modules.common.util.CrcAdlerUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlbumImpl implements Album
{
    private static final String SUFFIX_JPG = "jpg";
    
    private AlbumInfo albumInfo;
    /**
     * Built in the constructor for the "gallery" space; every addPhoto overload uploads through
     * it.
     */
    private LCPFileAPIImpl<Entity<SimpleMetaInfo>> fileApi = null;
    /**
     * Used only by the addPhoto overload that takes no listener argument; stays null until
     * setProgressListener is called.
     */
    private ProgressListener progressListener = null;
    
    /**
     * Thumbnails looked up by getCover under the size key from PhotoUtil.getThubmKey; a miss
     * builds a new ThumbImpl.
     */
    private Map<String, ThumbImpl> cacheThumbMap = new HashMap<String, ThumbImpl>();
    
    private PhotoHttpMachine httpMachine = PhotoHttpMachine.getInstance();
    
    public AlbumImpl()
    {
        // Reads the application context from LcpConfigHub at construction time, before any album
        // info is known.
        fileApi = LCPFileAPIImpl.getInstance(LcpConfigHub.getInstance().getContext(),"gallery");
    }
    
    @Override
    public String getId()
    {
        return albumInfo.getId();
    }

    @Override
    public String getName()
    {
        return albumInfo.getName();
    }

    @Override
    public long getVersion()
    {
        return albumInfo.getVersion();
    }

    @Override
    public int getPhotoCount()
    {
        return albumInfo.getCount();
    }

    @Override
    public long getSize()
    {
        return albumInfo.getSize();
    }


    @Override
    public Thumb getCover(int width,int height)
    {
        // The album must advertise a thumbnail URL for exactly this width and height, otherwise
        // the call fails with IllegalArgumentException.
        final String thubmKey = PhotoUtil.getThubmKey(width, height);
        String thubmDownUrl = albumInfo.getAllThubmUrlMap().get(thubmKey);
        if(TextUtils.isEmpty(thubmDownUrl))
        {
            throw new IllegalArgumentException();
        }
        ThumbImpl thumb = cacheThumbMap.get(thubmKey);
        // The new thumb wraps a PhotoImpl describing the cover original (name, original URL,
        // owner), so it can refer back to the full image.
        if(thumb == null)//cache miss
        {
            PhotoImpl photo = new PhotoImpl();
            ImageInfo imageInfo = new ImageInfo();
            imageInfo.setName(albumInfo.getCoverName());
            imageInfo.setDownurl(albumInfo.getCoverOriginalUrl());
            imageInfo.setUserId(albumInfo.getUserId());
            photo.setImageInfo(imageInfo);
            thumb = new ThumbImpl(width, height, thubmDownUrl, photo);
        }
        return thumb;
    }
    
    @Override
    public boolean delete() throws LcpPhotoException
    {
        // Stays false when the service answers without a success result; only I/O and business
        // errors throw.
        boolean result = false;
        if (TextUtils.isEmpty(albumInfo.getId()))
        {
            throw new IllegalArgumentException();
        }
        Reaper.Me().event("PHAPI_DELETE_ALBUM");
        // The album id is appended to the query string as it is.
        String url = "v3/albumdel?id="+albumInfo.getId();
        BizURIRoller roller = PhotoUtil.getPhotoURIRoller(url);
        try
        {
            String responseData = httpMachine.getForText(roller, false);
            JSONObject jsonResponse = PhotoUtil.getJsonFromResponse(responseData);
            if(PhotoUtil.successResultFromResponse(jsonResponse))
            {
                result = true;
                // The album's bytes are taken out of the local usage counter only after the server
                // confirms the delete.
                StoreInfoCache.I().addUsage(-albumInfo.getSize());
            }
        }
        catch (IOException e)
        {
            throw new LcpPhotoException(e);
        } catch (BusinessException e) {
            throw new LcpPhotoException(e);
        }
        return result;
    }

    @Override
    public boolean rename(String newName, String desc) throws LcpPhotoException
    {
        if(TextUtils.isEmpty(albumInfo.getId()))
        {
            throw new IllegalArgumentException();
        }
        Reaper.Me().event("PHAPI_RENAME_ALBUM");
        // Only the request is sent; albumInfo keeps the old name, so getName returns it until new
        // info is set.
        JSONObject jsonReq = buildRenameRequestJson(newName, desc);
        BizURIRoller roller = PhotoUtil.getPhotoURIRoller("v3/albumupdate");
        try
        {
            String responseData = httpMachine.postForText(roller, PhotoUtil.getUTF8Bytes(jsonReq), false);
            JSONObject jsonResponse = PhotoUtil.getJsonFromResponse(responseData);
            // The returned flag is the service's success result for the update.
            return PhotoUtil.successResultFromResponse(jsonResponse);
        }
        catch (IOException e)
        {
            throw new LcpPhotoException(e);
        }
        catch (BusinessException e) {
            throw new LcpPhotoException(e);
        }
    }
    
    private JSONObject buildRenameRequestJson(String newName, String desc)
    {
        JSONObject json = new JSONObject();
        try
        {
            json.put("id", albumInfo.getId());
            json.put("name", newName);
            json.put("desc", desc);
        }
        catch (JSONException e)
        {
            // The keys are constants and the values are strings, so put is not expected to fail;
            // any failure is rethrown unchecked.
            throw new IllegalStateException("Unexcepted JSONException occured",e);
        }
        return json;
    }

    @Override
    public List<Photo> getPhotos(int offset, int limit) throws LcpPhotoException
    {
        if(TextUtils.isEmpty(albumInfo.getId()))
        {
            throw new IllegalArgumentException();
        }
        // offset and limit page through the album on the v4/photoquery endpoint.
        JSONObject jsonReq = buildGetPhotosRequestJson(offset, limit);
        BizURIRoller roller = PhotoUtil.getPhotoURIRoller("v4/photoquery");
        
        try
        {
            String responseData = httpMachine.postForText(roller, PhotoUtil.getUTF8Bytes(jsonReq), false);
            JSONObject jsonResponse = PhotoUtil.getJsonFromResponse(responseData);
            return getPhotos(jsonResponse);
        }
        catch (IOException e)
        {
            throw new LcpPhotoException(e);
        }
        catch (BusinessException e) {
            throw new LcpPhotoException(e);
        }
    }
    
    /**
     * Returns null for a null response, otherwise hands the "photolist" array to
     * PhotoUtil.getPhotoList.
     */
    private List<Photo> getPhotos(JSONObject jsonObject)
    {
        if (jsonObject == null)
        {
            return null;
        }
        JSONArray photoJsonArray = jsonObject.optJSONArray("photolist");
        return PhotoUtil.getPhotoList(photoJsonArray);
    }

    private JSONObject buildGetPhotosRequestJson(int offset, int limit)
    {
        JSONObject json = new JSONObject();
        try
        {
            // The id is sent as a number, so a non-numeric album id throws NumberFormatException
            // before any request is made; type and scale are sent empty.
            json.put("albumid", Integer.parseInt(albumInfo.getId()));
            json.put("offset", offset);
            json.put("limit", limit);
            json.put("type", "");
            json.put("scale", "");

        }
        catch (JSONException e)
        {
            throw new IllegalStateException("Unexcepted JSONException occured",e);
        }
        return json;
    }
    
    /**
     * Returns null without uploading when StoreInfoCache.canUpload refuses the file length; uses
     * the progressListener field.
     */
    @Override
    public Photo addPhoto(String name, String photoPath, PhotoAux aux) throws LcpPhotoException
    {
        if(TextUtils.isEmpty(photoPath))
        {
            throw new IllegalArgumentException();
        }
        File photo = new File(photoPath);
        Photo responsePhoto = null;
        // A missing path or a directory is reported as LcpPhotoException wrapping
        // FileNotFoundException.
        if(!photo.exists() || !photo.isFile())
        {
            throw new LcpPhotoException(new FileNotFoundException("photoPath:"+photoPath));
        }
        long length = photo.length();
        // The quota check runs first, so a refused upload never reads the file for checksum or
        // dimensions.
        if(StoreInfoCache.I().canUpload(length))
        {
            
            FileEntity<SimpleMetaInfo> entity = getPhotoMetaInfo(name, photoPath);
            
            int result = fileApi.upload(progressListener, entity);
            // Any failure code from the file API becomes an exception here, so the steps below run
            // only after a successful upload.
            switchResultThrowExcetpion(result);
            
            // Usage grows by the local file length, not by any size reported by the server.
            StoreInfoCache.I().addUsage(length);
            // The cast keeps only the low 32 bits, so sizes above Integer.MAX_VALUE show up
            // wrapped in the event value.
            Reaper.Me().event("PHAPI_ADD_NEW_PHOTO", "LABEL_FILE_SIZE", (int) length);
            
            // The metadata map already holds the checksum keys that the lookup request reads.
            responsePhoto = queryPhotoByAdler(entity.getMetaInfo().getData());
        }
        return responsePhoto;
    }
    
    /**
     * Same flow as the other file overload, except that the progress listener comes from the
     * argument instead of the field.
     */
    @Override
    public Photo addPhoto(String name, String photoPath,ProgressListener progressListener,PhotoAux aux) throws LcpPhotoException
    {
        if(TextUtils.isEmpty(photoPath))
        {
            throw new IllegalArgumentException();
        }
        File photo = new File(photoPath);
        Photo responsePhoto = null;
        if(!photo.exists() || !photo.isFile())
        {
            throw new LcpPhotoException(new FileNotFoundException("photoPath:"+photoPath));
        }
        long length = photo.length();
        if(StoreInfoCache.I().canUpload(length))
        {
            
            FileEntity<SimpleMetaInfo> entity = getPhotoMetaInfo(name, photoPath);
            
            int result = fileApi.upload(progressListener, entity);
            switchResultThrowExcetpion(result);
            
            StoreInfoCache.I().addUsage(length);
            Reaper.Me().event("PHAPI_ADD_NEW_PHOTO", "LABEL_FILE_SIZE", (int) length);
            
            responsePhoto = queryPhotoByAdler(entity.getMetaInfo().getData());
        }
        return responsePhoto;
    }

    /**
     * Posts both checksums to v4/queryByAdler and returns the first photo the response converts
     * to, or null if none.
     */
    private Photo queryPhotoByAdler(Map<String, String> meta) throws LcpPhotoException
    {
        Photo photo = null;
        JSONObject jsonReq = buildQueryPhotoByAdlerRequest(meta);
        BizURIRoller roller = PhotoUtil.getPhotoURIRoller("v4/queryByAdler");
        
        try
        {
            String responseData = httpMachine.postForText(roller, PhotoUtil.getUTF8Bytes(jsonReq), false);
            JSONObject jsonResponse = PhotoUtil.getJsonFromResponse(responseData);
            photo = findNearestPhoto(jsonResponse);
        }
        catch (IOException e)
        {
            throw new LcpPhotoException(e);
        }
        catch (BusinessException e) {
            throw new LcpPhotoException(e);
        }
        return photo;
    }
    /**
     * Walks "photolist" in order and stops at the first entry PhotoUtil converts to a non-null
     * Photo; for entries [unconvertible, A, B] it returns A. Returns null for a null response, a
     * missing array or no convertible entry.
     */
    private Photo findNearestPhoto(JSONObject jsonObject)
    {
        Photo photo = null;
        if(jsonObject != null)
        {
            JSONArray jArray = jsonObject.optJSONArray("photolist");
            for(int i = 0;jArray != null && i<jArray.length();i++)
            {
                JSONObject json = jArray.optJSONObject(i);
                photo = PhotoUtil.jsonConvertPhoto(json);
                if(photo != null)
                {
                    break;
                }
            }
        }
        return photo;
    }
    
    private JSONObject buildQueryPhotoByAdlerRequest(Map<String, String> meta)
    {
        JSONObject json = new JSONObject();
        try
        {
            // Both upload paths store the same checksum under both metadata keys, so origin and
            // compressed carry equal values.
            json.put("origin", meta.get("callback_realAdlerKey"));
            json.put("compressed", meta.get("callback_originAdlerKey"));
        }
        catch (JSONException e)
        {
            throw new IllegalStateException("Unexcepted JSONException occured",e);
        }
        return json;
    }

    /**
     * Maps fileApi.upload result codes to exceptions: 1 wraps a plain Exception, 2 an IOException,
     * 3 AuthenticationException, 4 UserCancelException, 5 and 6 a ServerRuntimeException carrying
     * the same code, and 7 TimeoutException. 0 and any other value return normally, so the upload
     * counts as done.
     */
    private void switchResultThrowExcetpion(int result) throws LcpPhotoException
    {
        switch (result)
        {
        case 1:
            throw new LcpPhotoException("服务器错误",new Exception());
        case 2:
            throw new LcpPhotoException("网络异常",new IOException());
        case 3:
            throw new LcpPhotoException("认证异常", new AuthenticationException());
        case 4:
            throw new LcpPhotoException("用户取消操作", new UserCancelException());
        case 5:
            throw new LcpPhotoException("文件没有找到", new ServerRuntimeException(5));
        case 6:
            throw new LcpPhotoException("云端空间不足", new ServerRuntimeException(6));
        case 7:
            throw new LcpPhotoException("操作超时", new TimeoutException());
        default:
            break;
        }
    }
    
    /**
     * Computes the file's Adler checksum, reads its pixel size and builds the upload entity with
     * callback metadata; a file the platform cannot decode as an image is rejected.
     */
    public FileEntity<SimpleMetaInfo> getPhotoMetaInfo(String name,String photoPath) throws LcpPhotoException
    {
        File file = new File(photoPath);
        String realAdlerKey = CrcAdlerUtil.getAdlerByFile(file);
        String originAdlerKey = realAdlerKey;
        String contentType = getContactType(name, photoPath);
        
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds, decodeFile allocates no pixels and only fills outWidth and
        // outHeight; on a decode failure it leaves them at -1, which the check below catches.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(photoPath, options);
        int imageWidth = options.outWidth;
        int imageHeight = options.outHeight;
        if(imageWidth<0 || imageHeight<0)
        {
            throw new LcpPhotoException("Parameter is not pictures");
        }
        
        // The MIME type keeps the suffix as written, so "IMG_1.PNG" becomes "image/PNG".
        FileEntity<SimpleMetaInfo> entity = new FileEntity<SimpleMetaInfo>(file, "image/"+contentType);
        
        SimpleMetaInfo metaInfo = new SimpleMetaInfo();
        metaInfo.set("callback_albumid", albumInfo.getId());
        String photoName = getPhotoName(name, file);
        metaInfo.set("callback_photo", photoName);
        metaInfo.set("callback_width", String.valueOf(imageWidth));
        metaInfo.set("callback_height", String.valueOf(imageHeight));
        metaInfo.set("callback_cacheKey", "");
        // The file's own checksum is used for both the real and the origin key.
        metaInfo.set("callback_realAdlerKey", realAdlerKey);
        metaInfo.set("callback_originAdlerKey", originAdlerKey);
        entity.setMetaInfo(metaInfo);
        return entity;
    }
    /**
     * An empty name falls back to the file name. A name without a suffix borrows the file's
     * suffix, or jpg: "beach" with "/sd/DSC1.png" gives "beach.png", and with "/sd/raw" gives
     * "beach.jpg". "beach.gif" is kept unchanged.
     */
    private String getPhotoName(String name, File file)
    {
        if(TextUtils.isEmpty(name))
        {
            name = file.getName();
        }
        else
        {
            String nameType = getSuffix(name);
            if(TextUtils.isEmpty(nameType))
            {
                String fileType = getSuffix(file.getName());
                if(!TextUtils.isEmpty(fileType))
                {
                    name = name+"."+fileType;
                }
                else
                {
                    name = name + "." + SUFFIX_JPG;
                }
            }
        }
        return name;
    }

    /**
     * Tries the suffix of the given name, then of the file name, then falls back to jpg; "cat"
     * with "/sd/x.png" yields "png".
     */
    private String getContactType(String name,String photoPath)
    {
        String contentType = getSuffix(name);
        if(TextUtils.isEmpty(contentType))
        {
            contentType = getSuffix(new File(photoPath).getName());
        }
        if(TextUtils.isEmpty(contentType))
        {
            contentType = SUFFIX_JPG;
        }
        return contentType;
    }
    /**
     * Returns the text after the last dot, for example "gz" for "a.tar.gz", and an empty string
     * for a null or empty name or one without a dot.
     */
    private String getSuffix(String name)
    {
        String subfix = "";
        if(TextUtils.isEmpty(name))
        {
            return subfix;
        }
        int last = name.lastIndexOf(".");
        if (last == -1) {
            return subfix;
        } else {
            return name.substring(last + 1);
        }
    }

    /**
     * Must be set before the getters or any album request, all of which dereference it.
     */
    public void setAlbumInfo(AlbumInfo albumInfo)
    {
        
        this.albumInfo = albumInfo;
    }

    public void setProgressListener(ProgressListener progressListener)
    {
        this.progressListener = progressListener;
    }

    
    /**
     * A null photoId list asks for a link to the whole album, and expire -1 leaves the expiry out
     * of the request. Returns the "url" on result 0; any other result throws through
     * disposeBusinessError.
     */
    @Override
    public String getOutsideUrl(List<String> photoId, int expire) throws LcpPhotoException
    {
        String albumId = getId();
        if(TextUtils.isEmpty(albumId))
        {
            throw new IllegalArgumentException("albumid is null");
        }
        String url = "v4/share/albumexternal";
        BizURIRoller roller = PhotoUtil.getPhotoURIRoller(url);
        JSONObject data = new JSONObject();
        try
        {
            String outsideUrl = "";
            data.put("album", albumId);
            if(photoId != null)
            {
                JSONArray array = buildPhotoIdData(photoId);
                data.put("data", array);
            }
            if(expire != -1)
                data.put("expire", expire);
            // The response is parsed directly instead of through PhotoUtil, so a non-JSON body
            // surfaces as a wrapped JSONException.
            String resultStr = httpMachine.postForText(roller, data.toString().getBytes("UTF-8"), false);
            JSONObject responseJson = new JSONObject(resultStr);
            // optInt yields 0 when "result" is absent, which takes the success branch.
            int result = responseJson.optInt("result");
            if(result == 0)
            {
                outsideUrl = responseJson.optString("url");
                Reaper.Me().event("PHAPI_SHARED_PHOTOS_AS_ALBUM");
            }
            else
            {
                disposeBusinessError(responseJson, result);
            }
            return outsideUrl;
            
           
        }
        catch (IOException e)
        {
            throw new LcpPhotoException(e);
        }
        catch (JSONException e)
        {
            throw new LcpPhotoException(e);
        }
    }

    /**
     * Copies the ids into the JSON array in list order.
     */
    private JSONArray buildPhotoIdData(List<String> photoId)
    {
        JSONArray array = new JSONArray();
        for(int i = 0;i<photoId.size();i++)
        {
            array.put(photoId.get(i));
        }
        return array;
    }

    /**
     * Always throws. The message joins the server result, its "error" text and a fixed note chosen
     * by the "biz" code: 1, 2, or anything else.
     */
    private void disposeBusinessError(JSONObject responseJson,int result) throws LcpPhotoException
    {
        String msg = responseJson.optString("error");
        StringBuffer sb = new StringBuffer();
        sb.append("服务端result:");
        sb.append(result);
        sb.append(",msg:");
        sb.append(msg);
        int biz = responseJson.optInt("biz");
        switch (biz)
        {
        case 1:
            sb.append(",相册暂时不能分享");
            break;
        case 2:
            sb.append(",用户没有这个相册");
            break;
        default:
            sb.append(",后端服务器异常");
            break;
        }
        throw new LcpPhotoException(new BusinessException(sb.toString()));
    }
    
    @Override
    public String getOutsideUrl() throws LcpPhotoException
    {
        // Shares the whole album with no expiry sent.
        return getOutsideUrl(null, -1);
    }
    @Override
    public List<OutsidePhotoInfo> getOutsidePhotoInfo(String outsideUrl,int offset,int limit) throws LcpPhotoException
    {
        if(TextUtils.isEmpty(outsideUrl))
        {
            throw new IllegalArgumentException("outsideUrl is empty!");
        }
        // The rewritten URL is requested through a plain DefaultURIRoller, not the photo service
        // roller used by the album calls.
        String finalUrl = redirectOutsideUrl(outsideUrl,offset,limit);
        
        URIRoller roller = new URIRoller.DefaultURIRoller(finalUrl);
        List<OutsidePhotoInfo> result = null;
        try
        {
            String responseData = httpMachine.getForText(roller, false);
            JSONObject responseJson = PhotoUtil.getJsonFromResponse(responseData);
            // Returns null when the response is not a success.
            if(PhotoUtil.successResultFromResponse(responseJson))
            {
                result = getOutsidePhotos(responseJson);
                
            }
        }
        catch (BusinessException e)
        {
            throw new LcpPhotoException(e);
        }
        catch (IOException e)
        {
            throw new LcpPhotoException(e);
        }
        return result;
    }

    /**
     * A link containing "/p/" is rebuilt around the key after it: "BASE/p/KEY" with offset 0 and
     * limit 20 becomes "BASE/photo/portal/share.shtml?key=KEY&inner=true&offset=0&limit=20". A
     * link without "/p/" is returned unchanged.
     */
    private String redirectOutsideUrl(String outsideUrl,int offset,int limit)
    {
        String finalUrl = outsideUrl;
        int hasIndex = outsideUrl.indexOf("/p/");
        if(hasIndex != -1)
        {
            String key = outsideUrl.substring(hasIndex+3);
            String url = outsideUrl.substring(0,hasIndex);
            StringBuffer sb = new StringBuffer();
            sb.append(url);
            sb.append("/photo/portal/share.shtml?key=");
            sb.append(key);
            sb.append("&inner=true");
            sb.append("&offset=");
            sb.append(offset);
            sb.append("&limit=");
            sb.append(limit);
            finalUrl = sb.toString();
        }
        return finalUrl;
    }

    /**
     * Returns null when "data" is missing; otherwise it adds one converted entry per array
     * element, in order.
     */
    private List<OutsidePhotoInfo> getOutsidePhotos(JSONObject jsonObject)
    {
        List<OutsidePhotoInfo> list = null;
        JSONArray array = jsonObject.optJSONArray("data");
        if(array != null)
        {
            list = new ArrayList<OutsidePhotoInfo>();
            for(int i = 0;i< array.length();i++)
            {
                JSONObject json = array.optJSONObject(i);
                OutsidePhotoInfo info = PhotoUtil.jsonConvertOutsidePhoto(json);;
                list.add(info);
            }
        }
        return list;
    }
    /**
     * Appends the same inner, offset and limit parameters as redirectOutsideUrl to a URL that
     * already carries a query string.
     */
    private String buildOutsidePhotosUrl(String outsideUrl,int offset,int limit)
    {
        StringBuffer sb = new StringBuffer(outsideUrl);
        sb.append("&inner=true");
        sb.append("&offset=");
        sb.append(offset);
        sb.append("&limit=");
        sb.append(limit);
        return sb.toString();
    }

    /**
     * The stream is not read here, so the caller supplies the length for the quota check, the
     * pixel size and the Adler checksum. A null stream throws IllegalArgumentException, and a
     * refused quota returns null.
     */
    @Override
    public Photo addPhoto(String name,long length, InputStream is, ProgressListener progressListener,
            int width, int hight, String adler32)
        throws LcpPhotoException
    {
        if(is == null)
        {
            throw new IllegalArgumentException();
        }
        Photo responsePhoto = null;
        
        if(StoreInfoCache.I().canUpload(length))
        {
            
            InputStreamEntity<SimpleMetaInfo> entity = getInputStreamPhotoMetaInfo(name, is,width,hight,adler32);
            
            int result = fileApi.upload(progressListener, entity);
            switchResultThrowExcetpion(result);
            
            StoreInfoCache.I().addUsage(length);
            // Same 32-bit cast of the length as in the file upload.
            Reaper.Me().event("PHAPI_ADD_NEW_PHOTO", "LABEL_FILE_SIZE", (int) length);
           
            responsePhoto = queryPhotoByAdler(entity.getMetaInfo().getData());
        }
        return responsePhoto;
    }
    
    /**
     * The content type is always image/jpg, and the name is sent verbatim without suffix handling;
     * width, height and checksum are trusted as given.
     */
    private InputStreamEntity<SimpleMetaInfo> getInputStreamPhotoMetaInfo(String name, InputStream is,int width,int hight,String realAdler32) 
    {
        String realAdlerKey = realAdler32;
        String originAdlerKey = realAdlerKey;
        String contentType = SUFFIX_JPG;
        
        
        InputStreamEntity<SimpleMetaInfo> entity = new InputStreamEntity<SimpleMetaInfo>(is, name, "image/"+contentType);
        
        SimpleMetaInfo metaInfo = new SimpleMetaInfo();
        metaInfo.set("callback_albumid", albumInfo.getId());
        String photoName = name;
        metaInfo.set("callback_photo", photoName);
        metaInfo.set("callback_width", String.valueOf(width));
        metaInfo.set("callback_height", String.valueOf(hight));
        metaInfo.set("callback_cacheKey", "");
        metaInfo.set("callback_realAdlerKey", realAdlerKey);
        metaInfo.set("callback_originAdlerKey", originAdlerKey);
        entity.setMetaInfo(metaInfo);
        return entity;
    }
    
}
