/*
 * Turns a plugin command line into FTP transfer settings that FTPClientPlugin reads from these
 * package-visible fields. A raw string is first split into tokens, then passed to the array
 * overload, which registers ten long-only JSAP options, parses them and copies each value into its
 * field. A parse failure becomes a SypbatchException carrying the first error message. The fields
 * stay null until unmarshallCmd succeeds, so it must run before the plugin uses the object.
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

public class FTPArgs 
{
    String action   ;     
    String mode     ;
    /**
     * Minutes between download retries, held as text; the client treats null, empty or "0" as no
     * polling and parses any other value with Integer.parseInt.
     */
    String poll     ;
    String svr      ;  
    String user     ;      
    String password ;   
    /**
     * Remote directory to change into before the transfer, with double quotes removed; null when
     * the flag is absent.
     */
    String rem_dir  ;                
    /**
     * Remote name or glob pattern for a get, or the target name for a single-file put; stored
     * exactly as tokenized.
     */
    String rem_file ;               
    String lcl_dir  ;                
    /**
     * Local glob pattern for a put, or the local name for a non-wildcard get.
     */
    String lcl_file ;               

    /**
     * Tokenize command line
     */
    private String[] tokenizeCmdLine(String cmdLine)
    {
        List<String> bucket = new ArrayList<String>() ;
        // A token is a run of characters with no whitespace or double quote, or a whole double- or
        // single-quoted span, bounded by whitespace or the line ends; quotes stay in the token, so
        // --remote_dir "my dir" yields --remote_dir and "my dir" with its quotes.
        Matcher m = 
            Pattern.compile("(?<=(^|\\s+))([^\\s\\\"]+|\\\"[^\\\"]*\\\"|\\'[^\\']*\\')(?=($|\\s+))").matcher(cmdLine) ;
        while (m.find())
        {
            bucket.add(m.group(0)) ;
        }
        // Copies the matches into an array because JSAP.parse takes String[]; an empty or
        // all-blank line gives a zero-length array.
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
        // Delegates to the array overload so the string and argv entry points share one option
        // set.
        unmarshallCmd(tokenizeCmdLine(cmdLine)) ;
    }
    

    /**
     * Unmarshall command line args
     */
    public void unmarshallCmd(String argv[])
    throws JSAPException, SypbatchException
    {
         JSAP jsap = new JSAP() ;
        
         // The default fills the value when the flag is absent, so the required check passes and
         // an omitted --action means get.
         FlaggedOption actionOption = 
             new FlaggedOption("action")
                 .setStringParser(JSAP.STRING_PARSER)
                 .setDefault("get")
                 .setRequired(true) 
                 .setShortFlag(JSAP.NO_SHORTFLAG) 
                 .setLongFlag("action") ;
         FlaggedOption modeOption = 
             new FlaggedOption("mode")
                 .setStringParser(JSAP.STRING_PARSER)
                 .setDefault("binary")
                 .setRequired(false) 
                 .setShortFlag(JSAP.NO_SHORTFLAG) 
                 .setLongFlag("mode") ;
        FlaggedOption pollOption = 
            new FlaggedOption("poll")
                .setStringParser(JSAP.STRING_PARSER)
                .setDefault("0")
                .setRequired(false) 
                .setShortFlag(JSAP.NO_SHORTFLAG) 
                .setLongFlag("poll") ;
         // Server, user and password have no default, so parsing fails unless all three flags are
         // given.
         FlaggedOption serverOption = 
             new FlaggedOption("server")
                 .setStringParser(JSAP.STRING_PARSER)
                 .setRequired(true) 
                 .setShortFlag(JSAP.NO_SHORTFLAG) 
                 .setLongFlag("server") ;
         FlaggedOption userOption = 
             new FlaggedOption("user")
                 .setStringParser(JSAP.STRING_PARSER)
                 .setRequired(true) 
                 .setShortFlag(JSAP.NO_SHORTFLAG) 
                 .setLongFlag("user") ;
         FlaggedOption passwordOption = 
             new FlaggedOption("password")
                 .setStringParser(JSAP.STRING_PARSER)
                 .setRequired(true) 
                 .setShortFlag(JSAP.NO_SHORTFLAG) 
                 .setLongFlag("password") ;
         // The directory and file options have no default, so getString returns null for any of
         // them that is omitted.
         FlaggedOption remoteDirOption = 
             new FlaggedOption("remote_dir")
                 .setStringParser(JSAP.STRING_PARSER)
                 .setRequired(false) 
                 .setShortFlag(JSAP.NO_SHORTFLAG) 
                 .setLongFlag("remote_dir") ;
         FlaggedOption remoteFileOption = 
             new FlaggedOption("remote_file")
                 .setStringParser(JSAP.STRING_PARSER)
                 .setRequired(false) 
                 .setShortFlag(JSAP.NO_SHORTFLAG) 
                 .setLongFlag("remote_file") ;
         FlaggedOption localDirOption = 
             new FlaggedOption("local_dir")
                 .setStringParser(JSAP.STRING_PARSER)
                 .setRequired(false) 
                 .setShortFlag(JSAP.NO_SHORTFLAG) 
                 .setLongFlag("local_dir") ;
         FlaggedOption localFileOption = 
             new FlaggedOption("local_file")
                 .setStringParser(JSAP.STRING_PARSER)
                 .setRequired(false) 
                 .setShortFlag(JSAP.NO_SHORTFLAG) 
                 .setLongFlag("local_file") ;
       
         // Add options.

          jsap.registerParameter(actionOption) ;
          jsap.registerParameter(modeOption) ;
          jsap.registerParameter(pollOption) ;
          jsap.registerParameter(serverOption) ;
          jsap.registerParameter(userOption) ;
          jsap.registerParameter(passwordOption) ;
          jsap.registerParameter(remoteDirOption) ;
          jsap.registerParameter(localDirOption) ;
          jsap.registerParameter(remoteFileOption) ;
          jsap.registerParameter(localFileOption) ;
 
         // call parser
         JSAPResult config = jsap.parse(argv);
         // On failure no field is assigned, so values from an earlier successful call on this
         // instance remain.
         if (!config.success())
             throw new SypbatchException(config.getErrorMessageIterator().next().toString()) ;

          action   = config.getString("action") ;     
          mode     = config.getString("mode");
          poll     = config.getString("poll");
          svr      = config.getString("server");  
          user     = config.getString("user");         
          password = config.getString("password");      
          rem_file = config.getString("remote_file");                
          lcl_file = config.getString("local_file");              
          // optional dirs may be absent
          String remDir = config.getString("remote_dir");
          String lclDir = config.getString("local_dir");
          // The tokenizer keeps surrounding quotes, so a quoted "my dir" is stored as my dir;
          // every double quote in the value is removed, not only the outer pair.
          rem_dir  = remDir == null ? null : remDir.replaceAll("\"","");                
          lcl_dir  = lclDir == null ? null : lclDir.replaceAll("\"","");      
 
    }
}
