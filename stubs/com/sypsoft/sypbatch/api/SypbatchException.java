package com.sypsoft.sypbatch.api;

/**
 * Stand-in for the scheduler host's checked exception, declared by every unmarshallCmd.
 */
public class SypbatchException extends Exception 
{
    public SypbatchException(String message)
    {
        super(message) ;
    }
}
