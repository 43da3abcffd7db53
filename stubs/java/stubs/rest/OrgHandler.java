/*
 * REST stand-in (no real servers here), organisation area "/contacts/": the departments and where
 * the stand-in's accounts (Accounts) work, answered to the organisation client (OrgClient) - the
 * tree, department members by page, searches, users with their other positions, the card fields -
 * and each user's starred contacts in contact groups, kept as they are added and removed.
 * Departments and positions are set with the static methods; by default a headquarters with an
 * Engineering and a Sales department, the accounts shared between them and the first account also
 * (by name) holding a position in Sales too. failNextSearch makes the next user search fail.
 */
package stubs.rest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

public class OrgHandler implements RestHandler {
    static class Dept {
        String id, name, nameEn, parentId;
        int sort;
    }

    static class Position {
        String uid, deptId, name;
        boolean main;
    }

    static class Star {
        String itemId, groupId, uid, appKey;
    }

    private static final Map<String, Dept> depts = new LinkedHashMap<>();
    private static final List<Position> positions = new CopyOnWriteArrayList<>();
    /** owner uid -> group id -> name */
    private final Map<String, Map<String, String>> groups = new ConcurrentHashMap<>();
    /** owner uid -> starred contacts */
    private final Map<String, List<Star>> stars = new ConcurrentHashMap<>();
    /** Answers for the next user searches, one each, in place of the users found (a failing server). */
    private static final Queue<RestResponse> searchFaults = new ConcurrentLinkedQueue<>();

    static {
        addDepartment("D1", "Headquarters", null);
        addDepartment("D2", "Engineering", "D1");
        addDepartment("D3", "Sales", "D1");
        java.util.List<String> uids = new ArrayList<>();
        for (Accounts.Account a : Accounts.all()) {
            uids.add(a.uid);
        }
        java.util.Collections.sort(uids);
        for (int i = 0; i < uids.size(); i++) {
            placeUser(uids.get(i), i % 2 == 0 ? "D2" : "D3", i % 2 == 0 ? "Engineer" : "Sales manager", true);
        }
        if (!uids.isEmpty()) {
            placeUser(uids.get(0), "D3", "Advisor", false);
        }
    }

    public static synchronized void addDepartment(String id, String name, String parentId) {
        Dept d = new Dept();
        d.id = id;
        d.name = name;
        d.nameEn = name;
        d.parentId = parentId;
        d.sort = depts.size();
        depts.put(id, d);
    }

    public static void placeUser(String uid, String deptId, String position, boolean main) {
        Position p = new Position();
        p.uid = uid;
        p.deptId = deptId;
        p.name = position;
        p.main = main;
        positions.add(p);
    }

    /** The next user search is answered with this (e.g. an HTTP error) instead of the users found. */
    public static void failNextSearch(RestResponse answer) {
        searchFaults.add(answer);
    }

    static String appKey() {
        return System.getProperty("mc.appkey", "mmp2app1");
    }

