// Stand-in for Google Maps v1 (com.google.android.maps), which no registry serves here: a plain
// equirectangular projection around the map's centre at its zoom level.
package com.google.android.maps;

import android.graphics.Point;

public class Projection {
	private final MapView mapView;

	Projection(MapView mapView) {
		this.mapView = mapView;
	}

	public Point toPixels(GeoPoint in, Point out) {
		if (out == null) {
			out = new Point();
		}
		// Latitude is linear here, unlike the Mercator projection of Google Maps.
		double perE6 = mapView.pixelsPerDegree() / 1E6;
		GeoPoint center = mapView.getMapCenter();
		out.x = (int) Math.round(mapView.getWidth() / 2.0 + (in.getLongitudeE6() - center.getLongitudeE6()) * perE6);
		out.y = (int) Math.round(mapView.getHeight() / 2.0 - (in.getLatitudeE6() - center.getLatitudeE6()) * perE6);
		return out;
	}
}
