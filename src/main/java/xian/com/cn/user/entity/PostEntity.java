/*
 * Carries one job posting as the client sees it, and also serves as a node of a category tree
 * through sortId, superCode, sortName and iGrade. The four-argument constructor fills only those
 * tree fields, and toString prints only them. isSelected marks a node the user has picked. Most
 * other fields are strings even where they hold ids, flags or salaries, and they stay null until
 * set; reason and dateDiffVal are the exceptions and start as empty text.
 */
package xian.com.cn.user.entity;

import java.io.Serializable;

public class PostEntity implements Serializable {
	/**
	 * A fixed version id, so serialized posts can be read back as long as the field layout stays
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * An int, unlike isCertified, isFavorite and isChatting, which are strings.
	 */
	private int bossStatus;// 大股东认证
	private String userId; // 用户编号
	private String posId; // 职位编号
	private String workYearId; // 工作年限编号
	private String posName; // 职位名称
	private String workYear; // 工作年限
	private String degreeName;// 最低学历
	private String companyName; // 公司名称
	private String publisherName;// 发布人姓名
	private String publisherPost;// 发布人职位
	private String publisherPhoto;// 发布人头像地址
	/**
	 * isCertified, isFavorite and isChatting are held as text, so tests must compare strings; this
	 * class does not define their accepted values.
	 */
	private String isCertified;// 是否为认证用户
	private int allPosts;// 该公司发布的全部职位数量
	private String companyIntroduction; // 公司简介
	private String companyBright; // 公司亮点
	private String isFavorite;// 是否收藏
	private String isChatting;// 是否在聊
	private String additionalInfo;// 补充信息
	private String postTypeId; // 职位类型编号
	private String posTypename;// 职位类型名称
	/**
	 * Both salary bounds are text, so parse them before comparing or sorting; a plain string
	 * comparison puts "10000" before "9000".
	 */
	private String latestSalary;// 最低薪资
	private String highestSalary;// 最高薪资
	private String degreeId; // 学历要求id
	/**
	 * cityId, cityName and city are set on their own; nothing here keeps them consistent with each
	 * other.
	 */
	private String cityId; // 工作地点id
	private String postDuty;// 职位描述
	private String cityName;// 工作地点名称
	private String city;// 工作地点
	/**
	 * Held as text, so compare with "5" rather than 5; the setter accepts any value without
	 * checking it.
	 */
	private String posStatus;// 职位状态3：未通过；5：上架；6：下架
	private String sortId;// 分类ID
	/**
	 * Links a tree node to its parent by id; nothing here checks that the parent exists.
	 */
	private String superCode;// 父级ID
	private String sortName;// 分类名称
	/**
	 * The node's level in the tree; no range is enforced here.
	 */
	private int iGrade;// 分类等级
	/**
	 * Defaults to false, so a newly built node starts unselected.
	 */
	private boolean isSelected;
	/**
	 * Starts empty rather than null, so it can be shown before any rejection is set.
	 */
	private String reason = "";//拒绝理由
	/**
	 * Starts empty; this class does not compute it, it only stores what is set.
	 */
	private String dateDiffVal = "";//距今时间 

	
	public String getDateDiffVal() {
    return dateDiffVal;
  }

  public void setDateDiffVal(String dateDiffVal) {
    this.dateDiffVal = dateDiffVal;
  }

  public PostEntity() {

	}

	/**
	 * Builds a tree node only: the posting fields stay null and bossStatus and allPosts stay 0, so
	 * such an object does not hold a complete posting.
	 */
	public PostEntity(String sortId, String superCode, String sortName,
			int iGrade) {
		this.sortId = sortId;
		this.superCode = superCode;
		this.sortName = sortName;
		this.iGrade = iGrade;
	}

	public String getSortId() {
		return sortId;
	}

	public void setSortId(String sortId) {
		this.sortId = sortId;
	}

	public String getSuperCode() {
		return superCode;
	}

	public void setSuperCode(String superCode) {
		this.superCode = superCode;
	}

	public String getSortName() {
		return sortName;
	}

	public void setSortName(String sortName) {
		this.sortName = sortName;
	}

	public int getiGrade() {
		return iGrade;
	}

