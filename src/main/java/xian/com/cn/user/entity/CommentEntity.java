package xian.com.cn.user.entity;

import java.io.Serializable;

/**
 * 评论实体类
 */
public class CommentEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * IDs are plain ints, so a value that was never set reads as 0, not null.
     */
    public int userId;// 评论着ID
    public int replyId;// 回复评论人ID
    public String commentContent;// 评论内容
    public int talkId;// 说说ID
    public int firstId;// 一级评论人ID
    public String firstName;// 一级评论人名称
    public int secondId;// 二级评论人ID
    public String secondName;// 二级评论人名称
    public String replyDate;// 评论日期
}
