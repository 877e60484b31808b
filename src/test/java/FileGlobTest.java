/*
 * Checks FileGlob's matching of a fixed name list and its listing of a temporary folder.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileGlobTest
{
    @Test
    void starQuestionMarkAndLiteralDot()
    {
        String[] names = { "b.txt", "a.txt", "atxt", "ab.txt", ".txt", "a.txt.gz" } ;
        // Star may match nothing, so .txt passes; the dot is literal, so atxt fails; the whole
        // name must match, so a.txt.gz fails; input order is kept.
        assertEquals(List.of("b.txt", "a.txt", "ab.txt", ".txt"), new FileGlob("*.txt").match(names)) ;
        assertEquals(List.of("b.txt", "a.txt"), new FileGlob("?.txt").match(names)) ;
        assertEquals(List.of("a.txt"), new FileGlob("a.txt").match(names)) ;
    }

    @Test
    void localFilesKeepTheFolderPartAndAMissingFolderGivesNone(@TempDir Path dir) throws Exception
    {
        Files.writeString(dir.resolve("b.log"), "b") ;
        Files.writeString(dir.resolve("a.log"), "a") ;
        // This folder's name matches, but only plain files count; results come sorted, a before b,
        // and keep the folder part.
        Files.createDirectory(dir.resolve("c.log")) ;
        LogCapture log = new LogCapture() ;

        assertEquals(List.of(dir + "/a.log", dir + "/b.log"), new FileGlob().getLocalFiles(dir + "/*.log", log.logger)) ;
        // With no slash the current folder is listed and no prefix added, so this needs pom.xml in
        // the working directory.
        assertEquals(List.of("pom.xml"), new FileGlob().getLocalFiles("pom.x?l", log.logger)) ;
        assertEquals(List.of(), new FileGlob().getLocalFiles(dir + "/none/*.log", log.logger)) ;
    }
}
