package zendator.utils;

import java.io.Closeable;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class MyFunction {
    /** The device's own IPv4 address, for the logs; "" without a network. */
    public static String getLocalIpAddress() {
        try {
            for (NetworkInterface face : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(face.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /** Closes each one given that is open; a failure to close is only logged. */
    public static void closeQuietly(Closeable... closeables) {
        for (Closeable closeable : closeables) {
            if (closeable == null)
                continue;
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /** The size the file-size lookup gave, or when it gave none, the length of a reply that is no error. */
    public static int sizeOrLength(int size, HttpURLConnection connection) throws IOException {
        return size == 0 && connection.getResponseCode() < 400 ? connection.getContentLength() : size;
    }
}
