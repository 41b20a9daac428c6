/*
 * Maps a configuration response: the Android download url and version, a force-update flag, a
 * transfer flag, a service phone, a love entry, and lastUpdateTime stamps for address, bank,
 * service and love. Each section is its own nested class, and only some fields have getters.
 */
package com.teltatro.friday.beans.custombeans;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@SuppressWarnings("unused")
public class GetUpdate implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("address")
    private Address address;
    @SerializedName("bank")
    private Bank bank;
    /**
     * The JSON key transfer is read into isTransmit and reported by isTransmit().
     */
    @SerializedName("transfer")
    private boolean isTransmit;
    @SerializedName("android")
    private Android android;
    @SerializedName("forceUpdate")
    private boolean forceUpdate;
    @SerializedName("service")
    private Service service;
    @SerializedName("love")
    private Love love;

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public boolean isTransmit() {
        return isTransmit;
    }

    public Android getAndroid() {
        return android;
    }

    public Address getAddress() {
        return address;
    }

    public Service getService() {
        return service;
    }

    public Love getLove() {
        return love;
    }

    /**
     * Url and version are both plain text; nothing here parses the version.
     */
    public static class Android implements Serializable {
        private static final long serialVersionUID = 1L;
        private String url;
        private String version;

        public String getVersion() {
            return version;
        }

        public String getUrl() {
            return url;
        }
    }

    /**
     * Of name, code and lastUpdateTime, only name is readable through a getter.
     */
    public static class Love implements Serializable {

        private static final long serialVersionUID = 1L;
        private String name;
        private String code;
        private String lastUpdateTime;

        public String getName() {
            return name;
        }
    }

    /**
     * Holds only its lastUpdateTime, with no getter.
     */
    public static class Bank implements Serializable {
        private static final long serialVersionUID = 1L;
        private String lastUpdateTime;
    }

    public static class Service implements Serializable {
        private static final long serialVersionUID = 1L;
        private String phone;
        private String lastUpdateTime;

        public String getPhone() {
            return phone;
        }
    }

    /**
     * Exposes only lastUpdateTime, kept as the raw string from JSON.
     */
    public static class Address implements Serializable {
        private static final long serialVersionUID = 1L;
        private String lastUpdateTime;

        public String getLastUpdateTime() {
            return lastUpdateTime;
        }
    }
}
