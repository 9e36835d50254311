/*
 * Fills a RecyclerView with the song list supplied by the host activity, and asks AdManager to
 * show an ad if one is due each time the view is built. The list is read once per onCreateView.
 * onResume only asks the adapter to rebind, so each row's playing highlight can follow playback
 * changes.
 */
package com.ki.valentineromanticsongs2018.Fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ki.valentineromanticsongs2018.AdManager;
import com.ki.valentineromanticsongs2018.MainActivity;
import com.ki.valentineromanticsongs2018.adapter.RingtoneAdapter;
import com.ki.valentineromanticsongs2018.model.Song;
import com.significantinfotech.valentinesongs2017.R;

import java.util.ArrayList;

/**
 * Shows the song list held by MainActivity as a vertical list. The host must be MainActivity
 * because getActivity() is cast to it below.
 */
public class OneFragment extends Fragment {

    /**
     * Starts empty so that onResume always has a list to size-check, even when the fragment never
     * received songs.
     */
    ArrayList<Song> songs = new ArrayList<Song>();
    RingtoneAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_one, container, false);

        AdManager.getInstance().showAdIfDue(getActivity());

        // Reference RecyclerView
        RecyclerView rvRingtone = view.findViewById(R.id.rvRingtone);

        rvRingtone.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The fragment keeps the list object the activity returns and does not build one of its
        // own.
        songs = ((MainActivity)getActivity()).getSongList();

        // The adapter is created only for a non-empty list, and onResume repeats this size test
        // before touching the adapter. The tag "1" is forwarded by the adapter to ActivityPlayer.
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
