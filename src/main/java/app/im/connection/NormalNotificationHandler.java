package app.im.connection;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.DatabaseConnection;
import com.drarezo.im.api.MIMClient;
import com.drarezo.im.api.listener.MessageListener;
import com.drarezo.im.api.manager.IMTime;
import com.drarezo.im.api.model.ElementMaskAsRead;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.im.api.type.MessageType;
import com.drarezo.im.api.utils.ImTextUtils;
import com.drarezo.im.core.ImSessionCore;
import com.drarezo.im.utils.IMTransactionSingleThread;
import com.drarezo.log.MLog;

import app.aop.MainAspect;
import app.im.managers.ImLogger;
import app.im.managers.MessageDao;
import app.im.managers.AidUnreadManager;
import app.database.ImDatabaseHolder;
import app.util.ArrayUtils;
import app.util.JsonUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.Pair;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class NormalNotificationHandler {
    /**
     * Static join point part built once in the static initializer and passed into every join point
     * made by handleBatchInTransaction.
     */
    public static JoinPoint.StaticPart ajc$tjp_0;
    /**
     * Read-receipt targets that changed, keyed by the session id of the notice that changed them,
     * so only the last target per session is kept; exposed through getPendingMap.
     */
    public final Map<String, IMMessage> mPendingMap = new HashMap<>();
    /**
     * Session ids reported read by this user's other clients, gathered across the batch and passed
     * to MessageListener.mineRead in dispatchCallbacks.
     */
    public final Set<String> mineReadSidSet = new HashSet<>();
    /**
     * Message ids reported read by other clients; filled only by the mids branch of the mine-read
     * case, for messages found in the database.
     */
    public final Set<String> mineReadMidSet = new HashSet<>();
    /**
     * Listener notifications queued while notices are handled, run in insertion order by
     * dispatchCallbacks, so listeners fire only after the database writes for the batch.
     */
    public final List<PendingCallback> mCallbackList = new ArrayList<>();

    /**
     * Deferred action queued by handleMessage and run once from dispatchCallbacks.
     */
    public interface PendingCallback {
        void onResult();
    }

    static {
        // Must run before any instance method so that ajc$tjp_0 is set when
        // handleBatchInTransaction builds its join point.
        ajc$preClinit();
    }

    public static void ajc$preClinit() {
        Factory factory = new Factory("ImNormalNotice.java", NormalNotificationHandler.class);
        // Describes handleIMTransaction with the same five parameter types and names as
        // handleBatchInTransaction, declared to throw SQLException and return void.
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "handleIMTransaction", "com.drarezo.im.core.ImNormalNotice", "java.util.Collection:java.util.List:java.util.Set:java.util.List:java.util.List", "normalNoticeList:receiveList:midSet:postList:insertList", "java.sql.SQLException", "void"), 82);
    }

    /**
     * Wraps the arguments and a join point into a MessageHandlerClosure and hands it to
     * MainAspect.run instead of processing the notices inline. The closure argument array matches
     * runTransaction's parameters in order: the handler, the five lists, then the join point. Any
     * Throwable, checked or not, is rethrown unchanged through sneakyThrow.
     */
    @IMTransactionSingleThread
    private void handleBatchInTransaction(Collection<IMMessage> normalNoticeList, List<IMMessage> receiveList, Set<String> midSet, List<IMMessage> postList, List<IMMessage> insertList) throws SQLException {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, new Object[]{normalNoticeList, receiveList, midSet, postList, insertList});
            MainAspect aspectOf = MainAspect.aspectOf();
            Object[] closureArgs = {this, normalNoticeList, receiveList, midSet, postList, insertList, joinPoint};
            aspectOf.run(new MessageHandlerClosure(closureArgs).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Handles every notice on one thread connection from the message DAO, with autocommit off, and
     * commits once at the end. If an exception escapes handleMessage, it is logged, the whole
     * batch is rolled back and processing stops; the exception is not rethrown. Cases in
     * handleMessage that catch their own exceptions therefore never trigger this rollback. The
     * connection is ended on both the normal and the Throwable path.
     */
    public static final void runTransaction(NormalNotificationHandler handler, Collection normalNoticeList, List receiveList, Set midSet, List postList, List insertList, JoinPoint joinPoint) {
        try {
            Dao<IMMessage, Integer> dao = ImDatabaseHolder.getInstance().getMessageDao();
            DatabaseConnection connection = dao.startThreadConnection();
            boolean inTransaction = false;
            try {
                try {
                    // Autocommit is switched off only when there is something to handle.
                    if (!normalNoticeList.isEmpty()) {
                        ImLogger.getInstance().i("Im notice createOrUpdate transaction");
                        dao.setAutoCommit(connection, false);
                        // Set only after autocommit is off, so the catch block rolls back only
                        // when a transaction was actually started.
                        inTransaction = true;
                        for (IMMessage message : (Collection<IMMessage>) normalNoticeList) {
                            handler.handleMessage(message, receiveList, midSet, postList, insertList);
                        }
                        dao.commit(connection);
                    }
                } catch (Exception e) {
                    ImLogger.getInstance().e("Im notice createOrUpdate error:" + e.getMessage());
                    if (inTransaction) {
                        try {
                            dao.rollBack(connection);
                        } catch (SQLException e2) {
                            ImLogger.getInstance().e("ImNormalNotice handle rollback error:" + e2.getMessage());
                        }
                    }
                }
            } catch (Throwable th) {
                // Releases the thread connection before a Throwable thrown past the inner catch
                // propagates.
                dao.endThreadConnection(connection);
                throw th;
            }
            dao.endThreadConnection(connection);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Dispatches on the notice's subtype. Every case returns, so at most one branch runs per
     * notice. Several cases change messages in receiveList only when the notice is offline and the
     * list holds more than one entry. Where such a loop breaks at received == message, only
     * entries up to and including the notice itself are touched. Listener calls are never made
     * here; they are queued in mCallbackList.
     */
    private void handleMessage(IMMessage message, List<IMMessage> receiveList, Set<String> midSet, List<IMMessage> postList, List<IMMessage> insertList) {
        MessageType.SubType messageSubType = message.getMessageSubType();
        // Run before the switch so that every branch sees the notice after serial() has been
        // applied.
        message.serial();
        switch (messageSubType) {
            case MESSAGE_NOTIFICATION_NORMAL_P2P_MSG_CANCEL:
            case MESSAGE_NOTIFICATION_NORMAL_P2P_MSG_CANCEL2:
            case MESSAGE_NOTIFICATION_NORMAL_P2P_MSG_CANCEL3: {
                JsonElement bodyElement = (JsonElement) message.getBodyElement();
                ImLogger.getInstance().i("recall notice mid:" + message.getMid());
                if (bodyElement != null && bodyElement.isJsonObject()) {
                    JsonObject asJsonObject = bodyElement.getAsJsonObject();
                    // The recalled message ids come from the "mids" array of the JSON body; an
                    // empty list ends handling with nothing changed.
                    List<String> recallMids = new Gson().fromJson(asJsonObject.getAsJsonArray("mids"), new TypeToken<List<String>>() {
                    }.getType());
                    if (recallMids.isEmpty()) {
                        return;
                    }
                    // Updates in-memory copies of recalled messages from this batch. Unlike the
                    // other cases, this loop does not stop at the notice, so matching messages
                    // after it in the list are also changed.
                    if (message.isOffline() && receiveList != null && receiveList.size() > 1) {
                        for (IMMessage received : receiveList) {
                            if (received != null && recallMids.contains(received.getMid())) {
                                received.setIsAtMe(0);
                                received.setIsLocalRead(1);
                                received.addReadIds(MIMClient.getUsername(), MIMClient.getAppKey());
                                received.setMsgDeliveryState(3);
                                // Only the second cancel subtype records the recalling user's id
                                // and name in local ext, and adds flag 128 when the body has
                                // "files"; the third subtype adds flag 32 instead.
                                if (messageSubType == MessageType.SubType.MESSAGE_NOTIFICATION_NORMAL_P2P_MSG_CANCEL2) {
                                    received.setLocalExtValue("extra_manager_recall_uid", message.getFId(), "extra_manager_recall_name", message.getFName());
                                    if (asJsonObject.has("files")) {
                                        received.addFlags(128);
                                    }
                                } else if (messageSubType == MessageType.SubType.MESSAGE_NOTIFICATION_NORMAL_P2P_MSG_CANCEL3) {
                                    received.addFlags(32);
                                }
                            }
                        }
                    }
                    message.setIsLocalRead(1);
                    try {
                        List<IMMessage> recalledMessages = new ArrayList<>(recallMids.size());
                        for (String recallMid : recallMids) {
                            if (!ImTextUtils.isEmpty(recallMid)) {
                                // The recall is recorded with the notice's timestamp for every
                                // non-empty mid, even when no stored message with that id exists
                                // yet.
                                ImDatabaseHolder.getInstance().getFileStore().insertRecall(recallMid, message.getMillisTimestamp());
                                IMMessage recalled = MessageDao.getInstance().queryByMid(recallMid);
                                if (recalled != null) {
                                    recalled.setIsAtMe(0);
                                    recalled.setIsLocalRead(1);
                                    recalled.addReadIds(MIMClient.getUsername(), MIMClient.getAppKey());
                                    recalled.setMsgDeliveryState(3);
                                    if (messageSubType == MessageType.SubType.MESSAGE_NOTIFICATION_NORMAL_P2P_MSG_CANCEL2) {
                                        recalled.setLocalExtValue("extra_manager_recall_uid", message.getFId(), "extra_manager_recall_name", message.getFName());
                                        if (asJsonObject.has("files")) {
                                            recalled.addFlags(128);
                                        }
                                    } else if (messageSubType == MessageType.SubType.MESSAGE_NOTIFICATION_NORMAL_P2P_MSG_CANCEL3) {
                                        recalled.addFlags(32);
                                    }
                                    // Each stored recalled message is updated on its own; mids
                                    // with no stored message are left out of recalledMessages, so
                                    // listeners may receive an empty list.
                                    recalled.update();
                                    recalledMessages.add(recalled);
                                }
                            }
                        }
                        // A manager recall of files keeps the notice itself as a visible message
                        if (message.getMessageSubType() == MessageType.SubType.MESSAGE_NOTIFICATION_NORMAL_P2P_MSG_CANCEL2 && asJsonObject.has("files")) {
                            // The notice stays unread for the receiver and read for the sender,
                            // since it is now stored and posted like a normal message.
                            message.setIsLocalRead(message.isSender() ? 1 : 0);
                            MessageDao.getInstance().createOrUpdate(message);
                            postList.add(message);
                        }
                        // recalledMessages is captured by the closure, so listeners get the
                        // messages exactly as updated above, after dispatchCallbacks runs.
                        this.mCallbackList.add(() -> ListenerDispatcher.getInstance().listenersOf(MessageListener.class)
                                .forEach(listener -> listener.recall(recalledMessages)));
                    } catch (Exception e) {
                        ImLogger.getInstance().e("handle MSG_CANCEL error:" + e.getMessage());
                    }
                }
                return;
            }
            case MESSAGE_NOTIFICATION_NORMAL_REMOVE_TODO:
                try {
                    HashSet<String> todoMids = IMMessage.getGson().fromJson(message.getBody(), new TypeToken<HashSet<String>>() {
                    }.getType());
                    // Walks the received messages only up to and including this notice. Mids
                    // matching those messages are dropped from the query, and the todo bit is
                    // cleared on the in-memory copies.
                    if (message.isOffline() && receiveList != null && receiveList.size() > 1) {
                        for (IMMessage received : receiveList) {
                            if (todoMids.remove(received.getMid())) {
                                received.setFlags(received.getFlags() & ~0x10);
                            }
                            if (received == message) {
                                break;
                            }
                        }
                    }
                    // Only mids not matched in receiveList are queried; the changed stored
                    // messages are saved in one createOrUpdate call and listeners get the same
                    // list.
                    if (todoMids != null && todoMids.size() > 0) {
                        List<IMMessage> todoMessages = MessageDao.getInstance().queryByMid((String[]) todoMids.toArray(new String[0]));
                        if (todoMessages != null && todoMessages.size() > 0) {
                            for (IMMessage todoMessage : todoMessages) {
                                todoMessage.setFlags(todoMessage.getFlags() & ~0x10);
                            }
                            MessageDao.getInstance().createOrUpdate(todoMessages);
                            this.mCallbackList.add(() -> ListenerDispatcher.getInstance().listenersOf(MessageListener.class)
                                    .forEach(listener -> listener.onReceiveTodoMsgNotice(message, todoMessages)));
                        }
                    }
                    return;
                } catch (Exception e) {
                    ImLogger.getInstance().e("handle MESSAGE_NOTIFICATION_NORMAL_REMOVE_TODO error:" + e.getMessage());
                    return;
                }
            case MESSAGE_NOTIFICATION_NORMAL_ADD_TODO:
                try {
                    // The body is parsed as full messages. The stored copy of a message is
                    // preferred; the parsed copy is used only when neither the batch nor the
                    // database has that id.
                    List<IMMessage> todoList = IMMessage.getGson().fromJson(message.getBody(), new TypeToken<List<IMMessage>>() {
                    }.getType());
                    if (todoList != null && todoList.size() > 0) {
                        HashSet<String> todoMids = new HashSet<>();
                        HashMap<String, IMMessage> todoMap = new HashMap<>();
                        for (IMMessage todo : todoList) {
                            todoMids.add(todo.getMid());
                            todoMap.put(todo.getMid(), todo);
                        }
                        if (message.isOffline() && receiveList != null && receiveList.size() > 1) {
                            for (IMMessage received : receiveList) {
                                if (todoMids.remove(received.getMid())) {
                                    todoMap.remove(received.getMid());
                                    received.setFlags(received.getFlags() | 0x10);
                                    received.setLocalExtValue("extra_add_todo_timestamp", String.valueOf(IMTime.currentTimeMillis()));
                                }
                                if (received == message) {
                                    break;
                                }
                            }
                        }
                        List<IMMessage> storedMessages = MessageDao.getInstance().queryByMid((String[]) todoMids.toArray(new String[0]));
                        if (storedMessages != null) {
                            for (IMMessage stored : storedMessages) {
                                todoMap.put(stored.getMid(), stored);
                            }
                        }
                        for (IMMessage todoMessage : todoMap.values()) {
                            todoMessage.setFlags(todoMessage.getFlags() | 0x10);
                            // The timestamp is read separately for each message, so values within
                            // one notice can differ slightly.
                            todoMessage.setLocalExtValue("extra_add_todo_timestamp", String.valueOf(IMTime.currentTimeMillis()));
                        }
                        List<IMMessage> todoMessages = new ArrayList<>(todoMap.values());
                        MessageDao.getInstance().createOrUpdate((List<IMMessage>) todoMessages);
                        this.mCallbackList.add(() -> ListenerDispatcher.getInstance().listenersOf(MessageListener.class)
                                .forEach(listener -> listener.onReceiveTodoMsgNotice(message, todoMessages)));
                    }
                    return;
                } catch (Exception e) {
                    ImLogger.getInstance().e("handle MESSAGE_NOTIFICATION_NORMAL_ADD_TODO error:" + e.getMessage());
                    return;
                }
            case MESSAGE_NOTIFICATION_NORMAL_TEXT_URL_INFO: {
                // The body is a JSON object whose "mid" names the text message that the link info
                // belongs to.
                JsonObject bodyObject = ((JsonElement) message.getBodyElement()).getAsJsonObject();
                String mid = JsonUtils.getString(bodyObject, "mid");
                IMMessage target = null;
                // Offline notices look only in receiveList, and a miss there finds nothing; online
                // notices query the database.
                if (message.isOffline() && receiveList != null && receiveList.size() > 1) {
                    for (IMMessage received : receiveList) {
                        if (ImTextUtils.equals(received.getMid(), mid)) {
                            target = received;
                            break;
                        }
                    }
                } else {
                    target = MessageDao.getInstance().queryByMid(mid);
                }
                if (target != null) {
                    // The whole notice body is kept in local ext under the subtype's name, and
                    // only the msgLocalExt column is written back, leaving the other columns of
                    // the stored row untouched.
                    target.setLocalExtValue(new Pair<String, String>(MessageType.SubType.MESSAGE_NOTIFICATION_NORMAL_TEXT_URL_INFO.name(), message.getBody()));
                    try {
                        MessageDao.getInstance().updateMessage(target.getMid(), new String[]{"msgLocalExt"}, new Object[]{target.getMsgLocalExt()});
                    } catch (SQLException e) {
                        // A failed write is logged and the listener is still notified with the
                        // in-memory update.
                        MLog.e("ImNormalNotice", e);
                    }
                    IMMessage notified = target;
                    this.mCallbackList.add(() -> ListenerDispatcher.getInstance().listenersOf(MessageListener.class)
                            .forEach(listener -> listener.notify(notified)));
                }
                return;
            }
            case MESSAGE_NOTIFICATION_NORMAL_P2P_MSG_MINE_READ:
                try {
                    JsonElement bodyElement = (JsonElement) message.getBodyElement();
                    if (bodyElement != null && bodyElement.isJsonObject()) {
                        // A non-empty "sids" array takes priority: whole sessions are marked read
                        // and the "mids" array is not read at all.
                        JsonArray sidArray = bodyElement.getAsJsonObject().getAsJsonArray("sids");
                        if (sidArray != null && sidArray.size() > 0) {
                            String[] sids = IMMessage.getGson().fromJson(sidArray, String[].class);
                            // Marks stored messages of these sessions read, then updates the
                            // unread counters with the notice time, before recording the sids for
                            // dispatchCallbacks.
                            MessageDao.getInstance().hasReadBySids(sids);
                            AidUnreadManager.getInstance().hasReadBySids(sids, message.getMillisTimestamp());
                            ImLogger.getInstance().i("其他端已读sids: " + Arrays.toString(sids));
                            this.mineReadSidSet.addAll(Arrays.asList(sids));
                            if (message.isOffline() && receiveList != null && receiveList.size() > 1) {
                                for (IMMessage received : receiveList) {
                                    if (ArrayUtils.contains(sids, received.getSId())) {
                                        received.setIsLocalRead(1);
                                    }
                                    if (received == message) {
                                        break;
                                    }
                                }
                            }
                            return;
                        }
                        // Reached only when "sids" is absent or empty; marks the listed messages
                        // read one by one and collects their sessions for the unread update.
                        JsonArray midArray = bodyElement.getAsJsonObject().getAsJsonArray("mids");
                        if (midArray != null && midArray.size() > 0) {
                            String[] mids = new Gson().fromJson(midArray, String[].class);
                            List<IMMessage> readMessages = MessageDao.getInstance().queryByMid(mids);
                            int size = readMessages != null ? readMessages.size() : 0;
                            ImLogger.getInstance().i("其他端已读mids: " + Arrays.toString(mids) + " || messages.len() = " + size + "|| mids.len()=" + mids.length);
                            HashSet<String> readSids = new HashSet<>();
                            for (int index = 0; index < size; index++) {
                                IMMessage readMessage = readMessages.get(index);
                                readMessage.setIsLocalRead(1);
                                MessageDao.getInstance().createOrUpdate(readMessage);
                                readSids.add(readMessage.getSId());
                                this.mineReadMidSet.add(readMessage.getMid());
                                this.mineReadSidSet.add(readMessage.getSId());
                            }
                            // Only sessions of messages found in the database are recounted; mids
                            // with no stored message change nothing here.
                            AidUnreadManager.getInstance().updateUnreadBySids((String[]) readSids.toArray(new String[0]));
                            // Unlike the sids branch, this pass over receiveList runs for online
                            // notices too, whenever the list holds more than one message.
                            if (receiveList != null && receiveList.size() > 1) {
                                for (IMMessage received : receiveList) {
                                    if (ArrayUtils.contains(mids, received.getMid())) {
                                        received.setIsLocalRead(1);
                                    }
                                    if (received == message) {
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    return;
                } catch (Exception e) {
                    ImLogger.getInstance().e("handle MESSAGE_NOTIFICATION_NORMAL_P2P_MSG_MINE_READ error:" + e.getMessage());
                    return;
                }
            case MESSAGE_NOTIFICATION_NORMAL_P2P_NON_TRACE:
                // A hidden notice is queued for insert but not added to postList, so it is stored
                // without being posted.
                message.setVisible(0);
                insertList.add(message);
                return;
            case MESSAGE_NOTIFICATION_NORMAL_P2P_FILE_TIP:
                // A file tip is both stored and posted as a message.
                insertList.add(message);
                postList.add(message);
                return;
            case MESSAGE_NOTIFICATION_NORMAL_P2P_RED_PACKET_TIP:
                try {
                    JsonElement parse = new JsonParser().parse(message.getBody());
                    if (parse != null && parse.isJsonObject()) {
                        // The tip is moved into the session named by the body's "sid"; a missing
                        // "sid" or a body that does not parse is caught and logged, and the tip is
                        // dropped.
                        message.setSId(parse.getAsJsonObject().get("sid").getAsString());
                        message.setIsLocalRead(1);
                        insertList.add(message);
                        postList.add(message);
                    }
                    return;
                } catch (Exception e) {
                    ImLogger.getInstance().e("handle MESSAGE_NOTIFICATION_NORMAL_P2P_RED_PACKET_TIP error:" + e.getMessage());
                    return;
                }
            case MESSAGE_NOTIFICATION_NORMAL_P2P_MSG_READ: {
                // The reader's id; it is added to the read ids of target messages and passed to
                // the listeners.
                String fId = message.getFId();
                ElementMaskAsRead maskAsRead = (ElementMaskAsRead) message.getBodyElement();
                if (maskAsRead == null) {
                    return;
                }
                // A p2p read receipt carries a session and timestamp instead of message ids
                if (!ImTextUtils.isEmpty(maskAsRead.getSId()) && ImTextUtils.equals(maskAsRead.getScene(), "p2p") && maskAsRead.getTimestamp() > 0) {
                    try {
                        if (message.isOffline()) {
                            for (IMMessage received : receiveList) {
                                // For example, a message at 1000500 ms gives 1000 <= 1000, so its
                                // at-me mark is cleared.
                                if (received.getSId().equals(maskAsRead.getSId()) && received.getMillisTimestamp() / 1000 <= maskAsRead.getTimestamp()) {
                                    received.setIsAtMe(0);
                                }
                            }
                        }
                        MessageDao.getInstance().markC2CMessageAsRead(message.getFId(), message.getfApp(), (maskAsRead.getTimestamp() + 1) * 1000);
                        if (!message.isOffline()) {
                            this.mCallbackList.add(() -> ListenerDispatcher.getInstance().listenersOf(MessageListener.class)
                                    .forEach(listener -> listener.onC2CReadStatusChange(fId, message.getfApp(), maskAsRead.getTimestamp())));
                        }
                    } catch (SQLException e) {
                        ImLogger.getInstance().e(e);
                    }
                    return;
                }
                Set<String> mids = maskAsRead.getMids();
                ImLogger.getInstance().i("@read notice mid:" + message.getMid());
                if (mids != null && !mids.isEmpty()) {
                    // Offline: mids already in this batch's midSet are removed from the notice's
                    // own mid set and handled in memory, so only the rest are queried. If none
                    // remain, targets is null.
                    if (message.isOffline()) {
                        HashSet<String> receivedMids = new HashSet<>();
                        Iterator<String> iterator = mids.iterator();
                        while (iterator.hasNext()) {
                            String mid = iterator.next();
                            if (midSet.contains(mid)) {
                                iterator.remove();
                                receivedMids.add(mid);
                            }
                        }
                        // The in-memory pass runs only when receiveList holds more than one
                        // message; receipts for mids matched in midSet are otherwise not applied
                        // anywhere in this method.
                        if (receiveList != null && receiveList.size() > 1) {
                            for (IMMessage received : receiveList) {
                                if (receivedMids.contains(received.getMid())) {
                                    received.addReadIds(fId, message.getfApp());
                                    received.setIsAtMe(0);
                                    received.setIsLocalRead(1);
                                }
                            }
                        }
                    }
                    List<IMMessage> targets = !mids.isEmpty() ? MessageDao.getInstance().queryByMid((String[]) mids.toArray(new String[0])) : null;
                    // Online receipts that match no stored message are kept for later. The static
                    // pendingReadSets map is shared, so the read-modify-write is synchronized on
                    // the class. Each mid gets two entries: reader ids under mid + "_id" and
                    // reader apps under mid + "_key", both merged with any existing sets.
                    if (!message.isOffline() && (targets == null || targets.isEmpty())) {
                        ImLogger.getInstance().i("@read notice not target:" + message.getMid());
                        // Keep the readers until the target messages arrive
                        synchronized (NormalNotificationHandler.class) {
                            for (String mid : mids) {
                                Set idSet = (Set) MessageResponseHandler.pendingReadSets.get(mid + "_id");
                                Set keySet = (Set) MessageResponseHandler.pendingReadSets.get(mid + "_key");
                                if (idSet == null) {
                                    idSet = new HashSet();
                                }
                                if (keySet == null) {
                                    keySet = new HashSet();
                                }
                                idSet.add(fId);
                                keySet.add(message.getfApp());
                                MessageResponseHandler.pendingReadSets.put(mid + "_id", idSet);
                                MessageResponseHandler.pendingReadSets.put(mid + "_key", keySet);
                            }
                        }
                    }
                    if (targets != null) {
                        for (int index = 0; index < targets.size(); index++) {
                            IMMessage target = targets.get(index);
                            boolean addReadIds = target.addReadIds(fId, message.getfApp());
                            // A target is saved and reported only if something changed: a new
                            // reader id, a pending at-me mark, or an unread state. This keeps
                            // repeated receipts from rewriting rows.
                            if (addReadIds || target.getIsAtMe() == 1 || target.getIsLocalRead() == 0) {
                                target.setIsAtMe(0);
                                target.setIsLocalRead(1);
                                try {
                                    MessageDao.getInstance().createOrUpdate(target);
                                } catch (SQLException e) {
                                    ImLogger.getInstance().e("Msg createOrUpdate error:" + e.getMessage());
                                }
                                // Keyed by the notice's session id, so with several targets only
                                // the last changed one stays in the map.
                                this.mPendingMap.put(message.getSId(), target);
                                if (!message.isOffline()) {
                                    this.mCallbackList.add(() -> ListenerDispatcher.getInstance().listenersOf(MessageListener.class)
                                            .forEach(listener -> listener.readStatusChange(target)));
                                }
                            }
                        }
                    }
                }
                return;
            }
            default:
                return;
        }
    }

    /**
     * Keys a notice so that later notices with the same key replace earlier ones in map. Mine-read
     * notices with one session id are keyed by that sid. Offline notices listing several sessions
     * are split into one clone per sid, each keyed by its rewritten body. Online notices with
     * several sessions are keyed by mid. Peer p2p read receipts with a timestamp are keyed by
     * subtype name plus session id, so only the last receipt per session survives. Everything else
     * is keyed by mid.
     */
    public void putByRoutingKey(Map<String, IMMessage> map, IMMessage message) {
        if (message.getMessageSubType() == MessageType.SubType.MESSAGE_NOTIFICATION_NORMAL_P2P_MSG_MINE_READ) {
            try {
                JsonObject asJsonObject = ((JsonElement) message.getBodyElement()).getAsJsonObject();
                JsonArray asJsonArray = asJsonObject.getAsJsonArray("sids");
                if (asJsonArray.size() > 1) {
                    if (message.isOffline()) {
                        // Split an offline notice into one notice per session
                        for (JsonElement sidElement : asJsonArray) {
                            // For example, sids ["a","b"] yields two clones whose bodies are the
                            // original object with "sids" set to ["a"] and to ["b"], the other
                            // fields kept.
                            IMMessage deepClone = message.deepClone();
                            JsonArray jsonArray = new JsonArray();
                            jsonArray.add(sidElement);
                            JsonObject singleSidObject = asJsonObject.deepCopy();
                            singleSidObject.add("sids", jsonArray);
                            String body = singleSidObject.toString();
                            deepClone.setBody(body);
                            ImLogger.getInstance().i("receive offline 3-3 with multi sid mid:%s,sid:%s", message.getMid(), body);
                            map.put(body, deepClone);
                        }
                    } else {
                        ImLogger.getInstance().i("receive 3-3 with multi sid mid:%s,sids:%s", message.getMid(), asJsonArray.toString());
                        map.put(message.getMid(), message);
                    }
                } else if (asJsonArray.size() > 0) {
                    String asString = asJsonArray.get(0).getAsString();
                    ImLogger.getInstance().i("receive 3-3 mid:%s,sid:%s", message.getMid(), asString);
                    map.put(asString, message);
                }
            } catch (Exception e) {
                ImLogger.getInstance().e(e);
                // Any failure reading the body, such as a missing "sids" array, falls back to the
                // mid as the key.
                map.put(message.getMid(), message);
            }
            return;
        }
        if (message.getMessageSubType() == MessageType.SubType.MESSAGE_NOTIFICATION_NORMAL_P2P_MSG_READ) {
            ElementMaskAsRead maskAsRead = (ElementMaskAsRead) message.getBodyElement();
            // Receipts that only carry mids fall through to the mid key, so they are never merged
            // with other receipts.
            if (maskAsRead != null && ImTextUtils.equals(maskAsRead.getScene(), "p2p") && maskAsRead.getTimestamp() > 0) {
                map.put(message.getMessageSubType().name() + message.getSId(), message);
                return;
            }
        }
        map.put(message.getMid(), message);
    }

    /**
     * Order matters: the session core is given this handler first and is told of changes only when
     * it reports more than zero. Then the collected mine-read sids and mids go to every
     * MessageListener in one call. Then the queued callbacks run in the order handleMessage added
     * them.
     */
    public void dispatchCallbacks() {
        if (ImSessionCore.getInstance().handleNormalNotice(this) > 0) {
            ImSessionCore.getInstance().notifyChanged();
        }
        if (!this.mineReadSidSet.isEmpty() || !this.mineReadMidSet.isEmpty()) {
            ImLogger.getInstance().i("execute mineReadSidSet");
            String[] sids = this.mineReadSidSet.toArray(new String[0]);
            String[] mids = this.mineReadMidSet.toArray(new String[0]);
            ListenerDispatcher.getInstance().listenersOf(MessageListener.class)
                    .forEach(listener -> listener.mineRead(mids, sids));
        }
        if (!this.mCallbackList.isEmpty()) {
            ImLogger.getInstance().i("execute ImNotice callbacks");
            for (PendingCallback callback : this.mCallbackList) {
                callback.onResult();
            }
        }
    }

    /**
     * Returns the live map, not a copy, so callers see and can change the handler's own entries.
     */
    public Map<String, IMMessage> getPendingMap() {
        return this.mPendingMap;
    }

    /**
     * A null or empty collection does nothing. More than 512 notices, for example 513, go through
     * the transactional path; up to 512 are handled one by one without an explicit transaction.
     * Either way the caller's lists and this handler's state are filled the same way.
     */
    public void handleNotices(Collection<IMMessage> normalNoticeList, List<IMMessage> receiveList, Set<String> midSet, List<IMMessage> postList, List<IMMessage> insertList) throws SQLException {
        if (normalNoticeList != null && !normalNoticeList.isEmpty()) {
            // Large batches are written inside a single database transaction
            if (normalNoticeList.size() > 512) {
                handleBatchInTransaction(normalNoticeList, receiveList, midSet, postList, insertList);
            } else {
                for (IMMessage message : normalNoticeList) {
                    handleMessage(message, receiveList, midSet, postList, insertList);
                }
            }
        }
    }

    /**
     * Rethrows any Throwable without wrapping it or declaring it. The RuntimeException return type
     * only lets callers write throw sneakyThrow(...); the method never returns normally.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
