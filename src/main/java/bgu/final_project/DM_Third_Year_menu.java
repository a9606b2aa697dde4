/*
 * Third-year main menu with buttons for project search, session registration, the gallery and
 * project voting. On creation it records the last known device position. A worker thread then asks
 * two server endpoints, with the user's token, whether session viewing and voting are open, and
 * greys out the matching button when a reply is exactly [false]. Voting opens only when the stored
 * latitude and longitude fall inside a fixed box, otherwise a toast is shown. Location updates
 * started by the vote button are stopped in onPause.
 */
package bgu.final_project;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import bgu.final_project.common.CommonDialogs;
import bgu.final_project.common.JSONRequest;
import bgu.final_project.controllers.UserController;

import org.json.JSONArray;

public class DM_Third_Year_menu extends Activity implements LocationListener {

	private LocationManager locationManager;
	private String provider;
	private Criteria criteria;
	private Location location; 
	private final Context _context = this;
	/**
	 * Both stay 0.0 until a fix arrives, and that point lies outside the vote box, so with no
	 * location voting is refused.
	 */
	double lat, lng;
	String []parentList = null;
	ProgressDialog myPd_ring=null;
	private boolean disable_reg=false;
	private boolean disable_vote=false;

	@Override
	protected void onCreate( Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dm__third__year_menu_layout);
		locationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
		criteria = new Criteria();
		// The true argument picks only among enabled providers; a null result means none is
		// enabled.
		provider = locationManager.getBestProvider(criteria, true);
		location = provider == null ? null : locationManager.getLastKnownLocation(provider); // null: no provider enabled
		if(location!=null){
			onLocationChanged(location);
		}else{
			Toast.makeText(this, "Location not available", Toast.LENGTH_SHORT).show();
		}	
		myPd_ring=CommonDialogs.showProgress(_context, "Please Wait", "Getting Data");
		myPd_ring.show();
		Thread t = new Thread(new Runnable() {
		      public void run() {
		    	Button vote_btn= (Button) findViewById(R.id.Vote4_Project_btn);
		    	Button reg_btn= (Button) findViewById(R.id.session_Registraion_btn);
				try {
					
					// Both requests carry the current user's token and run one after the other on
					// this worker, never on the UI thread.
					JSONArray jsonArray_Reg = JSONRequest.create(UserController.getCurrentUser().getToken()).executeGet("https://server.example/api/Utilities/IsSessionsViewTime");
					JSONArray jsonArray_vote = JSONRequest.create(UserController.getCurrentUser().getToken()).executeGet("https://server.example/api/vote/IsVoteTime");
					String j=jsonArray_Reg.toString();
					// Only the exact text "[false]" disables a button; "[true]" or any other reply
					// leaves it enabled.
					if (j.equals("[false]")){										
						disable_reg=true;}
					j=jsonArray_vote.toString();
					if (j.equals("[false]")){
						disable_vote=true;}
					
					// Button changes and the dialog dismissal are posted to the UI thread, because
					// views may only be touched there.
					runOnUiThread(new Runnable() {	
			            public void run() {
			            	if(disable_reg){
			  					reg_btn.setEnabled(false);
			  					reg_btn.setBackgroundResource(R.drawable.disabled_button_shape);
			  					}
			  				if(disable_vote){
			  					vote_btn.setEnabled(false);
			  					vote_btn.setBackgroundResource(R.drawable.disabled_button_shape);
			  					}
			            	myPd_ring.dismiss();
			            }
			          });
				} catch (Exception e) {
					Log.e("httpget", e.toString());
					myPd_ring.dismiss();
				} 
		    }
		  });
			t.start();

		
  		
		}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops the updates that open_vote registered, so the listener does not keep running while
		// the screen is paused.
		locationManager.removeUpdates(this);
	}
	@Override
	public void onLocationChanged(Location location) {
		lat = location.getLatitude();
		lng = location.getLongitude();		
	}


	@Override
	public void onProviderDisabled(String provider) {			
	}	
	@Override
	public void onProviderEnabled(String provider) {}
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.dm__third__year_menu, menu);
		return true;
	}
	
	public void Open_Project_Search(View v){
		Intent i = new Intent(getApplicationContext(), DM_SimpleSearch.class);
		startActivity(i);
	}
	public void Open_session_registratio(View v){
		Intent i = new Intent(getApplicationContext(), DM_Session_registration.class);
		startActivity(i);
	}
		
	public void onGalleryButtonClick(View v) {
		Intent i = new Intent(getApplicationContext(), DM_Gallery.class);
		startActivity(i);
	}
	
	public void open_vote(View v) {
		// Updates come at most every 400 ms and only after 100 m of movement. They refresh lat and
		// lng for later taps, while this tap is judged on the values already stored.
		if (provider != null)
			locationManager.requestLocationUpdates(provider, 400, 100, this);
		// Voting is only allowed inside the campus bounding box
		if (lat>=31.260739 && lat<=31.264059 && lng>=34.798025 && lng<=34.806458){
			Intent i = new Intent(getApplicationContext(), DM_proj_vote.class);
			startActivity(i);
		}
		else
			Toast.makeText(this, " Vote allowed from BGU area ONLY! ", Toast.LENGTH_LONG).show();
	}
	
}
