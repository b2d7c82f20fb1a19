/*
 * Checks the home grid that HomeActivity builds for a logged-in user: the tile set chosen by the
 * versionno extra, the rights check before a tile starts its screen, and the logout and exit
 * dialogs. The helpers build the activity with that extra and read a tile's title from a freshly
 * inflated item view. They click a tile through the grid's item-click path, passing the position
 * as the id as well.
 */
package com.example.administrator.clothingeditionclient;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.TextView;

import com.example.administrator.clothingeditionclient.modle.HomeActivity;
import com.example.administrator.clothingeditionclient.modle.LoginActivity;
import com.example.administrator.clothingeditionclient.modle.OrderReportActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.example.administrator.clothingeditionclient.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Job 4: the home grid, its permission check, logout and exit. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Each call builds and sets up a new home activity, so one test can compare the grids for two
     * versions side by side.
     */
    private HomeActivity home(String versionno) {
        return Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("versionno", versionno)).setup().get();
    }

    private static String tile(GridView grid, int position) {
        return ((TextView) grid.getAdapter().getView(position, null, grid).findViewById(R.id.grid_title)).getText().toString();
    }

    private static void click(GridView grid, int position) {
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    }

    @Test
    public void tilesFollowTheVersionOfTheAccountSet() {
        loginAs(MAIN_SET, "bos111111");
        GridView full = (GridView) home("1").findViewById(R.id.gridView1);
        // Version 1 gives 13 tiles and version 4 gives 10, each with a different first tile, so
        // the grid's content depends on the version rather than being fixed.
        assertEquals(13, full.getAdapter().getCount());
        assertEquals("审核", tile(full, 0));
        GridView trial = (GridView) home("4").findViewById(R.id.gridView1);
        assertEquals(10, trial.getAdapter().getCount());
        assertEquals("采购查询", tile(trial, 0));
    }

    @Test
    public void aTileOpensOnlyWithItsRight() {
        // This user lacks the right for tile 8 but has it for tile 1: the denied tap shows a toast
        // and starts nothing, while the allowed one starts OrderReportActivity.
        loginAs(MAIN_SET, "zhangsan");
        HomeActivity home = home("1");
        GridView grid = (GridView) home.findViewById(R.id.gridView1);
        assertEquals("经营状况", tile(grid, 8));
        click(grid, 8);
        waitForToast("您没有该功能的操作权限");
        assertNull(shadowOf(home).getNextStartedActivity());

        click(grid, 1);
        // The start may come only after the rights check finishes, so the test peeks until an
        // intent appears and only then takes it.
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(OrderReportActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void everyTileOpensItsScreen() throws Exception {
        loginAs(MAIN_SET, "bos111111");
        HomeActivity home = home("1");
        GridView grid = (GridView) home.findViewById(R.id.gridView1);
        // Positions 0 to 11 are the twelve screen tiles out of 13; position 12 is logout and is
        // tested separately. Each started intent is built into its own activity, to show the
        // target screen sets up with the extras it was given.
        for (int position = 0; position < 12; position++) {
            click(grid, position);
            waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
            Intent intent = shadowOf(home).getNextStartedActivity();
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            assertNotNull(Robolectric.buildActivity(screen, intent).setup().get());
            // Gives each opened screen time for its pending work before the next tile is clicked,
            // so that work does not run into the next iteration.
            idleFor(3000);
        }
    }

    @Test
    public void logoutAndExitAsk() {
        loginAs(MAIN_SET, "bos111111");
        HomeActivity home = home("1");
        GridView grid = (GridView) home.findViewById(R.id.gridView1);
        click(grid, 12);
        // Confirming logout must start login with NEW_TASK and CLEAR_TASK, so the old task, home
        // included, is cleared and back cannot return to it.
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        Intent login = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());

        // Pressing back on home brings up a confirmation dialog, read here as the latest dialog
        // shown, carrying the exit question.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        android.app.AlertDialog exit = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("是否退出程序", shadowOf(exit).getMessage().toString());
    }
}
