/*
 * Shows a Google map centred on a fixed coordinate with a marker there. A button handler opens the
 * grid screen, EM_Map_Net_Project. The camera and marker come from the LOCATION_GLOBAL constant
 * alone, not from any intent extra.
 */
package bgu.final_project;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

// This screen will show on Google Maps where the project is located at.
public class EM_Map_Project extends Activity
{
  /**
   * Key under which EM_Project_Data passes the project id to this screen.
   */
  public static final String EXTRA_PROJECT_ID = "cc";	
  private final Context _context = this;
  private GoogleMap map;
  private final LatLng LOCATION_GLOBAL = new LatLng(31.262038, 34.802327);// Israel, Beer Sheva
  private final LatLng LOCATION_SURRREY = new LatLng(31.262362, 34.802283);// Israel, Beer Sheva

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.em_map_project);
    map = ((MapFragment) getFragmentManager().findFragmentById(R.id.map)).getMap();// Map Fragment inside the view R.layout.em_map_project 
    map.setMapType(GoogleMap.MAP_TYPE_NORMAL);// Map in normal mode
 
    CameraUpdate center = CameraUpdateFactory.newLatLngZoom(LOCATION_GLOBAL,17);// Zoom in to the BGU campus in Beer Sheva
    map.animateCamera(center);   
    map.addMarker(new MarkerOptions().position(LOCATION_GLOBAL));// Marking the map for the project.
  }
  
  // Opens the building grid map
  public void onClick_Surrey(View v)
  {
	  // Uses the signature Android requires for XML onClick handlers: public, void, and a single
	  // View argument.
	  Intent i = new Intent(_context, EM_Map_Net_Project.class);
	  startActivity(i);
  }
  }
