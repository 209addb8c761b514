// Stand-in for an OpenAI-compatible API on 127.0.0.1:PORT/v1, echoing the model and last message.
package openai;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;

public final class ChatCompletionsStandIn {

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/v1/chat/completions", exchange -> {
            String request = new String(exchange.getRequestBody().readAllBytes());
            byte[] reply = ("{\"choices\":[{\"message\":{\"content\":\""
                + request.replaceAll(".*\"model\":\"([^\"]*)\".*", "$1") + " answers: "
                + request.replaceAll(".*\"content\":\"((?:[^\"\\\\]|\\\\.)*)\".*", "$1") + "\"}}]}").getBytes();
            // Always replies 200 and ignores the Authorization header, whereas the OpenAI API
            // rejects bad keys with 401.
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]));
    }
}
