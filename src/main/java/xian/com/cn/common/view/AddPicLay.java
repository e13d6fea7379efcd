/*
 * A LinearLayout that, only when built in code with the one-argument constructor, inflates the
 * addpic layout, adds it as its only child and shows a long toast when that child is tapped. The
 * two constructors used for XML inflation add nothing.
 */
package xian.com.cn.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import xian.com.cn.R;

public class AddPicLay extends LinearLayout {
    private View view;
    public AddPicLay(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public AddPicLay(final Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AddPicLay(final Context context) {
        super(context);
        view=View.inflate(context, R.layout.addpic,null);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(context,"添加图片",Toast.LENGTH_LONG).show();
            }
        });
        this.addView(view);
    }

}
