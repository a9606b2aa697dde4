/*
 * Fetches the current user's messages from a web service and shows each one as a tappable card
 * whose title expands to show the body and an optional attachment link. onCreate shows a loading
 * dialog, builds a header and starts the getMessages task. Off the UI thread, the task checks
 * connectivity, requests the messages with the student's token, stores the parsed array on the
 * application object and records success in a shared flag. Back on the UI thread, onPostExecute
 * closes the dialog and, when the flag is set, passes the array to fillMassTable, which adds the
 * cards to the table.
 */
package bgu.ee.projects;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import bgu.final_project.BGUProjectsApp;
import bgu.final_project.R;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProjectMassagesActivity extends Activity {

	/**
	 * Receives two rows per message: a card row and an empty spacer row. It is looked up in
	 * onCreate before the task starts, so it is ready when fillMassTable runs.
	 */
	TableLayout Mass_table;
	/**
	 * Written by the background task and read in onPostExecute. Only the success path sets it
	 * true, so any exception during the request leaves it false.
	 */
	boolean successfulConnection;
	/**
	 * Shown at the start of onCreate and dismissed in onPostExecute whether or not the download
	 * succeeded.
	 */
	ProgressDialog progressDialog;
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The dialog is shown before the layout is inflated, so it covers the whole load.
		progressDialog = ProgressDialog.show(ProjectMassagesActivity.this, "", getString(R.string.loading));
		this.setContentView(R.layout.activity_project_massages);
		
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.head1);
		TextView t_dynamic = new TextView(this);
		t_dynamic.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		t_dynamic.setText("Welcome to message box");
		t_dynamic.setGravity(Gravity.CENTER_HORIZONTAL);
		t_dynamic.setTextColor(Color.parseColor("#5D8AA8"));
		t_dynamic.setTextSize(25);
		t_dynamic.setPadding(10, 10, 10, 10);
		t_dynamic.setTextColor(Color.parseColor("#57809D"));
		rl.addView(t_dynamic);
		rl.setBackgroundColor(Color.parseColor("#E7EAEE"));
		rl.setGravity(Gravity.CENTER_HORIZONTAL);
		
		Mass_table = (TableLayout) findViewById(R.id.log_table);

		BGUProjectsApp application = (BGUProjectsApp) getApplication();
		
		// Runs the download on a worker thread; the results are handled in onPostExecute on the UI
		// thread.
		new getMessages().execute();
	}

	
	/**
	 * The lint suppression covers the setBackground call, which is only reached on Jelly Bean or
	 * later.
	 */
	@SuppressLint("NewApi")
	void fillMassTable(JSONArray messages) throws JSONException {
		Mass_table.setPadding(0, 20, 0, 20);
		Mass_table.setGravity(Gravity.CENTER_HORIZONTAL);
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		// Integer division runs first, so a 1085 px wide screen gives 108 * 9 = 972. Each text
		// view then gets (972 / 10) * 9 = 873 px.
		int width = displaymetrics.widthPixels / 10 * 9;
		int height = displaymetrics.heightPixels;
		int sdk = android.os.Build.VERSION.SDK_INT;
		
		
		for (int i = 0; i < messages.length(); i++) {
			TableRow head = new TableRow(ProjectMassagesActivity.this);
			TableRow l = new TableRow(ProjectMassagesActivity.this);
			TableRow l1 = new TableRow(ProjectMassagesActivity.this);
			TableRow f3 = new TableRow(ProjectMassagesActivity.this);
			TableRow f4 = new TableRow(ProjectMassagesActivity.this);
			final JSONObject obj = messages.getJSONObject(i);
			// Each card is a vertical TableLayout holding the title row, the body row and, when
			// there is an attachment, the link row.
			final LinearLayout list= new TableLayout(ProjectMassagesActivity.this);
			String Head = obj.getString("Title");
			final String Mass = obj.getString("Content");
			// The URL is HTML-escaped so that quotes in it cannot break the href attribute. The
			// anchor is built for every message but only shown when a link row is added.
			final Spanned Link = Html
					.fromHtml("<a href=\""
							+ TextUtils.htmlEncode(messages.getJSONObject(i).getString("Link"))
							+ "\">Attached File</a>");
			
			final TextView myClickableUrl = new TextView(ProjectMassagesActivity.this);
			myClickableUrl.setText("");
			
			final TextView t2 = new TextView(ProjectMassagesActivity.this);
			final TextView t1 = new TextView(ProjectMassagesActivity.this);
			t1.setText(Head);
			t1.setTypeface(null, Typeface.BOLD);
			t1.setTextSize(18);
			t1.setWidth((width / 10) * 9);
			t1.setHeight(height);
			t1.setTextColor(Color.parseColor("#A1CAF1"));
			t1.setGravity(Gravity.CENTER);
			// The title row is one thirteenth of the screen height, for example 147 px on a 1920
			// px screen. This replaces the full-height value set above.
			t1.setHeight(height / 13);

			t2.setText("");
			t2.setTypeface(null, Typeface.BOLD);
			t2.setTextSize(14);
			t2.setWidth((width / 10) * 9);
			t2.setGravity(Gravity.RIGHT);
			t2.setPadding(10, 10, 30, 30);

			myClickableUrl.setText("");
			myClickableUrl.setTypeface(null, Typeface.BOLD);
			myClickableUrl.setTextSize(14);
			myClickableUrl.setWidth((width / 10) * 9);
			myClickableUrl.setGravity(Gravity.RIGHT);
			myClickableUrl.setPadding(10, 10, 30, 30);
			myClickableUrl.setMovementMethod(LinkMovementMethod.getInstance());
			// Tapping the title toggles the message body and its attachment link
			t1.setOnClickListener(new OnClickListener()

			{

				@Override
				public void onClick(View v) {
					// An empty body means the card is collapsed. A tap fills in the body and link,
					// and the next tap clears both again.
					if (t2.getText() == "") {
						t2.setText(Mass);
						myClickableUrl.setText(Link);
					}

					else {
						t2.setText("");
						myClickableUrl.setText("");
					}

				}

			});
			
			
			head.addView(t1);
			l.addView(t2);
			l1.addView(myClickableUrl);
			list.addView(head, new TableLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			list.addView(l, new TableLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			// org.json returns the string "null" for a JSON null, so messages without an
			// attachment get no link row.
			if(messages.getJSONObject(i).getString("Link").compareTo("null") != 0 )
			list.addView(l1, new TableLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));


			list.setGravity(Gravity.CENTER);
			f3.addView(list, new TableRow.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			f3.setGravity(Gravity.CENTER);
			f3.setGravity(Gravity.CENTER);

			Resources res = getResources();
			// The card background is scaled to 50x50 px by resize before it is applied to the row.
			Drawable drawable = res.getDrawable(R.drawable.card4);
			drawable = resize(drawable);
			// setBackground only exists from Jelly Bean on, so older devices use
			// setBackgroundDrawable.
			if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN) {
				f3.setBackgroundDrawable(drawable);
			} else {
				f3.setBackground(drawable);
			}
			// f4 holds no views; its padding spaces out consecutive cards.
			f4.setPadding(5, 5, 5, 5);

			Mass_table.addView(f3, new TableLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT));
			Mass_table.addView(f4, new TableLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT));
			Mass_table.setGravity(Gravity.CENTER_HORIZONTAL);

		}
		 progressDialog.dismiss();
		 return;
		
	}

	
		/**
		 * Returns true only when there is an active network that reports itself as connected. It
		 * is called from the worker thread before any request is made.
		 */
		public boolean isNetworkAvailable() {
			ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
			return activeNetworkInfo != null && activeNetworkInfo.isConnected();
		}
		
		
		public class getMessages extends AsyncTask<Void, Void, Void> {
			@Override
			protected void onPreExecute() {

			}

			@Override
			protected Void doInBackground(Void... params) {
				if (isNetworkAvailable()) {
					// The same limit applies to opening the connection and to waiting for data on
					// the socket.
					int TIMEOUT_MILLISEC = 10000; // = 10 seconds
					try {
						HttpParams httpParams = new BasicHttpParams();
						HttpConnectionParams.setConnectionTimeout(httpParams,
								TIMEOUT_MILLISEC);
						HttpConnectionParams.setSoTimeout(httpParams, TIMEOUT_MILLISEC);
						HttpClient client = new DefaultHttpClient(httpParams);
						HttpGet request = new HttpGet(
								"https://projects.example/api/utilities/messages");
						BGUProjectsApp g = (BGUProjectsApp) getApplication();
						// Throws JSONException if the stored details have no Token. The handler
						// below catches it, leaving the flag false.
						request.setHeader("token",
								g.studentDetails.getString("Token"));
						HttpResponse response = client.execute(request);
						String messages;
						messages = EntityUtils.toString(response.getEntity());
						// The parsed array is kept on the application object, and onPostExecute
						// reads it back from there.
						g.messages = new JSONArray(messages);
						successfulConnection = true;
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
						
					} catch (ClientProtocolException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					successfulConnection = false;
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {

				BGUProjectsApp g = (BGUProjectsApp) getApplication();

				// The dialog is closed before the flag is checked, so it also goes away after a
				// failed download.
				progressDialog.dismiss();

				// After a failed download g.messages is missing or stale, so nothing is shown
				if (!successfulConnection)
					return;
				try {
					fillMassTable(g.messages);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				progressDialog.dismiss();

			}
		}
		
		/**
		 * The cast means only bitmap-backed drawables can be passed in. The image is scaled to
		 * 50x50 px without filtering.
		 */
		private Drawable resize(Drawable image) {
			Bitmap b = ((BitmapDrawable) image).getBitmap();
			Bitmap bitmapResized = Bitmap.createScaledBitmap(b, 50,
					50, false);
			return new BitmapDrawable(bitmapResized);
		}
	}
