package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's backend (MyServer): registers devices (login), keeps the exchanges (pay) and the
 * earned-points orders (order) it is sent.
 */
public final class Backend {

  /** Each exchange as posted, plus "time" (ms, on receipt) and "deal" (0 on receipt). */
  public static final List<JsonObject> exchanges = Collections.synchronizedList(new ArrayList<>());
  /** Each order as posted, plus "serverId", its index + 1. */
  public static final List<JsonObject> orders = Collections.synchronizedList(new ArrayList<>());
  /** Device ids by uuid. */
  private static final Map<String, Integer> devices = new HashMap<>();

  static void register(HttpServer server) {
    // A device posts {"id":-1,"uuid":...} and gets it back with its id; a known uuid keeps its id.
    // Ids start at 100: the first device registered is a referrer in referrals.json, whose
    // referred devices have ids below 100.
    server.createContext("/MyServer/login", exchange -> {
      JsonObject device = JsonParser.parseString(body(exchange)).getAsJsonObject();
      String uuid = device.get("uuid").getAsString();
      synchronized (devices) {
        devices.putIfAbsent(uuid, devices.size() + 100);
        device.addProperty("id", devices.get(uuid));
      }
      answer(exchange, 200, device.toString());
    });
    // Answers "true" when it took the exchange.
    server.createContext("/MyServer/pay", exchange -> {
      try {
        JsonObject entity = JsonParser.parseString(body(exchange)).getAsJsonObject();
        entity.addProperty("time", System.currentTimeMillis());
        entity.addProperty("deal", 0);
        exchanges.add(entity);
        answer(exchange, 200, "true");
      } catch (RuntimeException e) {
        answer(exchange, 400, "false");
      }
    });
    // Takes a JSON array of orders and answers the array of their server ids.
    server.createContext("/MyServer/order", exchange -> {
      JsonArray ids = new JsonArray();
      synchronized (orders) {
        for (JsonElement order : JsonParser.parseString(body(exchange)).getAsJsonArray()) {
          order.getAsJsonObject().addProperty("serverId", orders.size() + 1);
          orders.add(order.getAsJsonObject());
          ids.add(orders.size());
        }
      }
      answer(exchange, 200, ids.toString());
    });
  }

  static String body(HttpExchange exchange) throws IOException {
    return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
  }

  static void answer(HttpExchange exchange, int status, String text) throws IOException {
    byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
    exchange.sendResponseHeaders(status, bytes.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(bytes);
    }
  }
}
