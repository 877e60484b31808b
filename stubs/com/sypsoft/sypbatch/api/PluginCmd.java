package com.sypsoft.sypbatch.api;

import java.util.logging.Logger;

/**
 * Stand-in for the scheduler host's plug-in command interface. The host loads a plug-in by class
 * name and runs it through doCmd: 0 on success, or -1 after logging a failure.
 */
public interface PluginCmd 
{
    int doCmd(String cmdLine, Logger logger) ;
}
