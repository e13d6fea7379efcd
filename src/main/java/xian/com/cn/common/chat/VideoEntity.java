/*
 * Public-field holder for one video's title, size, path, duration and ID.
 */
package xian.com.cn.common.chat;

public class VideoEntity {
	public String title;
	public int size;
	public String filePath;
	public int duration;
	public int ID;
}
