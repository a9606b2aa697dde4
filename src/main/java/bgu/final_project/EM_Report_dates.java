/*
 * Fetches project report dates for one semester and shows them in fixed TextViews of the layout.
 * onCreate reads the semester code from the intent, shows a loading dialog and starts getDeadLine.
 * Its background step posts the current calendar year and that code with the current user's token,
 * then stores the first object of the reply in the application's Dlog field. onPostExecute either
 * shows a connectivity toast or passes Dlog to fillCountryTable, and always dismisses the dialog.
 * The successfulConnection and value fields are shared between the activity and the task.
 */
package bgu.final_project;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import bgu.final_project.common.JSONRequest;
import bgu.final_project.controllers.UserController;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.HashMap;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EM_Report_dates extends Activity {

	/**
	 * The background task writes this flag and onPostExecute reads it. It starts false and becomes
	 * true only after a reply's first object was stored, so any caught failure also leads to the
	 * connectivity toast.
	 */
	boolean successfulConnection;
	TableLayout dead_table;
	ProgressDialog progressDialog;
	/**
	 * Semester code from the "semester" extra. It stays null when the intent has no extras and is
	 * then sent as the Semester parameter as is.
	 */
	String value;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Bundle extras = getIntent().getExtras();		
		if (extras != null) {
			value = extras.getString("semester");
		} 

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int width=metrics.widthPixels;

		super.onCreate(savedInstanceState);
		// This dialog is shown before the request starts and dismissed at the end of
		// onPostExecute, whichever branch runs there.
		progressDialog = ProgressDialog.show(this,"", getString(R.string.loading));
		if(width<720)
		{
			this.setContentView(R.layout.em_report_dates);
		}
		else
		{
			this.setContentView(R.layout.em_report_dates);
		}
		// The task starts after setContentView because onPostExecute looks up views from this
		// layout.
		new getDeadLine().execute();
	}

	// Each date value is shown without its last five characters
	void fillCountryTable(JSONObject DLog,String lang) throws JSONException
	{

		// A null object leaves every field with its layout text. Otherwise each key below must
		// exist in DLog: getString throws JSONException for a missing key, and the fields after it
		// are then not filled.
		if(DLog!=null)
		{
			dead_table=(TableLayout) findViewById(R.id.TableMain);
			TextView t_head=(TextView) findViewById(R.id.head);
			t_head.setText("Reports submission Dates for projects");

			TextView PS=(TextView) findViewById(R.id.PS);
			// A JSON null read through getString comes back as the text "null", so this comparison
			// leaves such entries blank. Any kept value loses its last five characters, so a
			// ten-character value shows its first five, and a value shorter than five makes
			// subSequence throw.
			if(DLog.getString("PS").compareTo("null")!=0)
				PS.setText((DLog.getString("PS").subSequence(0, DLog.getString("PS").length()-5)));
			TextView PR=(TextView)findViewById(R.id.PR);
			if(DLog.getString("PR").compareTo("null")!=0)
				PR.setText((DLog.getString("PR").subSequence(0, DLog.getString("PR").length()-5)));

			TextView PCS=(TextView) findViewById(R.id.PCS);
			if(DLog.getString("PCS").compareTo("null")!=0)
				PCS.setText((DLog.getString("PCS").subSequence(0, DLog.getString("PCS").length()-5)));

			TextView PCR=(TextView) findViewById(R.id.PCR);
			if(DLog.getString("PCR").compareTo("null")!=0)
				PCR.setText((DLog.getString("PCR").subSequence(0, DLog.getString("PCR").length()-5)));

			TextView PSS=(TextView)findViewById(R.id.PSS);
			if(DLog.getString("PSS").compareTo("null")!=0)
				PSS.setText((DLog.getString("PSS").subSequence(0, DLog.getString("PSS").length()-5)));

			TextView PSR=(TextView)findViewById(R.id.PSR);
			if(DLog.getString("PSR").compareTo("null")!=0)
				PSR.setText((DLog.getString("PSR").subSequence(0, DLog.getString("PSR").length()-5)));

			TextView PSCS=(TextView)findViewById(R.id.PSCS);
			if(DLog.getString("PSCS").compareTo("null")!=0)
				PSCS.setText((DLog.getString("PSCS").subSequence(0, DLog.getString("PSCS").length()-5)));

			TextView PSCR=(TextView)findViewById(R.id.PSCR);
			if(DLog.getString("PSCR").compareTo("null")!=0)
				PSCR.setText((DLog.getString("PSCR").subSequence(0, DLog.getString("PSCR").length()-5)));

			TextView FS=(TextView)findViewById(R.id.FS);
			if(DLog.getString("FS").compareTo("null")!=0)
				FS.setText((DLog.getString("FS").subSequence(0, DLog.getString("FS").length()-5)));

			TextView FR=(TextView)findViewById(R.id.FR);
			if(DLog.getString("FR").compareTo("null")!=0)
				FR.setText((DLog.getString("FR").subSequence(0, DLog.getString("FR").length()-5)));

			TextView FCS=(TextView)findViewById(R.id.FCS);
			if(DLog.getString("FCS").compareTo("null")!=0)
				FCS.setText((DLog.getString("FCS").subSequence(0, DLog.getString("FCS").length()-5)));

			TextView FCR=(TextView)findViewById(R.id.FCR);
			if(DLog.getString("FCR").compareTo("null")!=0)
				FCR.setText((DLog.getString("FCR").subSequence(0, DLog.getString("FCR").length()-5)));

			TextView POSTER=(TextView)findViewById(R.id.POSTER);
			if(DLog.getString("POSTER").compareTo("null")!=0)
				POSTER.setText((DLog.getString("POSTER").subSequence(0, DLog.getString("POSTER").length()-5)));

			TextView PRESENTATION=(TextView)findViewById(R.id.PRESENTATION);
			if(DLog.getString("PRESENTATION").compareTo("null")!=0)
				PRESENTATION.setText((DLog.getString("PRESENTATION").subSequence(0, DLog.getString("PRESENTATION").length()-5)));

			TextView PDRS=(TextView)findViewById(R.id.PDRS);
			if(DLog.getString("PDRS").compareTo("null")!=0)
				PDRS.setText((DLog.getString("PDRS").subSequence(0, DLog.getString("PDRS").length()-5)));

			TextView PDRR=(TextView)findViewById(R.id.PDRR);
			if(DLog.getString("PDRR").compareTo("null")!=0)
				PDRR.setText((DLog.getString("PDRR").subSequence(0, DLog.getString("PDRR").length()-5)));

			TextView PDRCS=(TextView)findViewById(R.id.PDRCS);
			if(DLog.getString("PDRCS").compareTo("null")!=0)
				PDRCS.setText((DLog.getString("PDRCS").subSequence(0, DLog.getString("PDRCS").length()-5)));

			TextView PDRCR=(TextView)findViewById(R.id.PDRCR);
			if(DLog.getString("PDRCR").compareTo("null")!=0)
				PDRCR.setText((DLog.getString("PDRCR").subSequence(0, DLog.getString("PDRCR").length()-5)));

			TextView PS2S=(TextView)findViewById(R.id.PS2S);
			if(DLog.getString("PS2S").compareTo("null")!=0)
				PS2S.setText((DLog.getString("PS2S").subSequence(0, DLog.getString("PS2S").length()-5)));

			TextView PS2R=(TextView)findViewById(R.id.PS2R);
			if(DLog.getString("PS2R").compareTo("null")!=0)
				PS2R.setText((DLog.getString("PS2R").subSequence(0, DLog.getString("PS2R").length()-5)));

			TextView PSC2S=(TextView)findViewById(R.id.PSC2S);
			if(DLog.getString("PSC2S").compareTo("null")!=0)
				PSC2S.setText((DLog.getString("PSC2S").subSequence(0, DLog.getString("PSC2S").length()-5)));

			TextView PSC2R=(TextView)findViewById(R.id.PSC2R);
			if(DLog.getString("PSC2R").compareTo("null")!=0)
				PSC2R.setText((DLog.getString("PSC2R").subSequence(0, DLog.getString("PSC2R").length()-5)));
		}
	}
	
	/**
	 * The task runs once per onCreate; result holds the reply array only for the background step.
	 */
	public class getDeadLine extends AsyncTask<Void, Void, Void>{
		JSONArray result;
		@Override
		protected void onPreExecute() {}
		@Override
		protected Void doInBackground(Void... unused){
			if (isNetworkAvailable()){
				try {
					// The year is the device's current calendar year at the moment of the request,
					// not a value chosen by the user.
					Integer year =  Calendar.getInstance().get(Calendar.YEAR);
					BGUProjectsApp app = ((BGUProjectsApp)getApplication());
					HashMap<String, Object> searchParams = new HashMap<String, Object>();
					searchParams.put("year", year);
					searchParams.put("Semester", value);
					// If getCurrentUser() returns null, the NullPointerException from getToken
					// lands in the catch-all below and only its stack trace is printed.
					JSONRequest request = JSONRequest.create(UserController.getCurrentUser().getToken());	
					result = request.executePost("https://projects.example/api/projectdates",searchParams);
					try {
						// Only the first element of the reply is used. An empty array throws
						// JSONException here and leaves successfulConnection false. Storing it on
						// the application object lets onPostExecute read it back through
						// getApplication.
						app.Dlog = result.getJSONObject(0);
						successfulConnection = true;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

				catch (Exception e){

					e.printStackTrace();
				}
			}
			else { 
				// No request is made when no network is active.
				successfulConnection = false;
			}
			return null;

		}
		protected void onPostExecute (Void unused){
			BGUProjectsApp app = ((BGUProjectsApp)getApplication());
			if(!successfulConnection){

				Toast.makeText(getApplicationContext(), "Check Your Internet Connection!", Toast.LENGTH_SHORT).show();
				}else{
					try {
						// The second argument is passed as an empty string.
						fillCountryTable(app.Dlog,"");
					} catch (JSONException e) {
						e.printStackTrace();
					}
			}
			// The dialog is dismissed in both branches, after the toast or after the fields are
			// filled.
			progressDialog.dismiss();
		}

	}
	public boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager 
				= (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when there is no default network, hence the null check
		// before isConnected.
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}


}
