/*
 * Holds one project's id, taken from the launching intent, and forwards it to either the abstract
 * screen or the map screen. Each button shows a loading dialog before starting the next activity,
 * and onResume dismisses that dialog when the user comes back.
 */
package bgu.final_project;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class EM_Project_Data extends Activity 
{
    public static final String EXTRA_PROJECT_ID = "";
	private String _projectID;
	ProgressDialog progress_dialog; 


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.em_project_data);
		// Requires the launching intent to carry extras; both buttons pass this id on unchanged.
		_projectID = getIntent().getExtras().getString(EXTRA_PROJECT_ID);	
	
		
	}

	@Override
	protected void onResume()
	{
		
		super.onResume();
		// Null until a button has been pressed, so the first resume after onCreate skips the
		// dismiss.
		if(progress_dialog != null)
			progress_dialog.dismiss();
		
	}
			
	// Getting into project abstract.
	public void onAbstractButtonClick(View v)
	{
		progress_dialog = ProgressDialog.show(EM_Project_Data.this, "", getString(R.string.loading));
		Intent i = new Intent(getApplicationContext(), DM_DisplayProjectAbstract.class);
		// Passed under the literal key child_ID, while the map screen receives it under
		// EM_Map_Project.EXTRA_PROJECT_ID.
		i.putExtra("child_ID", _projectID);
		startActivity(i);
	}
	
	// Getting into project Map on Google Maps.
	public void onLocationMapButtonClick(View v)
	{
		progress_dialog = ProgressDialog.show(EM_Project_Data.this, "", getString(R.string.loading));
        Intent i = new Intent(getApplicationContext(), EM_Map_Project.class);
        i.putExtra(EM_Map_Project.EXTRA_PROJECT_ID, _projectID);
        startActivity(i);
	
	}
		
	}
