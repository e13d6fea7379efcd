/*
 * Holds one feed post for display: poster details, text, time, likes, comments and pictures. The
 * lists and the user object start non-null, so a default-built item can be read without null
 * checks.
 */
package xian.com.cn.user.entity;

import java.util.ArrayList;
import java.util.List;

public class FriendCircleItemEntity {

	public List<SupportEntity> supportName = new ArrayList<SupportEntity>();// 点赞人列表
	public List<CommentEntity> commentList = new ArrayList<CommentEntity>();// 评论列表
	public String headPic;// 头像url
	public String name;// 发布人名称
	public String time;// 时间
	public String content;// 点赞、评论内容
	public boolean isSupport;// 是否点过赞
    public int talkId;
    public int userId;
    public UserEntity user = new UserEntity();
    public List<ShuoPhotoEntity> pictures = new ArrayList<ShuoPhotoEntity>();
    public String updateTime;
    public int talkStatus;

	public FriendCircleItemEntity() {

	}

	/**
	 * The passed lists replace the empty defaults as given, so a null argument leaves that field
	 * null; talkId, userId, user, updateTime and talkStatus keep their defaults.
	 */
	public FriendCircleItemEntity(String headPic, String name, String time,
			String content, List<SupportEntity> supportName,
			int commentNumber, List<CommentEntity> commentList,
			boolean isSupport, List<ShuoPhotoEntity> pictures2) {
		this.headPic = headPic;
		this.name = name;
		this.time = time;
		this.content = content;
		this.supportName = supportName;
		this.commentList = commentList;
		this.isSupport = isSupport;
		pictures = pictures2;
	}
}
