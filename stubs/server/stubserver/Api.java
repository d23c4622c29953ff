// Stands in for the platform's API (/api/), the vehicle-alarm platform (/Mobile/) and the e-contract pages (/ssq/).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.Random;
import java.util.UUID;

/** Answers one request from the state in StubServer.db. */
class Api {
    private static final String NEW_USER = "{\"state\":\"uncommitted\",\"routes\":[],\"targetCities\":[],\"locations\":[],"
            + "\"profile\":{\"approved\":false,\"favorableCount\":0,\"realName\":\"\",\"nickName\":\"\",\"gender\":\"\",\"avatar\":\"\"}}";
    private final StubServer s;
    private final StubServer.Call c;
    private final JsonObject db, user, prof;
    private final String[] seg;
    private final String phone;
    private final long now = System.currentTimeMillis();

    Api(StubServer s, StubServer.Call c) {
        this.s = s;
        this.c = c;
        db = s.db;
        seg = c.seg;
        user = c.user;
        prof = user == null ? null : user.getAsJsonObject("profile");
        phone = user == null ? null : str(user, "phone");
    }

    // ---- helpers ----
    static String str(JsonObject o, String k) {
        JsonElement v = o == null ? null : o.get(k);
        return v == null || v.isJsonNull() ? null : v.isJsonPrimitive() ? v.getAsString() : v.toString();
    }

    static boolean bool(JsonObject o, String k) {
        return "true".equals(str(o, k));
    }

    static long lng(JsonObject o, String k) {
        return str(o, k) == null ? 0 : o.get(k).getAsLong();
    }

    static double num(String s) {
        String d = s == null ? "" : s.replaceAll("[^0-9.]", "");
        return d.isEmpty() ? 0 : Double.parseDouble(d);
    }

