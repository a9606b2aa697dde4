/*
 * Shows one student request. The object ID arrives in the starting intent, and the matching
 * StudentRequest is fetched from Parse in the background. Its subject, request text and lecturer
 * reply then fill three labels. The progress bar shows while the fetch runs, and the scroll view
 * appears only once data has arrived.
 */
package bgu.final_project;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

public class DM_StudentRequestStatusActivity extends Activity {
	/**
	 * Intent extra key; its value must be the Parse object ID of a StudentRequest, which is what
	 * the requests list passes.
	 */
	public static final String EXTRA_REQUEST_ID = "EXTRA_REQUEST_ID";
	
	private final Context _context = this;
	
	private String _requestID;
	
	private TextView   _lblSubject;
	private TextView   _lblContent;
	private TextView   _lblReply;
	private ProgressBar _prgStatus;
	private ScrollView  _scrlRequestStatus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_student_request_status);
		
		// getExtras requires the intent to carry extras, so this screen must be started with the
		// request ID attached.
		_requestID          = getIntent().getExtras().getString(EXTRA_REQUEST_ID);
		_lblSubject         = (TextView)   findViewById(R.id.          lbl_subject);
		_lblContent         = (TextView)   findViewById(R.id.          lbl_content);
		_lblReply           = (TextView)   findViewById(R.id.            lbl_reply);
		_prgStatus          = (ProgressBar)findViewById(R.id.           prg_Status);
		_scrlRequestStatus  = (ScrollView) findViewById(R.id.     scrl_RequestStatus);
		
		updateDisplayedStatus();
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.dm__student_request_status, menu);
		return true;
	}
	
	/**
	 * Public so it can be called again to refresh; each call hides the content until the fetch
	 * returns.
	 */
	public void updateDisplayedStatus() {
		_prgStatus.setVisibility(View.VISIBLE);
		_scrlRequestStatus.setVisibility(View.GONE);
		
		new ParseQuery<ParseObject>("StudentRequest").getInBackground(_requestID, new GetCallback<ParseObject>() {
			
			@Override
			public void done(ParseObject studentRequest, ParseException e) {
				_prgStatus.setVisibility(View.GONE);
				// On a failed fetch the spinner goes away but the content stays hidden, leaving an
				// empty screen with no message.
				if (e != null) {
					return;
				}
				_scrlRequestStatus.setVisibility(View.VISIBLE);
				
				_lblSubject.setText(studentRequest.getString("subject"));
				_lblContent.setText(studentRequest.getString("request"));
				_lblReply  .setText(studentRequest.getString("lecturerReply"));
			}
		});
	}
}
