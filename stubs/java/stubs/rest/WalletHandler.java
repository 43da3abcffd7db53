/*
 * REST stand-in (the wallet servers cannot be had), area "/wallet/": the signing service signs the
 * MD5 of a request's sign source with this stand-in's own RSA key ("ws/pay/getEncryptString"); the
 * token services ("auth/token.htm", "mxCard/token.htm", "h5/redPacket/token.htm") check that
 * signature against the form they are sent and issue a token to a known user.
 */
package stubs.rest;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.Signature;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

public class WalletHandler implements RestHandler {
    static final KeyPair KEYS;

    static {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            KEYS = generator.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public RestResponse handle(RestCall call) {
        try {
            switch (call.path) {
                case "wallet/ws/pay/getEncryptString": {
                    Signature signer = Signature.getInstance("SHA256withRSA");
                    signer.initSign(KEYS.getPrivate());
                    signer.update(call.param("source").getBytes(StandardCharsets.UTF_8));
                    return RestResponse.result(0, Base64.getEncoder().encodeToString(signer.sign()), null);
                }
                case "wallet/auth/token.htm":
                case "wallet/mxCard/token.htm":
                case "wallet/h5/redPacket/token.htm":
                    return token(call);
                default:
                    return null;
            }
        } catch (Exception e) {
            return new RestResponse(500, String.valueOf(e));
        }
    }

    /** The form's fields but "sign", non-empty, sorted by name, joined as a=1&b=2, as the app signs them. */
    private static RestResponse token(RestCall call) throws Exception {
        StringBuilder source = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(call.form).entrySet()) {
            if (!e.getKey().equals("sign") && !e.getValue().isEmpty()) {
                source.append(source.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
            }
        }
        StringBuilder md5 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(source.toString().getBytes(StandardCharsets.UTF_8))) {
            md5.append(String.format("%02x", b));
        }
        Signature verifier = Signature.getInstance("SHA256withRSA");
        verifier.initVerify(KEYS.getPublic());
        verifier.update(md5.toString().getBytes(StandardCharsets.UTF_8));
        Map<String, String> rsp = new HashMap<>();
        rsp.put("service", call.param("service"));
        if (call.param("sign") == null || !verifier.verify(Base64.getDecoder().decode(call.param("sign")))) {
            rsp.put("result_code", "SIGN_ERROR");
            rsp.put("result_msg", "signature does not match the request");
        } else if (Accounts.byUid(call.param("login_name")) == null) {
            rsp.put("result_code", "USER_NOT_EXIST");
            rsp.put("result_msg", "no such user");
        } else {
            rsp.put("result_code", "SUCCESS");
            rsp.put("token", UUID.randomUUID().toString());
        }
        return new RestResponse(200, RestResponse.GSON.toJson(rsp));
    }
}
