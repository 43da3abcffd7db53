/*
 * Fills list rows of the item_innews_outnews layout with news entities, recycling rows through an
 * OutNewsHolder kept as the view's tag. Each bind loads the cover image through the application's
 * NewsContext and derives a tag label from a bracketed title prefix or the category name. It then
 * writes the click count with a localized suffix. The NewsContext, inflater and base URL are
 * resolved once in the constructor.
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

public class OutNewsAdapter extends ListDataAdapter<NewsListResult.NewsData.NewsEntity> {

    public Context context;
    public LayoutInflater inflater;
    public String baseUrl;
    public NewsContext newsContext;

    public OutNewsAdapter(Context context) {
        super();
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // Requires the application object to be a NewsContext; any other application class makes
        // this cast throw.
        newsContext = (NewsContext) context.getApplicationContext();
        baseUrl = context.getString(R.string.base_url);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OutNewsHolder holder = null;
        // Only a missing convertView leads to inflation and a new holder. A recycled row reuses
        // its tagged holder and is fully overwritten below, including tag visibility.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_innews_outnews, null);
            holder = new OutNewsHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (OutNewsHolder) convertView.getTag();
        }
        NewsListResult.NewsData.NewsEntity entity = getItem(position);
        if (entity != null) {
            // 设置图片
            if (!TextUtils.isEmpty(entity.getFdCoverPath())) {
                // indexOf("http") != -1 treats a path with "http" anywhere as an absolute URL. A
                // relative path such as "/pic/b.png" is joined to the base URL as baseUrl +
                // "/pic/b.png".
                if (entity.getFdCoverPath().indexOf("http") != -1) {
                    newsContext.loadUrlImage(holder.icon, entity.getFdCoverPath(), R.drawable.no_img);
                } else {
                    newsContext.loadUrlImage(holder.icon, baseUrl + entity.getFdCoverPath(), R.drawable.no_img);
                }
            } else {
                newsContext.loadUrlImage(holder.icon, "drawable://" + R.drawable.no_img, R.drawable.no_img);
            }
            // Searching for "]" from the first "[" ensures the pair is in order. "[World] Rates
            // rise" yields tag "World" and title "Rates rise", with both parts trimmed. The
            // full-width pair below is only tried when this one fails.
            if ((entity.getFdTitle().contains("[")) && (entity.getFdTitle().indexOf("]", entity.getFdTitle().indexOf("[")) != -1)) {
                int smallIndex = entity.getFdTitle().indexOf("[");
                int bigIndex = entity.getFdTitle().indexOf("]", smallIndex);
                holder.tag.setVisibility(View.VISIBLE);
                holder.tag.setText(entity.getFdTitle().substring(smallIndex + 1, bigIndex).trim());
                holder.title.setText(entity.getFdTitle().substring(bigIndex + 1).trim());
            } else if ((entity.getFdTitle().contains("【")) && (entity.getFdTitle().indexOf("】", entity.getFdTitle().indexOf("【")) != -1)) {
                int smallIndex = entity.getFdTitle().indexOf("【");
                int bigIndex = entity.getFdTitle().indexOf("】", smallIndex);
                holder.tag.setVisibility(View.VISIBLE);
                holder.tag.setText(entity.getFdTitle().substring(smallIndex + 1, bigIndex).trim());
                holder.title.setText(entity.getFdTitle().substring(bigIndex + 1).trim());
            } else {
                // Without a bracket pair, a non-empty category name fills the tag and the title is
                // kept as given. With no category the tag is collapsed with GONE and only the
                // trimmed title shows.
                if (!TextUtils.isEmpty(entity.getCategoryName())) {
                    holder.tag.setVisibility(View.VISIBLE);
                    holder.tag.setText(entity.getCategoryName());
                    holder.title.setText(!TextUtils.isEmpty(entity.getFdTitle()) ? entity.getFdTitle() : "");
                } else {
                    holder.tag.setVisibility(View.GONE);
                    holder.title.setText(entity.getFdTitle().trim());
                }
            }
            // The time field actually shows the click count concatenated with the localized
            // comment string.
            holder.time.setText(entity.getFdContentClicks() + context.getString(R.string.comment));
        }
        return convertView;
    }

    /**
     * Caches the icon and three text views of a row; getView reaches them through the view's tag
     * instead of calling findViewById again.
     */
    public static class OutNewsHolder {
        public TextView tag, title, time;
        public ImageView icon;

        public OutNewsHolder(View view) {
            icon = (ImageView) view.findViewById(R.id.item_icon);
            tag = (TextView) view.findViewById(R.id.item_tag);
            title = (TextView) view.findViewById(R.id.item_title);
            time = (TextView) view.findViewById(R.id.item_time);
        }

    }

}
