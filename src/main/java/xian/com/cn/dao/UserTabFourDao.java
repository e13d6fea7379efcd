/*
 * Fetches a page of items and turns the JSON reply into a list of FriendCircleItemEntity objects,
 * each filled with its replies, praises, photos and author. The reply from HttpNet.doHttpRequest
 * is parsed on the thread that delivered it, and only the finished result is posted to
 * HttpNet.handler for the caller's callback. On success the caller receives either an ArrayList,
 * possibly empty, or a timeout message String, so it must check the type. Parsing errors and
 * HttpNet failures both arrive through failed.
 */
package xian.com.cn.dao;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import xian.com.cn.WuerbaApplication;
import xian.com.cn.common.http.BaseCallBack;
import xian.com.cn.common.http.HttpNet;
import xian.com.cn.common.util.SharedPreferencesKeeper;
import xian.com.cn.user.entity.CommentEntity;
import xian.com.cn.user.entity.FriendCircleItemEntity;
import xian.com.cn.user.entity.ShuoPhotoEntity;
import xian.com.cn.user.entity.SupportEntity;
import xian.com.cn.user.entity.UserEntity;

public class UserTabFourDao {

	public static void getData(int requestType, String requestAction,
			HashMap<String, String> params, final BaseCallBack callBack) {
		HttpNet.doHttpRequest(requestType, requestAction, params,
				new BaseCallBack() {
					@Override
					public void success(final Object object) {
						// The reply is handled as text: whatever object HttpNet delivers is
						// compared and parsed through its toString form.
						String result = object.toString();
						// temp is final so the posted Runnable can capture it; it stays empty
						// unless code is 0 and data holds items.
						final ArrayList<FriendCircleItemEntity> temp = new ArrayList<FriendCircleItemEntity>();
						try {
							// a bare "0" response means the request timed out
							if (!result.equals("0")) {
								JSONObject jsonObject = new JSONObject(result);
								// getInt throws if code is missing or not numeric, which lands in
								// the catch and reports failed(e) instead of an empty list.
								int flag = jsonObject.getInt("code");
								if (flag == 0) {
									JSONArray array = jsonObject
											.getJSONArray("data");
									if (array.length() > 0) {
										for (int i = 0; i < array.length(); i++) {
											JSONObject json = array
													.getJSONObject(i);
											FriendCircleItemEntity entity = new FriendCircleItemEntity();
											// Every read below uses getInt, getString or
											// getJSONArray, which throw on a missing key; one bad
											// item aborts the whole page, and the caller gets
											// failed(e) rather than the items parsed so far.
											entity.talkId = json
													.getInt("talkId");
											entity.userId = json
													.getInt("userId");
											entity.content = json
													.getString("talkContent");
											entity.time = json
													.getString("createDate");
											entity.updateTime = json
													.getString("updateDate");
											entity.talkStatus = json
													.getInt("talkStatus");
											// talkReplyList, talkPraiseList and talkPhotoList must
											// all be present, even if empty, for the item to
											// parse.
											JSONArray talkReplyList = json
													.getJSONArray("talkReplyList");
											for (int j = 0; j < talkReplyList
													.length(); j++) {
												JSONObject replyJson = talkReplyList
														.getJSONObject(j);
												CommentEntity commentEntity = new CommentEntity();
												commentEntity.replyId = replyJson
														.getInt("replyId");
												commentEntity.talkId = replyJson
														.getInt("talkId");
												commentEntity.userId = replyJson
														.getInt("userId");
												// receiveUserId goes to secondId and replyUserId to
												// firstId; the matching names are paired the same
												// way in secondName and firstName.
												commentEntity.secondId = replyJson
														.getInt("receiveUserId");
												commentEntity.firstId = replyJson
														.getInt("replyUserId");
												commentEntity.commentContent = replyJson
														.getString("replyContent");
												commentEntity.replyDate = replyJson
														.getString("replyDate");
												commentEntity.secondName = replyJson
														.getString("receiveUserName");
												commentEntity.firstName = replyJson
														.getString("replyUserName");
												// commentList, supportName and pictures are added to
												// directly, so FriendCircleItemEntity has to create
												// those lists itself; a null list throws and is
												// reported through failed.
												entity.commentList
														.add(commentEntity);
											}
											JSONArray talkPraiseList = json
													.getJSONArray("talkPraiseList");
											for (int j = 0; j < talkPraiseList
													.length(); j++) {
												JSONObject praiseJson = talkPraiseList
														.getJSONObject(j);
												SupportEntity supportEntity = new SupportEntity();
												supportEntity.id = praiseJson
														.getInt("id");
												supportEntity.talkId = praiseJson
														.getInt("talkId");
												supportEntity.userId = praiseJson
														.getInt("userId");
												supportEntity.praiseUserId = praiseJson
														.getInt("praiseUserId");
												supportEntity.praiseUserName = praiseJson
														.getString("praiseUserName");
												// isSupport becomes true if any praise's
												// praiseUserId equals the integer parsed from
												// SharedPreferencesKeeper.readInfomation with
												// argument 2, read again for each praise; a stored
												// "15" with praises from users 3 and 15 sets it. It
												// is never set back to false here, and a stored
												// value that is not a number throws
												// NumberFormatException and fails the whole request.
												if (supportEntity.praiseUserId == Integer
														.parseInt(SharedPreferencesKeeper
																.readInfomation(
																		WuerbaApplication
																				.getApplication(),
																		2))) {
													entity.isSupport = true;
												}
												entity.supportName
														.add(supportEntity);
											}
											JSONArray talkPhotoList = json
													.getJSONArray("talkPhotoList");
											for (int j = 0; j < talkPhotoList
													.length(); j++) {
												JSONObject photoJson = talkPhotoList
														.getJSONObject(j);
												ShuoPhotoEntity shuoPhotoEntity = new ShuoPhotoEntity();
												shuoPhotoEntity.id = photoJson
														.getInt("id");
												shuoPhotoEntity.talkId = photoJson
														.getInt("talkId");
												shuoPhotoEntity.userId = photoJson
														.getInt("userId");
												shuoPhotoEntity.photo = photoJson
														.getString("photo");
												shuoPhotoEntity.photoMin = photoJson
														.getString("photoMin");
												shuoPhotoEntity.photoMax = photoJson
														.getString("photoMax");
												shuoPhotoEntity.uploadDate = photoJson
														.getString("uploadDate");
												entity.pictures
														.add(shuoPhotoEntity);
											}
											JSONObject myUsers = json
													.getJSONObject("myUsers");
											// user aliases entity.user, so the assignments below
											// fill the entity's own UserEntity, which must already
											// exist.
											UserEntity user = entity.user;
											user.id = myUsers.getInt("userId");
											user.userName = myUsers
													.getString("userName");
											user.email = myUsers
													.getString("email");
											user.password = myUsers
													.getString("password");
											user.mobile = myUsers
													.getString("mobile");
											user.headPic = myUsers
													.getString("userPhoto");
											user.loginCount = myUsers
													.getInt("loginCount");
											user.registerDate = myUsers
													.getString("registerDate");
											user.lastLoginDate = myUsers
													.getString("lastLoginDate");
											user.deviceInfo = myUsers
													.getString("deviceInfo");

											temp.add(entity);
										}
									}
								}
								// any other code (1 "暂无数据") is a page with no posts
								HttpNet.handler.post(new Runnable() {
									@Override
									public void run() {
										callBack.success(temp);
									}
								});
							} else {
								HttpNet.handler.post(new Runnable() {
									@Override
									public void run() {
										callBack.success("网络请求超时");
									}
								});
							}
						} catch (final Exception e) {
							// Any exception thrown while parsing, including JSONException and
							// NumberFormatException, is posted to failed with the exception itself
							// as the data.
							HttpNet.handler.post(new Runnable() {
								@Override
								public void run() {
									callBack.failed(e);
								}
							});
						}
					}

					@Override
					public void failed(final Object object) {
						HttpNet.handler.post(new Runnable() {
							@Override
							public void run() {
								callBack.failed(object);
							}
						});
					}
				});
	}

}
