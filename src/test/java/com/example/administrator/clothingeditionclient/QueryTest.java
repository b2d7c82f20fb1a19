/*
 * Robolectric tests of the purchase query, which totals bills per supplier, and the sales query,
 * which totals them per customer; each opens a row into that unit's bill lines. Every test logs in
 * through loginAs, builds the screen and then waits for its list to fill before asserting, since
 * the rows arrive only after setup. The lists are narrowed by begin date and by search text. The
 * line screens grow past a first 15 rows when scrolled to the end, and prices on the lines show or
 * hide depending on the user.
 */
package com.example.administrator.clothingeditionclient;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.example.administrator.clothingeditionclient.modle.OrderReportActivity;
import com.example.administrator.clothingeditionclient.modle.OrderReportDetailActivity;
import com.example.administrator.clothingeditionclient.modle.SaleDetaile;
import com.example.administrator.clothingeditionclient.modle.SalesQueryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;

import static com.example.administrator.clothingeditionclient.AppTestSupport.*;
import static org.junit.Assert.assertEquals;

/** Jobs 5 and 6: the purchase and sales queries per trade unit and their bill lines. */
@RunWith(RobolectricTestRunner.class)
public class QueryTest {

    /**
     * Logged in as bos111111 with pricePower1 set false, the 3 suppliers shrink to 2 under a
     * 10-day begin date and to 1 under the search, and come back when both are undone.
     */
    @Test
    public void purchaseQuerySumsEachSupplierAndOpensItsLines() {
        loginAs(MAIN_SET, "bos111111");
        OrderReportActivity query = Robolectric.buildActivity(OrderReportActivity.class, new Intent().putExtra("pricePower1", false)).setup().get();
        ListView suppliers = (ListView) query.findViewById(R.id.ordert_lv_list);
        waitForRows(suppliers, 3);
        assertEquals("供货商编码：GYS001", rowText(suppliers, 0, R.id.order_unitcode));
        assertEquals("金额：17925", rowText(suppliers, 0, R.id.money));
        assertEquals("金额：6005", rowText(suppliers, 2, R.id.money));

        pickDate(query.findViewById(R.id.more_begin), LocalDate.now().minusDays(10));
        waitForRows(suppliers, 2);
        assertEquals("金额：6400", rowText(suppliers, 0, R.id.money));

        search((EditText) query.findViewById(R.id.ordert_edit), "杭州");
        waitForRows(suppliers, 1);
        assertEquals("供货商名称：杭州丝绸布业", rowText(suppliers, 0, R.id.order_unitname));

        // Clearing the search brings back only the 2 suppliers of the 10-day range; moving the
        // begin date back a month is what restores all 3 before a row is opened.
        search((EditText) query.findViewById(R.id.ordert_edit), "");
        waitForRows(suppliers, 2);
        pickDate(query.findViewById(R.id.more_begin), LocalDate.now().minusMonths(1));
        waitForRows(suppliers, 3);
        clickRow(suppliers, 0);
        OrderReportDetailActivity detail = waitForNext(query, OrderReportDetailActivity.class);
        ListView lines = (ListView) detail.findViewById(R.id.ordert_listview);
        // The line screen first shows 15 rows, and scrolling to the end adds the remaining 3,
        // giving 18.
        waitForRows(lines, 15);
        scrollToEnd(lines, detail);
        waitForRows(lines, 18);
        // getView with a null convert view inflates a fresh row, so the visibility checked is what
        // the adapter binds for row 0 rather than a recycled view.
        View line = lines.getAdapter().getView(0, null, lines);
        assertEquals(View.VISIBLE, line.findViewById(R.id.sales_query_detail_amount).getVisibility());
        assertEquals("金额：2700", rowText(lines, 0, R.id.sales_query_detail_amount));
        search((EditText) detail.findViewById(R.id.ordert_edit), "连衣裙");
        waitForRows(lines, 3);
    }

    /**
     * The same screen opened as lisi, with no extra in the intent, must show the lines of supplier
     * row 1 with unit price and amount gone.
     */
    @Test
    public void purchaseLinesHidePricesWithoutThePriceRight() {
        loginAs(MAIN_SET, "lisi");
        OrderReportActivity query = Robolectric.buildActivity(OrderReportActivity.class, new Intent()).setup().get();
        ListView suppliers = (ListView) query.findViewById(R.id.ordert_lv_list);
        waitForRows(suppliers, 3);
        clickRow(suppliers, 1);
        OrderReportDetailActivity detail = waitForNext(query, OrderReportDetailActivity.class);
        ListView lines = (ListView) detail.findViewById(R.id.ordert_listview);
        waitForRows(lines, 7);
        View line = lines.getAdapter().getView(0, null, lines);
        assertEquals(View.GONE, line.findViewById(R.id.sales_query_detail_unitprice).getVisibility());
        assertEquals(View.GONE, line.findViewById(R.id.sales_query_detail_amount).getVisibility());
    }

