package com.daltavio.item;

/**
 * Comment row filled by CommentEngine.
 */
public class CommentInfo {
    public String userName;
}
