package erpserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in endpoints of the ERP back-end: the stock of the goods, summed over their batches, with
 * the warehouse and goods-category pickers.
 */
class StockEndpoints {

    static void register(ErpServer server) {
        server.register("/api/stock/stockitems/list.json", r -> list(server, r));
        server.register("/api/stock/stockitems/detail.json", r -> detail(server, r));
        server.register("/api/alluse/deimstms/all.json", r -> {
            JSONArray warehouses = new JSONArray();
            JSONObject all = new JSONObject();
            all.put("idx", "");
            all.put("stmCod", "无编码");
            all.put("stmNam", "全部仓库");
            warehouses.add(all);
            warehouses.addAll(server.table("warehouses"));
            return ErpServer.result(warehouses);
        });
        server.register("/api/alluse/beimgoodsort/list.json", r -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject sort : ErpServer.rows(server.table("goodsorts"))) {
                if (ErpServer.matches(sort, r.get("sortName"), "sortCode", "sortName")) {
                    rows.add(sort);
                }
            }
            return ErpServer.result(ErpServer.page(rows, r.getInt("page", 1), r.getInt("pageSize", 15)));
        });
    }

    /** The stock of a goods in a warehouse ("" for all): the sum of its batches there. */
    static BigDecimal stock(ErpServer server, String goodIdx, String stmIdx) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JSONObject batch : ErpServer.rows(server.table("batches"))) {
            if (batch.getString("goodIdx").equals(goodIdx) && (stmIdx.isEmpty() || batch.getString("stmIdx").equals(stmIdx))) {
                sum = sum.add(batch.getBigDecimal("storageNumber"));
            }
        }
        return sum;
    }

    /** The goods with their category name. */
    static JSONObject goods(ErpServer server, JSONObject good) {
        JSONObject row = new JSONObject(new java.util.LinkedHashMap<>(good));
        JSONObject sort = server.byIdx("goodsorts", good.getString("sortIdx"));
        row.put("sortName", sort == null ? null : sort.getString("sortName"));
        return row;
    }

    private static JSONObject list(ErpServer server, ErpServer.Request r) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject good : ErpServer.rows(server.table("goods"))) {
            if (!ErpServer.matches(good, r.get("goodName"), "goodName", "goodCode", "goodSpec", "tiaoMa")
                    || !r.get("sortIdx").isEmpty() && !r.get("sortIdx").equals(good.getString("sortIdx"))) {
                continue;
            }
            BigDecimal stock = stock(server, good.getString("idx"), r.get("stmIdx"));
            if ("true".equals(r.get("notShowZero")) && stock.signum() == 0) {
                continue;
            }
            JSONObject row = goods(server, good);
            row.put("storageNumber", stock);
            row.put("costPrice", good.getBigDecimal("moveprice"));
            rows.add(row);
        }
        rows.sort(Comparator.comparing(row -> row.getString("goodCode")));
        return ErpServer.result(ErpServer.page(rows, r.getInt("page", 1), r.getInt("pageSize", 15)));
    }

    /** One goods with its prices and its stock in each warehouse that holds it (or the one asked for). */
    private static JSONObject detail(ErpServer server, ErpServer.Request r) {
        JSONObject good = server.byIdx("goods", r.get("idx"));
        if (good == null) {
            return ErpServer.result(null);
        }
        JSONObject detail = goods(server, good);
        JSONArray perWarehouse = new JSONArray();
        for (JSONObject stm : ErpServer.rows(server.table("warehouses"))) {
            boolean asked = r.get("stmIdx").equals(stm.getString("idx"));
            boolean held = false;
            for (JSONObject batch : ErpServer.rows(server.table("batches"))) {
                held |= batch.getString("goodIdx").equals(good.getString("idx")) && batch.getString("stmIdx").equals(stm.getString("idx"));
            }
            if (asked || held && server.byIdx("warehouses", r.get("stmIdx")) == null) {
                JSONObject row = new JSONObject();
                row.put("stmIdx", stm.getString("idx"));
                row.put("stmNam", stm.getString("stmNam"));
                row.put("storageNumber", stock(server, good.getString("idx"), stm.getString("idx")));
                perWarehouse.add(row);
            }
        }
        detail.put("goodStoinforList", perWarehouse);
        return ErpServer.result(detail);
    }
}
