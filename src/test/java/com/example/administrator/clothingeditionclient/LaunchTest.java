/*
 * Runs the app from its launcher entry through the first-run flow: splash, two-page guide, company
 * login, account-set list, user login and home. Native graphics mode is on so that each screen can
 * be saved as a screenshot. At each step the test waits for the current screen to start the next
 * one and fetches it with next. A second launch in the same test checks that the guide is skipped
 * once it has been finished.
 */
package com.example.administrator.clothingeditionclient;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.example.administrator.clothingeditionclient.entity.UserContext;
import com.example.administrator.clothingeditionclient.modle.AccountActivity;
import com.example.administrator.clothingeditionclient.modle.HomeActivity;
import com.example.administrator.clothingeditionclient.modle.LoginActivity;
import com.example.administrator.clothingeditionclient.modle.QiShiGuideActivity;
import com.example.administrator.clothingeditionclient.modle.UserLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import static com.example.administrator.clothingeditionclient.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The launch run (the README's start command): starts the manifest's launcher activity as the
 * launcher does and follows the app from the splash to home, saving a screenshot of each screen
 * under target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchTest {

    /**
     * Resolves the launcher activity from the package's manifest the way a home screen does and
     * requires exactly one match. It then builds that activity with the same MAIN intent, so it
     * sees the action and category a real launch carries.
     */
    private Activity launch() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        assertEquals(1, launchers.size());
        Class<? extends Activity> launcher = Class.forName(launchers.get(0).activityInfo.name).asSubclass(Activity.class);
        main.setClassName(RuntimeEnvironment.getApplication(), launcher.getName());
        return Robolectric.buildActivity(launcher, main).setup().get();
    }

    @Test
    public void firstRunGoesFromSplashThroughGuideToLoginAndHome() throws Exception {
        // The server is started before the splash, ahead of any screen that can send a request.
        startServer();
        Activity splash = launch();
        screenshot(splash, "1-splash");
        // Idling the main looper for 3000 ms moves the splash on to the guide on a first run.
        idleFor(3000);
        QiShiGuideActivity guide = next(splash, QiShiGuideActivity.class);
        ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
        LinearLayout dots = (LinearLayout) guide.findViewById(R.id.ll);
        assertEquals(2, pager.getAdapter().getCount());
        // The dot for the current page is the disabled one: on page 0 dot 0 is disabled, and after
        // moving to page 1 the two dots swap roles.
        assertFalse(dots.getChildAt(0).isEnabled());
        screenshot(guide, "2-guide-one");
        pager.setCurrentItem(1);
        idleFor(500);
        assertFalse(dots.getChildAt(1).isEnabled());
        assertTrue(dots.getChildAt(0).isEnabled());
        screenshot(guide, "3-guide-two");
        pager.findViewById(R.id.btn_start).performClick();
        // The start button lives on the last page and is found through the pager; it must finish
        // the guide so the guide does not stay in the back stack.
        assertTrue(guide.isFinishing());

        LoginActivity login = next(guide, LoginActivity.class);
        screenshot(login, "4-login");
        ((EditText) login.findViewById(R.id.login_name)).setText("huamei");
        ((EditText) login.findViewById(R.id.login_password)).setText("888888");
        login.findViewById(R.id.login_button).performClick();
        waitFor(login::isFinishing);

        AccountActivity accounts = next(login, AccountActivity.class);
        ListView sets = (ListView) accounts.findViewById(R.id.lv_zhangtaos);
        waitForRows(sets, 2);
        screenshot(accounts, "5-account-sets");
        clickRow(sets, 0);
        // Confirming the dialog for the first account set opens the user login for that set.
        answerDialog(DialogInterface.BUTTON_POSITIVE);

        UserLoginActivity userLogin = next(accounts, UserLoginActivity.class);
        screenshot(userLogin, "6-user-login");
        // The experience button logs in without any typing, and home must then hold that user's
        // code in the shared user context.
        userLogin.findViewById(R.id.user_login_experience).performClick();
        waitFor(userLogin::isFinishing);

        HomeActivity home = next(userLogin, HomeActivity.class);
        assertEquals("bos111111", UserContext.getUserContext().getUsrCod());
        screenshot(home, "7-home");

        // the guide is seen once: the next launch goes from the splash straight to login
        Activity again = launch();
        // After the second splash delay the next screen is login, which shows the first run
        // recorded the guide as seen.
        idleFor(3000);
        next(again, LoginActivity.class);
    }
}
