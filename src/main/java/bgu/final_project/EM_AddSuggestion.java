/*
 * Screen where the logged-in adviser fills in a new project suggestion and posts it to the server.
 * onCreate shows a loading dialog and starts getAddSuggestion, which fetches the adviser and
 * company lists off the UI thread; its onPostExecute fills the year, adviser and company spinners
 * and dismisses the dialog. OnButtonSubmit checks the four required text fields, then builds and
 * posts the request on a plain background thread and reports the outcome back on the UI thread.
 * Both a confirmed success and cancel open EM_Project_Suggestions and finish this activity. The
 * progressDialog field is reassigned by each step, and each path dismisses the dialog it last
 * showed.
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

public class EM_AddSuggestion extends Activity {

	private Spinner _spinnerYear, _spinnerSecondAdviser, _spinnerThirdAdviser,
			_spinnerCompanyName;
	private EditText _editTextProjectNameEnglish, _editTextProjectNameHebrew,
			_editTextAbstructEnglish, _editTextAbstructHebrew,
			_editTextKeywords;
	private TextView _nameSeniorAdviser;
	ProgressDialog progressDialog;
	/**
	 * Set only by getAddSuggestion.doInBackground and read in its onPostExecute; it records
	 * whether a network was available, not whether the requests succeeded.
	 */
	boolean successfulConnection;
	private final Context _context = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.em_add_suggestion);
		progressDialog = ProgressDialog.show(this, "",
				getString(R.string.loading));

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

		// The logged-in user is always the first adviser and is shown as fixed text; the degree
		// string is placed directly before the first name with nothing added between them.
		_nameSeniorAdviser.setText(UserController.getCurrentUser().getDegree()
				+ UserController.getCurrentUser().getFirstName() + " "
				+ UserController.getCurrentUser().getLastName());
		// The spinners stay empty until this task's onPostExecute runs, so a submit before then
		// finds no selected items and ends in the Throwable handler's failure dialog.
		new getAddSuggestion().execute();

	}

	/**
	 * Populate the year with possible years as spinner 
	 */
	private void populateYears() {

		// Lists next year first and the current year second: with current year Y, thisYear is Y+1,
		// so the items read Y+1 then Y. Submit parses the selected item's string form rather than
		// its ID, so the -1 ID on the first item is never sent.
		int thisYear = Calendar.getInstance().get(Calendar.YEAR) + 1;
		ArrayList<SpinnerValue> spinnerArray = new ArrayList<SpinnerValue>();
		spinnerArray.add(new SpinnerValue(-1, Integer.toString(thisYear)));
		spinnerArray.add(new SpinnerValue(thisYear - 1, Integer
				.toString(thisYear - 1)));
		ArrayAdapter<SpinnerValue> spinnerArrayAdapter = new ArrayAdapter<SpinnerValue>(
				this, android.R.layout.simple_spinner_item, spinnerArray);
		spinnerArrayAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		_spinnerYear.setAdapter(spinnerArrayAdapter);

	}

	/**
	 * Populate Spinner of Advisers array from DB
	 * @throws Exception
	 */
	private void populateAdvisors(JSONArray result) throws Exception {
		ArrayList<SpinnerValue> spinnerArray = new ArrayList<SpinnerValue>();
		// ID 0 means no adviser and is sent unchanged as Adviser2ID or Adviser3ID, unlike the
		// company spinner's -1, which becomes null.
		spinnerArray.add(new SpinnerValue(0, "None"));
		JSONObject singleResult;

		for (int i = 0; i < result.length(); i++) {
			singleResult = (JSONObject) result.get(i);

			// Each element must be an object with an integer Id and a string Name; otherwise
			// getInt or getString throws out to onPostExecute's catch.
			spinnerArray.add(new SpinnerValue(singleResult.getInt("Id"),
					singleResult.getString("Name")));

		}

		ArrayAdapter<SpinnerValue> spinnerArrayAdapter = new ArrayAdapter<SpinnerValue>(
				this, android.R.layout.simple_spinner_item, spinnerArray);
		spinnerArrayAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// Both optional adviser spinners share one adapter, so they offer the same choices and can
		// be set to the same adviser.
		_spinnerSecondAdviser.setAdapter(spinnerArrayAdapter);
		_spinnerThirdAdviser.setAdapter(spinnerArrayAdapter);

	}

	/**
	 * Populate Spinner Companies list from DB
	 * @param result
	 * @throws Exception
	 */
	private void populateCompanies(JSONArray result) throws Exception {
		ArrayList<SpinnerValue> spinnerArray = new ArrayList<SpinnerValue>();
		spinnerArray.add(new SpinnerValue(-1, "None"));

		JSONObject singleResult;

		for (int i = 0; i < result.length(); i++) {
			singleResult = (JSONObject) result.get(i);

			spinnerArray.add(new SpinnerValue(singleResult.getInt("Id"),
					singleResult.getString("Name")));

		}

		ArrayAdapter<SpinnerValue> spinnerArrayAdapter = new ArrayAdapter<SpinnerValue>(
				this, android.R.layout.simple_spinner_item, spinnerArray);
		spinnerArrayAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		_spinnerCompanyName.setAdapter(spinnerArrayAdapter);

	}

	public void OnButtonSubmit(View v) {
		
		progressDialog = CommonDialogs.showProgress(_context, "Please wait",
				"Add Suggestion");

		// Only the two names and two abstracts are required; keywords and all spinner choices may
		// stay at their defaults. A field fails only when empty, so whitespace-only text passes.
		if ((_editTextProjectNameEnglish.getText().toString() != null && _editTextProjectNameEnglish
				.getText().toString().isEmpty())
				|| (_editTextProjectNameHebrew.getText().toString() != null && _editTextProjectNameHebrew
						.getText().toString().isEmpty())
				|| (_editTextAbstructEnglish.getText().toString() != null && _editTextAbstructEnglish
						.getText().toString().isEmpty())
				|| (_editTextAbstructHebrew.getText().toString() != null && _editTextAbstructHebrew
						.getText().toString().isEmpty())) {
			CommonDialogs.showError(_context, "Add Suggestion Error",
					"Some of the data missing");
			progressDialog.dismiss();
		} else {
			// The post is a blocking network call, so it runs off the UI thread; the dialogs are
			// handled through runOnUiThread.
			Thread backgroundThread = new Thread(new Runnable() {
				public void run() {
					try {
						SpinnerValue advisor2 = (SpinnerValue) _spinnerSecondAdviser
								.getSelectedItem();
						SpinnerValue advisor3 = (SpinnerValue) _spinnerThirdAdviser
								.getSelectedItem();
						SpinnerValue cmpID = (SpinnerValue) _spinnerCompanyName
								.getSelectedItem();

						// create the object for the server
						JSONRequest srv = null;
						HashMap<String, Object> ParamsAddSuggestion = new HashMap<String, Object>();

						// A non-numeric string form makes parseInt throw, which the Throwable
						// handler turns into the failure dialog.
						ParamsAddSuggestion.put("Year",
								Integer.parseInt(_spinnerYear
										.getSelectedItem().toString()));
						ParamsAddSuggestion.put("Adviser1ID",
								UserController.getCurrentUser().getId());
						ParamsAddSuggestion.put("Adviser2ID", advisor2.getID());
						ParamsAddSuggestion.put("Adviser3ID", advisor3.getID());
						ParamsAddSuggestion.put("ProjectNameEng",
								_editTextProjectNameEnglish.getText()
										.toString());
						ParamsAddSuggestion.put("ProjectNameHeb",
								_editTextProjectNameHebrew.getText()
										.toString());
						ParamsAddSuggestion.put("AbstractEng",
								_editTextAbstructEnglish.getText().toString());
						ParamsAddSuggestion.put("AbstractHeb",
								_editTextAbstructHebrew.getText().toString());
						// The company is sent as a string, or null for None, while the adviser IDs
						// are sent as integers.
						if (cmpID.getID() == -1)
							ParamsAddSuggestion.put("CompanyID", null);
						else
							ParamsAddSuggestion.put("CompanyID",
									Integer.toString(cmpID.getID()));
						ParamsAddSuggestion.put("keywords",
								_editTextKeywords.getText().toString());

						// This request carries the user's token, unlike the list fetches in
						// getAddSuggestion.
						srv = JSONRequest.create(UserController
								.getCurrentUser().getToken());
						srv.executePost(
								"https://projects.university.example/api/suggestion/NewSuggestion",
								ParamsAddSuggestion);

					} catch (Throwable t) {
						// Reached by any Throwable, including a missing spinner selection or a
						// failed post; the return skips the success dialog.
						runOnUiThread(new Runnable() {
							public void run() {
								progressDialog.dismiss();
								CommonDialogs
										.showError(_context,
												"Add Suggestion Failed",
												"Try Again");
							}
						});

						return;
					}

					// Note: can't update UI widgets on background thread
					runOnUiThread(new Runnable() {
						public void run() {
							progressDialog.dismiss();
							CommonDialogs
									.showSuccess(_context,
											"Add Suggestion Success",
											"Add Suggestion Success",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {

													// Navigation happens only after the user clicks the
													// success dialog's button.
													Intent i = new Intent(
															getApplicationContext(),
															EM_Project_Suggestions.class);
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

	/**
	 * Leaves without sending anything; the dialog is shown and dismissed within the same call.
	 */
	public void OnButtonCancel(View v) {
		progressDialog = CommonDialogs.showProgress(_context, "Please wait",
				"");
		Intent i = new Intent(getApplicationContext(),
				EM_Project_Suggestions.class);
		startActivity(i);
		finish();
		progressDialog.dismiss();
	}

	/**
	 * Check if there is Internet connection
	 * @return true/false
	 */
	public boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	/**
	 * Holds the fetched arrays between the background phase and onPostExecute, which fills the
	 * spinners.
	 */
	public class getAddSuggestion extends AsyncTask<Void, Void, Void> {
		JSONArray resultAdvisers;
		JSONArray resultCompanies;

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Void doInBackground(Void... arg0) {

			// Only connectivity is checked; if a request then throws, the exception is printed and
			// that array stays null.
			if (isNetworkAvailable()) {
				successfulConnection = true;

				
				try {
					// create the object for the server
					resultAdvisers = JSONRequest.create().executeGet("http://projects.university.example/api/searchproject/Advisors/?type=all");
					resultCompanies = JSONRequest.create().executeGet("http://projects.university.example/api/searchproject/companies");
					

				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {
				successfulConnection = false;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Without a network every spinner, the year included, stays empty and the form remains
			// open.
			if (!successfulConnection) {
				
				// If no Internet
				progressDialog.dismiss();
				Toast.makeText(getApplicationContext(),
						"Check Your Internet Connection!", Toast.LENGTH_SHORT)
						.show();
			} else {

				// populate the year spinner
				populateYears();

				// Populate the advisers and companies lists
				try {
					// A null array from a failed fetch or a malformed item throws into the catch
					// below; companies are skipped if advisers fail, though the years are already
					// filled.
					populateAdvisors(resultAdvisers);
					populateCompanies(resultCompanies);
				} catch (Exception e) {
					e.printStackTrace();
					CommonDialogs.showError(_context, "Something Went Wrong", "Failed loading advisers and companies");
				}
				progressDialog.dismiss();
			}

		}
	}
}
