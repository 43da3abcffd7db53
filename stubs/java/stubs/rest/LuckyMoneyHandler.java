/*
 * REST stand-in (no real servers here), red-packet area "/lm/": packing (type 1 one-to-one, 2 random
 * split, 3 for chosen members), paying through the wallet page, opening and the records, plus the
 * covers and greetings catalogue. State per packet: sender, amounts, who got how much and when.
 * Open/rob codes as the app reads them: 11 (random) / 12 can be opened, 14 opened, 15 already got,
 * 13 nothing left, 16 not for this user, 17 over 24 hours, 10 not paid; pack errors 20 bad amount.
 */
package stubs.rest;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import stubs.TokenStore;

public class LuckyMoneyHandler implements RestHandler {
    static final long EXPIRY = 24 * 3600 * 1000L;
    static final AtomicInteger ids = new AtomicInteger(1000);
    static final Map<Integer, Packet> packets = new ConcurrentHashMap<>();
    static final Map<String, Integer> coverUses = new ConcurrentHashMap<>();
    static final Random random = new Random();

    static class Share {
        String jid;
        BigDecimal splitAmount;
        long createTime;
        boolean isBestLuck;
    }

    static class Packet {
        int rid, sendRecordId, type, quantity;
        String jid, message, redCoverUrl, receivedId;
        List<String> sendee = new ArrayList<>();
        BigDecimal totalAmount;
        long createTime = System.currentTimeMillis();
        boolean paid;
        final List<Share> shares = new ArrayList<>();
    }

    @Override
    public RestResponse handle(RestCall call) throws Exception {
        if (!call.path.startsWith("lm/")) {
            return null;
        }
        String path = call.path.substring(3);
        switch (path) {
            case "api/greeting/listGreeting":
                return RestResponse.ok(greetings());
            case "api/redenvelope/packRedEnvelope":
                return pack(call);
            case "redpack/pay": {
                Packet p = packets.get(Integer.parseInt(call.param("rid")));
                Map<String, Object> pay = new HashMap<>();
                pay.put("url", "http://127.0.0.1:" + System.getProperty("mc.rest.port", "18080") + "/wallet/pay/redpacket");
                pay.put("param", "rid=" + p.rid + "&amount=" + p.totalAmount + "&uid=" + call.param("uid"));
                return RestResponse.ok(pay);
            }
            case "redpack/payResult":
            case "api/redenvelope/payResult": {
                Packet p = packets.get(Integer.parseInt(call.param("rid")));
                if (p == null || !p.jid.equals(call.param("uid"))) {
                    return RestResponse.error(10, "no such red packet of this user");
                }
                p.paid = "0".equals(call.param("payResult"));
                return RestResponse.ok(null);
            }
            case "redpack/rob":
            case "api/redenvelope/robRedEnvelope":
                return open(call, false);
            case "redpack/split":
            case "api/redenvelope/splitRedEnvelope":
                return open(call, true);
            case "api/queryredenvelope/getRedEnvelope":
                return detail(call);
            case "api/queryredenvelope/getRedEnvelopeByJid":
            case "api/queryredenvelope/getRedEnvelopeByReceivedId":
                return records(call, path.endsWith("ByJid"));
            case "api/queryredenvelope/getRedEnvelopeStatisticalByJid":
            case "api/queryredenvelope/getRedEnvelopeStatisticalByReceivedId":
                return statistics(call, path.endsWith("ByJid"));
            case "red-packet-cover/app/redPacketCover/get": {
                int pageNum = call.json().get("pageNum").getAsInt(), pageSize = call.json().get("pageSize").getAsInt();
                List<Map<String, Object>> all = covers();
                return RestResponse.ok(page(all.subList(Math.min(all.size(), (pageNum - 1) * pageSize), Math.min(all.size(), pageNum * pageSize)), pageNum, pageSize, all.size()));
            }
            case "red-packet-cover/app/redPacketCover/getRecommend":
                return RestResponse.ok(covers().stream().filter(c -> (int) c.get("isRecommend") == 1).findFirst().orElse(null));
            case "red-packet-cover/app/redPacketCover/getCode":
                return covers().stream().filter(c -> c.get("code").equals(call.param("code"))).findFirst()
                        .map(RestResponse::ok).orElse(RestResponse.error(30, "cover no longer offered"));
            case "red-packet-cover/app/redPacketCover/setCount":
                coverUses.merge(call.param("code"), 1, Integer::sum);
                return RestResponse.ok(null);
            default:
                return null;
        }
    }

