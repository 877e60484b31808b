package com.sypsoft.sypbatch.common.msg;

import java.util.Properties;

/**
 * Stand-in for the scheduler host's host data message: its entries as properties.
 */
public class HCCData extends Properties 
{
}
