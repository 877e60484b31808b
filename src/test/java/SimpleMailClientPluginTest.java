/*
 * Starts a fresh SMTP server before each test and stops it after, so the received mail count
 * starts at zero; each test sends through SimpleMailClientPlugin.doCmd and inspects what arrived.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import java.util.Arrays;
import java.util.Set;
import java.util.stream.Collectors;

import javax.mail.Message;
import javax.mail.internet.MimeMessage;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Runs the mail plug-in against an embedded SMTP server on port 25 of localhost, where the
 * plug-in sends.
 */
class SimpleMailClientPluginTest
{
    GreenMail smtp ;

    @BeforeEach
    void startServer()
    {
        smtp = new GreenMail(new ServerSetup(25, "127.0.0.1", ServerSetup.PROTOCOL_SMTP)) ;
        smtp.start() ;
    }

    @AfterEach
    void stopServer()
    {
        smtp.stop() ;
    }

    @Test
    void sendsOneMailToTheValidRecipients() throws Exception
    {
        LogCapture log = new LogCapture() ;

        // Of the four recipients, nobody has no @ and is dropped; the three copies received are
        // one per remaining address of a single mail, since each one's TO list holds all three.
        assertEquals(0, new SimpleMailClientPlugin().doCmd("--host localhost --sndr a@b.com"
                + " --rcpts \"x@y.com, nobody, john.doe@my-company.com, z@w.org\" --subj \"Hi there\" --body \"Some text\"", log.logger)) ;
        MimeMessage[] received = smtp.getReceivedMessages() ;
        assertEquals(3, received.length) ;
        MimeMessage mail = received[0] ;
        assertEquals("a@b.com", mail.getFrom()[0].toString()) ;
        assertEquals("Hi there", mail.getSubject()) ;
        assertEquals("Some text", GreenMailUtil.getBody(mail)) ;
        Set<String> to = Arrays.stream(mail.getRecipients(Message.RecipientType.TO))
                .map(Object::toString).collect(Collectors.toSet()) ;
        // Compared as a set, so the order of the TO addresses does not matter.
        assertEquals(Set.of("x@y.com", "john.doe@my-company.com", "z@w.org"), to) ;
    }

    @Test
    void aListWithNoValidRecipientFails()
    {
        LogCapture log = new LogCapture() ;

        // Neither @y.com, lacking a local part, nor nobody is a usable address, so no mail goes
        // out and the call returns -1.
        assertEquals(-1, new SimpleMailClientPlugin().doCmd("--host localhost --sndr a@b.com"
                + " --rcpts \"@y.com, nobody\" --subj \"Hi\" --body \"Text\"", log.logger)) ;
        assertEquals(0, smtp.getReceivedMessages().length) ;
        assertTrue(log.contains("No recipient addresses")) ;
    }
}
