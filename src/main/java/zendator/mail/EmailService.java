/*
 * Collects the host, port, sender, recipients, subject, HTML body and optional credentials through
 * setters. It then builds a JavaMail Session from them and sends one MimeMessage. Every setter
 * needs to be called before send; a missing value ends as the exception handed to the callback
 * rather than a throw.
 */
package zendator.mail;

import java.util.Properties;

import javax.mail.Message;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * One HTML mail sent over SMTP with JavaMail: over SSL on port 465, else with STARTTLS.
 */
public class EmailService {
    private InternetAddress[] toList;
    private String from, htmlBody, subject, host, port;
    private boolean enableSelfSigned;
    private Authenticator auth;

    public interface Callback {
        void done(Exception e);
    }

    /** The account's user name and password. */
    public static class Authenticator extends javax.mail.Authenticator {
        private final String user, password;

        public Authenticator(String user, String password) {
            this.user = user;
            this.password = password;
        }

        @Override
        protected PasswordAuthentication getPasswordAuthentication() {
            return new PasswordAuthentication(user, password);
        }
    }

    /** The recipients, comma-separated. */
    public void setToList(String toList) throws AddressException {
        // A malformed address list throws AddressException here, before anything is sent.
        this.toList = InternetAddress.parse(toList);
    }

    public void setFrom(String from) {
        this.from = from;
    }

    /** Whether a server certificate that no trusted authority signed is accepted. */
    public void setEnableSelfSigned(boolean enableSelfSigned) {
        this.enableSelfSigned = enableSelfSigned;
    }

    public void setHtmlBody(String htmlBody) {
        this.htmlBody = htmlBody;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public void setAuth(Authenticator auth) {
        this.auth = auth;
    }

    /** Sends the mail, on a thread of its own when async; callback gets null or the failure. */
    public void send(boolean async, final Callback callback) {
        if (async) {
            // In async mode the callback runs on the new thread, not on the caller's, so any UI
            // work inside it has to be posted back.
            new Thread(() -> callback.done(send())).start();
        } else {
            // In sync mode the caller's thread blocks until the SMTP exchange ends.
            callback.done(send());
        }
    }

    /**
     * Any failure, including a NullPointerException from an unset port, is caught and returned
     * instead of thrown.
     */
    private Exception send() {
        try {
            Properties props = new Properties();
            props.put("mail.smtp.host", host);
            props.put("mail.smtp.port", port);
            // Authentication is requested only when credentials were set; otherwise the session
            // gets a null authenticator.
            props.put("mail.smtp.auth", String.valueOf(auth != null));
            // For example, port "465" turns on SSL from the first byte, while "587" leaves it off
            // so the connection upgrades through STARTTLS.
            props.put("mail.smtp.ssl.enable", String.valueOf(port.equals("465")));
            props.put("mail.smtp.starttls.enable", "true");
            if (enableSelfSigned) {
                props.put("mail.smtp.ssl.trust", "*");
            }
            MimeMessage message = new MimeMessage(Session.getInstance(props, auth));
            message.setFrom(new InternetAddress(from));
            message.setRecipients(Message.RecipientType.TO, toList);
            // The subject is encoded as UTF-8 so non-ASCII titles are kept.
            message.setSubject(subject, "UTF-8");
            message.setContent(htmlBody, "text/html; charset=UTF-8");
            Transport.send(message);
            return null;
        } catch (Exception e) {
            return e;
        }
    }
}
