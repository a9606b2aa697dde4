/*
 * Menu with three buttons, each opening EM_Report_dates with a semester code in the "semester"
 * extra: "A", "B", or "C" for the summer button. Each click shows a loading dialog before starting
 * the activity. onResume dismisses that dialog when the user comes back, so it covers the gap
 * until the next screen appears.
 */
package bgu.final_project;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class EM_Report_Dates_Menu  extends Activity {

	ProgressDialog progress_dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.em_report_dates_menu);
	}
	
	protected void onResume(){
		super.onResume();
		// The dialog is null until the first button click, because it is only created there.
		if (progress_dialog != null)
			progress_dialog.dismiss();
	}
	
	public void onSemesterAButtonClick(View v) {
		progress_dialog =ProgressDialog.show(this, "", getString(R.string.loading));
        Intent i = new Intent(getApplicationContext(), EM_Report_dates.class);
        i.putExtra("semester", "A");
        startActivity(i);
    }
	public void onSemesterBButtonClick(View v) {
		progress_dialog =ProgressDialog.show(this, "", getString(R.string.loading));
        Intent i = new Intent(getApplicationContext(), EM_Report_dates.class); 
        i.putExtra("semester", "B");
        startActivity(i);
    }
	public void onSemesterSummerButtonClick(View v) {
		progress_dialog =ProgressDialog.show(this, "", getString(R.string.loading));
        Intent i = new Intent(getApplicationContext(), EM_Report_dates.class); 
        i.putExtra("semester","C");
        startActivity(i);
    }
	
}
