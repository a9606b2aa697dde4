/*
 * Checks how JSONRequest wraps the server's answers, using the seed data. A POST always yields a
 * one-element array holding the answer. A GET returns an array answer unchanged and wraps any
 * other answer. A request built without the login token is refused. The token from the login2
 * answer is reused for the later GET calls, so the login call must come first.
 */
package bgu.final_project.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The answer rules of JSONRequest/JSONPasrser that the screens rest on (API.md §5), against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class JSONRequestTest {
	@Test
	public void answersAreWrappedAsTheCallersReadThem() throws Exception {
		// A POST answer is always element 0: an object (login2) and an array (advanced search) alike.
		JSONObject login = JSONRequest.create().executePost("http://app-server.example/api/login2",
				"Name", "thirdyear", "PW", "thirdyear-pass", "ID", "200333444").getJSONObject(0);
		JSONArray search = JSONRequest.create().executePost("http://app-server.example/api/searchproject/advancedsearch");
		// Length 1: the whole result array sits in element 0.
		assertEquals(1, search.length());
		assertTrue(search.get(0) instanceof JSONArray && search.getJSONArray(0).length() > 0);

		// A GET answer that is an array comes back as it is; any other comes back wrapped.
		String token = login.getString("Token");
		JSONArray sessions = JSONRequest.create(token).executeGet("http://sessions.example/api/sessions");
		assertTrue(sessions.length() > 1 && sessions.getJSONObject(0).has("Number"));
		assertEquals("[true]", JSONRequest.create(token).executeGet("http://sessions.example/api/vote/IsRegistrationTime").toString());

		// The token goes in the "token" header: without it the server refuses the same call.
		assertTrue(JSONRequest.create().executeGet("http://sessions.example/api/vote/IsRegistrationTime").getJSONObject(0).has("Message"));
	}
}
