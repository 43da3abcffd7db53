/*
 * Subclasses FileSessionActivity so its eight fields are filled from the launching intent.
 * onCreate calls init_, which reads the extras, before the parent onCreate runs. Each builder
 * setter writes one value under the constant key that injectExtras_ reads back, so a field is
 * carried only when the caller sets it. setIntent repeats the read for a replacement intent, and
 * no layout is set here.
 */
package com.branoro.activity;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

/**
 * Companion of FileSessionActivity in the shape AndroidAnnotations 3.3 generates: it fills the annotated
 * fields, binds the views and clicks, and runs the annotated methods on their threads.
 */
public final class FileSessionActivity_ extends FileSessionActivity {


    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        // Extras are injected before super.onCreate, so the parent already sees the filled fields.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    private void init_(android.os.Bundle savedInstanceState) {
        injectExtras_();
    }

    public static IntentBuilder_ intent(android.content.Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(android.app.Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    private void injectExtras_() {
        android.os.Bundle extras_ = getIntent().getExtras();
        // Each key is read only when present. An absent key leaves the field as it was, which on a
        // fresh activity is null for strings, 0 for fileSize and false for the two flags.
        if (extras_ != null) {
            if (extras_.containsKey(JID_EXTRA)) {
                jid = extras_.getString(JID_EXTRA);
            }
            if (extras_.containsKey(SESSION_EXTRA)) {
                session = extras_.getString(SESSION_EXTRA);
            }
            if (extras_.containsKey(URI_EXTRA)) {
                uri = extras_.getString(URI_EXTRA);
            }
            if (extras_.containsKey(FILE_NAME_EXTRA)) {
                fileName = extras_.getString(FILE_NAME_EXTRA);
            }
            if (extras_.containsKey(FILE_SIZE_EXTRA)) {
                // Bundle.getLong yields 0 if the key holds another type. fileSize(long) below
                // stores a long, so values set through the builder match.
                fileSize = extras_.getLong(FILE_SIZE_EXTRA);
            }
            if (extras_.containsKey(MIME_TYPE_EXTRA)) {
                mimeType = extras_.getString(MIME_TYPE_EXTRA);
            }
            if (extras_.containsKey(IS_SENT_EXTRA)) {
                // isSent and isRecvResult stay false when the intent omits them, so a missing flag
                // reads the same as an explicit false.
                isSent = extras_.getBoolean(IS_SENT_EXTRA);
            }
            if (extras_.containsKey(IS_RECV_RESULT_EXTRA)) {
                isRecvResult = extras_.getBoolean(IS_RECV_RESULT_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(android.content.Intent newIntent) {
        // A new intent updates the fields only through this call, because Android does not call
        // setIntent on its own.
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Each key equals its field name and is used on both the write side in the builder and the
     * read side in injectExtras_.
     */
    public static final String JID_EXTRA = "jid";
    public static final String SESSION_EXTRA = "session";
    public static final String URI_EXTRA = "uri";
    public static final String FILE_NAME_EXTRA = "fileName";
    public static final String FILE_SIZE_EXTRA = "fileSize";
    public static final String MIME_TYPE_EXTRA = "mimeType";
    public static final String IS_SENT_EXTRA = "isSent";
    public static final String IS_RECV_RESULT_EXTRA = "isRecvResult";

    public static class IntentBuilder_ extends org.androidannotations.api.builder.ActivityIntentBuilder<IntentBuilder_> {

        private android.app.Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(android.content.Context context) {
            super(context, FileSessionActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), FileSessionActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), FileSessionActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // Support fragment first, then platform fragment, then an Activity context. Otherwise
            // the screen starts without a result and requestCode is unused.
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else if (fragment_ != null) {
                fragment_.startActivityForResult(intent, requestCode, lastOptions);
            } else if (context instanceof android.app.Activity) {
                android.app.Activity activity = (android.app.Activity) context;
                androidx.core.app.ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
        }

        public IntentBuilder_ jid(String jid) {
            return super.extra(JID_EXTRA, jid);
        }

        public IntentBuilder_ session(String session) {
            return super.extra(SESSION_EXTRA, session);
        }

        public IntentBuilder_ uri(String uri) {
            return super.extra(URI_EXTRA, uri);
        }

        public IntentBuilder_ fileName(String fileName) {
            return super.extra(FILE_NAME_EXTRA, fileName);
        }

        /**
         * Takes a primitive long so the extra has the type getLong expects.
         */
        public IntentBuilder_ fileSize(long fileSize) {
            return super.extra(FILE_SIZE_EXTRA, fileSize);
        }

        public IntentBuilder_ mimeType(String mimeType) {
            return super.extra(MIME_TYPE_EXTRA, mimeType);
        }

        public IntentBuilder_ isSent(boolean isSent) {
            return super.extra(IS_SENT_EXTRA, isSent);
        }

        public IntentBuilder_ isRecvResult(boolean isRecvResult) {
            return super.extra(IS_RECV_RESULT_EXTRA, isRecvResult);
        }
    }
}
