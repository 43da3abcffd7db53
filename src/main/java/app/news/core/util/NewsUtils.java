package app.news.core.util;

import android.content.Context;

import com.branoro.news.NewsContext;

/** The signed-in user of the news screens (the application's NewsContext). */
public class NewsUtils {
    public static String getUserId(Context context) {
        return ((NewsContext) context.getApplicationContext()).getLastUid();
    }
}
