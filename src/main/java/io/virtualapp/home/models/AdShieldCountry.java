/*
 * Holds the parsed ad-shield answer as a list of entries, each carrying one noAdsCountry string.
 * AppSettings takes such a list when deciding where ads are withheld.
 */
package io.virtualapp.home.models;

import java.io.Serializable;
import java.util.List;

/**
 * The config server's ad-shield answer: {"data":[{"noAdsCountry":"US,CA"}, ...]}.
 */
public class AdShieldCountry implements Serializable {
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public static class Data implements Serializable {
        /**
         * One string can name several countries, so a match must look inside it.
         */
        private String noAdsCountry;

        public Data() {
        }

        public Data(String noAdsCountry) {
            this.noAdsCountry = noAdsCountry;
        }

        public String getNoAdsCountry() {
            return noAdsCountry;
        }
    }
}
