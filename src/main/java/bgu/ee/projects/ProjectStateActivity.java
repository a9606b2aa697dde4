/*
 * Shows a student's final-project status screen, with data fetched from a web API. onCreate shows
 * a loading dialog and starts getAll. getAll's background step fills fields of the shared
 * BGUProjectsApp object with project number, status, current report, grades, project details and
 * advisers, and it skips any field that is already set, so a later visit reuses cached data. On
 * the UI thread, onPostExecute either shows a connectivity toast or passes those fields to
 * fillPage, which writes the header, advisers, abstract and grade table and shades the current
 * stage's row. OnClickSendMail reads the same cached Advisers to open an email chooser.
 */
package bgu.ee.projects;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import bgu.final_project.BGUProjectsApp;
import bgu.final_project.R;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProjectStateActivity extends Activity {
	
	/**
	 * Created in onCreate and dismissed in both branches of onPostExecute.
	 */
	ProgressDialog progressDialog;
	/**
	 * Starts false by Java default, so a fetch that stops early still leads to the toast path.
	 */
	boolean successfulConnection;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_project_state);
		
		// Shown before the task starts, so it covers the whole fetch; the title is empty.
		progressDialog = ProgressDialog.show(this, "", getString(R.string.loading));
		// Runs once per onCreate; a recreated activity starts a new task but only requests fields
		// that are still null.
		new getAll().execute();
		
	}
	
	/**
	 * Click handler that opens an email to up to three advisers taken from the cached Advisers
	 * array.
	 */
	public void OnClickSendMail(View button){
		String adviser1="";
		String adviser2="";
		String adviser3="";
		
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		BGUProjectsApp g = (BGUProjectsApp) getApplication();
		JSONObject adv1=null;
		JSONObject adv2=null;
		JSONObject adv3=null;
		
		// JSONArray.get throws JSONException for an index past the end, so with fewer than three
		// advisers the missing ones stay null and their address stays empty.
		try {
			adv1 = (JSONObject) g.Advisers.get(0);
		} catch (JSONException e) {
		}
		try {
			adv2 = (JSONObject) g.Advisers.get(1);
		} catch (JSONException e) {
		}
		try {
			adv3 = (JSONObject) g.Advisers.get(2);
		} catch (JSONException e) {
		}
		
		if(adv1!=null){
			try {
				adviser1 = adv1.get("email").toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if(adv2!=null){
			try {
				adviser2 = adv2.get("email").toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if(adv3!=null){
			try {
				adviser3 = adv3.get("email").toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		// The recipient array always holds three entries, including empty strings for missing
		// advisers.
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{adviser1, adviser2, adviser3});
		// The subject is the raw Pnum body as received, not the trimmed form used in request URLs.
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, g.Pnum.toString());
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");
		// The message/rfc822 type limits the chooser to mail-capable apps.
		emailIntent.setType("message/rfc822");
		startActivity(Intent.createChooser(emailIntent, "Choose email client..."));
	}
	
	ViewGroup getParent(View view) {
	    // The cast returns null when the view has no parent, which removeView and replaceView
	    // check for.
	    return (ViewGroup)view.getParent();
	}
	void removeView(View view) {
	    ViewGroup parent = getParent(view);
	    if(parent != null) {
	        parent.removeView(view);
	    }
	}
	void replaceView(View currentView, View newView) {
	    ViewGroup parent = getParent(currentView);
	    if(parent == null) {
	        return;
	    }
	    // The index is read before removal so that newView lands in the slot currentView held.
	    final int index = parent.indexOfChild(currentView);
	    removeView(currentView);
	    // newView is detached from any parent first, because addView throws IllegalStateException
	    // for a child that already has a parent.
	    removeView(newView);
	    parent.addView(newView, index);
	}
	
	/**
	 * Runs on the UI thread from onPostExecute, after the background fetch has filled the cached
	 * fields.
	 */
	void fillPage(String num,String state,JSONArray grades,JSONObject proj_name,JSONObject current_Proj_State, String Part,JSONArray Advisers){
		
		//the header at the top tells the user which project is he viewing
		final TextView textDynamic = (TextView) findViewById(R.id.head);
		final TextView textDynamic1 = (TextView) findViewById(R.id.project_status);
		textDynamic1.setText(state);
		// Appends to the header text from the layout, so each call adds the number again to the
		// same view.
		textDynamic.setText(textDynamic.getText() + " " + num);
		final TextView t1 = (TextView) findViewById(R.id.cont);
		
		//initialization
		final TextView name = (TextView) findViewById(R.id.proj_name);
		final TextView ad1 = (TextView) findViewById(R.id.advisor1);
		final TextView ad2 = (TextView) findViewById(R.id.advisor2);
		final TextView ad3 = (TextView) findViewById(R.id.advisor3);
		final TextView Info = (TextView) findViewById(R.id.info);
		JSONObject adv1=null;
		JSONObject adv2=null;
		JSONObject adv3=null;
		
		//Retrieve advisers name
		try {
			// The same out-of-range pattern as in OnClickSendMail: a missing adviser leaves that
			// line at its layout text.
			adv1 = (JSONObject) Advisers.get(0);
		} catch (JSONException e) {
		}
		try {
			adv2 = (JSONObject) Advisers.get(1);
		} catch (JSONException e) {
		}
		try {
			adv3 = (JSONObject) Advisers.get(2);
		} catch (JSONException e) {
		}
		
		if(adv1!=null){
			try {
				ad1.setText(ad1.getText()+" "+adv1.getString("name")+" "+adv1.get("email"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if(adv2!=null){
			try {
				ad2.setText(ad2.getText()+" "+adv2.getString("name")+" "+adv2.get("email"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if(adv3!=null){
			try {
				ad3.setText(ad3.getText()+" "+adv3.getString("name")+" "+adv3.get("email"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
			
		//Retrieve project name
		if(name!=null){
			try {
				// Appends the name after the layout's label text; a missing Name key keeps only
				// the label.
				name.setText(name.getText()+" "+proj_name.getString("Name"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
        String Abs=null;
		try {
			// A missing Abstract key leaves Abs null, which selects the fallback text below.
			Abs = proj_name.getString("Abstract");
		} catch (JSONException e) {
			e.printStackTrace();
		}
        
		if(Abs==null){
			// With this fallback, the first line shown is "no english abstract!".
			Abs="no english abstract!\nbb";
		}
		final String Abs1 = Abs;
		// Element 0 is the whole abstract when it contains no newline.
		final String firstLIne= Abs1.split("\n")[0];
		
		Info.setText(firstLIne);
		
		// This compares references. When the fallback literal was assigned, Abs1 is that same
		// interned string, so the link is hidden; an abstract read from the server keeps the link.
		if(Abs1!="no english abstract!\nbb"){
			t1.setOnClickListener(new View.OnClickListener(){

				public void onClick(View v){
					// The toggle depends on exact text: the layout's initial text for cont must be
					// "Continue reading..." for the first click to expand.
					if(t1.getText().equals("Continue reading...")){
						Info.setText(Abs1);
			    		t1.setText("show less...");
					}
					else{
						Info.setText(firstLIne);
						t1.setText("Continue reading...");
					}
					
				}
		    });
		}
		else
		{
			t1.setVisibility(View.INVISIBLE);
		}
		//input the element in the table
		TextView textDynamic2 = (TextView) findViewById(R.id.PreliminarySub);
		TextView textDynamic11 = (TextView) findViewById(R.id.PreliminaryGrade);
		JSONObject obj = null;
		try {
			// When the report is not found, findIndex returns an out-of-range index and
			// getJSONObject throws. obj stays null, and the getString calls below throw, which
			// shows "---".
			obj = grades.getJSONObject(findIndex(grades,"Preliminary Design"));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		 try {
			 
			 
			// Drops the last nine characters of GradeDate. For example, a 19-character value keeps
			// its first 10. A value shorter than nine characters throws, and the cell shows "---".
			textDynamic2.setText(obj.getString("GradeDate").substring(0, obj.getString("GradeDate").length()-9));
		 } catch (Exception e) {
			 textDynamic2.setText("---");
		 }

		 try {
			textDynamic11.setText(obj.getString("Grade"));
		 } catch (Exception e) {
			 textDynamic11.setText("---");
		 } 
         
		 textDynamic2 = (TextView) findViewById(R.id.PDRsub);
		 textDynamic11 = (TextView) findViewById(R.id.PDRgrade);
		 try {
			 // One try covers both cells, so any failure sets both to "---", even if the date was
			 // already written.
			 obj = grades.getJSONObject(findIndex(grades,"PDR"));
			 textDynamic2.setText(obj.getString("GradeDate").substring(0, obj.getString("GradeDate").length()-9));
			 textDynamic11.setText(obj.getString("Grade"));
	     } catch (Exception e) {
	    	 textDynamic2.setText("---");
			 textDynamic11.setText("---");
	     } 
		 
		 textDynamic2 = (TextView) findViewById(R.id.ProgressSub);
		 textDynamic11 = (TextView) findViewById(R.id.ProgressGrade);
		 try {
			 obj = grades.getJSONObject(findIndex(grades,"Progress Report"));
			 textDynamic2.setText(obj.getString("GradeDate").substring(0, obj.getString("GradeDate").length()-9));
			 textDynamic11.setText(obj.getString("Grade"));
	     } catch (Exception e) {
	    	 textDynamic2.setText("---");
			 textDynamic11.setText("---");
	     } 
		 
		 textDynamic2 = (TextView) findViewById(R.id.Progress2Sub);
		 textDynamic11 = (TextView) findViewById(R.id.Progress2Grade);
		 try {
			 obj = grades.getJSONObject(findIndex(grades,"Progress 2 Report"));
			 textDynamic2.setText(obj.getString("GradeDate").substring(0, obj.getString("GradeDate").length()-9));
			 textDynamic11.setText(obj.getString("Grade"));
	     } catch (Exception e) {
	    	 textDynamic2.setText("---");
			 textDynamic11.setText("---");
	     } 
		 
		 textDynamic2 = (TextView) findViewById(R.id.PosterSub);
		 textDynamic11 = (TextView) findViewById(R.id.PosterGrade);
		 try {
			 obj = grades.getJSONObject(findIndex(grades,"Seminar Poster"));
			 textDynamic2.setText(obj.getString("GradeDate").substring(0, obj.getString("GradeDate").length()-9));
			 textDynamic11.setText(obj.getString("Grade"));
	     } catch (Exception e) {
	    	 textDynamic2.setText("---");
			 textDynamic11.setText("---");
	     } 
		 
		 textDynamic2 = (TextView) findViewById(R.id.PresentationSub);
		 textDynamic11 = (TextView) findViewById(R.id.PresentationGrade);
		 try {
			 obj = grades.getJSONObject(findIndex(grades,"Seminar Lecture"));
			 textDynamic2.setText(obj.getString("GradeDate").substring(0, obj.getString("GradeDate").length()-9));
			 textDynamic11.setText(obj.getString("Grade"));
	     } catch (Exception e) {
	    	 textDynamic2.setText("---");
			 textDynamic11.setText("---");
	     } 
		 
		 textDynamic2 = (TextView) findViewById(R.id.FinalSub);
		 textDynamic11 = (TextView) findViewById(R.id.FinalGrade);
		 try {
			 obj = grades.getJSONObject(findIndex(grades,"Final Grade"));
			 textDynamic2.setText(obj.getString("GradeDate").substring(0, obj.getString("GradeDate").length()-9));
			 textDynamic11.setText(obj.getString("Grade"));
	     } catch (Exception e) {
	    	 textDynamic2.setText("---");
			 textDynamic11.setText("---");
	     } 
		
		// Drops the first and last characters before matching, as is done with Pnum for URLs. For
		// example, a 5-character body keeps its middle 3 and can then equal "PDR".
		Part = Part.substring(1, Part.length()-1);
		 // Matching is exact and case-sensitive. A value that matches none of the branches leaves
		 // every row unshaded, and each branch uses the same colour.
		 if(Part.equals("PDR")){
			 TableRow Row = (TableRow) findViewById(R.id.TableRowPDR);
			 Row.setBackgroundColor(Color.parseColor("#E9967A"));
		 }
		 else if(Part.equals("Preliminary")){
			TableRow Row = (TableRow) findViewById(R.id.TableRowPreliminary);
			Row.setBackgroundColor(Color.parseColor("#E9967A"));
		 }
		 else if(Part.equals("Progress")){
				TableRow Row = (TableRow) findViewById(R.id.TableRowProgress);
				Row.setBackgroundColor(Color.parseColor("#E9967A"));
		 }
		 else if(Part.equals("Progress2")){
				TableRow Row = (TableRow) findViewById(R.id.TableRowProgress2);
				Row.setBackgroundColor(Color.parseColor("#E9967A"));
		 }
		 else if(Part.equals("Final")){
				TableRow Row = (TableRow) findViewById(R.id.tableRowFinal);
				Row.setBackgroundColor(Color.parseColor("#E9967A"));
		 }
		 else if(Part.equals("Poster")){
				TableRow Row = (TableRow) findViewById(R.id.TableRowPoster);
				Row.setBackgroundColor(Color.parseColor("#E9967A"));
		 }
		 else if(Part.equals("Presentation")){
				TableRow Row = (TableRow) findViewById(R.id.TableRowPresentation);
				Row.setBackgroundColor(Color.parseColor("#E9967A"));
		 }
	}
	
	//finding the relevant part in the jsonarray
	int findIndex(JSONArray final_project,String toFind) throws JSONException{
		// Linear search that returns the first element whose ReportName exactly equals toFind.
		for(int i=0;i<final_project.length();i++){
			// An element without ReportName makes getString throw, which ends the search and goes
			// to the caller's catch.
			if(final_project.getJSONObject(i).getString("ReportName").compareTo(toFind)==0){
				return i;
			}
		}
		// length+1 always lies past the last index, length-1, so a caller's getJSONObject throws
		// and its catch shows "---".
		return final_project.length()+1;
	}
	
	/**
	 * Fetches each missing field into BGUProjectsApp in order; fields fetched on an earlier visit
	 * are not requested again.
	 */
	public class getAll extends AsyncTask<Void, Void, Void> {
		
		@Override
	    protected void onPreExecute() {  
	   } 
		
		@Override
		protected Void doInBackground(Void... p) {
			// With no active connected network, no request is sent and the flag is cleared.
			if(isNetworkAvailable() == true){
				try {
					BGUProjectsApp g = (BGUProjectsApp) getApplication();
					String temp;
					
				    // Ten seconds, applied both to connecting and to each socket read.
				    int TIMEOUT_MILLISEC = 10000;

				    HttpParams httpParams = new BasicHttpParams();
				    HttpConnectionParams.setConnectionTimeout(httpParams, TIMEOUT_MILLISEC);
				    HttpConnectionParams.setSoTimeout(httpParams, TIMEOUT_MILLISEC);

				    // One client serves every request in this run.
				    HttpClient client = new DefaultHttpClient(httpParams);
				    
				   //GetMyProject
				   if(g.Pnum==null){
				   // Fetched first because the project details and advisers URLs are built from
				   // Pnum.
				   temp = "https://application.ee.bgu.ac.il/api/utilities/GetMyProject";
				   
				   HttpGet request = new HttpGet(temp);
				   try {
				   	// If studentDetails has no Token, the stack trace is printed and the request
				   	// goes out without the header.
				   	request.setHeader("token", g.studentDetails.getString("Token"));
				   } catch (JSONException e) {
				   	e.printStackTrace();
				   }
				   // An error status (e.g. a refused token) throws here, so no error body is kept as a value
				   g.Pnum = client.execute(request, new BasicResponseHandler());
				   }
				   
				 //MyProjectsStatus
				   if(g.PState == null){
				   temp = "https://application.ee.bgu.ac.il/api/utilities/MyProjectsStatus";

				   HttpGet request = new HttpGet(temp);
				   try {
					request.setHeader("token", g.studentDetails.getString("Token"));
				   } catch (JSONException e) {
					   e.printStackTrace();
				   }
				   // BasicResponseHandler returns the body as a string and throws for error
				   // statuses.
				   g.PState = client.execute(request, new BasicResponseHandler());
				   }
				   
				 //current report
				   if(g.Ppart == null){
					   // Ppart and PRState come from the same endpoint: Ppart keeps the raw body
					   // text, and PRState is parsed as JSON.
					   temp = "https://application.ee.bgu.ac.il/api/utilities/CurrentReport";
					   
					   HttpGet request = new HttpGet(temp);
					   try {
				        	request.setHeader("token", g.studentDetails.getString("Token"));
				       } catch (JSONException e) {
				    	   e.printStackTrace();
				       }
					   g.Ppart = client.execute(request, new BasicResponseHandler());
				   }
				   
				   //current report 
				   if(g.PRState == null){
				   temp = "https://application.ee.bgu.ac.il/api/utilities/CurrentReport";
				 
				   HttpGet request = new HttpGet(temp);
				   try {
					   request.setHeader("token", g.studentDetails.getString("Token"));
				   } catch (JSONException e) {
					   e.printStackTrace();
				   }
				   // The status is not checked here. Whatever body comes back must parse as JSON;
				   // otherwise PRState stays null and the fetch continues without returning.
				   HttpResponse response = client.execute(request);
				   String CurrentReport = EntityUtils.toString(response.getEntity());
				   try {
					   g.PRState = new JSONObject(CurrentReport);
				   } catch (JSONException e) {
					   e.printStackTrace();
				   }
				   
				   }
				   	
				   //grades
				   if(g.Grades == null){
					   temp = "https://application.ee.bgu.ac.il/api/grades";
					   
					   HttpGet request = new HttpGet(temp);
					   try {
					   	request.setHeader("token", g.studentDetails.getString("Token"));
					   } catch (JSONException e) {
					   	e.printStackTrace();
					   }
					   HttpResponse response = client.execute(request);
					   String grades = EntityUtils.toString(response.getEntity());
					   try {
						g.Grades = new JSONArray(grades);
					   } catch (JSONException e) {
						   e.printStackTrace();
						   // Returning here skips setting the flag, unlike the PRState parse
						   // failure above.
						   return null;
					   }
				   }
				   
				 //project info
				   if(g.projInfo == null){
				   	   String num = g.Pnum;
					   // Removes the first and last characters of Pnum before it goes into the
					   // query string.
					   num = num.substring(1,num.length()-1);
					   temp = "https://application.ee.bgu.ac.il/api/SearchProject/ProjectDetails/?projid="+num+"&lang=eng";
					   // Unlike the other requests, this one carries no token header.
					   HttpGet request = new HttpGet(temp);
					   HttpResponse response = client.execute(request);
					   String projInfo = EntityUtils.toString(response.getEntity());
					   try {
						g.projInfo = new JSONObject(projInfo);
					   } catch (JSONException e) {
						   e.printStackTrace();
						   return null;
					   }
				   }
				   
				   //Advisers
				   if(g.Advisers == null){
						 String num = g.Pnum;
						 num = num.substring(1, num.length() - 1);
						 temp = "https://application.ee.bgu.ac.il/api/utilities/GetAdvisors/?pid=" + num;

						 HttpGet request = new HttpGet(temp);
						 try {
							request.setHeader("token", g.studentDetails.getString("Token"));
						 } catch (JSONException e) {
							e.printStackTrace();
						 }
						 HttpResponse response = client.execute(request);
						 String advisors = EntityUtils.toString(response.getEntity());
						 try {
							g.Advisers = new JSONArray(advisors);
						 } catch (JSONException e) {
							e.printStackTrace();
							// A parse failure ends the fetch here, and Advisers stays null for the
							// next attempt.
							return null;
						 }
					 }
				   
				// Reached only if every request above finished without an IOException or an answer that
				// does not parse; otherwise the flag keeps its previous value and onPostExecute only
				// shows the toast.
				successfulConnection=true;   
				} 
				catch (UnsupportedEncodingException e) {
					// Both of these exception types are IOException subclasses. All three handlers
					// only print the trace and leave the flag unchanged.
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
        }
			else{
				 successfulConnection=false;
			 }
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		BGUProjectsApp g = (BGUProjectsApp) getApplication();
		// On this path fillPage is not called, so the page keeps its layout defaults.
		if(!successfulConnection){
			progressDialog.dismiss();
			Toast.makeText(getApplicationContext(), "Check Your Internet Connection!",Toast.LENGTH_SHORT).show();
		}
		else{
			fillPage(g.Pnum, g.PState, g.Grades, g.projInfo, g.PRState, g.Ppart, g.Advisers);
			// On this branch the dialog is dismissed after the page is filled.
			progressDialog.dismiss();
		}
	}
	}
	
	//checks for internet connectivity
	public boolean isNetworkAvailable() {
		
		// getActiveNetworkInfo returns null when there is no active network, which the check below
		// covers.
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

		// A network that exists but is not connected also counts as unavailable.
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}
	
	}
