package com.peltanor.rchart;

import java.util.HashMap;
import java.util.Map;

/**
 * Plain chart core that the FOP element drives: collects the params and builds the bar chart.
 */
public class ChartLoader {

	private final Map<String, String> params = new HashMap<String, String>();

	/** The FOP element passes null; the argument is not used. */
	public ChartLoader(Object source) {
	}

	/** Keeps the param under its name as written; other names than the chart's have no effect. */
	public void setParameter(String name, String value) {
		params.put(name, value);
	}

	/**
	 * Builds the chart from WIDTH, HEIGHT, TITLE and DATA. A missing or unreadable size or
	 * number throws. The two flags have no effect.
	 */
	public Chart build(boolean flag1, boolean flag2) {
		String[] values = params.get("DATA").split("\\|");
		double[] data = new double[values.length];
		for (int i = 0; i < values.length; i++)
			data[i] = Double.parseDouble(values[i]);
		return new Chart(Double.parseDouble(params.get("WIDTH")), Double.parseDouble(params.get("HEIGHT")),
				params.getOrDefault("TITLE", ""), data);
	}
}
