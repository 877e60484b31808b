/*
 * Parses a gzip command line into an action and a file pattern that GzipClientPlugin reads. The
 * string overload splits the line into whitespace-separated tokens, keeping quoted spans whole
 * with their quotes, and the array overload parses them with JSAP, throwing SypbatchException with
 * the first error message if parsing fails.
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

public class GzipArgs 
{
    /**
     * Only "gzip" compresses; any other value decompresses.
     */
    String action;
    /**
     * Pattern expanded by FileGlob.getLocalFiles; each match is processed in turn.
     */
    String file   ;

    /**
     * Tokenize command line
     */
    private String[] tokenizeCmdLine(String cmdLine)
    {
        List<String> bucket = new ArrayList<String>() ;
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
        
         // The default lets the action flag be omitted, in which case compression is chosen.
         FlaggedOption actionOption = 
             new FlaggedOption("action")
                 .setStringParser(JSAP.STRING_PARSER)
                 .setDefault("gzip")
                 .setRequired(true) 
                 .setShortFlag(JSAP.NO_SHORTFLAG) 
                 .setLongFlag("action") ;
         FlaggedOption fileOption = 
             new FlaggedOption("file")
                 .setStringParser(JSAP.STRING_PARSER)
                 .setDefault("")
                 .setRequired(true) 
                 .setShortFlag(JSAP.NO_SHORTFLAG) 
                 .setLongFlag("file") ;
       
         // Add options.

          jsap.registerParameter(actionOption) ;
          jsap.registerParameter(fileOption) ;

         // call parser
         JSAPResult config = jsap.parse(argv);
         if (!config.success())
             throw new SypbatchException(config.getErrorMessageIterator().next().toString()) ;

          
          action = config.getString("action") ;
          file   = config.getString("file") ;   
 
    }
}
