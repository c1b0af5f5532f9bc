/*
 * Stand-in servers for tests and the start command only (not part of the app): the app's backend,
 * its mail server and the two ad servers, all on this machine. The fixed hosts of the code reach
 * them through -Djdk.net.hosts.file (src/test/resources/hosts); URLs from settings name this
 * machine directly.
 */
package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

public final class Servers {

  /** Port of the backend (rank-server.example:7070, payserver.example:7070 and the settings' URLs). */
  public static final int BACKEND_PORT = 7070;
  /** Port of the ad servers (points.example, u.ads.example, p.adserver.example). */
  public static final int WEB_PORT = 80;

  private static boolean started;

  private Servers() {
  }

  /** Starts every stand-in once in this JVM. */
  public static synchronized void start() throws IOException {
    if (started) {
      return;
    }
    HttpServer backend = HttpServer.create(new InetSocketAddress("127.0.0.1", BACKEND_PORT), 0);
    Backend.register(backend);
    BackendQueries.register(backend);
    HttpServer web = HttpServer.create(new InetSocketAddress("127.0.0.1", WEB_PORT), 0);
    TelretoServer.register(web);
    ZhimengServer.register(web);
    for (HttpServer server : new HttpServer[] {backend, web}) {
      server.setExecutor(Executors.newCachedThreadPool());
      server.start();
    }
    MailServer.start();
    started = true;
  }
}
