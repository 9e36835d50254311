/*
 * Binds a list of Song objects to rows and wires each row's play button, row body and overflow
 * menu. Binding checks whether the playback service is running and which title is playing, then
 * styles the matching row, so owners call notifyDataSetChanged to refresh that highlight. To open
 * a song, it stops any running service and writes the list as JSON plus the chosen index under
 * "list" and "position". It then starts ActivityPlayer with the from tag. The menu either
 * downloads the file to one fixed path through DownloadTask and then shares it or sets it as
 * ringtone, or hands the URL to the system DownloadManager.
 */
package com.ki.valentineromanticsongs2018.adapter;

import android.app.ActivityManager;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.ki.valentineromanticsongs2018.ActivityPlayer;
import com.ki.valentineromanticsongs2018.MainActivity;
import com.ki.valentineromanticsongs2018.AdManager;
import com.ki.valentineromanticsongs2018.model.Song;
import com.ki.valentineromanticsongs2018.song_service;
import com.significantinfotech.valentinesongs2017.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

public class RingtoneAdapter extends RecyclerView.Adapter {

    /**
     * Held by reference as given to the constructor, so an owner that changes this list and calls
     * notifyDataSetChanged sees the change. Elements may be any Song subtype, such as the decoded
     * SavedSong lists.
     */
    private List<? extends Song> songs;
    private int layoutId;
    private Context context;
    /**
     * Passed unchanged to ActivityPlayer as the "from" extra whenever a song is opened. The
     * exception is a row-body click on the song already playing, which passes an empty tag.
     */
    private String from;
    /**
     * Consulted only by the row-body click on a song with an empty URL, and skipped when null.
     */
    private OnSongClickListener listener;
    /**
     * Download state is held on the adapter rather than on DownloadTask, so every task started by
     * this adapter reads and writes these same fields. downloadFile resets downloaded to zero at
     * the start of each run.
     */
    URL url;
    URLConnection connection;
    int contentLength;
    InputStream input;
    /**
     * Copy buffer: each read moves up to 1024 bytes from the network stream to the file.
     */
    byte[] buffer = new byte[1024];
    OutputStream output;
    long downloaded = 0;

    /**
     * Static, so one interstitial is shared by all adapter instances. showInterstitialAd shows
     * whichever one was created last.
     */
    static InterstitialAd interstitialAd;
    AdRequest adRequest;

    public interface OnSongClickListener{
        void onSongClick(View view, int index);
    }

    public RingtoneAdapter(List<? extends Song> songs, int layoutId, Context context,String from) {
        this.songs = songs;
        this.layoutId = layoutId;
        this.context = context;
        this.from = from;
    }


    /**
     * Caches a row's child views once per inflated layout. bindSongViewHolder calls methods on
     * every field except thumbnail, so any layout passed as layoutId must contain those ids.
     */
    public static class SongViewHolder extends RecyclerView.ViewHolder  {
        TextView titleView;
        ImageView thumbnail,playButton,menuButton,playingIndicator;
        LinearLayout contentLayout,highlightLayout;
        TextView subtitleView;


