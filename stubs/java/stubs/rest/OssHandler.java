/*
 * REST stand-in (no real servers here), object store (OSS) area "/v1/appmanager/" and
 * "/v1/oss/object/": app certificates signed with the app's key, multipart uploads (init, parts,
 * list, complete, which joins the listed parts into the stored object), the existence check and
 * the download of a stored object ("/v1/oss/object/download/appid/bucket/object").
 */
package stubs.rest;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class OssHandler implements RestHandler {
    /** Registered apps: app id -> app key (certificate requests are signed with the key). */
    public static final Map<String, String> appKeys = new ConcurrentHashMap<>(Map.of("im", "im-app-key"));
    static final Map<String, String> certificates = new ConcurrentHashMap<>();
    /** upload id -> object key ("appid/bucket/object") and its parts by number. */
    static final Map<String, String> uploads = new ConcurrentHashMap<>();
    static final Map<String, Map<Integer, byte[]>> parts = new ConcurrentHashMap<>();
    /** Stored objects by key. */
    public static final Map<String, byte[]> objects = new ConcurrentHashMap<>();

    @Override
    public RestResponse handle(RestCall call) throws Exception {
        String path = call.path.replace("%20", "").trim();
        if (path.startsWith("v1/oss/object/uploadpart/")) {
            String key = path.substring("v1/oss/object/uploadpart/".length());
            Map<Integer, byte[]> received = parts.get(call.param("uploadId"));
            if (!certified(call.header("certification")) || received == null || !key.equals(uploads.get(call.param("uploadId")))) {
                return RestResponse.result(403, "no such upload", null);
            }
            received.put(Integer.parseInt(call.param("partNumber")), call.bytes);
            return new RestResponse(200, "");
        }
        if (path.startsWith("v1/oss/object/download/")) {
            byte[] bytes = objects.get(path.substring("v1/oss/object/download/".length()));
            return bytes == null ? new RestResponse(404, "no such object") : new RestResponse(200, bytes);
        }
        if (!path.startsWith("v1/appmanager/")) {
            return null;
        }
        JsonObject body = call.json();
        if (path.equals("v1/appmanager/certification/create")) {
            String appId = text(body, "appId");
            String key = appKeys.get(String.valueOf(appId));
            if (key == null || !md5(appId + text(body, "ts") + key).equalsIgnoreCase(text(body, "signature"))) {
                return RestResponse.result(401, "bad signature", null);
            }
            String cert = UUID.randomUUID().toString();
            certificates.put(cert, appId);
            JsonObject data = new JsonObject();
            data.addProperty("certification", cert);
            data.addProperty("expire", body.get("expire").getAsLong());
            return RestResponse.result(200, "success", data);
        }
        if (!certified(text(body, "certification"))) {
            return RestResponse.result(401, "bad certification", null);
        }
        String key = text(body, "appid") + "/" + text(body, "bucket") + "/" + text(body, "object");
        switch (path) {
            case "v1/appmanager/multiupload/init": {
                String uploadId = UUID.randomUUID().toString();
                uploads.put(uploadId, key);
                parts.put(uploadId, new ConcurrentHashMap<>());
                return RestResponse.result(200, "success", Map.of("uploadid", uploadId));
            }
            case "v1/appmanager/multiupload/list": {
                Map<Integer, byte[]> received = parts.get(text(body, "uploadid"));
                if (received == null) {
                    return RestResponse.result(404, "no such upload", null);
                }
                List<Map<String, Object>> list = new ArrayList<>();
                new TreeMap<>(received).forEach((number, bytes) -> list.add(Map.of("partid", String.valueOf(number), "size", bytes.length, "etag", md5(bytes))));
                return RestResponse.result(200, "success", Map.of("parts", list));
            }
            case "v1/appmanager/multiupload/complete": {
                String uploadId = text(body, "uploadid");
                Map<Integer, byte[]> received = parts.get(String.valueOf(uploadId));
                if (received == null || !key.equals(uploads.get(uploadId))) {
                    return RestResponse.result(404, "no such upload", null);
                }
                TreeMap<Integer, byte[]> listed = new TreeMap<>();
                for (JsonElement part : body.getAsJsonArray("parts")) {
                    int number = part.getAsJsonObject().get("partid").getAsInt();
                    if (!received.containsKey(number)) {
                        return RestResponse.result(400, "part " + number + " not uploaded", null);
                    }
                    listed.put(number, received.get(number));
                }
                ByteArrayOutputStream joined = new ByteArrayOutputStream();
                for (byte[] bytes : listed.values()) {
                    joined.write(bytes);
                }
                objects.put(key, joined.toByteArray());
                uploads.remove(uploadId);
                parts.remove(uploadId);
                return RestResponse.result(200, "success", null);
            }
            case "v1/appmanager/object/isexist": {
                byte[] bytes = objects.get(key);
                if (bytes == null) {
                    return RestResponse.result(404, "no such object", null);
                }
                return RestResponse.result(200, "success", Map.of("name", text(body, "object"), "size", bytes.length, "createtime", ""));
            }
            default:
                return null;
        }
    }

    private static boolean certified(String certification) {
        return certification != null && certificates.containsKey(certification);
    }

    private static String text(JsonObject body, String name) {
        JsonElement value = body.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    static String md5(String text) throws Exception {
        return md5(text.getBytes(StandardCharsets.UTF_8));
    }

    static String md5(byte[] bytes) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
