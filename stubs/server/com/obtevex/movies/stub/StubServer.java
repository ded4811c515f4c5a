// Stand-in for the app's web service, which can't be had.
// Serves the calls of ModelManager from the seed data in stubs/data
// and keeps what is posted in memory.
package com.obtevex.movies.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.*;

import java.io.*;
import java.net.*;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.*;
import java.util.regex.*;

public class StubServer {

    private final File mediaDir;
    private final List<JSONObject> books = new ArrayList<>();
    private final JSONArray categories;
    private final Map<Integer, String> categoryNames = new HashMap<>();
    private final Map<Integer, Integer> viewCounts = new HashMap<>();
    private final Map<Integer, JSONObject> chapters = new HashMap<>();
    private final List<Map<String, String>> reports = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    private final List<Map<String, String>> feedbacks = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    private final List<Map<String, String>> comments = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    private int nextCommentId = 1;
    private String base;
    private HttpServer server;
    private ExecutorService executor;

    public StubServer(File dataDir) {
        mediaDir = new File(dataDir, "media");
        try {
            JSONObject seed = new JSONObject(new String(Files.readAllBytes(new File(dataDir, "seed.json").toPath()), "UTF-8"));
            categories = seed.getJSONArray("categories");
            for (int i = 0; i < categories.length(); i++) {
                categoryNames.put(categories.getJSONObject(i).getInt("id"), categories.getJSONObject(i).getString("title"));
            }
            JSONArray bs = seed.getJSONArray("books");
            int quoteId = 1;
            for (int i = 0; i < bs.length(); i++) {
                JSONObject b = bs.getJSONObject(i);
                books.add(b);
                viewCounts.put(b.getInt("id"), 0);
                JSONArray chs = b.getJSONArray("chapters");
                for (int j = 0; j < chs.length(); j++) {
                    JSONObject c = chs.getJSONObject(j);
                    chapters.put(c.getInt("id"), c.put("bookImage", b.getString("image")));
                    JSONArray qs = c.getJSONArray("quotes");
                    for (int k = 0; k < qs.length(); k++) qs.getJSONObject(k).put("id", quoteId++);
                }
            }
        } catch (IOException | JSONException e) {
            throw new RuntimeException("cannot read seed data in " + dataDir, e);
        }
    }

