// Stands in for the app's backend (which can't be had): consultations under /consult, articles under /article, and
// the partner service's list of popular answered questions (GET /healthsky/hot?page=N, its own format without the
// envelope; the app reaches it through the setting itooth.healthsky, by default this server).
package stubs.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ConsultEndpoints {

    static final int TITLE_MAX = 35;
    static final int HOT_PAGE_SIZE = 10;

    static void register(ItoothServer server) {
        Store store = server.store();
        Consults consults = store.consults;

        // The user's open consultations, newest first, split into answered and unanswered ones.
        server.on("/consult/myConsult", (form, head) -> {
            Store.User user = store.byToken(form.get("userToken"));
            List<Object> replay = new ArrayList<>();
            List<Object> unreplay = new ArrayList<>();
            for (int i = consults.consults.size() - 1; user != null && i >= 0; i--) {
                Consults.Consult c = consults.consults.get(i);
                if (c.owner == user && !c.closed) (c.reply() == null ? unreplay : replay).add(listItem(c));
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("replay", replay);
            data.put("unreplay", unreplay);
            return Reply.of(user == null ? 0 : 1, data);
        });

        server.on("/consult/add", (form, head) -> {
            Store.User user = store.byToken(form.get("userToken"));
            String title = form.get("title");
            if (user == null) return Reply.fail("Please sign in again");
            if (Store.blank(title)) return Reply.fail("Please enter your question");
            if (title.length() > TITLE_MAX) return Reply.fail("At most " + TITLE_MAX + " characters");
            if (Store.blank(form.get("description"))) return Reply.fail("Please describe your question");
            consults.ask(user, title, form.get("description"));
            return Reply.ok("Question sent");
        });

        // The thread of one of the user's open consultations; an empty list otherwise.
        server.on("/consult/consult_detail", (form, head) -> {
            Store.User user = store.byToken(form.get("userToken"));
            Consults.Consult c = consults.byId(form.get("consultId"));
            if (user == null || c == null || c.owner != user || c.closed) return Reply.of(0, new ArrayList<>());
            return Reply.ok(c.messages);
        });

        // The asker's follow-up to an expert's answer (the app sends its token as a header only).
        server.on("/consult/followQ", (form, head) -> {
            Consults.Consult c = consults.byId(form.get("consultId"));
            String refused = refusal(store, c, head);
            if (refused != null) return Reply.fail(refused);
            if (!"0".equals(form.get("replyType"))) return Reply.fail("Experts answer outside the app");
            if (Store.blank(form.get("replyContent"))) return Reply.fail("Please enter your reply");
            if (c.messages.isEmpty() || c.messages.get(c.messages.size() - 1).reply_type != 1) {
                return Reply.fail("Please wait for the expert's answer");
            }
            Consults.Message message = new Consults.Message();
            message.replyName = c.owner.name;
            message.replyHeadImgUrl = c.owner.headurl;
            message.replyDescription = form.get("replyContent");
            message.reply_type = 0;
            c.messages.add(message);
            return Reply.ok("Reply sent");
        });

        server.on("/consult/close", (form, head) -> {
            Consults.Consult c = consults.byId(form.get("consultId"));
            String refused = refusal(store, c, head);
            if (refused != null) return Reply.fail(refused);
            c.closed = true;
            return Reply.ok("Consultation closed");
        });

        // Open answered consultations, latest answer first, page (from 1) by page.
        server.on("/healthsky/hot", (form, head) -> {
            int page;
            try {
                page = Integer.parseInt(form.get("page"));
            } catch (NumberFormatException e) {
                page = 0;
            }
            List<Consults.Consult> answered = new ArrayList<>();
            for (Consults.Consult c : consults.consults) if (!c.closed && c.reply() != null) answered.add(c);
            answered.sort((a, b) -> Long.compare(b.reply().reply_time, a.reply().reply_time));
            List<Object> items = new ArrayList<>();
            for (int i = (page - 1) * HOT_PAGE_SIZE; page > 0 && i < Math.min(answered.size(), page * HOT_PAGE_SIZE); i++) {
                Consults.Consult c = answered.get(i);
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("ask_title", c.title);
                item.put("content", c.description);
                item.put("add_time", c.createTime);
                item.put("dosname", c.reply().replyName);
                item.put("dpic", c.reply().replyHeadImgUrl);
                item.put("reply_content", c.reply().replyDescription);
                item.put("reply_time", new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(c.reply().reply_time)));
                items.add(item);
            }
            Map<String, Object> hot = new LinkedHashMap<>();
            hot.put("healthsky", items);
            return Reply.bare(hot);
        });

        // The articles of a type (1 = tooth-care encyclopedia), for users and guests alike.
        server.on("/article/list", (form, head) -> {
            List<Consults.Article> list = new ArrayList<>();
            for (Consults.Article a : consults.articles) if (String.valueOf(a.type).equals(form.get("type"))) list.add(a);
            return Reply.ok(list);
        });
    }

    /** Why the request's user (header userToken) may not change consultation c; null when allowed. */
    private static String refusal(Store store, Consults.Consult c, Map<String, String> head) {
        if (c == null) return "No such consultation";
        if (c.owner != store.byToken(head.get("userToken"))) return "Not your consultation";
        return c.closed ? "This consultation is closed" : null;
    }

    /** A consultation as model/AskMyListModel.ReplayBean reads it; reply = the latest expert answer. */
    private static Map<String, Object> listItem(Consults.Consult c) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("consultId", c.consultId);
        item.put("title", c.title);
        item.put("description", c.description);
        item.put("createTime", c.createTime);
        Consults.Message reply = c.reply();
        if (reply != null) {
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("replyName", reply.replyName);
            r.put("replyHeadImgUrl", reply.replyHeadImgUrl);
            r.put("replyDescription", reply.replyDescription);
            r.put("rank", reply.rank);
            r.put("reply_time", reply.reply_time);
            item.put("reply", r);
        }
        return item;
    }
}