    private RestResponse pack(RestCall call) {
        String jid = call.param("jid");
        if (!jid.equals(TokenStore.uidOf(call.param("accessToken")))) {
            return RestResponse.error(60004, "access token invalid");
        }
        Packet p = new Packet();
        p.jid = jid;
        p.type = Integer.parseInt(call.param("type"));
        p.quantity = Integer.parseInt(call.param("quantity"));
        p.totalAmount = new BigDecimal(call.param("total_amount")).setScale(2, RoundingMode.DOWN);
        p.message = call.param("message");
        p.redCoverUrl = call.param("redCoverUrl");
        p.receivedId = call.param("received_id");
        for (String id : String.valueOf(call.param("received_ids")).replaceAll("[\\[\\]\" ]", "").split(",")) {
            if (!id.isEmpty() && !"null".equals(id)) {
                p.sendee.add(id);
            }
        }
        if (p.quantity < 1 || p.totalAmount.compareTo(new BigDecimal("0.01").multiply(BigDecimal.valueOf(p.quantity))) < 0
                || (p.type == 3 && p.sendee.size() != p.quantity)) {
            return RestResponse.error(20, "amount or members do not fit the quantity");
        }
        p.rid = ids.incrementAndGet();
        p.sendRecordId = ids.incrementAndGet();
        packets.put(p.rid, p);
        return RestResponse.ok(info(p, jid));
    }

    /** Rob checks whether the user may open the packet; split opens it. */
    private RestResponse open(RestCall call, boolean split) {
        Packet p = packets.get(Integer.parseInt(call.param("rid")));
        String uid = call.param("uid") != null ? call.param("uid") : call.param("jid");
        if (p == null || !p.paid) {
            return RestResponse.error(10, "red packet not paid");
        }
        synchronized (p) {
            if (p.shares.stream().anyMatch(s -> s.jid.equals(uid))) {
                return RestResponse.error(15, "already got");
            }
            if (System.currentTimeMillis() - p.createTime > EXPIRY) {
                return RestResponse.error(17, "expired");
            }
            if (p.jid.equals(uid) && p.type != 2 || p.type == 3 && !p.sendee.contains(uid)) {
                return RestResponse.error(16, "not for this user");
            }
            if (p.shares.size() >= p.quantity) {
                return RestResponse.error(13, "nothing left");
            }
            if (!split) {
                return RestResponse.error(p.type == 2 ? 11 : 12, "can open");
            }
            Share share = new Share();
            share.jid = uid;
            share.createTime = System.currentTimeMillis();
            share.splitAmount = nextAmount(p);
            p.shares.add(share);
            if (p.shares.size() == p.quantity && p.type == 2) {
                p.shares.stream().max((a, b) -> a.splitAmount.compareTo(b.splitAmount)).get().isBestLuck = true;
            }
            Map<String, Object> data = new HashMap<>();
            data.put("jid", p.jid);
            data.put("splitAmount", share.splitAmount);
            return RestResponse.result(14, "opened", data);
        }
    }

    /** Random split keeps at least 0.01 for each share still to come; other types share equally. */
    private static BigDecimal nextAmount(Packet p) {
        BigDecimal left = p.totalAmount.subtract(p.shares.stream().map(s -> s.splitAmount).reduce(BigDecimal.ZERO, BigDecimal::add));
        int remaining = p.quantity - p.shares.size();
        if (remaining == 1) {
            return left;
        }
        if (p.type != 2) {
            return p.totalAmount.divide(BigDecimal.valueOf(p.quantity), 2, RoundingMode.DOWN);
        }
        long leftCents = left.movePointRight(2).longValue();
        long upper = Math.max(1, Math.min(leftCents - (remaining - 1), 2 * leftCents / remaining));
        return BigDecimal.valueOf(1 + (long) (random.nextDouble() * (upper - 1)), 2);
    }

