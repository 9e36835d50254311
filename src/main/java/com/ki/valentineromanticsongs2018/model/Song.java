package com.ki.valentineromanticsongs2018.model;

/**
 * One song of a list, read and written by Gson under "list". The name the player shows is its
 * title, so both name one song alike.
 */
public class Song {

    String id;
    String title;
    String url;

    public String getId() {
        return id;
    }

    public String getName() {
        return title;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
