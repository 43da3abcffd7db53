/*
 * Binds FoundMapFragment's title text view once its view exists, then calls afterView. The rest
 * only keeps the content view in step with the lifecycle and builds the fragment with an arguments
 * bundle.
 */
package com.branoro.fragment;

import android.widget.TextView;
import com.branoro.mmp2.R;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * Companion of FoundMapFragment in the shape AndroidAnnotations 3.3 generates: it fills the annotated
 * fields, binds the views and clicks, and runs the annotated methods on their threads.
 */
public final class FoundMapFragment_ extends FoundMapFragment implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {

    /**
     * Made current during onCreate so that init_'s registration attaches to it.
     */
    private final org.androidannotations.api.view.OnViewChangedNotifier onViewChangedNotifier_ = new org.androidannotations.api.view.OnViewChangedNotifier();
    /**
     * Holds the view between onCreateView and onDestroyView; findViewById returns null outside
     * that span.
     */
    private android.view.View contentView_;

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public android.view.View findViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public android.view.View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Inflated only when the parent's onCreateView returns null.
            contentView_ = inflater.inflate(R.layout.fragment_found_map, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // The title view is cleared along with the content view, so a kept fragment holds neither.
        mTitleTV = null;
    }

    private void init_(android.os.Bundle savedInstanceState) {
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(android.view.View view, android.os.Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
        // If the layout has no common title id, mTitleTV is null when afterView runs.
        mTitleTV = (TextView) hasViews.findViewById(R.id.common_title_tv);
        afterView();
    }

    public static class FragmentBuilder_ extends org.androidannotations.api.builder.FragmentBuilder<FragmentBuilder_, FoundMapFragment> {

        @Override
        public FoundMapFragment build() {
            // Gives a new instance of this subclass the builder's bundle as arguments.
            FoundMapFragment_ fragment_ = new FoundMapFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
