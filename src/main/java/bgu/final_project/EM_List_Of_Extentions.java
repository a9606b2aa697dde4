/*
 * Displays the em_list_of_extentions layout only; it loads no data and binds no views.
 */
package bgu.final_project;

import android.app.Activity;
import android.os.Bundle;

public class EM_List_Of_Extentions extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.em_list_of_extentions);
	}
}
