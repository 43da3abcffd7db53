/*
 * Shows the workplace's modules as cards. Each row is a bare FrameLayout. On bind, the old card is
 * released, createCard picks a card type from the module identifier, and the card's view is added
 * and set visible or gone. onViewCreated is then called and the card is kept in the holder for
 * later release. Cards get this adapter as their CardController to show, hide or refresh
 * themselves. Subclasses supply the activity, the fragment (which must be a CardProvider) and the
 * list.
 */
package com.drarezo.app.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.drarezo.app.card.AppGridCardView;
import com.drarezo.app.card.BannerCardView;
import com.drarezo.app.card.CardController;
import com.drarezo.app.card.CardView;
import com.drarezo.app.card.EmptyCardView;
import com.drarezo.app.card.WeexCardView;
import com.branoro.activity.McBaseActivity;
import com.branoro.map.sdk.database.dao.ModuleDao;
import com.branoro.map.sdk.model.ModuleInfo;

import app.eventbus.card.CardProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The workplace's cards in a list, one a module: the advert banner, the grid of favourite apps, the
 * empty placeholder and each module's Weex card, drawn by the workplace card views. The hosting page
 * gives the activity, itself (the cards' provider) and the list.
 */
public abstract class WorkplaceCardAdapter extends RecyclerView.Adapter<WorkplaceCardAdapter.CardHolder> implements CardController {
    /**
     * Indexed by adapter position; setData replaces its contents.
     */
    public List<ModuleInfo> data = new ArrayList<>();

    public abstract McBaseActivity getContext();

    public abstract Fragment getFragment();

    public abstract RecyclerView getRecyclerView();

    public void setData(List<ModuleInfo> list) {
        data.clear();
        data.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Any other identifier, including null, gets a Weex card, since equals on a null argument
     * returns false.
     */
    public CardView createCard(ModuleInfo module) {
        // The fragment must implement CardProvider, or this cast throws.
        CardProvider provider = (CardProvider) getFragment();
        String identifier = module.getIdentifier();
        if ("com.drarezo.native.ad".equals(identifier)) {
            return new BannerCardView(provider, module);
        }
        if ("com.drarezo.native.app".equals(identifier)) {
            AppGridCardView card = new AppGridCardView(provider, module);
            // Favourites are read from the database each time a grid card is made, which happens
            // on every bind.
            card.setData(favoriteApps());
            return card;
        }
        if ("com.drarezo.native.empty".equals(identifier)) {
            return new EmptyCardView(provider);
        }
        return new WeexCardView(provider, module);
    }

    /** The favourite modules that are not hidden, highest seq first. */
    public ArrayList<ModuleInfo> favoriteApps() {
        ArrayList<ModuleInfo> list = new ArrayList<>();
        // Reads all stored modules on each call.
        for (ModuleInfo module : ModuleDao.getInstance(getContext()).queryAll()) {
            if (module.isFavorite() && !module.isHidden()) {
                list.add(module);
            }
        }
        // Integer.compare avoids the overflow a subtraction could cause. Example: seq 3, 7, 5 sort
        // to 7, 5, 3.
        Collections.sort(list, (a, b) -> Integer.compare(b.getSeq(), a.getSeq()));
        return list;
    }

    @NonNull
    @Override
    public CardHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row uses the same frame, so any holder can take any card type.
        FrameLayout frame = new FrameLayout(parent.getContext());
        frame.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new CardHolder(frame);
    }

    @Override
    public void onBindViewHolder(@NonNull CardHolder holder, int position) {
        // Release comes first because a holder can be bound again without being recycled. This
        // keeps one card per frame and ends the old card.
        holder.release();
        CardView card = createCard(data.get(position));
        View view = card.onCreateView(this);
        // The card decides at creation whether its view starts hidden.
        view.setVisibility(card.visible() ? View.VISIBLE : View.GONE);
        ((FrameLayout) holder.itemView).addView(view);
        // Called only after the view is in the frame.
        card.onViewCreated();
        holder.card = card;
    }

    @Override
    public void onViewRecycled(@NonNull CardHolder holder) {
        // Ends the card when its row leaves the screen for reuse.
        holder.release();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public void showCard(@NonNull CardView card) {
        // A card without a view is left alone, as in hideCard.
        View view = card.getView();
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideCard(@NonNull CardView card) {
        View view = card.getView();
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    @Override
    public void notifyCard(@NonNull CardView card, Object payload) {
        // The payload is ignored; the card only refreshes itself.
        card.onRefresh();
    }

    public static class CardHolder extends RecyclerView.ViewHolder {
        public CardView card;

        public CardHolder(@NonNull View itemView) {
            super(itemView);
        }

        /** Ends the card the holder shows, if any, and empties it. */
        public void release() {
            if (card != null) {
                card.onDestroy();
                card = null;
            }
            ((FrameLayout) itemView).removeAllViews();
        }
    }
}
