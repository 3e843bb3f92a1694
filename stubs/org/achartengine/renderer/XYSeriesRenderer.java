// Stand-in for aChartEngine (org.achartengine), a chart renderer that is not rebuilt here: how one
// series is drawn.
package org.achartengine.renderer;

import java.io.Serializable;

public class XYSeriesRenderer implements Serializable {
	private int color;

	/**
	 * Color is only stored here; unlike aChartEngine, nothing reads or draws it.
	 */
	public void setColor(int color) {
		this.color = color;
	}
}
