/*
 * Starts one embedded FTP server for the whole class, with a single account U/P whose home is a
 * class-wide temporary folder, and records each command line the server receives. Before each test
 * the remote folder in is refilled with three files and the record is cleared, so assertions see
 * only that test's traffic. Each test runs the plug-in through doCmd or main, then checks the
 * moved files, the recorded commands or the messages LogCapture caught.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.DefaultFtplet;
import org.apache.ftpserver.ftplet.FtpRequest;
import org.apache.ftpserver.ftplet.FtpSession;
import org.apache.ftpserver.ftplet.FtpletResult;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the FTP plug-in against an embedded FTP server on port 21 of localhost, where the plug-in
 * looks for it.
 */
class FTPClientPluginTest
{
    /**
     * Shared connection options; they must match the account built in startServer.
     */
    static final String LOGIN = "--server localhost --user U --password P" ;
    /**
     * Static because the ftplet inside the server adds to it while tests read it; beforeCommand
     * fills it and remoteFiles empties it.
     */
    static final List<String> commands = new ArrayList<String>() ;
    static FtpServer server ;

    /**
     * Static so one folder is the server's home across all tests; files a test writes there, such
     * as out/r.csv, stay for later tests.
     */
    @TempDir
    static Path home ;
    @TempDir
    Path local ;

    @BeforeAll
    static void startServer() throws Exception
    {
        BaseUser user = new BaseUser() ;
        user.setName("U") ;
        user.setPassword("P") ;
        user.setHomeDirectory(home.toString()) ;
        // Write permission lets the put test store files into out.
        user.setAuthorities(List.of(new WritePermission())) ;
        UserManager users = new PropertiesUserManagerFactory().createUserManager() ;
        users.save(user) ;

        ListenerFactory listener = new ListenerFactory() ;
        listener.setPort(21) ;
        FtpServerFactory factory = new FtpServerFactory() ;
        factory.addListener("default", listener.createListener()) ;
        factory.setUserManager(users) ;
        // Records the raw request line, such as TYPE I, before the server handles it; returning
        // DEFAULT lets normal processing go on.
        factory.getFtplets().put("commands", new DefaultFtplet() {
            public FtpletResult beforeCommand(FtpSession session, FtpRequest request)
            {
                commands.add(request.getRequestLine()) ;
                return FtpletResult.DEFAULT ;
            }
        }) ;
        server = factory.createServer() ;
        server.start() ;
    }

    @AfterAll
    static void stopServer()
    {
        server.stop() ;
    }

    @BeforeEach
    void remoteFiles() throws Exception
    {
        // createDirectories accepts an existing folder and writeString overwrites, so each test
        // starts from the same three remote files whatever an earlier test changed.
        Files.createDirectories(home.resolve("in")) ;
        Files.writeString(home.resolve("in/a.txt"), "alpha\n") ;
        Files.writeString(home.resolve("in/c.txt"), "gamma\n") ;
        Files.writeString(home.resolve("in/d.csv"), "delta\n") ;
        commands.clear() ;
    }

    @Test
    void getOfANamedFileRenamedIntoTheLocalDir() throws Exception
    {
        byte[] bytes = new byte[5000] ;
        new java.util.Random(2).nextBytes(bytes) ;
        Files.write(home.resolve("in/a.bin"), bytes) ;
        LogCapture log = new LogCapture() ;

        assertEquals(0, new FTPClientPlugin().doCmd("--action get " + LOGIN
                + " --remote_dir in --remote_file a.bin --local_dir " + local + " --local_file b.bin", log.logger)) ;
        assertArrayEquals(bytes, Files.readAllBytes(local.resolve("b.bin"))) ;
        assertTrue(commands.contains("TYPE I")) ;
    }

    @Test
    void getThroughMainInAsciiModeWithPollingFetchesAFileThatIsThereAtOnce() throws Exception
    {
        // Goes through main with an argument array instead of doCmd; --poll 1 is set, but the file
        // is already there, so it must be fetched at once.
        FTPClientPlugin.main(new String[] { "--action", "get", "--server", "localhost", "--user", "U",
                "--password", "P", "--remote_dir", "in", "--remote_file", "c.txt", "--local_dir", local.toString(),
                "--mode", "ascii", "--poll", "1" }) ;

        assertEquals("gamma\n", Files.readString(local.resolve("c.txt"))) ;
        assertTrue(commands.contains("TYPE A")) ;
    }

    @Test
    void getByWildcardFetchesEveryMatchUnderItsOwnName() throws Exception
    {
        LogCapture log = new LogCapture() ;

        // *.txt matches a.txt and c.txt but not d.csv; each is saved under its own name, and
        // --local_file is not used.
        assertEquals(0, new FTPClientPlugin().doCmd("--action get " + LOGIN
                + " --remote_dir in --remote_file *.txt --local_dir " + local + " --local_file ignored.txt", log.logger)) ;
        assertEquals("alpha\n", Files.readString(local.resolve("a.txt"))) ;
        assertEquals("gamma\n", Files.readString(local.resolve("c.txt"))) ;
        assertFalse(Files.exists(local.resolve("d.csv"))) ;
        assertFalse(Files.exists(local.resolve("ignored.txt"))) ;
    }

    @Test
    void putStoresOneMatchUnderTheRemoteNameAndSeveralUnderTheirOwn() throws Exception
    {
        Files.createDirectories(home.resolve("out")) ;
        Files.writeString(local.resolve("x.csv"), "x\n") ;
        Files.writeString(local.resolve("y.csv"), "y\n") ;
        Files.writeString(local.resolve("z.dat"), "z\n") ;
        LogCapture log = new LogCapture() ;

        // x.* matches only x.csv, so that one file is stored as r.csv; the next call's *.csv
        // matches x.csv and y.csv, which keep their own names.
        assertEquals(0, new FTPClientPlugin().doCmd("--action put " + LOGIN
                + " --remote_dir out --local_dir " + local + " --local_file x.* --remote_file r.csv", log.logger)) ;
        assertEquals("x\n", Files.readString(home.resolve("out/r.csv"))) ;
        assertEquals(0, new FTPClientPlugin().doCmd("--action put " + LOGIN
                + " --remote_dir out --local_dir " + local + " --local_file *.csv --remote_file r.csv", log.logger)) ;
        assertEquals("x\n", Files.readString(home.resolve("out/x.csv"))) ;
        assertEquals("y\n", Files.readString(home.resolve("out/y.csv"))) ;
        assertFalse(Files.exists(home.resolve("out/z.dat"))) ;
        // Some message other than the Putting line must name y.csv.
        assertTrue(log.messages.stream().anyMatch(m -> m.contains("y.csv") && !m.startsWith("Putting"))) ;
        // Without --remote_file a single match keeps its own name.
        assertEquals(0, new FTPClientPlugin().doCmd("--action put " + LOGIN
                + " --remote_dir out --local_dir " + local + " --local_file z.*", log.logger)) ;
        assertEquals("z\n", Files.readString(home.resolve("out/z.dat"))) ;
    }

    @Test
    void getOfAMissingFileWithoutPollingFailsAfterLoggingTheListing() throws Exception
    {
        LogCapture log = new LogCapture() ;

        // A missing file without --poll gives -1, and the logged listing must show the other files
        // in in, such as d.csv.
        assertEquals(-1, new FTPClientPlugin().doCmd("--action get " + LOGIN
                + " --remote_dir in --remote_file none.txt --local_dir " + local, log.logger)) ;
        assertTrue(log.contains("Getting current directory listing")) ;
        assertTrue(log.contains("d.csv")) ;
    }
}
