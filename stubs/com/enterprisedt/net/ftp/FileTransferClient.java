package com.enterprisedt.net.ftp;

import java.io.IOException;
import java.text.ParseException;

/**
 * Stand-in for the file transfer client that the served edtFTPj 1.5.3 lacks. It holds only the
 * members that FTPClientPlugin calls, each handing on to that jar's FTPClient.
 */
public class FileTransferClient 
{
    private FTPClient ftp = new FTPClient() ;
    private String userName ;
    private String password ;

    public void setRemoteHost(String remoteHost)
    throws FTPException, IOException
    {
        ftp.setRemoteHost(remoteHost) ;
    }

    public void setUserName(String userName)
    {
        this.userName = userName ;
    }

    public void setPassword(String password)
    {
        this.password = password ;
    }

    /**
     * Connect to the remote host, then log in
     */
    public void connect()
    throws FTPException, IOException
    {
        ftp.connect() ;
        ftp.login(userName, password) ;
    }

    public void setContentType(FTPTransferType type)
    throws FTPException, IOException
    {
        ftp.setType(type) ;
    }

    public String getRemoteDirectory()
    throws FTPException, IOException
    {
        return ftp.pwd() ;
    }

    public void changeDirectory(String dir)
    throws FTPException, IOException
    {
        ftp.chdir(dir) ;
    }

    /**
     * Names in the current remote directory
     */
    public String[] directoryNameList()
    throws FTPException, IOException
    {
        return ftp.dir() ;
    }

    public FTPFile[] directoryList(String dir)
    throws FTPException, IOException, ParseException
    {
        return ftp.dirDetails(dir) ;
    }

    public void downloadFile(String localFile, String remoteFile)
    throws FTPException, IOException
    {
        ftp.get(localFile, remoteFile) ;
    }

    public void uploadFile(String localFile, String remoteFile)
    throws FTPException, IOException
    {
        ftp.put(localFile, remoteFile) ;
    }

    public void disconnect()
    throws FTPException, IOException
    {
        ftp.quit() ;
    }
}