    @Test
    public void salesQuerySumsEachCustomerAndOpensItsLines() {
        loginAs(MAIN_SET, "bos111111");
        SalesQueryActivity query = Robolectric.buildActivity(SalesQueryActivity.class, new Intent().putExtra("salesQueryPower", false)).setup().get();
        ListView customers = (ListView) query.findViewById(R.id.lv_sales_list);
        waitForRows(customers, 4);
        assertEquals("金额：41317", rowText(customers, 0, R.id.money));

        // The wait is on the first amount rather than the row count, because the 10-day range also
        // yields 4 customers, as the check after the search is cleared shows.
        pickDate(query.findViewById(R.id.more_begin), LocalDate.now().minusDays(10));
        waitForRowText(customers, 0, R.id.money, "金额：11774");
        search((EditText) query.findViewById(R.id.sales_edit), "lstz");
        waitForRows(customers, 1);
        assertEquals("客户名称：李四童装", rowText(customers, 0, R.id.sales_unitname));

        search((EditText) query.findViewById(R.id.sales_edit), "");
        waitForRows(customers, 4);
        // Back on the month range the count is 4 as well, so again the first amount of 41317 is
        // what shows the new result has landed.
        pickDate(query.findViewById(R.id.more_begin), LocalDate.now().minusMonths(1));
        waitForRowText(customers, 0, R.id.money, "金额：41317");
        waitForRows(customers, 4);
        clickRow(customers, 0);
        SaleDetaile detail = waitForNext(query, SaleDetaile.class);
        ListView lines = (ListView) detail.findViewById(R.id.sales_detail_listview);
        // Sales lines grow from 15 to 19 rows when scrolled to the end.
        waitForRows(lines, 15);
        scrollToEnd(lines, detail);
        waitForRows(lines, 19);
        assertEquals(View.VISIBLE, lines.getAdapter().getView(0, null, lines).findViewById(R.id.sales_query_detail_unitprice).getVisibility());
    }

    /**
     * Each step fires repeated requests through the support helpers and expects only the last one
     * to decide the list. Two searches ending on empty text leave the full list. Two stops at the
     * end add one page once, giving 18 purchase lines and 19 sales lines. After the begin-date
     * picks the sales lines hold 15 rows, one first page, not 19.
     */
    @Test
    public void queriesShowTheLatestRequestOnly() {
        loginAs(MAIN_SET, "bos111111");
        OrderReportActivity purchase = Robolectric.buildActivity(OrderReportActivity.class, new Intent().putExtra("pricePower1", false)).setup().get();
        ListView suppliers = (ListView) purchase.findViewById(R.id.ordert_lv_list);
        waitForRows(suppliers, 3);
        EditText supplierBox = (EditText) purchase.findViewById(R.id.ordert_edit);
        searchTwice(suppliers, supplierBox, "杭州", "");
        assertEquals(3, suppliers.getAdapter().getCount());
        refresh(suppliers, purchase, 3000);

        clickRow(suppliers, 0);
        OrderReportDetailActivity purchaseLines = waitForNext(purchase, OrderReportDetailActivity.class);
        ListView lines = (ListView) purchaseLines.findViewById(R.id.ordert_listview);
        waitForRows(lines, 15);
        stopTwiceAtEnd(lines, purchaseLines);
        assertEquals(18, lines.getAdapter().getCount());
        search((EditText) purchaseLines.findViewById(R.id.ordert_edit), "连衣裙");
        assertListNotified(lines);
        waitForRows(lines, 3);

        SalesQueryActivity sales = Robolectric.buildActivity(SalesQueryActivity.class, new Intent().putExtra("salesQueryPower", false)).setup().get();
        ListView customers = (ListView) sales.findViewById(R.id.lv_sales_list);
        waitForRows(customers, 4);
        EditText customerBox = (EditText) sales.findViewById(R.id.sales_edit);
        searchTwice(customers, customerBox, "lstz", "");
        assertEquals(4, customers.getAdapter().getCount());

        clickRow(customers, 0);
        SaleDetaile saleLines = waitForNext(sales, SaleDetaile.class);
        ListView sold = (ListView) saleLines.findViewById(R.id.sales_detail_listview);
        waitForRows(sold, 15);
        stopTwiceAtEnd(sold, saleLines);
        assertEquals(19, sold.getAdapter().getCount());
        pickBeginDates(sold, saleLines.findViewById(R.id.more_begin));
        assertEquals(15, sold.getAdapter().getCount());
    }
}
