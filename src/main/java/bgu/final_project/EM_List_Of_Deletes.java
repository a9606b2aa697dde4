/*
 * Lists the current adviser's project suggestions that are not yet taken. onCreate attaches an
 * adapter to the list and calls searchProjects. searchProjects shows the progress bar and fetches
 * all adviser suggestions on a background thread. It keeps those whose first adviser is the
 * current user and whose Taken flag is 0, and hands them to onSearchFinished on the UI thread,
 * which fills the adapter and switches the views.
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

import bgu.final_project.adapters.ProjectDeleteResultsAdapter;
import bgu.final_project.common.CommonDialogs;
import bgu.final_project.common.JSONRequest;
import bgu.final_project.controllers.UserController;
import bgu.final_project.model.BGUProject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class EM_List_Of_Deletes extends Activity 
{
	private final Context _context = this;	

	private ProgressBar _prgSearchResults;
	private ListView _lvwSearchResults;
	private TextView _txtNoResults;

	private ProjectDeleteResultsAdapter _searchResultsAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.em_assosiated_projects);

		_prgSearchResults = (ProgressBar)findViewById(R.id.prgSearchResults);
		_lvwSearchResults = (ListView)findViewById(R.id.lvwSearchResults);
		_txtNoResults = (TextView)findViewById(R.id.txtNoResults);

		_txtNoResults.setVisibility(View.GONE);

		_searchResultsAdapter = new ProjectDeleteResultsAdapter(_context);

		_lvwSearchResults.setAdapter(_searchResultsAdapter);
		searchProjects();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.dm__projects_search_results, menu);
		return true;
	}

	private void searchProjects()
	{
		onSearchStart();
		
		Thread backgroundThread = new Thread(new Runnable()
		{
			@Override
			public void run() 
			{
				final ArrayList<BGUProject> searchResults = new ArrayList<BGUProject>();
				try 
				{
					JSONArray result = JSONRequest.create(UserController.getCurrentUser().getToken()).
							executeGet("https://projects.example/api/suggestion/AdviserSuggestions");
					

					// Walks from the last result to the first, so the list shows the server's
					// order reversed.
					for(int i = result.length() -1 ; i>=0; i--)
					{
						JSONObject singleResult = (JSONObject)result.get(i);
						if(singleResult.getString("ProjectID") != null)
						{
							// Only suggestions where the current user is the first adviser and
							// Taken is 0 are kept.
							if(singleResult.getInt("Adviser1ID") == UserController.getCurrentUser().getId() && singleResult.getInt("Taken") == 0)
							{
								BGUProject project = BGUProject.create();
								project.setObjectID(singleResult.getString("ProjectID"));
								project.setAbstractEng(singleResult.getString("AbstractEng"));
								project.setAbstractHeb(singleResult.getString("AbstractHeb"));
								project.setProjectName(singleResult.getString("ProjectNameEng"));
								project.setProjectNameHeb(singleResult.getString("ProjectNameHeb"));
								searchResults.add(project);
							}
						}
					}
				}
				catch(Exception e)
				{
					// On any failure the error dialog is queued first. The finally block below
					// still posts whatever was gathered, which may be none or part of the list.
					runOnUiThread(new Runnable()
					{
						@Override
						public void run() 
						{
							CommonDialogs.showError(_context, "Something Went Wrong", "Failed loading List of Delete");
						}
					});
				}
				finally
				{
					// Runs in every case, so the progress bar is hidden and the list updated even
					// after an error.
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
		});
		backgroundThread.start();
	}

	/**
	 * Shows only the progress bar while the fetch runs.
	 */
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
		// An empty result shows the no-results text instead of leaving a blank list.
		_txtNoResults.setVisibility(searchResults.size() == 0 ? View.VISIBLE : View.GONE);
	}

}
