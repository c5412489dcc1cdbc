package com.beltania.common.util;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

public class NetUtil
{
    private static final int REACHABLE_TIMEOUT_MILLIS = 2000;

    /**
     * The IP addresses a host name resolves to; none when it does not resolve.
     */
    public static List<String> getHostAddresses(String host)
    {
        List<String> hostAddresses = new ArrayList<String>();
        try
        {
            for (InetAddress address : InetAddress.getAllByName(host))
                hostAddresses.add(address.getHostAddress());
        }
        catch (UnknownHostException e)
        {
            // an unknown host gives no address
        }
        return hostAddresses;
    }

    /**
     * True when a TCP connection to the host and port of the URI opens in time.
     */
    public static boolean isReachable(String uri)
    {
        URI target = URI.create(uri);
        try (Socket socket = new Socket())
        {
            int port = target.getPort() != -1 ? target.getPort() : target.toURL().getDefaultPort();
            socket.connect(new InetSocketAddress(target.getHost(), port), REACHABLE_TIMEOUT_MILLIS);
            return true;
        }
        catch (Exception e)
        {
            return false;
        }
    }
}
