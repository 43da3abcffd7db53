package app.news.net;

import android.content.Context;

import app.eventbus.network.service.ServiceBuilder;

import com.drarezo.util.BuildConfigHelper;
import com.branoro.news.rest.NewsRestClient;

import okhttp3.OkHttpClient;

public class NewsClientProvider {

    public Context context;
    public NewsRestClient client;

    public static NewsClientProvider instance;

    public NewsClientProvider(Context context) {
        this.context = context;
    }

    /**
     * Lazily creates one shared instance around the application context, so an activity passed in
     * is not retained.
     */
    public static NewsClientProvider getInstance(Context context) {
        if (instance == null) {
            instance = new NewsClientProvider(context.getApplicationContext());
        }
        return instance;
    }

    public NewsRestClient getClient() {
        // Built on first use only; the news server's address is a setting read once and then kept
        // for the life of the instance.
        if (client == null) {
            OkHttpClient.Builder client = new OkHttpClient.Builder();
            this.client = new ServiceBuilder.Builder()
                    .client(client)
                    .baseUrl(BuildConfigHelper.newsApi())
                    .create(NewsRestClient.class);
        }
        return this.client;
    }
}
