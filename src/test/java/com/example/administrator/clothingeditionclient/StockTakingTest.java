/*
 * Robolectric tests of stocktaking: the bill list and its filters, the add screen with its pickers
 * and scanners, the bill detail with audit and void, and the modify screen. Private helpers chain
 * the pickers. newBill opens the add screen and picks a warehouse and the first employee.
 * pickGoods drives the goods list launched for a result, and countBatches fills the batch dialog
 * shown last. Child results are fed back with receiveResult, so each test drives both ends of a
 * launch. The static Cst.isphoto flag and the barcode1d.input property are restored after each
 * test.
 */
package com.example.administrator.clothingeditionclient;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baoyz.widget.PullRefreshLayout;
import com.example.administrator.clothingeditionclient.modle.EmployeeActivity;
import com.example.administrator.clothingeditionclient.modle.GoodListActivity;
import com.example.administrator.clothingeditionclient.modle.ScanningActivity;
import com.example.administrator.clothingeditionclient.modle.StockActivity;
import com.example.administrator.clothingeditionclient.modle.StockTakingActivity;
import com.example.administrator.clothingeditionclient.modle.StockTakingDetailActivity;
import com.example.administrator.clothingeditionclient.modle.StockTakingItemAddActivity;
import com.example.administrator.clothingeditionclient.modle.StockTakingModifyActivity;
import com.example.administrator.clothingeditionclient.utils.Cst;
import com.example.administrator.clothingeditionclient.utils.ScanActivity;
import com.google.zxing.client.android.Intents;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import static com.example.administrator.clothingeditionclient.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 8 to 11: the stocktaking list, a new bill with its pickers and scans, the detail and the modify screen. */
@RunWith(RobolectricTestRunner.class)
public class StockTakingTest {

    /**
     * Puts Cst.isphoto back to true and drops barcode1d.input. The scanner test sets both to take
     * the infrared path, and this static state would otherwise carry into later tests in the same
     * run.
     */
    @After
    public void cameraAgain() {
        Cst.isphoto = true;
        System.clearProperty("barcode1d.input");
    }

    /**
     * Returns the list only once its 4 bills are shown, so callers start from a loaded list.
     */
    private static StockTakingActivity list() {
        StockTakingActivity list = Robolectric.setupActivity(StockTakingActivity.class);
        waitForRows((ListView) list.findViewById(R.id.lv_stocktaking_list), 4);
        return list;
    }

    /** Ticks the first rows of the batch dialog shown last, types their counts and presses the button. */
    private static void countBatches(int listId, int buttonId, String... counts) {
        // Row i of the latest dialog gets counts[i], so the wait needs at least counts.length
        // rows; the rows filled are fresh views from getView with a null convert view.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView batches = (ListView) dialog.findViewById(listId);
        waitFor(() -> batches.getAdapter() != null && batches.getAdapter().getCount() >= counts.length);
        for (int i = 0; i < counts.length; i++) {
            View row = batches.getAdapter().getView(i, null, batches);
            ((CheckBox) row.findViewById(R.id.good_item_for_pc_checkbox)).setChecked(true);
            ((EditText) row.findViewById(R.id.stocktaking_detail_actualNumber)).setText(counts[i]);
        }
        // After the press the clock is advanced 100 ms before the caller reads the bill's lines.
        dialog.findViewById(buttonId).performClick();
        idleFor(100);
    }

