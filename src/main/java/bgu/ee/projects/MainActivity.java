/*
 * Shows the main menu: a welcome line built from the logged-in student's English names, a project
 * button and a ticker of message titles. onCreate sets the layout and calls setUserOptions, which
 * fills the welcome line and starts getMessages. That task downloads the messages into the
 * application object's messages array, and its main-thread step joins their titles into the
 * ticker. The four click handlers each open another screen, and the back key asks for confirmation
 * only while isConnected is true.
 */
package bgu.ee.projects;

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

import bgu.final_project.BGUProjectsApp;
import bgu.final_project.DM_Gallery;
import bgu.final_project.DM_SimpleSearch;
import bgu.final_project.R;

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
import org.json.JSONObject;

public class MainActivity extends Activity {
	TextView marquee;
	ProgressDialog progressDialog;
	boolean isConnected = false;
	boolean successfulConnection = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		try {
			setUserOptions();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// shows the welcome title and starts loading the messages ticker
	public void setUserOptions() throws JSONException {
		getIntent().getExtras();
		
		Button myProjectButton =
				(Button) findViewById(R.id.myProject_button);

		marquee = (TextView) findViewById(R.id.MarqueeText);
		myProjectButton.setVisibility(View.VISIBLE);
		marquee.setVisibility(View.VISIBLE);

		try {
			BGUProjectsApp g = (BGUProjectsApp) getApplication();
			// A missing name field is caught here, so the title keeps its layout text but the
			// messages are still requested.
			String name = g.studentDetails.getString("FirstName_En") + " "
					+ g.studentDetails.getString("LastName_En");
			TextView text = (TextView) findViewById(R.id.login_title);
			text.setText("Welcome, " + name + "!");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// execute runs onPreExecute at once on this thread, so the progress dialog appears before
		// this method returns; the ticker text arrives later in onPostExecute.
		new getMessages().execute();
		myProjectButton.setVisibility(View.VISIBLE);
		marquee.setVisibility(View.VISIBLE);
	}

	// myProjects button onClick
	public void onMyProjectButtonClick(View v) {
		Intent i = new Intent(getBaseContext(), MyProjectActivity.class);
		startActivity(i);
	}

	// project gallery button onClick
	public void onGalleryButtonClick(View v) {
		Intent i = new Intent(getApplicationContext(), DM_Gallery.class);
		startActivity(i);
	}

	// search project button onClick
	public void onSearchButtonClick(View v) {
		Intent i = new Intent(getApplicationContext(), DM_SimpleSearch.class);
		startActivity(i);
	}

	// project messages button onClick
	public void onMarqueeMessagesClick(View v) {
		Intent i = new Intent(getBaseContext(), ProjectMassagesActivity.class);
		startActivity(i);

	}

	// gets the messages from the server and displays ticker accordingly
	public class getMessages extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			// onPostExecute dismisses this dialog whether or not the download worked, so it closes
			// once the task ends either way.
			progressDialog = ProgressDialog.show(MainActivity.this, "",
					getString(R.string.loading));
		}

		@Override
		protected Void doInBackground(Void... params) {

			if (isNetworkAvailable()) {
				int TIMEOUT_MILLISEC = 10000; // = 10 seconds
				HttpParams httpParams = null;
				HttpClient client = null;
				try {
					httpParams = new BasicHttpParams();
					HttpConnectionParams.setConnectionTimeout(httpParams,
							TIMEOUT_MILLISEC);
					HttpConnectionParams
							.setSoTimeout(httpParams, TIMEOUT_MILLISEC);

					client = new DefaultHttpClient(httpParams);
					HttpGet request = new HttpGet(
							"https://application.ee.bgu.ac.il/api/utilities/messages");
					
					BGUProjectsApp g = (BGUProjectsApp) getApplication();
					// Reading the token is inside the same try block, so a missing token skips the
					// request and leaves messages as they were.
					request.setHeader("token", g.studentDetails.getString("Token"));
					
					// This call returns a response for any HTTP status, so the body of an error
					// reply is parsed too; if it is not a JSON array, the JSONException is caught
					// and messages keep their earlier value.
					HttpResponse response = client.execute(request);
					
					String messages = EntityUtils.toString(response.getEntity());
					g.messages = new JSONArray(messages);
					successfulConnection = true;
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				successfulConnection = false;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			String titles = "";
			BGUProjectsApp g = (BGUProjectsApp) getApplication();
			// messages stay null when they could not be loaded
			if (g.messages != null) {
				for (int i = 0; i < g.messages.length(); i++) {
					try {
						JSONObject message = g.messages.getJSONObject(i);
						// Each title is followed by a tab, a bar and a tab, so titles "A" and "B"
						// give "A\t | \tB\t | \t". A message without a Title is printed and left
						// out.
						titles += message.getString("Title") + "\t | \t";
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}
			// With no messages the ticker gets the empty string, which replaces any earlier text.
			marquee.setText(titles);
			progressDialog.dismiss();
		}
	}

	public boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		// if no network is available networkInfo will be null, otherwise check
		// if we are connected
		if (networkInfo != null && networkInfo.isConnected()) {
			return true;
		}
		return false;
	}

	//back button
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// isConnected starts false in this class, and while it is false the key finishes the
			// activity with no dialog.
			if (isConnected) {
				new AlertDialog.Builder(this)
						.setTitle(getString(R.string.logout_title))
						.setMessage(getString(R.string.logout_dialog))
						.setPositiveButton(getString(R.string.dialog_yes),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										// Yes finishes the activity; No does nothing and leaves it
										// open.
										finish();
									}

								})
						.setNegativeButton(getString(R.string.dialog_no),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {

									}
								}).show();

			} else {

				finish();
			}

		}
		return super.onKeyDown(keyCode, event);
	}
}
