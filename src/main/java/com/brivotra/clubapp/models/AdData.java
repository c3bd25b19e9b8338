package com.brivotra.clubapp.models;

/**
 * One sponsor ad from the club server's ad list, read with Gson or built field by field.
 */
public class AdData {
    private String AdId;
    private String AdName;
    private String AdContact;
    private String AdLink;
    private String ImageUrl;

    public AdData(String AdId, String AdName, String AdContact, String AdLink, String ImageUrl) {
        this.AdId = AdId;
        this.AdName = AdName;
        this.AdContact = AdContact;
        this.AdLink = AdLink;
        this.ImageUrl = ImageUrl;
    }

    public String getAdName() {
        return AdName;
    }

    public String getAdContact() {
        return AdContact;
    }

    public String getAdLink() {
        return AdLink;
    }

    public String getImageUrl() {
        return ImageUrl;
    }
}
