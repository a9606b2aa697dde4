/*
 * Provides a free-text project search screen. The typed text is posted to a search endpoint on a
 * worker thread, and each returned JSON record becomes a BGUProject. The finished list is handed
 * back to the UI thread for the ListView. onSearchStart and onSearchFinished switch which of the
 * progress bar, list and status label is visible, so every search runs start, worker, finish in
 * that order. The finish step is posted even after an error, so the spinner is always taken down.
 */
package bgu.final_project;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import bgu.final_project.adapters.ProjectsSearchResultsAdapater;
import bgu.final_project.common.CommonDialogs;
import bgu.final_project.common.JSONRequest;
import bgu.final_project.model.BGUProject;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class DM_SimpleSearch extends Activity {
	
	private final Context _context = this;

	private EditText         _txtSearchBox;
	/**
	 * Created once in onCreate and kept; each search replaces its contents through
	 * setSearchResults instead of building a new adapter.
	 */
	private ProjectsSearchResultsAdapater _searchResultsAdapter;
	
	private ProgressBar _prgSearchResults;
	private ListView    _lvwSearchResults;
	private TextView    _lblSearchResultText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_simple_search);

		_prgSearchResults    = (ProgressBar) findViewById(R.id.prgSearchResults);
		_lvwSearchResults    = (ListView)    findViewById(R.id.lvwSearchResults);
		_lblSearchResultText = (TextView)    findViewById(R.id.lblSearchResultText);
		_txtSearchBox        = (EditText)    findViewById(R.id.txtSearchBox);
		
		_searchResultsAdapter = new ProjectsSearchResultsAdapater(_context);
		_lvwSearchResults.setAdapter(_searchResultsAdapter);
		
		// Starting state before any search: only the prompt label shows, and the list stays hidden
		// until a search completes.
		_prgSearchResults   .setVisibility(View.GONE);
		_lvwSearchResults   .setVisibility(View.GONE);
		_lblSearchResultText.setVisibility(View.VISIBLE);
		_lblSearchResultText.setText("Search For A Project");
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.dm__simple_search, menu);
		return true;
	}

	public void onSearchButtonClick(View v) {
		searchProjects();
	}
	
	public void onAdvancedSearchButtonClick(View v) {
		startActivity(new Intent(_context, DM_AdvancedSearch.class));
	}
	
	
	private void searchProjects() {
		onSearchStart();

		new Thread(new Runnable(){
			@Override
			public void run() {
				// Declared outside the try so the finally block can hand over whatever was parsed,
				// including a partial list if parsing failed partway through.
				final ArrayList<BGUProject> searchResults = new ArrayList<BGUProject>();

				try {
					HashMap<String, Object> searchParams = new HashMap<String, Object>();
					searchParams.put("Text", _txtSearchBox.getText().toString());

					// The response is read as a list whose first element is the array of matches;
					// a missing element or a non-array value throws and lands in the catch.
					JSONArray result = (JSONArray) JSONRequest.create().executePost("https://server.example/api/searchproject/search", searchParams).get(0);				
					// Walks backwards, so the list shows records in reverse server order: records
					// A, B, C display as C, B, A.
					for (int i = result.length() - 1; i >= 0; i--) {
						JSONObject singleResult     = (JSONObject) result.get(i);
						BGUProject project           = BGUProject.create();
						
						project.setObjectID(                singleResult .getString    ("Projectid"       ));
						project.setProjectNumber(           singleResult .getString    ("TakenProjectId"  ));
						project.setProjectName(             singleResult .getString    ("ProjectNameEng"  ));
						project.setProjectNameHeb(          singleResult .getString    ("ProjectNameHeb"  ));
						// optJSONArray yields null when the key is missing or not an array, and
						// the guards below turn that into an empty name string.
						JSONArray projectStudents = singleResult.optJSONArray("Student");
						JSONArray projectAdvisers = singleResult.optJSONArray("Advisor");
						StringBuilder sb = new StringBuilder();
						// Joins names with ", " and no trailing separator, so ["a","b"] becomes
						// "a, b"; a list whose first entry is JSON null is treated as empty.
						if (projectStudents != null && projectStudents.length() > 0 && !projectStudents.isNull(0)) {
							int j = 0;
							for (j = 0; j < projectStudents.length(); ++j) {
								sb.append(projectStudents.getString(j));
								if (j < projectStudents.length()-1) {
									sb.append(", ");
								}
							}
						}
						project.setStudentNames(sb.toString());
						StringBuilder sb1 = new StringBuilder();
						if (projectAdvisers != null && projectAdvisers.length() > 0 && !projectAdvisers.isNull(0)) {
							int j = 0;
							for (j = 0; j < projectAdvisers.length(); ++j) {
								sb1.append(projectAdvisers.getString(j));
								if (j < projectAdvisers.length()-1){
									sb1.append(", ");
								}
							}
						}
						project.setAdvisers(sb1.toString());		
						
						searchResults.add(project);
					}
										
				} catch(Exception e) {
					// The error dialog is posted to the UI thread because the worker cannot touch
					// views; it appears in addition to the finish step below, not instead of it.
					runOnUiThread(new Runnable() {						
						@Override
						public void run() {
							CommonDialogs.showError(_context, "Something Went Wrong", "Failed loading search result");
						}
					});
				} finally {
					// Runs on success and failure alike, so the progress bar is always hidden and
					// the list always replaced.
					runOnUiThread(new Runnable() {						
						@Override
						public void run() {
							onSearchFinished(searchResults);
						}
					});
				}
			}
		}).start();		
	}
	
	private void onSearchStart() {
		_prgSearchResults   .setVisibility(View.VISIBLE);
		_lvwSearchResults   .setVisibility(View.GONE);
		_lblSearchResultText.setVisibility(View.GONE);
	}
	
	private void onSearchFinished(ArrayList<BGUProject> searchResults) {
		_searchResultsAdapter.setSearchResults(searchResults);
		_prgSearchResults.setVisibility(View.GONE);
		_lvwSearchResults.setVisibility(View.VISIBLE);
		// The text is reset on every finish but shown only for an empty list: 0 results show "No
		// Projects Found", while 3 results hide the label.
		_lblSearchResultText.setText("No Projects Found");
		_lblSearchResultText.setVisibility(searchResults.size() == 0 ? View.VISIBLE : View.GONE);
	}
}
