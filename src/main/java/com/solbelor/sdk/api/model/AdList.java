package com.solbelor.sdk.api.model;

/** One ad as the ad service serves it. */
public class AdList {

    public String appId;

    public String title;

    public String description;

    public String iconUrl;

    public String bannerUrl;

    public String linkUrl;

    public String linkParam;
}
