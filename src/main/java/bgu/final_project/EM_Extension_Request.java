/*
 * Shows one project's extension request, filled from Intent extras, and sends the adviser's answer
 * to the server. onCreate reads every extra into fields, appends the values to the labels,
 * pre-fills both text boxes and builds the week choices with the requested week count listed
 * first. OnButtonSubmit works off the UI thread: it reads the chosen week count and the adviser
 * text, posts them with the project ID and a numeric report type, then returns to the UI thread to
 * close the progress dialog and show failure or success. Success and cancel both open the
 * extension list and finish this screen.
 */
package bgu.final_project;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import bgu.final_project.common.CommonDialogs;
import bgu.final_project.common.JSONRequest;
import bgu.final_project.common.SpinnerValue;
import bgu.final_project.controllers.UserController;

import java.util.ArrayList;
import java.util.HashMap;

public class EM_Extension_Request extends Activity {

	/**
	 * Held so the anonymous Runnables below can pass this activity to the dialog helpers.
	 */
	private final Context _context = this;
	
	/**
	 * Keys a caller uses to put the request details into the Intent; each one is read once in
	 * onCreate.
	 */
	public static final String EXTRA_PROJECT_ID = "child_ID";
	public static final String EXTRA_PROJECT_SUGG_ID = "child_ID11";
	public static final String EXTRA_PROJECT_NAME_ENG = "child_ID1";
	public static final String EXTRA_PROJECT_NAME_HEB = "child_ID2";
	public static final String EXTRA_ADVISERS = "child_ID3";
	public static final String EXTRA_STUDENTS = "child_ID4";
	public static final String EXTRA_STATUS = "child_ID5";
	public static final String EXTRA_REPORT_TYPE = "child_ID6";
	public static final String EXTRA_STUDENTS_REASON = "child_ID7";
	public static final String EXTRA_ADVISER_NOTES = "child_ID8";
	public static final String EXTRA_WEEKSNUM = "child_ID9";
	public static final String EXTRA_SUB_DATE = "child_ID10";
	
	private String _projectID;
	private String _projectSuggID;
	private String _projectNameEng;
	private String _projectNameHeb;
	private String _adviserNames;
	private String _studentsNames;
	private String _status;
	private String _reportType;
	private String _studentsReason;
	private String _adviserNotes;
	/**
	 * Read with getInt, so a missing extra gives 0, which is the ID of the "No Extension" choice.
	 */
	private int _weeksNum;
	private String _subDate;

