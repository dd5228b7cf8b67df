// Stand-in server for the hosts the game names and that don't exist here: scores.example
// (score submission), www.pufferplay.example (the global top 10) and ads.greystripe.com (the ad
// network's session reports). Not the real services: plain Java SE, one file, kept in memory.
// It is an HTTP proxy on 127.0.0.1: run it with `java stubs/server/StandInServer.java <port>`
// and start the game with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>.
package server;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StandInServer {
    // game -> submitted {name, score} pairs
    private static final Map<String, List<String[]>> scores = new HashMap<>();

    public static void main(String[] args) throws IOException {
        ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getLoopbackAddress());
        System.out.println("stand-in server on 127.0.0.1:" + server.getLocalPort());
        while (true) {
            Socket socket = server.accept();
            new Thread(() -> serve(socket)).start();
        }
    }

    // One request a connection, in proxy form: "GET http://host/path?query HTTP/1.1".
    private static void serve(Socket socket) {
        try (Socket s = socket) {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
            String[] requestLine = in.readLine().split(" ");
            Map<String, String> headers = new HashMap<>();
            for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
                int colon = line.indexOf(':');
                headers.put(line.substring(0, colon).trim().toUpperCase(), line.substring(colon + 1).trim());
            }
            String url = requestLine[1].replaceFirst("^http://[^/]*", "");
            int question = url.indexOf('?');
            String path = question < 0 ? url : url.substring(0, question);
            Map<String, String> query = parseQuery(question < 0 ? "" : url.substring(question + 1));
            System.out.println(requestLine[0] + " " + requestLine[1]);

            byte[] body;
            if (path.equals("/backend/scoresubmission.asp")) {
                synchronized (scores) {
                    scores.computeIfAbsent(query.get("game"), game -> new ArrayList<>())
                            .add(new String[] {query.get("name"), query.get("score")});
                }
                System.out.println("score kept: " + query);
                body = "OK".getBytes(StandardCharsets.ISO_8859_1);
            } else if (path.equals("/backend/globalhighscore.asp")) {
                body = topScores(query.get("game"), Integer.parseInt(query.get("top"))).getBytes(StandardCharsets.ISO_8859_1);
                System.out.println("top scores sent: " + new String(body, StandardCharsets.ISO_8859_1));
            } else if (requestLine[0].equals("POST") && requestLine[1].startsWith("http://ads.greystripe.com")) {
                body = adReply(headers).getBytes(StandardCharsets.ISO_8859_1);
            } else {
                respond(s.getOutputStream(), "404 Not Found", new byte[0]);
                return;
            }
            respond(s.getOutputStream(), "200 OK", body);
        } catch (Exception e) {
            System.out.println("request failed: " + e);
        }
    }

    private static Map<String, String> parseQuery(String query) throws IOException {
        Map<String, String> values = new HashMap<>();
        for (String pair : query.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                values.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
            }
        }
        return values;
    }

    // "name~~score~~name~~score", highest first, at most top of them.
    private static String topScores(String game, int top) {
        List<String[]> kept;
        synchronized (scores) {
            kept = new ArrayList<>(scores.getOrDefault(game, new ArrayList<>()));
        }
        kept.sort((a, b) -> Integer.parseInt(b[1]) - Integer.parseInt(a[1]));
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < kept.size() && i < top; i++) {
            out.append(i == 0 ? "" : "~~").append(kept.get(i)[0]).append("~~").append(kept.get(i)[1]);
        }
        return out.toString();
    }

    // The request's data comes base64-encoded in the headers REQ-0, REQ-1, ...; it is logged and
    // sent back as one command line "~<base64>". The client reads the first byte of a reply to
    // tell its framing, so the reply opens with a line break.
    private static String adReply(Map<String, String> headers) throws IOException {
        StringBuilder encoded = new StringBuilder();
        int part;
        for (part = 0; headers.containsKey("REQ-" + part); part++) {
            encoded.append(headers.get("REQ-" + part));
        }
        byte[] data = Base64.getDecoder().decode(encoded.toString());
        System.out.println("ad data: " + data.length + " bytes in " + part + " headers");
        if (data.length == 12) {
            DataInputStream report = new DataInputStream(new ByteArrayInputStream(data));
            System.out.println("ad session report: app id " + report.readInt() + ", session " + report.readInt()
                    + ", value " + report.readInt());
        }
        return "\n~" + Base64.getEncoder().encodeToString(data) + "\n";
    }

    private static void respond(OutputStream out, String status, byte[] body) throws IOException {
        out.write(("HTTP/1.1 " + status + "\r\nContent-Type: text/plain\r\nContent-Length: " + body.length
                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
        out.flush();
    }
}
