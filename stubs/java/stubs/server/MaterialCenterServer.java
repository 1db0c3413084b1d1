/*
 * Local replacement for the material center's server (http://203.0.113.10:8080/server/, called
 * through gallery3d.materialCenter.download.util.Connection_Util), on 127.0.0.1. Point the app at
 * it with the system property scg.material.url = baseUrl() (start() does so).
 *
 * It serves what a folder of test files holds:
 *   materials/TYPE/type.png        the picture of material type TYPE (types sorted by name, mId 1..n)
 *   materials/TYPE/NAME.png|jpg    the materials of that type
 *   cameramen/NAME/about.txt       line 1 the photographer's text, line 2 the web site
 *   cameramen/NAME/face.png        the photographer's picture
 *   cameramen/NAME/SORT/*.jpg|png  the works, one gallery per folder
 * as the JSON lists that the app reads with Gson, with the pictures under files/. What is posted
 * to androidSer/saveUserInfo.action is stored in users/UID.properties of the folder.
 */
package stubs.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class MaterialCenterServer {

    public static final String PROPERTY = "scg.material.url";

    private final HttpServer mServer;
    private final File mRoot;
    private final Gson mGson = new Gson();

    public MaterialCenterServer(File root) throws IOException {
        mRoot = root;
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/server/", this::handle);
        mServer.start();
    }

    /** Starts a server on the folder and points the app at it. */
    public static MaterialCenterServer start(File root) throws IOException {
        MaterialCenterServer server = new MaterialCenterServer(root);
        System.setProperty(PROPERTY, server.baseUrl());
        return server;
    }

    /**
     * Starts a server on a fresh copy of the folder (so what is posted does not land in the
     * folder itself) and points the app at it.
     */
    public static MaterialCenterServer startOnCopy(File folder) throws IOException {
        final Path from = folder.toPath();
        final Path to = Files.createTempDirectory("materialcenter");
        try (java.util.stream.Stream<Path> walk = Files.walk(from)) {
            for (Path p : (Iterable<Path>) walk::iterator) {
                Path target = to.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(p, target);
                }
            }
        }
        return start(to.toFile());
    }

    /** The folder the server serves. */
    public File root() {
        return mRoot;
    }

    /** The base the app puts its relative paths after ("http://127.0.0.1:PORT/server/"). */
    public String baseUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/server/";
    }

    public void stop() {
        mServer.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring("/server/".length());
        Map<String, String> q = parse(ex.getRequestURI().getRawQuery());
        try {
            if (path.startsWith("files/")) {
                File f = new File(mRoot, path.substring("files/".length()));
                if (!f.getCanonicalPath().startsWith(mRoot.getCanonicalPath()) || !f.isFile()) {
                    send(ex, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, f.getName().endsWith(".png") ? "image/png" : "image/jpeg",
                            Files.readAllBytes(f.toPath()));
                }
                return;
            }
            Object answer;
            switch (path) {
            case "androidSer/download_materialType.action":
                answer = materialTypes();
                break;
            case "androidSer/download_imagesBymId.action":
                answer = materials(Integer.parseInt(q.get("mId")));
                break;
            case "androidSer/saveUserInfo.action":
                q.putAll(parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)));
                answer = saveUser(q);
                break;
            case "cameraman/download_cameraman.action":
                answer = cameramen(true);
                break;
            case "cameraman/download_cameramanWithNoImg.action":
                answer = cameramen(false);
                break;
            case "cameraman/download_CameramanFirst.action":
                List<Map<String, Object>> all = cameramen(true);
                answer = all.isEmpty() ? all : all.subList(0, 1);
                break;
            case "cameraman/download_CamermanGcByMId.action":
                answer = galleries(cameraman(Long.parseLong(q.get("manId"))));
                break;
            case "cameraman/download_CameramanImageByType.action":
                answer = images(cameraman(Long.parseLong(q.get("manId"))),
                        Long.parseLong(q.get("cgId")));
                break;
            default:
                send(ex, 404, "text/plain", "unknown action".getBytes(StandardCharsets.UTF_8));
                return;
            }
            send(ex, 200, "application/json; charset=utf-8",
                    mGson.toJson(answer).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(ex, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private String fileUrl(File f) throws IOException {
        String rel = mRoot.getCanonicalFile().toPath().relativize(f.getCanonicalFile().toPath())
                .toString().replace(File.separatorChar, '/');
        return baseUrl() + "files/" + rel;
    }

    private static File[] sorted(File dir, boolean dirs) {
        File[] files = dir.listFiles(f -> dirs ? f.isDirectory() : isPicture(f));
        if (files == null) {
            return new File[0];
        }
        Arrays.sort(files);
        return files;
    }

    private static boolean isPicture(File f) {
        String n = f.getName().toLowerCase();
        return f.isFile() && (n.endsWith(".png") || n.endsWith(".jpg") || n.endsWith(".jpeg"));
    }

    private List<Map<String, Object>> materialTypes() throws IOException {
        List<Map<String, Object>> list = new ArrayList<>();
        File[] types = sorted(new File(mRoot, "materials"), true);
        for (int i = 0; i < types.length; i++) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("mId", i + 1);
            m.put("typeName", types[i].getName());
            m.put("type_img_url", fileUrl(new File(types[i], "type.png")));
            list.add(m);
        }
        return list;
    }

    private List<Map<String, Object>> materials(int mId) throws IOException {
        List<Map<String, Object>> list = new ArrayList<>();
        File[] types = sorted(new File(mRoot, "materials"), true);
        if (mId < 1 || mId > types.length) {
            return list;
        }
        File type = types[mId - 1];
        int id = mId * 1000;
        for (File f : sorted(type, false)) {
            if (f.getName().equals("type.png")) {
                continue;
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", ++id);
            m.put("imageName", f.getName());
            m.put("imageUrl", fileUrl(f));
            m.put("typeName", type.getName());
            list.add(m);
        }
        return list;
    }

    private File cameraman(long manId) {
        File[] men = sorted(new File(mRoot, "cameramen"), true);
        if (manId < 1 || manId > men.length) {
            throw new IllegalArgumentException("no cameraman " + manId);
        }
        return men[(int) manId - 1];
    }

    private List<Map<String, Object>> cameramen(boolean withWorks) throws IOException {
        List<Map<String, Object>> list = new ArrayList<>();
        File[] men = sorted(new File(mRoot, "cameramen"), true);
        for (int i = 0; i < men.length; i++) {
            Map<String, Object> m = new LinkedHashMap<>();
            File about = new File(men[i], "about.txt");
            List<String> lines = about.isFile()
                    ? Files.readAllLines(about.toPath(), StandardCharsets.UTF_8) : new ArrayList<>();
            m.put("id", i + 1);
            m.put("name", men[i].getName());
            m.put("content", lines.size() > 0 ? lines.get(0) : "");
            m.put("property1", lines.size() > 1 ? lines.get(1) : "");
            File face = new File(men[i], "face.png");
            m.put("face_Imgs", face.isFile() ? fileUrl(face) : "");
            if (withWorks) {
                m.put("cameraman_Gallerys", galleries(men[i]));
            }
            list.add(m);
        }
        return list;
    }

    private List<Map<String, Object>> galleries(File man) throws IOException {
        List<Map<String, Object>> list = new ArrayList<>();
        File[] sorts = sorted(man, true);
        for (int i = 0; i < sorts.length; i++) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", i + 1);
            m.put("gallery_typeName", sorts[i].getName());
            m.put("cameraman_Images", images(man, i + 1));
            list.add(m);
        }
        return list;
    }

    private List<Map<String, Object>> images(File man, long gId) throws IOException {
        List<Map<String, Object>> list = new ArrayList<>();
        File[] sorts = sorted(man, true);
        if (gId < 1 || gId > sorts.length) {
            return list;
        }
        long manId = Arrays.asList(sorted(man.getParentFile(), true)).indexOf(man) + 1;
        int id = 0;
        for (File f : sorted(sorts[(int) gId - 1], false)) {
            String url = fileUrl(f);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", gId * 1000 + (++id));
            m.put("cameraman_typeId", gId);
            for (String size : new String[] {"min", "medium", "large"}) {
                m.put("cameraman_imgUrl_" + size, url);
                m.put("cameraman_realUrl_" + size, url);
            }
            m.put("cameraman_manId", manId);
            m.put("cameraman_imgUpdateTime", String.valueOf(f.lastModified()));
            list.add(m);
        }
        return list;
    }

    private Map<String, Object> saveUser(Map<String, String> form) throws IOException {
        String uId = form.get("uId");
        if (uId == null || !uId.matches("[\\w.-]+")) {
            throw new IllegalArgumentException("bad uId");
        }
        Properties p = new Properties();
        for (String key : new String[] {"uId", "userName", "backgroundId", "pro1", "pro2", "pro3"}) {
            if (form.get(key) != null) {
                p.setProperty(key, form.get(key));
            }
        }
        File dir = new File(mRoot, "users");
        dir.mkdirs();
        try (OutputStream out = new FileOutputStream(new File(dir, uId + ".properties"))) {
            p.store(out, null);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("result", "ok");
        return m;
    }

    private static Map<String, String> parse(String query) {
        Map<String, String> map = new LinkedHashMap<>();
        if (query == null) {
            return map;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0;) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
