/*
 * Each test class extends this one, getting the Robolectric runner, one song host per JVM, and
 * resetApp and restoreFolders around every test. The helpers build on each other. startMain
 * registers every catalogue URL with ShadowMediaPlayer. openSong taps a row and builds the player
 * from the intent MainActivity recorded. play adds runService, so song_service actually runs. The
 * app keeps its state in statics (ActivityPlayer.songs and position, MainActivity.adCount), which
 * would otherwise carry over from the previous test.
 */
package com.ki.valentineromanticsongs2018;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ImageView;
import android.widget.ListView;

import com.ki.valentineromanticsongs2018.model.Song;
import com.significantinfotech.valentinesongs2017.R;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Steps the app's tests share: the song host on this machine (stubs/songs), the app's static state
 * reset, and the phone's parts that Robolectric only records (running services, popups).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * This is static, so one server serves every test class in the JVM.
     */
    static HttpServer songHost;
    song_service service;
    ActivityController<ActivityPlayer> playerController;
    /**
     * A copy is taken when the class loads, before resetApp overwrites the first two entries, so
     * restoreFolders can put them back.
     */
    static final String[] STANDARD_DIRECTORIES = Environment.STANDARD_DIRECTORIES.clone();
    Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void serveSongs() throws IOException {
        // Only the first test class to run starts the server.
        if (songHost != null)
            return;
        try {
            songHost = HttpServer.create(new InetSocketAddress("localhost", 8000), 0);
        } catch (BindException e) {
            return; // the song host of the README, or of another sandbox, serves already
        }
        songHost.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // The request path is appended to stubs/songs, relative to the working directory,
                // so each song URL's file name maps to the stub file with the same name.
                byte[] body = Files.readAllBytes(Paths.get("stubs/songs" + exchange.getRequestURI().getPath()));
                // The header carries the exact body length, so the player and the downloads read a
                // response of fixed length.
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        songHost.start();
    }

    @Before
    public void resetApp() {
        // These statics are cleared before each test, so no test sees the song list, position or
        // ad count of another.
        ActivityPlayer.songs = new ArrayList<Song>();
        ActivityPlayer.position = 0;
        MainActivity.adCount = 0;
        // Robolectric takes only the standard public folders, as a phone does for apps that target
        // API 29 and above; this app targets 22, whose legacy storage takes the app's own folders.
        System.arraycopy(new String[]{"/valentinesong", "/valentine_song"}, 0, Environment.STANDARD_DIRECTORIES, 0, 2);
    }

    @After
    public void restoreFolders() {
        // Only the two entries that resetApp replaced are restored.
        System.arraycopy(STANDARD_DIRECTORIES, 0, Environment.STANDARD_DIRECTORIES, 0, 2);
    }

    // MediaStore's provider, which Robolectric lacks: it keeps the rows inserted.
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Rows are kept in insertion order, so tests can check the first row inserted.
         */
        List<ContentValues> rows = new ArrayList<ContentValues>();

        public boolean onCreate() {
            return true;
        }

        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // No rows are ever returned to a query.
            return null;
        }

        public String getType(Uri uri) {
            return "audio/mp3";
        }

        public Uri insert(Uri uri, ContentValues values) {
            rows.add(values);
            // The id is the new row count, so the first insert gets id 1, which is why the tests
            // expect a ringtone URI ending in 1.
            return ContentUris.withAppendedId(uri, rows.size());
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    MainActivity startMain() {
        // setupActivity runs MainActivity through create, start and resume; onCreate commits the
        // songs tab.
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        for (Song song : main.getSongList())
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getUrl()), new ShadowMediaPlayer.MediaInfo(60000, 100));
        ShadowLooper.idleMainLooper();
        return main;
    }

    static View row(Activity activity, int position, int viewId) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rvRingtone);
        // Scrolling to the position first makes the row bound, so its view holder exists.
        list.scrollToPosition(position);
        ShadowLooper.idleMainLooper();
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(viewId);
    }

    static void tap(View view) {
        // Idling after the click runs the work the click posted before the test checks its
        // effects.
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    // Taps a row of the main screen's list and opens the player it starts; a song_service that
    // the tap stopped no longer runs.
    ActivityPlayer openSong(MainActivity main, int position) {
        tap(row(main, position, R.id.Llview));
        // If the tap stopped song_service, the shadow ActivityManager must no longer list it, so
        // the app's running-service check matches.
        if (shadowOf(app).getNextStoppedService() != null)
            setServiceRunning(false);
        // The player is built from the intent that the row tap recorded, carrying whatever extras
        // the adapter put in it.
        playerController = Robolectric.buildActivity(ActivityPlayer.class, shadowOf(main).getNextStartedActivity()).setup();
        ShadowLooper.idleMainLooper();
        return playerController.get();
    }

    // Opens a song from the main screen and plays it through song_service.
    ActivityPlayer play(MainActivity main, int position) {
        ActivityPlayer player = openSong(main, position);
        // The 500 ms let the player post its service start, and the 2000 ms after runService cover
        // preparation and the start of playback.
        ShadowLooper.idleMainLooper(500, MILLISECONDS);
        runService();
        ShadowLooper.idleMainLooper(2000, MILLISECONDS);
        return player;
    }

    int storedPosition() {
        // Gives -1 when no position is stored.
        return PreferenceManager.getDefaultSharedPreferences(app).getInt("position", -1);
    }

    static int icon(View view) {
        // Gives the resource id the drawable was created from, so icons are compared against
        // R.drawable constants.
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    // Robolectric only records startService: this runs the next started intent through song_service.
    song_service runService() {
        // Needs a started service to be recorded; with none, the intent is null.
        Intent intent = shadowOf(app).getNextStartedService();
        // The service is created and given one start command, with flags 0 and start id 1.
        service = Robolectric.buildService(song_service.class, intent).create().startCommand(0, 1).get();
        // After this, the app sees song_service among the running services.
        setServiceRunning(true);
        ShadowLooper.idleMainLooper();
        return service;
    }

    void setServiceRunning(boolean running) {
        // Only the component is filled in, which is what the running-service check relies on.
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(app, song_service.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(running ? Collections.singletonList(info) : new ArrayList<ActivityManager.RunningServiceInfo>());
    }

    // Clicks item index of the popup menu on screen.
    static void clickPopupItem(int index) {
        // A popup menu has its own window rather than a place in the activity's view tree, so
        // every root window is searched.
        for (String name : WindowManagerGlobal.getInstance().getViewRootNames()) {
            ListView list = findList(WindowManagerGlobal.getInstance().getRootView(name));
            if (list != null) {
                // Clicks with no item view, and with the index standing in for both position and
                // id.
                list.performItemClick(null, index, index);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        // Fails the test when no window holds a ListView.
        throw new AssertionError("no popup menu");
    }

    static ListView findList(View view) {
        if (view instanceof ListView)
            return (ListView) view;
        // The loop condition stops at once for a view that is not a ViewGroup, so the search goes
        // depth first and returns the first ListView found.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = findList(((ViewGroup) view).getChildAt(i));
            if (list != null)
                return list;
        }
        return null;
    }
}
