/*
 * Plays songs in the background through one static MediaPlayer shared by every caller, and keeps a
 * foreground notification with previous, play/pause and next buttons. Each button sends an Intent
 * with its own action back to this service, and onStartCommand routes it to pause/resume, playNext
 * or playPrevious. Next and previous read the playlist JSON under "list" and the index under
 * "position" from the default preferences, move the index, write both back and stream the chosen
 * URL through playUrl. A position under 100 ms is treated throughout as a track that has not
 * started yet.
 */
package com.ki.valentineromanticsongs2018;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.RemoteViews;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ki.valentineromanticsongs2018.model.SavedSong;
import com.significantinfotech.valentinesongs2017.R;

import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.URL;
import java.util.ArrayList;

public class song_service extends Service implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener {


    /**
     * Static, so the player and its playback outlive any one service instance and other classes
     * can reach it; playUrl resets this one object for each song.
     */
    public static MediaPlayer player = new MediaPlayer();
    public static int currentIndex = 0;
    static SharedPreferences songPrefs;
    static SharedPreferences defaultPrefs;
    static SharedPreferences settingsPrefs;
    public static ArrayList<SavedSong> playlist = new ArrayList<>();

    static int playCounter = 0;
    static ActivityPlayer act = new ActivityPlayer();
    static boolean isRunning = false;
    private Handler handler = new Handler(Looper.getMainLooper());
    static String currentUrl="";
    static int position = 0;
    private PlaybackListener listener;
    RemoteViews notificationView;
    Notification notification;

    boolean shouldPlay=true;
    private final String logTag="NotificationService";
    ArrayList<SavedSong> songList=new ArrayList<>();


    public song_service() {
    }


    @Override
    public void onStart(Intent intent, int startId) {

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A fresh RemoteViews is built on every start command, so the notification is redrawn from
        // scratch each time.
        notificationView = new RemoteViews(getPackageName(), R.layout.customnotification);
        if(intent!=null) {
            // A url extra starts streaming that song before any action in the same Intent is
            // handled.
            if (intent.getStringExtra("url") != null) {
                playUrl(intent.getStringExtra("url"));
            }
        }

        updateNotification();

        if (intent!=null&&intent.getAction() != null) {
            if (intent.getAction().equals("com.example.customnotification.action.play")) {
                // Play/pause acts only once playback is past 100 ms. Example: at 5000 ms while
                // playing, a tap pauses; at 5000 ms while paused, it resumes; at 50 ms nothing
                // happens.
                if (player.isPlaying()&&player.getCurrentPosition()>100) {
                player.pause();

                } else
                if (player.getCurrentPosition()>100)


                        player.start();


            } else if (intent.getAction().equals("NEXTPLAY")) {

                shouldPlay = true;
                Log.e(logTag, "Clicked Next");

                playNext();
            } else if (intent.getAction().equals("PREVIOUSPLAY")) {

                shouldPlay = true;
                Log.e(logTag, "Clicked Previous");


                playPrevious();

            }
        }
        // The notification is rebuilt a second time so the play/pause icon shows the state after
        // the action.
        updateNotification();
        return super.onStartCommand(intent, flags, startId);
    }


    public void setListener(PlaybackListener listener) {
        this.listener = listener;
    }

    @Override
    public IBinder onBind(Intent arg0) {
        // Binding is refused, so clients reach the service only through start Intents and its
        // static fields.
        throw new UnsupportedOperationException("");
    }

    @Override
    public void onCreate() {
        if (player.isPlaying()) {
            player.pause();
        }
    }

