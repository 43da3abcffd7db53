/* REST stand-in (no real servers here): the list of its areas; each part adds one line. */
package stubs.rest;

import java.util.ArrayList;
import java.util.List;

public class RestHandlers {
    static List<RestHandler> all() {
        List<RestHandler> list = new ArrayList<>();
        list.add(new MucHandler());
        list.add(new MamHandler());
        list.add(new MessageCenterHandler());
        list.add(new PushHandler());
        list.add(new OrgHandler());
        list.add(new MamStoreHandler());
        list.add(new MrmHandler());
        list.add(new FavoritesHandler());
        list.add(new StickerHandler());
        list.add(new TranslateHandler());
        list.add(new MasHandler());
        list.add(new AccessHandler());
        list.add(new ImmHandler());
        list.add(new LuckyMoneyHandler());
        list.add(new NewsHandler());
        list.add(new ServiceNoHandler());
        list.add(new WalletHandler());
        list.add(new MopHandler());
        list.add(new OssHandler());
        list.add(new LiveHandler());
        list.add(new AdCenterHandler());
        list.add(new CalendarHandler());
        return list;
    }
}
