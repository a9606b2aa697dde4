/*
 * Shows an evaluation screen with one difficulty spinner and fourteen skill spinners in two groups
 * of seven (ids 0 to 6 and 10 to 16), and lets the user switch to EM_Evaluate_Pre. onCreate
 * inflates the layout, binds every spinner field by id and then fills them. The difficulty spinner
 * gets its own six-entry list, while all fourteen skill spinners share one adapter over a second
 * six-entry list. Nothing here reads the selections back; the click handler only starts the other
 * activity and closes this one.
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

public class EM_Evaluate_Pre_2_Students extends Activity {
	
	
    /**
     * Difficulty spinner, filled by populateProjectLevel; like every spinner field it stays null
     * until onCreate binds it.
     */
    private Spinner _spinnerProjectLevel;
    /**
     * First group of seven skill spinners; this group and the next one all receive the same
     * adapter in populateLevels.
     */
    private Spinner _spinner0,_spinner1,_spinner2,_spinner3,_spinner4,_spinner5,_spinner6;
    private Spinner _spinner10,_spinner11,_spinner12,_spinner13,_spinner14,_spinner15,_spinner16;
    /**
     * Loading dialog, reassigned on each handler call and not read anywhere else in this class.
     */
    ProgressDialog progress_dialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call, or the lookups return null and the
        // populate calls below fail with a NullPointerException.
        setContentView(R.layout.em_evaluate_pre_2_students);
        
        _spinnerProjectLevel =(Spinner) findViewById(R.id.spinnerProjectLevel);
        
        _spinner0=(Spinner) findViewById(R.id.spinner0);
        _spinner1=(Spinner) findViewById(R.id.spinner1);
        _spinner2=(Spinner) findViewById(R.id.spinner2);
        _spinner3=(Spinner) findViewById(R.id.spinner3);
        _spinner4=(Spinner) findViewById(R.id.spinner4);
        _spinner5=(Spinner) findViewById(R.id.spinner5);
        _spinner6=(Spinner) findViewById(R.id.spinner6);
        
        _spinner10=(Spinner) findViewById(R.id.spinner10);
        _spinner11=(Spinner) findViewById(R.id.spinner11);
        _spinner12=(Spinner) findViewById(R.id.spinner12);
        _spinner13=(Spinner) findViewById(R.id.spinner13);
        _spinner14=(Spinner) findViewById(R.id.spinner14);
        _spinner15=(Spinner) findViewById(R.id.spinner15);
        _spinner16=(Spinner) findViewById(R.id.spinner16);
        
        // Both populate methods dereference the spinner fields, so they must run after every
        // lookup above; a layout missing one of these ids would make setAdapter throw here.
        populateProjectLevel();
        populateLevels();
    }
    
    /**
     * Switches to EM_Evaluate_Pre: shows the dialog, starts the new activity, dismisses the dialog
     * in the same call, and then finish removes this screen so Back does not return to it. A
     * public void method taking one View is the form Android's onClick layout attribute calls.
     */
    public void OnCheckedIdentical(View v){
    	progress_dialog=ProgressDialog.show(this, "", getString(R.string.loading));
		Intent i =new Intent(getBaseContext(), EM_Evaluate_Pre.class);
		startActivity(i);
		progress_dialog.dismiss();
		finish();
	}

    /**
     * Populates all students skill spinners
     */
    private void populateLevels() {

        // Each SpinnerValue pairs an int with a label, and -1 comes first. A fresh spinner selects
        // position 0, so it starts on the -1 entry; positions 1 to 5 carry values 0 to 4, so
        // position equals value plus one.
        ArrayList<SpinnerValue> levels = new ArrayList<SpinnerValue>();
        levels.add(new SpinnerValue(-1, "\u00e1\u00e7\u00f8 \u00f6\u00e9\u00e5\u00ef"));
        levels.add(new SpinnerValue(0,"\u00e7\u00ec\u00f9 56-64"));
        levels.add(new SpinnerValue(1,"\u00e1\u00e9\u00f0\u00e5\u00f0\u00e9 65-74"));
        levels.add(new SpinnerValue(2,"\u00e8\u00e5\u00e1 75-84"));
        levels.add(new SpinnerValue(3,"\u00e8\u00e5\u00e1 \u00ee\u00e0\u00e5\u00e3 85-94"));
        levels.add(new SpinnerValue(4,"\u00ee\u00f6\u00e5\u00e9\u00ef 95-100"));

        // ArrayAdapter shows each item's toString text, so what appears depends on SpinnerValue;
        // simple_spinner_item styles the closed spinner and the resource set next styles the open
        // list.
        ArrayAdapter<SpinnerValue> adapter = new ArrayAdapter<SpinnerValue>(this,
                android.R.layout.simple_spinner_item, levels);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        
        // One adapter instance backs all fourteen spinners, so they share one item list while each
        // keeps its own selection.
        _spinner0.setAdapter(adapter);
        _spinner1.setAdapter(adapter);
        _spinner2.setAdapter(adapter);
        _spinner3.setAdapter(adapter);
        _spinner4.setAdapter(adapter);
        _spinner5.setAdapter(adapter);
        _spinner6.setAdapter(adapter);
        
        _spinner10.setAdapter(adapter);
        _spinner11.setAdapter(adapter);
        _spinner12.setAdapter(adapter);
        _spinner13.setAdapter(adapter);
        _spinner14.setAdapter(adapter);
        _spinner15.setAdapter(adapter);
        _spinner16.setAdapter(adapter);
    }

    private void populateProjectLevel() {
        ArrayList<SpinnerValue> levelProject = new ArrayList<SpinnerValue>();
        // Same layout as the skill list: "Set Difficulty" at -1 is the default position 0, and
        // Very Easy to Very Difficult map to 0 to 4.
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
