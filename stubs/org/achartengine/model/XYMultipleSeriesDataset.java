// Stand-in for aChartEngine (org.achartengine), a chart renderer that is not rebuilt here: the
// series of one chart.
package org.achartengine.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class XYMultipleSeriesDataset implements Serializable {
	private final List<TimeSeries> series = new ArrayList<TimeSeries>();

	public void addSeries(TimeSeries s) {
		series.add(s);
	}
}
