/*
 * An id and display-name pair. The no-argument constructor is for filling by setters; the
 * two-argument one takes the id first.
 */
package xian.com.cn.user.entity;

/**
 * An id/name pair shown in a picker.
 */
public class ItemEntity {

	private String id;
	private String name;

	public ItemEntity() {
	}

	public ItemEntity(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
