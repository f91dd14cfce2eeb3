/*
 * Stand-in printer: not a real printer and no part of the SDK. It plays the device that
 * com.telrovex.sdk.wifi.WiFiPort talks to, so the SDK can be tried on this machine:
 *
 *     java stubs/PrinterStandIn.java [port]
 *
 * It listens on 127.0.0.1 (port 9100 unless one is given), takes one connection at a time, prints
 * in hex every byte it receives, and answers each real-time status request (0x10 0x04 n or
 * 0x10 0x06 n) with one status byte, 0x12: ready, no error.
 */

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class PrinterStandIn {

    private static final int STATUS_READY = 0x12;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 9100;
        try (ServerSocket server = new ServerSocket(port, 1, InetAddress.getLoopbackAddress())) {
            System.out.println("stand-in printer on 127.0.0.1:" + port);
            while (true) {
                try (Socket socket = server.accept()) {
                    System.out.println("connected: " + socket.getRemoteSocketAddress());
                    serve(socket.getInputStream(), socket.getOutputStream());
                    System.out.println("closed");
                } catch (IOException e) {
                    System.out.println("connection lost: " + e.getMessage());
                }
            }
        }
    }

    private static void serve(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[4096];
        // the last two bytes received, so a request split across reads is still seen
        int before2 = -1;
        int before1 = -1;
        int len;
        while ((len = in.read(buffer)) != -1) {
            StringBuilder hex = new StringBuilder();
            for (int i = 0; i < len; ++i) {
                int b = buffer[i] & 0xff;
                hex.append(String.format("%02x ", b));
                if (before2 == 0x10 && (before1 == 0x04 || before1 == 0x06)) {
                    out.write(STATUS_READY);
                    out.flush();
                    before1 = -1;
                    b = -1;
                }
                before2 = before1;
                before1 = b;
            }
            System.out.println(hex.toString().trim());
        }
    }
}
