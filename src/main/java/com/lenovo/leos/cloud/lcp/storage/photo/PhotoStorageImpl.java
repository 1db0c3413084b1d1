/*
 * Talks to the photo cloud service for one user. Each public method builds a request path or JSON
 * body, sends it through the shared PhotoHttpMachine (through doHttpGet/doHttpPost or a direct
 * call), and turns the JSON reply into albums, photos, counts or share links with PhotoUtil. No
 * reply is cached here except the store info, which getStoreInfo pushes into StoreInfoCache.
 * Share-link and id-lookup methods wrap network and business failures in LcpPhotoException, while
 * the album, count and move methods let IOException and BusinessException through. Most public
 * calls also record a named event through Reaper.
 */
package com.lenovo.leos.cloud.lcp.storage.photo;

import android.os.Bundle;
import android.text.TextUtils;

import com.lenovo.leos.cloud.lcp.common.ProgressListener;
import com.lenovo.leos.cloud.lcp.common.exception.BusinessException;
import com.lenovo.leos.cloud.lcp.common.httpclient.BizURIRoller;
import com.lenovo.leos.cloud.lcp.common.httpclient.URIRoller;
import com.lenovo.leos.cloud.lcp.common.util.IOUtil;
import com.lenovo.leos.cloud.lcp.storage.photo.cache.StoreInfoCache;
import com.lenovo.leos.cloud.lcp.storage.photo.exception.LcpPhotoException;
import com.lenovo.leos.cloud.lcp.storage.photo.po.OutsidePhotoInfo;
import com.lenovo.leos.cloud.lcp.storage.photo.util.PhotoHttpMachine;
import com.lenovo.leos.cloud.lcp.storage.photo.util.PhotoUtil;
import com.lenovo.leos.cloud.lcp.storage.photo.util.Reaper;
import com.lenovo.leos.cloud.lcp.sync.modules.common.util.CrcAdlerUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotoStorageImpl implements PhotoStorage {
    /**
     * Kept only to be returned by getUserId; no request built in this class reads it.
     */
    private String userId;
    /**
     * Shared instance from PhotoHttpMachine.getInstance(); every request here, downloads included,
     * goes through it.
     */
    private PhotoHttpMachine httpMachine;

    public PhotoStorageImpl(String userid) {
        this.userId = userid;
        this.httpMachine = PhotoHttpMachine.getInstance();
        // An event is recorded each time an instance is built, before any request is made.
        Reaper.Me().event("PHAPI_GET_PHOTO_STORAGE");
    }

    @Override
    public String getUserId() {
        return this.userId;
    }

    @Override
    public StoreInfo getStoreInfo() throws IOException, BusinessException {
        // The fresh figures replace whatever StoreInfoCache held; call __GetStoreInfo directly to
        // query without touching the cache.
        StoreInfo storeInfo = __GetStoreInfo();
        StoreInfoCache.I().refreshCache(storeInfo);
        return storeInfo;
    }

    /**
     * Returns a new StoreInfo whose userId stays null, since only usage and limitation are set
     * from the reply.
     */
    public StoreInfo __GetStoreInfo() throws IOException, BusinessException {
        StoreInfo storeInfo = new StoreInfo();
        String responseData = this.doHttpGet("v2/queryspace");
        JSONObject json = PhotoUtil.getJsonFromResponse(responseData);
        // optLong yields 0 when a key is absent, so a reply without "used" or "max" reads as zero
        // rather than failing.
        storeInfo.usage = json.optLong("used");
        storeInfo.limitation = json.optLong("max");
        return storeInfo;
    }


    @Override
    public int getPhotoCount() throws IOException, BusinessException {
        // Each count getter makes its own countall request, so asking for both photo and album
        // counts costs two round trips.
        PhotoCloudCount cloudCount = queryCountAllFromCloud();
        return cloudCount.photoCount;
    }

    @Override
    public int getAlbumCount() throws IOException, BusinessException {
        PhotoCloudCount cloudCount = queryCountAllFromCloud();
        return cloudCount.albumCount;
    }

    @Override
    public List<Album> allAlbums() throws IOException, BusinessException {
            Reaper.Me().event("PHAPI_QUARY_ALL_ALBUM");
            List<Album> allAlbums = queryAllAlbums();
            return allAlbums;
    }

    @Override
    public Album albumById(String albumId) throws IOException, BusinessException {
        // The full album list is fetched before the argument is checked, so even an empty id costs
        // one request.
        List<Album> allAlbums = queryAllAlbums();
        if (TextUtils.isEmpty(albumId) || allAlbums == null) {
            return null;
        }
        // Linear scan: the first album whose id equals albumId is returned, and null if none
        // matches.
        for (Album album : allAlbums) {
            if (album.getId().equals(albumId)) {
                return album;
            }
        }
        return null;
    }

    public List<Album> queryAlbumById(List<String> albumIds) throws IOException, BusinessException {
        List<Album> AlbumList = null;
        // Null or empty input returns null without a request; otherwise the result is a list,
        // which is empty when the reply has no albumlist.
        if (null == albumIds || 0 >= albumIds.size()) {
            return AlbumList;
        } else {
            AlbumList = new ArrayList<Album>();
        }

        String responseData = doHttpGet("v4/albumQueryById");
        JSONArray jsonAlbumList = PhotoUtil.getJsonFromResponse(responseData).optJSONArray("albumlist");
        if (jsonAlbumList != null) {
            int count = jsonAlbumList.length();
            for (int i = 0; i < count; i++) {
                JSONObject jsonObject = null;
                try {
                    // A non-object entry makes getJSONObject throw, surfaced as BusinessException,
                    // so one bad entry fails the whole query.
                    jsonObject = jsonAlbumList.getJSONObject(i);
                } catch (JSONException e) {
                    throw new BusinessException(e);
                }
                Album tmpAlbum = PhotoUtil.jsonConvertAlbum(jsonObject);
                AlbumList.add(tmpAlbum);
            }
        }

        return AlbumList;
    }

    @Override
    public Album addAlbum(String name, String summary, AlbumAux aux) throws IOException,
            BusinessException {
        if (TextUtils.isEmpty(name)) {
            throw new IllegalArgumentException();
        }

        JSONObject requsetJson = new JSONObject();
        try {
            requsetJson.put("title", name);
            // putOpt leaves out a null summary, so the body then carries only the title.
            requsetJson.putOpt("summary", summary);
        } catch (JSONException e) {
            throw new IllegalStateException("Unexcepted JSONException occured", e);
        }

        byte[] postBody = PhotoUtil.getUTF8Bytes(requsetJson);
        String responseData = doHttpPost("v3/albumadd", postBody);
        // optString gives an empty string, not null, when albumid is missing; albumById then
        // returns null for it after one more album query.
        String newAlbumId = PhotoUtil.getJsonFromResponse(responseData).optString("albumid");
        Reaper.Me().event("PHAPI_ADD_ALBUM");
        Album newAlbum = null;
        if (null != newAlbumId) {
            // The new album is read back by listing all albums, so its fields come from the server
            // rather than from the arguments.
            newAlbum = albumById(newAlbumId);
        }
        return newAlbum;
    }

    @Override
    public void movePhoto(List<String> photoIds, String fromAlbum, String toAlbum)
            throws IOException, BusinessException {
        if (null == photoIds || TextUtils.isEmpty(fromAlbum) || TextUtils.isEmpty(toAlbum)) {
            throw new IllegalArgumentException();
        }
        if (photoIds.size() <= 0) {
            throw new IllegalArgumentException("photoIds has no data");
        }

        JSONObject json = new JSONObject();
        // Ids are joined with commas into one string, e.g. [a, b, c] becomes "a,b,c"; the ids
        // themselves are not checked.
        StringBuilder sb = new StringBuilder();
        sb.append(photoIds.get(0));
        for (int i = 1; i < photoIds.size(); i++) {
            sb.append(",");
            sb.append(photoIds.get(i));
        }

        try {
            json.putOpt("photoId", sb.toString());
            json.putOpt("albumFrom", fromAlbum);
            json.putOpt("albumTo", toAlbum);
        } catch (JSONException e) {
            throw new IllegalStateException("Unexcepted JSONException occured", e);
        }

        byte[] postBody = PhotoUtil.getUTF8Bytes(json);
        String responseData = doHttpPost("v3/photomove", postBody);
        // The parsed reply is discarded; only whether getJsonFromResponse throws reaches the
        // caller.
        PhotoUtil.getJsonFromResponse(responseData);

        Reaper.Me().event("PHAPI_MOVE_PHOTO");
    }


    @Override
    public boolean isPhotoOnCloud(String path) throws IOException, BusinessException {
        // The file's Adler key is sent as both the origin and the compressed key, so only a match
        // on that one checksum counts.
        String originalAdlerKey = CrcAdlerUtil.getAdlerByFile(path);
        return isPhotoOnCloud(originalAdlerKey, originalAdlerKey);
    }

    @Override
    public boolean isPhotoOnCloud(byte[] data) throws IOException, BusinessException {
        String originalAdlerKey = CrcAdlerUtil.getAdlerByFile(data);
        return isPhotoOnCloud(originalAdlerKey, originalAdlerKey);
    }


    /**
     * Unlike queryAlbumById this never returns null: a reply without albumlist yields an empty
     * list.
     */
    public List<Album> queryAllAlbums() throws IOException, BusinessException {
        List<Album> albumList = new ArrayList<Album>();

        String responseData = doHttpGet("v3/albumquery");
        JSONArray jsonAlbumList = PhotoUtil.getJsonFromResponse(responseData).optJSONArray(
                "albumlist");
        if (jsonAlbumList != null) {
            int count = jsonAlbumList.length();
            for (int i = 0; i < count; i++) {
                JSONObject jsonObject = null;
                try {
                    // As in queryAlbumById, one non-object entry fails the whole list with
                    // BusinessException.
                    jsonObject = jsonAlbumList.getJSONObject(i);
                } catch (JSONException e) {
                    throw new BusinessException(e);
                }
                Album tmpAlbum = PhotoUtil.jsonConvertAlbum(jsonObject);
                albumList.add(tmpAlbum);
            }
        }

        return albumList;
    }


    public PhotoCloudCount queryCountAllFromCloud() throws IOException, BusinessException {
        PhotoCloudCount ret = new PhotoCloudCount();

        String responseData = doHttpGet("v2/countall");
        JSONObject json = PhotoUtil.getJsonFromResponse(responseData);
        // optInt and optLong default to 0, so missing fields read as zero counts.
        ret.albumCount = json.optInt("album_count");
        ret.photoCount = json.optInt("photo_count");
        ret.lastModify = json.optLong("last_modify");

        return ret;
    }

    private boolean isPhotoOnCloud(String origin, String compressed) throws IOException,
            BusinessException {
        boolean onCloud = false;

        // Either key empty skips the request and reports false. Otherwise the body is a
        // one-element array such as [{"origin":k,"compressed":k}].
        if (!TextUtils.isEmpty(origin) && !TextUtils.isEmpty(compressed)) {
            JSONArray requestJson = new JSONArray();
            JSONObject item = new JSONObject();
            try {
                item.put("origin", origin);
                item.put("compressed", compressed);
                requestJson.put(item);
            } catch (JSONException e) {
                throw new BusinessException(e);
            }

            String jsonStr = requestJson.toString();
            byte[] postBody = PhotoUtil.getUTF8Bytes(jsonStr);
            String responseData = doHttpPost("v4/backupcheck", postBody);
            JSONArray data = PhotoUtil.getJsonFromResponse(responseData).optJSONArray("data");
            if (data != null) {
                try {
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject theJson = data.getJSONObject(i);
                        // getString and getInt throw on a missing field, so one malformed entry
                        // fails the whole check with BusinessException rather than being skipped.
                        String retOrigin = theJson.getString("origin");
                        String retCompress = theJson.getString("compressed");
                        int value = theJson.getInt("value");
                        // Entries for other keys are ignored; if several match, the last one
                        // decides, and only value 1 counts as on cloud.
                        if (retOrigin.equals(origin) && retCompress.equals(compressed)) {
                            if (value == 1) {
                                onCloud = true;
                            } else {
                                onCloud = false;
                            }
                        }
                    }
                } catch (JSONException e) {
                    throw new BusinessException(e);
                }

            }
        }

        return onCloud;
    }

    /**
     * Plain holder for one countall reply; lastModify is filled but no method here reads it.
     */
    class PhotoCloudCount {
        int albumCount;
        int photoCount;
        long lastModify;
    }

    private String doHttpGet(String uri) throws IOException {
        // Paths are relative to the photo service; PhotoUtil.getPhotoURIRoller turns each one into
        // the roller httpMachine expects.
        BizURIRoller roller = PhotoUtil.getPhotoURIRoller(uri);
        return httpMachine.getForText(roller, false);
    }

    private String doHttpPost(String uri, byte[] body) throws IOException {
        BizURIRoller roller = PhotoUtil.getPhotoURIRoller(uri);
        return httpMachine.postForText(roller, body, false);
    }

    @Override
    public List<OutsidePhotoInfo> getOutsidePhotoInfo(String outsideUrl, int offset, int limit)
            throws LcpPhotoException {
        if (TextUtils.isEmpty(outsideUrl)) {
            throw new IllegalArgumentException("outsideUrl is empty!");
        }
        // A "/p/" link is rewritten into a paged portal query; any other URL is fetched as given,
        // and offset and limit are ignored.
        outsideUrl = redirectOutsideUrl(outsideUrl, offset, limit);
        URIRoller uriRoller = new URIRoller.DefaultURIRoller(outsideUrl);
        try {
            String response = httpMachine.getForText(uriRoller, false);
            JSONObject responseJson = PhotoUtil.getJsonFromResponse(response);
            // A reply that PhotoUtil does not judge successful gives null, not an exception;
            // getInfoByAlbum treats that null as the end of paging.
            return PhotoUtil.successResultFromResponse(responseJson) ? getOutsidePhotos(responseJson) : null;
        } catch (BusinessException e) {
            // IOException and BusinessException are both wrapped, so callers handle only
            // LcpPhotoException.
            throw new LcpPhotoException(e);
        } catch (IOException e) {
            throw new LcpPhotoException(e);
        }
    }

    private String redirectOutsideUrl(String outsideUrl, int offset, int limit) {
        final int indexOffset = outsideUrl.indexOf("/p/");
        if (indexOffset != -1) {
            final String outsideKey = outsideUrl.substring(indexOffset + 3);
            // The system property "lcp.share.host" (e.g. http://127.0.0.1:PORT) points a received
            // link at a share server on this machine; unset, the link's own host is asked.
            final String urlKey = System.getProperty("lcp.share.host", outsideUrl.substring(0, indexOffset));
            StringBuffer sb = new StringBuffer();
            sb.append(urlKey);
            sb.append("/photo/portal/share.shtml?key=");
            sb.append(outsideKey);
            sb.append("&inner=true");
            sb.append("&offset=");
            sb.append(offset);
            sb.append("&limit=");
            sb.append(limit);
            outsideUrl = sb.toString();
        }
        return outsideUrl;
    }

    private List<OutsidePhotoInfo> getOutsidePhotos(JSONObject responseJson) {
        JSONArray data = responseJson.optJSONArray("data");
        List<OutsidePhotoInfo> outsidePhotoInfos;
        // Missing data gives null rather than an empty list.
        if (data == null) {
            outsidePhotoInfos = null;
        } else {
            outsidePhotoInfos = new ArrayList<OutsidePhotoInfo>();
            for (int i = 0; i < data.length(); i++) {
                // optJSONObject returns null for a non-object entry, and that null is passed on to
                // jsonConvertOutsidePhoto.
                JSONObject item = data.optJSONObject(i);
                outsidePhotoInfos.add(PhotoUtil.jsonConvertOutsidePhoto(item));
            }
        }
        return outsidePhotoInfos;
    }

    /**
     * Page size getInfoByAlbum asks for in each share request.
     */
    private final int COUNT = 100;
    @Override
    public List<OutsidePhotoInfo> getInfoByAlbum(String outsideUrl) throws LcpPhotoException {
        if (TextUtils.isEmpty(outsideUrl)) {
            throw new IllegalArgumentException("outsideUrl is empty!");
        }
        Reaper.Me().event("PHAPI_GET_SHARED_ALBUM_PHOTO_INFO");

        List<OutsidePhotoInfo> allPhotoInfoList = new ArrayList<OutsidePhotoInfo>();
        int limitCount;

        // fetch page by page until a short page arrives
        int offset = 0;
        limitCount = COUNT;
        while (true) {
            List<OutsidePhotoInfo> itemList = getOutsidePhotoInfo(outsideUrl, offset, limitCount);
            if (itemList != null) {
                allPhotoInfoList.addAll(itemList);
            }
            // Also stops for a URL without "/p/", since such URLs carry no offset and a repeat
            // would fetch the same data. Example: 250 photos take offsets 0, 100 and 200, and the
            // 50-item third page ends the loop; exactly 200 photos need a third, empty request.
            if (itemList == null || itemList.size() < limitCount || outsideUrl.indexOf("/p/") == -1) {
                break;
            }
            offset += limitCount;
        }

        return allPhotoInfoList;
    }

    @Override
    public String getAlbumOutsideByList(List<OutsidePhotoInfo> outsideList)
            throws LcpPhotoException {
        // An expire of -1 leaves the expire field out of the request.
        return getAlbumOutsideByList(outsideList, -1);
    }

    @Override
    public String getAlbumOutsideByList(List<OutsidePhotoInfo> outsideList, int expire)
            throws LcpPhotoException {
        // A null or empty list is rejected before any event is recorded or request sent.
        if (outsideList == null || outsideList.size() == 0) {
            throw new IllegalArgumentException("outsideList is empty!");
        }
        Reaper.Me().event("PHAPI_SHARED_PHOTOS_AS_ALBUM");

        JSONObject requestBody = getRequestBody(outsideList, expire);

        byte[] postBody = PhotoUtil.getUTF8Bytes(requestBody);
        try {
            String responseData = doHttpPost("/v4/share/shareexternal", postBody);
            // optString returns an empty string when the reply has no url.
            return PhotoUtil.getJsonFromResponse(responseData).optString("url");
        } catch (BusinessException e) {
            throw new LcpPhotoException(e);
        } catch (IOException e) {
            throw new LcpPhotoException(e);
        }
    }

    private JSONObject getRequestBody(List<OutsidePhotoInfo> outsideList, int expire)
            throws LcpPhotoException {
        JSONObject requestBody = new JSONObject();
        JSONArray requestData = new JSONArray();
        try {

            String albumname = "";
            // The album name is the first non-empty one in list order; e.g. names "", "Trip",
            // "Home" give "Trip". Ids go into share_id in the same order as the list.
            for(OutsidePhotoInfo outsidePhotoInfo : outsideList){
                if(TextUtils.isEmpty(albumname)){
                    albumname = outsidePhotoInfo.getAlbumName();
                }
                String id = outsidePhotoInfo.getId();
                requestData.put(id);
            }
            requestBody.put("albumname", albumname);
            requestBody.put("share_id", requestData);
            // Only a positive expire is sent, so 0 and negative values both leave the field out.
            if (expire > 0) {
                requestBody.put("expire", expire);
            }
        } catch (JSONException e) {
            throw new LcpPhotoException(e);
        }
        return requestBody;
    }

    @Override
    public byte[] getData(String downurl, ProgressListener listener) throws IOException {
        Reaper.Me().event("PHAPI_DOWNLOAD_PHOTO_FROM_URL");

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            // The whole download is buffered in memory and returned as one array, so its size is
            // bounded by available heap.
            httpMachine.readInputStream(listener, out, buildBundle(), downurl, -1);
            return out.toByteArray();
        } finally {
            IOUtil.close(out);
        }

    }

    private Bundle buildBundle() {
        // A new, empty Bundle is made for each download and passed to readInputStream with no
        // entries.
        Bundle bundle = new Bundle();
        return bundle;
    }
    @Override
    public void save(String downurl, File outputFile, ProgressListener progressListener)throws IOException {
        Reaper.Me().event("PHAPI_SAVE_PHOTO_FROM_URL");
        PhotoUtil.checkFileExists(outputFile);
        // FileOutputStream truncates an existing file, and the stream is closed in finally whether
        // or not the download completes.
        FileOutputStream out = new FileOutputStream(outputFile);
        try {
            httpMachine.readInputStream(progressListener, out, buildBundle(), downurl, -1);
        } finally {
            IOUtil.close(out);
        }
    }

    //外链分享api
    @Override
    public OutsidePhotoInfo getInfoByPhoto(String photoOutsideUrl) throws LcpPhotoException {
        if (TextUtils.isEmpty(photoOutsideUrl)) {
            throw new IllegalArgumentException("photoOutsideUrl is empty!");
        }
        Reaper.Me().event("PHAPI_GET_PHOTO_FROM_SHARED_LINK");

        OutsidePhotoInfo outsidePhotoInfo = new OutsidePhotoInfo();
        // Thumbnail URLs are built locally without any request, by appending a suffix such as
        // "/thumb?type=area&scale=144x144&display_name=144x144" to the link.
        String thumb144 = new StringBuilder(photoOutsideUrl).append(getThumb("144x144")).toString();
        outsidePhotoInfo.setThubmUrl144(thumb144);
        String thumb200 = new StringBuilder(photoOutsideUrl).append(getThumb("200x200")).toString();
        outsidePhotoInfo.setThubmUrl200(thumb200);
        String thumb640 = new StringBuilder(photoOutsideUrl).append(getThumb("640x640")).toString();
        outsidePhotoInfo.setThubmUrl640(thumb640);
        outsidePhotoInfo.setOutsideUrl(photoOutsideUrl);
        // The display name is null when the link has no display_name parameter.
        String displayName = getDisplayName(photoOutsideUrl);
        outsidePhotoInfo.setPhotoName(displayName);
        try {
            // Reading the content length is the only network call here; its IOException is wrapped
            // as LcpPhotoException.
            long outsideSize = getInfoSizeByPhoto(photoOutsideUrl);
            outsidePhotoInfo.setOutsideSize(outsideSize);
        } catch (IOException e) {
            throw new LcpPhotoException(e);
        }
        return outsidePhotoInfo;
    }

    private long getInfoSizeByPhoto(String photoOutsideUrl) throws IOException {
        return httpMachine.readContentLength(photoOutsideUrl);
    }

    private String getDisplayName(String photoOutsideUrl) {
        String displayName = "display_name";
        // The first "display_name" occurrence is used and the one character after it (the "=") is
        // skipped, so "…&display_name=My%20Pic" yields "My Pic"; anything after it, later
        // parameters included, is kept. The one-argument URLDecoder.decode uses the platform
        // default charset.
        int index = photoOutsideUrl.indexOf(displayName);
        return index != -1 ? URLDecoder.decode(photoOutsideUrl.substring(index + displayName.length() + 1)) : null;
    }

    private String getThumb(String size) {
        StringBuffer sb = new StringBuffer();
        sb.append("/thumb?type=area&scale=");
        sb.append(size);
        sb.append("&display_name=");
        sb.append(size);
        return sb.toString();
    }

    //by @id
    @Override
    public List<Photo> getPhotoByIds(List<String> ids) throws LcpPhotoException {
        try {
            BizURIRoller roller = PhotoUtil.getPhotoURIRoller("v4/photoQueryById");
            JSONObject requestJson = new JSONObject();
            JSONArray photoIdArray = new JSONArray();
            // Null or empty ids are skipped, e.g. [a, "", b] sends ["a","b"]; a null ids list
            // throws NullPointerException, which the catch below wraps.
            for(String oneid : ids){
                if(!TextUtils.isEmpty(oneid)){
                    photoIdArray.put(oneid);
                }
            }
            requestJson.put("photoid",photoIdArray);
            String response = httpMachine.postForText(roller,
                    PhotoUtil.getUTF8Bytes(requestJson), false);
            JSONObject respJson = PhotoUtil.getJsonFromResponse(response);
            // A null parsed reply gives null instead of a list.
            return respJson == null?null:PhotoUtil.getPhotoList(respJson.optJSONArray("photolist"));
        } catch (Exception e) {
            // Every exception, runtime ones included, becomes LcpPhotoException.
            throw new LcpPhotoException(e);
        }
    }
}
