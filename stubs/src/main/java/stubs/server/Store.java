// Stands in for the app's backend (which can't be had): its data, kept in memory. Users, their babies,
// SMS codes, points, the ad, the latest app version and uploaded files. Baby, Ad and Version are
// serialized by Gson as they are, so their fields carry the names the app's models read; server-only
// state on them must be transient. Every access from handlers runs under this object's lock.
package stubs.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class Store {

    public static class User {
        public String mobile;
        public String password;
        public String name;
        public String headurl = "";
        public int infoSource = 1;
        public String openId;
        public String token = UUID.randomUUID().toString().replace("-", "");
        public String currentBabyId = "";
        public final List<Baby> babies = new ArrayList<>();
        public final Map<String, String> deviceInfo = new HashMap<>();
        public final List<Point> points = new ArrayList<>();
    }

    /** Field names as LoginUserModel.BabyEntity reads them. */
    public static class Baby {
        public String babyId;
        public String name;
        public String headurl = "";
        public String birthday = "";
        public int gender = 1;
        public int hand = 1;
        public String time = "120";
        public int level;
        public int brushTimes;
        public int health;
        public int accuracy;
        public int totalBrushSeconds;
        public int brushUseDays;
        public String brushId = "";
        public String brushAdd = "";
        public Task task = new Task();
        public List<Day> data = new ArrayList<>();
        /** Every brushing record of the baby, oldest first (server-only). */
        public transient List<Record> records = new ArrayList<>();
        /** The user the baby belongs to (server-only). */
        public transient User owner;
    }

    /**
     * One brushing record as the brush sends it (TeethInfoModel: model, time, serial, pos), time in ms,
     * pos = seconds brushed in each of the 16 zones (course order: 0 upper-left outer, 1 upper-left inner,
     * 2/3 upper-right outer/inner, 4/5 lower-left, 6/7 lower-right, 8 upper-left bite, 9 lower-left bite,
     * 10 upper-right bite, 11 lower-right bite, 12/13 upper front outer/inner, 14/15 lower front);
     * type 1 course, 2 game, 0 synced from the brush; duration (seconds) and accuracy (percent) as scored.
     */
    public static class Record {
        public int model;
        public long time;
        public int serial;
        public List<Integer> pos = new ArrayList<>();
        public int type;
        public int duration;
        public int accuracy;
        /** Name of the raw sample file the app sent with it (/brushteeth/save), or null. */
        public String rawData;
    }

    public static class Task {
        public int target;
        public int currt;
    }

    public static class Day {
        public String key;
        public List<Integer> value = new ArrayList<>();
    }

    /** One entry of a user's points: day yyyy/MM/dd, what for, how many. */
    public static class Point {
        public String day;
        public String title;
        public int value;

        public Point(String day, String title, int value) {
            this.day = day;
            this.title = title;
            this.value = value;
        }
    }

    /** Field names as model/ADModel reads them. */
    public static class Ad {
        public boolean adAllowSkip = true;
        public int adDayShowNumber = 3;
        public int adDownCount = 3;
        public boolean adFullScreen = true;
        public String adImgUrl;
        public long adValidTime = System.currentTimeMillis() + 30L * 24 * 3600 * 1000;
        public int adVersion;
        public String addImgLinkUrl;
        public boolean isShowAD = true;
    }

    /** Field names as model/UpdateModel reads them. */
    public static class Version {
        public String version = "1";
        public String url = "";
        public String title = "";
        public String content = "";
    }

    public final List<User> users = new ArrayList<>();
    /** Last code sent, keyed "type:mobile". */
    public final Map<String, String> smsCodes = new HashMap<>();
    public Ad ad;
    public final Map<Integer, Integer> adReads = new HashMap<>();
    public final Map<Integer, Integer> adClicks = new HashMap<>();
    public Version latestVersion = new Version();
    /** Uploaded files by name, served at GET /files/<name>. */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** The server's base URL, set on start. */
    public String baseUrl;
    /** Consultations and articles (ConsultEndpoints). */
    public final Consults consults = new Consults(this);
    /** Community posts, comments, likes, reports, picture uploads and the discover banner (TweetEndpoints). */
    public final Tweets tweets = new Tweets(this);
    /** Community groups and their members (GroupEndpoints); their posts are in tweets. */
    public final Groups groups = new Groups(this);
    private int nextBabyId = 1;
    private final Random random = new Random();

    // ----- seeding -----

    public synchronized User seedUser(String mobile, String password, String name) {
        User user = new User();
        user.mobile = mobile;
        user.password = password;
        user.name = name;
        users.add(user);
        return user;
    }

    /** A user known by a social account (infoSource 2..6). */
    public synchronized User seedSocialUser(String openId, int infoSource, String name) {
        User user = seedUser(null, null, name);
        user.openId = openId;
        user.token = openId;
        user.infoSource = infoSource;
        return user;
    }

    /** Adds a baby; it becomes the current one when the user had none. */
    public synchronized Baby addBaby(User user, String name) {
        Baby baby = new Baby();
        baby.babyId = "b" + nextBabyId++;
        baby.name = name;
        baby.owner = user;
        user.babies.add(baby);
        if (user.currentBabyId.isEmpty()) user.currentBabyId = baby.babyId;
        return baby;
    }

    /** Configures a new ad (a new adVersion); fields of the returned Ad may be changed. null clears it. */
    public synchronized Ad setAd(String imgUrl, String linkUrl) {
        if (imgUrl == null) {
            ad = null;
            return null;
        }
        Ad next = new Ad();
        next.adVersion = ad == null ? 1 : ad.adVersion + 1;
        next.adImgUrl = imgUrl;
        next.addImgLinkUrl = linkUrl;
        ad = next;
        return ad;
    }

    public synchronized void setLatestVersion(int version, String url, String title, String content) {
        Version v = new Version();
        v.version = String.valueOf(version);
        v.url = url;
        v.title = title;
        v.content = content;
        latestVersion = v;
    }

    /** The code last sent to mobile for type ("0" register, "1" reset password); null if none. */
    public synchronized String smsCode(String mobile, String type) {
        return smsCodes.get(type + ":" + mobile);
    }

    // ----- used by the endpoints -----

    String newSmsCode(String mobile, String type) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(type + ":" + mobile, code);
        return code;
    }

    User byMobile(String mobile) {
        for (User u : users) if (mobile != null && mobile.equals(u.mobile)) return u;
        return null;
    }

    User byToken(String token) {
        for (User u : users) if (token != null && token.equals(u.token)) return u;
        return null;
    }

    User bySocial(String openId, int infoSource) {
        for (User u : users) if (openId != null && openId.equals(u.openId) && u.infoSource == infoSource) return u;
        return null;
    }

    static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    static String today() {
        return new SimpleDateFormat("yyyy/MM/dd").format(new Date());
    }

    /** The LoginUserModel JSON of a user: {"user": {...}, "baby": [...]}. */
    static Map<String, Object> loginModel(User user) {
        Map<String, Object> u = new LinkedHashMap<>();
        u.put("userToken", user.token);
        u.put("name", user.name);
        u.put("headurl", user.headurl);
        u.put("infoSource", user.infoSource);
        u.put("currentBabyId", user.currentBabyId);
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("user", u);
        for (Baby b : user.babies) ProgressEndpoints.summarize(b);
        model.put("baby", user.babies);
        return model;
    }
}
