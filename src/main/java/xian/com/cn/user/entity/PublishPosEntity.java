/*
 * Serializable summary of a job to publish, with salary, experience, degree and city all held as
 * text.
 */
package xian.com.cn.user.entity;

import java.io.Serializable;

public class PublishPosEntity implements Serializable{
	private static final long serialVersionUID = 1L;
	public String postName;// 职位名称
	public String salary; // 薪资
	public String workYear;// 工作年限
	public String degree;// 要求学历
	public String workCity;// 工作地点
}
