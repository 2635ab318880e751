/*
 * Wraps one name string; the no-arg constructor leaves it null.
 */
package com.daltavio.item;

public class Tag {
    private String name;

    public Tag() {
    }

    public Tag(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
