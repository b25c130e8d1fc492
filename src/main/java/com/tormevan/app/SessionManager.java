package com.tormevan.app;

import android.content.Context;
import android.content.SharedPreferences;

import com.tormevan.app.util.PrefsKeys;

/**
 * The logged-in user's session, kept in the app's preferences: the API token, the user's name,
 * e-mail and avatar, and the plan of the subscription. Getters and setters serve both Kotlin call
 * forms (getToken() and .token).
 */
public class SessionManager {

    private static final String KEY_USER_NAME = "user_name";
    private static final String KEY_USER_EMAIL = "user_email";
    private static final String KEY_USER_AVATAR = "user_avatar";
    private static final String KEY_PLAN_SLUG = "plan_slug";
    private static final String KEY_PLAN_NAME = "plan_name";
    private static final String KEY_PLAN_STATUS = "plan_status";

    private final SharedPreferences prefs;

    public SessionManager(Context context) {
        prefs = context.getSharedPreferences(PrefsKeys.PREFS_NAME, Context.MODE_PRIVATE);
    }

    public String getToken() {
        return prefs.getString(PrefsKeys.KEY_TOKEN, null);
    }

    public void setToken(String token) {
        prefs.edit().putString(PrefsKeys.KEY_TOKEN, token).apply();
    }

    public String getUserName() {
        return prefs.getString(KEY_USER_NAME, null);
    }

    public void setUserName(String name) {
        prefs.edit().putString(KEY_USER_NAME, name).apply();
    }

    public String getUserEmail() {
        return prefs.getString(KEY_USER_EMAIL, null);
    }

    public void setUserEmail(String email) {
        prefs.edit().putString(KEY_USER_EMAIL, email).apply();
    }

    public String getUserAvatar() {
        return prefs.getString(KEY_USER_AVATAR, null);
    }

    public void setUserAvatar(String url) {
        prefs.edit().putString(KEY_USER_AVATAR, url).apply();
    }

    public String getPlanSlug() {
        return prefs.getString(KEY_PLAN_SLUG, null);
    }

    public String getPlanName() {
        return prefs.getString(KEY_PLAN_NAME, null);
    }

    public void savePlan(String slug, String name, String status) {
        prefs.edit()
                .putString(KEY_PLAN_SLUG, slug)
                .putString(KEY_PLAN_NAME, name)
                .putString(KEY_PLAN_STATUS, status)
                .apply();
    }

    public boolean isLoggedIn() {
        String token = getToken();
        return token != null && !token.isEmpty();
    }

    /** True while the saved subscription is active. */
    public boolean isSubscribed() {
        return isLoggedIn() && "active".equals(prefs.getString(KEY_PLAN_STATUS, null));
    }

    /** Movie requests need an active Plus or Premium plan. */
    public boolean canRequestMovies() {
        String slug = getPlanSlug();
        return isSubscribed() && ("plus".equals(slug) || "premium".equals(slug));
    }

    /** Series requests need an active Premium plan. */
    public boolean canRequestSeries() {
        return isSubscribed() && "premium".equals(getPlanSlug());
    }

    /** Drops the session; the push token and the settings stay. */
    public void logout() {
        prefs.edit()
                .remove(PrefsKeys.KEY_TOKEN)
                .remove(KEY_USER_NAME)
                .remove(KEY_USER_EMAIL)
                .remove(KEY_USER_AVATAR)
                .remove(KEY_PLAN_SLUG)
                .remove(KEY_PLAN_NAME)
                .remove(KEY_PLAN_STATUS)
                .apply();
    }
}
