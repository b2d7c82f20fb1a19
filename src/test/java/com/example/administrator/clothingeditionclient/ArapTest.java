/*
 * Exercises the receivables-and-payables screen and the cash-and-bank screen under Robolectric,
 * each time after logging into the main account set as the same user. Each test opens a list,
 * waits for its rows and checks the totals and row texts. It then taps a row and follows the
 * started detail activity into its ledger. The first two tests pin the balances a ledger must run
 * to. The third fires overlapping requests (two searches, a refresh, several begin dates, a
 * refresh right after a tap) and checks that each list ends up matching the last request.
 */
package com.example.administrator.clothingeditionclient;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.clothingeditionclient.modle.ArapAcivity;
import com.example.administrator.clothingeditionclient.modle.ArapDetailActivity;
import com.example.administrator.clothingeditionclient.modle.CashBankActivity;
import com.example.administrator.clothingeditionclient.modle.CashBankDetailActivity;
import com.example.administrator.clothingeditionclient.modle.TradeUnitSortActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;

import static com.example.administrator.clothingeditionclient.AppTestSupport.*;
import static org.junit.Assert.assertEquals;

/** Jobs 12 and 13: receivables and payables per trade unit, and the cash and bank accounts, with their ledgers. */
@RunWith(RobolectricTestRunner.class)
public class ArapTest {

    /**
     * Reads a header label of the list screen as a plain string, so a total is compared with its
     * full expected text, prefix and unit included.
     */
    private static String text(ArapAcivity arap, int id) {
        return ((TextView) arap.findViewById(id)).getText().toString();
    }

    @Test
    public void balancesNarrowAndTheLedgerRunsToTheBalance() throws Exception {
        loginAs(MAIN_SET, "bos111111");
        ArapAcivity arap = Robolectric.setupActivity(ArapAcivity.class);
        ListView units = (ListView) arap.findViewById(R.id.arap_data_list);
        waitForRows(units, 7);
        // Both header totals cover all seven units before any filter; row 3 alone carries 38317 of
        // the 89146 receivable.
        assertEquals("应收:89146元", text(arap, R.id.arap_shouldReceive));
        assertEquals("应付:30785元", text(arap, R.id.arap_shouldPay));
        assertEquals("应收:38317", rowText(units, 3, R.id.arap_shouldReceive));

        // Choosing the second trade-unit sort narrows the list from 7 units to 3, and the
        // receivable header recomputes to 0 for that subset, so the header follows the filtered
        // rows rather than the full set.
        arap.findViewById(R.id.arap_all).performClick();
        pickRow(arap, R.id.tradeunitsorts_listview, 1);
        waitForRows(units, 3);
        assertEquals("应收:0元", text(arap, R.id.arap_shouldReceive));
        // The search narrows within the chosen sort and leaves one unit, whose payable of 10495 is
        // the figure its ledger below must end at.
        search((EditText) arap.findViewById(R.id.arap_edit), "福建");
        waitForRows(units, 1);
        assertEquals("应付:10495", rowText(units, 0, R.id.arap_shouldPay));

        clickRow(units, 0);
        ArapDetailActivity ledger = waitForNext(arap, ArapDetailActivity.class);
        ListView rows = (ListView) ledger.findViewById(R.id.arap_detail_list);
        waitForRows(rows, 2);
        // The ledger opens with a carried-forward row of 4490, and its last row's running balance
        // equals the 10495 shown for the unit in the list.
        assertEquals("此前余额", rowText(rows, 0, R.id.arap_detail_billTypeName));
        assertEquals("4490", rowText(rows, 0, R.id.arap_detail_retainMoney));
        assertEquals("10495", rowText(rows, 1, R.id.arap_detail_retainMoney));

        // Moving the begin date to ten days ago folds the earlier entry into the carried-forward
        // row: that row now starts at 10495 and is the only row, so the end balance is unchanged.
        pickDate(ledger.findViewById(R.id.more_begin), LocalDate.now().minusDays(10));
        waitForRowText(rows, 0, R.id.arap_detail_retainMoney, "10495");
        waitForRows(rows, 1);
    }

