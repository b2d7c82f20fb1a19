/*
 * Holds the signed-in user's account-set name, year, database name, user code, password, user name
 * and token in one process-wide instance. The instance is created on the first call to
 * getUserContext. Setters return that same instance so several values can be set in one chained
 * statement. The activities read the user name, password and token from it when they build
 * requests.
 */
package com.example.administrator.clothingeditionclient.entity;

/**
 * 用户基础信息
 */
public class UserContext {
    private static UserContext userContext;
    private String actName; // 账套名称
    private String yeard; // 年度
    private String databaseName; // 数据库名摘要
    private String usrCod; // 用户编码
    private String encryptPwd; // 用户密码
    private String userName; // 用户名
    /**
     * Public and has no accessor, so requests read it directly and send it as the x-access-token
     * header.
     */
    public String token; // token

    // 单例模式
    private UserContext(){};

    /**
     * Creates the instance only on the first call; every later call returns the same object, so
     * values set anywhere stay visible until they are overwritten.
     */
    public static UserContext getUserContext(){
        if(userContext == null){
            userContext = new UserContext();
        }
        return userContext;
    }

    public String getActName() {
        return actName;
    }

    public UserContext setActName(String actName) {
        this.actName = actName;
        return this;
    }

    public String getYeard() {
        return yeard;
    }

    public UserContext setYeard(String yeard) {
        this.yeard = yeard;
        return this;
    }

    public String getDatabaseName() {
        return databaseName;
    }

    public UserContext setDatabaseName(String databaseName) {
        this.databaseName = databaseName;
        return this;
    }

    public String getUsrCod() {
        return usrCod;
    }

    public UserContext setUsrCod(String usrCod) {
        this.usrCod = usrCod;
        return this;
    }

    public String getEncryptPwd() {
        return encryptPwd;
    }

    public UserContext setEncryptPwd(String encryptPwd) {
        this.encryptPwd = encryptPwd;
        return this;
    }

    public String getUserName() {
        return userName;
    }

    public UserContext setUserName(String userName) {
        this.userName = userName;
        return this;
    }
}
