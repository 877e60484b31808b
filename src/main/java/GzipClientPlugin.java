/*
 * Compresses or decompresses each local file matched by a pattern, using the JDK gzip streams. The
 * entry points parse a GzipArgs and call doCmd_, which expands the pattern and sends every match
 * to doZip or doUnzip depending on whether action is "gzip". Files are handled one at a time, and
 * the first failure stops the rest.
 */
import com.sypsoft.sypbatch.api.PluginCmd;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * SypBatch3 Gzip plugin utility.
 * Zip or unzip files with .gz extension
 */
public class GzipClientPlugin implements PluginCmd 
{
    private final static int BUF_SZ = 8192 ;  // buffer size for read/write

    public static void main(String argv[])
    {
        try
        {
            GzipArgs args = new GzipArgs() ;
            args.unmarshallCmd(argv);

            (new GzipClientPlugin()).doCmd_(
                    args,
                    Logger.getLogger(GzipClientPlugin.class.getName())) ;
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
            // parse user args
            GzipArgs args = new GzipArgs() ;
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
    private void doCmd_(GzipArgs args, Logger logger)
    throws Exception
    {
        List<String>files = 
            (new FileGlob()).getLocalFiles(args.file, logger) ;
        
        boolean pZip = args.action.equals("gzip") ;
        Iterator<String> i = files.iterator() ;
        while (i.hasNext())
        {
            String file = i.next() ;
            if (pZip) 
                doZip(file, logger) ;
            else
                doUnzip(file, logger) ;
        }
    }
    
    /**
     * Zip a file
     */
    private void doZip(String infile, Logger logger)
    throws Exception
    {
        GZIPOutputStream out = null ;
        FileInputStream in = null ;
        try
        {
            // The output is the input name plus ".gz", so data.csv gives data.csv.gz; the input
            // file is left in place.
            String outfile = infile + ".gz" ;
            out = 
                new GZIPOutputStream(new FileOutputStream(outfile)) ;
            
            byte buf[] = new byte[BUF_SZ] ;
            int len ;
            in = new FileInputStream(infile);
            while ((len = in.read(buf, 0, BUF_SZ)) != -1)
                out.write(buf, 0, len);
        }
        catch (Exception e)
        {
            // Rethrown as is; the finally block still closes both streams.
            throw e ;
        }
        finally
        {
            if (in != null)
                in.close() ;
            // Closing the gzip stream writes its trailer, so the archive is complete only after
            // this close.
            if (out != null)
                out.close() ;
        }
    }
    
    /**
     * Unzip a file
     */
    private void doUnzip(String zipfile, Logger logger)
    throws Exception
    {
        GZIPInputStream in = null ;
        FileInputStream fin = null ;
        FileOutputStream out = null ;
        try
        {
            String infile = null ;
            String outfile = null ;
            // A name ending in .gz is decompressed to the name without it, so a.txt.gz gives
            // a.txt; any other name is treated as the target and is read from name + ".gz".
            if (zipfile.endsWith(".gz"))
            {
                infile = zipfile ;
                outfile = zipfile.substring(0, zipfile.length() - 3) ;
            }
            else
            {
                infile = zipfile + ".gz" ; 
                outfile = zipfile ;
            }
            fin = new FileInputStream(infile) ;
            in = 
                new GZIPInputStream(fin) ;
            
            byte buf[] = new byte[BUF_SZ] ;
            int len ;
            // The GZIPInputStream constructor has already read the gzip header, so an unreadable
            // or non-gzip input fails before any output file is created.
            out = new FileOutputStream(outfile);

            while((len = in.read(buf, 0, BUF_SZ)) != -1)
                out.write(buf, 0, len);
        }
        catch (Exception e)
        {
            throw e ;
        }
        finally
        {
            if (out != null)
                out.close() ;
            // Closing the GZIPInputStream also closes fin, so fin is closed directly only when the
            // gzip stream was never built.
            if (in != null)
                in.close() ;
            else if (fin != null)
                fin.close() ;
        }
    }
}
