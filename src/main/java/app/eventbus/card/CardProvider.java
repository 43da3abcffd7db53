package app.eventbus.card;

import android.content.Context;

import com.trello.rxlifecycle2.LifecycleTransformer;

/**
 * The page hosting workplace cards: their context and lifecycle.
 */
public interface CardProvider {
    Context getContext();

    <T> LifecycleTransformer<T> bindToLifecycle();
}
