/*
 * Runs in the background to open the game from a tapped notification and to poll a game server on
 * a repeating alarm. onStartCommand runs ProccessServiceStart, which stores the tapped
 * notification's value, clears the game session prefs and brings the game activity forward.
 * onCreate calls startService when the isEnableService pref is true; startService reloads settings
 * from NotificationPrefs into the static fields and then either cancels the alarm or runs
 * ProccessService, which schedules the alarm and checks connectivity before calling proccess.
 * proccess chooses between Init, which POSTs to init/ through ProccessInit, and ProccessGetEvents,
 * which GETs blank/ with a hash, and each server reply goes to NotificationParser, whose returned
 * interval can reschedule the alarm. The static session fields and the NotificationPrefs
 * SharedPreferences are the state these steps share, and the AsyncTask onPostExecute callbacks run
 * on the main thread.
 */
package net.ixrilia.angryheroes.notifications;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import net.ixrilia.angryheroes.plugin.GameActivity;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Clients cannot bind to it because onBind returns null; all work starts from onStartCommand,
 * onCreate or the alarm.
 */
public class GameService extends Service {


    /**
     * Always returns "start", and its onPostExecute is empty, so all of its effects happen in
     * doInBackground.
     */
    private class ProccessServiceStart extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... url) {

            String PACKAGE_NAME = getApplicationContext().getPackageName();

            // serviceContext is set only in startService, so nothing happens here until
            // startService has run in this process, which needs isEnableService to be true at
            // onCreate.
            if (serviceContext != null && serviceIntent != null && serviceIntent.hasExtra("net.ixrilia.angryheroes.param")) {
                String inputparam = serviceIntent.getStringExtra("net.ixrilia.angryheroes.param");
                // An intent carrying an empty param stops here, with nothing stored and nothing
                // launched.
                if (!"".equals(inputparam)) {

                    SharedPreferences prefs = serviceContext.getSharedPreferences("NotificationPrefs", MODE_PRIVATE);
                    SharedPreferences.Editor prefEdit = prefs.edit();
                    prefEdit.putString("ActiveNotification", inputparam);
                    prefEdit.commit();
                    PackageManager pm = getPackageManager();
                    Intent gameintent = pm.getLaunchIntentForPackage(PACKAGE_NAME);
                    // Removing the extra means a later run of this task on the same serviceIntent
                    // finds no param and does nothing.
                    serviceIntent.removeExtra("net.ixrilia.angryheroes.param");


                    NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                    // Only the persisted game hash and counter are cleared; the static
                    // SESSION_INC_GAME keeps its value, so Unity receives the count held in
                    // memory.
                    setPrefs("hs_game", "", "String");
                    setPrefs("inc_game", 0, "int");
                    nm.cancelAll();

                    // When an activity instance exists, it is relaunched explicitly by component
                    // with a reopen extra; otherwise the package's launcher intent starts the
                    // game.
                    if (GameActivity.GetInstance() != null) {
                        // send message to the unity
                        UnityPlayer.UnitySendMessage("ServerHandler", "SetIncrement", String.valueOf(SESSION_INC_GAME));

                        Intent intnt = new Intent(Intent.ACTION_MAIN);
                        intnt.addCategory(Intent.CATEGORY_LAUNCHER);
                        intnt.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        ComponentName cn = new ComponentName(PACKAGE_NAME, "net.ixrilia.angryheroes.plugin.GameActivity");
                        intnt.setComponent(cn);
                        intnt.putExtra("reopen", "reopen");
                        startActivity(intnt);

                    } else {
                        startActivity(gameintent);
                    }
                }
            }
            return "start";
        }

        @Override
        protected void onPostExecute(String result) {
        }
    }


    /**
     * Returns "stop" when disabled or when BASE_URL is empty, which clears isEnableService; "skip"
     * when there is no active network, which changes nothing else; and "start", which leads to
     * proccess().
     */
    private class ProccessService extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... url) {
            if (_enable == false) {
                return "stop";
            }

            Intent intent = new Intent(serviceContext, RepeatingAlarmService.class);

            // The same request code, target class and flags 0 as the cancel calls elsewhere, so
            // those calls match and remove this alarm.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(
                    serviceContext, REQUEST_CODE, intent, 0);

            alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);

            // First fires one INTERVAL from now, then every INTERVAL (300000 ms by default),
            // counting time asleep and waking the device.
            alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    SystemClock.elapsedRealtime() + INTERVAL, INTERVAL,
                    pendingIntent);

            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();

            // The alarm is already scheduled above, so an offline run still retries at the next
            // tick.
            if (activeNetInfo == null) {
                return "skip";
            }
            if ("".equals(BASE_URL)) {
                return "stop";
            }

            return "start";
        }

        @Override
        protected void onPostExecute(String result) {
            if(GameActivity.debug) Log.e("######################## ", "onPostExecute... result = "+result);
            // Runs on the main thread, so proccess and the tasks it starts are launched from
            // there.
            if (result == "start") {
                proccess();
            } else if (result != "skip") {
                setPrefs("isEnableService", false, "Boolean");
            }

        }
    }

    /**
     * url[0] is the init URL and url[1] is the form body built in Init.
     */
    private class ProccessInit extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... url) {
            if (_enable == false) {
                return "";
            }
            return GetPostRequest(url[0], url[1]);
        }

        @Override
        protected void onPostExecute(String result) {
            if (_enable == false) {
                return;
            }
            // Both a disabled service and a failed POST give "" here, and neither changes the
            // session.
            if (result == "") {
                return;
            }
            if (GameActivity.debug) System.out.println("ProccessInit Request ### => " + result);

            try {
                if (JsonIsValid(result)) {
                    JSONTokener tokener = new JSONTokener(result);
                    JSONObject object = (JSONObject) tokener.nextValue();
                    if (object == null) {
                        return;
                    }

                    // A reply without "type" is an error: errorID 11015 in vars clears
                    // isEnableService, and any other errorID, a missing one (optInt gives 0) or a
                    // missing vars resets the session.
                    if(object.opt("type") == null){
                        if(object.opt("vars") != null){
                            JSONObject objectVars = object.getJSONObject("vars");
                            int errorID = objectVars.optInt("errorID");
                            if(errorID == 11015){
                                // Only the pref changes; the static _enable stays true until
                                // restorePrefs runs again in startService.
                                setPrefs("isEnableService", false, "Boolean");
                                if (GameActivity.debug)  System.out.println("GetRequest ### => errorID = 11015 ShutdownPlugin");
                            }else{
                                ResetParams();
                            }
                        }else{
                            ResetParams();
                        }
                    }else{
                        // getJSONObject throws JSONException when vars is missing or not an
                        // object, which lands in the catch and calls ResetParams.
                        JSONObject objectVars = object.getJSONObject("vars");
                        if (objectVars == null) {
                            if (GameActivity.debug) System.out.println("######################## INIT  objectVars == null");
                            return;
                        }

                        if (objectVars.opt("init") == null) {
                            return;
                        }

                        JSONObject objectInit = objectVars.getJSONObject("init");
                        // getString throws if init has no hs, which also resets the session
                        // through the catch.
                        SESSION_HS = objectInit.getString("hs");
                        SESSION_IS_ACTIVE = true;
                        // The true flag marks this as the init reply for NotificationParser; the
                        // interval it returns decides whether the alarm is rescheduled.
                        int newInterval = NotificationParser.ParseNotification(objectInit.toString(), getApplicationContext(), true);
                        RestartAlarmService(newInterval);

                        if (GameActivity.debug)  Log.i("NEW INTERVAL", "!!!!! " + newInterval);
                    }
                }
            } catch (JSONException e) {
                ResetParams();
            }
        }
    }

    /**
     * With no game hash, the request uses SESSION_HS and SESSION_INC; otherwise it uses
     * SESSION_HS_GAME and SESSION_INC_GAME. The counter is increased before hashing, so after
     * ResetParams the first cw is the MD5 of BASE_URL + "blank/" + "1", and with no stored
     * inc_game (restored as -1) the first game cw uses "0".
     */
    private class ProccessGetEvents extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... url) {
            if (_enable == false) {
                return "";
            }

            String url_hash;

            if ("".equals(SESSION_HS_GAME)) {

                url_hash = BASE_URL + GET_EVENTS_URL + "?hs=" + SESSION_HS + "&cw=" + GetHash(BASE_URL + GET_EVENTS_URL, ++SESSION_INC);
            } else {
                url_hash = BASE_URL + GET_EVENTS_URL + "?hs=" + SESSION_HS_GAME + "&cw=" + GetHash(BASE_URL + GET_EVENTS_URL, ++SESSION_INC_GAME);
                // Persisting after each increase lets restorePrefs resume the game counter after
                // the process restarts.
                setPrefs("inc_game", SESSION_INC_GAME, "int");
            }

            return GetRequest(url_hash);
        }

        @Override
        protected void onPostExecute(String result) {
            if (_enable == false) return;

            // An empty reply from a failed GetRequest is ignored by ParseNotifycation.
            ParseNotifycation(result);
        }
    }

    /**
     * serviceContext becomes the application context in startService; serviceIntent is the latest
     * start intent and may be null when the system restarts a sticky service.
     */
    Context serviceContext;
    Intent serviceIntent;

    /**
     * Public and static; RestartAlarmService compares server intervals against it, and it is never
     * reassigned in this class.
     */
    public static int INTERVAL = 1000 * 60 * 5; // 1000 * 60  - 1 мин
    public static boolean SESSION_IS_ACTIVE = false;

    /**
     * SESSION_HS comes from the init reply; a non-empty SESSION_HS_GAME, restored from hs_game,
     * makes ProccessGetEvents use the game counter and lets proccess skip Init.
     */
    public static String SESSION_HS = "";
    public static String SESSION_HS_GAME = "";

    public static String BASE_URL = "";
    public static String DEVICE_ID = "";
    /**
     * Appended verbatim right after the device_ID value in the Init POST body.
     */
    public static String ConnectionString = "";

    public static int SESSION_INC = 0;
    public static int SESSION_INC_GAME = 0;

    /**
     * Mirrors the isEnableService pref as read by restorePrefs; each task checks it before doing
     * network work.
     */
    public static boolean _enable = false;

    /**
     * Shared by every PendingIntent in this class so that cancel calls match the scheduled alarm.
     */
    int REQUEST_CODE = 11223344;
    private AlarmManager alarmManager;

    static String INIT_URL = "init/";
    static String GET_EVENTS_URL = "blank/";

    /**
     * Each start command keeps the intent for ProccessServiceStart; START_STICKY asks the system
     * to recreate the service after it is killed.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        serviceIntent = intent;
        new ProccessServiceStart().execute("");
        return START_STICKY;
    }

    /**
     * Loads all settings into the static fields; a missing inc_game becomes -1, so the next
     * pre-increment gives 0.
     */
    private void restorePrefs() {

        SharedPreferences prefs = getApplicationContext().getSharedPreferences("NotificationPrefs", MODE_PRIVATE);
        BASE_URL = prefs.getString("base_url", "");
        DEVICE_ID = prefs.getString("device_id", "");
        SESSION_INC_GAME = prefs.getInt("inc_game", -1);
        SESSION_HS_GAME = prefs.getString("hs_game", "");
        ConnectionString = prefs.getString("connectionString", "");
        _enable = prefs.getBoolean("isEnableService", false);

    }

    /**
     * value must match type or the cast throws ClassCastException; an unrecognised type writes
     * nothing but still commits. commit writes synchronously.
     */
    private void setPrefs(String key, Object value, String type) {

        SharedPreferences prefs = serviceContext.getSharedPreferences("NotificationPrefs", MODE_PRIVATE);
        SharedPreferences.Editor prefEdit = prefs.edit();

        if (type == "String") {
            prefEdit.putString(key, (String) value);
        }
        if (type == "int") {
            prefEdit.putInt(key, (int) value);
        }
        if (type == "Boolean") {
            prefEdit.putBoolean(key, (boolean) value);
        }
        prefEdit.commit();

    }

    /**
     * With the pref off, the service only reacts to onStartCommand and never schedules polling.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        SharedPreferences prefs = getApplicationContext().getSharedPreferences("NotificationPrefs", MODE_PRIVATE);

        if(prefs.getBoolean("isEnableService", false)) startService();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Cancels only if this instance obtained an AlarmManager; otherwise any scheduled alarm stays.
     */
    @Override
    public void onDestroy() {
        if (alarmManager != null) {
            Intent intent = new Intent(GameService.this, RepeatingAlarmService.class);
            alarmManager.cancel(PendingIntent.getBroadcast(GameService.this,
                    REQUEST_CODE, intent, 0));
        }
    }

    /**
     * When disabled, a fresh AlarmManager is fetched if needed so that an alarm left by an earlier
     * process is still cancelled.
     */
    private void startService() {

        if(GameActivity.debug) Log.e("######################## ","startService()... _enable = "+_enable);

        if (serviceContext == null) {
            serviceContext = getApplicationContext();
        }
        restorePrefs();

        if (_enable == false) {
            if (alarmManager != null) {
                Intent intent = new Intent(GameService.this, RepeatingAlarmService.class);
                alarmManager.cancel(PendingIntent.getBroadcast(GameService.this,
                        REQUEST_CODE, intent, 0));
            } else {
                alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
                Intent intent = new Intent(GameService.this, RepeatingAlarmService.class);
                alarmManager.cancel(PendingIntent.getBroadcast(GameService.this,
                        REQUEST_CODE, intent, 0));
            }

            return;
        }

        new ProccessService().execute("");
    }


    /**
     * Cancels the current alarm, then schedules a new one at newInterval. For example, 600000
     * gives a tick every 10 minutes, while 300000 leaves the alarm as it is.
     */
    private void RestartAlarmService(int newInterval) {

        // Only reschedule when the server asks for an interval other than the default 5 minutes
        if (newInterval != INTERVAL) {
            if(alarmManager != null) {
                Intent intent_ = new Intent(GameService.this, RepeatingAlarmService.class);
                alarmManager.cancel(PendingIntent.getBroadcast(GameService.this,
                        REQUEST_CODE, intent_, 0));
            }

            Intent intent = new Intent(serviceContext, RepeatingAlarmService.class);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(
                    serviceContext, REQUEST_CODE, intent, 0);
            alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);

            alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    SystemClock.elapsedRealtime() + newInterval, newInterval,
                    pendingIntent);

        }
    }

    /**
     * StartServiceWhithInit is a one-shot flag, cleared before use. If it is set and CanStartInit
     * passes, Init runs. Otherwise, when ActivityIsRun is false, Init runs if there is no active
     * session and no game hash, and ProccessGetEvents runs in any other case; when it is true,
     * this tick fetches nothing.
     */
    public void proccess() {

        Context context = getApplicationContext();

        SharedPreferences prefs = context.getSharedPreferences("NotificationPrefs", MODE_PRIVATE);
        SharedPreferences.Editor prefEdit = prefs.edit();
        boolean startInit = prefs.getBoolean("StartServiceWhithInit",false);
        prefEdit.putBoolean("StartServiceWhithInit", false);
        prefEdit.commit();


        if (CanStartInit() && startInit) {
            Init(context);
        } else {
            if (!ActivityIsRun()) {

                if (!SESSION_IS_ACTIVE && "".equals(SESSION_HS_GAME)) {
                    Init(context);
                } else {
                    new ProccessGetEvents().execute("");
                }

            }
        }

    }

    /**
     * Needs a non-empty string that passes JsonIsValid; the parser's returned interval then goes
     * to RestartAlarmService.
     */
    public void ParseNotifycation(String reqStr) {

        if (reqStr != "" && reqStr != null && JsonIsValid(reqStr)) {
            int newInterval = NotificationParser.ParseNotification(reqStr, GameService.this, false);
            RestartAlarmService(newInterval);

            if (GameActivity.debug) Log.i("NEW INTERVAL", "!!!!! " + newInterval);
        }
    }

    /**
     * Only checks shape: after trimming, the text must start with { and end with }, and the counts
     * of { and } must match, including braces inside string values. For example, {"a":{}} gives 2
     * and 2 and passes, while a lone { fails the end check.
     */
    private boolean JsonIsValid(String json) {
        boolean rez = true;
        String s = json.trim();
        if (s == "") rez = false;
        if (!s.startsWith("{") || !s.endsWith("}")) rez = false;
        char[] arr = s.toCharArray();
        int bs = 0;
        int es = 0;
        for (int i = 0; i < arr.length; i++) {
            if (arr[i] == '{') bs++;
            if (arr[i] == '}') es++;
        }
        if (bs != es) rez = false;
        if (!s.contains("{") || !s.contains("}")) rez = false;

        if (GameActivity.debug && rez == false) {
            Log.i("NOT VALID JSON", s);
        }

        return rez;
    }

    /**
     * Sends parameters as a form-encoded POST body and joins the response lines with "\n", leaving
     * a trailing newline; any IOException, including an error status thrown by getInputStream,
     * returns "".
     */
    public String GetPostRequest(String url, String parameters) {
        HttpURLConnection connection = null;
        OutputStreamWriter request = null;

        URL url1 = null;
        String response = null;

        try {
            if (GameActivity.debug)  System.out.println("Get URL ### => " + url);

            url1 = new URL(url);
            connection = (HttpURLConnection) url1.openConnection();
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.setRequestMethod("POST");

            request = new OutputStreamWriter(connection.getOutputStream());
            request.write(parameters);
            request.flush();
            request.close();

            InputStreamReader isr=new InputStreamReader(connection.getInputStream());
            BufferedReader reader = new BufferedReader(isr);
            StringBuilder sb = new StringBuilder();
            String line = null;

            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
            response = sb.toString();
        } catch (IOException e) {
            if (GameActivity.debug)  System.out.println("!!!!!!!!!!!!!!!! " + e.getMessage());
            response = "";
        } finally {
            if (connection != null) connection.disconnect();
        }

        return response;
    }

    /**
     * Joins response lines with no separator; any IOException returns "".
     */
    public String GetRequest(String url) {
        String rez = "";
        InputStreamReader isr = null;
        try {
            if (GameActivity.debug) System.out.println("Get URL ### => " + url);

            URL requestUrl = new URL(url);
            isr = new InputStreamReader(requestUrl.openStream());
            BufferedReader in = new BufferedReader(isr);

            String inputLine;
            while ((inputLine = in.readLine()) != null) {

                rez = rez + inputLine;

                if (GameActivity.debug) System.out.println("GetRequest ### => " + inputLine);
            }

            in.close();
            isr.close();
        } catch (IOException e) {
            if (GameActivity.debug) System.out.println("!!!!!!!!!!!!!!!! " + e.getMessage());
            rez = "";
        } finally {
            if (isr != null) try { isr.close(); } catch (IOException e) { }
        }
        return rez;
    }

    /**
     * true when no activity exists, or when it is unfocused and _enable is true; false when it is
     * focused, or unfocused with _enable false.
     */
    public boolean CanStartInit() {
        boolean rez = true;

        if (GameActivity.GetInstance() == null) {
            if (GameActivity.debug)  Log.e("########### CanStartInit", "Avtivity not running");
        } else {
            if (GameActivity.GetInstance().isFocused) {
                if (GameActivity.debug)  Log.e("########### CanStartInit", "Avtivity running and focused");
                rez = false;
            }else {
                if (!GameActivity.GetInstance().isFocused && _enable == true) {
                    if (GameActivity.debug)  Log.e("########### CanStartInit", "Avtivity running but not focused");
                }else{
                    rez = false;
                }
            }
        }

        return rez;
    }

    /**
     * false when no activity exists or it is unfocused while enabled. A focused activity sets
     * StartServiceWhithInit, so the next tick after it loses focus runs Init; an unfocused
     * activity while disabled clears notification 1.
     */
    public boolean ActivityIsRun() {
        boolean rez = false;

        if (GameActivity.GetInstance() == null) {
            if (GameActivity.debug)  Log.e("########### PLUGIN", "Avtivity not running");
        } else {
            if (GameActivity.GetInstance().isFocused) {
                if (GameActivity.debug)  Log.e("########### PLUGIN", "Avtivity running and focused");

                setPrefs("StartServiceWhithInit",true,"Boolean");
                rez = true;
            } else {
                if (!GameActivity.GetInstance().isFocused && _enable == true) {
                    if (GameActivity.debug)  Log.e("########### PLUGIN", "Avtivity running but not focused");
                } else {
                    ClearNotification();
                    rez = true;
                }
            }
        }
        return rez;
    }

    void ClearNotification() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes only notification id 1, unlike the cancelAll used when the game is launched.
        notificationManager.cancel(1);
    }

    public void Init(Context context) {

        // The game hash is cleared in both the pref and the static field before the POST, so later
        // ProccessGetEvents calls use SESSION_HS.
        setPrefs("hs_game", "", "String");
        SESSION_HS_GAME = "";

        String url = BASE_URL + INIT_URL;
        String parametrs = "device_ID=" + DEVICE_ID + ConnectionString;

        if (GameActivity.debug)  Log.i("######################## INIT PLUGIN", "Init URL ### => " + url);
        // Runs asynchronously; the session is filled in only when ProccessInit's onPostExecute
        // parses the reply.
        new ProccessInit().execute(url, parametrs);
    }

    /**
     * MD5 of the url followed by the counter in decimal, with the bytes from getBytes' default
     * charset. Each byte is masked to 0-255 and written in hex with no padding; the result is ""
     * if MD5 is unavailable.
     */
    String GetHash(String url, int idinc) {
        String retval = "";
        try {
            MessageDigest mdEnc = MessageDigest.getInstance("MD5");
            mdEnc.update((url + String.valueOf(idinc)).getBytes());
            byte[] messageDigest = mdEnc.digest();

            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                hexString.append(Integer.toHexString(0xFF & messageDigest[i]));
            }
            retval = hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return retval;
    }

    /**
     * SESSION_INC_GAME is left unchanged, so the game counter keeps counting; with both hashes
     * empty and the session inactive, the next proccess runs Init.
     */
    public static void ResetParams() {
        SESSION_HS = "";
        SESSION_HS_GAME = "";
        SESSION_IS_ACTIVE = false;
        SESSION_INC = 0;
    }
}
