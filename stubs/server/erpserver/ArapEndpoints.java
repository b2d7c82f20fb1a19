package erpserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in endpoints of the ERP back-end: receivables and payables per trade unit and the cash and
 * bank accounts, each with its ledger, computed from the purchase and sales bills and the audited
 * receipt, payment and expense bills.
 */
class ArapEndpoints {

    static void register(ErpServer server) {
        server.register("/api/arap/arapitems/all.json", r -> units(server, r));
        server.register("/api/arap/detail/list.json", r -> ledger(server, r,
                unitEntries(server, r.get("tradeUnitIdx"), "1".equals(r.get("biaoShi"))), BigDecimal.ZERO));
        server.register("/api/alluse/tradeunitsorts/all.json", r -> {
            JSONArray sorts = new JSONArray();
            JSONObject all = new JSONObject();
            all.put("idx", "");
            all.put("sortName", "全部分类");
            sorts.add(all);
            sorts.addAll(server.table("tradeunitsorts"));
            return ErpServer.result(sorts);
        });
        server.register("/api/cashbank/items/all.json", r -> {
            JSONArray accounts = new JSONArray();
            for (JSONObject account : ErpServer.rows(server.table("cashaccounts"))) {
                if (r.get("idx").isEmpty() || r.get("idx").equals(account.getString("idx"))) {
                    JSONObject row = new JSONObject();
                    row.putAll(account);
                    row.put("retainMoney", ErpServer.money(balance(account.getBigDecimal("openingBalance"), accountEntries(server, account.getString("idx")))));
                    accounts.add(row);
                }
            }
            return ErpServer.result(accounts);
        });
        server.register("/api/cashbank/detail/list.json", r -> {
            JSONObject account = server.byIdx("cashaccounts", r.get("accountIdx"));
            return ledger(server, r, accountEntries(server, r.get("accountIdx")),
                    account == null ? BigDecimal.ZERO : account.getBigDecimal("openingBalance"));
        });
    }

    /** A movement of a ledger: its bill, and what it adds and takes away. */
    private static JSONObject entry(ErpServer server, JSONObject bill, String billTypeName, BigDecimal add, BigDecimal dec) {
        JSONObject entry = new JSONObject();
        entry.put("date", server.day(bill.getIntValue("billDay")));
        entry.put("billNumber", bill.getString("billNumber"));
        entry.put("billTypeName", billTypeName);
        entry.put("addMoney", add);
        entry.put("decMoney", dec);
        entry.put("remark", bill.getString(bill.containsKey("note") ? "note" : "remark"));
        entry.put("employeeName", bill.getString("billman"));
        return entry;
    }

    private static BigDecimal billSum(JSONObject bill) {
        BigDecimal sum = BigDecimal.ZERO;
        for (Object o : bill.getJSONArray("lines")) {
            JSONObject line = (JSONObject) o;
            sum = sum.add(line.containsKey("sumMoney") ? line.getBigDecimal("sumMoney") : QueryEndpoints.amount(line));
        }
        return sum;
    }

    /** The audited receipt (19), payment (20) and expense (17) bills. */
    static List<JSONObject> auditedMoneyBills(ErpServer server) {
        List<JSONObject> bills = new ArrayList<>();
        for (JSONObject bill : ErpServer.rows(server.table("moneybills"))) {
            if (bill.getBooleanValue("audit")) {
                bills.add(bill);
            }
        }
        return bills;
    }

    /** A unit's receivable ledger (sales less receipts) or payable ledger (purchases less payments). */
    private static List<JSONObject> unitEntries(ErpServer server, String unitIdx, boolean receivable) {
        List<JSONObject> entries = new ArrayList<>();
        for (JSONObject bill : ErpServer.rows(server.table("bills"))) {
            if (bill.getString("unitIdx").equals(unitIdx) && bill.getString("kind").equals(receivable ? "sale" : "purchase")) {
                entries.add(entry(server, bill, receivable ? "销售开单" : "采购开单", billSum(bill), BigDecimal.ZERO));
            }
        }
        for (JSONObject bill : auditedMoneyBills(server)) {
            if (unitIdx.equals(bill.getString("unitIdx")) && bill.getString("category").equals(receivable ? "19" : "20")) {
                entries.add(entry(server, bill, receivable ? "收款单" : "付款单", BigDecimal.ZERO, billSum(bill)));
            }
        }
        return entries;
    }

