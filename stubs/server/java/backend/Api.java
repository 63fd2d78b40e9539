/*
 * Replacement for the app's backend, written from the app's callers: what each address the app calls
 * answers, with the field names of the app's entity classes and the codes each screen checks.
 * All state (users, SMS codes, gift codes, vouchers, collections, ...) is kept in memory.
 */
package backend;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

class Api {

	/** The key the app signs score redemptions with (GetDataImpl.conversionGift_virtual). */
	static final String SCORE_APP_KEY = "APP_KEY_PLACEHOLDER";
	/** The key the app signs H5 page addresses with (H5Activity.url1). */
	static final String H5_APP_KEY = "YOUR_APP_KEY";
	static final long SMS_VALID_SECONDS = 600;

	/** An HTML page, answered as text/html. */
	static class Page {
		final String html;

		Page(String title, String body) {
			html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
					+ "<title>" + esc(title) + "</title></head><body>" + body + "</body></html>";
		}
	}

	private final Data d;
	private final Random random = new Random();
	private int nextUserId = 10000;

	private static class Sms {
		String code, action;
		long at;
	}

	private static class GiftState {
		final List<String> left = new ArrayList<>();
		/** every code handed out so far, with how often it was shown by "tao" */
		final Map<String, Integer> handed = new LinkedHashMap<>();
		final Map<String, String> byUser = new HashMap<>();
		int taoNext;
	}

	private static class Claim {
		String giftid, code;
	}

	private static class Held {
		String voucher;
		boolean used;
	}

	private final Map<String, Sms> sms = new HashMap<>();
	private final Map<String, String> lastSms = new HashMap<>();
	private final Map<String, Long> resetAllowed = new HashMap<>();
	private final Map<String, GiftState> giftStates = new HashMap<>();
	private final Map<String, List<Claim>> claims = new HashMap<>();
	private final Map<String, Integer> voucherClaimed = new HashMap<>();
	private final Map<String, List<Held>> held = new HashMap<>();
	private final Set<String> usedVoucherCodes = new LinkedHashSet<>();
	private final Map<String, LinkedHashSet<String>> collections = new HashMap<>();
	private final Map<String, List<Data.Message>> inboxes = new HashMap<>();
	private final Map<String, List<String>> favorites = new HashMap<>();
	private final Map<String, List<String>> followed = new HashMap<>();
	private final Map<Integer, List<String>> goodsLeft = new HashMap<>();
	/** each user's (by username) points changes, newest first, as IntegralLog reads them */
	private final Map<String, List<Map<String, Object>>> scoreLogs = new HashMap<>();
	private final Map<String, byte[]> avatars = new HashMap<>();

	Api(Data data) {
		d = data;
		for (Data.User u : d.users) {
			nextUserId = Math.max(nextUserId, Integer.parseInt(u.id) + 1);
			giveVouchers(u, u.vouchers);
		}
		for (Data.Gift g : d.gifts) {
			GiftState s = new GiftState();
			s.left.addAll(g.codes);
			for (String c : g.given) {
				s.handed.put(c, 0);
			}
			giftStates.put(g.id, s);
		}
		for (Data.Voucher v : d.vouchers) {
			voucherClaimed.put(v.id, v.claimed);
		}
		for (Data.Goods g : d.goods) {
			goodsLeft.put(g.id, new ArrayList<>(g.codes));
		}
	}

	synchronized String lastSmsCode(String mobile) {
		return lastSms.get(mobile);
	}

	synchronized byte[] avatar(String file) {
		return avatars.get(file);
	}

	/** Counts a download of the game whose APK address ends with the given path. */
	synchronized void countApk(String path) {
		for (Data.Game g : d.games) {
			if (g.extlink != null && g.extlink.endsWith("/" + path)) {
				g.downloads++;
			}
		}
	}

	/** The answer to one address, or null when the address is none of the app's. */
	synchronized Object call(Req r) throws Exception {
		switch (r.key) {
		// V3.0, encrypted (app.portal.example)
		case "Version30/appUpdate": return appUpdate(r);
		case "index30/indexdata": return homeData();
		case "Newgame30/indexdata": return newgameData();
		case "Kaifuce30/kaifuList": return kaifuList();
		case "Kaifuce30/kaiceList": return kaiceList();
		case "Gift30/giftList": return giftList(r, false);
		case "Gift30/recommendGift": return giftList(r, true);
		case "Gift30/getGift": return getGift(r);
		case "Gift30/taoGift": return taoGift(r);
		case "Gift30/giftDetail": return giftDetail(r);
		case "Gift30/myGift": return myGift(r);
		case "Must30/mustList": return mustList();
		case "Must30/mustDetails": return mustDetails(r);
		case "Game30/gameDetails": return gameDetails(r);
		case "Discover30/recommendGame": return ok(d.discover);
		case "Discover30/h5game": return ok(d.h5game);
		case "Search30/searchGame": return ok(search(r.get("name")));
		case "Search30/hotSearchgnames": return hotKeywords();
		case "Voucher30/voucherList": return voucherList();
		case "Voucher30/myVoucher": return myVoucher(r);
		case "Voucher30/getVoucher": return getVoucher(r);
		case "Voucher30/voucherCode": return voucherCode(r);
		case "User30/regnameCheck": return regnameCheck(r);
		case "User30/typeSendsms": return sendSms(r.get("username"), r.get("action"));
		case "User30/userReg": return userReg(r);
		case "User30/userLogin": return userLogin(r);
		case "User30/changePwd": return changePwd(r);
		case "User30/usercheckSms": return checkSms(r);
		case "User30/findupdatePwd": return findupdatePwd(r);
		case "User30/typeBind": return typeBind(r);
		case "index30/hotnewsList": return newsList(r, "hot");
		case "index30/newgameList": return newsList(r, "news");
		case "Newgame30/newgameNewsList": return newsList(r, "news");
		case "Newgame30/newgamePinceList": return newsList(r, "pingce");
		case "Discover30/newgameList": return newsList(r, "pingce");
		case "Discover30/waipinList": return newsList(r, "waiping");
		// plain (app.gamehub.example, app-bbs.gamehub.example and the hosts the screens name)
		case "index.php?m=App&a=serverList": return serverList();
		case "index.php?m=App&a=getMyGameList": return myGameList();
		case "index.php?m=App&a=getUpdateInfo": return updateInfo(r);
		case "index.php?m=App&a=tgameList": return tgameList(r);
		case "index.php?m=App&a=rwList": return taskList(r);
		case "index.php?m=App&a=jfList": return goodsList(r);
		case "index.php?m=App&a=setjfLibao": return redeemScore(r);
		case "index.php?m=App&a=jfLog": return scoreLog(r);
		case "index.php?m=App&a=setAsk": return setAsk(r);
		case "index.php?m=App&a=uploadUserPic": return uploadUserPic(r);
		case "index.php?m=Find&a=findnewgameList": return m("pingceList", oldNewsPage(r, "pingce"));
		case "index.php?m=Find&a=findwaipinList": return m("waipingList", oldNewsPage(r, "waiping"));
		case "BBS/getIndexData": return forumTopics(r);
		case "BBS/getXYForumData": return forumZones(r);
		case "BBS/getMyXYForumData": return myThreads(r);
		case "BBS/getMyMessage": return myMessages(r);
		case "BBS/delMyXYForumData": return deleteThread(r);
		case "BBS/delMyMessage": return deleteMessage(r);
		case "Gift/myGift": return oldMyGift(r);
		case "Collect/getIndexData": return collectList(r);
		case "Collect/addCollect": return addCollect(r);
		case "Collect/removeCollect": return removeCollect(r);
		case "Collect/isCollect": return isCollect(r);
		case "video/getDetails": return videoDetails(r);
		// pages the app's WebViews load
		case "News/newsDetails": return newsPage(r);
		case "BBS/forwardBBSView": return "myGroup".equals(r.get("view")) ? zonePage(r.get("data"), r.get("username"))
				: threadPage(r.get("data"), r.get("username"));
		case "forum.php": return "forumdisplay".equals(r.get("mod")) ? zonePage(r.get("fid"), "") : threadPage(r.get("tid"), "");
		case "h5/game": return h5Page(r);
		case "video/play": return videoPage(r);
		case "about/index": return new Page("关于我们", "<h2>游戏盒子 " + esc(d.app.version) + "</h2><p>" + esc(d.app.about) + "</p>");
		case "Xieyi": return new Page("用户协议", "<p>" + esc(d.app.agreement) + "</p>");
		default: return null;
		}
	}