    public void start(String baseUrl) throws IOException {
        base = baseUrl;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", new URL(baseUrl).getPort()), 0);
        executor = Executors.newFixedThreadPool(4);
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public List<Map<String, String>> reports() { return reports; }
    public List<Map<String, String>> feedbacks() { return feedbacks; }
    public List<Map<String, String>> comments() { return comments; }

    public synchronized int views(String bookId) {
        Integer n = viewCounts.get(toInt(bookId, -1));
        return n == null ? 0 : n;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/media/")) {
                sendMedia(ex, path.substring("/media/".length()));
                return;
            }
            Map<String, String> q = parseForm(ex.getRequestURI().getRawQuery());
            if ("POST".equals(ex.getRequestMethod())) q.putAll(parseForm(readBody(ex.getRequestBody())));
            JSONObject out = answer(path, q);
            if (out == null) {
                ex.sendResponseHeaders(404, -1);
                return;
            }
            byte[] bytes = out.toString().getBytes("UTF-8");
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(200, bytes.length);
            ex.getResponseBody().write(bytes);
        } catch (Exception e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    private JSONObject answer(String path, Map<String, String> q) throws JSONException {
        switch (path) {
            case "/api/latest": {
                List<JSONObject> list = new ArrayList<>(books);
                Collections.sort(list, (a, b) -> lastChapter(b).optString("time").compareTo(lastChapter(a).optString("time")));
                return bookList(list, 1);
            }
            case "/api/top_viewed": {
                List<JSONObject> list = new ArrayList<>(books);
                synchronized (this) {
                    Collections.sort(list, (a, b) -> viewCounts.get(idOf(a)).equals(viewCounts.get(idOf(b)))
                            ? idOf(a) - idOf(b) : viewCounts.get(idOf(b)) - viewCounts.get(idOf(a)));
                }
                return bookList(list, 1);
            }
            case "/api/new_books": {
                List<JSONObject> list = new ArrayList<>(books);
                Collections.sort(list, (a, b) -> idOf(b) - idOf(a));
                int page = Math.max(1, toInt(q.get("page"), 1));
                int from = Math.min((page - 1) * 4, list.size());
                return bookList(list.subList(from, Math.min(from + 4, list.size())), (list.size() + 3) / 4);
            }
            case "/api/books_by_category": {
                int cat = toInt(q.get("categoryId"), -1);
                List<JSONObject> list = new ArrayList<>();
                for (JSONObject b : books) if (b.getInt("categoryId") == cat) list.add(b);
                return bookList(list, 1);
            }
            case "/api/search": {
                String k = q.containsKey("keyword") ? q.get("keyword").toLowerCase() : "";
                List<JSONObject> list = new ArrayList<>();
                for (JSONObject b : books) {
                    if (!k.isEmpty() && (b.getString("title").toLowerCase().contains(k)
                            || b.getString("author").toLowerCase().contains(k))) list.add(b);
                }
                return bookList(list, 1);
            }
            case "/api/categories":
                return ok().put("data", categories);
            case "/api/chapters": {
                JSONArray data = new JSONArray();
                JSONObject b = findBook(toInt(q.get("bookId"), -1));
                if (b != null) {
                    JSONArray chs = b.getJSONArray("chapters");
                    for (int i = 0; i < chs.length(); i++) {
                        JSONObject c = chs.getJSONObject(i);
                        data.put(new JSONObject().put("id", String.valueOf(c.getInt("id")))
                                .put("bookId", String.valueOf(idOf(b))).put("title", c.getString("title"))
                                .put("bookMarkIndex", String.valueOf(i)).put("attachment", media(c.getString("video"))));
                    }
                }
                return ok().put("data", data);
            }
            case "/api/comments": {
                String chapterId = String.valueOf(toInt(q.get("chapterId"), -1));
                List<Map<String, String>> found = new ArrayList<>();
                synchronized (comments) {
                    for (Map<String, String> c : comments) if (chapterId.equals(c.get("chapterId"))) found.add(0, c);
                }
                int page = Math.max(1, toInt(q.get("page"), 1));
                JSONArray data = new JSONArray();
                for (int i = (page - 1) * 5; i < Math.min(page * 5, found.size()); i++) {
                    Map<String, String> c = found.get(i);
                    data.put(new JSONObject().put("id", toInt(c.get("id"), 0)).put("chapterId", toInt(c.get("chapterId"), 0))
                            .put("bookId", toInt(c.get("bookId"), 0)).put("name", c.get("name")).put("content", c.get("content"))
                            .put("datetime", nz(c.get("date"))).put("status", 1));
                }
                return ok().put("allpage", (found.size() + 4) / 5).put("data", data);
            }
            case "/api/quotes": {
                JSONArray data = new JSONArray();
                JSONObject c = chapters.get(toInt(q.get("chapterId"), -1));
                JSONArray qs = c == null ? new JSONArray() : c.getJSONArray("quotes");
                for (int j = 0; j < qs.length(); j++) {
                    data.put(new JSONObject().put("id", String.valueOf(qs.getJSONObject(j).getInt("id")))
                            .put("quoteIndex", String.valueOf(j + 1)).put("content", qs.getJSONObject(j).getString("content"))
                            .put("chapterId", String.valueOf(c.getInt("id"))).put("image", media(c.getString("bookImage"))));
                }
                return ok().put("data", data);
            }
            case "/api/count_view": {
                String id = nz(q.get("id"));
                synchronized (this) {
                    Integer n = viewCounts.get(toInt(id, -1));
                    if (n == null) return new JSONObject().put("status", "ERROR").put("message", "No book " + id);
                    viewCounts.put(toInt(id, -1), n + 1);
                    return new JSONObject().put("status", "SUCCESS").put("message", "Book " + id + " viewed " + (n + 1) + " times");
                }
            }
            case "/api/add_comment":
                if (blank(q, "name", "content") || toInt(q.get("chapterId"), -1) < 0 || toInt(q.get("bookId"), -1) < 0) {
                    return error("name, content, chapterId and bookId are required");
                }
                synchronized (comments) {
                    q.put("id", String.valueOf(nextCommentId++));
                    comments.add(q);
                }
                return ok();
            case "/api/add_report":
                if (blank(q, "name", "content")) return error("name and content are required");
                reports.add(q);
                return ok();
            case "/api/feedback":
                if (blank(q, "name", "email", "subject", "content")) return error("all fields are required");
                feedbacks.add(q);
                return ok();
            default:
                return null;
        }
    }

    private JSONObject bookList(List<JSONObject> list, int allPage) throws JSONException {
        JSONArray data = new JSONArray();
        for (JSONObject b : list) {
            JSONObject c = lastChapter(b);
            int last = b.getJSONArray("chapters").length() - 1;
            JSONObject lastChapter = new JSONObject().put("chapter_id", c.getInt("id")).put("bookId", idOf(b))
                    .put("title_chapter", c.getString("title")).put("bookMarkIndex", last).put("chapterIndex", last + 1)
                    .put("attachment", media(c.getString("video"))).put("time", c.getString("time"));
            data.put(new JSONObject().put("id", String.valueOf(idOf(b))).put("title", b.getString("title"))
                    .put("author", b.getString("author")).put("publisher", b.getString("publisher"))
                    .put("image", media(b.getString("image"))).put("description", b.getString("description"))
                    .put("categoryName", nz(categoryNames.get(b.getInt("categoryId")))).put("last chapter", lastChapter));
        }
        return ok().put("data", data).put("allpage", allPage);
    }

    private void sendMedia(HttpExchange ex, String name) throws IOException {
        File f = new File(mediaDir, name);
        if (name.isEmpty() || name.contains("/") || name.contains("..") || !f.isFile()) {
            ex.sendResponseHeaders(404, -1);
            return;
        }
        byte[] bytes = Files.readAllBytes(f.toPath());
        ex.getResponseHeaders().set("Content-Type", name.endsWith(".mp4") ? "video/mp4" : "image/png");
        ex.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"" + name + "\"");
        boolean head = "HEAD".equals(ex.getRequestMethod());
        if (head) ex.getResponseHeaders().set("Content-Length", String.valueOf(bytes.length));
        ex.sendResponseHeaders(200, head ? -1 : bytes.length);
        if (!head) ex.getResponseBody().write(bytes);
    }

