/*
 * Runs a screen where a student browses one day's meeting slots from a server, picks one,
 * registers for it, or cancels their current booking. The fields pYear, pMonth and pDay hold the
 * shown date. The previous-day, next-day and date-picker controls change that date and start
 * getMeet, whose completion clears the slot rows and rebuilds them through updateDisplay. At
 * startup, getTime loads the server's date into those fields and then starts getMeet, while
 * getMyMeet fills in the current booking. Register and UnRegister post to the server and then
 * refresh the screen, passing results back through the shared successfulConnection, status and
 * progressDialog fields.
 */
package bgu.ee.projects;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import bgu.final_project.BGUProjectsApp;
import bgu.final_project.R;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.GregorianCalendar;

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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PDRregActivity extends FragmentActivity  {
	
	private Button Pday;
	private Button Nday;
	/**
	 * Counts the slot rows added since the last clearButtons; each new radio button gets id
	 * RadioId+1000, so the live ids run from 1000 to 999+RadioId.
	 */
	int RadioId=0;
	/**
	 * View id of the slot button clicked last; Register looks the button up by this id to read its
	 * time range.
	 */
	int selected;

	/**
	 * Slot list from the latest getMeet; each element is read for its "Start" and "End" strings.
	 */
	JSONArray Meets;
	/**
	 * Set in each task's doInBackground and read in its onPostExecute to choose between the result
	 * toast and the connection-error toast.
	 */
	boolean successfulConnection;
	/**
	 * Each task's onPreExecute replaces progressDialog with a new dialog, so any later dismiss
	 * call closes the dialog shown most recently.
	 */
	ProgressDialog progressDialog,progressMeet;
	String status;
	/**
	 * Holds the chosen slot's label in the form "HH:mm-HH:mm"; the Register task splits it on "-"
	 * into start and end times.
	 */
	String ToReg;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdrreg);
        // capture our View elements
        pPickDate =  (Button) findViewById(R.id.date);
        Nday = (Button) findViewById(R.id.next);
        Pday = (Button) findViewById(R.id.prevDay);
        
        Button regis = (Button) findViewById(R.id.register);
        // Stays hidden until updateDisplay finds at least one slot on the shown day.
        regis.setVisibility(View.INVISIBLE); //invisibile ...if there is avilable meetings in the day that selected-> then visibile 
        
        Button unreg = (Button) findViewById(R.id.cancel);
        unreg.setOnClickListener(new View.OnClickListener() {
		        public void onClick(View v) {
		        	// UnRegister's onPostExecute starts getMyMeet again, so the booking line is
		        	// refreshed once more after the cancel request finishes.
		        	new UnRegister().execute();
		        	new getMyMeet().execute();
        }}); 
	       
        pDisplayDate = (TextView) findViewById(R.id.displayDate);
        // execute returns without waiting for the tasks, so this dialog is dismissed at the end of
        // onCreate, right after the tasks are started.
        progressDialog = ProgressDialog.show(PDRregActivity.this, "", getString(R.string.loading));

        Nday.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	// mycal is built before the increment, so getActualMaximum gives the length of the
            	// month being left; for example, day 30 of month 3 (30 days) becomes 31 > 30,
            	// which moves to day 1 of month 4.
            	Calendar mycal = new GregorianCalendar(pYear, pMonth, pDay);
            	pDay+=1;
            	if(pDay > mycal.getActualMaximum(Calendar.DAY_OF_MONTH)){
            		pMonth++;
            		// Months are zero-based, so stepping past month 11 wraps to month 0 of the
            		// next year.
            		if(pMonth > 11){
            			pMonth = 0;
            			pYear++;	
            		}
            		mycal = new GregorianCalendar(pYear, pMonth, 1);
            		pDay = 1;
            	}
            	new getMeet().execute();
            }
        });
        pPickDate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            
                showDatePicker();
            }
        });
        Pday.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	// On stepping below day 1, the month goes back (month 0 wraps to 11 of the
            	// previous year), and adding that month's length to 0 gives its last day; for
            	// example, day 1 of month 2 in a 28-day-February year becomes day 28 of month 1.
            	pDay--;
            	if(pDay < 1){
            		pMonth--;
            		if(pMonth < 0){
            			pMonth = 11;
            			pYear--;	
            		}

                	Calendar mycal = new GregorianCalendar(pYear, pMonth, 1);
                	pDay += mycal.getActualMaximum(Calendar.DAY_OF_MONTH);
                	mycal = new GregorianCalendar(pYear, pMonth, pDay);
            	}
                new getMeet().execute();
            }
        });
        
        // get the current date-time from server
        new getTime().execute();
        new getMyMeet().execute();
        progressDialog.dismiss();

    }

    // add a dialog date picker fragment
    private void showDatePicker() {
    	
        // The picker opens on the device's current date, not on the date shown on screen.
        DatePickerFragment date = new DatePickerFragment();
        /**
         * Set Up Current Date Into dialog
         */
        Calendar calender = Calendar.getInstance();
        Bundle args = new Bundle();
        args.putInt("year", calender.get(Calendar.YEAR));
        args.putInt("month", calender.get(Calendar.MONTH));
        args.putInt("day", calender.get(Calendar.DAY_OF_MONTH));
        date.setArguments(args);
        /**
         * Set Call back to capture selected date
         */
        date.setCallBack(ondate);
        date.show(getSupportFragmentManager(), "Date Picker");
    }

    /**
     * Takes the picked date into the date fields; monthOfYear is zero-based like pMonth, which is
     * why the toast adds 1. It then reloads the slots, and the slot rows are rebuilt when that
     * load completes.
     */
    DatePickerDialog.OnDateSetListener ondate = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
        	Toast.makeText(PDRregActivity.this, String.valueOf(dayOfMonth)+ "-" + String.valueOf(monthOfYear + 1)+ "-" + String.valueOf(year), Toast.LENGTH_LONG).show();
        	pYear=year;
        	pMonth=monthOfYear;
        	pDay = dayOfMonth;
        	new getMeet().execute();

    }};
    
    /**
     * Wraps each radio button in its own horizontal LinearLayout, so the buttons are not direct
     * children of one RadioGroup. For that reason, clicking a button unchecks every id from 1000
     * to 999+RadioId by hand, checks the clicked one, and stores its id in selected.
     */
    public void addRadioButton(String fullDate) {
    	LinearLayout ll = new LinearLayout(this);
    	ll.setOrientation(LinearLayout.HORIZONTAL);
		final RadioButton rdbtn = new RadioButton(this);
		rdbtn.setId(RadioId+1000);
		@SuppressWarnings("unused")
		int str = rdbtn.getId();
		RadioId++;  
		rdbtn.setText(fullDate);
		ll.addView(rdbtn);
		rdbtn.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) {
				// The loop expects a button to exist for every id in that range; clearButtons
				// resets RadioId at the same time it removes the rows, which keeps the two in
				// step.
				for(int i=0; i<RadioId; i++){
					((RadioButton) ((ViewGroup) findViewById(R.id.Meetings)).findViewById(i+1000)).setChecked(false);
	} 				rdbtn.setChecked(true);
					rdbtn.setEnabled(true);
					selected = rdbtn.getId();
                }});
		((ViewGroup) findViewById(R.id.Meetings)).addView(ll);
    }
    /**
     * Removes every slot row, restarts id numbering at 1000, and hides the register button until
     * updateDisplay shows it again.
     */
    public void clearButtons(){
    	ViewGroup rg = (ViewGroup) findViewById(R.id.Meetings);
    	rg.removeAllViews();

    	RadioId=0;
    	String date = (String)pDisplayDate.getText();
        Button regis = (Button) findViewById(R.id.register);
    	regis.setVisibility(View.GONE);
    }
    /**
     * Copies the text of the button with id selected into ToReg before starting the task, because
     * the background task reads ToReg rather than the view.
     */
    public void Register(View v){
	       RadioGroup group = (RadioGroup) findViewById(R.id.Meetings);
	       RadioButton temp = (RadioButton) ((ViewGroup) findViewById(R.id.Meetings)).findViewById(selected);
	       ToReg=(String)temp.getText();
	       new Register().execute();
    }
    
    // update the displayed date and the meeting slots of that day
