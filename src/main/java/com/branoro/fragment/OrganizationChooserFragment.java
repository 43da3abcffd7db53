/*
 * Lets the user browse an organization tree one level at a time, with the path from the root shown
 * as a horizontal strip and as a drop-down list. listDatas holds that path. Both title adapters
 * read it, and tapping an entry cuts the path back to that level. Each node's children load on a
 * serial background task and reach the main list on the UI thread. In choose mode, tapping a
 * member toggles its checkbox and passes the jid to the host activity; otherwise it opens the
 * member's vCard. A "Department" argument with names joined by underscores opens the tree at that
 * department instead of the root.
 */
package com.branoro.fragment;

import android.graphics.Color;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Toast;

import com.branoro.activity.ContactChooserActivity;
import com.branoro.activity.PluginChooseActivity;
import com.branoro.adapter.OrganizationAdapter;
import com.branoro.adapter.OrganizationTitleAdapterHolder;
import com.branoro.adapter.OrganizationTitleIndexAdapter;
import com.branoro.bean.AdapterBean;
import com.branoro.bean.ApplicationBean;
import com.branoro.common.log.FxLog;
import com.branoro.mmp2.R;
import com.lannonix.unicorn.helper.RooyeeIntentBuilder;
import com.lannonix.unicorn.tools.XMPPUtils;
import com.lannonix.unicorn.xmpp.interfaces.RyOrganization;
import com.lannonix.unicorn.xmpp.interfaces.RyOrganizationNode;
import com.lannonix.unicorn.xmpp.interfaces.RyPresenceManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_organization_choose)
public class OrganizationChooserFragment extends MdBaseChooserFragment {
    /**
     * Also serves as the serial key for setOrganizationAdapter, so child loads run one at a time
     * in call order.
     */
    private static final String TAG = "OrganizationChooserFragment";

    @ViewById(R.id.listView) ListView listView;
    @ViewById(R.id.recyclerView) RecyclerView recyclerView;
    @ViewById(R.id.title_list_view) ListView titleListView;
    @ViewById(R.id.container) View container;
    /**
     * Shown by refreshView when the loaded level has no items.
     */
    @ViewById(R.id.empty_layout) View empty_layout;

    @Bean OrganizationAdapter adapter;
    @Bean OrganizationTitleAdapterHolder titleAdapter;
    @Bean OrganizationTitleIndexAdapter indexTitleAdapter;

    @Bean ApplicationBean applicationBean;

    @Inject
    RyOrganization organization;

    @Bean
    AdapterBean adapterBean;

    /** 传递过来的department名字 */
    @FragmentArg("Department") String department;

    /**
     * Path from the root to the current level; the index of each entry matches its position in
     * both title adapters, which selectNode relies on.
     */
    List<RyOrganizationNode> listDatas;
    RyOrganizationNode curNode;
    @SystemService LayoutInflater inflater;

