/*
 * Checks that the settings tab shows no upgrade toast until the check-update row is tapped, which
 * toasts UPGRADE_NO_VERSION, and that launching MainActivity toasts the same.
 */
package com.norrorel.hezhisu.traffic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class UpgradeTest extends AppTestCase {

    @Test
    public void checkUpdateRowAndOldMainStartReportNoNewerVersion() {
        NewMainActivity main = launch(NewMainActivity.class);
        click(main, R.id.rb_setting);
        assertFalse(ShadowToast.showedToast("UPGRADE_NO_VERSION"));
        click(main, R.id.layout_check_update);
        assertEquals("UPGRADE_NO_VERSION", latestToast());

        // Clears Robolectric's toast record so the next check sees only what launching
        // MainActivity toasts.
        ShadowToast.reset();
        launch(MainActivity.class);
        assertEquals("UPGRADE_NO_VERSION", latestToast());
    }
}
