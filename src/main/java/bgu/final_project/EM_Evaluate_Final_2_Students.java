/*
 * Shows the final evaluation form with two sets of six criterion spinners, numbered 0 to 5 and 10
 * to 15, plus a difficulty spinner. All twelve criterion spinners draw on one grade-level list
 * built the same way as in EM_Evaluate_Final. OnCheckedIdentical switches back to
 * EM_Evaluate_Final and finishes this activity, so the two screens replace each other instead of
 * stacking.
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

public class EM_Evaluate_Final_2_Students extends Activity {

    // UI references.
    private Spinner _spinner0, _spinner1,_spinner2,_spinner3,_spinner4,_spinner5, _spinnerProjectLevel;
    /**
     * Second criterion set; populateLevels gives it the same adapter as the first set.
     */
    private Spinner _spinner10, _spinner11,_spinner12, _spinner13,_spinner14,_spinner15;
    ProgressDialog progress_dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.em_evaluate_final_2_students);
        _spinnerProjectLevel = (Spinner) findViewById(R.id.spinnerProjectLevel);
        _spinner0 = (Spinner) findViewById(R.id.spinner0);
        _spinner1 = (Spinner) findViewById(R.id.spinner1);
        _spinner2 = (Spinner) findViewById(R.id.spinner2);
        _spinner3 = (Spinner) findViewById(R.id.spinner3);
        _spinner4 = (Spinner) findViewById(R.id.spinner4);
        _spinner5 = (Spinner) findViewById(R.id.spinner5);

        _spinner10 = (Spinner) findViewById(R.id.spinner10);
        _spinner11 = (Spinner) findViewById(R.id.spinner11);
        _spinner12 = (Spinner) findViewById(R.id.spinner12);
        _spinner13 = (Spinner) findViewById(R.id.spinner13);
        _spinner14 = (Spinner) findViewById(R.id.spinner14);
        _spinner15 = (Spinner) findViewById(R.id.spinner15);


        populateProjectLevel();
        populateLevels();
    }


    public void OnCheckedIdentical(View v) {
        // The dialog only spans the synchronous startActivity call and is dismissed before finish,
        // so it is not left attached to a finishing activity.
        progress_dialog = ProgressDialog.show(this, "", getString(R.string.loading));

        Intent i = new Intent(getBaseContext(), EM_Evaluate_Final.class);
        startActivity(i);
        progress_dialog.dismiss();
        finish();
    }


    /**
     * Grade levels with ids -1 to 4, each at list position id + 1; the -1 entry comes first and is
     * the default selection on every spinner.
     */
    private void populateLevels() {
        ArrayList<SpinnerValue> levels = new ArrayList<SpinnerValue>();
        levels.add(new SpinnerValue(-1, "\u00e1\u00e7\u00f8 \u00f6\u00e9\u00e5\u00ef"));
        levels.add(new SpinnerValue(0, "\u00e7\u00ec\u00f9 56-64"));
        levels.add(new SpinnerValue(1, "\u00e1\u00e9\u00f0\u00e5\u00f0\u00e9 65-74"));
        levels.add(new SpinnerValue(2, "\u00e8\u00e5\u00e1 75-84"));
        levels.add(new SpinnerValue(3, "\u00e8\u00e5\u00e1 \u00ee\u00e0\u00e5\u00e3 85-94"));
        levels.add(new SpinnerValue(4, "\u00ee\u00f6\u00e5\u00e9\u00ef 95-100"));
        ArrayAdapter<SpinnerValue> adapter;
        adapter = new ArrayAdapter<SpinnerValue>(
                this, android.R.layout.simple_spinner_item, levels);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // A single adapter serves all twelve criterion spinners; they share its items, but each
        // keeps its own selection.
        _spinner0.setAdapter(adapter);
        _spinner1.setAdapter(adapter);
        _spinner2.setAdapter(adapter);
        _spinner3.setAdapter(adapter);
        _spinner4.setAdapter(adapter);
        _spinner5.setAdapter(adapter);

        _spinner10.setAdapter(adapter);
        _spinner11.setAdapter(adapter);
        _spinner12.setAdapter(adapter);
        _spinner13.setAdapter(adapter);
        _spinner14.setAdapter(adapter);
        _spinner15.setAdapter(adapter);
    }

    /**
     * Difficulty choices with ids -1 to 4; "Set Difficulty" at -1 is the initial selection, e.g.
     * "Difficult" has id 3 at position 4.
     */
    private void populateProjectLevel() {
        ArrayList<SpinnerValue> levelProject = new ArrayList<SpinnerValue>();
        levelProject.add(new SpinnerValue(-1, "Set Difficulty"));
        levelProject.add(new SpinnerValue(0, "Very Easy" ));
        levelProject.add(new SpinnerValue(1, "Easy" ));
        levelProject.add(new SpinnerValue(2, "Average"));
        levelProject.add(new SpinnerValue(3, "Difficult"));
        levelProject.add(new SpinnerValue(4, "Very Difficult"));

        ArrayAdapter<SpinnerValue> adapter;
        adapter = new ArrayAdapter<SpinnerValue>(
                this, android.R.layout.simple_spinner_item, levelProject);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        _spinnerProjectLevel.setAdapter(adapter);
    }


}
