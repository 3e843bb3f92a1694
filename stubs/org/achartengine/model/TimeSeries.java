// Stand-in for aChartEngine (org.achartengine), a chart renderer that is not rebuilt here: a named
// list of x, y points.
package org.achartengine.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TimeSeries implements Serializable {
	private final String title;
	private final List<double[]> points = new ArrayList<double[]>();

	public TimeSeries(String title) {
		this.title = title;
	}

	public void add(double x, double y) {
		points.add(new double[] {x, y});
	}
}
