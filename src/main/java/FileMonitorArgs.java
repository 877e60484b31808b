/*
 * Parses a file-monitor command line into four string fields that FileMonitorClientPlugin reads: a
 * file pattern, a success condition, a stability threshold and a timeout. The string overload
 * tokenizes on whitespace while keeping quoted spans whole, then the array overload parses with
 * JSAP and copies the values, throwing SypbatchException with the first error when parsing fails.
 * Numbers stay as text and are parsed by the plugin.
 */
import com.martiansoftware.jsap.FlaggedOption;
import com.martiansoftware.jsap.JSAP;
import com.martiansoftware.jsap.JSAPException;
import com.martiansoftware.jsap.JSAPResult;
import com.sypsoft.sypbatch.api.SypbatchException;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FileMonitorArgs 
{
    /**
     * Pattern passed to FileGlob.getLocalFiles to find local files.
     */
    String file         ;
    /**
     * Only "stabilization" adds a wait after the file appears; any other value finishes as soon as
     * a match exists.
     */
    String succ_cond    ;
    /**
     * Minutes the first match's size must stay unchanged; default "1".
     */
    String stab_thresh  ;         
    /**
     * Minutes from the start before the monitor gives up; the default "600" is ten hours.
     */
    String timeout      ;

    /**
     * Tokenize command line
     */
    private String[] tokenizeCmdLine(String cmdLine)
    {
        List<String> bucket = new ArrayList<String>() ;
        // Quoted spans keep their quote characters inside the token.
        Matcher m = 
            Pattern.compile("(?<=(^|\\s+))([^\\s\\\"]+|\\\"[^\\\"]*\\\"|\\'[^\\']*\\')(?=($|\\s+))").matcher(cmdLine) ;
        while (m.find())
        {
            bucket.add(m.group(0)) ;
        }
        String[] data = new String[bucket.size()] ; 
        for (int i = 0; i < data.length; i++)
        {
            data[i] = bucket.get(i) ;
        }
        return data ;
    }
    
    /**
     * Unmarshall command line args
     */
    public void unmarshallCmd(String cmdLine)
    throws JSAPException, SypbatchException
    {
        unmarshallCmd(tokenizeCmdLine(cmdLine)) ;
    }
    
    /**
     * Unmarshall command line args
     */
    public void unmarshallCmd(String argv[])
    throws JSAPException, SypbatchException
    {
         JSAP jsap = new JSAP() ;
        
         // The default "" satisfies the required check, so an absent --file reaches the plugin as
         // an empty pattern.
         FlaggedOption fileOption = 
             new FlaggedOption("file")
                 .setStringParser(JSAP.STRING_PARSER)
                 .setDefault("")
                 .setRequired(true) 
                 .setShortFlag(JSAP.NO_SHORTFLAG) 
                 .setLongFlag("file") ;
         FlaggedOption succCondOption = 
             new FlaggedOption("succ_cond")
                 .setStringParser(JSAP.STRING_PARSER)
                 .setDefault("stabilization")
                 .setRequired(true) 
                 .setShortFlag(JSAP.NO_SHORTFLAG) 
                 .setLongFlag("succ_cond") ;
        FlaggedOption stabThreshOption = 
            new FlaggedOption("stab_thresh")
                .setStringParser(JSAP.STRING_PARSER)
                .setDefault("1")
                .setRequired(false) 
                .setShortFlag(JSAP.NO_SHORTFLAG) 
                .setLongFlag("stab_thresh") ;
         FlaggedOption timeoutOption = 
             new FlaggedOption("timeout")
                 .setStringParser(JSAP.STRING_PARSER)
                 .setDefault("600")
                 .setRequired(false) 
                 .setShortFlag(JSAP.NO_SHORTFLAG) 
                 .setLongFlag("timeout") ;
       
         // Add options.
          jsap.registerParameter(fileOption) ;
          jsap.registerParameter(succCondOption) ;
          jsap.registerParameter(stabThreshOption) ;
          jsap.registerParameter(timeoutOption) ;
 
         // call parser
         JSAPResult config = jsap.parse(argv);
         // Fields are assigned only after a successful parse.
         if (!config.success())
             throw new SypbatchException(config.getErrorMessageIterator().next().toString()) ;

          file          = config.getString("file") ;     
          succ_cond     = config.getString("succ_cond") ;
          stab_thresh   = config.getString("stab_thresh");
          timeout       = config.getString("timeout");
 
    }
}
