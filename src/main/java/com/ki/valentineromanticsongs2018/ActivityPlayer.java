/*
 * Runs the song player screen. onCreate restores the song list and current index from default
 * shared preferences under "list" and "position", and half a second later startPlayback either
 * reuses a running song_service or starts it with the chosen song's URL. A handler loop then
 * refreshes the seek bar, times, title and play icon every second, reading "position" back from
 * preferences, which track changes rewrite before the next tick. A popup menu sends the song to
 * DownloadManager, or copies it with an AsyncTask to one fixed file that is then shared or
 * registered as a tone. Favourites and recent songs are Gson-encoded lists stored under "f_list"
 * and "recent_list".
 */
package com.ki.valentineromanticsongs2018;

import android.app.ActivityManager;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.google.gson.Gson;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.ki.valentineromanticsongs2018.model.SavedSong;
import com.ki.valentineromanticsongs2018.model.Song;
import com.significantinfotech.valentinesongs2017.R;
import com.triggertrap.seekarc.SeekArc;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

/**
 * All buttons registered in initViews share this class's onClick, which dispatches on the view id,
 * so a new button needs both a setOnClickListener call there and a case in that switch.
 */
public class ActivityPlayer extends AppCompatActivity implements View.OnClickListener{

    private ImageView playButton, previousButton, nextButton, menuButton, downloadButton, listButton, playlistButton, shareButton, backButton, favouriteButton;
    private ImageView loadingImage, godImage, backgroundImage;
    private LinearLayout popupLayout, popupContentLayout, popupCloseLayout;
    private RelativeLayout loadingLayout;
    private TextView titleText, playlistText, totalTimeText, currentTimeText;
    private SeekBar seekBar;
    private SeekArc seekArc;
    private AdView adView;

    /**
     * Last non-zero progress reported by either the seek bar or the seek arc; it is sent to seekTo
     * when the user lifts a finger from either control.
     */
    public int seekProgress = 0;
    /**
     * Static, so the interstitial built in setupAds outlives this instance; it is loaded again
     * after it is closed or fails to load.
     */
    public static InterstitialAd interstitialAd;
    /**
     * Main-thread handler that runs the once-per-second progress runnable posted by startPlayback.
     */
    Handler handler = new Handler();
    Animation slideUpAnimation, slideDownAnimation;
    SharedPreferences preferences;
    Gson gson = new Gson();
    /**
     * Static list shared across instances; onCreate replaces it only when "list" is non-empty,
     * otherwise it keeps whatever an earlier instance left in it.
     */
    static  ArrayList<Song> songs = new ArrayList<Song>();
    ArrayList<SavedSong> favouriteSongs = new ArrayList<SavedSong>();
    ArrayList<SavedSong> recentSongs = new ArrayList<SavedSong>();
    /**
     * Static index into songs. It is restored in onCreate, moved by the previous and next buttons,
     * and overwritten from preferences on every poll tick, so the value stored in preferences is
     * the one that sticks.
     */
    static  int position = 0;
    /**
     * Set in onDestroy; the polling runnable checks it before rescheduling itself, which ends the
     * loop.
     */
    boolean isDestroyed = false;

    /**
     * Download state written by DownloadTask on its background thread and reset at the start of
     * each copy.
     */
    URL songUrl;
    ProgressDialog progressDialog;
    URLConnection connection;
    int contentLength;
    InputStream inputStream;
    OutputStream outputStream;
    /**
     * Copy buffer: each read moves at most 1024 bytes, and each read publishes one progress
     * update.
     */
    byte buffer[] = new byte[1024];
    long total = 0;

    String downloadedPath;
    /**
     * Compared against the three constants below in onCreateDialog and onDownloadComplete; a value
     * matching none of them falls through to the alarm-tone branch.
     */
    String pendingAction = "download";

    /**
     * True while the current song is in favouriteSongs; updateFavouriteState sets it from storage
     * and toggleFavourite flips it.
     */
    boolean isFavourite = false;

    private static final String Download = "Download";
    private static final String Share = "Share";
    private static final String Ring = "Ring";
    AdRequest adRequest;
    /**
     * Created once in onResume and unregistered in onDestroy.
     */
    PhoneStateListener phoneStateListener;


