/*
 * Backs a chat RecyclerView with one shared list of ServicePushInfo. Each RecyclerView row wraps a
 * BaseServiceMessageHolder that does the binding. The holder is created in onCreateViewHolder from
 * the code returned by getItemViewType. Row taps and holder-reported taps both end in onClick. The
 * row list, the account info and the click listener are the shared state, and every method that
 * changes the list or the account info notifies the RecyclerView.
 */
package com.branoro.serviceno.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.branoro.serviceno.R;
import com.branoro.serviceno.adapter.helper.MiKaTextHolder;
import com.branoro.serviceno.adapter.helper.MikaTLBHolder;
import com.branoro.serviceno.adapter.helper.MultiViewHolder;
import com.branoro.serviceno.event.ServiceOpenContentEvent;
import com.branoro.serviceno.info.ServiceInfo;
import com.branoro.serviceno.info.ServiceMessageInfo;
import com.branoro.serviceno.info.ServicePushInfo;
import com.drarezo.sn.MsgCardHolder;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import service.chat.multi.BaseServiceMessageHolder;
import service.chat.multi.HtmlTextViewHolder;
import service.chat.multi.ImageTextViewHolder;
import service.chat.multi.ServiceMessageViewHolder;
import service.chat.multi.ServiceTypeResolver;
import service.chat.multi.UnknownTypeViewHolder;

/**
 * The rows of a service-account chat, oldest first. Each push gets the message holder of its
 * type (ServiceTypeResolver; a MIKA answer of type "TLB" gets the list with a confirm button).
 * A tap goes to the CustomizedPushClickListener first; when it does not consume it, a tapped
 * image-text entry is opened (ServiceOpenContentEvent).
 */
public class SNChatAdapter extends RecyclerView.Adapter<SNChatAdapter.Holder> {
    /**
     * Local codes returned only for MIKA pushes. They must stay apart from the resolver codes that
     * onCreateViewHolder matches (1, 3, 10, 20, ±100, ±102); otherwise a resolver type would get a
     * MIKA holder.
     */
    private static final int TYPE_MIKA_TEXT = 30;
    private static final int TYPE_MIKA_TLB = 31;

    public interface CustomizedPushClickListener {
        /** True when the tap was handled. */
        Boolean click(View view, ServicePushInfo servicePushInfo, ServiceMessageInfo messageInfo);
    }

    /**
     * Index 0 is the top row. getData returns this live list, so any outside change needs a
     * matching notify call.
     */
    private final List<ServicePushInfo> data = new ArrayList<>();
    /**
     * Passed to every MultiViewHolder, so all of them share one recycled-view pool.
     */
    private final RecyclerView.RecycledViewPool multiPool = new RecyclerView.RecycledViewPool();
    private ServiceInfo serviceInfo;
    private CustomizedPushClickListener customizedPushClickListener;

    public List<ServicePushInfo> getData() {
        return data;
    }

    /** A refresh puts an older page above the rows; otherwise the pushes replace them. */
    public void setMessages(boolean isRefresh, List<ServicePushInfo> pushs) {
        // With rows [C, D], setMessages(true, [A, B]) gives [A, B, C, D], while false gives [A,
        // B]. Every position shifts, so the whole list is rebound.
        if (!isRefresh) {
            data.clear();
        }
        data.addAll(0, pushs);
        notifyDataSetChanged();
    }

    /** New pushes go below the rows. */
    public void addData(List<ServicePushInfo> pushs) {
        // start is read before adding, so the insert notice covers exactly the new positions; for
        // example, 4 rows plus 2 new pushes notifies positions 4 and 5.
        int start = data.size();
        data.addAll(pushs);
        notifyItemRangeInserted(start, pushs.size());
    }

    public void setServiceInfo(ServiceInfo serviceInfo) {
        this.serviceInfo = serviceInfo;
        notifyDataSetChanged();
    }

    public void setCustomizedPushClickListener(CustomizedPushClickListener customizedPushClickListener) {
        this.customizedPushClickListener = customizedPushClickListener;
    }

