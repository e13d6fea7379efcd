/*
 * Backs a list of feed posts: each row shows the author, text, time, a picture grid, like and
 * comment counts and up to five comments, and lets the user like the post or write a comment or
 * reply. Liking goes through support() and writing goes through comment(); both send a request
 * through ShuoShuoAdapterDao and, when the server answers with code 0, change the post entity in
 * place and call notifyDataSetChanged so the row is drawn again. The comment box and send button
 * belong to the hosting fragment and are shared by all rows, so the last tapped row decides what
 * the next send posts. Both request paths share one progress dialog field, opened before a request
 * and closed when the callback succeeds.
 */
package xian.com.cn.company.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import xian.com.cn.R;
import xian.com.cn.common.http.BaseCallBack;
import xian.com.cn.common.util.ImgLoader;
import xian.com.cn.common.util.SharedPreferencesKeeper;
import xian.com.cn.common.util.TextParser;
import xian.com.cn.common.util.ToastDialog;
import xian.com.cn.common.util.Util;
import xian.com.cn.common.view.CommentGridView;
import xian.com.cn.common.view.CustomProgressDlg;
import xian.com.cn.common.view.RoundImageView;
import xian.com.cn.company.CompanyMainActivity;
import xian.com.cn.company.fragment.CompanyTabFourFragment;
import xian.com.cn.dao.ShuoShuoAdapterDao;
import xian.com.cn.user.activity.MyTrendsActivity;
import xian.com.cn.user.activity.PhotoPreview;
import xian.com.cn.user.activity.ShuoShuoDetailActivity;
import xian.com.cn.user.adapter.ShuoShuoImageAdapter;
import xian.com.cn.user.entity.CommentEntity;
import xian.com.cn.user.entity.FriendCircleItemEntity;
import xian.com.cn.user.entity.SupportEntity;

