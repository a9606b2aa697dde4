/*
 * Runs one HTTP request off the UI thread and returns the response as a JSONArray. execute() takes
 * the URL first, then optional key and value strings that are gathered into a JSON body. If any
 * pairs are given the request is a POST, otherwise a GET. A token set with set_token beforehand is
 * passed to the parser.
 */
package bgu.final_project;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSON_ASYN extends AsyncTask<String, Void, JSONArray>
{
	Context context = null;
	String token = "";
	public JSON_ASYN(Context context_rx)
	{
		context = context_rx;
	}
	public void set_token(String new_token)
	{
		token = new_token;
	}
	@Override
	public JSONArray doInBackground(String... params)
	{
		// params comes from the execute() call: params[0] is the url.
		JSONObject JSON_obj_CR = new JSONObject();
		// The arguments after the URL are read as key, value pairs. execute(url, "a", "1", "b",
		// "2") builds {"a":"1","b":"2"}, and a repeated key collects its values into an array
		// through accumulate.
		for(int i = 1; i < params.length; i+=2)
		{
			try 
			{
				JSON_obj_CR.accumulate(params[i], params[i+1]);
			} catch (JSONException e) 
			{
				Log.e("JSON_obj_CR.accumulate",e.toString());
			}
		}
		JSONArray json = null;
		JSONPasrser jParser = new JSONPasrser(JSON_obj_CR);
		// The token goes to the parser only after set_token has stored a non-empty value.
		if(!token.equals(""))
		{
			jParser.set_token(token);
		}
		// The mere presence of extra arguments picks POST; a call with just the URL is a GET with
		// an empty body.
		if (params.length > 1)
		{
		   // Perform POST request
		   json = jParser.getJSONFromUrl_post(params[0]);
		   Log.e("JSON_Asyn_post", "Array object = "+json.toString());
		}
		else
		{
		   // Perform a GET request 
		   json = jParser.getJSONFromUrl_get(params[0]);
		   Log.e("JSON_Asyn_get", "Array object = "+json.toString());
		}
		return json;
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
