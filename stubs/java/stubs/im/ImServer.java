/*
 * Stand-in for the IM server (the real one cannot be had). Netty TCP on loopback, speaking the
 * client's frames (ImFrames) and JSON envelope {sq, sid, cid, data, err, trace_id, trace_path};
 * replies carry the request's sq. It keeps its state in memory: logged-in links, stored messages
 * (offline ones until acknowledged), groups with members, managers, bulletins and shared files,
 * and user settings; the messages, groups and shared files are shared with the IMM REST stand-in
 * (stubs.rest.ImmHandler).
 * auth/login accepts only a token the REST login stand-in issued for that account (TokenStore).
 * Port: start() argument, or for main() the setting mc.im.port (as BuildConfigHelper reads it); heartbeat interval: im.heartbeat.ms.
 */
package stubs.im;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.util.AttributeKey;
import stubs.TokenStore;

public final class ImServer {
    private static final AttributeKey<String> ACCOUNT = AttributeKey.valueOf("account");

    private final NioEventLoopGroup group = new NioEventLoopGroup();
    private final AtomicLong ids = new AtomicLong(10_000_000_000_000_000L);
    private final Map<String, Channel> online = new ConcurrentHashMap<>();
    /** Messages kept for each account until it acknowledges them, by mid. */
    private final Map<String, Map<String, JsonObject>> unacked = new ConcurrentHashMap<>();
    /** Every stored message by mid, shared with the IMM REST stand-in (stubs.rest.ImmHandler). */
    private static final Map<String, JsonObject> messages = new ConcurrentHashMap<>();
    private static final Map<String, Team> teams = new ConcurrentHashMap<>();
    private static final AtomicLong shareFileIds = new AtomicLong();
    private final Map<String, JsonObject> caches = new ConcurrentHashMap<>();
    private Channel serverChannel;

    /** A group: its info as the creator sent it, plus members (account -> member, role "1" owner, "2" manager, "3" member) in join order. */
    private static final class Team {
        JsonObject info;
        final Map<String, JsonObject> members = new LinkedHashMap<>();
        final JsonArray bulletins = new JsonArray();
        /** Files shared in the group, oldest first. */
        final List<JsonObject> shareFiles = new java.util.concurrent.CopyOnWriteArrayList<>();
    }