    /** An opened mail notice shows as read. */
    public void onMailNotifyClick(ServicePushInfo servicePushInfo) {
        // The flag is set even when the push is not listed. indexOf relies on ServicePushInfo's
        // equals, and only a found row is refreshed.
        servicePushInfo.setRead(true);
        int index = data.indexOf(servicePushInfo);
        if (index >= 0) {
            notifyItemChanged(index);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        ServicePushInfo push = data.get(position);
        if ("MIKA".equals(push.getPushType())) {
            // A missing MIKA info, a missing answer, or any type other than "TLB" falls back to
            // the plain MIKA text row.
            JSONObject answer = push.getServiceMikaInfo() != null ? push.getServiceMikaInfo().getAnswerData() : null;
            return answer != null && "TLB".equals(answer.optString("type")) ? TYPE_MIKA_TLB : TYPE_MIKA_TEXT;
        }
        // Every other push takes the resolver's code.
        return ServiceTypeResolver.INSTANCE.resolveViewType(push);
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        BaseServiceMessageHolder messageHolder;
        View view;
        // The ImageText, ServiceMessage and Multi holders take the view in their constructors; the
        // others get it through attach. Any code without a case, including a new resolver code,
        // shows UnknownTypeViewHolder.
        switch (viewType) {
            case 1:
                view = inflater.inflate(R.layout.sn_chat_item_imgtext, parent, false);
                messageHolder = new ImageTextViewHolder(view);
                break;
            case 3:
                view = inflater.inflate(R.layout.sn_chat_item_message, parent, false);
                messageHolder = new ServiceMessageViewHolder(view);
                break;
            case 10:
                view = inflater.inflate(R.layout.sn_chat_item_multi, parent, false);
                messageHolder = new MultiViewHolder(view, multiPool);
                break;
            case 102:
            case -102:
                view = inflater.inflate(R.layout.sn_chat_item_card, parent, false);
                messageHolder = attach(new MsgCardHolder(), view);
                break;
            case TYPE_MIKA_TLB:
                view = inflater.inflate(R.layout.sn_chat_item_mika, parent, false);
                messageHolder = attach(new MikaTLBHolder(), view);
                break;
            case TYPE_MIKA_TEXT:
                view = inflater.inflate(R.layout.sn_chat_item_text, parent, false);
                messageHolder = attach(new MiKaTextHolder(), view);
                break;
            case 20:
            case 100:
            case -100:
                view = inflater.inflate(R.layout.sn_chat_item_text, parent, false);
                messageHolder = attach(new HtmlTextViewHolder(), view);
                break;
            default:
                view = inflater.inflate(R.layout.sn_chat_item_text, parent, false);
                messageHolder = attach(new UnknownTypeViewHolder(), view);
                break;
        }
        // The Kotlin callback must return Unit. The same listener also serves as the item
        // listener, so taps the holder reports reach onClick along with the tapped message.
        messageHolder.setClickListener((v, push, message) -> {
            onClick(v, push, message);
            return Unit.INSTANCE;
        });
        messageHolder.setItemClickListener(messageHolder.getClickListener());
        return new Holder(view, messageHolder);
    }

    /**
     * For holders built without a view: the inflated view serves as both the item view and the
     * container.
     */
    private static BaseServiceMessageHolder attach(BaseServiceMessageHolder messageHolder, View view) {
        messageHolder.setItemView(view);
        messageHolder.setContainerView(view);
        return messageHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        ServicePushInfo push = data.get(position);
        // Set on every bind because a recycled view shows a different push. A whole-row tap passes
        // no message, so unless the custom listener handles it, nothing happens.
        holder.itemView.setOnClickListener(v -> onClick(v, push, null));
        holder.messageHolder.bind(push, serviceInfo, false);
    }

    private void onClick(View view, ServicePushInfo push, ServiceMessageInfo message) {
        // Boolean.TRUE.equals treats a null answer from the listener as not handled.
        if (customizedPushClickListener != null && Boolean.TRUE.equals(customizedPushClickListener.click(view, push, message))) {
            return;
        }
        // Only taps that carry a message open content.
        if (message != null) {
            EventBus.getDefault().post(new ServiceOpenContentEvent(message, serviceInfo));
        }
    }

    static class Holder extends RecyclerView.ViewHolder {
        final BaseServiceMessageHolder messageHolder;

        Holder(View itemView, BaseServiceMessageHolder messageHolder) {
            super(itemView);
            this.messageHolder = messageHolder;
        }
    }
}
