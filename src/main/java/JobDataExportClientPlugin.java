import com.sypsoft.sypbatch.common.DBExportImport;
import com.sypsoft.sypbatch.common.JobDataExportPluginCmd;
import com.sypsoft.sypbatch.common.msg.HCCData;
import com.sypsoft.sypbatch.common.msg.JDCData;
import com.sypsoft.sypbatch.common.msg.SCData;

import java.util.logging.Logger;

/**
 * SypBatch3 JobDataExport plugin class 
 * 
 */
public class JobDataExportClientPlugin implements JobDataExportPluginCmd 
{
    /**
     * Execute plug-in command.  
     * Not supported for this plug-in; always fails
     */
    public int doCmd(String cmdLine, Logger logger)
    {
        // The job data this export needs arrives only through the five-argument form.
        logger.warning("Wrong interface for this special plug-in command!");
        return -1;
    }
    
    /**
     * Execute plug-in command 
     */
    public int doCmd(String cmdLine, JDCData jdcData, HCCData hccData, SCData scData, Logger logger)
    {
        // Same contract as other plug-ins: 0 on success, or -1 after logging any failure,
        // including bad arguments.
        int retVal = 0;
        try
        {
            JobDataExportArgs args = new JobDataExportArgs();
            args.unmarshallCmd(cmdLine);
            doCmd_(args, jdcData, hccData, scData, logger) ; 
        }
        catch (Exception e)
        {
            logger.warning(e.toString());
            retVal = -1;
        }
        return retVal;
    }
    
    /**
     * Execute plug-in command 
     * Exports job data to an xml document
     */
    private void doCmd_(
            JobDataExportArgs args, 
            JDCData jdcData, 
            HCCData hccData, 
            SCData scData,
            Logger logger)
    throws Exception
    {
        // create object and export to xml 
        String exportedFile = 
            (new DBExportImport(jdcData, hccData, scData)).exportToXML(args.file);
        // Logs the string returned by exportToXML, not args.file.
        logger.info("Exported job data to file \"" + exportedFile + "\".");
    }
}
