// Stand-in for Google Maps v1 (com.google.android.maps), which no registry serves here: a list of
// items, each drawn with the marker, where a tap within the marker's reach of an item is handed to
// onTap(index).
package com.google.android.maps;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	private final Drawable marker;

	public ItemizedOverlay(Drawable defaultMarker) {
		marker = defaultMarker;
	}

	protected static Drawable boundCenterBottom(Drawable drawable) {
		int w = drawable.getIntrinsicWidth();
		int h = drawable.getIntrinsicHeight();
		drawable.setBounds(-w / 2, -h, w - w / 2, 0);
		return drawable;
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	/** Items are read through size() and createItem() at each draw and tap, so nothing is cached. */
	protected final void populate() {
	}

	/** This stand-in keeps no focus. */
	protected void setLastFocusedIndex(int i) {
	}

	protected boolean onTap(int index) {
		return false;
	}

	@Override
	public boolean onTap(GeoPoint p, MapView mapView) {
		Projection projection = mapView.getProjection();
		Point tap = projection.toPixels(p, null);
		// This is a square of the marker's larger side, unlike the real overlay, which hit-tests
		// the marker's bounds.
		int reach = Math.max(marker.getBounds().width(), marker.getBounds().height());
		for (int i = size() - 1; i >= 0; i--) {
			Point at = projection.toPixels(createItem(i).getPoint(), null);
			if (Math.abs(at.x - tap.x) <= reach && Math.abs(at.y - tap.y) <= reach) {
				return onTap(i);
			}
		}
		return false;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		for (int i = 0; i < size(); i++) {
			Point at = mapView.getProjection().toPixels(createItem(i).getPoint(), null);
			canvas.save();
			canvas.translate(at.x, at.y);
			marker.draw(canvas);
			canvas.restore();
		}
	}
}
