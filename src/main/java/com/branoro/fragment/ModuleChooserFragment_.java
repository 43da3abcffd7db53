/*
 * Adds to ModuleChooserFragment a static builder and a record of the root view, so findViewById
 * searches that view. init_ does nothing and runs before super.onCreate.
 */
package com.branoro.fragment;

import org.androidannotations.annotations.EFragment;

/**
 * Companion of ModuleChooserFragment in the shape AndroidAnnotations 3.3 generates: it fills the annotated
 * fields, binds the views and clicks, and runs the annotated methods on their threads.
 */
public final class ModuleChooserFragment_ extends ModuleChooserFragment {

    /**
     * Root view from onCreateView; it is null before the view is created and after onDestroyView.
     */
    private android.view.View contentView_;

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {

        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    /**
     * Gives null, not an exception, when no view is held, for example before creation or after
     * destruction.
     */
    public android.view.View findViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public android.view.View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so the fragment does not keep its destroyed view tree alive.
        contentView_ = null;
    }

    private void init_(android.os.Bundle savedInstanceState) {
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    public static class FragmentBuilder_ extends org.androidannotations.api.builder.FragmentBuilder<FragmentBuilder_, ModuleChooserFragment> {

        @Override
        public ModuleChooserFragment build() {
            // Builder arguments are set on the new instance, so they survive a system recreation
            // of the fragment.
            ModuleChooserFragment_ fragment_ = new ModuleChooserFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
