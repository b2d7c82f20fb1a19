/*
 * Robolectric tests of four report screens: the sales ranking of goods, the business-state
 * figures, the audit centre with its waiting bills and their detail, and the store summary for
 * today, the month and the year. Each test logs in first, starts the screen and waits for its list
 * before reading row texts. The audit tests also answer the confirm dialog, and set the server
 * helper's down flag to check that auditing waits for a loaded bill. One test fires repeated
 * requests on each screen and expects only the latest to shape its list.
 */
package com.example.administrator.clothingeditionclient;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.example.administrator.clothingeditionclient.modle.BusinessStateActivity;
import com.example.administrator.clothingeditionclient.modle.CheckDataItem;
import com.example.administrator.clothingeditionclient.modle.CheckDataItemDetile;
import com.example.administrator.clothingeditionclient.modle.CheckItem;
import com.example.administrator.clothingeditionclient.modle.SaleRankActivity;
import com.example.administrator.clothingeditionclient.modle.SummaryActivity;
import com.example.administrator.clothingeditionclient.modle.SummaryMouthActity;
import com.example.administrator.clothingeditionclient.modle.SummaryTodayActivity;
import com.example.administrator.clothingeditionclient.modle.SummaryYearActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

import static com.example.administrator.clothingeditionclient.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Jobs 14 to 17: sales ranking, business state, the audit centre and the store summary. */
@RunWith(RobolectricTestRunner.class)
public class ReportTest {

    /**
     * The xse, lr and siliang radio buttons switch the figure ranked by, as the field read after
     * each shows: amount, profit, count. ri_30 and nian_1 switch the period. The default view
     * lists 10 goods with 男士夹克 first.
     */
    @Test
    public void rankingOrdersByTheChosenFigureOverTheChosenPeriod() {
        loginAs(MAIN_SET, "bos111111");
        SaleRankActivity rank = Robolectric.setupActivity(SaleRankActivity.class);
        ListView goods = (ListView) rank.findViewById(R.id.salerbank_listview);
        waitForRows(goods, 10);
        assertEquals("男士夹克", rowText(goods, 0, R.id.salerank_item_goodName));
        assertEquals("数量：31", rowText(goods, 1, R.id.salerank_item_saleCount));

        ((RadioButton) rank.findViewById(R.id.xse)).setChecked(true);
        waitForRowText(goods, 0, R.id.salerank_item_goodName, "女士风衣");
        assertEquals("金额：10199", rowText(goods, 1, R.id.salerank_item_saleAmt));
        ((RadioButton) rank.findViewById(R.id.lr)).setChecked(true);
        waitForRowText(goods, 0, R.id.salerank_item__profit, "利润：5736");

        ((RadioButton) rank.findViewById(R.id.siliang)).setChecked(true);
        // Going back to siliang must restore 男士夹克 first and the 10 rows of the default period.
        waitForRowText(goods, 0, R.id.salerank_item_goodName, "男士夹克");
        waitForRows(goods, 10);
        ((RadioButton) rank.findViewById(R.id.ri_30)).setChecked(true);
        // ri_30 widens the ranking to 15 goods with 羊毛衫 first; nian_1 then puts 百褶裙 second with 50
        // sold, and the code search SP012 leaves one goods.
        waitForRowText(goods, 0, R.id.salerank_item_goodName, "羊毛衫");
        waitForRows(goods, 15);
        ((RadioButton) rank.findViewById(R.id.nian_1)).setChecked(true);
        waitForRowText(goods, 1, R.id.salerank_item_goodName, "百褶裙");
        assertEquals("数量：50", rowText(goods, 1, R.id.salerank_item_saleCount));
        search((EditText) rank.findViewById(R.id.salerbank_edit), "SP012");
        waitForRows(goods, 1);
    }

