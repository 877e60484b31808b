/*
 * Runs an FTP get or put described by FTPArgs, either from main with process arguments or from
 * doCmd with a single command string. Both entry points parse into a fresh FTPArgs and call
 * doCmd_, which configures and connects a FileTransferClient, picks binary or ASCII mode,
 * optionally changes the remote directory, then hands the connected client to doPut or doGet. The
 * client is disconnected in a finally block whatever the outcome. doGet can repeat its attempt on
 * a timer, and both transfer paths use listDir to log the remote directory.
 */
import com.enterprisedt.net.ftp.FTPException;
import com.enterprisedt.net.ftp.FTPFile;
import com.enterprisedt.net.ftp.FTPTransferType;
import com.enterprisedt.net.ftp.FileTransferClient;
import com.sypsoft.sypbatch.api.PluginCmd;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

/**
 * SypBatch3 FTP client plugin command 
 */
public class FTPClientPlugin implements PluginCmd 
{
    /**
     * Standalone entry point: any failure, including bad arguments, is printed and the method
     * returns normally rather than rethrowing.
     */
    public static void main(String argv[])
    {
        try
        {
            FTPArgs args = new FTPArgs() ;
            args.unmarshallCmd(argv);

            (new FTPClientPlugin()).doCmd_(
                    args,
                    Logger.getLogger(FTPClientPlugin.class.getName())) ;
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
        // Returns 0 on success and -1 for any exception, whether from argument parsing or from the
        // transfer, after logging it as a warning.
        int rc = 0 ;
        try
        {
            // --action xxx --server xxx --user xxx --password xxx --remote_dir xxx
            FTPArgs args = new FTPArgs() ;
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
    private void doCmd_(FTPArgs args, Logger logger)
    throws FTPException, IOException, ParseException, NumberFormatException, InterruptedException
    {
        // initialize ftp client
        FileTransferClient ftp = new FileTransferClient();
        // Any mode other than exactly "binary" gives ASCII transfers, and any action other than
        // exactly "put" runs a get.
        try
        {
            // set remote host
            ftp.setRemoteHost(args.svr);
            ftp.setUserName(args.user);
            ftp.setPassword(args.password);
     
            // Connect to server
            logger.info("Connecting to ftp server \"" + args.svr + "\"...");
            // connect uses the host and credentials set just above, so those calls must come
            // first.
            ftp.connect();
            logger.info("Done.") ;
            
            // Set transfer type 
            if (args.mode.equals("binary"))
                ftp.setContentType(FTPTransferType.BINARY);
            else
                ftp.setContentType(FTPTransferType.ASCII);
     
            // chdir if remote dir set
            if (args.rem_dir != null && !args.rem_dir.equals(""))
            {
                // Runs only when remote_dir is non-empty; logging the directory before and after
                // the change shows where relative remote names will resolve.
                logger.info("Current dir: " + ftp.getRemoteDirectory());           
                logger.info("Changing directory..");              
                ftp.changeDirectory(args.rem_dir);
                logger.info("Current dir: " + ftp.getRemoteDirectory());
            }
            
            // Execute action
            if (args.action.equals("put"))
                doPut(args, logger, ftp) ;
            else
                doGet(args, logger, ftp) ;
        }
        catch (FTPException e)
        {
            // These catch blocks rethrow unchanged; the finally block still disconnects before the
            // exception leaves the method.
            throw e;
        }
        catch (IOException e)
        {
            throw e;
        }
        catch (ParseException e)
        {
            throw e;
        }
        finally
        {
            // Disconnect from the server
            try
            {
                logger.info("Disconnecting ftp client..");  
                // Errors from disconnect are swallowed so they cannot replace an exception already
                // thrown by the transfer.
                ftp.disconnect();
                logger.info("Done.") ;
            }
            catch (Exception e)
            {
                // eat it!
            }
        }
    }
    
    /**
     * Get files matching remote pattern based on glob pattern
     */
    private void doGet(
            FTPArgs args,
            Logger logger,
            FileTransferClient ftp) 
    throws 
        FTPException, 
        IOException, 
        NumberFormatException, 
        InterruptedException
    {
        // got turns true after the first successful download and ends the polling loop.
        boolean got = false ;
        // Polling is on unless poll is null, empty or "0"; for example poll "5" retries every five
        // minutes.
        boolean polling = 
            args.poll != null 
                    && !args.poll.equals("") 
                    && !args.poll.equals("0") ;
        
        // rem_file must be set for a get; a * or ? makes it a glob over remote names, otherwise it
        // is taken as one literal file name.
        boolean useWildcards = 
            args.rem_file.contains("*") || args.rem_file.contains("?");

        FileGlob globber = 
            useWildcards ? new FileGlob(args.rem_file) : null ;
        // Each pass lists and downloads the matches; without polling it runs exactly once.
        do
        {
            try
            {
                List<String> pFiles = 
                    getRemoteFiles(ftp, globber, args.rem_file, useWildcards, logger) ;
                Iterator<String> it = 
                    pFiles.iterator() ;
                while (it.hasNext())
                {
                    String rFile = it.next() ;
                    String lFile = 
                        this.getLocalFile(useWildcards, args.lcl_dir, rFile, args.lcl_file) ;
                    logger.info("Getting file \"" + rFile + "\" to \"" + lFile + "\"...");

                    ftp.downloadFile(lFile,rFile);
                    logger.info("Done.") ;  
                    got = true ;
                }
            }
            catch (FTPException e)
            {
                // The listing is only diagnostic, so its own failure is logged and ignored; the
                // original FTPException is rethrown next unless polling.
                logger.info("File(s) not found or not retrievable.  Listing dir contents...") ;
                try
                {
                   listDir(logger, ftp) ;
                }
                catch (Exception dirE)
                {
                    logger.warning("Exception when listing dir contents...ignoring.");
                }
                
                // if not polling, then leave
                if (!polling)
                    throw e ;
            }
            
            // With polling on, a failed or empty pass waits and retries; without polling, a
            // wildcard that matches nothing ends quietly with no download and no exception.
            if (!got && polling) 
            {
                logger.info("Sleeping for " + args.poll + " minute(s)...") ;
                // Minutes become milliseconds: poll "5" gives 5 * 60 * 1000 = 300000 ms; a
                // non-numeric value throws NumberFormatException.
                Thread.sleep(Integer.parseInt(args.poll) * 60 * 1000 /* millis */) ;
            }        
        } while (!got && polling) ; // if polling, keep trying until we have something
    }

    /**
     * Return remote files that match the pattern
     */
    private List<String> getRemoteFiles(
            FileTransferClient ftp,
            FileGlob globber,
            String pattern,
            boolean useWildcards,
            Logger logger)
    throws FTPException, IOException
    {
        List<String> pFiles = null ;
        
        if (useWildcards)
        {
            // Matches come from the name listing of the current remote directory, which is
            // remote_dir when that was given.
            pFiles = globber.match(ftp.directoryNameList()) ;
           
            StringBuffer files = new StringBuffer() ;

            Iterator<String> i = pFiles.iterator() ;
            while (i.hasNext())
            {
                files.append(i.next()).append(" ") ;
            }

            logger.info("Files matching pattern \"" + pattern + "\": " + files.toString());              
        }   
        else
        {
            // Without wildcards the name is returned unchecked; a missing file only shows up as an
            // FTPException from the download.
            pFiles = new ArrayList<String>() ;
            pFiles.add(pattern);
        }
        
        return pFiles ;
    }
    
    /**
     * Based on user parameters, get output file to write to
     */
    private String getLocalFile(boolean wildcard, String dir, String rFile, String lFile)
    {
        String retVal = null ;
        if (wildcard)
        {
            // With a wildcard, lcl_file is ignored and each match keeps its remote name, e.g. dir
            // "/tmp" and match "a.txt" give "/tmp/a.txt".
            retVal = (dir == null || dir.equals("")) 
                ? rFile : dir + "/" + rFile ;
        }
        else
        {
            // Without a wildcard, lcl_file renames the download and falls back to the remote name;
            // dir "/tmp" with lcl_file "b.txt" gives "/tmp/b.txt", and an empty dir leaves the
            // path relative to the working directory.
            retVal = (lFile != null && !lFile.equals("")) ? lFile : rFile;
            retVal = dir != null && !dir.equals("") ? dir + "/" + retVal : retVal;
        }
        
        return retVal;
    }   

    /**
     * putFiles
     */
    private void doPut(
            FTPArgs args,
            Logger logger,
            FileTransferClient ftp) 
    throws FTPException, IOException, ParseException
    {
        // glob local pattern
        FileGlob globber = new FileGlob(args.lcl_file);
        // Local files are matched in local_dir, or in the JVM working directory when local_dir is
        // empty or absent.
        String localDir = 
            args.lcl_dir == null || 
            args.lcl_dir.equals("") ? 
                    System.getProperty("user.dir") : 
                    args.lcl_dir ;
        // File.list returns bare names, so each upload rebuilds the full path by prefixing
        // localDir.
        List<String> files =  
            globber.match((new File(localDir)).list());
        
        // put
        logger.info("Putting file(s)...");
        // Only a single match is renamed on the server: to remote_file, or if that is empty, it
        // keeps its own name. Zero or several matches upload under their own names. Zero uploads
        // nothing but still lists the directory.
        if (files.size() == 1) 
        {
            String lFile = files.get(0);
            String rFile = 
                args.rem_file == null || 
                args.rem_file.equals("") ? lFile : args.rem_file ;
            
            logger.info("Putting file \"" + localDir + "/" +lFile + "\" to \"" + rFile + "\"");
            // The local path is localDir + "/" + name, while the remote name resolves against the
            // current remote directory.
            ftp.uploadFile(localDir + "/" + lFile, rFile) ;
        } 
        else 
        {
            Iterator<String> it = files.iterator() ;
            while (it.hasNext()) 
            {
                String s = it.next() ;
                logger.info("Putting file \"" + localDir + "/" +s + "\" to \"" + s + "\"");
                ftp.uploadFile(localDir + "/" + s, s) ;
            }
        }   
        logger.info("Done. Listing dir contents...") ;
        
        // list files after op
        listDir(logger, ftp) ; 
    }

    /**
     * List current directory contents
     */
    private void listDir(
            Logger logger,
            FileTransferClient ftp) 
    throws FTPException, IOException, ParseException
    {
        logger.info("Getting current directory listing") ;
        // Lists "." so the entries reflect any earlier directory change and any files just
        // uploaded.
        FTPFile[] files= ftp.directoryList(".");
        
        for (int i = 0; i < files.length; i++)
        {
            logger.info(files[i].toString());
        }
    }
}
