/*
 * Runs a WebSocket server that keeps at most one client, sends WifiPackage bytes to it and turns
 * incoming binary frames into WifiPackage objects for WifiReplyDispatcher. The running flag is
 * claimed atomically in start and released by stop, by the start failure path or by a server-level
 * error. The current client sits in clientRef, where a new connection replaces and closes the
 * previous one. Each lifecycle step is reported to WifiListenerManager as an integer state code,
 * and start must succeed before sendPackage can find a client.
 */
package lorrolia;

import com.yc.nadalsdk.bean.wifi.WifiPackage;
import com.yc.nadalsdk.listener.WifiListenerManager;
import com.yc.nadalsdk.log.LogUtils;
import synefen.WifiReplyDispatcher;
import tracker.WifiReceiveTracker;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

/**
 * WebSocket 服务器实现类，用于管理设备与 APK 的通信
 * 提供单例访问、客户端连接管理、消息发送接收等功能
 */
public class DeviceSupport {

    private static final String TAG = "UteWifiWebServer";
    /**
     * volatile is required for the double-checked locking in getInstance, so no thread sees a
     * partly constructed instance.
     */
    private volatile static DeviceSupport instance;

    /**
     * Counts command-13 packets since the last sync log line; it is reset to 0 after every 100th
     * such packet and by stop.
     */
    private volatile int syncCount = 0;

    /**
     * 当前连接的客户端引用
     */
    private final AtomicReference<WebSocket> clientRef = new AtomicReference<>();

    /**
     * 服务器运行状态标志
     */
    private final AtomicBoolean running = new AtomicBoolean(false);

    /**
     * WebSocket 服务器实例
     */
    private WebSocketServer server;

    /**
     * 服务器监听的端口
     */
    private volatile int port = 8081;

    /**
     * 获取 UteWifiWebServer 单例实例（线程安全）
     *
     * @return 单例实例
     */
    public static DeviceSupport getInstance() {
        // The unlocked check is the fast path; the second check inside the lock stops two racing
        // threads from each creating an instance.
        if (instance == null) {
            synchronized (DeviceSupport.class) {
                if (instance == null) {
                    instance = new DeviceSupport();
                }
            }
        }
        return instance;
    }

    /**
     * 返回已创建的单例实例，不会创建新实例
     *
     * @return 单例实例，未创建时为 null
     */
    public static DeviceSupport peekInstance() {
        // onOpen uses this so binding never creates a singleton; it returns null if getInstance
        // was never called.
        return instance;
    }

    /**
     * 使用默认端口启动 WebSocket 服务器
     *
     * @return 启动成功返回 true，否则返回 false
     */
    public boolean startDefault() {
        return start(8081);
    }

    /**
     * 停止 WebSocket 服务器
     * 清理所有相关资源和状态
     */
    public void stop() {
        // Calling stop on a server that is not running only logs a warning.
        if (!running.get()) {
            LogUtils.w(TAG, "Server is not running");
            return;
        }
        try {

            // The client is closed while the server is still up, before the server itself shuts
            // down.
            disconnectClient();

            if (server != null) {
                // Waits up to 3000 ms for shutdown and may throw InterruptedException, which is
                // handled below.
                server.stop(3000);
                LogUtils.i(TAG, "WebSocket server stopped successfully");
            }
            
            running.set(false);
            clientRef.set(null);
            server = null;

            syncCount = 0;

            notifyConnectStateChange(0);

        } catch (InterruptedException e) {
            LogUtils.e(TAG, "Error stopping server: " + e.getMessage());
            // Restores the interrupt flag that catching InterruptedException cleared, so callers
            // can still see it.
            Thread.currentThread().interrupt();
        } catch (Exception e) {
            LogUtils.e(TAG, "Unexpected error while stopping server: " + e.getMessage());
        } finally {

            // Guarantees a later start can claim the flag even if shutdown threw, although server
            // and clientRef then keep their old values.
            running.set(false);
        }
    }

    /**
     * 检查是否有客户端连接
     *
     * @return 客户端已连接返回 true，否则返回 false
     */
    public boolean isClientConnected() {
        WebSocket client = clientRef.get();
        return client != null && client.isOpen();
    }

    /**
     * 检查服务器是否正在运行
     *
     * @return 服务器运行中返回 true，否则返回 false
     */
    public boolean isRunning() {
        // Both checks are needed because start sets running before server is assigned.
        return running.get() && server != null;
    }

    /**
     * 断开当前客户端连接
     */
    public void disconnectClient() {
        WebSocket client = clientRef.get();
        // A null or already closed client makes this a no-op.
        if (client != null && client.isOpen()) {
            try {
                client.close();
                LogUtils.i(TAG, "Client disconnected by request");
            } catch (Exception e) {
                LogUtils.e(TAG, "Error disconnecting client: " + e.getMessage());
            }
        }
    }

    /**
     * 向已连接的客户端发送二进制数据包
     *
     * @param packageInfo 封包信息对象
     * @return 发送成功返回 true，否则返回 false
     */
    public boolean sendPackage(WifiPackage packageInfo) {
        if (packageInfo == null) {
            LogUtils.w(TAG, "Cannot send null data");
            return false;
        }

        WebSocket client = clientRef.get();
        // clientRef can briefly hold a closed connection before onClose clears it, so isOpen is
        // checked as well.
        if (client == null || !client.isOpen()) {
            LogUtils.w(TAG, "No client connected or connection is closed");
            return false;
        }

        try {
            byte[] data =  packageInfo.packageData();
            // An empty or null packed array returns false without sending anything.
            if (data == null || data.length == 0) {
                LogUtils.w(TAG, "Packed data is empty");
                return false;
            }
            client.send(data);
            return true;
        } catch (Exception e) {
            LogUtils.e(TAG, "Failed to send data: " + e.getMessage());
            return false;
        }
    }

