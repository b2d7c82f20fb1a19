package erpserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in endpoints of the ERP back-end: stocktaking bills (list, numbers, save, audit, void,
 * update) with the goods, batch and employee pickers they use. An audit posts each line's
 * difference to its batch's stock.
 */
class StockTakingEndpoints {
    /** The batch id of a goods kept without batches (costChckIdx 10002). */
    private static final String NO_BATCH = "0";

    static void register(ErpServer server) {
        server.register("/api/stocktaking/items2.json", r -> list(server, r));
        server.register("/api/stocktaking/maxStoCheckBillNumber.json", r -> {
            LocalDate date = ErpServer.parseDate(r.get("billDate"), false).toLocalDate();
            JSONObject number = new JSONObject();
            number.put("billNumber", nextNumber(server, date));
            return ErpServer.result(number);
        });
        server.register("/api/stocktaking/saveStockTaking.json", r -> ErpServer.result(out(server, save(server, r), r)));
        server.register("/api/stocktaking/saveAndAudit.json", r -> {
            JSONObject bill = save(server, r);
            audit(server, bill, r);
            return ErpServer.result(out(server, bill, r));
        });
        server.register("/api/stocktaking/item/detail.json", r -> detail(server, r));
        server.register("/api/stocktaking/auditDeimStoCheckItem.json", r -> {
            JSONObject bill = server.byIdx("stocktakings", r.get("idx"));
            String refusal = bill == null ? "单据不存在" : bill.getBooleanValue("audit") ? "单据已审核" : bill.getBooleanValue("cancle") ? "单据已作废" : null;
            if (refusal != null) {
                JSONObject ws = ErpServer.error(refusal);
                ws.remove("result");
                return ws;
            }
            audit(server, bill, r);
            return ErpServer.result(true);
        });
        server.register("/api/stocktaking/item/cancel.json", r -> {
            JSONObject bill = server.byIdx("stocktakings", r.get("idx"));
            if (bill == null || bill.getBooleanValue("audit")) {
                return ErpServer.error("当前单据已审核,不能作废");
            }
            bill.put("cancle", !bill.getBooleanValue("cancle"));
            return ErpServer.result(true);
        });
        server.register("/api/stocktaking/updateStockTaking.json", r -> update(server, r));
        server.register("/api/alluse/beimemployee/list.json", r -> {
            JSONArray rows = new JSONArray();
            for (JSONObject employee : ErpServer.rows(server.table("employees"))) {
                if (ErpServer.matches(employee, r.get("employeeName"), "employeeName", "employeeNumber")) {
                    rows.add(employee);
                }
            }
            return ErpServer.result(rows);
        });
        server.register("/api/alluse/beimgoodStm/list.json", r -> goodsInWarehouse(server, r));
        server.register("/api/alluse/BeimGoodsScanning/list.json", r -> {
            for (JSONObject good : ErpServer.rows(server.table("goods"))) {
                boolean code = r.get("tiaoMa").equals(good.getString("tiaoMa")) || r.get("tiaoMa").equalsIgnoreCase(good.getString("goodCode"));
                if (code && !batches(server, good.getString("idx"), r.get("STMIDX")).isEmpty()) {
                    JSONObject row = StockEndpoints.goods(server, good);
                    row.put("stmidx", r.get("STMIDX"));
                    return ErpServer.result(row);
                }
            }
            return ErpServer.result(null);
        });
        server.register("/api/alluse/beimgoodPiChi/list.json", r -> ErpServer.result(
                ErpServer.page(batchRows(server, r.get("idx"), r.get("STMIDX")), r.getInt("page", 1), r.getInt("pageSize", 15))));
    }

    private static List<JSONObject> batches(ErpServer server, String goodIdx, String stmIdx) {
        List<JSONObject> batches = new ArrayList<>();
        for (JSONObject batch : ErpServer.rows(server.table("batches"))) {
            if (batch.getString("goodIdx").equals(goodIdx) && batch.getString("stmIdx").equals(stmIdx)) {
                batches.add(batch);
            }
        }
        return batches;
    }

    /** The countable rows of a goods in a warehouse: one per batch, or one for a goods kept without batches. */
    private static List<JSONObject> batchRows(ErpServer server, String goodIdx, String stmIdx) {
        JSONObject good = server.byIdx("goods", goodIdx);
        List<JSONObject> rows = new ArrayList<>();
        if (good == null) {
            return rows;
        }
        List<JSONObject> batches = batches(server, goodIdx, stmIdx);
        batches.sort(Comparator.comparing(b -> b.getString("batchCode")));
        if ("10002".equals(good.getString("costChckIdx"))) {
            JSONObject whole = new JSONObject();
            whole.put("idx", NO_BATCH);
            whole.put("batchCode", "");
            whole.put("storageNumber", StockEndpoints.stock(server, goodIdx, stmIdx));
            batches.clear();
            batches.add(whole);
        }
        for (JSONObject batch : batches) {
            JSONObject row = StockEndpoints.goods(server, good);
            row.put("goodUnit", good.getString("goodUnitName"));
            row.put("unitPrice", good.getBigDecimal("moveprice"));
            row.put("batchid", batch.getString("idx"));
            row.put("batch", batch.getString("batchCode"));
            row.put("accountNumber", batch.getBigDecimal("storageNumber"));
            row.put("actualNumber", batch.getBigDecimal("storageNumber"));
            rows.add(row);
        }
        return rows;
    }

