/*
 * Keeps one process-wide, mutable profile of the signed-in user: account data, job wishes, tags,
 * experience lists, photos and the lists used to build the job-category tree. All fields are
 * public and are read or written directly. getInstance creates the single object on first use, and
 * clearUser drops it, so the next getInstance starts fresh. The experience, photo and tree lists
 * start empty, while tagList and the position-id fields start null.
 */
package xian.com.cn.user.entity;

import java.util.ArrayList;
import java.util.List;

public class UserConfig {
  /**
   * Null before the first getInstance and again after clearUser.
   */
  private static UserConfig user = null;
	public int id;
	public String userName;
	public String name;
	public String password;
	public String headPic;
	public String mobile;
	public String email;
	public String deviceInfo;
	public String registerDate;
	public String lastLoginDate;
	public String calling = "";
	public int loginCount;
	public String callingId = "";
	public String weixin="";
	public String wish_position = "";// 意向职位一级
	public String wish_position_id;
	public String wish_position2 = "";// 意向职位二级
	public String wish_position2_id;
	public String wish_position3 = "";// 意向职位三级
	public String wish_position3_id;
	public String wish_salary = "";// 意向薪资名称
	public String wish_salary_id = "";// 意向薪资ID
	public String work_city_id = "";// 意向工作地点一级
	public String work_city = "";// 意向工作地点名称
	public String work_city2_id = "";// 意向工作地点二级
	public String work_city2 = "";// 意向工作地点名称
	public String highLightDes;//高亮标志
	/**
	 * 1 means hidden, 2 means public; 0 means not yet set.
	 */
	public int hideOrOpen;//1-隐藏，2-公开
	/**
	 * Null until assigned, unlike the experience and photo lists below, which start empty.
	 */
	public List<String> tagList; // 个人亮点标签列表
	public String position_type;//职位类型
	
	public String year_of_work_id;
	public String year_of_work;
	public int sexId;//性别编号
	/**
	 * sex and sexId are separate fields; nothing here keeps them in step.
	 */
	public String sex;//性别(0:男; 1：女)
	public String edu_background;
	public String edu_background_id;
	
	public String current_state;//现况
	public String current_state_id;//现况编号
	
	public String tag = "";// 亮点
	public List<WorkExpEntity> workExp =new ArrayList<WorkExpEntity>();
	public List<EduExpEntity> eduExp=new ArrayList<EduExpEntity>();
	public List<ProExpEntity> proExp=new ArrayList<ProExpEntity>();
	// 职位信息列表-树形菜单用的
	public ArrayList<PostEntity> rootList = new ArrayList<PostEntity>();;

	public ArrayList<PostEntity> fatherList = new ArrayList<PostEntity>();
	
	public ArrayList<PostEntity> postList = new ArrayList<PostEntity>();


	public String easemobUserName;//环信注册用的用户名;
	public ArrayList<ImageDetail> mImageDetailList = new ArrayList<ImageDetail>();// 用于个人照片

	// singlemode
	private UserConfig(){
		
	}
	public static UserConfig getInstance(){
		if(user==null){
			synchronized (UserConfig.class) {
				if (user == null){
					user=new UserConfig();
				}
			}
		}
		return user;
	}

	/**
	 * Only nulls the static reference; code still holding the old object keeps its data, including
	 * the stored password.
	 */
	public void clearUser(){
		user=null;
	}
	
}