    /**
     * 启动 WebSocket 服务器
     *
     * @param port 监听端口
     * @return 启动成功返回 true，否则返回 false
     */
    public boolean start(int port) {
        // The compareAndSet is an atomic test-and-set: a second concurrent call sees true and
        // returns false without building a server.
        if (!running.compareAndSet(false, true)) {
            LogUtils.w(TAG, "Server is already running");
            return false;
        }
        try {
            this.port = port;
            // State 4 is reported before the server exists; state 5 follows from onStart on the
            // server thread, or state 6 on failure.
            notifyConnectStateChange(4);

            server = new WebSocketServer(new InetSocketAddress(port)) {
                @Override
                public void onOpen(WebSocket conn, ClientHandshake handshake) {
                    LogUtils.i(TAG, "New client connected: " + conn.getRemoteSocketAddress());

                    // The newest client wins: when the replaced connection later closes, its
                    // onClose finds clientRef no longer equal to it and leaves the new client in
                    // place.
                    WebSocket old = clientRef.getAndSet(conn);
                    if (old != null && old.isOpen()) {
                        LogUtils.w(TAG, "Closing previous client connection");
                        old.close();
                    }

                    WifiServerBinder.getInstance().bindServer(peekInstance());

                    notifyConnectStateChange(2);
                }

                @Override
                public void onClose(WebSocket conn, int code, String reason, boolean remote) {
                    LogUtils.i(TAG, "Client disconnected: code=" + code + ", reason: " + reason + ", remote=" + remote);

                    // Clears the reference only if this connection is still the current one; state
                    // 0 is still reported for every closed connection.
                    clientRef.compareAndSet(conn, null);

                    notifyConnectStateChange(0);
                }

                @Override
                public void onMessage(WebSocket conn, String message) {
                    LogUtils.i(TAG, "Received message: " + message);
                }

                @Override
                public void onMessage(WebSocket conn, ByteBuffer message) {
                    if (message == null) {
                        LogUtils.w(TAG, "Received null message");
                        return;
                    }
                    try {
                        byte[] data = message.array();
                        // Empty frames are dropped before parsing.
                        if (data.length == 0) {
                            LogUtils.w(TAG, "Received empty message");
                            return;
                        }

                        WifiPackage recvPackage = new WifiPackage();
                        // Exceptions from parsing, logging or dispatch are caught below, so a bad
                        // frame is dropped and the connection stays open.
                        recvPackage.readData(data);

                        logPackage(recvPackage);

                        WifiReplyDispatcher.getInstance().onPacket(recvPackage);
                    } catch (Exception e) {
                        LogUtils.e(TAG, "Error processing message: " + e.getMessage());
                    }
                }

                @Override
                public void onError(WebSocket conn, Exception ex) {
                    LogUtils.e(TAG, "WebSocket error: " + ex.getMessage());
                    // 只对客户端连接的错误触发断开回调
                    if (conn != null && conn == clientRef.get()) {
                        notifyConnectStateChange(0);
                    } else if (conn == null) {
                        running.set(false);
                        notifyConnectStateChange(6);
                    }
                }

                @Override
                public void onStart() {
                    LogUtils.i(TAG, "WebSocket server started successfully on port " + getPort());
                    // running is already true from start; setting it here restores it after an
                    // earlier server-level error.
                    running.set(true);
                    notifyConnectStateChange(5);
                }
            };
            // Address reuse lets the port be bound again soon after stop releases it.
            server.setReuseAddr(true);
            // start launches the server on its own thread and returns, so true means the launch
            // succeeded; bind failures arrive later through onError with a null conn.
            server.start();
            LogUtils.i(TAG, "WebSocket server starting on port " + port);
            return true;
        } catch (Exception e) {
            LogUtils.e(TAG, "Failed to start server: " + e.getMessage());
            // Resets running and server so a later start can retry.
            notifyConnectStateChange(6);
            running.set(false);
            server = null;
            return false;
        }
    }

    private void logPackage(WifiPackage packageInfo) {
        // 命令 13 为文件同步内容，每 100 个包才打印一次日志
        if (packageInfo.getCommand() == 13) {
            syncCount++;
            if (syncCount >= 100) {
                syncCount = 0;
                LogUtils.d(TAG, "FILE_SYNC_CONTENT - Command: " + packageInfo.getCommand());
                LogUtils.d(TAG, "FILE_SYNC_CONTENT - JSON: " + packageInfo.getJsonData());
            }
        } else {
            LogUtils.d(TAG, "WIFI--->APK Command: " + packageInfo.getCommand());
            LogUtils.d(TAG, "WIFI--->APK Data: " + packageInfo.logData());
            // For any other command the receive tracker is refreshed only while it has pending
            // entries.
            if (WifiReceiveTracker.getInstance().getPendingCount() > 0 ){
                WifiReceiveTracker.getInstance().refresh();
            }
        }
    }

    /**
     * 通知 WiFi 连接状态变化
     *
     * @param state 连接状态码
     */
    private void notifyConnectStateChange(int state) {
        // All state codes pass through here: 4 while starting, 5 once started, 2 on a client open,
        // 0 on close or stop, and 6 on start or server failure.
        WifiListenerManager.getInstance().onWifiConnectStateChange(state);
    }

}
