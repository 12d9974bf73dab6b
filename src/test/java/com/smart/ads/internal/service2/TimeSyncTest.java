package com.smart.ads.internal.service2;

import static org.junit.Assert.assertEquals;

import com.smart.antivrus.security.common.util.DeviceUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The lock window's hour comes from the server's clock, here five hours ahead of the phone's. */
@RunWith(RobolectricTestRunner.class)
public class TimeSyncTest {

    private HttpServer server;

    @After
    public void tearDown() {
        System.clearProperty("vendor.host");
        server.stop(0);
    }

    @Test
    public void afterASyncTheHourIsTheServers() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/v2/service/getTime", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] body = ("{\"time\":" + (System.currentTimeMillis() / 1000 + 5 * 3600) + "}").getBytes("UTF-8");
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        server.start();
        System.setProperty("vendor.host", "127.0.0.1:" + server.getAddress().getPort());

        TimeSync sync = TimeSync.getInstance(RuntimeEnvironment.getApplication());
        int expected = (DeviceUtils.getHourOfDay(System.currentTimeMillis()) + 5) % 24;
        sync.syncTime();
        for (int i = 0; i < 300 && sync.getServerHour() != expected; i++) {
            Thread.sleep(10);
        }
        assertEquals(expected, sync.getServerHour());
    }
}
