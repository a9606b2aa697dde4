/*
 * Lists the signed-in user's own requests by subject and opens the status screen for a tapped one.
 * fetchStudentRequests queries StudentRequest objects whose username matches the current user. It
 * then rebuilds the list adapter and click handler from the result. The list is reloaded on every
 * resume, so a request just sent from the form appears on return.
 */
package bgu.final_project;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;

import bgu.final_project.controllers.UserController;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DM_StudentRequestsActivity extends Activity {
	
	private final Context _context = this;

	private ListView    _lvwStudentRequests;
	private ProgressBar _prgStudentsRequests;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_student_requests);
		
		_lvwStudentRequests = (ListView)    findViewById(R.id.lvw_studentRequests);
		_prgStudentsRequests= (ProgressBar) findViewById(R.id.prg_studentRequests);
		
		fetchStudentRequests();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.dm__student_requests, menu);
		return true;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reloads when coming back from the form, so a newly sent request shows up in the list.
		fetchStudentRequests();
	}

	
	public void initiateRequestSubmision(View v) {
		startActivity(new Intent(_context, DM_StudentRequestFormActivity.class));
	}
	
	private void fetchStudentRequests() {
		_prgStudentsRequests.setVisibility(View.VISIBLE);
		_lvwStudentRequests .setVisibility(View.GONE);
		
		ParseQuery<ParseObject> query = new ParseQuery<ParseObject>("StudentRequest").
			                       whereEqualTo("username", UserController.getCurrentUser().getUsername());
		// Only subject is requested. Each result still carries its object ID, which is all the
		// status screen needs because it fetches the full record itself.
		query.selectKeys(Arrays.asList(new String[] {"subject"}));
		
		query.findInBackground(new FindCallback<ParseObject>() {
			
			@Override
			public void done(final List<ParseObject> studentRequests, ParseException e) {
				_prgStudentsRequests.setVisibility(View.GONE);
				_lvwStudentRequests .setVisibility(View.VISIBLE);
				
				// Built in the same order as studentRequests, so a tapped row's position indexes
				// the matching request object.
				List<String> subjects = new ArrayList<String>();
				for (ParseObject studentRequest : studentRequests)
					subjects.add(studentRequest.getString("subject"));
				_lvwStudentRequests.setAdapter(new ArrayAdapter<String>(_context, android.R.layout.simple_list_item_1, subjects));
				_lvwStudentRequests.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// Passes the object ID under the status screen's extra key; that screen
						// loads subject, request and reply by this ID.
						startActivity(new Intent(_context, DM_StudentRequestStatusActivity.class)
							.putExtra(DM_StudentRequestStatusActivity.EXTRA_REQUEST_ID, studentRequests.get(position).getObjectId()));
					}
				});
			}
		});
	}
}
