/*
 * Checks AdManager's pacing of interstitials. A request made within 30 seconds of a start or of a
 * shown ad is not counted. The third counted request shows the ad and clears showCount. The test
 * sets and reads showCount directly.
 */
package com.ki.valentineromanticsongs2018;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

public class AdManagerTest extends AppTestBase {

    @Test
    public void showsOnThirdCountedRequestAndSkipsDuringCooldown() {
        MainActivity main = startMain();
        AdManager ads = AdManager.getInstance();
        // AdManager is a single shared instance, so the count is cleared in case an earlier test
        // left one.
        ads.showCount = 0;
        ads.showAdIfDue(main);
        assertEquals(0, ads.showCount);
        // Thirty idle seconds run past the first cooldown, so the next requests count.
        ShadowLooper.idleMainLooper(30, SECONDS);
        ads.showAdIfDue(main);
        ads.showAdIfDue(main);
        assertEquals(2, ads.showCount);
        ads.showAdIfDue(main);
        assertEquals(0, ads.showCount);
        // Shown: the cooldown starts again, and for 30 seconds no request counts.
        ShadowLooper.idleMainLooper(29, SECONDS);
        ads.showAdIfDue(main);
        assertEquals(0, ads.showCount);
        ShadowLooper.idleMainLooper(1, SECONDS);
        ads.showAdIfDue(main);
        assertEquals(1, ads.showCount);
    }
}
