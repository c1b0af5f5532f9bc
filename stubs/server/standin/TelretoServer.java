/*
 * Stand-in for the telreto ad server (points.example, u.ads.example, HttpUtil's baseUrl): answers
 * the SDK's token requests from src/test/resources/standin/telreto.json, keeps points per device,
 * serves ad images and APKs, and keeps the monitor notices it is sent.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

public final class TelretoServer {

  static final String BASE = "http://u.ads.example/telreto/";
  static final JsonObject DATA = JsonParser.parseReader(new InputStreamReader(
      TelretoServer.class.getResourceAsStream("/standin/telreto.json"), StandardCharsets.UTF_8)).getAsJsonObject();

  /** Points per device id. */
  public static final Map<String, Integer> points = new ConcurrentHashMap<>();
  /** Monitor notices received: "kind" (download, install, uninstall, activate, click, expose) and the posted fields. */
  public static final List<JsonObject> notices = new CopyOnWriteArrayList<>();
  /** Device of each wall request id, so an activation can be credited. */
  static final Map<String, String> requestDevices = new ConcurrentHashMap<>();
  /** Device and app ("device/tradeId") of each activation credited: an app is rewarded once. */
  static final Set<String> credited = ConcurrentHashMap.newKeySet();
  /** While true every token request answers HTTP 503. */
  public static volatile boolean failing;

  static void register(HttpServer server) {
    server.createContext("/17un/", TelretoServer::token);
    server.createContext("/wall/", TelretoServer::token);
    server.createContext("/telreto/", TelretoServer::files);
  }

  private static void token(HttpExchange ex) throws IOException {
    String query = ex.getRequestURI().getRawQuery();
    JsonElement op = query == null ? null : DATA.getAsJsonObject("tokens").get(query.substring(query.indexOf('=') + 1));
    JsonObject body = params(ex);
    if (failing || op == null) {
      send(ex, 503, "text/plain", "unavailable".getBytes());
      return;
    }
    String device = body.has("deviceId") ? body.get("deviceId").getAsString()
        : body.has("device") ? body.getAsJsonObject("device").get("id").getAsString() : "";
    int balance = points.getOrDefault(device, 0);
    switch (op.getAsString()) {
      case "spend":
        int spend = body.get("spendPoints").getAsInt();
        if (spend > balance) {
          reply(ex, 400, "points shortage", null);
          return;
        }
        balance -= spend;
        break;
      case "award":
        balance += body.get("addPoints").getAsInt();
        break;
      case "reset":
        balance = 0;
        break;
      case "ad":
        JsonObject ad = new JsonObject();
        JsonObject advert = DATA.getAsJsonObject("ad").deepCopy();
        advert.addProperty("imgURL", BASE + "img/" + advert.remove("img").getAsString() + ".png");
        for (String kind : new String[] {"Click", "Expose", "Downloaded", "InstalledApp", "UninstalledApp", "ActivatedApp"}) {
          advert.addProperty("monitor" + kind + "URL", BASE + "notice/" + kind.toLowerCase());
        }
        ad.addProperty("id", advert.get("id").getAsString());
        ad.addProperty("requestId", UUID.randomUUID().toString());
        ad.add("advert", advert);
        reply(ex, 200, "ok", ad);
        return;
      case "query":
        break;
      default:
        reply(ex, 200, "ok", wall(op.getAsString(), body.get("currentPage").getAsInt(), device));
        return;
    }
    points.put(device, balance);
    JsonObject result = new JsonObject();
    result.addProperty("currentPoints", balance);
    reply(ex, 200, "ok", result);
  }

  /** One page (1-based) of a wall, pageSize apps a page. */
  private static JsonObject wall(String name, int page, String device) {
    JsonArray all = DATA.getAsJsonObject("walls").getAsJsonArray(name);
    int size = DATA.get("pageSize").getAsInt();
    JsonArray apps = new JsonArray();
    for (int i = (page - 1) * size; i >= 0 && i < Math.min(all.size(), page * size); i++) {
      apps.add(app(all.get(i).getAsJsonObject()));
    }
    JsonObject wall = new JsonObject();
    String requestId = UUID.randomUUID().toString();
    requestDevices.put(requestId, device);
    wall.addProperty("requestId", requestId);
    wall.add("style", DATA.get("style"));
    wall.add("apps", apps);
    return wall;
  }

  private static JsonObject app(JsonObject entry) {
    JsonObject app = entry.deepCopy();
    app.addProperty("icon", BASE + "img/" + entry.get("icon").getAsString() + ".png");
    app.addProperty("fileURL", BASE + "apk/" + entry.get("id").getAsString() + "/" + entry.get("apk").getAsString());
    app.addProperty("detailAppURL", BASE + "detail?id=" + entry.get("id").getAsString());
    app.addProperty("downloadedURL", BASE + "notice/downloaded");
    app.addProperty("installedAppURL", BASE + "notice/installedapp");
    app.addProperty("uninstalledAppURL", BASE + "notice/uninstalledapp");
    app.addProperty("activatedAppURL", BASE + "notice/activatedapp");
    return app;
  }

  private static JsonObject findApp(String key, String value) {
    for (Map.Entry<String, JsonElement> wall : DATA.getAsJsonObject("walls").entrySet()) {
      for (JsonElement e : wall.getValue().getAsJsonArray()) {
        if (value != null && value.equals(e.getAsJsonObject().get(key).getAsString())) {
          return e.getAsJsonObject();
        }
      }
    }
    return null;
  }

  private static void files(HttpExchange ex) throws IOException {
    String path = ex.getRequestURI().getPath().substring("/telreto/".length());
    if (path.startsWith("img/")) {
      BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
      java.awt.Graphics g = image.getGraphics();
      g.setColor(new Color(Integer.parseInt(path.substring(4, path.indexOf('.')), 16)));
      g.fillRect(0, 0, 64, 64);
      ByteArrayOutputStream png = new ByteArrayOutputStream();
      ImageIO.write(image, "png", png);
      send(ex, 200, "image/png", png.toByteArray());
    } else if (path.startsWith("apk/")) {
      InputStream apk = TelretoServer.class.getResourceAsStream("/standin/" + path.substring(path.lastIndexOf('/') + 1));
      if (apk == null) {
        send(ex, 404, "text/plain", "no such file".getBytes());
      } else {
        send(ex, 200, "application/vnd.android.package-archive", apk.readAllBytes());
      }
    } else if (path.startsWith("detail")) {
      JsonObject app = findApp("id", ex.getRequestURI().getQuery().substring(3));
      reply(ex, app == null ? 404 : 200, app == null ? "no such app" : "ok", app == null ? null : app(app));
    } else if (path.startsWith("notice/")) {
      JsonObject notice = params(ex);
      notice.addProperty("kind", path.substring(7));
      notices.add(notice);
      JsonObject app = findApp("tradeId", notice.has("id") ? notice.get("id").getAsString() : null);
      String device = notice.has("requestId") ? requestDevices.get(notice.get("requestId").getAsString()) : null;
      if (path.endsWith("activatedapp") && app != null && device != null
          && credited.add(device + "/" + app.get("tradeId").getAsString())) {
        points.merge(device, app.get("points").getAsInt(), Integer::sum);
      }
      reply(ex, 200, "ok", null);
    } else {
      send(ex, 404, "text/plain", "not found".getBytes());
    }
  }

  /** The posted JSON: the form field requestParams, or the whole body. */
  private static JsonObject params(HttpExchange ex) throws IOException {
    String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    if (body.startsWith("requestParams=")) {
      body = URLDecoder.decode(body.substring("requestParams=".length()), "UTF-8");
    }
    return body.trim().startsWith("{") ? JsonParser.parseString(body).getAsJsonObject() : new JsonObject();
  }

  private static void reply(HttpExchange ex, int code, String message, JsonObject data) throws IOException {
    JsonObject reply = new JsonObject();
    reply.addProperty("code", code);
    reply.addProperty("message", message);
    if (data != null) {
      reply.add("data", data);
    }
    send(ex, 200, "application/json; charset=utf-8", new Gson().toJson(reply).getBytes(StandardCharsets.UTF_8));
  }

  private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
    ex.getResponseHeaders().set("Content-Type", type);
    ex.sendResponseHeaders(status, body.length);
    try (OutputStream out = ex.getResponseBody()) {
      out.write(body);
    }
  }
}
