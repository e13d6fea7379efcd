/*
 * Binds a list of posts to list rows and handles the like and comment actions on them. getView
 * builds or reuses a row through ViewHolder, fills in author, text, time, pictures and up to five
 * comments, and wires the click listeners. Liking goes through support and sending a comment goes
 * through comment, each posting form parameters via ShuoShuoAdapterDao. On a successful response
 * both append the new like or comment to the same FriendCircleItemEntity held in list and call
 * notifyDataSetChanged, so the next getView pass redraws counts and comments from that shared
 * data. The fragment's input box and send button are shared by every row, and so is the dialog
 * field.
 */
package xian.com.cn.user.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import xian.com.cn.dao.ShuoShuoAdapterDao;
import xian.com.cn.user.activity.MainActivity;
import xian.com.cn.user.activity.MyTrendsActivity;
import xian.com.cn.user.activity.PhotoPreview;
import xian.com.cn.user.activity.ShuoShuoDetailActivity;
import xian.com.cn.user.entity.CommentEntity;
import xian.com.cn.user.entity.FriendCircleItemEntity;
import xian.com.cn.user.entity.SupportEntity;
import xian.com.cn.user.fragment.UserTabFourFragment;

public class ShuoshuoAdapter extends BaseAdapter implements OnClickListener {
    private LayoutInflater inflater;
    private Context mContext;
    private ArrayList<FriendCircleItemEntity> list;
    /**
     * Holds this adapter so the anonymous network callbacks, where this means the callback, can
     * still call notifyDataSetChanged.
     */
    private ShuoshuoAdapter adapter;
    /**
     * Supplies the bottom_input box and send_btn button that every row's comment and reply taps
     * reuse.
     */
    private UserTabFourFragment fragment;
    /**
     * The one progress dialog currently tracked; showProgressDialog replaces it and
     * hideProgressDialog dismisses and clears it.
     */
    CustomProgressDlg dialog;

    private String[] stringArray;

    public ShuoshuoAdapter(Context context, UserTabFourFragment fragment, ArrayList<FriendCircleItemEntity> list, String[] stringArray) {
        mContext = context;
        inflater = LayoutInflater.from(context);
        this.fragment = fragment;
        this.list = list;
        this.adapter = this;
        this.stringArray = stringArray;

    }

