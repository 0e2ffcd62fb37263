package zendator.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import javax.mail.internet.MimeMessage;

import zendator.AppTest;

/** The support mail, sent to a local SMTPS server on the host and port that MailSend names. */
@RunWith(RobolectricTestRunner.class)
public class MailTest extends AppTest {

    @Test
    public void sendNowDeliversTheMailToTheSupportAddress() throws Exception {
        // The server shows the stand-in's certificate, which names mailhost.example and which the
        // tests' trust store holds
        System.setProperty("greenmail.tls.keystore.file", System.getProperty("stubs.keystore"));
        System.setProperty("greenmail.tls.keystore.password", "changeit");
        // PROTOCOL_SMTPS on port 465 means TLS from the first byte, so the sender has to open an
        // SSL connection rather than upgrade a plain one.
        GreenMail server = new GreenMail(new ServerSetup(465, "127.0.0.1", ServerSetup.PROTOCOL_SMTPS));
        server.setUser("support@mailhost.example", "support@mailhost.example", "YOUR_MAIL_PASSWORD");
        server.start();
        try {
            MailSend.sendNow("Feedback", "<b>A good app</b>");
            // waitForIncomingEmail blocks for up to 10000 ms until one message has arrived, so a
            // send that completes off the calling thread still gets counted.
            assertTrue(server.waitForIncomingEmail(10000, 1));
            MimeMessage mail = server.getReceivedMessages()[0];
            assertEquals("Feedback", mail.getSubject());
            assertEquals("support@mailhost.example", mail.getFrom()[0].toString());
            assertEquals("support@mailhost.example", mail.getAllRecipients()[0].toString());
            assertTrue(mail.getContentType().startsWith("text/html"));
            assertEquals("<b>A good app</b>", GreenMailUtil.getBody(mail));
        } finally {
            // Stopping in finally frees port 465 even when an assertion fails, so nothing is left
            // listening for the no-server test.
            server.stop();
        }
    }

    @Test
    public void withNoServerTheFailureIsOnlyLogged() {
        MailSend.sendNow("Feedback", "<b>A good app</b>");
        // No assertion follows. The test depends on sendNow returning without throwing and on
        // waitFor ending once the "Email" tag has at least one entry.
        waitFor(() -> !ShadowLog.getLogsForTag("Email").isEmpty());
    }
}
