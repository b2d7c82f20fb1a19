/*
 * Recomputes each report from the data tables on every call, and pages most lists by page and
 * pageSize, which default to 1 and 15. Only the check endpoint changes data: it sets a money
 * bill's audit flag, after which that bill no longer appears in the waiting list.
 */
package erpserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in endpoints of the ERP back-end: the sales ranking and the business state computed from
 * the bills, the audit centre of the receipt, payment and expense bills, and the sales summary per
 * store.
 */
class ReportEndpoints {

    static void register(ErpServer server) {
        server.register("/api/salerank/salerankitems.json", r -> rank(server, r));
        server.register("/api/businessstate/items.json", r -> businessState(server, r));
        server.register("/api/storesummary/auditItems/waitingAuditItems/main.json", r -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject bill : ErpServer.rows(server.table("moneybills"))) {
                JSONObject head = head(server, bill);
                if (!bill.getBooleanValue("audit") && bill.getString("category").equals(r.get("category"))
                        && ErpServer.matches(head, r.get("unitName"), "unitName", "billNumber")) {
                    rows.add(head);
                }
            }
            rows.sort(Comparator.comparing((JSONObject row) -> row.getString("billNumber")).reversed());
            return ErpServer.result(ErpServer.page(rows, r.getInt("page", 1), r.getInt("pageSize", 15)));
        });
        server.register("/api/storesummary/auditItems/items/detail.json", r -> {
            JSONObject bill = moneyBill(server, r);
            if (bill == null) {
                return ErpServer.result(null);
            }
            List<JSONObject> subs = new ArrayList<>();
            for (Object o : bill.getJSONArray("lines")) {
                JSONObject line = new JSONObject();
                line.putAll((JSONObject) o);
                JSONObject account = line.getString("accountIdx") == null ? null : server.byIdx("cashaccounts", line.getString("accountIdx"));
                if (account != null) {
                    line.put("accountCode", account.getString("accountCode"));
                    line.put("accountName", account.getString("accountName"));
                }
                subs.add(line);
            }
            JSONObject result = new JSONObject();
            result.put("mtb", head(server, bill));
            result.put("subs", ErpServer.page(subs, r.getInt("page", 1), r.getInt("pageSize", 15)));
            return ErpServer.result(result);
        });
        server.register("/api/storesummary/auditItems/items/check.json", r -> {
            JSONObject bill = moneyBill(server, r);
            if (bill == null || bill.getBooleanValue("audit")) {
                return ErpServer.error(bill == null ? "单据不存在" : "单据已审核");
            }
            bill.put("audit", true);
            return ErpServer.result(true);
        });
        server.register("/api/storesummary/storesummaries.json", r -> storeSummary(server, r));
    }

    private static JSONObject moneyBill(ErpServer server, ErpServer.Request r) {
        JSONObject bill = server.byIdx("moneybills", r.get("idx"));
        return bill != null && bill.getString("category").equals(r.get("category")) ? bill : null;
    }

    private static BigDecimal sum(JSONObject bill) {
        BigDecimal sum = BigDecimal.ZERO;
        for (Object o : bill.getJSONArray("lines")) {
            sum = sum.add(((JSONObject) o).getBigDecimal("sumMoney"));
        }
        return sum;
    }

    /** The head of a receipt, payment or expense bill. */
    private static JSONObject head(ErpServer server, JSONObject bill) {
        JSONObject head = new JSONObject();
        head.put("idx", bill.getString("idx"));
        head.put("billNumber", bill.getString("billNumber"));
        JSONObject unit = bill.getString("unitIdx") == null ? null : server.byIdx("tradeunits", bill.getString("unitIdx"));
        head.put("unitName", unit == null ? "" : unit.getString("unitname"));
        head.put("sumMoney", ErpServer.money(sum(bill)));
        JSONObject employee = server.byIdx("employees", bill.getString("employeeIdx"));
        head.put("employeeName", employee.getString("employeeName"));
        head.put("departmentName", employee.getString("departmentName"));
        head.put("billMaker", bill.getString("billman"));
        head.put("remark", bill.getString("remark"));
        head.put("cheQueNum", bill.getString("cheQueNum"));
        JSONObject account = bill.getString("accountIdx") == null ? null : server.byIdx("cashaccounts", bill.getString("accountIdx"));
        head.put("accountName", account == null ? "" : account.getString("accountName"));
        head.put("audit", bill.getBooleanValue("audit"));
        return head;
    }

    /** Goods ranked by quantity (sortType 1), amount (2) or profit (3) sold in the range. */
    private static JSONObject rank(ErpServer server, ErpServer.Request r) {
        Map<String, JSONObject> byGoods = new LinkedHashMap<>();
        for (JSONObject bill : QueryEndpoints.bills(server, r, "sale")) {
            for (Object o : bill.getJSONArray("lines")) {
                JSONObject line = (JSONObject) o;
                JSONObject good = server.byIdx("goods", line.getString("goodIdx"));
                if (!ErpServer.matches(good, r.get("goodName"), "goodCode", "goodName", "tiaoMa")) {
                    continue;
                }
                JSONObject row = byGoods.computeIfAbsent(good.getString("idx"), idx -> {
                    JSONObject created = new JSONObject();
                    created.put("goodName", good.getString("goodName"));
                    created.put("goodCode", good.getString("goodCode"));
                    created.put("tiaoMa", good.getString("tiaoMa"));
                    created.put("saleCount", BigDecimal.ZERO);
                    created.put("saleAmt", BigDecimal.ZERO);
                    created.put("profit", BigDecimal.ZERO);
                    return created;
                });
                BigDecimal amount = QueryEndpoints.amount(line);
                BigDecimal cost = line.getBigDecimal("number").multiply(good.getBigDecimal("moveprice"));
                row.put("saleCount", row.getBigDecimal("saleCount").add(line.getBigDecimal("number")));
                row.put("saleAmt", ErpServer.money(row.getBigDecimal("saleAmt").add(amount)));
                row.put("profit", ErpServer.money(row.getBigDecimal("profit").add(amount).subtract(cost)));
            }
        }
        // Any sortType other than "2" or "3", including a missing one, ranks by quantity; equal
        // values fall back to ascending goods code.
        String key = "2".equals(r.get("sortType")) ? "saleAmt" : "3".equals(r.get("sortType")) ? "profit" : "saleCount";
        List<JSONObject> rows = new ArrayList<>(byGoods.values());
        rows.sort(Comparator.comparing((JSONObject row) -> row.getBigDecimal(key)).reversed().thenComparing(row -> row.getString("goodCode")));
        return ErpServer.result(ErpServer.page(rows, r.getInt("page", 1), r.getInt("pageSize", 15)));
    }

    private static JSONObject item(String itemCode, String itemName, BigDecimal sumMoney, int itemType, int level) {
        JSONObject item = new JSONObject();
        item.put("itemCode", itemCode);
        item.put("itemName", itemName);
        item.put("sumMoney", ErpServer.money(sumMoney));
        item.put("itemType", String.valueOf(itemType));
        item.put("level", String.valueOf(level));
        return item;
    }

    /** The range's sales, cost, gross profit, purchases, receipts, payments and expenses. */
    private static JSONObject businessState(ErpServer server, ErpServer.Request r) {
        BigDecimal sales = BigDecimal.ZERO;
        BigDecimal cost = BigDecimal.ZERO;
        for (JSONObject bill : QueryEndpoints.bills(server, r, "sale")) {
            for (Object o : bill.getJSONArray("lines")) {
                JSONObject line = (JSONObject) o;
                sales = sales.add(QueryEndpoints.amount(line));
                cost = cost.add(line.getBigDecimal("number").multiply(server.byIdx("goods", line.getString("goodIdx")).getBigDecimal("moveprice")));
            }
        }
        BigDecimal purchases = BigDecimal.ZERO;
        for (JSONObject bill : QueryEndpoints.bills(server, r, "purchase")) {
            for (Object line : bill.getJSONArray("lines")) {
                purchases = purchases.add(QueryEndpoints.amount((JSONObject) line));
            }
        }
        Map<String, BigDecimal> money = new LinkedHashMap<>();
        // The three categories start at zero so that a range without any such bill still yields
        // 0.00 for receipts, payments and expenses, instead of passing a null sum to money().
        for (String category : new String[]{"19", "20", "17"}) {
            money.put(category, BigDecimal.ZERO);
        }
        for (JSONObject bill : ArapEndpoints.auditedMoneyBills(server)) {
            if (ErpServer.inRange(server.billDate(bill), r.get("beginDate"), r.get("endDate"))) {
                money.merge(bill.getString("category"), sum(bill), BigDecimal::add);
            }
        }
        JSONArray items = new JSONArray();
        items.add(item("1", "销售收入", sales, 1, 1));
        items.add(item("1.1", "销售成本", cost, 2, 2));
        items.add(item("1.2", "销售毛利", sales.subtract(cost), 1, 2));
        items.add(item("2", "采购支出", purchases, 2, 1));
        items.add(item("3", "收款", money.get("19"), 1, 1));
        items.add(item("4", "付款", money.get("20"), 2, 1));
        items.add(item("5", "费用支出", money.get("17"), 2, 1));
        return ErpServer.result(items);
    }

    /** Per store, the retail sales and returns and the rounding in the range. */
    private static JSONObject storeSummary(ErpServer server, ErpServer.Request r) {
        JSONArray rows = new JSONArray();
        for (JSONObject store : ErpServer.rows(server.table("stores"))) {
            JSONObject row = new JSONObject();
            row.put("dianName", store.getString("dianName"));
            String[] keys = {"saleCount", "saleAmt", "withdrawCount", "withdrawAmt", "moLing"};
            for (String key : keys) {
                row.put(key, BigDecimal.ZERO);
            }
            boolean sold = false;
            for (JSONObject sale : ErpServer.rows(server.table("retailsales"))) {
                if (sale.getString("dianIdx").equals(store.getString("idx"))
                        && ErpServer.inRange(server.day(sale.getIntValue("day")).atTime(10, 0), r.get("beginDate"), r.get("endDate"))) {
                    sold = true;
                    for (String key : keys) {
                        row.put(key, row.getBigDecimal(key).add(sale.getBigDecimal(key)));
                    }
                }
            }
            if (sold) {
                rows.add(row);
            }
        }
        return ErpServer.result(rows);
    }
}
