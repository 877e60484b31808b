package com.sypsoft.sypbatch.common;

import com.sypsoft.sypbatch.common.msg.HCCData;
import com.sypsoft.sypbatch.common.msg.JDCData;
import com.sypsoft.sypbatch.common.msg.SCData;

import java.io.File;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Stand-in for the scheduler host's job data exporter. It writes the job, host and server data
 * it was given to one XML document.
 */
public class DBExportImport 
{
    private JDCData jdcData ;
    private HCCData hccData ;
    private SCData scData ;

    public DBExportImport(JDCData jdcData, HCCData hccData, SCData scData)
    {
        this.jdcData = jdcData ;
        this.hccData = hccData ;
        this.scData = scData ;
    }

    /**
     * Write &lt;jobData&gt; with a jdc, hcc and sc element, each holding one entry per key, to
     * the named file. Returns the file's name.
     */
    public String exportToXML(String file)
    throws Exception
    {
        Document doc = 
            DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument() ;
        Element root = doc.createElement("jobData") ;
        doc.appendChild(root) ;
        addEntries(doc, root, "jdc", jdcData) ;
        addEntries(doc, root, "hcc", hccData) ;
        addEntries(doc, root, "sc", scData) ;

        Transformer t = TransformerFactory.newInstance().newTransformer() ;
        t.setOutputProperty(OutputKeys.INDENT, "yes") ;
        t.transform(new DOMSource(doc), new StreamResult(new File(file))) ;
        return file ;
    }

    private void addEntries(Document doc, Element root, String name, Properties data)
    {
        Element group = doc.createElement(name) ;
        root.appendChild(group) ;
        for (String key : data.stringPropertyNames())
        {
            Element entry = doc.createElement("entry") ;
            entry.setAttribute("key", key) ;
            entry.setTextContent(data.getProperty(key)) ;
            group.appendChild(entry) ;
        }
    }
}
