/*
 * Shows the preliminary evaluation form: seven criterion spinners share one grade-level list and
 * another spinner picks the project's difficulty. OnCheckedNotIdentical replaces this screen with
 * EM_Evaluate_Pre_2_Students. The level and difficulty lists are copies of those in the final
 * evaluation screens, so a change to them has to be made in each copy.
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

public class EM_Evaluate_Pre extends Activity {

    // UI references.
    private Spinner _spinner0, _spinner1,_spinner2,_spinner3,_spinner4,_spinner5,_spinner6,_spinnerProjectLevel;
    ProgressDialog progress_dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.em_evaluate_pre);

        _spinnerProjectLevel = (Spinner) findViewById(R.id.spinnerProjectLevel);
        _spinner0 = (Spinner) findViewById(R.id.spinner0);
        _spinner1 = (Spinner) findViewById(R.id.spinner1);
        _spinner2 = (Spinner) findViewById(R.id.spinner2);
        _spinner3 = (Spinner) findViewById(R.id.spinner3);
        _spinner4 = (Spinner) findViewById(R.id.spinner4);
        _spinner5 = (Spinner) findViewById(R.id.spinner5);
        _spinner6 = (Spinner) findViewById(R.id.spinner6);
        populateProjectLevel();
        populateLevels();
    }


    public void OnCheckedNotIdentical(View v) {
        // The dialog only spans the synchronous startActivity call and is dismissed before finish,
        // so it is not left attached to a finishing activity.
        progress_dialog = ProgressDialog.show(this, "",getString(R.string.loading));

        Intent i = new Intent(getBaseContext(), EM_Evaluate_Pre_2_Students.class);
        startActivity(i);
        progress_dialog.dismiss();
        finish();
    }


    /**
     * Six grade levels with ids -1 to 4, each at list position id + 1; the -1 entry comes first
     * and is the default selection.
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
        // One adapter feeds all seven spinners, spinner6 included; they share its items, but each
        // keeps its own selection.
        _spinner0.setAdapter(adapter);
        _spinner1.setAdapter(adapter);
        _spinner2.setAdapter(adapter);
        _spinner3.setAdapter(adapter);
        _spinner4.setAdapter(adapter);
        _spinner5.setAdapter(adapter);
        _spinner6.setAdapter(adapter);
    }

    /**
     * Difficulty choices with ids -1 to 4; "Set Difficulty" at -1 is the initial selection, e.g.
     * "Easy" has id 1 at position 2.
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
