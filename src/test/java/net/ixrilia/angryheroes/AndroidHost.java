/*
 * Plays Android's part for the service tests around one ServiceController. startNextService builds
 * a GameService from the last recorded start and runs its work until nothing is left. alarmDue
 * fires the armed alarm and, through restarted, applies the stop and start that
 * RepeatingAlarmService asked for. settle makes each step finish before the test goes on.
 */
package net.ixrilia.angryheroes;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;

import net.ixrilia.angryheroes.notifications.GameService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * Does the part of Android that Robolectric only records: it creates each GameService that is
 * started, destroys the one that is stopped, and sends the repeating alarm when it is due.
 */
public final class AndroidHost {

    /**
     * The controller of the current service; it is replaced on every start and null until the
     * first one.
     */
    private static ServiceController<GameService> service;

    public static GameService service() {
        return service.get();
    }

    /** Creates and starts the service that was last asked for, and lets its tick run. */
    public static void startNextService() throws Exception {
        // Taking the recorded start also consumes it, so each start is handled once.
        Intent started = shadowOf(app()).getNextStartedService();
        assertNotNull("no service was started", started);
        // Flags 0 and start id 1 reach onStartCommand after onCreate has run.
        service = Robolectric.buildService(GameService.class, started).create().startCommand(0, 1);
        settle();
    }

    /** The repeating alarm is due: its broadcast reaches RepeatingAlarmService. */
    public static void alarmDue() throws Exception {
        // Peeking leaves the alarm scheduled, as a repeating alarm stays armed after it fires.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        assertNotNull("no alarm is armed", alarm);
        alarm.operation.send();
        restarted();
    }

    /** As Android does after the service was stopped and started again. */
    public static void restarted() throws Exception {
        // Runs RepeatingAlarmService's onReceive, which records the stop and start that are
        // applied below.
        shadowOf(Looper.getMainLooper()).idle();
        if (shadowOf(app()).getNextStoppedService() != null) {
            service.destroy();
        }
        startNextService();
    }

    /** Lets the AsyncTasks finish, and runs what they post to the main thread, until none is left. */
    private static void settle() throws Exception {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        while (true) {
            // The executor runs tasks one after another, so once this marker has run, every task
            // queued before it has finished. The timeout fails a stuck task instead of hanging.
            FutureTask<Void> mark = new FutureTask<Void>(() -> null);
            AsyncTask.SERIAL_EXECUTOR.execute(mark);
            mark.get(10, TimeUnit.SECONDS);
            if (main.isIdle()) {
                return;
            }
            // Running the main looper can queue further AsyncTasks, hence the loop until both
            // sides are idle.
            main.idle();
        }
    }

    public static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }
}
