/*
 * Shows one news item or notice inside a WebView that loads a local HTML page, then fills that
 * page with content and comments through javascript: calls. It reads the item id and type from the
 * launching intent and requests an SSO token. Once the page finishes loading, it fetches the
 * detail from one of two endpoints chosen by type. Comments are loaded, paged and posted only for
 * non-notice items, and only after the token request has finished, so tokenDone and commentPending
 * coordinate the two async flows. A JavaScript bridge lets the page ask for more comments, open
 * attachments, view images and open a user card, while the menu builds a share intent.
 */
package com.branoro.news.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.lifecycle.Lifecycle;

import com.drarezo.http.result.Result;
import com.drarezo.util.ToastUtils;
import com.branoro.news.R;
import com.branoro.news.rest.request.Dto;
import com.branoro.news.rest.request.GetCommentRequest;
import com.branoro.news.rest.request.SetCommentRequest;
import com.branoro.news.rest.result.DetailResult;
import com.branoro.news.rest.result.NewsAddCommentResult;
import com.branoro.news.rest.result.NewsCommentResult;
import com.branoro.news.rest.result.NewsDetailResult;
import com.branoro.news.rest.result.TokenResult;
import com.branoro.news.rest.result.TransFileResult;

import app.news.binding.DetailActivityBinding;
import app.news.net.NewsClientProvider;
import app.news.core.util.DateUtils;
import app.news.core.util.LanguageUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailActivity extends BaseNewsActivity {
    /**
     * Keyboard service, used to show and hide the soft input for the comment panel.
     */
    public InputMethodManager manager;
    /**
     * Id of the item whose detail is fetched; also appended to the share link.
     */
    public String fdID;
    /**
     * Item type taken from the intent; "1" is treated as a notice with no comments and uses the
     * older detail endpoint, and any other value is treated as news.
     */
    public String newsType;
    /**
     * Used as the module id when comments are fetched and posted, and sent as fdRelNews in the
     * share payload.
     */
    public String commentId;
    public NewsClientProvider newsBean;
    public String langType;
    /**
     * Starts as an empty object so share and showContent can read it before any response arrives;
     * getMip4Detail replaces it, while getMip3Detail fills this same instance.
     */
    public NewsDetailResult.NewsDetailData detailData;

    /**
     * Current comment page, 1-based; reset to 1 for a fresh load and incremented before each
     * "more" request.
     */
    public int pageNo = 1;
    /**
     * Page size for comment requests; a page shorter than this marks the end of the list.
     */
    public int rowSize = 10;
    /**
     * Total comment count from the last successful page, bumped locally after each posted comment
     * and shown in the comment counter.
     */
    public int count = 0;
    /**
     * Set once any page returned at least one comment; it decides whether a new comment is
     * inserted locally or the list is reloaded.
     */
    public boolean hasComment = false;
    /**
     * SSO token sent in the comment request headers; it stays empty if the token call fails or
     * returns a non-zero result.
     */
    public String token = "";
    /**
     * True once getToken has finished, on success or failure; comment loading waits for it.
     */
    private boolean tokenDone = false;
    /**
     * Set when the detail arrived before the token finished, so onTokenDone starts the first
     * comment load.
     */
    private boolean commentPending = false;
    /**
     * Content body split into segments by refreshUi; the share action scans it for the first
     * image.
     */
    public String[] strs;
    /**
     * Share image URL; it starts from the intent extra and is replaced by the first image found in
     * the content when sharing.
     */
    public String imgurl;

    public static final int REQUEST_SHARE = 2020;
    public DetailActivityBinding binding;

    /**
     * Reads the intent, starts the token request, configures the WebView and wires the comment
     * panel buttons. The detail fetch is not started here; it is started by onPageFinished.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DetailActivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        newsBean = NewsClientProvider.getInstance(this);
        fdID = getIntent().getStringExtra("fdID");
        newsType = getIntent().getStringExtra("flag");
        imgurl = getIntent().getStringExtra("imgurl");
        commentId = getIntent().getStringExtra("commentId");
        langType = getIntent().getStringExtra("langType");

        detailData = new NewsDetailResult.NewsDetailData();

        // Started before the extras are parsed because the token does not depend on the item;
        // comments later wait on its completion.
        getToken();

        // A JSON "extra" string, if present and valid, overrides the id, type and comment id from
        // the plain extras. Because optString yields an empty string for a missing key, a missing
        // key blanks the field instead of keeping the earlier value. A parse failure leaves all
        // three fields unchanged.
        if (getIntent() != null && getIntent().hasExtra("extra")) {

            String extra = getIntent().getStringExtra("extra");

            if (!TextUtils.isEmpty(extra)) {
                try {
                    JSONObject jsonObject = new JSONObject(extra);
                    fdID = jsonObject.optString("fdRelId");
                    newsType = jsonObject.optString("mideaType");
                    commentId = jsonObject.optString("fdRelNews");
                } catch (JSONException e) {
                    Log.e("MLog", e.getMessage());
                    e.printStackTrace();
                }
            }
        }


        // Notices hide the bottom comment bar and get a different toolbar title.
        if (newsType.equals("1")) {
            binding.commentLayout.setVisibility(View.GONE);
            setToolbarTitle(R.string.notice_detail);
        } else {
            setToolbarTitle(R.string.news_detail);
        }
        WebSettings webSettings = binding.webView.getSettings();
        // JavaScript is needed both for the MyContent bridge and for the javascript: URLs that
        // push data into detail.html.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowContentAccess(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // On JELLY_BEAN and later, pages loaded from file URLs may not read other file URLs or
            // cross-origin content.
            webSettings.setAllowFileAccessFromFileURLs(false);
            webSettings.setAllowUniversalAccessFromFileURLs(false);
        }
        binding.webView.clearCache(true);
        binding.webView.setWebChromeClient(new WebChromeClient());
        // Exposes MyContent to the page under the name MyContent; only its @JavascriptInterface
        // methods are callable from the page.
        binding.webView.addJavascriptInterface(new MyContent(), "MyContent");
        binding.webView.loadUrl("file:///android_asset/detail.html");
        binding.webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String s) {
                // Each finished page load triggers a detail fetch, so the data is injected only
                // after detail.html has defined its JavaScript functions.
                getData();
            }
        });

        binding.commentWriteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                writeComment();
            }
        });

        binding.detailComment.tvCommentCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelComment();
            }
        });

        binding.detailComment.tvCommentSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendComment();
            }
        });
    }

    /**
     * Returns the app-specific external files directory when external storage is mounted and
     * available, and otherwise the internal files directory. For example, with storage unmounted,
     * or with getExternalFilesDir returning null, the result is getFilesDir().
     */
    public String getStoragePath() {
        File sdDir;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            sdDir = this.getExternalFilesDir(null);
            if (sdDir == null) {
                sdDir = this.getFilesDir();
            }
        } else {
            sdDir = this.getFilesDir();
        }
        return sdDir.getAbsolutePath();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.news_share, menu);

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Tears down the WebView by clearing its children, destroying it and detaching it from its
     * parent before the activity's own teardown.
     */
    @Override
    public void onDestroy() {
        binding.webView.removeAllViews();
        binding.webView.destroy();
        ((ViewGroup) binding.webView.getParent()).removeView(binding.webView);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Share builds a title, a short text excerpt, a link, an image and a JSON payload that can
        // reopen this same detail.
        if (item.getItemId() == R.id.action_share) {
            if (detailData != null) {
                String contentTitle = detailData.getFdTitle();
                String contentDetail = null;
                if (!TextUtils.isEmpty(detailData.getFdContentMain())) {
                    // The HTML body is rendered to plain text for the excerpt. Text over 25
                    // characters is cut to its first 20, so a 30-character body gives 20
                    // characters, while a 24-character body is kept whole; the result is then
                    // trimmed.
                    contentDetail = Html.fromHtml(detailData.getFdContentMain()).toString();
                    if (contentDetail.length() > 25) {
                        contentDetail = contentDetail.substring(0, 20);
                    }
                    contentDetail = contentDetail.trim();
                }

                // The link is a configured detail URL prefix with the item id appended.
                String linkUrl = getString(R.string.mip_news_detail_url) + fdID;
                // use the first image in the content as the share image
                if (strs != null) {
                    // Only the first segment containing "src=" is examined, and within it only the
                    // first space-separated token containing "src=".
                    for (String contentStr : strs) {
                        if (contentStr.contains("src=")) {
                            String[] typeSrc = contentStr.split(" ");
                            for (String s : typeSrc) {
                                if (s.contains("src=")) {
                                    // The quote character is double if the token has one and
                                    // single otherwise. For src="img/a.png", the text between the
                                    // first and last quote gives img/a.png, which becomes base_url
                                    // + "img/a.png" because it has no "http".
                                    char quote = s.indexOf('"') >= 0 ? '"' : '\'';
                                    String imgStr = s.substring(s.indexOf(quote) + 1, s.lastIndexOf(quote));
                                    if (imgStr.contains("http")) {
                                        imgurl = imgStr;
                                    } else {
                                        imgurl = getString(R.string.base_url) + imgStr;
                                    }
                                    break;
                                }
                            }
                            break;
                        }
                    }
                }

                try {
                    // These keys mirror the ones parsed from the "extra" intent JSON in onCreate,
                    // so a shared item can be reopened with the same id, type and comment id.
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("fdRelId", fdID);
                    jsonObject.put("fdRelNews", commentId);
                    jsonObject.put("option", "detail");
                    jsonObject.put("mideaType", newsType);
                    // Uses openType 2, this package as widget id and share range 1.
                    startShareActivity(2, getPackageName(), jsonObject.toString(), contentTitle, contentDetail, imgurl, linkUrl, 1);


                } catch (Exception e) {
                    Log.e("MLog", e.getMessage());
                }
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Methods the page calls through the MyContent bridge; each one starts an activity or a
     * request on behalf of the page.
     */
    public class MyContent {

        @JavascriptInterface
        public void getMoreComments() {
            // Requests the next comment page; getCommentData increments pageNo before sending.
            getCommentData(true);
        }

        @JavascriptInterface
        public void getUserMessage(String docCreator) {
            Intent userVcard = new Intent();
            // Opens a user card through an implicit action built from the server package name,
            // passing the creator id as "uid".
            userVcard.setAction(getServerPackageName() + ".vcard");
            userVcard.putExtra("uid", docCreator);
            startActivity(userVcard);
        }

        @JavascriptInterface
        public void openFile(String url, String item) {
            // Chooses a viewer by file extension: txt opens a text viewer and jpeg/jpg/png open an
            // image viewer, both with a download URL built from base_url. Every other type is sent
            // to a conversion service whose page URLs go to a pager viewer.
            switch (item.toLowerCase()) {
                case "txt":
                    Intent intent = new Intent();
                    intent.setAction(getServerPackageName() + ".TxtDisplayActivity");
                    intent.putExtra("txt_url", getString(R.string.base_url) + "restful/mip4download/YOUR_APP_KEY/mip-bucket/" + url);
                    intent.putExtra("txt_identifier", url);
                    intent.putExtra("txt_title", "附件");
                    startActivity(intent);
                    break;
                case "jpeg":
                case "jpg":
                case "png":
                    Intent imageIntent = new Intent();
                    imageIntent.setAction(DetailActivity.this.getServerPackageName() + ".UrlImageViewer");
                    imageIntent.putExtra("urlList", new String[]{DetailActivity.this.getString(R.string.base_url) + "restful/mip4download/YOUR_APP_KEY/mip-bucket/" + url});
                    imageIntent.putExtra("position", 0);
                    DetailActivity.this.startActivity(imageIntent);
                    break;
                default:
                    showLoading();
                    // The conversion call runs on the io scheduler, is bound to the activity
                    // lifecycle and delivers its result on the main thread; the loading dialog is
                    // hidden on both the success and error paths.
                    newsBean.getClient()
                            .getFileTransUrl(getAccessToken(), item, url)
                            .subscribeOn(Schedulers.io())
                            .compose(bindToLifecycle())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<TransFileResult>() {

                                @Override
                                public void accept(TransFileResult result) throws Exception {
                                    hideTipsDialog();
                                    if (null != result) {
                                        // A result code of 1 means the file was converted to
                                        // pages. Null pages and pages with null URLs are skipped,
                                        // so three pages where one has no URL open a viewer with
                                        // two URLs. Any other code shows a toast instead.
                                        if (result.getResult() == 1) {
                                            ArrayList<String> list = new ArrayList<>();
                                            List<TransFileResult.Page> pages = result.getPages();
                                            for (TransFileResult.Page p : pages) {
                                                if (p != null && p.getUrl() != null) {
                                                    list.add(p.getUrl());
                                                }
                                            }
                                            Intent pdfIntent = new Intent(DetailActivity.this.getServerPackageName() + ".PdfPagerActivity");
                                            pdfIntent.putExtra("urlArray", list);
                                            DetailActivity.this.startActivity(pdfIntent);
                                        } else {
                                            ToastUtils.showShort(DetailActivity.this, "对不起，暂不支持此类型文件查看");
                                        }
                                    } else {
                                        ToastUtils.showShort(DetailActivity.this, "附件转换失败");
                                    }
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    hideTipsDialog();
                                    ToastUtils.showShort(DetailActivity.this, "附件转换失败");
                                }
                            });
                    break;

            }
        }

        @JavascriptInterface
        public void readBigImg(int pos, String[] urlList) {
            // Opens the image viewer at the given index of the URL list supplied by the page.
            // FLAG_ACTIVITY_NEW_TASK is added only here.
            Intent intent = new Intent(DetailActivity.this.getServerPackageName() + ".UrlImageViewer");

            intent.putExtra("urlList", urlList);
            intent.putExtra("position", pos);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            DetailActivity.this.startActivity(intent);
        }
    }

    /**
     * Notice detail from the older endpoint, which returns a list; only its first element is
     * copied field by field into the existing detailData before refreshUi runs. This subscription
     * is bound until ON_DESTROY, while the other requests use bindToLifecycle.
     */
    private void getMip3Detail() {
        newsBean.getClient()
                .getNewsDetailResult("mip.news.noticelist", fdID)
                .subscribeOn(Schedulers.io())
                .compose(this.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<DetailResult>>() {
                    @Override
                    public void accept(List<DetailResult> result) throws Exception {
                        detailData.setFdTitle(result.get(0).getDocSubject());
                        // The publish time is parsed as "yyyy-MM-dd HH:mm"; if parsing fails, the
                        // publication time is left unchanged, which starts at its default.
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        try {
                            Date date = simpleDateFormat.parse(result.get(0).getDocPublishTime());
                            long fdContentPublicTime = date.getTime();
                            detailData.setFdContentPublicTime(fdContentPublicTime);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        detailData.setFdContentMain(result.get(0).getDocContent());
                        detailData.setAuthorName(result.get(0).getDocCreator());
                        // The hit count arrives as a string and is parsed to an int.
                        detailData.setFdContentClicks(Integer.parseInt(result.get(0).getDocHits()));
                        refreshUi(detailData);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On error only the loading dialog is hidden, so refreshUi is not called
                        // and no content or empty view is shown.
                        hideTipsDialog();
                        Log.e("error", throwable.toString());
                    }
                });
    }

    /**
     * News detail from the newer endpoint, in the language passed in the intent or otherwise the
     * app's current language.
     */
    private void getMip4Detail() {
        newsBean.getClient()
                .getNewsDetail(!TextUtils.isEmpty(langType)?langType:LanguageUtils.getLanguage(this), fdID)
                .subscribeOn(Schedulers.io())
                .compose(this.bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(new Action() {
                    @Override
                    public void run() throws Exception {
                        hideTipsDialog();
                    }
                })
                .subscribe(new Consumer<NewsDetailResult>() {
                    @Override
                    public void accept(NewsDetailResult result) throws Exception {
                        if (result != null) {
                            if (result.isSuccess()) {
                                if (result.getData() != null) {
                                    // The response object replaces detailData entirely, so
                                    // showContent and share read the server's data.
                                    detailData = result.getData();
                                    refreshUi(result.getData());
                                }
                            } else {
                                Toast.makeText(DetailActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(DetailActivity.this, "获取详情失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.e("MLog", throwable.getMessage());
                    }
                });
    }

    /**
     * Fetches the SSO token that comment requests send as a header.
     */
    private void getToken() {
        newsBean.getClient()
                .getToken("mas.token.getSsoToken", getAccessToken())
                .subscribeOn(Schedulers.io())
                .compose(this.bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<TokenResult>>() {
                               @Override
                               public void accept(Result<TokenResult> tokenResult) throws Exception {
                                   // The token is stored only when the call succeeds, data is
                                   // present and its result code is 0.
                                   if (tokenResult.isSuccess() && tokenResult.getData() != null && tokenResult.getData().getResult() == 0) {
                                       token = tokenResult.getData().getMsg();
                                   }
                                   // Called on both success and failure, so comment loading is
                                   // never blocked by the token and simply proceeds with an empty
                                   // token if none was obtained.
                                   onTokenDone();
                               }
                           }

                        , new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        onTokenDone();
                    }
                });
    }

    /**
     * Marks the token flow as finished and, if refreshUi already deferred a comment load, starts
     * the first page now. Together with refreshUi, this makes comments load once, after both the
     * detail and the token are in, whichever finishes last.
     */
    private void onTokenDone() {
        tokenDone = true;
        if (commentPending) {
            commentPending = false;
            getCommentData(false);
        }
    }

    /**
     * Shows the loading dialog and picks the endpoint by type: "1" uses the older notice endpoint,
     * and anything else, including null, uses the newer one.
     */
    public void getData() {
        showLoading();

        if (TextUtils.equals("1", newsType)) {
            getMip3Detail();
        } else {
            getMip4Detail();
        }
    }

    /**
     * Loads a comment page: a fresh load resets pageNo to 1, and a "more" load advances it. For
     * example, after two "more" calls, pageNo is 3, requesting comments 21 to 30 with rowSize 10.
     */
    public void getCommentData(final boolean isMore) {
        showLoading();
        if (!isMore) {
            pageNo = 1;
        } else {
            pageNo++;
        }
        Dto dto = new Dto();
        dto.setFdModuleId(commentId);
        dto.setFdModuleName("mip-Announcement");
        dto.setFdStyle(0);
        GetCommentRequest commentRequest = new GetCommentRequest();
        commentRequest.setDto(dto);
        commentRequest.setPage(String.valueOf(pageNo));
        commentRequest.setPageSize(String.valueOf(rowSize));
        HashMap<String, String> headMap = new HashMap<>();
        // The token header name depends on whether the package name ends in ".test".
        if (getPackageName().endsWith(".test")) {
            headMap.put("mideatest_sso_token", token);
        } else {
            headMap.put("midea_sso_token", token);
        }
        newsBean.getClient()
                .getComment(headMap, commentRequest)
                .subscribeOn(Schedulers.io())
                .compose(this.bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(new Action() {
                    @Override
                    public void run() throws Exception {
                        hideTipsDialog();
                    }
                })
                .subscribe(new Consumer<NewsCommentResult>() {
                    @Override
                    public void accept(NewsCommentResult result) throws Exception {
                        // Every outcome reaches refreshCommentUi, with a null list on failure, so
                        // the page's loading indicator is always cleared.
                        if (result != null) {
                            if (result.isSuccess()) {
                                refreshCommentUi(isMore, result.getData());
                            } else {
                                refreshCommentUi(isMore, null);
                                Toast.makeText(DetailActivity.this, result.getMsg().toString(), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            refreshCommentUi(isMore, null);
                            Toast.makeText(DetailActivity.this, "获取评论失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        refreshCommentUi(isMore, null);
                    }
                });
    }

    private static final String DEFAULT_USER_HEAD_URL = "https://portal.example/muc-api/api/emp/getUserHeadPhoto?sourceId=YOUR_SOURCE_ID&uid=";

    /**
     * Pushes a comment page to the WebView. A non-empty page updates the total and, on a fresh
     * load, first renders the article with comments enabled. A page shorter than rowSize, such as
     * 7 of 10, also tells the page there are no more. An empty or failed page just ends paging,
     * and on a fresh load renders the article with comments disabled.
     */
    public void refreshCommentUi(boolean isMore, NewsCommentResult.CommentData result) {
        List<NewsCommentResult.CommentData.Comment> list = null;
        if (result != null)
            list = result.getList();

        if (list != null && list.size() > 0) {
            hasComment = true;
            count = result.getRowCount();
            if (!isMore) {
                showContent(true);
            }
            if (list.size() < rowSize) {
                binding.webView.loadUrl("javascript:showMoreCommentsLoading(false)");
                binding.webView.loadUrl("javascript:showNotMore(true)");
            }
            showComment(list);
        } else {
            binding.webView.loadUrl("javascript:showMoreCommentsLoading(false)");
            binding.webView.loadUrl("javascript:showNotMore(true)");
            if (!isMore) {
                showContent(false);
            }
        }
        // The counter and the main layout are updated on every call, showing the last known count
        // even after a failed load.
        binding.commentAllText.setText(String.valueOf(count));
        binding.layout.setVisibility(View.VISIBLE);
    }

    /**
     * Handles a loaded detail. For non-notices it starts or defers the first comment load,
     * depending on whether the token flow has finished. Notices go straight to showContent. A null
     * result shows the empty view.
     */
    public void refreshUi(NewsDetailResult.NewsDetailData data) {
        if (data != null) {
            if (data.getFdContentMain() != null) {
                // Splits on the literal carriage-return, newline, tab sequence; the segments are
                // used only by the share action to find an image.
                strs = data.getFdContentMain().split("\\r\\n\\t");
            }
            if (!"1".equals(newsType)) {
                if (tokenDone) {
                    getCommentData(false);
                } else {
                    commentPending = true;
                }
            } else {
                // notices have no comments
                hideTipsDialog();
                showContent(false);
                binding.layout.setVisibility(View.VISIBLE);
            }
        } else {
            hideTipsDialog();
            binding.emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Posts a comment with the current token header, non-anonymous and with style 0.
     */
    public void sendComment(String content) {
        showLoading();
        SetCommentRequest commentRequest = new SetCommentRequest();
        commentRequest.setFdModuleId(commentId);
        commentRequest.setFdModuleName("mip-Announcement");
        commentRequest.setFdReply(content);
        commentRequest.setFdAnonymous(0);
        commentRequest.setFdStyle(0);
        HashMap<String, String> headMap = new HashMap<>();
        if (getPackageName().endsWith(".test")) {
            headMap.put("mideatest_sso_token", token);
        } else {
            headMap.put("midea_sso_token", token);
        }
        newsBean.getClient()
                .addComment(headMap, commentRequest)
                .subscribeOn(Schedulers.io())
                .compose(this.bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(new Action() {
                    @Override
                    public void run() throws Exception {
                        hideTipsDialog();
                    }
                })
                .subscribe(new Consumer<NewsAddCommentResult>() {
                    @Override
                    public void accept(NewsAddCommentResult result) throws Exception {
                        // When comments already exist, or the call failed, disposeMessage handles
                        // it: a toast on failure, otherwise a local insert at the top. When the
                        // list was empty, the panel is closed and page 1 is reloaded instead, so
                        // the page switches from its no-comment state to a real list.
                        if (hasComment || result == null || !result.isSuccess()) {
                            disposeMessage(result);
                        } else {
                            // Increments count before displaying it, so a first comment shows 1
                            // when count was 0.
                            binding.commentAllText.setText(String.valueOf(++count));
                            manager.hideSoftInputFromWindow(binding.detailComment.etCommentDetail.getWindowToken(), 0);
                            binding.detailComment.getRoot().setVisibility(View.GONE);
                            getCommentData(false);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Toast.makeText(DetailActivity.this, R.string.comment_fail, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Updates the UI after a post without refetching: it bumps the counter, closes the panel and
     * inserts a JSON comment for the current user at the top of the page's list, with a fixed date
     * label.
     */
    public void disposeMessage(NewsAddCommentResult result) {
        if (result == null || !result.isSuccess()) {
            Toast.makeText(this, R.string.comment_fail, Toast.LENGTH_SHORT).show();
            return;
        }
        binding.commentAllText.setText(String.valueOf(++count));
        manager.hideSoftInputFromWindow(binding.detailComment.etCommentDetail.getWindowToken(), 0);
        binding.detailComment.getRoot().setVisibility(View.GONE);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("date", "刚刚");
            jsonObject.put("img", DEFAULT_USER_HEAD_URL + getLastUid() + "&timeStamp=" + System.currentTimeMillis());
            jsonObject.put("name", getLastName());
            // The typed text is read before the field is cleared below, so the inserted comment
            // shows what was sent.
            jsonObject.put("content", binding.detailComment.etCommentDetail.getText().toString());
            jsonObject.put("jid", getLastUid());
        } catch (JSONException e) {
            Log.e("MLog", e.getMessage());
            e.printStackTrace();
        }
        String s = jsonObject.toString();
        binding.detailComment.etCommentDetail.setText("");
        binding.webView.loadUrl("javascript:addCommentsToTop(" + s + ")");
        Toast.makeText(this, getString(R.string.comment_success), Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows the comment panel, focuses its input and asks for the soft keyboard.
     */
    public void writeComment() {
        binding.detailComment.getRoot().setVisibility(View.VISIBLE);
        binding.detailComment.etCommentDetail.requestFocus();
        manager.showSoftInput(binding.detailComment.etCommentDetail, 1);
    }

    /**
     * Hides the keyboard and the panel without clearing the typed text.
     */
    public void cancelComment() {
        manager.hideSoftInputFromWindow(binding.detailComment.etCommentDetail.getWindowToken(), 0);
        binding.detailComment.getRoot().setVisibility(View.GONE);
    }

    /**
     * Trims the input and posts it; blank or whitespace-only text shows a toast instead.
     */
    public void sendComment() {
        String s = binding.detailComment.etCommentDetail.getText().toString().trim();
        if (TextUtils.isEmpty(s)) {
            Toast.makeText(this, R.string.notext, Toast.LENGTH_SHORT).show();
        } else {
            sendComment(s);
        }
    }

    /**
     * Converts a comment page to a JSON array and appends it to the page through addComments.
     */
    public void showComment(List<NewsCommentResult.CommentData.Comment> commentList) {
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < commentList.size(); i++) {
            JSONObject jsonObject = new JSONObject();
            String username = commentList.get(i).getFdUid();
            // The avatar URL uses the commenter's uid, or a fixed fallback id when the uid is
            // empty. The current time is appended, so the URL differs on each call.
            String imgurl = DEFAULT_USER_HEAD_URL + "sample01";
            if (!TextUtils.isEmpty(commentList.get(i).getFdUid())) {
                imgurl = DEFAULT_USER_HEAD_URL + commentList.get(i).getFdUid();
            }
            imgurl += "&timeStamp=" + System.currentTimeMillis();
            String name = commentList.get(i).getDocCreatorName();
            String depart = commentList.get(i).getFdDepartmentId();
            // Keeps only the text after the last underscore of the department value; for example,
            // "a_b_Sales" becomes "Sales".
            if (depart != null && depart.contains("_")) {
                depart = depart.substring(depart.lastIndexOf("_") + 1);
            }
            // Anonymous comments override the avatar, name and department, but the jid is still
            // taken from the uid.
            if (commentList.get(i).getFdAnonymous() == 1) {
                imgurl = DEFAULT_USER_HEAD_URL + "anonymous01";
                name = getString(R.string.comment_anonymous);
                depart = "";
            }
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            long time = 0;
            // Non-positive creation times are treated as 0 before formatting.
            if (commentList.get(i).getDocCreateTime() > 0)
                time = commentList.get(i).getDocCreateTime();
            String date = DateUtils.formatTime(time);
            String fdReply = commentList.get(i).getFdReply();
            try {
                jsonObject.put("img", imgurl);
                jsonObject.put("jid", TextUtils.isEmpty(username) ? "" : username);
                jsonObject.put("name", name);
                jsonObject.put("title", TextUtils.isEmpty(depart) ? "" : depart);
                jsonObject.put("date", TextUtils.isEmpty(date) ? "" : date);
                jsonObject.put("content", fdReply);
                jsonArray.put(jsonObject);
            } catch (JSONException e) {
                Log.e("MLog", e.getMessage());
                e.printStackTrace();
            }
        }
        binding.webView.loadUrl("javascript:addComments(" + jsonArray.toString() + ")");
    }

    /**
     * Renders the article into detail.html: it builds one JSON object of content fields and
     * localized labels, toggles the comment section, then calls initContent. Any exception is
     * logged and leaves the page unchanged.
     */
    public void showContent(boolean showComment) {
        try {
            String title = detailData.getFdTitle();
            // A positive publish time is formatted as "yyyy-MM-dd HH:mm". Otherwise the raw number
            // is shown, for example "0".
            String contentTime = String.valueOf(detailData.getFdContentPublicTime());
            if (detailData.getFdContentPublicTime() > 0) {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                contentTime = simpleDateFormat.format(new Date(detailData.getFdContentPublicTime()));
            }
            String content = turnString(detailData.getFdContentMain());
            String author = detailData.getAuthorName();
            String clicks = String.valueOf(detailData.getFdContentClicks());
            String fdArray = "[]";
            List<NewsDetailResult.NewsDetailData.Attachment> list = detailData.getAttachmentDtos();
            if (list != null && list.size() > 0) {
                String[] decs = new String[list.size()];
                for (int i = 0; i < list.size(); i++) {
                    NewsDetailResult.NewsDetailData.Attachment file = list.get(i);
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("size", file.getFdAttachmentSize());
                    // The extension, taken from the last dot of the attachment path, is appended
                    // to both name and id. For the path files/report.pdf, ".pdf" is appended; a
                    // path with no dot appends nothing.
                    String extend = file.getFdAttachmentPath().lastIndexOf(".") >= 0 ? file.getFdAttachmentPath().substring(file.getFdAttachmentPath().lastIndexOf(".")) : "";
                    jsonObject.put("fileName", file.getFdAttachmentName() + extend);
                    jsonObject.put("fileId", file.getFdDocId() + extend);
                    decs[i] = jsonObject.toString();
                }
                // Arrays.toString joins the JSON strings as "[{...}, {...}]", and this text is
                // stored as a string value, not a nested array.
                fdArray = Arrays.toString(decs);
            }


            JSONObject jsObject = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            try {
                jsObject.put("docSubject", title);
                jsObject.put("docCreateTime", contentTime);
                jsObject.put("docContent", content);
                jsObject.put("docCreator", author);
                // String.valueOf of an int is never empty, so the "0" branch here does not change
                // the value.
                jsObject.put("docHits", clicks == null || clicks.isEmpty() ? "0" : clicks);
                jsObject.put("fileList", fdArray);

                jsObject.put("commentStr", getString(R.string.h5_label_new_comment));
                jsObject.put("attachmentStr", getString(R.string.h5_label_attachment));
                jsObject.put("creatorStr", getString(R.string.h5_label_creator));
                jsObject.put("noDetailStr", getString(R.string.h5_label_no_detail));
                jsObject.put("noMoreCommentStr", getString(R.string.h5_label_no_more_conment));
                jsObject.put("loadingStr", getString(R.string.h5_label_loading));
            } catch (Exception e) {
                Log.e("MLog", e.getMessage());
                e.printStackTrace();
            }
            jsonArray.put(jsObject);
            // The comment section is toggled before initContent receives the content.
            binding.webView.loadUrl("javascript:showComments(" + showComment + ")");
            binding.webView.loadUrl("javascript:initContent(" + jsonArray.toString() + ")");
        } catch (Exception e) {
            Log.e("MLog", e.getMessage());
            e.printStackTrace();
        }
    }

    //content 中转换有问题的字符
    public String turnString(String content) {
        // Replacements run in this order, so "&lt;" is decoded before "&amp;". For example,
        // "&amp;lt;" becomes "&lt;" and is not decoded further. Line breaks, tabs and the
        // curly-quote entities are removed entirely.
        return content.replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&").replace("&nbsp;", " ").replace("&quot;", "\"")
                .replace("&apos;", "'").replace("\n", "").replace("\t", "").replace("\r", "").replace("&rdquo;", "").replace("&ldquo;", "");
    }

    /**
     * Packs the share fields into a bundle and starts this package's ".share" action. The
     * showRange argument is stored under the key "shareRange".
     */
    public void startShareActivity(int openType, String widgetId, String widgetExtra, String title, String content, String imageUrl, String url, int showRange) {
        Bundle bundle = new Bundle();

        bundle.putInt("openType", openType);

        bundle.putString("widgetId", widgetId);
        bundle.putString("widgetExtra", widgetExtra);
        bundle.putString("title", title);
        bundle.putString("content", content);
        bundle.putString("imageUrl", imageUrl);
        bundle.putString("url", url);
        bundle.putInt("shareRange", showRange);

        Intent intent = new Intent(getPackageName() + ".share");
        intent.putExtras(bundle);
        startActivity(intent);
    }

}
