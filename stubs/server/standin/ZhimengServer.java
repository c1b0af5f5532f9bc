package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Stand-in for the Zhimeng ad server (p.adserver.example): banner data and its image, the
 * download and video reports (kept in {@link #reports}), and a file served in ranged parts.
 */
public final class ZhimengServer {

  /** Base of every address it serves. */
  public static final String BASE = "http://p.adserver.example/sys/";
  /** The file served at {@code BASE + "app.apk"}. */
  public static final byte[] APK = new byte[10000];
  /** Each report received: its path, "?", and its decoded form body. */
  public static final List<String> reports = new CopyOnWriteArrayList<>();

  static {
    for (int i = 0; i < APK.length; i++) {
      APK[i] = (byte) (i * 31);
    }
  }

  static void register(HttpServer server) {
    server.createContext("/sys/banner.php", exchange -> send(exchange, 200, ("{\"img\":\"" + BASE
        + "banner.png\",\"url\":\"" + BASE + "app.html\",\"appname\":\"Game\",\"videourl\":\""
        + BASE + "video.mp4\",\"jailbreak\":false,\"m\":1,\"key\":\"k1\"}")
        .getBytes(StandardCharsets.UTF_8)));
    server.createContext("/sys/banner.png", exchange -> {
      BufferedImage image = new BufferedImage(320, 50, BufferedImage.TYPE_INT_RGB);
      for (int x = 0; x < 320; x++) {
        for (int y = 0; y < 50; y++) {
          image.setRGB(x, y, Color.ORANGE.getRGB());
        }
      }
      ByteArrayOutputStream png = new ByteArrayOutputStream();
      ImageIO.write(image, "png", png);
      send(exchange, 200, png.toByteArray());
    });
    server.createContext("/sys/d.php", ZhimengServer::report);
    server.createContext("/sys/video_pl.php", ZhimengServer::report);
    server.createContext("/sys/app.apk", exchange -> {
      Matcher range = Pattern.compile("bytes=(\\d+)-(\\d+)")
          .matcher(String.valueOf(exchange.getRequestHeaders().getFirst("Range")));
      if (!range.matches()) {
        send(exchange, 200, APK);
        return;
      }
      int start = Integer.parseInt(range.group(1));
      int end = Math.min(Integer.parseInt(range.group(2)), APK.length - 1);
      exchange.getResponseHeaders().set("Content-Range",
          "bytes " + start + "-" + end + "/" + APK.length);
      byte[] part = new byte[end - start + 1];
      System.arraycopy(APK, start, part, 0, part.length);
      send(exchange, 206, part);
    });
  }

  private static void report(HttpExchange exchange) throws IOException {
    String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    reports.add(exchange.getRequestURI().getPath() + "?"
        + URLDecoder.decode(body, StandardCharsets.UTF_8));
    send(exchange, 200, "ok".getBytes(StandardCharsets.UTF_8));
  }

  private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
    exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(body);
    }
  }
}
