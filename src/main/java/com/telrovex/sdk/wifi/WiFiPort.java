/*
 * Connects to a printer over a TCP socket at a fixed address and port, then writes bytes to it and
 * reads its replies. open() must succeed before write() and read() do anything, because both check
 * the streams that open() sets and close() clears. After construction, connection state in mState
 * changes only through setState(), which reports each change to the Handler given at construction
 * as a message whose what field is the code 101, 102 or 103. isServerClose() probes the live
 * socket with one urgent byte.
 */
package com.telrovex.sdk.wifi;

import android.os.Handler;
import android.util.Log;

import com.telrovex.sdk.BasePrinterPort;
import com.telrovex.sdk.utils.XLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.util.Objects;

public class WiFiPort implements BasePrinterPort {

    private final static String TAG = "WifiPrinter";

    //WiFi相关变量
    private String address;
    private int port;
    /**
     * Holds 101, 102 or 103; written only by the constructor and setState().
     */
    private int mState;
    private OutputStream outputStream;
    private InputStream inputStream;
    private Socket mSocket;


    private Handler mHandler;


    /**
     * 构造函数,用于WiFi形式
     *
     * @param address 打印机地址
     * @param port    打印机端口
     * @param handler 句柄
     */
    public WiFiPort(String address, int port, Handler handler) {

        this.address = address;
        this.port = port;
        this.mHandler = handler;
        // 103: 未连接
        this.mState = 103;
    }

    /**
     * open connect
     *
     * @return Have success
     */
    public boolean open() {
        XLog.i(TAG, "open connect to: " + address);
        // Any state but 103 goes through close() first, so reopening releases the old socket and
        // streams before new ones replace them.
        if (mState != 103) {
            close();
        }
        // Built outside the try: a null address or a port outside 0 to 65535 makes this
        // constructor throw IllegalArgumentException to the caller instead of returning false. An
        // unknown host does not throw here; connect() then fails inside the try.
        InetSocketAddress inetSocketAddress = new InetSocketAddress(address, port);

        boolean isConnected = true;
        try {
            mSocket = new Socket();
            // Read timeout: a blocking read on inputStream gives up after 3000 ms with
            // SocketTimeoutException; connect() below has its own 3000 ms limit.
            mSocket.setSoTimeout(3 * 1000);
            mSocket.connect(inetSocketAddress, 3000);
            outputStream = mSocket.getOutputStream();
            inputStream = mSocket.getInputStream();
        } catch (SocketException e) {
            Log.i(TAG, "SocketException");
            e.printStackTrace();
            isConnected = false;
        } catch (IOException e) {
            Log.i(TAG, "IOException");
            e.printStackTrace();
            isConnected = false;
        } catch (Exception e) {
            Log.i(TAG, "Exception");
            e.printStackTrace();
            isConnected = false;
        }
        // The state is set to 102 before close(), and close() skips its move to 103 while the
        // state is 102, so the handler's last message is the failure code.
        if (!isConnected) {
            // 102: 连接失败
            setState(102);
            close();
        } else {
            // 101: 已连接
            setState(101);
        }
        return isConnected;
    }


    @Override
    public boolean open(String address, int port) {
        return false;
    }

    @Override
    public boolean isconnected() {
        return false;
    }


    /**
     * close connect
     */
    public void close() {
        try {
            if (outputStream != null) {
                outputStream.close();
            }
            if (inputStream != null) {
                inputStream.close();
            }
            if (mSocket != null) {
                mSocket.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        outputStream = null;
        inputStream = null;
        mSocket = null;
        // Keeps a failure code visible; any other state, including 101, becomes 103 and is
        // reported.
        if (mState != 102) {
            setState(103);
        }
    }

    /**
     * write data
     *
     * @param data data(byte[])
     * @return int
     */
    public int write(byte[] data) {

        // Returns data.length after write and flush, -3 when no stream is open, -1 on an
        // IOException from the socket and -2 on any other exception, such as null data.
        try {
            if (null == outputStream) {
                return -3;
            }
            outputStream.write(data);
            outputStream.flush();

        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        } catch (Exception e) {
            e.printStackTrace();
            return -2;
        }
        return data.length;
    }

    /**
     * read printer response data
     */
    public int read(byte[] buffer) {
        // Runs before the try, so a null buffer throws NullPointerException to the caller rather
        // than returning -1.
        Objects.requireNonNull(buffer, "buffer is null!");
        int total = -1;
        try {
            if (inputStream != null) {
                // Returns the count read into buffer, 0 when nothing is waiting, and -1
                // with no stream or on error. Reading only when bytes are waiting avoids blocking
                // up to the 3 s timeout.
                total = inputStream.available();
                if (total > 0) {
                    total = inputStream.read(buffer);
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
        return total;
    }

    @Override
    public int connecttype() {
        return 0;
    }

    /**
     * 设置连接状态
     *
     * @param state 状态常量
     */
    private synchronized void setState(int state) {
        // Logged even when unchanged, but the message below is sent only on a real change, so
        // repeating a state never notifies the handler twice.
        XLog.i(TAG, "setState() " + mState + " -> " + state);
        if (mState != state) {
            mState = state;
            // Give the new state to the Handler so the UI Activity can update
            if (mHandler != null) {
                // The message's what field is the state code itself, e.g. 101 after a successful
                // open().
                mHandler.obtainMessage(state).sendToTarget();
            }

        }

    }

    //判断wifi长连接是否异常
    public Boolean isServerClose() {
        // Sends one byte of TCP urgent data; an exception means the connection is gone. With no
        // socket, before open() or after close(), the NullPointerException is caught as well, so
        // it reports true.
        try {
            mSocket.sendUrgentData(0xFF);
            return false;
        } catch (Exception se) {
            return true;
        }
    }
}
