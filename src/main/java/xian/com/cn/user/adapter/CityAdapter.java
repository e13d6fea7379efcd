/*
 * Builds the flat row list for a pinned-section city list: popular cities come first with no
 * header, then the remaining cities, sorted by first letter, with a header entry inserted each
 * time the letter changes. The constructor sets each entry's type, which drives the view type, the
 * pinned check and row styling. mSections keeps the header letters in order, and mCityMap maps a
 * city name to its letter for the SectionIndexer lookups. All state is built in the constructor.
 */
package xian.com.cn.user.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import xian.com.cn.R;
import xian.com.cn.common.select.FirstLetterUtil;
import xian.com.cn.common.select.PinnedSectionListView;
import xian.com.cn.common.select.StringMatcher;
import xian.com.cn.user.entity.CityEntity;

public class CityAdapter extends BaseAdapter implements SectionIndexer,
        PinnedSectionListView.PinnedSectionListAdapter {
    /**
     * Type values stored on each CityEntity; getViewTypeCount reports 2, so they must stay within
     * 0..1.
     */
    private int TYPE_ITEM=0;
    private int TYPE_SECTION=1;

    /**
     * Section index given to the popular block, which has no letter in mSections.
     */
    private final int SECTION_POPULAR_CITY = 0;

    private Context mContext;
    private List<CityEntity> mItems;
    private List<String> mSections = new ArrayList<String>();
    /**
     * Count of leading popular entries; positions below it belong to no letter section.
     */
    private int mSkipItemCount;
    /**
     * City name to its uppercase first letter, built from the city list when the caller passes
     * null.
     */
    private Map<String, Character> mCityMap = new HashMap<String, Character>();


    public CityAdapter(Context context, List<CityEntity> popCities,
                       ArrayList<CityEntity> cities) {
        this(context, popCities, cities, null);
    }

    public CityAdapter(Context context, List<CityEntity> popCities,
                       ArrayList<CityEntity> cities, Map<String, Character> cityMap) {
        mCityMap = cityMap;
        mContext = context;
        mItems = new ArrayList<CityEntity>();
        if (mCityMap == null)
            mCityMap = buildCityMap(cities);

        // Sorting groups equal letters so each letter gets one header; names starting B, A, B
        // become A, B, B with headers A and B, where unsorted they would give B, A, B.
        Collections.sort(cities, new CityComparator());

        // add popular city items
        for (CityEntity city : popCities) {
            city.setType(TYPE_ITEM);
            mItems.add(city);
        }

        mSkipItemCount = popCities.size();

        // add sorted city items with section
        char prev = '.';
        for (CityEntity city : cities) {
            char letter = FirstLetterUtil.getFirstLetter(city.getCityName()).toUpperCase().charAt(0);
            if (letter != prev) {
                prev = letter;
                mSections.add(String.valueOf(letter));

                // A header is a synthetic CityEntity whose name is the letter, and it takes a
                // position like any city.
                CityEntity att =new CityEntity();
                att.setType(TYPE_SECTION);
                att.setCityName(String .valueOf(letter));
                mItems.add(att);
            }

            city.setType(TYPE_ITEM);
            mItems.add(city);
        }
    }

    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public int getCount() {
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public int getPositionForSection(int section) {
        // Section 0 maps to position 0; otherwise the scan starts after the popular block and
        // returns the position before the first entry whose looked-up letter equals
        // mSections.get(sec), falling back to lower sections and finally 0 if none match.
        int startPos = 0;
        int endPos = 0;
        if (section == SECTION_POPULAR_CITY) {
            startPos = 0;
            endPos = 0;
        } else {
            for (int sec = section; sec >= 1; sec--) {
                for (int i = mSkipItemCount; i < getCount(); i++) {
                    if (sec == SECTION_POPULAR_CITY) {
                        for (int j = SECTION_POPULAR_CITY; j <= 9; j++) {
                            if (StringMatcher.match(mItems.get(i).getCityName(), String.valueOf(j))) {
                                endPos = i - 1;
                                return endPos;
                            }
                        }
                    } else {
                        // Header names are lone letters that mCityMap does not hold unless a city
                        // has that exact name, so headers look up as '.' and the first match is a
                        // city, putting i - 1 on its header. With 3 popular cities, header A at 3,
                        // A-city at 4, header B at 5 and B-city at 6, section 1 matches at 6 and
                        // returns 5.
                        char firstChar = lookupFirstChar(((CityEntity) getItem(i)).getCityName());
                        if (StringMatcher.match(String.valueOf(firstChar), mSections.get(sec))) {
                            endPos = i - 1;
                            return endPos;
                        }
                    }
                }
            }
        }
        return endPos;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Popular positions map to section 0; other positions return their letter's index in
        // mSections, and a name missing from the map yields '.' and falls through to 0.
        if (position < mSkipItemCount) {
            return SECTION_POPULAR_CITY;
        } else {
            for (int i = 0; i < mSections.size(); i++) {
                char firstChar = lookupFirstChar(mItems.get(position).getCityName());

                if (mSections.get(i).equals(String.valueOf(firstChar)))
                    return i;
            }
        }

        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = null;
        if(v==null)
            v = LayoutInflater.from(mContext).inflate(R.layout.list_item_name_layout, null);
        TextView name = (TextView) v.findViewById(R.id.list_left_text);
        ImageView img= (ImageView) v.findViewById(R.id.list_left_img);
        // Header rows get orange text on white, city rows black text on the textviewbtn
        // background, and the icon is hidden in both.
        int type=getItemViewType(position);
        name.setText(mItems.get(position).getCityName());
        if(isItemViewTypePinned(type)){
            img.setVisibility(View.GONE);
            name.setTextSize(15f);
            v.setBackgroundColor(Color.WHITE);
            name.setTextColor(Color.parseColor("#f46c0c"));
        }
        else{
            v.setBackgroundResource(R.drawable.textviewbtn);

            //list 不同item 文字颜色
            name.setTextColor(Color.BLACK);

            img.setVisibility(View.GONE);
        }
        return v;
    }

    @Override
    public int getItemViewType(int position) {
        return mItems.get(position).getType();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        if(viewType==TYPE_SECTION){
            return true;
        }
        else{
            return false;
        }
    }

    /**
     * Same test as isItemViewTypePinned, taken from the entry's stored type at this position.
     */
    public boolean isPinned(int position) {
        int viewType=getItemViewType(position);
        if(viewType==TYPE_SECTION){
            return true;
        }
        else{
            return false;
        }
    }

    @Override
    public Object[] getSections() {
        // Array index i is the section index that getPositionForSection and getSectionForPosition
        // use.
        String[] array = new String[mSections.size()];
        for (int i = 0; i < mSections.size(); i++) {
            array[i] = mSections.get(i);
        }

        return array;
    }

    private char lookupFirstChar(String city) {
        // '.' is returned when there is no map or no entry for the name.
        char firstChar = '.';
        if (mCityMap != null) {
            Character fc = mCityMap.get(city);
            if (fc != null)
                firstChar = fc.charValue();
        }

        return firstChar;
    }

    private Map<String, Character> buildCityMap(ArrayList<CityEntity> cities) {
        Map<String, Character> cityMap = new HashMap<String, Character>();
        for (CityEntity c : cities) {
            // A duplicated name simply overwrites its entry, which holds the same letter.
            cityMap.put(c.getCityName(), FirstLetterUtil.getFirstLetter(c.getCityName()).
                    toUpperCase().charAt(0));
        }

        return cityMap;
    }

    /**
     * Orders cities by the char code of the first character of getFirstLetter, without
     * uppercasing: 'A' (65) against 'C' (67) gives -2; Collections.sort is stable, so same-letter
     * cities keep their input order.
     */
    public class CityComparator<T> implements Comparator<T> {
        @Override
		public int compare(T lhs, T rhs) {
            char l = FirstLetterUtil.getFirstLetter(((CityEntity)lhs).getCityName()).charAt(0);
            char r = FirstLetterUtil.getFirstLetter(((CityEntity)rhs).getCityName()).charAt(0);
            return l - r;
        }

        @Override
        public boolean equals(Object object) {
            return true;
        }
    }
}
