/*
 * Fetches one project's details off the main thread and shows its name and abstract. The request
 * runs on a new thread, and every view change goes back through runOnUiThread. The progress bar is
 * hidden on both outcomes. Any failure, including an answer with no first object, ends in an error
 * dialog in place of text.
 */
package bgu.final_project;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import bgu.final_project.common.CommonDialogs;
import bgu.final_project.common.JSONRequest;

import org.json.JSONObject;

/**
 * Shows the name and the abstract of the project whose id comes in the extra "child_ID".
 */
public class DM_DisplayProjectAbstract extends Activity {

	public static final String EXTRA_PROJECT_ID = "child_ID";

	private TextView _lblProjectName;
	private TextView _lblAbstract;
	private ProgressBar _prgAbstract;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_display_project_abstract);

		_lblProjectName = (TextView)    findViewById(R.id.lbl_projectName);
		_lblAbstract    = (TextView)    findViewById(R.id.lbl_abstract);
		_prgAbstract    = (ProgressBar) findViewById(R.id.prg_abstract);

		// The id is read as a string and put into the query string unchanged, next to a fixed
		// English language flag.
		loadAbstract(getIntent().getExtras().getString(EXTRA_PROJECT_ID));
	}

	private void loadAbstract(final String projectID) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Only the first object of the answer is used. optString later turns a missing
					// Name or Abstract into an empty string.
					final JSONObject project = JSONRequest.create().executeGet(
							"https://application.ee.bgu.ac.il/api/SearchProject/ProjectDetails/?projid=" + projectID + "&lang=eng").getJSONObject(0);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							_prgAbstract.setVisibility(View.GONE);
							_lblProjectName.setText(project.optString("Name"));
							_lblAbstract.setText(project.optString("Abstract"));
						}
					});
				} catch (final Exception e) {
					// The dialog shows a fixed message; the exception's own text is not displayed.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							_prgAbstract.setVisibility(View.GONE);
							CommonDialogs.showError(DM_DisplayProjectAbstract.this, "Error", "Failed loading the project's abstract");
						}
					});
				}
			}
		}).start();
	}
}
