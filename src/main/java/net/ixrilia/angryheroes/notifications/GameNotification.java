/*
 * Static helpers, called from Unity, that configure and control GameService through the private
 * SharedPreferences file "NotificationPrefs", plus a few device and install queries. startService
 * and stopService write the enable flag and connection settings, then start or stop the service,
 * and setSessionHS and setPacketInc set a GameService static field and also persist the same value
 * to the prefs. Each method reads UnityPlayer.currentActivity afresh, so none depends on an
 * earlier call to fill the static _activity and _context fields.
 */
package net.ixrilia.angryheroes.notifications;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.unity3d.player.UnityPlayer;

import java.util.List;

public class GameNotification {
	private static Activity _activity = null;
	private static Context _context = null;
	
	/**
	 * Resets GameService parameters, then delegates with whithInit false; the four-argument
	 * overload resets them a second time.
	 */
	public static void startService(String base_url, String device_id, String connectionString) {
	
		GameService.ResetParams();
		startService(base_url, device_id, false, connectionString);		
	}
	
	
	public static void startService(String base_url, String device_id, boolean whithInit, String connectionString) {
		_activity = UnityPlayer.currentActivity;
		
		GameService.ResetParams();
		
		_context = _activity.getApplicationContext();
		SharedPreferences prefs = _context.getSharedPreferences("NotificationPrefs",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor prefEdit = prefs.edit();
	
		prefEdit.putBoolean("isEnableService", true);
	
		prefEdit.putBoolean("StartServiceWhithInit", whithInit);
		
		prefEdit.putString("base_url", base_url);
		prefEdit.putString("device_id", device_id);
		prefEdit.putString("connectionString", connectionString);
	
		// commit writes synchronously, so every value is stored before the service start is
		// requested on the next line.
		prefEdit.commit();
	
		_context.startService(new Intent(_context, GameService.class));
	}
	
	public static void stopService() {
		_activity = UnityPlayer.currentActivity;
		
		GameService.ResetParams();
		
		_context = _activity.getApplicationContext();
	
		SharedPreferences prefs = _context.getSharedPreferences("NotificationPrefs",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor prefEdit = prefs.edit();
		
		// Only the enable flag is cleared; the URL, device id and connection string stay stored.
		prefEdit.putBoolean("isEnableService", false);
		
		prefEdit.commit();
			
		_context.stopService(new Intent(_context, GameService.class));
	}
	
	public static void setSessionHS(String hs_key) {
		GameService.SESSION_HS_GAME = hs_key;
		
		_context = UnityPlayer.currentActivity.getApplicationContext();
		SharedPreferences prefs = _context.getSharedPreferences("NotificationPrefs",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor prefEdit = prefs.edit();
	
		prefEdit.putString("hs_game", hs_key);
	
		prefEdit.commit();
	}
	
	public static void setPacketInc(int inc) {
		GameService.SESSION_INC_GAME = inc;
		
		_context = UnityPlayer.currentActivity.getApplicationContext();
		SharedPreferences prefs = _context.getSharedPreferences("NotificationPrefs",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor prefEdit = prefs.edit();

		prefEdit.putInt("inc_game", inc);

		prefEdit.commit();
	}

	/**
	 * Read-and-clear: returns the stored notification string, or "" if none was saved, then blanks
	 * it, sets "timer" to -1 and cancels every notification this app has posted.
	 */
	public static String getActiveNotification() {
		String rez = "";
		_activity = UnityPlayer.currentActivity;
		_context = _activity.getApplicationContext();
		
		SharedPreferences prefs = _context.getSharedPreferences("NotificationPrefs", Context.MODE_PRIVATE);
		if (prefs.contains("ActiveNotification"))
		{
			rez = prefs.getString("ActiveNotification", "");
		} 
		SharedPreferences.Editor prefEdit = prefs.edit();
		
		prefEdit.putString("ActiveNotification", "");
		prefEdit.putInt("timer", -1);
		prefEdit.commit();
		
		NotificationManager nm = (NotificationManager)_context.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancelAll();
		return rez;
	}
	
	/**
	 * Returns how many installed activities accept an ACTION_SEND of type text/html; 0 means no
	 * app can compose the mail that sendEmail starts.
	 */
	public static int getMailClients() {
		_activity = UnityPlayer.currentActivity;
		
	  	Intent intent = new Intent(Intent.ACTION_SEND);  
		intent.setType("text/html");
		List<ResolveInfo> list = _activity.getPackageManager().queryIntentActivities(intent, 0);
		
		return list.size();
	}
	
	/**
	 * Returns how many activities can handle an smsto view intent; 0 means no messaging app is
	 * available.
	 */
	public static int checkSMSEnable() {
		_activity = UnityPlayer.currentActivity;
		
		Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
		intent.setData(Uri.parse("smsto:xxxxxxxxxxxxxxxxxxxxxxxxxxx"));
		intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
		List<ResolveInfo> list = _activity.getPackageManager().queryIntentActivities(intent, 0);
		
		return list.size();
	}
	
	/**
	 * Returns true only when the app's flags include FLAG_EXTERNAL_STORAGE; a failed package
	 * lookup leaves it false.
	 */
	public static boolean isExternal() {
		boolean isExternalStorage = false;
		
		_activity = UnityPlayer.currentActivity;

		PackageManager packageManager = _activity.getPackageManager();
		String packageName = _activity.getPackageName();
		try {
		    ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
		    isExternalStorage = (applicationInfo.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) == ApplicationInfo.FLAG_EXTERNAL_STORAGE;
		} catch (PackageManager.NameNotFoundException e) {
		}

		return isExternalStorage;
	}
	
	/**
	 * Returns the launching intent's data URI as text, or "" when the activity was started without
	 * one.
	 */
	public static String getStartIntent() {
		_activity = UnityPlayer.currentActivity;
		Uri data = _activity.getIntent().getData();

		return (data != null) ? data.toString() : "";
	}
	
	public static boolean isInstalledFromMarket() {
		_activity = UnityPlayer.currentActivity;
		
		PackageManager pm = _activity.getPackageManager();
        // A null installer name yields false, because equals is called on the string literal.
        String installer = pm.getInstallerPackageName(_activity.getPackageName());
        return "com.android.vending".equals(installer);
	}
	
	public static String getReferral() {
		_activity = UnityPlayer.currentActivity;
		return RefReceiver.retrieveReferralParams(_activity.getApplicationContext());
	}
	
	public static void clearReferral() {
		_activity = UnityPlayer.currentActivity;
		RefReceiver.clearReferralParams(_activity.getApplicationContext());
	}
	
	/**
	 * Clears only the StartServiceWhithInit flag, leaving the enable flag and connection settings
	 * as they are.
	 */
	public static void ResetStartInitFlag() {
		_activity = UnityPlayer.currentActivity;
		
		GameService.ResetParams();
		
		_context = _activity.getApplicationContext();
	
		SharedPreferences prefs = _context.getSharedPreferences("NotificationPrefs",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor prefEdit = prefs.edit();
	
		prefEdit.putBoolean("StartServiceWhithInit", false);
	
		prefEdit.commit();
	}
	
	public static void sendEmail(String subject, String text) {
		_activity = UnityPlayer.currentActivity;
		
		Intent i = new Intent(Intent.ACTION_SEND);
		i.setType("text/html");
		// An empty recipient array leaves the address for the user to fill in, and the chooser
		// lets the user pick the sending app.
		i.putExtra(Intent.EXTRA_EMAIL  , new String[] {});
		i.putExtra(Intent.EXTRA_SUBJECT, subject);
		i.putExtra(Intent.EXTRA_TEXT   , text);
		
		_activity.startActivity(Intent.createChooser(i, "Select message application."));	
	}
	
}
