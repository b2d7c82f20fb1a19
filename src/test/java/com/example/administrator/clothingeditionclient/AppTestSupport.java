package com.example.administrator.clothingeditionclient;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baoyz.widget.PullRefreshLayout;
import com.example.administrator.clothingeditionclient.entity.UserContext;
import com.example.administrator.clothingeditionclient.utils.Cst;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.time.LocalDate;
import java.util.function.BooleanSupplier;

import erpserver.ErpServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Starts the back-end stand-in once per JVM and drives the main looper for the tests. */
public final class AppTestSupport {
    public static final String MAIN_SET = "ds_fz2018";
    /**
     * One ErpServer per JVM, shared by every test class.
     */
    private static ErpServer server;

    private AppTestSupport() {
    }

    /** Starts the stand-in once per JVM, gives it back its data as shipped, and points the app at it. */
    public static synchronized void startServer() {
        try {
            if (server == null) {
                // Only the first call starts it. Later calls reload its data, so one test's
                // changes never reach the next.
                server = ErpServer.start();
            } else {
                server.load();
            }
            // Resets the flag and uris that a previous test may have changed, so each test starts
            // with the server up and an empty uris.
            server.down = false;
            server.uris.clear();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // Set on every call, because Cst keeps the address in a static field that the app reads on
        // each request.
        Cst.SERVER_URL = server.url();
    }

    /** The stand-in, started by startServer. */
    public static ErpServer server() {
        return server;
    }

    /** The session of a user of an account set, as the user login leaves it. */
    public static void loginAs(String dataSource, String usrCod) {
        startServer();
        // Sets the token directly, so tests skip the login screens.
        UserContext.getUserContext().token = ErpServer.token(dataSource, usrCod);
        UserContext.getUserContext().setUsrCod(usrCod);
    }

    /**
     * Runs the main looper until the condition holds: the callbacks of the stand-in, and the
     * delayed messages as their time comes.
     */
    public static void waitFor(BooleanSupplier condition) {
        // Real-time deadline of 10 s. Each round runs 50 ms of looper time, then sleeps 10 ms so
        // the HTTP threads can answer.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            idleFor(50);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // After the condition holds, runs whatever is already due, so follow-up messages are
        // handled before the test checks.
        shadowOf(getMainLooper()).idle();
    }

    /** Lets the replies still on their way arrive and runs them. */
    public static void settle() {
        // Waits a fixed time without a condition: five rounds, 300 ms real and 250 ms of looper
        // time. Used where the point is that late replies change nothing.
        for (int i = 0; i < 5; i++) {
            try {
                Thread.sleep(60);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            idleFor(50);
        }
    }

    /**
     * Checks that the list was told of its adapter's last change: a list that still counts rows
     * its adapter no longer has throws on its next scroll or layout.
     */
    public static void assertListNotified(ListView list) {
        // The ListView keeps its own item count until it is notified, so the two counts differ
        // after an unnotified change.
        assertEquals("the list was not told that its rows changed", list.getAdapter().getCount(), list.getCount());
    }

    /** Runs the messages due in the next millis of the main looper's clock. */
    public static void idleFor(long millis) {
        // Advances the paused looper clock, so postDelayed work whose time falls within it runs
        // now.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits for a toast with the text. */
    public static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits until the list holds count rows. */
    public static void waitForRows(ListView list, int count) {
        // Checks for the adapter first, because screens create it only on the first reply.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
    }

    /** Waits until a row of the list shows the text in the view. */
    public static void waitForRowText(ListView list, int position, int id, String text) {
        // Checks the count before rowText, so a position past the end waits instead of throwing.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > position && text.equals(rowText(list, position, id)));
    }

    /** Starts the activity that the screen started last, with its intent. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        // getNextStartedActivity takes the intent off the queue. A null intent shows as "null" in
        // the failure.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
            fail("expected " + expected.getSimpleName() + ", started " + intent);
        }
        // setup runs the activity through create, start and resume with that intent.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Waits until the screen starts the next one (after a round trip), then starts it. */
    public static <T extends Activity> T waitForNext(Activity from, Class<T> expected) {
        // peek leaves the intent queued, so next can still take it.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return next(from, expected);
    }

    /**
     * Opens the picker that the caller started for a result, taps a row of its list and hands
     * the picker's result back to the caller.
     */
    public static void pickRow(Activity caller, int listId, int position) throws ClassNotFoundException {
        Intent request = shadowOf(caller).getNextStartedActivityForResult().intent;
        // Also takes this start off the plain started list, so a later next does not return the
        // picker.
        shadowOf(caller).getNextStartedActivity();
        Class<? extends Activity> pickerClass = Class.forName(request.getComponent().getClassName()).asSubclass(Activity.class);
        Activity picker = Robolectric.buildActivity(pickerClass, request).setup().get();
        ListView list = (ListView) picker.findViewById(listId);
        // The picker loads its rows itself, so this waits until the row exists before tapping it.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > position);
        clickRow(list, position);
        // Delivers the picker's result code and intent to the caller's onActivityResult.
        shadowOf(caller).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Clicks a row of a list as a tap does. */
    public static void clickRow(ListView list, int position) {
        // Builds a fresh row view and uses the position as the id, as the adapters here do.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** Answers the dialog shown last with its button (DialogInterface.BUTTON_POSITIVE or NEGATIVE). */
    public static void answerDialog(int which) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Handles both AlertDialog kinds. Any other dialog makes the cast throw.
        if (dialog instanceof android.support.v7.app.AlertDialog) {
            ((android.support.v7.app.AlertDialog) dialog).getButton(which).performClick();
        } else {
            ((android.app.AlertDialog) dialog).getButton(which).performClick();
        }
        // Runs the work the button click posted.
        shadowOf(getMainLooper()).idle();
    }

    /** Types the text into the search box and presses Enter. */
    public static void search(EditText box, String text) {
        box.setText(text);
        // Only ACTION_DOWN is sent, which is the event the screens react to.
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    /** Taps a date field and picks the date in its picker. */
    public static void pickDate(View field, LocalDate date) {
        field.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at 0 and LocalDate months at 1, so March is passed as 2.
        picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Scrolls the list to its last row and lets it come to rest there. */
    public static void scrollToEnd(ListView list, AbsListView.OnScrollListener listener) {
        // After moving to the last row, 100 ms of looper time lets the list lay out. The listener
        // is then called directly, with the list at rest.
        list.setSelection(list.getAdapter().getCount() - 1);
        idleFor(100);
        listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** Scrolls to the last row and comes to rest there twice before any reply arrives, then lets them come. */
    public static void stopTwiceAtEnd(ListView list, AbsListView.OnScrollListener listener) {
        scrollToEnd(list, listener);
        // A second stop before any reply arrives, so the same page is requested twice and the
        // earlier reply must be dropped.
        listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        settle();
    }

    /** Searches twice before the first answer comes; the list must be told when the first search empties it. */
    public static void searchTwice(ListView list, EditText box, String first, String second) {
        search(box, first);
        // Checked right after the first search empties the rows and before any reply.
        assertListNotified(list);
        search(box, second);
        settle();
    }

    /**
     * Picks a begin date while the back-end can't be reached (the list must be told that it was
     * emptied), then two more before the first one's answer comes.
     */
    public static void pickBeginDates(ListView list, View field) {
        // With the server down, the first pick empties the list and then fails. The list must
        // still have been told of the emptying.
        server.down = true;
        pickDate(field, LocalDate.now().minusDays(10));
        settle();
        assertListNotified(list);
        server.down = false;
        // Two picks in quick succession; only the answer to the last may fill the list.
        pickDate(field, LocalDate.now().minusDays(5));
        pickDate(field, LocalDate.now().minusMonths(1));
        settle();
    }

    /** Pulls the list to refresh: once the reload empties it the list must be told, then its rows come back. */
    public static void refresh(ListView list, PullRefreshLayout.OnRefreshListener screen, long delay) {
        // The row count is recorded before the refresh, because the same number must come back.
        int rows = list.getAdapter().getCount();
        screen.onRefresh();
        // delay must cover the screen's wait before it reloads, e.g. 3000 ms for MemberActivity.
        idleFor(delay);
        assertListNotified(list);
        waitForRows(list, rows);
    }

    /** The text of a view of a row of the list. */
    public static String rowText(ListView list, int position, int id) {
        // Builds a fresh row each call, so the result does not depend on what is on screen.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    /** Saves what the screen shows under target/screens. */
    public static void screenshot(Activity activity, String name) {
        View root = activity.getWindow().getDecorView();
        shadowOf(getMainLooper()).idle();
        // Falls back to 480 by 800 when the window is not laid out, since a bitmap cannot be
        // zero-sized.
        int width = root.getWidth() > 0 ? root.getWidth() : 480;
        int height = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory. The mkdirs result is ignored; a failure
        // shows up when the file is opened.
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
