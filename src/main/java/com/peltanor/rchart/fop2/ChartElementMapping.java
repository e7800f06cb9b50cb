package com.peltanor.rchart.fop2;

import java.util.HashMap;

import org.apache.fop.fo.ElementMapping;
import org.apache.fop.fo.FONode;
import org.w3c.dom.DOMImplementation;

/**
 * This class declares the namespace URI and provides an ElementMapping instance
 * that manages this namespace. It maintains a list of chart-specific elements and
 * their builder classes.
 */
public class ChartElementMapping extends ElementMapping {
    /** The RChart FO namespace. */
    public static final String URI = "http://peltanor.com/rchart/fop";

    /** Main constructor */
    public ChartElementMapping() {
        // Elements in this namespace are routed to this mapping.
        namespaceURI = URI;
    }

    /**
     * Returns the default DOMImplementation instance.
     */
    public DOMImplementation getDOMImplementation() {
        return getDefaultDOMImplementation();
    }

    /**
     * Create the map that contains the standard Chart elements
     */
    protected void initialize() {
        // The map is filled only on the first call.
        if (foObjs == null) {
            foObjs = new HashMap<String, Maker>();
            // Only "rchart" gets a rendering ChartElement. DEFAULT covers every other name in the
            // namespace, such as "param", with a plain ChartObj that just keeps its XML.
            foObjs.put("rchart", new ChartElementMaker());
            foObjs.put(DEFAULT, new ChartMaker());
        }
    }


	public String getStandardPrefix() {
		return "rchart";
	}

    /**
     * Maker for all other elements of the chart namespace.
     */
    static class ChartMaker extends ElementMapping.Maker {
        public FONode make(FONode parent) {
            return new ChartObj(parent);
        }
    }
    
    /**
     * Maker for "rchart" elements.
     */
    static class ChartElementMaker extends ElementMapping.Maker {
        public FONode make(FONode parent) {
            return new ChartElement(parent);
        }
    }

}
