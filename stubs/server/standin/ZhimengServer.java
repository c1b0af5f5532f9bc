package standin;

import com.sun.net.httpserver.HttpServer;

public final class ZhimengServer {

  static void register(HttpServer server) {
  }
}
