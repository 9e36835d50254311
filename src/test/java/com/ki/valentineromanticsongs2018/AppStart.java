/*
 * Also runs as a plain Java program, without a build tool's test task: main hands this class to
 * JUnitCore. Unlike AppTestBase, it starts no song host and resets no static state, so it shows
 * the app just as onCreate leaves it.
 */
package com.ki.valentineromanticsongs2018;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import com.significantinfotech.valentinesongs2017.R;

/**
 * Starts the app under Robolectric, its host here: creates MainActivity, sets it going and prints
 * the titles its main screen lists.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    public static void main(String[] args) {
        // The exit code is 0 when the test passes and 1 otherwise, so a script can check it.
        System.exit(JUnitCore.runClasses(AppStart.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Idling runs the songs-tab fragment transaction that onCreate commits, and only then does
        // the list have an adapter.
        ShadowLooper.idleMainLooper();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rvRingtone);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Scrolling first makes the RecyclerView bind that row; a row that is off screen has
            // no view holder, and reading it would throw NullPointerException.
            list.scrollToPosition(i);
            ShadowLooper.idleMainLooper();
            System.out.println(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.lblRingtone)).getText());
        }
    }
}
