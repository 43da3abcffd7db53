/*
 * REST stand-in (no real servers here): the stand-in's user accounts. Seeded from system property
 * "mc.accounts" ("account:password:name[:disabled],...") or, without it, three active accounts and
 * one disabled account, all with password "Test1234".
 */
package stubs.rest;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Accounts {
    public static class Account {
        public String account;
        public String password;
        public String uid;
        public String empId;
        public String name;
        public String nameEn;
        public String email;
        public String mobile;
        public String signature = "";
        public boolean disabled;
        int failures;
        long lockedUntil;
    }

    private static final Map<String, Account> accounts = new ConcurrentHashMap<>();

    static {
        String seed = System.getProperty("mc.accounts",
                "alice:Test1234:Alice,bob:Test1234:Bob,carol:Test1234:Carol,dave:Test1234:Dave:disabled");
        int n = 0;
        for (String entry : seed.split(",")) {
            String[] f = entry.trim().split(":");
            Account a = new Account();
            a.account = f[0].toLowerCase();
            a.password = f[1];
            a.name = f.length > 2 ? f[2] : f[0];
            a.nameEn = a.name;
            a.disabled = f.length > 3 && "disabled".equals(f[3]);
            a.uid = a.account;
            a.empId = String.format("E%05d", ++n);
            a.email = a.account + "@example.com";
            a.mobile = String.format("1380000%04d", n);
            accounts.put(a.account, a);
        }
    }

    public static Account get(String account) {
        return account == null ? null : accounts.get(account.toLowerCase());
    }

    public static Account byUid(String uid) {
        for (Account a : accounts.values()) {
            if (a.uid.equals(uid)) {
                return a;
            }
        }
        return null;
    }

    public static Iterable<Account> all() {
        return accounts.values();
    }
}
