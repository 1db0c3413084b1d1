/*
 * Local replacement for the Taobao/Etao product API (http://api.m.taobao.com/rest/api3.do, called
 * by com.lenovo.minicamera.function.etao.request.MiniCameraKaKaLibApiProcesser), on 127.0.0.1.
 * Point the app at it with the system property scg.taobao.api.url = url().
 *
 * mtop.etao.kaka.barcode.search answers from a small catalogue of test products keyed by the
 * barcode sent (the "content" of the "data" parameter): ret SUCCESS with the product's cards, or
 * FAIL_BIZ_NO_PRODUCT for a code the catalogue doesn't hold. Other APIs answer FAIL_API_NOT_FOUND.
 * GET /pic/NAME returns a product picture (a solid PNG).
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaobaoApiServer {

    public static final String PATH = "/rest/api3.do";

    private final HttpServer mServer;

    public TaobaoApiServer() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext(PATH, this::api);
        mServer.createContext("/pic/", this::picture);
        mServer.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    /** The API address as the app writes it, ending in "?". */
    public String url() {
        return baseUrl() + PATH + "?";
    }

    public void stop() {
        mServer.stop(0);
    }

    private static JSONObject auction(String title, double price, int lowest) throws JSONException {
        return new JSONObject().put("title", title).put("price", price).put("lowest", lowest);
    }

    /** The product data for a barcode; null when the catalogue has none. */
    JSONObject product(String barcode) throws JSONException {
        String base = baseUrl();
        if ("6923450656181".equals(barcode)) {
            return new JSONObject().put("barcode", barcode).put("epid", "1001").put("keyword", "green tea")
                    .put("cardList", new JSONArray()
                            .put(new JSONObject().put("cardNo", 1).put("title", "Green Tea 500ml")
                                    .put("pic", base + "/pic/green-tea").put("propStr", "500ml;bottle"))
                            .put(new JSONObject().put("cardNo", 4).put("auctionList",
                                    new JSONArray().put(auction("Corner shop", 3.5, 0))))
                            .put(new JSONObject().put("cardNo", 7).put("auctionList",
                                    new JSONArray().put(auction("Green Tea 500ml x1", 2.9, 1)))));
        }
        if ("4006381333931".equals(barcode)) {
            return new JSONObject().put("barcode", barcode).put("epid", "1002").put("keyword", "pen")
                    .put("cardList", new JSONArray()
                            .put(new JSONObject().put("cardNo", 1).put("title", "Ballpoint Pen Blue")
                                    .put("pic", base + "/pic/pen").put("propStr", "blue"))
                            .put(new JSONObject().put("cardNo", 8).put("auctionList",
                                    new JSONArray().put(auction("Ballpoint Pen Blue, 10 pack", 12.0, 1)))));
        }
        return null;
    }

    private void api(HttpExchange ex) throws IOException {
        try {
            Map<String, byte[]> params = Multipart.parseQuery(ex.getRequestURI().getRawQuery());
            String api = text(params.get("api"));
            JSONObject answer = new JSONObject().put("api", api).put("v", text(params.get("v")));
            JSONObject data = null;
            String ret;
            if ("mtop.etao.kaka.barcode.search".equals(api)) {
                String query = text(params.get("data"));
                String content = query == null ? null : new JSONObject(query).optString("content", null);
                data = content == null ? null : product(content.trim());
                ret = data != null ? "SUCCESS::调用成功" : "FAIL_BIZ_NO_PRODUCT::没有找到商品";
            } else {
                ret = "FAIL_API_NOT_FOUND::API不存在";
            }
            answer.put("ret", new JSONArray().put(ret)).put("data", data != null ? data : new JSONObject());
            RecognitionServer.send(ex, 200, "application/json", answer.toString());
        } catch (JSONException e) {
            RecognitionServer.send(ex, 500, "text/plain", e.toString());
        }
    }

    private void picture(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/pic/".length());
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        int colour = 0xFF000000 | (name.hashCode() & 0x00FFFFFF);
        for (int y = 0; y < 96; y++) {
            for (int x = 0; x < 96; x++) {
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

    private static String text(byte[] value) {
        return value == null ? null : new String(value, StandardCharsets.UTF_8);
    }

    public static void main(String[] args) throws Exception {
        TaobaoApiServer server = new TaobaoApiServer();
        System.out.println("-Dscg.taobao.api.url=" + server.url());
    }
}
