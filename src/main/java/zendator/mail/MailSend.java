/*
 * Emails a subject and an HTML body to a fixed support mailbox through an authenticated SMTP
 * client configured on port 465. The mail is handed off with a callback that only logs a failure's
 * message, and any exception thrown while building or sending is printed rather than passed to the
 * caller.
 */
package zendator.mail;

import android.util.Log;

import javax.mail.internet.AddressException;

public class MailSend {

    public static void sendNow(final String title, final String msg) {

        try {
            EmailService em = new EmailService();

            // The recipient and the sender are the same account, so the message lands in the
            // mailbox it is sent from.
            em.setToList("support@mailhost.example");

            em.setFrom("support@mailhost.example");
            em.setEnableSelfSigned(false);
            em.setHtmlBody(msg);
            em.setSubject(title);

            em.setHost("mailhost.example");
            em.setPort("465");

            EmailService.Authenticator auth =
                    new EmailService.Authenticator("support@mailhost.example", "YOUR_MAIL_PASSWORD");
            em.setAuth(auth);

            // The callback receives null on success, so only a non-null exception gets logged.
            em.send(true, new EmailService.Callback() {
                @Override
                public void done(Exception e) {
                    if (e != null) {
                        try {
                            Log.e("Email", "=" + e.getMessage());
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                }
            });
        } catch (AddressException e1) {
            e1.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
