/*
 * Pairs content children with an inflated status view that shows a loading area, or a tappable
 * message with an icon on failure, empty data or no network. Every child added apart from the
 * status view is recorded by the addView override, so setProgress can show the content only on
 * success and hide it in other states. Tapping the status view in the fail or no-network state
 * calls the registered callback if the network is connected, or shows a toast and the no-network
 * icon if not.
 */
package xian.com.cn.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import xian.com.cn.AppManager;
import xian.com.cn.R;

/**
 * 进度条用到的一个基类
 */
public class ProgressLayout extends RelativeLayout {

    /**
     * Marks the status view so the addView override leaves it out of the content list.
     */
    private static final String TAG_PROGRESS = "ProgressLayout.TAG_PROGRESS";

    /**
     * Last state given to the one-argument setProgress; the tap handler reads it to decide whether
     * a tap should retry.
     */
    protected int currentState;

    public static final int DATA_LOADING = 0;

    public static final int DATA_LOAD_FAIL = 1;

    public static final int DATA_LOAD_SUCCESS = 2;

    public static final int DATA_LOAD_EMPTY = 3;

    public static final int NETWORK_UNAVAILABLE = 4;

    /**
     * Every child except the status view, in the order added; setProgress toggles their
     * visibility.
     */
    private List<View> mContentViews = new ArrayList<View>();

    private TextView progressview_text;

    private View progressview_rel;

    private View mProgressView;

    /**
     * Does not call init, so mProgressView and the two status fields stay null.
     */
    public ProgressLayout(Context context) {
        super(context);
    }

    public ProgressLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public ProgressLayout(Context context, AttributeSet attrs,
                          int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        TypedArray arr = getContext().obtainStyledAttributes(attrs,
                R.styleable.ProgressLayout);
        arr.getColor(0, 0);
        // Attribute index 1 defaults to true; when it is false the status view starts hidden.
        boolean showProgressWhenEmpty = arr.getBoolean(1, true);
        arr.recycle();

        // The status view is added during construction, before any children declared in XML, so
        // those children are drawn above it.
        initProgressView();
        if (!showProgressWhenEmpty)
            mProgressView.setVisibility(View.GONE);
    }

    public void initProgressView() {
        mProgressView = LayoutInflater.from(getContext()).inflate(
                R.layout.progress_layout, null);
        progressview_rel = mProgressView.findViewById(R.id.progressview_rel);
        progressview_text = (TextView) mProgressView.findViewById(R.id.progressview_text);
        mProgressView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing without a callback or in the loading, empty or success states;
                // only the fail and no-network states lead to a retry.
                if (callback != null && (currentState == DATA_LOAD_FAIL || currentState == NETWORK_UNAVAILABLE)) {
                    if (!AppManager.isNetworkConnected(getContext())) {
                        Toast.makeText(getContext(), "请检查网络连接", Toast.LENGTH_SHORT).show();
                        setDrowableTop(progressview_text, R.mipmap.icon_network_unvailable);
                    } else
                        callback.onClick();
                }
            }
        });
        RelativeLayout.LayoutParams lp = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        mProgressView.setTag(TAG_PROGRESS);
        addView(mProgressView, lp);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        // Every addView overload funnels into this one, so any child that is untagged or carries
        // another tag is tracked as content.
        if (child.getTag() == null || !child.getTag().equals(TAG_PROGRESS))
            mContentViews.add(child);
    }

    public boolean isProgress() {
        return mProgressView.getVisibility() == View.VISIBLE;
    }

    /**
     * Only this overload stores currentState; calling the two-argument one directly leaves the tap
     * handler using the previous state.
     */
    public void setProgress(int type) {
        currentState = type;
        setProgress(type, Collections.<Integer>emptyList());
    }

    /**
     * Children whose id is in skipIds keep their current visibility in every state.
     */
    public void setProgress(int type, List<Integer> skipIds) {
        switch (type) {
            case NETWORK_UNAVAILABLE:
                progressview_text.setText("点击屏幕刷新");
                setDrowableTop(progressview_text, R.mipmap.icon_network_unvailable);
                break;
            case DATA_LOAD_EMPTY:
                progressview_text.setText("暂无数据");
                setDrowableTop(progressview_text, R.mipmap.icon_load_data_error);
                break;
            // DATA_LOAD_FAIL, DATA_LOADING and DATA_LOAD_SUCCESS all get the retry text here; for
            // loading and success the text is hidden just below.
            default:
                progressview_text.setText("点击屏幕刷新");
                setDrowableTop(progressview_text, R.mipmap.icon_load_data_error);
                break;
        }
        // Loading area only for DATA_LOADING, message only for fail, empty or no network; for
        // example DATA_LOAD_SUCCESS hides both and shows the content children.
        progressview_rel.setVisibility(type == DATA_LOADING ? View.VISIBLE : View.GONE);
        progressview_text.setVisibility(type == DATA_LOAD_FAIL || type == DATA_LOAD_EMPTY || type == NETWORK_UNAVAILABLE ? View.VISIBLE : View.GONE);
        for (View v : mContentViews) {
            if (!skipIds.contains(v.getId()))
                v.setVisibility(type == DATA_LOAD_SUCCESS ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 使用代码给TextView的drawableTop赋值
     *
     * @param textView
     * @param id
     */
    public void setDrowableTop(TextView textView, int id) {
        Drawable drawableTop = getContext().getResources().getDrawable(id);
        // setCompoundDrawables draws nothing without bounds, so the drawable is sized to its
        // minimum width and height.
        drawableTop.setBounds(0, 0, drawableTop.getMinimumWidth(), drawableTop.getMinimumHeight());
        textView.setCompoundDrawables(null, drawableTop, null, null);
    }

    /**
     * ImageView点击事件的回调
     */
    public interface ImageOnclickCallBack {
        public void onClick();
    }

    private ImageOnclickCallBack callback;

    public void setCallBack(ImageOnclickCallBack callback) {
        this.callback = callback;
    }

}
