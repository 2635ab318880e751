package com.daltavio.db;

/**
 * Search history row stored with FinalDb (database AfinalUtils.DBNAME); id is the primary key,
 * name the keyword.
 */
public class SearchHistoryBean {
    public int id;
    String name;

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
}