    /**
     * Order matters here: songs and position must be restored before loadRecentSongs and
     * initViews, because both index songs by position. An empty list with nothing left from an
     * earlier instance makes those get calls throw IndexOutOfBoundsException. setupAds needs the
     * layout for the banner, and playback starts only after the views it updates are wired.
     */
    @SuppressWarnings("all")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
        setContentView(R.layout.activity_player);
        AdManager.getInstance().showAdIfDue(this);

        String jsonArrayList;
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        jsonArrayList = preferences.getString("list", "");
        position = preferences.getInt("position", 0);
        // The TypeToken subclass keeps the generic ArrayList<Song> type at runtime so Gson can
        // build Song elements instead of generic maps.
        Type type = new com.google.gson.reflect.TypeToken<ArrayList<Song>>(){}.getType();
        if(!jsonArrayList.equals("")){
            songs = gson.fromJson(jsonArrayList, type);
        }
        // Runs after position is read because loadRecentSongs reads "position" from preferences
        // and prepends that song to the recent list.
        loadRecentSongs();

        loadingImage = findViewById(R.id.loading);
        GlideDrawableImageViewTarget loadingtarget = new GlideDrawableImageViewTarget(loadingImage);
        // Glide plays the loading resource into a drawable target, which animates it if it is a
        // GIF.
        com.bumptech.glide.Glide.with(this).load(R.mipmap.loading).into(loadingtarget);

        setupAds();
        initViews();

