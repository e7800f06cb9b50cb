package com.peltanor.rchart.gc.svg;

import com.peltanor.rchart.gc.ChartGraphics;

import java.awt.Color;

import org.apache.batik.svggen.SVGGraphics2D;

/**
 * Plain chart core that the FOP element drives: carries the chart's drawing calls out on Batik's
 * SVG graphics.
 */
public class ChartBatikGraphics extends ChartGraphics {

	private final SVGGraphics2D g;

	public ChartBatikGraphics(SVGGraphics2D g) {
		this.g = g;
	}

	public void setColor(Color c) {
		g.setColor(c);
	}

	public void fillRect(int x, int y, int w, int h) {
		g.fillRect(x, y, w, h);
	}

	public void drawRect(int x, int y, int w, int h) {
		g.drawRect(x, y, w, h);
	}

	public void drawString(String s, int x, int y) {
		g.drawString(s, x, y);
	}

	public void dispose() {
		g.dispose();
	}
}
