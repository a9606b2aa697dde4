/*
 * Shows one project's details to an adviser. onCreate reads the project id and suggestion id from
 * the launching intent, binds the header views and starts getAssosiated. That task fetches project
 * info, grades, report dates and the company list in the background with the current user's token.
 * Its onPostExecute then fills names, emails, company, advisers, report links and dates, and
 * splits grades per student. Last, it maps the numeric status to a stage name and calls fillPage,
 * which fills the grade cells and highlights that stage's row. The mail and log buttons read
 * fields the task fills, so before it finishes they see the starting values.
 */
package bgu.final_project;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import bgu.final_project.common.JSONRequest;
import bgu.final_project.common.SpinnerValue;
import bgu.final_project.controllers.UserController;
import bgu.final_project.model.BGUProject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EM_Adviser_Project_State extends Activity {
	
	/**
	 * Read from EXTRA_PROJECT_ID; appended to the header, used as the mail subject and forwarded
	 * to the log screen.
	 */
	private String _projectID;
	/**
	 * Used as Project_ID in every project-specific request and forwarded to the log screen.
	 */
	private String _projectSuggID;
	/**
	 * Kept so the AsyncTask and click handlers can build Toasts and Intents without qualifying the
	 * outer this.
	 */
	private final Context _context = this;
	private String Student1Name,  Student2Name;
	/**
	 * Email fields start as "" and are overwritten only for non-null server values, so
	 * OnClickSendMail always builds an array of five non-null strings.
	 */
	private String Adviser1Email = "";
	private String Adviser2Email = "";
	private String Adviser3Email = "";
	private String Student1Email = "";
	private String Student2Email = "";
	private TextView _head, _advisersNames, _student1, _student2, _company, _proj_name, _project_status;
	/**
	 * These keys are read in onCreate and also reused as keys when starting the log activity.
	 */
	public static final String EXTRA_PROJECT_ID = "child_0";
	public static final String EXTRA_PROJECT_SUGGID = "child_1";
	ProgressDialog progressDialog;
	/**
	 * Created in onCreate before the task starts, filled by onPostExecute, and read by
	 * OnClickVeiwLog for its status extra.
	 */
	BGUProject project;
	/**
	 * Numeric project status from the "status" field; stays 0 if that field is never read, which
	 * ReportNamebyStatus maps to "".
	 */
	private int _iStatus;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.em_adviser_project_state);
		// getExtras() returns null when the launching intent has no extras, so this activity must
		// be started with both keys set.
		_projectID = getIntent().getExtras().getString(EXTRA_PROJECT_ID);
		_projectSuggID = getIntent().getExtras().getString(EXTRA_PROJECT_SUGGID);
		_head = (TextView) this.findViewById(R.id.head);
		_advisersNames = (TextView) this.findViewById(R.id.advisersNames);
		_student1 = (TextView) this.findViewById(R.id.student1);
		_student2 = (TextView) this.findViewById(R.id.student2);
		_company = (TextView) this.findViewById(R.id.company);
		_proj_name = (TextView) this.findViewById(R.id.proj_name);
		_project_status = (TextView) this.findViewById(R.id.project_status);
		_head.append(" "+_projectID);
		// The project object must exist before the task runs, since onPostExecute writes name,
		// status, company and advisers into it.
		project = BGUProject.create();
		
		//Brings details of project
		(new getAssosiated()).execute();
		
	}
	
	
	/**
	 * Public with a single View parameter so the layout can bind it as an onClick handler. Any
	 * addresses still empty stay in the recipient array as empty strings.
	 */
	public void OnClickSendMail(View button)
	{
		Intent emailIntent = new Intent(Intent.ACTION_SEND);
		String[] emails = {Adviser1Email, Adviser2Email, Adviser3Email, Student1Email, Student2Email};
		emailIntent.putExtra(Intent.EXTRA_EMAIL, emails);
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, this._projectID);
		emailIntent.putExtra(Intent.EXTRA_TEXT, "");
		// The message/rfc822 type limits the chooser to apps that handle email.
		emailIntent.setType("message/rfc822");
		startActivity(Intent.createChooser(emailIntent, "Choose email client..."));
	}
	
	/**
	 * Opens EM_Veiw_Log_Adviser with the two ids and the status text BGUProject holds at click
	 * time. That text is set only once onPostExecute has run.
	 */
	public void OnClickVeiwLog(View button)
	{
		Intent VeiwLogActivityIntent = new Intent(_context, EM_Veiw_Log_Adviser.class);
		VeiwLogActivityIntent.putExtra(EXTRA_PROJECT_ID, _projectID);
		VeiwLogActivityIntent.putExtra(EXTRA_PROJECT_SUGGID, _projectSuggID);
		VeiwLogActivityIntent.putExtra(EM_Veiw_Log_Adviser.EXTRA_STATUS, project.getStatusProject());
		startActivity(VeiwLogActivityIntent);
	}
	
	
	
	
	/**
	 * Linear scan for the first entry whose ReportName matches exactly (case-sensitive). When
	 * nothing matches it returns length+1, an index past the end. Example: three entries and no
	 * "PDR" gives 4, so getJSONObject(4) in fillPage throws and the cell shows "none".
	 */
	int findIndex(JSONArray grades, String toFind) throws JSONException
	{
		for (int i = 0; i < grades.length(); i ++)
		{
			if (grades.getJSONObject(i).getString("ReportName").compareTo(toFind) == 0)
			{
				return i;
			}
		}
		return (grades.length()+1);
	}
	
	/**
	 * Each non-null grade array fills its student's eight cells by report name; a null array
	 * leaves those cells as the layout set them. statusProject must be non-null; an empty or
	 * unknown value highlights no row.
	 */
	void fillPage(JSONArray gradesStudent1, JSONArray gradesStudent2, String statusProject) {
		
		TextView textDynamic1;
		if (gradesStudent1 != null)
		{
			// fill preliminary grades
			textDynamic1 = (TextView) this.findViewById(R.id.student1PreGrade);
			try {
			    // The catch covers the out-of-range index from findIndex as well as a missing or
			    // non-integer "Grade", and all of these show "none".
			    textDynamic1.setText( Integer.toString( gradesStudent1.getJSONObject( findIndex(gradesStudent1, "Preliminary Design") ).getInt("Grade") ) );
			} catch (Exception e) {
			    textDynamic1.setText("none");
			}
				
			// fill pdr grades
			textDynamic1 = (TextView) this.findViewById(R.id.student1PdrGrade);
			try {
			    textDynamic1.setText( Integer.toString( gradesStudent1.getJSONObject( findIndex(gradesStudent1, "PDR") ).getInt("Grade") ) );
			} catch (Exception e) {
				textDynamic1.setText("none");
			}
				
			// fill progress grades
			textDynamic1 = (TextView) this.findViewById(R.id.student1ProGrade);
			try {
				textDynamic1.setText( Integer.toString( gradesStudent1.getJSONObject( findIndex(gradesStudent1, "Progress Report") ).getInt("Grade") ) );
			} catch (Exception e) {
			    textDynamic1.setText("none");
			}
				
			// fill progress2 grades
			textDynamic1 = (TextView) this.findViewById(R.id.student1Pro2Grade);
			try {
				textDynamic1.setText( Integer.toString( gradesStudent1.getJSONObject( findIndex(gradesStudent1, "Progress 2 Report") ).getInt("Grade") ) );
			} catch (Exception e) {
			    textDynamic1.setText("none");
			}
				
			// fill poster grades
			textDynamic1 = (TextView) this.findViewById(R.id.student1PosterGrade);
			try {
				textDynamic1.setText( Integer.toString( gradesStudent1.getJSONObject( findIndex(gradesStudent1, "Seminar Poster") ).getInt("Grade") ) );
			} catch (Exception e) {
			    textDynamic1.setText("none");
			}
				
			// fill presentation grades
			textDynamic1 = (TextView) this.findViewById(R.id.student1PresentationGrade);
			try {
				textDynamic1.setText( Integer.toString( gradesStudent1.getJSONObject( findIndex(gradesStudent1, "Seminar Lecture") ).getInt("Grade") ) );
			} catch (Exception e) {
			    textDynamic1.setText("none");
			}
				
			// fill final report grades
			textDynamic1 = (TextView) this.findViewById(R.id.student1FinalGrade);
			try {
				textDynamic1.setText( Integer.toString( gradesStudent1.getJSONObject( findIndex(gradesStudent1, "Final Report") ).getInt("Grade") ) );
			} catch (Exception e) {
			    textDynamic1.setText("none");
			}
				
			// fill final project grades
			textDynamic1 = (TextView) this.findViewById(R.id.student1FinalProjectGrade);
			try {
				textDynamic1.setText( Integer.toString( gradesStudent1.getJSONObject( findIndex(gradesStudent1, "Final Grade") ).getInt("Grade") ) );
			} catch (Exception e) {
				textDynamic1.setText("none");
			}
		}
		
		if (gradesStudent2 != null)
		{	
			// fill preliminary grades
			textDynamic1 = (TextView) this.findViewById(R.id.student2PreGrade);
			try {
				textDynamic1.setText( Integer.toString( gradesStudent2.getJSONObject( findIndex(gradesStudent2, "Preliminary Design") ).getInt("Grade") ) );
			} catch (Exception e) {
				 textDynamic1.setText("none");
			}
				
			// fill pdr grades
			textDynamic1 = (TextView) this.findViewById(R.id.student2PdrGrade);
			try {
				textDynamic1.setText( Integer.toString( gradesStudent2.getJSONObject( findIndex(gradesStudent2, "PDR") ).getInt("Grade") ) );
			} catch (Exception e) {
				textDynamic1.setText("none");
			}
				
			// fill progress grades
			textDynamic1 = (TextView) this.findViewById(R.id.student2ProGrade);
			try {
				textDynamic1.setText( Integer.toString( gradesStudent2.getJSONObject( findIndex(gradesStudent2, "Progress Report") ).getInt("Grade") ) );
			} catch (Exception e) {
			    textDynamic1.setText("none");
			}
				
			// fill progress2 grades
			textDynamic1 = (TextView) this.findViewById(R.id.student2Pro2Grade);
			try {
				textDynamic1.setText( Integer.toString( gradesStudent2.getJSONObject( findIndex(gradesStudent2, "Progress 2 Report") ).getInt("Grade") ) );
			} catch (Exception e) {
			    textDynamic1.setText("none");
			}
				
			// fill poster grades
			textDynamic1 = (TextView) this.findViewById(R.id.student2PosterGrade);
			try {
				textDynamic1.setText( Integer.toString( gradesStudent2.getJSONObject( findIndex(gradesStudent2, "Seminar Poster") ).getInt("Grade") ) );
			} catch (Exception e) {
			    textDynamic1.setText("none");
			}
				
			// fill presentation grades
			textDynamic1 = (TextView) this.findViewById(R.id.student2PresentationGrade);
			try {
				textDynamic1.setText( Integer.toString( gradesStudent2.getJSONObject( findIndex(gradesStudent2, "Seminar Lecture") ).getInt("Grade") ) );
			} catch (Exception e) {
			    textDynamic1.setText("none");
			}
				
			// fill final report grades
			textDynamic1 = (TextView) this.findViewById(R.id.student2FinalGrade);
			try {
				textDynamic1.setText( Integer.toString( gradesStudent2.getJSONObject( findIndex(gradesStudent2, "Final Report") ).getInt("Grade") ) );
			} catch (Exception e) {
			    textDynamic1.setText("none");
			}
				
			// fill final project grades
			textDynamic1 = (TextView) this.findViewById(R.id.student2FinalProjectGrade);
			try {
				textDynamic1.setText( Integer.toString( gradesStudent2.getJSONObject( findIndex(gradesStudent2, "Final Grade") ).getInt("Grade") ) );
			} catch (Exception e) {
				textDynamic1.setText("none");
			}
		}
		
				
		
			// The stage names here are the ones ReportNamebyStatus returns. At most one row gets
			// the highlight colour, and "Completed" marks the final grade row rather than the
			// final report row.
			String Ppart = statusProject;
			if (Ppart.equals("PDR"))
			{
				TableRow Row = (TableRow) this.findViewById(R.id.TableRowPDR);
				Row.setBackgroundColor(Color.parseColor("#E9967A"));//dark_salmon
			}
			else
				if (Ppart.equals("Preliminary"))
				{
					 TableRow Row = (TableRow) this.findViewById(R.id.TableRowPreliminary);
					 Row.setBackgroundColor(Color.parseColor("#E9967A"));//dark_salmon
					 
				}
				else
					if (Ppart.equals("Progress"))
					{
						 TableRow Row = (TableRow) this.findViewById(R.id.TableRowProgress);
						 Row.setBackgroundColor(Color.parseColor("#E9967A"));//dark_salmon
						
					}
					else
						if (Ppart.equals("Progress2"))
						{
							TableRow Row = (TableRow) this.findViewById(R.id.TableRowProgress2);
							Row.setBackgroundColor(Color.parseColor("#E9967A"));//dark_salmon
							
						}
							else
								if (Ppart.equals("Final"))
								{
									TableRow Row = (TableRow) this.findViewById(R.id.tableRowFinal);
									Row.setBackgroundColor(Color.parseColor("#E9967A"));//dark_salmon
									
								}
								else
									if (Ppart.equals("Poster"))
									{
										TableRow Row = (TableRow) this.findViewById(R.id.TableRowPoster);
										Row.setBackgroundColor(Color.parseColor("#E9967A"));//dark_salmon
										
									}
									else
										if (Ppart.equals("Presentation"))
										{
											TableRow Row = (TableRow) this.findViewById(R.id.TableRowPresentation);
											Row.setBackgroundColor(Color.parseColor("#E9967A"));//dark_salmon
											
										}
										else
											if (Ppart.equals("Completed") )
											{
												TableRow Row = (TableRow) this.findViewById(R.id.tableRowFinalGrade);
												Row.setBackgroundColor(Color.parseColor("#E9967A"));//dark_salmon
												
											}
	}
	
	/**
	 * Maps a numeric status to a stage name by inclusive ranges that do not overlap, so the test
	 * order does not change the result. Examples: 22 gives "PDR", 25 gives "Preliminary", 27 gives
	 * "Progress2", 12 gives "Presentation". Unmatched values such as 0, 3, 18 or 30 give "".
	 */
	String ReportNamebyStatus(int status)
	{
		String ans="";
		if(status>=21 && status<=24){
			ans = "PDR";
		}else if(status==25 || (status>=4 && status<=6)){
			ans = "Preliminary";
		}else if(status>=7 && status<=10){
			ans = "Progress";
		}else if(status==11 || (status>=26 && status<=28)){
			ans = "Progress2";
		}else if(status>=13 && status<=16){
			ans = "Final";
		}else if(status==29){
			ans = "Poster";
		}else if(status==12){
			ans = "Presentation";
		}else if(status==17){
			ans = "Completed";
		}
		
		return ans;
	}
	
	/**
	 * Returns the last element in list order that lies within [lowLimit, highLimit], or -1 when
	 * none does. Example: [22, 5, 24] with limits 21 and 25 gives 24, not the largest or first
	 * match.
	 */
	int findLastStatusInLimits(ArrayList<Integer> elements, int lowLimit, int highLimit)
	{
		int last = -1;
		
		// the last status found in range wins
		for(Integer justOne: elements){
			if(justOne >= lowLimit && justOne <= highLimit)
				last = justOne;
		}
		
		return last;
	}

	/**
	 * doInBackground does the network work off the UI thread, and onPostExecute uses the results
	 * on the UI thread. The fields carry data between the two.
	 */
	public class getAssosiated extends AsyncTask<Void, Void, Void>
	{
		
		
		/**
		 * These stay null when their request was not completed. onPostExecute checks all of them
		 * except resultReports before reading any.
		 */
		JSONArray result;
		JSONArray resultGrades, resultCompanies;
		JSONArray resultReports, resultDateReports;
		JSONObject singleResult, singleGradeStudent1 = null, singleGradeStudent2 = null;
		JSONObject singleDateReports;
		
		/**
		 * Start at -1 so a grade entry is not matched to a student whose id the server sent as
		 * null.
		 */
		Integer Student1Id = -1, Student2Id = -1;
		
		 @Override
         protected void onPreExecute() {
			 
         }
		
		/**
		 * All five requests share one try, so an exception in one skips the rest and leaves those
		 * results null. onPostExecute turns that into the connection Toast.
		 */
		@Override
        protected Void doInBackground (Void... params)
		{		
			try
			{
				// Each request builds its own JSONRequest with the current user's token.
				result = JSONRequest.create(UserController.getCurrentUser().getToken())
						.executeGet("https://server.example/api/projectinfo/ProjectInfo?Project_ID=" + _projectSuggID);
				
				resultGrades = JSONRequest.create(UserController.getCurrentUser().getToken())
						.executeGet("https://server.example/api/projectinfo/GradesInfo?Project_ID=" + _projectSuggID);
				
				resultReports = JSONRequest.create(UserController.getCurrentUser().getToken())
						.executeGet("https://server.example/api/projectinfo/ReportsInfo?Project_ID=" + _projectSuggID);
				
				resultCompanies = JSONRequest.create(UserController.getCurrentUser().getToken())
						.executeGet("https://server.example/api/searchproject/companies");
				
				resultDateReports = JSONRequest.create(UserController.getCurrentUser().getToken())
						.executeGet("https://server.example/api/projectinfo/ReportsInfo?Project_ID=" + _projectSuggID);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			return null;
		}
		
		@Override
		protected void onPostExecute(Void param) {
			// a failed request leaves its answer null, and a refused token answers an error instead of the project
			if (result == null || resultGrades == null || resultCompanies == null || resultDateReports == null
					|| result.optJSONObject(0) == null || !result.optJSONObject(0).has("nameeng")) {
				// Returning here leaves every view as the layout set it, and the email fields
				// empty.
				Toast.makeText(_context, "Check Your Internet Connection!", Toast.LENGTH_SHORT).show();
				return;
			}
			
			try {
				// The guard above has already ensured element 0 is an object with "nameeng", so
				// this cast holds.
				singleResult = (JSONObject)result.get(0);
			}
			catch (JSONException e) {
				e.printStackTrace();
			}
			
			//try to get emails addresses 
			try {
				// The isNull checks skip both missing keys and JSON nulls, so a recipient is never
				// the literal text "null".
				if (!singleResult.isNull("Adviser1Email"))
				{
					Adviser1Email = singleResult.getString("Adviser1Email");
				}
				if (!singleResult.isNull("Adviser2Email"))
				{
					Adviser2Email = singleResult.getString("Adviser2Email");
				}
				if (!singleResult.isNull("Adviser3Email"))
				{
					Adviser3Email = singleResult.getString("Adviser3Email");
				}
				if (!singleResult.isNull("Student1Email"))
				{
					Student1Email = singleResult.getString("Student1Email");
				}
				if (!singleResult.isNull("Student2Email"))
				{
					Student2Email = singleResult.getString("Student2Email");
				}
			} catch (JSONException e) {}
			
			// get and show project name
			try {
				project.setProjectName(singleResult.getString("nameeng"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
				// Runs outside the try, so the label is appended even when reading the name
				// failed.
				_proj_name.append(" "+project.getProjectName());
			
			//get and show project status
			try {
				project.setStatusProject(singleResult.getString("statusdesc"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
				_project_status.setText(project.getStatusProject());
				
			// get name of student1
			try {
				// With org.json, a JSON null read through getString comes back as the text "null",
				// which the checks below test for.
				Student1Name = singleResult.getString("Student1Name");
			} catch (JSONException e) {
				e.printStackTrace();
			}
						
			// get name of second student
			try {
				Student2Name = singleResult.getString("Student2Name");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			// if  student1 exists
			if (Student1Name.compareTo("null") != 0)
			{
				_student1.append(" "+Student1Name);
			}
			// if student 2 exists
			if (Student2Name.compareTo("null") != 0)
			{
				_student2.append(" "+Student2Name);
			}
			
			try {
				// The cast needs the parsed id to be an Integer; if reading fails, both ids are
				// set to null.
				if (! singleResult.isNull("Student1Id") ){
					Student1Id =  (Integer) singleResult.get("Student1Id");
				}
				if (! singleResult.isNull("Student2Id") ){
					Student2Id = (Integer) singleResult.get("Student2Id");
				}
			} catch (JSONException e) {
				Student1Id = null;
				Student2Id = null;	
			}
			
			
			// get current company id
			try {
				project.setCompanyID(singleResult.getString("companyid"));
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			String cmpID = project.getCompanyID();
			String cmpName = "";
			
			//get companies list from resultCompanies and put in companies ArrayList
			ArrayList<SpinnerValue> companies = new ArrayList<SpinnerValue>();
			// Builds id/name pairs from the company list; an entry missing Id or Name is skipped
			// after logging.
			for(int i=0; i < resultCompanies.length() ; i++) {
					try {
						JSONObject singleRes = (JSONObject)resultCompanies.get(i);
						companies.add(new SpinnerValue(singleRes.getInt("Id"), singleRes.getString("Name")));
					} catch (JSONException e1) {
					e1.printStackTrace();
						}
					
			}
			
			//find the right company's id and print it's name
			for(SpinnerValue SV : companies){
				// An empty company id leaves cmpName empty; otherwise the id must parse as an
				// integer. Example: cmpID "7" stops at the first pair with id 7 and takes its
				// name.
				if(!cmpID.equals(null) && !cmpID.equals("")){
					if(SV.getID() == Integer.parseInt(cmpID)){
						cmpName = SV.getName();
						break;
					}
				}
					
			}
			_company.append(" "+cmpName);
			
			// get names of advisers
			try {
				// All three keys must exist, or the throw skips the whole advisers line. Names
				// that are "null" or shorter than three characters are dropped, and later names
				// are joined with ", ".
				String Adviser1Name = singleResult.getString("Adviser1Name");
				String Adviser2Name = singleResult.getString("Adviser2Name");
				String Adviser3Name = singleResult.getString("Adviser3Name");
				
				StringBuilder sb2 = new StringBuilder();
				if(Adviser1Name!=null && Adviser1Name.compareTo("null")!=0 && !Adviser1Name.isEmpty() && Adviser1Name.length()>2)
					sb2.append(Adviser1Name);
				if(Adviser2Name!=null && Adviser2Name.compareTo("null")!=0 && !Adviser2Name.isEmpty() && Adviser2Name.length()>2)
					sb2.append(", "+Adviser2Name);
				if(Adviser3Name!=null && Adviser3Name.compareTo("null")!=0 && !Adviser3Name.isEmpty() && Adviser3Name.length()>2)
					sb2.append(", "+Adviser3Name);
				project.setAdvisers(sb2.toString());
				_advisersNames.setText(project.getAdvisers());
				
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// get project status
			try {
				// If "status" is missing, _iStatus keeps its earlier value and the stage highlight
				// may be empty.
				_iStatus = singleResult.getInt("status");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			// get grades
			JSONArray gradesStudent1 = null;
			JSONArray gradesStudent2 = null;
			// isNull is also true past the end of the array, so zero or one grade entry safely
			// skips the blocks below. Each entry goes to the student whose id matches and
			// otherwise to the other slot. Example: entry 0 carrying Student2Id lands in
			// gradesStudent2, and entry 1 then fills gradesStudent1.
			try
			{
				// if has first student grades
				if (!resultGrades.isNull(0))
				{
					singleGradeStudent1 = (JSONObject)resultGrades.get(0);
					int _student1id = singleGradeStudent1.getInt("studentid");
					if(_student1id == Student1Id){
						gradesStudent1 = singleGradeStudent1.getJSONArray("studentgrades");
					}else{
						gradesStudent2 = singleGradeStudent1.getJSONArray("studentgrades");
					}
				}
				
				// if has grades from second student
				if (!resultGrades.isNull(1))
				{
					singleGradeStudent2 = (JSONObject)resultGrades.get(1);
					int _student2id = singleGradeStudent2.getInt("studentid");
					if(_student2id == Student2Id){
						gradesStudent2 = singleGradeStudent2.getJSONArray("studentgrades");
					}else{
						gradesStudent1 = singleGradeStudent2.getJSONArray("studentgrades");
					}
				}
			}catch (JSONException e){e.printStackTrace();}
			
			
			// fill report links and dates
			ArrayList<Integer> elements = new ArrayList<Integer>();
			// A first pass collects every report status so findLastStatusInLimits can pick the
			// latest per stage. The second pass fills a stage's link and date only from reports
			// whose status equals that latest value. Example: statuses [21, 23, 5] pick 23 for the
			// PDR range, so the report with 21 is ignored.
			if(!resultDateReports.isNull(0)){
				for(int i=0; i < resultDateReports.length() ; i++) {
					try {
						singleDateReports = resultDateReports.getJSONObject(i);
						elements.add(singleDateReports.getInt("status"));
					} catch (JSONException e) {}
				}
				// These starting lookups are replaced inside each matching branch before use.
				TextView textDynamic1 = (TextView) findViewById(R.id.pdrDate);
				TextView PTextveiw = ((TextView) findViewById(R.id.PDR));
				for(int j=0; j < resultDateReports.length(); j++){
					try {
						singleDateReports = resultDateReports.getJSONObject(j);
						// The status is read as a string and parsed, so numeric and quoted values
						// both work here.
						int _Status = Integer.parseInt(singleDateReports.getString("status"));
						if(_Status == findLastStatusInLimits(elements,21,25)){
							textDynamic1 = (TextView) findViewById(R.id.pdrDate);
							PTextveiw = ((TextView) findViewById(R.id.PDR));
							String url  = singleDateReports.getString("URL");
							// Html.fromHtml turns the anchor into a link span, and
							// LinkMovementMethod makes it clickable in the TextView.
							PTextveiw.setText( Html.fromHtml("<a href="+url+"> PDR" ) );
							PTextveiw.setMovementMethod(LinkMovementMethod.getInstance());
							// Keeps the text before the first "T", i.e. the date part of a
							// timestamp such as one with date and time joined by T.
							textDynamic1.setText(singleDateReports.getString("storedate").split("T")[0]);
						}else if(_Status == findLastStatusInLimits(elements,4,7)){
							// fill preliminary date
							textDynamic1 = (TextView) findViewById(R.id.preDate);
							PTextveiw = ((TextView) findViewById(R.id.Preliminary));
							String url  = singleDateReports.getString("URL");
							PTextveiw.setText( Html.fromHtml("<a href="+url+"> Preliminary" ) );
							PTextveiw.setMovementMethod(LinkMovementMethod.getInstance());
							textDynamic1.setText(singleDateReports.getString("storedate").split("T")[0]);
						}else if(_Status == findLastStatusInLimits(elements,8,11)){
							// fill progress date
							textDynamic1 = (TextView) findViewById(R.id.proDate);
							PTextveiw = ((TextView) findViewById(R.id.Progress));
							String url  = singleDateReports.getString("URL");
							PTextveiw.setText( Html.fromHtml("<a href="+url+"> Progress" ) );
							PTextveiw.setMovementMethod(LinkMovementMethod.getInstance());
							textDynamic1.setText(singleDateReports.getString("storedate").split("T")[0]);
						}else if(_Status == findLastStatusInLimits(elements,26,29)){
							// fill progress2 date
							textDynamic1 = (TextView) findViewById(R.id.pro2Date);
							PTextveiw = ((TextView) findViewById(R.id.Progress2));
							String url  = singleDateReports.getString("URL");
							PTextveiw.setText( Html.fromHtml("<a href="+url+"> Progress2" ) );
							PTextveiw.setMovementMethod(LinkMovementMethod.getInstance());
							textDynamic1.setText(singleDateReports.getString("storedate").split("T")[0]);
						}else if(_Status == findLastStatusInLimits(elements,14,17)){
							// fill final project date
							textDynamic1 = (TextView) findViewById(R.id.FinalDate);
							PTextveiw = ((TextView) findViewById(R.id.Final));
							String url  = singleDateReports.getString("URL");
							PTextveiw.setText( Html.fromHtml("<a href="+url+"> Final" ) );
							PTextveiw.setMovementMethod(LinkMovementMethod.getInstance());
							textDynamic1.setText(singleDateReports.getString("storedate").split("T")[0]);
						}else if(_Status == 12){
							// fill poster date
							textDynamic1 = (TextView) findViewById(R.id.posterDate);
							PTextveiw = ((TextView) findViewById(R.id.Poster));
							String url  = singleDateReports.getString("URL");
							PTextveiw.setText( Html.fromHtml("<a href="+url+"> Poster" ) );
							PTextveiw.setMovementMethod(LinkMovementMethod.getInstance());
							textDynamic1.setText(singleDateReports.getString("storedate").split("T")[0]);
						}else if(_Status == 13){
							// fill presentation date
							textDynamic1 = (TextView) findViewById(R.id.presentationDate);
							PTextveiw = ((TextView) findViewById(R.id.Presentation));
							String url  = singleDateReports.getString("URL");
							PTextveiw.setText( Html.fromHtml("<a href="+url+"> Presentation" ) );
							PTextveiw.setMovementMethod(LinkMovementMethod.getInstance());
							textDynamic1.setText(singleDateReports.getString("storedate").split("T")[0]);
						}
					} catch (JSONException e) {
					}
				}
			}
			
			// fillPage runs last, after the status is known, so the grade cells and the
			// highlighted stage row reflect the fully parsed response.
			String ans = ReportNamebyStatus(_iStatus);
			fillPage(gradesStudent1, gradesStudent2, ans);
		}
	}
}
