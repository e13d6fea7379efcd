/*
 * Describes one photo in several forms at once: photo data held as a String, an in-memory Bitmap,
 * a local path, an id, an upload flag and three image URLs. Every string starts as empty text, so
 * an unset field reads as empty rather than null. The accessors only store and return values and
 * do no conversion between these forms.
 */
package xian.com.cn.user.entity;

import android.graphics.Bitmap;

import java.io.Serializable;

public class ImageDetail implements Serializable {
  private String photoBytes = "";
  /**
   * The only field that defaults to null, so check it before drawing.
   */
  private Bitmap photoBitMap =null;
  private String photoDir = "";
  private String PhotoId = "";
  /**
   * Held as text, not a boolean; its expected values are not defined in this class.
   */
  private String isupload = "";
  private String ImgUrl = "";
  private String ImgUrlMin = "";
  private String ImgUrlMax = "";

  
  
  public String getImgUrlMax() {
    return ImgUrlMax;
  }

  public void setImgUrlMax(String imgUrlMax) {
    ImgUrlMax = imgUrlMax;
  }

  public String getPhotoBytes() {
    return photoBytes;
  }

  public void setPhotoBytes(String photoBytes) {
    this.photoBytes = photoBytes;
  }

  public Bitmap getPhotoBitMap() {
    return photoBitMap;
  }

  public void setPhotoBitMap(Bitmap photoBitMap) {
    this.photoBitMap = photoBitMap;
  }

  public String getPhotoDir() {
    return photoDir;
  }

  public void setPhotoDir(String photoDir) {
    this.photoDir = photoDir;
  }

  public String getImgUrl() {
    return ImgUrl;
  }

  public void setImgUrl(String imgUrl) {
    ImgUrl = imgUrl;
  }

  public String getImgUrlMin() {
    return ImgUrlMin;
  }

  public void setImgUrlMin(String imgUrlMin) {
    ImgUrlMin = imgUrlMin;
  }

  public String getPhotoId() {
    return PhotoId;
  }

  public void setPhotoId(String photoId) {
    PhotoId = photoId;
  }

  public String getIsupload() {
    return isupload;
  }

  public void setIsupload(String isupload) {
    this.isupload = isupload;
  }


}
