/*
 * Hands filled JDCData, HCCData and SCData to the five-argument doCmd and reads the XML it writes
 * back with XPath.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sypsoft.sypbatch.common.msg.HCCData;
import com.sypsoft.sypbatch.common.msg.JDCData;
import com.sypsoft.sypbatch.common.msg.SCData;

import java.nio.file.Path;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;

class JobDataExportClientPluginTest
{
    @Test
    void exportsTheJobDataHandedInToAnXmlFile(@TempDir Path dir) throws Exception
    {
        // Each data object gets one key, which the XPath checks below look up.
        JDCData jdc = new JDCData() ;
        jdc.setProperty("job", "nightly") ;
        HCCData hcc = new HCCData() ;
        hcc.setProperty("host", "alpha") ;
        SCData sc = new SCData() ;
        sc.setProperty("server", "main") ;
        Path out = dir.resolve("out.xml") ;
        LogCapture log = new LogCapture() ;

        assertEquals(0, new JobDataExportClientPlugin().doCmd("--file " + out, jdc, hcc, sc, log.logger)) ;
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(out.toFile()) ;
        XPath xpath = XPathFactory.newInstance().newXPath() ;
        // The expected layout is a jobData root with jdc, hcc and sc groups, each value in an
        // entry element named by its key attribute.
        assertEquals("nightly", xpath.evaluate("/jobData/jdc/entry[@key='job']", doc)) ;
        assertEquals("alpha", xpath.evaluate("/jobData/hcc/entry[@key='host']", doc)) ;
        assertEquals("main", xpath.evaluate("/jobData/sc/entry[@key='server']", doc)) ;
    }

    @Test
    void theTwoArgumentDoCmdFails()
    {
        // The two-argument doCmd, which gets no job data, must return -1.
        assertEquals(-1, new JobDataExportClientPlugin().doCmd("--file out.xml", new LogCapture().logger)) ;
    }
}
