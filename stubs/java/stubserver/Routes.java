// Stand-in for the app's REST endpoints (all 56 methods of api/ApiService.kt), answering from the seed data in the
// shapes of model/dao/*.kt and keeping what the app posts.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.function.Predicate;

import static stubserver.StubServer.Fail;
import static stubserver.StubServer.Req;
import static stubserver.StubServer.arr;
import static stubserver.StubServer.bearer;
import static stubserver.StubServer.multipart;
import static stubserver.StubServer.obj;

final class Routes {

    private static final String V1 = "/api/v1/";
    /** Tables whose rows can be liked, counted and recently played; ids are unique across them. */
    private static final String[] CONTENT = {"radios", "podcasts", "episodes", "news", "videos", "spirituals", "spiritual_audio", "topartists", "comments"};
    /** Favorites groups, named as adapter/FavoritesAdapter.kt compares them. */
    private static final String[][] FAVORITES = {{"radios", "Radios"}, {"podcasts", "Podcasts"}, {"news", "News"}, {"videos", "Videos"}, {"spirituals", "Spirituals"}};
    /** roovSearching: categoryType, table, list key, total key (SearchDao). */
    private static final String[][] SEARCH = {{"News", "news", "data_News", "total_News"}, {"Podcast", "podcasts", "data_Podcast", "total_Podcasts"},
            {"Radio", "radios", "data_Radio", "total_Radios"}, {"Video", "videos", "data_Video", "total_Videos"}};

    private final StubServer s;

    Routes(StubServer s) {
        this.s = s;
    }

