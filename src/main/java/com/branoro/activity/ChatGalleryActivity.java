package com.branoro.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.branoro.adapter.GalleryGridAdapter;
import com.branoro.adapter.GalleryTypeAdapter;
import com.branoro.bean.ApplicationBean;
import com.branoro.common.constans.MdEvent;
import com.branoro.common.log.FxLog;
import com.branoro.mmp2.R;
import com.branoro.model.GalleryInfo;
import com.branoro.model.GalleryTypeInfo;
import com.lannonix.unicorn.helper.RooyeeIntentBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;

@EActivity(R.layout.activity_chat_gallery)
@OptionsMenu(R.menu.chat_gallary)
public class ChatGalleryActivity extends MdBaseActivity {

    private static final String TAG = "ChatGalleryActivity";
    /**
     * Most images that can be selected at once; it also appears in the send item title and the
     * limit toast.
     */
    public static final int LIMIT = 9;

    /**
     * Newest first. The type query relies on this, so its first row gives the all-images cover.
     */
    static final String ORDER_GRID_MEDIA = MediaStore.Images.ImageColumns.DATE_ADDED + " DESC";

    //=====01.图片信息
    //====_size：图片大小
    public static final String[] COLUMNS_GRID_MEDIA = new String[] { MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE };

    //====01.图片缩略图信息,只区分图片_id
    public static final String[] COLUMNS_GRID_THUMBNAILS = new String[] {
            MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA };

    //====02.图片类型
    public static final String[] COLUMNS_TYPE_MEDIA = new String[] { MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA };

    static final Uri URI_MEDIA = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

    static final Uri URI_THUMBNAILS = MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI;

    //=====图片列表
    @ViewById(R.id.gridView)
    GridView gridView;
    @Bean
    GalleryGridAdapter gridAdapter;

    //=====类型列表
    @ViewById(R.id.listView)
    ListView listView;
    @ViewById(R.id.type_layout)
    View type_layout;
    @ViewById(R.id.type_tv)
    TextView type_tv;
    @Bean
    GalleryTypeAdapter typeAdapter;

    //=====预览
    @ViewById(R.id.preview_tv)
    TextView preview_tv;
    @Bean
    ApplicationBean applicationBean;

    @StringRes(R.string.gallery)
    String gallery;
    @StringRes(R.string.gallery_send)
    String gallery_send;
    @StringRes(R.string.gallery_preview)
    String gallery_preview;

    /**
     * Whether the preview screen last chose originals; it is passed into the next preview launch.
     */
    private boolean isOriginal;


