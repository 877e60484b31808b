package com.sypsoft.sypbatch.common.msg;

import java.util.Properties;

/**
 * Stand-in for the scheduler host's server data message: its entries as properties.
 */
public class SCData extends Properties 
{
}