    /**
     * Sets only the context and inflater; list, fragment, adapter and stringArray stay null here,
     * while getCount, getView and the callbacks read them.
     */
    public ShuoshuoAdapter(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(context);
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

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A new row is inflated and its child views are looked up once into a ViewHolder stored as
        // the tag; recycled rows take that holder back instead of searching again.
        if (convertView == null) {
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
            viewHolder.more_comment = (TextView) convertView.findViewById(R.id.more_comment);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final FriendCircleItemEntity entity = list.get(position);

        // Both branches set the state because a recycled row may still show the previous post's
        // selection.
        if (entity.isSupport) {
            viewHolder.tv_support.setSelected(true);
        } else {
            viewHolder.tv_support.setSelected(false);
        }
        viewHolder.lay_support.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the local isSupport flag blocks a repeat like, and support sets it to true
                // only after the server answers with code 0.
                if (entity.isSupport) {
                    ToastDialog.showToast(mContext, "不能重复点赞");
                } else {
                    support(entity);
                }
            }
        });
        //评论按钮
        viewHolder.lay_comment.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the fragment's shared input box with focus and keyboard and hides the tab
                // bar; this cast requires mContext to be a MainActivity, and comment shows the tab
                // bar again after a successful send.
                fragment.bottom_input.setVisibility(View.VISIBLE);
                final EditText msg_edit = (EditText) fragment.bottom_input.findViewById(R.id.msg_edit);
                msg_edit.requestFocus();
                Util.showSoftKeyboard(mContext, msg_edit);
                ((MainActivity) mContext).tab_lay.setVisibility(View.GONE);
                // Replaces any earlier listener on the shared send button, so a send always
                // targets the row tapped last; type 0 with firstId 0 makes a top-level comment,
                // and the value stored under key 10 is passed as the name.
                fragment.send_btn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only an exactly empty text is refused; text made of spaces is sent.
                        if ("".equals(msg_edit.getText().toString())) {
                            ToastDialog.showToast(mContext, "不能发送空内容");
                        } else {
                            showProgressDialog(mContext, "正在发送");
                            comment(list.get(position), msg_edit, 0, 0, SharedPreferencesKeeper.readInfomation(mContext, 10));
                        }
                    }
                });
            }
        });

        // A fresh image adapter is set on every bind so a recycled row never keeps the previous
        // post's pictures.
        viewHolder.gridView.setAdapter(new ShuoShuoImageAdapter(mContext, entity.pictures));
        //图片点击事件
        viewHolder.gridView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ArrayList<String> pathList = new ArrayList<String>();
                for (int i = 0; i < entity.pictures.size(); i++) {
                    // Each stored photo value is appended to the image server base to form the
                    // address handed to the preview.
                    pathList.add("http://app.example/img" + entity.pictures.get(i).photo);
                }
                Intent intent = new Intent(mContext, PhotoPreview.class);
                intent.putExtra("type", 0);
                intent.putExtra("pos", position);
                intent.putStringArrayListExtra("pathList", pathList);
                mContext.startActivity(intent);
            }
        });

        ImgLoader.getInstance().displayImg("http://app.example/img" + entity.user.headPic, viewHolder.headPic, R.mipmap.user_default);
        viewHolder.content.setText(entity.content);
        viewHolder.tv_time.setText(entity.time);
        viewHolder.name.setText(entity.user.userName);

        // Counts come straight from the list sizes, so appending in support or comment and then
        // calling notifyDataSetChanged updates them.
        viewHolder.comment_number.setText(entity.commentList.size() + "");
        viewHolder.support_number.setText(entity.supportName.size() + "");

        // Clears comment views and the more link left over from a recycled row before rebuilding
        // them.
        viewHolder.comment_list_lay.removeAllViews();
        viewHolder.more_comment.setVisibility(View.GONE);
        for (int i = 0; i < entity.commentList.size(); i++) {
            // At most five comment views are added: for i from 0 to 4 the child count is 0 to 4,
            // and at i equal 5 it is 5, so more_comment shows and the loop stops; a post with
            // exactly five comments shows no link.
            if (viewHolder.comment_list_lay.getChildCount() > 4) {
                viewHolder.more_comment.setVisibility(View.VISIBLE);
                viewHolder.more_comment.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //跳转到详情界面
                        mContext.startActivity(new Intent(mContext, ShuoShuoDetailActivity.class));
                    }
                });
                break;
            } else {

                View view = View.inflate(mContext, R.layout.comment_item, null);
                TextView comment_content = (TextView) view.findViewById(R.id.comment_content);

                final String firstName = list.get(position).commentList.get(i).firstName;
                final int firstId = list.get(position).commentList.get(i).firstId;
                String content = list.get(position).commentList.get(i).commentContent;

                // A secondId of 0 marks a comment on the post itself, drawn as name and content;
                // any other value is drawn as first name, the reply word, second name and content.
                if (entity.commentList.get(i).secondId == 0) {
                    TextParser parser = new TextParser();
                    parser.append(firstName, 14, mContext.getResources().getColor(R.color.text_blue), new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.setClass(mContext, MyTrendsActivity.class);
                            mContext.startActivity(intent);
                        }
                    });
                    // Tapping a comment's text opens the shared input as a reply: type 1 sends
                    // this comment's firstId as receiveUserId, and firstId and firstName become
                    // the second party of the new comment.
                    parser.append("：" + content, 14, mContext.getResources().getColor(R.color.text_black), new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            fragment.bottom_input.setVisibility(View.VISIBLE);
                            final EditText msg_edit = (EditText) fragment.bottom_input.findViewById(R.id.msg_edit);
                            msg_edit.requestFocus();
                            Util.showSoftKeyboard(mContext, msg_edit);
                            ((MainActivity) mContext).tab_lay.setVisibility(View.GONE);
                            fragment.send_btn.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if ("".equals(msg_edit.getText().toString())) {
                                        ToastDialog.showToast(mContext, "不能发送空内容");
                                    } else {
                                        showProgressDialog(mContext, "正在发送");
                                        comment(list.get(position), msg_edit, 1, firstId, firstName);
                                    }
                                }
                            });
                        }
                    });
                    parser.parse(mContext, comment_content);
                } else {
                    TextParser parser = new TextParser();
                    final String secondName = list.get(position).commentList.get(i).secondName;
                    parser.append(firstName, 14, mContext.getResources().getColor(R.color.text_blue), new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.setClass(mContext, MyTrendsActivity.class);
                            mContext.startActivity(intent);
                        }
                    });
                    parser.append("回复", 14, mContext.getResources().getColor(R.color.text_black));
                    parser.append(secondName, 14, mContext.getResources().getColor(R.color.text_blue), new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.setClass(mContext, MyTrendsActivity.class);
                            mContext.startActivity(intent);
                        }
                    });

                    parser.append("：" + content, 14, mContext.getResources().getColor(R.color.text_black), new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            fragment.bottom_input.setVisibility(View.VISIBLE);
                            final EditText msg_edit = (EditText) fragment.bottom_input.findViewById(R.id.msg_edit);
                            msg_edit.requestFocus();
                            Util.showSoftKeyboard(mContext, msg_edit);
                            ((MainActivity) mContext).tab_lay.setVisibility(View.GONE);
                            fragment.send_btn.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if ("".equals(msg_edit.getText().toString())) {
                                        ToastDialog.showToast(mContext, "不能发送空内容");
                                    } else {
                                        showProgressDialog(mContext, "正在发送");
                                        // As in the branch above, the reply targets firstId and
                                        // firstName, the author of this comment.
                                        comment(list.get(position), msg_edit, 1, firstId, firstName);
                                    }
                                }
                            });
                        }
                    });

                    parser.parse(mContext, comment_content);
                }
                viewHolder.comment_list_lay.addView(view);
            }
        }

        viewHolder.content.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ShuoShuoDetailActivity.class);
                Bundle bundle = new Bundle();
                // The bundle is empty, so the detail screen receives no extras from this tap.
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });
        viewHolder.headPic.setOnClickListener(this);
        viewHolder.name.setOnClickListener(this);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }


    /**
     * Caches a row's child views so getView looks them up only when the row is first inflated.
     */
    class ViewHolder {
        private TextView name;
        private RoundImageView headPic; //用户头像
        private CommentGridView gridView; //晒晒图片展示区域
        private LinearLayout comment_list_lay; //评论列表显示区域
        private LinearLayout lay_support; //点赞按钮
        private TextView tv_support; //点赞textview
        private LinearLayout lay_comment; //评论按钮
        private TextView tv_comment; //评论textview
        private TextView content; //晒晒内容
        private TextView tv_time; //晒晒时间
        private TextView comment_number;//评论数量
        private TextView support_number;//点赞数量
        private TextView more_comment;
    }

    //点赞
    private void support(final FriendCircleItemEntity entity) {
        // Shows the progress dialog itself, unlike comment, whose callers show it before calling.
        showProgressDialog(mContext, "请稍后");
        HashMap<String, String> params = new HashMap<String, String>();
        // userId and praiseUserId both carry the value stored under key 2.
        params.put("userId", SharedPreferencesKeeper.readInfomation(mContext, 2));
        params.put("talkId", entity.talkId + "");//晒晒id
        params.put("praiseUserId", "" + SharedPreferencesKeeper.readInfomation(mContext, 2));//点赞用户id

        ShuoShuoAdapterDao.support(1, "http://app.example/talkPraise/saveTalkPraise.do", params, new BaseCallBack() {

            @Override
            public void success(Object result) {
                hideProgressDialog();
                // The plain string 0 is treated as a server failure; anything else must be JSON
                // with an integer code, and only code 0 counts as success, while other codes
                // change nothing and show no message.
                if ("0".equals(result.toString())) {
                    ToastDialog.showToast(mContext, "系统繁忙，稍后再试");
                } else {
                    try {
                        JSONObject json = new JSONObject(result.toString());
                        int code = json.getInt("code");
                        if (code == 0) {//success
                            // Marks the post liked and appends a like entry built from stored
                            // values, so the redraw selects the button and raises the count by
                            // one.
                            entity.isSupport = true;
                            //更新adapter
                            SupportEntity supportEntity = new SupportEntity();
                            supportEntity.talkId = entity.talkId;
                            supportEntity.praiseUserId = Integer.parseInt(SharedPreferencesKeeper.readInfomation(mContext, 2));
                            supportEntity.praiseUserName = SharedPreferencesKeeper.readInfomation(mContext, 10);
                            supportEntity.userId = Integer.parseInt(SharedPreferencesKeeper.readInfomation(mContext, 2));
                            entity.supportName.add(supportEntity);
                            adapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastDialog.showToast(mContext, "数据异常");
                    }
                }
            }

            @Override
            public void failed(Object data) {
                hideProgressDialog();
                ToastDialog.showToast(mContext, "网络连接错误");
            }

        });
    }

    //评论方法
    private void comment(final FriendCircleItemEntity entity, final EditText msg_edit, int type, final int firstId, final String firstName) {
        // Sends msg_edit's text for the given post; type 1 addresses firstId and any other type
        // sends receiveUserId 0. It never shows the progress dialog, so callers show it first and
        // both callbacks here hide it.
        HashMap<String, String> params = new HashMap<String, String>();
        final String replyContent = msg_edit.getText().toString();
        params.put("userId", SharedPreferencesKeeper.readInfomation(mContext, 2));//登录用户id
        params.put("talkId", entity.talkId + "");//晒晒id
        if (type == 1) {
            params.put("replyUserId", SharedPreferencesKeeper.readInfomation(mContext, 2));
            params.put("receiveUserId", firstId + "");
        } else {
            params.put("receiveUserId", "0");
            params.put("replyUserId", SharedPreferencesKeeper.readInfomation(mContext, 2));
        }
        params.put("replyContent", replyContent);
        ShuoShuoAdapterDao.comment(1, "http://app.example/talkReply/saveTalkReply.do", params, new BaseCallBack() {

            @Override
            public void success(Object result) {
                hideProgressDialog();
                if ("0".equals(result.toString())) {
                    ToastDialog.showToast(mContext, "系统繁忙，稍后再试");
                } else {
                    try {
                        JSONObject json = new JSONObject(result.toString());
                        int code = json.getInt("code");
                        if (code == 0) {//success
                            // The new comment takes the current user as first party and firstId
                            // and firstName as second party; a top-level send passes firstId 0, so
                            // getView draws it without the reply form.
                            CommentEntity commentEntity = new CommentEntity();
                            commentEntity.firstName = SharedPreferencesKeeper.readInfomation(mContext, 10);
                            commentEntity.firstId = Integer.parseInt(SharedPreferencesKeeper.readInfomation(mContext, 2));
                            // Reads the box again before it is cleared below, so the stored text
                            // matches what the box held when the response arrived.
                            commentEntity.commentContent = msg_edit.getText().toString();
                            commentEntity.secondId = firstId;
                            commentEntity.secondName = firstName;
                            entity.commentList.add(commentEntity);
                            msg_edit.setText("");
                            adapter.notifyDataSetChanged();
                            // Closes the input, hides the keyboard and shows the tab bar, undoing
                            // the tap that opened the box; on failure the box stays open with its
                            // text kept.
                            if (fragment.bottom_input.getVisibility() == View.VISIBLE) {
                                fragment.bottom_input.setVisibility(View.GONE);
                            }
                            Util.hideSoftKeyboard(mContext, msg_edit);
                            ((MainActivity) mContext).tab_lay.setVisibility(View.VISIBLE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastDialog.showToast(mContext, "数据异常");
                    }
                }
            }

            @Override
            public void failed(Object data) {
                hideProgressDialog();
                ToastDialog.showToast(mContext, "网络连接错误");
            }

        });

    }

    private void showProgressDialog(Context context, String msg) {
        // Each call builds a new dialog and stores it in the field, and hideProgressDialog
        // dismisses only the one stored last.
        dialog = new CustomProgressDlg(context, R.style.MyDialog, msg);
        if (dialog != null && !dialog.isShowing()) {
            // An exception from show is printed and ignored, leaving the field set.
            try {
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void hideProgressDialog() {
        // The field is cleared only after a successful dismiss; a dialog that is not showing stays
        // in the field.
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
                dialog = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