public class ShuoshuoAdapter extends BaseAdapter implements View.OnClickListener{
    private Context mContext;
    private LayoutInflater inflater;
    private ArrayList<FriendCircleItemEntity> list;
    /**
     * Holds the one progress dialog shared by the like and comment requests; showProgressDialog
     * replaces it and hideProgressDialog clears it after dismissing.
     */
    CustomProgressDlg dialog;
    private String[] stringArray;
    private  CompanyTabFourFragment fragment;
    /**
     * Points at this adapter so the anonymous network callbacks, where this means the callback,
     * can call notifyDataSetChanged.
     */
    private ShuoshuoAdapter adapter;
    /**
     * The list is kept by reference, not copied, so the entities that support() and comment()
     * change are the same objects the rows read.
     */
    public ShuoshuoAdapter(Context context,CompanyTabFourFragment fragment, ArrayList<FriendCircleItemEntity> list,String[] stringArray) {
        this.mContext = context;
        this.inflater = LayoutInflater.from(context);
        this.fragment=fragment;
        this.list = list;
        adapter=this;
        this.stringArray = stringArray;
    }
    /**
     * Sets only the context and inflater; list, fragment and adapter stay null, so getCount,
     * getView and the callbacks need the four-argument constructor.
     */
    public ShuoshuoAdapter(Context context) {
        this.mContext = context;
        this.inflater = LayoutInflater.from(context);

    }
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Builds or reuses a row. Every listener and every piece of row state is set again on each
     * call, because a recycled view may still carry another post's values.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // A new row looks up all child views once and stores them in a ViewHolder tag; a recycled
        // row reads that tag back instead of searching again.
        if (null == convertView) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.listview_main_item, null);
            viewHolder.name = (TextView) convertView.findViewById(R.id.name);
            viewHolder.headPic = (RoundImageView) convertView.findViewById(R.id.headpic);
            viewHolder.gridView = (CommentGridView) convertView.findViewById(R.id.image_gridView);
            viewHolder.comment_list_lay = (LinearLayout) convertView.findViewById(R.id.comment_list_lay);
            viewHolder.lay_support = (LinearLayout) convertView.findViewById(R.id.lay_support);
            viewHolder.tv_support = (TextView) convertView.findViewById(R.id.tv_support);
            viewHolder.lay_comment = (LinearLayout) convertView.findViewById(R.id.lay_comment);
            viewHolder.tv_comment = (TextView) convertView.findViewById(R.id.tv_comment);
            viewHolder.content = (TextView) convertView.findViewById(R.id.content);
            viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.comment_number = (TextView) convertView.findViewById(R.id.comment_number);
            viewHolder.support_number = (TextView) convertView.findViewById(R.id.support_number);
            viewHolder.share_number = (TextView) convertView.findViewById(R.id.share_number);
            viewHolder.more_comment=(TextView) convertView.findViewById(R.id.more_comment);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
      final FriendCircleItemEntity entity = list.get(position);
        // Both branches are needed: a recycled row would otherwise keep the selected state of the
        // post it showed before.
        if (entity.isSupport) {
            viewHolder.tv_support.setSelected(true);
        } else {
            viewHolder.tv_support.setSelected(false);
        }
        // Liking twice is blocked only on the client, by the isSupport flag that a successful
        // support() sets.
        viewHolder.lay_support.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (entity.isSupport==true) {
                    ToastDialog.showToast(mContext,"不能重复点赞");
                }else{
                    support(entity);

                }
            }
        });


        // Shows the fragment's shared input bar, focuses it, opens the keyboard and hides the
        // activity's tab bar; mContext must be a CompanyMainActivity for the cast to work.
        viewHolder.lay_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.bottom_input.setVisibility(View.VISIBLE);
                final EditText msg_edit = (EditText) fragment.bottom_input.findViewById(R.id.msg_edit);
                msg_edit.requestFocus();
                Util.showSoftKeyboard(mContext, msg_edit);
                ((CompanyMainActivity) mContext).tab_lay.setVisibility(View.GONE);
                // Replaces the send button's listener every time, so a send always posts to the
                // post and target of the last comment area tapped.
                fragment.send_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String value = msg_edit.getText().toString();
                        if ("".equals(value)) {
                            ToastDialog.showToast(mContext, "不能发送空内容");
                        } else {
                            showProgressDialog(mContext, "正在发送");
                            // Type 0 makes a top-level comment: comment() then sends receiveUserId
                            // as 0, and the local entity gets secondId 0 and secondName set to the
                            // current user name.
                            comment(list.get(position), msg_edit, 0, 0, SharedPreferencesKeeper.readInfomation(mContext, 10));
                        }

                    }
                });
            }
        });
        viewHolder.gridView.setAdapter(new ShuoShuoImageAdapter(mContext, entity.pictures));
        // Inside this listener, position is the tapped picture's index in the grid, not the row
        // position, and it is sent as the start index of the preview.
        viewHolder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ArrayList<String> pathList = new ArrayList<String>();
                // Builds full image addresses by prefixing each picture's stored photo path, in
                // the same order as the grid.
                for (int i = 0; i < entity.pictures.size(); i++) {
                    pathList.add("http://boss.company.example/img" + entity.pictures.get(i).photo);
                }
                Intent intent = new Intent(mContext, PhotoPreview.class);
                intent.putExtra("type", 0);
                intent.putExtra("pos", position);
                intent.putStringArrayListExtra("pathList", pathList);
                mContext.startActivity(intent);
            }
        });

        // The avatar address is built the same way, with a default image as placeholder.
        ImgLoader.getInstance().displayImg("http://boss.company.example/img"+entity.user.headPic, viewHolder.headPic,  R.mipmap.user_default);
        viewHolder.content.setText(entity.content);
        viewHolder.tv_time.setText(entity.time);
        viewHolder.name.setText(entity.user.userName);
        // Both counts come from list sizes, so an item added locally after success raises the
        // number on the next draw.
        viewHolder.comment_number.setText(entity.commentList.size() + "");
        viewHolder.support_number.setText(entity.supportName.size() + "");
        // Clears the comment views and the more link left from a recycled row before adding this
        // post's comments.
        viewHolder.comment_list_lay.removeAllViews();
        viewHolder.more_comment.setVisibility(View.GONE);
        for (int i = 0; i < entity.commentList.size(); i++) {
            // The check runs before each add, so at most five comments are shown. With seven
            // comments, indexes 0 to 4 are added; at index 5 the layout holds 5 children, the more
            // link is shown and the loop stops. With exactly five, the link stays hidden.
            if (viewHolder.comment_list_lay.getChildCount()>4) {
                viewHolder.more_comment.setVisibility(View.VISIBLE);
                viewHolder.more_comment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                       mContext.startActivity(new Intent(mContext,ShuoShuoDetailActivity.class));
                    }
                });
                break;
            }
            View view=View.inflate(mContext,R.layout.comment_item,null);
            final TextView comment_content=(TextView)view.findViewById(R.id.comment_content);
            // These values are captured as final locals so the click listeners below keep the
            // values of this comment, not of the loop's last index.
            final String firstName = list.get(position).commentList.get(i).firstName;
            final int firstId = list.get(position).commentList.get(i).firstId;
            final String content = list.get(position).commentList.get(i).commentContent;
            // A secondId of 0 marks a top-level comment shown as "name: text"; any other value
            // renders "name 回复 secondName: text".
            if (entity.commentList.get(i).secondId == 0) {
                TextParser textParser = new TextParser();
                textParser.append(firstName, 14, mContext.getResources().getColor(R.color.text_blue), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(mContext, MyTrendsActivity.class);
                        mContext.startActivity(intent);
                    }
                });
                // Tapping a comment's text turns the next send into a reply of type 1 aimed at
                // that comment's author, firstId and firstName.
                textParser.append("：" + content, 14, mContext.getResources().getColor(R.color.text_black), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fragment.bottom_input.setVisibility(View.VISIBLE);
                        final EditText msg_edit = (EditText) fragment.bottom_input.findViewById(R.id.msg_edit);
                        msg_edit.requestFocus();
                        Util.showSoftKeyboard(mContext, msg_edit);
                        ((CompanyMainActivity) mContext).tab_lay.setVisibility(View.GONE);
                        fragment.send_btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                final String value = msg_edit.getText().toString();
                                if ("".equals(value)) {
                                    ToastDialog.showToast(mContext, "不能发送空内容");
                                } else {
                                    showProgressDialog(mContext, "正在发送");
                                    comment(list.get(position), msg_edit, 1, firstId, firstName);
                                }
                            }
                        });

                    }
                });
                textParser.parse( mContext,comment_content);
            } else {
                TextParser textParser = new TextParser();
                final  String secondName = list.get(position).commentList.get(i).secondName;
                textParser.append(firstName, 14, mContext.getResources().getColor(R.color.text_blue), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(mContext, MyTrendsActivity.class);
                        mContext.startActivity(intent);
                    }
                });
                // Plain text with no click listener, placed between the two clickable names.
                textParser.append("回复", 14, mContext.getResources().getColor(R.color.text_black));
                textParser.append(secondName, 14, mContext.getResources().getColor(R.color.text_blue), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(mContext, MyTrendsActivity.class);
                        mContext.startActivity(intent);
                    }
                });
                // Even under a reply, tapping the text replies to the comment's author (firstId),
                // not to the person that comment answered.
                textParser.append("：" + content, 14, mContext.getResources().getColor(R.color.text_black), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fragment.bottom_input.setVisibility(View.VISIBLE);
                        final EditText msg_edit = (EditText) fragment.bottom_input.findViewById(R.id.msg_edit);
                        msg_edit.requestFocus();
                        Util.showSoftKeyboard(mContext, msg_edit);
                        ((CompanyMainActivity) mContext).tab_lay.setVisibility(View.GONE);
                        fragment.send_btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String value = msg_edit.getText().toString();
                                if ("".equals(value)) {
                                    ToastDialog.showToast(mContext, "不能发送空内容");
                                } else {
                                    showProgressDialog(mContext, "正在发送");
                                    comment(list.get(position), msg_edit, 1, firstId, firstName);
                                }

                            }
                        });
                    }
                });
                textParser.parse( mContext,comment_content);
            }
            viewHolder.comment_list_lay.addView(view);
        }

        // Opens the detail screen with an empty bundle, so no post data is passed.
        viewHolder.content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,ShuoShuoDetailActivity.class);
                Bundle bundle = new Bundle();
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });
        // Avatar and name share the adapter-wide onClick, which dispatches on the view id.
        viewHolder.headPic.setOnClickListener(this);
        viewHolder.name.setOnClickListener(this);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
        }
    }

    /**
     * Sends a like for the post and, on code 0, marks it liked and adds a SupportEntity for the
     * current user, so the like count grows by one on redraw.
     */
    private void support(final FriendCircleItemEntity entity) {
        showProgressDialog(mContext,"请稍后");
        // stored info key 2 holds the user id, key 10 the user name
        HashMap<String,String> params=new HashMap<>();
        params.put("userId",SharedPreferencesKeeper.readInfomation(mContext,2));
        params.put("talkId",entity.talkId+"");
        params.put("praiseUserId",SharedPreferencesKeeper.readInfomation(mContext,2)+"");
        ShuoShuoAdapterDao.support(1, "http://boss.company.example/talkPraise/saveTalkPraise.do", params, new BaseCallBack() {

            @Override
            public void success(Object jString) {
                hideProgressDialog();
                // A reply of exactly "0" counts as a busy server; any other text is parsed as JSON
                // and its code field is read.
                if (!"0".equals(jString.toString())) {
                    try {
                        int code = new JSONObject(jString.toString()).getInt("code");
                        // Any code other than 0 leaves the entity unchanged and shows no message.
                        if (code == 0) {
                            entity.isSupport = true;
                            SupportEntity  supportEntity=new SupportEntity();
                            supportEntity.talkId=entity.talkId;
                            // Integer.parseInt throws NumberFormatException if the stored user id
                            // is not a decimal number, and that exception is not caught here.
                            supportEntity.praiseUserId= Integer.parseInt(SharedPreferencesKeeper.readInfomation(mContext,2));
                            supportEntity.praiseUserName=SharedPreferencesKeeper.readInfomation(mContext,10);
                            supportEntity.userId= Integer.parseInt(SharedPreferencesKeeper.readInfomation(mContext,2));
                            entity.supportName.add(supportEntity);
                            adapter.notifyDataSetChanged();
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
            public void failed(Object jString) {
                ToastDialog.showToast(mContext,"网络连接错误");
            }
        });
    }

    /**
     * Posts a comment or reply with the input box text. type 1 sends firstId as receiveUserId; any
     * other type sends 0. On code 0 it adds a matching CommentEntity locally, clears the box and
     * restores the tab bar.
     */
    private void comment(final FriendCircleItemEntity entity, final EditText msg_edit, int type, int firstId, String firstName) {
        String replyContent = msg_edit.getText().toString();
        HashMap<String,String> params=new HashMap<>();
        params.put("userId",SharedPreferencesKeeper.readInfomation(mContext,2));
        params.put("talkId",entity.talkId+"");
        // Both branches send the current user as replyUserId; only the receiver differs.
        if (type==1) {
            params.put("replyUserId", SharedPreferencesKeeper.readInfomation(mContext, 2));
            params.put("receiveUserId",  firstId+"");
        }
        else {
            params.put("receiveUserId","0");
            params.put("replyUserId",  SharedPreferencesKeeper.readInfomation(mContext, 2));
        }
        params.put("replyContent",replyContent);
        ShuoShuoAdapterDao.comment(1, "http://boss.company.example/talkReply/saveTalkReply.do", params, new BaseCallBack() {
            @Override
            public void success(Object jString) {
                hideProgressDialog();
                if (!"0".equals(jString.toString())) {
                    try {
                        int code = new JSONObject(jString.toString()).getInt("code");
                        if (code == 0) {
                            CommentEntity  commentEntity =new CommentEntity();
                            commentEntity.firstName=SharedPreferencesKeeper.readInfomation(mContext,10);
                            commentEntity.firstId= Integer.parseInt(SharedPreferencesKeeper.readInfomation(mContext,2));
                            // The text is read again from the box at callback time, not taken from
                            // replyContent, so an edit made while waiting shows up in the local
                            // entry.
                            commentEntity.commentContent=msg_edit.getText().toString();
                            // For a top-level comment the caller passes firstId 0, so the new
                            // entry gets secondId 0 and is drawn as a plain comment, not a reply.
                            commentEntity.secondId=firstId;
                            commentEntity.secondName=firstName;
                            entity.commentList.add(commentEntity);
                            msg_edit.setText("");
                            adapter.notifyDataSetChanged();
                            // Hides the shared input bar and keyboard and shows the tab bar again,
                            // undoing what the comment tap did.
                            if (fragment.bottom_input.getVisibility()==View.VISIBLE) {
                                fragment.bottom_input.setVisibility(View.GONE);
                            }
                            Util.hideSoftKeyboard(mContext, msg_edit);
                            ((CompanyMainActivity) mContext).tab_lay.setVisibility(View.VISIBLE);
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
            public void failed(Object jString) {
            }
        });
    }

    /**
     * A new dialog is built on every call and replaces the field, so only the most recent dialog
     * can be closed by hideProgressDialog. Show errors are caught and only printed.
     */
    private void showProgressDialog(Context context, String msg) {
        dialog = new CustomProgressDlg(context, R.style.MyDialog, msg);
        if (null != dialog && !dialog.isShowing()) {
            try {
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Dismisses only a dialog that is showing and then clears the field, so a second call does
     * nothing.
     */
    private void hideProgressDialog() {
        if (null != dialog && dialog.isShowing()) {
            try {
                dialog.dismiss();
                dialog = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Caches one row's child views, stored as the row's tag in getView.
     */
    class ViewHolder {
        private RoundImageView headPic;
        private TextView name;
        private TextView support_number;
        private TextView comment_number;
        private TextView share_number;
        private TextView tv_time;
        private TextView tv_support;
        private TextView tv_comment;
        private TextView more_comment;
        private LinearLayout lay_support;
        private LinearLayout lay_comment;
        private LinearLayout comment_list_lay;
        private TextView content;
        private CommentGridView gridView;
    }
}
