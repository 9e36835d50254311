/*
 * Builds a two-column grid of recently played songs from JSON stored under "recent_list" in the
 * default shared preferences. The stored list is decoded and then copied into the songs field.
 * During the copy, repeated titles are skipped and the total is capped at ten. An adapter using
 * the grid item layout is then attached. onResume only rebinds that same list.
 */
package com.ki.valentineromanticsongs2018.Fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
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

public class RecentlyFragment extends Fragment {

    /**
     * This field lives on the fragment, not the view. Entries from an earlier onCreateView on the
     * same instance stay, and they count toward the de-duplication and the ten-entry cap.
     */
    ArrayList<Song> songs = new ArrayList<Song>();
    RingtoneAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_one, container, false);
        AdManager.getInstance().showAdIfDue(getActivity());

        // Reference RecyclerView
        RecyclerView rvRingtone = view.findViewById(R.id.rvRingtone);
        // Lays the items out two per row.
        rvRingtone.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        ImageView loadingImageView = view.findViewById(R.id.loading);
        GlideDrawableImageViewTarget imageViewTarget = new GlideDrawableImageViewTarget(loadingImageView);
        Glide
                .with(getActivity())
                .load(R.mipmap.loading)
                .into(imageViewTarget);

        ArrayList<SavedSong> savedSongs = new ArrayList<SavedSong>();

        /*Decode from Json*/
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        Gson gson = new Gson();
        // A missing key returns "", which skips decoding and leaves savedSongs empty.
        String json = prefs.getString("recent_list","");
        Type type = new TypeToken<ArrayList<SavedSong>>(){}.getType();
        if(!json.equals("")) {
            savedSongs = gson.fromJson(json, type);

        }

        // Copies saved songs in order, keeping the first song for each title and stopping growth
        // at ten. For saved titles A, B, A, C the result is A, B, C. The inner scan checks songs
        // as it grows, so duplicates inside the saved list are caught as well as ones already
        // present.
        for(int i=0;i<savedSongs.size();i++){
            boolean alreadyFound = false;
            for(int j=0;j<songs.size();j++){
                if(songs.get(j).getTitle().equals(savedSongs.get(i).getTitle())){
                    alreadyFound = true;
                }
            }
            if(!alreadyFound){
                // After the cap is reached, the loop still walks the whole saved list but adds
                // nothing more.
                if(songs.size()<10) {
                    songs.add(savedSongs.get(i));
                }
            }

        }



        // adapter stays null for an empty list, and onResume() checks the size before touching it.
        if(songs.size()>0){
            // The adapter is given the grid item layout instead of the list row layout used by the
            // other fragments.
            adapter = new RingtoneAdapter(songs, R.layout.gridlayout, getActivity(),"1");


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
