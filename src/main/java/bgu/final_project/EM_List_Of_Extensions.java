/*
 * Lists the extension requests addressed to the current user as adviser, adding to each the
 * project names, status, students and advisers from a second lookup per request. onCreate binds
 * the views and adapter, then calls searchProjects. The worker thread fetches all requests and
 * keeps those whose ADVISERID matches. For each kept request it decodes the report type, weeks and
 * approval before issuing the project-info request. Results and any error dialog are posted back
 * to the UI thread, and onSearchFinished always runs.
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

import bgu.final_project.adapters.ProjectExtentionsResultsAdapter;
import bgu.final_project.common.CommonDialogs;
import bgu.final_project.common.JSONRequest;
import bgu.final_project.controllers.UserController;
import bgu.final_project.model.BGUProject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class EM_List_Of_Extensions extends Activity {

	/**
	 * Lets the anonymous Runnables reach the activity, since this inside them is the Runnable.
	 */
	private final Context _context = this;

	// UI Controls
	private ProgressBar _prgSearchResults;
	private ListView _lvwSearchResults;
	private TextView _txtNoResults;

	private ProjectExtentionsResultsAdapter _searchResultsAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.em_assosiated_projects);

		_prgSearchResults = (ProgressBar) findViewById(R.id.prgSearchResults);
		_lvwSearchResults = (ListView) findViewById(R.id.lvwSearchResults);
		_txtNoResults = (TextView) findViewById(R.id.txtNoResults);

		_txtNoResults.setVisibility(View.GONE);

		_searchResultsAdapter = new ProjectExtentionsResultsAdapter(_context);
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

				// Written only by the worker thread; the UI thread reads it only after the finally
				// block posts it.
				final ArrayList<BGUProject> searchResults = new ArrayList<BGUProject>();

				try {

					// get all the extension requests
					JSONArray result = JSONRequest.create(UserController.getCurrentUser().getToken()).executeGet("https://portal.example/api/extensions/GetRequests");

					// Iterates from last to first, reversing the server's order in the list.
					for(int i = result.length()-1; i >= 0; i--)
					{
						JSONObject singleResult =(JSONObject) result.get(i);
						if (singleResult.getString("TAKENPROJECTID") != null)
						{
							// check if the advised is the current.
							if (singleResult.getInt("ADVISERID") == UserController.getCurrentUser().getId())
							{
								final BGUProject project = BGUProject.create();

								project.setObjectID(singleResult.getString("PROJECTID"));
								project.setProjectNumber(singleResult.getString("TAKENPROJECTID"));
								// Keeps the text before the first "T"; e.g. "xTy" becomes "x".
								project.setExtensionSubDate(singleResult.getString("SUBDATE").split("T")[0]);
								String ReportTypeNum = singleResult.getString("REPORTTYPE");

								// Codes "0" to "4" map in order to PDR, Preliminary, Progress,
								// Progress 2 and Final; any other code becomes an empty string.
								if (ReportTypeNum != null){

									if( ReportTypeNum.compareTo("0") == 0){
										ReportTypeNum = "PDR";
									}
									else{
										if( ReportTypeNum.compareTo("1") == 0){
											ReportTypeNum = "Preliminary";
										}
										else{
											if( ReportTypeNum.compareTo("2") == 0){
												ReportTypeNum = "Progress";
											}
											else{
												if( ReportTypeNum.compareTo("3") == 0){
													ReportTypeNum = "Progress 2";
												}
												else{
													if( ReportTypeNum.compareTo("4") == 0){
														ReportTypeNum = "Final";
													}
													else{
														ReportTypeNum = "";
													}
												}
											}
										}
									}
								}




								project.setExtensionReportType(ReportTypeNum);
								project.setExtensionReason(singleResult.getString("REASON"));

								// get returns JSONObject.NULL for a JSON null, and
								// NULL.equals(null) is true, so a null week count becomes 0 rather
								// than making getInt throw.
								if ( singleResult.get("WEEKSNUM").equals(null))
								{
									project.setExtensionWeeksNum(0);
								}
								else
								{
									project.setExtensionWeeksNum(singleResult.getInt("WEEKSNUM"));
								}

								// Approval stays three-valued: a JSON null reads as the text
								// "null" and is stored as null, while any other value goes through
								// getInt.
								if ( singleResult.getString("APPROVED").compareTo("null") == 0)
								{
									project.setExtensionApproved(null);
								}
								else{
									project.setExtensionApproved(singleResult.getInt("APPROVED"));
								}

								project.setExtensionAdviserNotes(singleResult.getString("ADVISERNOTES"));
								// One extra request per kept extension, made on the worker thread;
								// k matching requests mean k + 1 calls in total.
								final JSONArray result2 = JSONRequest.create(UserController.getCurrentUser().getToken()).executeGet("https://portal.example/api/projectinfo/ProjectInfo?Project_ID=" + singleResult.getString("PROJECTID"));

								// Only the first record is used; an empty array makes get(0)
								// throw, which ends the loop through the catch with the rows
								// gathered so far.
								final JSONObject singleResult2 = (JSONObject) result2.get(0);

								project.setProjectName(singleResult2.getString("nameeng"));
								project.setProjectNameHeb(singleResult2.getString("nameheb"));
								project.setExtensionStatus(singleResult2.getString("statusname"));

								String Student1Name = singleResult2.getString("Student1Name");
								String Student2Name = singleResult2.getString("Student2Name");
								StringBuilder sb = new StringBuilder();

								// A JSON null reads as "null" and is skipped; e.g. names A and B
								// join as "A, B".
								if (Student1Name != null && Student1Name.compareTo("null") != 0){sb.append(Student1Name);}
								if (Student2Name != null && Student2Name.compareTo("null") != 0){sb.append(", " + Student2Name);}
								project.setStudentNames(sb.toString());

								String Adviser1Name = singleResult2.getString("Adviser1Name");
								String Adviser2Name = singleResult2.getString("Adviser2Name");
								String Adviser3Name = singleResult2.getString("Adviser3Name");
								StringBuilder sb2 = new StringBuilder();

								// Adviser names count only when they are longer than two
								// characters and not the text "null"; e.g. a two-letter value is
								// left out.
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
							CommonDialogs.showError(_context, "Something Went Wrong", "Failed loading List of Edit");
						}
					});
				}
				finally {
					// Always runs, so the spinner clears even after a failure.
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
		// The empty message shows when no request matched or the load failed before the first row.
		_txtNoResults.setVisibility(searchResults.size() == 0 ? View.VISIBLE : View.GONE);
	}
}
