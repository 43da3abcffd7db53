/*
 * Loads a content-provider query into a Cursor on a worker thread, delivers it on the UI thread
 * and keeps one current result, closing each cursor that it replaces or that arrives after a reset
 * or cancel. The query is described by public fields, set through the constructors or setters and
 * read on each loadInBackground call. Above API level O, the selection, arguments and sort order
 * are packed into a query Bundle, and a LIMIT embedded in the sort order or the URI is moved into
 * a separate limit key before querying; otherwise ContentResolverCompat takes the plain arguments.
 * A CancellationSignal shared under the loader's lock lets cancelLoadInBackground abort a running
 * query. mObserver, registered on each returned cursor, triggers reloads when that cursor's data
 * changes.
 */
package com.drarezo.session.chat;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContentResolverCompat;
import androidx.core.os.CancellationSignal;
import androidx.core.os.OperationCanceledException;
import androidx.loader.content.AsyncTaskLoader;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.Locale;

/**
 * Loader that queries a content provider and returns a {@link Cursor},
 * modelled on the framework's {@link android.content.CursorLoader}.
 */
public class CursorLoaderCompat extends AsyncTaskLoader<Cursor> {

    /**
     * Log tag for the warnings written when a limit is moved out of a sort order or a URI.
     */
    public static final String TAG = "CursorLoaderCompat";

    /**
     * Bundle key that the two recovery helpers read and write for a row limit, kept apart from the
     * sort order.
     */
    private static final String LIMIT_PARAM_KEY = "android:query-arg-limit";

    /**
     * Registered on each loaded cursor, so that a change to its data
     * forces a reload.
     */
    public final ForceLoadContentObserver mObserver;

    /**
     * Query inputs are read by loadInBackground each time it runs; changing them through the
     * setters affects only the next load and does not start one.
     */
    public Uri mUri;
    public String[] mProjection;
    public String mSelection;
    public String[] mSelectionArgs;
    public String mSortOrder;

    /**
     * Most recent result passed to deliverResult; this loader closes it when it is replaced or on
     * reset.
     */
    public Cursor mCursor;

    /**
     * Non-null only while a query is running; it is set and cleared under the loader's lock so
     * cancelLoadInBackground on the UI thread sees a consistent value.
     */
    public CancellationSignal mCancellationSignal;