    void register() {
        // ---- sessions
        s.on("GET", V1 + "tokenGenerator", "Ns", q -> {
            int code = q.hi("code");
            JsonObject v = s.db.getAsJsonObject("app_version");
            String token = s.newToken("anon-");
            s.db.getAsJsonObject("tokens").addProperty(token, 0);
            return obj("data", obj("access_token", token, "version_status", code < i(v, "minimum") ? 1 : code < i(v, "latest") ? 2 : 3,
                    "username", "guest", "userid", 0));
        });
        s.on("POST", "/v2/sso/rplus/token", "Nr", q -> {
            JsonElement ssoId = s.db.getAsJsonObject("sso_tokens").get(bearer(str(q.json(), "access_token")));
            JsonObject u = ssoId == null ? null : find(s.table("users"), "sso_id", ssoId.getAsInt());
            if (u == null) {
                throw new Fail(200, 401, "Invalid access token");
            }
            String token = s.newToken("user-");
            s.db.getAsJsonObject("tokens").addProperty(token, i(u, "user_id"));
            return obj("payload", obj("token", token, "user_id", String.valueOf(i(u, "user_id"))));
        });

        // ---- radios
        s.on("GET", V1 + "getRadioBanners", "As", q -> obj("data", arr(radios(1), r -> obj("id", r.get("id"),
                "frequency", r.get("frequency"), "fullname", r.get("name"), "audio_url", r.get("audio_url"), "image_banner", r.get("image_banner"),
                "image_banner_radio_partner", r.get("image_banner_radio_partner"), "image_url", r.get("image_url")))));
        s.on("GET", V1 + "radios_list", "As", q -> obj("data", radioPage(radios(q.hi("statusRadios")), q)));
        s.on("GET", V1 + "radios_city", "As", q -> obj("data", radioPage(where("radios", r -> same(str(r, "city"), q.h("city"))), q)));
        s.on("GET", V1 + "radio", "As", q -> obj("data", obj("dataRadios",
                arr(Collections.singletonList(need("radios", q.hi("radioId"))), r -> radioDetail(r, q.user)), "total", 1, "total_radios", 1)));

        // ---- categories and pages
        s.on("GET", V1 + "categories_list", "As", q -> {
            List<JsonObject> cs = where("categories", c -> q.h("contentType") == null || same(str(c, "content_type"), q.h("contentType")));
            return obj("data", obj("data_category", arr(cs, c -> c), "total_category", cs.size()));
        });
        s.on("GET", V1 + "roov_pages", "As", q -> {
            JsonObject p = find(s.table("pages"), "page_id", q.hi("pageId"));
            if (p == null) {
                throw new Fail(-1, 404, "Page " + q.h("pageId") + " not found");
            }
            int n = p.getAsJsonArray("data_container").size();
            return obj("data", obj("data_container", p.get("data_container"), "name", p.get("name"), "recordsFiltered", n, "recordsTotal", n),
                    "tab_pages", p.get("tab_pages"), "recordsFiltered", n, "recordsTotal", n);
        });
        s.on("GET", V1 + "category_mix_list_home_page", "As", q -> obj("data", obj("data_category", arr(list(s.table("category_mixes")),
                m -> obj("id", m.get("id"), "title", m.get("title"), "description", m.get("description"))),
                "total_category", String.valueOf(s.table("category_mixes").size()))));
        s.on("GET", V1 + "category_mix_list", "As", q -> {
            JsonObject m = need("category_mixes", q.hi("categoryId"));
            Integer index = q.hi("index"), limit = q.hi("limit");
            return obj("data", obj("category_id", m.get("id"), "categoryTitle", m.get("title"),
                    "data_podcast", arr(page(ids("podcasts", m.getAsJsonArray("podcasts")), index, limit), p -> podcast(p, q.user)),
                    // ContentNewsCategoryMixListDao.content is one String, not the list DataNewsDao has
                    "data_news", arr(page(ids("news", m.getAsJsonArray("news")), index, limit), n -> {
                        JsonObject o = news(n, q.user, false);
                        o.addProperty("content", String.join("\n", strings(n.getAsJsonArray("content"))));
                        return o;
                    }),
                    "data_video", arr(page(ids("videos", m.getAsJsonArray("videos")), index, limit), v -> video(v, q.user))));
        });
        s.on("GET", V1 + "more_apps", "Ac", q -> {
            List<JsonObject> all = list(s.table("more_apps"));
            Integer index = q.hi("index"), limit = q.hi("limit");
            return obj("data", arr(page(all, index, limit), a -> a), "index_now", index == null ? 1 : index,
                    "total_index", pages(all.size(), limit), "total_rows", all.size());
        });
        s.on("GET", V1 + "backsounds", "Ax", q -> obj("data", s.table("backsounds"), "total_rows", s.table("backsounds").size()));
        s.on("GET", V1 + "fileDownloader", "As", q -> {
            List<JsonObject> files = where("files", f -> same(str(f, "type"), q.h("Type")));
            return obj("data", obj("totalDFiles", files.size(), "type", q.h("Type"), "dataDFiles", arr(files, f -> f)));
        });

        // ---- podcasts
        s.on("GET", V1 + "podcast_list", "As", q -> {
            Integer cat = q.hi("categoryId");
            List<JsonObject> all = where("podcasts", p -> cat == null || i(p, "category_id") == cat);
            List<JsonObject> pg = page(all, q.hi("index"), q.hi("limit"));
            return obj("data", obj("category_id", cat, "dataPodcasts", arr(pg, p -> podcast(p, q.user)), "total", pg.size(), "totalPodcasts", all.size()));
        });
        s.on("GET", V1 + "podcast_contents_list", "As", q -> obj("data", podcast(need("podcasts", q.hi("podcastId")), q.user)));
        s.on("GET", V1 + "content_podcasts", "Us", q -> obj("data", podcast(need("podcasts", q.qi("podcasts_id")), q.user)));
        s.on("GET", V1 + "podcasts", "Ax", q -> {
            Integer ssoId = q.qi("sso_id");
            if (ssoId == null && q.user == null) {
                throw new Fail(401, 401, "Unauthorized: own podcasts need a signed-in user");
            }
            JsonObject owner = ssoId == null ? q.user : find(s.table("users"), "sso_id", ssoId);
            int ownerId = owner == null ? -1 : i(owner, "user_id");
            return obj("dataPodcasts", arr(where("podcasts", p -> i(p, "author_id") == ownerId), p -> podcast(p, q.user)));
        });
        s.on("POST", V1 + "publish_podcasts_episode", "Ux", q -> {
            Map<String, Object> f = multipart(q);
            String image = file(f, "podcasts_images", "{base}/media/cover.png");
            JsonObject p = obj("id", s.nextId(), "title", f.get("podcasts_name"), "description", f.get("podcasts_description"), "image_url", image,
                    "image_banner", image, "category_id", number(f.get("category_id")), "radios_id", 0, "author_id", q.uid(),
                    "create_date", uk(), "modified_date", uk(), "played", 0, "status", number(f.get("status")));
            s.table("podcasts").add(p);
            return ugc(p, episode(p, f, "episode_name", "episode_description"), "Podcast published");
        });
        s.on("POST", V1 + "content_podcasts", "Ux", q -> {
            Map<String, Object> f = multipart(q);
            JsonObject p = need("podcasts", number(f.get("podcasts_id")));
            return ugc(p, episode(p, f, "title", "description"), "Episode published");
        });
        s.on("PUT", V1 + "content_podcasts/{contentpodcasts_id}", "Ux", q -> {
            JsonObject e = need("episodes", q.pi(0));
            Map<String, Object> f = multipart(q);
            e.addProperty("image_url", file(f, "content_podcasts_images", str(e, "image_url")));
            e.addProperty("file_url", file(f, "content_podcasts_audios", str(e, "file_url")));
            set(e, "title", f.get("title"));
            set(e, "description", f.get("description"));
            return ugc(need("podcasts", i(e, "podcasts_id")), e, "Episode updated");
        });
        s.on("PUT", V1 + "podcasts/{podcasts_id}", "Ux", q -> {
            JsonObject p = need("podcasts", q.pi(0));
            Map<String, Object> f = multipart(q);
            p.addProperty("image_url", file(f, "podcasts_images", str(p, "image_url")));
            p.addProperty("image_banner", str(p, "image_url"));
            set(p, "title", f.get("title"));
            set(p, "description", f.get("description"));
            if (f.get("category_id") != null) {
                p.addProperty("category_id", number(f.get("category_id")));
            }
            p.addProperty("modified_date", uk());
            List<JsonObject> episodes = where("episodes", e -> i(e, "podcasts_id") == q.pi(0));
            return ugc(p, episodes.isEmpty() ? new JsonObject() : episodes.get(episodes.size() - 1), "Podcast updated");
        });
        s.on("DELETE", V1 + "content_podcasts/{contentpodcasts_id}", "Ux", q -> {
            JsonObject e = need("episodes", q.pi(0));
            s.table("episodes").remove(e);
            JsonObject p = find(s.table("podcasts"), "id", i(e, "podcasts_id"));
            return obj("data", p == null ? null : obj("data", podcast(p, q.user), "status", obj("code", 0, "message", "success")),
                    "message", "Episode deleted", "meta", obj("id", q.pi(0), "message", "Episode deleted", "status", "success"));
        });
        s.on("DELETE", V1 + "podcasts/{podcasts_id}", "Ux", q -> {
            s.table("podcasts").remove(need("podcasts", q.pi(0)));
            for (JsonObject e : where("episodes", e -> i(e, "podcasts_id") == q.pi(0))) {
                s.table("episodes").remove(e);
            }
            return obj("message", "Podcast deleted", "meta", obj("id", q.pi(0), "message", "Podcast deleted", "status", "success"));
        });

        // ---- news, videos, artist of the month
        s.on("GET", V1 + "news_list/{category_id}", "As", q -> {
            JsonObject d = newsList(q.pi(0), null, null, q.user);
            return obj("category_id", q.pi(0), "total", d.get("totalNews"), "total_news", d.get("totalNews"),
                    "data", obj("data", d, "status", obj("code", 0, "message", "success")));
        });
        s.on("GET", V1 + "news_contents_list", "As", q -> obj("data", newsList(q.hi("categoryId"), q.hi("index"), q.hi("limit"), q.user)));
        s.on("GET", V1 + "news_a_content", "As", q -> obj("data", news(need("news", q.hi("newsId")), q.user, true)));
        s.on("GET", V1 + "video_list/{category_id}", "As", q -> obj("data", videoList(q.pi(0), null, null, null, q.user)));
        s.on("GET", V1 + "video_contents_list", "As", q -> obj("data",
                videoList(q.hi("categoryId"), q.h("videos_type"), q.hi("index"), q.hi("limit"), q.user)));
        s.on("GET", V1 + "one_video/{inputVideoID}", "As", q -> obj("data", obj("dataVideo", video(need("videos", q.pi(0)), q.user))));
        s.on("GET", V1 + "related_video/{video_id}/{type}", "As", q -> {
            JsonObject v = need("videos", q.pi(0));
            List<JsonObject> related = where("videos", x -> i(x, "id") != i(v, "id")
                    && (i(v, "spiritual_id") != 0 ? i(x, "spiritual_id") == i(v, "spiritual_id") : i(x, "category_id") == i(v, "category_id")));
            return obj("data", obj("total_related_video", related.size(), "spiritual_id", i(v, "spiritual_id"),
                    "dataVideo", arr(related, x -> video(x, q.user))));
        });
        s.on("GET", V1 + "topartist_list/{category_id}", "As", q -> obj("data", topArtists(q.pi(0), null, null, q.user)));
        s.on("GET", V1 + "topartist_one_content", "As", q -> obj("data", topArtists(q.hi("categoryId"), q.hi("index"), q.hi("limit"), q.user)));

        // ---- spiritual
        s.on("GET", V1 + "spiritual_list", "As", q -> {
            List<JsonObject> all = where("spirituals", f -> i(f, "category_id") == q.hi("categoryId"));
            all.sort(Comparator.comparingInt(f -> i(f, "sort")));
            List<JsonObject> pg = page(all, q.hi("index"), q.hi("limit"));
            return obj("data", obj("dataSpirituals", arr(pg, f -> figure(f, q.user)), "total", pg.size(), "total_Spirituals", all.size()));
        });
        s.on("GET", V1 + "spiritual_contents_list", "As", q -> {
            JsonObject f = need("spirituals", q.hi("spiritualId"));
            boolean videos = "video".equalsIgnoreCase(q.h("contentType"));
            List<JsonObject> all = where(videos ? "videos" : "spiritual_audio", x -> i(x, "spiritual_id") == i(f, "id"));
            JsonObject d = figure(f, q.user);
            d.add(videos ? "data_contents_video" : "data_contents_audio",
                    arr(page(all, q.hi("index"), q.hi("limit")), x -> videos ? video(x, q.user) : audio(x, q.user)));
            d.addProperty("spiritual_id", i(f, "id"));
            d.addProperty("total_Contents", all.size());
            d.add("author", author(i(f, "author_id")));
            d.addProperty("subscribe_status", subscribed(q.user, i(f, "author_id")));
            return obj("data", d);
        });
        s.on("GET", V1 + "related_audio/{roov_radio_id}", "As", q -> {
            List<JsonObject> all = where("spiritual_audio", a -> i(a, "spiritual_id") == q.pi(0));
            return obj("data", obj("spiritual_id", q.pi(0), "total_related_audio", all.size(), "dataAudio", arr(all, a -> audio(a, q.user))));
        });

        // ---- search
        s.on("GET", V1 + "searchingRoov", "As", q -> {
            String type = String.valueOf(q.h("categoryType")).toLowerCase();
            String table = type.contains("spiritual") ? "spiritual_audio" : type.contains("podcast") ? "podcasts"
                    : type.contains("news") ? "news" : type.contains("video") ? "videos" : "radios";
            Integer cat = q.hi("categoryId");
            String spiritualId = q.h("spiritualId");
            List<JsonObject> hits = where(table, x -> matches(x, q.h("searchItem")) && (cat == null || cat <= 0 || !x.has("category_id")
                    || i(x, "category_id") == cat) && (!table.equals("spiritual_audio") || spiritualId == null || spiritualId.isEmpty()
                    || String.valueOf(i(x, "spiritual_id")).equals(spiritualId)));
            return obj("data", arr(hits, x -> view(table, x, q.user)), "total", hits.size());
        });
        s.on("GET", V1 + "roovSearching", "As", q -> {
            JsonObject d = new JsonObject();
            for (String[] k : SEARCH) {
                List<JsonObject> hits = q.h("categoryType") == null || same(k[0], q.h("categoryType"))
                        ? where(k[1], x -> matches(x, q.h("searchItem"))) : new ArrayList<JsonObject>();
                d.add(k[2], arr(page(hits, 1, q.hi("limit")), x -> view(k[1], x, q.user)));
                d.addProperty(k[3], hits.size());
            }
            return obj("data", d);
        });

        // ---- comments, likes, counters, recently played
        s.on("GET", V1 + "comment", "Ac", q -> {
            List<JsonObject> cs = where("comments", c -> i(c, "target_id") == q.qi("target_id") && same(str(c, "target_type"), q.query.get("target_type")));
            Collections.reverse(cs);
            return obj("data", arr(cs, c -> comment(c, q.user)), "now_data_show", cs.size(), "total_index", 1, "total_row", cs.size());
        });
        s.on("POST", V1 + "comment", "Uc", q -> {
            JsonObject b = q.json();
            JsonObject c = obj("id", s.nextId(), "target_type", str(b, "target_type"), "target_id", i(b, "target_id"), "user_id", q.uid(),
                    "message", str(b, "message"), "created_date", iso());
            s.table("comments").add(c);
            return obj("data", comment(c, q.user), "message", "Comment posted");
        });
        s.on("POST", V1 + "toggle_likes", "Us", q -> {
            int id = q.hi("contentId");
            content(id);
            JsonObject old = first("likes", l -> i(l, "user_id") == q.uid() && i(l, "content_id") == id);
            if (old == null) {
                s.table("likes").add(obj("user_id", q.uid(), "content_id", id, "type", q.h("type"), "created_date", uk()));
            } else {
                s.table("likes").remove(old);
            }
            return obj("data", obj("content_id", id, "like_status", old == null ? 1 : 0, "type", q.h("type"), "user_id", q.uid()));
        });
        s.on("GET", V1 + "hit_content_counter", "As", q -> {
            JsonObject x = content(q.hi("contentId"));
            x.addProperty("played", i(x, "played") + 1);
            return obj("data", obj("content_id", x.get("id"), "played", x.get("played"), "status_inc_counter", 1, "uUID", q.h("UUID")));
        });
        s.on("POST", V1 + "recent_played", "Uc", q -> {
            JsonObject b = q.json();
            JsonObject old = first("recent_played", r -> i(r, "user_id") == q.uid() && i(r, "content_id") == i(b, "content_id")
                    && same(str(r, "content_type"), str(b, "content_type")));
            s.table("recent_played").remove(old);
            s.table("recent_played").add(obj("id", s.nextId(), "user_id", q.uid(), "content_id", b.get("content_id"), "content_type", b.get("content_type"),
                    "id_type", b.get("id_type"), "minute_last_played", b.get("minute_last_played"), "created_date", iso()));
            // RecentPlayedDao.content_type is ConstantsUtil.ContentType (RADIO, MUSIC, PODCAST, SPIRITUAL)
            String type = String.valueOf(str(b, "content_type"));
            return obj("data", obj("content_id", b.get("content_id"), "content_type", type.startsWith("content_pod") ? "PODCAST"
                    : type.startsWith("spiritual") ? "SPIRITUAL" : type.toUpperCase(), "id_type", b.get("id_type"),
                    "minute_last_played", b.get("minute_last_played")), "message", "Recently played saved");
        });
        s.on("GET", V1 + "recent_played", "Us", q -> {
            List<JsonObject> mine = where("recent_played", r -> i(r, "user_id") == q.uid());
            Collections.reverse(mine);
            return obj("data", arr(page(mine, q.hi("index"), q.hi("limit")), this::recent), "message", "success");
        });

        // ---- users, subscriptions, favorites
        s.on("GET", V1 + "my_profile", "Us", q -> {
            JsonObject u = q.user;
            // ProfileDao is not in the tree: both snake_case and camelCase keys for the fields whose JSON name is unknown
            return obj("data", obj("name", u.get("display_name"), "email", u.get("email"), "gender", u.get("gender"), "birthday", u.get("birthday"),
                    "image_url", u.get("image_url"), "imageUrl", u.get("image_url"), "phone_number", u.get("phone_number"),
                    "phoneNumber", u.get("phone_number"), "sso_id", u.get("sso_id"), "ssoId", u.get("sso_id")));
        });
        s.on("GET", "/v2/users/{user_id}", "Ar", q -> {
            JsonObject u = find(s.table("users"), "sso_id", q.pi(0));
            if (u == null) {
                throw new Fail(-1, 404, "User " + q.pi(0) + " not found");
            }
            return obj("payload", obj("firstname", u.get("firstname"), "lastname", u.get("lastname"), "key", u.get("user_id"), "sso_id", u.get("sso_id"),
                    "total_subscriber", String.valueOf(where("subscriptions", x -> i(x, "subscribe_id") == i(u, "user_id")).size()),
                    "url_profile", u.get("image_url")));
        });
        s.on("POST", V1 + "subscribe", "Uc", q -> {
            JsonObject b = q.json();
            int target = i(b, "account_id");
            JsonObject old = first("subscriptions", x -> i(x, "user_id") == q.uid() && i(x, "subscribe_id") == target);
            if (old == null) {
                s.table("subscriptions").add(obj("user_id", q.uid(), "subscribe_id", target));
            } else {
                s.table("subscriptions").remove(old);
            }
            return obj("data", obj("account_id", target, "subscribe_id", target, "subscribe_status", old == null ? 1 : 0, "type", str(b, "type")),
                    "message", old == null ? "Subscribed" : "Unsubscribed");
        });
        s.on("GET", V1 + "subscribe", "Uc", q -> obj("data", subscribeData(q.uid(), q.user)));
        s.on("GET", V1 + "subscription", "Uc", q -> obj("data", subscribeData(q.qi("account_id") == null ? q.uid() : q.qi("account_id"), q.user)));
        s.on("GET", "/v2/subscribe", "Ar", q -> obj("payload", arr(where("subscriptions", x -> i(x, "subscribe_id") == q.qi("subscribe_id")
                && i(x, "user_id") == q.qi("user_id")), x -> obj("subscribe_id", x.get("subscribe_id"), "user_id", x.get("user_id")))));
        s.on("GET", V1 + "favorites_list", "Uc", q -> {
            JsonArray groups = new JsonArray();
            for (String[] g : FAVORITES) {
                JsonArray items = new JsonArray();
                for (JsonObject l : where("likes", l -> i(l, "user_id") == q.uid())) {
                    JsonObject x = find(s.table(g[0]), "id", i(l, "content_id"));
                    if (x != null) {
                        items.add(favorite(x, l, g[0]));
                    }
                }
                if (items.size() > 0) {
                    groups.add(obj("category_name", g[1], "data", items));
                }
            }
            return obj("data", groups);
        });

        // ---- messages the app sends
        s.on("POST", V1 + "contact_us", "Ac", q -> {
            JsonObject b = q.json();
            JsonObject kept = b.deepCopy();
            kept.addProperty("id", s.nextId());
            kept.addProperty("created_date", iso());
            s.table("contact_messages").add(kept);
            return obj("data", b, "message", "Thank you, your message has been sent");
        });
        s.on("POST", V1 + "fcm_generator/{uuid}", "Ac", q -> {
            JsonObject b = q.json();
            s.table("fcm_tokens").remove(first("fcm_tokens", t -> q.path.get(0).equals(str(t, "uuid"))));
            JsonObject kept = obj("id", s.nextId(), "uuid", q.path.get(0), "fcm_id", b.get("fcm_id"), "platform_id", b.get("platform_id"),
                    "user_id", q.user == null ? 0 : q.uid(), "created_date", iso());
            s.table("fcm_tokens").add(kept);
            // The answer reuses WrapperPostCommentDao (data: CommentDao); FCMSyncData counts the sync only when status contains "ok"
            return obj("data", obj("id", kept.get("id"), "message", kept.get("fcm_id"), "name", kept.get("uuid"), "image_url", "",
                    "created_date", kept.get("created_date"), "user_id", kept.get("user_id")), "status", "ok", "message", "FCM token saved");
        });
    }

