/*
 * Shows a post detail screen. A pull-to-refresh list carries an inflated header view and
 * ShuoShuoDetailAdapter, and sits above a message box with an emoji button and a send button.
 * FacePageUtil is built from the emoji panel, pager, indicator and message box. The emoji button
 * toggles the panel and hides the soft keyboard when it opens it. Any scroll-state change in the
 * list closes both the keyboard and the panel.
 */
package xian.com.cn.user.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import xian.com.cn.BaseActivity;
import xian.com.cn.R;
import xian.com.cn.common.util.FacePageUtil;
import xian.com.cn.common.util.Util;
import xian.com.cn.common.view.CirclePageIndicator;
import xian.com.cn.common.view.PullToRefreshListView;
import xian.com.cn.user.adapter.ShuoShuoDetailAdapter;

/**
 * 
 * 说说详情
 *
 */
public class ShuoShuoDetailActivity extends BaseActivity implements View.OnClickListener,AbsListView.OnScrollListener{

	/** 说说列表 **/
	private PullToRefreshListView listView;
	
    /** 顶部返回按钮 **/
    private Button comm_top_bar_left_btn;
    /** 顶部标题 **/
    private TextView comm_top_bar_mid_text;
    
    /** 顶部View **/
    private View headView;
    
    private EditText msg_edit;
    
    private ImageView emoj_view;
    
    private TextView send_btn;
    
    //**************表情部分 开始***************************
	/** 表情指示器 **/
	private CirclePageIndicator indicator;
	/** 表情容器 **/
	private ViewPager vp_contains;
	private FacePageUtil facePageUtil;
	/** 表情布局 **/
	private RelativeLayout emoj_layout;
	//**************表情部分 结束***************************
	
	private Context mContext;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shuoshuo_detail);
        mContext = this;
        initView();
    }

    /**
     * 
     * <p>
     * 获取视图组件
     * </p>
     */
    private void initView() {
    	listView = (PullToRefreshListView) findViewById(R.id.listview);
    	comm_top_bar_left_btn = (Button) findViewById(R.id.comm_top_bar_left_btn);
        comm_top_bar_mid_text = (TextView) findViewById(R.id.comm_top_bar_mid_text);
        msg_edit = (EditText) findViewById(R.id.msg_edit);
        emoj_view = (ImageView) findViewById(R.id.emoj_view);
        send_btn = (TextView) findViewById(R.id.send_btn);
        comm_top_bar_mid_text.setText("说说详情");
        // The header is inflated without a parent and attached as the list's first row, before the
        // adapter is set.
        headView = View.inflate(mContext, R.layout.shuoshuo_detail_head, null);
        listView.addHeaderView(headView);
        listView.setAdapter(new ShuoShuoDetailAdapter(this));
        
        
      //******************初始化表情选择 开始*******************************************
      	indicator = (CirclePageIndicator) findViewById(R.id.indicator);
  		vp_contains = (ViewPager) findViewById(R.id.vp_contains);
  		emoj_layout = (RelativeLayout) findViewById(R.id.emoj_layout);
  		// initFacePage runs only after the panel, pager, indicator and msg_edit have all been
  		// found, since all four are passed in.
  		facePageUtil = new FacePageUtil(mContext,emoj_layout,vp_contains,indicator,msg_edit);
  		facePageUtil.initFacePage();
  		//******************初始化表情选择 结束*******************************************
        
        comm_top_bar_left_btn.setOnClickListener(this);
        emoj_view.setOnClickListener(this);
        // Registering this activity as scroll listener lets scrolling dismiss the keyboard and
        // emoji panel.
        listView.setOnScrollListener(this);
        send_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        //表情
        case R.id.emoj_view:
			// Only GONE opens the panel, so an INVISIBLE panel is closed instead. Hiding the
			// keyboard while opening keeps the two from covering each other.
			if (emoj_layout.getVisibility()==View.GONE) {
				emoj_layout.setVisibility(View.VISIBLE);
				Util.hideSoftKeyboard(mContext, msg_edit);
			}else {
				emoj_layout.setVisibility(View.GONE);
			}
			break;
        case R.id.comm_top_bar_left_btn:
            finish();
            break;
        }
    }

	/**
	 * Left empty; only the scroll-state callback is used.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		//隐藏键盘
		Util.hideSoftKeyboard(mContext, msg_edit);
		// Runs on every state change, including the return to idle, so the panel is closed
		// whenever the list is touched to scroll.
		emoj_layout.setVisibility(View.GONE);
	}
}
