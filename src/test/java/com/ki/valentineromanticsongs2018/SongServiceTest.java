/*
 * Tests the song service through the controls on its foreground notification, under Robolectric.
 * Each test starts the main screen and plays a song at a given position. It then taps notification
 * controls or advances main-looper time. Finally it checks the notification title, the stored
 * position and the player's data source.
 */
package com.ki.valentineromanticsongs2018;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.view.View;
import android.widget.TextView;

import com.significantinfotech.valentinesongs2017.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.util.DataSource;

public class SongServiceTest extends AppTestBase {

    // Taps a control of the service's notification and runs the intent it sends through the service.
    View tapNotification(int id) {
        // The notification's RemoteViews are inflated into a real view tree so that its buttons
        // can be clicked.
        Notification notification = shadowOf(service).getLastForegroundNotification();
        View view = notification.contentView.apply(app, null);
        // An id of 0 only reads the current notification and taps nothing.
        if (id != 0) {
            view.findViewById(id).performClick();
            // A click only records the started-service intent, so the test hands that intent to
            // onStartCommand itself.
            service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 2);
            ShadowLooper.idleMainLooper();
            // The view is inflated again from the latest notification, because the service posts a
            // new one after handling the action.
            view = shadowOf(service).getLastForegroundNotification().contentView.apply(app, null);
        }
        return view;
    }

    static String title(View notification) {
        return ((TextView) notification.findViewById(R.id.tv_noti_title)).getText().toString();
    }

    static DataSource playing() {
        return shadowOf(song_service.player).getDataSource();
    }

    @Test
    public void notificationShowsTitleAndItsActionsWork() {
        play(startMain(), 0);
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals(MainActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals("Rose Petal Waltz", title(tapNotification(0)));

        assertEquals("Moonlight Promise", title(tapNotification(R.id.rl_next)));
        assertEquals(1, storedPosition());
        assertEquals(DataSource.toDataSource("http://localhost:8000/moonlight_promise.mp3"), playing());
        // One second of main-looper time passes so the player can reach the playing state before
        // the pause tap.
        ShadowLooper.idleMainLooper(1000, MILLISECONDS);
        assertTrue(song_service.player.isPlaying());
        tapNotification(R.id.rl_play);
        assertFalse(song_service.player.isPlaying());
        assertEquals("Rose Petal Waltz", title(tapNotification(R.id.rl_prev)));
        assertEquals(0, storedPosition());
    }

    @Test
    public void nextSongStartsWhenOneCompletes() {
        play(startMain(), 4);
        // Sixty seconds of looper time let the song at position 4 finish, and its completion moves
        // playback to position 5.
        ShadowLooper.idleMainLooper(60, SECONDS);
        assertEquals(5, storedPosition());
        assertEquals(DataSource.toDataSource("http://localhost:8000/forever_yours.mp3"), playing());
    }

    @Test
    public void previousAtFirstAndNextAtLastDoNothing() {
        play(startMain(), 0);
        assertEquals("Rose Petal Waltz", title(tapNotification(R.id.rl_prev)));
        assertEquals(0, storedPosition());
        assertEquals(DataSource.toDataSource("http://localhost:8000/rose_petal_waltz.mp3"), playing());
        assertEquals("Moonlight Promise", title(tapNotification(R.id.rl_next)));

        play(startMain(), 11);
        // At position 11, next leaves the title, stored position and source unchanged, while prev
        // still steps back.
        assertEquals("Slow Sunset", title(tapNotification(R.id.rl_next)));
        assertEquals(11, storedPosition());
        assertEquals(DataSource.toDataSource("http://localhost:8000/slow_sunset.mp3"), playing());
        assertEquals("Paper Hearts", title(tapNotification(R.id.rl_prev)));
    }
}
