/*
 * Shows a spinner of extension lengths and nothing else. onCreate loads the layout, finds the
 * spinner and fills it.
 */
package bgu.final_project;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import bgu.final_project.common.SpinnerValue;

import java.util.ArrayList;

public class EM_Extentsion_Request extends Activity {

	private Spinner _spinnerExtension;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.em_extentsion_request);

		_spinnerExtension = (Spinner) findViewById(R.id.spinnerExtension);
		
		populateExtensions();
	}

	/**
	 * IDs here are weeks minus one, with -1 for no extension, so "3 weeks" has ID 2. Nothing is
	 * moved or preselected, so the spinner starts on "No Extension".
	 */
	private void populateExtensions() {
		ArrayList<SpinnerValue> extensions = new ArrayList<SpinnerValue>();
		
		extensions.add(new SpinnerValue(-1, "No Extension"));
		extensions.add(new SpinnerValue(0, "1 week"));
		extensions.add(new SpinnerValue(1, "2 weeks"));
		extensions.add(new SpinnerValue(2, "3 weeks"));
		extensions.add(new SpinnerValue(3, "4 weeks"));
		extensions.add(new SpinnerValue(4, "5 weeks"));
		extensions.add(new SpinnerValue(5, "6 weeks"));
		extensions.add(new SpinnerValue(6, "7 weeks"));
		extensions.add(new SpinnerValue(7, "8 weeks"));

		ArrayAdapter<SpinnerValue> adapter = new ArrayAdapter<SpinnerValue>(this,
				android.R.layout.simple_spinner_item, extensions);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		_spinnerExtension.setAdapter(adapter);
	}
}
