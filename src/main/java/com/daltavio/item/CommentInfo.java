package com.daltavio.item;

/**
 * Comment row filled by CommentEngine.
 */
public class CommentInfo {
    public String content;
    public String status;
    public long time;
    public String userName;
    public String userId;
}
