/*
 * Shows search results for news entities, highlighting the first occurrence of the search keyword
 * in red. The first row uses a layout with a category label naming the searched section; every
 * other row uses a title-and-time layout. The category code set through setCategory picks that
 * label, and setKeyword must be called before rows are bound. Publish times are turned into
 * relative text by formatTime using formats prepared in initFormats: clock time for recent items,
 * an hours-ago label, "yesterday", or a plain date.
 */
package com.branoro.news.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.news.adapter.ListDataAdapter;

import com.branoro.news.R;
import com.branoro.news.rest.result.NewsListResult;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class SearchAdapter extends ListDataAdapter<NewsListResult.NewsData.NewsEntity> {

    public String keyword;
    public Context context;
    public LayoutInflater inflater;
    /**
     * Category code: "0", "1" and "2" select the recommend, inside and outside news labels, and
     * any other value selects the notice label. It defaults to "0".
     */
    public String category = "0";
    public String recommendText, inNewsText, outNewsText, noticeText;
    public String oneHourText, twoHourText, threeHourText, fourHourText, fiveHourText, yesterdayText;
    public SimpleDateFormat fullTimeFormat, yearFormat, monthFormat, dayFormat, hourFormat, hourMinuteFormat,
            dateFormat;

    public static final int TYPE_CATEGORY = 0;
    public static final int TYPE_TITLE = 1;

    public SearchAdapter(Context context) {
        super();
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        recommendText = context.getString(R.string.recommend_news);
        inNewsText = context.getString(R.string.in_news);
        outNewsText = context.getString(R.string.out_news);
        noticeText = context.getString(R.string.news_notice);
        oneHourText = context.getString(R.string.one_hour);
        twoHourText = context.getString(R.string.two_hour);
        threeHourText = context.getString(R.string.three_hour);
        fourHourText = context.getString(R.string.four_hour);
        fiveHourText = context.getString(R.string.five_hour);
        yesterdayText = context.getString(R.string.yesterday);
        initFormats();
    }

    /**
     * Compares the parsed publish time with the device's current time field by field. The same
     * year, month and day gives a clock time or an hours-ago label. The same year and month with a
     * day difference of exactly one gives the "yesterday" text. Anything else gives yyyy-MM-dd. A
     * string that does not match the full pattern yields an empty string after the stack trace is
     * printed.
     */
    private String formatTime(String time) {
        int year, month, day, hour;
        String timeDes = "";
        Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH) + 1;//用来得到月
        day = calendar.get(Calendar.DAY_OF_MONTH);
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        try {
            int startYear = Integer.valueOf(yearFormat.format(fullTimeFormat.parse(time)));
            int startMonth = Integer.valueOf(monthFormat.format(fullTimeFormat.parse(time)));
            int startDay = Integer.valueOf(dayFormat.format(fullTimeFormat.parse(time)));
            int startHour = Integer.valueOf(hourFormat.format(fullTimeFormat.parse(time)));
            if ((year == startYear) && (month == startMonth) && (day == startDay)) {
                // Only the hour fields are subtracted, ignoring minutes. At 14:xx, items from hour
                // 13 or 14 show HH:mm, hour 12 shows the one-hour text, and so on up to a
                // difference of 5 showing the four-hour text. A difference of 6 or more, or a
                // negative one, shows the five-hour text.
                switch (hour - startHour) {
                    case 0:
                    case 1:
                        timeDes = hourMinuteFormat.format(fullTimeFormat.parse(time));
                        break;
                    case 2:
                        timeDes = oneHourText;
                        break;
                    case 3:
                        timeDes = twoHourText;
                        break;
                    case 4:
                        timeDes = threeHourText;
                        break;
                    case 5:
                        timeDes = fourHourText;
                        break;
                    default:
                        timeDes = fiveHourText;
                        break;
                }
            } else if ((year == startYear) && (month == startMonth) && (day - startDay == 1)) {
                timeDes = yesterdayText;
            } else {
                timeDes = dateFormat.format(fullTimeFormat.parse(time));
            }
        } catch (ParseException e) {
            timeDes = "";
            e.printStackTrace();
        }
        return timeDes;
    }

    public void initFormats() {
        // Input times must be "yyyy-MM-dd HH:mm"; the remaining formats pull single fields back
        // out of the parsed Date as zero-padded text for Integer.valueOf.
        fullTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        yearFormat = new SimpleDateFormat("yyyy");
        monthFormat = new SimpleDateFormat("MM");
        dayFormat = new SimpleDateFormat("dd");
        hourFormat = new SimpleDateFormat("HH");
        hourMinuteFormat = new SimpleDateFormat("HH:mm");
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The view type decides which layout is inflated. With getViewTypeCount returning 2, the
        // ListView only hands back a convertView of the same type, so the cast holder matches its
        // layout.
        int type = getItemViewType(position);
        SearchHolder holder = null;
        if (convertView == null) {
            holder = new SearchHolder();
            // The category view is looked up only for the category layout; in title rows
            // holder.category stays null and is never touched.
            switch (type) {
                case TYPE_CATEGORY:
                    convertView = inflater.inflate(R.layout.view_search_category, null);
                    holder.category = (TextView) convertView.findViewById(R.id
                            .view_search_category);
                    holder.title = (TextView) convertView.findViewById(R.id
                            .view_search_title);
                    holder.time = (TextView) convertView.findViewById(R.id
                            .view_search_time);
                    break;
                case TYPE_TITLE:
                    convertView = inflater.inflate(R.layout.view_search_title, null);
                    holder.title = (TextView) convertView.findViewById(R.id
                            .view_search_title);
                    holder.time = (TextView) convertView.findViewById(R.id
                            .view_search_time);
                    break;
            }
            convertView.setTag(holder);
        } else {
            holder = (SearchHolder) convertView.getTag();
        }
        NewsListResult.NewsData.NewsEntity entity = getItem(position);
        if (entity != null) {
            // Only the first match of the keyword is colored. With title "daily news" and keyword
            // "news", index 6 and length 4 give a span from 6 to 10. A null keyword makes contains
            // throw, so setKeyword must run before binding.
            SpannableStringBuilder style = new SpannableStringBuilder(entity.getFdTitle());
            if (entity.getFdTitle().contains(keyword)) {
                int index = entity.getFdTitle().indexOf(keyword);
                int textLen = keyword.length();
                style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.red)),
                        index, index + textLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // TYPE_CATEGORY rows add the section label chosen by category, and both row types show
            // the same keyword-highlighted title and formatted publish time.
            switch (type) {
                case TYPE_CATEGORY:
                    if ("0".equals(category)) {
                        holder.category.setText(recommendText);
                        // The publish time is turned into text with String.valueOf before
                        // formatTime parses it against "yyyy-MM-dd HH:mm".
                        holder.time.setText(formatTime(String.valueOf(entity.getFdContentPublicTime())));
                    } else if ("1".equals(category)) {
                        holder.category.setText(inNewsText);
                        holder.time.setText(formatTime(String.valueOf(entity.getFdContentPublicTime())));
                    } else if ("2".equals(category)) {
                        holder.category.setText(outNewsText);
                        holder.time.setText(formatTime(String.valueOf(entity.getFdContentPublicTime())));
                    } else {
                        holder.category.setText(noticeText);
                        holder.time.setText(formatTime(String.valueOf(entity.getFdContentPublicTime())));
                    }
                    holder.title.setText(style);
                    break;
                case TYPE_TITLE:
                    holder.title.setText(style);
                    if ("0".equals(category) || "1".equals(category) || "2".equals(category)) {
                        holder.time.setText(formatTime(String.valueOf(entity.getFdContentPublicTime())));
                    } else {
                        holder.time.setText(formatTime(String.valueOf(entity.getFdContentPublicTime())));
                    }
                    break;
            }
        }
        return convertView;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    /**
     * Two layouts are used, so the ListView keeps a separate recycle pool for each of them.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Only position 0 is the category row; positions from 1 on are plain title rows.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_CATEGORY;
        } else {
            return TYPE_TITLE;
        }
    }

    /**
     * Holds the row views; category is filled only for the position-0 layout.
     */
    public class SearchHolder {
        public TextView category;
        public TextView title;
        public TextView time;
    }
}
