// Stand-in for the vendor backend's data (the database behind icallApi.php, getPay.php and
// push_msgapi.php on the placeholder hosts): users, cards, orders, purses and logs, in memory,
// seeded from stubs/standin/seed.json. Public fields so that tests can look at and adjust state.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Store {

    /** One commission purse: total earned, available, being withdrawn, withdrawn. */
    public static class Purse {
        public BigDecimal total = BigDecimal.ZERO;
        public BigDecimal avail = BigDecimal.ZERO;
        public BigDecimal pending = BigDecimal.ZERO;
        public BigDecimal done = BigDecimal.ZERO;
    }

    public static class User {
        public String uid, phone, pwd, parentUid = "";
        public String nickname = "", icon = "";
        public BigDecimal balance = BigDecimal.ZERO;
        public String validDate = "";            // yyyy-MM-dd, last valid day
        public String levelId = "";              // member level bought (FX_GETLEVELGOODS id), "" = none
        public String packageId = "", packageExp = "";
        public String payPwd = "";
        public String partnerLevel = "0";        // 0 none, 1 province, 2 city, 3 county
        public long createTime;
        public final Purse member = new Purse(), pkg = new Purse(), partner = new Purse();
        /** Withdrawal accounts by atype (1 Alipay, 2 WeChat, 3 bank): {name, acctnum, card_type}. */
        public final Map<String, String[]> accounts = new HashMap<String, String[]>();
        public byte[] avatar;
    }

    public static class Card {
        public String num, pwd, name, vltime, owner = "", usedBy = "", usedTime = "";
        public BigDecimal value;
        public int days;
    }

    public static class Order {
        public String orderNo, phone, kind, gid, name, paytype, state = "未支付";   // "已支付" once paid (never, here)
        public BigDecimal price;
        public long time, payTime;
    }

    public static class Withdrawal {
        public String id, phone, purse, paytype, bank, status = "2", desc = "";
        public BigDecimal money;
        public long time;
    }

    public static class LedgerRow {
        public String phone, purse, fromPhone, gname, layer;
        public BigDecimal money;
        public long time;
    }

    public static class CallRecord {
        public String phone, called, calltype, prefixprice, price, calltime;
        public long start, end;
    }

    public static class RechargeRecord {
        public String phone, payer;
        public BigDecimal value;
        public long time;
    }

    public static class Notice {
        public String uid, title, msg, time;
        public final Set<String> deliveredTo = new HashSet<String>();
    }

    public static class Feedback {
        public String phone, content;
        public long time;
    }

    public static class PartnerApplication {
        public String phone, tel, name, type, state = "pending";
        public long time;
    }

    public JsonObject seed;
    public final Map<String, User> users = new LinkedHashMap<String, User>();
    public final Map<String, Card> cards = new LinkedHashMap<String, Card>();
    public final List<Order> orders = new ArrayList<Order>();
    public final List<Withdrawal> withdrawals = new ArrayList<Withdrawal>();
    public final List<LedgerRow> ledger = new ArrayList<LedgerRow>();
    public final List<CallRecord> calls = new ArrayList<CallRecord>();
    public final List<RechargeRecord> recharges = new ArrayList<RechargeRecord>();
    public final List<Notice> notices = new ArrayList<Notice>();
    public final List<Feedback> feedback = new ArrayList<Feedback>();
    public final List<PartnerApplication> applications = new ArrayList<PartnerApplication>();
    /** Last verification code sent to each phone. */
    public final Map<String, String> lastSms = new HashMap<String, String>();
    private final Map<String, Integer> requests = new HashMap<String, Integer>();
    private int nextUid = 10001;
    private int nextId = 1;

    public Store() {
        seed = readSeed();
        for (JsonElement e : seedArray("cards")) {
            JsonObject card = e.getAsJsonObject();
            Card c = new Card();
            c.num = text(card, "num");
            c.pwd = text(card, "pwd");
            c.name = text(card, "name");
            c.vltime = text(card, "vltime");
            c.value = new BigDecimal(text(card, "value"));
            c.days = card.has("days") ? card.get("days").getAsInt() : 0;
            c.owner = text(card, "owner");
            cards.put(c.num, c);
        }
        for (JsonElement e : seedArray("notices")) {
            JsonObject notice = e.getAsJsonObject();
            addNotice("", text(notice, "title"), text(notice, "msg"), text(notice, "time"));
        }
        if (seed.has("demo")) {
            JsonObject demo = seed.getAsJsonObject("demo");
            User u = register(text(demo, "phone"), text(demo, "pwd"), null);
            u.nickname = text(demo, "nickname");
        }
    }

    /** Reads stubs/standin/seed.json from -Dstandin.seed, user.dir or one of its parents, else the class path. */
    private static JsonObject readSeed() {
        try {
            String prop = System.getProperty("standin.seed");
            File f = prop != null ? new File(prop) : null;
            for (File d = new File(System.getProperty("user.dir")).getAbsoluteFile(); f == null && d != null; d = d.getParentFile()) {
                File c = new File(d, "stubs/standin/seed.json");
                if (c.isFile()) {
                    f = c;
                }
            }
            if (f != null) {
                return JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
            }
            InputStream in = Store.class.getResourceAsStream("seed.json");
            if (in == null) {
                throw new IllegalStateException("stubs/standin/seed.json not found from " + System.getProperty("user.dir"));
            }
            Reader r = new InputStreamReader(in, StandardCharsets.UTF_8);
            try {
                return JsonParser.parseReader(r).getAsJsonObject();
            } finally {
                r.close();
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- seed access ----

    public JsonArray seedArray(String key) {
        return seed.has(key) ? seed.getAsJsonArray(key) : new JsonArray();
    }

    public JsonObject seedObject(String key) {
        return seed.has(key) ? seed.getAsJsonObject(key) : new JsonObject();
    }

    /** The element of seed array {@code key} whose "id" is {@code id}, or null. */
    public JsonObject item(String key, String id) {
        for (JsonElement e : seedArray(key)) {
            if (text(e.getAsJsonObject(), "id").equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    public static String text(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }

    // ---- operations ----

    void count(String action) {
        requests.put(action, requests(action) + 1);
    }

    /** Test hook: how many requests came with this action. */
    public int requests(String action) {
        Integer n = requests.get(action);
        return n == null ? 0 : n;
    }

    public User register(String phone, String pwd, User parent) {
        User u = new User();
        u.uid = String.valueOf(nextUid++);
        u.phone = phone;
        u.pwd = pwd;
        u.parentUid = parent == null ? "" : parent.uid;
        u.createTime = System.currentTimeMillis();
        JsonObject newUser = seedObject("new_user");
        u.balance = new BigDecimal(newUser.has("balance") ? text(newUser, "balance") : "0");
        u.validDate = addDays(today(), newUser.has("valid_days") ? newUser.get("valid_days").getAsInt() : 0);
        users.put(phone, u);
        return u;
    }

    public User byUid(String uid) {
        for (User u : users.values()) {
            if (u.uid.equals(uid)) {
                return u;
            }
        }
        return null;
    }

    public List<User> children(User u) {
        List<User> l = new ArrayList<User>();
        for (User c : users.values()) {
            if (c.parentUid.equals(u.uid)) {
                l.add(c);
            }
        }
        return l;
    }

    /** Users 1, 2 or 3 levels under u (depth 1..3). */
    public List<User> lower(User u, int depth) {
        List<User> l = new ArrayList<User>();
        l.add(u);
        for (int i = 0; i < depth; i++) {
            List<User> next = new ArrayList<User>();
            for (User x : l) {
                next.addAll(children(x));
            }
            l = next;
        }
        return l;
    }

    public List<User> allLower(User u) {
        List<User> l = new ArrayList<User>();
        for (int d = 1; d <= 3; d++) {
            l.addAll(lower(u, d));
        }
        return l;
    }

    /** Redeems a card to target: "" on success, else the reason. */
    public String redeem(User payer, User target, String num, String pwd) {
        Card c = cards.get(num);
        if (c == null || !c.pwd.equals(pwd)) {
            return "card";
        }
        if (c.usedBy.length() > 0) {
            return "used";
        }
        c.usedBy = target.phone;
        c.usedTime = dateTime(System.currentTimeMillis());
        target.balance = target.balance.add(c.value);
        if (c.days > 0) {
            String from = target.validDate.compareTo(today()) < 0 ? today() : target.validDate;
            target.validDate = addDays(from, c.days);
        }
        RechargeRecord r = new RechargeRecord();
        r.phone = target.phone;
        r.payer = payer.phone;
        r.value = c.value;
        r.time = System.currentTimeMillis();
        recharges.add(r);
        return "";
    }

    public String newId() {
        return String.valueOf(nextId++);
    }

    public Notice addNotice(String uid, String title, String msg, String time) {
        Notice n = new Notice();
        n.uid = uid;
        n.title = title;
        n.msg = msg;
        n.time = time;
        notices.add(n);
        return n;
    }

    public Purse purse(User u, String name) {
        return "partner".equals(name) ? u.partner : "package".equals(name) ? u.pkg : u.member;
    }

    /** Test hook: a commission paid into a purse ("member", "package" or "partner"), with its ledger row. */
    public void credit(String phone, String purse, String amount, String fromPhone, String layer, String gname) {
        User u = users.get(phone);
        Purse p = purse(u, purse);
        BigDecimal m = new BigDecimal(amount);
        p.total = p.total.add(m);
        p.avail = p.avail.add(m);
        LedgerRow r = new LedgerRow();
        r.phone = phone;
        r.purse = purse;
        r.fromPhone = fromPhone;
        r.layer = layer;
        r.gname = gname;
        r.money = m;
        r.time = System.currentTimeMillis();
        ledger.add(r);
    }

    /** Test hook: queue a notice for one user (by uid); push_msgapi.php hands it out once. */
    public void notify(String uid, String title, String msg) {
        String time = dateTime(System.currentTimeMillis());
        for (Notice n : notices) {
            if (n.time.compareTo(time) >= 0) {
                time = dateTime(parse(n.time) + 1000);
            }
        }
        addNotice(uid, title, msg, time);
    }

    // ---- dates ----

    public static String money(BigDecimal b) {
        return b.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    public static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    public static String dateTime(long t) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(t));
    }

    public static String day(long t) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(t));
    }

    static long parse(String dateTime) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(dateTime).getTime();
        } catch (java.text.ParseException e) {
            return 0;
        }
    }

    public static String addDays(String day, int n) {
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
            Calendar c = Calendar.getInstance();
            c.setTime(f.parse(day));
            c.add(Calendar.DAY_OF_MONTH, n);
            return f.format(c.getTime());
        } catch (java.text.ParseException e) {
            throw new IllegalArgumentException(day);
        }
    }
}
