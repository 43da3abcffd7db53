/*
 * Binds NoticeResult items to rows of the item_notice layout, reusing recycled rows through a
 * NoticeHolder stored as the view's tag. getView splits a bracketed prefix off each notice title
 * into a separate tag label and shows only the date part of the creation time. The constructor
 * keeps the context and inflater, reads the localized "yesterday" text and builds the date
 * formats.
 */
package com.branoro.news.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.news.adapter.ListDataAdapter;

import com.branoro.news.R;
import com.branoro.news.rest.result.NoticeResult;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class NoticeAdapter extends ListDataAdapter<NoticeResult> {

    public Context context;
    public LayoutInflater inflater;
    public String yesterdayText;
    public SimpleDateFormat fullTimeFormat, monthFormat, dayFormat, hourMinuteFormat, dateFormat;

    public NoticeAdapter(Context context) {
        super();
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        yesterdayText = context.getString(R.string.yesterday);
        initFormats();
    }

    private String formatTime(String time) {
        int month, day;
        String timeDes = "";
        Calendar calendar = Calendar.getInstance();
        month = calendar.get(Calendar.MONTH) + 1;//用来得到月
        day = calendar.get(Calendar.DAY_OF_MONTH);
        try {
            int startMonth = Integer.valueOf(monthFormat.format(fullTimeFormat.parse(time)));
            int startDay = Integer.valueOf(dayFormat.format(fullTimeFormat.parse(time)));
            if ((month == startMonth) && (day == startDay)) {
                timeDes = hourMinuteFormat.format(fullTimeFormat.parse(time));
            } else if ((month == startMonth) && (day - startDay == 1)) {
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
        fullTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        monthFormat = new SimpleDateFormat("MM");
        dayFormat = new SimpleDateFormat("dd");
        hourMinuteFormat = new SimpleDateFormat("HH:mm");
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NoticeHolder holder;
        if (convertView == null) {
            // Inflating against the parent with attachToRoot false applies layout params from the
            // XML root without adding the row to the list, since the ListView adds it itself.
            // Recycled views already carry their holder, so findViewById runs only once per
            // inflated row.
            convertView = inflater.inflate(R.layout.item_notice, parent, false);
            holder = new NoticeHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (NoticeHolder) convertView.getTag();
        }
        NoticeResult entity = getItem(position);
        if (entity != null) {
            // indexOf("]", start) finds a closing bracket only after the first "[". So "[Urgent]
            // Exam moved" gives tag "Urgent" and title "Exam moved", while "x] y [z" matches
            // neither pair. entity.title must be non-null here.
            if ((entity.title.contains("[")) && (entity.title.indexOf("]", entity.title.indexOf("[")) >= 0)) {
                int smallIndex = entity.title.indexOf("[");
                int bigIndex = entity.title.indexOf("]", smallIndex);
                holder.tag.setVisibility(View.VISIBLE);
                holder.tag.setText(entity.title.substring(smallIndex + 1, bigIndex).trim());
                holder.title.setText(entity.title.substring(bigIndex + 1).trim());
            } else if ((entity.title.contains("【")) && (entity.title.indexOf("】", entity.title.indexOf("【")) >= 0)) {
                int smallIndex = entity.title.indexOf("【");
                int bigIndex = entity.title.indexOf("】", smallIndex);
                holder.tag.setVisibility(View.VISIBLE);
                holder.tag.setText(entity.title.substring(smallIndex + 1, bigIndex).trim());
                holder.title.setText(entity.title.substring(bigIndex + 1).trim());
            } else {
                // The tag is hidden in this branch and made visible in the others on every call,
                // because a recycled row may still show the previous notice's tag.
                holder.tag.setVisibility(View.GONE);
                holder.title.setText(entity.title.trim());
            }
            // Keeps only the text before the first space, so a value with a date part and a time
            // part shows just the date part. A value with no space is shown whole, and createTime
            // must be non-null.
            holder.time.setText(entity.createTime.contains(" ") ? entity.createTime.split(" ")[0] : entity.createTime);
        }
        return convertView;
    }

    /**
     * Holds the three text views of one notice row so that getView looks them up once per inflated
     * view rather than on every bind.
     */
    public static class NoticeHolder {

        public TextView tag, title, time;

        public NoticeHolder(View view) {
            tag = (TextView) view.findViewById(R.id.item_notice_tag);
            title = (TextView) view.findViewById(R.id.item_notice_title);
            time = (TextView) view.findViewById(R.id.item_notice_time);
        }

    }

}
