package com.talravia.stratumj;

import com.google.common.util.concurrent.AbstractExecutionThreadService;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;
import com.talravia.stratumj.messages.CallMessage;
import com.talravia.stratumj.messages.ResultMessage;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import javax.annotation.Nullable;

/**
 * Stratum (Electrum) JSON-RPC client over one TCP connection, one JSON object per line.
 * startAsync() connects; every call gets a new id and its reply completes the call's future.
 * A reply with an error fails the future, and so does the end of the connection for every call
 * still waiting.
 */
public class StratumClient extends AbstractExecutionThreadService {
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final AtomicLong idCounter = new AtomicLong();
    private final ServerAddress serverAddress;
    private Socket socket;
    private Writer toServer;
    private BufferedReader fromServer;

    private final Map<Long, SettableFuture<ResultMessage>> callers = new ConcurrentHashMap<>();
    private final Map<String, List<SubscribeResultHandler>> subscribersHandlers = new ConcurrentHashMap<>();

    /**
     * Receives the notifications the server sends for a subscribed method.
     */
    public interface SubscribeResultHandler {
        void handle(CallMessage message);
    }

    public StratumClient(ServerAddress address) {
        serverAddress = address;
    }

    @Override
    protected void startUp() throws Exception {
        socket = new Socket();
        // An unresolved address is left to the socket (and to a SOCKS proxy, if one is set)
        socket.connect(new InetSocketAddress(serverAddress.getHost(), serverAddress.getPort()));
        toServer = new OutputStreamWriter(socket.getOutputStream(), UTF_8);
        fromServer = new BufferedReader(new InputStreamReader(socket.getInputStream(), UTF_8));
    }

    @Override
    protected void run() {
        while (isRunning()) {
            String serverMessage;
            try {
                serverMessage = fromServer.readLine();
            } catch (IOException e) {
                break;
            }
            // The server closed the connection
            if (serverMessage == null) break;
            try {
                handle(serverMessage);
            } catch (JSONException e) {
                // Not a JSON object: skipped
            } catch (RuntimeException e) {
                // A subscription handler failed: skipped
            }
        }
        failPendingCalls(new IOException("Connection to " + serverAddress + " closed"));
    }

    private void handle(String serverMessage) throws JSONException {
        JSONObject message = new JSONObject(serverMessage);
        if (message.has("method")) {
            CallMessage notification = new CallMessage(serverMessage);
            List<SubscribeResultHandler> handlers = subscribersHandlers.get(notification.getMethod());
            if (handlers != null) {
                for (SubscribeResultHandler handler : handlers) {
                    handler.handle(notification);
                }
            }
        } else {
            ResultMessage reply = new ResultMessage(serverMessage);
            SettableFuture<ResultMessage> future = callers.remove(reply.getId());
            if (future == null) return;
            if (reply.errorOccured()) {
                future.setException(new IOException("Server error: " + reply.getError()));
            } else {
                future.set(reply);
            }
        }
    }

    private void failPendingCalls(Throwable cause) {
        for (Long id : callers.keySet()) {
            SettableFuture<ResultMessage> future = callers.remove(id);
            if (future != null) future.setException(cause);
        }
    }

    @Override
    protected void triggerShutdown() {
        closeSocket();
    }

    @Override
    protected void shutDown() {
        closeSocket();
    }

    private void closeSocket() {
        try {
            if (socket != null) socket.close();
        } catch (IOException e) {
            // already closed
        }
    }

    public boolean isConnected() {
        return socket != null && socket.isConnected() && isRunning();
    }

    public ListenableFuture<ResultMessage> call(CallMessage message) {
        SettableFuture<ResultMessage> future = SettableFuture.create();
        long id = idCounter.getAndIncrement();
        message.setId(id);
        callers.put(id, future);
        try {
            synchronized (this) {
                toServer.write(message.toString() + "\n");
                toServer.flush();
            }
        } catch (IOException e) {
            callers.remove(id);
            future.setException(e);
        }
        return future;
    }

    /**
     * Sends the call like call(); the handler, if any, then also gets the server's notifications
     * for the call's method.
     */
    public ListenableFuture<ResultMessage> subscribe(CallMessage message, @Nullable SubscribeResultHandler handler) {
        if (handler != null) {
            synchronized (subscribersHandlers) {
                List<SubscribeResultHandler> handlers = subscribersHandlers.get(message.getMethod());
                if (handlers == null) {
                    handlers = new CopyOnWriteArrayList<>();
                    subscribersHandlers.put(message.getMethod(), handlers);
                }
                handlers.add(handler);
            }
        }
        return call(message);
    }
}