    @Override
    public RestResponse handle(RestCall call) {
        if (!call.path.startsWith("contacts/")) {
            return null;
        }
        String me = call.uid();
        if (me == null && call.path.startsWith("contacts/contacts/")) {
            return RestResponse.error(30004, "not signed in");
        }
        switch (call.path.substring("contacts/".length())) {
            case "dept/children": {
                List<Object> list = new ArrayList<>();
                for (Dept d : depts.values()) {
                    if (same(d.parentId, blank(call.param("deptId")))) {
                        list.add(dept(d));
                    }
                }
                return RestResponse.ok(list);
            }
            case "dept/path": {
                List<Object> path = new ArrayList<>();
                for (Dept d = depts.get(call.param("deptId")); d != null; d = d.parentId == null ? null : depts.get(d.parentId)) {
                    path.add(0, dept(d));
                }
                return path.isEmpty() ? RestResponse.error(404, "no such department") : RestResponse.ok(path);
            }
            case "dept/users": {
                List<Object> all = new ArrayList<>();
                for (Position p : positions) {
                    if (p.deptId.equals(call.param("deptId")) && Accounts.byUid(p.uid) != null) {
                        all.add(user(p, false));
                    }
                }
                int pageNum = Integer.parseInt(call.param("pageNum")), pageSize = Integer.parseInt(call.param("pageSize"));
                Map<String, Object> page = new HashMap<>();
                page.put("pageNum", pageNum);
                page.put("pageSize", pageSize);
                page.put("total", all.size());
                page.put("list", all.subList(Math.min(all.size(), (pageNum - 1) * pageSize), Math.min(all.size(), pageNum * pageSize)));
                return RestResponse.ok(page);
            }
            case "dept/search": {
                List<Object> found = new ArrayList<>();
                for (Dept d : depts.values()) {
                    if (d.name.toLowerCase(Locale.ROOT).contains(call.param("keyword").toLowerCase(Locale.ROOT))) {
                        found.add(dept(d));
                    }
                }
                return RestResponse.ok(page(found, call));
            }
            case "user/search": {
                RestResponse fault = searchFaults.poll();
                if (fault != null) {
                    return fault;
                }
                String keyword = call.param("keyword").toLowerCase(Locale.ROOT);
                List<Object> found = new ArrayList<>();
                for (Position p : positions) {
                    Accounts.Account a = Accounts.byUid(p.uid);
                    if (p.main && a != null && (a.uid + " " + a.name + " " + a.mobile + " " + a.email).toLowerCase(Locale.ROOT).contains(keyword)) {
                        found.add(user(p, false));
                    }
                }
                return RestResponse.ok(page(found, call));
            }
            case "user/get":
                return userAnswer(find(call.param("uid"), call.param("deptId")));
            case "user/getByEmpId": {
                for (Accounts.Account a : Accounts.all()) {
                    if (a.empId.equals(call.param("userEmpId"))) {
                        return userAnswer(find(a.uid, call.param("deptId")));
                    }
                }
                return RestResponse.error(404, "no such user");
            }
            case "user/list": {
                List<Object> users = new ArrayList<>();
                for (String uid : call.param("uid").split(",")) {
                    Position p = find(uid, null);
                    if (p != null) {
                        users.add(user(p, false));
                    }
                }
                return RestResponse.ok(users);
            }
            case "user/access": {
                Map<String, Object> access = new HashMap<>();
                access.put("visibleDepartments", new ArrayList<>(depts.keySet()));
                return RestResponse.ok(access);
            }
            case "user/ext": {
                Accounts.Account a = Accounts.byUid(call.param("uid"));
                if (a == null) {
                    return RestResponse.error(404, "no such user");
                }
                Map<String, Object> ext = new HashMap<>();
                ext.put("sign", a.signature);
                return RestResponse.ok(ext);
            }
            case "user/detailAccess": {
                Map<String, Object> info = new HashMap<>();
                info.put("isDisplayNull", false);
                info.put("cacheInterval", 300);
                List<Object> fields = new ArrayList<>();
                String[] codes = {"FD_Dept", "FD_Mobile", "FD_Email", "FD_EmpNo", "FD_Account"};
                for (int i = 0; i < codes.length; i++) {
                    Map<String, Object> f = new HashMap<>();
                    f.put("fieldCode", codes[i]);
                    f.put("sequence", i);
                    fields.add(f);
                }
                info.put("fieldList", fields);
                return RestResponse.ok(info);
            }
            case "contacts/groups": {
                List<Object> list = new ArrayList<>();
                for (Map.Entry<String, String> g : groupsOf(me).entrySet()) {
                    List<Object> maps = new ArrayList<>();
                    for (Star s : stars.getOrDefault(me, new ArrayList<>())) {
                        if (s.groupId.equals(g.getKey())) {
                            maps.add(s);
                        }
                    }
                    Map<String, Object> group = new HashMap<>();
                    group.put("id", g.getKey());
                    group.put("name", g.getValue());
                    group.put("type", g.getKey().equals(me + "-default") ? 1 : 0);
                    group.put("contactUserMaps", maps);
                    list.add(group);
                }
                return RestResponse.ok(list);
            }
            case "contacts/add": {
                if (Accounts.byUid(call.param("contactUid")) == null) {
                    return RestResponse.error(404, "no such user");
                }
                List<Star> mine = stars.computeIfAbsent(me, k -> new CopyOnWriteArrayList<>());
                mine.removeIf(s -> s.uid.equals(call.param("contactUid")));
                Star s = new Star();
                s.itemId = me + "-" + call.param("contactUid");
                s.groupId = blank(call.param("groupId")) == null ? me + "-default" : call.param("groupId");
                s.uid = call.param("contactUid");
                s.appKey = call.param("contactAppKey");
                mine.add(s);
                return RestResponse.ok(null);
            }
            case "contacts/remove":
                stars.getOrDefault(me, new ArrayList<>()).removeIf(s -> s.uid.equals(call.param("contactUid")));
                return RestResponse.ok(null);
            case "contacts/group/remove":
                if (groupsOf(me).remove(call.param("groupId")) == null) {
                    return RestResponse.error(404, "no such group");
                }
                stars.getOrDefault(me, new ArrayList<>()).removeIf(s -> s.groupId.equals(call.param("groupId")));
                return RestResponse.ok(null);
            default:
                return null;
        }
    }

