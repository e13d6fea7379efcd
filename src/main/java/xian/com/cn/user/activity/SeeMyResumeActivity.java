/*
 * Shows the signed-in user's resume read-only and sends taps on its sections to the matching edit
 * screens. onCreate binds views and registers this activity as the shared click listener once
 * through initView. Every onResume calls setData, which rereads the UserConfig instance and
 * refills the header, tags (through initWel), self description, education, work, project and photo
 * sections. Each section either shows its filled layout and title or an "add" placeholder,
 * depending on whether the user has data for it. onClick picks the destination activity by view id
 * and passes the extras that screen reads.
 */
package xian.com.cn.user.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import xian.com.cn.BaseActivity;
import xian.com.cn.R;
import xian.com.cn.common.util.SharedPreferencesKeeper;
import xian.com.cn.common.view.AutomaticWrapLayout;
import xian.com.cn.common.view.CircleImageView;
import xian.com.cn.photo.tool.DeviceInfo;
import xian.com.cn.user.entity.EduExpEntity;
import xian.com.cn.user.entity.ProExpEntity;
import xian.com.cn.user.entity.UserConfig;
import xian.com.cn.user.entity.WorkExpEntity;

/**
 * One onClick method serves every view registered in initView, so each registered view id needs a
 * matching case in its switch, or the tap does nothing.
 */
public class SeeMyResumeActivity extends BaseActivity implements View.OnClickListener {

    private Button comm_top_bar_left_btn;
    private TextView comm_top_bar_mid_text;

    private TextView user_name;
    private CircleImageView user_img;
    private TextView sex;
    private TextView current_status;
    private TextView invite_pos_txt;
    private TextView salary_txt;
    private TextView item_city;
    private TextView item_work_year;
    private TextView degree_txt;


    private AutomaticWrapLayout wel;
    private TextView self_txt;
    /**
     * Holds only the most recently inflated tag chip; initWel overwrites it for each tag, so it
     * never refers to earlier chips.
     */
    private View wel_item;

    private TextView work_txt;
    private LinearLayout bright_view;
    private TextView edu_txt;
    private TextView pro_txt;
    private View editresume;
    private TextView bright_txt;


    private LinearLayout work_exp;
    private LinearLayout edu_exp;
    private LinearLayout pro_exp;
    private View work_exp_lay_title;
    private View edu_exp_lay_title;
    private View bright_lay_title;
    private View pro_view;
    private View add_des_view;


    private View bright_line;

    private LinearLayout callingline;
    private TextView calling_text;
    private LinearLayout add_bright_view;
    private LinearLayout add_edu_view;
    private LinearLayout add_work_view;
    private LinearLayout add_pro_view;

    private TextView des_txt;
    private LinearLayout des_lay;

    private Context mContext;
    /**
     * Kept from onCreate and read directly by setData and onClick, so the screen shows whatever
     * this object holds at the time of each resume.
     */
    private UserConfig user;

    private LinearLayout personmein_lay;
    private TextView personmein_txt;

    private LinearLayout photo_lay;
    private LinearLayout add_personmein_view;

