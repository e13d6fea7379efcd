/*
 * Fetches saved positions through HttpNet and maps each JSON entry, with its nested position,
 * company and user objects, to a PostEntity. Parsing runs in the request callback. The finished
 * list, a parse error or a transport failure is then re-posted through HttpNet.handler to the
 * caller. A body equal to "0" is reported through success as a timeout string, so success may
 * carry either a list of PostEntity or a String.
 */
package xian.com.cn.dao;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xian.com.cn.common.http.BaseCallBack;
import xian.com.cn.common.http.HttpNet;
import xian.com.cn.common.util.CommonUtils;
import xian.com.cn.user.entity.PostEntity;

public class FavoritePosDao {
    public static void getDataInfo(int httpType, String url, HashMap<String, String> params, final BaseCallBack callBack) {
        HttpNet.doHttpRequestWithType(httpType, url, params, new BaseCallBack() {
            @Override
            public void success(Object result) {
                // A body of exactly "0" is not parsed and takes the timeout branch at the end.
                if (!"0".equals(result.toString())) {
                    try {
                        final JSONObject object = new JSONObject(result.toString());
                        // Declared final so the Runnable posted after the loop can read it once
                        // the loop has filled it.
                        final ArrayList<PostEntity> temp = new ArrayList<>();
                        // Only a code of 0 builds a list; data must be an array of objects.
                        if (object.getInt("code") == 0) {
                            JSONArray arr = object.getJSONArray("data");
                            for (int i = 0; i < arr.length(); i++) {
                                JSONObject obj = arr.getJSONObject(i);
                                PostEntity entity = new PostEntity();
                                entity.setPosId(obj.getString("posId"));
                                // Entries whose positionDTO reads as the text "null" are skipped
                                // before anything else is read from them. The posId set just above
                                // is discarded along with the entry.
                                if (obj.getString("positionDTO").equals("null")) {
                                    continue;
                                }
                                // From here on, positionDTO and its nested myCompanyDTO must be
                                // objects with every key present. A single missing key throws
                                // JSONException, and the whole list is lost in favour of the
                                // failure callback.
                                JSONObject positionDTO = obj.getJSONObject("positionDTO");
                                entity.setPosName(positionDTO.getString("postName"));
                                entity.setHighestSalary(positionDTO.getString("highestSalary"));
                                entity.setLatestSalary(positionDTO.getString("latestSalary"));
                                entity.setCityName(positionDTO.getString("cityName"));
                                entity.setWorkYear(CommonUtils.initWorkYearByPos(positionDTO.getString("workYear")));
                                entity.setDegreeName(positionDTO.getString("degreeName"));
                                entity.setPosStatus(positionDTO.getString("posStatus"));
                                entity.setUserId(positionDTO.getString("userId"));
                                JSONObject myCompanyDTO = positionDTO.getJSONObject("myCompanyDTO");
                                entity.setPublisherPost(myCompanyDTO.getString("companyUserPosition"));
                                entity.setCompanyName(myCompanyDTO.getString("companyShortName"));
                                // posCounts is read with getInt, so it must be numeric or the
                                // parse fails.
                                entity.setAllPosts(myCompanyDTO.getInt("posCounts"));
                                // dateDiffVal is taken from the outer entry and not from
                                // positionDTO.
                                entity.setDateDiffVal(obj.getString("dateDiffVal"));
                                // With no myUsers the publisher name and photo stay unset, but the
                                // entity is still added.
                                if (!myCompanyDTO.getString("myUsers").equals("null")) {
                                    JSONObject myUsers = myCompanyDTO.getJSONObject("myUsers");
                                    entity.setPublisherName(myUsers.getString("userName"));
                                    // The photo path is prefixed with a fixed image base URL to
                                    // form a full address.
                                    entity.setPublisherPhoto("http://img.jobsite.example/" + myUsers.getString("userPhoto"));
                                }
                                temp.add(entity);
                            }
                            HttpNet.handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // The caller receives the ArrayList of PostEntity, which may
                                    // be empty.
                                    callBack.success(temp);
                                }
                            });
                        }
                    } catch (JSONException e) {
                        HttpNet.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // JSON errors are passed to the caller as the JSONException
                                // itself.
                                callBack.failed(e);
                            }
                        });
                    }
                } else {
                    HttpNet.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.success("网络请求超时");
                        }
                    });
                }
            }

            @Override
            public void failed(final Object data) {
                HttpNet.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Transport failures forward the request layer's data unchanged.
                        callBack.failed(data);
                    }
                });
            }
        });
    }
}
