/*
 * Menu screen for project suggestions. Each of five button handlers shows a loading dialog and
 * starts one screen: add, edits, renewals, deletions or enrollments. The single progress_dialog
 * field holds whichever dialog was shown last, and onResume dismisses it when the user returns.
 */
package bgu.final_project;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class EM_Project_Suggestions extends Activity 
{
    ProgressDialog progress_dialog; 
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.em_project_suggestions);
	}
	

	@Override
	protected void onResume()
	{
		
		super.onResume();
		// Null on the first resume after onCreate, before any button has been pressed.
		if(progress_dialog != null)
			progress_dialog.dismiss();
		
	}
	
	public void onAddProjectButtonClick(View v)
	{
		// Overwrites any earlier dialog reference, so only the most recent dialog is dismissed in
		// onResume.
		progress_dialog = ProgressDialog.show(EM_Project_Suggestions.this, "", getString(R.string.loading));
		Intent i = new Intent(getBaseContext(), EM_AddSuggestion.class);
		startActivity(i);
	}
	
	public void onEditProjectButtonClick(View v)
	{
		progress_dialog = ProgressDialog.show(EM_Project_Suggestions.this, "", getString(R.string.loading));
		Intent i = new Intent(getBaseContext(), EM_List_Of_Edits.class);
		startActivity(i);
	}
	
	public void onRenewProjectButtonClick(View v)
	{
		progress_dialog = ProgressDialog.show(EM_Project_Suggestions.this, "", getString(R.string.loading));
		Intent i = new Intent(getBaseContext(), EM_List_Of_Renew.class);
		startActivity(i);
	}
	
	public void onDeleteProjectButtonClick(View v)
	{
		progress_dialog = ProgressDialog.show(EM_Project_Suggestions.this, "", getString(R.string.loading));
		Intent i = new Intent(getBaseContext(), EM_List_Of_Deletes.class);
		startActivity(i);
	}
	
	public void onEnrollProjectButtonClick(View v)
	{
		progress_dialog = ProgressDialog.show(EM_Project_Suggestions.this, "", getString(R.string.loading));
		Intent i = new Intent(getBaseContext(), EM_List_Of_Enrollments.class);
		startActivity(i);
	}
}
