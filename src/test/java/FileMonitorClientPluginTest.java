/*
 * Runs FileMonitorClientPlugin through doCmd with a glob in a temporary folder and checks the
 * return code and logged messages.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileMonitorClientPluginTest
{
    @Test
    void returnsOnceAMatchIsThereAndStable(@TempDir Path dir) throws Exception
    {
        Files.writeString(dir.resolve("data.csv"), "1,2,3\n") ;
        LogCapture log = new LogCapture() ;

        // The file exists before the call and the threshold is 0, so its size must count as stable
        // before --timeout 1 runs out.
        assertEquals(0, new FileMonitorClientPlugin().doCmd(
                "--file " + dir + "/*.csv --succ_cond stabilization --stab_thresh 0 --timeout 1", log.logger)) ;
        assertTrue(log.contains("File size stabilized.")) ;
    }

    @Test
    void failsWhenTheTimeoutPasses(@TempDir Path dir)
    {
        LogCapture log = new LogCapture() ;

        // The folder is empty, so nothing matches before the zero timeout ends.
        assertEquals(-1, new FileMonitorClientPlugin().doCmd("--file " + dir + "/*.csv --timeout 0", log.logger)) ;
        assertTrue(log.contains("File monitor timed out!")) ;
    }

    @Test
    void failsOnAMisspelledOption(@TempDir Path dir) throws Exception
    {
        Files.writeString(dir.resolve("data.csv"), "1,2,3\n") ;
        LogCapture log = new LogCapture() ;

        // --timout is misspelled; the call must fail and the log must name SypbatchException.
        assertEquals(-1, new FileMonitorClientPlugin().doCmd(
                "--file " + dir + "/*.csv --stab_thresh 0 --timout 0", log.logger)) ;
        assertTrue(log.contains("SypbatchException")) ;
    }
}
