/*
 * Synchronized lazy singleton, so every getInstance caller shares one ListModel list of comment
 * rows to fill and read.
 */
package com.daltavio.model;

import com.daltavio.item.CommentInfo;

/**
 * Comments, filled by CommentEngine.
 */
public class CommentModel extends ListModel<CommentInfo> {
    private static CommentModel instance;

    public static synchronized CommentModel getInstance() {
        if (instance == null) {
            instance = new CommentModel();
        }
        return instance;
    }
}