public void updateDisplay() throws JSONException{
   String day = Integer.toString(pDay);
   String mon = Integer.toString(pMonth+1);
   if(pDay < 10)
	   day = "0" + day;
   if(pMonth+1 < 10)
	   mon = "0" + mon;
   pDisplayDate.setText(
       new StringBuilder()
               // Month is 0 based, so you have to add 1
               .append(day).append("/").append(mon)
               .append("/").append(pYear));
   String date = (String)pDisplayDate.getText();
   Button regis = (Button) findViewById(R.id.register);
   regis.setVisibility(View.INVISIBLE); //invisibile ...if there is avilable meetings in the day that selected-> then visibile 
    // Meets is null until getMeet has parsed a list; in that case only the date text is refreshed.
    if(Meets!=null){
	    for(int current=0;current<Meets.length();current++){
	    	JSONObject obj = Meets.getJSONObject(current);
	    String day1 = obj.getString("Start").substring(0,10);
	    
	    if(day1.equals(date)){
	    	addRadioButton(obj.getString("Start").substring(11,16)+"-"+obj.getString("End").substring(11,16));
	    	regis.setVisibility(View.VISIBLE);//visibile
	    }
	    }
    }
    progressDialog.dismiss();
}
    
    
    /**
     * Variables Passed To Calender
     */
    int pYear;
    int pMonth;
    int pDay;
    /**
     * Pick Date Button
     */
    private Button pPickDate;
    /**
     * Display Date
     */
    private TextView pDisplayDate;


    /**
     * Returns true only when an active network is reported as connected; each task checks this
     * first and, when it fails, sets successfulConnection to false without sending a request.
     */
    public boolean isNetworkAvailable() {
    	ConnectivityManager connectivityManager 
    	     = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
    	NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
    	return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
    /**
     * Fetches the server's current date-time only when the application object has no cached Time,
     * so later runs reuse the stored string. The request carries the student's token as a header.
     */
    public class getTime extends AsyncTask<Void, Void, Void>{
    	@Override
    	protected void onPreExecute() {
    	}

    	@Override
    	protected Void doInBackground(Void... params) {
    		if (isNetworkAvailable()) {
    			HttpResponse response;
    			// The 10-second limit is applied both to opening the connection and to waiting for
    			// data on the socket.
    			int TIMEOUT_MILLISEC = 10000;
        		try {
        			BGUProjectsApp g = ((BGUProjectsApp)getApplication());
					HttpParams httpParams = new BasicHttpParams();
			    	HttpConnectionParams.setConnectionTimeout(httpParams, TIMEOUT_MILLISEC);
			    	HttpConnectionParams.setSoTimeout(httpParams, TIMEOUT_MILLISEC);
			    	HttpClient client = new DefaultHttpClient(httpParams);
			    	if(g.Time ==null){
			    		//GET Time
			    		HttpGet request = new HttpGet("https://portal.example/api/utilities/GetDateTime");
			    		request.setHeader("token",g.studentDetails.getString("Token"));
			    		response = client.execute(request);
			    		g.Time=(EntityUtils.toString(response.getEntity()));
			    	}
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
        		} else  {successfulConnection = false;}
    		return null;
    	}

    	@Override
    	protected void onPostExecute(Void result) {
    		BGUProjectsApp g = ((BGUProjectsApp)getApplication());
    		// Reads the date by fixed positions: characters 1-2 are the day, 4-5 the month and
    		// 7-10 the year, so the string must have one leading character before a dd/MM/yyyy
    		// date. The month is reduced by 1 to match Calendar's zero-based months.
    		String dayS = g.Time.substring(1,3);
        	String monS = g.Time.substring(4,6);
        	String yearS = g.Time.substring(7,11);
        	pYear = Integer.parseInt(yearS);
        	pMonth = Integer.parseInt(monS)-1;
        	pDay = Integer.parseInt(dayS);
        	try {
				updateDisplay();
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			try {
				updateDisplay();
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			// Loads the slots only after the date fields are set, so the rebuilt rows match the
			// server's date.
			new getMeet().execute();
    	}}
    	


    /**
     * Asks the server for the student's booked slot and parses the reply into the application's
     * myMeet object. onPostExecute shows the slot's "Start" and reveals the cancel button when
     * myMeet is set, and otherwise shows "not registerd" and hides the button.
     */
    public class getMyMeet extends AsyncTask<Void, Void, Void>{
    	@Override
    	protected void onPreExecute() {
    	}

    	@Override
    	protected Void doInBackground(Void... params) {
    		if (isNetworkAvailable()) {
    			HttpResponse response;
    			int TIMEOUT_MILLISEC = 10000;
        		try {
        			BGUProjectsApp g = ((BGUProjectsApp)getApplication());
					HttpParams httpParams = new BasicHttpParams();
			    	HttpConnectionParams.setConnectionTimeout(httpParams, TIMEOUT_MILLISEC);
			    	HttpConnectionParams.setSoTimeout(httpParams, TIMEOUT_MILLISEC);
			    	HttpClient client = new DefaultHttpClient(httpParams);
	
		    		//GET myMeet
		    		HttpGet request = new HttpGet("https://portal.example/api/pdr/MySlot");
		    		try {
						request.setHeader("token",g.studentDetails.getString("Token"));
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
		    		response = client.execute(request);
		    		String Dlog=(EntityUtils.toString(response.getEntity()));
		    		try {
						// A reply that is not a JSON object throws here, and myMeet is left as it
						// was.
						g.myMeet = new JSONObject(Dlog);
					} catch (JSONException e) {
						e.printStackTrace();
					}
			    	
			    	
        		successfulConnection = true;
			
        		} catch (UnsupportedEncodingException e) {
        		e.printStackTrace();
        		} catch (ClientProtocolException e) {
        		e.printStackTrace();
        		} catch (IOException e) {
        		e.printStackTrace();
        		} 
        		} else  {successfulConnection = false;}
    		return null;
    	}
    	@Override
    	protected void onPostExecute(Void result) {
    		BGUProjectsApp g = ((BGUProjectsApp)getApplication());
    		TextView text = (TextView) findViewById(R.id.myMeet);
    		Button reg = (Button) findViewById(R.id.cancel);
    		text.setText("MY Meeting: not registerd");
    		if(g.myMeet != null){
    			try {
					text.setText("MY Meeting: "+g.myMeet.getString("Start"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
    			reg.setVisibility(View.VISIBLE);//visibile
    		}else{text.setText("MY Meeting: not registerd");
    		reg.setVisibility(View.INVISIBLE);
    		}
    		progressDialog.dismiss();
        	// Clears myMeet after it is shown, so the next run's display depends on that run's
        	// reply.
        	g.myMeet = null;
    }}
    
    /**
     * Sends a POST carrying only the token header, with no body; the reply body and status code
     * are not examined. The "Ok" toast therefore means only that the request completed without an
     * IOException.
     */
    public class UnRegister extends AsyncTask<Void, Void, Void>{
    	@Override
    	protected void onPreExecute() {
    		progressDialog = ProgressDialog.show(PDRregActivity.this, "", "Unregistering..");
    	}

    	@Override
    	protected Void doInBackground(Void... params) {
    		if (isNetworkAvailable()) {
    			HttpResponse response;
    			int TIMEOUT_MILLISEC = 10000;
        		try {
        			BGUProjectsApp g = ((BGUProjectsApp)getApplication());
					HttpParams httpParams = new BasicHttpParams();
			    	HttpConnectionParams.setConnectionTimeout(httpParams, TIMEOUT_MILLISEC);
			    	HttpConnectionParams.setSoTimeout(httpParams, TIMEOUT_MILLISEC);
			    	HttpClient client = new DefaultHttpClient(httpParams);
		
		    		HttpPost request = new HttpPost("https://portal.example/api/pdr/unregister");
					request.setHeader("token",g.studentDetails.getString("Token"));
		    		response = client.execute(request);
		    		HttpEntity he = response.getEntity();
			    	
			    	
        		successfulConnection = true;
			
        		} catch (JSONException e) {
        		e.printStackTrace();
        		} catch (UnsupportedEncodingException e) {
        		e.printStackTrace();
        		} catch (ClientProtocolException e) {
        		e.printStackTrace();
        		} catch (IOException e) {
        		// Only an IOException or a missing network sets the flag to false; the other
        		// caught exceptions leave the earlier value in place.
        		successfulConnection = false;
        		e.printStackTrace();
        		} 
        		} else  {successfulConnection = false;}
    		return null;
    	}
    	@Override
    	protected void onPostExecute(Void result) {
    		progressDialog.dismiss();
    		if(successfulConnection){
				 Toast.makeText(getApplicationContext(), "Ok", Toast.LENGTH_LONG)
       		     .show();
    		}else{Toast.makeText(getApplicationContext(), "Check Your Internet Connection!", Toast.LENGTH_LONG)
      		     .show();
    		}
    		new getMyMeet().execute();
    }}
    /**
     * Builds a JSON body with "Start" and "End" from the shown date and the two halves of ToReg.
     * For example, pDay 7, pMonth 2 and ToReg "09:30-10:00" give Start "07/03/<year> 09:30" and
     * End "07/03/<year> 10:00". The server's reply text is shown as a toast.
     */
    public class Register extends AsyncTask<Void, Void, Void>{
    	@Override
    	protected void onPreExecute() {
    		progressDialog = ProgressDialog.show(PDRregActivity.this, "", "Registering..");
    	}

    	@Override
    	protected Void doInBackground(Void... params) {
    		if (isNetworkAvailable()) {
    			HttpResponse response;
    			int TIMEOUT_MILLISEC = 10000;
        		try {
        			BGUProjectsApp g = ((BGUProjectsApp)getApplication());
		    		JSONObject json = new JSONObject();
		    		//split Time:
		    		
		    		String[] Time = ToReg.split("-");
		    		String date ;
		    		// The same zero padding as updateDisplay is used here, so the posted date
		    		// matches the format the slots were filtered by.
		    		if(pDay<10){
		    			date = "0"+Integer.toString(pDay)+ "/";
		    		}else{ //equals or above 10
		    			date = Integer.toString(pDay)+ "/";
		    		}
		    		if(pMonth+1<10){
		    			date=date+"0"+Integer.toString(pMonth+1)+ "/";
		    		}else{
		    			date=date+Integer.toString(pMonth+1)+ "/";
		    		}
		    		date += pYear;
					String start = date+" "+Time[0];
					String end= date+" "+Time[1];
					json.put("Start", start);
					json.put("End", end);
					
					String s = json.toString();
			    	StringEntity se = new StringEntity(s);
			    	
			    	
					HttpParams httpParams = new BasicHttpParams();
			    	HttpConnectionParams.setConnectionTimeout(httpParams, TIMEOUT_MILLISEC);
			    	HttpConnectionParams.setSoTimeout(httpParams, TIMEOUT_MILLISEC);
			    	HttpClient client = new DefaultHttpClient(httpParams);
		
			    	// Marks the body as JSON before it is attached to the request.
			    	se.setContentType("application/json");
		    		HttpPost request = new HttpPost("https://portal.example/api/pdr/register");
		    		request.setHeader("token",g.studentDetails.getString("Token"));
			    	request.setEntity(se);
		    		response = client.execute(request);
		    		HttpEntity he = response.getEntity();
			    	// The server's reply body is kept in status so onPostExecute can show it to
			    	// the user.
			    	status = (EntityUtils.toString(he));
			    	
			    	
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
        		} else  {successfulConnection = false;}
    		return null;
    	}
    	@Override
    	protected void onPostExecute(Void result) {
    		progressDialog.dismiss();
    		String str =status;
    		if(successfulConnection){
				 Toast.makeText(getApplicationContext(), status, Toast.LENGTH_LONG)
      		     .show();

    		}else{Toast.makeText(getApplicationContext(), "Check Your Internet Connection!", Toast.LENGTH_LONG)
     		     .show();}
    		// Reloads both the open slots and the student's booking, so the screen reflects the
    		// registration.
    		new getMeet().execute();
    		new getMyMeet().execute();
    }}
    /**
     * Fetches every available slot from the server, not only the shown day's, and stores the
     * parsed array on the application object and in Meets. updateDisplay later filters the array
     * by date.
     */
    public class getMeet extends AsyncTask<Void, Void, Void>{
    	@Override
    	protected void onPreExecute() {
    		progressDialog = ProgressDialog.show(PDRregActivity.this, "", "Loading slots..");
    	}

    	@Override
    	protected Void doInBackground(Void... params) {
    		if (isNetworkAvailable()) {
    			HttpResponse response;
    			int TIMEOUT_MILLISEC = 10000;
        		try {
        			BGUProjectsApp g = ((BGUProjectsApp)getApplication());
		    		    
						HttpParams httpParams = new BasicHttpParams();
				    	HttpConnectionParams.setConnectionTimeout(httpParams, TIMEOUT_MILLISEC);
				    	HttpConnectionParams.setSoTimeout(httpParams, TIMEOUT_MILLISEC);
				    	HttpClient client = new DefaultHttpClient(httpParams);
			
				    	//GET available slots
		    		HttpGet request = new HttpGet("https://portal.example/api/pdr/AvailableSlots");
		    		try {
						request.setHeader("token",g.studentDetails.getString("Token"));
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
		    		response = client.execute(request);
		    		String Dlog=(EntityUtils.toString(response.getEntity()));
		    		try {
						// When parsing fails, Meets keeps the list from the previous run.
						g.Meetings = new JSONArray(Dlog);
						Meets=g.Meetings;
					} catch (JSONException e) {
						e.printStackTrace();
					}
			    	
			    	
        		successfulConnection = true;
			
        		} catch (UnsupportedEncodingException e) {
        		e.printStackTrace();
        		} catch (ClientProtocolException e) {
        		e.printStackTrace();
        		} catch (IOException e) {
        		e.printStackTrace();
        		} 
        		} else  {successfulConnection = false;}
    		return null;
    	}
    	@Override
    	protected void onPostExecute(Void result) {
    		BGUProjectsApp application = ((BGUProjectsApp)getApplication());
    		// Old rows are removed before updateDisplay adds the new ones, so a reload does not
    		// duplicate rows or leave buttons with stale ids.
    		clearButtons();
    		try {
				updateDisplay();
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
    		progressDialog.dismiss();
    	}}
}
