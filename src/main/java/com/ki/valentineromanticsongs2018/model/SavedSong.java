package com.ki.valentineromanticsongs2018.model;

/**
 * A song kept in favourites ("f_list") or recently played ("recent_list").
 */
public class SavedSong extends Song {

    public SavedSong(Song song) {
        id = song.getId();
        title = song.getTitle();
        url = song.getUrl();
    }
}
