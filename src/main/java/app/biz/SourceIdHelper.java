/*
 * Resolves an organisation source id to an app key through one shared instance. getAppKey records
 * each user's org id and app key in a concurrent cache, toAppKey reads that cache back, and any
 * miss falls back to the base app key of the org context that init supplied.
 */
package app.biz;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.branoro.IOrgContext;
import com.branoro.api.SourceIdToAppKeyConverter;
import com.branoro.model.OrganizationUser;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Maps an organisation source id to its app key, learnt from the organisation users seen; an
 * unknown source maps to the app's own key.
 */
public class SourceIdHelper implements SourceIdToAppKeyConverter {
    public static final SourceIdHelper instance = new SourceIdHelper();

    private final Map<String, String> cache = new ConcurrentHashMap<>();
    private IOrgContext orgContext;

    @Override
    public void init(@NonNull IOrgContext orgContext) {
        // getDefaultAppKey reads this field, so init must run before any lookup that misses the
        // cache.
        this.orgContext = orgContext;
    }

    @Override
    public String toAppKey(String source) {
        // A null source skips the cache, because ConcurrentHashMap does not accept null keys, and
        // resolves to the default key.
        String appKey = source == null ? null : cache.get(source);
        return appKey != null ? appKey : getDefaultAppKey();
    }

    @Override
    public void refreshSourceIdToAppKeyCache() {
        cache.clear();
    }

    @Override
    public String getAppKey(@NonNull OrganizationUser user) {
        if (TextUtils.isEmpty(user.getAppkey())) {
            // A user with no app key of its own takes whatever was learnt for its org. For
            // example, after a user of org o1 with key k1, a keyless o1 user also gets k1.
            return toAppKey(user.getOrgId());
        }
        if (user.getOrgId() != null) {
            cache.put(user.getOrgId(), user.getAppkey());
        }
        return user.getAppkey();
    }

    @Override
    public String getDefaultAppKey() {
        return orgContext.getBaseAppKey();
    }
}
