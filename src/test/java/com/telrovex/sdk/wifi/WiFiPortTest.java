/*
 * Exercises WiFiPort against a loopback server. It covers the states its handler posts on open, on
 * a failed open and on close, and sending and reading through PrinterInstance before and after
 * opening. A main-looper handler gathers the posted states, and they are counted only after
 * postedStates has run the looper's queue, since Robolectric's main looper runs queued messages
 * only when idled.
 */
package com.telrovex.sdk.wifi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.telrovex.sdk.PrinterInstance;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WiFiPortTest {

    private ServerSocket server;
    private final List<Integer> states = new ArrayList<>();
    /**
     * Messages sit on the main looper until postedStates idles it, so the list is read only after
     * that.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            states.add(msg.what);
        }
    };

    @Before
    public void listen() throws IOException {
        server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
    }

    @After
    public void stop() throws IOException {
        server.close();
    }

    private List<Integer> postedStates() {
        shadowOf(Looper.getMainLooper()).idle();
        return states;
    }

    @Test
    public void openPostsConnectedAndClosePostsClosed() {
        WiFiPort port = new WiFiPort("127.0.0.1", server.getLocalPort(), handler);
        assertTrue(port.isServerClose());
        assertTrue(port.open());
        assertFalse(port.isServerClose());
        port.close();
        assertTrue(port.isServerClose());
        assertEquals(Arrays.asList(101, 103), postedStates());
    }

    @Test
    public void failedOpenStaysFailedAfterClose() throws IOException {
        // Closing the server after noting its port leaves a local port that refuses the
        // connection.
        int refused = server.getLocalPort();
        server.close();
        WiFiPort port = new WiFiPort("127.0.0.1", refused, handler);
        assertFalse(port.open());
        // A close after the failed open posts nothing more, so only the failure state is seen.
        port.close();
        assertEquals(Arrays.asList(102), postedStates());
    }

    @Test
    public void writeAndReadThroughPrinterInstance() throws Exception {
        WiFiPort port = new WiFiPort("127.0.0.1", server.getLocalPort(), handler);
        PrinterInstance printer = PrinterInstance.getPrinterInstance(port);
        byte[] buffer = new byte[10];
        // Before open there is no stream: sending reports -3 and reading -1, the negative and
        // no-stream values the port interface describes.
        assertEquals(-3, printer.sendBytesData(new byte[]{1, 2, 3}));
        assertEquals(-1, printer.read(buffer));

        assertTrue(port.open());
        try (Socket peer = server.accept()) {
            assertEquals(3, printer.sendBytesData(new byte[]{1, 2, 3}));
            byte[] got = new byte[3];
            new DataInputStream(peer.getInputStream()).readFully(got);
            assertArrayEquals(new byte[]{1, 2, 3}, got);

            // read reports 0 while nothing has arrived yet.
            assertEquals(0, printer.read(buffer));
            peer.getOutputStream().write(new byte[]{7, 8});
            int waiting = 0;
            // Bytes arrive asynchronously, so the loop polls every 20 ms for up to 100 tries,
            // about two seconds, until read sees them.
            for (int i = 0; i < 100 && waiting == 0; ++i) {
                Thread.sleep(20);
                waiting = printer.read(buffer);
            }
            // read returns the count waiting and copies those bytes to the front of the buffer.
            assertEquals(2, waiting);
            assertArrayEquals(new byte[]{7, 8}, Arrays.copyOf(buffer, 2));
        } finally {
            // The port is closed even when an assertion above fails.
            port.close();
        }
    }
}
