// Stand-in for aChartEngine (org.achartengine), a chart renderer that is not rebuilt here: keeps
// what is set for one chart.
package org.achartengine.renderer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Only stores what its setters are given; no code here reads it back.
 */
public class XYMultipleSeriesRenderer implements Serializable {
	private final List<XYSeriesRenderer> seriesRenderers = new ArrayList<XYSeriesRenderer>();
	private int backgroundColor, axesColor, gridColor, xLabelsColor, marginsColor, labelsColor, yLabelsColor;
	private boolean applyBackgroundColor, zoomButtonsVisible;
	private String chartTitle, xTitle, yTitle;
	private float chartTitleTextSize, axisTitleTextSize, labelsTextSize, legendTextSize;
	private double[] panLimits, zoomLimits;
	private double xAxisMin, xAxisMax, yAxisMin, yAxisMax;

	public void addSeriesRenderer(XYSeriesRenderer renderer) {
		seriesRenderers.add(renderer);
	}

	public void setBackgroundColor(int color) {
		backgroundColor = color;
	}

	public void setApplyBackgroundColor(boolean apply) {
		applyBackgroundColor = apply;
	}

	public void setAxesColor(int color) {
		axesColor = color;
	}

	public void setGridColor(int color) {
		gridColor = color;
	}

	public void setXLabelsColor(int color) {
		xLabelsColor = color;
	}

	public void setMarginsColor(int color) {
		marginsColor = color;
	}

	public void setLabelsColor(int color) {
		labelsColor = color;
	}

	/**
	 * Ignores scale and keeps one colour, whereas aChartEngine keeps a y-label colour for each
	 * scale.
	 */
	public void setYLabelsColor(int scale, int color) {
		yLabelsColor = color;
	}

	public void setChartTitle(String title) {
		chartTitle = title;
	}

	public void setXTitle(String title) {
		xTitle = title;
	}

	public void setYTitle(String title) {
		yTitle = title;
	}

	public void setChartTitleTextSize(float size) {
		chartTitleTextSize = size;
	}

	public void setAxisTitleTextSize(float size) {
		axisTitleTextSize = size;
	}

	public void setLabelsTextSize(float size) {
		labelsTextSize = size;
	}

	public void setLegendTextSize(float size) {
		legendTextSize = size;
	}

	public void setPanLimits(double[] limits) {
		panLimits = limits;
	}

	public void setZoomLimits(double[] limits) {
		zoomLimits = limits;
	}

	public void setZoomButtonsVisible(boolean visible) {
		zoomButtonsVisible = visible;
	}

	public void setXAxisMin(double min) {
		xAxisMin = min;
	}

	public void setXAxisMax(double max) {
		xAxisMax = max;
	}

	public void setYAxisMin(double min) {
		yAxisMin = min;
	}

	public void setYAxisMax(double max) {
		yAxisMax = max;
	}
}
