/*
 * Holds one goods comment: reviewer name, time string, text and a float score. There are getters
 * only, so every field stays at its default until a parser sets it.
 */
package com.lorberio.jiameilife.bean;

/**
 * 商品的一条评论 (data.discuss 下的一个值). time 是秒级时间戳.
 */
public class HttpCommentObject {
    private String member_name;
    private String time;
    private String comment;
    private float comment_point;

    public HttpCommentObject() {
    }

    public String getMember_name() {
        return member_name;
    }

    public String getTime() {
        return time;
    }

    public String getComment() {
        return comment;
    }

    public float getComment_point() {
        return comment_point;
    }
}
