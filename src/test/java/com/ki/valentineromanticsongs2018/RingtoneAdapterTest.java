/*
 * Tests the list adapter's rows on the main screen. A row tap stores the list and position in the
 * preferences and opens the player, once an interstitial has run when one is due. With no network,
 * the play button only shows a dialog. The playing row is highlighted and its play button pauses
 * and resumes in place. The row menu shares, sets a ringtone and downloads, and shows a toast when
 * the song is not served.
 */
package com.ki.valentineromanticsongs2018;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.significantinfotech.valentinesongs2017.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;

public class RingtoneAdapterTest extends AppTestBase {

    @Test
    public void rowTapStoresListAndOpensPlayerAfterDueAd() {
        MainActivity main = startMain();
        // A tap on the row's play button stores position 4 and the list, as JSON under "list",
        // before the player is started.
        tap(row(main, 4, R.id.Imghomeplay));
        assertEquals(4, storedPosition());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getString("list", "").contains("\"title\":\"Slow Sunset\""));
        assertEquals(ActivityPlayer.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Two more taps each open the player at once; their two recorded starts are drained, so
        // the next check sees only what the fourth tap starts.
        tap(row(main, 2, R.id.Llview));
        tap(row(main, 5, R.id.Llview));
        assertEquals(5, storedPosition());
        shadowOf(main).getNextStartedActivity();
        shadowOf(main).getNextStartedActivity();
        // Without idling, this tap starts nothing: it waits on the interstitial, and the player
        // with position 6 starts only after the looper runs.
        row(main, 6, R.id.Llview).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        ShadowLooper.idleMainLooper();
        assertEquals(ActivityPlayer.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(6, storedPosition());
        // The ad reset adCount, so this call only raises it to 1, and no ad is due.
        assertFalse(main.shouldShowAd());
    }

    @Test
    public void offlinePlayButtonShowsDialog() {
        MainActivity main = startMain();
        // A null active network means the phone is offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        tap(row(main, 0, R.id.Imghomeplay));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("No Internet Connection?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The offline dialog takes the place of the player, which is not started.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void playingRowIsHighlightedAndTogglesInPlace() {
        MainActivity main = startMain();
        play(main, 0);
        View bar = main.findViewById(R.id.llPlayer);
        // Once song 0 plays, the now-playing bar is shown with its title.
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals("Rose Petal Waltz", ((TextView) main.findViewById(R.id.tvPlaying)).getText().toString());

        // Switching tabs away and back builds the list again, so the rows are bound with the
        // current playing state.
        tap(main.findViewById(R.id.tabPlaylist));
        tap(main.findViewById(R.id.tabSongs));
        // Only the playing row gets the highlight colour 0xffe12034 and the gif shown.
        assertEquals(0xffe12034, ((ColorDrawable) row(main, 0, R.id.Llbg).getBackground()).getColor());
        assertEquals(View.VISIBLE, row(main, 0, R.id.gif1).getVisibility());
        assertEquals(View.GONE, row(main, 1, R.id.gif1).getVisibility());

        // Tapping the playing row's button pauses in place: the icon turns to play, the bar hides
        // and no player screen is started.
        tap(row(main, 0, R.id.Imghomeplay));
        assertFalse(song_service.player.isPlaying());
        assertEquals(R.drawable.icon_homeplay, icon(row(main, 0, R.id.Imghomeplay)));
        assertEquals(View.GONE, bar.getVisibility());
        tap(row(main, 0, R.id.Imghomeplay));
        assertTrue(song_service.player.isPlaying());
        assertEquals(R.drawable.icon_homepausewhite, icon(row(main, 0, R.id.Imghomeplay)));
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void rowMenuSharesSetsRingtoneAndDownloads() throws Exception {
        MainActivity main = startMain();
        MediaStoreProvider mediaStore = Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // AsyncTasks run inline, so the download for the share and for the ringtone finishes
        // within the tap.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        tap(row(main, 3, R.id.Imgmenu));
        // In the row menu, item 0 shares, item 1 sets the ringtone and item 2 downloads.
        clickPopupItem(0);
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("file:///sdcard/Valentinesong.mp3", share.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/songs/heartstrings.mp3")), Files.readAllBytes(Paths.get("/sdcard/Valentinesong.mp3")));

        tap(row(main, 3, R.id.Imgmenu));
        clickPopupItem(1);
        assertEquals("Ringtone Set", ShadowToast.getTextOfLatestToast());
        assertTrue(mediaStore.rows.get(0).getAsBoolean(MediaStore.Audio.Media.IS_RINGTONE));
        assertEquals("content://media/internal/audio/media/1", Settings.System.getString(app.getContentResolver(), Settings.System.RINGTONE));

        tap(row(main, 3, R.id.Imgmenu));
        clickPopupItem(2);
        DownloadManager.Request request = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE)).getRequest(0);
        assertEquals("Heartstrings", shadowOf(request).getTitle());
        // The row menu downloads into "valentinesong", the other folder that resetApp adds,
        // whereas the player uses "valentine_song".
        assertTrue(shadowOf(request).getDestination().getPath().endsWith("/valentinesong/Heartstrings.mp3"));

        // A playlist song the host no longer has: nothing is shared.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("f_list", "[{\"id\":\"0\",\"title\":\"Lost\",\"url\":\"http://localhost:8000/lost.mp3\"}]").commit();
        tap(main.findViewById(R.id.tabPlaylist));
        tap(row(main, 0, R.id.Imgmenu));
        clickPopupItem(0);
        // The song is not served, so no share starts and the adapter shows "Download failed".
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("Download failed", ShadowToast.getTextOfLatestToast());
    }
}
