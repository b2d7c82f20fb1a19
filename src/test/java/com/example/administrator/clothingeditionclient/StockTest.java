/*
 * Drives the stock screen and checks its rows as each filter is applied in turn: the checkbox_data
 * box, the warehouse and category pickers, a barcode search, and the detail opened from a row.
 * Further tests send overlapping page and search requests and expect only the last answer in each
 * list, start with the server down, and log in as another user. Each test logs in before the
 * activity is set up, so the first query already runs as that user.
 */
package com.example.administrator.clothingeditionclient;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.administrator.clothingeditionclient.modle.GoodStoreActivity;
import com.example.administrator.clothingeditionclient.modle.StockActivity;
import com.example.administrator.clothingeditionclient.modle.StockDetailActivity;
import com.example.administrator.clothingeditionclient.modle.WareHouseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.example.administrator.clothingeditionclient.AppTestSupport.*;
import static org.junit.Assert.assertEquals;

/** Job 7: the stock query with its warehouse and category pickers, and the stock detail. */
@RunWith(RobolectricTestRunner.class)
public class StockTest {

    @Test
    public void stockNarrowsByWarehouseCategoryZeroAndBarcode() throws Exception {
        loginAs(MAIN_SET, "bos111111");
        StockActivity stock = Robolectric.setupActivity(StockActivity.class);
        ListView goods = (ListView) stock.findViewById(R.id.lv_stock_list);
        // The first page holds 15 rows; scrolling to the end fetches the next, which adds 3 for 18
        // in all.
        waitForRows(goods, 15);
        assertEquals("商品名称：男士夹克", rowText(goods, 0, R.id.stock_goodName));
        assertEquals("商品库存：48", rowText(goods, 0, R.id.stock_storageNumber));
        assertEquals("成本价：168", rowText(goods, 0, R.id.stock_costprice));
        scrollToEnd(goods, stock);
        waitForRows(goods, 18);

        ((CheckBox) stock.findViewById(R.id.checkbox_data)).setChecked(true);
        // Checking the box shrinks the 18 rows to 15, and scrolling to the end afterwards adds
        // none.
        waitForRows(goods, 15);
        scrollToEnd(goods, stock);
        waitForRows(goods, 15);

        stock.findViewById(R.id.arap_warehourse).performClick();
        // Row 3 is the fourth warehouse, the last of the 4 the picker shows in the next test; its
        // name then replaces the button's text.
        pickRow(stock, R.id.wh_list, 3);
        waitForRows(goods, 3);
        assertEquals("次品仓", ((Button) stock.findViewById(R.id.arap_warehourse)).getText().toString());
        assertEquals("商品库存：5", rowText(goods, 1, R.id.stock_storageNumber));

        stock.findViewById(R.id.arap_goodAll).performClick();
        pickRow(stock, R.id.tradeunit_list, 2);
        waitForRows(goods, 1);
        assertEquals("商品名称：连衣裙", rowText(goods, 0, R.id.stock_goodName));
        // a refresh keeps the picked warehouse and category
        ((CheckBox) stock.findViewById(R.id.checkbox_data)).setChecked(false);
        // The counts are 3 unchecked and 1 checked both before and after the refresh, which is how
        // the test sees that the picks outlive it.
        waitForRows(goods, 3);
        stock.onRefresh();
        idleFor(1000);
        waitForRows(goods, 3);
        ((CheckBox) stock.findViewById(R.id.checkbox_data)).setChecked(true);
        waitForRows(goods, 1);

        stock.findViewById(R.id.arap_warehourse).performClick();
        // Row 0 is the first warehouse; with the box still checked and the category still picked
        // it gives 3 rows, which the barcode search then cuts to one.
        pickRow(stock, R.id.wh_list, 0);
        waitForRows(goods, 3);
        search((EditText) stock.findViewById(R.id.stock_edit), "6901234500084");
        waitForRows(goods, 1);
        assertEquals("商品库存：73", rowText(goods, 0, R.id.stock_storageNumber));

        clickRow(goods, 0);
        StockDetailActivity detail = next(stock, StockDetailActivity.class);
        ListView perWarehouse = (ListView) detail.findViewById(R.id.stock_detail_info);
        waitForRows(perWarehouse, 2);
        assertEquals("商品:百褶裙", ((TextView) detail.findViewById(R.id.stock_detail_goodName)).getText().toString());
        assertEquals("32", rowText(perWarehouse, 0, R.id.stock_detail_item_storageNumber));
        // This block shows for bos111111 but is expected GONE for lisi in costPriceNeedsItsRight,
        // whose only difference in setup is the login.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.stock_detail_moveprice_LinearLayout).getVisibility());
    }

