/*
 * Holds the Parse setup and the project data that screens load once and read back from other
 * activities. Every screen reaches these public fields through getApplication().
 */
package bgu.final_project;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;

import com.parse.Parse;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Process-wide state shared by all screens. Every field stays null until something assigns it.
 */
public class BGUProjectsApp extends Application {
	public JSONObject studentDetails;
	public String Pnum;
	public String PState;
	public String Ppart;
	public String Pname;
	/**
	 * The tests read characters 1 to 10 of Time as the day in dd/mm/yyyy order, the same text the
	 * PDR screen shows.
	 */
	public String Time = null;
	public JSONObject MailPhone;
	public JSONArray messages;
	public JSONObject projInfo;
	public JSONObject PRState;
	public JSONArray Alog;
	public JSONArray Grades;
	public JSONObject Dlog;
	public JSONObject myMeet;
	public JSONArray Advisers;
	public JSONArray Meetings;
	
	@Override
	public void onCreate() {
		super.onCreate();
		// onCreate runs once per process before any activity starts, so every screen can use Parse
		// without setting it up. The id, key and server come from string resources.
		Parse.initialize(new Parse.Configuration.Builder(this)
				.applicationId(getString(R.string.parse_application_id))
				.clientKey(getString(R.string.parse_client_key))
				.server(getString(R.string.parse_server_url))
				.build());
	}


	/**
	 * c must be an Activity context, because a dialog needs a window to attach to.
	 */
	public void setAboutButton(Context c) {
		
		// Each call builds and shows a new dialog, and nothing keeps a reference to it.
		new AlertDialog.Builder(c)
				.setTitle("About")
				.setMessage("This is the official app of the electronic and computer engineering department in Ben Gurion University \n \n (C) Noa Shamir")
				.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							// Left empty: pressing the button only closes the dialog.
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).show();
	}
}