    static List<JsonObject> list(JsonObject o, String k) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonElement e : o.getAsJsonArray(k)) r.add(e.getAsJsonObject());
        return r;
    }

    static JsonObject find(JsonObject o, String k, String key, String val) {
        for (JsonObject x : list(o, k)) if (val != null && val.equals(str(x, key))) return x;
        return null;
    }

    static boolean open(JsonObject w) {
        return bool(w, "publishing") && str(w, "dealOrderId") == null;
    }

    static long nextId(JsonObject db) {
        db.addProperty("seq", db.get("seq").getAsLong() + 1);
        return db.get("seq").getAsLong();
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], StubServer.GSON.toJsonTree(kv[i + 1]));
        return o;
    }

    private static Comparator<JsonObject> desc(final String k) {
        return new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject x, JsonObject y) {
                return Long.compare(lng(y, k), lng(x, k));
            }
        };
    }

    private boolean is(String m, String pat) {
        String[] p = pat.split("/");
        if (!c.method.equals(m) || p.length != seg.length) return false;
        for (int i = 0; i < p.length; i++) if (!p[i].equals("*") && !p[i].equals(seg[i])) return false;
        return true;
    }

    private void ok(String m) {
        c.json(obj("message", m));
    }

    // page/size (API) or pageIndex/pageCount (alarm platform); all rows when absent
    private JsonArray page(List<JsonObject> l) {
        String p = c.p("page") != null ? c.p("page") : c.p("pageIndex"), z = c.p("size") != null ? c.p("size") : c.p("pageCount");
        int from = p == null ? 0 : (Integer.parseInt(p) - 1) * Integer.parseInt(z), to = p == null ? l.size() : Math.min(l.size(), from + Integer.parseInt(z));
        JsonArray r = new JsonArray();
        for (int i = from; i < to; i++) r.add(l.get(i));
        return r;
    }

    private List<JsonObject> mine(String k) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject x : list(db, k)) if (phone.equals(str(x, "driver"))) r.add(x);
        r.sort(desc("time"));
        return r;
    }

    private JsonObject mineById(String k, String id) {
        for (JsonObject x : mine(k)) if (id.equals(str(x, "id"))) return x;
        return null;
    }

    private boolean remove(JsonArray arr, JsonObject x) {
        if (x == null) c.err(404, "不存在");
        else { arr.remove(x); ok("删除成功"); }
        return true;
    }

    private static JsonObject lastLoc(JsonObject user) {
        JsonArray l = user.getAsJsonArray("locations");
        return l.size() == 0 ? null : l.get(l.size() - 1).getAsJsonObject();
    }

    private JsonObject user(String ph) {
        return find(db, "users", "phone", ph);
    }

    private JsonObject place(String code) {
        return find(db, "places", "areaCode", code);
    }

    private static boolean in(String code, String f) {
        return f == null || code.startsWith(f.replaceAll("(00)+$", ""));
    }

    // ---- /api/ ----
    void api() {
        if (seg[0].equals("auth")) auth();
        else if (is("GET", "version")) {
            JsonObject v = db.getAsJsonObject("version").deepCopy();
            if (c.p("versionCode") != null) v.addProperty("needUpdate", num(c.p("versionCode")) < v.get("versionCode").getAsInt());
            v.addProperty("appUrl", c.host + "file/" + str(v, "appUrl"));
            c.json(v);
        } else if (user == null) c.err(401, "请先登录");
        else if (!(profile() || vehicle() || pool() || vorders() || orders() || social() || misc())) c.err(404, "not found");
    }

    private void auth() {
        String ph = c.p("phone"), key = seg.length > 1 ? seg[1] + (ph != null ? ph : c.p("accountName")) : "";
        boolean up = seg.length > 1 && seg[1].equals("sign-up");
        if (is("POST", "auth")) {
            JsonObject x = user(c.p("username"));
            if (x == null || !str(x, "password").equals(c.p("password"))) { c.err(400, "手机号或密码错误"); return; }
            c.cookie = UUID.randomUUID().toString().replace("-", "");
            s.sessions.put(c.cookie, str(x, "phone"));
            c.json(x.get("profile"));
        } else if (is("POST", "auth/sign-up/captcha") || is("POST", "auth/password/reset/captcha")) {
            if (ph == null || !ph.matches("1\\d{10}")) c.err(400, "手机号码格式错误");
            else if (up == (user(ph) != null)) c.err(up ? 409 : 404, up ? "该手机号已注册" : "该手机号未注册");
            else {
                String code = String.format("%06d", new Random().nextInt(1000000));
                s.captchas.put(key, code);
                s.send((c.p("way") == null ? "sms" : c.p("way")) + " " + ph + " " + code);
                ok("验证码已发送");
            }
        } else if (is("POST", "auth/sign-up") || is("POST", "auth/password/reset")) {
            JsonObject x = user(c.p("accountName"));
            if (c.p("captcha") == null || !c.p("captcha").equals(s.captchas.get(key))) c.err(400, "验证码错误");
            else if (up == (x != null)) c.err(up ? 409 : 404, up ? "该手机号已注册" : "该手机号未注册");
            else {
                s.captchas.remove(key);
                if (up) {
                    x = JsonParser.parseString(NEW_USER).getAsJsonObject();
                    x.addProperty("phone", c.p("accountName"));
                    x.addProperty("areaCode", c.p("areaCode"));
                    x.addProperty("inviteCode", c.p("inviteCode"));
                    x.getAsJsonObject("profile").addProperty("phone", c.p("accountName"));
                    x.getAsJsonObject("profile").addProperty("accountName", c.p("accountName"));
                    db.getAsJsonArray("users").add(x);
                }
                x.addProperty("password", c.p("password"));
                ok(up ? "注册成功" : "重置密码成功");
            }
        } else c.err(404, "not found");
    }

    private boolean profile() {
        if (is("GET", "profile")) c.json(prof);
        else if (is("POST", "profile")) { prof.addProperty("avatar", c.p("avatar")); c.json(prof); }
        else if (is("POST", "profile/ping")) { user.addProperty("pingTime", now); c.json(prof); }
        else if (is("POST", "profile/password")) {
            if (!str(user, "password").equals(c.p("oldPassword"))) c.err(400, "原密码错误");
            else { user.addProperty("password", c.p("newPassword")); ok("修改密码成功"); }
        } else if (is("GET", "profile/driver/state")) c.json(user.get("state"));
        else if (is("POST", "profile/location")) {
            JsonObject l = obj("lat", num(c.p("lat")), "lng", num(c.p("lng")), "time", now);
            user.getAsJsonArray("locations").add(l);
            c.json(l);
        } else if (is("POST", "profile/audit/initial") || is("POST", "vehicleOwner/profile/audit")) audit();
        else if (is("GET", "profile/payAccount")) c.out = user.has("payAccount") ? user.get("payAccount").toString() : "";
        else if (is("POST", "profile/payAccount")) {
            JsonObject pa = c.body.deepCopy();
            if (str(pa, "payAccountId") == null || str(pa, "payAccountId").isEmpty())
                pa.addProperty("payAccountId", user.has("payAccount") ? str(user.getAsJsonObject("payAccount"), "payAccountId") : "" + nextId(db));
            user.add("payAccount", pa);
            c.json(pa);
        } else if (is("POST", "vehicleOwner/profile")) {
            for (String k : new String[]{"phone", "nickName", "gender"}) prof.addProperty(k, c.p(k));
            c.json(prof);
        } else return false;
        return true;
    }

    // driver audit (profile/audit/initial) or vehicle-owner audit (vehicleOwner/profile/audit): both wait for review
    private void audit() {
        JsonObject b = c.body, d = b.has("driverAudit") ? b.getAsJsonObject("driverAudit").getAsJsonObject("driver") : b.getAsJsonObject("vehicleOwner");
        JsonObject v = b.has("vehicleAudit") ? b.getAsJsonObject("vehicleAudit").getAsJsonObject("vehicle") : b.getAsJsonObject("vehicle"), veh = veh(true);
        prof.addProperty("realName", str(d, "realName"));
        veh.addProperty("plateNumber", str(v, "plateNumber"));
        veh.addProperty("model", str(v, "model"));
        veh.addProperty("length", num(str(v, "length")));
        if (v.has("loads")) veh.addProperty("load", str(v, "loads"));
        veh.addProperty("approved", false);
        if (b.has("targetCities")) for (JsonElement t : b.getAsJsonArray("targetCities")) addCity(str(t.getAsJsonObject(), "areaCode"));
        user.add("audit", b);
        user.addProperty("state", "auditing");
        prof.addProperty("approved", false);
        ok("提交成功");
    }

    private JsonObject veh(boolean create) {
        if (!prof.has("vehicle") && create) prof.add("vehicle", obj("id", "" + nextId(db), "driverPhone", phone, "dipperPowered", false, "contacted", false));
        return prof.getAsJsonObject("vehicle");
    }

    private boolean addCity(String code) {
        if (find(user, "targetCities", "areaCode", code) != null) return false;
        user.getAsJsonArray("targetCities").add(obj("id", "" + nextId(db), "areaCode", code));
        return true;
    }

    private boolean vehicle() {
        JsonObject v = veh(false);
        if (is("GET", "vehicleOwner/vehicle")) {
            c.json(v == null ? new JsonObject() : v); // a driver with no vehicle yet gets an empty one
        } else if (is("POST", "vehicleOwner/vehicle")) {
            v = veh(true);
            v.addProperty("plateNumber", c.p("plateNumber"));
            v.addProperty("model", c.p("model"));
            v.addProperty("length", num(c.p("length")));
            c.json(v);
        } else if (is("POST", "vehicleOwner/vehicle/dipperPowered") || is("POST", "vehicle/dipperPowered")) {
            if (v == null) c.err(404, "没有车辆信息");
            else if (bool(v, "dipperPowered")) c.err(409, "已是北斗用户");
            else { v.addProperty("dipperPowered", true); c.json(v); }
        } else if (is("GET", "vehicleOwner/vehicle/targetCity")) c.json(user.get("targetCities"));
        else if (is("POST", "vehicleOwner/vehicle/targetCity")) {
            if (addCity(c.p("areaCode"))) ok("添加成功");
            else c.err(409, "不能重复添加地址");
        } else if (is("DELETE", "vehicleOwner/vehicle/targetCity/*")) return remove(user.getAsJsonArray("targetCities"), find(user, "targetCities", "id", seg[3]));
        else if (is("GET", "route")) c.json(user.get("routes"));
        else if (is("POST", "route")) {
            String x = c.p("districtA"), y = c.p("districtB");
            for (JsonObject r : list(user, "routes")) {
                String ra = str(r, "districtA"), rb = str(r, "districtB");
                if (x.equals(ra) && y.equals(rb) || y.equals(ra) && x.equals(rb)) { c.err(409, "不能重复添加路线"); return true; }
            }
            JsonObject r = obj("id", nextId(db), "districtA", x, "districtB", y);
            user.getAsJsonArray("routes").add(r);
            c.json(r);
        } else if (is("DELETE", "route/*")) return remove(user.getAsJsonArray("routes"), find(user, "routes", "id", seg[1]));
        else return false;
        return true;
    }

    // ---- freight pool and vehicle-owner orders (grab, deal, cancel, price, review, delivered) ----
    private JsonObject wb(JsonObject w) {
        JsonObject o = w.deepCopy(), sh = find(db, "shippers", "id", str(w, "shipperId")), cs = w.getAsJsonObject("consignor");
        for (String k : new String[]{"from", "to"}) {
            o.add(k, obj("areaCode", str(w, k), "detail", str(place(str(w, k)), "address")));
            o.add(k + "AreaCode", w.get(k));
        }
        o.add("cargoType", w.get("type"));
        o.add("shipper", sh);
        o.addProperty("phone", cs != null ? str(cs, "phone") : str(sh, "phone"));
        return o;
    }

    private boolean pool() {
        if (is("GET", "pool/waybill")) {
            String f = c.p("from"), t = c.p("to"), m = c.p("model"), l = c.p("length");
            List<JsonObject> r = new ArrayList<>();
            for (JsonObject w : list(db, "waybills"))
                if (open(w) && in(str(w, "from"), f) && in(str(w, "to"), t) && (m == null || m.equals(str(w, "vehicleModel")))
                        && (l == null || num(l) == num(str(w, "vehicleLength")))) r.add(wb(w));
            r.sort(desc("publishTime"));
            c.json(page(r));
        } else if (is("GET", "pool/waybill/*")) {
            JsonObject w = find(db, "waybills", "id", seg[2]);
            if (w == null) c.err(404, "运单不存在");
            else c.json(wb(w));
        } else if (is("GET", "pool/waybill/*/orderCount")) {
            int n = 0;
            for (JsonObject o : list(db, "vorders")) if (seg[2].equals(str(o, "waybillId"))) n++;
            c.text("" + n);
        } else if (is("GET", "pool/relaxContent")) {
            JsonArray j = db.getAsJsonArray("jokes");
            c.json(obj("content", j.get((int) (nextId(db) % j.size())).getAsString()));
        } else if (is("GET", "pool/event/*")) {
            JsonObject e = find(db, "events", "id", seg[2]);
            if (e == null) c.err(404, "不存在");
            else c.json(event(e));
        } else if (is("GET", "shipper/*")) {
            JsonObject sh = find(db, "shippers", "id", seg[1]);
            if (sh == null) c.err(404, "货主不存在");
            else c.json(sh);
        } else if (is("POST", "shipper/waybill/*/call")) {
            JsonObject w = find(db, "waybills", "id", seg[2]);
            if (w == null) c.err(404, "运单不存在");
            else { w.addProperty("calls", lng(w, "calls") + 1); ok("ok"); }
        } else return false;
        return true;
    }

    private JsonObject vdetail(JsonObject o) {
        JsonObject owner = user(str(o, "driver"));
        JsonObject ord = obj("id", str(o, "id"), "price", o.get("price"), "closed", o.get("closed"), "type", o.get("type"), "vehicleOwner", owner.get("profile"));
        return obj("state", str(o, "state"), "waybill", wb(find(db, "waybills", "id", str(o, "waybillId"))), "order", ord, "location", lastLoc(owner));
    }

    private boolean vorders() {
        if (!(seg.length >= 2 && seg[0].equals("vehicleOwner") && seg[1].equals("order"))) return false;
        if (is("POST", "vehicleOwner/order")) {
            String wid = c.p("waybillId");
            JsonObject w = find(db, "waybills", "id", wid);
            if (w == null || !open(w)) { c.err(404, "手慢了，运单已被抢走"); return true; }
            for (JsonObject o : mine("vorders")) if (wid.equals(str(o, "waybillId")) && !"closed".equals(str(o, "state"))) { c.text(str(o, "id")); return true; }
            String id = "" + nextId(db);
            boolean sp = bool(w, "isSpecific");
            db.getAsJsonArray("vorders").add(obj("id", id, "driver", phone, "waybillId", wid, "state", "confirming", "type", sp ? "invited" : "grab",
                    "price", w.get("bid"), "time", now));
            if (sp) { w.addProperty("dealOrderId", id); w.addProperty("publishing", false); }
            c.text(id);
            return true;
        }
        if (is("GET", "vehicleOwner/order")) {
            String st = c.p("state");
            List<JsonObject> r = new ArrayList<>();
            for (JsonObject o : mine("vorders")) {
                if (st == null ? "closed".equals(str(o, "state")) : !st.equals(str(o, "state"))) continue;
                JsonObject w = find(db, "waybills", "id", str(o, "waybillId"));
                r.add(obj("id", str(o, "id"), "wayBillId", str(w, "id"), "time", lng(o, "time"), "fromAreaCode", str(w, "from"), "toAreaCode", str(w, "to"),
                        "state", str(o, "state"), "isSpecific", bool(w, "isSpecific"), "price", o.get("price"), "cargoName", w.get("cargoName"),
                        "weight", w.get("weight"), "remark", w.get("remark")));
            }
            c.json(page(r));
            return true;
        }
        JsonObject o = mineById("vorders", seg[2]);
        if (o == null) { c.err(404, "订单不存在"); return true; }
        String state = str(o, "state");
        JsonObject w = find(db, "waybills", "id", str(o, "waybillId"));
        if (is("GET", "vehicleOwner/order/*")) c.json(vdetail(o));
        else if (is("DELETE", "vehicleOwner/order/*")) {
            if (!"closed".equals(state) && !"completed".equals(state)) c.err(409, "订单未关闭");
            else remove(db.getAsJsonArray("vorders"), o);
        } else if (!is("POST", "vehicleOwner/order/*/*")) c.err(404, "not found");
        else if (seg[3].equals("review")) {
            String vote = c.p("vote") != null ? c.p("vote") : c.p("type");
            JsonObject sh = find(db, "shippers", "id", str(w, "shipperId"));
            if (str(w, "review") != null) { c.err(409, "已评价"); return true; }
            w.addProperty("review", vote);
            if ("up".equals(vote)) sh.addProperty("favorableCount", lng(sh, "favorableCount") + 1);
            ok("评价成功");
        } else if (seg[3].equals("delivered")) {
            if (!"underway".equals(state) && !"in_process".equals(state)) c.err(409, "订单状态不允许交货");
            else { o.addProperty("state", "signing"); ok("交货成功"); }
        } else if (!"confirming".equals(state)) c.err(409, "订单状态不允许此操作");
        else if (seg[3].equals("price")) { o.addProperty("price", num(c.p("price"))); c.json(vdetail(o)); }
        else if (seg[3].equals("cancel")) {
            o.addProperty("state", "closed");
            o.addProperty("closed", "driver_canceled");
            if (str(o, "id").equals(str(w, "dealOrderId"))) { w.remove("dealOrderId"); w.addProperty("publishing", true); }
            ok("取消成功");
        } else if (seg[3].equals("deal")) {
            o.addProperty("state", "underway");
            w.addProperty("dealOrderId", str(o, "id"));
            w.addProperty("publishing", false);
            w.addProperty("dealTime", StubServer.fmt(now));
            for (JsonObject x : list(db, "vorders"))
                if (x != o && str(w, "id").equals(str(x, "waybillId")) && "confirming".equals(str(x, "state"))) {
                    x.addProperty("state", "closed");
                    x.addProperty("closed", "not_chosen");
                }
            c.json(vdetail(o));
        } else c.err(404, "not found");
        return true;
    }

    // ---- offers queued for drivers, transport orders, e-contracts, bills ----
    private JsonObject offer(JsonObject f) {
        JsonObject o = f.deepCopy();
        o.remove("drivers");
        o.remove("takenBy");
        o.add("wayBillId", f.get("waybillId"));
        for (String k : new String[]{"from", "to"}) {
            JsonObject pl = place(str(f, k + "AreaCode"));
            o.add(k + "Detail", pl.get("address"));
            o.add(k + "P", obj("lat", pl.get("lat"), "lng", pl.get("lng")));
        }
        StringBuilder names = new StringBuilder();
        double weight = 0;
        for (JsonObject sh : list(f, "shipments")) {
            names.append(names.length() > 0 ? "," : "").append(str(sh, "cargoName"));
            weight += sh.get("weight").getAsDouble();
        }
        o.addProperty("cargoName", names.toString());
        o.addProperty("weight", weight);
        return o;
    }

    /** The offer as the waybill that MyApplication.playNewOrder announces. */
    private static JsonObject offerAsWaybill(JsonObject f) {
        return obj("type", f.get("type"), "from", obj("areaCode", f.get("fromAreaCode")), "to", obj("areaCode", f.get("toAreaCode")),
                "volume", f.get("volume"), "weight", f.get("weight"));
    }

    private JsonObject oitem(JsonObject o) {
        JsonObject r = offer(find(db, "offers", "id", str(o, "offerId")));
        for (String k : new String[]{"id", "state", "time", "unloadNotifyTime"}) r.add(k, o.get(k));
        return r;
    }

    private boolean orders() {
        if (is("GET", "queue/driver")) {
            JsonArray r = new JsonArray();
            for (JsonObject f : list(db, "offers"))
                if (str(f, "takenBy") == null && f.getAsJsonArray("drivers").contains(StubServer.GSON.toJsonTree(phone))) r.add(f.get("id"));
            c.json(r);
        } else if (is("GET", "order/offer/*")) {
            JsonObject f = find(db, "offers", "id", seg[2]);
            if (f == null) c.err(404, "订单不存在");
            else if (str(f, "takenBy") != null) c.text("");
            else c.json(offer(f));
        } else if (is("POST", "order")) {
            JsonObject f = find(db, "offers", "id", c.p("waybillOfferId"));
            if (f == null) c.err(404, "订单不存在");
            else if (!user.has("payAccount")) c.err(412, "请先绑定银行卡");
            else if (str(f, "takenBy") != null) c.err(308, "该订单已被其他司机接走");
            else {
                f.addProperty("takenBy", phone);
                String id = "" + nextId(db);
                db.getAsJsonArray("orders").add(obj("id", id, "driver", phone, "offerId", str(f, "id"), "state", "todepart", "time", now));
                c.text(id);
            }
        } else if (is("GET", "order")) {
            List<JsonObject> r = new ArrayList<>();
            for (JsonObject o : mine("orders")) if (c.p("state") == null || c.p("state").equals(str(o, "state"))) r.add(oitem(o));
            c.json(page(r));
        } else if (seg[0].equals("order") && seg.length > 1) {
            JsonObject o = mineById("orders", seg[seg.length - 1]);
            if (o == null) { c.err(404, "订单不存在"); return true; }
            JsonObject f = find(db, "offers", "id", str(o, "offerId"));
            if (!o.has("surcharge")) o.add("surcharge", obj("id", nextId(db), "transportOrderId", str(o, "id")));
            JsonObject sc = o.getAsJsonObject("surcharge");
            if (is("GET", "order/*"))
                c.json(obj("transportOrder", oitem(o), "waybillOffer", obj("waybillId", str(f, "waybillId"), "isUnload", bool(f, "isUnload")),
                        "shipments", f.get("shipments"), "state", str(o, "state"), "waybill", offerAsWaybill(offer(f))));
            else if (is("POST", "order/receipt/*")) {
                if (!"underway".equals(str(o, "state"))) c.err(409, "订单状态不允许签收");
                else {
                    o.addProperty("state", "signing");
                    o.addProperty("deliveryReceipt", c.p("deliveryReceipt"));
                    c.json(obj("code", 0, "msg", "申请签收成功"));
                }
            } else if (is("GET", "order/shipmentSurcharge/*")) c.json(sc);
            else if (is("POST", "order/shipmentSurcharge/*/*") && seg[2].matches("early|later")) {
                if (str(sc, seg[2] + "ExpenseId") != null) c.err(409, "附加费已提交");
                else { sc.addProperty(seg[2] + "ExpenseId", nextId(db)); sc.add(seg[2] + "Charge", c.body); c.json(sc); }
            } else c.err(404, "not found");
        } else if (seg[0].equals("ssq") && c.method.equals("POST")) {
            String wid = seg[seg.length - 1].equals("signpage") ? seg[1] : seg[seg.length - 1], st = str(db.getAsJsonObject("contracts"), wid);
            if (find(db, "offers", "waybillId", wid) == null) c.json(obj("errNo", 1, "errMsg", "运单不存在"));
            else if (is("POST", "ssq/*/signpage")) c.json(obj("errNo", 0, "data", obj("shortUrl", c.host + "ssq/sign/" + wid)));
            else if (is("POST", "ssq/finish/contract/*")) {
                if (st != null) db.getAsJsonObject("contracts").addProperty(wid, "finished");
                c.text(st == null ? "unsigned" : "success");
            } else if (is("POST", "ssq/preview/*"))
                c.json(st == null ? obj("errNo", 1, "errMsg", "合同尚未签署") : obj("errNo", 0, "data", obj("url", "ssq/contract/" + wid)));
            else c.err(404, "not found");
        } else if (c.method.equals("GET") && seg[0].equals("bill")) bills();
        else return false;
        return true;
    }

    // this month paid/unpaid, earlier unpaid (往期未到账), all paid (已到账-历史)
    private void bills() {
        String kind = String.join("/", seg);
        Calendar cal = Calendar.getInstance();
        cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), 1, 0, 0, 0);
        double[] sum = new double[4];
        double total = 0;
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject b : list(db, "bills")) {
            if (!phone.equals(str(b, "driver"))) continue;
            boolean paid = bool(b, "paid"), cur = lng(b, "createTime") >= cal.getTimeInMillis();
            double amt = b.get("amount").getAsDouble();
            sum[paid ? (cur ? 0 : 3) : (cur ? 1 : 2)] += amt;
            if (kind.equals("bill/paid") ? paid && cur : kind.equals("bill/unpaid") ? !paid && cur : kind.equals("bill/all/unpaid") ? !paid && !cur : paid) {
                r.add(b);
                total += amt;
            }
        }
        r.sort(desc("createTime"));
        if (kind.equals("bill/income")) c.json(obj("paid", sum[0], "unpaid", sum[1], "allunpaid", sum[2], "total", sum[0] + sum[1] + sum[2] + sum[3]));
        else if (kind.matches("bill|bill/paid|bill/unpaid|bill/all/unpaid")) c.json(obj("total", total, "bills", page(r)));
        else c.err(404, "not found");
    }

    // ---- posts, road events ----
    private JsonObject driverOf(String ph) {
        JsonObject p = user(ph).getAsJsonObject("profile");
        return obj("avatar", str(p, "avatar"), "plateNumber", p.has("vehicle") ? str(p.getAsJsonObject("vehicle"), "plateNumber") : null);
    }

    private JsonObject comment(JsonObject cm) {
        return obj("plateNumber", str(driverOf(str(cm, "driver")), "plateNumber"), "content", str(cm, "content"), "time", lng(cm, "time"));
    }

    private JsonObject post(JsonObject p) {
        JsonObject po = p.deepCopy();
        for (String k : new String[]{"driver", "comments", "favours", "informs"}) po.remove(k);
        JsonArray cms = new JsonArray();
        for (JsonObject cm : list(p, "comments")) cms.add(comment(cm));
        return obj("post", po, "driver", driverOf(str(p, "driver")), "comments", cms);
    }

    private JsonObject event(JsonObject e) {
        JsonObject r = e.deepCopy(), l = e.getAsJsonObject("location");
        r.remove("driver");
        r.addProperty("plateNumber", str(driverOf(str(e, "driver")), "plateNumber"));
        r.addProperty("lat", str(l, "lat"));
        r.addProperty("lng", str(l, "lng"));
        return r;
    }

    private boolean social() {
        if (is("GET", "post/feed") || is("GET", "post")) {
            List<JsonObject> l = seg.length == 1 ? mine("posts") : list(db, "posts"), r = new ArrayList<>();
            l.sort(desc("time"));
            l.sort(desc("topLevel"));
            for (JsonElement p : page(l)) r.add(post(p.getAsJsonObject()));
            c.json(r);
        } else if (is("POST", "post/feed/*/*")) {
            JsonObject p = find(db, "posts", "id", seg[2]);
            if (p == null) c.err(404, "内容不存在");
            else if (seg[3].equals("comment")) {
                JsonObject cm = obj("driver", phone, "content", c.p("content"), "time", now);
                p.getAsJsonArray("comments").add(cm);
                c.json(comment(cm));
            } else if (seg[3].equals("favour")) {
                if (p.getAsJsonArray("favours").contains(StubServer.GSON.toJsonTree(phone))) c.err(409, "已点赞");
                else { p.getAsJsonArray("favours").add(phone); p.addProperty("favourCount", lng(p, "favourCount") + 1); c.json(post(p)); }
            } else if (seg[3].equals("inform")) { p.getAsJsonArray("informs").add(obj("driver", phone, "type", c.p("type"))); ok("举报成功"); }
            else if (seg[3].equals("share")) { p.addProperty("shareCount", lng(p, "shareCount") + 1); c.json(post(p)); }
            else c.err(404, "not found");
        } else if (is("POST", "post") || is("POST", "driver/post")) {
            JsonObject p = obj("id", nextId(db), "driver", phone, "content", c.p("content"), "time", now, "favourCount", 0, "shareCount", 0, "topLevel", 0,
                    "comments", new JsonArray(), "favours", new JsonArray(), "informs", new JsonArray());
            for (int i = 1; i <= 9; i++) if (c.p("image" + i) != null) p.addProperty("image" + i, c.p("image" + i));
            db.getAsJsonArray("posts").add(p);
            c.json(post(p));
        } else if (is("DELETE", "post/*")) return remove(db.getAsJsonArray("posts"), mineById("posts", seg[1]));
        else if (is("POST", "driver/event")) {
            // pushCount: other drivers whose last location is within 20 km
            JsonObject loc = c.body.getAsJsonObject("location");
            double lat = num(str(loc, "lat")), lon = num(str(loc, "lng"));
            long id = nextId(db);
            db.getAsJsonArray("events").add(obj("id", id, "driver", phone, "type", c.p("type"), "text", c.p("text"), "publishTime", now, "location", obj("lat", lat, "lng", lon)));
            int n = 0;
            for (JsonObject x : list(db, "users")) {
                JsonObject l = lastLoc(x);
                if (!phone.equals(str(x, "phone")) && l != null && StubServer.km(lat, lon, l.get("lat").getAsDouble(), l.get("lng").getAsDouble()) <= 20) n++;
            }
            c.json(obj("pushCount", n, "eventID", id));
        } else if (is("GET", "driver/event")) {
            List<JsonObject> r = mine("events"), out = new ArrayList<>();
            r.sort(desc("publishTime"));
            for (JsonElement e : page(r)) out.add(event(e.getAsJsonObject()));
            c.json(out);
        } else if (is("DELETE", "driver/event/*")) return remove(db.getAsJsonArray("events"), mineById("events", seg[2]));
        else return false;
        return true;
    }

    private boolean misc() {
        JsonObject d = find(db, "devices", "owner", phone);
        if (is("POST", "device/wifi")) {
            JsonObject n = find(db, "devices", "serialNo", c.p("serialNo"));
            if (n == null || str(n, "owner") != null && !phone.equals(str(n, "owner"))) {
                c.err(n == null ? 404 : 409, n == null ? "设备不存在" : "设备已被其他用户绑定");
                return true;
            }
            if (d != null) d.remove("owner");
            n.addProperty("owner", phone);
            d = n;
        } else if (is("POST", "feedback")) {
            db.getAsJsonArray("feedback").add(obj("driver", phone, "attachmentFile1", c.p("attachmentFile1"), "time", now));
            ok("谢谢您的建议");
            return true;
        } else if (!seg[0].equals("device")) return false;
        if (d == null) { c.err(404, "未绑定设备"); return true; }
        if (c.method.equals("POST")) { d.addProperty("wifiName", c.p("wifiName")); d.addProperty("password", c.p("password")); }
        if (c.method.equals("DELETE")) d.remove("owner");
        c.json(d);
        return true;
    }

    // ---- /Mobile/ alarm platform ----
    private static long day(String s, int plus) {
        try {
            return (s.matches("\\d{9,}") ? Long.parseLong(s) : new SimpleDateFormat("yyyy-M-d").parse(s).getTime()) + plus * 86400000L;
        } catch (Exception e) {
            return plus == 0 ? Long.MIN_VALUE : Long.MAX_VALUE;
        }
    }

    private static boolean blankOr(String f, String v) {
        return f == null || f.trim().isEmpty() || f.equals(v);
    }

    private static JsonObject alarm(JsonObject x) {
        JsonObject r = x.deepCopy();
        r.addProperty("time", StubServer.fmt(lng(x, "time")));
        if (x.has("handleTime")) r.addProperty("handleTime", StubServer.fmt(lng(x, "handleTime")));
        return r;
    }

    void mobile() {
        JsonObject r = obj("code", 0, "msg", "成功"), x = find(db, "alarms", "id", c.p("id"));
        String ep = seg[0];
        if (ep.matches("alarmListForLogistics|alarmList")) {
            long from = day(c.p("createdTime"), 0), to = day(c.p("lastModifiedTime"), 1);
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject al : list(db, "alarms"))
                if (blankOr(c.p("licensePlate"), str(al, "number")) && blankOr(c.p("processStatus"), str(al, "status")) && blankOr(c.p("alarmSource"), str(al, "source"))
                        && (blankOr(c.p("description"), str(al, "description")) || c.p("description").equals(str(al, "type")))
                        && lng(al, "time") >= from && lng(al, "time") < to) l.add(alarm(al));
            l.sort(desc("id"));
            r.add("data", page(l));
        } else if (ep.matches("alarmDetailForLogistics|alarmHandle")) {
            if (x == null) r = obj("code", 1, "msg", "报警不存在");
            else if (ep.equals("alarmDetailForLogistics")) r.add("info", alarm(x));
            else {
                x.addProperty("status", 1);
                x.addProperty("handleTime", now);
                x.addProperty("remark", c.p("remark"));
                r.addProperty("msg", "处理成功");
            }
        } else if (ep.equals("trackHistoryForLogistics")) {
            // seeded points of the plate plus the locations its driver uploaded; speed and mileage from the distances
            String plate = c.p("licensePlate");
            List<JsonObject> pts = new ArrayList<>();
            for (JsonObject p : list(db, "track")) if (plate.equals(str(p, "number"))) pts.add(p);
            for (JsonObject us : list(db, "users")) if (plate.equals(str(driverOf(str(us, "phone")), "plateNumber"))) pts.addAll(list(us, "locations"));
            pts.sort(desc("time"));
            JsonArray data = new JsonArray();
            double km = 0;
            JsonObject prev = null;
            for (int i = pts.size() - 1; i >= 0; i--) {
                JsonObject p = pts.get(i);
                long t = lng(p, "time");
                if (t < Long.parseLong(c.p("from")) || t > Long.parseLong(c.p("to"))) continue;
                double d = prev == null ? 0 : StubServer.km(prev.get("lat").getAsDouble(), prev.get("lng").getAsDouble(), p.get("lat").getAsDouble(), p.get("lng").getAsDouble());
                double h = prev == null ? 0 : (t - lng(prev, "time")) / 3600000.0;
                km += d;
                data.add(obj("time", StubServer.fmt(t), "speed", String.format("%.0f", h > 0 ? d / h : 0), "lat", str(p, "lat"), "lon", str(p, "lng")));
                prev = p;
            }
            r.addProperty("mileage", String.format("%.2f", km));
            r.add("data", data);
        } else { c.err(404, "not found"); return; }
        c.json(r);
    }

    // ---- e-contract pages: sign -> doSign (records the signature) -> redirect to previewSign, which the app's WebView watches for ----
    static void contractPage(StubServer s, StubServer.Call c, String[] parts) {
        JsonObject f = parts.length == 3 ? find(s.db, "offers", "waybillId", parts[2]) : null, contracts = s.db.getAsJsonObject("contracts");
        if (f == null) { c.err(404, "运单不存在"); return; }
        if (parts[1].equals("doSign")) {
            if (str(contracts, parts[2]) == null) contracts.addProperty(parts[2], "signed");
            c.code = 302;
            c.location = "/ssq/previewSign/" + parts[2];
            return;
        }
        String st = str(contracts, parts[2]);
        String text = "<h3>运输合同</h3><p>运单号：" + parts[2] + "</p><p>" + str(find(s.db, "places", "areaCode", str(f, "fromAreaCode")), "address") + " 至 "
                + str(find(s.db, "places", "areaCode", str(f, "toAreaCode")), "address") + "</p><p>运费：" + str(f, "price") + "元</p><p>托运人："
                + str(f, "consignerName") + "</p><p>状态：" + (st == null ? "未签署" : "已签署") + "</p>";
        c.html(parts[1].equals("sign") && st == null ? text + "<a id=\"sign\" href=\"/ssq/doSign/" + parts[2] + "\">签署</a>" : text);
    }
}
