/*
 * Stand-in server (see StandInServer): the Learn tab, from learn.json: subjects, textbook editions
 * and books with their catalogues, the student's chosen books, learn log and rewards.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class LearnApi {
    public static void register(StandInServer server) {
        JsonObject data = server.data("learn");
        server.on("study.learn.getsubjects", call -> {
            JsonArray subjects = new JsonArray();
            for (JsonElement element : data.getAsJsonArray("subjects")) {
                int subjectId = element.getAsJsonObject().get("subject_id").getAsInt();
                JsonElement chosen = userMap(data, "selections", call).get(String.valueOf(subjectId));
                JsonObject subject = new JsonObject();
                subject.addProperty("subject_id", subjectId);
                subject.addProperty("book_id", bookOf(data, call, subjectId));
                subject.addProperty("if_user_selection", chosen == null ? 0 : 1);
                subjects.add(subject);
            }
            return subjects;
        });
        server.on("study.learn.gethomeinfo", call -> {
            long bookId = call.number("book_id", 0);
            JsonObject book = book(data, bookId == 0 ? bookOf(data, call, (int) call.number("subject_id", 0)) : bookId);
            JsonObject knowledge = new JsonObject();
            knowledge.add("catalog_list", book.get("catalog"));
            JsonElement last = userMap(data, "learn_logs", call).get(book.get("book_id").getAsString());
            knowledge.addProperty("last_study_resource_id", last == null ? 0 : last.getAsInt());
            JsonObject home = new JsonObject();
            home.add("knowledge_info", knowledge);
            home.add("study_tool_list", data.get("study_tools"));
            return home;
        });
        server.on("study.learn.submitlearnlog", call -> {
            JsonObject book = book(data, call.number("book_id", 0));
            JsonObject point = find(book.getAsJsonArray("catalog"), call.number("resource_id", 0));
            if (point == null || point.get("type").getAsInt() != 2) {
                throw new StandInServer.Refused(1, "知识点不存在");
            }
            point.addProperty("study_count", point.get("study_count").getAsInt() + 1);
            userMap(data, "learn_logs", call).addProperty(book.get("book_id").getAsString(), point.get("resource_id").getAsInt());
            userMap(data, "learn_logs", call).addProperty("last", book.get("book_id").getAsString() + ":" + point.get("resource_id").getAsInt());
            return null;
        });
        server.on("study.learn.getreward", call -> {
            // the gold for the point last learned, given once a point
            JsonElement last = userMap(data, "learn_logs", call).get("last");
            JsonObject rewarded = userMap(data, "rewarded", call);
            JsonObject reward = new JsonObject();
            boolean due = last != null && !rewarded.has(last.getAsString());
            if (due) {
                rewarded.addProperty(last.getAsString(), true);
            }
            reward.addProperty("gold", due ? data.get("reward_gold").getAsInt() : 0);
            return reward;
        });
        server.on("study.material.getmaterials", call -> {
            long subjectId = call.number("subject_id", data.getAsJsonArray("subjects").get(0).getAsJsonObject().get("subject_id").getAsLong());
            JsonArray grades = new JsonArray();
            for (JsonElement g : data.getAsJsonArray("grades")) {
                JsonObject grade = g.getAsJsonObject().deepCopy();
                JsonArray versions = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("editions")) {
                    JsonArray books = books(data, subjectId, grade.get("grade_id").getAsLong(), e.getAsJsonObject().get("edition_id").getAsLong());
                    if (books.size() > 0) {
                        JsonObject version = new JsonObject();
                        version.add("version_id", e.getAsJsonObject().get("edition_id"));
                        version.add("version_name", e.getAsJsonObject().get("edition_name"));
                        version.add("book_list", books);
                        versions.add(version);
                    }
                }
                grade.add("version_list", versions);
                if (versions.size() > 0) {
                    grades.add(grade);
                }
            }
            return grades;
        });
        server.on("study.material.getteachingmaterials", call -> {
            JsonArray editions = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("editions")) {
                JsonObject edition = e.getAsJsonObject().deepCopy();
                edition.add("book_list", books(data, 0, 0, edition.get("edition_id").getAsLong()));
                editions.add(edition);
            }
            return editions;
        });
        server.on("study.material.submitmaterial", call -> {
            JsonObject book = book(data, call.number("book_id", 0));
            userMap(data, "selections", call).add(book.get("subject_id").getAsString(), book.get("book_id"));
            return null;
        });
    }

    /** The user's entry of a map in the data (made when missing). */
    private static JsonObject userMap(JsonObject data, String name, StandInServer.Call call) {
        JsonObject map = data.getAsJsonObject(name);
        String user = String.valueOf(call.userId);
        if (!map.has(user)) {
            map.add(user, new JsonObject());
        }
        return map.getAsJsonObject(user);
    }

    /** The book the user chose for the subject, else the subject's default. */
    private static long bookOf(JsonObject data, StandInServer.Call call, int subjectId) {
        JsonElement chosen = userMap(data, "selections", call).get(String.valueOf(subjectId));
        if (chosen != null) {
            return chosen.getAsLong();
        }
        for (JsonElement subject : data.getAsJsonArray("subjects")) {
            if (subject.getAsJsonObject().get("subject_id").getAsInt() == subjectId) {
                return subject.getAsJsonObject().get("default_book_id").getAsLong();
            }
        }
        throw new StandInServer.Refused(1, "科目不存在");
    }

    private static JsonObject book(JsonObject data, long bookId) {
        for (JsonElement book : data.getAsJsonArray("books")) {
            if (book.getAsJsonObject().get("book_id").getAsLong() == bookId) {
                return book.getAsJsonObject();
            }
        }
        throw new StandInServer.Refused(1, "教材不存在");
    }

    /** {book_id, name} of the books matching subject, grade and edition (0: any). */
    private static JsonArray books(JsonObject data, long subjectId, long gradeId, long editionId) {
        JsonArray books = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("books")) {
            JsonObject book = element.getAsJsonObject();
            if ((subjectId == 0 || book.get("subject_id").getAsLong() == subjectId)
                    && (gradeId == 0 || book.get("grade_id").getAsLong() == gradeId)
                    && book.get("edition_id").getAsLong() == editionId) {
                JsonObject item = new JsonObject();
                item.add("book_id", book.get("book_id"));
                item.add("name", book.get("name"));
                books.add(item);
            }
        }
        return books;
    }

    private static JsonObject find(JsonArray nodes, long resourceId) {
        for (JsonElement element : nodes) {
            JsonObject node = element.getAsJsonObject();
            if (node.get("resource_id").getAsLong() == resourceId) {
                return node;
            }
            JsonObject found = node.has("children_list") ? find(node.getAsJsonArray("children_list"), resourceId) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
