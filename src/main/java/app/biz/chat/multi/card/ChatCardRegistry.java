/*
 * Maps each chat card view type to the holder class and layout that show it, in one static table
 * filled by register and read by get.
 */
package app.biz.chat.multi.card;

import android.util.SparseArray;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

/**
 * View types of service-account chat cards: which holder class and layout show each type.
 */
public class ChatCardRegistry {

    public static class Card {
        public final Class<?> holderClass;
        @LayoutRes
        public final int layout;

        Card(Class<?> holderClass, int layout) {
            this.holderClass = holderClass;
            this.layout = layout;
        }
    }

    private static final SparseArray<Card> cards = new SparseArray<>();

    public static void register(int viewType, Class<?> holderClass, @LayoutRes int layout) {
        // Registering a view type a second time replaces the earlier card.
        cards.put(viewType, new Card(holderClass, layout));
    }

    @Nullable
    public static Card get(int viewType) {
        // Returns null for a view type that was never registered.
        return cards.get(viewType);
    }
}
