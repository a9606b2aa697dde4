// Stand-in for Google Play services' com.google.android.gms.maps.model.MarkerOptions:
// the description of a marker to add to the map (only its position).
package com.google.android.gms.maps.model;

public final class MarkerOptions {
	private LatLng position;

	public MarkerOptions position(LatLng latlng) {
		position = latlng;
		return this;
	}

	public LatLng getPosition() {
		return position;
	}
}
