package standin;

public final class MailServer {

  static void start() {
  }
}
