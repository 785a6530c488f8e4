/* Stand-in for the Rongta Bluetooth printer driver com.mocoo.hang.rtprinter (vendor jar, not on any
   registry). Nothing goes over the air: connect() links to the given device at once (state 3), and
   every state change is reported to the handler as a message whose data holds "flag" 32 and
   "state". While connected, what the app sends is kept: the bytes (ESC/POS commands and GBK text)
   and the text alone (LF as "\n", CR as "\r"), for a test to read. Sent while not connected,
   nothing reaches the printer and nothing is kept. */
package com.mocoo.hang.rtprinter.driver;

import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

public class HsBluetoothPrintDriver {
    public static final int STATE_NONE = 0;
    public static final int STATE_LISTEN = 1;
    public static final int STATE_CONNECTING = 2;
    public static final int STATE_CONNECTED = 3;
    private static final int FLAG_STATE_CHANGE = 32;

    private static HsBluetoothPrintDriver instance;

    private Handler handler;
    private BluetoothDevice device;
    private int state = STATE_NONE;
    private final ByteArrayOutputStream bytesSent = new ByteArrayOutputStream();
    private final StringBuilder textSent = new StringBuilder();

    public static synchronized HsBluetoothPrintDriver getInstance() {
        if (instance == null) {
            instance = new HsBluetoothPrintDriver();
        }
        return instance;
    }

    public synchronized void setHandler(Handler handler) {
        this.handler = handler;
    }

    /** Drops any link and waits for a connection. */
    public synchronized void start() {
        device = null;
        setState(STATE_LISTEN);
    }

    public synchronized void stop() {
        device = null;
        setState(STATE_NONE);
    }

    public synchronized void connect(BluetoothDevice device) {
        setState(STATE_CONNECTING);
        this.device = device;
        setState(device == null ? STATE_LISTEN : STATE_CONNECTED);
    }

    public synchronized boolean IsNoConnection() {
        return state != STATE_CONNECTED;
    }

    public synchronized int getState() {
        return state;
    }

    public synchronized BluetoothDevice getDevice() {
        return device;
    }

    /** ESC @: initializes the printer. */
    public void Begin() {
        send(new byte[]{0x1B, 0x40}, null);
    }

    public void LF() {
        send(new byte[]{0x0A}, "\n");
    }

    public void CR() {
        send(new byte[]{0x0D}, "\r");
    }

    public void BT_Write(String text) {
        send(text.getBytes(Charset.forName("GBK")), text);
    }

    public void BT_Write(byte[] data) {
        send(data, null);
    }

    public void BT_Write(byte[] data, int length) {
        byte[] part = new byte[length];
        System.arraycopy(data, 0, part, 0, length);
        send(part, null);
    }

    /** ESC E n */
    public void SetBold(byte bold) {
        send(new byte[]{0x1B, 0x45, bold}, null);
    }

    /** ESC a n: 0 left, 1 centre, 2 right. */
    public void SetAlignMode(byte mode) {
        send(new byte[]{0x1B, 0x61, mode}, null);
    }

    /** GS ! n: width and height multipliers. */
    public void SetFontEnlarge(byte size) {
        send(new byte[]{0x1D, 0x21, size}, null);
    }

    /** ESC 3 n */
    public void SetLineSpacing(byte spacing) {
        send(new byte[]{0x1B, 0x33, spacing}, null);
    }

    public synchronized byte[] getBytesSent() {
        return bytesSent.toByteArray();
    }

    public synchronized String getTextSent() {
        return textSent.toString();
    }

    public synchronized void clearSent() {
        bytesSent.reset();
        textSent.setLength(0);
    }

    private synchronized void send(byte[] data, String text) {
        if (state != STATE_CONNECTED) {
            return;
        }
        bytesSent.write(data, 0, data.length);
        if (text != null) {
            textSent.append(text);
        }
    }

    private void setState(int newState) {
        state = newState;
        if (handler != null) {
            Message message = handler.obtainMessage();
            Bundle data = new Bundle();
            data.putInt("flag", FLAG_STATE_CHANGE);
            data.putInt("state", newState);
            message.setData(data);
            handler.sendMessage(message);
        }
    }
}