    // ---------------------------------------------------------------- views: seed rows in the dao shapes

    private JsonObject author(int userId) {
        JsonObject u = find(s.table("users"), "user_id", userId);
        return u == null ? null : obj("name", u.get("display_name"), "image", u.get("image_url"), "sso_id", u.get("sso_id"), "user_id", userId);
    }

    private JsonObject radio(JsonObject r, JsonObject u) {
        JsonObject o = r.deepCopy();
        o.addProperty("like_status", liked(u, i(r, "id")));
        return o;
    }

    private JsonObject radioDetail(JsonObject r, JsonObject u) {
        JsonObject o = radio(r, u);
        List<JsonObject> near = where("radios", x -> i(x, "id") != i(r, "id") && str(r, "city") != null && same(str(x, "city"), str(r, "city")));
        List<JsonObject> videos = where("videos", v -> i(v, "radios_id") == i(r, "id"));
        List<JsonObject> podcasts = where("podcasts", p -> i(p, "radios_id") == i(r, "id"));
        o.add("radios_recommended", obj("data_radios", arr(near, x -> radio(x, u)), "total", near.size(), "total_radios", near.size()));
        o.add("related_video", obj("data_video", arr(videos, v -> video(v, u)), "total_video", videos.size()));
        o.add("related_podcast", obj("data_podcast", arr(podcasts, p -> podcast(p, u)), "total_podcast", podcasts.size()));
        return o;
    }

