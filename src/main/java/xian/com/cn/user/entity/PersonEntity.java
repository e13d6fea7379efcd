/*
 * A mutable bean for one job seeker row. It holds identity and photo, sex and degree, the wanted
 * job, city, salary, work years and self description, all as strings with no parsing. postId and
 * resId are carried as plain ids, and resId has a setter but no getter.
 */
package xian.com.cn.user.entity;

/**
 * A job seeker shown in a list.
 */
public class PersonEntity {

	private String userId;
	private String userName;
	private String sex;
	private String degree;
	/**
	 * Holds whatever image path string the data supplies; nothing here checks it.
	 */
	private String userPhoto;
	private String userWantJob;
	private String cityName;
	/**
	 * Salary and work years are display strings, not numbers, so nothing here does arithmetic or
	 * sorts by value.
	 */
	private String salary;
	private String work_year;
	private String self_desc;
	private String postId;
	private String resId;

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

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getDegree() {
		return degree;
	}

	public void setDegree(String degree) {
		this.degree = degree;
	}

	public String getUserPhoto() {
		return userPhoto;
	}

	public void setUserPhoto(String userPhoto) {
		this.userPhoto = userPhoto;
	}

	public String getUserWantJob() {
		return userWantJob;
	}

	public void setUserWantJob(String userWantJob) {
		this.userWantJob = userWantJob;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getSalary() {
		return salary;
	}

	public void setSalary(String salary) {
		this.salary = salary;
	}

	public String getWork_year() {
		return work_year;
	}

	public void setWork_year(String work_year) {
		this.work_year = work_year;
	}

	public String getSelf_desc() {
		return self_desc;
	}

	public void setSelf_desc(String self_desc) {
		this.self_desc = self_desc;
	}

	public String getPostId() {
		return postId;
	}

	public void setPostId(String postId) {
		this.postId = postId;
	}

	public void setResId(String resId) {
		this.resId = resId;
	}
}