    private static JSONObject goodsInWarehouse(ErpServer server, ErpServer.Request r) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject good : ErpServer.rows(server.table("goods"))) {
            String stmIdx = r.get("STMIDX");
            if (ErpServer.matches(good, r.get("goodName"), "goodName", "goodCode", "tiaoMa")
                    && (stmIdx.isEmpty() || !batches(server, good.getString("idx"), stmIdx).isEmpty())) {
                JSONObject row = StockEndpoints.goods(server, good);
                row.put("stmidx", stmIdx);
                row.put("accountNumber", StockEndpoints.stock(server, good.getString("idx"), stmIdx));
                rows.add(row);
            }
        }
        return ErpServer.result(ErpServer.page(rows, r.getInt("page", 1), r.getInt("pageSize", 15)));
    }

    private static LocalDate billDate(ErpServer server, JSONObject bill) {
        return server.day(bill.getIntValue("billDay"));
    }

    private static long millis(LocalDate date) {
        return date.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    private static String nextNumber(ErpServer server, LocalDate date) {
        String prefix = "PD" + date.format(DateTimeFormatter.BASIC_ISO_DATE);
        int last = 0;
        for (JSONObject bill : ErpServer.rows(server.table("stocktakings"))) {
            String number = bill.getString("billNumber");
            if (number.startsWith(prefix)) {
                last = Math.max(last, Integer.parseInt(number.substring(prefix.length())));
            }
        }
        return prefix + String.format("%03d", last + 1);
    }

    private static JSONObject list(ErpServer server, ErpServer.Request r) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject bill : ErpServer.rows(server.table("stocktakings"))) {
            if (ErpServer.inRange(billDate(server, bill).atStartOfDay(), r.get("beginDate"), r.get("endDate"))
                    && (r.get("stmIdx").isEmpty() || r.get("stmIdx").equals(bill.getString("storageIdx")))
                    && ErpServer.matches(bill, r.get("billNumber"), "billNumber")) {
                JSONObject row = new JSONObject();
                row.put("idx", bill.getString("idx"));
                row.put("billNumber", bill.getString("billNumber"));
                row.put("billDate", millis(billDate(server, bill)));
                row.put("stmName", server.byIdx("warehouses", bill.getString("storageIdx")).getString("stmNam"));
                row.put("cancle", bill.getBooleanValue("cancle"));
                row.put("audit", bill.getBooleanValue("audit"));
                rows.add(row);
            }
        }
        rows.sort(Comparator.comparing((JSONObject row) -> row.getLongValue("billDate")).thenComparing(row -> row.getString("billNumber")).reversed());
        return ErpServer.result(ErpServer.page(rows, r.getInt("page", 1), r.getInt("pageSize", 15)));
    }

    private static BigDecimal number(String value) throws ErpServer.Refused {
        try {
            return value == null || value.trim().isEmpty() ? BigDecimal.ZERO : new BigDecimal(value.trim());
        } catch (NumberFormatException e) {
            throw new ErpServer.Refused(400, "not a number: " + value);
        }
    }

    /** The lines as sent, with their numbers checked. */
    private static JSONArray lines(ErpServer.Request r) throws ErpServer.Refused {
        JSONArray lines = JSON.parseArray(r.get("deimStoCheckSubs"));
        for (Object o : lines) {
            JSONObject line = (JSONObject) o;
            for (String key : new String[]{"accountNumber", "actualNumber", "unitPrice"}) {
                line.put(key, number(line.getString(key)));
            }
        }
        return lines;
    }

    private static JSONObject save(ErpServer server, ErpServer.Request r) throws ErpServer.Refused {
        JSONObject mtb = JSON.parseObject(r.get("deimStoCheckMtb"));
        LocalDate date = ErpServer.parseDate(mtb.getString("billDate"), false).toLocalDate();
        JSONObject bill = new JSONObject();
        bill.put("idx", "ST" + (server.table("stocktakings").size() + 1));
        String number = mtb.getString("billNumber");
        boolean used = false;
        for (JSONObject other : ErpServer.rows(server.table("stocktakings"))) {
            used |= other.getString("billNumber").equals(number);
        }
        bill.put("billNumber", used || number == null ? nextNumber(server, date) : number);
        bill.put("billDay", ChronoUnit.DAYS.between(server.today, date));
        bill.put("buildDate", System.currentTimeMillis());
        for (String key : new String[]{"storageIdx", "departmentIdx", "opratePsnIdx", "remark"}) {
            bill.put(key, mtb.getString(key));
        }
        JSONObject user = r.user();
        bill.put("billManID", user == null ? mtb.getString("billManID") : user.getString("usrCod"));
        bill.put("cancle", false);
        bill.put("audit", false);
        bill.put("auditManID", "");
        bill.put("lines", lines(r));
        server.table("stocktakings").add(bill);
        return bill;
    }

    /** Audits the bill: each line's difference goes to the stock of its batch. */
    private static void audit(ErpServer server, JSONObject bill, ErpServer.Request r) {
        for (Object o : bill.getJSONArray("lines")) {
            JSONObject line = (JSONObject) o;
            BigDecimal difference = line.getBigDecimal("actualNumber").subtract(line.getBigDecimal("accountNumber"));
            JSONObject batch = server.byIdx("batches", line.getString("batchID"));
            if (batch == null) {
                List<JSONObject> batches = batches(server, line.getString("goodsIdx"), bill.getString("storageIdx"));
                if (batches.isEmpty()) {
                    batch = new JSONObject();
                    batch.put("idx", "B" + (server.table("batches").size() + 1));
                    batch.put("goodIdx", line.getString("goodsIdx"));
                    batch.put("stmIdx", bill.getString("storageIdx"));
                    batch.put("batchCode", "");
                    batch.put("storageNumber", BigDecimal.ZERO);
                    server.table("batches").add(batch);
                } else {
                    batch = batches.get(0);
                }
            }
            batch.put("storageNumber", batch.getBigDecimal("storageNumber").add(difference));
        }
        JSONObject user = r.user();
        bill.put("audit", true);
        bill.put("auditManID", user == null ? "" : user.getString("usrCod"));
    }

    private static JSONObject update(ErpServer server, ErpServer.Request r) throws ErpServer.Refused {
        JSONObject mtb = JSON.parseObject(r.get("deimStoCheckMtb"));
        JSONObject bill = server.byIdx("stocktakings", mtb.getString("idx"));
        String refusal = bill == null ? "单据不存在" : bill.getBooleanValue("audit") ? "单据已审核，不能修改" : bill.getBooleanValue("cancle") ? "单据已作废，不能修改" : null;
        if (refusal != null) {
            JSONObject ws = ErpServer.error(refusal);
            ws.put("result", null);
            return ws;
        }
        bill.put("lines", lines(r));
        return ErpServer.result(out(server, bill, r));
    }

    /** The bill head as the app reads it. */
    private static JSONObject out(ErpServer server, JSONObject bill, ErpServer.Request r) {
        JSONObject mtb = new JSONObject();
        for (String key : new String[]{"idx", "billNumber", "storageIdx", "departmentIdx", "opratePsnIdx", "remark", "billManID", "cancle", "audit", "auditManID"}) {
            mtb.put(key, bill.get(key));
        }
        mtb.put("billDate", millis(billDate(server, bill)));
        mtb.put("buildDate", bill.containsKey("buildDate") ? bill.getLongValue("buildDate") : millis(billDate(server, bill)) + 9 * 3600 * 1000L);
        mtb.put("stmName", server.byIdx("warehouses", bill.getString("storageIdx")).getString("stmNam"));
        JSONObject employee = server.byIdx("employees", bill.getString("opratePsnIdx"));
        mtb.put("opratePsnName", employee == null ? "" : employee.getString("employeeName"));
        mtb.put("departmentName", employee == null ? "" : employee.getString("departmentName"));
        JSONObject maker = r.dataSource() == null ? null : server.findUser(r.dataSource(), bill.getString("billManID"));
        mtb.put("billMaker", maker == null ? bill.getString("billManID") : maker.getString("usrNam"));
        BigDecimal profit = BigDecimal.ZERO;
        for (Object o : bill.getJSONArray("lines")) {
            profit = profit.add(sumMoney((JSONObject) o));
        }
        mtb.put("profit", ErpServer.money(profit));
        return mtb;
    }

    private static BigDecimal difference(JSONObject line) {
        return line.getBigDecimal("actualNumber").subtract(line.getBigDecimal("accountNumber"));
    }

    private static BigDecimal sumMoney(JSONObject line) {
        return difference(line).multiply(line.getBigDecimal("unitPrice"));
    }

    /** One bill with page page of its lines, each with its goods, difference and amount. */
    private static JSONObject detail(ErpServer server, ErpServer.Request r) {
        JSONObject bill = server.byIdx("stocktakings", r.get("idx"));
        if (bill == null) {
            return ErpServer.result(null);
        }
        List<JSONObject> subs = new ArrayList<>();
        for (Object o : bill.getJSONArray("lines")) {
            JSONObject line = (JSONObject) o;
            JSONObject row = StockEndpoints.goods(server, server.byIdx("goods", line.getString("goodsIdx")));
            row.putAll(line);
            row.put("idx", line.getString("goodsIdx"));
            row.put("batchid", line.getString("batchID"));
            row.put("moreOrLessNumber", difference(line));
            row.put("sumMoney", ErpServer.money(sumMoney(line)));
            subs.add(row);
        }
        JSONObject result = new JSONObject();
        result.put("mtb", out(server, bill, r));
        result.put("subs", ErpServer.page(subs, r.getInt("page", 1), r.getInt("pageSize", 15)));
        return ErpServer.result(result);
    }
}
