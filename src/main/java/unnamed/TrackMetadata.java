/*
 * Runs as its own thread that requests the stream with ICY metadata enabled and reads it until
 * cancelled or the stream fails, skipping the audio and decoding each embedded metadata block.
 * Only text that differs from the previous block is parsed and posted to the main thread, where
 * the listener runs unless cancel came first. cancel sets the flag, interrupts the thread and
 * closes the connection so a blocked read ends.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Reads a stream's ICY metadata in the background and hands each new track to the main thread. */
public class TrackMetadata extends Thread {
    /**
     * Matches key='value'; pairs, with the value ending at the first quote followed by a
     * semicolon.
     */
    private static final Pattern FIELD = Pattern.compile("(\\w+)='(.*?)';");

    public static class Info {
        public String title;
        public String subtitle;
        public String cover;
    }

    public interface OnInfoListener {
        void onInfo(Info info);
    }

    private final String url;
    private final OnInfoListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile HttpURLConnection connection;
    private volatile boolean cancelled;

    public TrackMetadata(String url, OnInfoListener listener) {
        this.url = url;
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestProperty("Icy-MetaData", "1");
            // icy-metaint is the audio byte count between metadata blocks; without the header it
            // is 0 and the loop never runs.
            int metaInt = connection.getHeaderFieldInt("icy-metaint", 0);
            DataInputStream in = new DataInputStream(connection.getInputStream());
            byte[] audio = new byte[metaInt];
            String last = null;
            while (metaInt > 0 && !cancelled) {
                in.readFully(audio);
                // A length byte of 2 means 32 bytes of text; 0 means an empty block, which is
                // skipped. Trimming removes the zero padding.
                byte[] text = new byte[in.readUnsignedByte() * 16];
                in.readFully(text);
                String meta = new String(text, StandardCharsets.UTF_8).trim();
                if (!meta.isEmpty() && !meta.equals(last)) {
                    last = meta;
                    final Info info = parse(meta);
                    handler.post(() -> {
                        // Checked again here because cancel may come after the post but before it
                        // runs.
                        if (!cancelled) listener.onInfo(info);
                    });
                }
            }
        } catch (IOException e) {
            // no network, or the stream ended: no metadata
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    public void cancel() {
        cancelled = true;
        interrupt();
        if (connection != null) connection.disconnect();
    }

    // StreamTitle='Artist - Song' gives title Song and subtitle Artist; StreamUrl is the cover
    static Info parse(String meta) {
        Info info = new Info();
        Matcher matcher = FIELD.matcher(meta);
        while (matcher.find()) {
            String value = matcher.group(2);
            if (matcher.group(1).equals("StreamTitle")) {
                int dash = value.indexOf(" - ");
                info.title = dash < 0 ? value : value.substring(dash + 3);
                info.subtitle = dash < 0 ? null : value.substring(0, dash);
            } else if (matcher.group(1).equals("StreamUrl") && !TextUtils.isEmpty(value)) {
                info.cover = value;
            }
        }
        return info;
    }
}
