package com.sypsoft.sypbatch.common;

import com.sypsoft.sypbatch.api.PluginCmd;
import com.sypsoft.sypbatch.common.msg.HCCData;
import com.sypsoft.sypbatch.common.msg.JDCData;
import com.sypsoft.sypbatch.common.msg.SCData;

import java.util.logging.Logger;

/**
 * Stand-in for the scheduler host's interface of plug-ins that are handed the job, host and
 * server data along with the command line.
 */
public interface JobDataExportPluginCmd extends PluginCmd 
{
    int doCmd(String cmdLine, JDCData jdcData, HCCData hccData, SCData scData, Logger logger) ;
}
