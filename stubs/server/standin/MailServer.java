/*
 * Unlike an SMTP server as the standard describes one, this receiver checks nothing: it takes any
 * sender and recipient, starts DATA even before MAIL and RCPT where SMTP requires 503, and answers
 * 502 to AUTH and STARTTLS.
 */
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import javax.mail.Session;
import javax.mail.internet.MimeMessage;

/**
 * The mail server the online parameters name (emailPort on 127.0.0.1): a small SMTP receiver that
 * keeps every mail it is given.
 */
public final class MailServer {

  public static final List<MimeMessage> mails = Collections.synchronizedList(new ArrayList<>());

  static void start() throws IOException {
    JsonObject settings;
    try (InputStream in = MailServer.class.getResourceAsStream("/umeng_online.json")) {
      settings = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8))
          .getAsJsonObject();
    }
    ServerSocket server = new ServerSocket(settings.get("emailPort").getAsInt(), 50,
        InetAddress.getByName("127.0.0.1"));
    Thread acceptor = new Thread(() -> {
      while (true) {
        try {
          Socket socket = server.accept();
          new Thread(() -> serve(socket)).start();
        } catch (IOException e) {
          return;
        }
      }
    });
    acceptor.setDaemon(true);
    acceptor.start();
  }

  private static void serve(Socket socket) {
    try (Socket s = socket;
        BufferedReader in = new BufferedReader(
            new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
        PrintWriter out = new PrintWriter(s.getOutputStream(), true)) {
      reply(out, "220 localhost SMTP");
      for (String line; (line = in.readLine()) != null;) {
        String command = line.length() < 4 ? line.toUpperCase() : line.substring(0, 4).toUpperCase();
        if (command.equals("QUIT")) {
          reply(out, "221 bye");
          return;
        } else if (command.equals("DATA")) {
          reply(out, "354 end with .");
          StringBuilder data = new StringBuilder();
          for (String text; (text = in.readLine()) != null && !text.equals(".");)
            data.append(text.startsWith(".") ? text.substring(1) : text).append("\r\n");
          mails.add(new MimeMessage(Session.getInstance(new Properties()),
              new ByteArrayInputStream(data.toString().getBytes(StandardCharsets.ISO_8859_1))));
          reply(out, "250 kept");
        } else if (command.equals("EHLO") || command.equals("HELO") || command.equals("MAIL")
            || command.equals("RCPT") || command.equals("RSET") || command.equals("NOOP")) {
          reply(out, "250 ok");
        } else {
          reply(out, "502 not implemented");
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private static void reply(PrintWriter out, String text) {
    out.print(text + "\r\n");
    out.flush();
  }
}