    /** The stored messages of a session (its sid without the cross-domain suffix), oldest first. */
    public static List<JsonObject> messagesOf(String sid) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject msg : messages.values()) {
            if (sid.equals(str(msg, "sId"))) {
                list.add(msg);
            }
        }
        list.sort((a, b) -> Long.compare(a.get("mid").getAsLong(), b.get("mid").getAsLong()));
        return list;
    }

    /** A stored message by mid, or null. */
    public static JsonObject message(String mid) {
        return messages.get(mid);
    }

    /** A group's info by team id, or null. */
    public static JsonObject team(String teamId) {
        Team team = teams.get(teamId);
        return team == null ? null : team.info;
    }

    /** Adds an account of another service to a group (the MRM stand-in adds the group assistants it saves). */
    public static void joinTeam(String teamId, String account, String accountApp) {
        Team team = teams.get(teamId);
        if (team != null) {
            team.members.putIfAbsent(account, member(teamId, account, accountApp, "3"));
            touch(team);
        }
    }

    /** Removes an account from a group. */
    public static void leaveTeam(String teamId, String account) {
        Team team = teams.get(teamId);
        if (team != null && team.members.remove(account) != null) {
            touch(team);
        }
    }

    /** Whether the account is a member of the group. */
    public static boolean inTeam(String teamId, String account) {
        Team team = teams.get(teamId);
        return team != null && team.members.containsKey(account);
    }

    /**
     * Keeps a file a member shares in the group (body {id, from, fName, team_sharefile}, as the
     * IMM REST stand-in receives it) and answers it with its new sharefile_id and created_at.
     */
    public static JsonObject addShareFile(String account, JsonObject req) {
        Team team = memberTeam(str(req, "id"), account);
        JsonObject file = req.has("team_sharefile") && req.get("team_sharefile").isJsonObject() ? req.getAsJsonObject("team_sharefile") : new JsonObject();
        file.addProperty("sharefile_id", shareFileIds.incrementAndGet());
        file.addProperty("team_id", str(team.info, "team_id"));
        file.addProperty("account", account);
        file.addProperty("created_at", System.currentTimeMillis() / 1000);
        team.shareFiles.add(file);
        return file;
    }

    /**
     * A page (pageno from 1, pagesize 0 for all) of the group's shared files, newest first, whose
     * name holds the keyword (null for any); answered as {sharefilelist: [...]}.
     */
    public static JsonObject shareFiles(String teamId, String account, String keyword, int pageNo, int pageSize) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject file : memberTeam(teamId, account).shareFiles) {
            if (keyword == null || keyword.isEmpty() || String.valueOf(str(file, "file_name")).contains(keyword)) {
                found.add(0, file);
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("sharefilelist", page(found, pageNo, pageSize));
        return reply;
    }

    /** Removes shared files by id: a member's own, or any for the owner and managers. Answers how many went. */
    public static int removeShareFiles(String teamId, String account, List<Long> ids) {
        Team team = memberTeam(teamId, account);
        boolean manager = !"3".equals(str(team.members.get(account), "role"));
        int removed = 0;
        for (JsonObject file : team.shareFiles) {
            if (ids.contains(file.get("sharefile_id").getAsLong()) && (manager || account.equals(str(file, "account")))) {
                team.shareFiles.remove(file);
                removed++;
            }
        }
        return removed;
    }

    private static Team memberTeam(String teamId, String account) {
        Team team = teamId == null ? null : teams.get(teamId);
        if (team == null || !team.members.containsKey(account)) {
            throw new IllegalArgumentException("not a member of the team");
        }
        return team;
    }

    private static JsonArray page(List<? extends JsonElement> items, int pageNo, int pageSize) {
        JsonArray page = new JsonArray();
        int from = pageSize <= 0 ? 0 : Math.max(pageNo - 1, 0) * pageSize;
        for (int i = from; i < items.size() && (pageSize <= 0 || i < from + pageSize); i++) {
            page.add(items.get(i));
        }
        return page;
    }

    public static void main(String[] args) throws InterruptedException {
        new ImServer().start(Integer.getInteger("mc.im.port", 18081));
        Thread.currentThread().join();
    }

    /** Listens on loopback; port 0 takes a free one. Returns the port. */
    public synchronized int start(int port) throws InterruptedException {
        long heartbeat = Long.getLong("im.heartbeat.ms", 10_000L);
        serverChannel = new ServerBootstrap().group(group).channel(NioServerSocketChannel.class)
                .childHandler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        ch.pipeline().addLast(new ImFrames.Decoder(), new ImFrames.Encoder(), new Handler());
                        ch.eventLoop().scheduleAtFixedRate(() -> ch.writeAndFlush(new ImFrames.Frame(ImFrames.HEARTBEAT, new byte[0])),
                                heartbeat, heartbeat, TimeUnit.MILLISECONDS);
                    }
                }).bind("127.0.0.1", port).sync().channel();
        return ((InetSocketAddress) serverChannel.localAddress()).getPort();
    }

    public synchronized void stop() {
        if (serverChannel != null) {
            serverChannel.close().syncUninterruptibly();
        }
        group.shutdownGracefully(0, 1, TimeUnit.SECONDS).syncUninterruptibly();
    }

    private final class Handler extends SimpleChannelInboundHandler<ImFrames.Frame> {
        @Override
        protected void channelRead0(ChannelHandlerContext ctx, ImFrames.Frame frame) throws Exception {
            if (frame.type == ImFrames.PROBE) {
                ctx.writeAndFlush(new ImFrames.Frame(ImFrames.PROBE_REPLY, frame.data));
            } else if (frame.type == ImFrames.JSON || frame.type == ImFrames.JSON_AES) {
                handle(ctx.channel(), ImFrames.toJson(frame));
            }
        }

        @Override
        public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
            ctx.close();
        }

        @Override
        public void channelInactive(ChannelHandlerContext ctx) {
            String account = ctx.channel().attr(ACCOUNT).get();
            if (account != null) {
                online.remove(account, ctx.channel());
            }
        }
    }

    private void send(Channel channel, int sq, String sid, String cid, JsonElement data, Integer errCode, String errMsg) {
        JsonObject json = new JsonObject();
        json.addProperty("sq", sq);
        json.addProperty("sid", sid);
        json.addProperty("cid", cid);
        json.add("data", data);
        if (errCode != null) {
            JsonObject err = new JsonObject();
            err.addProperty("code", errCode);
            err.addProperty("msg", errMsg);
            json.add("err", err);
        }
        try {
            channel.writeAndFlush(ImFrames.aesFrame(json));
        } catch (Exception e) {
            channel.close();
        }
    }

    /** Pushes use sq values above the client's request range (up to Short.MAX_VALUE), so no push is taken for a reply. */
    private void push(Channel channel, String sid, String cid, JsonObject data) {
        send(channel, Short.MAX_VALUE + 1 + (int) (ids.incrementAndGet() % 1_000_000), sid, cid, data, null, null);
    }

    private void handle(Channel channel, JsonObject request) {
        int sq = request.get("sq").getAsInt();
        String sid = str(request, "sid");
        String cid = str(request, "cid");
        JsonObject data = request.has("data") && request.get("data").isJsonObject() ? request.getAsJsonObject("data") : new JsonObject();
        String account = channel.attr(ACCOUNT).get();
        if ("auth".equals(sid) && "login".equals(cid)) {
            login(channel, sq, data);
            return;
        }
        if (account == null) {
            send(channel, sq, sid, cid, null, 401, "not logged in");
            return;
        }
        JsonElement reply;
        switch (sid + "/" + cid) {
            case "sync/syncDone":
                send(channel, sq, sid, cid, new JsonObject(), null, null);
                deliverUnacked(channel, account);
                return;
            case "talk/sendMsg":
                reply = sendMsg(account, data.getAsJsonObject("msg"));
                break;
            case "talk/msg":
                Map<String, JsonObject> mine = unacked.getOrDefault(account, new LinkedHashMap<>());
                for (JsonElement tid : data.has("tids") ? data.getAsJsonArray("tids") : new JsonArray()) {
                    mine.remove(tid.getAsString());
                }
                return;
            case "sync/syncSession":
            case "sync/syncWithdraws":
                reply = new JsonObject();
                break;
            case "user/setCache":
                data.addProperty("timestamp", System.currentTimeMillis() / 1000);
                caches.put(account, data);
                reply = data;
                break;
            case "user/setCacheField":
                reply = setCacheField(account, data);
                break;
            case "user/refreshOnlineStatus":
                reply = onlineStatus(data);
                break;
            default:
                if (!"team".equals(sid)) {
                    send(channel, sq, sid, cid, null, 404, "unknown command " + sid + "/" + cid);
                    return;
                }
                try {
                    reply = team(account, cid, data);
                } catch (IllegalArgumentException e) {
                    send(channel, sq, sid, cid, null, 19001, e.getMessage());
                    return;
                }
        }
        send(channel, sq, sid, cid, reply, null, null);
    }

    private void login(Channel channel, int sq, JsonObject data) {
        JsonObject device = data.has("deviceInfo") ? data.getAsJsonObject("deviceInfo") : new JsonObject();
        String account = str(device, "account");
        if (account == null || !account.equals(TokenStore.uidOf(str(device, "password")))) {
            send(channel, sq, "auth", "login", null, 60004, "invalid token");
            return;
        }
        Channel older = online.put(account, channel);
        channel.attr(ACCOUNT).set(account);
        if (older != null && older != channel) {
            older.attr(ACCOUNT).set(null);
            JsonObject kicked = new JsonObject();
            kicked.addProperty("from", str(device, "os"));
            kicked.addProperty("reason", "same account login");
            push(older, "auth", "kicked", kicked);
            older.close();
        }
        JsonObject identity = new JsonObject();
        identity.addProperty("androidId", str(device, "deviceId"));
        identity.addProperty("packageName", str(device, "packageName"));
        JsonObject details = new JsonObject();
        details.add("deviceIdentity", identity);
        JsonObject loginRes = new JsonObject();
        loginRes.add("details", details);
        JsonObject reply = new JsonObject();
        reply.addProperty("loginAt", System.currentTimeMillis() / 1000);
        reply.add("loginPorts", new JsonArray());
        reply.add("loginRes", loginRes);
        send(channel, sq, "auth", "login", reply, null, null);
    }

    /** Sends the account's unacknowledged messages as offMsg, then the offMsg without msgs that ends the sync. */
    private void deliverUnacked(Channel channel, String account) {
        List<JsonObject> pending = new ArrayList<>(unacked.getOrDefault(account, new LinkedHashMap<>()).values());
        if (!pending.isEmpty()) {
            push(channel, "talk", "offMsg", batch(pending));
        }
        push(channel, "talk", "offMsg", new JsonObject());
    }

    private static JsonObject batch(List<JsonObject> msgs) {
        JsonArray array = new JsonArray();
        JsonArray tids = new JsonArray();
        for (JsonObject msg : msgs) {
            array.add(msg);
            tids.add(msg.get("mid"));
        }
        JsonObject data = new JsonObject();
        data.add("msgs", array);
        data.add("tids", tids);
        return data;
    }

    private JsonObject sendMsg(String account, JsonObject msg) {
        long now = System.currentTimeMillis();
        msg.addProperty("mid", String.valueOf(ids.incrementAndGet()));
        msg.addProperty("fId", account);
        msg.addProperty("timestamp", now / 1000);
        msg.addProperty("timestamp_u", now % 1000 * 1000);
        messages.put(msg.get("mid").getAsString(), msg);
        List<String> receivers = new ArrayList<>();
        Team team = str(msg, "sId") == null ? null : teams.get(str(msg, "sId"));
        if (team != null) {
            receivers.addAll(team.members.keySet());
        } else if (str(msg, "sId") != null) {
            for (String name : str(msg, "sId").split("\\{&}")[0].split("\\|")) {
                receivers.add(name);
            }
        } else {
            receivers.add(str(msg, "toId"));
        }
        receivers.remove(account);
        for (String receiver : receivers) {
            unacked.computeIfAbsent(receiver, k -> new LinkedHashMap<>()).put(msg.get("mid").getAsString(), msg);
            Channel channel = online.get(receiver);
            if (channel != null) {
                List<JsonObject> one = new ArrayList<>();
                one.add(msg);
                push(channel, "talk", "msg", batch(one));
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("msg", msg);
        return reply;
    }

    private JsonObject setCacheField(String account, JsonObject op) {
        JsonObject cache = caches.computeIfAbsent(account, k -> new JsonObject());
        JsonArray keys = op.getAsJsonArray("key");
        JsonArray subKeys = op.has("subkey") && op.get("subkey").isJsonArray() ? op.getAsJsonArray("subkey") : null;
        JsonArray values = op.has("value") && op.get("value").isJsonArray() ? op.getAsJsonArray("value") : new JsonArray();
        boolean add = op.get("op").getAsInt() == 1;
        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i).getAsString();
            JsonElement value = i < values.size() ? values.get(i) : null;
            if (subKeys != null) {
                JsonObject map = cache.has(key) && cache.get(key).isJsonObject() ? cache.getAsJsonObject(key) : new JsonObject();
                if (add) {
                    map.add(subKeys.get(i).getAsString(), value);
                } else {
                    map.remove(subKeys.get(i).getAsString());
                }
                cache.add(key, map);
            } else if (!"sticky_on_top_id".equals(key)) {
                // A plain field (mute_start, push_voice, remind_new_online_PC...): set or cleared.
                if (add) {
                    cache.add(key, value);
                } else {
                    cache.remove(key);
                }
            } else {
                JsonArray set = cache.has(key) && cache.get(key).isJsonArray() ? cache.getAsJsonArray(key) : new JsonArray();
                JsonArray items = value != null && value.isJsonArray() ? value.getAsJsonArray() : new JsonArray();
                if (value != null && !value.isJsonArray()) {
                    items.add(value);
                }
                for (JsonElement item : items) {
                    set.remove(item);
                    if (add) {
                        set.add(item);
                    }
                }
                cache.add(key, set);
            }
        }
        cache.addProperty("timestamp", System.currentTimeMillis() / 1000);
        return cache;
    }

    private JsonObject onlineStatus(JsonObject data) {
        JsonArray users = new JsonArray();
        JsonArray names = data.has("users") ? data.getAsJsonArray("users") : data.getAsJsonArray("accounts");
        for (JsonElement name : names == null ? new JsonArray() : names) {
            JsonObject user = new JsonObject();
            user.addProperty("user_id", name.getAsString());
            user.addProperty("app", "");
            user.addProperty("mobile_online_status", online.containsKey(name.getAsString()) ? 1 : 0);
            user.addProperty("pc_online_status", 0);
            users.add(user);
        }
        JsonObject reply = new JsonObject();
        reply.add("users", users);
        return reply;
    }

    private JsonElement team(String account, String cid, JsonObject data) {
        if ("create_team".equals(cid)) {
            return createTeam(account, data);
        }
        if ("create_private_group".equals(cid)) {
            return createPrivate(account, data);
        }
        if ("get_teams".equals(cid)) {
            JsonArray list = new JsonArray();
            for (Team team : teams.values()) {
                if (team.members.containsKey(account)) {
                    list.add(team.info);
                }
            }
            JsonObject reply = new JsonObject();
            reply.add("teamlist", list);
            return reply;
        }
        if ("search_teams".equals(cid)) {
            // every team whose name holds the content; the stand-in answers in one page
            JsonArray list = new JsonArray();
            for (Team team : teams.values()) {
                if (str(team.info, "name") != null && str(team.info, "name").contains(String.valueOf(str(data, "content")))) {
                    list.add(team.info);
                }
            }
            JsonObject reply = new JsonObject();
            reply.add("teamlist", list);
            return reply;
        }
        JsonObject named = data.has("team") && data.get("team").isJsonObject() ? data.getAsJsonObject("team") : data;
        Team team = teams.get(str(data, "id") != null ? str(data, "id") : String.valueOf(str(named, "team_id")));
        if (team == null) {
            throw new IllegalArgumentException("no such team");
        }
        String teamId = str(team.info, "team_id");
        JsonObject reply = new JsonObject();
        reply.addProperty("team_id", teamId);
        switch (cid) {
            case "get_team":
                return team.info;
            case "get_team_members":
                JsonArray members = new JsonArray();
                team.members.values().forEach(members::add);
                reply.add("memberlist", members);
                return reply;
            case "get_team_memberinfo":
                JsonObject member = team.members.get(account);
                return member != null ? member : JsonNull.INSTANCE; // not a member: no info
            case "add_team_members":
                addMembers(team, data, "3");
                return reply;
            case "remove_team_members":
                for (String name : strings(data, "accounts")) {
                    team.members.remove(name);
                }
                break;
            case "leave_team":
                team.members.remove(account);
                break;
            case "dismiss_team":
                teams.remove(teamId);
                return reply;
            case "add_team_managers":
            case "remove_team_managers":
                for (String name : strings(data, "accounts")) {
                    if (team.members.containsKey(name)) {
                        team.members.get(name).addProperty("role", "add_team_managers".equals(cid) ? "2" : "3");
                    }
                }
                break;
            case "transfer_managers":
                String to = str(data, "to");
                if (to == null || !team.members.containsKey(to)) {
                    throw new IllegalArgumentException("not a member");
                }
                team.members.get(str(team.info, "owner")).addProperty("role", "3");
                team.members.get(to).addProperty("role", "1");
                team.info.addProperty("owner", to);
                if (data.has("leave") && data.get("leave").getAsBoolean()) {
                    team.members.remove(account);
                }
                break;
            case "update_team":
                if (data.has("team")) {
                    for (Map.Entry<String, JsonElement> field : data.getAsJsonObject("team").entrySet()) {
                        if (!"team_id".equals(field.getKey())) {
                            team.info.add(field.getKey(), field.getValue());
                        }
                    }
                }
                touch(team);
                return team.info;
            case "update_team_head":
                team.info.addProperty("headinfo", str(data, "headinfo"));
                break;
            case "add_team_bulletin":
                JsonObject bulletin = data.has("team_bulletin") ? data.getAsJsonObject("team_bulletin") : new JsonObject();
                bulletin.addProperty("id", ids.incrementAndGet());
                bulletin.addProperty("from", account);
                bulletin.addProperty("created_at", System.currentTimeMillis() / 1000);
                team.bulletins.add(bulletin);
                return bulletin;
            case "apply_team":
                // An open team takes the applicant at once; one that needs approval keeps it waiting.
                if ("rejectAll".equals(str(team.info, "join_mode"))) {
                    throw new IllegalArgumentException("team takes no applications");
                }
                if (!"needVerify".equals(str(team.info, "join_mode"))) {
                    team.members.putIfAbsent(account, member(teamId, account, str(data, "fApp"), "3"));
                } else {
                    askManagers(team, account, data);
                }
                break;
            case "pass_team_apply":
                JsonObject manager = team.members.get(account);
                if (manager == null || "3".equals(str(manager, "role"))) {
                    throw new IllegalArgumentException("only the owner and managers pass applications");
                }
                team.members.putIfAbsent(str(data, "to"), member(teamId, str(data, "to"), str(data, "toApp"), "3"));
                break;
            case "get_team_bulletin_list":
                // Newest first, paged as the client asks.
                List<JsonElement> bulletins = new ArrayList<>();
                team.bulletins.forEach(b -> bulletins.add(0, b));
                reply.add("bulletinlist", page(bulletins, intOf(data, "pageno"), intOf(data, "pagesize")));
                return reply;
            case "get_team_sharefile_list":
                // Filtered by file names holding any of filename, ending in any of filesuffix, and shared by to.
                List<JsonObject> files = new ArrayList<>();
                for (JsonObject file : memberTeam(teamId, account).shareFiles) {
                    String name = String.valueOf(str(file, "file_name"));
                    if ((strings(data, "filename").isEmpty() || strings(data, "filename").stream().anyMatch(name::contains))
                            && (strings(data, "filesuffix").isEmpty() || strings(data, "filesuffix").stream().anyMatch(x -> name.endsWith("." + x)))
                            && (str(data, "to") == null || str(data, "to").equals(str(file, "account")))) {
                        files.add(0, file);
                    }
                }
                reply.add("sharefilelist", page(files, intOf(data, "pageno"), intOf(data, "pagesize")));
                return reply;
            default:
                throw new IllegalArgumentException("unknown command team/" + cid);
        }
        touch(team);
        return reply;
    }

    /** An application to a team that needs approval reaches its owner and managers as a group notice. */
    private void askManagers(Team team, String applicant, JsonObject data) {
        JsonObject body = new JsonObject();
        body.addProperty("team_id", str(team.info, "team_id"));
        body.addProperty("teamname", str(team.info, "name"));
        body.addProperty("from", applicant);
        body.addProperty("fApp", str(data, "fApp"));
        body.addProperty("nick_in_team", str(data, "nick_in_team"));
        for (JsonObject member : team.members.values()) {
            if (!"3".equals(str(member, "role"))) {
                JsonObject notice = new JsonObject();
                notice.addProperty("sId", "team|" + str(member, "account"));
                notice.addProperty("toId", str(member, "account"));
                notice.addProperty("type", 2);
                notice.addProperty("subType", 2);
                notice.addProperty("body", body.toString());
                sendMsg(applicant, notice);
            }
        }
    }

    private JsonObject createTeam(String account, JsonObject data) {
        Team team = new Team();
        team.info = data.has("team") ? data.getAsJsonObject("team") : new JsonObject();
        String teamId = String.valueOf(ids.incrementAndGet());
        team.info.addProperty("team_id", teamId);
        team.info.addProperty("owner", account);
        team.info.addProperty("created_at", System.currentTimeMillis() / 1000);
        team.members.put(account, member(teamId, account, str(team.info, "ownerApp"), "1"));
        addMembers(team, data, "3");
        teams.put(teamId, team);
        JsonObject reply = new JsonObject();
        reply.addProperty("team", team.info.toString());
        return reply;
    }

    /** The face-to-face group of a number (id): the first caller makes it, and every caller joins it; answered as {team}. */
    private JsonObject createPrivate(String account, JsonObject data) {
        String code = str(data, "id");
        Team team = teams.values().stream().filter(t -> code != null && code.equals(str(t.info, "private_code"))).findFirst().orElse(null);
        if (team == null) {
            JsonObject info = new JsonObject();
            info.addProperty("name", code);
            info.addProperty("private_code", code);
            info.addProperty("ownerApp", str(data, "app_key"));
            JsonObject create = new JsonObject();
            create.add("team", info);
            createTeam(account, create);
            team = teams.get(str(info, "team_id"));
        }
        team.members.putIfAbsent(account, member(str(team.info, "team_id"), account, str(data, "app_key"), "3"));
        touch(team);
        JsonObject reply = new JsonObject();
        reply.add("team", team.info);
        return reply;
    }

    private void addMembers(Team team, JsonObject data, String role) {
        String teamId = str(team.info, "team_id");
        List<String> names = strings(data, "accounts"), apps = strings(data, "account_appkeys");
        for (int i = 0; i < names.size(); i++) {
            team.members.putIfAbsent(names.get(i), member(teamId, names.get(i), i < apps.size() ? apps.get(i) : null, role));
        }
        touch(team);
    }

    /** A member as the client reads it: accountApp is the app key of the member's account. */
    private static JsonObject member(String teamId, String account, String accountApp, String role) {
        JsonObject member = new JsonObject();
        member.addProperty("team_id", teamId);
        member.addProperty("account", account);
        member.addProperty("accountApp", accountApp);
        member.addProperty("role", role);
        member.addProperty("status", "0");
        return member;
    }

    private static void touch(Team team) {
        team.info.addProperty("member_num", team.members.size());
        team.info.addProperty("member_updated_at", System.currentTimeMillis());
    }

    private static List<String> strings(JsonObject data, String key) {
        List<String> list = new ArrayList<>();
        if (data.has(key) && data.get(key).isJsonArray()) {
            for (JsonElement e : data.getAsJsonArray(key)) {
                list.add(e.isJsonNull() ? null : e.getAsString());
            }
        }
        return list;
    }

    private static int intOf(JsonObject json, String key) {
        return json.has(key) && json.get(key).isJsonPrimitive() ? json.get(key).getAsInt() : 0;
    }

    private static String str(JsonObject json, String key) {
        JsonElement e = json == null ? null : json.get(key);
        return e == null || e.isJsonNull() ? null : e instanceof JsonPrimitive ? e.getAsString() : e.toString();
    }
}
