/*
 * A mutable bean for one item in the trend and message list adapters, which read only name, desc,
 * time and head_img. The other fields are ids, a job fair type and a link, kept as strings. statue
 * can be set but has no getter.
 */
package xian.com.cn.user.entity;

/**
 * A news (trend) item.
 */
public class TrendEntity {

	private String name;
	private String desc;
	private String posId;
	private String personId;
	private String bossId;
	private String zpId;
	private String jobFairType;
	private String link_url;
	/**
	 * Shown as-is by the adapters, so it must already be formatted for display.
	 */
	private String time;
	/**
	 * A null or empty value makes SystemMsgAdapter hide the picture.
	 */
	private String head_img;
	private int statue;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getPosId() {
		return posId;
	}

	public void setPosId(String posId) {
		this.posId = posId;
	}

	public String getPersonId() {
		return personId;
	}

	public void setPersonId(String personId) {
		this.personId = personId;
	}

	public String getBossId() {
		return bossId;
	}

	public void setBossId(String bossId) {
		this.bossId = bossId;
	}

	public String getZpId() {
		return zpId;
	}

	public void setZpId(String zpId) {
		this.zpId = zpId;
	}

	public String getJobFairType() {
		return jobFairType;
	}

	public void setJobFairType(String jobFairType) {
		this.jobFairType = jobFairType;
	}

	public String getLink_url() {
		return link_url;
	}

	public void setLink_url(String link_url) {
		this.link_url = link_url;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getHead_img() {
		return head_img;
	}

	public void setHead_img(String head_img) {
		this.head_img = head_img;
	}

	public void setStatue(int statue) {
		this.statue = statue;
	}
}
