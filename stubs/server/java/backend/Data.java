/*
 * Replacement for the app's backend, written from the app's callers (GetDataImpl, Constants30 and the
 * screens): the content of stubs/server/data.json as loaded at start.
 */
package backend;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The data file, read with Gson. Times are epoch seconds or "now", "now+2d", "now-3h", "now+30m". */
class Data {

	String imageBase = "";
	String voucherIconBase = "";
	App app = new App();
	int newUserScore;
	List<User> users = new ArrayList<>();
	List<Game> games = new ArrayList<>();
	List<Kaifu> kaifu = new ArrayList<>();
	List<Kaice> kaice = new ArrayList<>();
	List<Must> must = new ArrayList<>();
	List<Gift> gifts = new ArrayList<>();
	List<News> news = new ArrayList<>();
	Map<String, String> newsBanner = new LinkedHashMap<>();
	List<Video> videos = new ArrayList<>();
	Map<String, List<Map<String, String>>> banners = new LinkedHashMap<>();
	List<Map<String, String>> discover = new ArrayList<>();
	Map<String, String> h5game = new LinkedHashMap<>();
	List<String> hotKeywords = new ArrayList<>();
	List<Voucher> vouchers = new ArrayList<>();
	List<VoucherCode> voucherCodes = new ArrayList<>();
	List<VoucherCode> newUserVouchers = new ArrayList<>();
	List<Zone> zones = new ArrayList<>();
	List<String> followedZones = new ArrayList<>();
	List<Topic> topics = new ArrayList<>();
	List<String> favoriteThreads = new ArrayList<>();
	List<Message> messages = new ArrayList<>();
	List<Task> tasks = new ArrayList<>();
	List<Goods> goods = new ArrayList<>();

	static class App {
		String version = "", url = "", forceBelow = "", about = "", agreement = "";
	}

	static class User {
		String id, username, password, mobile = "", pic = "";
		int score;
		/** the vouchers a user of the data file holds; new users get newUserVouchers */
		List<VoucherCode> vouchers = new ArrayList<>();
	}

	static class Game {
		String id, name, theme, teststatus, pkgsize, remark, logo, pname, vercode, extlink, uptime, descdetail;
		List<Integer> types = new ArrayList<>();
		List<String> pic = new ArrayList<>();
		int downloads;
		boolean hot, isnew;
	}

	static class Kaifu {
		String gameid, sername, sertime;
	}

	static class Kaice {
		String gameid, testtype, testtime;
	}

	static class Must {
		String id, name, describe, pic;
		List<String> games = new ArrayList<>();
	}

	static class Gift {
		String id, gameid, title, giftmemo, gamememo, starttime, endtime;
		boolean recommend;
		/** codes still to hand out */
		List<String> codes = new ArrayList<>();
		/** codes handed out before the server started (to other users) */
		List<String> given = new ArrayList<>();
	}

	static class News {
		String id, gameid, title, pic, pubtime, content;
		List<String> kinds = new ArrayList<>();
		int readcount;
	}

	static class Video {
		String id, gameid, title, dsc, author, screenshot, pubtime, appurl;
		int palycount;
	}

	static class Voucher {
		String id, gameid, type, money, discount, usecondition, endtime;
		int total, claimed;
	}

	static class VoucherCode {
		String code, voucher;
		boolean used;
	}

	static class Zone {
		String fid, group, name, icon, posts;
	}

	static class Topic {
		String tid, fid, subject, author, authorid, replies, dateline, message;
	}

	static class Message {
		String id, type, author, authorid, tid, text, dateline;
	}

	static class Task {
		int id, jifen, gameid;
		String title, content, icon, start, end;
	}

	static class Goods {
		int id, cost, type;
		String title, content, icon, start, end;
		List<String> codes = new ArrayList<>();
	}

	/** Epoch seconds of the server's start: the "now" of the data file's times. */
	transient long base;

	static Data load(Path file) throws IOException {
		try (Reader r = new InputStreamReader(Files.newInputStream(file), StandardCharsets.UTF_8)) {
			Data d = new Gson().fromJson(r, Data.class);
			d.base = System.currentTimeMillis() / 1000;
			return d;
		}
	}

	/** A time of the data file in epoch seconds. */
	long time(String s) {
		if (s == null || s.isEmpty()) {
			return base;
		}
		if (!s.startsWith("now")) {
			return Long.parseLong(s);
		}
		String rest = s.substring(3);
		if (rest.isEmpty()) {
			return base;
		}
		char unit = rest.charAt(rest.length() - 1);
		long n = Long.parseLong(rest.substring(rest.startsWith("+") ? 1 : 0, rest.length() - 1));
		long secs = unit == 'd' ? 86400 : unit == 'h' ? 3600 : 60;
		return base + n * secs;
	}

	Game game(String id) {
		for (Game g : games) {
			if (g.id.equals(id)) {
				return g;
			}
		}
		return null;
	}

	Game gameByPackage(String pname) {
		for (Game g : games) {
			if (g.pname.equals(pname)) {
				return g;
			}
		}
		return null;
	}

	News news(String id) {
		for (News n : news) {
			if (n.id.equals(id)) {
				return n;
			}
		}
		return null;
	}

	Gift gift(String id) {
		for (Gift g : gifts) {
			if (g.id.equals(id)) {
				return g;
			}
		}
		return null;
	}

	Voucher voucher(String id) {
		for (Voucher v : vouchers) {
			if (v.id.equals(id)) {
				return v;
			}
		}
		return null;
	}

	Topic topic(String tid) {
		for (Topic t : topics) {
			if (t.tid.equals(tid)) {
				return t;
			}
		}
		return null;
	}

	Zone zone(String fid) {
		for (Zone z : zones) {
			if (z.fid.equals(fid)) {
				return z;
			}
		}
		return null;
	}
}
