/*
 * Builds a JSON body from request parameters and hands it to a JSONPasrser, together with an
 * optional token, which then performs a GET or POST. Parameters come either as a varargs list
 * whose first item is the URL, or as a map with a separate URL.
 */
package bgu.final_project.common;

import android.util.Log;

import bgu.final_project.JSONPasrser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONRequest {

	/**
	 * Null or empty means no token is passed to the parser.
	 */
	String _token = null;

	private JSONRequest(String token) {
		_token = token;
	}
	
	public static JSONRequest create()
	{
		return new JSONRequest(null);
	}

	public static JSONRequest create(String token) {
		return new JSONRequest(token);
	}
	
	public JSONArray executeGet(String... params) throws Exception
	{
		// A call with no arguments at all fails here on params[0], after an empty body has been
		// built.
		return prepareParser(params).getJSONFromUrl_get(params[0]);
	}
	
	public JSONArray executeGet(String url, HashMap<String, Object> params) throws Exception
	{
		return prepareParser(params).getJSONFromUrl_get2(url);
	}
	
	public JSONArray executePost(String... params) throws Exception
	{
		return prepareParser(params).getJSONFromUrl_post(params[0]);
	}
	
	public JSONArray executePost(String url, HashMap<String, Object> params) throws Exception
	{
		return prepareParser(params).getJSONFromUrl_post(url);
	}
	
	/**
	 * params[0] is the URL, so pairs start at index 1: ("u","a","1","b","2") builds
	 * {"a":"1","b":"2"}. An odd count of items after the URL makes params[i + 1] run past the
	 * array and throw, since only JSONException is caught. A repeated key is accumulated into a
	 * JSON array.
	 */
	private JSONPasrser prepareParser(String[] params) throws Exception
	{
		JSONObject JSON_obj_CR = new JSONObject();
		for (int i = 1; i < params.length; i += 2) {
			try {
				JSON_obj_CR.accumulate(params[i], params[i + 1]);
			} catch (JSONException e) {
				Log.e("JSON_obj_CR.accumulate", e.toString());
			}
		}
		JSONPasrser jParser = new JSONPasrser(JSON_obj_CR);
		if(_token != null && !_token.equals(""))
		{
			jParser.set_token(_token);
		}
		return jParser;
	}
	
	private JSONPasrser prepareParser(HashMap<String, Object> params) throws Exception
	{
		JSONObject JSON_obj_CR = new JSONObject();
		// A HashMap has no fixed order, so the key order in the body follows its iteration order.
		for (Map.Entry<String, Object> entry : params.entrySet()) {
			try {
				JSON_obj_CR.accumulate(entry.getKey(), entry.getValue());
			} catch (JSONException e) {
				Log.e("JSON_obj_CR.accumulate", e.toString());
			}
		}
		JSONPasrser jParser = new JSONPasrser(JSON_obj_CR);
		if(_token != null && !_token.equals(""))
		{
			jParser.set_token(_token);
		}
		return jParser;
	}


}
