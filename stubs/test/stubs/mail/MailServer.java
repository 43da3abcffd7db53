/*
 * Mail server stand-in (no real servers here): IMAP on loopback, carried by GreenMail (served), port "mc.mail.port"
 * (a free one if unset). Each account of the REST stand-in has a mailbox, logged in to with its address and its
 * password; deliver puts a message in one, setPassword changes the mail password alone.
 */
package stubs.mail;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import jakarta.mail.Message;
import jakarta.mail.MessagingException;
import jakarta.mail.Session;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeMessage;

import java.util.Date;

import stubs.rest.Accounts;

public class MailServer {
    private static GreenMail greenMail;

    public static synchronized void start() {
        if (greenMail != null) {
            return;
        }
        greenMail = new GreenMail(new ServerSetup(Integer.getInteger("mc.mail.port", 0), "127.0.0.1", ServerSetup.PROTOCOL_IMAP));
        greenMail.start();
        for (Accounts.Account account : Accounts.all()) {
            greenMail.setUser(account.email, account.email, account.password);
        }
        System.setProperty("mc.mail.port", String.valueOf(greenMail.getImap().getPort()));
    }

    /** Puts a plain-text message from the sender into the account's inbox. */
    public static void deliver(String account, String from, String subject, String text) throws MessagingException {
        String email = Accounts.get(account).email;
        MimeMessage message = new MimeMessage((Session) null);
        message.setFrom(new InternetAddress(from));
        message.setRecipients(Message.RecipientType.TO, email);
        message.setSubject(subject);
        message.setText(text);
        message.setSentDate(new Date());
        greenMail.getUserManager().getUserByEmail(email).deliver(message);
    }

    public static void setPassword(String account, String password) {
        greenMail.getUserManager().getUserByEmail(Accounts.get(account).email).setPassword(password);
    }
}
