/*
 * Splits a URL into base, query parameters and fragment, lets callers read and replace parameters,
 * and rebuilds the string. Parsed values are stored decoded. build encodes them again unless the
 * name was last set through the no-encode setter, which records it in rawParams.
 */
package com.drarezo.util;

import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/** A URL whose query parameters can be read and changed; the order of parameters is kept. */
public class URLParser {

    private final String base;
    private final String fragment;
    private final Map<String, String> params = new LinkedHashMap<>();
    /**
     * Names whose values toString writes as stored; updateParams removes a name,
     * updateParamsWithOutEncode adds it.
     */
    private final Set<String> rawParams = new HashSet<>();

    public URLParser(String url) {
        int hash = url.indexOf('#');
        fragment = hash >= 0 ? url.substring(hash) : "";
        String rest = hash >= 0 ? url.substring(0, hash) : url;
        int question = rest.indexOf('?');
        base = question >= 0 ? rest.substring(0, question) : rest;
        if (question >= 0) {
            // Empty pairs, as in "a=1&&b=2", are skipped, and a name without '=' gets "". Names
            // are kept undecoded; a repeated name keeps its first position with the last value.
            for (String pair : rest.substring(question + 1).split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String name = eq >= 0 ? pair.substring(0, eq) : pair;
                String value = eq >= 0 ? pair.substring(eq + 1) : "";
                params.put(name, decode(value));
            }
        }
    }

    public String getHost() {
        return Uri.parse(base).getHost();
    }

    public String getParam(String name) {
        return params.get(name);
    }

    /** Sets the parameter; its value is URL-encoded in {@link #toString()}. */
    public void updateParams(String name, String value) {
        params.put(name, value);
        rawParams.remove(name);
    }

    /** Sets the parameter; its value goes into the URL as given. */
    public void updateParamsWithOutEncode(String name, String value) {
        params.put(name, value);
        rawParams.add(name);
    }

    public void addParam(String name, String value) {
        updateParams(name, value);
    }

    /** The URL with the parameter values URL-encoded (except those set without encoding). */
    @Override
    public String toString() {
        return build(true);
    }

    /** The URL with no parameter value encoded. */
    public String toStringWithOutEncode() {
        return build(false);
    }

    private String build(boolean encode) {
        StringBuilder sb = new StringBuilder(base);
        char separator = '?';
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String value = entry.getValue() == null ? "" : entry.getValue();
            sb.append(separator).append(entry.getKey()).append('=')
                    .append(encode && !rawParams.contains(entry.getKey()) ? encode(value) : value);
            separator = '&';
        }
        return sb.append(fragment).toString();
    }

    private static String encode(String value) {
        try {
            // Form encoding: a space becomes "+", so "a b" is written "a+b".
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    private static String decode(String value) {
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return value;
        }
    }
}