    @AfterViews
    void afterViews() {
        getCustomActionBar().setTitle(gallery);
        //===============================================================================================图片类型列表
        listView.setAdapter(typeAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                GalleryTypeInfo gtInfo = (GalleryTypeInfo) parent.getAdapter().getItem(position);
                if (gtInfo != null) {
                    // Bucket id "-1" marks the all-images entry that handleDataGalleryType puts
                    // first, so this reloads without a bucket filter.
                    if (gtInfo.getBucketId() == "-1") {
                        handleDataGallery(null, null);
                    } else {
                        handleDataGallery(MediaStore.Images.Media.BUCKET_ID + "=?",
                                new String[] { gtInfo.getBucketId() });

                    }
                    typeAdapter.setSelectItem(gtInfo);
                    typeAdapter.notifyDataSetChanged();
                    type_tv.setText(gtInfo.getBucketDisplayName());
                    clickTypeLayout();
                }
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Image loading pauses while the list scrolls and resumes once it is idle.
                if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
                    applicationBean.getImageLoader().resume();
                } else {
                    applicationBean.getImageLoader().pause();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
            }
        });
        //===============================================================================================图片列表
        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                GalleryInfo gInfo = (GalleryInfo) parent.getAdapter().getItem(position);
                if (gInfo != null) {
                    boolean isContains = gridAdapter.getSelectItem().contains(gInfo);
                    if (isContains) {
                        gridAdapter.getSelectItem().remove(gInfo);
                    } else {
                        // With LIMIT (9) already selected, another image is refused with a toast
                        // and nothing changes.
                        if (gridAdapter.getSelectItem().size() >= LIMIT) {
                            applicationBean
                                    .showToast(String
                                            .format(getString(R.string.tips_chat_gallery_limit),
                                                    LIMIT));
                            return;
                        }
                        gInfo.setCheck(true);
                        gridAdapter.getSelectItem().add(gInfo);
                    }
                    refreshView();
                }
            }
        });
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
                    applicationBean.getImageLoader().resume();
                } else {
                    applicationBean.getImageLoader().pause();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
            }
        });

        //===============================================================================================查询数据
        handleDataGalleryThumbnails();
        // Starts with all images. The three queries share one serial background queue, so they run
        // in this order.
        handleDataGallery(null, null);
        handleDataGalleryType();

        // Sets the preview text, its visibility and the send item for the empty selection before
        // any data arrives.
        refreshView();
    }

    /**
     * Maps image id to thumbnail path for both adapters. It shares the TAG queue, so it finishes
     * before the grid query starts.
     */
    @Background(serial = TAG)
    void handleDataGalleryThumbnails() {
        Cursor cursor = null;
        HashMap<Integer, String> map = new HashMap<Integer, String>();
        try {
            cursor = getContentResolver().query(URI_THUMBNAILS, COLUMNS_GRID_THUMBNAILS, null,
                    null, null);
            // A null cursor throws here; the exception is logged and the empty map is still
            // delivered in finally.
            if (cursor.moveToFirst()) {
                do {
                    int imageId = cursor.getInt(cursor.getColumnIndex(COLUMNS_GRID_THUMBNAILS[0]));
                    String data = cursor
                            .getString(cursor.getColumnIndex(COLUMNS_GRID_THUMBNAILS[1]));
                    map.put(imageId, data);
                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            FxLog.e(e.getMessage());
        } finally {
            if (cursor != null) cursor.close();
            // Always publishes, even after a failure, so the adapters receive an empty result
            // instead of nothing.
            refreshGalleryThumbnails(map);
        }
    }

    /**
     * Loads images newest first. A null selection means every image; otherwise the selection
     * filters by bucket.
     */
    @Background(serial = TAG)
    void handleDataGallery(String selection, String[] selectionArgs) {
        Cursor cursor = null;
        GalleryInfo gInfo = null;
        List<GalleryInfo> giList = new ArrayList<GalleryInfo>();
        try {
            cursor = getContentResolver().query(URI_MEDIA, COLUMNS_GRID_MEDIA, selection,
                    selectionArgs, ORDER_GRID_MEDIA);
            if (cursor.moveToFirst()) {
                do {
                    gInfo = new GalleryInfo();
                    gInfo.setId(cursor.getInt(cursor.getColumnIndex(COLUMNS_GRID_MEDIA[0])));
                    gInfo.setData(cursor.getString(cursor.getColumnIndex(COLUMNS_GRID_MEDIA[1])));
                    gInfo.setSize(cursor.getInt(cursor.getColumnIndex(COLUMNS_GRID_MEDIA[2])));
                    giList.add(gInfo);
                    gInfo = null;
                } while (cursor.moveToNext());

            }

        } catch (Exception e) {
            FxLog.e(e.getMessage());
        } finally {
            if (cursor != null) cursor.close();
            // As above, on failure an empty list replaces the grid data.
            refreshGallery(giList);
        }
    }

    /**
     * Builds one entry per bucket with its image count, plus a leading all-images entry. For
     * example, rows in buckets A, A, B give [all 3, A 2, B 1].
     */
    @Background(serial = TAG)
    void handleDataGalleryType() {
        Cursor cursor = null;
        GalleryTypeInfo gInfo = null;
        List<GalleryTypeInfo> giList = new ArrayList<GalleryTypeInfo>();
        HashMap<String, Integer> countMap = new HashMap<String, Integer>();
        int totalCount = 0;
        String eventScan = "";
        try {
            cursor = getContentResolver()
                    .query(URI_MEDIA, COLUMNS_TYPE_MEDIA, null, null, ORDER_GRID_MEDIA);
            if (cursor.moveToFirst()) {
                do {
                    gInfo = new GalleryTypeInfo();
                    gInfo.setBucketId(cursor.getString(cursor.getColumnIndex(COLUMNS_TYPE_MEDIA[0])));
                    gInfo.setBucketDisplayName(cursor.getString(cursor
                            .getColumnIndex(COLUMNS_TYPE_MEDIA[1])));
                    gInfo.setImageId(cursor.getInt(cursor.getColumnIndex(COLUMNS_TYPE_MEDIA[2])));
                    gInfo.setData(cursor.getString(cursor.getColumnIndex(COLUMNS_TYPE_MEDIA[3])));
                    // With newest-first order this holds the newest image path, which becomes the
                    // all-images cover.
                    if (TextUtils.isEmpty(eventScan)) eventScan = gInfo.getData();
                    if (countMap.containsKey(gInfo.getBucketId())) {
                        int count = countMap.get(gInfo.getBucketId()) + 1;
                        countMap.put(gInfo.getBucketId(), count);
                    } else {
                        countMap.put(gInfo.getBucketId(), 1);
                    }
                    // A row equal to an entry already listed is not added again, so the earlier,
                    // newer row stays as that entry's image.
                    if (!giList.contains(gInfo)) {
                        giList.add(gInfo);
                    }
                    totalCount++;
                    gInfo = null;
                } while (cursor.moveToNext());

                // Counts are set only after the loop, once each bucket total is final.
                for (GalleryTypeInfo item : giList) {
                    item.setCount(countMap.get(item.getBucketId()));
                }

                // The all-images entry is added only when there is at least one image; an empty
                // store gives an empty list.
                gInfo = new GalleryTypeInfo();
                gInfo.setBucketId("-1");
                gInfo.setBucketDisplayName(gallery);
                gInfo.setData(eventScan);
                gInfo.setCount(totalCount);
                giList.add(0, gInfo);
                gInfo = null;
            }

        } catch (Exception e) {
            FxLog.e(e.getMessage());
        } finally {
            if (cursor != null) cursor.close();
            refreshGalleryType(giList);
        }
    }

    /**
     * REUSE runs at once when already on the UI thread and otherwise posts there. Both adapters
     * use thumbnails, so both are refreshed.
     */
    @UiThread(propagation = UiThread.Propagation.REUSE)
    void refreshGalleryThumbnails(HashMap<Integer, String> map) {
        gridAdapter.setThumbnailsMap(map);
        gridAdapter.notifyDataSetChanged();
        typeAdapter.setThumbnailsMap(map);
        typeAdapter.notifyDataSetChanged();
    }

    @UiThread(propagation = UiThread.Propagation.REUSE)
    void refreshGallery(List<GalleryInfo> giList) {
        gridAdapter.setData(giList);
        gridAdapter.notifyDataSetChanged();
    }

    @UiThread(propagation = UiThread.Propagation.REUSE)
    void refreshGalleryType(List<GalleryTypeInfo> giList) {
        typeAdapter.setData(giList);
        typeAdapter.notifyDataSetChanged();
    }

    /**
     * Paths of selected items that are still checked, in selection order.
     */
    private ArrayList<String> getPathSelect() {
        ArrayList<String> paths = new ArrayList<String>();
        for (GalleryInfo item : gridAdapter.getSelectItem()) {
            if (item.isCheck()) {
                paths.add(item.getData());
            }
        }
        return paths;
    }

    /**
     * Runs again on each refreshView. Send is hidden with no selection and is titled with the
     * count and LIMIT, for example 3 and 9.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.action_send);
        item.setVisible(gridAdapter.getSelectItem().size() > 0);
        item.setTitle(String.format(gallery_send, gridAdapter.getSelectItem().size(), LIMIT));

        return super.onCreateOptionsMenu(menu);
    }

    //=====================================================================================Action Button click
    //=====06.发送Button
    @OptionsItem(R.id.action_send)
    void clickSend() {
        Intent i = new Intent();
        i.putExtra("files", getPathSelect());
        // Always false here; the original flag only comes through the preview screen's result.
        i.putExtra("original", false);
        setResult(RESULT_OK, i);
        finish();
    }

    //=====04.选择图片类型
    @Click(R.id.type_tv)
    void clickType() {
        type_layout.setVisibility(type_layout.isShown() ? View.GONE : View.VISIBLE);
    }

    @Click(R.id.type_layout)
    void clickTypeLayout() {
        type_layout.setVisibility(View.GONE);
    }

    //=====05.预览已选择图片
    @Click(R.id.preview_tv)
    void clickPreview() {
        // Preview opens only when something is selected, and it receives the selected items and
        // the current original flag.
        if (gridAdapter.getSelectItem().size() > 0) {
            Intent i = RooyeeIntentBuilder.buildChatImageSelector();
            i.putExtra("gallery", gridAdapter.getSelectItem());
            i.putExtra("original", isOriginal);
            startActivityForResult(i, 10);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null result is ignored. OK from the preview also ends this screen and passes the
        // preview's data on as the result; cancel only keeps the original flag.
        if (data != null) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK, data);
                finish();
            } else if (resultCode == RESULT_CANCELED) {
                isOriginal = data.getBooleanExtra("original", false);
            }
        }
    }

    void refreshView() {
        gridAdapter.notifyDataSetChanged();
        preview_tv.setText(String.format(gallery_preview, gridAdapter.getSelectItem().size()));
        preview_tv.setVisibility(gridAdapter.getSelectItem().size() > 0 ? View.VISIBLE : View.GONE);
        // Makes onCreateOptionsMenu run again so the send item follows the selection.
        getCustomActionBar().invalidateOptionsMenu();
    }

    /**
     * Keeps the selection in step with toggles made in the preview. It adds only when missing,
     * removes only when present, and does not apply LIMIT.
     */
    public void onEventMainThread(MdEvent.GalleryEvent galleryEvent) {
        GalleryInfo gInfo = galleryEvent.getGallery();
        if (gInfo != null) {
            if (gInfo.isCheck() && !gridAdapter.getSelectItem().contains(gInfo)) {
                gridAdapter.getSelectItem().add(gInfo);
                refreshView();
            } else if (!gInfo.isCheck() && gridAdapter.getSelectItem().contains(gInfo)) {
                gridAdapter.getSelectItem().remove(gInfo);
                refreshView();
            }
        }
    }
}