        public SongViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.lblRingtone); // title
            thumbnail = itemView.findViewById(R.id.img);
            subtitleView = itemView.findViewById(R.id.Tvlbl);
            playButton = itemView.findViewById(R.id.Imghomeplay);
            menuButton = itemView.findViewById(R.id.Imgmenu);
            playingIndicator = itemView.findViewById(R.id.gif1);
            highlightLayout = itemView.findViewById(R.id.Llbg);
            contentLayout = itemView.findViewById(R.id.Llview);


        }





    }

    /**
     * Every holder comes from createSongViewHolder, which is why onBindViewHolder can cast to
     * SongViewHolder without a check.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createSongViewHolder(viewGroup,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindSongViewHolder((SongViewHolder)viewHolder, position);
    }

    /**
     * Inflates the constructor's layoutId against the parent without attaching it, because
     * RecyclerView adds the row itself. viewType is ignored, so all rows share one layout.
     */
    public SongViewHolder createSongViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflate a layout from our XML
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(layoutId, viewGroup, false);
        return new SongViewHolder(view);
    }

    /**
     * Sets every styled property on each bind because rows are recycled: a holder that last showed
     * the playing song must lose its highlight when it shows another song. The click listeners
     * capture this holder and the bound position, so they act on the index the row had at bind
     * time.
     */
    public void bindSongViewHolder(final SongViewHolder viewHolder, final int position) {


        // Assign values to the views we created
        viewHolder.titleView.setText(songs.get(position).getTitle());

        //Start Adding thumbnail
        GlideDrawableImageViewTarget imageViewTarget = new GlideDrawableImageViewTarget(viewHolder.thumbnail);
        viewHolder.playingIndicator.setVisibility(View.GONE);

        // A song with an empty URL cannot be played or downloaded from the row, so both buttons
        // are hidden. The row-body click then falls through to the listener.
        if(songs.get(position).getUrl().equals("")){
            viewHolder.playButton.setVisibility(View.GONE);
            viewHolder.menuButton.setVisibility(View.GONE);
        }else{
            viewHolder.playButton.setVisibility(View.VISIBLE);
            viewHolder.menuButton.setVisibility(View.VISIBLE);
        }



        // The playing title is read from this MainActivity object, and the player view is toggled
        // through it. The bind step and the play and row-body click handlers all use the same
        // object.
        final MainActivity mainActivity = new MainActivity();
        // A row is highlighted only when the service is running and the titles match. Matching is
        // by title, so two songs with the same title are both highlighted.
        if(isServiceRunning()) {
            String playingTitle = mainActivity.getPlayingTitle();

            if (songs.get(position).getTitle().equals(playingTitle)) {

                viewHolder.titleView.setTextColor(Color.parseColor("#FFFFFF"));
                viewHolder.subtitleView.setTextColor(Color.parseColor("#99FFFFFF"));
                viewHolder.playButton.setImageResource(R.drawable.icon_homepausewhite);
                viewHolder.menuButton.setImageResource(R.drawable.icon_menuwhite);
                viewHolder.highlightLayout.setBackgroundColor(Color.parseColor("#e12034"));
                viewHolder.playingIndicator.setVisibility(View.VISIBLE);



                // The pause icon shows and the player view is shown only while the service reports
                // "play". Any other state shows the play icon and hides that view.
                song_service service = new song_service();
                if (service.getPlayState().equals("play")) {
                    viewHolder.playButton.setImageResource(R.drawable.icon_homepausewhite);
                    mainActivity.updatePlayerView("show");
                } else {
                    viewHolder.playButton.setImageResource(R.drawable.icon_homeplay);
                    mainActivity.updatePlayerView("hide");
                }


            }
            else{
                viewHolder.titleView.setTextColor(Color.parseColor("#bfFFFFFF"));
                viewHolder.subtitleView.setTextColor(Color.parseColor("#BBBBBB"));
                viewHolder.playButton.setImageResource(R.drawable.icon_homeplay);
                viewHolder.menuButton.setImageResource(R.drawable.icon_menu);
                viewHolder.highlightLayout.setBackgroundColor(Color.parseColor("#00FFFFFF"));
                viewHolder.playingIndicator.setVisibility(View.GONE);

            }

        }
        else{
            // With the service not running, the row gets the same default styling as a
            // non-matching row.
            viewHolder.titleView.setTextColor(Color.parseColor("#bfFFFFFF"));
            viewHolder.subtitleView.setTextColor(Color.parseColor("#BBBBBB"));
            viewHolder.playButton.setImageResource(R.drawable.icon_homeplay);
            viewHolder.menuButton.setImageResource(R.drawable.icon_menu);
            viewHolder.highlightLayout.setBackgroundColor(Color.parseColor("#00FFFFFF"));
            viewHolder.playingIndicator.setVisibility(View.GONE);
        }




        viewHolder.playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Every play path requires a connected network. Without one, only a dialog
                // appears, and nothing is stored or started.
                if(isNetworkAvailable()) {
                    if (isServiceRunning()) {
                        String playingTitle = mainActivity.getPlayingTitle();

                        // Pressing play on the song already loaded toggles play and pause instead
                        // of reopening the player. An ad may be shown first if AdManager says one
                        // is due.
                        if (songs.get(position).getTitle().equals(playingTitle)) {
                            song_service service = new song_service();

                            AdManager.getInstance().showAdIfDue(context);

                            String playState = service.togglePlayPause();
                            if (playState.equals("play")) {
                                viewHolder.playButton.setImageResource(R.drawable.icon_homepausewhite);
                                mainActivity.updatePlayerView("show");
                            } else {
                                viewHolder.playButton.setImageResource(R.drawable.icon_homeplay);
                                mainActivity.updatePlayerView("hide");
                            }


                        } else {

                            // A different song was chosen, so the running service is stopped
                            // before the new list and position are written and the player is
                            // opened.
                            Intent intent = new Intent(context, song_service.class);
                            context.stopService(intent);

                            //start detail activity
                            /*Encode to Json*/
                            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                            Gson gson = new Gson();
                            SharedPreferences.Editor editor = prefs.edit();
                            // The whole list is stored along with the index, not just the one
                            // song. commit writes synchronously, so both values are saved before
                            // ActivityPlayer starts.
                            editor.putString("list", gson.toJson(songs));
                            editor.putInt("position", position);
                            editor.commit();


                            Intent i = new Intent(context, ActivityPlayer.class);
                            i.putExtra("from", from);
                            context.startActivity(i);
                        }

                    } else {

                        //start detail activity
                        /*Encode to Json*/
                        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                        // No service is running, so nothing is stopped; the same keys are written
                        // and the player is opened.
                        Gson gson = new Gson();
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("list", gson.toJson(songs));
                        editor.putInt("position", position);
                        editor.commit();


                        Intent i = new Intent(context, ActivityPlayer.class);
                        i.putExtra("from", from);
                        context.startActivity(i);
                    }
                }
                else{
                    new AlertDialog.Builder(context)
                            .setMessage("No Internet Connection?")
                            .setPositiveButton("OK",
                                    new DialogInterface.OnClickListener() {
                                        // The OK button does nothing beyond the dialog's default
                                        // dismissal.
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    })
                            .show();
                }
            }
        });




        viewHolder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Unlike the play button, the row-body click does not check the network.
                String playingTitle = mainActivity.getPlayingTitle();

                if(songs.get(position).getTitle().equals(playingTitle)) {

                    // Tapping the song already playing only reopens the player with an empty from
                    // tag. The stored list and position are left as they were.
                    Intent intent = new Intent(context, ActivityPlayer.class);
                    intent.putExtra("from", "");
                    context.startActivity(intent);

                }
                else
                if(!songs.get(position).getUrl().equals("")) {

                    final MainActivity activity = new MainActivity();
                    // When an ad is due, opening the player waits for the callbacks below.
                    // onAdClosed and onAdFailedToLoad repeat the same stop, store and start steps as the
                    // else branch, so a change to one must be made in all three.
                    if (activity.shouldShowAd()) {
                        // A new interstitial and request are built on each such click, replacing
                        // the static one.
                        interstitialAd = new InterstitialAd(context);
                        adRequest = new AdRequest.Builder().build();
                        interstitialAd.setAdUnitId(context.getResources().getString(R.string.interstial_ad_unit_id));
                        interstitialAd.loadAd(adRequest);

                        interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdLoaded() {
                                // Shows the ad as soon as it is ready. The player is opened later,
                                // from onAdClosed.
                                showInterstitialAd();


                            }

                            @Override
                            public void onAdClosed() {
                                Intent intent = new Intent(context, song_service.class);
                                context.stopService(intent);
                                // Tells the activity the interstitial is finished before the
                                // player opens. Both the closed path and the failed path do this.
                                activity.onInterstitialFinished();


                                //start detail activity
                                /*Encode to Json*/
                                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                                Gson gson = new Gson();
                                SharedPreferences.Editor editor = prefs.edit();
                                editor.putString("list", gson.toJson(songs));
                                editor.putInt("position", position);
                                editor.commit();


                                Intent i = new Intent(context, ActivityPlayer.class);
                                i.putExtra("from", from);
                                context.startActivity(i);

                                super.onAdClosed();
                            }

                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                Intent intent = new Intent(context, song_service.class);
                                context.stopService(intent);
                                activity.onInterstitialFinished();

                                //start detail activity
                                /*Encode to Json*/
                                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                                Gson gson = new Gson();
                                SharedPreferences.Editor editor = prefs.edit();
                                editor.putString("list", gson.toJson(songs));
                                editor.putInt("position", position);
                                editor.commit();


                                Intent i = new Intent(context, ActivityPlayer.class);
                                i.putExtra("from", from);
                                context.startActivity(i);
                                super.onAdFailedToLoad(errorCode);
                            }
                        });
                    } else {
                        //start detail activity
                        /*Encode to Json*/
                        Intent intent = new Intent(context, song_service.class);
                        // No ad is due, so the same stop, store and open steps run at once.
                        context.stopService(intent);

                        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                        Gson gson = new Gson();
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("list", gson.toJson(songs));
                        editor.putInt("position", position);
                        editor.commit();


                        Intent i = new Intent(context, ActivityPlayer.class);
                        i.putExtra("from", from);
                        context.startActivity(i);

                    }
                }
                else
                if (listener != null) {
                    // Empty-URL songs are passed to the listener, if one is set, with the clicked
                    // view and the bound position.
                    listener.onSongClick(view, position);
                }
            }
        });

        viewHolder.menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //Creating the instance of PopupMenu
                PopupMenu popup = new PopupMenu(context,v);
                //Inflating the Popup using xml file
                popup.getMenuInflater().inflate(R.menu.optionmenu, popup.getMenu());

                // The item listener is attached right after show. Item clicks arrive later on the
                // UI thread, so a selection cannot come before the listener exists.
                popup.show();

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        // menu_1 downloads and then shares, and menu_2 downloads and then sets the
                        // ringtone. Both write to the same fixed file. Any other item hands the
                        // URL and title to DownloadManager.
                        if(item.getItemId()==R.id.menu_1){
                            new DownloadTask().execute(new String[]{songs.get(position).getUrl(),"share"});
                        }
                        else if(item.getItemId()==R.id.menu_2){
                            new DownloadTask().execute(new String[]{songs.get(position).getUrl(),"Ringtone"});
                        }
                        else{
                            Toast.makeText(context, "Downloading start...", Toast.LENGTH_SHORT).show();
                            enqueueDownload(songs.get(position).getUrl(),songs.get(position).getTitle());
                        }
                        return true;
                    }
                });

            }
        });


    }

    @Override
    public int getItemCount() {
        // Reads the shared list directly, so an owner that changes the list must notify the
        // adapter.
        return songs.size();
    }




    //show interstitial ad
    private void showInterstitialAd() {
        // Called only from onAdLoaded. The isLoaded check keeps show from running on an ad that is
        // not ready.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    /**
     * Scans running services for the class name written as a string literal. If song_service is
     * renamed or moved without updating this literal, the check always returns false.
     */
    public boolean isServiceRunning() {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if ("com.ki.valentineromanticsongs2018.song_service".equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }



    /**
     * Takes a String array holding a URL and an action, and downloads the file to one fixed path
     * behind a cancellable horizontal progress dialog. On the main thread it then shares the file
     * when the action is "share", or sets it as the ringtone for any other action.
     */
    public class DownloadTask extends AsyncTask {

        ProgressDialog progressDialog;
        String fileType;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            //NOTE: You can call UI Element here.

            // Create Progress dialog
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Please wait...");
            progressDialog.setCanceledOnTouchOutside(false);

            // Set progress dialog style horizontal
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);


            progressDialog.show();

            // Allow the user to cancel the dialog
            progressDialog.setCancelable(true);

            // Cancel the download when the dialog is cancelled
            progressDialog.setOnCancelListener(
                    new DialogInterface.OnCancelListener() {
                        public void onCancel(DialogInterface dialog) {
                            // Cancelling makes AsyncTask skip onPostExecute, so a cancelled
                            // download is neither shared nor set as the ringtone.
                            DownloadTask.this.cancel(true);
                        }
                    }
            );
        }

        // Start Background Loading of Data
        @Override
        protected String doInBackground(Object[] params) {

            // execute passes the String array itself as the varargs array, so this cast recovers
            // the URL and the action.
            return downloadFile((String[]) params);
        }

        protected void onPostExecute(Object result) {

            //NOTE: Can call UI Element here.

            // Close progress dialog
            onDownloadFinished((String) result);

        }

        protected void onProgressUpdate(Object[] str) {

            updateProgress((String []) str);

        }

        protected String downloadFile(String ... params) {

            String urlStr = params[0];
             // Kept on the task so that onDownloadFinished can choose between sharing and setting
             // the ringtone.
             fileType = params[1];

            try {
                // Only spaces are encoded: "my song.mp3" becomes "my%20song.mp3", and all other
                // characters pass through unchanged.
                url = new URL(urlStr.replaceAll(" ", "%20"));
                downloaded = 0;
                connection = url.openConnection();
                connection.connect();

                // getting file length
                contentLength = connection.getContentLength();

                // input stream to read file - with 8k buffer
                input = new BufferedInputStream(url.openStream());

                // Output stream to write file in SD card
                output = new FileOutputStream("/sdcard/Valentinesong.mp3");

                int bytesRead;
                while ((bytesRead = input.read(buffer)) != -1) {
                    // The percent is computed in long arithmetic because downloaded is a long. For
                    // example, 512 of 2048 bytes gives 51200 / 2048 = 25.
                    downloaded += bytesRead;

                    // publishing the progress....
                    // After this onProgressUpdate will be called
                    publishProgress(new String[]{"" + (int) ((downloaded * 100) / contentLength)});

                    // writing buffer to file
                    output.write(buffer, 0, bytesRead);
                }


                // close streams
                output.flush();
                output.close();
                input.close();


            } catch (Exception e) {

                // A failed copy closes what it opened and returns null, so the file is not used.
                try {
                    input.close();
                    output.close();
                } catch (Exception closeError) {
                }
                return null;
            }
            // Success returns the fixed path. onDownloadFinished uses the same literal rather than
            // this value.
            return "/sdcard/Valentinesong.mp3";
        }

        /**
         * Runs on the main thread with the percent string published by downloadFile.
         */
        protected void updateProgress(String ... progress) {

            //setting progress percentage
            progressDialog.setProgress(Integer.parseInt(progress[0]));

        }

        protected void onDownloadFinished(String result) {

            // close the progress dialog
            if(progressDialog.isShowing()){
                progressDialog.dismiss();
            }
            // A null result marks a failed copy. The dialog is closed before this check, so it
            // closes on both success and failure.
            if(result == null){
                Toast.makeText(context, "Download failed", Toast.LENGTH_SHORT).show();
                return;
            }


            if(fileType.equals("share")){
                shareFile("/sdcard/Valentinesong.mp3");
            }
            else {
                setAsRingtone("/sdcard/Valentinesong.mp3");
            }

        }

    }

    /**
     * Hands the URL to the system DownloadManager, which saves the file in the public external
     * folder valentinesong as the title plus .mp3. For example, the title "Love" becomes Love.mp3.
     * Returns the id the enqueue call assigns.
     */
    private long enqueueDownload(String downloadUrl, String fileName) {

        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

        DownloadManager.Request request = new DownloadManager.Request(
                Uri.parse(downloadUrl));

        request.setTitle(fileName);
        request.setDestinationInExternalPublicDir(
                "/valentinesong", fileName + ".mp3");

        return downloadManager.enqueue(request);

    }

    /**
     * Registers the file in MediaStore as a ringtone-only audio entry, then makes that entry the
     * default phone ringtone.
     */
    void setAsRingtone(String path) {
        File file = new File(path);

        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.MediaColumns.TITLE, "valentineromanticsongs2018");
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
        values.put(MediaStore.Audio.Media.ARTIST, "Example Studio");
        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
        values.put(MediaStore.Audio.Media.IS_ALARM, false);
        values.put(MediaStore.Audio.Media.IS_MUSIC, false);

        // Insert it into the database
        Uri uri = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());
        // Deleting any row with the same DATA path first means repeated use replaces the entry
        // instead of adding duplicates. The newUri returned by insert is what becomes the
        // ringtone.
        context.getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=\"" + file.getAbsolutePath() + "\"", null);
        Uri newUri = context.getContentResolver().insert(uri, values);

        RingtoneManager.setActualDefaultRingtoneUri(context,
                RingtoneManager.TYPE_RINGTONE,
                newUri

        );
        Toast.makeText(context,"Ringtone Set",Toast.LENGTH_LONG).show();

    }

    void shareFile(String path) {

        Uri uri = Uri.parse("file://" + new File(path).getAbsolutePath());
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
        sharingIntent.setType("audio/*");
        sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(sharingIntent, "Share Song"));

    }



    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, which counts as offline
        // here.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }



}
