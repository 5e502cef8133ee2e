/*
 * Builds and sends one plain-text email over SMTP with the JavaMail API. setProperties must run
 * first, since it creates the session and message that setMessage, setReceiver and sendEmail all
 * use; calling them earlier fails on a null message. The host goes through ServerSetting.smtpHost
 * both here and again when connecting in sendEmail.
 */
package com.norratec.yizhijiaoyu.utils;

import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * 发送邮件（崩溃报告）；系统属性 yz.smtp 设置时发往它
 */
public class EmailSender {

	private Properties properties = new Properties();
	private Session session;
	private MimeMessage message;

	/**
	 * 设置邮件服务器
	 */
	public void setProperties(String host, String port) {
		properties.put("mail.smtp.host", ServerSetting.smtpHost(host));
		properties.put("mail.smtp.port", ServerSetting.smtpPort(port));
		// Authentication is on, so the account and password given to sendEmail are used to
		// connect; both the connect and read timeouts are 10 seconds.
		properties.put("mail.smtp.auth", "true");
		properties.put("mail.smtp.connectiontimeout", "10000");
		properties.put("mail.smtp.timeout", "10000");
		session = Session.getInstance(properties);
		message = new MimeMessage(session);
	}

	/**
	 * 设置发件人、发件人名称、主题和正文
	 */
	public void setMessage(String from, String fromName, String subject, String content)
			throws MessagingException, UnsupportedEncodingException {
		message.setFrom(new InternetAddress(from, fromName, "UTF-8"));
		message.setSubject(subject, "UTF-8");
		message.setText(content, "UTF-8");
		message.setSentDate(new Date());
	}

	/**
	 * 设置收件人
	 */
	public void setReceiver(String[] receivers) throws MessagingException {
		// Each string is parsed as an address, and one that cannot be parsed throws before any
		// recipient is set.
		InternetAddress[] addresses = new InternetAddress[receivers.length];
		for (int i = 0; i < receivers.length; i++) {
			addresses[i] = new InternetAddress(receivers[i]);
		}
		message.setRecipients(Message.RecipientType.TO, addresses);
	}

	/**
	 * 登录邮件服务器并发送
	 */
	public void sendEmail(String host, String account, String password) throws MessagingException {
		// saveChanges updates the message headers from the current content before it is sent.
		message.saveChanges();
		Transport transport = session.getTransport("smtp");
		try {
			transport.connect(ServerSetting.smtpHost(host), account, password);
			transport.sendMessage(message, message.getAllRecipients());
		} finally {
			// Closing in finally releases the connection even when connect or sendMessage throws.
			transport.close();
		}
	}
}
