package com.sypsoft.sypbatch.common.msg;

import java.util.Properties;

/**
 * Stand-in for the scheduler host's job data message: its entries as properties.
 */
public class JDCData extends Properties 
{
}