    /** The money in and out of a cash or bank account. */
    private static List<JSONObject> accountEntries(ErpServer server, String accountIdx) {
        List<JSONObject> entries = new ArrayList<>();
        for (JSONObject bill : auditedMoneyBills(server)) {
            String category = bill.getString("category");
            JSONObject unit = bill.getString("unitIdx") == null ? null : server.byIdx("tradeunits", bill.getString("unitIdx"));
            if ("17".equals(category)) {
                if (accountIdx.equals(bill.getString("accountIdx"))) {
                    JSONObject entry = entry(server, bill, "费用开支", BigDecimal.ZERO, billSum(bill));
                    entry.put("itemName", ((JSONObject) bill.getJSONArray("lines").get(0)).getString("itemName"));
                    entries.add(entry);
                }
                continue;
            }
            for (Object o : bill.getJSONArray("lines")) {
                JSONObject line = (JSONObject) o;
                if (accountIdx.equals(line.getString("accountIdx"))) {
                    boolean in = "19".equals(category);
                    JSONObject entry = entry(server, bill, in ? "收款单" : "付款单",
                            in ? line.getBigDecimal("sumMoney") : BigDecimal.ZERO, in ? BigDecimal.ZERO : line.getBigDecimal("sumMoney"));
                    entry.put("itemName", unit.getString("unitname"));
                    entries.add(entry);
                }
            }
        }
        return entries;
    }

    private static BigDecimal balance(BigDecimal opening, List<JSONObject> entries) {
        BigDecimal balance = opening;
        for (JSONObject entry : entries) {
            balance = balance.add(entry.getBigDecimal("addMoney")).subtract(entry.getBigDecimal("decMoney"));
        }
        return balance;
    }

    /** The opening balance at beginDate, then each movement of the range with the running balance; paged. */
    private static JSONObject ledger(ErpServer server, ErpServer.Request r, List<JSONObject> entries, BigDecimal opening) {
        entries.sort(Comparator.comparing((JSONObject e) -> (LocalDate) e.get("date")).thenComparing(e -> e.getString("billNumber")));
        LocalDate begin = ErpServer.parseDate(r.get("beginDate"), false).toLocalDate();
        BigDecimal balance = opening;
        List<JSONObject> rows = new ArrayList<>();
        JSONObject first = new JSONObject();
        first.put("billDate", begin.toString());
        first.put("addMoney", "0");
        first.put("decMoney", "0");
        rows.add(first);
        for (JSONObject entry : entries) {
            LocalDate date = (LocalDate) entry.get("date");
            if (date.isBefore(begin)) {
                balance = balance.add(entry.getBigDecimal("addMoney")).subtract(entry.getBigDecimal("decMoney"));
            } else if (ErpServer.inRange(date.atStartOfDay(), r.get("beginDate"), r.get("endDate"))) {
                JSONObject row = new JSONObject();
                row.putAll(entry);
                row.remove("date");
                row.put("billDate", date.toString());
                row.put("addMoney", ErpServer.money(entry.getBigDecimal("addMoney")));
                row.put("decMoney", ErpServer.money(entry.getBigDecimal("decMoney")));
                rows.add(row);
            }
        }
        first.put("retainMoney", ErpServer.money(balance));
        for (JSONObject row : rows.subList(1, rows.size())) {
            balance = balance.add(row.getBigDecimal("addMoney")).subtract(row.getBigDecimal("decMoney"));
            row.put("retainMoney", ErpServer.money(balance));
        }
        return ErpServer.result(ErpServer.page(rows, r.getInt("page", 1), r.getInt("pageSize", 15)));
    }

    /** Each unit's receivable and payable balance, with the totals of the filtered units. */
    private static JSONObject units(ErpServer server, ErpServer.Request r) {
        List<JSONObject> rows = new ArrayList<>();
        BigDecimal receiveAll = BigDecimal.ZERO;
        BigDecimal payAll = BigDecimal.ZERO;
        for (JSONObject unit : ErpServer.rows(server.table("tradeunits"))) {
            if (!r.get("sortIdx").isEmpty() && !r.get("sortIdx").equals(unit.getString("sortIdx"))
                    || !ErpServer.matches(unit, r.get("unitName"), "unitname", "unitcode")
                    || !r.get("tradeUnitIdx").isEmpty() && !r.get("tradeUnitIdx").equals(unit.getString("idx"))) {
                continue;
            }
            BigDecimal receive = balance(BigDecimal.ZERO, unitEntries(server, unit.getString("idx"), true));
            BigDecimal pay = balance(BigDecimal.ZERO, unitEntries(server, unit.getString("idx"), false));
            JSONObject row = new JSONObject();
            row.put("tradeUnitIdx", unit.getString("idx"));
            row.put("unitName", unit.getString("unitname"));
            row.put("unitCode", unit.getString("unitcode"));
            row.put("shouldReceive", ErpServer.money(receive).toPlainString());
            row.put("shouldPay", ErpServer.money(pay).toPlainString());
            rows.add(row);
            receiveAll = receiveAll.add(receive);
            payAll = payAll.add(pay);
        }
        rows.sort(Comparator.comparing(row -> row.getString("unitCode")));
        int page = r.getInt("page", 1);
        JSONArray items = ErpServer.page(rows, page, r.getInt("pageSize", 15));
        if (items.isEmpty() && page > 1) {
            return ErpServer.result(null);
        }
        JSONObject sum = new JSONObject();
        sum.put("shouldReceiveAll", ErpServer.money(receiveAll).toPlainString());
        sum.put("shouldPayAll", ErpServer.money(payAll).toPlainString());
        JSONObject result = new JSONObject();
        result.put("items", items);
        result.put("sum", sum);
        return ErpServer.result(result);
    }
}
