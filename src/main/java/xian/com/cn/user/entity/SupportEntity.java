/*
 * One like on a post, holding the post's talkId, the liker's praiseUserId and name, plus its own
 * id and a userId.
 */
package xian.com.cn.user.entity;

import java.io.Serializable;

/**
 * 点赞实体类
 */
public class SupportEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    public int id; // id
    public int userId; // 用户ID
    public int praiseUserId; // 点赞用户ID
    public String praiseUserName; // 点赞用户名称
    public int talkId; // 说说ID
}
