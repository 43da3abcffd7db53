/*
 * Stand-in for a device's calendar provider (CalendarContract, authority com.android.calendar), which the
 * host does not have: calendars, events and reminders kept in memory as the rows inserted. Queries,
 * updates and deletes select rows by conditions on columns, all of which must hold (as joined by AND):
 * a column equal to, in, or LIKE the selection arguments (the forms "column = ?",
 * "column IN (?, ...)" and "column LIKE ? [ESCAPE 'c']"), or all rows without a selection.
 */
package stubs.device;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.BaseColumns;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CalendarProvider extends ContentProvider {
    private static final Pattern CONDITION = Pattern.compile("(\\w+)\\s*(=|\\bIN\\b|\\bLIKE\\b)\\s*(\\([^)]*\\)|\\?)(?:\\s*ESCAPE\\s*'(.)')?", Pattern.CASE_INSENSITIVE);
    /** table (first path segment) -> rows */
    private final Map<String, List<ContentValues>> tables = new ConcurrentHashMap<>();
    private long nextId = 1;

    @Override
    public boolean onCreate() {
        return true;
    }

    private List<ContentValues> table(Uri uri) {
        return tables.computeIfAbsent(uri.getPathSegments().get(0), k -> new CopyOnWriteArrayList<>());
    }

    private static List<ContentValues> select(List<ContentValues> rows, String selection, String[] args) {
        List<ContentValues> found = new ArrayList<>(rows);
        Matcher m = CONDITION.matcher(selection == null ? "" : selection);
        int next = 0;
        while (m.find()) {
            String column = m.group(1);
            List<String> wanted = Arrays.asList(args).subList(next, next += m.group(3).replaceAll("[^?]", "").length());
            Pattern like = "LIKE".equalsIgnoreCase(m.group(2)) ? like(wanted.get(0), m.group(4)) : null;
            found.removeIf(row -> {
                String value = row.getAsString(column);
                return like == null ? !wanted.contains(value) : value == null || !like.matcher(value).matches();
            });
        }
        return found;
    }

    /** SQL's LIKE as a pattern: % any run, _ any one character, the escape character takes the next as itself; case ignored. */
    private static Pattern like(String pattern, String escape) {
        StringBuilder regex = new StringBuilder();
        for (int i = 0; i < pattern.length(); i++) {
            char c = pattern.charAt(i);
            if (escape != null && c == escape.charAt(0) && i + 1 < pattern.length()) {
                regex.append(Pattern.quote(String.valueOf(pattern.charAt(++i))));
            } else {
                regex.append(c == '%' ? ".*" : c == '_' ? "." : Pattern.quote(String.valueOf(c)));
            }
        }
        return Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        long id = nextId++;
        row.put(BaseColumns._ID, id);
        table(uri).add(row);
        return ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), id);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        List<ContentValues> rows = select(table(uri), selection, args);
        Set<String> columns = new LinkedHashSet<>();
        if (projection != null) {
            columns.addAll(Arrays.asList(projection));
        } else {
            columns.add(BaseColumns._ID);
            rows.forEach(row -> columns.addAll(row.keySet()));
        }
        MatrixCursor cursor = new MatrixCursor(columns.toArray(new String[0]));
        for (ContentValues row : rows) {
            MatrixCursor.RowBuilder builder = cursor.newRow();
            columns.forEach(column -> builder.add(row.get(column)));
        }
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        List<ContentValues> rows = select(table(uri), selection, args);
        rows.forEach(row -> row.putAll(values));
        return rows.size();
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        List<ContentValues> rows = select(table(uri), selection, args);
        table(uri).removeAll(rows);
        return rows.size();
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
