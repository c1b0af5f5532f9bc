package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The backend's queries: querypay and rank answer from the exchanges it holds (Backend.exchanges),
 * recommand from the referrals of referrals.json, whose points it pays out once.
 */
public final class BackendQueries {

  /** Each referral: referrer (device id), recommand_id (the referred device), device, point. */
  private static final List<JsonObject> referrals = new ArrayList<>();

  static void register(HttpServer server) {
    try (InputStreamReader in = new InputStreamReader(
        BackendQueries.class.getResourceAsStream("referrals.json"), StandardCharsets.UTF_8)) {
      for (JsonElement referral : JsonParser.parseReader(in).getAsJsonArray()) {
        referrals.add(referral.getAsJsonObject());
      }
    } catch (IOException e) {
      throw new IllegalStateException(e);
    }
    // flag 2: the exchanges of deviceId; flag 1: today's exchanges of every device; newest first.
    server.createContext("/MyServer/querypay", exchange -> {
      JsonObject query = request(exchange);
      if (query == null) {
        return;
      }
      int flag = query.get("flag").getAsInt();
      long today = startOfToday();
      JsonArray list = new JsonArray();
      for (JsonObject pay : snapshot()) {
        if (flag == 2 ? pay.get("deviceId").getAsInt() == query.get("deviceId").getAsInt()
            : flag == 1 && pay.get("time").getAsLong() >= today) {
          JsonObject row = new JsonObject();
          for (String key : new String[] {"number", "money", "deviceId", "version", "deal", "type",
              "kind", "city"}) {
            if (pay.has(key)) {
              row.add(key, pay.get(key));
            }
          }
          row.addProperty("time", format(pay.get("time").getAsLong()));
          list.add(row);
        }
      }
      Backend.answer(exchange, 200, list.toString());
    });
    // The numbers by the money exchanged to them, most first, with their last exchange time.
    server.createContext("/MyServer/rank", exchange -> {
      Map<String, BigDecimal> money = new LinkedHashMap<>();
      Map<String, Long> last = new LinkedHashMap<>();
      for (JsonObject pay : snapshot()) {
        String number = pay.get("number").getAsString();
        money.merge(number, new BigDecimal(pay.get("money").getAsString()), BigDecimal::add);
        last.merge(number, pay.get("time").getAsLong(), Math::max);
      }
      JsonArray list = new JsonArray();
      money.entrySet().stream().sorted(Map.Entry.<String, BigDecimal>comparingByValue().reversed())
          .forEach(e -> {
            JsonObject row = new JsonObject();
            row.addProperty("number", e.getKey());
            row.addProperty("money", e.getValue().stripTrailingZeros().toPlainString());
            row.addProperty("time", format(last.get(e.getKey())));
            list.add(row);
          });
      Backend.answer(exchange, 200, list.toString());
    });
    // flag 0: the devices that device_id referred; flag 1: pays the referral of device_id once.
    server.createContext("/MyServer/recommand", exchange -> {
      JsonObject query = request(exchange);
      if (query == null) {
        return;
      }
      int id = query.get("device_id").getAsInt();
      synchronized (referrals) {
        if (query.get("flag").getAsInt() == 1) {
          int result = 0;
          for (JsonObject referral : referrals) {
            if (referral.get("recommand_id").getAsInt() == id
                && referral.get("point").getAsInt() >= 1) {
              referral.addProperty("point", 0);
              result = 1;
            }
          }
          Backend.answer(exchange, 200, "{\"result\":" + result + "}");
          return;
        }
        JsonArray list = new JsonArray();
        for (JsonObject referral : referrals) {
          if (referral.get("referrer").getAsInt() == id) {
            JsonObject row = referral.deepCopy();
            row.remove("referrer");
            list.add(row);
          }
        }
        Backend.answer(exchange, 200, list.toString());
      }
    });
  }

  /** The posted JSON object, or null after answering 400 to a body that is not one. */
  private static JsonObject request(HttpExchange exchange) throws IOException {
    try {
      return JsonParser.parseString(Backend.body(exchange)).getAsJsonObject();
    } catch (RuntimeException e) {
      Backend.answer(exchange, 400, "{}");
      return null;
    }
  }

  private static List<JsonObject> snapshot() {
    List<JsonObject> list;
    synchronized (Backend.exchanges) {
      list = new ArrayList<>(Backend.exchanges);
    }
    list.sort(Comparator.comparingLong((JsonObject pay) -> pay.get("time").getAsLong()).reversed());
    return list;
  }

  private static long startOfToday() {
    Calendar day = Calendar.getInstance();
    day.set(Calendar.HOUR_OF_DAY, 0);
    day.set(Calendar.MINUTE, 0);
    day.set(Calendar.SECOND, 0);
    day.set(Calendar.MILLISECOND, 0);
    return day.getTimeInMillis();
  }

  private static String format(long time) {
    return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
  }
}
