/*
 * Drives the player screen under Robolectric, always reaching it the way a user would, through a
 * row of the main screen's list, and plays songs fetched from the song host that AppTestBase
 * serves. Each test opens a song with openSong or play, taps the player's buttons, then checks the
 * service's MediaPlayer, the stored "position" preference, the favourites and recent lists,
 * downloads, shares and the ringtone setting. Started services and activities are only recorded by
 * Robolectric, so the tests read them back from shadows. Idling the main looper for a set time
 * lets the player's delayed posts run.
 */
package com.ki.valentineromanticsongs2018;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ki.valentineromanticsongs2018.model.Song;
import com.significantinfotech.valentinesongs2017.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;

public class ActivityPlayerTest extends AppTestBase {

    /**
     * Reads the shown text of the view with this id on the player screen; a view that is not a
     * TextView throws ClassCastException.
     */
    static String text(ActivityPlayer player, int id) {
        return ((TextView) player.findViewById(id)).getText().toString();
    }

    @Test
    public void playsStoredSongAndTogglesPlayPause() {
        MainActivity main = startMain();
        ActivityPlayer player = openSong(main, 1);
        // Half a second of idling lets the player post its start of song_service; the intent is
        // only recorded, so its "url" extra can be checked before runService builds the service.
        ShadowLooper.idleMainLooper(500, MILLISECONDS);
        assertEquals("http://localhost:8000/moonlight_promise.mp3", shadowOf(app).peekNextStartedService().getStringExtra("url"));
        runService();
        // Two seconds cover the 100 ms preparation registered by startMain; the registered length
        // of 60000 ms then shows as "1:00" and as the seek bar's max.
        ShadowLooper.idleMainLooper(2000, MILLISECONDS);
        assertTrue(song_service.player.isPlaying());
        assertEquals("Moonlight Promise", text(player, R.id.tvName));
        assertEquals("1:00", text(player, R.id.tvTime));
        assertEquals(60000, ((SeekBar) player.findViewById(R.id.seekbar)).getMax());

        // The first tap pauses and swaps the icon to play; the second resumes and swaps it back to
        // pause.
        tap(player.findViewById(R.id.imgbtnPlay));
        assertFalse(song_service.player.isPlaying());
        assertEquals(R.drawable.icon_play, icon(player.findViewById(R.id.imgbtnPlay)));
        tap(player.findViewById(R.id.imgbtnPlay));
        assertTrue(song_service.player.isPlaying());
        assertEquals(R.drawable.icon_pause, icon(player.findViewById(R.id.imgbtnPlay)));
    }

