/*
 * Local replacement for the Sina Weibo API server (https://api.weibo.com/2/ and
 * https://upload.api.weibo.com/2/), which can't be had. A JDK com.sun.net.httpserver server on
 * 127.0.0.1 that does the work of the endpoints the app calls: it stores posted statuses,
 * comments, reposts and pictures in memory and lists them back in the API's JSON shapes.
 * Users and their access tokens are registered with addUser (sign-in is not rebuilt); a request
 * with an unknown token gets the API's error 21332.
 * Point the app at it with the system property scg.weibo.server=http://127.0.0.1:PORT/ (read by
 * the Weibo SDK stand-in com.weibo.sdk.android.util.Utility). Run alone:
 * java stubs.weiboapi.WeiboApiServer PORT UID:NAME:TOKEN...
 */
package stubs.weiboapi;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Each request goes through handle, which merges the query, form or multipart parameters, maps
 * access_token to a uid and then, under the server's lock, lets call pick the endpoint by path.
 * The statuses, comments and users it returns are the same maps kept in memory and turned into
 * JSON by Gson, so later count changes also show up in objects that were returned earlier.
 */
public class WeiboApiServer {
    private final HttpServer mServer;
    private final Gson mGson = new Gson();
    private final Map<String, Long> mTokens = new HashMap<String, Long>();
    private final Map<Long, Map<String, Object>> mUsers = new LinkedHashMap<Long, Map<String, Object>>();
    private final Map<Long, Set<Long>> mFollowing = new HashMap<Long, Set<Long>>();
    private final Map<Long, List<Map<String, Object>>> mGroups = new HashMap<Long, List<Map<String, Object>>>();
    private final List<Map<String, Object>> mStatuses = new ArrayList<Map<String, Object>>();
    private final List<Map<String, Object>> mComments = new ArrayList<Map<String, Object>>();
    private final Map<Long, byte[]> mPictures = new HashMap<Long, byte[]>();
    private long mNextId = 3500000000000000L;

