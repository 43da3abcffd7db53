/*
 * Binds news entities to list rows built from the item_innews_outnews layout, reusing recycled
 * rows through a holder stored as the view's tag. For each row, getView loads a cover image
 * through the application's NewsContext and splits a bracketed prefix off the title into a tag
 * label. It also shows the click count followed by a localized suffix. The constructor caches the
 * inflater, the NewsContext and the base URL so that getView does not look them up for every row.
 */
package com.branoro.news.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.news.adapter.ListDataAdapter;

import com.branoro.news.NewsContext;
import com.branoro.news.R;
import com.branoro.news.rest.result.NewsListResult;

public class InNewsAdapter extends ListDataAdapter<NewsListResult.NewsData.NewsEntity> {

    public Context context;
    public LayoutInflater inflater;
    public NewsContext newsContext;
    public String baseUrl;

    public InNewsAdapter(Context context) {
        super();
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // The application context must be a NewsContext, or this cast throws a ClassCastException
        // when the adapter is built.
        newsContext = (NewsContext) context.getApplicationContext();
        baseUrl = context.getString(R.string.base_url);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        InNewsHolder holder = null;
        // A row is inflated and its holder created only when no recycled view is offered.
        // Otherwise the holder kept in the view's tag is reused, so every field below must be set
        // on each call to clear values left by the previous row.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_innews_outnews, null);
            holder = new InNewsHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (InNewsHolder) convertView.getTag();
        }
        NewsListResult.NewsData.NewsEntity entity = getItem(position);
        if (entity != null) {
            // 设置图片
            if (!TextUtils.isEmpty(entity.getFdCoverPath())) {
                // A cover path containing "http" anywhere is used as a full URL. Any other path is
                // appended to the base URL, so "/img/a.jpg" becomes baseUrl + "/img/a.jpg".
                if (entity.getFdCoverPath().contains("http")) {
                    newsContext.loadUrlImage(holder.icon, entity.getFdCoverPath(), R.drawable.no_img);
                } else {
                    newsContext.loadUrlImage(holder.icon, baseUrl + entity.getFdCoverPath(), R.drawable.no_img);
                }
            } else {
                newsContext.loadUrlImage(holder.icon, "drawable://" + R.drawable.no_img, R.drawable.no_img);
            }
            // The closing "]" must come after the first "[". So "[Notice] Office closed" gives tag
            // "Notice" and title "Office closed", while "a]b[c" falls through. Square brackets are
            // tried before the full-width pair, and the title is expected to be non-null.
            if ((entity.getFdTitle().contains("[")) && (entity.getFdTitle().indexOf("]", entity.getFdTitle().indexOf("[")) >= 0)) {
                int smallIndex = entity.getFdTitle().indexOf("[");
                int bigIndex = entity.getFdTitle().indexOf("]", smallIndex);
                holder.tag.setVisibility(View.VISIBLE);
                holder.tag.setText(entity.getFdTitle().substring(smallIndex + 1, bigIndex).trim());
                holder.title.setText(entity.getFdTitle().substring(bigIndex + 1).trim());
            } else if ((entity.getFdTitle().contains("【")) && (entity.getFdTitle().indexOf("】", entity.getFdTitle().indexOf("【")) >= 0)) {
                int smallIndex = entity.getFdTitle().indexOf("【");
                int bigIndex = entity.getFdTitle().indexOf("】", smallIndex);
                holder.tag.setVisibility(View.VISIBLE);
                holder.tag.setText(entity.getFdTitle().substring(smallIndex + 1, bigIndex).trim());
                holder.title.setText(entity.getFdTitle().substring(bigIndex + 1).trim());
            } else {
                // With no bracketed prefix, a non-empty category name becomes the tag and the
                // title is shown untrimmed. Otherwise the tag is set to GONE so that it takes no
                // space.
                if (!TextUtils.isEmpty(entity.getCategoryName())) {
                    holder.tag.setVisibility(View.VISIBLE);
                    holder.tag.setText(entity.getCategoryName());
                    holder.title.setText(!TextUtils.isEmpty(entity.getFdTitle()) ? entity.getFdTitle() : "");
                } else {
                    holder.tag.setVisibility(View.GONE);
                    holder.title.setText(entity.getFdTitle().trim());
                }
            }
            // Shows the click count as a number directly followed by the localized comment string.
            holder.time.setText(entity.getFdContentClicks() + context.getString(R.string.comment));
        }
        return convertView;
    }

    public static class InNewsHolder {
        public TextView tag, title, time;
        public ImageView icon;

        public InNewsHolder(View view) {
            icon = (ImageView) view.findViewById(R.id.item_icon);
            tag = (TextView) view.findViewById(R.id.item_tag);
            title = (TextView) view.findViewById(R.id.item_title);
            time = (TextView) view.findViewById(R.id.item_time);
        }
    }
}
