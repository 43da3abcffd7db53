/*
 * Single-method callback receiving a typed result; CallbackRegistry stores these by sn.
 */
package app.im.connection;

public interface ResultCallback<T> {
    void onResult(T object);
}
