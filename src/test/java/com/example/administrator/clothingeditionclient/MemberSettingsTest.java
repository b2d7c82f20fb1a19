/*
 * Covers the member list and card, the basic settings and the web page screen, each set up under
 * Robolectric. The member test waits for list rows, searches by phone number and by name, and
 * opens cards through a helper. The helper waits until a card's status line has loaded. The
 * settings tests flip the scanner choice and check which scan activity the stocktaking item screen
 * starts, and compare the privacy dialog with the bundled text asset. After every test the static
 * Cst.isphoto flag is set back to true.
 */
package com.example.administrator.clothingeditionclient;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.clothingeditionclient.modle.BasicSetupActivity;
import com.example.administrator.clothingeditionclient.modle.MemberActivity;
import com.example.administrator.clothingeditionclient.modle.MemberDetailActivity;
import com.example.administrator.clothingeditionclient.modle.ScanningActivity;
import com.example.administrator.clothingeditionclient.modle.StockTakingItemAddActivity;
import com.example.administrator.clothingeditionclient.modle.WebViewActivity;
import com.example.administrator.clothingeditionclient.utils.Cst;
import com.example.administrator.clothingeditionclient.utils.ScanActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.util.Scanner;

import static com.example.administrator.clothingeditionclient.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 18 to 20: members and the member card, the settings, and the web page screen. */
@RunWith(RobolectricTestRunner.class)
public class MemberSettingsTest {

    /**
     * Cst.isphoto is static, so a value left by one test would carry into the next; it is set back
     * to true after each test.
     */
    @After
    public void cameraAgain() {
        Cst.isphoto = true;
    }

    /**
     * Opens the card for a row and returns it only once its status text has the status prefix, a
     * sign that the member's detail has been filled in.
     */
    private static MemberDetailActivity card(MemberActivity members, ListView list, int position) {
        clickRow(list, position);
        MemberDetailActivity card = next(members, MemberDetailActivity.class);
        waitFor(() -> text(card, R.id.member_detail_isStop).startsWith("状态："));
        return card;
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void membersSearchAndOpenTheirCards() {
        loginAs(MAIN_SET, "bos111111");
        MemberActivity members = Robolectric.setupActivity(MemberActivity.class);
        ListView list = (ListView) members.findViewById(R.id.member_listview);
        waitForRows(list, 15);
        // The first load shows 15 rows; after stopTwiceAtEnd the list must hold 18, three more
        // than that first page.
        assertEquals("储存余额：500.5", rowText(list, 0, R.id.member_chuZhiYu));
        stopTwiceAtEnd(list, members);
        assertEquals(18, list.getAdapter().getCount());

        // The first member is active, and the card number, stored balance and issuing shop are
        // each shown behind their labels.
        MemberDetailActivity active = card(members, list, 0);
        assertEquals("状态：启用中", text(active, R.id.member_detail_isStop));
        assertEquals("卡号：HY0001", text(active, R.id.member_detail_cardNumber));
        assertEquals("储值余额：500.5元", text(active, R.id.member_detail_chuZhiYu));
        assertEquals("发卡商店：一号店", text(active, R.id.member_detail_fakaShop));

        // Searching by phone number must notify the list and leave one row, for a member who has
        // been stopped.
        search((EditText) members.findViewById(R.id.member_edit), "13600136004");
        assertListNotified(list);
        waitForRows(list, 1);
        assertEquals("状态：已停用", text(card(members, list, 0), R.id.member_detail_isStop));

        search((EditText) members.findViewById(R.id.member_edit), "吴敏");
        waitForRows(list, 1);
        // A member without a level shows the unset-level text rather than an empty field.
        MemberDetailActivity unset = card(members, list, 0);
        assertEquals("等级：未设置会员等级", text(unset, R.id.member_detail_dengJiName));
    }

    @Test
    public void scannerChoiceDecidesWhatTheStocktakingScreenOpens() throws Exception {
        loginAs(MAIN_SET, "bos111111");
        BasicSetupActivity settings = Robolectric.setupActivity(BasicSetupActivity.class);
        CheckBox camera = (CheckBox) settings.findViewById(R.id.checkbox_camera);
        CheckBox infrared = (CheckBox) settings.findViewById(R.id.checkbox_infrared);
        // The two scanner boxes exclude each other: camera starts checked, checking infrared
        // clears it, and the reverse holds further down.
        assertTrue(camera.isChecked());
        infrared.setChecked(true);
        assertFalse(camera.isChecked());

        StockTakingItemAddActivity add = Robolectric.setupActivity(StockTakingItemAddActivity.class);
        // The scan button is pressed only after the second warehouse row has been picked.
        add.findViewById(R.id.stocking_Add_Item_house_data).performClick();
        pickRow(add, R.id.wh_list, 1);
        add.findViewById(R.id.stocking_Add_Item_shaomiao).performClick();
        // With infrared chosen, the scan button starts ScanningActivity for a result; with the
        // camera chosen, it starts ScanActivity.
        assertEquals(ScanningActivity.class.getName(), shadowOf(add).getNextStartedActivityForResult().intent.getComponent().getClassName());

        // The settings activity is still live, so changing its checkbox here changes what the
        // stocktaking screen starts on the next press.
        camera.setChecked(true);
        assertFalse(infrared.isChecked());
        add.findViewById(R.id.stocking_Add_Item_shaomiao).performClick();
        assertEquals(ScanActivity.class.getName(), shadowOf(add).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void privacyLinkShowsTheTextUntilItsButton() throws Exception {
        BasicSetupActivity settings = Robolectric.setupActivity(BasicSetupActivity.class);
        settings.findViewById(R.id.tiaoli).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        String shown = ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString();
        // Only the asset's first line is compared with the dialog's first line; the length check
        // makes sure more than a single heading was loaded.
        try (InputStream in = settings.getAssets().open("yszc.txt"); Scanner scanner = new Scanner(in, "UTF-8")) {
            assertEquals(scanner.nextLine(), shown.split("\n")[0]);
        }
        assertTrue(shown.length() > 40);
        // The dialog stays up until its own button is pressed, and that press must close it.
        dialog.findViewById(R.id.button_xiaoshi).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void webPageLoadsInItsWebViewAndBackCloses() {
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, new Intent()).setup().get();
        assertEquals(View.VISIBLE, web.findViewById(R.id.toolbar).getVisibility());
        WebView page = (WebView) web.findViewById(R.id.webView1);
        // Opened from an intent with no extras, the page must load an http or https address with
        // JavaScript turned on.
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("http"));
        assertTrue(page.getSettings().getJavaScriptEnabled());
        // The return image finishes the activity.
        web.findViewById(R.id.image_retun).performClick();
        assertTrue(web.isFinishing());
    }
}