    private int deltaValue;
    int maxDescripLine = 6;
    private boolean work_desc_show = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because every findViewById there looks up views
        // inside it.
        setContentView(R.layout.user_activity_see_resume);
        mContext = this;
        user = UserConfig.getInstance();
        // Only binds views and listeners; no data is shown until onResume runs setData.
        initView();
    }

    /**
     * Registers this activity as the listener for the back button, section titles, "add"
     * placeholders, avatar and description views, so their ids are the cases handled in onClick.
     */
    private void initView() {
        comm_top_bar_left_btn = (Button) findViewById(R.id.comm_top_bar_left_btn);
        comm_top_bar_mid_text = (TextView) findViewById(R.id.comm_top_bar_mid_text);

        user_name = (TextView) findViewById(R.id.user_name);
        user_img = (CircleImageView) findViewById(R.id.user_img);
        sex = (TextView) findViewById(R.id.sex);
        current_status = (TextView) findViewById(R.id.current_status);
        invite_pos_txt = (TextView) findViewById(R.id.invite_pos_txt);
        salary_txt = (TextView) findViewById(R.id.salary_txt);
        item_city = (TextView) findViewById(R.id.item_city);
        item_work_year = (TextView) findViewById(R.id.item_work_year);
        degree_txt = (TextView) findViewById(R.id.degree_txt);
        wel = (AutomaticWrapLayout) findViewById(R.id.item_user_wel);
        self_txt = (TextView) findViewById(R.id.self_txt);


        bright_line = findViewById(R.id.bright_line);
        work_txt = (TextView) findViewById(R.id.work_txt);
        bright_view = (LinearLayout) findViewById(R.id.bright_view);
        edu_txt = (TextView) findViewById(R.id.edu_txt);
        pro_txt = (TextView) findViewById(R.id.pro_txt);
        editresume = findViewById(R.id.editresume);
        bright_txt = (TextView) findViewById(R.id.bright_txt);
        work_exp = (LinearLayout) findViewById(R.id.work_exp);
        edu_exp = (LinearLayout) findViewById(R.id.edu_exp);
        pro_exp = (LinearLayout) findViewById(R.id.pro_exp);

        bright_lay_title = findViewById(R.id.bright_lay_title);
        work_exp_lay_title = findViewById(R.id.work_exp_lay_title);
        edu_exp_lay_title = findViewById(R.id.edu_exp_lay_title);
        pro_view = findViewById(R.id.pro_view);
        add_des_view = findViewById(R.id.add_des_view);

        callingline = (LinearLayout) findViewById(R.id.calling_line);
        calling_text = (TextView) findViewById(R.id.calling_text);
        add_bright_view = (LinearLayout) findViewById(R.id.add_bright_view);
        add_edu_view = (LinearLayout) findViewById(R.id.add_edu_view);
        add_work_view = (LinearLayout) findViewById(R.id.add_work_view);
        add_pro_view = (LinearLayout) findViewById(R.id.add_pro_view);
        des_txt = (TextView) findViewById(R.id.des_txt);
        des_lay = (LinearLayout) findViewById(R.id.des_lay);

        personmein_lay = (LinearLayout) findViewById(R.id.personmein_lay);
        personmein_txt = (TextView) findViewById(R.id.personmein_txt);


        photo_lay = (LinearLayout) findViewById(R.id.photo_lay);
        add_personmein_view = (LinearLayout) findViewById(R.id.add_personmein_view);

        editresume.setOnClickListener(this);
        comm_top_bar_left_btn.setOnClickListener(this);
        work_txt.setOnClickListener(this);
        edu_txt.setOnClickListener(this);
        bright_txt.setOnClickListener(this);
        pro_txt.setOnClickListener(this);
        user_img.setOnClickListener(this);
        add_des_view.setOnClickListener(this);
        des_txt.setOnClickListener(this);

        add_bright_view.setOnClickListener(this);
        add_edu_view.setOnClickListener(this);
        add_pro_view.setOnClickListener(this);
        add_work_view.setOnClickListener(this);
        add_personmein_view.setOnClickListener(this);

        personmein_txt.setOnClickListener(this);

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Refilling here rather than in onCreate lets edits made in the screens launched from
        // onClick show when the user comes back.
        setData();
    }


    private void setData() {
        comm_top_bar_mid_text.setText(getString(R.string.my_resume));
        user_name.setText(user.name);
        // The avatar is loaded only for a non-empty URL; otherwise the image set in the layout
        // stays, and user_default replaces it if loading fails.
        if (user.headPic != null && !user.headPic.equals("")) {
            Picasso.with(this).load(user.headPic)
                    .error(R.mipmap.user_default).into(user_img);
        }

        // Only the exact values 男 and 女 show the sex label; any other value, including null, hides
        // it.
        if ("男".equals(user.sex)) {
            sex.setVisibility(View.VISIBLE);
            sex.setText("男");
        } else if ("女".equals(user.sex)) {
            sex.setVisibility(View.VISIBLE);
            sex.setText("女");
        } else {
            sex.setVisibility(View.GONE);
        }
        current_status.setText(user.current_state);
        // The first wished position starts the text; the second and third are appended after two
        // spaces, unless they are empty or the literal text "null".
        StringBuilder sb = new StringBuilder(user.wish_position);
        if(!"".equals(user.wish_position2)&&!"null".equals(user.wish_position2)) {
            sb.append("  " + user.wish_position2);
        }
        if(!"".equals(user.wish_position3)&&!"null".equals(user.wish_position3)) {
            sb.append("  " + user.wish_position3);
        }
        invite_pos_txt.setText(sb);

        // The two-space separator marks where the extra positions begin. Everything from the first
        // separator to the end is colored new_text_gray. For "Java  Android  iOS" the index is 4,
        // so characters 4 to 18 turn gray and only "Java" keeps the default color. The span is
        // applied to the TextView's own text, which equals sb, so the indices match.
        String str = new String(sb);
        if( str.contains("  ") ) {
            int index = str.indexOf("  ");
            SpannableStringBuilder style = new SpannableStringBuilder(invite_pos_txt.getText().toString());
            ForegroundColorSpan secondSpan = new ForegroundColorSpan(getResources().getColor(R.color.new_text_gray));// 字体颜色的一半的字
            style.setSpan(secondSpan, index,str.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            invite_pos_txt.setText(style);
        }

        // A salary of "-1" or "0" is shown as 面议. Any other value is shown as thousands, so "8"
        // becomes "8K".
        if (user.wish_salary.equals("-1")||"0".equals(user.wish_salary)) {
            salary_txt.setText("面议");
        } else {
            salary_txt.setText(user.wish_salary + "K");
        }

        // Industry line and its text are shown together or hidden together.
        if(!"".equals(user.calling) && !"null".equals(user.calling)) {
            callingline.setVisibility(View.VISIBLE);
            calling_text.setVisibility(View.VISIBLE);
            calling_text.setText("期望行业:"+user.calling);
        } else {
            callingline.setVisibility(View.GONE);
            calling_text.setVisibility(View.GONE);
        }

        item_city.setText(user.work_city);
        // Only an exactly empty string hides the work-year label; any other value is shown as it
        // is.
        if ("".equals(user.year_of_work)) {
            item_work_year.setVisibility(View.GONE);
        } else {
            item_work_year.setVisibility(View.VISIBLE);
            item_work_year.setText(user.year_of_work);
        }

        // The degree is hidden only when it is null; an empty string leaves an empty but visible
        // label.
        if (user.edu_background != null) {
            degree_txt.setText(user.edu_background);
            degree_txt.setVisibility(View.VISIBLE);
        } else {
            degree_txt.setVisibility(View.GONE);
        }


        //初始化标签
        if (user.tag != null && !"".equals(user.tag)) {
            // With tags, the tag title shows and initWel builds the chips; without them, only the
            // add-tag placeholder shows.
            bright_lay_title.setVisibility(View.VISIBLE);
            add_bright_view.setVisibility(View.GONE);
            initWel();
        } else {
            bright_lay_title.setVisibility(View.GONE);
            add_bright_view.setVisibility(View.VISIBLE);
        }
        //初始化个人优势
        if (user.highLightDes != null && !"".equals(user.highLightDes)) {
            // The description layout and the add-description placeholder are mutually exclusive,
            // and the same holds for the other sections below.
            des_lay.setVisibility(View.VISIBLE);
            add_des_view.setVisibility(View.GONE);
            self_txt.setText(user.highLightDes);
        } else {
            des_lay.setVisibility(View.GONE);
            add_des_view.setVisibility(View.VISIBLE);
        }
        // setData runs on every resume, so the experience lists must be emptied first, or each
        // return to this screen would append duplicate rows.
        work_exp.removeAllViews();
        edu_exp.removeAllViews();
        pro_exp.removeAllViews();

        if (user.eduExp.size() == 0) {
            edu_exp_lay_title.setVisibility(View.GONE);
            add_edu_view.setVisibility(View.VISIBLE);
        } else {
            add_edu_view.setVisibility(View.GONE);
            edu_exp_lay_title.setVisibility(View.VISIBLE);
            for (int i = 0; i < user.eduExp.size(); i++) {
                EduExpEntity entity = user.eduExp.get(i);
                // All three experience lists inflate the same item_basic_exp row and differ only
                // in which of its fields they fill or hide.
                View eduExpItem = View.inflate(mContext, R.layout.item_basic_exp, null);
                // Education rows have no description, so the detail field is hidden.
                eduExpItem.findViewById(R.id.detail).setVisibility(View.GONE);
                TextView title = (TextView) eduExpItem.findViewById(R.id.title);
                TextView time = (TextView) eduExpItem.findViewById(R.id.time);
                TextView small_title = (TextView) eduExpItem.findViewById(R.id.small_title);

                title.setText(entity.getSchoolName());
                String st = "";
                // Start and end times are cut to their first four characters, and shorter values
                // are kept whole. Start "2012-09" and end "2016-06" show as "2012-2016".
                if (entity.getStart_time().length() > 4) {
                    st = entity.getStart_time().substring(0, 4);
                } else {
                    st = entity.getStart_time();
                }
                String et = "";
                if (entity.getEnd_time().length() > 4) {
                    et = entity.getEnd_time().substring(0, 4);
                } else {
                    et = entity.getEnd_time();
                }
                time.setText(st + "-" + et);
                // The second line joins subject and degree with a bar, for example "Computer
                // Science|Bachelor".
                small_title.setText(entity.getSubjectName() + "|" + entity.getDegreeName());
                edu_exp.addView(eduExpItem);
            }
        }

        if (user.workExp.size() == 0) {
            add_work_view.setVisibility(View.VISIBLE);
            work_exp_lay_title.setVisibility(View.GONE);
        } else {
            add_work_view.setVisibility(View.GONE);
            work_exp_lay_title.setVisibility(View.VISIBLE);
            for (int i = 0; i < user.workExp.size(); i++) {
                WorkExpEntity entity = user.workExp.get(i);
                // Work rows reuse the education row layout; the variable name is shared with the
                // education loop.
                View eduExpItem = View.inflate(mContext, R.layout.item_basic_exp, null);
                TextView title = (TextView) eduExpItem.findViewById(R.id.title);
                TextView time = (TextView) eduExpItem.findViewById(R.id.time);
                TextView small_title = (TextView) eduExpItem.findViewById(R.id.small_title);
                TextView desc = (TextView) eduExpItem.findViewById(R.id.detail);
                // The work description is hidden only when it is exactly empty; any other text is
                // shown in the detail field.
                if ("".equals(entity.getWorkDes())) {
                    desc.setVisibility(View.GONE);
                } else {
                    desc.setText(entity.getWorkDes());
                    desc.setVisibility(View.VISIBLE);
                }
                title.setText(entity.getCompanyName());

                String st = "";
                if (entity.getStart_time().length() > 4) {
                    st = entity.getStart_time().substring(0, 4);
                } else {
                    st = entity.getStart_time();
                }
                String et = "";
                if (entity.getEnd_time().length() > 4) {
                    et = entity.getEnd_time().substring(0, 4);
                } else {
                    et = entity.getEnd_time();
                }
                time.setText(st + "-" + et);
                small_title.setText(entity.getPostName());
                work_exp.addView(eduExpItem);
            }
        }

        if (user.proExp.size() == 0) {
            add_pro_view.setVisibility(View.VISIBLE);
            // pro_view is the project section title; it is swapped with the add-project
            // placeholder, as the other section titles are.
            pro_view.setVisibility(View.GONE);
        } else {
            add_pro_view.setVisibility(View.GONE);
            pro_view.setVisibility(View.VISIBLE);
            for (int i = 0; i < user.proExp.size(); i++) {
                ProExpEntity entity = user.proExp.get(i);
                View eduExpItem = View.inflate(mContext, R.layout.item_basic_exp, null);
                TextView title = (TextView) eduExpItem.findViewById(R.id.title);
                TextView time = (TextView) eduExpItem.findViewById(R.id.time);
                TextView small_title = (TextView) eduExpItem.findViewById(R.id.small_title);
                TextView desc = (TextView) eduExpItem.findViewById(R.id.detail);
                title.setText(entity.getProjectName());

                String st = "";
                if (entity.getStartTime().length() > 4) {
                    st = entity.getStartTime().substring(0, 4);
                } else {
                    st = entity.getStartTime();
                }
                String et = "";
                if (entity.getEndTime().length() > 4) {
                    et = entity.getEndTime().substring(0, 4);
                } else {
                    et = entity.getEndTime();
                }
                time.setText(st + "-" + et);
                // Project rows hide the second line and put the project description in the detail
                // field, whose visibility is left as the layout sets it.
                small_title.setVisibility(View.GONE);
                desc.setText(entity.getProjectDes());
                pro_exp.addView(eduExpItem);
            }
        }

        //显示个性照片
        if(user.mImageDetailList != null && user.mImageDetailList.size() > 0) {
            add_personmein_view.setVisibility(View.GONE);
            personmein_lay.setVisibility(View.VISIBLE);

            // Thumbnails are rebuilt from scratch on each resume, for the same duplicate-row
            // reason as the experience lists.
            photo_lay.removeAllViews();
            for (int i = 0; i < user.mImageDetailList.size(); i++) {
                // The anonymous click listener needs a final copy of the loop index to know which
                // photo was tapped.
                final int position = i;

                final ImageView imageView = new ImageView(mContext);

                // Thumbnails are square and a fifth of the screen width: a 1080-pixel-wide screen
                // gives 216-by-216 images, with 10-pixel top, right and bottom margins.
                int width = DeviceInfo.getScreenWidth(mBaseContext) / 5;

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, width);
                layoutParams.setMargins(0, 10, 10, 10);
                imageView.setLayoutParams(layoutParams);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // The strip loads the small image URL, and a blank one leaves the ImageView empty.
                // A failed load shows the banner drawable.
                if(user.mImageDetailList.get(position).getImgUrlMin()!=null&&!"".equals(user.mImageDetailList.get(position).getImgUrlMin())) {
                    Picasso.with(mContext).load(user.mImageDetailList.get(position).getImgUrlMin()).error(R.mipmap.banner).into(imageView);
                }

                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The preview gets the full-size URLs of all photos, collected when the
                        // tap happens, plus "pos" so it opens on the tapped photo.
                        Intent intent = new Intent(mContext, PhotoPreview.class);
                        ArrayList<String> pathList = new ArrayList<>();
                        for(int i = 0; i < user.mImageDetailList.size(); i++) {
                            pathList.add(user.mImageDetailList.get(i).getImgUrl());
                        }
                        intent.putExtra("type",0);
                        intent.putExtra("pos", position);
                        intent.putExtra("pathList", pathList);
                        startActivity(intent);
                    }
                });
                photo_lay.addView(imageView);
            }
        } else {
            add_personmein_view.setVisibility(View.VISIBLE);
            personmein_lay.setVisibility(View.GONE);
        }

    }

    /**
     * Builds one chip per tag from the comma-separated tag string, after removing the chips from
     * the previous resume.
     */
    private void initWel() {
        wel.removeAllViews();
        // Repeats the caller's check, so initWel also hides the chip area correctly if it is
        // called without that guard.
        if (user.tag == null || user.tag.length() == 0) {
            wel.setVisibility(View.GONE);
        } else {
            wel.setVisibility(View.VISIBLE);
            // "A,B,C" gives three chips. A string without a comma becomes one chip. Because split
            // drops trailing empty parts, "A,B," gives two chips, while "A,,B" gives an empty chip
            // between A and B.
            if (user.tag.contains(",")) {
                String[] brightArr = user.tag.split(",");
                for (int i = 0; i < brightArr.length; i++) {
                    wel_item = View.inflate(mContext, R.layout.item_wels_item, null);
                    TextView textView = (TextView) wel_item.findViewById(R.id.text_left_title);
                    textView.setText(brightArr[i]);
                    wel.addView(wel_item);
                }
            } else {
                wel_item = View.inflate(mContext, R.layout.item_wels_item, null);
                TextView textView = (TextView) wel_item.findViewById(R.id.text_left_title);
                textView.setText(user.tag);
                wel.addView(wel_item);

            }
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        // Ids not listed here do nothing; each case that opens a screen starts it without waiting
        // for a result, and setData picks up changes on resume.
        switch (v.getId()) {
            case R.id.comm_top_bar_left_btn:
                finish();
                break;
            case R.id.user_img:
                // The preview opens only for a real avatar URL. The path passed is the value read
                // from shared preferences under key 13, not user.headPic.
                if (user.headPic != null && !"null".equals(user.headPic)&&!"".equals(user.headPic)) {
                    intent = new Intent(mContext, PhotoPreview.class);

                    intent.putExtra("type", 0);

                    ArrayList<String> pathList = new ArrayList<>();
                    pathList.add(SharedPreferencesKeeper.readInfomation(mContext, 13));
                    // Unlike a tap on the photo strip, no "pos" extra is sent, so the preview gets
                    // only the single-item list.
                    intent.putStringArrayListExtra("pathList", pathList);
                    startActivity(intent);
                }
                break;
            case R.id.editresume:
                //处于浏览态，所以进入到编辑态
                startActivity(new Intent(mContext, MyResumeActivity.class));
                break;
            // The tag title and the add-tag placeholder open the same tag editor with the integer
            // type 1.
            case R.id.bright_txt:
            case R.id.add_bright_view:
                intent = new Intent(mContext, BrightTagActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
            case R.id.work_txt:
                startActivity(new Intent(mContext, WorkExpActivity.class));
                break;
            case R.id.add_work_view:
                //处理增加工作经历情况
                intent = new Intent(mContext, EditOrCreateWorkExpActivity.class);
                // Here "type" is the string "1", not an int, so the receiving screen must read it
                // as a string extra. The education and project add cases do the same.
                intent.putExtra("type", "1");
                startActivity(intent);
                break;
            case R.id.edu_txt:

                startActivity(new Intent(mContext, EduExpActivity.class));
                break;
            case R.id.add_edu_view:
                //处理教育经历增加情况
                intent = new Intent(mBaseContext, EditOrCreateEduExpActivity.class);
                intent.putExtra("type", "1");
                startActivity(intent);
                break;
            case R.id.pro_txt:
                startActivity(new Intent(mContext, ProExpActivity.class));
                break;
            case R.id.add_pro_view:
                //处理项目经验点击增加
                intent = new Intent(mBaseContext, EditOrCreateProExpActivity.class);
                intent.putExtra("type", "1");
                startActivity(intent);
                break;

            case R.id.personmein_txt:
                startActivity(new Intent(mContext, PersonalMeinActivity.class));
                break;
            case R.id.add_personmein_view:
                startActivity(new Intent(mContext, PersonalMeinActivity.class));
                break;

            case R.id.des_txt:
                // Editing the description passes the current text as the starting value, limits
                // input to 140 characters, and names the field "highLightDes"; the add case below
                // sends the same extras with an empty value.
                intent = new Intent(mContext, EditInputActivity.class);
                intent.putExtra("mid_txt", getString(R.string.my_superiority));
                intent.putExtra("value", self_txt.getText().toString());
                intent.putExtra("max", 140);
                intent.putExtra("key", "highLightDes");
                intent.putExtra("flag", 2);
                intent.putExtra("type", 3);
                startActivity(intent);
                break;
            case R.id.add_des_view:
                intent = new Intent(mContext, EditInputActivity.class);
                intent.putExtra("mid_txt", getString(R.string.my_superiority));
                intent.putExtra("value", "");
                intent.putExtra("max", 140);
                intent.putExtra("key", "highLightDes");
                intent.putExtra("flag", 2);
                intent.putExtra("type", 3);
                startActivity(intent);
                break;
        }

    }

    @SuppressWarnings("deprecation")
    private void setDrowableRight(TextView textView, int rightId) {
        Drawable drawable = getResources().getDrawable(rightId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
        textView.setCompoundDrawables(null, null, drawable, null);


    }

}
