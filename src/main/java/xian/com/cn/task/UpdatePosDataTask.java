/*
 * Downloads the job category dictionary, flattens its three-level tree into PostEntity rows and
 * stores them with the given version on a background thread. Each row records its own id, its
 * parent's id in superCode and its depth in iGrade, so the hierarchy can be rebuilt from the flat
 * list. Nothing is stored unless the whole response parses without an exception.
 */
package xian.com.cn.task;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import xian.com.cn.common.db.DatabaseService;
import xian.com.cn.common.http.BaseCallBack;
import xian.com.cn.common.http.HttpNet;
import xian.com.cn.user.entity.PostEntity;

/**
 * 更新职位数据
 */
public class UpdatePosDataTask {

	public static void update(final Context context, final String jobSortVer){

		String url = "http://api.recruit.example/dic/getDicJobSortNewListByCustomII.do";

		HashMap<String, String> posParam = new HashMap<String, String>();
		
		// The request carries an empty parameter map; the endpoint URL alone selects the data.
		HttpNet.doHttpRequestWithType(1, url, posParam,
				new BaseCallBack() {
					@Override
					public void success(Object result) {
						try {
							System.out.println("更新数据"+result);
							// A raw reply of "0" is skipped before any JSON parsing is tried.
							if (!"0".equals(result.toString())) {
								JSONObject jsonObject = new JSONObject(result.toString());
								String code = jsonObject.getString("code");
								String dataArray = jsonObject.getString("data");// 职位
								// A data field that reads as the text "null" is treated as no
								// data, so getJSONArray is never called on it.
								if (code.equals("0") && (!dataArray.equals("null"))) {
									
									ArrayList<PostEntity> bis = new ArrayList<PostEntity>();
									JSONArray array = jsonObject.getJSONArray("data");
									// Example: a top item {id:"10", superList:[{sortId:"1001",
									// iGrade:1, superList:[{sortId:"100101", iGrade:2}]}]} adds
									// the rows ("10","",0), ("1001","10",1) and
									// ("100101","1001",2), each parent before its children.
									for (int i = 0; i < array.length(); i++) {
										JSONObject json = array.getJSONObject(i);
										PostEntity bi = new PostEntity();
										bi.setSortId(json.getString("id"));
										bi.setSortName(json.getString("sortName"));
										bi.setSuperCode("");
										bi.setiGrade(0);
										bis.add(bi);

										// Every level except the last must carry a superList
										// array. getJSONArray throws when it is missing, control
										// jumps to the catch below, and nothing is saved.
										JSONArray array2 = json
												.getJSONArray("superList");
										for (int j = 0; j < array2.length(); j++) {
											JSONObject json2 = array2
													.getJSONObject(j);
											PostEntity bi2 = new PostEntity();
											bi2.setSortId(json2
													.getString("sortId"));
											bi2.setSuperCode(json
													.getString("id"));
											bi2.setSortName(json2
													.getString("sortName"));
											bi2.setiGrade(json2.getInt("iGrade"));
											bis.add(bi2);

											JSONArray array3 = json2
													.getJSONArray("superList");
											for (int k = 0; k < array3.length(); k++) {
												JSONObject json3 = array3
														.getJSONObject(k);
												PostEntity bi3 = new PostEntity();
												bi3.setSortId(json3
														.getString("sortId"));
												bi3.setSuperCode(json2
														.getString("sortId"));
												bi3.setSortName(json3
														.getString("sortName"));
												bi3.setiGrade(json3
														.getInt("iGrade"));
												bis.add(bi3);
											}

										}
									}
									// Saving runs on a new thread, so update returns before the
									// rows are written. An empty list skips the write entirely.
									if (bis.size() > 0) {
										final DatabaseService dbs = new DatabaseService(context);
										new Thread() {
											public void run() {
												dbs.savePos(bis, jobSortVer);
											}
										}.start();
									}
								}

							}

						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					@Override
					public void failed(Object data) {
					}
				});
	}
	
}
