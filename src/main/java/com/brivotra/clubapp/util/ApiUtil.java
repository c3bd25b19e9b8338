package com.brivotra.clubapp.util;

/**
 * Addresses of the club server. The system property "clubapp.server" points the app at another
 * server; it is read once, when this class is first used.
 */
public class ApiUtil {
    public static final String BASE_URL = System.getProperty("clubapp.server", "http://localhost:8080/");

    public static final String BASE_GET_ADS = BASE_URL + "api/ads";
    public static final String BASE_GET_MODULES = BASE_URL + "api/modules";
    public static final String BASE_USER_PROFILE = BASE_URL + "api/profile";
    public static final String BASE_ADDITIONAL_DETAILS = BASE_URL + "api/club-details";
    public static final String BASE_UPDATE_DEVICE = BASE_URL + "api/device";
    public static final String BASE_LOGIN = BASE_URL + "api/login";
    public static final String BASE_NOTIFICATIONS = BASE_URL + "api/notifications";
}
