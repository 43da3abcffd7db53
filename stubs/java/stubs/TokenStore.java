/*
 * Stand-in server state (no real servers here): the access tokens and token passwords the MUC
 * login stand-in hands out, shared with the other stand-ins (REST areas, IM auth/login) so they
 * accept what the login issued.
 */
package stubs;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class TokenStore {
    private static final Map<String, String> accessTokens = new ConcurrentHashMap<>();
    private static final Map<String, String> tokenPasswords = new ConcurrentHashMap<>();

    private TokenStore() {
    }

    /** A new access token for the user. */
    public static String issueAccessToken(String uid) {
        String token = UUID.randomUUID().toString().replace("-", "");
        accessTokens.put(token, uid);
        return token;
    }

    /** A new token password, good for later token logins of the account. */
    public static String issueTokenPassword(String account) {
        String tokenPwd = UUID.randomUUID().toString();
        tokenPasswords.put(tokenPwd, account);
        return tokenPwd;
    }

    /** The user an access token was issued to, or null when unknown or revoked. */
    public static String uidOf(String accessToken) {
        return accessToken == null ? null : accessTokens.get(accessToken);
    }

    /** The account a token password was issued to, or null. */
    public static String accountOf(String tokenPwd) {
        return tokenPwd == null ? null : tokenPasswords.get(tokenPwd);
    }

    /** Ends one access token (as when it expires). */
    public static void expire(String accessToken) {
        accessTokens.remove(accessToken);
    }

    /** Ends every token and token password of the user (log out, password change). */
    public static void revoke(String uid, String account) {
        accessTokens.values().removeIf(uid::equals);
        tokenPasswords.values().removeIf(account::equals);
    }
}
