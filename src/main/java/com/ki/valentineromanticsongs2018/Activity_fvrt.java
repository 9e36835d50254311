/*
 * Shows the saved favourite songs in a vertical list, with a banner ad and a back button. On
 * create it reads the JSON array stored under "f_list" in the default preferences, decodes it with
 * Gson into SavedSong objects and hands them to a RingtoneAdapter; an absent or empty entry leaves
 * the list without an adapter.
 */
package com.ki.valentineromanticsongs2018;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ki.valentineromanticsongs2018.adapter.RingtoneAdapter;
import com.ki.valentineromanticsongs2018.model.SavedSong;
import com.significantinfotech.valentinesongs2017.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class Activity_fvrt extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fvrt);

        loadBannerAd();
        RecyclerView rv = findViewById(R.id.rvRingtone);

        ImageView backButton = findViewById(R.id.img_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The layout manager must be set before the RecyclerView can lay out any rows; a vertical
        // LinearLayoutManager gives one row per song.
        rv.setLayoutManager(new LinearLayoutManager(this));

        // Favourites are stored as a JSON list in the default preferences
        List<SavedSong> savedSongs = new ArrayList<>();
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        Gson gson = new Gson();
        String songs = sharedPrefs.getString("f_list", "");
        // The anonymous TypeToken subclass keeps the generic ArrayList<SavedSong> type, so Gson
        // builds SavedSong elements rather than plain maps.
        Type type = new TypeToken<ArrayList<SavedSong>>() {
        }.getType();
        if (!songs.equals("")) {
            savedSongs = gson.fromJson(songs, type);
        }

        // With no favourites no adapter is attached, so the list simply stays empty.
        if (savedSongs.size() > 0) {
            rv.setAdapter(new RingtoneAdapter(savedSongs, R.layout.ringtone_list_item_1, this, "1"));
        }
    }


    /**
     * Loads a banner into the adView from the layout with a default request; it must run after
     * setContentView so findViewById can find the view.
     */
    public void loadBannerAd() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        AdView adView = findViewById(R.id.adView);
        adView.loadAd(adRequest);

    }

}
