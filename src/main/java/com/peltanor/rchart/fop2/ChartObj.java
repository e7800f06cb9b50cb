package com.peltanor.rchart.fop2;

import org.apache.fop.fo.FONode;
import org.apache.fop.fo.XMLObj;

/**
 * This class handles and retains XML data from a namespace that is not part of 
 * the XSL standard or any other supported standard.
 */
public class ChartObj extends XMLObj {
    /**
     * create an XMLObj object
     * @param parent the parent FO node
     */
    public ChartObj(FONode parent) {
        super(parent);
    }

    /**
     * @return the namespace URI of this element
     */
    public String getNamespaceURI() {
        // Every element made by ChartMaker reports this URI, whatever its name.
        return ChartElementMapping.URI;
    }

    /**
     * @return the "rchart" prefix.
     */
    public String getNormalNamespacePrefix() {
        return "rchart";
    }

}
