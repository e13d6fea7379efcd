/*
 * Renders the current user's feed of posts in a ListView, one row per FriendCircleItemEntity. Each
 * row shows text, a thumbnail grid, a like count, up to three liker names, and a list of comments
 * and replies. getView binds every row and wires its clicks, which either open other activities or
 * show the hosting MyTrendsActivity's shared bottom input bar. Like taps go through support and
 * send taps go through comment; both post to the server via MyTrendsAdapterDao. On a "0" code they
 * change the entity in the shared list and call notifyDataSetChanged, so getView redraws from the
 * updated state.
 */
package xian.com.cn.user.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import xian.com.cn.R;
import xian.com.cn.common.chat.SmileUtils;
import xian.com.cn.common.http.BaseCallBack;
import xian.com.cn.common.util.SharedPreferencesKeeper;
import xian.com.cn.common.util.ToastDialog;
import xian.com.cn.common.util.Util;
import xian.com.cn.common.view.CommentGridView;
import xian.com.cn.dao.MyTrendsAdapterDao;
import xian.com.cn.user.activity.MyTrendsActivity;
import xian.com.cn.user.activity.ShuoShuoDetailActivity;
import xian.com.cn.user.entity.CommentEntity;
import xian.com.cn.user.entity.FriendCircleItemEntity;
import xian.com.cn.user.entity.SupportEntity;

public class MyTrendsAdapter extends BaseAdapter implements View.OnClickListener{
    private Context mContext;
    private MyTrendsActivity activity;
    private MyTrendsAdapter adapter;
    private ArrayList<FriendCircleItemEntity> list;
    private String[] stringArray;

