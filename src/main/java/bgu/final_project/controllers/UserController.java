/*
 * Keeps one BGUUser in a static field shared by all callers; it starts as a fixed sample user
 * built when the class loads, so isLoggedIn returns true until setCurrentUser(null) is called.
 */
package bgu.final_project.controllers;

import bgu.final_project.model.BGUUser;

/**
 * Manages the currently logged in user
 */
public class UserController {
    private static BGUUser _currentUser = createDummyUser();

    public static void setCurrentUser(BGUUser user) {
        _currentUser = user;
    }

    public static BGUUser getCurrentUser() {
        return _currentUser;
    }

    public static boolean isLoggedIn() {
        return _currentUser != null;
    }

    private static BGUUser createDummyUser() {
        BGUUser dummyUser = new BGUUser();
        dummyUser.setFirstName("Dana");
        dummyUser.setLastName("Levin");
        dummyUser.setUsername("danalev");
        dummyUser.setToken("Dana");
        return dummyUser;
    }
}
