/*
 * Wraps each item of an Rx stream in a CacheResult that pairs the value with a freshness flag.
 * OrganizationNode items are judged by their timestamp, and Long items are taken as a timestamp
 * themselves. Any other type is always marked stale. An item is fresh when its age in milliseconds
 * is strictly below expiry.
 */
package g.v.o.cache;

import com.branoro.model.OrganizationNode;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Function;

/**
 * 拉取结果转换。
 * Rx对象泛型转换，包含缓存过期时间的策略
 */
public final class CacheTransformer<T> implements ObservableTransformer<T, CacheTransformer.CacheResult<T>> {

    /**
     * 6 × 60 × 60 × 1000 = 21,600,000 ms, which is six hours; the product fits in an int before it
     * is widened to long.
     */
    public static final long DEFAULT_EXPIRY = 6 * 60 * 60 * 1000;

    public long expiry;

    public CacheTransformer(long expiry) {
        this.expiry = expiry;
    }

    public CacheTransformer() {
        this.expiry = DEFAULT_EXPIRY;
    }

    @Override
    public ObservableSource<CacheResult<T>> apply(Observable<T> upstream) {
        return upstream.map(new Function<T, CacheResult<T>>() {
            @Override
            public CacheResult<T> apply(T t) throws Exception {
                if (t instanceof OrganizationNode) {
                    long timestamp = ((OrganizationNode) t).getTimestamp();
                    // expiry is read per item, so changing it affects later emissions. With the
                    // default, a node stamped one hour ago is fresh, and one stamped exactly six
                    // hours ago is not.
                    boolean fresh = System.currentTimeMillis() - timestamp < expiry;
                    return new CacheResult<>(t, fresh);
                }
                if (t instanceof Long) {
                    boolean fresh = System.currentTimeMillis() - (long) t < expiry;
                    return new CacheResult<>(t, fresh);
                }
                return new CacheResult<>(t,false);
            }
        });
    }

    public final static class CacheResult<T> {

        public T value;
        public boolean fresh;

        public CacheResult(T value, boolean fresh) {
            this.value = value;
            this.fresh = fresh;
        }

        public T getValue() {
            return value;
        }

        public boolean getFresh() {
            return fresh;
        }
    }
}