    /* Runs on a worker thread */
    @Override public Cursor loadInBackground() {
        // Checking for cancellation and creating the signal in one locked step means a cancel that
        // arrives before the query starts either stops the load here or finds a signal to cancel.
        synchronized (this) {
            if (isLoadInBackgroundCanceled()) {
                throw new OperationCanceledException();
            }
            mCancellationSignal = new CancellationSignal();
        }
        try {
            // The test is strictly greater than O, so API level O itself takes the
            // ContentResolverCompat branch below.
            if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.O) {
                Bundle queryArgs = createSqlQueryBundle(mSelection, mSelectionArgs, mSortOrder);
                // createSqlQueryBundle returns null when selection, arguments and sort order are
                // all null; the recovery steps are then skipped, so a limit in the URI stays only
                // in the URI.
                if (queryArgs != null) {
                    // The sort order is split first, so a LIMIT found there is already under the
                    // limit key when recoverAbusiveLimit checks for a conflicting URI limit.
                    recoverAbusiveSortOrder(queryArgs);
                    recoverAbusiveLimit(mUri, queryArgs);
                }
                //noinspection ConstantConditions
                Cursor cursor = getContext().getContentResolver().query(mUri, mProjection, queryArgs,
                    mCancellationSignal != null ? (android.os.CancellationSignal) mCancellationSignal.getCancellationSignalObject() : null);
                if (cursor != null) {
                    // If registering the observer throws, the cursor is closed before rethrowing,
                    // so no open cursor escapes without an owner.
                    try {
                        cursor.registerContentObserver(mObserver);
                    } catch (RuntimeException ex) {
                        cursor.close();
                        throw ex;
                    }
                }
                return cursor;
            } else {
                Cursor cursor = ContentResolverCompat.query(getContext().getContentResolver(), mUri, mProjection, mSelection, mSelectionArgs, mSortOrder, mCancellationSignal);
                if (cursor != null) {
                    try {
                        // Ensure the cursor window is filled.
                        cursor.getCount();
                        cursor.registerContentObserver(mObserver);
                    } catch (RuntimeException ex) {
                        cursor.close();
                        throw ex;
                    }
                }
                return cursor;
            }
        } finally {
            // Cleared whether the query returns or throws, so a later cancel cannot reach the
            // signal of a finished query.
            synchronized (this) {
                mCancellationSignal = null;
            }
        }
    }

    @Nullable
    @RequiresApi(api = Build.VERSION_CODES.O)
    public static Bundle createSqlQueryBundle(@Nullable String selection, @Nullable String[] selectionArgs, @Nullable String orderBy) {
        // Returns null rather than an empty Bundle when there is nothing to pass.
        if (selection == null && selectionArgs == null && orderBy == null) {
            return null;
        }
        Bundle queryArgs = new Bundle();
        if (selection != null) {
            queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SELECTION, selection);
        }
        if (selectionArgs != null) {
            queryArgs.putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, selectionArgs);
        }
        if (orderBy != null) {
            queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER, orderBy);
        }
        return queryArgs;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public static void recoverAbusiveLimit(@NonNull Uri uri, @NonNull Bundle queryArgs) {
        // abusiveLimit is a limit already in the Bundle, possibly put there by
        // recoverAbusiveSortOrder; recoverLimit comes from the URI's
        // ContactsContract.LIMIT_PARAM_KEY query parameter.
        final String abusiveLimit = queryArgs.getString(CursorLoaderCompat.LIMIT_PARAM_KEY);
        final String recoverLimit = uri.getQueryParameter(ContactsContract.LIMIT_PARAM_KEY);
        // A URI limit is copied into the Bundle only when none is there yet; having both throws
        // IllegalArgumentException instead of choosing one. The URI itself is left unchanged.
        if (!TextUtils.isEmpty(recoverLimit)) {
            if (!TextUtils.isEmpty(abusiveLimit)) {
                throw new IllegalArgumentException("Abusive '" + recoverLimit + "' conflicts with requested '" + abusiveLimit + "'");
            }
            Log.w(CursorLoaderCompat.TAG, "Recovered abusive '" + recoverLimit + "' from '" + uri + "'");
            queryArgs.putString(CursorLoaderCompat.LIMIT_PARAM_KEY, recoverLimit);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public static void recoverAbusiveSortOrder(@NonNull Bundle queryArgs) {
        final String abusiveSortOrder = queryArgs.getString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER);
        final String abusiveLimit = queryArgs.getString(CursorLoaderCompat.LIMIT_PARAM_KEY);
        // The search runs on an upper-cased copy, so LIMIT matches in any case, but the substrings
        // below are cut from the original text. Spaces are required on both sides, and only the
        // first match counts.
        final int limitIndex = (abusiveSortOrder != null) ? abusiveSortOrder.toUpperCase(Locale.ROOT).indexOf(" LIMIT ") : -1;
        if (limitIndex != -1) {
            // Example: for "name ASC LIMIT 10" the index is 8, giving sort order "name ASC" and
            // limit "10".
            final String sortOrder = abusiveSortOrder.substring(0, limitIndex);
            final String limit = abusiveSortOrder.substring(limitIndex + " LIMIT ".length());
            // A limit in the sort order alongside one already in the Bundle throws rather than
            // overwriting it.
            if (!TextUtils.isEmpty(abusiveLimit)) {
                throw new IllegalArgumentException("Abusive '" + limit + "' conflicts with requested '" + abusiveLimit + "'");
            }
            Log.w(CursorLoaderCompat.TAG, "Recovered abusive '" + sortOrder + "' and '" + limit + "' from '" + abusiveSortOrder + "'");
            queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER, sortOrder);
            queryArgs.putString(CursorLoaderCompat.LIMIT_PARAM_KEY, limit);
        }
    }

    /* Runs on the UI thread */
    @Override public void cancelLoadInBackground() {
        // The superclass cancels the pending task; the signal below aborts a query already running
        // inside the content resolver.
        super.cancelLoadInBackground();

        synchronized (this) {
            if (mCancellationSignal != null) {
                mCancellationSignal.cancel();
            }
        }
    }

    @Override
    @Deprecated
    public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        // Appends the query inputs and current cursor after the base loader's state, each line
        // starting with prefix.
        super.dump(prefix, fd, writer, args);
        writer.print(prefix);
        writer.print("mUri=");
        writer.println(mUri);
        writer.print(prefix);
        writer.print("mProjection=");
        writer.println(Arrays.toString(mProjection));
        writer.print(prefix);
        writer.print("mSelection=");
        writer.println(mSelection);
        writer.print(prefix);
        writer.print("mSelectionArgs=");
        writer.println(Arrays.toString(mSelectionArgs));
        writer.print(prefix);
        writer.print("mSortOrder=");
        writer.println(mSortOrder);
        writer.print(prefix);
        writer.print("mCursor=");
        writer.println(mCursor);
    }

    @Nullable
    public String[] getProjection() {
        return mProjection;
    }

    @Nullable
    public String getSelection() {
        return mSelection;
    }

    @Nullable
    public String[] getSelectionArgs() {
        return mSelectionArgs;
    }

    @Nullable
    public String getSortOrder() {
        return mSortOrder;
    }

    @NonNull
    public Uri getUri() {
        return mUri;
    }

    @Override public void onReset() {
        // Stops any load, then closes and drops the cached cursor, so the next start runs a fresh
        // query.
        super.onReset();

        // Ensure the loader is stopped
        onStopLoading();

        if (mCursor != null && !mCursor.isClosed()) {
            mCursor.close();
        }
        mCursor = null;
    }

    /**
     * Starts an asynchronous load of the cursor data. When the result is ready the callbacks
     * will be called on the UI thread. If a previous load has been completed and is still valid
     * the result may be passed to the callbacks immediately.
     * <p/>
     * Must be called from the UI thread.
     */
    @Override public void onStartLoading() {
        // A cached cursor is handed back at once, so callers see data while any reload runs.
        if (mCursor != null) {
            deliverResult(mCursor);
        }
        // Reloads when the observer reported a change while the loader was stopped, or when
        // nothing is cached yet.
        if (takeContentChanged() || mCursor == null) {
            forceLoad();
        }
    }

    /**
     * Must be called from the UI thread.
     */
    @Override public void onStopLoading() {
        // Attempt to cancel the current load task if possible.
        cancelLoad();
    }

    public void setProjection(@Nullable String[] projection) {
        mProjection = projection;
    }

    public void setSelection(@Nullable String selection) {
        mSelection = selection;
    }

    public void setSelectionArgs(@Nullable String[] selectionArgs) {
        mSelectionArgs = selectionArgs;
    }

    public void setSortOrder(@Nullable String sortOrder) {
        mSortOrder = sortOrder;
    }

    public void setUri(@NonNull Uri uri) {
        mUri = uri;
    }

    @Override public void deliverResult(Cursor data) {
        // A result arriving after reset has no consumer, so it is closed here instead of being
        // cached.
        if (isReset()) {
            // An async query came in while the loader is reset
            if (data != null) {
                data.close();
            }
            return;
        }
        Cursor oldCursor = mCursor;
        mCursor = data;

        // Delivered only while started; when stopped, the cursor is still cached and handed over
        // by the next onStartLoading.
        if (isStarted()) {
            super.deliverResult(data);
        }

        // The old cursor is closed only after the new one is delivered, so the consumer never
        // holds a closed cursor during the switch; it is kept open when the same cursor is
        // delivered again.
        if (oldCursor != null && oldCursor != data && !oldCursor.isClosed()) {
            oldCursor.close();
        }
    }

    @Override public void onCanceled(final Cursor cursor) {
        // Receives the result of a load that was cancelled after it finished; nothing else owns
        // that cursor, so it is closed here.
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    /**
     * Creates an empty unspecified CursorLoader.  You must follow this with calls to
     * {@link #setUri(Uri)}, {@link #setSelection(String)}, etc to specify the query to perform.
     */
    public CursorLoaderCompat(@NonNull Context context) {
        super(context);
        // Each loader gets its own observer; both query paths register it on every cursor they
        // load.
        mObserver = new ForceLoadContentObserver();
    }

    /**
     * Creates a fully-specified CursorLoader.  See
     * {@link android.content.ContentResolver#query(Uri, String[], String, String[], String)
     * ContentResolver.query()} for documentation on the meaning of the
     * parameters.  These will be passed as-is to that call.
     */
    public CursorLoaderCompat(@NonNull Context context, @NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        super(context);
        mObserver = new ForceLoadContentObserver();
        mUri = uri;
        mProjection = projection;
        mSelection = selection;
        mSelectionArgs = selectionArgs;
        mSortOrder = sortOrder;
    }
}
