/*
 * Holds one user's username, names, token, numeric user type, id, year and a title prefix. parse
 * fills only the username, names, token and type from a JSONObject; id and year stay 0 and the
 * degree stays "" until set.
 */
package bgu.final_project.model;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * BGU User model class
 */
public class BGUUser {
    private String _username;
    private String _firstName;
    private String _lastName;
    private String _token;
    private int _userType;
    private int _id;
    private int _year;
    private String _degree = "";

    /**
     * Returns null for a null object. A missing key makes getString throw JSONException, and a
     * non-integer UserType makes parseInt throw NumberFormatException, so no partly filled user is
     * returned.
     */
    public static BGUUser parse(String username, JSONObject obj) throws JSONException, UnsupportedEncodingException {
        BGUUser user;

        if (obj == null) {
            user = null;
        } else {
            user = new BGUUser();
            user.setUsername(username);
            user.setFirstName(obj.getString("FirstName_En"));
            user.setLastName(obj.getString("LastName_En"));
            // Turns each character of the token back into one ISO-8859-1 byte and decodes those
            // bytes as UTF-8, recovering text whose UTF-8 bytes had been read as single-byte
            // characters.
            user.setToken(new String(obj.getString("Token").getBytes("ISO-8859-1"), "UTF-8"));
            user.setUserType(Integer.parseInt(obj.getString("UserType")));
        }
        return user;
    }

    public String getDegree() {
        return _degree;
    }

    public void setDegree(String degree) {
        // null or "null" keeps the current title; "1" sets "Dr. ", "2" sets "Prof. ", and any
        // other code also leaves it unchanged. The trailing space lets the title sit directly
        // before a name.
        if (degree == null || degree.compareTo("null") == 0)
            return;
        if (degree.compareTo("1") == 0)
            _degree = "Dr. ";
        else if (degree.compareTo("2") == 0)
            _degree = "Prof. ";
    }

    public String getUsername() {
        return _username;
    }

    public void setUsername(String username) {
        this._username = username;
    }

    public int getUserType() {
        return _userType;
    }

    public void setUserType(int userType) {
        this._userType = userType;
    }

    public int getId() {
        return _id;
    }

    public void setId(int id) {
        this._id = id;
    }

    public int getYear() {
        return _year;
    }

    public void setYear(int year) {
        this._year = year;
    }

    public String getFirstName() {
        return _firstName;
    }

    public void setFirstName(String firstName) {
        this._firstName = firstName;
    }

    public String getLastName() {
        return _lastName;
    }

    public void setLastName(String lastName) {
        this._lastName = lastName;
    }

    public String getToken() {
        return _token;
    }

    public void setToken(String token) {
        this._token = token;
    }
}
