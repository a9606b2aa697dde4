/*
 * Shows the signed-in student's name from the app-wide studentDetails JSON and loads their email
 * and phone from the server with getDet, which stores the parsed reply in the app object's
 * MailPhone before fillDetails shows it in two edit boxes. Update sends the edited boxes back as a
 * JSON POST carrying the same token header. Both tasks share the progressDialog, status and
 * successfulConnection fields: doInBackground writes them and onPostExecute reads them on the UI
 * thread. A separate button opens the gallery so a chosen picture can be shown locally; it is
 * never uploaded.
 */
package bgu.ee.projects;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import bgu.final_project.BGUProjectsApp;
import bgu.final_project.R;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class MyInfoActivity extends Activity {
	
	/**
	 * Request code sent with the gallery pick and checked again in onActivityResult to recognise
	 * its reply.
	 */
	private static int RESULT_LOAD_IMAGE = 1;
	/**
	 * Shared by both tasks: each onPreExecute replaces it and the matching onPostExecute dismisses
	 * whichever dialog it holds at that moment.
	 */
	ProgressDialog progressDialog; 
	/**
	 * Whole response body of the most recent update POST; it stays null until the first update
	 * gets an answer.
	 */
	String status;
	/**
	 * Defaults to false. Exceptions other than IOException leave it at whatever value an earlier
	 * task set.
	 */
	boolean successfulConnection;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_info);

		final TextView text = (TextView) findViewById(R.id.myinfo_name);
		final BGUProjectsApp g=(BGUProjectsApp)getApplication();
		// If either name key is missing, getString throws before setText, so the label keeps its
		// layout text.
		try {
			text.setText("Name: " + g.studentDetails.getString("FirstName_En")
					+ " " + g.studentDetails.getString("LastName_En"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Started at once, so loading the details overlaps the wiring of the buttons below.
		new getDet().execute();
		
		Button buttonLoadImage = (Button) findViewById(R.id.button);
		buttonLoadImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				Intent i = new Intent(Intent.ACTION_PICK,
						android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

				// The chosen image comes back through onActivityResult with this request code.
				startActivityForResult(i, RESULT_LOAD_IMAGE);
			}
		});
		Button buttonPhoneUpdate = (Button) findViewById(R.id.cancel);
		buttonPhoneUpdate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// A fresh task on every click, because an AsyncTask instance can be executed only
				// once.
				new Update().execute();
				
			}
		});

	}
	
	/**
	 * Makes both edit boxes visible first, so they appear even when the reply has neither key.
	 */
	void fillDetails(JSONObject MailPhone){
		EditText txtMail;
		txtMail = (EditText) findViewById(R.id.Editmail);
		txtMail.setVisibility(View.VISIBLE);

		EditText txtphone;
		txtphone = (EditText) findViewById(R.id.editphone);
		txtphone.setVisibility(View.VISIBLE);
		
		// Missing fields simply leave the corresponding box empty
		try {
			txtMail.setText(MailPhone.getString("Email"));
		} catch (JSONException e) {

		}
		try {
			txtphone.setText(MailPhone.getString("Phone"));
		} catch (JSONException e) {
					
		}


	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled pick returns a result code other than RESULT_OK and is ignored here.
		if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK
				&& null != data) {
			Uri selectedImage = data.getData();
			String[] filePathColumn = { MediaStore.Images.Media.DATA };

			Cursor cursor = getContentResolver().query(selectedImage,
					filePathColumn, null, null, null);
			// A provider may give no cursor, no row or no file path column: then the picture stays
			if (cursor == null)
				return;
			int columnIndex = cursor.moveToFirst() ? cursor.getColumnIndex(filePathColumn[0]) : -1;
			String picturePath = columnIndex < 0 ? null : cursor.getString(columnIndex);
			// The path has already been copied into a String, so the cursor can be closed before
			// the file is decoded.
			cursor.close();
			if (picturePath == null)
				return;

			ImageView imageView = (ImageView) findViewById(R.id.mypic);
			imageView.setImageBitmap(BitmapFactory.decodeFile(picturePath));

		}
	}
	
	
	public boolean isNetworkAvailable(){
			ConnectivityManager connectivityManager = (ConnectivityManager)  getSystemService(CONNECTIVITY_SERVICE);
			NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
			// With no active network the result is false, and both tasks then skip the request
			// entirely.
			return activeNetworkInfo != null && activeNetworkInfo.isConnected();
		}
	public class Update extends AsyncTask<Void, Void, Void> {
		
		@Override
		protected void onPreExecute() {
		    progressDialog = ProgressDialog.show(MyInfoActivity.this, "","Updating..");
		}
		@Override
		protected Void doInBackground(Void... params) {
			// When offline, no request is made and onPostExecute shows the connection message.
			if (isNetworkAvailable()) {
			JSONObject json=new JSONObject();
			try {
				final BGUProjectsApp g=(BGUProjectsApp)getApplication();
				EditText Mail;
				Mail = (EditText) findViewById(R.id.Editmail);
				EditText Phone;
				Phone = (EditText) findViewById(R.id.editphone);
				String sP=Phone.getText().toString();
				String sM=Mail.getText().toString();
				// For example, a phone of 0501234567 and an empty email box give the body
				// {"Phone":"0501234567","Email":""}.
				json.put("Phone",sP);
				json.put("Email",sM);
				String s=json.toString();
				StringEntity se;

				se = new StringEntity(s);
				// The same 10-second limit applies both to making the connection and to waiting
				// for data on the socket.
				int TIMEOUT_MILLISEC = 10000;  
				HttpParams httpParams = new BasicHttpParams();  
				HttpConnectionParams.setConnectionTimeout(httpParams, TIMEOUT_MILLISEC);  
				HttpConnectionParams.setSoTimeout(httpParams, TIMEOUT_MILLISEC);         
				HttpClient client = new DefaultHttpClient(httpParams);
				se.setContentType("application/json");
				HttpPost request = new HttpPost("https://projects.example/api/PersonalInfo");
				// A studentDetails object without "Token" throws JSONException here, so nothing is
				// sent.
				request.setHeader("token", g.studentDetails.getString("Token"));
				request.setEntity(se);
				HttpResponse response = client.execute(request);
				HttpEntity he = response.getEntity();
				// The body is kept exactly as received, so only the four characters true count as
				// success; a reply such as "true" in quotes or with a trailing newline shows
				// "Could not update".
				status = EntityUtils.toString(he);
				successfulConnection = true;
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				successfulConnection = false;
				e.printStackTrace();
			}
		}
			else
				successfulConnection = false;

	        return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			progressDialog.dismiss();
			String temp="Could not update";
			// The server answers "true" when the update was accepted
			if("true".equals(status))
				temp="Updated successfully";
			// A network failure takes priority; the server's answer decides the message only after
			// a request got through.
			if(successfulConnection)
			Toast.makeText(getApplicationContext(), temp, Toast.LENGTH_LONG).show();
			else
				Toast.makeText(getApplicationContext(), "Check Your Internet Connection!", Toast.LENGTH_LONG).show();
		}
	}

	public class getDet extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
		    progressDialog = ProgressDialog.show(MyInfoActivity.this, "", "Loading....");
		}
		
		@Override
		protected Void doInBackground(Void... params) {

			if (isNetworkAvailable()) {
				int  TIMEOUT_MILLISEC = 10000;
				HttpResponse response;
				try {
					final BGUProjectsApp g=(BGUProjectsApp)getApplication();
					HttpParams httpParams = new BasicHttpParams();  
					HttpConnectionParams.setConnectionTimeout(httpParams, TIMEOUT_MILLISEC);  
					HttpConnectionParams.setSoTimeout(httpParams, TIMEOUT_MILLISEC);         
					HttpClient client = new DefaultHttpClient(httpParams);
					HttpGet request = new HttpGet("https://projects.example/api/PersonalInfo");
					
					try {
						
						// If "Token" is missing, the GET is still sent, just without the token
						// header.
						request.setHeader("token", g.studentDetails.getString("Token"));
						
					} catch (JSONException e) {
						
					}
					
					response = client.execute(request);
					final String PhoneMail = EntityUtils.toString(response.getEntity());
					try {
				          // A reply that is not a JSON object leaves g.MailPhone unchanged, yet
				          // the task still counts as connected, so fillDetails shows the earlier
				          // value.
				          g.MailPhone = new JSONObject(PhoneMail);
				        } catch (JSONException e) {
							e.printStackTrace();
						}
					successfulConnection = true;
				} 
				catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					// An IOException does not set successfulConnection, so the outcome depends on
					// its earlier value, which is false on the first run.
					e.printStackTrace();
				}
			}
			else
				successfulConnection = false;
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			 final BGUProjectsApp g=(BGUProjectsApp)getApplication();
			 progressDialog.dismiss();
			 if (!successfulConnection)
			 {
				 Toast.makeText(getApplicationContext(), "Check Your Internet Connection!", Toast.LENGTH_SHORT).show();
			 }
			 else
			 {
				// The details are read back from the application object, where doInBackground
				// stored them.
				fillDetails(g.MailPhone);
			 }
		}
	}

}
