/*
 * Plain holder for one reply line: who replied, to whom, and the text, set either empty or all at
 * once.
 */
package xian.com.cn.user.entity;

/**
 * 评论回复列表实体类
 */
public class CommentReplyEntity {

    public String firstName;// 一级评论人名称
    public String secondName;// 二级评论人名称
    public String replyContent;// 回复内容

    public CommentReplyEntity() {
    }

    public CommentReplyEntity(String firstName, String secondName, String replyContent) {
        this.firstName = firstName;
        this.secondName = secondName;
        this.replyContent = replyContent;
    }

}