    private JsonObject podcast(JsonObject p, JsonObject u) {
        JsonObject o = p.deepCopy();
        JsonObject cat = category("Podcast", i(p, "category_id"));
        List<JsonObject> episodes = where("episodes", e -> i(e, "podcasts_id") == i(p, "id"));
        o.add("name", p.get("title"));
        o.add("podcasts_title", p.get("title"));
        o.add("podcasts_image_url", p.get("image_url"));
        o.add("categoryPodcasts_title", cat.get("title"));
        o.add("categoryPodcasts_description", cat.get("description"));
        o.add("author", author(i(p, "author_id")));
        o.addProperty("like_status", liked(u, i(p, "id")));
        o.addProperty("subscribe_status", subscribed(u, i(p, "author_id")));
        o.addProperty("total_podcasts", episodes.size());
        o.add("data_podcasts", arr(episodes, e -> episode(e, u)));
        return o;
    }

    private JsonObject episode(JsonObject e, JsonObject u) {
        JsonObject o = e.deepCopy();
        JsonObject p = find(s.table("podcasts"), "id", i(e, "podcasts_id"));
        o.addProperty("like_status", liked(u, i(e, "id")));
        o.add("author", p == null ? null : author(i(p, "author_id")));
        return o;
    }

    private JsonObject news(JsonObject n, JsonObject u, boolean withRelated) {
        JsonObject o = n.deepCopy();
        o.add("news_id", n.get("id"));
        o.add("author", author(i(n, "author_id")));
        o.addProperty("like_status", liked(u, i(n, "id")));
        if (withRelated) {
            o.add("related_news", arr(where("news", x -> i(x, "id") != i(n, "id") && i(x, "category_id") == i(n, "category_id")),
                    x -> obj("content", x.get("content"), "image_banner", x.get("image_banner"), "modified_date", x.get("modified_date"),
                            "news_id", x.get("id"), "title", x.get("title"), "videos_content", x.get("videos_content"))));
        }
        return o;
    }

