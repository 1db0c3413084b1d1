/*
 * Local replacement for the feedback servers (the RPS feedback service and the feedback web
 * service, which can't be had). It keeps what is posted in memory and lists it back:
 *   POST feedback/upload?mode=NEW|REPLY|ATTACH&messageID=  multipart (Header, UploadParam,
 *        "Content:i-j:TYPE" parts): stores a feedback, a reply or attached files
 *   POST feedback/query   multipart (QueryParam): feedback (all or one user's) or the replies
 *        of one feedback, newest first, paged by fromMessageID and limit
 *   POST feedback/vote?messageID=   counts a vote
 *   GET  feedback/file/ID           an attached file
 *   POST feedbackWeb/hide           form messageID: hides a feedback from lists
 * The app is pointed at it with -Drps.feedback.host=BASEfeedback and -Dfeedback.web.host=BASE.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeedbackServer extends StubHttp {
    /** Stored messages, oldest first. */
    private final List<JSONObject> mMessages = new ArrayList<JSONObject>();
    private final Map<String, byte[]> mFiles = new HashMap<String, byte[]>();
    private int mFileCount;

    /** What was stored, for a look from outside. */
    public synchronized List<JSONObject> messages() {
        return new ArrayList<JSONObject>(mMessages);
    }

    @Override
    protected void serve(HttpExchange ex) throws Exception {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        byte[] body = Multipart.readAll(ex.getRequestBody());
        if (path.endsWith("/feedback/upload")) {
            upload(ex, q, Multipart.parse(ex.getRequestHeaders().getFirst("Content-Type"), body));
        } else if (path.endsWith("/feedback/query")) {
            query(ex, Multipart.parse(ex.getRequestHeaders().getFirst("Content-Type"), body));
        } else if (path.endsWith("/feedback/vote")) {
            JSONObject m = find(q.get("messageID"));
            if (m != null) {
                m.put("vote", m.optInt("vote") + 1);
            }
            sendJson(ex, ok(m != null));
        } else if (path.contains("/feedback/file/")) {
            byte[] data = mFiles.get(path.substring(path.lastIndexOf('/') + 1));
            if (data == null) {
                send(ex, 404, "text/plain", new byte[0]);
            } else {
                send(ex, 200, "application/octet-stream", data);
            }
        } else if (path.endsWith("/feedbackWeb/hide")) {
            Map<String, String> form = query(new String(body, StandardCharsets.UTF_8));
            JSONObject m = find(form.get("messageID"));
            if (m != null) {
                m.put("hidden", true);
            }
            sendJson(ex, new JSONObject().put("ret", m != null ? 0 : 1));
        } else {
            send(ex, 404, "text/plain", new byte[0]);
        }
    }

    private void upload(HttpExchange ex, Map<String, String> q, List<Multipart.Part> parts)
            throws Exception {
        String mode = q.get("mode");
        JSONObject param = null;
        JSONObject content = null;
        List<String[]> files = new ArrayList<String[]>();
        for (Multipart.Part p : parts) {
            if ("UploadParam".equals(p.name)) {
                param = new JSONArray(p.text()).getJSONObject(0);
            } else if (p.name != null && p.name.startsWith("Content:")) {
                String type = p.name.substring(p.name.lastIndexOf(':') + 1);
                if ("MSG".equals(type)) {
                    content = new JSONObject(p.text());
                } else {
                    String id = String.valueOf(++mFileCount);
                    mFiles.put(id, p.data);
                    files.add(new String[] {type, base(ex) + "feedback/file/" + id});
                }
            }
        }
        if (param == null) {
            sendJson(ex, ok(false));
            return;
        }
        JSONObject info = param.getJSONObject("msgInfo");
        JSONObject m;
        if ("ATTACH".equals(mode)) {
            m = find(info.optString("messageID"));
            if (m == null) {
                sendJson(ex, ok(false));
                return;
            }
        } else {
            m = new JSONObject();
            m.put("messageID", info.optString("messageID"));
            m.put("topicID", info.optString("topicID"));
            m.put("replyToID", info.optString("replyToID"));
            m.put("serverTime", System.currentTimeMillis());
            m.put("userInfo", param.optJSONObject("userInfo"));
            if (content != null) {
                m.put("title", content.optString("title"));
                m.put("body", content.optString("body"));
                m.put("label", content.optString("label"));
            }
            mMessages.add(m);
            JSONObject topic = find(info.optString("replyToID"));
            if (topic != null) {
                topic.put("latestReplyTime", m.getLong("serverTime"));
            }
        }
        for (String[] f : files) {
            JSONObject file = m.optJSONObject("file");
            if (file == null) {
                file = new JSONObject().put("dataType", new JSONArray()).put("url", new JSONArray());
                m.put("file", file);
            }
            file.getJSONArray("dataType").put(f[0]);
            file.getJSONArray("url").put(f[1]);
            m.put("hasFile", true);
        }
        sendJson(ex, ok(true));
    }

    private void query(HttpExchange ex, List<Multipart.Part> parts) throws Exception {
        JSONObject param = new JSONObject();
        for (Multipart.Part p : parts) {
            if ("QueryParam".equals(p.name)) {
                param = new JSONObject(p.text());
            }
        }
        JSONObject filter = param.optJSONObject("fetchFilter");
        if (filter == null) {
            filter = new JSONObject();
        }
        JSONObject user = param.optJSONObject("userInfo");
        boolean replies = "REPLY".equals(filter.optString("fetchType"));
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (int i = mMessages.size() - 1; i >= 0; i--) {
            JSONObject m = mMessages.get(i);
            if (m.optBoolean("hidden")) {
                continue;
            }
            String replyTo = m.optString("replyToID");
            if (replies) {
                if (replyTo.equals(filter.optString("fetchID"))) {
                    found.add(m);
                }
            } else if (replyTo.length() == 0) {
                if ("OWN".equals(filter.optString("user")) && user != null
                        && !user.optString("loginID").equals(
                                m.optJSONObject("userInfo") == null ? null
                                        : m.optJSONObject("userInfo").optString("loginID"))) {
                    continue;
                }
                found.add(m);
            }
        }
        int from = 0;
        String fromId = filter.optString("fromMessageID", "");
        for (int i = 0; fromId.length() > 0 && i < found.size(); i++) {
            if (fromId.equals(found.get(i).optString("messageID"))) {
                from = i + 1;
            }
        }
        int limit = filter.optInt("limit", 100);
        JSONArray page = new JSONArray();
        for (int i = from; i < found.size() && page.length() < limit; i++) {
            page.put(found.get(i));
        }
        JSONObject result = new JSONObject();
        result.put("messages", page);
        result.put("totalCount", found.size());
        result.put("leftCount", found.size() - from - page.length());
        sendJson(ex, ok(true).put("queryMessageResult", result));
    }

    private JSONObject find(String messageID) {
        for (JSONObject m : mMessages) {
            if (m.optString("messageID").equals(messageID)) {
                return m;
            }
        }
        return null;
    }

    private static JSONObject ok(boolean success) throws Exception {
        return new JSONObject().put("errorCode", success ? 0 : 1).put("isSuccess", success);
    }

    /**
     * Attachment links point back to this process on the loopback address through the request's
     * port, so they work only on this host, whereas a hosted feedback service's file links point
     * at that remote service.
     */
    private String base(HttpExchange ex) {
        return "http://127.0.0.1:" + ex.getLocalAddress().getPort() + "/";
    }
}