        // startPlayback runs 500 ms later on the main thread, after initViews has assigned every
        // view it touches.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startPlayback(position);
            }
        }, 500);
    }

    /**
     * Looks up every view, hides the time labels until playback is confirmed, loads the popup
     * slide animations, wires click and seek listeners, sets the title from songs[position] and
     * finally syncs the favourite icon.
     */
    void initViews(){
        playButton = findViewById(R.id.imgbtnPlay);
        previousButton = findViewById(R.id.imgbtnPrevious);
        nextButton = findViewById(R.id.imgbtnnext);
        titleText = findViewById(R.id.tvName);
        totalTimeText = findViewById(R.id.tvTime);
        currentTimeText = findViewById(R.id.tvstartTime);
        seekBar = findViewById(R.id.seekbar);

        popupLayout = findViewById(R.id.ll_popup);
        popupContentLayout = findViewById(R.id.ll_popup_layout);
        popupCloseLayout = findViewById(R.id.ll_close);
        downloadButton = findViewById(R.id.imgdownload);
        loadingLayout = findViewById(R.id.rlLoading);

        listButton = findViewById(R.id.imglist);
        playlistButton = findViewById(R.id.imgplaylist);
        menuButton = findViewById(R.id.imgMenu);
        godImage = findViewById(R.id.img_god);
        backgroundImage = findViewById(R.id.bgimg);
        seekArc = findViewById(R.id.seekArc);
        shareButton = findViewById(R.id.imgShare);
        backButton = findViewById(R.id.img_back);
        favouriteButton = findViewById(R.id.imgfvrt);
        playlistText = findViewById(R.id.tvplaylist);

        // The time labels stay hidden until startPlayback or the poll sees song_service running.
        currentTimeText.setVisibility(View.GONE);
        totalTimeText.setVisibility(View.GONE);

        new GlideDrawableImageViewTarget(godImage);
        new GlideDrawableImageViewTarget(backgroundImage);

        slideDownAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slidedown);
        slideUpAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slideup);

        playButton.setOnClickListener(this);
        previousButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        popupCloseLayout.setOnClickListener(this);
        menuButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
        playlistButton.setOnClickListener(this);
        listButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        favouriteButton.setOnClickListener(this);
        findViewById(R.id.llAlarmTone).setOnClickListener(this);

        titleText.setText(songs.get(position).getName());

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Zero is ignored so that resets such as setProgress(0) in startPlayback or
                // changeTrack leave seekProgress alone; for example, after dragging to 42000 and a
                // reset to 0, seekProgress is still 42000.
                if(progress != 0){
                    seekProgress = progress;
                    seekBar.setProgress(progress);
                    seekBar.invalidate();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // The value sent is in the seek bar's units, which the poll sets from the duration
            // slot of getPlaybackInfo.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                song_service service = new song_service();
                service.seekTo(seekProgress);
            }
        });

        // The arc copies its progress into the seek bar, so both controls feed the same
        // seekProgress and one seekTo path.
        seekArc.setOnSeekArcChangeListener(new SeekArc.OnSeekArcChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekArc seekArc) {
                song_service service = new song_service();
                service.seekTo(seekProgress);
            }

            @Override
            public void onStartTrackingTouch(SeekArc seekArc) {
            }

            @Override
            public void onProgressChanged(SeekArc seekArc, int i, boolean fromUser) {
                // As with the seek bar, a zero from the arc is ignored so a reset does not clear
                // seekProgress.
                if(i != 0){
                    seekProgress = i;
                    seekBar.setProgress(i);
                    seekBar.invalidate();
                }
            }
        });
        // Called last because it writes to favouriteButton and playlistText, which are assigned
        // above.
        updateFavouriteState();
    }

    /**
     * Resets the bar and shows the pause icon, then either reveals the time labels when
     * song_service is already running or starts it with the URL of songs[position], using the
     * parameter, not the static field. Every call posts a new polling runnable that reschedules
     * itself every 1000 ms while isDestroyed is false.
     */
    void startPlayback(final int position){
        seekBar.setProgress(0);
        seekBar.invalidate();

        playButton.setImageResource(R.drawable.icon_pause);

        if(isServiceRunning()){
            loadingLayout.setVisibility(View.GONE);
            totalTimeText.setVisibility(View.VISIBLE);
            currentTimeText.setVisibility(View.VISIBLE);
        }else{
            Intent service = new Intent(ActivityPlayer.this, song_service.class);
            // The service receives the song through the "url" extra.
            service.putExtra("url", songs.get(position).getUrl());
            startService(service);
        }
        // Refreshes progress, times and title from the service every second
        Runnable progressRunnable = new Runnable() {
            @Override
            public void run() {
                Log.e("service_status", String.valueOf(isServiceRunning()));
                if(isServiceRunning()){
                    song_service service = new song_service();
                    // The array is read as: index 0 the current position and index 1 the duration,
                    // both passed to formatTime as milliseconds, and index 2 the playing flag,
                    // where 0 means not playing.
                    int[] data = service.getPlaybackInfo();

                    seekBar.setMax(data[1]);
                    seekBar.setProgress(data[0]);
                    currentTimeText.setText(formatTime(data[0]));

                    // The index is re-read from preferences on each tick, so the title follows
                    // whatever was last committed under "position", such as the write in
                    // changeTrack.
                    SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ActivityPlayer.this);
                    ActivityPlayer.position = pref.getInt("position", 0);

                    titleText.setText(songs.get(ActivityPlayer.position).getName());
                    totalTimeText.setText(formatTime(data[1]));

                    // A zero flag shows the play icon and stops the image animation. Any other
                    // value means playback is running, so the loading overlay is hidden and the
                    // time labels are shown.
                    if(data[2] == 0){
                        playButton.setImageResource(R.drawable.icon_play);
                        godImage.clearAnimation();
                    }else{
                        totalTimeText.setVisibility(View.VISIBLE);
                        loadingLayout.setVisibility(View.GONE);
                        currentTimeText.setVisibility(View.VISIBLE);

                        playButton.setImageResource(R.drawable.icon_pause);
                        Animation animation = godImage.getAnimation();
                        if(animation != null && animation.hasStarted() && !animation.hasEnded()){
                        }
                    }
                }
                // Once onDestroy has run, the runnable stops rescheduling itself, so no further
                // ticks touch the views.
                if(!isDestroyed){
                    handler.postDelayed(this, 1000);
                }
            }
        };
        handler.post(progressRunnable);
    }

    /**
     * Splits milliseconds into hours, minutes and seconds and pads only the seconds. For example,
     * 65000 gives "1:05", 3725000 gives 1 hour, 2 minutes and 5 seconds, so "1:2:05", and 0 gives
     * "0:00".
     */
    public String formatTime(long millisecond){
        int hour = (int) (millisecond / (1000 * 60 * 60));
        // The cast applies to the remainder within the hour, then integer division by 60000 yields
        // whole minutes.
        int minutes = (int) (millisecond % (1000 * 60 * 60))/(1000 * 60);
        // The remainder within the hour, then within the minute, divided by 1000 gives whole
        // seconds from 0 to 59.
        int seconds = (int) ((millisecond % (1000 * 60 * 60) % (1000 * 60)/1000));

        String time = "";
        if(hour > 0){
            time = time + hour + ":";
        }
        time = time + minutes + ":";
        time = time + (seconds < 10 ? "0" + seconds : "" + seconds);

        return time;
    }

    /**
     * Resets the bar and time labels, shows the new title, stops song_service, then calls
     * startPlayback, whose running check decides whether the service is started again with the new
     * song's URL. The list and index are then committed, because the poll reads "position" from
     * preferences; without this write the next tick would put the old title back. loadRecentSongs
     * then prepends the new song to the recent list.
     */
    void changeTrack(final int position){
        seekBar.setProgress(0);
        seekBar.invalidate();

        totalTimeText.setVisibility(View.GONE);
        currentTimeText.setVisibility(View.GONE);

        titleText.setText(songs.get(position).getName());

        new GlideDrawableImageViewTarget(godImage);
        new GlideDrawableImageViewTarget(backgroundImage);

        playButton.setImageResource(R.drawable.icon_play);
        stopService(new Intent(ActivityPlayer.this, song_service.class));
        startPlayback(position);
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        Gson gson = new Gson();
        SharedPreferences.Editor edit = pref.edit();
        edit.putString("list", gson.toJson(songs));
        edit.putInt("position", position);
        edit.commit();
        loadRecentSongs();
    }

    /**
     * Same steps as changeTrack, except that the total time label is first set to "0:00"; onClick
     * uses this variant for the previous button.
     */
    void changeTrackResetTime(final int position){
        seekBar.setProgress(0);
        seekBar.invalidate();

        totalTimeText.setText("0:00");

        totalTimeText.setVisibility(View.GONE);
        currentTimeText.setVisibility(View.GONE);

        titleText.setText(songs.get(position).getName());

        new GlideDrawableImageViewTarget(godImage);
        new GlideDrawableImageViewTarget(backgroundImage);

        playButton.setImageResource(R.drawable.icon_play);
        stopService(new Intent(ActivityPlayer.this, song_service.class));
        startPlayback(position);
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        Gson gson = new Gson();
        SharedPreferences.Editor edit = pref.edit();
        edit.putString("list", gson.toJson(songs));
        edit.putInt("position", position);
        edit.commit();
        loadRecentSongs();
    }

    /**
     * Scans the running services for song_service's fully qualified class name and returns true on
     * the first match, false if none matches.
     */
    public boolean isServiceRunning() {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if ("com.ki.valentineromanticsongs2018.song_service".equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // The popup actions below start slideUpAnimation and hide popupLayout 500 ms later, so the
        // animation starts before the layout disappears.
        switch (v.getId()){
            // With the popup open, back closes it; otherwise the screen is left.
            case R.id.img_back:
                if(popupLayout.getVisibility() == View.VISIBLE){
                    popupContentLayout.startAnimation(slideUpAnimation);
                    new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                popupLayout.setVisibility(View.GONE);
                            }
                        }, 500);
                }else{
                    onBackPressed();
                }
                break;

            case R.id.imgShare:
                shareButton.startAnimation(AnimationUtils.loadAnimation(this, R.anim.bubble));
                // pendingAction is set before execute because onPreExecute's dialog and
                // onDownloadComplete both read it.
                pendingAction = Share;
                // The empty argument array is ignored; downloadFile always fetches
                // songs[position].
                new DownloadTask().execute(new String[0]);
                popupContentLayout.startAnimation(slideUpAnimation);
                new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                popupLayout.setVisibility(View.GONE);
                            }
                        }, 500);
                break;

            case R.id.imgfvrt:
                favouriteButton.startAnimation(AnimationUtils.loadAnimation(this, R.anim.bubble));
                toggleFavourite();
                break;

            // This entry sets pendingAction to Ring, so the copied file becomes the default
            // ringtone through setRingtone.
            case R.id.llAlarmTone:
                AdManager.getInstance().showAdIfDue(this);
                // From Android 6.0 on, changing the default tone needs the write-settings grant.
                // Without it, the settings screen for this package opens and nothing is
                // downloaded, so the user has to tap again after granting.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (Settings.System.canWrite(this)){
                        pendingAction = Ring;
                        new DownloadTask().execute(new String[0]);
                        popupContentLayout.startAnimation(slideUpAnimation);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                popupLayout.setVisibility(View.GONE);
                            }
                        }, 500);
                    }else{
                        Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
                        intent.setData(Uri.parse("package:" + this.getPackageName()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                }else{
                    pendingAction = Ring;
                    new DownloadTask().execute(new String[0]);
                    popupContentLayout.startAnimation(slideUpAnimation);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            popupLayout.setVisibility(View.GONE);
                        }
                    }, 500);
                }
                break;

            case R.id.imgbtnPlay:
                AdManager.getInstance().showAdIfDue(this);
                playButton.startAnimation(AnimationUtils.loadAnimation(this, R.anim.bubble));
                // A running service toggles, and a returned "play" means playback is now on, so
                // the pause icon is shown. With no service running, startPlayback starts it for
                // the current index.
                if(isServiceRunning()){
                    song_service service = new song_service();
                    String status = service.togglePlayPause();
                    if(status.equals("play")){
                        playButton.setImageResource(R.drawable.icon_pause);
                    }else{
                        playButton.setImageResource(R.drawable.icon_play);
                        godImage.clearAnimation();
                    }
                }else{
                    startPlayback(position);
                }
                startService(new Intent(ActivityPlayer.this, song_service.class));
                break;

            // The loading overlay is shown first. Only with a running service and an index above 0
            // does the track change; otherwise the overlay stays until a poll tick sees playback
            // running.
            case R.id.imgbtnPrevious:
                AdManager.getInstance().showAdIfDue(this);
                godImage.clearAnimation();
                loadingLayout.setVisibility(View.VISIBLE);
                if(isServiceRunning()){
                    if(position-1 >= 0){
                        changeTrackResetTime(position-1);
                        // changeTrackResetTime is given position-1 directly, and the static index
                        // is lowered afterwards so updateFavouriteState checks the new song.
                        position--;
                        updateFavouriteState();
                    }
                }
                break;

            case R.id.imgbtnnext:
                AdManager.getInstance().showAdIfDue(this);
                godImage.clearAnimation();
                loadingLayout.setVisibility(View.VISIBLE);
                if(isServiceRunning()){
                    // The upper bound is songs.size(); for example, with 10 songs, next does
                    // nothing at index 9.
                    if(position+1 < songs.size()){
                        changeTrack(position+1);
                        position++;
                        updateFavouriteState();
                    }
                }
                break;

            case R.id.imgdownload:
                AdManager.getInstance().showAdIfDue(this);
                // This path uses the system DownloadManager, not DownloadTask, so pendingAction
                // does not affect it.
                pendingAction = Download;
                downloadSong();
                popupContentLayout.startAnimation(slideUpAnimation);
                new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                popupLayout.setVisibility(View.GONE);
                            }
                        }, 500);
                break;

            case R.id.imgplaylist:
                AdManager.getInstance().showAdIfDue(this);
                // The playlist entry shares toggleFavourite with the heart button, so both show
                // and change the same "f_list" state.
                toggleFavourite();
                popupContentLayout.startAnimation(slideUpAnimation);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        popupLayout.setVisibility(View.GONE);
                    }
                }, 500);
                break;

            case R.id.imgMenu:
                AdManager.getInstance().showAdIfDue(this);
                popupLayout.setVisibility(View.VISIBLE);
                popupContentLayout.startAnimation(slideDownAnimation);
                break;

            case R.id.imglist:
                onBackPressed();
                break;

            case R.id.ll_close:
                popupContentLayout.startAnimation(slideUpAnimation);
                new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                popupLayout.setVisibility(View.GONE);
                            }
                        }, 500);
                break;
        }
    }

    /**
     * On Android 6.0 and later, every resume without the write-settings grant opens the settings
     * screen again. The call listener is then registered for call-state changes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.System.canWrite(this)){
                Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent.setData(Uri.parse("package:" + this.getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }

        // When the phone rings, this applies the same play/pause toggle as the play button and
        // sets the icon from the returned status. One listener serves every resume, until onDestroy.
        if(phoneStateListener == null) phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                // Only the ringing state acts; other call states only reach the superclass.
                if (state == TelephonyManager.CALL_STATE_RINGING) {
                   if(isServiceRunning()){
                        song_service service = new song_service();
                        String status = service.togglePlayPause();
                        if(status.equals("play")){
                            playButton.setImageResource(R.drawable.icon_pause);
                        }else{
                            playButton.setImageResource(R.drawable.icon_play);
                            godImage.clearAnimation();
                        }
                    }
                }
                super.onCallStateChanged(state, incomingNumber);
            }
        };
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if(telephonyManager != null)
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    /**
     * Hands the current song's URL to the system DownloadManager, titled with the song name and
     * saved as name plus ".mp3" under "/valentine_song" in public external storage. It returns the
     * enqueue id.
     */
    private long downloadSong(){
        Toast.makeText(this, "Downloading start... ", Toast.LENGTH_SHORT).show();
        DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        Uri downloadUri = Uri.parse(songs.get(position).getUrl());
        DownloadManager.Request request = new DownloadManager.Request(downloadUri);
        request.setTitle(songs.get(position).getName());
        request.setDescription("Android Data download using DownloadManager.");
        request.setDestinationInExternalPublicDir("/valentine_song", songs.get(position).getName() + ".mp3");
        return downloadManager.enqueue(request);
    }

    /**
     * Stops the polling loop at its next tick and unregisters the call listener so it no longer
     * fires for this finished screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        isDestroyed = true;
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if(telephonyManager != null && phoneStateListener != null)
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
    }

    /**
     * Untyped AsyncTask: onPreExecute shows dialog 0, doInBackground copies the file off the main
     * thread, onProgressUpdate and onPostExecute run on the main thread to update the dialog and
     * then dismiss it and act on the result.
     */
    @SuppressWarnings("all")
    public class DownloadTask extends AsyncTask{

        @Override
        protected String doInBackground(Object[] params) {
            return downloadFile((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            onDownloadComplete((String) result);
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            updateProgress((String[]) values);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showDialog(0);
        }

        /**
         * Streams the current song to a fixed file, publishing a percentage after each chunk, and
         * returns the file path, or null if any step throws. Spaces in the URL are encoded as %20
         * before it is opened.
         */
        protected String downloadFile(String... string){
            try {
                songUrl = new URL(songs.get(position).getUrl().replaceAll(" ", "%20"));
                total = 0;
                connection = songUrl.openConnection();
                connection.connect();
                // The length comes from one connection, while the bytes are read from a second
                // stream opened on the same URL.
                contentLength = connection.getContentLength();
                inputStream = new BufferedInputStream(songUrl.openStream());
                // The target path is the same for every action, so each run overwrites the
                // previous copy.
                outputStream = new FileOutputStream("/sdcard/Valentinesong.mp3");
                int count;
                while ((count = inputStream.read(buffer)) != -1) {
                    total = total + count;
                    // The product is taken in long before the cast, so large files do not overflow
                    // int. For example, 1,000,000 of 4,000,000 bytes gives 25.
                    int progress = (int) (total * 100 / contentLength);
                    // Each percentage is sent as a one-element String array, which updateProgress
                    // parses back to an int.
                    publishProgress(new String[]{progress + ""});
                    outputStream.write(buffer, 0, count);
                }
                outputStream.flush();
                outputStream.close();
                inputStream.close();
            } catch (Exception e) {
                // A failed copy closes what it opened and returns null, so the file is not used.
                try {
                    inputStream.close();
                    outputStream.close();
                } catch (Exception closeError) {
                }
                return null;
            }
            return "/sdcard/Valentinesong.mp3";
        }

        /**
         * Sets the dialog's progress from the first published value.
         */
        protected void updateProgress(String[] values){
            progressDialog.setProgress(Integer.parseInt(values[0]));
        }

        /**
         * The dialog is dismissed before the null check so it closes on failure too. On success,
         * the fixed path is passed to the action chosen by pendingAction.
         */
        protected void onDownloadComplete(String result){
            dismissDialog(0);
            if(result == null){
                Toast.makeText(ActivityPlayer.this, "Download failed", Toast.LENGTH_SHORT).show();
                return;
            }
            downloadedPath = "/sdcard/Valentinesong.mp3";

            if(pendingAction.equals(Download)){
                Toast.makeText(ActivityPlayer.this, "Download Completed", Toast.LENGTH_SHORT).show();
            }else if(pendingAction.equals(Share)){
                shareFile(downloadedPath);
            }else if(pendingAction.equals(Ring)){
                setRingtone(downloadedPath);
            }else{
                setAlarmTone(downloadedPath);
            }
        }
    }

    /**
     * Registers the file in MediaStore as a ringtone-only audio row and makes it the default
     * ringtone. Any existing row with the same DATA path is deleted first, so repeated runs do not
     * add duplicate rows. The write-settings grant is checked in onClick before this path is
     * taken.
     */
    void setRingtone(String path){
        File file = new File(path);
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        contentValues.put(MediaStore.MediaColumns.TITLE, "valentineromanticsongs2018");
        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
        contentValues.put(MediaStore.Audio.Media.ARTIST, "example");
        contentValues.put(MediaStore.Audio.Media.IS_RINGTONE, true);
        contentValues.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
        contentValues.put(MediaStore.Audio.Media.IS_ALARM, false);
        contentValues.put(MediaStore.Audio.Media.IS_MUSIC, false);

        Uri uri = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());
        // The where clause matches the DATA column against the absolute path in double quotes,
        // with no selection arguments.
        getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=\"" + file.getAbsolutePath() + "\"", null);
        Uri newUri =  getContentResolver().insert(uri, contentValues);
        RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE,newUri);
        Toast.makeText(this, "Ringtone Set", Toast.LENGTH_LONG).show();
    }

    /**
     * Same steps as setRingtone, but the row is flagged only as an alarm and becomes the default
     * alarm tone.
     */
    void setAlarmTone(String path){
        File file = new File(path);
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        contentValues.put(MediaStore.MediaColumns.TITLE, "valentineromanticsongs2018");
        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
        contentValues.put(MediaStore.Audio.Media.ARTIST, "example");
        contentValues.put(MediaStore.Audio.Media.IS_RINGTONE, false);
        contentValues.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
        contentValues.put(MediaStore.Audio.Media.IS_ALARM, true);
        contentValues.put(MediaStore.Audio.Media.IS_MUSIC, false);

        Uri uri = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());
        getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=\"" + file.getAbsolutePath() + "\"", null);
        Uri newUri =  getContentResolver().insert(uri, contentValues);
        RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_ALARM,newUri);
        Toast.makeText(this, "Alarm Tone Set", Toast.LENGTH_LONG).show();
    }

    void shareFile(String path){
        File file = new File(path);
        Uri fileUri = Uri.parse("file://" + file.getAbsolutePath());
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, fileUri);
        intent.setType("audio/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, "Share song"));
    }

    /**
     * Builds the progress dialog for id 0. Every pendingAction branch sets the same message and
     * spinner style, and the dialog cannot be cancelled, so it stays until onDownloadComplete
     * dismisses it. With managed dialogs, showDialog calls this only the first time an id is shown
     * and reuses that dialog afterwards, so progressDialog keeps that first instance.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id){
            case 0:
                progressDialog = new ProgressDialog(this);
                if(pendingAction.equals(Download)){
                    progressDialog.setMessage("please wait...");
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                }else if(pendingAction.equals(Share)){
                    progressDialog.setMessage("please wait...");
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                }else if(pendingAction.equals(Ring)){
                    progressDialog.setMessage("please wait...");
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                }else{
                    progressDialog.setMessage("please wait...");
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                }
                progressDialog.setCancelable(false);
                progressDialog.show();
                dialog = progressDialog;
                break;
        }
        return dialog;
    }

    /**
     * The back key is consumed here and handled like the on-screen back button: an open popup is
     * closed, and only otherwise is the screen left.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(popupLayout.getVisibility() == View.VISIBLE){
                popupContentLayout.startAnimation(slideUpAnimation);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        popupLayout.setVisibility(View.GONE);
                    }
                }, 500);
            }else{
                onBackPressed();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * finish follows the superclass call so the activity ends even if the default handling did
     * not.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Resets the heart icon, isFavourite and label to the not-favourite state, reloads "f_list",
     * and sets them back if any entry's name equals the current song's name. Matching is by name
     * here, while toggleFavourite removes entries by id.
     */
    void updateFavouriteState(){
        favouriteSongs.clear();
        isFavourite = false;
        favouriteButton.setImageResource(R.drawable.icon_like);
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        Gson gson = new Gson();
        String jsonArrayList = pref.getString("f_list", "");
        Type type = new com.google.gson.reflect.TypeToken<ArrayList<SavedSong>>(){}.getType();
        if(!jsonArrayList.equals("")){
            favouriteSongs = gson.fromJson(jsonArrayList, type);
        }
        playlistText.setText("Add to playlist");
        if(favouriteSongs.size() > 0) {
            String title = songs.get(position).getName();

            for(int i = 0; i < favouriteSongs.size(); i++){
                if(favouriteSongs.get(i).getName().equals(title)){
                    isFavourite = true;
                    favouriteButton.setImageResource(R.drawable.icon_fvrthover);
                    playlistText.setText("Remove from playlist");
                    break;
                }
            }
        }
    }

    /**
     * Reloads "recent_list", puts the song stored under "position" at its front and writes it back
     * under that key.
     */
    void loadRecentSongs(){
        // Nothing is removed or capped, so each call adds one entry, and replaying a song adds it
        // again.
        recentSongs.clear();
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        Gson gson = new Gson();
        String jsonArrayList = pref.getString("recent_list", "");
        Type type = new com.google.gson.reflect.TypeToken<ArrayList<SavedSong>>(){}.getType();
        if(!jsonArrayList.equals("")){
            recentSongs = gson.fromJson(jsonArrayList, type);
        }
        // The index comes from preferences rather than the static field; changeTrack commits the
        // new index just before calling this.
        recentSongs.add(0, new SavedSong(songs.get(pref.getInt("position", 0))));

        SharedPreferences.Editor edit = pref.edit();
        edit.putString("recent_list", gson.toJson(recentSongs));
        edit.commit();
    }

    /**
     * Flips the favourite state of songs[position] and writes the whole list to "f_list". Removal
     * deletes the first entry with a matching id; adding appends without checking for an existing
     * entry. It relies on favouriteSongs having been loaded by updateFavouriteState.
     */
    void toggleFavourite(){
        if(isFavourite){
            isFavourite = false;
            favouriteButton.setImageResource(R.drawable.icon_like);
            for(int i = 0; i < favouriteSongs.size(); i ++){
                if(favouriteSongs.get(i).getId().equals(songs.get(position).getId())){
                    favouriteSongs.remove(i);
                    break;
                }
            }
            SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(this).edit();
            edit.putString("f_list", gson.toJson(favouriteSongs));
            edit.commit();
            playlistText.setText("Add to playlist");
            Toast.makeText(this, "Remove from playlist", Toast.LENGTH_SHORT).show();
        }else{
            isFavourite = true;
            favouriteButton.setImageResource(R.drawable.icon_fvrthover);
            favouriteSongs.add(new SavedSong(songs.get(position)));
            SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(this).edit();
            edit.putString("f_list", gson.toJson(favouriteSongs));
            edit.commit();
            playlistText.setText("Remove from playlist");
            Toast.makeText(this, "Add to playlist", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The banner and the interstitial share one adRequest. Both onAdClosed and onAdFailedToLoad
     * request the interstitial again with that same request.
     */
    public void setupAds(){
        adRequest = new AdRequest.Builder().build();
        adView = findViewById(R.id.adView);
        adView.loadAd(adRequest);

        final MainActivity mainActivity = new MainActivity();

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstial_ad_unit_id));
        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdClosed() {
                interstitialAd.loadAd(adRequest);
                mainActivity.loadAd();
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                interstitialAd.loadAd(adRequest);
                mainActivity.loadAd();
                super.onAdFailedToLoad(i);
            }
        });
    }

    /**
     * Both title getters return the name at the static index and throw if that index is out of
     * range.
     */
    public String getCurrentTitle() {
        return songs.get(position).getName();
    }

    public String getCurrentSongTitle() {
        return songs.get(position).getName();
    }

    /**
     * Moves the static index with no bounds check and no write to preferences, so the next poll
     * tick replaces it with the stored "position".
     */
    public void moveToNextPosition() {
        position++;
    }

    public void moveToPreviousPosition() {
        position--;
    }
}
