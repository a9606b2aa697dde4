/*
 * Runs a project search from criteria passed as intent extras and lists the matches. onCreate
 * copies the extras into fields. searchProjects then posts them to the server on a worker thread,
 * turns each returned object into a BGUProject and hands the list to onSearchFinished on the UI
 * thread. onSearchStart and onSearchFinished bracket every search and switch between the progress
 * bar, the result list and the no-results label. searchProjectsInParse follows the same start and
 * finish steps, but uses a Parse "Projects" query with regex matching.
 */
package bgu.final_project;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import bgu.final_project.adapters.ProjectsSearchResultsAdapater;
import bgu.final_project.common.CommonDialogs;
import bgu.final_project.common.JSONRequest;
import bgu.final_project.model.BGUProject;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DM_ProjectsSearchResults extends Activity {
	
	private final Context _context = this;
	
	/**
	 * Extra keys used by callers: year, advisor and company are read as Integer objects, and the
	 * rest as Strings.
	 */
	public static final String EXTRA_SEARCH_YEAR = "EXTRA_SEARCH_YEAR";
	public static final String EXTRA_SEARCH_STUDENT = "EXTRA_SEARCH_STUDENT";
	public static final String EXTRA_SEARCH_ABSTRACT = "EXTRA_SEARCH_ABSTRACT";
	public static final String EXTRA_SEARCH_PROJECT_NAME = "EXTRA_SEARCH_PROJECT_NAME";
	public static final String EXTRA_SEARCH_ADVISOR = "EXTRA_SEARCH_ADVISOR";
	public static final String EXTRA_SEARCH_COMPANY = "EXTRA_SEARCH_COMPANY";
	public static final String EXTRA_SEARCH_TEXT = "EXTRA_SEARCH_TEXT";
	
	private Integer _searchYear;
	private Integer _searchAdvisor;
	private Integer _searchCompany;
	private String _searchStudent;
	private String _searchAbstract;
	private String _searchProjectName;
	private String _searchText;
	
	private ProjectsSearchResultsAdapater _searchResultsAdapter;
	
	private ProgressBar _prgSearchResults;
	private ListView _lvwSearchResults;
	private TextView _txtNoResults;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_projects_search_result);
		
		_prgSearchResults = (ProgressBar) findViewById(R.id.prgSearchResults);
		_lvwSearchResults = (ListView) findViewById(R.id.lvwSearchResults);
		_txtNoResults = (TextView) findViewById(R.id.txtNoResults);
		
		_txtNoResults.setVisibility(View.GONE);
		
		_searchResultsAdapter = new ProjectsSearchResultsAdapater(_context);
		_lvwSearchResults.setAdapter(_searchResultsAdapter);
		
		Bundle extras = getIntent().getExtras();
		// An absent key gives null here rather than 0, and the search code treats null as "not
		// set".
		_searchYear = (Integer)extras.get(EXTRA_SEARCH_YEAR);
		_searchAdvisor = (Integer)extras.get(EXTRA_SEARCH_ADVISOR);
		_searchCompany = (Integer)extras.get(EXTRA_SEARCH_COMPANY);
		_searchText = extras.getString(EXTRA_SEARCH_TEXT);
		_searchStudent = extras.getString(EXTRA_SEARCH_STUDENT);
		_searchAbstract = extras.getString(EXTRA_SEARCH_ABSTRACT);
		_searchProjectName = extras.getString(EXTRA_SEARCH_PROJECT_NAME);
		
		searchProjects();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.dm__projects_search_results, menu);
		return true;
	}
	
	private String getSearchTermRegex(String term) {
		// Builds an optional prefix ending in a whitespace, comma, dash, dot or underscore, then
		// the term, then any number of those same separators.
		return "(.*[\\s,\\-\\.\\_])?" + term + "[\\s,\\-\\.\\_]*";
	}
	
	/*
	 * Searching in the server
	 */
	private void searchProjects() {
		onSearchStart();
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				final ArrayList<BGUProject> searchResults = new ArrayList<BGUProject>();
				
				try {
					HashMap<String, Object> searchParams = new HashMap<String, Object>();
					
					// A null year or -1 is left out of the request; advisor, company, text and
					// student are put even when null.
					if(_searchYear != null && _searchYear != -1) {
						searchParams.put("Year", _searchYear);
					}
					
					searchParams.put("Advisor", _searchAdvisor);
					searchParams.put("Company", _searchCompany);
					// Only one text value is sent, in priority order: free text, then project
					// name, then abstract. For example, with only the abstract set, the abstract
					// is sent as Text.
					searchParams.put("Text", _searchText != null ? _searchText : _searchProjectName != null ? _searchProjectName : _searchAbstract);
					searchParams.put("StudentName", _searchStudent);
					
					// The result rows are the array held in the response's first element.
					JSONArray result = (JSONArray)JSONRequest.create().executePost("http://app-server.example/api/searchproject/advancedsearch", searchParams).get(0);
					
					// Iterates from last to first, so the list shows the rows in the reverse of
					// the server's order.
					for (int i = result.length() - 1; i >= 0; i--) {
						
						//Iterate through the results
						JSONObject singleResult = (JSONObject)result.get(i);
						
						BGUProject project = BGUProject.create();
						project.setObjectID(singleResult.getString("Projectid"));
						project.setProjectNumber(singleResult.getString("TakenProjectId"));
						project.setProjectName(singleResult.getString("ProjectNameEng"));
						project.setProjectNameHeb(singleResult.getString("ProjectNameHeb"));
						
						// optJSONArray gives null when the key is missing or is not an array, and
						// the null checks below rely on that.
						JSONArray projectStudents = singleResult.optJSONArray("Student");
						JSONArray projectAdvisers = singleResult.optJSONArray("Advisor");
						
						StringBuilder sb = new StringBuilder();
						
						// Names are joined with ", ", so ["A","B"] gives "A, B". An empty array,
						// or one whose first element is JSON null, gives an empty string.
						if (projectStudents != null && projectStudents.length() > 0 && !projectStudents.isNull(0)) {
							for (int j = 0; j < projectStudents.length(); j++) {
								sb.append(projectStudents.getString(j));
								
								if (j < projectStudents.length()- 1) {
									sb.append(", ");
								}
							}
						}
						
						project.setStudentNames(sb.toString());
						
						sb = new StringBuilder();
						
						if (projectAdvisers != null && projectAdvisers.length() > 0 && !projectAdvisers.isNull(0)) {
							for (int j = 0; j < projectAdvisers.length(); j++) {
								sb.append(projectAdvisers.getString(j));
								
								if (j < projectAdvisers.length()- 1) {
									sb.append(", ");
								}
							}
						}
						
						project.setAdvisers(sb.toString());
						
						searchResults.add(project);
					}
				} catch (Exception e) {
					// The error dialog is posted first; the finally block still posts
					// onSearchFinished with whatever projects were built before the failure.
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							CommonDialogs.showError(_context, "Something Went Wrong", "Failed loading search result");
						}
					});
				} finally {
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
	
	/*
	 * Searching in Parse. Currently not in use
	 */
	private void searchProjectsInParse() {
		onSearchStart();
		
		ParseQuery<ParseObject> query = new ParseQuery<ParseObject>("Projects");
		
		// Here only null means no year filter; -1 is not treated as "any year".
		if(_searchYear != null) {
			query.whereEqualTo("Year", _searchYear);
		}
		
		if(_searchAbstract != null) {
			query.whereMatches("Abstract", getSearchTermRegex(_searchAbstract));
		}
		
		if(_searchProjectName != null) {
			query.whereMatches("ProjectName", getSearchTermRegex(_searchProjectName));
		}
		
		// Only these three keys are fetched for each project.
		query.selectKeys(Arrays.asList(new String[] { "ProjectNumber", "ProjectName", "StudentNames" }));
		
		query.findInBackground(new FindCallback<ParseObject>() {
			
			@Override
			public void done(List<ParseObject> searchResultsParse, ParseException e) {
				ArrayList<BGUProject> searchResults = new ArrayList<BGUProject>();
				
				for(ParseObject parseObj : searchResultsParse) {
					searchResults.add(BGUProject.create(parseObj));
				}
				
				onSearchFinished(searchResults);
			}
		});
	}
	
	private void onSearchStart() {
		_prgSearchResults.setVisibility(View.VISIBLE);
		_lvwSearchResults.setVisibility(View.GONE);
		_txtNoResults.setVisibility(View.GONE);
	}
	
	private void onSearchFinished(ArrayList<BGUProject> searchResults) {
		_searchResultsAdapter.setSearchResults(searchResults);
		_prgSearchResults.setVisibility(View.GONE);
		_lvwSearchResults.setVisibility(View.VISIBLE);
		// The no-results label also appears when a failed search produced an empty list.
		_txtNoResults.setVisibility(searchResults.size() == 0 ? View.VISIBLE : View.GONE);
	}
}
