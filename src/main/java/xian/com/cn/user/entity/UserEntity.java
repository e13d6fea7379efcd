/*
 * Plain record of a user account, used as FriendCircleItemEntity.user, with public fields and no
 * default values.
 */
package xian.com.cn.user.entity;

public class UserEntity {
	public int id;
	public String userName;
	public String password;
	public String mobile;
	public String email;
	public String deviceInfo;
	public String registerDate;
	public String lastLoginDate;
	public int loginCount;
	public String headPic;
}
