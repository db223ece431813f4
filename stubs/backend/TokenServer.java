// Stand-in for the app's own token backend (a server that can't be had here): a plain JDK HTTP
// server on 127.0.0.1 that answers POST /auth/fusion/sdk-init-token, minting a fresh fusion-auth
// SDK init token for each good request. Run: java backend.TokenServer PORT (see README).
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import org.json.JSONException;
import org.json.JSONObject;

public final class TokenServer {
  private static final String PATH = "/auth/fusion/sdk-init-token";

  private TokenServer() {}

  public static void main(String[] args) throws IOException {
    HttpServer server = start(Integer.parseInt(args[0]));
    System.out.println("token server on http://127.0.0.1:" + server.getAddress().getPort());
  }

  /** Starts the server on 127.0.0.1 at the given port; 0 takes an ephemeral one. */
  public static HttpServer start(int port) throws IOException {
    HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    server.createContext("/", TokenServer::handle);
    server.start();
    return server;
  }

  private static void handle(HttpExchange exchange) throws IOException {
    int status = 200;
    JSONObject answer;
    try {
      if (!PATH.equals(exchange.getRequestURI().getPath())) {
        status = 404;
        answer = new JSONObject().put("code", status).put("message", "not found: " + exchange.getRequestURI().getPath());
      } else if (!"POST".equals(exchange.getRequestMethod())) {
        status = 405;
        answer = new JSONObject().put("code", status).put("message", "method not allowed: " + exchange.getRequestMethod());
      } else {
        answer = mint(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
      }
    } catch (JSONException e) {
      throw new IOException(e);
    }
    byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
    exchange.sendResponseHeaders(status, bytes.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(bytes);
    }
  }

  private static JSONObject mint(String body) throws JSONException {
    JSONObject request;
    try {
      request = new JSONObject(body);
    } catch (JSONException e) {
      return refusal("请求体不是 JSON");
    }
    for (String field : new String[] {"scheme_code", "package_name", "package_sign"}) {
      if (request.optString(field, "").trim().isEmpty()) {
        return refusal(field + " 不能为空");
      }
    }
    long durationSeconds = request.optLong("duration_seconds", 0);
    if (durationSeconds <= 0) {
      return refusal("duration_seconds 必须为正数");
    }
    JSONObject data = new JSONObject()
        .put("token", UUID.randomUUID().toString().replace("-", ""))
        .put("expire_time", System.currentTimeMillis() + durationSeconds * 1000);
    return new JSONObject().put("code", 200).put("data", data);
  }

  private static JSONObject refusal(String message) throws JSONException {
    return new JSONObject().put("code", 400).put("message", message);
  }
}
