// Stand-in for Google Maps v1 (com.google.android.maps), which no registry serves here. It fetches
// and draws no map tiles: it paints a plain background (darker in satellite mode) and draws its
// overlays on it. The overlay list may be changed from any thread.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MapView extends View {
	private final List<Overlay> overlays = new CopyOnWriteArrayList<Overlay>();
	private final MapController controller = new MapController(this);
	private final Projection projection = new Projection(this);
	private boolean satellite;
	GeoPoint center = new GeoPoint(0, 0);
	int zoom = 15;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public MapController getController() {
		return controller;
	}

	public Projection getProjection() {
		return projection;
	}

	public void setSatellite(boolean on) {
		satellite = on;
		postInvalidate();
	}

	/**
	 * This shows no zoom controls, unlike Google Maps, where true adds them.
	 */
	public void setBuiltInZoomControls(boolean on) {
	}

	public int getZoomLevel() {
		return zoom;
	}

	public GeoPoint getMapCenter() {
		return center;
	}

	public int getLatitudeSpan() {
		return (int) (getHeight() / pixelsPerDegree() * 1E6);
	}

	public int getLongitudeSpan() {
		return (int) (getWidth() / pixelsPerDegree() * 1E6);
	}

	double pixelsPerDegree() {
		return 256.0 * Math.pow(2, zoom) / 360.0;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(satellite ? Color.rgb(60, 80, 60) : Color.rgb(235, 230, 215));
		long when = System.currentTimeMillis();
		for (Overlay overlay : overlays) {
			overlay.draw(canvas, this, false, when);
		}
	}
}
