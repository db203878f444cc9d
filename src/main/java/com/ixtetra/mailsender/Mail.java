/*
 * Builds and sends one mail over SMTP with SSL and login. Setters fill the addresses, subject and
 * body, and addAttachment adds file parts. send assembles the message with the body text as its
 * first part. The class is its own Authenticator, so the session asks it for the stored user and
 * password when the server requires a login.
 */
package com.ixtetra.mailsender;

import java.util.Date;
import java.util.Map;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Authenticator;
import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * A mail with attachments, sent with authentication over SSL to Gmail's SMTP server. The standard
 * mail.smtp.* keys, set as system properties, replace those defaults.
 */
public class Mail extends Authenticator {

	private String user;
	private String password;
	private String to = "";
	private String from = "";
	private String subject = "";
	private String body = "";
	/**
	 * Attachments collect here as they are added; send later inserts the text part ahead of them.
	 */
	private Multipart multipart = new MimeMultipart();

	public Mail(String user, String password) {
		this.user = user;
		this.password = password;
	}

	public void setToAddresses(String to) {
		this.to = to;
	}

	public void setFromAddress(String from) {
		this.from = from;
	}

	public void setMailSubject(String subject) {
		this.subject = subject;
	}

	public void setMailBody(String body) {
		this.body = body;
	}

	public void addAttachment(String filename) throws MessagingException {
		BodyPart attachment = new MimeBodyPart();
		attachment.setDataHandler(new DataHandler(new FileDataSource(filename)));
		// The part is named by the last element of the path only, so the folder names do not
		// appear in the mail.
		attachment.setFileName(new java.io.File(filename).getName());
		multipart.addBodyPart(attachment);
	}

	/**
	 * Returns false, sending nothing, while the to or from address, the subject or the body is
	 * empty.
	 */
	public boolean send() throws MessagingException {
		// The check comes before any property or session is built, so a false result never touches
		// the network.
		if (to.isEmpty() || from.isEmpty() || subject.isEmpty() || body.isEmpty()) {
			return false;
		}
		Properties props = new Properties();
		props.put("mail.smtp.host", "smtp.gmail.com");
		props.put("mail.smtp.port", "465");
		props.put("mail.smtp.auth", "true");
		props.put("mail.smtp.socketFactory.port", "465");
		props.put("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
		props.put("mail.smtp.socketFactory.fallback", "false");
		// Any system property starting with mail.smtp. is copied over the defaults above. A
		// mail.smtp.port system property of 587, for example, replaces 465.
		for (Map.Entry<Object, Object> e : System.getProperties().entrySet()) {
			if (e.getKey().toString().startsWith("mail.smtp.")) {
				props.put(e.getKey(), e.getValue());
			}
		}

		MimeMessage msg = new MimeMessage(Session.getInstance(props, this));
		msg.setFrom(new InternetAddress(from));
		// parse accepts a comma-separated list, so to may hold several recipients.
		msg.setRecipients(Message.RecipientType.TO, InternetAddress.parse(to));
		msg.setSubject(subject);
		msg.setSentDate(new Date());

		BodyPart text = new MimeBodyPart();
		text.setText(body);
		// Index 0 puts the body before any attachment, so mail readers show it as the message
		// text.
		multipart.addBodyPart(text, 0);
		msg.setContent(multipart);
		// Transport.send connects, logs in through getPasswordAuthentication and throws
		// MessagingException on failure. true is returned only when it did not throw.
		Transport.send(msg);
		return true;
	}

	@Override
	protected PasswordAuthentication getPasswordAuthentication() {
		return new PasswordAuthentication(user, password);
	}
}
