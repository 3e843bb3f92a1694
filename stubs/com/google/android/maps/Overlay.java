// Stand-in for Google Maps v1 (com.google.android.maps), which no registry serves here: something
// drawn on a MapView.
package com.google.android.maps;

import android.graphics.Canvas;
import android.graphics.Point;

public abstract class Overlay {
	public interface Snappable {
		boolean onSnapToItem(int x, int y, Point snapPoint, MapView mapView);
	}

	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	public boolean draw(Canvas canvas, MapView mapView, boolean shadow, long when) {
		draw(canvas, mapView, shadow);
		return false;
	}

	public boolean onTap(GeoPoint p, MapView mapView) {
		return false;
	}
}
