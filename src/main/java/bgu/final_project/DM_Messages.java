/*
 * Lists every object of the Parse class "Message". onCreate attaches an adapter holding an empty
 * list and calls fetchMessages. That method shows the progress bar, runs an unfiltered ParseQuery
 * in the background and, in the callback, swaps the results into the adapter and shows the list.
 */
package bgu.final_project;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import bgu.final_project.adapters.MessagesAdapter;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.List;

public class DM_Messages extends Activity {
	
	private final Context _context = this;
	private ListView _lvwMessages;
	private MessagesAdapter _messageAdapter;
	private ProgressBar _prgMessages;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_messages);
		
		_lvwMessages = (ListView) findViewById(R.id.lvw_messages);
		_prgMessages = (ProgressBar) findViewById(R.id.prg_messages);
		_messageAdapter = new MessagesAdapter(_context, new ArrayList<ParseObject>());
		_lvwMessages.setAdapter(_messageAdapter);
		
		fetchMessages();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.dm__messages, menu);
		return true;
	}
	
	private void fetchMessages() {
		_prgMessages.setVisibility(View.VISIBLE);
		_lvwMessages.setVisibility(View.GONE);
		
		ParseQuery<ParseObject> query = new ParseQuery<ParseObject>("Message");
		query.findInBackground(new FindCallback<ParseObject>() {
			
			@Override
			public void done(List<ParseObject> messages, ParseException e) {
				// The ParseException is not checked: the list goes to the adapter as received, and
				// the views are switched back in every case.
				_messageAdapter.setMessages(messages);
				_prgMessages.setVisibility(View.GONE);
				_lvwMessages.setVisibility(View.VISIBLE);
			}
		});
	}
}
