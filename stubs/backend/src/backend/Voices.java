/*
 * Part of the backend stand-in (see Backend.java): the hot topics' ranking that the hot voice page
 * reads aloud (bdyyq/yqdata/api/ranking/shengAbstracts, at the root of the host, as the rankings'
 * own host serves it), from the seed file voices.json.
 */
package backend;

import com.google.gson.JsonObject;

import java.util.List;

class Voices {

    final Store store;
    /** The ranking, first first: articleTitle and its abstracts. */
    final List<JsonObject> ranking;

    Voices(Store store) {
        this.store = store;
        ranking = Store.objects(Store.read(store.data.resolve("voices.json")).getAsJsonObject().getAsJsonArray("ranking"));
    }

    Backend.Reply route(String path, Backend.Request request) {
        switch (path) {
            case "bdyyq/yqdata/api/ranking/shengAbstracts":
                // the first size topics of the ranking
                return Backend.Reply.ok(Articles.records(store.page(ranking, 1, request.intQuery("size", 10))));
            default:
                return Backend.Reply.status(404, "no such endpoint: " + path);
        }
    }
}