    @Test
    public void accountLedgerEndsAtTheAccountBalance() {
        loginAs(MAIN_SET, "bos111111");
        CashBankActivity accounts = Robolectric.setupActivity(CashBankActivity.class);
        ListView list = (ListView) accounts.findViewById(R.id.cashbank_listview);
        waitForRows(list, 3);
        // The first two accounts' balances; the first account's ledger in the next steps has to
        // end at this 3050.
        assertEquals("余额：3050", rowText(list, 0, R.id.cashbank_item_retainMoney));
        assertEquals("余额：68000", rowText(list, 1, R.id.cashbank_item_retainMoney));

        clickRow(list, 0);
        CashBankDetailActivity ledger = waitForNext(accounts, CashBankDetailActivity.class);
        assertEquals("现金", ((TextView) ledger.findViewById(R.id.textView_titile)).getText().toString());
        ListView rows = (ListView) ledger.findViewById(R.id.cashbank_list);
        waitForRows(rows, 3);
        // Row 0 opens at 5000, row 1 records a 3450 decrease, and row 2 closes at 3050, the
        // balance the list shows for this account.
        assertEquals("5000", rowText(rows, 0, R.id.cashbank_retainMoney));
        assertEquals("3450", rowText(rows, 1, R.id.cashbank_decMoney));
        assertEquals("3050", rowText(rows, 2, R.id.cashbank_retainMoney));
    }

    @Test
    public void listsShowTheLatestRequestOnly() throws Exception {
        loginAs(MAIN_SET, "bos111111");
        ArapAcivity arap = Robolectric.setupActivity(ArapAcivity.class);
        ListView units = (ListView) arap.findViewById(R.id.arap_data_list);
        waitForRows(units, 7);
        EditText box = (EditText) arap.findViewById(R.id.arap_edit);
        // A filtering search followed at once by an emptied box must leave all 7 units; if the
        // first response were applied last, the list would hold a single row instead.
        searchTwice(units, box, "福建", "");
        assertEquals(7, units.getAdapter().getCount());

        arap.findViewById(R.id.arap_all).performClick();
        TradeUnitSortActivity sorts = next(arap, TradeUnitSortActivity.class);
        ListView sortRows = (ListView) sorts.findViewById(R.id.tradeunitsorts_listview);
        waitFor(() -> sortRows.getAdapter() != null && sortRows.getAdapter().getCount() > 0);
        // The sort list is refreshed only once it has rows, so the refresh replaces a loaded list
        // rather than overlapping its first load.
        refresh(sortRows, sorts, 3000);

        clickRow(units, 5);
        ArapDetailActivity ledger = waitForNext(arap, ArapDetailActivity.class);
        ListView rows = (ListView) ledger.findViewById(R.id.arap_detail_list);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
        // The first load's row count is kept so that, after several begin dates have been picked,
        // the ledger can be checked against it.
        int ledgerCount = rows.getAdapter().getCount();
        pickBeginDates(rows, ledger.findViewById(R.id.more_begin));
        assertEquals(ledgerCount, rows.getAdapter().getCount());

        CashBankActivity accounts = Robolectric.setupActivity(CashBankActivity.class);
        ListView list = (ListView) accounts.findViewById(R.id.cashbank_listview);
        waitForRows(list, 3);
        // a row tapped just before a refresh still opens its own account
        clickRow(list, 0);
        accounts.onRefresh();
        // The refresh must notify the list's adapter, while the ledger opened by the earlier tap
        // must still be the first account's, with its three rows.
        assertListNotified(list);
        CashBankDetailActivity cash = waitForNext(accounts, CashBankDetailActivity.class);
        assertEquals("现金", ((TextView) cash.findViewById(R.id.textView_titile)).getText().toString());
        ListView cashRows = (ListView) cash.findViewById(R.id.cashbank_list);
        waitForRows(cashRows, 3);
        pickBeginDates(cashRows, cash.findViewById(R.id.more_begin));
        // After the begin dates are changed, the cash ledger again holds 3 rows, the same as its
        // first load.
        assertEquals(3, cashRows.getAdapter().getCount());
    }
}
