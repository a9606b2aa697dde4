/*
 * Shows one project's log as a table with a date, name and action per row. onCreate reads three
 * extras, shows a loading dialog and starts getLog, whose background step fetches the log with a
 * GET keyed by the suggestion ID. onPostExecute hands the array to fillTable and dismisses the
 * dialog. The screen width saved in onCreate picks the text size of every row.
 */
package bgu.final_project;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import bgu.final_project.common.JSONRequest;
import bgu.final_project.controllers.UserController;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EM_Veiw_Log_Adviser extends Activity {

	public static final String EXTRA_PROJECT_ID = "child_0";
	public static final String EXTRA_PROJECT_SUGGID = "child_1";
	public static final String EXTRA_STATUS = "child_2";
	/**
	 * _projectID and _projectState only go into the headers; _projectSuggID is the value sent in
	 * the request.
	 */
	private String _projectID;
	private String _projectSuggID;
	private String _projectState;

	TableLayout log_table;
	boolean successfulConnection;
	ProgressDialog progressDialog;
	/**
	 * Width in pixels of the default display, read before the task starts so fillTable can use it.
	 */
	int width;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		width = metrics.widthPixels;

		super.onCreate(savedInstanceState);
		progressDialog= ProgressDialog.show(this,"", getString(R.string.loading));
		this.setContentView(R.layout.em_veiw_log_adviser);

		_projectID = this.getIntent().getExtras().getString(EXTRA_PROJECT_ID);
		_projectSuggID = this.getIntent().getExtras().getString(EXTRA_PROJECT_SUGGID);
		_projectState = this.getIntent().getExtras().getString(EXTRA_STATUS);
 		
		new getLog().execute();
		// This lookup follows execute(), but onPostExecute runs on the UI thread only after
		// onCreate returns, so log_table is set before rows are added.
		log_table=(TableLayout) findViewById(R.id.TableMain);
	}

	void fillTable(JSONArray line, String projectId, String state) throws JSONException
	{
		// The width picks the text size: above 1000 pixels it is 15, below 700 it is 10, and
		// otherwise 12, so a 720-pixel screen gets 12.
		int size=12;
		if (width>1000)
			size=15;
		else if (width<700)
			size=10;
		TextView t_head_pId=(TextView) findViewById(R.id.head);
		// The text is appended to the layout's header, so the ID follows whatever label the layout
		// already holds.
		t_head_pId.setText((t_head_pId.getText()+" "+projectId));
		TextView t_head_pState=(TextView) findViewById(R.id.head2);
		t_head_pState.setText((t_head_pState.getText()+" "+state));

		// The headers are filled even when the request failed and left the array null; in that
		// case no rows are added.
		if (line == null)
			return;

		for(int j=0;j<line.length();j++)
		{

			// Each element needs date, name and action keys. A missing key throws JSONException,
			// which ends the loop and keeps only the rows already added.
			JSONObject obj=line.getJSONObject(j);

			TableRow tbrow = new TableRow(this);
			TextView t1 = new TextView(this);
			TextView t2 = new TextView(this);
			TextView t3 = new TextView(this);

			t1.setText(obj.getString("date"));
			t2.setText(obj.getString("name"));
			t3.setText(obj.getString("action"));
			t1.setTypeface(null,Typeface.BOLD); 
			t2.setTypeface(null,Typeface.BOLD); 
			t3.setTypeface(null,Typeface.BOLD); 

			t1.setTextSize(size);
			t2.setTextSize(size);
			t3.setTextSize(size);
			t1.setTextColor(Color.parseColor("#57809D"));
			t2.setTextColor(Color.parseColor("#57809D"));
			t3.setTextColor(Color.parseColor("#57809D"));

			// Right padding of 15 on the first two columns keeps them apart from the next column;
			// the last column gets none.
			t1.setPadding(0,0,15,0);
			t2.setPadding(0,0,15,0);

			tbrow.addView(t1);
			tbrow.addView(t2);
			tbrow.addView(t3);

			log_table.addView(tbrow, new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT));
		}

	}

	public class getLog extends AsyncTask<Void, Void, Void>{

		JSONArray resultLog;
		@Override
		protected void onPreExecute() {}
		@Override
		protected Void doInBackground(Void... unused){	
			try {
				JSONRequest request = JSONRequest.create(UserController.getCurrentUser().getToken());
				resultLog = request.executeGet("http://projects.example/api/logs/GetLog?Project_ID="+_projectSuggID);	

			}catch (Exception e){
				e.printStackTrace();
			}
			return null;
		}
		protected void onPostExecute (Void unused){
			try {
				fillTable(resultLog, _projectID,_projectState);
			} catch (JSONException e) {
				e.printStackTrace();				
			}
			// The dialog is dismissed after fillTable, whether or not it threw JSONException.
			progressDialog.dismiss();
		}

	}
}
