/*
 * RecyclerView adapter listing chosen contacts by JID, with each item showing a nickname and a
 * head image. Its list is created in afterInject, so setData, clearData and binding work only
 * after injection. Contacts found in originalJids have their delete view hidden, and every other
 * contact shows it. A tap on an item is passed, with its position, to the optional
 * OnItemClickListener.
 */
package com.branoro.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.branoro.bean.ApplicationBean;
import com.branoro.mmp2.R;
import com.lannonix.unicorn.xmpp.interfaces.RyJidProperty;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.inject.Inject;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.SystemService;

@EBean
public class ContactChooseHorizontalAdapter extends RecyclerView.Adapter<ContactChooseHorizontalAdapter.ViewHolder> {
    /**
     * This is the backing list of JIDs. getDatas returns this same list, so a caller that changes
     * it changes what the adapter shows.
     */
    List<String> mDatas;
    @Bean
    ApplicationBean applicationBean;
    @Inject
    RyJidProperty property;
    @RootContext
    Context context;
    @SystemService
    LayoutInflater inflater;
    private List<String> originalJids;

    @AfterInject
    void afterInject() {
        // Each call to afterInject, including the one made by rebind, starts a new empty list
        // after property is injected through applicationBean.
        applicationBean.inject(this);
        mDatas = new ArrayList<>();
    }

    /**
     * Replaces the list contents, and a null collection just empties the list. Refreshing the
     * RecyclerView is left to the caller.
     */
    public void setData(Collection<String> datas) {
        mDatas.clear();
        if (datas != null) 
            mDatas.addAll(datas);
    }
    
    public void clearData() {
        mDatas.clear();
    }

    public List<String> getDatas() {
        return mDatas;
    }

    public void setOriginalJids(List<String> originalJids) { // 原有成员的jid列表
        this.originalJids = originalJids;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View convertView;
        convertView = inflater.inflate(R.layout.view_chooser_item, null);
        return new ViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final String item = mDatas.get(position);

        if (item != null) {
            holder.name_tv.setText(property.getNickName(item));
            applicationBean.loadHeadImage(holder.icon_iv, item, true);
            // When originalJids is null, every item shows its delete view.
            if (originalJids != null && originalJids.contains(item)) { // 原有的不能删除
                holder.del.setVisibility(View.GONE);
            } else {
                holder.del.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView icon_iv;
        TextView name_tv;
        View del;

        public ViewHolder(View convertView) {
            super(convertView);
            icon_iv = (ImageView) convertView.findViewById(R.id.icon_iv);
            name_tv = (TextView) convertView.findViewById(R.id.name_tv);
            del = convertView.findViewById(R.id.del);

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (null != onItemClickListener) {
                        // getPosition gives the holder's position at the moment of the tap, and
                        // with no listener set the tap does nothing.
                        onItemClickListener.onItemClick(view, getPosition());
                    }
                }
            });
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private OnItemClickListener onItemClickListener;


    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }


}
