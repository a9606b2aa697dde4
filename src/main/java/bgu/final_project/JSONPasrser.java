/*
 * Sends one Apache HttpClient request per call. execute sets 10-second connect and read timeouts
 * and adds the token header when set_token gave one. It then parses the body with JSONTokener into
 * whatever JSON value the body starts with. The three public calls differ only in how the
 * parameter object travels: not at all, as a query string, or as a UTF-8 JSON body. Every error is
 * logged under the class name and becomes null.
 */
package bgu.final_project;

import android.util.Log;

import java.util.Iterator;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Sends one request to the web API and hands back its JSON answer as an array.
 * A GET answer that is an array comes back as it is, any other GET answer as element 0;
 * a POST answer is always element 0. Any failure gives null.
 */
public class JSONPasrser {

	static final int TIMEOUT_MILLISEC = 10000;

	JSONObject _params;
	String _token = null;

	public JSONPasrser(JSONObject params) {
		_params = params;
	}

	public void set_token(String token) {
		_token = token;
	}

	public JSONArray getJSONFromUrl_get(String url) {
		// A top-level object, string or number answer is wrapped as element 0, and a failed
		// request stays null.
		Object json = execute(new HttpGet(url));
		return json instanceof JSONArray ? (JSONArray) json : wrap(json);
	}

	/**
	 * A GET whose parameters go in the query string.
	 */
	public JSONArray getJSONFromUrl_get2(String url) {
		StringBuilder query = new StringBuilder(url);
		Iterator<String> keys = _params.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			// Each key adds "?" if the URL has none yet, else "&". For example, URL "u" with x=1
			// and y=2 becomes "u?x=1&y=2". Values are appended in their string form, in the order
			// keys() returns them.
			query.append(query.indexOf("?") < 0 ? '?' : '&').append(key).append('=').append(_params.opt(key));
		}
		return getJSONFromUrl_get(query.toString());
	}

	public JSONArray getJSONFromUrl_post(String url) {
		HttpPost request = new HttpPost(url);
		try {
			// The whole parameter object becomes the body. If building the body fails, no
			// connection is made and the call returns null.
			StringEntity body = new StringEntity(_params.toString(), "UTF-8");
			body.setContentType("application/json");
			request.setEntity(body);
		} catch (Exception e) {
			Log.e("JSONPasrser", e.toString());
			return null;
		}
		return wrap(execute(request));
	}

	private JSONArray wrap(Object json) {
		return json == null ? null : new JSONArray().put(json);
	}

	private Object execute(HttpRequestBase request) {
		try {
			HttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, TIMEOUT_MILLISEC);
			HttpConnectionParams.setSoTimeout(httpParams, TIMEOUT_MILLISEC);
			if (_token != null)
				request.setHeader("token", _token);
			// A new client is made for each request, so no connection or cookie state carries over
			// between calls.
			HttpResponse response = new DefaultHttpClient(httpParams).execute(request);
			// nextValue reads only the first JSON value in the body. An empty body throws here and
			// so ends as null.
			return new JSONTokener(EntityUtils.toString(response.getEntity(), "UTF-8")).nextValue();
		} catch (Exception e) {
			Log.e("JSONPasrser", request.getURI() + ": " + e.toString());
			return null;
		}
	}
}
