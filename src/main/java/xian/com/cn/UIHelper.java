/*
 * Shared constants used across the app's screens and handlers. They cover request result codes,
 * list loading actions and data states, and paging sizes. They also hold broadcast action strings,
 * fixed contact usernames for the chat list, and extra message attribute keys. Because it is an
 * interface, every field is implicitly public static final, including PAGE_SIZE even though it is
 * not marked final. Several int codes repeat across groups, such as 6 for both CODE_EXCEPTION and
 * REQUEST_CURRENT_STATE, so a value only has meaning alongside the group it is checked in.
 */
package xian.com.cn;

/**
 * RESULT_OK here is 256, not Activity.RESULT_OK (-1), so a caller comparing result codes must use
 * the same constant on both sides.
 */
public interface UIHelper {
	
	/**
	 * 网络请求错误
	 */
	public final static int REQUEST_FAIL = 1;
	/**
	 * 网络请求成功
	 */
	public final static int REQUEST_SUCCESS = 0;
	/**
	 * JSON解析错误
	 */
	public final static int JSON_DATA_EXCEPTION = 2;
	/**
	 * 得到的数据为空
	 */
	public final static int GET_DATA_NULL = 5;
	/**
	 * Json解析返回errorCode错误
	 */
	public final static int CODE_EXCEPTION = 6;
	
	/**
	 * 服务器返回错误码为900的时候
	 */
	public final static int  SERVER_CODE_900_EXCEPTION = 900;

	/**
	 * 页尺寸
	 */
	public static int PAGE_SIZE = 10;// 默认分页大小

	/**
	 * 每次加载的条数
	 */
	public final static int EACH_PAGE_SIZE = 10;
	

	/**
	 * 单个工作经验结果码
	 */
	public final static int REQUEST_CREATE_WORK_EXP = 0;

	/**
	 * 单个教育经历结果码
	 */
	public final static int REQUEST_CREATE_EDU_EXP = 2;

	/**
	 * 单个项目经验结果码
	 */
	public final static int REQUEST_CREATE_PRO_EXP = 4;

	/**
	 * 当前状态
	 */
	public final static int REQUEST_CURRENT_STATE = 6;

	/**
	 * 个人简介
	 */
	public final static int  REQUEST_INTRO_FOR_WORD = 7;
	
	/**
	 * 特长
	 */
	public final static int REQUEST_MY_BRIGHT = 8;
	
	/**
	 * 基本资料
	 */
	public final static int REQUEST_BASIC_DATA = 9;
	
	/**
	 * 求职意向
	 */
	public final static int REQUEST_JOB_INTENSION = 10;
	
	/**
	 * 私信调用广播更新的标识
	 */
	public final static String UPDATEUSERDETAILRECEIVER = "xian.com.cn.UPDATEUSERDETAILRECEIVER";
	
	/**
	 * 名片调用广播更新的标识
	 */
	public final static String UPDATEBLOCKDETAILACTIVITYRECEIVER = "xian.com.cn.UPDATEBLOCKDETAILACTIVITYRECEIVER";	
		
	
	/**
	 * 个人首页调用广播更新的标识
	 */
	public final static String UPDATECOMMUNITYRECEIVER = "xian.com.cn.UPDATECOMMUNITYRECEIVER";
		
	/**
	 * 职位推荐调用广播更新的标识
	 */
	public final static String UPDATEUIRECEIVER = "xian.com.cn.UPDATEUIRECEIVER";
	
	/**
	 * 职位详情页调用广播更新的标识
	 */
	public final static String UPDATEPOSTDETAILRECEIVER = "xian.com.cn.UPDATEPOSTDETAILRECEIVER";
	
	/**
	 * 职位详情页调用广播更新的标识(收藏、申请职位)
	 */
	public final static String UPDATEWAREINFORECEIVER = "xian.com.cn.UPDATEWAREINFORECEIVER";
	/*
	 * ListView的加载动作与数据状态
	 */
	/**初始化加载*/
	public final static int LISTVIEW_ACTION_INIT = 1;
	/**下啦刷新*/
	public final static int LISTVIEW_ACTION_REFRESH = 2;
	/**滚动加载*/
	public final static int LISTVIEW_ACTION_SCROLL = 3;
	
	/**数据已加载完毕*/
	public final static int LISTVIEW_DATA_FULL = 4;
	/**有数据*/
	public final static int LISTVIEW_DATA_MORE = 5;
	/**数据为空*/
	public final static int LISTVIEW_DATA_EMPTY = 6;
	/**正在加载中*/
	public final static int LISTVIEW_DATA_LOADING = 7;
	/**图片地址前缀*/
	public final static String IMAGE_FIX = "http://www.recruit.example/m/";
	
	
	
	/**网络错误*/
	public final static int NET_ERROR=3;
	/** 已在别处登录*/
	public static final String ACCOUNT_REMOVED = "account_removed";
	
	/**结果码*/
	public static final int RESULT_OK=256;
	/**新的朋友 */
	public static final String NEW_FRIENDS_USERNAME = "item_new_friends";
	/**群聊*/
	public static final String GROUP_USERNAME = "item_groups";
	/**聊天室*/
	public static final String CHAT_ROOM = "item_chatroom";
	/**机器人*/
	public static final String CHAT_ROBOT = "item_robots";
	
	
	/**
	 * These are strings "1" and "0", not ints, so they must be compared with equals rather than
	 * against REQUEST_ codes.
	 */
	public static final String CREATE_TYPE="1";//新建状态
	public static final String EDIT_TYPE="0";//编辑状态

	/**扩展字段，消息是否为语音电话*/
	public static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";
	/**扩展字段，消息是否为视频电话*/
	public static final String MESSAGE_ATTR_IS_VIDEO_CALL = "is_video_call";
	/**扩展字段，机器人消息类型**/
	 public static final String MESSAGE_ATTR_ROBOT_MSGTYPE = "msgtype";
	
	 /**
	  * NET_NOT_AVAILABLE is 4, the same value as LISTVIEW_DATA_FULL, and is distinct from
	  * NET_ERROR (3).
	  */
	 public static final int NET_NOT_AVAILABLE=4;//当前手机没网络了
	
	
}