    /**
     * Seven figures are listed; moving the begin date back 10 days lowers the first from 87082 to
     * 41506 and the fifth from 4500 to 1500.
     */
    @Test
    public void businessStateComputesTheRangeFigures() {
        loginAs(MAIN_SET, "bos111111");
        BusinessStateActivity state = Robolectric.setupActivity(BusinessStateActivity.class);
        ListView items = (ListView) state.findViewById(R.id.business_listview);
        waitForRows(items, 7);
        assertEquals("87082", rowText(items, 0, R.id.business_list_sumMoney));
        assertEquals("46597", rowText(items, 2, R.id.business_list_sumMoney));
        assertEquals("32295", rowText(items, 3, R.id.business_list_sumMoney));
        assertEquals("4500", rowText(items, 4, R.id.business_list_sumMoney));
        assertEquals("3450", rowText(items, 6, R.id.business_list_sumMoney));

        pickDate(state.findViewById(R.id.more_begin), LocalDate.now().minusDays(10));
        waitForRowText(items, 0, R.id.business_list_sumMoney, "41506");
        assertEquals("1500", rowText(items, 4, R.id.business_list_sumMoney));
    }

    /**
     * Opening receivables lists two waiting bills, SK003 and SK004. Auditing SK003 through its
     * detail and the positive dialog button relabels that button, and after a refresh only SK004
     * remains. The expenditure entry opens the same list screen with category 17 in its intent.
     */
    @Test
    public void auditCentreAuditsAWaitingBill() throws Exception {
        loginAs(MAIN_SET, "bos111111");
        CheckItem centre = Robolectric.setupActivity(CheckItem.class);
        centre.findViewById(R.id.check_receivables).performClick();
        CheckDataItem waiting = next(centre, CheckDataItem.class);
        ListView bills = (ListView) waiting.findViewById(R.id.public_check_list);
        waitForRows(bills, 2);
        assertEquals("单据编号：SK003", rowText(bills, 1, R.id.public_billNumber));
        assertEquals("收款金额：5500", rowText(bills, 1, R.id.public_sumMoney));

        clickRow(bills, 1);
        CheckDataItemDetile detail = next(waiting, CheckDataItemDetile.class);
        ListView lines = (ListView) detail.findViewById(R.id.check_skd_detail_list);
        waitForRows(lines, 2);
        detail.findViewById(R.id.check_button).performClick();
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> "已审核".equals(((Button) detail.findViewById(R.id.check_button)).getText().toString()));

        // onRefresh is called directly, so the waiting list reloads without a pull gesture.
        waiting.onRefresh();
        waitForRows(bills, 1);
        assertEquals("单据编号：SK004", rowText(bills, 0, R.id.public_billNumber));

