package com.peltanor.rchart;

import com.peltanor.rchart.gc.ChartGraphics;

import java.awt.Color;

/**
 * Plain chart core that the FOP element drives: a bar chart, one bar per value, each as high
 * as its value against the largest one, which fills the plot's height.
 */
public class Chart {

	private static final int MARGIN = 10, TITLE_HEIGHT = 20;

	/** The chart's own size, in points. */
	public double virtualWidth, virtualHeight;

	/** Kept for callers that turn it off; the chart always paints straight onto its graphics. */
	public boolean doubleBuffering = true;

	private double width, height;
	private final String title;
	private final double[] data;

	Chart(double width, double height, String title, double[] data) {
		this.virtualWidth = this.width = width;
		this.virtualHeight = this.height = height;
		this.title = title;
		this.data = data;
	}

	public double getWidth() {
		return width;
	}

	public void setWidth(double width) {
		this.width = width;
	}

	public double getHeight() {
		return height;
	}

	public void setHeight(double height) {
		this.height = height;
	}

	/** Paints the title, the plot's frame and the bars at the chart's current size. */
	public void paint(ChartGraphics g) {
		int top = MARGIN;
		g.setColor(Color.black);
		if (!title.isEmpty()) {
			g.drawString(title, MARGIN, MARGIN + TITLE_HEIGHT / 2);
			top += TITLE_HEIGHT;
		}
		int plotWidth = (int) width - 2 * MARGIN, plotHeight = (int) height - MARGIN - top;
		g.drawRect(MARGIN, top, plotWidth, plotHeight);

		double max = data[0];
		for (double v : data)
			max = Math.max(max, v);
		int slot = plotWidth / data.length;
		g.setColor(Color.blue);
		for (int i = 0; i < data.length; i++) {
			int h = (int) Math.round(data[i] / max * plotHeight);
			g.fillRect(MARGIN + i * slot + slot / 8, top + plotHeight - h, slot * 3 / 4, h);
		}
	}
}
