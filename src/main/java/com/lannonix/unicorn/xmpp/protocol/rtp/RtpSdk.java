/*
 * Talks to the RTP SDK over plain HTTP GET. connect sends the user name and passport, stores the
 * session id and the buttons from the JSON answer, and reports success only when a session came
 * back. The live task runs on its own daemon timer thread and re-reads the stored session on each
 * tick before pinging the live endpoint, so a later connect changes the session it reports. get is
 * the shared request helper and fails on any non-2xx status.
 */
package com.lannonix.unicorn.xmpp.protocol.rtp;

import com.lannonix.unicorn.logs.RyLog;
import com.lannonix.unicorn.tools.RyFileUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The RTP SDK service at the URL the server's config names. connect signs in with the user's RTP
 * account and a passport and reads the buttons (applications) the SDK offers; the live task then
 * tells the SDK every minute that the session is still in use.
 */
public class RtpSdk {

    /**
     * One minute, used both as the delay before the first ping and as the period between pings.
     */
    private static final long LIVE_PERIOD_MS = 60000L;

    private final String url;
    private final List<SdkButton> buttons = new ArrayList<SdkButton>();
    /**
     * connect writes it on the caller's thread and the timer thread reads it; null means no
     * session, and the live task then skips its ping.
     */
    private String session;
    private Timer liveTimer;

    public RtpSdk(String url) {
        this.url = url;
    }

    public static class SdkButton {

        private final String id;
        private final String hint;
        private final String url;
        private final String image;

        SdkButton(String id, String hint, String url, String image) {
            this.id = id;
            this.hint = hint;
            this.url = url;
            this.image = image;
        }

        public String getId() {
            return id;
        }

        public String getHint() {
            return hint;
        }

        public String getUrl() {
            return url;
        }

        public String getImage() {
            return image;
        }
    }

    /**
     * Signs in; the answer is JSON {"session": "...", "buttons": [{"id","hint","url","image"}]}.
     * False when the SDK can't be reached or refuses.
     */
    public boolean connect(String userName, String passport) {
        try {
            // A null passport is sent as an empty value; a null userName makes encoding throw
            // inside the try, so connect returns false.
            JSONObject answer = new JSONObject(get(url + "/connect?username=" + URLEncoder.encode(userName, "UTF-8")
                    + "&passport=" + URLEncoder.encode(passport == null ? "" : passport, "UTF-8")));
            // With a null default, session stays null when the answer has no session key, so such
            // a reply returns false even if it listed buttons.
            session = answer.optString("session", null);
            // Cleared only after the answer arrived and parsed, so a failed request keeps the old
            // list; button fields missing from the JSON become empty strings.
            buttons.clear();
            JSONArray array = answer.optJSONArray("buttons");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject button = array.getJSONObject(i);
                    buttons.add(new SdkButton(button.optString("id"), button.optString("hint"), button.optString("url"), button.optString("image")));
                }
            }
            return session != null;
        } catch (Exception e) {
            RyLog.e("rtp sdk connect failed %s", e.getMessage());
            return false;
        }
    }

    public List<SdkButton> getButtons() {
        return Collections.unmodifiableList(buttons);
    }

    /** Starts (or restarts) telling the SDK once a minute that the session is alive. */
    public synchronized void startLiveTask() {
        // Cancelling the old timer first keeps a restart from leaving two timers pinging.
        if (liveTimer != null) {
            liveTimer.cancel();
        }
        liveTimer = new Timer("rtp sdk live", true);
        liveTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                String current = session;
                if (current == null) {
                    return;
                }
                try {
                    get(url + "/live?session=" + URLEncoder.encode(current, "UTF-8"));
                } catch (IOException e) {
                    RyLog.w("rtp sdk live failed %s", e.getMessage());
                }
            }
        }, LIVE_PERIOD_MS, LIVE_PERIOD_MS);
    }

    public synchronized void stopLiveTask() {
        if (liveTimer != null) {
            liveTimer.cancel();
            liveTimer = null;
        }
    }

    private static String get(String address) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        InputStream in = null;
        try {
            // Any status outside 200–299 fails, e.g. 404 / 100 = 4; the stream is then never
            // opened, and finally still disconnects.
            if (connection.getResponseCode() / 100 != 2) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toString("UTF-8");
        } finally {
            RyFileUtils.closeQuietly(in);
            connection.disconnect();
        }
    }
}
