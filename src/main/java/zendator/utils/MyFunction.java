package zendator.utils;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/** The device's own IPv4 address, for the logs; "" without a network. */
public class MyFunction {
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
}
