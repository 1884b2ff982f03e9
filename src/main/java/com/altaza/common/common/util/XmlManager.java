/*
 * Wraps JAXP. It parses a Document from a file in a given encoding or from a string, runs XPath
 * queries against it, and writes it back to a file through an identity Transformer. Each call
 * creates new factories, so no parser, XPath or transformer state is shared between calls.
 */
package com.altaza.common.common.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * XML文件的读取、XPath查询与写回
 */
public class XmlManager {

	public static Document createDom(String path, String encoding) throws Exception {
		// Reading through a reader makes the given encoding decide the characters rather than the
		// XML declaration. The finally closes the reader even when parsing throws.
		InputStreamReader reader = new InputStreamReader(new FileInputStream(path), encoding);
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(reader));
		} finally {
			reader.close();
		}
	}

	public static Document createDomByString(String xml) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
	}

	public static Node querySingle(String xpath, Document doc) throws Exception {
		// Returns the first matching node in document order, or null when nothing matches.
		return (Node) XPathFactory.newInstance().newXPath().evaluate(xpath, doc, XPathConstants.NODE);
	}

	public static NodeList queryList(String xpath, Document doc) {
		try {
			return (NodeList) XPathFactory.newInstance().newXPath().evaluate(xpath, doc, XPathConstants.NODESET);
		} catch (Exception e) {
			// Query errors are rethrown unchecked, so unlike querySingle, callers need no throws
			// clause.
			throw new IllegalArgumentException(e);
		}
	}

	/**
	 * @param indent 是否缩进输出
	 * @param docType 文档类型（DOCTYPE的SYSTEM标识），为空时不输出
	 */
	public static void writeDom(Document doc, String path, String encoding, boolean indent, String docType) throws Exception {
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.ENCODING, encoding);
		transformer.setOutputProperty(OutputKeys.INDENT, indent ? "yes" : "no");
		if (docType != null && docType.length() > 0) {
			transformer.setOutputProperty(OutputKeys.DOCTYPE_SYSTEM, docType);
		}
		transformer.transform(new DOMSource(doc), new StreamResult(new File(path)));
	}
}
