/*
 * Binds recommended news entities to rows of the item_innews_outnews layout, reusing rows through
 * a RecommendHolder kept in each view's tag. Images come through the application's NewsContext,
 * with entities of docType "headline" always shown with the headline drawable instead of their
 * cover. Title handling splits a bracketed prefix into a tag label or falls back to the category
 * name. The click count is shown with a localized suffix.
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

public class RecommendAdapter extends ListDataAdapter<NewsListResult.NewsData.NewsEntity> {

    public Context context;
    public LayoutInflater inflater;
    public NewsContext newsContext;

    public RecommendAdapter(Context context) {
        super();
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // Casting the application context means the adapter works only when the application class
        // is NewsContext; otherwise construction throws ClassCastException.
        newsContext = (NewsContext) this.context.getApplicationContext();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RecommendHolder holder = null;
        if (convertView == null) {
            // Inflating with the parent but attachToRoot false keeps the XML root's layout params
            // while leaving it to the ListView to attach the row. Recycled rows skip inflation and
            // reuse the holder from their tag.
            convertView = inflater.inflate(R.layout.item_innews_outnews, parent, false);
            holder = new RecommendHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (RecommendHolder) convertView.getTag();
        }
        NewsListResult.NewsData.NewsEntity entity = getItem(position);
        if (entity != null) {
            // 设置图片
            if ((entity.getDocType() != null) && ("headline".equals(entity.getDocType()))) {
                newsContext.loadUrlImage(holder.icon, "drawable://" + R.drawable.headline, R.drawable.headline);
            } else {
                if ((entity.getFdCoverPath() != null) && (!TextUtils.isEmpty(entity.getFdCoverPath()))) {
                    if (entity.getFdCoverPath().contains("http")) {
                        newsContext.loadUrlImage(holder.icon, entity.getFdCoverPath(), R.drawable.no_img);
                    } else {
                        // Unlike a cached base URL, this reads the base_url string resource on
                        // each bind. A relative path like "/c.jpg" becomes that value + "/c.jpg",
                        // while a path containing "http" is used unchanged.
                        newsContext.loadUrlImage(holder.icon, context.getString(R.string.base_url) + entity.getFdCoverPath(), R.drawable.no_img);
                    }
                } else {
                    newsContext.loadUrlImage(holder.icon, "drawable://" + R.drawable.no_img, R.drawable.no_img);
                }
            }
            // The "]" is searched from the first "[", so only an ordered pair counts. "[Hot] New
            // phone" splits into tag "Hot" and title "New phone". Square brackets take priority
            // over the full-width 【】 pair, and getFdTitle must not return null.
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
                // With no bracket pair, a non-empty category name becomes the visible tag and the
                // untrimmed title is shown. Otherwise the tag is set to GONE so a recycled row
                // does not keep an old label.
                if (!TextUtils.isEmpty(entity.getCategoryName())) {
                    holder.tag.setVisibility(View.VISIBLE);
                    holder.tag.setText(entity.getCategoryName());
                    holder.title.setText(!TextUtils.isEmpty(entity.getFdTitle()) ? entity.getFdTitle() : "");
                } else {
                    holder.tag.setVisibility(View.GONE);
                    holder.title.setText(entity.getFdTitle().trim());
                }
            }
            // The click count is written as a number followed directly by the localized comment
            // text.
            holder.time.setText(entity.getFdContentClicks() + context.getString(R.string.comment));
        }
        return convertView;
    }

    public static class RecommendHolder {
        public TextView tag, title, time;
        public ImageView icon;

        public RecommendHolder(View view) {
            icon = (ImageView) view.findViewById(R.id.item_icon);
            tag = (TextView) view.findViewById(R.id.item_tag);
            title = (TextView) view.findViewById(R.id.item_title);
            time = (TextView) view.findViewById(R.id.item_time);
        }
    }
}
