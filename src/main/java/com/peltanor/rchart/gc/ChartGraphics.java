package com.peltanor.rchart.gc;

import java.awt.Color;

/**
 * Plain chart core that the FOP element drives: the drawing calls that a chart paints with.
 */
public abstract class ChartGraphics {

	public abstract void setColor(Color c);

	public abstract void fillRect(int x, int y, int w, int h);

	public abstract void drawRect(int x, int y, int w, int h);

	public abstract void drawString(String s, int x, int y);

	/** Releases the underlying graphics. */
	public abstract void dispose();
}
