/*
 * Runs GzipClientPlugin on files in a temporary folder: a gzip and gunzip round trip by pattern, a
 * file that is not gzip data, and a misspelled option.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GzipClientPluginTest
{
    @Test
    void gzipThenGunzipSeveralFilesByPattern(@TempDir Path dir) throws Exception
    {
        byte[] a = "first file\n".getBytes() ;
        // 20000 seeded random bytes give binary content beside the short text file, so the round
        // trip is checked on both.
        byte[] b = new byte[20000] ;
        new java.util.Random(1).nextBytes(b) ;
        Files.write(dir.resolve("a.txt"), a) ;
        Files.write(dir.resolve("b.txt"), b) ;
        Files.writeString(dir.resolve("c.csv"), "other") ;
        LogCapture log = new LogCapture() ;

        // Each match gets a .gz file beside it; c.csv, outside *.txt, gets none.
        assertEquals(0, new GzipClientPlugin().doCmd("--action gzip --file " + dir + "/*.txt", log.logger)) ;
        assertTrue(Files.exists(dir.resolve("a.txt.gz")) && Files.exists(dir.resolve("b.txt.gz"))) ;
        assertFalse(Files.exists(dir.resolve("c.csv.gz"))) ;

        // The originals are removed so the files read below can only come from gunzip, which drops
        // the .gz suffix: a.txt.gz gives a.txt.
        Files.delete(dir.resolve("a.txt")) ;
        Files.delete(dir.resolve("b.txt")) ;
        assertEquals(0, new GzipClientPlugin().doCmd("--action gunzip --file " + dir + "/*.gz", log.logger)) ;
        assertArrayEquals(a, Files.readAllBytes(dir.resolve("a.txt"))) ;
        assertArrayEquals(b, Files.readAllBytes(dir.resolve("b.txt"))) ;
    }

    @Test
    void gunzipOfAFileThatIsNotGzipFailsAndWritesNothing(@TempDir Path dir) throws Exception
    {
        Files.writeString(dir.resolve("plain.gz"), "not compressed") ;
        LogCapture log = new LogCapture() ;

        // A failed gunzip must return -1 and leave no output file named without the suffix.
        assertEquals(-1, new GzipClientPlugin().doCmd("--action gunzip --file " + dir + "/plain.gz", log.logger)) ;
        assertFalse(Files.exists(dir.resolve("plain"))) ;
        assertTrue(log.contains("Not in GZIP format")) ;
    }

    @Test
    void aMisspelledOptionFailsAndTouchesNothing(@TempDir Path dir) throws Exception
    {
        Files.writeString(dir.resolve("a.txt"), "text") ;
        LogCapture log = new LogCapture() ;

        // --fiel is misspelled, so the call must fail before any file is compressed.
        assertEquals(-1, new GzipClientPlugin().doCmd("--action gzip --fiel " + dir + "/*.txt", log.logger)) ;
        assertFalse(Files.exists(dir.resolve("a.txt.gz"))) ;
    }
}