    @Test
    public void nextAndPreviousStayWithinTheList() {
        MainActivity main = startMain();
        ActivityPlayer player = play(main, 0);
        // Previous on the first song leaves the stored position at 0, so the list does not wrap
        // around.
        tap(player.findViewById(R.id.imgbtnPrevious));
        assertEquals(0, storedPosition());

        tap(player.findViewById(R.id.imgbtnnext));
        assertEquals(1, storedPosition());
        assertEquals("Moonlight Promise", text(player, R.id.tvName));
        // Moving to another song stops the running song_service, which shows up as the next
        // stopped service.
        assertEquals(song_service.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        tap(player.findViewById(R.id.imgbtnPrevious));
        assertEquals(0, storedPosition());
        assertEquals("Rose Petal Waltz", text(player, R.id.tvName));

        // Position 11 is the last of the 12 catalogue songs, and next keeps it there.
        player = play(main, 11);
        tap(player.findViewById(R.id.imgbtnnext));
        assertEquals(11, storedPosition());
    }

    @Test
    public void seekBarAndArcSeekThePlayer() {
        ActivityPlayer player = play(startMain(), 0);
        SeekBar bar = (SeekBar) player.findViewById(R.id.seekbar);
        // The listener is called just as a drag would call it, a progress change and then the end
        // of tracking, which makes the player seek; the 100 ms delta leaves room for playback
        // moving on while idling.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 30000, true);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        ShadowLooper.idleMainLooper();
        assertEquals(30000, song_service.player.getCurrentPosition(), 100);

        // The arc is a SeekBar too, so it seeks the service's player in the same way.
        SeekBar arc = (SeekBar) player.findViewById(R.id.seekArc);
        shadowOf(arc).getOnSeekBarChangeListener().onProgressChanged(arc, 45000, true);
        shadowOf(arc).getOnSeekBarChangeListener().onStopTrackingTouch(arc);
        ShadowLooper.idleMainLooper();
        assertEquals(45000, song_service.player.getCurrentPosition(), 100);
    }

    @Test
    public void popupClosesByItsButtonBackKeyAndBackArrow() {
        ActivityPlayer player = play(startMain(), 0);
        View popup = player.findViewById(R.id.ll_popup);
        // Three ways to close the popup are tried in turn; the null entry stands for the back key.
        View[] closers = {player.findViewById(R.id.ll_close), null, player.findViewById(R.id.img_back)};
        for (View close : closers) {
            tap(player.findViewById(R.id.imgMenu));
            assertEquals(View.VISIBLE, popup.getVisibility());
            if (close == null)
                player.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            else
                tap(close);
            // After 500 ms of idling, any delayed hiding of the popup has run before its
            // visibility is checked.
            ShadowLooper.idleMainLooper(500, MILLISECONDS);
            assertEquals(View.GONE, popup.getVisibility());
        }
        // Each close only hid the popup, so the player is still up; a back-arrow tap with no popup
        // open finishes it.
        assertFalse(player.isFinishing());
        tap(player.findViewById(R.id.img_back));
        assertTrue(player.isFinishing());
    }

    @Test
    public void popupDownloadsAndShares() throws Exception {
        ActivityPlayer player = play(startMain(), 2);
        tap(player.findViewById(R.id.imgMenu));
        tap(player.findViewById(R.id.imgdownload));
        // The first DownloadManager request is titled with the song's title and points into
        // "valentine_song", one of the folders resetApp put into the standard directories.
        DownloadManager.Request request = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE)).getRequest(0);
        assertEquals("Candle Light Duet", shadowOf(request).getTitle());
        assertTrue(shadowOf(request).getDestination().getPath().endsWith("/valentine_song/Candle Light Duet.mp3"));

