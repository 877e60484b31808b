import com.sypsoft.sypbatch.api.PluginCmd;
import com.sypsoft.sypbatch.common.JobDataExportPluginCmd;
import com.sypsoft.sypbatch.common.msg.HCCData;
import com.sypsoft.sypbatch.common.msg.JDCData;
import com.sypsoft.sypbatch.common.msg.SCData;

import java.util.Arrays;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * Stand-in for the scheduler host: loads a plug-in by class name and runs it.
 * Usage: PluginHost CLASS ARGS...  The ARGS are joined with blanks into the command line. A job
 * data export plug-in is also handed the job, host and server data taken from the system
 * properties named jdc.*, hcc.* and sc.*, prefix cut. Exits 0 when doCmd returns 0, else 1.
 */
public class PluginHost 
{
    public static void main(String argv[])
    throws Exception
    {
        PluginCmd cmd = 
            (PluginCmd)Class.forName(argv[0]).getDeclaredConstructor().newInstance() ;
        String cmdLine = String.join(" ", Arrays.copyOfRange(argv, 1, argv.length)) ;
        Logger logger = Logger.getLogger(argv[0]) ;

        int rc ;
        if (cmd instanceof JobDataExportPluginCmd)
            rc = ((JobDataExportPluginCmd)cmd).doCmd(
                    cmdLine, 
                    fill(new JDCData(), "jdc."), 
                    fill(new HCCData(), "hcc."), 
                    fill(new SCData(), "sc."), 
                    logger) ;
        else
            rc = cmd.doCmd(cmdLine, logger) ;
        System.exit(rc == 0 ? 0 : 1) ;
    }

    /**
     * Copy the system properties named prefix* into data, prefix cut
     */
    private static <T extends Properties> T fill(T data, String prefix)
    {
        for (String name : System.getProperties().stringPropertyNames())
        {
            if (name.startsWith(prefix))
                data.setProperty(name.substring(prefix.length()), System.getProperty(name)) ;
        }
        return data ;
    }
}
