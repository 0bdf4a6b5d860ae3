package com.talsalia.ilfx.bean;

/**
 * One dial-screen advert image, filled by hand from GETAD's data.pic3: content is the image URL.
 */
public class AdvertisementBean {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
