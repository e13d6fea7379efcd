/*
 * A mutable bean for one hiring company row. It holds the user id and name, two photo fields,
 * short and long company names, an industry name and a hot position name. companyLongName has a
 * setter but no getter, so only the short name can be read back.
 */
package xian.com.cn.user.entity;

/**
 * A hiring company shown in a list.
 */
public class ZpCompanyEntity {

	private String userId;
	private String userName;
	/**
	 * headPhoto and userPhoto are separate strings, and this class does not tie either one to the
	 * row's image.
	 */
	private String headPhoto;
	private String userPhoto;
	private String companyShortName;
	private String callingName;
	private String hotPosName;
	private String companyLongName;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getHeadPhoto() {
		return headPhoto;
	}

	public void setHeadPhoto(String headPhoto) {
		this.headPhoto = headPhoto;
	}

	public String getUserPhoto() {
		return userPhoto;
	}

	public void setUserPhoto(String userPhoto) {
		this.userPhoto = userPhoto;
	}

	public String getCompanyShortName() {
		return companyShortName;
	}

	public void setCompanyShortName(String companyShortName) {
		this.companyShortName = companyShortName;
	}

	public String getCallingName() {
		return callingName;
	}

	public void setCallingName(String callingName) {
		this.callingName = callingName;
	}

	public String getHotPosName() {
		return hotPosName;
	}

	public void setHotPosName(String hotPosName) {
		this.hotPosName = hotPosName;
	}

	public void setCompanyLongName(String companyLongName) {
		this.companyLongName = companyLongName;
	}
}
