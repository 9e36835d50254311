/*
 * Shows the saved playlist as a vertical list, with a Glide-loaded loading image. The playlist is
 * read as JSON from the default shared preferences under "f_list". Each time the view is built, it
 * checks AdManager for a due ad and decodes the playlist into the songs field. onResume only asks
 * the adapter to rebind, so each row's playing highlight can follow playback.
 */
package com.ki.valentineromanticsongs2018.Fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ki.valentineromanticsongs2018.AdManager;
import com.ki.valentineromanticsongs2018.adapter.RingtoneAdapter;
import com.ki.valentineromanticsongs2018.model.SavedSong;
import com.ki.valentineromanticsongs2018.model.Song;
import com.significantinfotech.valentinesongs2017.R;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class PlayListFragment extends Fragment {

    /**
     * Holds the decoded playlist. It stays this empty list when the preference is missing, so the
     * size checks below and in onResume always have a list to test.
     */
    ArrayList<Song> songs = new ArrayList<Song>();
    RingtoneAdapter adapter;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_one, container, false);
        AdManager.getInstance().showAdIfDue(getActivity());

        // Reference RecyclerView
        RecyclerView rvRingtone = view.findViewById(R.id.rvRingtone);
        rvRingtone.setLayoutManager(new LinearLayoutManager(getActivity()));
        ImageView loadingImageView = view.findViewById(R.id.loading);
        // Glide loads the loading image through a GlideDrawableImageViewTarget, so an animated
        // drawable plays in the ImageView.
        GlideDrawableImageViewTarget imageViewTarget = new GlideDrawableImageViewTarget(loadingImageView);
        Glide
                .with(getActivity())
                .load(R.mipmap.loading)
                .into(imageViewTarget);


        /*Decode from Json*/
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        Gson gson = new Gson();
        String json = prefs.getString("f_list","");
        // The anonymous TypeToken subclass carries the full generic type, so Gson builds SavedSong
        // elements rather than untyped maps.
        Type type = new TypeToken<ArrayList<SavedSong>>(){}.getType();
        // A missing key returns "", which skips decoding and keeps the empty list. Any non-empty
        // value replaces songs with the decoded list.
        if(!json.equals("")) {
            songs = gson.fromJson(json, type);

        }

        // adapter is assigned only for a non-empty list, and onResume() repeats this check before using
        // it.
        if(songs.size()>0){
            adapter = new RingtoneAdapter(songs, R.layout.ringtone_list_item_1, getActivity(),"1");


            // Connecting Adapter class with the Recycler view
            rvRingtone.setAdapter(adapter);
        }

        return view;

    }

    @Override
    public void onResume() {
        super.onResume();
        if(songs.size()>0){
            adapter.notifyDataSetChanged();

        }
    }
}
