// Stand-in for Google Maps v1 (com.google.android.maps), which no registry serves here: moves the
// map's centre and sets its zoom, without animation.
package com.google.android.maps;

public class MapController {
	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void animateTo(GeoPoint point) {
		if (point != null) {
			mapView.center = point;
			mapView.postInvalidate();
		}
	}

	public int setZoom(int zoomLevel) {
		mapView.zoom = Math.max(1, Math.min(21, zoomLevel));
		mapView.postInvalidate();
		return mapView.zoom;
	}
}
