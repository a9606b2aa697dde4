/*
 * Shows a blocking "Please wait" progress dialog with the message given as the first execute()
 * argument, and closes it through dismiss(). Both showing and closing are posted to the UI thread
 * of the activity passed in. The dismissed flag ensures that a dismiss arriving before the show
 * prevents the dialog from appearing at all.
 */
package bgu.final_project;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

public class msgBox extends AsyncTask<String, Void, Void>
{
    Context context = null;
	ProgressDialog myPd_ring;
	String [] msg = null;
	boolean dismissed = false;
		
	public msgBox(Context context_rx)
	{
		context = context_rx;
	}
	/**
	 * The context must be an Activity, since both this call and doInBackground cast it to post
	 * work to its UI thread.
	 */
	public void dismiss()
	{
		((Activity) context).runOnUiThread(new Runnable() 
	    {
	        public void run() 
	        {
	        	dismissed = true;
	        	if (myPd_ring != null)
	        		myPd_ring.dismiss();
	        }
	    }); 
	}

    @Override
    protected Void doInBackground(String... params) 
	{
		msg = params;
		((Activity) context).runOnUiThread(new Runnable() 
	    {
	        public void run() 
	        {
	        	// Both runnables execute on the UI thread in posting order, so an earlier dismiss
	        	// call is seen here and the dialog is never shown.
	        	if (dismissed)
	        		return;
	        	myPd_ring = ProgressDialog.show(context, "Please wait", msg[0], true);
	        	myPd_ring.setCancelable(false);
	        }
	    }); 
		return null;
    }
	
	@Override
	protected void onPreExecute() 
	{
	    new Thread(new Runnable() 
		{
	        public void run() 
	        {
	        	
	        }
	    }).start();
	}
}