    private JsonObject video(JsonObject v, JsonObject u) {
        JsonObject o = v.deepCopy();
        o.addProperty("like_status", liked(u, i(v, "id")));
        o.add("author", author(i(v, "author_id")));
        o.addProperty("subscribe_status", subscribed(u, i(v, "author_id")));
        return o;
    }

    private JsonObject figure(JsonObject f, JsonObject u) {
        JsonObject o = f.deepCopy();
        o.addProperty("like_status", liked(u, i(f, "id")));
        return o;
    }

    private JsonObject audio(JsonObject a, JsonObject u) {
        JsonObject o = a.deepCopy();
        o.add("content_id", a.get("id"));
        o.addProperty("like_status", liked(u, i(a, "id")));
        return o;
    }

    private JsonObject comment(JsonObject c, JsonObject u) {
        JsonObject w = find(s.table("users"), "user_id", i(c, "user_id"));
        return obj("id", c.get("id"), "created_date", c.get("created_date"), "message", c.get("message"), "target_type", c.get("target_type"),
                "name", w == null ? "" : w.get("display_name"), "image_url", w == null ? "" : w.get("image_url"), "user_id", c.get("user_id"),
                "sso_id", w == null ? null : w.get("sso_id"), "status_liked", liked(u, i(c, "id")),
                "total_likes", where("likes", l -> i(l, "content_id") == i(c, "id")).size(),
                "total_replies", where("comments", r -> i(r, "target_id") == i(c, "id") && same(str(r, "target_type"), "comments")).size());
    }

