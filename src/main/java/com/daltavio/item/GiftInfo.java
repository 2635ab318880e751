/*
 * Plain bean whose four private fields are reached only through getter and setter pairs, which is
 * how fastjson matches reply keys to properties, so the property spelled hornor must keep that
 * spelling to be filled.
 */
package com.daltavio.item;

/**
 * Gift, filled by fastjson (keys id, name, icon, hornor).
 */
public class GiftInfo {
    private int id;
    private String name;
    private String icon;
    private int hornor;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getHornor() {
        return hornor;
    }

    public void setHornor(int hornor) {
        this.hornor = hornor;
    }
}
