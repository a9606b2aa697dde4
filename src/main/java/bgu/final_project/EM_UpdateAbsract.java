/*
 * Shows a project's English and Hebrew abstracts taken from intent extras, with two buttons that
 * send the project ID and a status to the abstract approval endpoint. Both handlers show a
 * progress dialog, make the request on a worker thread, and use runOnUiThread to dismiss the
 * dialog. The update button sends status 1 and shows a success or error dialog. The cancel button
 * sends "0" and opens the abstracts list once the request succeeds.
 */
package bgu.final_project;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import bgu.final_project.common.CommonDialogs;
import bgu.final_project.common.JSONRequest;
import bgu.final_project.controllers.UserController;

import java.util.HashMap;

public class EM_UpdateAbsract extends Activity {

	private TextView _titleUpdateAbsract;
	private EditText _editTextAbstructEnglish;
	private EditText _editTextAbstructHebrew;

	
	private String _projectID;
	private String _abstractEng;
	private String _abstractHeb;
	/**
	 * Stored so the anonymous Runnables, whose own this is not the activity, can pass a Context to
	 * CommonDialogs.
	 */
	private final Context _context = this;

	/**
	 * The caller must put the three values under these keys. getExtras() is dereferenced directly,
	 * so starting this activity without extras throws.
	 */
	public static final String EXTRA_PROJECT_ID = "child_ID";
	public static final String EXTRA_ABSTRACT_ENG = "child_ID1";
	public static final String EXTRA_ABSTRACT_HEB = "child_ID2";
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.em_update_absract);
		
		_projectID = this.getIntent().getExtras().getString(EXTRA_PROJECT_ID);
		_abstractEng = this.getIntent().getExtras().getString(EXTRA_ABSTRACT_ENG);
		_abstractHeb = this.getIntent().getExtras().getString(EXTRA_ABSTRACT_HEB);
		
		_titleUpdateAbsract = (TextView) findViewById(R.id.titleUpdateAbsract);
		_editTextAbstructEnglish = (EditText) findViewById(R.id.editTextAbstructEnglish);
		_editTextAbstructHebrew = (EditText) findViewById(R.id.editTextAbstructHebrew);
		
		fillData();
	}
	
	void fillData(){		
		// append keeps the title from the layout and adds a space and the project ID after it.
		_titleUpdateAbsract.append(" " + _projectID);
		_editTextAbstructEnglish.setText(_abstractEng);
		_editTextAbstructHebrew.setText(_abstractHeb);
	}

	/**
	 * Shared between the click handlers and their worker threads; each click replaces it with a
	 * new dialog.
	 */
	ProgressDialog myPd_ring;
	public void OnButtonUpdate(View v){
		
		myPd_ring = CommonDialogs.showProgress(_context, "Please wait", "Update Abstract");
		
		Thread backgroundThread = new Thread(new Runnable() { 

			public void run() {
				try {
					HashMap<String, Object> searchParams = new HashMap<String, Object>();
					searchParams.put("ProjectId", _projectID);
					// Here the status is the Integer 1, whereas the cancel handler sends the
					// string "0" through the varargs form.
					searchParams.put("status", 1);
					JSONRequest.create(UserController.getCurrentUser().getToken())
					.executePost("https://projects.example/api/abstract/Approve",searchParams);
				} catch (Throwable t) {
					runOnUiThread(new Runnable() {         
						public void run() {
								myPd_ring.dismiss();
								CommonDialogs.showError(_context, "Update Abstract Failed", "Try Again");
							}
					});       
					return;
				}

				// Dismissing and showing dialogs must happen on the UI thread, so the worker posts
				// this work back there.
				runOnUiThread(new Runnable() {         
					public void run() {
						myPd_ring.dismiss();
						CommonDialogs.showSuccess(_context, "Update Abstract Success", "Update Abstract Success", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The list opens only after the user confirms the success dialog.
								// This screen then finishes, so Back does not return to it.
								Intent i = new Intent(getApplicationContext(), EM_List_of_Abstracts.class);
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
	
	public void OnButtonCancel(View v){
		
		myPd_ring = CommonDialogs.showProgress(_context, "Please wait", "Update Abstract");
		
Thread backgroundThread = new Thread(new Runnable() { 
			
			public void run() {
				try {
					JSONRequest.create(UserController.getCurrentUser().getToken())
					.executePost("https://projects.example/api/abstract/Approve","ProjectId",_projectID,"status","0");
				}
				catch (Throwable t) {
					runOnUiThread(new Runnable() {         
						public void run() {
							myPd_ring.dismiss();
						}
					});        
					return;
				}

			// On success the list opens and this activity finishes right after the request, before
			// the dialog dismissal queued below runs on the UI thread.
			Intent i = new Intent(getApplicationContext(), EM_List_of_Abstracts.class);
			startActivity(i);
			finish();
			
			runOnUiThread(new Runnable() {         
				public void run() {
					myPd_ring.dismiss();
				}
			});    	
				}   
			});  
			backgroundThread.start(); 
	}
}
