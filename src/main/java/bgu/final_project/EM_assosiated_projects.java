/*
 * Loads the projects linked to the signed-in adviser from a web API and lists them, with a
 * progress bar while loading and a "no results" text when nothing comes back. onCreate wires the
 * views and adapter, then starts searchProjects. searchProjects shows the progress state, fetches
 * and parses on a worker thread, and always posts onSearchFinished back to the UI thread. The view
 * fields and the adapter are the only shared state, and only UI-thread code touches them.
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

import bgu.final_project.adapters.ProjectAssosiatedResultsAdapter;
import bgu.final_project.common.CommonDialogs;
import bgu.final_project.common.JSONRequest;
import bgu.final_project.controllers.UserController;
import bgu.final_project.model.BGUProject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class EM_assosiated_projects extends Activity
{

	private final Context _context = this;
	private ProjectAssosiatedResultsAdapter _searchResultsAdapter;

	private ProgressBar _prgSearchResults;
	
	private ListView _lvwSearchResults;
	private TextView _txtNoResults;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.em_assosiated_projects);
        
        _prgSearchResults = (ProgressBar)findViewById(R.id.prgSearchResults);
        _lvwSearchResults = (ListView)findViewById(R.id.lvwSearchResults);
        _txtNoResults = (TextView)findViewById(R.id.txtNoResults);
        
        _txtNoResults.setVisibility(View.GONE);
        
        _searchResultsAdapter = new ProjectAssosiatedResultsAdapter(_context);
        _lvwSearchResults.setAdapter(_searchResultsAdapter);

        searchProjects();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
        getMenuInflater().inflate(R.menu.dm__projects_search_results, menu);
		return true;
	}

	/**
	 * The request runs on a new thread because network I/O cannot block the main thread; every
	 * view change is posted through runOnUiThread.
	 */
	private void searchProjects() 
	{

		onSearchStart();

		new Thread(new Runnable()
		{
			@Override
			public void run() 
			{


				ArrayList<BGUProject> searchResults = new ArrayList<BGUProject>();

				try 
				{

					// Any failure here, from the request or from parsing, goes to the catch block,
					// and whatever was parsed so far is still shown.
					String IdAdviser =  String.valueOf(UserController.getCurrentUser().getId());
					JSONArray result = JSONRequest.create(UserController.getCurrentUser().getToken()).executeGet("http://api-host.example/api/Utilities/AdviserProjects/?AdviserID=" + IdAdviser);

					// parse result to ArrayList

					for (int i = result.length() - 1; i >= 0; --i) 
					{

						// The loop walks the array from the last element to the first, so the list
						// shows entries in reverse response order.
						JSONObject singleResult = (JSONObject)result.get(i);
				        String takenProjectID = singleResult.getString("TakenProjectID");
				        // Entries whose TakenProjectID reads as the text "null" are skipped, so
				        // only taken projects are listed; the same value becomes the project
				        // number.
				        if(!(takenProjectID.equals("null"))){
						BGUProject project = BGUProject.create();
						project.setObjectID(singleResult.getString("ProjectID"));
						project.setProjectNumber(singleResult.getString("TakenProjectID"));
						project.setStatusProject(singleResult.getString("StatusDesc"));
						project.setProjectName(singleResult.getString("ProjectNameEng"));
						project.setProjectNameHeb(singleResult.getString("ProjectNameHeb"));

						searchResults.add(project);
				        }
					}

				} 
				catch (Exception e) 
				{
					// The error dialog is posted separately, and the finally block still runs. For
					// example, if element 3 fails after two projects were added, the dialog
					// appears and the list shows those two.
					runOnUiThread(new Runnable()
					{
						@Override
						public void run() 
						{
							CommonDialogs.showError(_context, "Something Went Wrong", "Failed loading search result");
						}
					});
				}
				finally
				{
					// This runs on success and on failure alike, so the progress bar is always
					// replaced by the list or the empty text.
					runOnUiThread(new Runnable()
					{
						@Override
						public void run() 
						{
							onSearchFinished(searchResults);
						}
					});
				}
			}
		}).start();
	}

	private void onSearchStart()
	{
		_prgSearchResults.setVisibility(View.VISIBLE);
		_lvwSearchResults.setVisibility(View.GONE);
		_txtNoResults.setVisibility(View.GONE);
	}
	
	private void onSearchFinished(ArrayList<BGUProject> searchResults)
	{
		_searchResultsAdapter.setSearchResults(searchResults);
		_prgSearchResults.setVisibility(View.GONE);
		_lvwSearchResults.setVisibility(View.VISIBLE);
		// An empty result, including a request that failed before any project was added, shows the
		// "no results" text over the empty list.
		_txtNoResults.setVisibility((searchResults.size() == 0) ? View.VISIBLE : View.GONE);
	}
}