	public void setiGrade(int iGrade) {
		this.iGrade = iGrade;
	}

	/**
	 * Example: sortId "12", sortName "Sales" and iGrade 2 give "12 | Sales | 2"; a null sortId or
	 * sortName prints as "null".
	 */
	@Override
	public String toString() {

		return sortId + " | " + sortName + " | " + iGrade;
	}

	/**
	 * @return isSelected
	 */
	public boolean getIsSelected() {
		return isSelected;
	}
	
	

	/**
	 * @param isSelected 要设置的 isSelected
	 */
	public void setIsSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public int getBossStatus() {
		return bossStatus;
	}

	public void setBossStatus(int bossStatus) {
		this.bossStatus = bossStatus;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getPosId() {
		return posId;
	}

	public void setPosId(String posId) {
		this.posId = posId;
	}

	public String getWorkYearId() {
		return workYearId;
	}

	public void setWorkYearId(String workYearId) {
		this.workYearId = workYearId;
	}

	public String getPosName() {
		return posName;
	}

	public void setPosName(String posName) {
		this.posName = posName;
	}

	public String getWorkYear() {
		return workYear;
	}

	public void setWorkYear(String workYear) {
		this.workYear = workYear;
	}

	public String getDegreeName() {
		return degreeName;
	}

	public void setDegreeName(String degreeName) {
		this.degreeName = degreeName;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getPublisherName() {
		return publisherName;
	}

	public void setPublisherName(String publisherName) {
		this.publisherName = publisherName;
	}

	public String getPublisherPost() {
		return publisherPost;
	}

	public void setPublisherPost(String publisherPost) {
		this.publisherPost = publisherPost;
	}

	public String getPublisherPhoto() {
		return publisherPhoto;
	}

	public void setPublisherPhoto(String publisherPhoto) {
		this.publisherPhoto = publisherPhoto;
	}

	public String getIsCertified() {
		return isCertified;
	}

	public void setIsCertified(String isCertified) {
		this.isCertified = isCertified;
	}

	public int getAllPosts() {
		return allPosts;
	}

	public void setAllPosts(int allPosts) {
		this.allPosts = allPosts;
	}

	public String getCompanyIntroduction() {
		return companyIntroduction;
	}

	public void setCompanyIntroduction(String companyIntroduction) {
		this.companyIntroduction = companyIntroduction;
	}

	public String getCompanyBright() {
		return companyBright;
	}

	public void setCompanyBright(String companyBright) {
		this.companyBright = companyBright;
	}

	public String getIsFavorite() {
		return isFavorite;
	}

	public void setIsFavorite(String isFavorite) {
		this.isFavorite = isFavorite;
	}

	public String getIsChatting() {
		return isChatting;
	}

	public void setIsChatting(String isChatting) {
		this.isChatting = isChatting;
	}

	public String getAdditionalInfo() {
		return additionalInfo;
	}

	public void setAdditionalInfo(String additionalInfo) {
		this.additionalInfo = additionalInfo;
	}

	public String getPostTypeId() {
		return postTypeId;
	}

	public void setPostTypeId(String postTypeId) {
		this.postTypeId = postTypeId;
	}

	public String getPosTypename() {
		return posTypename;
	}

	public void setPosTypename(String posTypename) {
		this.posTypename = posTypename;
	}

	public String getLatestSalary() {
		return latestSalary;
	}

	public void setLatestSalary(String latestSalary) {
		this.latestSalary = latestSalary;
	}

	public String getHighestSalary() {
		return highestSalary;
	}

	public void setHighestSalary(String highestSalary) {
		this.highestSalary = highestSalary;
	}

	public String getDegreeId() {
		return degreeId;
	}

	public void setDegreeId(String degreeId) {
		this.degreeId = degreeId;
	}

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getPostDuty() {
		return postDuty;
	}

	public void setPostDuty(String postDuty) {
		this.postDuty = postDuty;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

  public String getCity() {
    return city;
  }

  public void setCity(String city) {
    this.city = city;
  }

  public String getPosStatus() {
    return posStatus;
  }

  public void setPosStatus(String posStatus) {
    this.posStatus = posStatus;
  }



}
