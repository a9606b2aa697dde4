/*
 * Shows an evaluation screen with one difficulty spinner and four skill spinners (ids 0 to 3),
 * with a switch to EM_Evaluate_Pro2_2_Students. onCreate inflates em_evaluate_pro2, binds the
 * spinners and fills them. The difficulty spinner gets its own list, and the four skill spinners
 * share one adapter over a fixed list of six levels. The handler closes this screen after starting
 * the other one and carries no selections across.
 */
package bgu.final_project;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import bgu.final_project.common.SpinnerValue;

import java.util.ArrayList;

public class EM_Evaluate_Pro2 extends Activity {
	
    /**
     * Difficulty spinner, bound in onCreate and filled by populateProjectLevel.
     */
    private Spinner _spinnerProjectLevel;
    /**
     * Skill spinners sharing the adapter built in populateLevels.
     */
    private Spinner _spinner0,_spinner1,_spinner2,_spinner3;
    ProgressDialog progress_dialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the view tree that the following findViewById lookups search; calling it later
        // would leave the fields null.
        setContentView(R.layout.em_evaluate_pro2);
        
        _spinnerProjectLevel =(Spinner) findViewById(R.id.spinnerProjectLevel);
        
        _spinner0=(Spinner) findViewById(R.id.spinner0);
        _spinner1=(Spinner) findViewById(R.id.spinner1);
        _spinner2=(Spinner) findViewById(R.id.spinner2);
        _spinner3=(Spinner) findViewById(R.id.spinner3);

        // These calls depend on the fields bound above and would throw if any lookup returned
        // null.
        populateProjectLevel();
        populateLevels();
    }
    
    /**
     * Starts EM_Evaluate_Pro2_2_Students, dismisses the loading dialog right away, and finishes
     * this activity so Back skips it.
     */
    public void OnCheckedNotIdentical(View view) {
    	progress_dialog=ProgressDialog.show(this, "", getString(R.string.loading));
		Intent i =new Intent(getBaseContext(), EM_Evaluate_Pro2_2_Students.class);
		startActivity(i);
		progress_dialog.dismiss();
		finish();
    }


    /**
     * Populates all students skill spinners
     */
    private void populateLevels() {
    	// Position 0 holds the -1 entry, which is the initial selection of each spinner; positions
    	// 1 to 5 hold values 0 to 4.
    	ArrayList<SpinnerValue> levels = new ArrayList<SpinnerValue>();
        levels.add(new SpinnerValue(-1, "\u00e1\u00e7\u00f8 \u00f6\u00e9\u00e5\u00ef"));
        levels.add(new SpinnerValue(0,"\u00e7\u00ec\u00f9 56-64"));
        levels.add(new SpinnerValue(1,"\u00e1\u00e9\u00f0\u00e5\u00f0\u00e9 65-74"));
        levels.add(new SpinnerValue(2,"\u00e8\u00e5\u00e1 75-84"));
        levels.add(new SpinnerValue(3,"\u00e8\u00e5\u00e1 \u00ee\u00e0\u00e5\u00e3 85-94"));
        levels.add(new SpinnerValue(4,"\u00ee\u00f6\u00e5\u00e9\u00ef 95-100"));

        ArrayAdapter<SpinnerValue> adapter = new ArrayAdapter<SpinnerValue>(this,
                android.R.layout.simple_spinner_item, levels);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        
        // A single adapter instance is shared by all four spinners, and each spinner keeps its own
        // selected position.
        _spinner0.setAdapter(adapter);
        _spinner1.setAdapter(adapter);
        _spinner2.setAdapter(adapter);
        _spinner3.setAdapter(adapter);
    }

    private void populateProjectLevel() {
        ArrayList<SpinnerValue> levelProject = new ArrayList<SpinnerValue>();
        // Default entry -1 first, then difficulty values 0 (Very Easy) through 4 (Very Difficult).
        levelProject.add(new SpinnerValue(-1, "Set Difficulty"));
        levelProject.add(new SpinnerValue(0,"Very Easy"));
        levelProject.add(new SpinnerValue(1,"Easy"));
        levelProject.add(new SpinnerValue(2,"Average"));
        levelProject.add(new SpinnerValue(3,"Difficult"));
        levelProject.add(new SpinnerValue(4,"Very Difficult"));

        ArrayAdapter<SpinnerValue> adapter = new ArrayAdapter<SpinnerValue>(this,
                android.R.layout.simple_spinner_item, levelProject);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        _spinnerProjectLevel.setAdapter(adapter);
    }
}