    public MyTrendsAdapter(Context context, ArrayList<FriendCircleItemEntity> list, String[] stringArray) {
        mContext = context;
        // The cast sets a precondition: the context must be a MyTrendsActivity, because the
        // comment flows reach into its bottom_input and send_btn. Any other context throws
        // ClassCastException here.
        activity = (MyTrendsActivity) context;
        // Kept so the anonymous network callbacks, where this means the callback, can still call
        // notifyDataSetChanged on this adapter.
        adapter = this;
        // The list is held by reference; support and comment change its entities in place and then
        // refresh.
        this.list = list;
        this.stringArray = stringArray;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;

        // Standard view-holder recycling: a new row is inflated and its child views are looked up
        // once, and reused rows fetch them from the tag. Because rows are reused, every visible
        // state and listener below must be set on every call, never only in this first branch.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.listview_my_trends_item, null);
            viewHolder.content = (TextView) convertView.findViewById(R.id.content);
            viewHolder.lay_support = (LinearLayout) convertView.findViewById(R.id.lay_support);
            viewHolder.tv_support = (TextView) convertView.findViewById(R.id.tv_support);// 点赞
            viewHolder.lay_comment = (LinearLayout) convertView.findViewById(R.id.lay_comment);
            viewHolder.tv_comment = (TextView) convertView.findViewById(R.id.tv_comment); // 评论
            viewHolder.gridView = (CommentGridView) convertView.findViewById(R.id.image_gridView);
            viewHolder.comment_list_lay = (LinearLayout) convertView.findViewById(R.id.comment_content);
            viewHolder.myself_tv = (TextView) convertView.findViewById(R.id.myself_tv);
            viewHolder.point = (TextView) convertView.findViewById(R.id.point);  //点赞

            viewHolder.supportName_lay = (LinearLayout) convertView.findViewById(R.id.support_name_lay);  //点赞人的名字布局
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final FriendCircleItemEntity entity = list.get(position);

        // Both branches are needed so a recycled row that last showed a liked post does not keep
        // the selected state and the myself label.
        if (entity.isSupport) {
            viewHolder.tv_support.setSelected(true);
            viewHolder.myself_tv.setVisibility(View.VISIBLE);
            viewHolder.point.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tv_support.setSelected(false);
            viewHolder.myself_tv.setVisibility(View.GONE);
            viewHolder.point.setVisibility(View.GONE);
        }
        // The myself label goes to this adapter's onClick, which switches on the view id.
        viewHolder.myself_tv.setOnClickListener(this);

        // Captures this row's entity, so a tap toggles the like on the post shown now, even after
        // the row view is reused.
        viewHolder.lay_support.setOnClickListener(new View.OnClickListener() {
            // 点赞
            @Override
            public void onClick(View v) {
                support(entity);
            }
        });

        //一条说说的所有赞的人
        viewHolder.supportName_lay.removeAllViews();
        List<SupportEntity> supportList = list.get(position).supportName;
        // Shows at most three names with separators, plus a trailing "等" when there are more. For
        // five likers: i=0 adds name and separator, i=1 adds name and separator, i=2 adds a name
        // with no separator because i==2, i=3 adds "等", and i=4 adds nothing. For two likers the
        // separator after i=1 is skipped because it is the last name.
        for (int i = 0; i < supportList.size(); i++) {
            if(i < 3) {
                TextView textView = new TextView(mContext);
                TextView pointTv = new TextView(mContext);
                textView.setText(supportList.get(i).praiseUserName);
                pointTv.setText(R.string.point);
                viewHolder.supportName_lay.addView(textView);
                if(i != supportList.size()-1 && i != 2) {
                    viewHolder.supportName_lay.addView(pointTv);
                }
            } else {
                if(i == 3) {
                    TextView textView = new TextView(mContext);
                    textView.setText("等");
                    viewHolder.supportName_lay.addView(textView);
                }
            }

        }

        viewHolder.content.setText(entity.content);
        viewHolder.content.setOnClickListener(new View.OnClickListener() {
            // 发表说说的内容，点“内容可以跳转到详情界面evtivity”
            @Override
            public void onClick(View v) {
                Intent lIntent = new Intent(mContext, ShuoShuoDetailActivity.class);
                Bundle lBundle = new Bundle();
                lIntent.putExtras(lBundle);
                mContext.startActivity(lIntent);
            }

        });

        // Counts every entry in commentList, top-level comments and replies alike.
        viewHolder.tv_comment.setText(entity.commentList.size() + "");  //回复的个数 除了评论 还会有别人回复的条数
        // supportName does not include the current user, who is shown by myself_tv instead. So a
        // liked post with two other likers shows 3.
        if(entity.isSupport) {
            viewHolder.tv_support.setText((entity.supportName.size()+1) + "");
        } else {
            viewHolder.tv_support.setText(entity.supportName.size() + "");
        }
        viewHolder.lay_comment.setOnClickListener(new View.OnClickListener() {
            // 显示回复评论的输入栏
            @Override
            public void onClick(View v) {
                activity.bottom_input.setVisibility(View.VISIBLE);
                EditText msg_edit = (EditText) activity.bottom_input.findViewById(R.id.msg_edit);
                msg_edit.requestFocus();
                //调用系统输入法
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(mContext.INPUT_METHOD_SERVICE);
                imm.showSoftInput(msg_edit, 0);

            }
        });

        // Opens the shared bottom input for a top-level comment on this post, then points send_btn
        // at this row. A later tap on another row or comment replaces that listener, so a send
        // always goes to the most recently chosen target.
        viewHolder.lay_comment.setOnClickListener(new View.OnClickListener() {
            //显示回复评论的输入栏
            @Override
            public void onClick(View v) {
                //评论
                activity.bottom_input.setVisibility(View.VISIBLE);
                final EditText msg_edit = (EditText) activity.bottom_input.findViewById(R.id.msg_edit);
                msg_edit.requestFocus();
                //调用系统输入法
                Util.showSoftKeyboard(mContext, msg_edit);
                activity.send_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only an exactly empty string is refused; whitespace-only text is still
                        // sent.
                        if("".equals(msg_edit.getText().toString())) {
                            ToastDialog.showToast(mContext, "不能发送空内容");
                        } else {
                            // type 0 with receiver 0 and no name means a comment on the post
                            // itself rather than a reply.
                            comment(position, msg_edit, 0, 0, null);
                        }
                    }
                });

            }
        });

        // A new image adapter is made on every bind, so the grid always matches this entity's
        // pictures.
        viewHolder.gridView.setAdapter(new ShuoShuoImageAdapter(mContext, entity.pictures));// 设置图片

        // Entries with secondId 0 render as "name:content", and others render as
        // "firstName回复secondName:content". Each piece is a separate clickable span, and
        // LinkMovementMethod is what lets the TextView deliver those span clicks.
        viewHolder.comment_list_lay.removeAllViews();
        for (int i = 0; i < entity.commentList.size(); i++) {
            if (entity.commentList.get(i).secondId == 0) {//一条说说的评论列表
                View view = View.inflate(mContext, R.layout.comment_item, null);
                TextView content = (TextView) view.findViewById(R.id.comment_content);
                content.append(setNameSpan(position, i, list.get(position).commentList.get(i).firstName));
                content.append(setContentSpan(position, i, ":" + list.get(position).commentList.get(i).commentContent));
                content.setMovementMethod(LinkMovementMethod.getInstance());
                viewHolder.comment_list_lay.addView(view);
            } else {// 一条说说的回复列表
                View reply_view = View.inflate(mContext, R.layout.comment_item, null);
                TextView content = (TextView) reply_view.findViewById(R.id.comment_content);
                content.append(setNameSpan(position, i, list.get(position).commentList.get(i).firstName));
                content.append(setContentSpan(position, i, "回复"));
                content.append(setNameSpan(position, i, list.get(position).commentList.get(i).secondName));
                content.append(setContentSpan(position, i, ":" + list.get(position).commentList.get(i).commentContent));
                content.setMovementMethod(LinkMovementMethod.getInstance());
                viewHolder.comment_list_lay.addView(reply_view);
            }
        }
        return convertView;
    }

    /**
     * Wraps the text, with emoticons converted by SmileUtils, in a black clickable span. Tapping
     * it opens the shared input and rebinds send_btn to reply to the author of comment i on post
     * position, passing type 1 with that comment's firstId and firstName. Used for both the
     * content and the "回复" connector, so tapping either one starts a reply.
     */
    private SpannableString setContentSpan(final int position, final int i, String commentContent) {
        SpannableString spanCotent = new SpannableString(SmileUtils.getSmiledText(mContext, commentContent));
        ClickableSpan clickContent = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.BLACK);
            }

            @Override
            public void onClick(View widget) {
                //回复评论
                activity.bottom_input.setVisibility(View.VISIBLE);
                final EditText msg_edit = (EditText) activity.bottom_input.findViewById(R.id.msg_edit);
                msg_edit.requestFocus();
                Util.showSoftKeyboard(mContext, msg_edit);
                activity.send_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if("".equals(msg_edit.getText().toString())) {
                            ToastDialog.showToast(mContext, "不能发送空内容");
                        } else {
                            comment(position, msg_edit, 1, list.get(position).commentList.get(i).firstId, list.get(position).commentList.get(i).firstName);
                        }
                    }
                });

            }
        };
        spanCotent.setSpan(clickContent, 0, commentContent.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spanCotent;
    }

    /**
     * Colours a user name with top_bg and makes a tap on it open MyTrendsActivity.
     */
    private SpannableString setNameSpan(final int position, final int i, String commentName) {

        SpannableString spanName = new SpannableString(commentName);
        ClickableSpan clickName = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(mContext.getResources().getColor(R.color.top_bg));
            }

            @Override
            public void onClick(View widget) {
                Intent intent = new Intent();
                intent.setClass(mContext, MyTrendsActivity.class);
                mContext.startActivity(intent);
            }
        };
        spanName.setSpan(clickName, 0, commentName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spanName;
    }

    @Override
    public void onClick(View v) {
        // Only myself_tv is registered with this listener; any other id falls through and does
        // nothing.
        switch (v.getId()) {
            case R.id.myself_tv:
                Intent intent = new Intent(mContext, MyTrendsActivity.class);
                mContext.startActivity(intent);
                break;
        }
    }


    /**
     * Child views looked up once per inflated row and stored as that row's tag.
     */
    class ViewHolder {
        private LinearLayout lay_support;

        private TextView tv_support;

        private LinearLayout lay_comment;

        private TextView tv_comment;   //评论

        private TextView content;

        private CommentGridView gridView;

        private LinearLayout comment_list_lay;

        private ImageView headPic;

        private TextView tv_time;

        private TextView myself_tv;

        private TextView point;

        private LinearLayout supportName_lay;

    }

    /*
    点赞接口
     */
    private void support(final FriendCircleItemEntity entity) {
        // Sends a like request for this post as the current user, whose id is read from
        // SharedPreferences key 2 for both userId and praiseUserId. The same request is sent
        // whether or not the post is already liked. The local isSupport flag flips only after the
        // server answers.
        String url = "http://boss.example/talkPraise/saveTalkPraise.do";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", SharedPreferencesKeeper.readInfomation(mContext, 2));
        params.put("talkId", entity.talkId + "");
        params.put("praiseUserId", SharedPreferencesKeeper.readInfomation(mContext, 2));
        MyTrendsAdapterDao.supportInfo(1, url, params, new BaseCallBack() {
            @Override
            public void success(Object result) {
                // A raw response of "0" is treated as the server being busy. Anything else must be
                // JSON with a code field, where "0" means success; other codes leave the entity
                // unchanged and show no message.
                if (!("0".equals(result.toString()))) {
                    try {
                        JSONObject object;
                        object = new JSONObject(result.toString());
                        String code = object.getString("code");
                        if ("0".equals(code)) {
                            // Flipping the flag and refreshing makes getView recompute the
                            // selected state, the myself label and the count, with or without the
                            // +1.
                            if(entity.isSupport) {
                                entity.isSupport = false;
                                adapter.notifyDataSetChanged();
                            } else {
                                entity.isSupport = true;
                                adapter.notifyDataSetChanged();
                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastDialog.showToast(mContext, "数据异常");
                    }
                } else {
                    ToastDialog.showToast(mContext, "系统繁忙，稍后再试");
                }
            }

            @Override
            public void failed(Object data) {
                ToastDialog.showToast(mContext, "网络连接错误");
            }
        });
    }

    /*
        评论接口
         */
    private void comment(final int position, final EditText msg_edit, final int type, final int receiveUserId, final String receiveUserName) {
        // Posts a comment or reply on the post at position, using the text in msg_edit and the
        // current user as author. receiveUserId is 0 for a comment on the post and the replied-to
        // author's id for a reply.
        String url = "http://boss.example/talkReply/saveTalkReply.do";
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("userId", SharedPreferencesKeeper.readInfomation(mContext, 2));
        param.put("talkId", list.get(position).talkId + "");
        param.put("replyUserId", SharedPreferencesKeeper.readInfomation(mContext, 2));
        param.put("receiveUserId", receiveUserId + "");
        param.put("replyContent", msg_edit.getText().toString());
        MyTrendsAdapterDao.getData(1, url, param, new BaseCallBack() {

            @Override
            public void success(Object data) {
                String result = data.toString();
                if (!("0".equals(result))) {
                    try {
                        JSONObject obj = new JSONObject(result);
                        String code = obj.getString("code");
                        if ("0".equals(code)) {// 发送成功
                            // The new entry is built locally from the current user's stored name
                            // (key 10) and id (key 2) rather than read back from the response.
                            // This lets the list show it without reloading.
                            CommentEntity comment = new CommentEntity();
                            comment.firstName = SharedPreferencesKeeper.readInfomation(mContext, 10);
                            comment.firstId = Integer.parseInt(SharedPreferencesKeeper.readInfomation(mContext, 2));
                            // Read before the setText("") below; swapping the two steps would
                            // store an empty comment.
                            comment.commentContent = msg_edit.getText().toString();
                            // type 1 records the replied-to user, so getView renders the entry as
                            // a reply.
                            if(type == 0) {
                            } else if(type == 1) {
                                comment.secondId = receiveUserId;
                                comment.secondName = receiveUserName;
                            }
                            // Appending to the shared entity and calling notifyDataSetChanged
                            // redraws the row with the new entry and a comment count one higher.
                            list.get(position).commentList.add(comment);
                            msg_edit.setText("");
                            adapter.notifyDataSetChanged();
                            //隐藏输入框
                            if(activity.bottom_input.getVisibility() == View.VISIBLE) {
                                activity.bottom_input.setVisibility(View.GONE);
                            }
                            Util.hideSoftKeyboard(mContext, msg_edit);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastDialog.showToast(mContext, "数据异常");
                    }
                } else {
                    ToastDialog.showToast(mContext,"系统繁忙，稍后再试");
                }

            }

            @Override
            public void failed(Object data) {

            }
        });
    }
}
