package zendator.stubs;

import static zendator.stubs.Backend.ACTIONS;
import static zendator.stubs.Backend.table;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The backend stand-in's class chats (data/classchats.json): a class's messages newest first, a
 * new message with the files it carries (kept under /upload/ by the multipart reader), the
 * deleted flag, and the volunteers' notes. A stored file path is served on the chat's file host.
 */
class Chats {
    static final String FILES = "https://www.classroom.example";

    static void register() {
        ACTIONS.put("classchat", Chats::messages);
        ACTIONS.put("addclasschatmsg", r -> {
            List<Map<String, Object>> chats = table("classchats");
            long id = chats.stream().mapToLong(c -> Long.parseLong(String.valueOf(c.get("classchat_id")))).max().orElse(0) + 1;
            return Classes.record("classchats", "classchat_id", String.valueOf(id), "classchat_userid", r.get("userid"),
                    "classchat_classid", r.get("classid"), "classchat_replyid", r.get("replyid"), "classchat_msg", r.get("msg"),
                    "classchat_attachment", r.get("attachment"), "classchat_attachmentthumb", r.get("attachmentthumb"),
                    "classchat_date", r.get("date"), "classchat_delete", "0");
        });
        ACTIONS.put("chatdelmsg", r -> Classes.set(Classes.find(table("classchats"), "classchat_id", r.get("chatdelmsg")), "classchat_delete", "1"));
        ACTIONS.put("setvolunteernotes", r -> {
            Map<String, Object> note = table("volunteernotes").stream()
                    .filter(n -> n.get("classid").equals(r.get("classid")) && n.get("userid").equals(r.get("userid"))).findFirst().orElse(null);
            return note != null ? Classes.set(note, "notes", r.get("notes"))
                    : Classes.record("volunteernotes", "classid", r.get("classid"), "userid", r.get("userid"), "notes", r.get("notes"));
        });
    }

    /** A message as the app reads it: its sender's name and mobile, its files as URLs, and the message it answers. */
    static Map<String, Object> row(Map<String, Object> chat) throws IOException {
        Map<String, Object> row = new LinkedHashMap<>(chat);
        Map<String, Object> user = Classes.user("classuser_id", String.valueOf(chat.get("classchat_userid")));
        row.put("classchat_username", user == null ? "" : user.get("classuser_name"));
        row.put("classchat_usermobile", user == null ? "" : user.get("classuser_mobile"));
        for (String file : new String[]{"classchat_attachment", "classchat_attachmentthumb"}) {
            String path = String.valueOf(chat.get(file));
            row.put(file, path.startsWith("/") ? FILES + path : path);
        }
        Map<String, Object> replied = Classes.find(table("classchats"), "classchat_id", String.valueOf(chat.get("classchat_replyid")));
        row.put("classchat_reply_msg", replied == null ? "" : Backend.GSON.toJson(row(replied)));
        return row;
    }

    /** classchat=CLASS&from=F&to=T: the class's messages from the F-th newest up to the T-th. */
    static Object messages(Backend.Request r) throws IOException {
        List<Map<String, Object>> chats = new ArrayList<>();
        for (Map<String, Object> chat : table("classchats")) {
            if (chat.get("classchat_classid").equals(r.get("classchat"))) {
                chats.add(0, chat);
            }
        }
        int from = Math.min(Integer.parseInt(r.get("from")), chats.size()), to = Math.min(Integer.parseInt(r.get("to")), chats.size());
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> chat : chats.subList(from, Math.max(from, to))) {
            rows.add(row(chat));
        }
        return Map.of("status", rows.isEmpty() ? "Failure" : "Success", "classchat", rows);
    }
}
