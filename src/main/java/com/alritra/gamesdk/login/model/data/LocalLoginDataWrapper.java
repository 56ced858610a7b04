/*
 * Holds an in-memory copy of one saved local login record and converts between it and
 * LocalLoginData. read copies every field out of a LocalLoginData, and write builds a new
 * LocalLoginData from the current fields. The getters and setters let callers change values in
 * between. The wrapper keeps no reference to the source object, so edits made here only reach a
 * LocalLoginData through a later write.
 */
package com.alritra.gamesdk.login.model.data;

import com.alritra.gamesdk.data.RealmObjectWrapper;
import com.alritra.gamesdk.login.model.LocalLoginData;

public class LocalLoginDataWrapper implements RealmObjectWrapper<LocalLoginData> {
    private String id;
    private String name;
    private String coins;
    private String juan;
    private String token;
    private String pwd;
    private String phone;
    private String time;
    /**
     * Default avatar kept until read copies a picture URL from a loaded record; read then replaces
     * it even when the record's value is null.
     */
    private String picUrl = "http://image.example/avatar/head_female_2.png";
    //true：是老数据
    private boolean isOldData = false;

    @Override
    public void read(LocalLoginData realmObject) {
        // When the source is null, not loaded or not valid, nothing is copied and every field
        // keeps its earlier value; for a fresh wrapper that means null strings, the default avatar
        // and false.
        if(realmObject!=null&&realmObject.isLoaded()&&realmObject.isValid()){
            id = realmObject.getId();
            name = realmObject.getName();
            coins = realmObject.getCoins();
            juan = realmObject.getJuan();
            token = realmObject.getToken();
            pwd = realmObject.getPwd();
            phone = realmObject.getPhone();
            time = realmObject.getTime();
            picUrl = realmObject.getPicUrl();
            isOldData = realmObject.isOldData();
        }
    }

    @Override
    public String toString() {
        // Lists all ten fields in declaration order, each string wrapped in single quotes.
        return "LocalLoginDataWrapper{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", coins='" + coins + '\'' +
                ", juan='" + juan + '\'' +
                ", token='" + token + '\'' +
                ", pwd='" + pwd + '\'' +
                ", phone='" + phone + '\'' +
                ", time='" + time + '\'' +
                ", picUrl='" + picUrl + '\'' +
                ", isOldData=" + isOldData +
                '}';
    }

    @Override
    public LocalLoginData write() {
        // Each call returns a new object, so calling write twice yields two separate
        // LocalLoginData instances carrying the same values.
        LocalLoginData loginData = new LocalLoginData();
        loginData.setId(id);
        loginData.setName(name);
        loginData.setCoins(coins);
        loginData.setJuan(juan);
        loginData.setToken(token);
        loginData.setPwd(pwd);
        loginData.setPhone(phone);
        loginData.setTime(time);
        loginData.setPicUrl(picUrl);
        loginData.setOldData(isOldData);
        return loginData;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCoins() {
        return coins;
    }

    public void setCoins(String coins) {
        this.coins = coins;
    }

    public String getJuan() {
        return juan;
    }

    public void setJuan(String juan) {
        this.juan = juan;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public boolean isOldData() {
        return isOldData;
    }

    public void setOldData(boolean oldData) {
        isOldData = oldData;
    }
}
