/*
 * Renders a chart element into SVG for FOP, lazily and only once. processNode first builds the
 * element's DOM document. The first call to getDOMDocument or getDimension then runs toSVG, which
 * reads the "param" children of that document into a ChartLoader, builds the chart and paints it
 * through Batik. toSVG then swaps doc for the SVG document and records its size in width and
 * height.
 */
package com.peltanor.rchart.fop2;

import com.peltanor.rchart.Chart;
import com.peltanor.rchart.ChartLoader;
import com.peltanor.rchart.gc.ChartGraphics;
import com.peltanor.rchart.gc.svg.ChartBatikGraphics;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.geom.Point2D;

import org.apache.batik.anim.dom.SVGDOMImplementation;
import org.apache.batik.svggen.SVGGraphics2D;
import org.apache.fop.ResourceEventProducer;
import org.apache.fop.apps.FOPException;
import org.apache.fop.fo.FONode;
import org.apache.fop.fo.PropertyList;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.Attributes;
import org.xml.sax.Locator;

public class ChartElement extends ChartObj  {

	/**
	 * Size in chart units, taken from the chart's width and height; both are set to zero when
	 * rendering fails.
	 */
	private float width, height;
	private boolean rendered = false;
	

	public ChartElement(FONode parent) {
		super(parent);
	};




	public void processNode(String elementName, Locator locator,
			Attributes attlist, PropertyList propertyList) throws FOPException {
		super.processNode(elementName, locator, attlist, propertyList);

		// Builds doc from this element's XML, which toSVG later scans for "param" children.
		createBasicDocument();

	}
	
	
	/**
	 * Builds the chart from the "param" children once and replaces the
	 * document with its SVG rendering.
	 */
	public void toSVG() {
		
		try {
			
			if (!this.rendered)
			{
				// Set before any work, so a failure is reported once and later calls return the
				// unchanged document and zero size.
				this.rendered = true;
				
				ChartLoader loader = new ChartLoader(null);
				NodeList l = doc.getFirstChild().getChildNodes();
		
				for (int i=0;i<l.getLength();i++) 
					if (l.item(i)!=null && l.item(i).getNodeName()!=null && l.item(i).getNodeName().equalsIgnoreCase("param")) { 
						
						// A param without a "name" attribute throws here, which the catch below
						// reports.
						String name = l.item(i).getAttributes().getNamedItem("name").getNodeValue();
						String val = "";
						
						if (l.item(i).getFirstChild()!=null)
						   val= l.item(i).getTextContent();
						
						loader.setParameter(name, val);
						
						System.err.println(name +" = "+val);
					}
						
				
				Chart c = loader.build(false, true);
				
				// The chart is sized to its virtual dimensions so the SVG canvas holds the whole
				// drawing.
				c.setHeight(c.virtualHeight);
				c.setWidth(c.virtualWidth);
	
				DOMImplementation impl = SVGDOMImplementation.getDOMImplementation();
				Document svgdocument = impl.createDocument(SVGDOMImplementation.SVG_NAMESPACE_URI, "svg", null);
		        SVGGraphics2D svgGraphics = new SVGGraphics2D(svgdocument);
		        
		        
		        // The canvas size is truncated to whole units, while the width and height
		        // attributes keep the fractional value.
		        svgGraphics.setSVGCanvasSize( new Dimension((int)c.getWidth(), (int)c.getHeight()));
		        svgGraphics.setColor(Color.black);
				
				ChartGraphics g = new ChartBatikGraphics(svgGraphics);
				c.doubleBuffering = false;
				c.paint(g);
				g.dispose();
		
				Document sdoc = impl.createDocument(SVGDOMImplementation.SVG_NAMESPACE_URI, "svg", null);
				Node node = sdoc.importNode(svgGraphics.getRoot(), true);
				
				// The new document's own root is swapped for the painted root imported from the
				// Batik generator.
				sdoc.removeChild(sdoc.getDocumentElement());
				sdoc.appendChild(node);
				
				sdoc.getDocumentElement().setAttributeNS(null, "width", ""+c.getWidth());
				sdoc.getDocumentElement().setAttributeNS(null, "height", ""+c.getHeight());
				
				
				this.width = (float)c.getWidth();
				this.height = (float)c.getHeight();
				this.doc = sdoc;
				
				return;
			}
		}
		catch (Throwable t)
		{
			// Reported through FOP's events, like other foreign XML that could not be rendered.
			ResourceEventProducer.Provider.get(getUserAgent().getEventBroadcaster()).foreignXMLProcessingError(
					this, doc, getNamespaceURI(), t instanceof Exception ? (Exception) t : new Exception(t));
			this.width = this.height = 0;
		}
		
	};
	
	
	public org.w3c.dom.Document getDOMDocument() {
		
		toSVG();
		
		return this.doc;
	}

	
	public String getNamespaceURI() {
		
		// Once rendered, the reported namespace is the document's: SVG, or still the chart's if rendering failed.
		if (!rendered)
			return ChartElementMapping.URI;
		else
			return doc.getDocumentElement().getNamespaceURI();
	}

	/**
	 * The view argument is not used; the result is the rendered size, or (0, 0) after a failure.
	 */
	public Point2D getDimension(Point2D view) {
		
		toSVG();
		
		return new Point2D.Float(width,height);
	}

}
