/*
 * Tests JsonQuestionFetcher against the JDK's HttpServer on a free loopback port. JUnit makes a
 * new instance for each test, so each test starts its own server and @After stops it. The one
 * handler serves a one-element JSON array on /questions and an HTML page on any other path, both
 * with status 200. Because the status is 200, the second test reaches the parse step and expects
 * JSONException, not IOException.
 */
package com.calvatix.solutions.gkquiz;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONException;
import org.junit.After;
import org.junit.Test;

public class JsonQuestionFetcherTest {

    private final HttpServer server;

    public JsonQuestionFetcherTest() throws Exception {
        // Port 0 lets the system choose a free port; a backlog of 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = exchange.getRequestURI().getPath().equals("/questions")
                    ? "[{\"QuestionId\":\"26\",\"Answer\":\"2\"}]".getBytes(StandardCharsets.UTF_8)
                    : "<html>not found</html>".getBytes(StandardCharsets.UTF_8);
            // The exact length is sent, so the client knows where the body ends.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stop() {
        // Stops without waiting for open exchanges.
        server.stop(0);
    }

    private String url(String path) {
        // Uses the port the system actually chose.
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    @Test
    public void returnsTheServedArray() throws Exception {
        JSONArray questions = new JsonQuestionFetcher().getJSONFromUrl(url("/questions"));
        assertEquals(1, questions.length());
        assertEquals("26", questions.getJSONObject(0).getString("QuestionId"));
    }

    @Test(expected = JSONException.class)
    public void aBodyThatIsNoArrayThrows() throws Exception {
        new JsonQuestionFetcher().getJSONFromUrl(url("/other"));
    }
}
