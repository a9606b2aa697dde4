/*
 * Menu for student requests: one button opens EM_List_of_Abstracts, the other
 * EM_List_Of_Extensions. Each click first shows a loading dialog, and onResume dismisses it when
 * the user returns to this screen.
 */
package bgu.final_project;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class EM_Students_Requests extends Activity {

	ProgressDialog progress_dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.em_students_requests);
	}
	
	protected void onResume(){
		super.onResume();
		// The dialog exists only after a button click, hence the null check.
		if (progress_dialog != null)
			progress_dialog.dismiss();
	}
	
	public void onUpdateAbstractButtonClick(View v) {
		progress_dialog =ProgressDialog.show(this, "", getString(R.string.loading));
        Intent i = new Intent(getApplicationContext(), EM_List_of_Abstracts.class);
        startActivity(i);
    }
	public void onExtensionRequestsButtonClick(View v) {
		progress_dialog =ProgressDialog.show(this, "", getString(R.string.loading));
        Intent i = new Intent(getApplicationContext(), EM_List_Of_Extensions.class);
        startActivity(i);
    }
	
}
