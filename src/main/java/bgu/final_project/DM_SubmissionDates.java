/*
 * Shows the submission deadlines table. Every SubmissionDates object is fetched from Parse and
 * appended as a row of report type and formatted date, below the table's fixed header rows.
 * loadSubmissionDates clears earlier rows and shows the spinner before querying.
 * populateSubmissionDates then hides the spinner and builds the rows in the query callback.
 */
package bgu.final_project;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.parse.FindCallback;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

public class DM_SubmissionDates extends Activity {

	private ProgressBar _prgSubmissionDates;
	private TableLayout _tblSubmissionDates;
	private final Context _context = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_submission_dates);

		_prgSubmissionDates = (ProgressBar) findViewById(R.id.prg_submissionDates);
		_tblSubmissionDates = (TableLayout) findViewById(R.id.tbl_SubmissionDates);

		loadSubmissionDates();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.dm__submission_dates, menu);
		return true;
	}

	
	
	@SuppressWarnings("deprecation")
	private void populateSubmissionDates(final List<ParseObject> submissionDates) throws ParseException {
		_prgSubmissionDates.setVisibility(View.GONE);
		
		for (ParseObject submissionDate : submissionDates) {
			// No time zone is set on the formatter, so dates print in the device's default time
			// zone.
			SimpleDateFormat myDate = new SimpleDateFormat("dd/MM/yyyy HH:mm");

			TableRow tr = new TableRow(_context);
			// 20 pixels of padding above and below each row separates the entries vertically.
			tr .setPadding(0, 20, 0, 20);
			tr .setLayoutParams(new TableRow.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT));
			TextView lblCell = new TextView(_context);
			lblCell.setText(submissionDate.getString("ReportType"));
			// Width 0 with weight 1 on both cells splits the row width evenly between the two
			// columns.
			lblCell.setLayoutParams(new TableRow.LayoutParams(0, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			tr.addView(lblCell);

			TextView lblCell1 = new TextView(_context);
			lblCell1.setText(myDate.format(submissionDate.getDate("SubmissionDate")));
			lblCell1.setLayoutParams(new TableRow.LayoutParams(0, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			lblCell1.setGravity(Gravity.CENTER);
			tr.addView(lblCell1);
			_tblSubmissionDates.addView(tr);
		}
	}

	private void loadSubmissionDates() {
		// Keep the two header rows, drop previously loaded rows
		_tblSubmissionDates.removeViews(2, _tblSubmissionDates.getChildCount() - 2);
		_prgSubmissionDates.setVisibility(View.VISIBLE);
		ParseQuery<ParseObject> query = ParseQuery.getQuery("SubmissionDates");
		query.findInBackground(new FindCallback<ParseObject>() {
			
			@Override
			public void done(List<ParseObject> submissionDates, com.parse.ParseException e) {
				// On a failed query the spinner is hidden and the table keeps only its header
				// rows.
				if (e != null) {
					_prgSubmissionDates.setVisibility(View.GONE);
					return;
				}
				try {
					populateSubmissionDates(submissionDates);
				} catch (ParseException e1) {
					e1.printStackTrace();
				}
			}
		});
	}
}
