/*
 * Local replacement for the cloud photo service (the LCP photo servers, which can't be had). It
 * keeps albums and photos in memory and answers the calls the cloud album makes, relative to
 * its base URL:
 *   v2/queryspace, v2/countall, v3/albumquery, v4/albumQueryById, v3/albumadd, v3/albumupdate,
 *   v3/albumdel?id=, v4/photoquery, v4/photoQueryById, v4/queryByAdler, v4/backupcheck,
 *   v4/photodel, v3/rotate, v4/origintolink, v4/thumblinkspawn, v4/share/albumexternal,
 *   v4/share/shareexternal, file/upload (multipart, the upload metadata and the file),
 *   and the links it hands out: photo/file/gallery/ID, photo/thumb/ID?scale=WxH, s/ID (a public
 *   photo link), p/KEY (a shared set) and photo/portal/share.shtml?key=&offset=&limit=.
 * Like the real service it starts with the user's default album, id "0", which can't be
 * deleted. Calls that carry the session token (lpsust) are refused without one. The app is pointed at it
 * with -Dlcp.server.rpcp001=BASE (the photo service's address, read by the address lookup).
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class CloudPhotoServer extends StubHttp {
    static final long SPACE = 1024L * 1024 * 1024;

    private final Map<String, JSONObject> mAlbums = new LinkedHashMap<String, JSONObject>();
    private final Map<String, JSONObject> mPhotos = new LinkedHashMap<String, JSONObject>();
    private final Map<String, byte[]> mData = new LinkedHashMap<String, byte[]>();
    /** Shared sets: key to the ids of the photos in it. */
    private final Map<String, List<String>> mShares = new LinkedHashMap<String, List<String>>();
    private int mSeq;
    private String mBase;

    public CloudPhotoServer() {
        try {
            mAlbums.put("0", new JSONObject().put("id", "0").put("name", "Default album")
                    .put("count", 0).put("size", 0).put("version", 0));
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The photo ids of an album, in upload order. */
    public synchronized List<String> photoIds(String albumId) {
        List<String> ids = new ArrayList<String>();
        for (JSONObject p : mPhotos.values()) {
            if (p.optString("albumid").equals(albumId)) {
                ids.add(p.optString("id"));
            }
        }
        return ids;
    }

    @Override
    protected void serve(HttpExchange ex) throws Exception {
        // Links this stub hands out are built from the request's own port on the loopback address,
        // so they lead back to this process and work only on this host, whereas links from a
        // hosted photo service point at that remote service.
        mBase = "http://127.0.0.1:" + ex.getLocalAddress().getPort() + "/";
        String path = ex.getRequestURI().getPath().substring(1);
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        byte[] body = Multipart.readAll(ex.getRequestBody());
        if (path.startsWith("photo/file/") || path.startsWith("s/")) {
            bytes(ex, mData.get(path.substring(path.lastIndexOf('/') + 1)));
            return;
        }
        if (path.startsWith("photo/thumb/")) {
            byte[] data = mData.get(path.substring(path.lastIndexOf('/') + 1));
            bytes(ex, data == null ? null : thumb(data, q.get("scale")));
            return;
        }
        if (path.equals("photo/portal/share.shtml")) {
            sharedPage(ex, q);
            return;
        }
        if (path.startsWith("v") && (!q.containsKey("lpsust") || q.get("lpsust").length() == 0)) {
            sendJson(ex, new JSONObject().put("result", 401).put("error", "not signed in"));
            return;
        }
        String text = new String(body, StandardCharsets.UTF_8);
        JSONObject res = new JSONObject().put("result", 0);
        if (path.equals("file/upload")) {
            upload(ex, Multipart.parse(ex.getRequestHeaders().getFirst("Content-Type"), body), res);
        } else if (path.equals("v2/queryspace")) {
            long used = 0;
            for (byte[] d : mData.values()) {
                used += d.length;
            }
            res.put("used", used).put("max", SPACE);
        } else if (path.equals("v2/countall")) {
            res.put("album_count", mAlbums.size()).put("photo_count", mPhotos.size())
                    .put("last_modify", mSeq);
        } else if (path.equals("v3/albumquery") || path.equals("v4/albumQueryById")) {
            JSONArray list = new JSONArray();
            for (JSONObject a : mAlbums.values()) {
                list.put(a);
            }
            res.put("albumlist", list);
        } else if (path.equals("v3/albumadd")) {
            JSONObject req = new JSONObject(text);
            String id = String.valueOf(++mSeq);
            mAlbums.put(id, new JSONObject().put("id", id).put("name", req.getString("title"))
                    .put("count", 0).put("size", 0).put("version", mSeq));
            res.put("albumid", id);
        } else if (path.equals("v3/albumupdate")) {
            JSONObject req = new JSONObject(text);
            JSONObject a = mAlbums.get(req.optString("id"));
            if (a == null) {
                res.put("result", 2);
            } else {
                a.put("name", req.optString("name")).put("version", ++mSeq);
            }
        } else if (path.equals("v3/albumdel")) {
            JSONObject a = "0".equals(q.get("id")) ? null : mAlbums.remove(q.get("id"));
            if (a == null) {
                res.put("result", 2);
            } else {
                for (String id : photoIds(a.getString("id"))) {
                    removePhoto(id);
                }
            }
        } else if (path.equals("v4/photoquery")) {
            JSONObject req = new JSONObject(text);
            List<String> ids = photoIds(String.valueOf(req.optInt("albumid")));
            int from = req.optInt("offset");
            int limit = req.optInt("limit", ids.size());
            JSONArray list = new JSONArray();
            for (int i = from; i < ids.size() && list.length() < limit; i++) {
                list.put(mPhotos.get(ids.get(i)));
            }
            res.put("photolist", list);
        } else if (path.equals("v4/photoQueryById")) {
            JSONArray ids = new JSONObject(text).optJSONArray("photoid");
            JSONArray list = new JSONArray();
            for (int i = 0; ids != null && i < ids.length(); i++) {
                if (mPhotos.containsKey(ids.getString(i))) {
                    list.put(mPhotos.get(ids.getString(i)));
                }
            }
            res.put("photolist", list);
        } else if (path.equals("v4/queryByAdler")) {
            JSONObject req = new JSONObject(text);
            JSONArray list = new JSONArray();
            for (JSONObject p : mPhotos.values()) {
                if (p.optString("origin").equals(req.optString("origin"))) {
                    list.put(p);
                }
            }
            res.put("photolist", list);
        } else if (path.equals("v4/backupcheck")) {
            JSONArray req = new JSONArray(text);
            JSONArray data = new JSONArray();
            for (int i = 0; i < req.length(); i++) {
                JSONObject item = req.getJSONObject(i);
                boolean on = false;
                for (JSONObject p : mPhotos.values()) {
                    on |= p.optString("origin").equals(item.optString("origin"));
                }
                data.put(new JSONObject().put("origin", item.optString("origin"))
                        .put("compressed", item.optString("compressed")).put("value", on ? 1 : 0));
            }
            res.put("data", data);
        } else if (path.equals("v4/photodel")) {
            if (!removePhoto(query(text).get("photoid"))) {
                res.put("result", 2);
            }
        } else if (path.equals("v3/rotate")) {
            JSONObject req = new JSONObject(text);
            JSONObject p = mPhotos.get(req.optString("photoid"));
            if (p == null) {
                res.put("result", 2);
            } else if (req.optInt("orient") % 180 != 0) {
                int w = p.optInt("width");
                p.put("width", p.optInt("height")).put("height", w);
            }
        } else if (path.equals("v4/origintolink")) {
            res.put("link", mBase + "s/" + new JSONObject(text).optString("objectKey"));
        } else if (path.equals("v4/thumblinkspawn")) {
            JSONObject req = new JSONObject(text);
            String link = req.optString("link");
            res.put("link", mBase + "photo/thumb/" + link.substring(link.lastIndexOf('/') + 1)
                    + "?scale=" + req.optString("scale"));
        } else if (path.equals("v4/share/albumexternal")) {
            JSONObject req = new JSONObject(text);
            List<String> ids = new ArrayList<String>();
            JSONArray chosen = req.optJSONArray("data");
            if (chosen != null) {
                for (int i = 0; i < chosen.length(); i++) {
                    ids.add(chosen.getString(i));
                }
            } else {
                ids.addAll(photoIds(req.optString("album")));
            }
            if (!mAlbums.containsKey(req.optString("album"))) {
                res.put("result", 1).put("biz", 2);
            } else {
                res.put("url", share(ids));
            }
        } else if (path.equals("v4/share/shareexternal")) {
            JSONArray chosen = new JSONObject(text).optJSONArray("share_id");
            List<String> ids = new ArrayList<String>();
            for (int i = 0; chosen != null && i < chosen.length(); i++) {
                ids.add(chosen.getString(i));
            }
            res.put("url", share(ids));
        } else {
            send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        sendJson(ex, res);
    }

    private void upload(HttpExchange ex, List<Multipart.Part> parts, JSONObject res) throws Exception {
        Map<String, String> meta = new LinkedHashMap<String, String>();
        byte[] data = null;
        for (Multipart.Part p : parts) {
            if ("file".equals(p.name)) {
                data = p.data;
            } else {
                meta.put(p.name, p.text());
            }
        }
        JSONObject album = mAlbums.get(meta.get("callback_albumid"));
        if (data == null || album == null) {
            res.put("result", 5);
            return;
        }
        String id = String.valueOf(++mSeq);
        mData.put(id, data);
        JSONObject photo = new JSONObject().put("id", id).put("albumid", album.getString("id"))
                .put("name", meta.get("callback_photo")).put("size", data.length)
                .put("width", parse(meta.get("callback_width")))
                .put("height", parse(meta.get("callback_height")))
                .put("origin", meta.get("callback_realAdlerKey"))
                .put("compressed", meta.get("callback_originAdlerKey"))
                .put("downurl", mBase + "photo/file/gallery/" + id)
                .put("url", thumbUrl(id, 640)).put("thumbnail", thumbUrl(id, 144))
                .put("thumb200", thumbUrl(id, 200));
        mPhotos.put(id, photo);
        album.put("count", album.optInt("count") + 1).put("size", album.optLong("size") + data.length)
                .put("version", mSeq);
        if (!album.has("cover")) {
            album.put("cover", thumbUrl(id, 144)).put("thumb200", thumbUrl(id, 200))
                    .put("thumb640", thumbUrl(id, 640)).put("downurl", photo.getString("downurl"))
                    .put("displayname", photo.optString("name"))
                    .put("width", photo.optInt("width")).put("height", photo.optInt("height"));
        }
    }

    private boolean removePhoto(String id) throws Exception {
        JSONObject p = mPhotos.remove(id);
        if (p == null) {
            return false;
        }
        byte[] data = mData.remove(id);
        JSONObject album = mAlbums.get(p.optString("albumid"));
        if (album != null) {
            album.put("count", album.optInt("count") - 1)
                    .put("size", album.optLong("size") - (data == null ? 0 : data.length))
                    .put("version", ++mSeq);
        }
        return true;
    }

    private String share(List<String> ids) {
        String key = "k" + (++mSeq);
        mShares.put(key, ids);
        return mBase + "p/" + key;
    }

    private void sharedPage(HttpExchange ex, Map<String, String> q) throws Exception {
        List<String> ids = mShares.get(q.get("key"));
        if (ids == null) {
            sendJson(ex, new JSONObject().put("result", 2).put("error", "no such share"));
            return;
        }
        int from = parse(q.get("offset"));
        int limit = q.containsKey("limit") ? parse(q.get("limit")) : ids.size();
        JSONArray data = new JSONArray();
        for (int i = from; i < ids.size() && data.length() < limit; i++) {
            JSONObject p = mPhotos.get(ids.get(i));
            if (p == null) {
                continue;
            }
            JSONObject album = mAlbums.get(p.optString("albumid"));
            data.put(new JSONObject().put("id", p.getString("id"))
                    .put("albumName", album == null ? "" : album.optString("name"))
                    .put("photoName", p.optString("name")).put("viewUrl", mBase + "s/" + p.getString("id"))
                    .put("size", p.optLong("size"))
                    .put("thumbnail", new JSONArray().put(thumbUrl(p.getString("id"), 144))
                            .put(thumbUrl(p.getString("id"), 200)).put(thumbUrl(p.getString("id"), 640))));
        }
        sendJson(ex, new JSONObject().put("result", 0).put("data", data));
    }

    private String thumbUrl(String id, int size) {
        return mBase + "photo/thumb/" + id + "?type=area&scale=" + size + "x" + size;
    }

    /** The picture scaled to fit the square size, as JPEG; the original when it can't be read. */
    private static byte[] thumb(byte[] data, String scale) {
        try {
            int size = parse(scale == null ? "" : scale.split("x")[0]);
            BufferedImage src = ImageIO.read(new ByteArrayInputStream(data));
            if (src == null || size <= 0) {
                return data;
            }
            float f = Math.min(1f, Math.min((float) size / src.getWidth(), (float) size / src.getHeight()));
            int w = Math.max(1, Math.round(src.getWidth() * f));
            int h = Math.max(1, Math.round(src.getHeight() * f));
            BufferedImage dst = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = dst.createGraphics();
            g.drawImage(src, 0, 0, w, h, null);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(dst, "jpg", out);
            return out.toByteArray();
        } catch (Exception e) {
            return data;
        }
    }

    private static void bytes(HttpExchange ex, byte[] data) throws Exception {
        if (data == null) {
            send(ex, 404, "text/plain", new byte[0]);
        } else {
            send(ex, 200, "image/jpeg", data);
        }
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
