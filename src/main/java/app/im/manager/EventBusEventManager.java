/*
 * Implements the event manager with EventBus's default instance: file events are posted through
 * postEvent, and removing events clears every sticky event on that bus.
 */
package app.im.manager;

import com.drarezo.imfile.api.IMFileEvent;
import com.drarezo.im.api.manager.EventManager;

import org.greenrobot.eventbus.EventBus;

/**
 * ImEvent 管理类, 通过 EventBus 分发事件
 */
public class EventBusEventManager implements EventManager {

    private void postEvent(Object event) {
        EventBus.getDefault().post(event);
    }

    @Override
    public void postFileEvent(IMFileEvent fileEvent) {
        postEvent(fileEvent);
    }

    @Override
    public void removeEvents() {
        EventBus.getDefault().removeAllStickyEvents();
    }


}
