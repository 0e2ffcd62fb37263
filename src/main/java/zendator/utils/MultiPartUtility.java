/*
 * Builds and sends a multipart/form-data POST over one HttpURLConnection. The constructor sets up
 * the connection, addHeaderField, addFormField and addFilePart gather the request, and Execute
 * streams it once and returns the reply's body. Form fields collect as bytes in one buffer and are
 * always sent first. Each file part is kept as its header bytes, the File and a line break, and
 * the file's content is read only during Execute. Execute disconnects when it ends, so an instance
 * serves a single request.
 */
package zendator.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * A multipart/form-data POST: headers, fields and files are gathered, then Execute sends them,
 * reporting the upload's progress to the listener, and returns the reply's body.
 */
public class MultiPartUtility {
    private static final String LINE = "\r\n";
    /**
     * A time-based marker that separates the parts; the body's last line adds "--" after it.
     */
    private final String boundary = "----Boundary" + System.currentTimeMillis();
    private final HttpURLConnection connection;
    private final String charset;
    private final FileUploadListener listener;
    private final ByteArrayOutputStream fields = new ByteArrayOutputStream();
    private final java.util.List<Object> parts = new java.util.ArrayList<>();

    public interface FileUploadListener {
        void onUpdateProgress(int percent, long total);

        boolean isCanceled();
    }

    public MultiPartUtility(Context context, String url, String charset, FileUploadListener listener) throws IOException {
        this.charset = charset;
        this.listener = listener;
        connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setUseCaches(false);
        connection.setDoOutput(true);
        connection.setDoInput(true);
        connection.setRequestMethod("POST");
        // Request properties must be set before Execute opens the output stream, so every add call
        // belongs before Execute.
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
    }

    public void addHeaderField(String name, String value) {
        connection.setRequestProperty(name, value);
    }

    public void addFormField(String name, String value) {
        write(fields, "--" + boundary + LINE
                + "Content-Disposition: form-data; name=\"" + name + "\"" + LINE
                + "Content-Type: text/plain; charset=" + charset + LINE + LINE
                + URLString.isNull(value) + LINE);
    }

    public void addFilePart(String name, File file) throws IOException {
        if (!file.isFile()) {
            throw new IOException("No file " + file);
        }
        String type = URLConnection.guessContentTypeFromName(file.getName());
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        write(head, "--" + boundary + LINE
                + "Content-Disposition: form-data; name=\"" + name + "\"; filename=\"" + file.getName() + "\"" + LINE
                + "Content-Type: " + (type == null ? "application/octet-stream" : type) + LINE + LINE);
        // Each file adds three entries in this order; Execute tells them apart by type when it
        // counts and writes them.
        parts.add(head.toByteArray());
        parts.add(file);
        parts.add(LINE.getBytes(charset));
    }

    /**
     * Sends everything and returns the reply; "" when the listener cancels.
     */
    public String Execute() throws IOException {
        byte[] end = ("--" + boundary + "--" + LINE).getBytes(charset);
        // Fixed-length mode needs the exact byte count up front, so every part is measured before
        // anything is written; file sizes come from File.length().
        long total = fields.size() + end.length;
        for (Object part : parts) {
            total += part instanceof File ? ((File) part).length() : ((byte[]) part).length;
        }
        connection.setFixedLengthStreamingMode(total);
        long sent = 0;
        try (OutputStream out = connection.getOutputStream()) {
            fields.writeTo(out);
            sent += fields.size();
            for (Object part : parts) {
                if (part instanceof byte[]) {
                    out.write((byte[]) part);
                    sent += ((byte[]) part).length;
                    continue;
                }
                try (InputStream in = new FileInputStream((File) part)) {
                    byte[] buffer = new byte[8192];
                    int count;
                    while ((count = in.read(buffer)) != -1) {
                        // Cancellation and progress are checked only while file bytes are copied;
                        // fields and part headers are written without either.
                        if (listener.isCanceled()) {
                            connection.disconnect();
                            return "";
                        }
                        out.write(buffer, 0, count);
                        sent += count;
                        // The percent covers all bytes, fields and headers included: 250 of 1000
                        // sent gives 25.
                        listener.onUpdateProgress((int) (sent * 100 / total), total);
                    }
                }
            }
            out.write(end);
        }
        try {
            return GetDataFromUrl.readAll(connection.getInputStream());
        } finally {
            connection.disconnect();
        }
    }

    private void write(ByteArrayOutputStream out, String text) {
        byte[] bytes = text.getBytes(java.nio.charset.Charset.forName(charset));
        out.write(bytes, 0, bytes.length);
    }
}
