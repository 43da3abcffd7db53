package com.branoro.fragment;

import com.drarezo.base.LazyFragment;

import app.eventbus.card.CardProvider;

/**
 * Lazy-loading fragment base of the current generation: fetchData runs once the page is shown.
 */
public abstract class McLazyFragment extends LazyFragment implements CardProvider {
}
