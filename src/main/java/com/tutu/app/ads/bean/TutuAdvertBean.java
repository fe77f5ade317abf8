/*
 * Mutable holder for one advert's fields, set through setters and read through getters. It has no
 * logic and does no parsing or checking of values.
 */
package com.tutu.app.ads.bean;

/**
 * One advert as the app's lists and carousels show it.
 */
public class TutuAdvertBean {

    /**
     * Every field is a String and starts as null; each getter returns null until a value has been
     * set.
     */
    private String advertId;
    private String advertTitle;
    private String advertType;
    private String advertImage;
    private String advertLinkUrl;
    private String advertDescribe;
    /**
     * Kept as text like the other fields; this class does not interpret it.
     */
    private String adUrlType;
    private String bannerId;

    public String getAdvertId() {
        return advertId;
    }

    public void setAdvertId(String advertId) {
        this.advertId = advertId;
    }

    public String getAdvertTitle() {
        return advertTitle;
    }

    public void setAdvertTitle(String advertTitle) {
        this.advertTitle = advertTitle;
    }

    public String getAdvertType() {
        return advertType;
    }

    public void setAdvertType(String advertType) {
        this.advertType = advertType;
    }

    public String getAdvertImage() {
        return advertImage;
    }

    public void setAdvertImage(String advertImage) {
        this.advertImage = advertImage;
    }

    public String getAdvertLinkUrl() {
        return advertLinkUrl;
    }

    public void setAdvertLinkUrl(String advertLinkUrl) {
        this.advertLinkUrl = advertLinkUrl;
    }

    public String getAdvertDescribe() {
        return advertDescribe;
    }

    public String getAdUrlType() {
        return adUrlType;
    }

    public void setAdUrlType(String adUrlType) {
        this.adUrlType = adUrlType;
    }

    public String getBannerId() {
        return bannerId;
    }

    public void setBannerId(String bannerId) {
        this.bannerId = bannerId;
    }
}
