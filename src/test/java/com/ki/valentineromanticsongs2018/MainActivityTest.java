/*
 * Checks MainActivity's start and its tabs: the songs tab lists the twelve catalogue songs, the
 * playlist tab reads "f_list" from the default preferences, the recently tab with nothing stored
 * has no adapter, and the favourites button starts Activity_fvrt.
 */
package com.ki.valentineromanticsongs2018;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.significantinfotech.valentinesongs2017.R;

import org.junit.Test;

public class MainActivityTest extends AppTestBase {

    @Test
    public void startListsCatalogueAndOpensTabsAndFavourites() {
        MainActivity main = startMain();
        RecyclerView list = (RecyclerView) main.findViewById(R.id.rvRingtone);
        // The catalogue comes from the raw songs resource and has 12 songs.
        assertEquals(12, list.getAdapter().getItemCount());
        assertEquals("Rose Petal Waltz", ((TextView) row(main, 0, R.id.lblRingtone)).getText().toString());

        // commit writes at once, so the playlist tab reads the new list when it is opened.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("f_list", "[{\"id\":\"0\",\"title\":\"Soon\",\"url\":\"\"},{\"id\":\"2\",\"title\":\"Moonlight Promise\",\"url\":\"u\"}]").commit();
        tap(main.findViewById(R.id.tabPlaylist));
        // The first favourite has an empty url, so its row hides the play button.
        assertEquals(View.GONE, row(main, 0, R.id.Imghomeplay).getVisibility());
        // The row of the song with nothing to play, recycled for one that plays, shows its buttons.
        RecyclerView.ViewHolder holder = ((RecyclerView) main.findViewById(R.id.rvRingtone)).findViewHolderForAdapterPosition(0);
        ((RecyclerView) main.findViewById(R.id.rvRingtone)).getAdapter().onBindViewHolder(holder, 1);
        // After binding the reused holder to position 1, it shows the second song's title and its
        // buttons again.
        assertEquals("Moonlight Promise", ((TextView) holder.itemView.findViewById(R.id.lblRingtone)).getText().toString());
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.Imghomeplay).getVisibility());
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.Imgmenu).getVisibility());

        tap(main.findViewById(R.id.tabRecently));
        // With no recent list stored, the recently tab leaves its RecyclerView without an adapter.
        assertEquals(null, ((RecyclerView) main.findViewById(R.id.rvRingtone)).getAdapter());

        tap(main.findViewById(R.id.imgFvrt));
        assertEquals(Activity_fvrt.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