	private Spinner _spinnerExtension;
	private TextView _titleExtensionReq;
	private TextView _proj_name;
	private TextView _advisers;
	private TextView _students;
	private TextView _submissionDate;
	private TextView _projectStatus;
	private TextView _ReportType;
	private EditText _editTextstudentRequestReason;
	private EditText _editTextadviserRecommendation;
	
	ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.em_extension_request);

		// Requires the starting Intent to carry extras, since getExtras() returns null otherwise
		// and this line throws.
		_projectID = getIntent().getExtras().getString(EXTRA_PROJECT_ID);
		_projectSuggID = getIntent().getExtras().getString(EXTRA_PROJECT_SUGG_ID);
		_projectNameEng = getIntent().getExtras().getString(EXTRA_PROJECT_NAME_ENG);
		_projectNameHeb = getIntent().getExtras().getString(EXTRA_PROJECT_NAME_HEB);
		_adviserNames = getIntent().getExtras().getString(EXTRA_ADVISERS);
		_studentsNames = getIntent().getExtras().getString(EXTRA_STUDENTS);
		_status = getIntent().getExtras().getString(EXTRA_STATUS);
		_reportType = getIntent().getExtras().getString(EXTRA_REPORT_TYPE);
		_studentsReason = getIntent().getExtras().getString(EXTRA_STUDENTS_REASON);
		_adviserNotes = getIntent().getExtras().getString(EXTRA_ADVISER_NOTES);
		_weeksNum = getIntent().getExtras().getInt(EXTRA_WEEKSNUM);
		_subDate = getIntent().getExtras().getString(EXTRA_SUB_DATE);
		
		_spinnerExtension = (Spinner) findViewById(R.id.spinnerExtension);
		_titleExtensionReq = (TextView) findViewById(R.id.titleExtensionReq);
		_proj_name = (TextView) findViewById(R.id.proj_name);
		_advisers = (TextView) findViewById(R.id.advisers);
		_students = (TextView) findViewById(R.id.students);
		_submissionDate = (TextView) findViewById(R.id.submissionDate);
		_projectStatus = (TextView) findViewById(R.id.projectStatus);
		_ReportType = (TextView) findViewById(R.id.reportType);
		_editTextstudentRequestReason = (EditText) findViewById(R.id.editTextstudentRequestReason);
		_editTextadviserRecommendation = (EditText) findViewById(R.id.editTextadviserRecommendation);
		
		// append keeps the label text from the layout and adds the value after a space, so each
		// label reads as caption plus value.
		_titleExtensionReq.append(" " + _projectID);
		_proj_name.append(" " + _projectNameEng);
		_advisers.append(" " + _adviserNames);
		_students.append(" " + _studentsNames);
		_submissionDate.append(" " + _subDate);
		_projectStatus.append(" " + _status);
		_ReportType.append(" " + _reportType);
		_editTextstudentRequestReason.setText(_studentsReason);
		_editTextadviserRecommendation.setText(_adviserNotes);
		
		populateExtensions();
	}

	/**
	 * Builds week choices 0 to 8, where each ID is the number of weeks. It then moves the entry
	 * whose ID equals _weeksNum to the top, so the spinner starts on the requested count, because
	 * a spinner selects its first item by default.
	 */
	private void populateExtensions() {
		ArrayList<SpinnerValue> extensions = new ArrayList<SpinnerValue>();
		
		extensions.add(new SpinnerValue(0, "No Extension"));
		extensions.add(new SpinnerValue(1, "1 week"));
		extensions.add(new SpinnerValue(2, "2 weeks"));
		extensions.add(new SpinnerValue(3, "3 weeks"));
		extensions.add(new SpinnerValue(4, "4 weeks"));
		extensions.add(new SpinnerValue(5, "5 weeks"));
		extensions.add(new SpinnerValue(6, "6 weeks"));
		extensions.add(new SpinnerValue(7, "7 weeks"));
		extensions.add(new SpinnerValue(8, "8 weeks"));
		
		// Example: _weeksNum 3 gives 3 weeks, No Extension, 1 week, 2 weeks, 4 weeks and so on up
		// to 8 weeks. A value outside 0 to 8 leaves the order unchanged.
		for(SpinnerValue spinnerValue : extensions)
		{			
			if(spinnerValue.getID() == _weeksNum){
				extensions.remove(spinnerValue);
				extensions.add(0, spinnerValue);
				// The break is required because the list was changed inside the for-each, and
				// resuming the iterator would throw ConcurrentModificationException.
				break;
			}
		}

		ArrayAdapter<SpinnerValue> adapter = new ArrayAdapter<SpinnerValue>(this,
				android.R.layout.simple_spinner_item, extensions);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		_spinnerExtension.setAdapter(adapter);
	}
	
	/**
	 * Click handler for the submit button. The network post runs on a new thread, and all dialog
	 * work is sent back with runOnUiThread.
	 */
	public void OnButtonSubmit(View v)
	{		
		progressDialog = CommonDialogs.showProgress(_context, "Please wait", "Submit Extension");
		Thread backgroundThread = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// The selected item's ID is the week count, because populateExtensions uses
					// weeks as IDs.
					SpinnerValue extension = (SpinnerValue) EM_Extension_Request.this._spinnerExtension.getSelectedItem();
				    HashMap<String, Object> ParamsExtension = new HashMap<String, Object>();
				    
				    ParamsExtension.put("TAKENPROJECTID", _projectID);
				    ParamsExtension.put("ADVISERNOTES", _editTextadviserRecommendation.getText());
				    
				    // Maps the report type label to its server code: PDR to 0, Preliminary to 1,
				    // Progress to 2, "Progress 2" to 3 and Final to 4. Any other label sends no
				    // REPORTTYPE entry, and a null label throws and ends in the failure dialog.
				    if(_reportType.compareTo("PDR") == 0)
					    ParamsExtension.put("REPORTTYPE", 0);
				    else if(_reportType.compareTo("Preliminary") == 0)
				    	ParamsExtension.put("REPORTTYPE", 1);
				    else if(_reportType.compareTo("Progress") == 0)
				    	ParamsExtension.put("REPORTTYPE", 2);
				    else if(_reportType.compareTo("Progress 2") == 0)
				    	ParamsExtension.put("REPORTTYPE", 3);
				    else if(_reportType.compareTo("Final") == 0)
				    	ParamsExtension.put("REPORTTYPE", 4);
				    
				    ParamsExtension.put("WEEKSNUM", extension.getID());
				    
				    // Posts the parameters with the current user's token. Any exception here or
				    // above is caught as Throwable, so the progress dialog is closed on failure
				    // too.
				    JSONRequest.create(UserController.getCurrentUser().getToken()).executePost("https://projects.example/api/extensions/ResponseRequests", ParamsExtension);
				} catch (final Throwable e) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							progressDialog.dismiss();
							CommonDialogs.showError(_context, "Extension Failed", "Try Again");
						}
					});
					// Returning keeps the success path from also running after a failure.
					return;
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						progressDialog.dismiss();
						// The list screen opens only after the user clicks the success dialog, and
						// finish removes this screen from the back stack.
						CommonDialogs.showSuccess(_context, "Extension Success", "Extension Success", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent i = new Intent(getApplicationContext(), EM_List_Of_Extensions.class);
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
	
	/**
	 * Returns to the extension list without sending anything. The progress dialog is dismissed
	 * right after the new activity is started.
	 */
	public void OnButtonCancel(View v)
	{
		ProgressDialog progressDialog = CommonDialogs.showProgress(this, "Please wait", "");
		Intent i = new Intent(getApplicationContext(),  EM_List_Of_Extensions.class);
		startActivity(i);		
		finish();
		progressDialog.dismiss();
	}
}
