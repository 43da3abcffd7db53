/*
 * REST stand-in (no real servers here), MUC area "/muc/": password and token-password login
 * against Accounts (sign checked, password DES-encrypted with the app key), user info, signature.
 * Errors as the app handles them: 61003 wrong password, 61021 locked after 5 wrong passwords
 * (data.loginLimitTime minutes), 61008 unknown or disabled account, 61012 token password no longer
 * valid, 61001 bad sign, 60004 access token not valid.
 */
package stubs.rest;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import stubs.TokenStore;

public class MucHandler implements RestHandler {
    static final int MAX_FAILURES = 5;
    static final int LOCK_MINUTES = 10;

    @Override
    public RestResponse handle(RestCall call) throws Exception {
        switch (call.path) {
            case "muc/v5/user/login":
                return login(call.form);
            case "muc/v5/user/info": {
                Accounts.Account a = Accounts.byUid(call.uid());
                return a == null ? RestResponse.error(60004, "access token invalid") : RestResponse.ok(detail(a));
            }
            case "muc/v5/user/signature": {
                Accounts.Account a = Accounts.byUid(call.uid());
                if (a == null) {
                    return RestResponse.error(60004, "access token invalid");
                }
                a.signature = call.json().get("signature").getAsString();
                return RestResponse.ok(null);
            }
            default:
                return null;
        }
    }

    private RestResponse login(Map<String, String> p) throws Exception {
        if (!sign(p).equals(p.get("sign"))) {
            return RestResponse.error(61001, "sign error");
        }
        Accounts.Account a = Accounts.get(p.get("account"));
        if (a == null || a.disabled) {
            return RestResponse.error(61008, "account does not exist or is disabled");
        }
        synchronized (a) {
            long now = System.currentTimeMillis();
            if (a.lockedUntil > now) {
                Map<String, Object> data = new HashMap<>();
                data.put("loginLimitTime", (int) Math.ceil((a.lockedUntil - now) / 60000.0));
                return RestResponse.result(61021, "too many wrong passwords", data);
            }
            if ("1".equals(p.get("passwordType"))) {
                if (!a.account.equals(TokenStore.accountOf(p.get("password")))) {
                    return RestResponse.error(61012, "token password is no longer valid");
                }
            } else if (!a.password.equals(decrypt(p.get("appKey"), p.get("password")))) {
                if (++a.failures >= MAX_FAILURES) {
                    a.failures = 0;
                    a.lockedUntil = now + LOCK_MINUTES * 60000L;
                }
                return RestResponse.error(61003, "wrong password");
            }
            a.failures = 0;
        }
        Map<String, Object> info = new HashMap<>();
        info.put("accessToken", TokenStore.issueAccessToken(a.uid));
        info.put("userInfo", userInfo(a));
        if ("true".equals(p.get("createTokenPwd"))) {
            Map<String, Object> tokenPwd = new HashMap<>();
            tokenPwd.put("tokenPwd", TokenStore.issueTokenPassword(a.account));
            info.put("tokenPwdInfo", tokenPwd);
        }
        return RestResponse.ok(info);
    }

    static Map<String, Object> userInfo(Accounts.Account a) {
        Map<String, Object> user = detail(a);
        user.put("employeeNumber", a.empId);
        Map<String, Object> dept = new HashMap<>();
        dept.put("deptId", "D001");
        dept.put("deptName", "Stand-in Department");
        dept.put("deptNamePath", "Stand-in Company/Stand-in Department");
        dept.put("positionName", "Engineer");
        dept.put("mainPosition", true);
        List<Object> depts = new ArrayList<>();
        depts.add(dept);
        user.put("userDeptInfoList", depts);
        return user;
    }

    static Map<String, Object> detail(Accounts.Account a) {
        Map<String, Object> user = new HashMap<>();
        user.put("uid", a.uid);
        user.put("empId", a.empId);
        user.put("name", a.name);
        user.put("nameEn", a.nameEn);
        user.put("email", a.email);
        user.put("mobile", a.mobile);
        user.put("signature", a.signature);
        return user;
    }

    /** MD5 of "k1=v1&k2=v2..." over the sorted names except "sign". */
    static String sign(Map<String, String> params) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (!"sign".equals(e.getKey())) {
                sb.append(sb.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
            }
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /** DES/ECB/PKCS5 keyed by the first 8 bytes of the app key; null when it does not decrypt. */
    static String decrypt(String appKey, String base64) {
        try {
            byte[] key = new byte[8];
            byte[] src = appKey.getBytes(StandardCharsets.UTF_8);
            System.arraycopy(src, 0, key, 0, Math.min(8, src.length));
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "DES"));
            return new String(cipher.doFinal(Base64.getDecoder().decode(base64)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
