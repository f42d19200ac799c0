/*
 * Holds the parsed ad list answer as a list of entries, each with a store link, an icon link and
 * an app name. All of them are exposed through getters only.
 */
package io.virtualapp.home.models;

import java.io.Serializable;
import java.util.List;

/**
 * The config server's ad list answer: {"data":[{"googleUrl":..,"iconUrl":..,"apkName":..}, ...]}.
 */
public class AdListBean implements Serializable {
    /**
     * Stays null unless filled from the answer, so callers must check it before iterating.
     */
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public static class Data implements Serializable {
        private String googleUrl;
        private String iconUrl;
        private String apkName;

        /**
         * Leaves every field null; the values come from whatever fills the object afterwards.
         */
        public Data() {
        }

        public Data(String googleUrl, String iconUrl, String apkName) {
            this.googleUrl = googleUrl;
            this.iconUrl = iconUrl;
            this.apkName = apkName;
        }

        public String getGoogleUrl() {
            return googleUrl;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public String getApkName() {
            return apkName;
        }
    }
}
