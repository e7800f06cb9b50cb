/*
 * Renders small FO documents through FOP to area tree XML and checks the result as a DOM. chart
 * builds one chart's markup, render wraps it in a one-page FO document with the chart namespace
 * bound, collects FOP's events through the given listener and parses the output, and number reads
 * a numeric attribute. One test checks a chart's size, title and bar heights; the other checks
 * that a chart with a nameless param is reported as an error while later content still renders.
 */
package com.peltanor.rchart.fop2;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.fop.apps.FOUserAgent;
import org.apache.fop.apps.FopFactory;
import org.apache.fop.apps.MimeConstants;
import org.apache.fop.events.Event;
import org.apache.fop.events.EventListener;
import org.apache.fop.events.model.EventSeverity;
import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Renders FO documents holding charts through FOP to its area tree XML.
 */
public class ChartElementTest {

	/**
	 * nameOfTitle is pasted inside the third param's start tag, so an empty string gives a param
	 * with no name attribute. title goes in as raw markup, so the parser decodes entities such as
	 * &amp;. Size and data never change: 300 by 200, values 12, 30 and 18.
	 */
	private static String chart(String nameOfTitle, String title) {
		return "<fo:block><fo:instream-foreign-object><rchart:rchart>"
				+ "<rchart:param name=\"WIDTH\">300</rchart:param><rchart:param name=\"HEIGHT\">200</rchart:param>"
				+ "<rchart:param" + nameOfTitle + ">" + title + "</rchart:param>"
				+ "<rchart:param name=\"DATA\">12|30|18</rchart:param></rchart:rchart></fo:instream-foreign-object></fo:block>";
	}

	private static Document render(String body, EventListener listener) throws Exception {
		String fo = "<fo:root xmlns:fo=\"http://www.w3.org/1999/XSL/Format\" xmlns:rchart=\"" + ChartElementMapping.URI + "\">"
				+ "<fo:layout-master-set><fo:simple-page-master master-name=\"p\"><fo:region-body/></fo:simple-page-master>"
				+ "</fo:layout-master-set><fo:page-sequence master-reference=\"p\"><fo:flow flow-name=\"xsl-region-body\">"
				+ body + "</fo:flow></fo:page-sequence></fo:root>";
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The listener is added before the transform runs, so every event of this rendering
		// reaches it.
		FOUserAgent agent = FopFactory.newInstance(new File(".").toURI()).newFOUserAgent();
		agent.getEventBroadcaster().addEventListener(listener);
		// The identity transformer turns the FO string into SAX events for FOP's handler, which
		// writes area tree XML into out.
		TransformerFactory.newInstance().newTransformer().transform(new StreamSource(new StringReader(fo)),
				new SAXResult(agent.newFop(MimeConstants.MIME_FOP_AREA_TREE, out).getDefaultHandler()));
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(out.toByteArray()));
	}

	private static int number(NodeList l, int i, String attribute) {
		// Attributes may carry decimals, so the value is parsed as a double and truncated toward
		// zero.
		return (int) Double.parseDouble(((Element) l.item(i)).getAttribute(attribute));
	}

	@Test
	public void rendersBarChartAsSvgOfItsSize() throws Exception {
		// Nothing goes to standard output, where FOP may be writing the document.
		PrintStream standardOutput = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed));
		Document at;
		try {
			at = render(chart(" name=\"TITLE\"", "Sales &amp; costs"), event -> { });
		} finally {
			System.setOut(standardOutput);
		}
		assertEquals("", printed.toString());
		NodeList viewports = at.getElementsByTagName("viewport");
		assertEquals(1, viewports.getLength());
		// Area tree lengths are in millipoints, so the 300-point width becomes 300000.
		assertEquals(300000, number(viewports, 0, "ipd"));
		assertEquals(200000, number(viewports, 0, "bpd"));
		NodeList svg = at.getElementsByTagName("svg");
		assertEquals(300, number(svg, 0, "width"));
		assertEquals(200, number(svg, 0, "height"));
		assertEquals("Sales & costs", at.getElementsByTagName("text").item(0).getTextContent());

		// The first rect is the plot's frame, then one bar per value.
		NodeList rects = at.getElementsByTagName("rect");
		assertEquals(4, rects.getLength());
		// The bar of 30, the largest value, fills the plot, so it shares the frame's top and
		// height.
		assertEquals(number(rects, 0, "y"), number(rects, 2, "y"));
		assertEquals(number(rects, 0, "height"), number(rects, 2, "height"));
		// With a title the plot starts at 10 + 20 = 30 and is 200 - 10 - 30 = 160 high, so the
		// bars are 160 * 12 / 30 = 64 and 160 * 18 / 30 = 96; both divide exactly, so this integer
		// division matches Chart's rounding.
		assertEquals(number(rects, 0, "height") * 12 / 30, number(rects, 1, "height"));
		assertEquals(number(rects, 0, "height") * 18 / 30, number(rects, 3, "height"));
	}

	@Test
	public void paramWithoutNameLeavesOnlyThatChartOut() throws Exception {
		List<Event> errors = new ArrayList<Event>();
		// The first chart's title param has no name; the second chart has a TITLE param whose
		// value is empty.
		Document at = render(chart("", "Sales") + chart(" name=\"TITLE\"", "") + "<fo:block>after</fo:block>", event -> {
			if (event.getSeverity() == EventSeverity.ERROR)
				errors.add(event);
		});
		// FOP is told of the failure, and the chart's XML keeps its own namespace.
		assertEquals(1, errors.size());
		assertEquals(ChartElementMapping.URI, errors.get(0).getParam("namespaceURI"));
		NodeList viewports = at.getElementsByTagName("viewport");
		// Only the second chart produces a viewport; the first is left out.
		assertEquals(1, viewports.getLength());
		assertEquals(300000, number(viewports, 0, "ipd"));
		// The only text is the last block's: the second chart's empty title draws none.
		NodeList texts = at.getElementsByTagName("text");
		assertEquals(1, texts.getLength());
		assertEquals("after", texts.item(0).getTextContent());
	}
}
