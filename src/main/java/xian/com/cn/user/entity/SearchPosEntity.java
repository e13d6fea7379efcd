/*
 * A serializable group of a name and its PostEntity children. setList stores the given list
 * itself, so later changes to that list show through.
 */
package xian.com.cn.user.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A job-sort group: its name and its child job sorts.
 */
public class SearchPosEntity implements Serializable {

	private String name;
	private List<PostEntity> list;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<PostEntity> getList() {
		return list;
	}

	public void setList(List<PostEntity> list) {
		this.list = list;
	}
}
