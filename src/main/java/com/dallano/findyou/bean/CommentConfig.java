/*
 * Groups the positions, comment type and a flag that a comment or reply action needs; toString
 * prints only the two positions and the type.
 */
package com.dallano.findyou.bean;

/**
 * @描述:评论需要的参数封装
 */

public class CommentConfig {

    public int circlePosition; // 朋友圈item位置
    public int commentPosition; // 评论或回复的positon
    /**
     * Null until assigned; toString then prints "null" for it.
     */
    public Type commentType;
    public boolean isDy;


    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Appending the enum prints its constant name, such as REPLY, not the lowercase string
        // stored in the constant.
        sb.append("circlePosition = ").append(circlePosition).append("; commentPosition = ").append(commentPosition).append("; commentType ＝ ").append(commentType).append("; replyUser = ");
        return sb.toString();
    }

    /**
     * Each constant stores a lowercase string in value; no method of the enum returns it.
     */
    public enum Type {
        PUBLIC("public"), REPLY("reply"), SEND("send"),AGORA("agora");

        private String value;

        Type(String value) {
            this.value = value;
        }
    }
}
