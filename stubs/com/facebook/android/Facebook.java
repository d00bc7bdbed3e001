// Stand-in for the Facebook SDK's Facebook class: Facebook's sign-in service is not rebuilt here.
// It keeps the session token on this device, asks for log-in and dialogs with plain AlertDialogs,
// and answers graph requests from a small in-memory graph, with no network.
package com.facebook.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Facebook {

    public interface DialogListener {
        void onComplete(Bundle values);

        void onFacebookError(FacebookError e);

        void onError(DialogError e);

        void onCancel();

        void onClose();
    }

    private static final long EXPIRES_IN_SECONDS = 60L * 24 * 60 * 60;

    private final String appId;
    private String accessToken = null;
    private long accessExpires = 0;
    private final Map<String, List<JSONObject>> graph = new HashMap<String, List<JSONObject>>();
    private int nextId = 1;

    public Facebook(String appId) {
        this.appId = appId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String token) {
        accessToken = token;
    }

    public long getAccessExpires() {
        return accessExpires;
    }

    public void setAccessExpires(long time) {
        accessExpires = time;
    }

    public boolean isSessionValid() {
        return accessToken != null && (accessExpires == 0 || System.currentTimeMillis() < accessExpires);
    }

    public void authorize(Activity activity, String[] permissions, final DialogListener listener) {
        if (appId == null || appId.length() == 0) {
            listener.onFacebookError(new FacebookError("No app id: call initialize with the app's id"));
            return;
        }
        String asked = (permissions == null) ? "" : String.join(", ", permissions);
        ask(activity, "Facebook", "Log in to app " + appId + " with permissions: " + asked, "Log in", () -> {
            accessToken = UUID.randomUUID().toString();
            accessExpires = System.currentTimeMillis() + EXPIRES_IN_SECONDS * 1000;
            Bundle values = new Bundle();
            values.putString("access_token", accessToken);
            values.putString("expires_in", String.valueOf(EXPIRES_IN_SECONDS));
            listener.onComplete(values);
        }, listener);
    }

    public void dialog(Context context, String action, final Bundle parameters, final DialogListener listener) {
        if (!isSessionValid()) {
            listener.onError(new DialogError("No valid session: log in first"));
            return;
        }
        StringBuilder listed = new StringBuilder();
        for (String key : parameters.keySet()) {
            listed.append(key).append(": ").append(parameters.getString(key)).append('\n');
        }
        ask(context, action, listed.toString(), "OK", () -> listener.onComplete(parameters), listener);
    }

    /** "Cancel" answers onCancel, cancelling the dialog otherwise (back key) answers onClose. */
    private static void ask(Context context, String title, String message, String yes, Runnable onYes,
            DialogListener listener) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(yes, (dialog, which) -> onYes.run())
                .setNegativeButton("Cancel", (dialog, which) -> listener.onCancel())
                .setOnCancelListener(dialog -> listener.onClose())
                .show();
    }

    /** POST adds an object under graphPath, GET lists them, DELETE removes them. */
    public synchronized String request(String graphPath, Bundle parameters, String httpMethod)
            throws FacebookError, JSONException {
        if (!isSessionValid()) {
            throw new FacebookError("No valid session: log in first");
        }
        if ("POST".equals(httpMethod)) {
            JSONObject object = new JSONObject();
            for (String key : parameters.keySet()) {
                object.put(key, parameters.getString(key));
            }
            String id = String.valueOf(nextId++);
            object.put("id", id);
            graph.computeIfAbsent(graphPath, path -> new ArrayList<JSONObject>()).add(object);
            return new JSONObject().put("id", id).toString();
        }
        if ("DELETE".equals(httpMethod)) {
            graph.remove(graphPath);
            return "true";
        }
        return new JSONObject().put("data", new JSONArray(graph.getOrDefault(graphPath, new ArrayList<JSONObject>()))).toString();
    }

    public String logout(Context context) {
        accessToken = null;
        accessExpires = 0;
        return "true";
    }
}