    @AfterViews
    void afterViews() {
        // Must exist before setNode or RootNodeHelper append to it.
        listDatas = new ArrayList<RyOrganizationNode>();

        // getJids and getIsChoonse fall back to null and false when the host is neither chooser
        // activity, which puts the adapter in plain browse mode.
        adapter.setJids(getJids());
        adapter.setShowCheckBox(getIsChoonse());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RyOrganizationNode node = (RyOrganizationNode) parent.getAdapter().getItem(position);
                // Group nodes drill down a level; any other node is a selectable member.
                if (node != null && node.getType() == RyOrganizationNode.NodeType.group) {
                    curNode=node;
                    setNode(node);
                    return;
                }
                if(getIsChoonse()){
                    // Jids that were selected before this screen opened cannot be toggled here.
                    if(getOriginalJids().contains(node.getJid()))
                        return;
                    // The row's checkbox is toggled first and its new state decides whether the
                    // jid is added to or removed from the host's selection.
                    CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);
                    checkBox.toggle();
                    if (checkBox.isChecked()) {
                        addJid(node.getJid());
                    } else {
                        removeJid(node.getJid());
                    }
                    refreshSelected();
                }else {
                    startActivity(RooyeeIntentBuilder.buildVCard(node.getJid()));
                }
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The image loader is paused while the list is moving and resumed only when
                // scrolling goes idle.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // 返回从其他状态（手触屏幕尚未松开的状态）滚动到空闲状态
                    applicationBean.getImageLoader().resume();
                } else {
                    // 停止加载图片，滑动的时候为了防止卡顿的现象出现。
                    applicationBean.getImageLoader().pause();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        // Horizontal so the path reads left to right like a breadcrumb trail.
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setHasFixedSize(true);

        // 初始化自己的逻辑
        if(organization.isUpdating()){
            showLoading();
        }else if (! TextUtils.isEmpty(department)){
            department = department.trim();
            Log.e("", "department : " + department);
            RootNodeHelper helper = new RootNodeHelper();
            helper.findNode();
        } else {
            setNode(organization.getRoot());
        }

        // Tapping the drop-down container closes it.
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                container.setVisibility(View.GONE);
            }
        });

    }


    /**
     * Steps back one level and returns true. It returns false when there is no current node or the
     * current node has no parent. Example: path [root, A, B] with current B removes B, and
     * setNode(A) does not re-add A, leaving [root, A].
     */
    public boolean preOrgan() {
        if (curNode != null && curNode.getParent() != null) {
            listDatas.remove(curNode);
            setNode(curNode.getParent());
            return true;
        }
        return false;
    }

    @Click(R.id.searchField)
    void clickSearch() {
        container.setVisibility(View.GONE);
        // Closes the drop-down before opening the contact search with the "org" argument.
        startActivity(RooyeeIntentBuilder.buildContactSearch("org"));
    }

    @Click(R.id.pullDown)
    void clickPullDown() {
        changePullDownStatus();
    }

    private void changePullDownStatus() {
        container.setVisibility(container.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
    }

    /**
     * Ignores null. Appends the node to the path only if it is not already there, rebinds both
     * title views with listeners that jump to a path position, then shows the spinner and starts
     * the background load of the node's children.
     */
    void setNode(final RyOrganizationNode node) {

        if (node == null)
            return;

        curNode=node;

        if (!listDatas.contains(node))
            listDatas.add(node);

        recyclerView.setAdapter(titleAdapter);
        titleAdapter.setOnItemClickListener(new OrganizationTitleAdapterHolder.OnItemClickListener() {
            @Override public void onItemClick(View v, int position) {
                selectNode(position);
            }
        });

        // title
        titleListView.setAdapter(indexTitleAdapter);
        titleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectNode(position);
                container.setVisibility(View.GONE);
            }
        });

        setTitleAdapter();

        showLoading();
        setOrganizationAdapter(node);
    }

    /**
     * 根据点击条目选择title item
     *
     * @param position
     */
    void selectNode(int position) {
        // 删除后面所有
        for (int i = listDatas.size() - 1; i > position; i--) {
            // Removes from the end back to position + 1, so earlier indexes do not shift. Example:
            // size 4 and position 1 removes indexes 3 and 2, leaving [0, 1].
            listDatas.remove(i);
        }
        setTitleAdapter();

        // After the truncation the chosen entry is the last one in the path, so curNode again
        // matches the end of the breadcrumb.
        RyOrganizationNode node = listDatas.get(position);
        curNode = node;
        if (node != null)
            setOrganizationAdapter(node);
    }

    /**
     * Runs off the UI thread; the serial key queues loads so an older load cannot finish after a
     * newer one starts.
     */
    @Background(serial = TAG)
    void setOrganizationAdapter(final RyOrganizationNode node) {
        List<RyOrganizationNode> lists = null;
        try {
            lists = node.getChildren(true);
            if(!lists.isEmpty()){

                // Items of the same type compare equal. Otherwise the order is reversed against
                // NodeType declaration order, so later-declared types come first. Collections.sort
                // is stable, so items keep their order within each type.
                Collections.sort(lists, new Comparator<RyOrganizationNode>() {
                    @Override public int compare(RyOrganizationNode lhs, RyOrganizationNode rhs) {
                        RyOrganizationNode.NodeType lhsType = lhs.getType();
                        RyOrganizationNode.NodeType rhsType = rhs.getType();
                        return lhsType == rhsType ? 0 : rhs.getType().compareTo(lhs.getType());
                    }
                });
            }
        } catch (Exception e) {
            // The finally block still runs after this return. lists is null if getChildren threw,
            // or unsorted if the sort threw, and it is handed to refreshView either way.
            FxLog.e(e.getMessage());
            return;
        } finally {
            // Every load ends here, so the spinner shown by setNode is always hidden.
            refreshView(lists);
        }
    }

    /**
     * REUSE runs the method directly when already on the UI thread and posts it otherwise.
     */
    @UiThread(propagation = UiThread.Propagation.REUSE)
    void refreshView(Collection<RyOrganizationNode> lists) {
        adapter.setData(lists);
        adapter.notifyDataSetChanged();

        // The count comes from the adapter after setData, so an empty level shows empty_layout and
        // a transparent list.
        if (adapter.getCount() <= 0) {
            listView.setBackgroundDrawable(null);
            empty_layout.setVisibility(View.VISIBLE);
        } else {
            listView.setBackgroundColor(Color.WHITE);
            empty_layout.setVisibility(View.GONE);
        }
        hideLoading();
    }


    /**
     * Keeps both title views showing the same path and scrolls each to its last entry, the current
     * level.
     */
    void setTitleAdapter() {
        titleAdapter.setData(listDatas);
        titleAdapter.notifyDataSetChanged();

        indexTitleAdapter.setData(listDatas);
        indexTitleAdapter.notifyDataSetChanged();

        recyclerView.scrollToPosition(listDatas.size() - 1);
        titleListView.smoothScrollToPosition(listDatas.size() - 1);
    }

    /**
     * addJid, removeJid and refreshSelected forward to whichever chooser activity hosts the
     * fragment and do nothing for any other host.
     */
    private void addJid(String jid)
    {
        if(getActivity() instanceof ContactChooserActivity){
            ((ContactChooserActivity) getActivity()).addJid(jid);
        }else if(getActivity() instanceof PluginChooseActivity){
            ((PluginChooseActivity) getActivity()).addJid(jid);
        }
    }

    private void removeJid(String jid)
    {
        if(getActivity() instanceof ContactChooserActivity){
            ((ContactChooserActivity) getActivity()).removeJid(jid);
        }else if(getActivity() instanceof PluginChooseActivity){
            ((PluginChooseActivity) getActivity()).removeJid(jid);
        }
    }

    /**
     * null when the host is neither chooser activity.
     */
    private List<String> getJids()
    {
        if(getActivity() instanceof ContactChooserActivity){
            return ((ContactChooserActivity) getActivity()).getJidList();
        }else if(getActivity() instanceof PluginChooseActivity){
            return ((PluginChooseActivity) getActivity()).getJidList();
        }
        return null;
    }

    private List<String> getOriginalJids()
    {
        if(getActivity() instanceof ContactChooserActivity){
            return ((ContactChooserActivity) getActivity()).getOriginalJids();
        }else if(getActivity() instanceof PluginChooseActivity){
            return ((PluginChooseActivity) getActivity()).getOriginalJids();
        }
        return null;
    }

    private void refreshSelected()
    {
        if(getActivity() instanceof ContactChooserActivity){
            ((ContactChooserActivity) getActivity()).refreshSelected();
        }else if(getActivity() instanceof PluginChooseActivity){
            ((PluginChooseActivity) getActivity()).refreshSelected();
        }
    }

    /**
     * false for any other host, which means browse mode with vCard opening.
     */
    private boolean getIsChoonse()
    {
        if(getActivity() instanceof ContactChooserActivity){
            return ((ContactChooserActivity) getActivity()).getIsChoonse();
        }else if(getActivity() instanceof PluginChooseActivity){
            return ((PluginChooseActivity) getActivity()).getIsChoonse();
        }
        return false;
    }

    @Override
    public void refresh() {
        adapterBean.refreshView(adapter, false);
    }

    public void onEventMainThread(RyPresenceManager.RyEventXMPPPresence event) {

        // A full refresh happens only when the presence change belongs to a node in the visible
        // list, and the loop stops at the first match.
        for (RyOrganizationNode item : adapter.getDatas()) {
            if (XMPPUtils.sameJid(item.getJid(), event.getJid(), false)) {
                adapterBean.refreshView(adapter, true);
                return;
            }
        }

    }

    public void onEventMainThread(RyOrganization.RyEventXMPPOrganizationChanged event) {
        // The old path is cleared, so after an organization change browsing restarts from the
        // root; setNode ignores a null root.
        listDatas.clear();
        setNode(organization.getRoot());
    }



    /**
     * Walks the department path from the root to open the fragment at that department, building
     * listDatas on the way.
     */
    private class RootNodeHelper{
        /**
         * split treats this as a regular expression; "Sales_East" becomes ["Sales", "East"].
         */
        private final String regularExpression = "_";
        private String[] srcDepartmentNames;
        private int count;
        private RyOrganizationNode rootNode;

        public void findNode(){
            rootNode = organization.getRoot() ;
            srcDepartmentNames = department.split(regularExpression);
            count = 0;
            if (srcDepartmentNames == null){
                Toast.makeText(getActivity(), "js传过来的参数错误!", Toast.LENGTH_LONG).show();
                return;
            }
            curNode=rootNode;
            addNodeToHead(rootNode);
            // Each name is searched among the children of the deepest group reached so far. When
            // every name has matched, count equals the array length and the list is loaded.
            // Example: "Sales_East" with both as groups moves to Sales (count 1, added to the
            // path), then to East (count 2), then calls refreshView. If a name has no match, count
            // stays below the length and no load starts from here.
            for (int i = 0; i<srcDepartmentNames.length; i++) {
                String department = srcDepartmentNames[i];
                if (find(department)){
                    if (count == srcDepartmentNames.length){
                        refreshView();
                    }else{
                        addNodeToHead(rootNode);
                    }
                }
            }
        }


        /**
         * Stops at the first child whose name matches. A match counts either way, but only a group
         * becomes the new rootNode, so a trailing member name leaves its parent as the level that
         * gets loaded.
         */
        private boolean find(String departmentNodeName){
            boolean flag = true;
            for (RyOrganizationNode node : rootNode.getChildren(true)) {
                if (node.getName().equals(departmentNodeName)){
                    if (RyOrganizationNode.NodeType.group.equals(node.getType())){
                        //添加该节点
                        rootNode = node;
                        count++;
                    }else {
                        count++;
                    }
                    return flag;
                }
            }
            flag = false;
            return flag;
        }

        /**
         * The contains check stops the same node from being added twice when a matched non-group
         * leaves rootNode unchanged.
         */
        private void addNodeToHead(RyOrganizationNode node){
            if (!listDatas.contains(node))
                listDatas.add(node);
        }

        /**
         * Binds the title views like setNode but appends nothing, since the path is already built,
         * then loads the deepest group reached and makes it the current node.
         */
        private void refreshView(){
            recyclerView.setAdapter(titleAdapter);
            titleAdapter.setOnItemClickListener(new OrganizationTitleAdapterHolder.OnItemClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                    selectNode(position);
                }
            });

            // title
            titleListView.setAdapter(indexTitleAdapter);
            titleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    selectNode(position);
                    container.setVisibility(View.GONE);
                }
            });

            setTitleAdapter();

            showLoading();
            curNode = rootNode;
            setOrganizationAdapter(rootNode);
        }
    }
}
