// Stand-in for Google Maps' SupportMapFragment: Google Play services can't draw a map here. Its
// view is a plain text that shows what the map was given.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class SupportMapFragment extends Fragment {
    private GoogleMap map;
    private OnMapReadyCallback pending;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView tvMap = new TextView(getContext());
        map = new GoogleMap(tvMap);
        if (pending != null) {
            pending.onMapReady(map);
            pending = null;
        }
        return tvMap;
    }

    /** Hands the map to the callback now if the view exists, else once it is made. */
    public void getMapAsync(OnMapReadyCallback callback) {
        if (map != null)
            callback.onMapReady(map);
        else
            pending = callback;
    }
}