    @Test
    public void stockListShowsTheLatestRequestOnly() throws Exception {
        loginAs(MAIN_SET, "bos111111");
        StockActivity stock = Robolectric.setupActivity(StockActivity.class);
        ListView goods = (ListView) stock.findViewById(R.id.lv_stock_list);
        waitForRows(goods, 15);
        // the next page asked for twice before its answer comes is added once
        stopTwiceAtEnd(goods, stock);
        // 15 from the first page plus 3 from the second: 18 rather than 21 shows the page asked
        // for twice was added once.
        assertEquals(18, goods.getAdapter().getCount());
        // a search while another is on its way shows the last search alone
        EditText box = (EditText) stock.findViewById(R.id.stock_edit);
        searchTwice(goods, box, "", "6901234500084");
        assertEquals(1, goods.getAdapter().getCount());

        stock.findViewById(R.id.arap_goodAll).performClick();
        GoodStoreActivity sorts = next(stock, GoodStoreActivity.class);
        ListView sortRows = (ListView) sorts.findViewById(R.id.tradeunit_list);
        waitForRows(sortRows, 5);
        EditText sortBox = (EditText) sorts.findViewById(R.id.goodStore_edit);
        // Of the two searches only the second, "裙", may decide the rows: one row, read back as the
        // adapter's JSONObject item.
        searchTwice(sortRows, sortBox, "上衣", "裙");
        assertEquals(1, sortRows.getAdapter().getCount());
        assertEquals("裙装", ((JSONObject) sortRows.getAdapter().getItem(0)).getString("sortName"));

        stock.findViewById(R.id.arap_warehourse).performClick();
        WareHouseActivity warehouses = next(stock, WareHouseActivity.class);
        ListView whRows = (ListView) warehouses.findViewById(R.id.wh_list);
        waitForRows(whRows, 4);
        refresh(whRows, warehouses, 3000);
    }

    @Test
    public void zeroStockBoxWorksWhenTheFirstPageFailed() {
        loginAs(MAIN_SET, "bos111111");
        // The first page request fails while the server is down; the toast is awaited before the
        // server comes back, so the failure is seen first.
        server().down = true;
        StockActivity stock = Robolectric.setupActivity(StockActivity.class);
        waitForToast("失败");
        server().down = false;
        ((CheckBox) stock.findViewById(R.id.checkbox_data)).setChecked(true);
        // 15 rows show that checking the box sends a fresh query even though no page ever loaded.
        waitForRows((ListView) stock.findViewById(R.id.lv_stock_list), 15);
    }

    @Test
    public void costPriceNeedsItsRight() {
        loginAs(MAIN_SET, "lisi");
        StockActivity stock = Robolectric.setupActivity(StockActivity.class);
        ListView goods = (ListView) stock.findViewById(R.id.lv_stock_list);
        waitForRows(goods, 15);
        // getView with no view to reuse builds a fresh row for item 0, so its cost price field is
        // checked without depending on the list's layout.
        assertEquals(View.GONE, goods.getAdapter().getView(0, null, goods).findViewById(R.id.stock_costprice).getVisibility());
        clickRow(goods, 0);
        StockDetailActivity detail = next(stock, StockDetailActivity.class);
        waitForRows((ListView) detail.findViewById(R.id.stock_detail_info), 3);
        assertEquals(View.GONE, detail.findViewById(R.id.stock_detail_moveprice_LinearLayout).getVisibility());
    }
}
