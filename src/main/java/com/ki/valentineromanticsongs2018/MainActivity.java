package com.ki.valentineromanticsongs2018;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ki.valentineromanticsongs2018.Fragment.OneFragment;
import com.ki.valentineromanticsongs2018.Fragment.PlayListFragment;
import com.ki.valentineromanticsongs2018.Fragment.RecentlyFragment;
import com.ki.valentineromanticsongs2018.model.Song;
import com.significantinfotech.valentinesongs2017.R;

import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Main screen: tabs for the song catalogue, the playlist and the recently played songs, a way to
 * the favourites screen, a banner and a now-playing bar. Other classes call it on
 * new MainActivity(), so what they read and change is static, and does nothing before onCreate.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    static ArrayList<Song> songList = new ArrayList<Song>();
    static View playerView;
    static TextView playingText;
    static AdView adView;
    // Row taps counted towards the next interstitial.
    static int adCount = 0;
    View currentTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        AdManager.getInstance().initialize(this);

        Type type = new TypeToken<ArrayList<Song>>(){}.getType();
        songList = new Gson().fromJson(new InputStreamReader(getResources().openRawResource(R.raw.songs)), type);

        playerView = findViewById(R.id.llPlayer);
        playingText = findViewById(R.id.tvPlaying);
        adView = findViewById(R.id.adView);
        loadAd();

        findViewById(R.id.tabPlaylist).setOnClickListener(this);
        findViewById(R.id.tabRecently).setOnClickListener(this);
        findViewById(R.id.imgFvrt).setOnClickListener(this);
        findViewById(R.id.tabSongs).setOnClickListener(this);
        onClick(findViewById(R.id.tabSongs));
    }

    @Override
    public void onClick(View v) {
        Fragment fragment;
        switch (v.getId()) {
            case R.id.imgFvrt:
                startActivity(new Intent(this, Activity_fvrt.class));
                return;
            case R.id.tabPlaylist:
                fragment = new PlayListFragment();
                break;
            case R.id.tabRecently:
                fragment = new RecentlyFragment();
                break;
            default:
                fragment = new OneFragment();
        }
        // The open tab is shown disabled.
        if (currentTab != null)
            currentTab.setEnabled(true);
        currentTab = v;
        v.setEnabled(false);
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    public ArrayList<Song> getSongList() {
        return songList;
    }

    // The song the player holds now, or null when it holds none.
    static Song playingSong() {
        int position = ActivityPlayer.position;
        if (position < 0 || position >= ActivityPlayer.songs.size())
            return null;
        return ActivityPlayer.songs.get(position);
    }

    public String getPlayingTitle() {
        Song song = playingSong();
        return song == null ? "" : song.getName();
    }

    // "show" shows the now-playing bar with the playing title, anything else hides it.
    public void updatePlayerView(String state) {
        if (playerView == null)
            return;
        playingText.setText(getPlayingTitle());
        playerView.setVisibility(state.equals("show") ? View.VISIBLE : View.GONE);
    }

    public void onSongPrepared(int position) {
        updatePlayerView("show");
    }

    // Every third row tap waits for an interstitial, as AdManager counts; onInterstitialFinished
    // starts the count again.
    public boolean shouldShowAd() {
        return ++adCount >= 3;
    }

    public void onInterstitialFinished() {
        adCount = 0;
    }

    public void loadAd() {
        if (adView != null)
            adView.loadAd(new AdRequest.Builder().build());
    }
}