    void playUrl(String streamUrl) {
        // Spaces are percent-encoded because the data source is given as a raw URL string.
        streamUrl = streamUrl.replaceAll(" ", "%20");

        // reset returns the shared player to its idle state, which setDataSource needs when the
        // player already held a song.
        player.reset();
        try {
            player.setDataSource(streamUrl);
            // prepareAsync returns at once, and playback starts in onPrepared once the stream is
            // ready.
            player.prepareAsync();

            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer mp) {
                    player = mp;
                    player.start();
                    player.seekTo(0);
                    MainActivity ma = new MainActivity();
                    ma.onSongPrepared(position);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

        player.setOnBufferingUpdateListener(this);
        player.setOnCompletionListener(this);

        songPrefs = getSharedPreferences("mysong", 0);
        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        settingsPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

    }

    @Override
    public void onDestroy() {
        player.stop();
    }

    @Override
    public void onBufferingUpdate(MediaPlayer arg0, int percent) {
        Log.d("myper", String.valueOf(percent));
    }



    @Override
    public void onCompletion(MediaPlayer arg0) {
        // A completion reported at 100 ms or less does not advance, so only a track that actually
        // played moves on to the next one.
        if(arg0.getCurrentPosition()>100) {
            playNext();

            updateNotification();
        }
    }
    /**
     * Returns the new state as "pause" or "play", the same strings that getPlayState uses.
     */
    public String togglePlayPause() {
        if (player.isPlaying()) {
            player.pause();
            return "pause";
        } else {
            player.start();
            return "play";
        }
    }

    public String getPlayState() {
        if (player.isPlaying())
            return "play";
        return "pause";
    }

    /**
     * Packs the current position and the duration in milliseconds, plus 1 for playing or 0 for
     * paused; if the player throws, any slots not yet filled stay 0.
     */
    public int[] getPlaybackInfo() {
        int[] playInfo = new int[3];

        try {
            playInfo[0] = player.getCurrentPosition();
            playInfo[1] = player.getDuration();
            if (player.isPlaying()) {
                playInfo[2] = 1;
            } else {
                playInfo[2] = 0;
            }

            Log.d("playerrr", String.valueOf(player.getCurrentPosition()) + ", " + String.valueOf(player.getDuration()));
        } catch (Exception e) {
        }


        return playInfo;
    }


    public void seekTo(int pos) {
        player.seekTo(pos);
    }

    // Builds the foreground notification with previous/play/next controls
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void updateNotification() {

        Intent notificationIntent = new Intent(song_service.this, MainActivity.class);
        notificationIntent.putExtra("Main", "Activity");
        notificationIntent.setAction("NOTIF_CLICK");
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The four PendingIntents share request code 0 but have different actions, so Android
        // keeps them as separate intents instead of merging them.
        PendingIntent pendingIntent = PendingIntent.getActivity(song_service.this, 0,
                notificationIntent, 0);

        Intent playIntent = new Intent(this, song_service.class);
        playIntent.setAction("com.example.customnotification.action.play");
        PendingIntent playPendingIntent = PendingIntent.getService(this, 0,
                playIntent, 0);

        Intent nextIntent = new Intent(this, song_service.class);
        nextIntent.setAction("NEXTPLAY");
        PendingIntent nextPendingIntent = PendingIntent.getService(this, 0,
                nextIntent, 0);

        Intent prevIntent = new Intent(this, song_service.class);
        prevIntent.setAction("PREVIOUSPLAY");
        PendingIntent prevPendingIntent = PendingIntent.getService(this, 0,
                prevIntent, 0);

        notificationView.setOnClickPendingIntent(R.id.rl_prev, prevPendingIntent);
        notificationView.setOnClickPendingIntent(R.id.rl_play, playPendingIntent);

        notificationView.setOnClickPendingIntent(R.id.rl_next, nextPendingIntent);
        String imgurl;


            // The title and artwork URL come from the ActivityPlayer held in act. The image is
            // fetched over the network here, and any failure while loading it just leaves the
            // layout's default image.
            try {
                String title = act.getCurrentTitle();
                imgurl=act.getCurrentSongTitle();
                try {
                    URL url = new URL(imgurl);
                    InputStream imageStream = url.openConnection().getInputStream();
                    Bitmap image = BitmapFactory.decodeStream(imageStream);
                    imageStream.close();
                    notificationView.setImageViewBitmap(R.id.ci_notif_img, image);
                } catch (Exception e) {
                    System.out.println(e);
                }


                Log.e("NotificationService", String.valueOf(shouldPlay));

                // The button shows pause while playing past 100 ms and play when paused past 100
                // ms. Under 100 ms it shows pause, because the song is taken as just starting.
                if (player.isPlaying()&&player.getCurrentPosition()>100) {

                    notificationView.setImageViewResource(R.id.iv_notif_play, R.drawable.icon_pause);
                } else
            if(player.getCurrentPosition()>100){
                    notificationView.setImageViewResource(R.id.iv_notif_play, R.drawable.icon_play);
                }
                if(player.getCurrentPosition()<100){
                    notificationView.setImageViewResource(R.id.iv_notif_play, R.drawable.icon_pause);
                }
                notificationView.setTextViewText(R.id.tv_noti_title, title);

            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();

            }



        // startForeground with the fixed id 101 replaces the same notification each time and keeps
        // the service in the foreground.
        notification = new Notification.Builder(this).build();
        notification.contentView = notificationView;
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notification.icon = R.drawable.icon_play;
        notification.contentIntent = pendingIntent;
        startForeground(101, notification);

    }

    /**
     * Example: with three songs stored and position 1, the index becomes 2, is saved, and song 2
     * plays; from position 2 the index would be 3, so nothing plays and the stored position stays
     * 2.
     */
    public void playNext(){

        ArrayList<SavedSong> res=new ArrayList<>();
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        Gson gson = new Gson();
        String songs = sharedPrefs.getString("list","");
        position = sharedPrefs.getInt("position",0);
        Type type = new TypeToken<ArrayList<SavedSong>>() {}.getType();
        if (!songs.equals("")) {
            res = gson.fromJson(songs, type);
        }

        position++;

        if(position<res.size()){
            // act is moved forward only on this path, together with the saved position.
            act.moveToNextPosition();
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
            songs = gson.toJson(res);
            editor.putString("list",songs);
            editor.putInt("position",position);
            editor.commit();
            playUrl(res.get(position).getUrl());
        }
        else {
            position=songList.size()-1;
        }

    }
    /**
     * Example: from stored position 2 the index becomes 1 and song 1 plays; from position 0 it
     * would be -1, so the in-memory position is set to 0 and nothing is played or saved.
     */
    public void playPrevious(){
        ArrayList<SavedSong> res=new ArrayList<>();
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        Gson gson = new Gson();
        String songs = sharedPrefs.getString("list","");
        position = sharedPrefs.getInt("position",0);
        Type type = new TypeToken<ArrayList<SavedSong>>() {}.getType();
        if (!songs.equals("")) {
            res = gson.fromJson(songs, type);
        }

        position--;

        if(position>=0){
            act.moveToPreviousPosition();
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
            songs = gson.toJson(res);
            editor.putString("list",songs);
            editor.putInt("position",position);
            editor.commit();
            playUrl(res.get(position).getUrl());
        }
        else {
            position=0;
        }

    }

    public static interface PlaybackListener {
      }
}