    private JSONObject findBook(int id) {
        for (JSONObject b : books) if (idOf(b) == id) return b;
        return null;
    }

    private static int idOf(JSONObject b) { return b.optInt("id"); }
    private String media(String file) { return base + "media/" + file; }
    private static String nz(String s) { return s == null ? "" : s; }
    private static JSONObject ok() throws JSONException { return new JSONObject().put("status", "success"); }

    private static JSONObject lastChapter(JSONObject b) {
        JSONArray chs = b.optJSONArray("chapters");
        return chs.optJSONObject(chs.length() - 1);
    }

    private static JSONObject error(String message) throws JSONException {
        return new JSONObject().put("status", "error").put("message", message);
    }

    private static boolean blank(Map<String, String> q, String... keys) {
        for (String k : keys) if (q.get(k) == null || q.get(k).trim().isEmpty()) return true;
        return false;
    }

    private static int toInt(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        int n;
        while ((n = in.read(b)) > 0) buf.write(b, 0, n);
        return buf.toString("UTF-8");
    }

    private static Map<String, String> parseForm(String s) throws IOException {
        Map<String, String> map = new LinkedHashMap<>();
        if (s == null) return map;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            map.put(k, v);
        }
        return map;
    }

    public static void main(String[] args) throws IOException {
        String url;
        if (args.length > 0) {
            url = args[0];
        } else {
            String xml = new String(Files.readAllBytes(new File("src/main/res/values/strings.xml").toPath()), "UTF-8");
            Matcher m = Pattern.compile("<string name=\"server_url\">\\s*([^<]*?)\\s*</string>").matcher(xml);
            if (!m.find()) throw new IllegalStateException("no server_url in strings.xml");
            url = m.group(1);
        }
        if (!url.endsWith("/")) url = url + "/";
        new StubServer(new File("stubs/data")).start(url);
        System.out.println("Stub server running at " + url);
    }
}
