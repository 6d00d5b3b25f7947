/*
 * Stand-in for the app's backend server, which can't be had here. It answers what
 * controller/Controller sends: one POST a call, a JSON object in, plain UTF-8 text out, served by
 * the JDK's HTTP server on a free loopback port. Users, tokens, couple requests, couples and events
 * are kept for real, in memory. It can't reach a push service: each push it would send is kept in
 * pushes with the receiver's token, in the form controller/FirebaseMessagingService reads, so that
 * a test or the start example can hand it to the app's service as the phone would.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.codehaus.jackson.map.ObjectMapper;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Backend {
    /** A push the real server would send: the receiver's token and the data map. */
    public static class Push {
        public final String token;
        public final Map<String, String> data;

        Push(String token, Map<String, String> data) {
            this.token = token;
            this.data = data;
        }
    }

    public final List<Push> pushes = Collections.synchronizedList(new ArrayList<Push>());
    private final ObjectMapper mapper = new ObjectMapper();
    private final Map<String, Map<String, Object>> users = new HashMap<>(); // id -> User fields
    private final Map<String, String> requests = new HashMap<>(); // asked id -> asking id
    private final Map<String, String> partners = new HashMap<>(); // id -> partner id
    private final Map<String, Integer> coupleCodes = new HashMap<>(); // id -> couple code
    private final Map<Integer, List<Map<String, Object>>> events = new HashMap<>(); // couple code -> events
    private int nextCoupleCode = 1;
    private int nextCalendarNumber = 1;
    private HttpServer server;

    /** Starts serving and answers the address to give the app. */
    public String start() throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        server = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return "http://" + loopback.getHostAddress() + ":" + server.getAddress().getPort()
                + "/couple_chain/controller/index.jsp";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] answer;
        try {
            @SuppressWarnings("unchecked")
            Map<String, Object> request = mapper.readValue(exchange.getRequestBody(), Map.class);
            answer = answer(request).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
        } catch (Exception e) {
            answer = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(500, answer.length);
        }
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    @SuppressWarnings("unchecked")
    synchronized String answer(Map<String, Object> request) throws IOException {
        if (request.containsKey("create_user")) {
            Map<String, Object> user = (Map<String, Object>) request.get("create_user");
            String id = (String) user.get("user_Id");
            if (users.containsKey(id)) return "이미 가입된 아이디입니다.";
            users.put(id, user);
            return "회원가입이 완료되었습니다.";
        }
        if (request.containsKey("login_user")) {
            Map<String, Object> login = (Map<String, Object>) request.get("login_user");
            Map<String, Object> user = checked(login);
            if (user == null) return "아이디 또는 비밀번호를 확인해 주세요.";
            user.put("token_number", login.get("token_number"));
            String partner = partners.get(login.get("user_Id"));
            return partner == null ? "false" : partner;
        }
        if (request.containsKey("match_id")) {
            String asked = (String) request.get("match_id"), me = (String) request.get("my_id");
            if (!users.containsKey(asked)) return "아이디가 존재하지 않습니다.";
            if (partners.containsKey(asked)) return "해당 아이디에 이미 커플이 존재합니다.";
            if (token(asked) == null) return "상대방이 아직 로그인하지 않았습니다.";
            if (!users.containsKey(me)) return "missLogin";
            requests.put(asked, me);
            push(asked, "match_couple", me + " 님이 커플 요청을 보냈습니다.");
            return "요청을 보냈습니다.";
        }
        if (request.containsKey("ok_match_id")) {
            String asking = (String) request.get("ok_match_id"), me = (String) request.get("my_id");
            if (asking == null || !asking.equals(requests.get(me))) return "커플 요청이 없습니다.";
            requests.remove(me);
            partners.put(me, asking);
            partners.put(asking, me);
            coupleCodes.put(me, nextCoupleCode);
            coupleCodes.put(asking, nextCoupleCode++);
            push(asking, "match_ok", me + " 님이 커플 요청을 수락했습니다.");
            return "커플이 되었습니다.";
        }
        if (request.containsKey("no_match_id")) {
            String asking = (String) request.get("no_match_id"), me = (String) request.get("my_id");
            if (asking == null || !asking.equals(requests.remove(me))) return "커플 요청이 없습니다.";
            push(asking, "match_no", me + " 님이 커플 요청을 거절했습니다.");
            return "커플 요청을 거절했습니다.";
        }
        if (request.containsKey("get_calendar_list_user_id")) {
            Integer code = coupleCodes.get(request.get("get_calendar_list_user_id"));
            List<Map<String, Object>> list = code == null ? null : events.get(code);
            if (list == null || list.isEmpty()) {
                Map<String, Object> empty = new HashMap<>();
                empty.put("couple_code", code == null ? 0 : code);
                list = Collections.singletonList(empty);
            }
            return mapper.writeValueAsString(Collections.singletonMap("calendar_list_datas", list));
        }
        if (request.containsKey("put_calendar_list")) {
            Map<String, Object> event = (Map<String, Object>) request.get("put_calendar_list");
            String partner = (String) request.get("put_calendar_id");
            Integer code = coupleCodes.get(partner);
            if (code == null) return "false";
            event.put("couple_code", code);
            event.put("calendar_number", nextCalendarNumber++);
            events.computeIfAbsent(code, k -> new ArrayList<>()).add(event);
            push(partner, "new_event", "새 일정: " + event.get("title"));
            return "true";
        }
        if (request.containsKey("update_calendar_list")) {
            Map<String, Object> event = (Map<String, Object>) request.get("update_calendar_list");
            List<Map<String, Object>> list = events.getOrDefault(event.get("couple_code"), new ArrayList<>());
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).get("calendar_number").equals(event.get("calendar_number"))) {
                    list.set(i, event);
                    return "true";
                }
            }
            return "false";
        }
        if (request.containsKey("check_pw")) {
            return String.valueOf(checked((Map<String, Object>) request.get("check_pw")) != null);
        }
        if (request.containsKey("change_pw")) {
            Map<String, Object> change = (Map<String, Object>) request.get("change_pw");
            Map<String, Object> user = users.get(change.get("user_Id"));
            if (user == null) return "false";
            user.put("user_Pw", change.get("user_Pw"));
            return "true";
        }
        if (request.containsKey("break_couple")) {
            String me = (String) request.get("break_couple"), partner = (String) request.get("break_couple_id");
            if (partner == null || !partner.equals(partners.get(me))) return "false";
            partners.remove(me);
            partners.remove(partner);
            coupleCodes.remove(partner);
            events.remove(coupleCodes.remove(me));
            push(partner, "break_couple", me + " 님과의 커플이 해제되었습니다.");
            return "true";
        }
        if (request.containsKey("remove_event")) {
            String partner = (String) request.get("remove_event_id");
            Object title = request.get("remove_event_title");
            List<Map<String, Object>> list = events.getOrDefault(coupleCodes.get(partner), new ArrayList<>());
            for (Iterator<Map<String, Object>> it = list.iterator(); it.hasNext(); ) {
                Map<String, Object> event = it.next();
                if (event.get("calendar_number").equals(request.get("remove_event")) && event.get("title").equals(title)) {
                    it.remove();
                    push(partner, "remove_event", "일정 삭제: " + title);
                    return "true";
                }
            }
            return "false";
        }
        return "unknown request";
    }

    /** The stored user whose id and password the given User fields carry, or null. */
    private Map<String, Object> checked(Map<String, Object> given) {
        Map<String, Object> user = users.get(given.get("user_Id"));
        return user != null && user.get("user_Pw").equals(given.get("user_Pw")) ? user : null;
    }

    private String token(String id) {
        Object token = users.get(id).get("token_number");
        return token == null || "NOT_FOUND".equals(token) ? null : (String) token;
    }

    private void push(String id, String kind, String text) throws IOException {
        String token = users.containsKey(id) ? token(id) : null;
        if (token != null) {
            String message = mapper.writeValueAsString(Collections.singletonMap(kind, text));
            pushes.add(new Push(token, Collections.singletonMap("message", message)));
        }
    }
}
