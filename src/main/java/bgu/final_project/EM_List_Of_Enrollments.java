/*
 * Fetches the projects listed for the current adviser on a background thread, and shows those
 * where the user is the first adviser, with joined student and adviser names. onCreate binds the
 * views and adapter, then calls searchProjects. searchProjects shows the spinner, parses the
 * response off the main thread and always posts onSearchFinished to the UI thread. Failures also
 * post an error dialog.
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

import bgu.final_project.adapters.ProjectEnrollmentsResultsAdapter;
import bgu.final_project.common.CommonDialogs;
import bgu.final_project.common.JSONRequest;
import bgu.final_project.controllers.UserController;
import bgu.final_project.model.BGUProject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class EM_List_Of_Enrollments extends Activity {

	/**
	 * Used inside the Runnables, where this would be the Runnable.
	 */
	private final Context _context = this;

	// UI Controls
	private ProgressBar _prgSearchResults;
	private ListView _lvwSearchResults;
	private TextView _txtNoResults;

	private ProjectEnrollmentsResultsAdapter _searchResultsAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.em_assosiated_projects);

		_prgSearchResults = (ProgressBar) findViewById(R.id.prgSearchResults);
		_lvwSearchResults = (ListView) findViewById(R.id.lvwSearchResults);
		_txtNoResults = (TextView) findViewById(R.id.txtNoResults);

		_txtNoResults.setVisibility(View.GONE);

		_searchResultsAdapter = new ProjectEnrollmentsResultsAdapter(_context);
		_lvwSearchResults.setAdapter(_searchResultsAdapter);

		searchProjects();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.dm__projects_search_results, menu);
		return true;
	}

	private void searchProjects() {
		onSearchStart();

		new Thread(new Runnable() {
			@Override
			public void run() {

				// Filled by the worker thread alone, and passed to the UI thread only through the
				// finally block.
				final ArrayList<BGUProject> searchResults = new ArrayList<BGUProject>();

				// Every network call and JSON read sits inside this block, so any failure reaches
				// the catch and still ends in the finally.
				try {

					// get the current user to get his id and search in the database by the id
					int myID = UserController.getCurrentUser().getId();

					// get all the projects of the current adviser
					JSONArray result = JSONRequest.create(UserController.getCurrentUser().getToken()).executeGet("https://portal.example/api/projectinfo/AdviserMain?Adviser_ID="+myID);

					// Iterates backwards, so the list shows rows in reverse server order.
					for(int i = result.length()-1; i >= 0; i--)
					{
						JSONObject singleResult =(JSONObject) result.get(i);
						if (singleResult.getString("projectid") != null)
						{
							// check if the advised is the current.
							if (singleResult.getInt("Adviser1Id") == myID){


								// The request already selects by myID, but only rows where
								// Adviser1Id equals the user are kept, so projects where the user
								// is second or third adviser are dropped.
								final BGUProject project = BGUProject.create();

								project.setObjectID(singleResult.getString("projectid"));
								project.setProjectNumber(singleResult.getString("takenprojectid"));
								project.setProjectName(singleResult.getString("nameeng"));
								project.setProjectNameHeb(singleResult.getString("nameheb"));
								project.setSemester(singleResult.getString("semester"));
								project.setTaken(singleResult.getInt("taken"));


								String Student1Name = singleResult.getString("Student1Name");
								String Student2Name = singleResult.getString("Student2Name");
								StringBuilder sb = new StringBuilder();

								// getString returns the text "null" for a JSON null, hence the
								// comparison; e.g. names A and null give "A", while A and B give
								// "A, B".
								if (Student1Name != null && Student1Name.compareTo("null") != 0){sb.append(Student1Name);}
								if (Student2Name != null && Student2Name.compareTo("null") != 0){sb.append(", " + Student2Name);}
								project.setStudentNames(sb.toString());

								// getInt would throw on a JSON null, so each student ID is set
								// only when present.
								if(!singleResult.isNull("Student1Id")) { project.setStudent1ID(singleResult.getInt("Student1Id"));}
								if(!singleResult.isNull("Student2Id")) { project.setStudent2ID(singleResult.getInt("Student2Id"));}

								String Adviser1Name = singleResult.getString("Adviser1Name");
								String Adviser2Name = singleResult.getString("Adviser2Name");
								String Adviser3Name = singleResult.getString("Adviser3Name");
								StringBuilder sb2 = new StringBuilder();


								// Each adviser name must be real text longer than two characters;
								// e.g. a two-letter value is dropped while a three-letter one is
								// kept.
								if (Adviser1Name != null && Adviser1Name.compareTo("null") != 0 && !Adviser1Name.isEmpty() && Adviser1Name.length()>2){sb2.append(Adviser1Name);}
								if (Adviser2Name != null && Adviser2Name.compareTo("null") != 0 && !Adviser2Name.isEmpty() && Adviser2Name.length()>2){sb2.append(", " + Adviser2Name);}
								if (Adviser3Name != null && Adviser3Name.compareTo("null") != 0 && !Adviser3Name.isEmpty() && Adviser3Name.length()>2){sb2.append(", " + Adviser3Name);}
								project.setAdvisers(sb2.toString());

								searchResults.add(project);
							}
						}
					}

				} catch (Exception e) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							CommonDialogs.showError(_context, "Something Went Wrong", "Failed loading List of Enrollments");
						}
					});
				}
				finally {
					// Always runs, so the spinner clears even after an error; the list then holds
					// only rows parsed before the exception.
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
		_prgSearchResults.setVisibility(View.VISIBLE);
		_lvwSearchResults.setVisibility(View.GONE);
		_txtNoResults.setVisibility(View.GONE);
	}

	private void onSearchFinished(ArrayList<BGUProject> searchResults) {
		_searchResultsAdapter.setSearchResults(searchResults);

		_prgSearchResults.setVisibility(View.GONE);
		_lvwSearchResults.setVisibility(View.VISIBLE);
		// The empty message shows when nothing matched or the request failed before any row was
		// added.
		_txtNoResults.setVisibility(searchResults.size() == 0 ? View.VISIBLE : View.GONE);
	}
}