        centre.findViewById(R.id.check_expenditure).performClick();
        CheckDataItem expenses = next(centre, CheckDataItem.class);
        assertEquals("17", expenses.getIntent().getStringExtra("category"));
        waitForRows((ListView) expenses.findViewById(R.id.public_check_list), 1);
    }

    /**
     * Reads the sold count of the first store: for a label 销售数量：12 the prefix is removed and 12 is
     * parsed; any other leftover text makes parseInt throw NumberFormatException.
     */
    private static int saleCount(ListView stores) {
        return Integer.parseInt(rowText(stores, 0, R.id.summary_share_saleCount).replace("销售数量：", ""));
    }

    /**
     * Today lists 2 stores with their sale amount and 抹零 figures. Month and year are opened from
     * the summary screen and compared by the first store's sold count rather than by exact values.
     */
    @Test
    public void storeSummaryTotalsEachRange() {
        loginAs(MAIN_SET, "bos111111");
        SummaryActivity summary = Robolectric.setupActivity(SummaryActivity.class);
        summary.findViewById(R.id.summary_today).performClick();
        ListView today = (ListView) waitForNext(summary, SummaryTodayActivity.class).findViewById(R.id.summary_taday_listview);
        waitForRows(today, 2);
        assertEquals("一号店", rowText(today, 0, R.id.summary_share_dianName));
        assertEquals("销售金额：2380元", rowText(today, 0, R.id.summary_share_saleAmt));
        assertEquals("抹零金额：1元", rowText(today, 1, R.id.summary_share_moLing));

        summary.findViewById(R.id.summary_mounth).performClick();
        ListView month = (ListView) waitForNext(summary, SummaryMouthActity.class).findViewById(R.id.summary_listview);
        waitFor(() -> month.getAdapter() != null && month.getAdapter().getCount() >= 2);
        summary.findViewById(R.id.summary_year).performClick();
        ListView year = (ListView) waitForNext(summary, SummaryYearActivity.class).findViewById(R.id.summary_year_listview);
        // The year list is awaited until it holds at least as many rows as the month list, so the
        // comparisons below read a filled year.
        waitFor(() -> year.getAdapter() != null && year.getAdapter().getCount() >= month.getAdapter().getCount());
        assertTrue(saleCount(month) >= 12);
        assertTrue(saleCount(year) >= saleCount(month));
        // In the first 60 days of the year the year may hold little more than the month, so a
        // strictly larger year count is required only after day 60.
        assertTrue(LocalDate.now().getDayOfYear() <= 60 || saleCount(year) > saleCount(month));
    }

    /**
     * After nian_1 and two stops at the end, the ranking holds 18 rows, 15 plus one page added
     * once; switching to xse then lr leaves 15 rows of the last choice. Business state stays at 7
     * items through the date picks. Two audit searches ending on empty text keep both bills, and
     * the year summary takes a refresh.
     */
    @Test
    public void reportsShowTheLatestRequestOnly() {
        loginAs(MAIN_SET, "bos111111");
        SaleRankActivity rank = Robolectric.setupActivity(SaleRankActivity.class);
        ListView goods = (ListView) rank.findViewById(R.id.salerbank_listview);
        waitForRows(goods, 10);
        ((RadioButton) rank.findViewById(R.id.nian_1)).setChecked(true);
        waitForRows(goods, 15);
        stopTwiceAtEnd(goods, rank);
        assertEquals(18, goods.getAdapter().getCount());
        ((RadioButton) rank.findViewById(R.id.xse)).setChecked(true);
        assertListNotified(goods);
        ((RadioButton) rank.findViewById(R.id.lr)).setChecked(true);
        settle();
        assertEquals(15, goods.getAdapter().getCount());

        BusinessStateActivity state = Robolectric.setupActivity(BusinessStateActivity.class);
        ListView items = (ListView) state.findViewById(R.id.business_listview);
        waitForRows(items, 7);
        pickBeginDates(items, state.findViewById(R.id.more_begin));
        assertEquals(7, items.getAdapter().getCount());

        CheckItem centre = Robolectric.setupActivity(CheckItem.class);
        centre.findViewById(R.id.check_receivables).performClick();
        CheckDataItem waiting = next(centre, CheckDataItem.class);
        ListView bills = (ListView) waiting.findViewById(R.id.public_check_list);
        waitForRows(bills, 2);
        EditText box = (EditText) waiting.findViewById(R.id.public_check_edit);
        searchTwice(bills, box, "SK004", "");
        assertEquals(2, bills.getAdapter().getCount());
        refresh(bills, waiting, 3000);

        SummaryYearActivity year = Robolectric.setupActivity(SummaryYearActivity.class);
        ListView stores = (ListView) year.findViewById(R.id.summary_year_listview);
        waitFor(() -> stores.getAdapter() != null && stores.getAdapter().getCount() > 0);
        refresh(stores, year, 3000);
    }

    /**
     * Bill M8 in category 17 must show all 16 lines on open, with no scroll to the end.
     */
    @Test
    public void auditDetailShowsEveryLineOfTheBill() {
        loginAs(MAIN_SET, "bos111111");
        Intent intent = new Intent().putExtra("idx", "M8").putExtra("category", "17");
        CheckDataItemDetile detail = Robolectric.buildActivity(CheckDataItemDetile.class, intent).setup().get();
        ListView lines = (ListView) detail.findViewById(R.id.check_skd_detail_list);
        waitForRows(lines, 16);
    }

    /**
     * With the server down the bill never loads, so pressing the audit button must open no confirm
     * dialog.
     */
    @Test
    public void auditWaitsForTheBill() {
        loginAs(MAIN_SET, "bos111111");
        server().down = true;
        Intent intent = new Intent().putExtra("idx", "M1").putExtra("category", "19");
        CheckDataItemDetile detail = Robolectric.buildActivity(CheckDataItemDetile.class, intent).setup().get();
        settle();
        detail.findViewById(R.id.check_button).performClick();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
