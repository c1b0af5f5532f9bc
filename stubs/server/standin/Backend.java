package standin;

import com.sun.net.httpserver.HttpServer;

public final class Backend {

  static void register(HttpServer server) {
  }
}
