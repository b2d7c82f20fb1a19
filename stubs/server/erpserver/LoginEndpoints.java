package erpserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Stand-in endpoints of the ERP back-end: the company login with its account sets, the user login
 * into an account set and the user's rights.
 */
class LoginEndpoints {

    static void register(ErpServer server) {
        server.register("/api/multidatasource/accounts.json", r -> accounts(server, r));
        server.register("/api/auth/userLogin.json", r -> userLogin(server, r));
        server.register("/api/alluse/power.json", r -> power(r));
        server.register("/api/alluse/pricePower.json", r -> {
            JSONObject user = r.user();
            return ErpServer.result(user != null && user.getJSONArray("pricePower").contains(r.get("ObjectId")));
        });
        server.register("/api/alluse/costPricePower.json", r -> {
            JSONObject user = r.user();
            return ErpServer.result(user != null && user.getBooleanValue("costPricePower"));
        });
    }

    /** The account sets of a company login; a wrong login is refused. */
    private static JSONObject accounts(ErpServer server, ErpServer.Request r) throws ErpServer.Refused {
        JSONObject accounts = server.object("accounts");
        for (Object o : accounts.getJSONArray("logins")) {
            JSONObject login = (JSONObject) o;
            if (login.getString("userName").equals(r.get("userName"))
                    && login.getString("encryptPwd").equalsIgnoreCase(r.get("encryptPwd"))) {
                JSONArray sets = new JSONArray();
                for (Object set : accounts.getJSONArray("accountSets")) {
                    if (login.getJSONArray("accountSets").contains(((JSONObject) set).getString("encryptDatabaseName"))) {
                        sets.add(set);
                    }
                }
                return ErpServer.result(sets);
            }
        }
        throw new ErpServer.Refused(401, "wrong login");
    }

    /** A token that names the account set and the user; a wrong user or password is refused. */
    private static JSONObject userLogin(ErpServer server, ErpServer.Request r) throws ErpServer.Refused {
        JSONObject user = server.findUser(r.get("dataSource"), r.get("usrCod"));
        if (user == null || !user.getString("encryptPwd").equalsIgnoreCase(r.get("encryptPwd"))) {
            throw new ErpServer.Refused(401, "wrong user or password");
        }
        return ErpServer.result(ErpServer.token(r.get("dataSource"), r.get("usrCod")));
    }

    /** Whether the user may do the operation oprId on the function ObjectId. */
    private static JSONObject power(ErpServer.Request r) {
        JSONObject user = r.user();
        if (user == null) {
            return ErpServer.error("登录已失效，请重新登入");
        }
        JSONArray operations = user.getJSONObject("power").getJSONArray(r.get("ObjectId"));
        if (operations == null || !operations.contains(r.get("oprId"))) {
            return ErpServer.error("您没有该功能的操作权限");
        }
        return ErpServer.result(true);
    }
}
