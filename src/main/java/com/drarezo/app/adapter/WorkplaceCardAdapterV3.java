package com.drarezo.app.adapter;

import com.drarezo.app.card.AppGridCardViewCustom;
import com.drarezo.app.card.CardView;
import com.branoro.map.sdk.database.dao.ModuleDao;
import com.branoro.map.sdk.model.ModuleInfo;
import com.branoro.map.sdk.model.WidgetCard;

import app.eventbus.card.CardProvider;

import java.util.ArrayList;

/**
 * The workplace cards of the third version: as WorkplaceCardAdapter, and a category card
 * (com.drarezo.native.widgetcategory_*) is a grid of the modules of the category it names.
 */
public abstract class WorkplaceCardAdapterV3 extends WorkplaceCardAdapter {

    @Override
    public CardView createCard(ModuleInfo module) {
        if (module.getIdentifier().startsWith("com.drarezo.native.widgetcategory_")) {
            AppGridCardViewCustom card = new AppGridCardViewCustom((CardProvider) getFragment(), module,
                    new WidgetCard(module.getName(), module.getIcon()), 0);
            card.setData(new ArrayList<>(ModuleDao.getInstance(getContext()).queryForCategoryName(module.getName())));
            return card;
        }
        return super.createCard(module);
    }
}
