package com.talravia.stratumj;

import com.google.common.util.concurrent.ListenableFuture;
import com.talravia.stratumj.messages.CallMessage;
import com.talravia.stratumj.messages.ResultMessage;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.ExecutionException;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class StratumClientTest {
    private ServerSocket server;
    private StratumClient client;
    private BufferedReader fromClient;
    private Writer toClient;

    @Before
    public void connect() throws Exception {
        server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        client = new StratumClient(new ServerAddress("127.0.0.1", server.getLocalPort()));
        client.startAsync().awaitRunning(10, SECONDS);
        Socket peer = server.accept();
        fromClient = new BufferedReader(new InputStreamReader(peer.getInputStream(), "UTF-8"));
        toClient = new OutputStreamWriter(peer.getOutputStream(), "UTF-8");
        assertTrue(client.isConnected());
    }

    @After
    public void close() throws Exception {
        client.stopAsync().awaitTerminated(10, SECONDS);
        server.close();
    }

    private JSONObject reply(String body) throws Exception {
        JSONObject request = new JSONObject(fromClient.readLine());
        toClient.write("{\"id\":" + request.getLong("id") + "," + body + "}\n");
        toClient.flush();
        return request;
    }

    @Test
    public void callIsAnsweredByTheReplyWithItsId() throws Exception {
        ListenableFuture<ResultMessage> first = client.call(new CallMessage("blockchain.transaction.get", "ab12"));
        ListenableFuture<ResultMessage> second = client.call(new CallMessage("blockchain.estimatefee", 20));
        JSONObject request = new JSONObject(fromClient.readLine());
        // The second call is answered first
        JSONObject feeRequest = reply("\"result\":0.0002");
        toClient.write("{\"id\":" + request.getLong("id") + ",\"result\":\"0100\"}\n");
        toClient.flush();

        assertEquals("blockchain.transaction.get", request.getString("method"));
        assertEquals("ab12", request.getJSONArray("params").getString(0));
        assertEquals(20, feeRequest.getJSONArray("params").getInt(0));
        assertEquals("0100", first.get(10, SECONDS).getResult().getString(0));
        assertEquals(0.0002, new JSONObject(second.get(10, SECONDS).toString()).getDouble("result"), 0);
    }

    @Test
    public void errorReplyFailsTheCall() throws Exception {
        ListenableFuture<ResultMessage> result = client.call(new CallMessage("blockchain.transaction.broadcast", "00"));
        reply("\"result\":null,\"error\":{\"code\":-32600,\"message\":\"bad transaction\"}");
        try {
            result.get(10, SECONDS);
            fail();
        } catch (ExecutionException e) {
            assertTrue(e.getCause().getMessage().contains("bad transaction"));
        }
    }
}
