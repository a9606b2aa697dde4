/*
 * Logs a user in and opens a menu chosen by user type. The login button saves the remember-me
 * checkbox state, and while it is checked also the entered name, password and ID, to default
 * shared preferences; loadSavedPreferences reads them back on the next onCreate. The credentials
 * are posted on a worker thread. The first object of the response is parsed into a BGUUser, stored
 * on the application object and set as the current user. A progress dialog is shown before the
 * thread starts and is dismissed on the UI thread whether login succeeds or fails.
 */
package bgu.final_project;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import bgu.ee.projects.MainActivity;
import bgu.final_project.common.CommonDialogs;
import bgu.final_project.common.JSONRequest;
import bgu.final_project.controllers.UserController;
import bgu.final_project.model.BGUUser;

import org.json.JSONArray;

public class DM_Login_Screen extends Activity {
	
	ProgressDialog myPd_ring;
	private final Context _context = this;
	EditText UN, PW, ID;
	CheckBox save_UNPW;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dm__login__screen_layout);
		
		save_UNPW = (CheckBox) findViewById(R.id.save_details_checkbox);
		
		UN = (EditText) findViewById(R.id.username_field);
		PW = (EditText) findViewById(R.id.password_field);
		ID = (EditText) findViewById(R.id.id_field);
		
		loadSavedPreferences();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.dm__login__screen, menu);
		return true;
	}
	
	public void onLoginButtonClick(View v) {
		myPd_ring = CommonDialogs.showProgress(_context, "Please wait", "Logging in..");
		
		final String username = UN.getText().toString();
		final String password = PW.getText().toString();
		final String userID = ID.getText().toString();
		
		// The checkbox state is always saved. Unchecking it therefore stops the values from being
		// loaded next time, even though the earlier values stay stored.
		savePreferences("CheckBox_Value", save_UNPW.isChecked());
		
		if (save_UNPW.isChecked()) {
			savePreferences("username", username);
			savePreferences("password", password);
			savePreferences("id", userID);
		}
		
		Thread backgroundThread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				BGUUser user;
				
				try {
					// The login fields are passed as alternating name and value arguments.
					JSONArray json_array = JSONRequest.create().executePost("https://app-server.example/api/login2",
							"Name", username,
							"PW", password,
							"ID", userID);
					
					user = BGUUser.parse(username, json_array.getJSONObject(0));
					
					BGUProjectsApp g = (BGUProjectsApp)DM_Login_Screen.this.getApplication();
					// The same first response object is both parsed into the user and kept whole
					// as studentDetails on BGUProjectsApp.
					g.studentDetails = json_array.getJSONObject(0);
					UserController.setCurrentUser(user);
				}
				catch (Throwable e) {
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							myPd_ring.dismiss();
							CommonDialogs.showError(_context, "Login Failed", "Your username doesn’t match your password.");
						}
					});
					return;
				}
				
				String token = user.getToken();
				// The target screen depends on the user type code; a code matching no branch
				// leaves this null, so no screen opens, but the dialog is still dismissed.
				Class activityClass = null;
				
				if (user.getUserType() == 32) {
					
					activityClass = MainActivity.class;
				}
				else if (user.getUserType() == 33) {
					// Open DM_Third_Year_menu
					activityClass = DM_Third_Year_menu.class;
				}
				else if (user.getUserType() == 144 || user.getUserType() == 144 + 2 || user.getUserType() == 8 || user.getUserType() == 16) {
					// Open EM_General_Adviser_Menu
					user.setId(Integer.parseInt(userID.trim()));
					// Only this branch also sets the user's id, taken from the trimmed ID field
					// parsed as an int.
					activityClass = EM_General_Adviser_Menu.class;
				}
				
				if(activityClass != null) {
					Intent intent = new Intent(_context, activityClass);
					// The user's token is passed to the next screen under the "token" key.
					intent.putExtra("token", token);
					startActivity(intent);
				}
				
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						myPd_ring.dismiss();
					}
				});
			}
		});
		
		backgroundThread.start();
	}
	
	/**
	 * Each call opens the default preferences and commits one key synchronously; the boolean
	 * overload below does the same for the checkbox state.
	 */
	private void savePreferences(String key, String value) {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(key, value);
		editor.commit();
	}
	
	private void savePreferences(String key, boolean value) {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}
	
	private void loadSavedPreferences() {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		boolean checkBoxValue = sharedPreferences.getBoolean("CheckBox_Value", false);
		
		// Saved values fill the fields only if the checkbox was saved as checked, and missing keys
		// fall back to empty strings.
		if (checkBoxValue) {
			save_UNPW.setChecked(true);
			String un_S = sharedPreferences.getString("username", "");
			String pw_S = sharedPreferences.getString("password", "");
			String id_S = sharedPreferences.getString("id", "");
			UN.setText(un_S);
			ID.setText(id_S);
			PW.setText(pw_S);
		}
		else {
			save_UNPW.setChecked(false);
		}
	}
	
	public void onClickGuest(View v)
	{
		Intent i = new Intent(getApplicationContext(), DM_GuestMenu.class);
		startActivity(i);
	}
	
}
