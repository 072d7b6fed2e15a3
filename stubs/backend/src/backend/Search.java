/*
 * Part of the backend stand-in (see Backend.java): the article search (by keyword, and by title for
 * a city's news) over the articles of articles.json, newest first, and the cities of a province
 * from the seed file cities.json.
 */
package backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

class Search {

    final Store store;
    /** The provinces: id, name, cityCode and their cities (children: name, cityCode). */
    final List<JsonObject> provinces;

    Search(Store store) {
        this.store = store;
        provinces = Store.objects(Store.read(store.data.resolve("cities.json")).getAsJsonArray());
    }

    Backend.Reply route(String path, Backend.Request request) {
        switch (path) {
            case "cms/app/channel/cities":
                // the province asked, with its cities
                JsonObject province = Store.find(provinces, "id", String.valueOf(request.json().get("provinceId")));
                return province == null ? Backend.Reply.result(404, "省份不存在", null) : Backend.Reply.ok(List.of(province));
            case "globalsearch/api/article/search":
                // pages from 1
                return Backend.Reply.ok(request.withHost(Articles.records(store.page(matching(request.query("keyword")),
                        request.intQuery("page", 1), request.intQuery("size", 20)))));
            case "globalsearch/api/article/title":
                // start counts pages from 0
                JsonObject param = request.json();
                int start = Store.number(param, "start", 0);
                int size = Store.number(param, "size", 10);
                String title = Store.text(param, "title", "");
                return Backend.Reply.ok(request.withHost(Articles.records(store.page(matching(title), start + 1, size))));
            default:
                return Backend.Reply.status(404, "no such endpoint: " + path);
        }
    }

    /** The articles whose title holds the word, newest first; none for an empty word. */
    List<JsonObject> matching(String word) {
        if (Store.empty(word)) {
            return new ArrayList<>();
        }
        return store.articlesWhere(a -> a.get("title").getAsString().contains(word.trim()));
    }
}
