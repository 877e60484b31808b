/*
 * Waits for local files matching a pattern and, by default, for the first match to stop growing.
 * Both entry points build a FileMonitorArgs and call doCmd_, which checks every five seconds until
 * the pattern matches or the deadline passes. Then, when succ_cond is "stabilization", it rereads
 * that file's length every five seconds until the length has stayed the same for stab_thresh
 * minutes. A timeout or a vanished file raises an exception, which doCmd turns into a logged
 * warning and -1.
 */
import com.sypsoft.sypbatch.api.PluginCmd;

import java.io.File;
import java.util.Calendar;
import java.util.List;
import java.util.logging.Logger;

/**
 * SypBatch3 file monitor plugin class 
 */
public class FileMonitorClientPlugin implements PluginCmd 
{
    /**
     * Sleep quantum in milliseconds 
     */
    private static final int SLEEP = 5000 ; /* 5 sec */

    public static void main(String argv[])
    {
        try
        {
            FileMonitorArgs args = new FileMonitorArgs() ;
            args.unmarshallCmd(argv);

            (new FileMonitorClientPlugin()).doCmd_(
                    args,
                    Logger.getLogger(FileMonitorClientPlugin.class.getName())) ;
        }
        catch (Exception e)
        {
            e.printStackTrace() ;
        }
    }
    
    /**
     * Execute plug-in command
     */
    public int doCmd(String cmdLine, Logger logger)
    {
        int rc = 0 ;
        try
        {
            FileMonitorArgs args = new FileMonitorArgs() ;
            args.unmarshallCmd(cmdLine);
                
            doCmd_(args, logger) ;
        }
        catch (Exception e)
        {
            logger.warning(e.toString()) ;
            rc = -1 ;
        }
        return rc ;
    }
    
    /**
     * Execute plug-in command
     */
    private void doCmd_(FileMonitorArgs args, Logger logger)
    throws Exception
    {
        List<String> files = null ;
        
        // timeout?
        boolean timeoutSet = false ;
        // The deadline is now plus timeout minutes.
        Calendar timeout = Calendar.getInstance() ;
        // The deadline is enforced only when a timeout value is present; timeout "0" makes the
        // deadline now, so the search loop does not run and the check after it throws.
        if (args.timeout != null)
        {
            timeout.add(Calendar.MINUTE, Integer.parseInt(args.timeout)) ;
            timeoutSet = true ;
        }
        
        // locate file
        boolean located = false ;
        while (!located && (!timeoutSet || Calendar.getInstance().before(timeout)))
        {
            // is file there?
            logger.info("Checking for file \"" + args.file + "\"...") ;
            // The pattern is re-expanded on each pass so that newly created files are picked up.
            files = (new FileGlob()).getLocalFiles(args.file, logger) ;           

            if (files.size() > 0)
            {   
                logger.info("File(s) found.");
                located = true ;
            }
            else   // sleep
            {
                Thread.sleep(FileMonitorClientPlugin.SLEEP) ;
            }
        }
        
        // check for timeout
        if (timeoutSet && !Calendar.getInstance().before(timeout))
            throw new Exception("File monitor timed out!") ;
        
        // file is there, await condition
        if (args.succ_cond.equals("stabilization"))
        {
            logger.info("Waiting for file to stabilize...") ;
            
            // initialize stabilization threshold
            int thresh = Integer.parseInt(args.stab_thresh) ;
            // The window ends thresh minutes from now and moves forward whenever the size changes.
            Calendar stabilization = Calendar.getInstance() ;
            stabilization.add(Calendar.MINUTE, thresh) ;

            // sizes 
            long size = 0 ;
            long currentSize = 0 ;

            // stabilized?
            boolean stable = false ;
            
            // if multiple files, assume only one
            String fn = files == null ? "" : files.get(0) ;
                
            // size starts at 0, so the first reading of a non-empty file always restarts the
            // window, while an empty file is measured against the initial window.
            while (!stable)
            {
                // Only the first match is rechecked, by path, on each pass; if it is removed the
                // wait is aborted.
                File file = new File(fn) ;
                if (file == null || !file.exists())
                {
                    throw new Exception("File \"" + fn + "\" has disappeared!") ;
                }
                currentSize = file.length() ;
                logger.info("Current file size = " + currentSize) ;

                // Example with thresh 1: a size of 100 read at time t sets the window to t plus
                // one minute, and further readings of 100 after that point mark the file stable,
                // while a reading of 120 moves the window to one minute after that reading.
                if (currentSize == size) 
                {
                    // has size been stable for stabil. duration?
                    if (Calendar.getInstance().after(stabilization))
                    {
                        logger.info("File size stabilized.");
                        stable = true ;
                    }
                    else   // keep waiting
                    {
                        Thread.sleep(FileMonitorClientPlugin.SLEEP) ;
                    }
                }
                else
                {
                    // initialize next stab.
                    stabilization = Calendar.getInstance() ;
                    stabilization.add(Calendar.MINUTE, thresh) ;
                    size = currentSize;

                    // keep waiting
                    Thread.sleep(FileMonitorClientPlugin.SLEEP) ;
                }
                
     
                // check for timeout
                if (timeoutSet && Calendar.getInstance().after(timeout))
                {
                    // The same deadline also bounds the stabilization wait and is checked after
                    // each sleep.
                    throw new Exception("File monitor timed out!") ;
                }
            }
        }
    }
}
