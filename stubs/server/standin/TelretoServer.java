package standin;

import com.sun.net.httpserver.HttpServer;

public final class TelretoServer {

  static void register(HttpServer server) {
  }
}
