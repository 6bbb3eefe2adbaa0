package com.daldera.hotwallet.daldera.network;

import android.app.Application;
import android.os.Looper;

import com.daldera.hotwallet.daldera.base.BaseApplication;
import com.daldera.hotwallet.daldera.utils.AesUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OkHttpUtilsTest {

    static class Reply {
        int code;
        String body;
    }

    @Test
    public void postSendsAesBodyAndParsesJsonReply() throws Exception {
        final AtomicReference<String> received = new AtomicReference<String>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                InputStream in = exchange.getRequestBody();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                for (int b; (b = in.read()) != -1; ) out.write(b);
                received.set(out.toString("UTF-8"));
                byte[] reply = "{\"code\":200,\"body\":\"ok\"}".getBytes("UTF-8");
                exchange.sendResponseHeaders(200, reply.length);
                exchange.getResponseBody().write(reply);
                exchange.close();
            }
        });
        server.start();
        final AtomicReference<Reply> result = new AtomicReference<Reply>();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/app/user/quickLogin";
            OkHttpUtils.post(url, "{\"account\":\"13812345678\"}", new OkHttpUtils.ResultCallback<Reply>() {
                @Override
                public void onSuccess(Reply response) {
                    result.set(response);
                }

                @Override
                public void onFailure(Exception e) {
                    throw new AssertionError(e);
                }
            });
            for (int i = 0; i < 100 && result.get() == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            server.stop(0);
        }
        assertEquals("{\"account\":\"13812345678\"}", AesUtil.decrypt(BaseApplication.seed, received.get()));
        assertEquals(200, result.get().code);
        assertEquals("ok", result.get().body);
    }
}