    private JsonObject view(String table, JsonObject x, JsonObject u) {
        switch (table) {
            case "radios": return radio(x, u);
            case "podcasts": return podcast(x, u);
            case "news": return news(x, u, false);
            case "videos": return video(x, u);
            default: return audio(x, u);
        }
    }

    private JsonObject radioPage(List<JsonObject> all, Req q) {
        Integer index = q.hi("index"), limit = q.hi("limit");
        List<JsonObject> pg = page(all, index, limit);
        return obj("dataRadios", arr(pg, r -> radio(r, q.user)), "total", pg.size(), "total_radios", all.size(), "nowDataShow", pg.size(),
                "indexNow", index == null ? 1 : index, "totalIndex", pages(all.size(), limit), "totalRow", all.size());
    }

    private JsonObject newsList(int cat, Integer index, Integer limit, JsonObject u) {
        JsonObject c = category("News", cat);
        List<JsonObject> all = where("news", n -> i(n, "category_id") == cat);
        return obj("category_id", String.valueOf(cat), "containerame", c.get("title"), "title", c.get("title"), "description", c.get("description"),
                "dataNews", arr(page(all, index, limit), n -> news(n, u, false)), "index", String.valueOf(index == null ? 1 : index),
                "totalNews", all.size(), "total_index", pages(all.size(), limit), "type", "News");
    }

    private JsonObject videoList(int cat, String type, Integer index, Integer limit, JsonObject u) {
        JsonObject c = category("Video", cat);
        List<JsonObject> all = where("videos", v -> i(v, "category_id") == cat && (type == null || same(str(v, "video_type"), type)));
        return obj("category_id", cat, "containerName", c.get("title"), "title", c.get("title"), "description", c.get("description"),
                "dataVideos", arr(page(all, index, limit), v -> video(v, u)), "totalVideos", String.valueOf(all.size()), "type", "Video");
    }

