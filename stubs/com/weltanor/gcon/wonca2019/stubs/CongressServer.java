/*
 * Answers form-encoded POSTs on a loopback port with JSON built from in-memory maps, and both
 * paths share one handler. handle parses the body, and answer dispatches on the action; a
 * JSONException or RuntimeException becomes status 400. getTopics needs no user. Every other
 * action first looks up the user parameter and, for an unknown id (0 included), returns only
 * access "false". Ad ids come from one counter. Ads and messages live only as long as this object.
 */
package com.weltanor.gcon.wonca2019.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's server (marketplace.php and networking.php), which can't be had here.
 * It serves on this machine's loopback and keeps its ads, topics, messages and participants in
 * memory. Its participants are those of the app's database, with the same ids and market ids, and
 * one who joined the marketplace after that database was made.
 */
public class CongressServer {

    private static class Participant {
        final long id;
        final int idMarket;
        final String name;
        boolean networking;

        Participant(long id, int idMarket, String name) {
            this.id = id;
            this.idMarket = idMarket;
            this.name = name;
        }
    }

    private static class Ad {
        long id;
        Participant author;
        String name, description, type, createdAt;
        int topic;
        int active = 1;
    }

    private static class Message {
        Participant from, to;
        String text, time;
        boolean read;
    }

    private final Map<Long, Participant> participants = new LinkedHashMap<>();
    private final Map<Integer, String> topics = new LinkedHashMap<>();
    private final Map<Long, Ad> ads = new LinkedHashMap<>();
    private final List<Message> messages = new ArrayList<>();
    private long lastAdId;
    private final HttpServer server;

    public CongressServer() throws IOException {
        addParticipant(1, 101, "Jana Nováková");
        addParticipant(2, 102, "Petr Svoboda");
        addParticipant(3, 103, "Eva Dvořáková");
        addParticipant(4, 104, "Martin Černý");
        addParticipant(6, 106, "Tomáš Marek");
        topics.put(1, "Vybavení ordinace");
        topics.put(2, "Zástup v ordinaci");
        topics.put(3, "Spolujízda");

        // Port 0 lets the system pick a free port, which getUrl then reads back from the bound
        // address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/marketplace.php", this::handle);
        server.createContext("/networking.php", this::handle);
        server.start();
    }

    private void addParticipant(long id, int idMarket, String name) {
        participants.put(id, new Participant(id, idMarket, name));
    }

    /**
     * The address to put in Settings in place of a server's.
     */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized boolean isNetworkingEnabled(long participantId) {
        return participants.get(participantId).networking;
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        int status = 200;
        String body;
        try {
            body = answer(params).toString();
        } catch (JSONException | RuntimeException e) {
            status = 400;
            body = "{\"error\":\"" + e + "\"}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> params = new HashMap<>();
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private synchronized JSONObject answer(Map<String, String> params) throws JSONException {
        String action = String.valueOf(params.get("action"));
        JSONObject result = new JSONObject();
        if (action.equals("getTopics")) {
            JSONArray list = new JSONArray();
            for (Map.Entry<Integer, String> topic : topics.entrySet()) {
                list.put(new JSONObject().put("id", topic.getKey()).put("name", topic.getValue()));
            }
            return result.put("topics", list);
        }
        Participant user = participants.get(Long.parseLong(params.getOrDefault("user", "0")));
        result.put("access", String.valueOf(user != null));
        if (user == null) {
            return result;
        }
        Ad ad = params.containsKey("id") ? ads.get(Long.parseLong(params.get("id"))) : null;
        Participant other = params.containsKey("participant") ? participants.get(Long.parseLong(params.get("participant"))) : null;
        switch (action) {
            case "getAds":
            case "getMyAds":
                JSONArray list = new JSONArray();
                List<Ad> newestFirst = new ArrayList<>(ads.values());
                Collections.reverse(newestFirst);
                for (Ad each : newestFirst) {
                    boolean mine = action.equals("getMyAds");
                    if (mine ? each.author == user : each.active == 1) {
                        JSONObject row = adJson(each);
                        if (mine) {
                            row.put("active", each.active);
                        } else {
                            row.put("participant", each.author.name);
                        }
                        list.put(row);
                    }
                }
                return result.put("ads", list);
            case "insertAd":
                Ad created = new Ad();
                created.id = ++lastAdId;
                created.author = user;
                created.name = params.get("name");
                created.description = params.get("description");
                created.type = params.get("type");
                created.topic = Integer.parseInt(params.get("topic"));
                created.createdAt = now();
                ads.put(created.id, created);
                return result.put("id", created.id);
            case "getAd":
                return result.put("ad", adJson(ad).put("description", ad.description)
                        .put("active", ad.active).put("id_participant", ad.author.idMarket));
            case "setActive":
            case "deleteAd":
                if (ad.author != user) {
                    return result.put("access", "false");
                }
                if (action.equals("deleteAd")) {
                    ads.remove(ad.id);
                } else {
                    ad.active = Integer.parseInt(params.get("value"));
                }
                return result;
            case "enableNetworking":
                user.networking = true;
                return result;
            case "getConversations":
                return result.put("conversations", conversations(user));
            case "getMessages":
                JSONArray thread = new JSONArray();
                for (Message message : messages) {
                    if ((message.from == user && message.to == other) || (message.from == other && message.to == user)) {
                        thread.put(new JSONObject().put("text", message.text).put("time", message.time)
                                .put("own", message.from == user));
                        // Reading a thread marks the messages addressed to the user as read, so a
                        // later getConversations counts fewer unread for that partner.
                        message.read |= message.to == user;
                    }
                }
                return result.put("messages", thread);
            case "sendMessage":
                Message message = new Message();
                message.from = user;
                message.to = other;
                message.text = params.get("text");
                message.time = now();
                messages.add(message);
                return result;
            default:
                throw new IllegalArgumentException("unknown action " + action);
        }
    }

    private JSONObject adJson(Ad ad) throws JSONException {
        return new JSONObject().put("id", ad.id).put("name", ad.name).put("topic", topics.get(ad.topic))
                .put("created_at", ad.createdAt).put("type", ad.type);
    }

    /**
     * One row per participant the user has exchanged messages with, the latest first.
     */
    private JSONArray conversations(Participant user) throws JSONException {
        Map<Participant, JSONObject> rows = new LinkedHashMap<>();
        for (int i = messages.size() - 1; i >= 0; i--) {
            Message message = messages.get(i);
            if (message.from != user && message.to != user) {
                continue;
            }
            Participant other = message.from == user ? message.to : message.from;
            if (!rows.containsKey(other)) {
                rows.put(other, new JSONObject().put("id", other.id).put("name", other.name)
                        .put("time", message.time).put("unread", 0));
            }
            if (message.to == user && !message.read) {
                JSONObject row = rows.get(other);
                row.put("unread", row.getInt("unread") + 1);
            }
        }
        JSONArray list = new JSONArray();
        for (JSONObject row : rows.values()) {
            list.put(row);
        }
        return list;
    }
}
