package com.peltanor.rchart.fop2;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.fop.apps.Fop;
import org.apache.fop.apps.FopFactory;
import org.apache.fop.apps.MimeConstants;
import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Renders FO documents holding charts through FOP to its area tree XML.
 */
public class ChartElementTest {

	private static String chart(String nameOfTitle, String title) {
		return "<fo:block><fo:instream-foreign-object><rchart:rchart>"
				+ "<rchart:param name=\"WIDTH\">300</rchart:param><rchart:param name=\"HEIGHT\">200</rchart:param>"
				+ "<rchart:param" + nameOfTitle + ">" + title + "</rchart:param>"
				+ "<rchart:param name=\"DATA\">12|30|18</rchart:param></rchart:rchart></fo:instream-foreign-object></fo:block>";
	}

	private static Document render(String body) throws Exception {
		String fo = "<fo:root xmlns:fo=\"http://www.w3.org/1999/XSL/Format\" xmlns:rchart=\"" + ChartElementMapping.URI + "\">"
				+ "<fo:layout-master-set><fo:simple-page-master master-name=\"p\"><fo:region-body/></fo:simple-page-master>"
				+ "</fo:layout-master-set><fo:page-sequence master-reference=\"p\"><fo:flow flow-name=\"xsl-region-body\">"
				+ body + "</fo:flow></fo:page-sequence></fo:root>";
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Fop fop = FopFactory.newInstance(new File(".").toURI()).newFop(MimeConstants.MIME_FOP_AREA_TREE, out);
		TransformerFactory.newInstance().newTransformer().transform(new StreamSource(new StringReader(fo)),
				new SAXResult(fop.getDefaultHandler()));
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(out.toByteArray()));
	}

	private static int number(NodeList l, int i, String attribute) {
		return (int) Double.parseDouble(((Element) l.item(i)).getAttribute(attribute));
	}

	@Test
	public void rendersBarChartAsSvgOfItsSize() throws Exception {
		Document at = render(chart(" name=\"TITLE\"", "Sales"));
		NodeList viewports = at.getElementsByTagName("viewport");
		assertEquals(1, viewports.getLength());
		assertEquals(300000, number(viewports, 0, "ipd"));
		assertEquals(200000, number(viewports, 0, "bpd"));
		NodeList svg = at.getElementsByTagName("svg");
		assertEquals(300, number(svg, 0, "width"));
		assertEquals(200, number(svg, 0, "height"));
		assertEquals("Sales", at.getElementsByTagName("text").item(0).getTextContent());

		// The first rect is the plot's frame, then one bar per value.
		NodeList rects = at.getElementsByTagName("rect");
		assertEquals(4, rects.getLength());
		assertEquals(number(rects, 0, "y"), number(rects, 2, "y"));
		assertEquals(number(rects, 0, "height"), number(rects, 2, "height"));
		assertEquals(number(rects, 0, "height") * 12 / 30, number(rects, 1, "height"));
		assertEquals(number(rects, 0, "height") * 18 / 30, number(rects, 3, "height"));
	}

	@Test
	public void paramWithoutNameLeavesOnlyThatChartOut() throws Exception {
		Document at = render(chart("", "Sales") + chart(" name=\"TITLE\"", "") + "<fo:block>after</fo:block>");
		NodeList viewports = at.getElementsByTagName("viewport");
		assertEquals(1, viewports.getLength());
		assertEquals(300000, number(viewports, 0, "ipd"));
		// The only text is the last block's: the second chart's empty title draws none.
		NodeList texts = at.getElementsByTagName("text");
		assertEquals(1, texts.getLength());
		assertEquals("after", texts.item(0).getTextContent());
	}
}
