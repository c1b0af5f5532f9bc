/*
 * Builds an authenticated SMTP session from the online parameters and sends one plain-text
 * message, turning every failure into a false result.
 */
package com.lw.communication;

import com.lw.parameter.ConfigParams;

import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Mails a report through the SMTP server that the online parameters name (emailHost, emailPort,
 * emailFrom, emailPassWord) to every address of emailTo.
 */
public class EmailSend {
	private static final int DEFAULT_PORT = 25;

	/** Blocks until sent; false when it could not be sent. */
	public static boolean sendEmail(String text) {
		try {
			final String from = ConfigParams.getEmailFrom();
			final String password = ConfigParams.getEmailPassword();
			int port = ConfigParams.getIntParam("emailPort");
			Properties properties = new Properties();
			properties.put("mail.smtp.host", ConfigParams.getEmailHost());
			// Any port not above 0 uses DEFAULT_PORT: getIntParam answering 0 gives "25".
			properties.put("mail.smtp.port", String.valueOf(port > 0 ? port : DEFAULT_PORT));
			// With auth on, the session asks the Authenticator below for emailFrom and
			// emailPassWord.
			properties.put("mail.smtp.auth", "true");
			// Connect and socket-read limits in milliseconds, so an unresponsive server ends in an
			// exception rather than an endless wait.
			properties.put("mail.smtp.connectiontimeout", "15000");
			properties.put("mail.smtp.timeout", "15000");
			Session session = Session.getInstance(properties, new Authenticator() {
				@Override
				protected PasswordAuthentication getPasswordAuthentication() {
					return new PasswordAuthentication(from, password);
				}
			});
			MimeMessage message = new MimeMessage(session);
			message.setFrom(new InternetAddress(from));
			// One TO recipient per address; a malformed address throws, and the whole send returns
			// false.
			for (String to : ConfigParams.getEmailTo())
				message.addRecipient(Message.RecipientType.TO, new InternetAddress(to));
			message.setSubject("exchange report", "UTF-8");
			message.setText(text, "UTF-8");
			Transport.send(message);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