    private Map<String, String> groupsOf(String uid) {
        return groups.computeIfAbsent(uid, k -> {
            Map<String, String> g = new LinkedHashMap<>();
            g.put(uid + "-default", "Starred");
            return g;
        });
    }

    private static String blank(String s) {
        return s == null || s.isEmpty() ? null : s;
    }

    private static boolean same(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    private static List<Object> page(List<Object> all, RestCall call) {
        int offset = Integer.parseInt(call.param("offset")), limit = Integer.parseInt(call.param("limit"));
        return new ArrayList<>(all.subList(Math.min(all.size(), offset), Math.min(all.size(), offset + limit)));
    }

    /** The user's position in the department, else the main one. */
    private static Position find(String uid, String deptId) {
        Position found = null;
        for (Position p : positions) {
            if (p.uid.equals(uid) && (found == null || p.main && deptId == null || p.deptId.equals(deptId))) {
                found = p;
            }
        }
        return found;
    }

    private static RestResponse userAnswer(Position p) {
        return p == null || Accounts.byUid(p.uid) == null ? RestResponse.error(404, "no such user") : RestResponse.ok(user(p, true));
    }

    private static Map<String, Object> dept(Dept d) {
        Map<String, Object> m = new HashMap<>();
        m.put("id", d.id);
        m.put("departmentName", d.name);
        m.put("departmentNameEn", d.nameEn);
        m.put("parentId", d.parentId);
        m.put("sort", d.sort);
        m.put("empCount", count(d.id));
        m.put("hasSubs", depts.values().stream().anyMatch(c -> d.id.equals(c.parentId)) ? 1 : 0);
        m.put("departmentPathName", pathName(d.id));
        return m;
    }

    private static int count(String deptId) {
        int n = 0;
        for (Position p : positions) {
            n += p.deptId.equals(deptId) ? 1 : 0;
        }
        for (Dept c : depts.values()) {
            n += deptId.equals(c.parentId) ? count(c.id) : 0;
        }
        return n;
    }

    private static String pathName(String deptId) {
        Dept d = depts.get(deptId);
        return d == null ? null : d.parentId == null ? d.name : pathName(d.parentId) + "/" + d.name;
    }

    private static Map<String, Object> user(Position p, boolean withOthers) {
        Accounts.Account a = Accounts.byUid(p.uid);
        Dept d = depts.get(p.deptId);
        Map<String, Object> u = new HashMap<>();
        u.put("uid", a.uid);
        u.put("appkey", appKey());
        u.put("empId", a.empId);
        u.put("employeenumber", a.empId);
        u.put("cn", a.name);
        u.put("nameEn", a.nameEn);
        u.put("pinyin", a.name.toLowerCase(Locale.ROOT));
        u.put("mail", a.email);
        u.put("mobile", a.mobile);
        u.put("deptId", p.deptId);
        u.put("departmentname", d == null ? null : d.name);
        u.put("departmentnameEn", d == null ? null : d.nameEn);
        u.put("departmentPathName", pathName(p.deptId));
        u.put("positionname", p.name);
        u.put("positionnameEn", p.name);
        u.put("mainPosition", p.main);
        u.put("empstatus", a.disabled ? "0" : "1");
        u.put("signature", a.signature);
        if (withOthers) {
            List<Object> others = new ArrayList<>();
            for (Position o : positions) {
                if (o.uid.equals(p.uid) && o != p) {
                    others.add(user(o, false));
                }
            }
            u.put("otherPositions", others);
        }
        return u;
    }
}
