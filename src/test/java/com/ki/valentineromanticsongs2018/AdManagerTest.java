package com.ki.valentineromanticsongs2018;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

public class AdManagerTest extends AppTestBase {

    @Test
    public void showsOnThirdCountedRequestAndSkipsWhileNothingLoaded() {
        MainActivity main = startMain();
        AdManager ads = AdManager.getInstance();
        ads.showCount = 0;
        ads.showAdIfDue(main);
        ads.showAdIfDue(main);
        assertEquals(2, ads.showCount);
        ads.showAdIfDue(main);
        assertEquals(0, ads.showCount);
        // Shown: nothing is loaded until the closed ad's new load lands.
        ads.showAdIfDue(main);
        assertEquals(0, ads.showCount);
        ShadowLooper.idleMainLooper();
        ads.showAdIfDue(main);
        assertEquals(1, ads.showCount);
    }
}
