package com.daltavio.model;

import java.util.ArrayList;

/**
 * In-memory list kept by a singleton model: getData() always returns the same mutable list.
 */
public class ListModel<T> {
    private final ArrayList<T> data = new ArrayList<T>();

    public ArrayList<T> getData() {
        return data;
    }

    public void clearData() {
        data.clear();
    }
}
