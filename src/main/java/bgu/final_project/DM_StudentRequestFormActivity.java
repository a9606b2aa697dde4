/*
 * Lets a student send a free-text request about a project. submitRequest reads the checked radio
 * button, the request text and the subject. It stores them with the current user's username as a
 * new StudentRequest object on Parse and reports the outcome in a dialog. A progress dialog covers
 * the save, and only a successful save closes the screen.
 */
package bgu.final_project;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import bgu.final_project.common.CommonDialogs;
import bgu.final_project.controllers.UserController;

import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.SaveCallback;

public class DM_StudentRequestFormActivity extends Activity {

	private final Context _context = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_student_request_form);
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.dm__student_request_form, menu);
		return true;
	}
	
	public void submitRequest(View v) {
		RadioGroup  rgrpProject     = (RadioGroup)  findViewById(R.id.rgrp_project    );
		// The project is identified by the checked radio button's label text, and that text is
		// what gets stored under "project".
		RadioButton rdbtnSelected   = (RadioButton) findViewById(rgrpProject.getCheckedRadioButtonId());
		EditText    txtRequest      = (EditText)    findViewById(R.id.txt_request     );
		EditText    txtSubject      = (EditText)    findViewById(R.id.txt_subject     );
		
	    final ParseObject studentRequest = new ParseObject("StudentRequest");
	    studentRequest.put("project", rdbtnSelected.getText());
		studentRequest.put("request", txtRequest.getText().toString());
		// The username ties the request to its sender; the requests list filters on this same
		// field.
		studentRequest.put("username", UserController.getCurrentUser().getUsername());
		studentRequest.put("subject", txtSubject.getText().toString());
		
		// Shown before the save starts and dismissed first thing in the callback, whichever way
		// the save ends.
		final ProgressDialog prgSendingRequest = CommonDialogs.showProgress(_context, "Please wait", "Sending the request");
		
		studentRequest.saveInBackground(new SaveCallback() {
			@Override
			public void done(ParseException e) {
				prgSendingRequest.dismiss();
				
				if (e != null) {
					// On failure the form stays open with its entries intact, so the user can
					// submit again.
					CommonDialogs.showError(_context, "Failed Sending The Request", "We failed to send your request, please retry later");
				} else {
					CommonDialogs.showSuccess(_context, "Request Sent", "Thank you for sending the request", new DialogInterface.OnClickListener() {						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Close the view
							DM_StudentRequestFormActivity.this.finish();
						}
					});
				}
			}
		});
	}
}