    public WeiboApiServer(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        mServer.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (RuntimeException e) {
                send(exchange, 500, error(10001, "system error: " + e));
            }
        });
    }

    public WeiboApiServer start() {
        mServer.start();
        return this;
    }

    public void stop() {
        mServer.stop(0);
    }

    /** The base URL to give as the scg.weibo.server property. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/";
    }

    public synchronized void addUser(long uid, String screenName, String token) {
        Map<String, Object> user = new LinkedHashMap<String, Object>();
        user.put("id", uid);
        user.put("idstr", String.valueOf(uid));
        user.put("screen_name", screenName);
        user.put("name", screenName);
        user.put("location", "");
        user.put("description", "");
        user.put("profile_image_url", getBaseUrl() + "avatar/" + uid + ".jpg");
        user.put("avatar_large", getBaseUrl() + "avatar/" + uid + ".jpg");
        user.put("created_at", date());
        mUsers.put(uid, user);
        mFollowing.put(uid, new HashSet<Long>());
        mGroups.put(uid, new ArrayList<Map<String, Object>>());
        if (token != null) {
            mTokens.put(token, uid);
        }
    }

    /** A friends group of owner, listing the statuses of the members. */
    public synchronized long addGroup(long owner, String name, long... members) {
        Map<String, Object> group = new LinkedHashMap<String, Object>();
        long id = mNextId++;
        group.put("id", id);
        group.put("idstr", String.valueOf(id));
        group.put("name", name);
        List<Long> list = new ArrayList<Long>();
        for (long m : members) {
            list.add(m);
        }
        group.put("member_count", list.size());
        group.put("members", list);
        mGroups.get(owner).add(group);
        return id;
    }

    public synchronized List<Map<String, Object>> getStatuses() {
        return new ArrayList<Map<String, Object>>(mStatuses);
    }

    public synchronized List<Map<String, Object>> getComments() {
        return new ArrayList<Map<String, Object>>(mComments);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.startsWith("/pic/") || path.startsWith("/avatar/")) {
            servePicture(ex, path);
            return;
        }
        Map<String, String> p = new HashMap<String, String>();
        parseQuery(ex.getRequestURI().getRawQuery(), p);
        byte[] pic = null;
        if ("POST".equals(ex.getRequestMethod())) {
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                pic = parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), p);
            } else {
                parseQuery(new String(body, "UTF-8"), p);
            }
        }
        String api = path.startsWith("/2/") ? path.substring(3) : path.substring(1);
        if (api.endsWith("/")) {
            api = api.substring(0, api.length() - 1);
        }
        synchronized (this) {
            // The token is read only from the access_token parameter, unlike the real API, which
            // also accepts it in an Authorization: OAuth2 header.
            Long me = mTokens.get(p.get("access_token"));
            if (me == null) {
                send(ex, 401, error(21332, "invalid_access_token"));
                return;
            }
            Object result = call(api, me, p, pic);
            if (result == null) {
                // A null result covers unknown endpoints, unknown users, groups and comments, and
                // missing text alike, so all of them get 20101. The real API gives distinct error
                // codes for these cases.
                send(ex, 400, error(20101, "target weibo does not exist!"));
            } else {
                send(ex, 200, mGson.toJson(result));
            }
        }
    }

    private Object call(String api, long me, Map<String, String> p, byte[] pic) {
        switch (api) {
        // Both endpoints accept a multipart picture here and are served on the same host. In the
        // real API, update.json posts text only and pictures go to upload.json on the upload host.
        case "statuses/upload.json":
        case "statuses/update.json":
            return newStatus(me, p.get("status"), pic, null);
        case "statuses/repost.json": {
            Map<String, Object> orig = status(p.get("id"));
            if (orig == null) {
                return null;
            }
            Map<String, Object> root = orig.get("retweeted_status") != null
                    ? status(String.valueOf(((Map<?, ?>) orig.get("retweeted_status")).get("id"))) : orig;
            Map<String, Object> s = newStatus(me, p.get("status") == null ? "" : p.get("status"), null, root);
            orig.put("reposts_count", ((Integer) orig.get("reposts_count")) + 1);
            if ("1".equals(p.get("is_comment")) || "3".equals(p.get("is_comment"))) {
                newComment(me, orig, p.get("status"), null);
            }
            return s;
        }
        case "statuses/destroy.json": {
            Map<String, Object> s = status(p.get("id"));
            if (s == null || !user(me).equals(s.get("user"))) {
                return null;
            }
            mStatuses.remove(s);
            return s;
        }
        case "statuses/show.json":
            return status(p.get("id"));
        case "statuses/count.json": {
            List<Object> list = new ArrayList<Object>();
            for (String id : nz(p.get("ids")).split(",")) {
                Map<String, Object> s = status(id);
                if (s != null) {
                    Map<String, Object> c = new LinkedHashMap<String, Object>();
                    c.put("id", s.get("id"));
                    c.put("comments", s.get("comments_count"));
                    c.put("reposts", s.get("reposts_count"));
                    // Likes are not modelled, so attitudes is always 0, unlike the real API.
                    c.put("attitudes", 0);
                    list.add(c);
                }
            }
            return list;
        }
        case "statuses/friends_timeline.json": {
            Set<Long> who = new HashSet<Long>(mFollowing.get(me));
            who.add(me);
            return page("statuses", timeline(who), p);
        }
        case "statuses/user_timeline.json": {
            Set<Long> who = new HashSet<Long>();
            who.add(uid(p, me));
            return page("statuses", timeline(who), p);
        }
        case "friendships/groups/timeline.json": {
            for (Map<String, Object> g : mGroups.get(me)) {
                if (String.valueOf(g.get("id")).equals(p.get("list_id"))) {
                    @SuppressWarnings("unchecked")
                    Set<Long> who = new HashSet<Long>((List<Long>) g.get("members"));
                    return page("statuses", timeline(who), p);
                }
            }
            return null;
        }
        case "statuses/repost_timeline.json": {
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> s : timeline(null)) {
                Object r = s.get("retweeted_status");
                if (r != null && String.valueOf(((Map<?, ?>) r).get("id")).equals(p.get("id"))) {
                    list.add(s);
                }
            }
            return page("reposts", list, p);
        }
        case "comments/create.json":
        case "comments/reply.json": {
            Map<String, Object> s = status(p.get("id"));
            if (s == null) {
                return null;
            }
            Map<String, Object> reply = null;
            if (api.equals("comments/reply.json")) {
                reply = comment(p.get("cid"));
                if (reply == null) {
                    return null;
                }
            }
            return newComment(me, s, p.get("comment"), reply);
        }
        case "comments/show.json": {
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (int i = mComments.size() - 1; i >= 0; i--) {
                Map<String, Object> c = mComments.get(i);
                if (String.valueOf(((Map<?, ?>) c.get("status")).get("id")).equals(p.get("id"))) {
                    list.add(c);
                }
            }
            return page("comments", list, p);
        }
        case "friendships/create.json":
        case "friendships/destroy.json": {
            Long target = target(p);
            if (target == null) {
                return null;
            }
            if (api.equals("friendships/create.json")) {
                mFollowing.get(me).add(target);
            } else {
                mFollowing.get(me).remove(target);
            }
            return user(target);
        }
        case "friendships/show.json": {
            long source = p.containsKey("source_id") ? Long.parseLong(p.get("source_id")) : me;
            Long target = p.containsKey("target_id") ? Long.valueOf(p.get("target_id")) : target(p);
            if (target == null || !mUsers.containsKey(source) || !mUsers.containsKey(target)) {
                return null;
            }
            Map<String, Object> r = new LinkedHashMap<String, Object>();
            r.put("source", relation(source, target));
            r.put("target", relation(target, source));
            return r;
        }
        case "friendships/friends.json": {
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            Set<Long> f = mFollowing.get(uid(p, me));
            if (f == null) {
                return null;
            }
            for (long id : f) {
                list.add(user(id));
            }
            int cursor = p.containsKey("cursor") ? Integer.parseInt(p.get("cursor")) : 0;
            int count = p.containsKey("count") ? Integer.parseInt(p.get("count")) : 50;
            int end = Math.min(list.size(), cursor + count);
            Map<String, Object> r = new LinkedHashMap<String, Object>();
            r.put("users", list.subList(Math.min(cursor, end), end));
            r.put("next_cursor", end < list.size() ? end : 0);
            r.put("previous_cursor", cursor);
            r.put("total_number", list.size());
            return r;
        }
        case "friendships/groups.json": {
            Map<String, Object> r = new LinkedHashMap<String, Object>();
            r.put("lists", mGroups.get(me));
            r.put("total_number", mGroups.get(me).size());
            return r;
        }
        case "users/show.json": {
            Long target = target(p);
            return target == null ? null : user(target);
        }
        case "users/counts.json": {
            List<Object> list = new ArrayList<Object>();
            for (String id : nz(p.get("uids")).split(",")) {
                Map<String, Object> u = id.isEmpty() ? null : mUsers.get(Long.parseLong(id));
                if (u != null) {
                    Map<String, Object> c = new LinkedHashMap<String, Object>();
                    c.put("id", u.get("id"));
                    c.put("followers_count", u.get("followers_count"));
                    c.put("friends_count", u.get("friends_count"));
                    c.put("statuses_count", u.get("statuses_count"));
                    list.add(c);
                }
            }
            return list;
        }
        case "account/get_uid.json": {
            Map<String, Object> r = new LinkedHashMap<String, Object>();
            r.put("uid", me);
            return r;
        }
        case "account/end_session.json": {
            mTokens.values().remove(me);
            return user(me);
        }
        default:
            return null;
        }
    }

    private Map<String, Object> newStatus(long me, String text, byte[] pic, Map<String, Object> retweeted) {
        if (text == null) {
            return null;
        }
        long id = mNextId++;
        Map<String, Object> s = new LinkedHashMap<String, Object>();
        s.put("created_at", date());
        s.put("id", id);
        s.put("mid", id);
        s.put("idstr", String.valueOf(id));
        s.put("text", text);
        // Every status gets this one fixed source link, and every comment copies it from its
        // status, whichever client posted it.
        s.put("source", "<a href=\"http://127.0.0.1/\" rel=\"nofollow\">SCG</a>");
        // favorited is always false and attitudes_count always 0, because favourites and likes
        // have no endpoints in this server.
        s.put("favorited", false);
        s.put("truncated", false);
        List<Object> picUrls = new ArrayList<Object>();
        if (pic != null) {
            mPictures.put(id, pic);
            // one picture under the API's three size folders, as the clients derive one from another
            String url = getBaseUrl() + "pic/thumbnail/" + id + ".jpg";
            s.put("thumbnail_pic", url);
            s.put("bmiddle_pic", url.replace("thumbnail", "bmiddle"));
            s.put("original_pic", url.replace("thumbnail", "large"));
            Map<String, Object> u = new LinkedHashMap<String, Object>();
            u.put("thumbnail_pic", url);
            picUrls.add(u);
        }
        s.put("pic_urls", picUrls);
        s.put("user", user(me));
        if (retweeted != null) {
            s.put("retweeted_status", retweeted);
        }
        s.put("reposts_count", 0);
        s.put("comments_count", 0);
        s.put("attitudes_count", 0);
        mStatuses.add(s);
        return s;
    }

    private Map<String, Object> newComment(long me, Map<String, Object> status, String text,
            Map<String, Object> reply) {
        if (text == null) {
            return null;
        }
        long id = mNextId++;
        Map<String, Object> c = new LinkedHashMap<String, Object>();
        c.put("created_at", date());
        c.put("id", id);
        c.put("idstr", String.valueOf(id));
        c.put("mid", String.valueOf(id));
        c.put("text", text);
        c.put("source", status.get("source"));
        c.put("user", user(me));
        c.put("status", status);
        if (reply != null) {
            c.put("reply_comment", reply);
        }
        status.put("comments_count", ((Integer) status.get("comments_count")) + 1);
        mComments.add(c);
        return c;
    }

    /** The user with up-to-date counts. */
    private Map<String, Object> user(long uid) {
        Map<String, Object> u = mUsers.get(uid);
        if (u == null) {
            return null;
        }
        int followers = 0;
        for (Set<Long> f : mFollowing.values()) {
            followers += f.contains(uid) ? 1 : 0;
        }
        int statuses = 0;
        for (Map<String, Object> s : mStatuses) {
            statuses += ((Map<?, ?>) s.get("user")).get("id").equals(uid) ? 1 : 0;
        }
        u.put("followers_count", followers);
        u.put("friends_count", mFollowing.get(uid).size());
        u.put("statuses_count", statuses);
        return u;
    }

    private Map<String, Object> relation(long a, long b) {
        Map<String, Object> r = new LinkedHashMap<String, Object>();
        r.put("id", a);
        r.put("screen_name", mUsers.get(a).get("screen_name"));
        r.put("following", mFollowing.get(a).contains(b));
        r.put("followed_by", mFollowing.get(b).contains(a));
        return r;
    }

    private Long target(Map<String, String> p) {
        if (p.containsKey("uid")) {
            long uid = Long.parseLong(p.get("uid"));
            return mUsers.containsKey(uid) ? uid : null;
        }
        for (Map<String, Object> u : mUsers.values()) {
            if (u.get("screen_name").equals(p.get("screen_name"))) {
                return (Long) u.get("id");
            }
        }
        return null;
    }

    private long uid(Map<String, String> p, long me) {
        return p.containsKey("uid") && !p.get("uid").isEmpty() ? Long.parseLong(p.get("uid")) : me;
    }

    private Map<String, Object> status(String id) {
        for (Map<String, Object> s : mStatuses) {
            if (String.valueOf(s.get("id")).equals(id)) {
                return s;
            }
        }
        return null;
    }

    private Map<String, Object> comment(String id) {
        for (Map<String, Object> c : mComments) {
            if (String.valueOf(c.get("id")).equals(id)) {
                return c;
            }
        }
        return null;
    }

    /** Newest first; who == null takes every status. */
    private List<Map<String, Object>> timeline(Set<Long> who) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (int i = mStatuses.size() - 1; i >= 0; i--) {
            Map<String, Object> s = mStatuses.get(i);
            if (who == null || who.contains(((Map<?, ?>) s.get("user")).get("id"))) {
                list.add(s);
            }
        }
        return list;
    }

    /** One page (count, page, since_id, max_id) of a newest-first list. */
    private Map<String, Object> page(String key, List<Map<String, Object>> all, Map<String, String> p) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        long since = p.containsKey("since_id") ? Long.parseLong(p.get("since_id")) : 0;
        long max = p.containsKey("max_id") && !p.get("max_id").equals("0")
                ? Long.parseLong(p.get("max_id")) : Long.MAX_VALUE;
        for (Map<String, Object> s : all) {
            long id = (Long) s.get("id");
            if (id > since && id <= max) {
                list.add(s);
            }
        }
        int count = p.containsKey("count") ? Integer.parseInt(p.get("count")) : 20;
        int page = p.containsKey("page") ? Math.max(1, Integer.parseInt(p.get("page"))) : 1;
        int from = Math.min(list.size(), (page - 1) * count);
        Map<String, Object> r = new LinkedHashMap<String, Object>();
        r.put(key, new ArrayList<Map<String, Object>>(list.subList(from, Math.min(list.size(), from + count))));
        // Paging here works only through page, count, since_id and max_id, so both cursors are
        // always 0.
        r.put("previous_cursor", 0);
        r.put("next_cursor", 0);
        r.put("total_number", list.size());
        return r;
    }

    private void servePicture(HttpExchange ex, String path) throws IOException {
        String name = path.substring(path.lastIndexOf('/') + 1).replace(".jpg", "");
        byte[] data;
        synchronized (this) {
            // The size folder in the path is ignored, so thumbnail, bmiddle and large all return
            // the posted bytes unchanged, unlike the real service, which serves resized images.
            data = path.startsWith("/pic/") ? mPictures.get(Long.parseLong(name)) : null;
        }
        if (path.startsWith("/avatar/")) {
            // Every avatar URL gets the same bytes, whatever the uid, and unknown uids still get
            // 200.
            data = AVATAR;
        }
        if (data == null) {
            send(ex, 404, error(20101, "not found"));
            return;
        }
        ex.getResponseHeaders().set("Content-Type", "image/jpeg");
        ex.sendResponseHeaders(200, data.length);
        OutputStream os = ex.getResponseBody();
        os.write(data);
        os.close();
    }

    /** A 1x1 grey PNG for every avatar. */
    private static final byte[] AVATAR = java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAAAAAA6fptVAAAACklEQVR4nGNoAAAAggCBd81ytgAAAABJRU5ErkJggg==");

    private String error(int code, String msg) {
        Map<String, Object> e = new LinkedHashMap<String, Object>();
        e.put("error", msg);
        e.put("error_code", code);
        e.put("request", "");
        return mGson.toJson(e);
    }

    private static String date() {
        return new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US).format(new Date());
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    private static void send(HttpExchange ex, int status, String body) throws IOException {
        byte[] b = body.getBytes("UTF-8");
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(status, b.length);
        OutputStream os = ex.getResponseBody();
        os.write(b);
        os.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0;) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseQuery(String q, Map<String, String> p) throws IOException {
        if (q == null) {
            return;
        }
        for (String pair : q.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                p.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
            }
        }
    }

    /** The text fields go to p; the "pic" file part is returned. */
    private static byte[] parseMultipart(byte[] body, String boundary, Map<String, String> p)
            throws IOException {
        byte[] pic = null;
        String text = new String(body, "ISO-8859-1");
        String delim = "--" + boundary;
        int pos = text.indexOf(delim);
        while (pos >= 0) {
            int start = text.indexOf("\r\n\r\n", pos);
            int next = text.indexOf(delim, pos + delim.length());
            if (start < 0 || next < 0) {
                break;
            }
            String head = text.substring(pos, start);
            int nameAt = head.indexOf("name=\"") + 6;
            String name = head.substring(nameAt, head.indexOf('"', nameAt));
            byte[] value = java.util.Arrays.copyOfRange(body, start + 4, next - 2);
            if (head.contains("filename=")) {
                pic = value;
            } else {
                p.put(name, new String(value, "UTF-8"));
            }
            pos = next;
        }
        return pic;
    }

    public static void main(String[] args) throws IOException {
        WeiboApiServer server = new WeiboApiServer(Integer.parseInt(args[0]));
        for (int i = 1; i < args.length; i++) {
            String[] u = args[i].split(":");
            server.addUser(Long.parseLong(u[0]), u[1], u[2]);
        }
        server.start();
        System.out.println("Weibo API replacement on " + server.getBaseUrl());
    }
}
