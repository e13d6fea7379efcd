/*
 * Keeps one process-wide, mutable record of the signed-in company's profile: names, contact
 * details, industry, tags, photos, posts and counters. Callers reach it only through getInstance,
 * which creates the object on first use; clear drops the static reference, so the next getInstance
 * starts over with default values. String fields start as empty text and counters as zero, while
 * tagList, publishPostList and postList start null until set. Getters return the stored lists
 * themselves, so editing a returned list changes the shared state.
 */
package xian.com.cn.user.entity;

import java.util.ArrayList;
import java.util.List;

public class CompanyConfig {
  /**
   * The single shared instance; null before the first getInstance and again after clear.
   */
  private static CompanyConfig config = null;

  private String head_img = "";// 头像
  private String user_name = "";// 用户名称
  private String com_simple_name = ""; // 公司简称
  private String hold_post = ""; // 持有职位
  private String com_size_id = ""; // 公司规模id
  private String com_size = ""; // 公司规模名称
  private String com_web = "";// 公司网址
  private String com_full_name = "";// 公司全称
  private String com_address = "";// 公司地址
  private String com_shortIntro = ""; // 公司短介绍
  private String com_longIntro = ""; // 公司长介绍
  private String wechat = "";// 微信号
  private String callings = "";// 行业
  private String callings_id = "";// 行业ID
  private String tag = "";// 亮点
  /**
   * No code here links pos_size to totalPosCount or to the size of any post list; each one is set
   * on its own.
   */
  private int pos_size = 0;// 职位数量
  private String pcMemId = "";// 会员编号
  private List<String> tagList;// 标签列表
  private List<PostEntity> publishPostList;// 已发布的职位
  private List<PostEntity> postList;// 所有职位
  /**
   * Starts as an empty list, so reading it before any set gives no photos rather than null.
   */
  private List<ImageDetail> mImageDetailList = new ArrayList<ImageDetail>();// 用于公司照片展示
  private int totalPosCount = 0;// 已发布职位总数
  private int easemobUserCount=0;//待沟通总数
  private int favouriteResumeCout=0;//收藏的简历总数

  /**
   * Starts empty; setList replaces the whole list object rather than copying items into it.
   */
  private ArrayList<PostEntity> list = new ArrayList<PostEntity>();

  /**
   * Private so that instances come only from getInstance.
   */
  private CompanyConfig() {

  }

  /**
   * The first null check skips the lock once an instance exists; the second, inside the lock,
   * keeps two threads that both saw null from each creating an instance.
   */
  public static CompanyConfig getInstance() {
    if (config == null) {
      synchronized (CompanyConfig.class) {
        if (config == null) {
          config = new CompanyConfig();
        }
      }
    }
    return config;
  }

  /**
   * Only nulls the static reference; objects already handed out keep their data and are no longer
   * what getInstance returns next.
   */
  public void clear() {
    config = null;
  }

  
  public int getTotalPosCount() {
    return totalPosCount;
  }

  public void setTotalPosCount(int totalPosCount) {
    this.totalPosCount = totalPosCount;
  }

  public int getEasemobUserCount() {
    return easemobUserCount;
  }

  public void setEasemobUserCount(int easemobUserCount) {
    this.easemobUserCount = easemobUserCount;
  }

  public int getFavouriteResumeCout() {
    return favouriteResumeCout;
  }

  public void setFavouriteResumeCout(int favouriteResumeCout) {
    this.favouriteResumeCout = favouriteResumeCout;
  }

  public List<ImageDetail> getmImageDetailList() {
    return mImageDetailList;
  }

  public void setmImageDetailList(List<ImageDetail> mImageDetailList) {
    this.mImageDetailList = mImageDetailList;
  }
 
  
  public String getPcMemId() {
    return pcMemId;
  }

  public void setPcMemId(String pcMemId) {
    this.pcMemId = pcMemId;
  }



  public int getPos_size() {
    return pos_size;
  }

  public void setPos_size(int pos_size) {
    this.pos_size = pos_size;
  }



  /**
   * Returns null until setPostList has been called, unlike the string fields, which start empty.
   */
  public List<PostEntity> getPostList() {
    return postList;
  }

  public void setPostList(List<PostEntity> postList) {
    this.postList = postList;
  }

  public String getHead_img() {
    return head_img;
  }

  public void setHead_img(String head_img) {
    this.head_img = head_img;
  }

  public String getUser_name() {
    return user_name;
  }

  public void setUser_name(String user_name) {
    this.user_name = user_name;
  }

  public String getCom_simple_name() {
    return com_simple_name;
  }

  public void setCom_simple_name(String com_simple_name) {
    this.com_simple_name = com_simple_name;
  }

  public String getHold_post() {
    return hold_post;
  }

  public void setHold_post(String hold_post) {
    this.hold_post = hold_post;
  }

  public String getCom_size_id() {
    return com_size_id;
  }

  public void setCom_size_id(String com_size_id) {
    this.com_size_id = com_size_id;
  }

  public String getCom_size() {
    return com_size;
  }

  public void setCom_size(String com_size) {
    this.com_size = com_size;
  }

  public String getCom_web() {
    return com_web;
  }

  public void setCom_web(String com_web) {
    this.com_web = com_web;
  }

  public String getCom_full_name() {
    return com_full_name;
  }

  public void setCom_full_name(String com_full_name) {
    this.com_full_name = com_full_name;
  }

  public String getCom_address() {
    return com_address;
  }

  public void setCom_address(String com_address) {
    this.com_address = com_address;
  }

  public String getCom_shortIntro() {
    return com_shortIntro;
  }

  public void setCom_shortIntro(String com_shortIntro) {
    this.com_shortIntro = com_shortIntro;
  }

  public String getCom_longIntro() {
    return com_longIntro;
  }

  public void setCom_longIntro(String com_longIntro) {
    this.com_longIntro = com_longIntro;
  }

  public String getWechat() {
    return wechat;
  }

  public void setWechat(String wechat) {
    this.wechat = wechat;
  }

  public String getCallings() {
    return callings;
  }

  public void setCallings(String callings) {
    this.callings = callings;
  }

  public String getCallings_id() {
    return callings_id;
  }

  public void setCallings_id(String callings_id) {
    this.callings_id = callings_id;
  }

  public String getTag() {
    return tag;
  }

  public void setTag(String tag) {
    this.tag = tag;
  }

  public List<PostEntity> getPublishPostList() {
    return publishPostList;
  }

  public void setPublishPostList(List<PostEntity> publishPostList) {
    this.publishPostList = publishPostList;
  }

  public ArrayList<PostEntity> getList() {
    return list;
  }

  public void setList(ArrayList<PostEntity> list) {
    this.list = list;
  }

  /**
   * Returns null until setTagList has been called, so check for null before iterating.
   */
  public List<String> getTagList() {
    return tagList;
  }

  public void setTagList(List<String> tagList) {
    this.tagList = tagList;
  }

}