    private RestResponse detail(RestCall call) {
        Packet p = packets.get(Integer.parseInt(call.param("rid")));
        if (p == null) {
            return RestResponse.error(10, "no such red packet");
        }
        Map<String, Object> info = info(p, call.param("jid"));
        int index = Integer.parseInt(call.param("dtlPageIndex")), size = Integer.parseInt(call.param("dtlPageSize"));
        List<Map<String, Object>> shares = new ArrayList<>();
        for (Share s : p.shares) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("jid", s.jid);
            m.put("amount", s.splitAmount);
            m.put("openTime", time(s.createTime));
            m.put("isBestLuck", s.isBestLuck);
            shares.add(m);
        }
        info.put("redEnvelopeDtls", page(shares.subList(Math.min(shares.size(), (index - 1) * size), Math.min(shares.size(), index * size)), index, size, shares.size()));
        return RestResponse.ok(info);
    }

    private RestResponse records(RestCall call, boolean sent) {
        String jid = call.param("jid");
        int index = Integer.parseInt(call.param("pageIndex")), size = Integer.parseInt(call.param("pageSize"));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Packet p : ofYear(jid, call.param("year"), sent)) {
            Map<String, Object> info = info(p, jid);
            if (!sent) {
                info.put("unitAmount", info.get("mySplitAmount"));
            }
            list.add(info);
        }
        return RestResponse.ok(page(list.subList(Math.min(list.size(), (index - 1) * size), Math.min(list.size(), index * size)), index, size, list.size()));
    }

    private RestResponse statistics(RestCall call, boolean sent) {
        String jid = call.param("jid");
        BigDecimal total = BigDecimal.ZERO;
        int quantity = 0, best = 0;
        for (Packet p : ofYear(jid, call.param("year"), sent)) {
            quantity++;
            if (sent) {
                total = total.add(p.totalAmount);
            } else {
                for (Share s : p.shares) {
                    if (s.jid.equals(jid)) {
                        total = total.add(s.splitAmount);
                        best += s.isBestLuck ? 1 : 0;
                    }
                }
            }
        }
        Map<String, Object> data = new HashMap<>();
        data.put("totalAmount", total);
        data.put("quantity", quantity);
        data.put("bestLuckQuantity", best);
        return RestResponse.ok(data);
    }

    private static List<Packet> ofYear(String jid, String year, boolean sent) {
        List<Packet> list = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        for (Packet p : packets.values()) {
            calendar.setTimeInMillis(p.createTime);
            boolean mine = sent ? p.jid.equals(jid) && p.paid : p.shares.stream().anyMatch(s -> s.jid.equals(jid));
            if (mine && (year == null || year.isEmpty() || String.valueOf(calendar.get(Calendar.YEAR)).equals(year))) {
                list.add(p);
            }
        }
        list.sort((a, b) -> Long.compare(b.createTime, a.createTime));
        return list;
    }

    private static Map<String, Object> info(Packet p, String reader) {
        Map<String, Object> m = new LinkedHashMap<>();
        BigDecimal split = p.shares.stream().map(s -> s.splitAmount).reduce(BigDecimal.ZERO, BigDecimal::add);
        m.put("rid", p.rid);
        m.put("sendRecordId", p.sendRecordId);
        m.put("jid", p.jid);
        m.put("type", p.type);
        m.put("message", p.message);
        m.put("quantity", p.quantity);
        m.put("receivedCount", p.shares.size());
        m.put("totalAmount", p.totalAmount);
        m.put("unitAmount", p.totalAmount.divide(BigDecimal.valueOf(p.quantity), 2, RoundingMode.DOWN));
        m.put("splitAmount", split);
        m.put("mySplitAmount", p.shares.stream().filter(s -> s.jid.equals(reader)).map(s -> s.splitAmount).findFirst().orElse(BigDecimal.ZERO));
        m.put("isSplitOver", p.shares.size() == p.quantity);
        m.put("duration", p.shares.isEmpty() ? 0 : p.shares.get(p.shares.size() - 1).createTime - p.createTime);
        m.put("expired", System.currentTimeMillis() - p.createTime > EXPIRY ? 1 : 0);
        m.put("createTime", time(p.createTime));
        m.put("sendee", String.join(",", p.sendee));
        m.put("redCoverUrl", p.redCoverUrl);
        return m;
    }

    /** Times as the server writes them. */
    private static String time(long millis) {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US).format(new java.util.Date(millis));
    }

    private static Map<String, Object> page(List<?> list, int index, int size, int total) {
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("list", list);
        page.put("pageIndex", index);
        page.put("pageSize", size);
        page.put("total", total);
        return page;
    }

    /** The greetings offered, by category (server data). */
    private static List<Map<String, String>> greetings() {
        List<Map<String, String>> list = new ArrayList<>();
        for (String[] g : new String[][]{{"festival", "Happy holidays"}, {"thanks", "Thank you"}, {"work", "Well done"}}) {
            Map<String, String> m = new HashMap<>();
            m.put("category", g[0]);
            m.put("content", g[1]);
            list.add(m);
        }
        return list;
    }

    /** The covers on offer (server data), with how often each was used. */
    private static List<Map<String, Object>> covers() {
        String base = "http://127.0.0.1:" + System.getProperty("mc.rest.port", "18080") + "/lm/covers/";
        List<Map<String, Object>> list = new ArrayList<>();
        String[] codes = {"spring", "autumn", "team"};
        for (int i = 0; i < codes.length; i++) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("code", codes[i]);
            m.put("name", codes[i]);
            for (String part : new String[]{"cover", "coverFull", "top", "preview", "bubble"}) {
                m.put(part + "Url", base + codes[i] + "/" + part + ".png");
            }
            m.put("isRecommend", i == 0 ? 1 : 0);
            m.put("uses", coverUses.getOrDefault(codes[i], 0));
            list.add(m);
        }
        return list;
    }
}
