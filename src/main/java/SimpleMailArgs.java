/*
 * Parses a mail command into five string fields: host, sender, recipients, subject and body. A
 * single command string is first split into tokens, and then both entry points feed the tokens to
 * a JSAP parser with five required long-flag options. A failed parse becomes a SypbatchException.
 * On success the fields are set, and double quotes are stripped from recipients, subject and body,
 * but not from host or sender.
 */
import com.martiansoftware.jsap.FlaggedOption;
import com.martiansoftware.jsap.JSAP;
import com.martiansoftware.jsap.JSAPException;
import com.martiansoftware.jsap.JSAPResult;
import com.sypsoft.sypbatch.api.SypbatchException;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SimpleMailArgs {

	String host;
	String sndr;
	String rcpts;
	String subj;
	String body;

	private String[] tokenizeCmdLine(String strCmd) {

		ArrayList l = new ArrayList();
		// Splits on whitespace, keeping double- or single-quoted parts together
		String expr = "(?<=(^|\\s+))([^\\s\\\"]+|\\\"[^\\\"]*\\\"|\\'[^\\']*\\')(?=($|\\s+))";		
		Pattern p = Pattern.compile(expr);
		Matcher m = p.matcher(strCmd);
		// Each match is a whole token with its quote characters kept, so `--subj "Hi there"`
		// yields the two tokens `--subj` and `"Hi there"`.
		while(m.find()) {
			l.add(m.group(0));
		} 
		// The raw list is copied into a String[] because the overload below takes an array.
		String[] tmp = new String[l.size()];
		for (int i=0; i < tmp.length; i++) tmp[i]=(String)l.get(i);		 
		return tmp;
	}

	public void unmarshallCmd(String cmd) throws JSAPException, SypbatchException {		
		unmarshallCmd(tokenizeCmdLine(cmd));
	}


	public void unmarshallCmd(String args[]) throws JSAPException, SypbatchException {

		JSAP jsap = new JSAP();

		// Each option has only a --name flag and no short flag, is required, and has an
		// empty-string default.
		FlaggedOption hostOpt = new FlaggedOption("host").setStringParser(JSAP.STRING_PARSER).setDefault("").setRequired(true).setShortFlag(JSAP.NO_SHORTFLAG).setLongFlag("host");
		FlaggedOption sndrOpt = new FlaggedOption("sndr").setStringParser(JSAP.STRING_PARSER).setDefault("").setRequired(true).setShortFlag(JSAP.NO_SHORTFLAG).setLongFlag("sndr");
		FlaggedOption rcptsOpt = new FlaggedOption("rcpts").setStringParser(JSAP.STRING_PARSER).setDefault("").setRequired(true).setShortFlag(JSAP.NO_SHORTFLAG).setLongFlag("rcpts");
		FlaggedOption subjOpt = new FlaggedOption("subj").setStringParser(JSAP.STRING_PARSER).setDefault("").setRequired(true).setShortFlag(JSAP.NO_SHORTFLAG).setLongFlag("subj");
		FlaggedOption bodyOpt = new FlaggedOption("body").setStringParser(JSAP.STRING_PARSER).setDefault("").setRequired(true).setShortFlag(JSAP.NO_SHORTFLAG).setLongFlag("body");


		jsap.registerParameter(hostOpt);
		jsap.registerParameter(sndrOpt);
		jsap.registerParameter(rcptsOpt);
		jsap.registerParameter(subjOpt);
		jsap.registerParameter(bodyOpt);



		JSAPResult config = jsap.parse(args);
		// Only the first of JSAP's error messages goes into the exception.
		if (!config.success()) throw new SypbatchException(config.getErrorMessageIterator().next().toString());
		host = config.getString("host");
		sndr = config.getString("sndr");
		rcpts = config.getString("rcpts");			
		subj = config.getString("subj");
		body = config.getString("body");
		// This removes the double quotes the tokenizer left in place, and any embedded ones too,
		// so `"Hi there"` becomes `Hi there`. Single quotes are not removed.
		rcpts = rcpts.replaceAll("\"", "");
		subj = subj.replaceAll("\"", "");
		body = body.replaceAll("\"", "");
	}

}
