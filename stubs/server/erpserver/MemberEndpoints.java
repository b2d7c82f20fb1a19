package erpserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in endpoints of the ERP back-end: the members, searched by name, card number or mobile,
 * and one member's card.
 */
class MemberEndpoints {

    static void register(ErpServer server) {
        server.register("/api/member/list.json", r -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject member : ErpServer.rows(server.table("members"))) {
                if (ErpServer.matches(member, r.get("huiyuanName"), "huiyuanName", "cardNumber", "mobile")) {
                    rows.add(member);
                }
            }
            return ErpServer.result(ErpServer.page(rows, r.getInt("page", 1), r.getInt("pageSize", 15)));
        });
        server.register("/api/member/detail.json", r -> ErpServer.result(server.byIdx("members", r.get("idx"))));
    }
}
