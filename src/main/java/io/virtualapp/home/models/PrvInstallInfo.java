package io.virtualapp.home.models;

import java.io.Serializable;

/**
 * One entry of AppSettings' install list: a package cloned into a virtual user.
 */
public class PrvInstallInfo implements Serializable {
    private String pagName;
    private int userId;

    public PrvInstallInfo(String pagName, int userId) {
        this.pagName = pagName;
        this.userId = userId;
    }

    public String getPagName() {
        return pagName;
    }

    public int getUserId() {
        return userId;
    }
}
