/*
 * Sends one plain-text email built from a SimpleMailArgs. The arguments come either from main,
 * which passes process arguments, or from doCmd, which passes a single command string. Both paths
 * hand the parsed arguments to doCmd_. doCmd_ opens a JavaMail session configured only with
 * mail.host, adds each well-formed recipient as TO, sets the sender, subject and body, and sends
 * the message.
 */
import com.sypsoft.sypbatch.api.PluginCmd;

import java.util.Properties;
import java.util.logging.Logger;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

public class SimpleMailClientPlugin implements PluginCmd {

	public static void main(String[] args) {
		try {
			SimpleMailArgs cmdArgs = new SimpleMailArgs();
			cmdArgs.unmarshallCmd(args);
			SimpleMailClientPlugin plugin = new SimpleMailClientPlugin();
			Logger logger = Logger.getLogger(SimpleMailClientPlugin.class.getName());
			plugin.doCmd_(cmdArgs, logger);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}



	public int doCmd(String cmdLine, Logger logger) {
		int status = 0;
		try {
			SimpleMailArgs cmdArgs = new SimpleMailArgs();
			cmdArgs.unmarshallCmd(cmdLine);
			doCmd_(cmdArgs, logger);
		} catch (Exception e) {
			logger.warning(e.toString());
			// Any failure, in parsing or in sending, is logged and returned as -1, while success
			// returns 0.
			status = -1;
		} 
		return status;
	}

	private void doCmd_(SimpleMailArgs args, Logger logger) throws AddressException, MessagingException {
		// 2 - Sessió de correu
		Properties props = new Properties();
		props.setProperty("mail.host", args.host);			
		Session ses = Session.getInstance(props, null);

		// 3 - Missatge de correu
		MimeMessage mmsg = new MimeMessage(ses);

		// Recipients that don't look like simple addresses are skipped
		String tokens[] = args.rcpts.split("\\s*,\\s*");
		for (int i=0; i < tokens.length; i++) {
			String addr = tokens[i];
			if (addr.matches("([\\w.-]+)@([\\w-]+\\.)([\\w-]+)(\\.[\\w-]+)*")) {
				mmsg.addRecipient(Message.RecipientType.TO, new InternetAddress(addr));
			}
		}

		mmsg.setFrom(new InternetAddress(args.sndr));
		mmsg.setSubject(args.subj);
		mmsg.setText(args.body);

		Transport.send(mmsg);
	}
}
