/*
 * Recomputes the purchase and sales query answers from the shared bills table on every request.
 * bills() picks the bills of one kind whose day offset lies in the beginDate–endDate range,
 * ordered by date and then bill number. units() sums their line amounts per trade unit, while
 * lines() gives one row per matching bill line joined with its trade unit, warehouse and goods.
 * Both page their rows by page and pageSize, which default to 1 and 15.
 */
package erpserver;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in endpoints of the ERP back-end: the purchase and sales queries, per trade unit and per
 * bill line, computed from the purchase and sales bills.
 */
class QueryEndpoints {

    static void register(ErpServer server) {
        server.register("/api/arap/ordereporitems.json", r -> units(server, r, "purchase"));
        server.register("/api/arap/orderepor/details.json", r -> lines(server, r, "purchase", r.get("goodname")));
        server.register("/api/arap/salesqueryItems.json", r -> units(server, r, "sale"));
        server.register("/api/arap/salesquery/details.json", r -> lines(server, r, "sale", r.get("goodcode")));
    }

    /** The bills of a kind (purchase or sale) in the date range of the request. */
    static List<JSONObject> bills(ErpServer server, ErpServer.Request r, String kind) {
        List<JSONObject> bills = new ArrayList<>();
        for (JSONObject bill : ErpServer.rows(server.table("bills"))) {
            if (bill.getString("kind").equals(kind) && ErpServer.inRange(server.billDate(bill), r.get("beginDate"), r.get("endDate"))) {
                bills.add(bill);
            }
        }
        bills.sort(Comparator.comparing((JSONObject b) -> server.billDate(b)).thenComparing(b -> b.getString("billNumber")));
        return bills;
    }

    static BigDecimal amount(JSONObject line) {
        return line.getBigDecimal("number").multiply(line.getBigDecimal("unitprice"));
    }

    /** One row per trade unit with bills in the range: the sum of its bill lines. */
    private static JSONObject units(ErpServer server, ErpServer.Request r, String kind) {
        Map<String, BigDecimal> sums = new LinkedHashMap<>();
        for (JSONObject bill : bills(server, r, kind)) {
            for (Object line : bill.getJSONArray("lines")) {
                sums.merge(bill.getString("unitIdx"), amount((JSONObject) line), BigDecimal::add);
            }
        }
        List<JSONObject> rows = new ArrayList<>();
        for (Map.Entry<String, BigDecimal> sum : sums.entrySet()) {
            JSONObject unit = server.byIdx("tradeunits", sum.getKey());
            if (ErpServer.matches(unit, r.get("unitname"), "unitcode", "unitname", "pinyin")) {
                JSONObject row = new JSONObject();
                row.put("idx", unit.getString("idx"));
                row.put("unitcode", unit.getString("unitcode"));
                row.put("unitname", unit.getString("unitname"));
                row.put("money", ErpServer.money(sum.getValue()));
                rows.add(row);
            }
        }
        rows.sort(Comparator.comparing(row -> row.getString("unitcode")));
        return ErpServer.result(ErpServer.page(rows, r.getInt("page", 1), r.getInt("pageSize", 15)));
    }

    /** The bill lines of one trade unit (provideridx) in the range whose goods match the text. */
    private static JSONObject lines(ErpServer server, ErpServer.Request r, String kind, String text) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject bill : bills(server, r, kind)) {
            if (!r.get("provideridx").isEmpty() && !r.get("provideridx").equals(bill.getString("unitIdx"))) {
                continue;
            }
            JSONObject unit = server.byIdx("tradeunits", bill.getString("unitIdx"));
            JSONObject stm = server.byIdx("warehouses", bill.getString("stmIdx"));
            for (Object o : bill.getJSONArray("lines")) {
                JSONObject line = (JSONObject) o;
                JSONObject good = server.byIdx("goods", line.getString("goodIdx"));
                if (!ErpServer.matches(good, text, "goodCode", "goodName", "tiaoMa")) {
                    continue;
                }
                JSONObject row = new JSONObject();
                row.put("unitcode", unit.getString("unitcode"));
                row.put("unitname", unit.getString("unitname"));
                row.put("billnumber", bill.getString("billNumber"));
                row.put("billdate", server.billDate(bill).toLocalDate().toString());
                row.put("stmname", stm.getString("stmNam"));
                row.put("note", bill.getString("note"));
                row.put("billman", bill.getString("billman"));
                row.put("auditman", bill.getString("auditman"));
                row.put("goodcode", good.getString("goodCode"));
                row.put("goodname", good.getString("goodName"));
                row.put("goodspec", good.getString("goodSpec"));
                row.put("goodunit", good.getString("goodUnitName"));
                row.put("zidingyi1", good.getString("zidingyi1"));
                row.put("zidingyi2", good.getString("zidingyi2"));
                row.put("zidingyi3", good.getString("zidingyi3"));
                row.put("batchcode", line.getString("batchCode"));
                row.put("number", line.getBigDecimal("number"));
                row.put("unitprice", ErpServer.money(line.getBigDecimal("unitprice")));
                row.put("amount", ErpServer.money(amount(line)));
                row.put("remark", line.getString("remark"));
                rows.add(row);
            }
        }
        return ErpServer.result(ErpServer.page(rows, r.getInt("page", 1), r.getInt("pageSize", 15)));
    }
}