        // AsyncTasks run inline, so the download behind the share finishes within the tap.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        tap(player.findViewById(R.id.imgMenu));
        tap(player.findViewById(R.id.imgShare));
        // The started activity wraps the share in EXTRA_INTENT; its stream is the file written on
        // the sdcard, and that file's bytes must equal the stub song's.
        Intent share = shadowOf(player).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("file:///sdcard/Valentinesong.mp3", share.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/songs/candle_light_duet.mp3")), Files.readAllBytes(Paths.get("/sdcard/Valentinesong.mp3")));

        // A song the host no longer has: nothing is shared.
        ActivityPlayer.songs.set(2, new Gson().fromJson("{\"title\":\"Lost\",\"url\":\"http://localhost:8000/lost.mp3\"}", Song.class));
        tap(player.findViewById(R.id.imgMenu));
        tap(player.findViewById(R.id.imgShare));
        assertNull(shadowOf(player).getNextStartedActivity());
        // With the song not served, no share is started and a "Download failed" toast is shown.
        assertEquals("Download failed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void heartAndPopupAddAndRemoveFavourites() {
        MainActivity main = startMain();
        ActivityPlayer player = play(main, 0);
        // The heart adds song 0 to the favourites, so its icon turns to the hover icon and the
        // popup's label offers removal.
        tap(player.findViewById(R.id.imgfvrt));
        assertEquals(R.drawable.icon_fvrthover, icon(player.findViewById(R.id.imgfvrt)));
        assertEquals("Remove from playlist", text(player, R.id.tvplaylist));
        // Song 1 is added through the popup's playlist item this time.
        player = play(main, 1);
        tap(player.findViewById(R.id.imgMenu));
        tap(player.findViewById(R.id.imgplaylist));

        tap(main.findViewById(R.id.tabPlaylist));
        // The playlist tab lists both songs with Moonlight Promise second, so a new favourite goes
        // after the older ones.
        assertEquals(2, ((RecyclerView) main.findViewById(R.id.rvRingtone)).getAdapter().getItemCount());
        assertEquals("Moonlight Promise", ((TextView) row(main, 1, R.id.lblRingtone)).getText().toString());
        tap(main.findViewById(R.id.imgFvrt));
        // The favourites screen is built from the intent MainActivity recorded, and it shows the
        // same two songs.
        Activity_fvrt favourites = Robolectric.buildActivity(Activity_fvrt.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals(2, ((RecyclerView) favourites.findViewById(R.id.rvRingtone)).getAdapter().getItemCount());

        // player now shows song 1, so the heart removes it; "f_list" keeps only song 0, in Gson's
        // order of id, title and url.
        tap(player.findViewById(R.id.imgfvrt));
        assertEquals(R.drawable.icon_like, icon(player.findViewById(R.id.imgfvrt)));
        assertEquals("[{\"id\":\"1\",\"title\":\"Rose Petal Waltz\",\"url\":\"http://localhost:8000/rose_petal_waltz.mp3\"}]",
                PreferenceManager.getDefaultSharedPreferences(app).getString("f_list", ""));
    }

    @Test
    public void recentlyListsPlayedSongsOnceNewestFirstAtMostTen() {
        MainActivity main = startMain();
        // Songs are played in the order 0, 1, 2, 1; the recent list expects each song once, newest
        // first: 1, 2, 0.
        ActivityPlayer player = play(main, 0);
        tap(player.findViewById(R.id.imgbtnnext));
        tap(player.findViewById(R.id.imgbtnnext));
        tap(player.findViewById(R.id.imgbtnPrevious));
        tap(main.findViewById(R.id.tabRecently));
        String[] expected = {"Moonlight Promise", "Candle Light Duet", "Rose Petal Waltz"};
        assertEquals(3, ((RecyclerView) main.findViewById(R.id.rvRingtone)).getAdapter().getItemCount());
        for (int i = 0; i < 3; i++)
            assertEquals(expected[i], ((TextView) row(main, i, R.id.lblRingtone)).getText().toString());

        // Ten more nexts from position 1 end exactly at the last song, 11, so more than ten songs
        // have been played and the list stops at ten.
        for (int i = 0; i < 10; i++)
            tap(player.findViewById(R.id.imgbtnnext));
        // Switching tabs away and back builds a new RecentlyFragment, which reads the list again.
        tap(main.findViewById(R.id.tabSongs));
        tap(main.findViewById(R.id.tabRecently));
        assertEquals(10, ((RecyclerView) main.findViewById(R.id.rvRingtone)).getAdapter().getItemCount());
        assertEquals("Slow Sunset", ((TextView) row(main, 0, R.id.lblRingtone)).getText().toString());
    }

    @Test
    public void ringtoneItemAsksForGrantThenSetsRingtone() {
        ActivityPlayer player = play(startMain(), 0);
        // The MediaStoreProvider under the "media" authority records the song the app inserts as a
        // ringtone.
        MediaStoreProvider mediaStore = Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        // An errored write-settings mode means the app may not write system settings, so the tap
        // has to send the user to the screen where that grant is given.
        shadowOf(appOps).setMode(AppOpsManager.OP_WRITE_SETTINGS, android.os.Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        tap(player.findViewById(R.id.imgMenu));
        tap(player.findViewById(R.id.llAlarmTone));
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(player).getNextStartedActivity().getAction());

        // Once the grant is allowed and AsyncTasks run inline, the tap completes: the provider
        // gives the first row id 1, so the ringtone URI ends in 1 and that row is flagged
        // IS_RINGTONE.
        shadowOf(appOps).setMode(AppOpsManager.OP_WRITE_SETTINGS, android.os.Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        tap(player.findViewById(R.id.llAlarmTone));
        assertEquals("Ringtone Set", ShadowToast.getTextOfLatestToast());
        assertEquals("content://media/internal/audio/media/1", Settings.System.getString(app.getContentResolver(), Settings.System.RINGTONE));
        assertTrue(mediaStore.rows.get(0).getAsBoolean(MediaStore.Audio.Media.IS_RINGTONE));
    }

    @Test
    public void incomingCallPausesPlayback() {
        ActivityPlayer player = play(startMain(), 0);
        playerController.pause().resume();
        // A ringing call state must pause playback and turn the player's button back to the play
        // icon.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_RINGING);
        ShadowLooper.idleMainLooper();
        assertFalse(song_service.player.isPlaying());
        assertEquals(R.drawable.icon_play, icon(player.findViewById(R.id.imgbtnPlay)));
    }
}