    private JsonObject topArtists(int cat, Integer index, Integer limit, JsonObject u) {
        JsonObject c = category("TopArtist", cat);
        List<JsonObject> all = where("topartists", t -> i(t, "category_id") == cat);
        return obj("category_id", cat, "containerName", c.get("title"), "title", c.get("title"), "description", c.get("description"),
                "ttalTopArtist", all.size(), "type", "TopArtist", "dataTopartist", arr(page(all, index, limit), t -> {
                    JsonObject o = figure(t, u);
                    List<JsonObject> files = where("files", f -> i(f, "topartist_id") == i(t, "id"));
                    o.add("topartist_id", t.get("id"));
                    o.add("download_file", obj("dataDFiles", arr(files, f -> f), "totalDFiles", files.size()));
                    return o;
                }));
    }

    private JsonObject subscribeData(int accountId, JsonObject me) {
        return obj("account_id", accountId,
                "dataSubscriber", arr(where("subscriptions", x -> i(x, "subscribe_id") == accountId), x -> subscriber(i(x, "user_id"), me)),
                "dataSubscription", arr(where("subscriptions", x -> i(x, "user_id") == accountId), x -> subscriber(i(x, "subscribe_id"), me)));
    }

    private JsonObject subscriber(int userId, JsonObject me) {
        JsonObject w = find(s.table("users"), "user_id", userId);
        return obj("user_id", userId, "sso_id", w == null ? 0 : w.get("sso_id"), "name", w == null ? "" : w.get("display_name"),
                "image_url", w == null ? "" : w.get("image_url"), "subscribe_status", subscribed(me, userId),
                "total_podcasts", where("podcasts", p -> i(p, "author_id") == userId).size(),
                "total_subscriber", where("subscriptions", x -> i(x, "subscribe_id") == userId).size());
    }

    /** RecentPlayedDataDao: the kept entry completed from the content it names. */
    private JsonObject recent(JsonObject r) {
        JsonObject o = r.deepCopy();
        String type = String.valueOf(str(r, "content_type"));
        o.addProperty("personalize_type", type);
        o.addProperty("podcast_id", 0); // Home drops rows without a podcast id; radio, music and spiritual rows carry 0
        JsonObject x;
        if (type.equals("content_podcast") && (x = find(s.table("episodes"), "id", i(r, "content_id"))) != null) {
            JsonObject p = find(s.table("podcasts"), "id", i(x, "podcasts_id"));
            o.add("podcast_id", x.get("podcasts_id"));
            o.add("image_banner", p == null ? null : p.get("image_banner"));
            o.add("audio_url", x.get("file_url"));
        } else if (type.equals("spiritual_content") && (x = find(s.table("spiritual_audio"), "id", i(r, "content_id"))) != null) {
            JsonObject f = find(s.table("spirituals"), "id", i(x, "spiritual_id"));
            o.add("id_type", x.get("spiritual_id"));
            o.add("category_id", f == null ? null : f.get("category_id"));
            o.add("image_banner", x.get("image_banner"));
            o.add("audio_url", x.get("file_url"));
        } else if ((x = find(s.table("radios"), "id", i(r, "content_id"))) != null) {
            o.add("image_banner", x.get("image_banner"));
            o.add("audio_url", x.get("audio_url"));
        }
        if (x != null) {
            o.add("title", x.has("title") ? x.get("title") : x.get("name"));
            o.add("image_url", x.get("image_url"));
            o.add("description", x.has("description") ? x.get("description") : x.get("frequency"));
        }
        return o;
    }

    /** FavoritesDao.FavoritesContent of a liked row. */
    private JsonObject favorite(JsonObject x, JsonObject like, String table) {
        String title = str(x, x.has("title") ? "title" : "name");
        JsonObject a = author(i(x, "author_id"));
        return obj("content_id", x.get("id"), "category_id", x.get("category_id"), "created_date", like.get("created_date"),
                "embed_status", x.has("embed_status") ? str(x, "embed_status") : "0", "image_banner", x.get("image_banner"),
                "image_content", x.get("image_content"), "like_status", 1, "played", i(x, "played"), "title", title, "name", title,
                "total_likes", where("likes", l -> i(l, "content_id") == i(x, "id")).size(), "video_content", x.get("videos_content"),
                "description", x.get("description"), "duration", x.get("duration"), "file_url", x.get("file_url"), "image_url", x.get("image_url"),
                "audio_url", x.get("audio_url"), "podcasts_id", table.equals("podcasts") ? x.get("id") : null,
                "type", table.equals("videos") ? str(x, "video_type") : table,
                "author", a != null ? a : obj("name", title, "image", x.get("image_url")));
    }

    /** UgcDao for a podcast and one of its episodes. */
    private JsonObject ugc(JsonObject p, JsonObject e, String message) {
        return obj("message", message, "data", obj(
                "content_podcasts", obj("id", e.get("id"), "title", e.get("title"), "description", e.get("description"), "file_url", e.get("file_url"),
                        "image_url", e.get("image_url"), "status", e.get("status"), "moderation_status", e.get("moderation_status")),
                "podcasts", obj("id", p.get("id"), "title", p.get("title"), "description", p.get("description"), "image_url", p.get("image_url"),
                        "category_id", p.get("category_id"), "radios_id", p.get("radios_id"), "tags_id", 0)));
    }

