/*
 * One picture of a post, tied to it by talkId and to its owner by userId, with photo, photoMax and
 * photoMin URL fields.
 */
package xian.com.cn.user.entity;

import java.io.Serializable;

/**
 * 说说照片
 */
public class ShuoPhotoEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    public int id; // id
    public String photo; // 说说图片url
    public int talkId; // 说说ID
    public int userId; // 用户ID
    public String uploadDate; // 说说日期
    public String photoMax;
    public String photoMin;
}
