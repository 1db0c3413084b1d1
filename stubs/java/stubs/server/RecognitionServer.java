/*
 * Local replacement for the image recognition server (https://recognition.example/mobileapp/
 * analyse-multimedia, called by com.baidu.idl.lib.network.entity.IDL*Request), on 127.0.0.1.
 * Point the app at it with the system property scg.recognition.url = url().
 *
 * It answers from a small catalogue of test items. The key of a picture is what was sent: the
 * posted pic_file is split into a 2x2 grid and each quarter is called dark (D) or light (L) by its
 * mean luminance, read left to right, top to bottom ("DDLL" = dark top half). The catalogue of the
 * posted mmtype (st_book, st_cd, st_ocr, st_ocr_trans) names the item for that key; err_code "0"
 * and the item's fields come back, or err_code "216" when no item has the key. GET /cover/NAME
 * returns a cover picture (a solid PNG), GET /music/NAME a small page about the record.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecognitionServer {

    public static final String PATH = "/mobileapp/analyse-multimedia";

    private final HttpServer mServer;

    public RecognitionServer() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext(PATH, this::recognise);
        mServer.createContext("/cover/", this::cover);
        mServer.createContext("/music/", this::music);
        mServer.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    public String url() {
        return baseUrl() + PATH;
    }

    public void stop() {
        mServer.stop(0);
    }

    /** The catalogue item for mmtype and picture key, as the "data" of the answer; null if none. */
    Object lookUp(String mmtype, String key) throws JSONException {
        String base = baseUrl();
        if ("st_book".equals(mmtype)) {
            if ("DDLL".equals(key)) {
                return new JSONObject().put("title", "The Dark Sky").put("author", "Ann Lee")
                        .put("image", base + "/cover/dark-sky")
                        .put("html", "<html><body><h1>The Dark Sky</h1><p>by Ann Lee</p></body></html>");
            }
            if ("LLDD".equals(key)) {
                return new JSONObject().put("title", "Deep Water").put("author", "Tom Hart")
                        .put("image", base + "/cover/deep-water")
                        .put("html", "<html><body><h1>Deep Water</h1><p>by Tom Hart</p></body></html>");
            }
        } else if ("st_cd".equals(mmtype)) {
            if ("DLDL".equals(key)) {
                return new JSONObject().put("title", "Night Songs").put("author", "The Lamps")
                        .put("pic_big", base + "/cover/night-songs").put("pic_small", base + "/cover/night-songs")
                        .put("music_url", base + "/music/night-songs").put("publishtime", "2012-05-01");
            }
        } else if ("st_ocr".equals(mmtype) || "st_ocr_trans".equals(mmtype)) {
            if ("DDDL".equals(key) || "LLLL".equals(key)) {
                JSONObject word = new JSONObject().put("word", "Hello world");
                if ("st_ocr_trans".equals(mmtype)) {
                    word.put("trans", "你好，世界");
                }
                return new JSONArray().put(new JSONObject().put("words", new JSONArray().put(word)));
            }
        }
        return null;
    }

    /** D/L for each quarter of the picture; null when it is no picture. */
    static String key(byte[] picture) throws IOException {
        BufferedImage image = picture == null ? null : ImageIO.read(new ByteArrayInputStream(picture));
        if (image == null) {
            return null;
        }
        int w = image.getWidth();
        int h = image.getHeight();
        StringBuilder key = new StringBuilder();
        for (int qy = 0; qy < 2; qy++) {
            for (int qx = 0; qx < 2; qx++) {
                long sum = 0;
                int count = 0;
                for (int y = qy * h / 2; y < (qy + 1) * h / 2; y++) {
                    for (int x = qx * w / 2; x < (qx + 1) * w / 2; x++) {
                        int rgb = image.getRGB(x, y);
                        sum += (((rgb >> 16) & 0xFF) * 299 + ((rgb >> 8) & 0xFF) * 587 + (rgb & 0xFF) * 114) / 1000;
                        count++;
                    }
                }
                key.append(count > 0 && sum / count >= 128 ? 'L' : 'D');
            }
        }
        return key.toString();
    }

    private void recognise(HttpExchange ex) throws IOException {
        try {
            if (!"POST".equals(ex.getRequestMethod())) {
                send(ex, 405, "text/plain", "POST only");
                return;
            }
            Map<String, byte[]> fields = new HashMap<String, byte[]>();
            for (Multipart.Part part : Multipart.parse(ex.getRequestHeaders().getFirst("Content-Type"),
                    Multipart.readAll(ex.getRequestBody()))) {
                fields.put(part.name, part.data);
            }
            byte[] mmtype = fields.get("mmtype");
            String key = key(fields.get("pic_file"));
            JSONObject answer = new JSONObject().put("querysign", String.valueOf(key));
            Object data = mmtype == null || key == null ? null
                    : lookUp(new String(mmtype, StandardCharsets.UTF_8), key);
            if (data == null) {
                answer.put("err_code", "216").put("err_msg", "no match");
            } else {
                answer.put("err_code", "0").put("err_msg", "success").put("data", data);
            }
            send(ex, 200, "application/json", answer.toString());
        } catch (JSONException e) {
            send(ex, 500, "text/plain", e.toString());
        }
    }

    private void cover(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/cover/".length());
        BufferedImage image = new BufferedImage(120, 160, BufferedImage.TYPE_INT_RGB);
        int colour = 0xFF000000 | (name.hashCode() & 0x00FFFFFF);
        for (int y = 0; y < 160; y++) {
            for (int x = 0; x < 120; x++) {
                image.setRGB(x, y, colour);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        ex.getResponseHeaders().set("Content-Type", "image/png");
        ex.sendResponseHeaders(200, png.size());
        try (OutputStream out = ex.getResponseBody()) {
            png.writeTo(out);
        }
    }

    private void music(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/music/".length());
        send(ex, 200, "text/html", "<html><body><h1>" + name + "</h1><p>Listen to " + name + "</p></body></html>");
    }

    static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws Exception {
        RecognitionServer server = new RecognitionServer();
        System.out.println("-Dscg.recognition.url=" + server.url());
    }
}
