/*
 * Main menu for an adviser, with buttons for the adviser's projects, the gallery, search and
 * messages, plus a scrolling line of message titles. onCreate calls setUserOptions, which starts
 * the getMessages task. That task fetches the messages in the background, stores them in the
 * application object's messages field as a JSONArray, and then writes their titles into the
 * marquee. The shared messages field keeps its last value when a fetch fails, so older titles are
 * shown again. The back key either asks to log out or finishes at once, depending on isConnected.
 */
package bgu.final_project;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import bgu.ee.projects.ProjectMassagesActivity;
import bgu.final_project.controllers.UserController;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;

public class EM_General_Adviser_Menu extends Activity {

	ProgressDialog progressDialog;
	TextView marquee;
	/**
	 * Controls the back key: when true, back asks for logout confirmation first.
	 */
	boolean isConnected=false;
	/**
	 * Set to false when no network is found and to true after messages load.
	 */
	boolean successfulConnection=true;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.em_general_adviser_menu);

		try {
			setUserOptions();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Makes the project button and marquee visible and starts the message load. The marquee field
	 * must be set before the task runs, because onPostExecute writes to it.
	 */
	public void setUserOptions() throws JSONException {

		getIntent().getExtras();
		Button myProjectButton=(Button)findViewById(R.id.myProject_button);
		marquee=(TextView)findViewById(R.id.MarqueeText);


		myProjectButton.setVisibility(View.VISIBLE);
		marquee.setVisibility(View.VISIBLE);
		new getMessages().execute();		
		myProjectButton.setVisibility(View.VISIBLE);
		marquee.setVisibility(View.VISIBLE);

	}

	/**
	 * User type 8 opens the outside adviser menu, and every other type opens the internal one.
	 */
	public void onMyProjectButtonClick(View v){
		Intent i;
		if (UserController.getCurrentUser().getUserType()==8)
			i = new Intent(getBaseContext(), EM_Adviser_Menu_Outside.class);
		else
			i = new Intent(getBaseContext(), EM_Adviser_Menu_Internal.class);

		startActivity(i);
	}

	public void onGalleryButtonClick(View v){
		Intent i = new Intent(getApplicationContext(), DM_Gallery.class);
		startActivity(i);
	}
	public void onSearchButtonClick(View v){
		Intent i = new Intent(getApplicationContext(), DM_SimpleSearch.class);

		startActivity(i);
	}
	public void onMarqueeMessagesClick(View v){
		Intent i = new Intent(getBaseContext(), ProjectMassagesActivity.class);
		startActivity(i);
	}

	/**
	 * True only when an active network exists and reports connected. With no active network,
	 * getActiveNetworkInfo returns null and this gives false.
	 */
	public boolean isNetworkAvailable() {  
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();  
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();  
	}  

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Other keys go straight to the default handling below.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(isConnected){
				new AlertDialog.Builder(this)
				.setTitle(getString(R.string.logout_title))
				.setMessage(getString(R.string.logout_dialog))
				.setPositiveButton(getString(R.string.dialog_yes), new DialogInterface.OnClickListener()
				{public void onClick(DialogInterface dialog, int which) {
					finish();    
				}
				})
				.setNegativeButton(getString(R.string.dialog_no), new DialogInterface.OnClickListener()
				{      public void onClick(DialogInterface dialog, int which) {
					// do nothing
				}
				})
				.show();
			}
			else
				finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	public class getMessages extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			// The dialog is stored in the activity field so onPostExecute can dismiss it.
			progressDialog = ProgressDialog.show(EM_General_Adviser_Menu.this, "", getString(R.string.loading));
		}

		@Override
		protected Void doInBackground(Void... params) {
			if(isNetworkAvailable()){
				// Both the connection and the socket read time out after 10 seconds.
				int TIMEOUT_MILLISEC = 10000;
				int SOCKET_TIMEOUT = 10000;
				try {
					HttpParams httpParams = new BasicHttpParams();
					HttpConnectionParams.setConnectionTimeout(httpParams, TIMEOUT_MILLISEC);
					HttpConnectionParams.setSoTimeout(httpParams, SOCKET_TIMEOUT);

		    		HttpClient client = new DefaultHttpClient(httpParams);
		    HttpGet request = new HttpGet("https://projects.example/api/utilities/messages");

						BGUProjectsApp g =  (BGUProjectsApp) getApplication();

						// The request carries the token from the application's student details.
						request.setHeader("token",g.studentDetails.getString("Token"));
						HttpResponse response = client.execute(request);
						String messages = EntityUtils.toString(response.getEntity());
						client.getConnectionManager().shutdown();
						// On success the parsed array replaces the shared messages. Any caught
						// exception leaves the earlier value in place.
						g.messages=new JSONArray(messages);
						successfulConnection=true;

					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					} catch (ClientProtocolException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}else {successfulConnection=false;}
				return null;}
			@Override
			protected void onPostExecute(Void result) {
				// Each title is followed by a separator made of a tab, a space, a pipe, a space
				// and a tab, so titles A and B give "A | B | ", with the separator also after the
				// last one. A malformed entry is skipped and the rest still appear.
				String titles="";
				BGUProjectsApp  g =  (BGUProjectsApp) getApplication();
				// g.messages stays null until a first load succeeds
				if (g.messages != null)
				for(int i = 0; i<g.messages.length();i++)
				{
					try {
						titles+=g.messages.getJSONObject(i).getString("Title");
						titles+="	 | 	";
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				marquee.setText(titles);
				// Dismissed in every case, including when no network was found and nothing was
				// fetched.
				progressDialog.dismiss();
			}
		}
	}
