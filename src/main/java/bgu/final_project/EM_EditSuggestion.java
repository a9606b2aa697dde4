/*
 * Lets the current user edit one of their project suggestions. onCreate reads the suggestion's
 * current values from Intent extras into fields, fills the text boxes, and starts
 * getEditSuggestion. That task fetches the adviser and company lists off the UI thread, then
 * builds the spinners so each one already shows the saved choice. OnButtonEdit checks the
 * mandatory texts, posts the edited values from a background thread, and on success returns to
 * EM_List_Of_Edits. progressDialog is shared by loading, saving and cancelling, so each path must
 * dismiss the dialog it opened.
 */
package bgu.final_project;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import bgu.final_project.common.CommonDialogs;
import bgu.final_project.common.JSONRequest;
import bgu.final_project.common.SpinnerValue;
import bgu.final_project.controllers.UserController;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class EM_EditSuggestion extends Activity {

	/**
	 * Keeps a reference to the activity so that inner classes and Runnables can pass it to
	 * CommonDialogs as a Context.
	 */
	private final Context _context = this;

	private Spinner _spinnerYear;
	private TextView _nameSeniorAdviser;
	private Spinner _spinnerSecondAdviser;
	private Spinner _spinnerThirdAdviser;
	private Spinner _spinnerCompanyName;
	private EditText _editTextProjectNameEnglish;
	private EditText _editTextProjectNameHebrew;
	private EditText _editTextAbstructEnglish;
	private EditText _editTextAbstructHebrew;
	private EditText _editTextKeywords;
	/**
	 * Original values received through the Intent extras; they seed the text boxes and choose
	 * which spinner entry starts selected.
	 */
	private String _projectSuggID;
	private String _abstractEng;
	private String _abstractHeb;
	private String _projectNameEng;
	private String _projectNameHeb;
	/**
	 * Adviser ids are ints, and 0 means no adviser, which matches the "None" entry in
	 * populateAdvisors2 and populateAdvisors3.
	 */
	private int _adviser1;
	private int _adviser2;
	private int _adviser3;
	/**
	 * Kept as a String because it arrives that way; populateCompanies parses it only when it is
	 * neither null nor empty.
	 */
	private String _companyID;
	private String _keywords;

	/**
	 * Holds whichever progress dialog is currently open; onCreate, OnButtonEdit and OnButtonCancel
	 * each replace it before dismissing.
	 */
	ProgressDialog progressDialog;
	
	// intent extra keys
	public static final String EXTRA_PROJECTSUGG_ID = "child_ID";
	/**
	 * Each extra has its own key, so the caller must put every value under these exact constants.
	 */
	public static final String EXTRA_ABSTRACT_ENG = "child_ID1";
	public static final String EXTRA_ABSTRACT_HEB = "child_ID2";
	public static final String EXTRA_PROJECT_NAME_ENG = "child_ID3";
	public static final String EXTRA_PROJECT_NAME_HEB = "child_ID4";
	public static final String EXTRA_ADVISER1 = "child_ID5";
	public static final String EXTRA_ADVISER2 = "child_ID6";
	public static final String EXTRA_ADVISER3 = "child_ID7";
	public static final String EXTRA_COMPANYID = "child_ID8";
	public static final String EXTRA_KEYWORDS = "child_ID9";

	
	/**
	 * Written by doInBackground and read by onPostExecute, which runs after it, so the value is
	 * always set before it is checked.
	 */
	boolean successfulConnection;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.em_edit_suggestion);

		// getExtras() is assumed non-null, so this activity must be started with at least one
		// extra.
		_projectSuggID = getIntent().getExtras().getString(EXTRA_PROJECTSUGG_ID);
		_abstractEng = getIntent().getExtras().getString(EXTRA_ABSTRACT_ENG);
		_abstractHeb = getIntent().getExtras().getString(EXTRA_ABSTRACT_HEB);
		_projectNameEng = getIntent().getExtras().getString(EXTRA_PROJECT_NAME_ENG);
		_projectNameHeb = getIntent().getExtras().getString(EXTRA_PROJECT_NAME_HEB);
		// Bundle.getInt gives 0 when the key is absent, so a missing adviser extra ends up
		// selecting "None".
		_adviser1 = getIntent().getExtras().getInt(EXTRA_ADVISER1);
		_adviser2 = getIntent().getExtras().getInt(EXTRA_ADVISER2);
		_adviser3 = getIntent().getExtras().getInt(EXTRA_ADVISER3);
		_companyID = getIntent().getExtras().getString(EXTRA_COMPANYID);
		_keywords = getIntent().getExtras().getString(EXTRA_KEYWORDS);
		
		// Stays on screen until onPostExecute dismisses it, on both the offline path and the
		// success path.
		this.progressDialog = ProgressDialog.show(this, "", getString(R.string.loading));

		_spinnerYear = (Spinner) findViewById(R.id.spinnerYear);
		_nameSeniorAdviser = (TextView) findViewById(R.id.nameSeniorAdviser);
		_spinnerSecondAdviser = (Spinner) findViewById(R.id.spinnerSecondAdviser);
		_spinnerThirdAdviser = (Spinner) findViewById(R.id.spinnerThirdAdviser);
		_spinnerCompanyName = (Spinner) findViewById(R.id.spinnerCompanyName);
		_editTextProjectNameEnglish = (EditText) findViewById(R.id.editTextProjectNameEnglish);
		_editTextProjectNameHebrew = (EditText) findViewById(R.id.editTextProjectNameHebrew);
		_editTextAbstructEnglish = (EditText) findViewById(R.id.editTextAbstructEnglish);
		_editTextAbstructHebrew = (EditText) findViewById(R.id.editTextAbstructHebrew);

		_editTextKeywords = (EditText) findViewById(R.id.editTextKeywords);

		// The senior adviser is always the logged-in user and is only displayed; OnButtonEdit
		// sends that user's id as Adviser1ID.
		_nameSeniorAdviser.setText(UserController.getCurrentUser()
				.getDegree()
				+ UserController.getCurrentUser().getFirstName()
				+ " "
				+ UserController.getCurrentUser().getLastName());
		_editTextProjectNameEnglish.setText(_projectNameEng);
		_editTextProjectNameHebrew.setText(_projectNameHeb);
		_editTextAbstructEnglish.setText(_abstractEng);
		_editTextAbstructHebrew.setText(_abstractHeb);
		_editTextKeywords.setText(_keywords);

		// Spinner population waits for this task because the lists come from the server.
		new getEditSuggestion().execute();

	}

	// async task that loads the advisers and companies lists
	public class getEditSuggestion extends AsyncTask<Void, Void, Void> {

		/**
		 * Both arrays stay null if the request throws; onPostExecute then fails inside the
		 * populate methods and shows the error dialog.
		 */
		JSONArray resultAdvisers;
		JSONArray resultCompanies;

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Void doInBackground(Void... params) {
			// Checking connectivity first lets onPostExecute tell an offline device apart from a
			// failed request.
			if (isNetworkAvailable()) {
				successfulConnection = true;
				try {

					resultAdvisers = JSONRequest
							.create(UserController.getCurrentUser().getToken())
							.executeGet(
									"https://suggestions-server.example/api/searchproject/Advisors/?type=all");

					resultCompanies = JSONRequest
							.create(UserController.getCurrentUser().getToken())
							.executeGet(
									"https://suggestions-server.example/api/searchproject/companies");

				} catch (Exception e) {
					// A failed request is only logged here; successfulConnection stays true, so
					// the failure surfaces in onPostExecute.
					e.printStackTrace();
				}

			} else {
				successfulConnection = false;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			// Offline: the dialog is dismissed and a toast is shown, and no spinner is filled.
			if (!successfulConnection) {
				progressDialog.dismiss();
				Toast.makeText(getApplicationContext(),
						"Check Your Internet Connection!", Toast.LENGTH_SHORT)
						.show();
			} else {
				// Years are built locally, so this runs even when the server lists later fail.
				populateYears();
				try {
					// All three lists share one try block, so the first failure skips the rest and
					// shows one error dialog.
					populateAdvisors2(resultAdvisers);
					populateAdvisors3(resultAdvisers);
					populateCompanies(resultCompanies);
				} catch (Exception e) {
					e.printStackTrace();
					CommonDialogs.showError(_context, "Something Went Wrong", "Failed loading advisers and companies");
				}
				progressDialog.dismiss();
			}

		}
	}

	private void populateYears() {
		// Offers two entries: if the calendar year is Y, the first shows Y+1 with id -1 and the
		// second shows Y with id Y.
		int thisYear = Calendar.getInstance().get(Calendar.YEAR) + 1;
		ArrayList<SpinnerValue> years = new ArrayList<SpinnerValue>();
		years.add(new SpinnerValue(-1, Integer.toString(thisYear)));
		years.add(new SpinnerValue(thisYear - 1, Integer.toString(thisYear - 1)));

		ArrayAdapter<SpinnerValue> adapter = new ArrayAdapter<SpinnerValue>(
				this, android.R.layout.simple_spinner_item, years);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		_spinnerYear.setAdapter(adapter);
	}

	private void populateAdvisors2(JSONArray result) throws Exception {
		ArrayList<SpinnerValue> advisors = new ArrayList<SpinnerValue>();
		advisors.add(new SpinnerValue(0, "None"));
		for (int i = 0; i < result.length(); i++) {
			JSONObject singleResult = (JSONObject) result.get(i);
			advisors.add(new SpinnerValue(singleResult.getInt("Id"), singleResult.getString("Name")));
		}

		// Moves the saved adviser to position 0, which the spinner selects by default. Example:
		// [None(0), A(5), B(9)] with _adviser2 = 9 becomes [B(9), None(0), A(5)].
		for (SpinnerValue spinnerValue : advisors) {
			// expecting 0 for no advisor
			if (spinnerValue.getID() == _adviser2) {
				// Changing the list while iterating over it works here only because break leaves
				// the loop right away.
				advisors.remove(spinnerValue);
				advisors.add(0, spinnerValue);
				break;
			}
		}

		ArrayAdapter<SpinnerValue> adapter = new ArrayAdapter<SpinnerValue>(
				this, android.R.layout.simple_spinner_item, advisors);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		_spinnerSecondAdviser.setAdapter(adapter);
	}

	private void populateAdvisors3(JSONArray result) throws Exception {
		ArrayList<SpinnerValue> advisors = new ArrayList<SpinnerValue>();
		advisors.add(new SpinnerValue(0, "None"));
		for (int i = 0; i < result.length(); i++) {
			JSONObject singleResult = (JSONObject) result.get(i);
			advisors.add(new SpinnerValue(singleResult.getInt("Id"), singleResult.getString("Name")));
		}

		// Same move-to-front step as the second adviser list, keyed on _adviser3 so the third
		// spinner opens on the saved choice.
		for (SpinnerValue spinnerValue : advisors) {
			// expecting 0 for no advisor
			if (spinnerValue.getID() == _adviser3) {
				advisors.remove(spinnerValue);
				advisors.add(0, spinnerValue);
				break;
			}
		}

		ArrayAdapter<SpinnerValue> adapter = new ArrayAdapter<SpinnerValue>(
				this, android.R.layout.simple_spinner_item, advisors);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		_spinnerThirdAdviser.setAdapter(adapter);
	}

	private void populateCompanies(JSONArray result) throws Exception {
		ArrayList<SpinnerValue> companies = new ArrayList<SpinnerValue>();
		// "None" uses -1 rather than 0, and OnButtonEdit turns -1 into a null CompanyID.
		companies.add(new SpinnerValue(-1, "None"));
		for (int i = 0; i < result.length(); i++) {
			JSONObject singleResult = (JSONObject) result.get(i);
			companies.add(new SpinnerValue(singleResult.getInt("Id"), singleResult
					.getString("Name")));
		}

		// With a null or empty _companyID nothing is moved, so "None" stays first and selected.
		for (SpinnerValue spinnerValue : companies) {
			// added a none company as -1
			if (_companyID != null) {
				if (!_companyID.equals("")) {
					// A non-numeric id throws NumberFormatException here, which onPostExecute
					// catches and reports as a loading failure.
					Integer.parseInt(_companyID);

					// Example: _companyID "7" with companies [None(-1), X(3), Y(7)] gives [Y(7),
					// None(-1), X(3)].
					if (spinnerValue.getID() == Integer.parseInt(_companyID)) {
						companies.remove(spinnerValue);
						companies.add(0, spinnerValue);
						break;
					}
				}
			}
		}

		ArrayAdapter<SpinnerValue> adapter = new ArrayAdapter<SpinnerValue>(
				this, android.R.layout.simple_spinner_item, companies);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		_spinnerCompanyName.setAdapter(adapter);
	}

	public void OnButtonEdit(View v) {
		
		// The dialog opens before validation, so the missing-data branch must dismiss it itself.
		progressDialog = CommonDialogs.showProgress(_context, "Please wait",
				"Edit Suggestion");

	
		//checks if all the mandatory data is entered. compare using null or empty string

		if(_editTextProjectNameEnglish.getText().toString()!= null && _editTextProjectNameEnglish.getText().toString().isEmpty() || _editTextProjectNameHebrew.getText().toString() != null && _editTextProjectNameHebrew.getText().toString().isEmpty() ||
				_editTextAbstructEnglish.getText().toString() != null && _editTextAbstructEnglish.getText().toString().isEmpty() || _editTextAbstructHebrew.getText().toString() != null && _editTextAbstructHebrew.getText().toString().isEmpty())
		{
			// Shown when either project name or either abstract is empty; keywords and the
			// spinners are not checked.
			CommonDialogs.showError(_context, "Edit Suggestion Error",
					"Some of the data missing");
			progressDialog.dismiss();	
		}
		else 
		{
			// The POST runs off the UI thread; its results go back through runOnUiThread, because
			// dialogs and navigation must run on the UI thread.
			Thread backgroundThread = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// TODO: check for wrong inputs!
	
						SpinnerValue advisor2 = (SpinnerValue) _spinnerSecondAdviser
								.getSelectedItem();
						// The spinners are filled only after the loading task succeeds; with an
						// empty spinner this cast gives null, the next getID throws, and the catch
						// shows the failure dialog.
						SpinnerValue advisor3 = (SpinnerValue) _spinnerThirdAdviser
								.getSelectedItem();
	
						SpinnerValue cmpID = (SpinnerValue) _spinnerCompanyName
								.getSelectedItem();
	
						// The keys below are the field names the edit request sends; ProjectID
						// comes from the Intent, not from the UI.
						HashMap<String, Object> ParamsEditSuggestion = new HashMap<String, Object>();
						ParamsEditSuggestion.put("ProjectID", _projectSuggID);
	
						// The year is parsed from the selected entry's toString(), so the spinner
						// text must be a plain integer.
						ParamsEditSuggestion.put(
								"Year",
								Integer.parseInt(_spinnerYear
										.getSelectedItem()
										.toString()));
	
						ParamsEditSuggestion.put(
								"Adviser1ID",
								UserController.getCurrentUser()
										.getId());
						ParamsEditSuggestion.put("Adviser2ID",
								advisor2.getID());
						ParamsEditSuggestion.put("Adviser3ID",
								advisor3.getID());
	
						ParamsEditSuggestion.put("ProjectNameEng",
								_editTextProjectNameEnglish.getText().toString());
						ParamsEditSuggestion.put("ProjectNameHeb",
								_editTextProjectNameHebrew.getText().toString());
						ParamsEditSuggestion.put("AbstractEng",
								_editTextAbstructEnglish.getText().toString());
						ParamsEditSuggestion.put("AbstractHeb",
								_editTextAbstructHebrew.getText().toString());
	
						// The -1 "None" entry is sent as a null CompanyID; any other id is sent as
						// a string.
						if (cmpID.getID() == -1) {
							ParamsEditSuggestion.put("CompanyID", null);
						} else {
							ParamsEditSuggestion.put("CompanyID",
									Integer.toString(cmpID.getID()));
						}
						ParamsEditSuggestion.put("keywords",
								_editTextKeywords.getText().toString());

						// Any Throwable from building or sending the request leads to the failure
						// branch below.
						JSONRequest
								.create(UserController.getCurrentUser()
										.getToken())
								.executePost(
										"https://suggestions-server.example/api/suggestion/EditSuggestion",
										ParamsEditSuggestion);
						
						
					} catch (Throwable e) {
						// The failure branch dismisses the dialog and shows an error, and the user
						// stays on this screen to retry.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								progressDialog.dismiss();
								CommonDialogs.showError(_context, "Edit Suggestion Failed",
										"Try Again");
							}
						});
						// This return keeps the success Runnable below from being posted after a
						// failure.
						return;
					}
					
					// Reached only when executePost returned without throwing.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							progressDialog.dismiss();
							CommonDialogs.showSuccess(_context, "Edit Suggestion Success", "Edit Suggestion Success", new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Navigation waits for the user to confirm the success dialog;
									// finish() then removes this screen from the back stack.
									Intent i = new Intent(getApplicationContext(), EM_List_Of_Edits.class);
									startActivity(i);
									finish();
								}
							});
						}
					});
				}
			});
			backgroundThread.start();
		}
		
		

	}

	// cancel edit returns to the list of edits
	public void OnButtonCancel(View v) {
		// The dialog is dismissed right after the activity finishes, so the user hardly ever sees
		// it.
		progressDialog = CommonDialogs.showProgress(_context, "Please wait", "");
		Intent i = new Intent(getApplicationContext(),
				EM_List_Of_Edits.class);
		startActivity(i);
		finish();
	
		progressDialog.dismiss();
	}

	// method to check internet connection. It requires
	// ACCESS_NETWORK_STATE
	// permission
	public boolean isNetworkAvailable() {
		// getActiveNetworkInfo gives null when no network is active, which the null check below
		// treats as offline.
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

}