	// ---------------------------------------------------------------- helpers

	static Map<String, Object> m(Object... kv) {
		Map<String, Object> map = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			if (kv[i + 1] != null) {
				map.put((String) kv[i], kv[i + 1]);
			}
		}
		return map;
	}

	static Map<String, Object> ok(Object data) {
		return m("code", "1", "msg", "", "data", data);
	}

	static Map<String, Object> answer(String code, String msg) {
		return m("code", code, "msg", msg);
	}

	static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	static String md5(String s) throws Exception {
		byte[] h = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
		return String.format("%032x", new BigInteger(1, h));
	}

	static long now() {
		return System.currentTimeMillis() / 1000;
	}

	static <T> List<T> page(List<T> list, int page, int size) {
		int from = Math.max(page - 1, 0) * size;
		return from >= list.size() ? new ArrayList<T>() : new ArrayList<>(list.subList(from, Math.min(from + size, list.size())));
	}

	/** -1, 0 or 1 as version a is older, the same or newer than b ("3.1" against "3.0.2"). */
	static int compareVersions(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length ? num(x[i]) : 0, q = i < y.length ? num(y[i]) : 0;
			if (p != q) {
				return p < q ? -1 : 1;
			}
		}
		return 0;
	}

	private static int num(String s) {
		String digits = s.replaceAll("\\D.*", "");
		return digits.isEmpty() ? 0 : Integer.parseInt(digits);
	}

	private static LocalDate day(long epoch) {
		return Instant.ofEpochSecond(epoch).atZone(ZoneId.systemDefault()).toLocalDate();
	}

	/** 0 for today, negative before today, positive after. */
	private static int dayOf(long epoch) {
		return day(epoch).compareTo(day(now()));
	}

	private String image(String file) {
		return d.imageBase + file;
	}

	private Data.User userById(String id) {
		for (Data.User u : d.users) {
			if (u.id.equals(id)) {
				return u;
			}
		}
		return null;
	}

	private Data.User userByName(String name) {
		for (Data.User u : d.users) {
			if (u.username.equals(name)) {
				return u;
			}
		}
		return null;
	}

	private Data.User userByMobile(String mobile) {
		for (Data.User u : d.users) {
			if (!mobile.isEmpty() && mobile.equals(u.mobile)) {
				return u;
			}
		}
		return null;
	}

	private static boolean isMobile(String s) {
		return s.matches("1\\d{10}");
	}

	// ---------------------------------------------------------------- beans

	private Map<String, Object> gameBean(Data.Game g) {
		return m("id", g.id, "gameid", g.id, "name", g.name, "theme", g.theme, "teststatus", g.teststatus,
				"pkgsize", g.pkgsize, "remark", g.remark, "logo", g.logo, "extlink", g.extlink, "pname", g.pname);
	}

	private Map<String, Object> newsBean(Data.News n) {
		return m("id", n.id, "title", n.title, "pic", n.pic, "pubtime", String.valueOf(d.time(n.pubtime)),
				"readcount", String.valueOf(n.readcount), "gameid", n.gameid);
	}

	private Map<String, Object> videoBean(Data.Video v) {
		return m("id", v.id, "title", v.title, "screenshot", v.screenshot, "palycount", String.valueOf(v.palycount),
				"pubtime", String.valueOf(d.time(v.pubtime)));
	}

	private Map<String, Object> kaifuBean(Data.Kaifu k) {
		Map<String, Object> b = gameBean(d.game(k.gameid));
		b.put("sername", k.sername);
		b.put("sertime", String.valueOf(d.time(k.sertime)));
		return b;
	}

	private Map<String, Object> kaiceBean(Data.Kaice k) {
		Map<String, Object> b = gameBean(d.game(k.gameid));
		b.put("testtype", k.testtype);
		b.put("testtime", String.valueOf(d.time(k.testtime)));
		return b;
	}

	private Map<String, Object> giftBean(Data.Gift g, String userid) {
		GiftState s = giftStates.get(g.id);
		Data.Game game = d.game(g.gameid);
		return m("id", g.id, "gameid", g.gameid, "title", g.title, "giftmemo", g.giftmemo, "gamememo", g.gamememo,
				"logo", game == null ? "" : game.logo, "count", String.valueOf(s.left.size() + s.handed.size()),
				"restcount", String.valueOf(s.left.size()), "starttime", String.valueOf(d.time(g.starttime)),
				"endtime", String.valueOf(d.time(g.endtime)), "getGiftCount", s.byUser.containsKey(userid) ? "1" : "0");
	}

	private List<Data.News> news(String kind) {
		List<Data.News> list = new ArrayList<>();
		for (Data.News n : d.news) {
			if (n.kinds.contains(kind)) {
				list.add(n);
			}
		}
		Collections.sort(list, new Comparator<Data.News>() {
			public int compare(Data.News a, Data.News b) {
				return Long.compare(d.time(b.pubtime), d.time(a.pubtime));
			}
		});
		return list;
	}

	private List<Map<String, Object>> newsBeans(List<Data.News> list, int max) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Data.News n : list) {
			if (out.size() < max) {
				out.add(newsBean(n));
			}
		}
		return out;
	}

	private List<Data.Kaifu> kaifu(int dayFrom) {
		List<Data.Kaifu> list = new ArrayList<>();
		for (Data.Kaifu k : d.kaifu) {
			if (Integer.signum(dayOf(d.time(k.sertime))) == dayFrom) {
				list.add(k);
			}
		}
		Collections.sort(list, new Comparator<Data.Kaifu>() {
			public int compare(Data.Kaifu a, Data.Kaifu b) {
				return Long.compare(d.time(a.sertime), d.time(b.sertime));
			}
		});
		if (dayFrom < 0) {
			Collections.reverse(list);
		}
		return list;
	}

	private List<Data.Kaice> kaice(int dayFrom) {
		List<Data.Kaice> list = new ArrayList<>();
		for (Data.Kaice k : d.kaice) {
			if (Integer.signum(dayOf(d.time(k.testtime))) == dayFrom) {
				list.add(k);
			}
		}
		Collections.sort(list, new Comparator<Data.Kaice>() {
			public int compare(Data.Kaice a, Data.Kaice b) {
				return Long.compare(d.time(a.testtime), d.time(b.testtime));
			}
		});
		if (dayFrom < 0) {
			Collections.reverse(list);
		}
		return list;
	}

	private List<Data.Game> gamesBy(final String order) {
		List<Data.Game> list = new ArrayList<>(d.games);
		Collections.sort(list, new Comparator<Data.Game>() {
			public int compare(Data.Game a, Data.Game b) {
				return order.equals("new") ? Long.compare(d.time(b.uptime), d.time(a.uptime))
						: Integer.compare(b.downloads, a.downloads);
			}
		});
		return list;
	}

	private int giftCount(String gameid) {
		int n = 0;
		for (Data.Gift g : d.gifts) {
			if (g.gameid.equals(gameid)) {
				n++;
			}
		}
		return n;
	}

	// ---------------------------------------------------------------- home, new games, openings

	private Object appUpdate(Req r) {
		String mine = r.get("appversion");
		boolean newer = !d.app.url.isEmpty() && compareVersions(d.app.version, mine) > 0;
		boolean force = newer && compareVersions(mine, d.app.forceBelow) < 0;
		return ok(m("url", newer ? d.app.url : "", "isforce", force ? "1" : "0", "version", d.app.version));
	}

	private Object homeData() {
		List<Map<String, Object>> videos = new ArrayList<>();
		for (Data.Video v : d.videos) {
			if (videos.size() < 4) {
				videos.add(videoBean(v));
			}
		}
		List<Map<String, Object>> hot = new ArrayList<>();
		for (Data.Game g : gamesBy("hot")) {
			if (g.hot) {
				hot.add(gameBean(g));
			}
		}
		List<Map<String, Object>> tests = new ArrayList<>();
		for (int day = 0; day <= 1; day++) {
			for (Data.Kaice k : kaice(day)) {
				if (tests.size() < 4) {
					tests.add(kaiceBean(k));
				}
			}
		}
		List<Map<String, Object>> openings = new ArrayList<>();
		for (int day = 0; day <= 1; day++) {
			for (Data.Kaifu k : kaifu(day)) {
				if (openings.size() < 4) {
					openings.add(kaifuBean(k));
				}
			}
		}
		Map<String, Object> banner = new LinkedHashMap<>();
		for (String side : new String[] { "up", "down" }) {
			Data.News n = d.news(String.valueOf(d.newsBanner.get(side)));
			if (n != null) {
				banner.put(side, m("id", n.id, "apppic", n.pic, "title", n.title));
			}
		}
		return ok(m("indexlist", d.banners.get("home"), "newlist", newsBeans(news("hot"), 4),
				"newnews", newsBeans(news("news"), 4), "videolist", videos, "gamelist", hot,
				"gameTestlist", tests, "gameWeblist", openings, "newsBanner", banner));
	}

	private Object newgameData() {
		List<Map<String, Object>> newgames = new ArrayList<>();
		List<Map<String, Object>> hotnew = new ArrayList<>();
		for (Data.Game g : gamesBy("new")) {
			if (g.isnew) {
				Map<String, Object> b = gameBean(g);
				b.put("giftCount", String.valueOf(giftCount(g.id)));
				newgames.add(b);
			}
		}
		for (Data.Game g : gamesBy("hot")) {
			if (g.isnew) {
				hotnew.add(gameBean(g));
			}
		}
		List<Map<String, Object>> tests = new ArrayList<>();
		for (int day = 0; day <= 1; day++) {
			for (Data.Kaice k : kaice(day)) {
				tests.add(kaiceBean(k));
			}
		}
		return ok(m("banner", d.banners.get("newgame"), "newgames", newgames, "newnews", newsBeans(news("news"), 4),
				"newcomment", newsBeans(news("pingce"), 4), "hotnewgame", hotnew, "gameTestlist", tests));
	}

	private Object kaifuList() {
		List<List<Map<String, Object>>> parts = new ArrayList<>();
		for (int day : new int[] { 0, 1, -1 }) {
			List<Map<String, Object>> list = new ArrayList<>();
			for (Data.Kaifu k : kaifu(day)) {
				list.add(kaifuBean(k));
			}
			parts.add(list);
		}
		return ok(m("today", parts.get(0), "new", parts.get(1), "old", parts.get(2)));
	}

	private Object kaiceList() {
		List<List<Map<String, Object>>> parts = new ArrayList<>();
		for (int day : new int[] { 0, 1, -1 }) {
			List<Map<String, Object>> list = new ArrayList<>();
			for (Data.Kaice k : kaice(day)) {
				list.add(kaiceBean(k));
			}
			parts.add(list);
		}
		return ok(m("todayTest", parts.get(0), "newTest", parts.get(1), "oldTest", parts.get(2)));
	}

	private Object serverList() {
		SimpleDateFormat f = new SimpleDateFormat("MM-dd HH:mm");
		String[] keys = { "d1", "d2", "d3" };
		int[] days = { 0, 1, -1 };
		Map<String, Object> out = new LinkedHashMap<>();
		for (int i = 0; i < 3; i++) {
			List<Map<String, Object>> list = new ArrayList<>();
			for (Data.Kaifu k : kaifu(days[i])) {
				Data.Game g = d.game(k.gameid);
				long t = d.time(k.sertime);
				long left = t - now();
				String countdown = left <= 0 ? "已开服" : left < 3600 ? (left / 60 + 1) + "分钟后开服" : (left / 3600) + "小时后开服";
				list.add(m("a", g.name, "b", image(g.logo), "c", k.sername, "d", f.format(new Date(t * 1000)),
						"e", countdown, "f", g.extlink, "bm", g.pname, "id", g.id));
			}
			out.put(keys[i], list);
		}
		return out;
	}

	// ---------------------------------------------------------------- gifts

	private Object giftList(Req r, boolean recommended) {
		List<Data.Gift> list = new ArrayList<>();
		for (Data.Gift g : d.gifts) {
			if (!recommended || g.recommend) {
				list.add(g);
			}
		}
		Collections.sort(list, new Comparator<Data.Gift>() {
			public int compare(Data.Gift a, Data.Gift b) {
				return Long.compare(d.time(b.starttime), d.time(a.starttime));
			}
		});
		List<Map<String, Object>> out = new ArrayList<>();
		for (Data.Gift g : page(list, r.getInt("page", 1), 10)) {
			out.add(giftBean(g, r.get("userid")));
		}
		return ok(out);
	}

	private Object getGift(Req r) {
		Data.User u = userById(r.get("userid"));
		Data.Gift g = d.gift(r.get("giftid"));
		if (u == null) {
			return answer("-1", "请先登录");
		}
		if (g == null) {
			return answer("-1", "礼包不存在");
		}
		GiftState s = giftStates.get(g.id);
		// GiftDialog.showDialog2 reads data.code "-2" as already claimed and "-1" as none left, showing msg
		if (s.byUser.containsKey(u.id)) {
			return m("code", "1", "msg", "您已经领取过该礼包", "data", m("code", "-2", "tao", "0"));
		}
		if (d.time(g.endtime) < now()) {
			return answer("-1", "礼包已过期");
		}
		if (s.left.isEmpty()) {
			return m("code", "1", "msg", "礼包已领完，去淘号试试吧", "data", m("code", "-1", "tao", "0"));
		}
		String code = s.left.remove(0);
		s.handed.put(code, 0);
		s.byUser.put(u.id, code);
		Claim c = new Claim();
		c.giftid = g.id;
		c.code = code;
		List<Claim> mine = claims.get(u.id);
		if (mine == null) {
			claims.put(u.id, mine = new ArrayList<>());
		}
		mine.add(0, c);
		return m("code", "1", "msg", "领取成功", "data", m("code", code, "tao", "0"));
	}

	private Object taoGift(Req r) {
		Data.Gift g = d.gift(r.get("giftid"));
		if (g == null) {
			return answer("-1", "礼包不存在");
		}
		GiftState s = giftStates.get(g.id);
		if (s.handed.isEmpty()) {
			return answer("-1", "暂无可淘的号");
		}
		List<String> codes = new ArrayList<>(s.handed.keySet());
		String code = codes.get(s.taoNext++ % codes.size());
		int views = s.handed.get(code) + 1;
		s.handed.put(code, views);
		return m("code", "1", "msg", "淘号成功", "data", m("code", code, "tao", String.valueOf(views)));
	}

	private Object giftDetail(Req r) {
		Data.Gift g = d.gift(r.get("giftid"));
		if (g == null) {
			return m("code", "0", "msg", "礼包不存在", "data", new ArrayList<Object>());
		}
		return ok(Collections.singletonList(giftBean(g, r.get("userid"))));
	}

	private Object myGift(Req r) {
		Data.User u = userByName(r.get("username"));
		if (u == null) {
			return m("code", "-1", "msg", "请先登录", "data", new ArrayList<Object>());
		}
		List<Map<String, Object>> out = new ArrayList<>();
		List<Claim> mine = claims.get(u.id);
		for (Claim c : page(mine == null ? new ArrayList<Claim>() : mine, r.getInt("page", 1), 10)) {
			Data.Gift g = d.gift(c.giftid);
			Data.Game game = d.game(g.gameid);
			out.add(m("giftid", g.id, "gameid", g.gameid, "title", g.title, "code", c.code, "logo", game == null ? "" : game.logo,
					"starttime", String.valueOf(d.time(g.starttime)), "endtime", String.valueOf(d.time(g.endtime))));
		}
		return ok(out);
	}

	/** The user centre's gift list (UserCenterMyGameGiftActivity, entity Integral): a title, b end, c code, d id, e start, f icon, g 1 valid / 0 ended. */
	private Object oldMyGift(Req r) {
		List<Map<String, Object>> out = new ArrayList<>();
		Data.User u = userByName(r.get("username"));
		List<Claim> mine = u == null ? null : claims.get(u.id);
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
		for (Claim c : mine == null ? new ArrayList<Claim>() : mine) {
			Data.Gift g = d.gift(c.giftid);
			Data.Game game = d.game(g.gameid);
			long end = d.time(g.endtime);
			out.add(m("a", g.title, "b", f.format(new Date(end * 1000)), "c", c.code, "d", g.id,
					"e", f.format(new Date(d.time(g.starttime) * 1000)), "f", game == null ? "" : image(game.logo),
					"g", end < now() ? 0 : 1));
		}
		return out;
	}

	// ---------------------------------------------------------------- games

	private Object mustList() {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Data.Must must : d.must) {
			out.add(m("id", must.id, "name", must.name, "describe", must.describe, "pic", must.pic));
		}
		return ok(out);
	}

	private Object mustDetails(Req r) {
		for (Data.Must must : d.must) {
			if (must.id.equals(r.get("id"))) {
				List<Map<String, Object>> out = new ArrayList<>();
				for (String id : must.games) {
					out.add(gameBean(d.game(id)));
				}
				return ok(out);
			}
		}
		return m("code", "0", "msg", "合集不存在", "data", new ArrayList<Object>());
	}

	private Object gameDetails(Req r) {
		final Data.Game g = d.game(r.get("id"));
		if (g == null) {
			return answer("0", "游戏不存在");
		}
		Map<String, Object> game = gameBean(g);
		game.put("descdetail", g.descdetail);
		game.put("pic", g.pic);
		List<Data.Game> others = gamesBy("hot");
		others.remove(g);
		Collections.sort(others, new Comparator<Data.Game>() {
			public int compare(Data.Game a, Data.Game b) {
				return Boolean.compare(!a.theme.equals(g.theme), !b.theme.equals(g.theme));
			}
		});
		List<Map<String, Object>> hotGames = new ArrayList<>();
		for (Data.Game o : page(others, 1, 4)) {
			hotGames.add(gameBean(o));
		}
		game.put("hotGames", hotGames);
		List<Map<String, Object>> videos = new ArrayList<>();
		for (Data.Video v : d.videos) {
			if (v.gameid.equals(g.id)) {
				videos.add(videoBean(v));
			}
		}
		List<Map<String, Object>> gifts = new ArrayList<>();
		for (Data.Gift gift : d.gifts) {
			if (gift.gameid.equals(g.id)) {
				gifts.add(giftBean(gift, r.get("userid")));
			}
		}
		List<Map<String, Object>> news = new ArrayList<>();
		List<Map<String, Object>> fond = new ArrayList<>();
		for (Data.News n : d.news) {
			if (n.gameid.equals(g.id)) {
				(n.kinds.contains("gonglue") ? fond : news).add(newsBean(n));
			}
		}
		return ok(m("game", game, "video", videos, "gift", gifts, "news", news, "fond", fond));
	}

	private List<Map<String, Object>> search(String keyword) {
		List<Map<String, Object>> out = new ArrayList<>();
		if (keyword.isEmpty()) {
			return out;
		}
		for (Data.Game g : gamesBy("hot")) {
			if (g.name.toLowerCase().contains(keyword.toLowerCase())) {
				out.add(gameBean(g));
			}
		}
		return out;
	}

	private Object hotKeywords() {
		Map<String, Object> data = new LinkedHashMap<>();
		List<String> words = d.hotKeywords;
		int per = Math.min(10, words.size());
		for (int p = 0; p < 3; p++) {
			List<Map<String, Object>> list = new ArrayList<>();
			for (int i = 0; i < per; i++) {
				list.add(m("name", words.get((p * per + i) % words.size())));
			}
			data.put("data" + (p + 1), list);
		}
		return ok(data);
	}

	private Map<String, Object> gameItem(Data.Game g) {
		String desc = g.descdetail.length() > 40 ? g.descdetail.substring(0, 40) : g.descdetail;
		return m("a", g.name, "b", image(g.logo), "c", String.valueOf(g.downloads), "d", g.pkgsize, "e", g.extlink,
				"f", g.id, "bm", g.pname, "h", desc, "l", g.theme, "j", g.theme, "k", g.teststatus,
				"m", String.valueOf(d.time(g.uptime)), "o", g.hot ? "1" : "0", "s", g.teststatus,
				"i", giftCount(g.id) > 0 ? "1" : "0", "r", g.remark);
	}

	private Object tgameList(Req r) {
		int typeid = r.getInt("typeid", 0);
		List<Map<String, Object>> out = new ArrayList<>();
		for (Data.Game g : gamesBy(r.getInt("ltype", 1) == 2 ? "hot" : "new")) {
			if (typeid == 0 || g.types.contains(typeid)) {
				out.add(gameItem(g));
			}
		}
		return page(out, r.getInt("page", 1), 8);
	}

	private Object myGameList() {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Data.Game g : d.games) {
			String giftId = "0";
			for (Data.Gift gift : d.gifts) {
				if (gift.gameid.equals(g.id) && giftId.equals("0")) {
					giftId = gift.id;
				}
			}
			boolean server = false;
			for (Data.Kaifu k : d.kaifu) {
				server |= k.gameid.equals(g.id) && dayOf(d.time(k.sertime)) >= 0;
			}
			out.add(m("id", g.id, "title", g.name, "size", g.pkgsize, "bm", g.pname, "logo", image(g.logo),
					"extlink", g.extlink, "iflibao", giftId.equals("0") ? 0 : 1, "ifserver", server ? 1 : 0,
					"infoid", Integer.parseInt(giftId)));
		}
		return out;
	}

	private Object updateInfo(Req r) {
		String[] names = r.get("packageNames").split(",");
		String[] codes = r.get("versionCodes").split(",");
		List<Map<String, Object>> out = new ArrayList<>();
		for (int i = 0; i < names.length; i++) {
			Data.Game g = d.gameByPackage(names[i].trim());
			if (g == null) {
				continue;
			}
			int installed = i < codes.length ? num(codes[i].trim()) : 0;
			out.add(m("id", g.id, "name", g.pname, "gname", g.name, "logo", g.logo, "pkgsize", g.pkgsize,
					"extlink", g.extlink, "vercode", num(g.vercode) > installed ? g.vercode : ""));
		}
		return m("updateList", out);
	}

	// ---------------------------------------------------------------- news, videos, collections

	private Object newsList(Req r, String kind) {
		List<Map<String, Object>> list = newsBeans(page(news(kind), r.getInt("page", 1), 8), 8);
		// an empty page is sent without data: the list screen reads that as "no more"
		return m("code", "1", "msg", "", "data", list.isEmpty() ? null : list);
	}

	private Object oldNewsPage(Req r, String kind) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Data.News n : page(news(kind), r.getInt("page", 1), 8)) {
			Map<String, Object> b = newsBean(n);
			b.put("smalltitle", n.content);
			b.put("colid", kind);
			b.put("status", "1");
			b.put("isng", "0");
			b.put("adv", "0");
			out.add(b);
		}
		return out.isEmpty() ? null : out;
	}

	private Set<String> collection(String userid) {
		LinkedHashSet<String> set = collections.get(userid);
		if (set == null) {
			collections.put(userid, set = new LinkedHashSet<>());
		}
		return set;
	}

	private Object collectList(Req r) {
		List<Map<String, Object>> out = new ArrayList<>();
		if (userById(r.get("userid")) != null) {
			for (String id : collection(r.get("userid"))) {
				out.add(0, newsBean(d.news(id)));
			}
		}
		return m("collectList", out);
	}

	private Object addCollect(Req r) {
		if (userById(r.get("userid")) == null) {
			return m("result", false, "msg", "请先登录");
		}
		if (d.news(r.get("newsid")) == null) {
			return m("result", false, "msg", "资讯不存在");
		}
		boolean added = collection(r.get("userid")).add(r.get("newsid"));
		return m("result", true, "msg", added ? "收藏成功" : "已收藏");
	}

	private Object removeCollect(Req r) {
		if (userById(r.get("userid")) == null) {
			return m("result", false, "msg", "请先登录");
		}
		boolean removed = collection(r.get("userid")).remove(r.get("newsid"));
		return m("result", removed, "msg", removed ? "已取消收藏" : "未收藏该资讯");
	}

	private Object isCollect(Req r) {
		boolean in = userById(r.get("userid")) != null && collection(r.get("userid")).contains(r.get("newsid"));
		return m("count", in ? "1" : "0");
	}

	private Object videoDetails(Req r) {
		Data.Video one = null;
		for (Data.Video v : d.videos) {
			if (v.id.equals(r.get("id"))) {
				one = v;
			}
		}
		if (one == null) {
			return m("one", new ArrayList<Object>());
		}
		one.palycount++;
		List<Map<String, Object>> other = new ArrayList<>();
		for (Data.Video v : d.videos) {
			if (v != one) {
				other.add(videoBean(v));
			}
		}
		Map<String, Object> bean = videoBean(one);
		bean.put("dsc", one.dsc);
		bean.put("author", one.author);
		bean.put("appurl", one.appurl);
		return m("one", Collections.singletonList(bean), "other", other);
	}

	// ---------------------------------------------------------------- vouchers

	private String voucherName(Data.Voucher v) {
		return "1".equals(v.type) ? v.money + "元代金券" : v.discount + "折折扣券";
	}

	private List<Held> held(Data.User u) {
		List<Held> list = held.get(u.id);
		if (list == null) {
			held.put(u.id, list = new ArrayList<>());
		}
		return list;
	}

	private void giveVouchers(Data.User u, List<Data.VoucherCode> list) {
		for (Data.VoucherCode vc : list) {
			Held h = new Held();
			h.voucher = vc.voucher;
			h.used = vc.used;
			held(u).add(h);
		}
	}

	private Object voucherList() {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Data.Voucher v : d.vouchers) {
			if (d.time(v.endtime) < now()) {
				continue;
			}
			int left = Math.max(v.total - voucherClaimed.get(v.id), 0);
			int percent = v.total == 0 ? 0 : (left * 100 + v.total - 1) / v.total;
			Data.Game g = d.game(v.gameid);
			out.add(m("id", v.id, "game", g == null ? "" : g.name, "type", v.type, "money", v.money, "discount", v.discount,
					"usecondition", v.usecondition, "endtime", String.valueOf(d.time(v.endtime)), "percent", percent + "%"));
		}
		return ok(out);
	}

	private Object myVoucher(Req r) {
		Data.User u = userByName(r.get("username"));
		List<Object> can = new ArrayList<>(), timeout = new ArrayList<>(), used = new ArrayList<>();
		if (u != null) {
			for (Held h : held(u)) {
				Data.Voucher v = d.voucher(h.voucher);
				Data.Game g = d.game(v.gameid);
				Map<String, Object> b = m("id", v.id, "game", g == null ? "" : g.name, "type", v.type, "restmoney", v.money,
						"discount", v.discount, "usecondition", v.usecondition, "endtime", String.valueOf(d.time(v.endtime)),
						"gameicon", d.voucherIconBase + (g == null ? "platform.png" : g.logo),
						"download", g == null ? "" : g.extlink, "packageversion", g == null ? "" : g.pname);
				(h.used ? used : d.time(v.endtime) < now() ? timeout : can).add(b);
			}
		}
		Map<String, Object> data = m("canList", can, "timeoutList", timeout, "usedList", used);
		return u == null ? m("code", "-1", "msg", "请先登录", "data", data) : ok(data);
	}

	private Object getVoucher(Req r) {
		Data.User u = userByName(r.get("username"));
		Data.Voucher v = d.voucher(r.get("vocherid"));
		if (u == null) {
			return answer("-1", "请先登录");
		}
		if (v == null || d.time(v.endtime) < now()) {
			return answer("0", "代金券不存在或已过期");
		}
		for (Held h : held(u)) {
			if (h.voucher.equals(v.id)) {
				return answer("0", "您已经领取过该代金券");
			}
		}
		if (voucherClaimed.get(v.id) >= v.total) {
			return answer("0", "代金券已领完");
		}
		voucherClaimed.put(v.id, voucherClaimed.get(v.id) + 1);
		Held h = new Held();
		h.voucher = v.id;
		held(u).add(h);
		return answer("1", "领取成功");
	}

	private Object voucherCode(Req r) {
		Data.User u = userByName(r.get("username"));
		String code = r.get("vccode");
		if (u == null) {
			return answer("-1", "请先登录");
		}
		if (code.isEmpty()) {
			return answer("-1", "请输入兑换码");
		}
		for (Data.VoucherCode vc : d.voucherCodes) {
			if (vc.code.equalsIgnoreCase(code)) {
				Data.Voucher v = d.voucher(vc.voucher);
				if (usedVoucherCodes.contains(vc.code)) {
					return answer("-1", "该兑换码已被使用");
				}
				if (d.time(v.endtime) < now()) {
					return answer("-1", "该代金券已过期");
				}
				usedVoucherCodes.add(vc.code);
				Held h = new Held();
				h.voucher = v.id;
				held(u).add(h);
				return m("code", "1", "msg", "兑换成功", "data", m("msg", "恭喜获得" + voucherName(v)));
			}
		}
		return answer("-1", "兑换码无效");
	}

	// ---------------------------------------------------------------- users and SMS

	private boolean nameTaken(String name) {
		return userByName(name) != null || userByMobile(name) != null;
	}

	private Object regnameCheck(Req r) {
		String name = r.get("username"), pwd = r.get("password");
		if (name.isEmpty()) {
			return answer("-1", "用户名不能为空");
		}
		if (pwd.length() < 6) {
			return answer("-1", "密码长度为6-16位");
		}
		if (nameTaken(name)) {
			return answer("-1", "该用户名已被注册");
		}
		return m("code", "1", "msg", "", "data", m("username", name, "regtype", isMobile(name) ? "1" : "0"));
	}

	/** Makes a code for the number; the SMS gateway is not rebuilt, the code is printed instead. */
	private Object sendSms(String mobile, String action) {
		if (!isMobile(mobile)) {
			return answer("-1", "手机号码格式不正确");
		}
		if ("reg".equals(action) && nameTaken(mobile)) {
			return answer("-1", "该手机号已被注册");
		}
		if ("findpwd".equals(action) && userByMobile(mobile) == null) {
			return answer("-1", "该手机号未注册");
		}
		if ("bind".equals(action) && userByMobile(mobile) != null) {
			return answer("-1", "该手机号已被绑定");
		}
		Sms s = new Sms();
		s.code = String.format("%06d", random.nextInt(1000000));
		s.action = action;
		s.at = now();
		sms.put(mobile, s);
		lastSms.put(mobile, s.code);
		System.out.println("backend: SMS to " + mobile + " (" + action + "): code " + s.code);
		return answer("1", "发送成功");
	}

	private boolean checkCode(String mobile, String code, String action) {
		Sms s = sms.get(mobile);
		if (s == null || !s.code.equals(code) || !action.equals(s.action) || now() - s.at > SMS_VALID_SECONDS) {
			return false;
		}
		sms.remove(mobile);
		return true;
	}

	private Object userReg(Req r) {
		String name = r.get("username"), mobile = r.get("smsusername"), pwd = r.get("password");
		if (name.isEmpty() || pwd.length() < 6) {
			return answer("-1", "用户名或密码不正确");
		}
		if (nameTaken(name)) {
			return answer("-1", "该用户名已被注册");
		}
		if (!isMobile(mobile)) {
			return answer("-1", "手机号码格式不正确");
		}
		if (nameTaken(mobile) && !mobile.equals(name)) {
			return answer("-1", "该手机号已被注册");
		}
		if (!checkCode(mobile, r.get("smscode"), "reg")) {
			return answer("-1", "验证码错误或已过期");
		}
		Data.User u = new Data.User();
		u.id = String.valueOf(nextUserId++);
		u.username = name;
		u.password = pwd;
		u.mobile = mobile;
		u.score = d.newUserScore;
		d.users.add(u);
		giveVouchers(u, d.newUserVouchers);
		return answer("1", "注册成功");
	}

	private Object userLogin(Req r) {
		String name = r.get("username");
		Data.User u = userByName(name);
		if (u == null) {
			u = userByMobile(name);
		}
		if (name.isEmpty() || r.get("password").isEmpty()) {
			return answer("-1", "用户名和密码不能为空");
		}
		if (u == null || !u.password.equals(r.get("password"))) {
			return answer("-1", "用户名或密码错误");
		}
		return m("code", "1", "msg", "登录成功", "data", m("id", u.id, "username", u.username, "pic", u.pic));
	}

	private Object changePwd(Req r) {
		Data.User u = userByName(r.get("username"));
		if (u == null) {
			return answer("-1", "用户不存在");
		}
		if (!u.password.equals(r.get("oldpassword"))) {
			return answer("-1", "原密码错误");
		}
		if (r.get("newpassword").length() < 6) {
			return answer("-1", "新密码长度为6-16位");
		}
		u.password = r.get("newpassword");
		return answer("1", "密码修改成功");
	}

	private Object checkSms(Req r) {
		String mobile = r.get("smsusername");
		if (userByMobile(mobile) == null) {
			return answer("-1", "该手机号未注册");
		}
		if (!checkCode(mobile, r.get("smscode"), "findpwd")) {
			return answer("-1", "验证码错误或已过期");
		}
		resetAllowed.put(mobile, now());
		return answer("1", "验证成功");
	}

	private Object findupdatePwd(Req r) {
		String mobile = r.get("username");
		Long at = resetAllowed.get(mobile);
		Data.User u = userByMobile(mobile);
		if (at == null || now() - at > 1800 || u == null) {
			return answer("-1", "请先验证手机号");
		}
		if (r.get("password").length() < 6) {
			return answer("-1", "密码长度为6-16位");
		}
		u.password = r.get("password");
		resetAllowed.remove(mobile);
		return answer("1", "密码修改成功");
	}

	private Object typeBind(Req r) {
		Data.User u = userByName(r.get("username"));
		String mobile = r.get("smsusername");
		if (u == null) {
			return answer("-1", "请先登录");
		}
		if (!isMobile(mobile)) {
			return answer("-1", "手机号码格式不正确");
		}
		Data.User other = userByMobile(mobile);
		if (other != null && other != u) {
			return answer("-1", "该手机号已被绑定");
		}
		if (!checkCode(mobile, r.get("smscode"), "bind")) {
			return answer("-1", "验证码错误或已过期");
		}
		u.mobile = mobile;
		return answer("1", "绑定成功");
	}

	private Object uploadUserPic(Req r) {
		Data.User u = userById(r.get("id"));
		String img = r.get("img");
		int comma = img.indexOf(";base64,");
		if (u == null || comma < 0) {
			return answer("0", u == null ? "用户不存在" : "图片格式不正确");
		}
		String ext = img.startsWith("data:image/") ? img.substring(11, comma) : "jpg";
		byte[] bytes;
		try {
			bytes = Base64.getMimeDecoder().decode(img.substring(comma + 8));
		} catch (IllegalArgumentException e) {
			return answer("0", "图片格式不正确");
		}
		String file = u.id + "_" + (avatars.size() + 1) + "." + ext.replaceAll("[^a-zA-Z]", "");
		avatars.put(file, bytes);
		u.pic = file;
		return m("code", "1", "msg", "上传成功", "img", "upfiles/image/user/" + file);
	}

	// ---------------------------------------------------------------- score store, feedback

	private Object taskList(Req r) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Data.Task t : page(d.tasks, r.getInt("page", 1), 8)) {
			out.add(m("a", t.id, "b", t.title, "c", t.content, "d", image(t.icon), "e", t.jifen, "f", t.gameid,
					"h", d.time(t.end), "i", d.time(t.start)));
		}
		return out;
	}

	private Object goodsList(Req r) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Data.Goods g : page(d.goods, r.getInt("page", 1), 8)) {
			out.add(m("a", g.id, "b", g.title, "c", g.cost, "d", g.content, "e", image(g.icon), "f", g.type,
					"h", g.codes.size(), "i", goodsLeft.get(g.id).size(), "j", d.time(g.end), "k", d.time(g.start)));
		}
		return out;
	}

	/**
	 * a: 0 done (b = the code), 1 too few points, 2 none left, 3 out of its time, 4 bad signature or user.
	 * The same address joins a task when infoid is a task's id (task ids, from 101, are apart from the goods').
	 */
	private Object redeemScore(Req r) throws Exception {
		Data.User u = userByName(r.get("username"));
		if (u == null || !md5(r.get("username") + r.get("time") + SCORE_APP_KEY).equalsIgnoreCase(r.get("sign"))) {
			return m("a", 4);
		}
		for (Data.Task t : d.tasks) {
			if (t.id == r.getInt("infoid", -1)) {
				return joinTask(t);
			}
		}
		Data.Goods goods = null;
		for (Data.Goods g : d.goods) {
			if (g.id == r.getInt("infoid", -1)) {
				goods = g;
			}
		}
		if (goods == null || goodsLeft.get(goods.id).isEmpty()) {
			return m("a", 2);
		}
		if (now() > d.time(goods.end) || now() < d.time(goods.start)) {
			return m("a", 3);
		}
		if (u.score < goods.cost) {
			return m("a", 1);
		}
		u.score -= goods.cost;
		scoreLogs.computeIfAbsent(u.username, k -> new ArrayList<>()).add(0, m("a", -goods.cost, "b", now(), "c",
				"兑换" + goods.title));
		return m("a", 0, "b", goodsLeft.get(goods.id).remove(0));
	}

	/** The user's points changes, 8 a page: a points, b time (s), c what for. */
	private Object scoreLog(Req r) {
		return page(scoreLogs.getOrDefault(r.get("username"), new ArrayList<>()), r.getInt("page", 1), 8);
	}

	/** a: 0 joined (b = the task's points), 3 out of its time. */
	private Object joinTask(Data.Task t) {
		if (now() > d.time(t.end) || now() < d.time(t.start)) {
			return m("a", 3);
		}
		return m("a", 0, "b", t.jifen);
	}

	/** a: 1 taken (printed to the output), 0 refused (no description, or a user the server does not know). */
	private Object setAsk(Req r) {
		if (r.get("descrip").isEmpty() || userByName(r.get("username")) == null) {
			return m("a", 0);
		}
		Map<String, String> f = new LinkedHashMap<>();
		for (String k : new String[] { "username", "title", "descrip", "type", "lianxi" }) {
			f.put(k, r.get(k));
		}
		System.out.println("backend: feedback " + f);
		return m("a", 1);
	}

	// ---------------------------------------------------------------- forum and messages

	private Map<String, Object> zoneBean(Data.Zone z) {
		return m("fid", z.fid, "icon", z.icon, "name", z.name, "posts", z.posts);
	}

	/** A list of the user's that starts as the data file's, or null for an unknown user. */
	private List<String> seeded(Map<String, List<String>> map, String userid, List<String> seed) {
		if (userById(userid) == null) {
			return null;
		}
		List<String> list = map.get(userid);
		if (list == null) {
			map.put(userid, list = new ArrayList<>(seed));
		}
		return list;
	}

	private Object forumTopics(Req r) {
		List<Data.Topic> list = new ArrayList<>(d.topics);
		Collections.sort(list, new Comparator<Data.Topic>() {
			public int compare(Data.Topic a, Data.Topic b) {
				return Long.compare(d.time(b.dateline), d.time(a.dateline));
			}
		});
		List<Map<String, Object>> out = new ArrayList<>();
		for (Data.Topic t : page(list, r.getInt("curPageNum", 1), 10)) {
			Data.Zone z = d.zone(t.fid);
			out.add(m("tid", t.tid, "subject", t.subject, "dateline", String.valueOf(d.time(t.dateline)), "author", t.author,
					"authorid", t.authorid, "replies", t.replies, "name", z == null ? "" : z.name, "fid", t.fid));
		}
		return m("forumList", out);
	}

	private Object forumZones(Req r) {
		Map<String, Object> list = new LinkedHashMap<>();
		List<Map<String, Object>> ff = new ArrayList<>();
		List<String> mine = seeded(followed, r.get("id"), d.followedZones);
		for (String fid : mine == null ? new ArrayList<String>() : mine) {
			ff.add(zoneBean(d.zone(fid)));
		}
		list.put("fflist", ff);
		for (Data.Zone z : d.zones) {
			@SuppressWarnings("unchecked")
			Map<String, Object> group = (Map<String, Object>) list.get(z.group);
			if (group == null) {
				list.put(z.group, group = m("2", new ArrayList<Object>()));
			}
			@SuppressWarnings("unchecked")
			List<Object> zones = (List<Object>) group.get("2");
			zones.add(zoneBean(z));
		}
		return m("list", list);
	}

	private Object myThreads(Req r) {
		List<Map<String, Object>> out = new ArrayList<>();
		List<String> mine = seeded(favorites, r.get("id"), d.favoriteThreads);
		for (String tid : mine == null ? new ArrayList<String>() : mine) {
			Data.Topic t = d.topic(tid);
			out.add(m("favid", r.get("id") + "_" + tid, "uid", r.get("id"), "id", t.tid, "idtype", "tid",
					"spaceuid", t.authorid, "title", t.subject, "description", t.message,
					"dateline", String.valueOf(d.time(t.dateline))));
		}
		return m("forumList", out);
	}

	private Object deleteThread(Req r) {
		List<String> mine = seeded(favorites, r.get("uid"), d.favoriteThreads);
		if (mine == null || !mine.remove(r.get("id"))) {
			return answer("0", "删除失败");
		}
		return m("code", "1", "msg", "删除成功", "data", r.get("id"));
	}

	private List<Data.Message> inbox(String userid) {
		if (userById(userid) == null) {
			return null;
		}
		List<Data.Message> list = inboxes.get(userid);
		if (list == null) {
			inboxes.put(userid, list = new ArrayList<>(d.messages));
		}
		return list;
	}

	private Object myMessages(Req r) {
		List<Map<String, Object>> out = new ArrayList<>();
		List<Data.Message> mine = inbox(r.get("id"));
		for (Data.Message msg : mine == null ? new ArrayList<Data.Message>() : mine) {
			String note = "<a href=\"forum.php?mod=viewthread&tid=" + msg.tid + "&pid=1\">" + esc(msg.text) + "</a>";
			out.add(m("id", msg.id, "uid", r.get("id"), "type", msg.type, "new1", "1", "authorid", msg.authorid,
					"author", msg.author, "note", note, "dateline", String.valueOf(d.time(msg.dateline)),
					"from_id", msg.tid, "from_idtype", "tid", "from_num", "1", "category", "1"));
		}
		return m("messageList", out);
	}

	private Object deleteMessage(Req r) {
		List<Data.Message> mine = inbox(r.get("uid"));
		if (mine != null) {
			for (Data.Message msg : mine) {
				if (msg.id.equals(r.get("id"))) {
					mine.remove(msg);
					return m("code", "1", "msg", "删除成功", "data", msg.id);
				}
			}
		}
		return answer("0", "删除失败");
	}

	// ---------------------------------------------------------------- pages

	private Object newsPage(Req r) {
		Data.News n = d.news(r.get("id"));
		if (n == null) {
			return new Page("资讯", "<p>该资讯不存在</p>");
		}
		n.readcount++;
		StringBuilder b = new StringBuilder();
		b.append("<h2>").append(esc(n.title)).append("</h2><p>")
				.append(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(d.time(n.pubtime) * 1000)))
				.append(" 阅读 ").append(n.readcount).append("</p><p>").append(esc(n.content)).append("</p><h3>相关资讯</h3><ul>");
		for (Data.News o : d.news) {
			if (o != n && o.gameid.equals(n.gameid)) {
				b.append("<li><a href=\"?id=").append(o.id).append("\" onclick=\"if(window.AppNewsDetailActivity){")
						.append("AppNewsDetailActivity.gotourl('").append(o.id).append("');return false;}\">")
						.append(esc(o.title)).append("</a></li>");
			}
		}
		return new Page(n.title, b.append("</ul>").toString());
	}

	private Object threadPage(String tid, String username) {
		Data.Topic t = d.topic(tid);
		if (t == null) {
			return new Page("帖子", "<p>该帖子不存在</p>");
		}
		Data.Zone z = d.zone(t.fid);
		return new Page(t.subject, "<p>" + (username.isEmpty() ? "游客" : "当前用户：" + esc(username)) + "</p><h2>"
				+ esc(t.subject) + "</h2><p>" + esc(t.author) + " 发表于 " + (z == null ? "" : esc(z.name)) + "，回复 "
				+ t.replies + "</p><p>" + esc(t.message) + "</p>");
	}

	private Object zonePage(String fid, String username) {
		Data.Zone z = d.zone(fid);
		if (z == null) {
			return new Page("专区", "<p>该专区不存在</p>");
		}
		StringBuilder b = new StringBuilder("<p>" + (username.isEmpty() ? "游客" : "当前用户：" + esc(username)) + "</p><h2>"
				+ esc(z.name) + "</h2><p>帖子 " + z.posts + "</p><ul>");
		for (Data.Topic t : d.topics) {
			if (t.fid.equals(fid)) {
				b.append("<li><a href=\"http://bbs.portal.example/forum.php?mod=viewthread&amp;tid=").append(t.tid).append("\">")
						.append(esc(t.subject)).append("</a></li>");
			}
		}
		return new Page(z.name, b.append("</ul>").toString());
	}

	/** The H5 game: the app signs username, time and agent (H5Activity.url1); a good signature means logged in. */
	private Object h5Page(Req r) throws Exception {
		String user = r.get("username");
		String sign = md5("username=" + user + "&appkey=" + H5_APP_KEY + "&logintime=" + r.get("logintime") + "&agent="
				+ r.params.get("agent"));
		boolean in = !user.isEmpty() && sign.equalsIgnoreCase(r.get("sign"));
		String title = String.valueOf(d.h5game.get("title"));
		String who = in ? "<p id=\"user\">欢迎你，" + esc(user) + "</p>"
				+ "<button onclick=\"AndroidFunction.gotoActivity('UserCenterJifenActivity')\">积分明细</button>"
				: "<p id=\"user\">未登录</p><button onclick=\"AndroidFunction.userLogin()\">登录</button>";
		return new Page(title, "<h2>" + esc(title) + "</h2>" + who
				+ "<button onclick=\"AndroidFunction.bindMobile()\">绑定手机</button>"
				+ "<button onclick=\"AndroidFunction.showToast('开始游戏')\">开始游戏</button>"
				+ "<button onclick=\"AndroidFunction.refresh()\">刷新</button>"
				+ "<button onclick=\"AndroidFunction.gotoActivity('TaskCenterActivity')\">任务中心</button>"
				+ "<button onclick=\"AndroidFunction.gotoActivity('ScoreStoreActivity')\">积分商城</button>");
	}

	private Object videoPage(Req r) {
		for (Data.Video v : d.videos) {
			if (v.id.equals(r.get("id"))) {
				return new Page(v.title, "<h2>" + esc(v.title) + "</h2><p>正在播放，作者 " + esc(v.author) + "</p><p>"
						+ esc(v.dsc) + "</p>");
			}
		}
		return new Page("视频", "<p>该视频不存在</p>");
	}
}
