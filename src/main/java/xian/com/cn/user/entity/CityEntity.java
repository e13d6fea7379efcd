/*
 * A serializable bean for one city or province entry, so it can be placed in an Intent or Bundle.
 * The two-argument constructor takes the name first and the id second. It leaves supId null and
 * grade and type at 0.
 */
package xian.com.cn.user.entity;

import java.io.Serializable;

/**
 * A city or province from the Dic_City dictionary.
 */
public class CityEntity implements Serializable {

	private String cityId;
	private String cityName;
	private String supId;
	private int grade;
	private int type;

	public CityEntity() {
	}

	public CityEntity(String cityName, String cityId) {
		this.cityName = cityName;
		this.cityId = cityId;
	}

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getSupId() {
		return supId;
	}

	public void setSupId(String supId) {
		this.supId = supId;
	}

	public int getGrade() {
		return grade;
	}

	public void setGrade(int grade) {
		this.grade = grade;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
