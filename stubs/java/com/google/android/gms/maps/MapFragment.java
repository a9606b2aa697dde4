// Stand-in for Google Play services' com.google.android.gms.maps.MapFragment:
// a fragment holding one GoogleMap; its view is a plain, empty View.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class MapFragment extends Fragment {
	private final GoogleMap map = new GoogleMap();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return new View(inflater.getContext());
	}

	/**
	 * This always returns the map at once. Play services' getMap gave null until the fragment's
	 * map was ready.
	 */
	public final GoogleMap getMap() {
		return map;
	}
}
