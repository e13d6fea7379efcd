/*
 * A plain bean for one industry: an id, a display name in PName, and an English name that can be
 * set but has no getter.
 */
package xian.com.cn.user.entity;

/**
 * An industry (calling) from the Dic_Callings dictionary.
 */
public class CallingEntity {

	private String id;
	private String PName;
	private String engName;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPName() {
		return PName;
	}

	public void setPName(String PName) {
		this.PName = PName;
	}

	public void setEngName(String engName) {
		this.engName = engName;
	}
}
