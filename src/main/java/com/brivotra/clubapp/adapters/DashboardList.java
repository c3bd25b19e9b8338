package com.brivotra.clubapp.adapters;

/**
 * One dashboard tile: its module id, its name and, for server modules, its image.
 */
public class DashboardList {
    private int id;
    private String text;
    private String image;

    public DashboardList(int id, String text) {
        this(id, text, null);
    }

    public DashboardList(int id, String text, String image) {
        this.id = id;
        this.text = text;
        this.image = image;
    }

    public int getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public String getImage() {
        return image;
    }
}