    /** A new episode of podcast p from a multipart body (file parts kept and served under /media/uploads/). */
    private JsonObject episode(JsonObject p, Map<String, Object> f, String titleKey, String descriptionKey) {
        JsonObject e = obj("id", s.nextId(), "podcasts_id", p.get("id"), "title", f.get(titleKey), "description", f.get(descriptionKey),
                "duration", "", "file_url", file(f, "content_podcasts_audios", null), "image_url", file(f, "content_podcasts_images", str(p, "image_url")),
                "embed_status", "0", "live_time", "today", "played", 0, "status", number(f.get("status")), "moderation_status", 1);
        s.table("episodes").add(e);
        return e;
    }

    // ---------------------------------------------------------------- data helpers

    private List<JsonObject> radios(Integer status) {
        return where("radios", r -> status == null || r.getAsJsonArray("status_radios").contains(new com.google.gson.JsonPrimitive(status)));
    }

    private JsonObject content(int id) {
        for (String table : CONTENT) {
            JsonObject x = find(s.table(table), "id", id);
            if (x != null) {
                return x;
            }
        }
        throw new Fail(-1, 404, "Content " + id + " not found");
    }

    private JsonObject category(String type, int id) {
        JsonObject c = first("categories", x -> i(x, "category_id") == id && same(str(x, "content_type"), type));
        return c == null ? new JsonObject() : c;
    }

    private int liked(JsonObject u, int contentId) {
        return u != null && first("likes", l -> i(l, "user_id") == i(u, "user_id") && i(l, "content_id") == contentId) != null ? 1 : 0;
    }

    private int subscribed(JsonObject u, int userId) {
        return u != null && first("subscriptions", x -> i(x, "user_id") == i(u, "user_id") && i(x, "subscribe_id") == userId) != null ? 1 : 0;
    }

    private List<JsonObject> ids(String table, JsonArray ids) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement id : ids) {
            JsonObject x = find(s.table(table), "id", id.getAsInt());
            if (x != null) {
                out.add(x);
            }
        }
        return out;
    }

    private JsonObject need(String table, Integer id) {
        JsonObject x = id == null ? null : find(s.table(table), "id", id);
        if (x == null) {
            throw new Fail(-1, 404, table + " " + id + " not found");
        }
        return x;
    }

    private List<JsonObject> where(String table, Predicate<JsonObject> p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject x : list(s.table(table))) {
            if (p.test(x)) {
                out.add(x);
            }
        }
        return out;
    }

    private JsonObject first(String table, Predicate<JsonObject> p) {
        List<JsonObject> all = where(table, p);
        return all.isEmpty() ? null : all.get(0);
    }

    private String file(Map<String, Object> parts, String name, String otherwise) {
        Object[] f = parts.get(name) instanceof Object[] ? (Object[]) parts.get(name) : null;
        return f == null ? otherwise : s.keep((String) f[0], (byte[]) f[1]);
    }

    static List<JsonObject> list(JsonArray a) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : a) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    static JsonObject find(JsonArray a, String key, Integer id) {
        for (JsonObject x : list(a)) {
            if (id != null && x.has(key) && x.get(key).getAsInt() == id) {
                return x;
            }
        }
        return null;
    }

    /** index is the 1-based page number (null or below 1 = first page), limit the page size (null = everything). */
    static <T> List<T> page(List<T> all, Integer index, Integer limit) {
        if (limit == null || limit <= 0) {
            return all;
        }
        int from = Math.min(all.size(), (index == null || index < 1 ? 0 : index - 1) * limit);
        return all.subList(from, Math.min(all.size(), from + limit));
    }

    static int pages(int n, Integer limit) {
        return limit == null || limit <= 0 ? 1 : Math.max(1, (n + limit - 1) / limit);
    }

    static int i(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsInt() : 0;
    }

    static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static void set(JsonObject o, String key, Object value) {
        if (value instanceof String) {
            o.addProperty(key, (String) value);
        }
    }

    private static Integer number(Object text) {
        return text instanceof String ? Integer.valueOf(((String) text).trim()) : null;
    }

    private static boolean same(String a, String b) {
        return a != null && a.equalsIgnoreCase(b);
    }

    private static boolean matches(JsonObject x, String keyword) {
        String title = str(x, x.has("title") ? "title" : "name");
        return keyword != null && title != null && title.toLowerCase().contains(keyword.toLowerCase());
    }

    private static List<String> strings(JsonArray a) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : a) {
            out.add(e.getAsString());
        }
        return out;
    }

    /** Comment dates: ISO UTC, read by ContentCommentAdapter as yyyy-MM-dd'T'HH:mm. */
    private static String iso() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date());
    }

    /** Podcast and favorite dates, parsed by CommonExt.convertDate as "EEE, dd MMM yyyy hh:mm:ss" (Locale.UK). */
    private static String uk() {
        return new SimpleDateFormat("EEE, dd MMM yyyy hh:mm:ss", Locale.UK).format(new Date());
    }
}
