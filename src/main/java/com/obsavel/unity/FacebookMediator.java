/*
 * Bridges Unity script calls to the Facebook Android SDK object. The constructor captures Unity's
 * current activity, and initialize must run before any method that touches _facebook, or those
 * calls hit a null reference. authorize and dialog clear the previous outcome and post the SDK's
 * UI work to the UI thread, while request runs synchronously on the calling thread. Every outcome
 * passes through sendMessage, which stores the string for polling through isCompleted and
 * getResult and, once setResultDelegate has named a target, also pushes it to Unity with
 * UnitySendMessage.
 */
package com.obsavel.unity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.unity3d.player.UnityPlayer;

public class FacebookMediator {

	private Activity _activity = null;
	private Facebook _facebook = null;
	private String[] _permissions = null;
	/**
	 * Volatile because the dialog listeners write this on the UI thread while Unity code polls it
	 * from another thread.
	 */
	private volatile String _result = null;
	private String _callbackObject = null;
	private String _callbackMethod = null;
	private volatile boolean _completed = false;

	public FacebookMediator() {
		Log.d("FacebookMediator", "constructor");
		_activity = UnityPlayer.currentActivity;
		
	}

	public void initialize(String appId) {
		Log.d("FacebookMediator", "initialize");
		_facebook = new Facebook(appId);
	}

	/**
	 * Until both names are set, results can only be read by polling; a null in either name turns
	 * off the Unity push.
	 */
	public void setResultDelegate(String objectName, String methodName) {
		Log.d("FacebookMediator", "setResultDelegate");
		_callbackObject = objectName;
		_callbackMethod = methodName;
	}

	/**
	 * Results are "completed", "cancelled", "close", or "error;" followed by the SDK error
	 * message, which is empty when the error object is null.
	 */
	public void authorize(int dummy, String[] permissions) {
		Log.d("FacebookMediator", "authorize");
		_completed = false;
		_result = null;
		_permissions = permissions;

		// Must make the call from the UI thread
		_activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {

				_facebook.authorize(
					_activity, 
					_permissions, 
					new Facebook.DialogListener() {

						@Override
						public void onCancel() {
							sendMessage("cancelled");
						}

						@Override
						public void onComplete(Bundle values) {
							sendMessage("completed");
						}

						@Override
						public void onError(DialogError e) {
							sendMessage("error;" + ((e == null) ? "" : e.getMessage()));
						}

						@Override
						public void onFacebookError(FacebookError e) {
							sendMessage("error;" + ((e == null) ? "" : e.getMessage()));
						}

						@Override
						public void onClose() {
							sendMessage("close");
						}
						
					});
			}
		});
	}

	public void logout() {
		
		try {  
			_facebook.logout(_activity);
		} catch (Exception e) {
			
		}
	}
	
	public String getResult() {
		return _result;
	}
	
	public boolean isSessionValid() {
		return _facebook.isSessionValid();
	}

	/**
	 * Blocks the calling thread until the SDK returns, then delivers the raw response string; any
	 * exception becomes the plain string "error".
	 */
	public void request(String requestPath, String[] requestParams, String httpMethod) {
		Log.d("FacebookMediator", "request");
		_completed = false;
		_result = null;

		Bundle params = BundleFromStringArray(requestParams);

		try {
			
			String response = _facebook.request(requestPath, params, httpMethod);			
					
			sendMessage(response);
			
		} catch (Exception e) {
			sendMessage("error");
		}
	}

	/**
	 * Unlike authorize, both error callbacks here report only "error" with no message text.
	 */
	public void dialog(final String action, final String[] parameters) {
		Log.d("FacebookMediator", "dialog");
		_completed = false;
		_result = null;

		// Must show the modal dialog on the UI thread so we create a copy
		final Bundle bundle = BundleFromStringArray(parameters);

		_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				_facebook.dialog(_activity, action, bundle, new Facebook.DialogListener() {

					@Override
					public void onCancel() {
						sendMessage("cancelled");
					}

					@Override
					public void onComplete(Bundle values) {
						sendMessage("completed");
					}

					@Override
					public void onError(DialogError e) {
						sendMessage("error");
					}

					@Override
					public void onFacebookError(FacebookError e) {
						sendMessage("error");
					}

					@Override
					public void onClose() {
						sendMessage("close");
					}

				});
			}
		});
	}

	public String getAccessToken() {
		return _facebook.getAccessToken();
	}

	public long getAccessExpires() {
		return _facebook.getAccessExpires();
	}

	public void setAccessToken(String accessToken) {
		_facebook.setAccessToken(accessToken);
	}

	public void setAccessExpires(long accessExpires) {
		_facebook.setAccessExpires(accessExpires);
	}
	
	public boolean isCompleted() {
		return _completed;
	}
	
	/**
	 * _result is written before _completed, so a poller that sees _completed as true also reads
	 * the new result through the volatile ordering.
	 */
	private void sendMessage(String message) {
		Log.d("FacebookMediator", "sendMessage");
		
		_result = message;
		_completed = true;
		
		if (_callbackObject != null && _callbackMethod != null) {
			UnityPlayer.UnitySendMessage(_callbackObject, _callbackMethod, message);
		}
	}
	
	// Builds a bundle from alternating key/value entries; a trailing odd entry is ignored
	private Bundle BundleFromStringArray(String[] stringArray) {
		
		Bundle bundle = new Bundle();  

		if (stringArray != null) {
			
	        // Example: {"a","1","b"} gives count 1, so the loop stops after index 0 and the bundle
	        // holds only a=1; a null array yields an empty bundle.
	        int count = stringArray.length / 2;
	        
	        for (int index = 0; index < count * 2; index += 2) {
	        	String key = stringArray[index];
	        	String value = stringArray[index + 1];
	        	bundle.putString(key, value);
	        }
		}
		
		return bundle;
	}
}