    /** Picks a goods of the caller's warehouse in the goods list, and counts its batches. */
    private static void pickGoods(Activity caller, int position, String... counts) {
        // The goods list was started for a result; the same launch is also taken off the plain
        // started-activity queue, so a later next or waitForNext on the caller does not find it
        // again.
        ShadowActivity.IntentForResult request = shadowOf(caller).getNextStartedActivityForResult();
        shadowOf(caller).getNextStartedActivity();
        GoodListActivity goods = Robolectric.buildActivity(GoodListActivity.class, request.intent).setup().get();
        ListView rows = (ListView) goods.findViewById(R.id.lv_goodlist);
        // The wait needs more rows than position, so position must index an existing goods row.
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > position);
        clickRow(rows, position);
        countBatches(R.id.pc_good_titile_lv, R.id.btn_comfirm, counts);
        // The goods screen's result code and intent go back to the caller under the original
        // request, as they would when the screen returns.
        shadowOf(caller).receiveResult(request.intent, shadowOf(goods).getResultCode(), shadowOf(goods).getResultIntent());
    }

    /** Opens the add screen from the list, with the warehouse and the employee picked. */
    private static StockTakingItemAddActivity newBill(StockTakingActivity list, int warehouse) throws Exception {
        list.findViewById(R.id.stocktaking_add).performClick();
        StockTakingItemAddActivity add = waitForNext(list, StockTakingItemAddActivity.class);
        add.findViewById(R.id.stocking_Add_Item_house_data).performClick();
        pickRow(add, R.id.wh_list, warehouse);
        add.findViewById(R.id.stocking_Add_Item_personnel).performClick();
        pickRow(add, R.id.employee_listview, 0);
        return add;
    }

    /** Scans the code with the camera on the add screen and gives the batch list of the dialog that opens. */
    private static ListView scanBatches(StockTakingItemAddActivity add, String code) {
        // With Cst.isphoto true, as the @After hook leaves it, the scan button starts the camera
        // screen. A RESULT_OK carrying the code under the zxing Intents.Scan.RESULT extra is
        // handed back to it.
        add.findViewById(R.id.stocking_Add_Item_shaomiao).performClick();
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, code));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.saoma_pc_good_titile_lv) != null);
        return (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.saoma_pc_good_titile_lv);
    }

    /**
     * Reads a text view of an activity; an overload further down does the same for a dialog.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Four bills load first. Texts are compared after stripping everything up to the last
     * full-width colon, so a text like label：已审核 gives 已审核. Then warehouse row 2 leaves 2 bills, a
     * begin date 3 days back leaves 1, three months back gives 2 again, and the search A002 leaves
     * one.
     */
    @Test
    public void listShowsBillsOfTheRangeAndNarrows() throws Exception {
        loginAs(MAIN_SET, "bos111111");
        StockTakingActivity list = list();
        ListView bills = (ListView) list.findViewById(R.id.lv_stocktaking_list);
        assertEquals("PD-A004", rowText(bills, 0, R.id.tv_stock_taking_name).replaceAll(".*：", ""));
        assertEquals("已作废", rowText(bills, 1, R.id.tv_stock_taking_state).replaceAll(".*：", ""));
        assertEquals("已审核", rowText(bills, 3, R.id.tv_stock_taking_state).replaceAll(".*：", ""));

        list.findViewById(R.id.stacktaking_all).performClick();
        pickRow(list, R.id.wh_list, 2);
        waitForRows(bills, 2);
        pickDate(list.findViewById(R.id.more_begin), LocalDate.now().minusDays(3));
        waitForRows(bills, 1);
        pickDate(list.findViewById(R.id.more_begin), LocalDate.now().minusMonths(3));
        waitForRows(bills, 2);
        search((EditText) list.findViewById(R.id.stocktaking_edit), "A002");
        assertListNotified(bills);
        waitForRows(bills, 1);
    }

    /**
     * In the goods picker, 15 rows grow to 18 after two stops at the end, one page added once, and
     * two searches leave only the second one's single match. The employee picker does the same,
     * with 3 people narrowed to 1 by the later search, then takes a refresh.
     */
    @Test
    public void pickersShowTheLatestRequestOnly() throws Exception {
        loginAs(MAIN_SET, "bos111111");
        StockTakingItemAddActivity add = newBill(list(), 1);
        add.findViewById(R.id.stocking_Add_Item_good).performClick();
        GoodListActivity goods = Robolectric.buildActivity(GoodListActivity.class, shadowOf(add).getNextStartedActivityForResult().intent).setup().get();
        ListView goodRows = (ListView) goods.findViewById(R.id.lv_goodlist);
        waitForRows(goodRows, 15);
        stopTwiceAtEnd(goodRows, goods);
        assertEquals(18, goodRows.getAdapter().getCount());
        EditText goodBox = (EditText) goods.findViewById(R.id.good_edit);
        searchTwice(goodRows, goodBox, "夹克", "衬衫");
        assertEquals(1, goodRows.getAdapter().getCount());

        add.findViewById(R.id.stocking_Add_Item_personnel).performClick();
        EmployeeActivity employees = Robolectric.buildActivity(EmployeeActivity.class, shadowOf(add).getNextStartedActivityForResult().intent).setup().get();
        ListView people = (ListView) employees.findViewById(R.id.employee_listview);
        waitForRows(people, 3);
        EditText peopleBox = (EditText) employees.findViewById(R.id.employee_edit);
        searchTwice(people, peopleBox, "刘", "王");
        assertEquals(1, people.getAdapter().getCount());
        refresh(people, employees, 3000);
    }

    /**
     * The scanned goods shows 10 batches, and two stops at the end must add the next page once,
     * giving 11 rather than 12.
     */
    @Test
    public void scanDialogAddsEachBatchPageOnce() throws Exception {
        loginAs(MAIN_SET, "bos111111");
        StockTakingItemAddActivity add = newBill(list(), 1);
        ListView batches = scanBatches(add, "6901234500035");
        waitForRows(batches, 10);
        // The batch list sits in a dialog with no activity to pass. The paging listener is
        // therefore read from AbsListView's private mOnScrollListener field and given to the
        // helper instead.
        stopTwiceAtEnd(batches, ReflectionHelpers.getField(batches, "mOnScrollListener"));
        assertEquals(11, batches.getAdapter().getCount());

        // a goods list that cannot load stops its spinner
        server().down = true;
        add.findViewById(R.id.stocking_Add_Item_good).performClick();
        GoodListActivity goods = Robolectric.buildActivity(GoodListActivity.class, shadowOf(add).getNextStartedActivityForResult().intent).setup().get();
        settle();
        assertFalse(((PullRefreshLayout) goods.findViewById(R.id.pullRefreshLayout)).isRefreshing());
    }

    /**
     * A count typed into the first batch row must survive reaching the end of the list. Once the
     * 无更多数据 toast appears, the same row view is still first and still holds 12, so paging did not
     * rebuild the visible rows.
     */
    @Test
    public void batchRowKeepsItsCountFieldWhenTheListRedraws() throws Exception {
        loginAs(MAIN_SET, "bos111111");
        StockTakingItemAddActivity add = newBill(list(), 1);
        ListView batches = scanBatches(add, "6901234500042");
        waitFor(() -> batches.getAdapter() != null && batches.getChildCount() > 0);
        View row = batches.getChildAt(0);
        ((EditText) row.findViewById(R.id.stocktaking_detail_actualNumber)).setText("12");
        AbsListView.OnScrollListener paging = ReflectionHelpers.getField(batches, "mOnScrollListener");
        scrollToEnd(batches, paging);
        waitForToast("无更多数据");
        assertSame(row, batches.getChildAt(0));
        assertEquals("12", ((EditText) batches.getChildAt(0).findViewById(R.id.stocktaking_detail_actualNumber)).getText().toString());
    }

    /**
     * Builds a bill end to end. The number is awaited, and saving without a warehouse is refused
     * with a toast. One goods each from the list, the camera and the infrared reader gives 3
     * lines. Saving then puts the new bill first among 5 in saved state, and its detail shows the
     * 3 lines.
     */
    @Test
    public void newBillTakesGoodsFromTheListAndBothScannersThenSaves() throws Exception {
        loginAs(MAIN_SET, "bos111111");
        StockTakingActivity list = list();
        list.findViewById(R.id.stocktaking_add).performClick();
        StockTakingItemAddActivity add = waitForNext(list, StockTakingItemAddActivity.class);
        // The expected number is PD, then today's date as eight digits in BASIC_ISO_DATE order
        // (year, month, day), then 001.
        String number = "PD" + LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE) + "001";
        waitFor(() -> text(add, R.id.stocking_Add_Item_document_number_data).equals(number));
        add.findViewById(R.id.stocking_Add_Item__examine).performClick();
        waitForToast("请选着需要盘点的仓库");

        add.findViewById(R.id.stocking_Add_Item_house_data).performClick();
        pickRow(add, R.id.wh_list, 1);
        assertEquals("总仓", text(add, R.id.stocking_Add_Item_house_data));
        add.findViewById(R.id.stocking_Add_Item_personnel).performClick();
        pickRow(add, R.id.employee_listview, 0);
        assertEquals("仓储部 王芳", text(add, R.id.stocking_Add_Item_personnel));
        ListView lines = (ListView) add.findViewById(R.id.stocking_Add_Item_list);

        add.findViewById(R.id.stocking_Add_Item_good).performClick();
        pickGoods(add, 0, "10");
        assertEquals(1, lines.getAdapter().getCount());

        // camera: the zxing result that ScanActivity returns
        add.findViewById(R.id.stocking_Add_Item_shaomiao).performClick();
        // The camera launch must target ScanActivity; its zxing result is then returned by hand.
        ShadowActivity.IntentForResult camera = shadowOf(add).getNextStartedActivityForResult();
        assertEquals(ScanActivity.class.getName(), camera.intent.getComponent().getClassName());
        shadowOf(add).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, "6901234500042"));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.saoma_pc_good_titile_lv) != null);
        countBatches(R.id.saoma_pc_good_titile_lv, R.id.maoma_btn_comfirm, "40");
        assertEquals(2, lines.getAdapter().getCount());

        // infrared: the reader's next code comes from its input file
        File codes = File.createTempFile("barcodes", ".txt");
        // One code per line is written. Cst.isphoto false routes the scan button to
        // ScanningActivity, which is started for a result just as the camera is.
        Files.write(codes.toPath(), "6901234500112\n".getBytes(StandardCharsets.UTF_8));
        System.setProperty("barcode1d.input", codes.getPath());
        Cst.isphoto = false;
        add.findViewById(R.id.stocking_Add_Item_shaomiao).performClick();
        ShadowActivity.IntentForResult infrared = shadowOf(add).getNextStartedActivityForResult();
        ScanningActivity reader = Robolectric.buildActivity(ScanningActivity.class, infrared.intent).setup().get();
        idleFor(500);
        // An F9 key-down makes the reader finish with the file's code in the value extra, which is
        // then handed back to the add screen.
        reader.onKeyDown(KeyEvent.KEYCODE_F9, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_F9));
        waitFor(reader::isFinishing);
        assertEquals("6901234500112", shadowOf(reader).getResultIntent().getStringExtra("value"));
        shadowOf(add).receiveResult(infrared.intent, shadowOf(reader).getResultCode(), shadowOf(reader).getResultIntent());
        // The infrared code must resolve to a goods whose name contains 围巾 in the batch dialog
        // before its batch is counted.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.saoma_pc_good_name) != null
                && text(ShadowDialog.getLatestDialog(), R.id.saoma_pc_good_name).contains("围巾"));
        countBatches(R.id.saoma_pc_good_titile_lv, R.id.maoma_btn_comfirm, "7");
        assertEquals(3, lines.getAdapter().getCount());

        add.findViewById(R.id.stocking_Add_Item__examine).performClick();
        waitFor(add::isFinishing);
        // The add screen's finishing result is handed to the list by hand; the new bill then leads
        // the 5 rows in saved state.
        shadowOf(list).receiveResult(add.getIntent(), shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        ListView bills = (ListView) list.findViewById(R.id.lv_stocktaking_list);
        waitForRows(bills, 5);
        assertTrue(rowText(bills, 0, R.id.tv_stock_taking_name).endsWith(number));
        assertTrue(rowText(bills, 0, R.id.tv_stock_taking_state).endsWith("已保存"));

        clickRow(bills, 0);
        StockTakingDetailActivity detail = next(list, StockTakingDetailActivity.class);
        ListView saved = (ListView) detail.findViewById(R.id.lv_stocktaking_detail_list);
        waitForRows(saved, 3);
        assertEquals("2", rowText(saved, 0, R.id.stocktaking_detail_moreOrLessNumber).replaceAll(".*：", ""));
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * If the bill number request fails while the add screen opens, neither save button may save:
     * both show the missing-number toast and the screen stays open.
     */
    @Test
    public void saveWaitsForTheBillNumber() throws Exception {
        loginAs(MAIN_SET, "bos111111");
        StockTakingActivity list = list();
        list.findViewById(R.id.stocktaking_add).performClick();
        // The server goes down only after the add screen's launch is recorded and before it is
        // built, so the list loads normally and just the add screen's own requests fail.
        waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
        server().down = true;
        StockTakingItemAddActivity add = next(list, StockTakingItemAddActivity.class);
        waitForToast("失败");
        server().down = false;
        add.findViewById(R.id.stocking_Add_Item_house_data).performClick();
        pickRow(add, R.id.wh_list, 1);
        add.findViewById(R.id.stocking_Add_Item_personnel).performClick();
        pickRow(add, R.id.employee_listview, 0);
        add.findViewById(R.id.stocking_Add_Item__examine).performClick();
        waitForToast("未获取到单据编号");
        // Toasts are cleared so that the second wait needs a new toast from the second button
        // rather than the first one.
        ShadowToast.reset();
        add.findViewById(R.id.stocking_Add_Item__tcancellation).performClick();
        waitForToast("未获取到单据编号");
        assertFalse(add.isFinishing());
    }

    /**
     * The test presses tcancellation on the add screen after 10 is counted for the first goods.
     * Once the screen finishes, it expects the first stock row to read 50.
     */
    @Test
    public void saveAndAuditChangesTheStock() throws Exception {
        loginAs(MAIN_SET, "bos111111");
        StockTakingItemAddActivity add = newBill(list(), 1);
        add.findViewById(R.id.stocking_Add_Item_good).performClick();
        pickGoods(add, 0, "10");
        add.findViewById(R.id.stocking_Add_Item__tcancellation).performClick();
        waitFor(add::isFinishing);

        StockActivity stock = Robolectric.setupActivity(StockActivity.class);
        ListView goods = (ListView) stock.findViewById(R.id.lv_stock_list);
        waitForRows(goods, 15);
        assertEquals("商品库存：50", rowText(goods, 0, R.id.stock_storageNumber));
    }

    /**
     * Opens a bill detail with pricePower true and waits until the bill number holds PD-, so
     * callers act on a loaded bill.
     */
    private static StockTakingDetailActivity detail(String idx) {
        Intent intent = new Intent().putExtra("idx", idx).putExtra("pricePower", true);
        StockTakingDetailActivity detail = Robolectric.buildActivity(StockTakingDetailActivity.class, intent).setup().get();
        waitFor(() -> text(detail, R.id.stocktakingdetail_builNamber).contains("PD-"));
        return detail;
    }

    /**
     * ST2, saved, shows a first line with a difference of -2 and a sum of -300; after audit it
     * cannot be voided. ST4 is voided and its button flips to 反作废. Audit is refused while it is
     * void, and a second press restores the saved state.
     */
    @Test
    public void detailAuditsVoidsAndRestores() {
        loginAs(MAIN_SET, "bos111111");
        StockTakingDetailActivity saved = detail("ST2");
        ListView lines = (ListView) saved.findViewById(R.id.lv_stocktaking_detail_list);
        waitForRows(lines, 3);
        assertEquals("-2", rowText(lines, 0, R.id.stocktaking_detail_moreOrLessNumber).replaceAll(".*：", ""));
        assertEquals("-300", rowText(lines, 0, R.id.stocktaking_detail_sumMoney).replaceAll(".*：", ""));
        saved.findViewById(R.id.stocktaking_detail_examine).performClick();
        waitFor(() -> text(saved, R.id.stocktakingdetail_statusText).contains("已审核"));
        saved.findViewById(R.id.stocktaking_detail_tcancellation).performClick();
        waitForToast("当前单据已审核,不能作废");

        StockTakingDetailActivity other = detail("ST4");
        other.findViewById(R.id.stocktaking_detail_tcancellation).performClick();
        waitFor(() -> text(other, R.id.stocktakingdetail_statusText).contains("已作废"));
        assertEquals("反作废", ((Button) other.findViewById(R.id.stocktaking_detail_tcancellation)).getText().toString());
        other.findViewById(R.id.stocktaking_detail_examine).performClick();
        waitForToast("单据已作废");
        other.findViewById(R.id.stocktaking_detail_tcancellation).performClick();
        waitFor(() -> text(other, R.id.stocktakingdetail_statusText).contains("已保存"));
    }

    /**
     * With the server down the bill fails to load. Even after the server is back, void, audit and
     * edit must do nothing: the state text stays empty and no screen starts.
     */
    @Test
    public void detailActionsWaitForTheBill() {
        loginAs(MAIN_SET, "bos111111");
        server().down = true;
        Intent intent = new Intent().putExtra("idx", "ST4").putExtra("pricePower", true);
        StockTakingDetailActivity detail = Robolectric.buildActivity(StockTakingDetailActivity.class, intent).setup().get();
        waitForToast("失败");
        server().down = false;
        detail.findViewById(R.id.stocktaking_detail_tcancellation).performClick();
        detail.findViewById(R.id.stocktaking_detail_examine).performClick();
        detail.findViewById(R.id.stocktaking_detail_edit).performClick();
        settle();
        assertTrue(text(detail, R.id.stocktakingdetail_statusText).isEmpty());
        assertEquals(null, shadowOf(detail).getNextStartedActivity());
    }

    /**
     * lisi lacks the rights: audit shows the no-right toast, and after 1000 ms idle the bill is
     * still saved; void leaves it saved as well.
     */
    @Test
    public void detailActionsNeedTheirRights() {
        loginAs(MAIN_SET, "lisi");
        StockTakingDetailActivity saved = detail("ST2");
        saved.findViewById(R.id.stocktaking_detail_examine).performClick();
        waitForToast("您没有该功能的操作权限");
        idleFor(1000);
        assertTrue(text(saved, R.id.stocktakingdetail_statusText).contains("已保存"));
        saved.findViewById(R.id.stocktaking_detail_tcancellation).performClick();
        idleFor(1000);
        assertTrue(text(saved, R.id.stocktakingdetail_statusText).contains("已保存"));
    }

    /**
     * In ST4's modify screen the one line is recounted as 50 and goods row 11 is added with 30.
     * After update the result goes back to the detail, which then lists 2 lines: the first with a
     * difference of -7, the second 百褶裙.
     */
    @Test
    public void modifyChangesACountAndAddsAGoodsLine() throws Exception {
        loginAs(MAIN_SET, "bos111111");
        StockTakingDetailActivity detail = detail("ST4");
        detail.findViewById(R.id.stocktaking_detail_edit).performClick();
        StockTakingModifyActivity modify = waitForNext(detail, StockTakingModifyActivity.class);
        ListView lines = (ListView) modify.findViewById(R.id.lv_stocktaking_detail_edit_list);
        waitForRows(lines, 1);
        ((EditText) lines.getAdapter().getView(0, null, lines).findViewById(R.id.stocktaking_detail_actualNumber)).setText("50");
        modify.findViewById(R.id.return_goodlist).performClick();
        pickGoods(modify, 11, "30");
        assertEquals(2, lines.getAdapter().getCount());
        modify.findViewById(R.id.ste_update).performClick();
        waitFor(modify::isFinishing);

        shadowOf(detail).receiveResult(modify.getIntent(), shadowOf(modify).getResultCode(), shadowOf(modify).getResultIntent());
        ListView saved = (ListView) detail.findViewById(R.id.lv_stocktaking_detail_list);
        waitForRows(saved, 2);
        assertEquals("-7", rowText(saved, 0, R.id.stocktaking_detail_moreOrLessNumber).replaceAll(".*：", ""));
        assertTrue(rowText(saved, 1, R.id.stocktaking_detail_goodName).contains("百褶裙"));
    }
}
