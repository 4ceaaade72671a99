/*
 * Exercises app-wide behaviour under Robolectric: a login that survives a simulated process
 * restart, airport data loaded at start, toasts raised by connectivity broadcasts, the throttled
 * warning shown when the app goes to the background, page-view reports on launch, proxy and root
 * warnings, and title-bar defaults. The tests share the App singleton, so the helpers work on it
 * directly: later() moves App's last warning time past the 5 s window, and warned() reads and then
 * clears Robolectric's toast record. The background test relies on that order, because each check
 * must see only the toasts from the lifecycle cycle just before it.
 */
package com.norrorel.hezhisu.traffic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;

import com.norrorel.hezhisu.traffic.bean.AirportEntity;
import com.norrorel.hezhisu.traffic.ui.LoginActivity;
import com.norrorel.hezhisu.traffic.ui.NoticeListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

public class CommonLibraryTest extends AppTestCase {
    /**
     * The exact toast text warned() looks for; a change to the app's wording must be copied here.
     */
    private static final String BACKGROUND = "惠州交通APP已经切换到后台运行，请注意信息安全";

    @Test
    public void nextStartRestoresCachedLoginReadsAirportsAndWatchesTheNetwork() {
        // Precondition: nobody is logged in, so tapping the mine tab below has to lead to the
        // login screen.
        assertNull(App.getApplication().getLoginUser());
        MainActivity main = launch(MainActivity.class);
        click(main, R.id.rb_mine);
        // With no logged-in user, the mine tab is expected to start LoginActivity, which follow()
        // then takes over.
        LoginActivity login = follow(main, LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_phone)).setText("13800000001");
        ((EditText) login.findViewById(R.id.et_password)).setText("123456");
        click(login, R.id.btn_login);
        // The login screen finishes once login succeeds; waiting for that makes sure the user is
        // stored before the restart below reads it.
        waitUntil(login::isFinishing);

        // A new process: a fresh App on the same app data, created as the system would.
        App app = new App();
        // callAttach gives the fresh App the existing base context, so its onCreate reads the same
        // stored data the first App wrote.
        shadowOf(app).callAttach(RuntimeEnvironment.getApplication().getBaseContext());
        app.onCreate();
        // The account is read from storage, not from the login form, which shows the login
        // survives a restart.
        assertEquals("13800000001", app.getLoginUser().account);
        boolean huizhou = false;
        for (AirportEntity a : app.getAirports()) {
            // The |= keeps the flag true once any entry matches; an entry matches only if both its
            // code and its name match.
            huizhou |= "HUZ".equals(a.code) && "惠州".equals(a.name);
        }
        assertTrue(huizhou);

        // The default shadow still has an active network here, so the app reports a change rather
        // than a loss.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertEquals("网络变化，请确定当前连接网络是否安全", latestToast());
        // Clearing the active network info makes the next broadcast look like no connection, which
        // selects the other toast.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertEquals("当前网络不可用", latestToast());
    }

    @Test
    public void backgroundWarningShowsAtMostOncePer5sAndIsSkippedOnceWhenOff() {
        // setup() runs create, start and resume, so the activity is in the foreground before the
        // first stop.
        ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class).setup();
        try {
            // Without this, the first stop would fall inside the 5 s that began when App was made,
            // and no warning would show.
            later(); // the 5 s window starts when App is made (real time)
            c.pause().stop();
            assertTrue(warned());
            c.restart().resume().pause().stop();
            assertFalse(warned()); // within 5 s of the last warning
            later();
            // Turning the check off suppresses only the next warning: the stop right after is
            // silent, and the one after that warns again. No warning was shown in between, so the
            // last warning is still more than 5 s old.
            App.getApplication().setCheckForegroundBackground(false);
            c.restart().resume().pause().stop();
            assertFalse(warned());
            c.restart().resume().pause().stop();
            assertTrue(warned());
        } finally {
            c.destroy();
        }
    }

    @Test
    public void firstLaunchSendsInstallAndStartLaterLaunchesOnlyStart() {
        // The counts are read before launching, and the test checks increases over them rather
        // than absolute values.
        int install = SERVER.pageViewCount("appInstall");
        int start = SERVER.pageViewCount("appStart");
        launch(NewMainActivity.class);
        waitUntil(() -> SERVER.pageViewCount("appInstall") == install + 1
                && SERVER.pageViewCount("appStart") == start + 1);
        launch(NewMainActivity.class);
        waitUntil(() -> SERVER.pageViewCount("appStart") == start + 2);
        // The second launch adds a start view only; the install count stays one above its
        // baseline.
        assertEquals(install + 1, SERVER.pageViewCount("appInstall"));
    }

    @Test
    public void proxyAndRootWarningsShowOnlyWhenTheConditionHolds() {
        String proxy = "您正在使用代理上网";
        String root = "您正在Root环境下运行，请注意信息安全";
        launch(NewMainActivity.class);
        // With no proxy properties and default build tags, neither warning appears.
        assertFalse(ShadowToast.showedToast(proxy));
        assertFalse(ShadowToast.showedToast(root));
        // The proxy check is driven by the JVM's http.proxyHost and http.proxyPort properties, and
        // the root check by Build tags containing test-keys.
        System.setProperty("http.proxyHost", "10.0.0.1");
        System.setProperty("http.proxyPort", "8888");
        ShadowBuild.setTags("test-keys");
        try {
            launch(NewMainActivity.class);
        } finally {
            // The properties are cleared in finally so that a proxy set here does not stay set if
            // the launch throws.
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
        assertTrue(ShadowToast.showedToast(proxy));
        assertTrue(ShadowToast.showedToast(root));
    }

    @Test
    public void titleBarBackFinishesAndMenuIsHiddenByDefault() {
        NewMainActivity main = launch(NewMainActivity.class);
        click(main, R.id.tv_view_more);
        NoticeListActivity list = follow(main, NoticeListActivity.class);
        // The notice list's title bar keeps its menu view GONE unless a screen turns it on.
        assertEquals(View.GONE, list.findViewById(R.id.tv_menu).getVisibility());
        click(list, R.id.iv_back);
        assertTrue(list.isFinishing());
    }

    /** Moves App's last warning time 6 s into the past. */
    private static void later() {
        // 6000 ms back is past the 5 s throttle, so the next move to the background may warn.
        App.getApplication().setLastToastTime(System.currentTimeMillis() - 6000);
    }

    /** Whether the background warning showed since the last call. */
    private static boolean warned() {
        boolean shown = ShadowToast.showedToast(BACKGROUND);
        // The reset makes the next call report only toasts shown after this one.
        ShadowToast.reset();
        return shown;
    }
}
