/*
 * Fetches the app's data from HTTP endpoints and turns the replies into entity objects through one
 * shared instance. Most getters build a JSON body that always carries version "30" and
 * MyApplication.agentId, send it through doRequestWithEncryption (Encrypt.encode, then gzip),
 * decode the reply with unzip (gunzip, then Encrypt.decode) and map the text with
 * JsonUtil.getInfo. The other methods post plain JSON or no body through doRequest, read the reply
 * with parseIs2Str and parse it whole or field by field with org.json. Every method prints and
 * swallows its exceptions and signals failure with null, an empty string, false or an empty
 * collection.
 */
package com.brimetia.box.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.brimetia.box.entity.ChangePassword;
import com.brimetia.box.entity.ConversionGift;
import com.brimetia.box.entity.ConversionTask;
import com.brimetia.box.entity.DiscoveryData;
import com.brimetia.box.entity.ExchangeVoucher;
import com.brimetia.box.entity.ForumTopic;
import com.brimetia.box.entity.GameCategory;
import com.brimetia.box.entity.GameDetail;
import com.brimetia.box.entity.GameItem;
import com.brimetia.box.entity.GameMainload;
import com.brimetia.box.entity.GiftData;
import com.brimetia.box.entity.GiftDetails;
import com.brimetia.box.entity.GiftcodeData;
import com.brimetia.box.entity.H5Data;
import com.brimetia.box.entity.HomeData;
import com.brimetia.box.entity.IntegralLog;
import com.brimetia.box.entity.JustPlayGames;
import com.brimetia.box.entity.JustPlaygameDetail;
import com.brimetia.box.entity.KaiceData;
import com.brimetia.box.entity.KaifuData;
import com.brimetia.box.entity.MyForum;
import com.brimetia.box.entity.MyGame;
import com.brimetia.box.entity.MyGift;
import com.brimetia.box.entity.MyGiftData;
import com.brimetia.box.entity.MyMessage;
import com.brimetia.box.entity.NewVersion;
import com.brimetia.box.entity.Newgame;
import com.brimetia.box.entity.NewsList;
import com.brimetia.box.entity.Prefecture;
import com.brimetia.box.entity.RegistCode;
import com.brimetia.box.entity.SearchData;
import com.brimetia.box.entity.SearchGameList;
import com.brimetia.box.entity.SearchKeyword;
import com.brimetia.box.entity.Updategames;
import com.brimetia.box.entity.UserLogin;
import com.brimetia.box.entity.VoucherCenterData;
import com.brimetia.box.entity.VoucherDetails;
import com.brimetia.box.myui.DoleVoucher;
import com.brimetia.box.ui.MyApplication;
import com.brimetia.box.util30.Constants30;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({ "unused", "resource", "static-access" })
public class GetDataImpl {
	// The one shared instance, created lazily by getInstance and never reassigned afterwards, so
	// the Context from the first call serves every later request.
	private static GetDataImpl getdataImpl;
	// Handed to NetworkImpl.getHttpClient by doRequest and doRequestWithEncryption; because of the
	// singleton it is always the Context given to the first getInstance call.
	private Context ctx;
	// Log tag used with Logger.msg for request URLs, plain request bodies and raw response text.
	private static final String Tag = "GetDataImpl";

	// Private so that getInstance is the only way to obtain an instance.
	private GetDataImpl(Context ctx) {
		this.ctx = ctx;
	}

	// Returns the shared instance, creating it on the first call; the ctx argument of any later
	// call is ignored, and the static field keeps the first Context referenced for the life of the
	// process.
	public static GetDataImpl getInstance(Context ctx) {
		if (getdataImpl == null) {
			getdataImpl = new GetDataImpl(ctx);
		}
		return getdataImpl;
	}
	
	//获取游戏开服列表
	public Map<String, List<GameMainload>> getGameMainloads() {
		// Plain POST with no body, reply read as text; the result maps the keys d1, d2 and d3 to
		// lists of GameMainload, or is null when the request fails or the text is empty or 'null'.
		String url = "http://app.gamehub.example/index.php?m=App&a=serverList";
		InputStream is = doRequest(url, null);
		// Runs before the null check: with a null stream parseIs2Str catches the
		// NullPointerException and returns null, and the check below then returns null.
		String s = parseIs2Str(is);
		if (is == null || "null".equals(s) || "".equals(s)) {
			return null;
		} else {
			try {
				Map<String, List<GameMainload>> hashs = new HashMap<String, List<GameMainload>>();
				JSONObject jb = new JSONObject(s);
				GameMainload[] items = null;
				// d2 and d1 are optional: if the key is absent or JSON null the map gets no entry
				// at all, whereas a value that parses to null is stored as an explicit null. For a
				// reply holding only d1 and d3, containsKey("d2") is false.
				if (!jb.isNull("d2")) {
					items = JsonUtil.parseJson2ArrayNoShotName(
							GameMainload.class, jb.getString("d2"));
					if (items != null) {
						// Arrays.asList gives a fixed-size list backed by the array, so add or
						// remove on it throws UnsupportedOperationException; the same holds for
						// every list built this way in this class.
						hashs.put("d2", Arrays.asList(items));
					} else {
						hashs.put("d2", null);
					}
				}
				
				
				if (!jb.isNull("d1")) {
					items = JsonUtil.parseJson2ArrayNoShotName(
							GameMainload.class, jb.getString("d1"));
					if (items != null) {
						hashs.put("d1", Arrays.asList(items));
					} else {
						hashs.put("d1", null);
					}
				}
				
				// d3 is mandatory: when it is missing, getString throws JSONException, the catch
				// below runs and the method returns null, discarding d1 and d2 as well.
				items = JsonUtil.parseJson2ArrayNoShotName(
						GameMainload.class, jb.getString("d3"));
				if (items != null) {
					hashs.put("d3", Arrays.asList(items));
				} else {
					hashs.put("d3", null);
				}

				return hashs;
				
			} catch (JsonParseException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return null;
	}

	// 获得最新升级版本信息
	public NewVersion getNewUrl(String versioncode) {
		// Asks the update endpoint about a newer version, sending the caller's versioncode as
		// appversion alongside the fixed version "30" and the agent id; any failure along the way
		// yields null.
		try {
			JSONObject jsonParams = new JSONObject();
			jsonParams.put("version", "30");
			jsonParams.put("appversion", versioncode);
			jsonParams.put("agent", MyApplication.agentId);
			
			Logger.iData("getNewUrl", "jsonParams:" + jsonParams.toString());

			// The body is Encrypt.encode of the JSON text, gzipped; a null stream means no HTTP
			// client, a non-200 status or a transport error.
			InputStream inputStream = doRequestWithEncryption(
					Constants30.URL_SPLASE_UPDATE.trim(),
					jsonParams.toString());
			
			if (inputStream == null) {
				return null;
			}

			// unzip gunzips and then runs Encrypt.decode; it returns null when the reply is not
			// valid gzip, and on success it has already closed inputStream.
			String unzip = unzip(inputStream);
			
			if (unzip == null) {
				return null;
			}
			
			Logger.iData("getNewUrl", "unzip:" + unzip.toString());
			
			// A decoded body of 'null' or empty text counts as no data and gives null.
			if (unzip == null || "null".equals(unzip) || "".equals(unzip)) {
				if (inputStream != null)
					inputStream.close();
				return null;
			} else {
				// JsonUtil.getInfo maps the decoded JSON onto NewVersion; anything it throws lands
				// in the catches below and gives null.
				return JsonUtil.getInfo(unzip, NewVersion.class);
			}

		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	//根据给定 url获取图片的流
	public InputStream getImgFromNet(String url) {
		
		// Plain POST with no body that hands back the raw response stream, or null on failure; the
		// caller reads and closes it.
		return doRequest(url, null);
		
	}
	
	/** 获取渠道ID */
	public static String getChannel(Context context) {
		// Starts empty so that a failure to open the package file still reaches the split below
		// and yields an empty result.
		String channel = "";
		// sourceDir is the path of the installed package file, which is a zip archive, so its
		// entries can be listed.
		String sourceDir = context.getApplicationInfo().sourceDir;
		ZipFile zipfile = null;
		try {
			zipfile = new ZipFile(sourceDir);
			Enumeration<?> entries = zipfile.entries();
			// Stops at the first entry whose name starts with META-INF/gamechannel; entries are
			// visited in the archive's own order.
			while (entries.hasMoreElements()) {
				ZipEntry entry = ((ZipEntry) entries.nextElement());
				String entryName = entry.getName();
				if (entryName.startsWith("META-INF/gamechannel")) {
					channel = entryName;
					break;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (zipfile != null) {
				try {
					zipfile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		// Keeps everything after the first underscore: an entry named META-INF/gamechannel_abc_1
		// gives abc_1, while a name with no underscore, or no matching entry at all (channel still
		// ""), gives an empty string.
		String[] split = channel.split("_");
		if (split != null && split.length >= 2) {
			channel = channel.substring(split[0].length() + 1);
		} else {
			channel = "";
		}
		return channel;
	}
	
	/** 获取渠道ID */
	public static String getAgentId(Context context) {
		String channel = "";
		PackageManager pm = context.getPackageManager();
		ApplicationInfo appInfo;
		try {
			// A channel marker in the package wins; the manifest meta-data is read only when
			// getChannel returns an empty string.
			channel = getChannel(context);
			if (channel != null && !"".equals(channel)) {
				return channel;
			}
			// Falls back to the agent_id meta-data value; Bundle.getString returns null when that
			// key is missing, so the result can be null here, and it stays empty when the
			// application has no meta-data at all.
			appInfo = pm.getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			Bundle bundle = appInfo.metaData;
			if (bundle != null) {
				channel = bundle.getString("agent_id");
			}
		} catch (PackageManager.NameNotFoundException e) {
			// If the own package cannot be found, channel keeps the empty string getChannel
			// returned.
			e.printStackTrace();
		}
		return channel;
	}
	
	// Fetches the home screen data through the encrypted request, unzip and parse steps, sending
	// only version and agent; null on any failure.
	public HomeData getHomeData() {

		try {
			
			JSONObject jsonParams = new JSONObject();
			jsonParams.put("version", "30");
			jsonParams.put("agent",MyApplication.agentId);

			Logger.iData("getHomeData", "jsonParams:" + jsonParams.toString());

			InputStream inputStream = doRequestWithEncryption(
					Constants30.URL_HOME_DATA.trim(), jsonParams.toString());
			
			if (inputStream == null) {
				return null;
			}
			
			String unzip = unzip(inputStream);
			
			if (unzip == null) {
				return null;
			}
			
			Logger.iData("getHomeData", "unzip:" + unzip.toString());
			
			if (unzip == null || "null".equals(unzip) || "".equals(unzip)) {
				if (inputStream != null)
					inputStream.close();
				return null;
			} else {
				return JsonUtil.getInfo(unzip, HomeData.class);
			}

		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}
	
	// Same encrypted request, unzip and parse steps as getHomeData, against URL_NEW_GAME and
	// mapped to Newgame.
	public Newgame getNewgameData() {

		try {
			
			JSONObject jsonParams = new JSONObject();
			jsonParams.put("version", "30");
			jsonParams.put("agent",MyApplication.agentId);

			Logger.iData("getNewgameData", "jsonParams:" + jsonParams.toString());

			InputStream inputStream = doRequestWithEncryption(
					Constants30.URL_NEW_GAME.trim(), jsonParams.toString());
			
			if (inputStream == null) {
				return null;
			}
			
			String unzip = unzip(inputStream);
			
			if (unzip == null) {
				return null;
			}
			
			Logger.iData("getNewgameData", "unzip:" + unzip.toString());
			
			if (unzip == null || "null".equals(unzip) || "".equals(unzip)) {
				if (inputStream != null)
					inputStream.close();
				return null;
			} else {
				return JsonUtil.getInfo(unzip, Newgame.class);
			}

		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}
	
	
	// Same steps as getHomeData against URL_KAIFU, mapped to KaifuData; no caller-specific fields
	// are sent.
	public KaifuData getKaifuData() {

		try {
			
			JSONObject jsonParams = new JSONObject();
			jsonParams.put("version", "30");
			jsonParams.put("agent",MyApplication.agentId);

			Logger.iData("getKaifuData", "jsonParams:" + jsonParams.toString());

			InputStream inputStream = doRequestWithEncryption(
					Constants30.URL_KAIFU.trim(), jsonParams.toString());
			
			if (inputStream == null) {
				return null;
			}
			
			String unzip = unzip(inputStream);
			
			if (unzip == null) {
				return null;
			}
			
			Logger.iData("getKaifuData", "unzip:" + unzip.toString());
			
			if (unzip == null || "null".equals(unzip) || "".equals(unzip)) {
				if (inputStream != null)
					inputStream.close();
				return null;
			} else {
				return JsonUtil.getInfo(unzip, KaifuData.class);
			}

		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}
	
	// Same steps as getKaifuData but against URL_KAICE and mapped to KaiceData.
	public KaiceData getKaiceData() {

		try {
			
			JSONObject jsonParams = new JSONObject();
			jsonParams.put("version", "30");
			jsonParams.put("agent",MyApplication.agentId);

			Logger.iData("getKaiceData", "jsonParams:" + jsonParams.toString());

			InputStream inputStream = doRequestWithEncryption(
					Constants30.URL_KAICE.trim(), jsonParams.toString());
			
			if (inputStream == null) {
				return null;
			}
			
			String unzip = unzip(inputStream);
			
			if (unzip == null) {
				return null;
			}
			
			Logger.iData("getKaiceData", "unzip:" + unzip.toString());
			
			if (unzip == null || "null".equals(unzip) || "".equals(unzip)) {
				if (inputStream != null)
					inputStream.close();
				return null;
			} else {
				return JsonUtil.getInfo(unzip, KaiceData.class);
			}

		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	
	// Loads one page of gift listings; type 1 selects URL_GAMEGIFT_ITEM_NEW and every other value
	// URL_GAMEGIFT_ITEM_REC, and both replies map to GiftData.
	public GiftData getGiftData(int type, String userid, int page) {

		try {
			
			JSONObject jsonParams = new JSONObject();
			jsonParams.put("version", "30");
			jsonParams.put("userid", userid);
			// page goes out as a JSON string, so page 2 is sent as "2"; getMyGiftList sends its
			// page as a JSON number instead.
			jsonParams.put("page", "" + page);
			jsonParams.put("agent",MyApplication.agentId);

			Logger.iData("getGiftData", "jsonParams:" + jsonParams.toString());

			InputStream inputStream = null;
			if (type == 1) {
				inputStream = doRequestWithEncryption(
						Constants30.URL_GAMEGIFT_ITEM_NEW.trim(), jsonParams.toString());
			} else {
				inputStream = doRequestWithEncryption(
						Constants30.URL_GAMEGIFT_ITEM_REC.trim(), jsonParams.toString());
			}
			
			if (inputStream == null) {
				return null;
			}
			
			String unzip = unzip(inputStream);
			
			if (unzip == null) {
				return null;
			}
			
			Logger.iData("getGiftData", "unzip:" + unzip.toString());
			
			if (unzip == null || "null".equals(unzip) || "".equals(unzip)) {
				if (inputStream != null)
					inputStream.close();
				return null;
			} else {
				return JsonUtil.getInfo(unzip, GiftData.class);
			}

		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	
	// Sends userid and giftid to URL_GIFT_CODE and maps the reply to GiftcodeData; getGiftCodeTao
	// sends the same fields to a different endpoint.
	public GiftcodeData getGiftCodeLing(String userid, String giftid) {

		try {
			
			JSONObject jsonParams = new JSONObject();
			jsonParams.put("version", "30");
			jsonParams.put("userid", userid);
			jsonParams.put("giftid", giftid);
			jsonParams.put("agent",MyApplication.agentId);

			Logger.iData("getGiftCodeLing", "jsonParams:" + jsonParams.toString());

			InputStream inputStream = doRequestWithEncryption(
					Constants30.URL_GIFT_CODE.trim(), jsonParams.toString());
			
			if (inputStream == null) {
				return null;
			}
			
			String unzip = unzip(inputStream);
			
			if (unzip == null) {
				return null;
			}
			
			Logger.iData("getGiftCodeLing", "unzip:" + unzip.toString());
			
			if (unzip == null || "null".equals(unzip) || "".equals(unzip)) {
				if (inputStream != null)
					inputStream.close();
				return null;
			} else {
				return JsonUtil.getInfo(unzip, GiftcodeData.class);
			}

		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	
	// Identical body to getGiftCodeLing; only the endpoint, URL_GIFT_CODE_TAO, differs, and the
	// reply is mapped to the same GiftcodeData type.
	public GiftcodeData getGiftCodeTao(String userid, String giftid) {

		try {
			
			JSONObject jsonParams = new JSONObject();
			jsonParams.put("version", "30");
			jsonParams.put("userid", userid);
			jsonParams.put("giftid", giftid);
			jsonParams.put("agent",MyApplication.agentId);

			Logger.iData("getGiftCodeTao", "jsonParams:" + jsonParams.toString());

			InputStream inputStream = doRequestWithEncryption(
					Constants30.URL_GIFT_CODE_TAO.trim(), jsonParams.toString());
			
			if (inputStream == null) {
				return null;
			}
			
			String unzip = unzip(inputStream);
			
			if (unzip == null) {
				return null;
			}
			
			Logger.iData("getGiftCodeTao", "unzip:" + unzip.toString());
			
			if (unzip == null || "null".equals(unzip) || "".equals(unzip)) {
				if (inputStream != null)
					inputStream.close();
				return null;
			} else {
				return JsonUtil.getInfo(unzip, GiftcodeData.class);
			}

		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	
	// Takes giftid first and userid second, the reverse of getGiftCodeLing, though the body uses
	// the same userid and giftid keys; the reply maps to GiftDetails.
	public GiftDetails getGiftDetail(String giftid, String userid) {

		try {
			
			JSONObject jsonParams = new JSONObject();
			jsonParams.put("version", "30");
			jsonParams.put("userid", userid);
			jsonParams.put("giftid", giftid);
			jsonParams.put("agent",MyApplication.agentId);

			Logger.iData("getGiftDetail", "jsonParams:" + jsonParams.toString());

			InputStream inputStream = doRequestWithEncryption(
					Constants30.URL_GAMEGIFT_DETAIL.trim(), jsonParams.toString());
			
			if (inputStream == null) {
				return null;
			}
			
			String unzip = unzip(inputStream);
			
			if (unzip == null) {
				return null;
			}
			
			Logger.iData("getGiftDetail", "unzip:" + unzip.toString());
			
			if (unzip == null || "null".equals(unzip) || "".equals(unzip)) {
				if (inputStream != null)
					inputStream.close();
				return null;
			} else {
				return JsonUtil.getInfo(unzip, GiftDetails.class);
			}

		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	
	// Fetches a page of the user's gifts, keyed by username rather than userid, and maps it to
	// MyGiftData.
	public MyGiftData getMyGiftList(String username, int page) {

		try {
			
			JSONObject jsonParams = new JSONObject();
			jsonParams.put("version", "30");
			jsonParams.put("username", username);
			// page is put as a JSON number here, e.g. {"page":3}, unlike getGiftData, which sends
			// it as a string.
			jsonParams.put("page", page);
			jsonParams.put("agent",MyApplication.agentId);

			Logger.iData("getMyGiftList", "jsonParams:" + jsonParams.toString());

			InputStream inputStream = doRequestWithEncryption(
					Constants30.URL_MY_GIFT.trim(), jsonParams.toString());
			
			if (inputStream == null) {
				return null;
			}
			
			String unzip = unzip(inputStream);
			
			if (unzip == null) {
				return null;
			}
			
			Logger.iData("getMyGiftList", "unzip:" + unzip.toString());
			
			if (unzip == null || "null".equals(unzip) || "".equals(unzip)) {
				if (inputStream != null)
					inputStream.close();
				return null;
			} else {
				return JsonUtil.getInfo(unzip, MyGiftData.class);
			}

		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	
	// Fetches URL_JUSTPLAY_LIST with no caller fields and maps the reply to JustPlayGames.
	public JustPlayGames getJustPlayList() {

		try {
			
			JSONObject jsonParams = new JSONObject();
			jsonParams.put("version", "30");
			jsonParams.put("agent",MyApplication.agentId);

			Logger.iData("getJustPlayList", "jsonParams:" + jsonParams.toString());

			InputStream inputStream = doRequestWithEncryption(
					Constants30.URL_JUSTPLAY_LIST.trim(), jsonParams.toString());
			
			if (inputStream == null) {
				return null;
			}
			
			String unzip = unzip(inputStream);
			
			if (unzip == null) {
				return null;
			}
			
			Logger.iData("getJustPlayList", "unzip:" + unzip.toString());
			
			if (unzip == null || "null".equals(unzip) || "".equals(unzip)) {
				if (inputStream != null)
					inputStream.close();
				return null;
			} else {
				return JsonUtil.getInfo(unzip, JustPlayGames.class);
			}

		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}
	
	// Sends id to URL_JUSTPLAY_DETAIL and maps the reply to JustPlaygameDetail; null on any
	// failure.
	public JustPlaygameDetail getJustPlayDetail(String id) {

		try {
			
			JSONObject jsonParams = new JSONObject();
			jsonParams.put("version", "30");
			jsonParams.put("id", id);
			jsonParams.put("agent",MyApplication.agentId);

			Logger.iData("getJustPlayDetail", "jsonParams:" + jsonParams.toString());

			InputStream inputStream = doRequestWithEncryption(
					Constants30.URL_JUSTPLAY_DETAIL.trim(), jsonParams.toString());
			
			if (inputStream == null) {
				return null;
			}
			
			String unzip = unzip(inputStream);
			
			if (unzip == null) {
				return null;
			}
			
			Logger.iData("getJustPlayDetail", "unzip:" + unzip.toString());
			
			if (unzip == null || "null".equals(unzip) || "".equals(unzip)) {
				if (inputStream != null)
					inputStream.close();
				return null;
			} else {
				return JsonUtil.getInfo(unzip, JustPlaygameDetail.class);
			}

		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}
	
	// Sends the game id together with userid to URL_GAME_DETAIL and maps the reply to GameDetail.
	public GameDetail getGameDetail(String id, String userid) {

		try {
			
			JSONObject jsonParams = new JSONObject();
			jsonParams.put("version", "30");
			jsonParams.put("id", id);
			jsonParams.put("userid", userid);
			jsonParams.put("agent",MyApplication.agentId);

			Logger.iData("getGameDetail", "jsonParams:" + jsonParams.toString());

			InputStream inputStream = doRequestWithEncryption(
					Constants30.URL_GAME_DETAIL.trim(), jsonParams.toString());
			
			if (inputStream == null) {
				return null;
			}
			
			String unzip = unzip(inputStream);
			
			if (unzip == null) {
				return null;
			}
			
			Logger.iData("getGameDetail", "unzip:" + unzip.toString());
			
			if (unzip == null || "null".equals(unzip) || "".equals(unzip)) {
				if (inputStream != null)
					inputStream.close();
				return null;
			} else {
				return JsonUtil.getInfo(unzip, GameDetail.class);
			}

		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}
	
	// Fetches URL_DISCOVERY with only version and agent and maps the reply to DiscoveryData.
	public DiscoveryData getDiscoveryData() {

		try {
			
			JSONObject jsonParams = new JSONObject();
			jsonParams.put("version", "30");
			jsonParams.put("agent",MyApplication.agentId);

			Logger.iData("getDiscoveryData", "jsonParams:" + jsonParams.toString());

			InputStream inputStream = doRequestWithEncryption(
					Constants30.URL_DISCOVERY.trim(), jsonParams.toString());
			
			if (inputStream == null) {
				return null;
			}
			
			String unzip = unzip(inputStream);
			
			if (unzip == null) {
				return null;
			}
			
			Logger.iData("getDiscoveryData", "unzip:" + unzip.toString());
			
			if (unzip == null || "null".equals(unzip) || "".equals(unzip)) {
				if (inputStream != null)
					inputStream.close();
				return null;
			} else {
				return JsonUtil.getInfo(unzip, DiscoveryData.class);
			}

		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}
	
	// Sends the typed text to URL_SEARCH_TIP and maps the reply to SearchData; null on any
	// failure.
	public SearchData getSearchData(String searchKey) {

		try {
			
			JSONObject jsonParams = new JSONObject();
			jsonParams.put("version", "30");
			// The body key is name; the parameter name searchKey does not appear in the request.
			jsonParams.put("name", searchKey);
			jsonParams.put("agent",MyApplication.agentId);

			Logger.iData("getSearchData", "jsonParams:" + jsonParams.toString());

			InputStream inputStream = doRequestWithEncryption(
					Constants30.URL_SEARCH_TIP.trim(), jsonParams.toString());
			
			if (inputStream == null) {
				return null;
			}
			
			String unzip = unzip(inputStream);
			
			if (unzip == null) {
				return null;
			}
			
			Logger.iData("getSearchData", "unzip:" + unzip.toString());
			
			if (unzip == null || "null".equals(unzip) || "".equals(unzip)) {
				if (inputStream != null)
					inputStream.close();
				return null;
			} else {
				return JsonUtil.getInfo(unzip, SearchData.class);
			}

		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}
	
	// Fetches URL_SEARCH_KEYWORD with no caller fields and maps the reply to SearchKeyword.
	public SearchKeyword getSearchKey() {

		try {
			
			JSONObject jsonParams = new JSONObject();
			jsonParams.put("version", "30");
			jsonParams.put("agent",MyApplication.agentId);

			Logger.iData("getSearchKey", "jsonParams:" + jsonParams.toString());

			InputStream inputStream = doRequestWithEncryption(
					Constants30.URL_SEARCH_KEYWORD.trim(), jsonParams.toString());
			
			if (inputStream == null) {
				return null;
			}
			
			String unzip = unzip(inputStream);
			
			if (unzip == null) {
				return null;
			}
			
			Logger.iData("getSearchKey", "unzip:" + unzip.toString());
			
			if (unzip == null || "null".equals(unzip) || "".equals(unzip)) {
				if (inputStream != null)
					inputStream.close();
				return null;
			} else {
				return JsonUtil.getInfo(unzip, SearchKeyword.class);
			}

		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}
	
	// Sends username to URL_VOUCHER_CENTER and maps the reply to VoucherCenterData.
	public VoucherCenterData getVoucherCenter(String username) {

		try {
			
			JSONObject jsonParams = new JSONObject();
			jsonParams.put("version", "30");
			jsonParams.put("username", username);
			jsonParams.put("agent",MyApplication.agentId);

			Logger.iData("getVoucherCenter", "jsonParams:" + jsonParams.toString());

			InputStream inputStream = doRequestWithEncryption(
					Constants30.URL_VOUCHER_CENTER.trim(), jsonParams.toString());
			
			if (inputStream == null) {
				return null;
			}
			
			String unzip = unzip(inputStream);
			
			if (unzip == null) {
				return null;
			}
			
			Logger.iData("getVoucherCenter", "unzip:" + unzip.toString());
			
			if (unzip == null || "null".equals(unzip) || "".equals(unzip)) {
				if (inputStream != null)
					inputStream.close();
				return null;
			} else {
				return JsonUtil.getInfo(unzip, VoucherCenterData.class);
			}

		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}
	
	// Sends username to URL_MY_VOUCHER and maps the reply to VoucherDetails.
	public VoucherDetails getMyVoucher(String username) {

		try {
			
			JSONObject jsonParams = new JSONObject();
			jsonParams.put("version", "30");
			jsonParams.put("username", username);
			jsonParams.put("agent",MyApplication.agentId);

			Logger.iData("getMyVoucher", "jsonParams:" + jsonParams.toString());

			InputStream inputStream = doRequestWithEncryption(
					Constants30.URL_MY_VOUCHER.trim(), jsonParams.toString());
			
			if (inputStream == null) {
				return null;
			}
			
			String unzip = unzip(inputStream);
			
			if (unzip == null) {
				return null;
			}
			
			Logger.iData("getMyVoucher", "unzip:" + unzip.toString());
			
			if (unzip == null || "null".equals(unzip) || "".equals(unzip)) {
				if (inputStream != null)
					inputStream.close();
				return null;
			} else {
				return JsonUtil.getInfo(unzip, VoucherDetails.class);
			}

		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}
	
	// Sends username and the voucher id to URL_VOUCHER_DOLE and maps the reply to DoleVoucher, a
	// type from the myui package rather than entity.
	public DoleVoucher getVoucher(String username, String vocherid) {

		try {
			
			JSONObject jsonParams = new JSONObject();
			jsonParams.put("version", "30");
			jsonParams.put("username", username);
			// The key is spelled vocherid; renaming it changes the body the endpoint receives.
			jsonParams.put("vocherid", vocherid);
			jsonParams.put("agent",MyApplication.agentId);

			Logger.iData("getVoucher", "jsonParams:" + jsonParams.toString());

			InputStream inputStream = doRequestWithEncryption(
					Constants30.URL_VOUCHER_DOLE.trim(), jsonParams.toString());
			
			if (inputStream == null) {
				return null;
			}
			
			String unzip = unzip(inputStream);
			
			if (unzip == null) {
				return null;
			}
			
			Logger.iData("getVoucher", "unzip:" + unzip.toString());
			
			if (unzip == null || "null".equals(unzip) || "".equals(unzip)) {
				if (inputStream != null)
					inputStream.close();
				return null;
			} else {
				return JsonUtil.getInfo(unzip, DoleVoucher.class);
			}

		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}
	
	// Posts the phone number as username together with the password to URL_USER_REGISTER_FIRST and
	// maps the reply to RegistCode.
	public RegistCode userRegisterIsexit(String phonenumber, String password) {

		try {
			
			JSONObject jsonParams = new JSONObject();
			jsonParams.put("version", "30");
			jsonParams.put("username", phonenumber);
			jsonParams.put("password", password);
			jsonParams.put("agent",MyApplication.agentId);

			// Logs only the user name because jsonParams holds the password; userRegister,
			// userLogin, userRpwd and RetrievePwd follow the same rule.
			Logger.iData("userRegisterIsexit", "username:" + phonenumber);

			InputStream inputStream = doRequestWithEncryption(
					Constants30.URL_USER_REGISTER_FIRST.trim(), jsonParams.toString());
			
			if (inputStream == null) {
				return null;
			}
			
			String unzip = unzip(inputStream);
			
			if (unzip == null) {
				return null;
			}
			
			Logger.iData("userRegisterIsexit", "unzip:" + unzip.toString());
			
			if (unzip == null || "null".equals(unzip) || "".equals(unzip)) {
				if (inputStream != null)
					inputStream.close();
				return null;
			} else {
				return JsonUtil.getInfo(unzip, RegistCode.class);
			}

		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}
	
	// Requests a verification code for username; type picks the action sent: 1 is reg, 2 is
	// findpwd, 3 is bind.
	public RegistCode getValidCode(String username, int type) {

		try {
			
			JSONObject jsonParams = new JSONObject();
			jsonParams.put("version", "30");
			jsonParams.put("username", username);
			if (type == 1) {
				jsonParams.put("action", "reg");
			}
			
			if (type == 2) {
				jsonParams.put("action", "findpwd");
			}
			
			if (type == 3) {
				jsonParams.put("action", "bind");
			}
			
			// Any other type adds no action key, so the body then carries only version, username
			// and agent.
			jsonParams.put("agent",MyApplication.agentId);

			Logger.iData("getValidCode", "jsonParams:" + jsonParams.toString());

			InputStream inputStream = doRequestWithEncryption(
					Constants30.URL_USER_AUTHCODE.trim(), jsonParams.toString());
			
			if (inputStream == null) {
				return null;
			}
			
			// Unlike its neighbours this reply is read with parseIs2Str as plain text, without
			// gunzip or Encrypt.decode; only the request body goes out encrypted and compressed.
			String unzip = parseIs2Str(inputStream);
			
			if (unzip == null) {
				return null;
			}
			
			Logger.iData("getValidCode", "unzip:" + unzip.toString());
			
			if (unzip == null || "null".equals(unzip) || "".equals(unzip)) {
				if (inputStream != null)
					inputStream.close();
				return null;
			} else {
				return JsonUtil.getInfo(unzip, RegistCode.class);
			}

		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}
	
	// Completes registration: phonenumber goes out as username and smsmobile as smsusername,
	// alongside the password and smscode; the reply maps to RegistCode.
	public RegistCode userRegister(String phonenumber, String password,
			String smsmobile, String smscode) {

		try {
			
			JSONObject jsonParams = new JSONObject();
			jsonParams.put("version", "30");
			jsonParams.put("username", phonenumber);
			jsonParams.put("smsusername", smsmobile);
			jsonParams.put("password", password);
			jsonParams.put("smscode", smscode);
			jsonParams.put("agent",MyApplication.agentId);

			Logger.iData("userRegister", "username:" + phonenumber);

			InputStream inputStream = doRequestWithEncryption(
					Constants30.URL_USER_REGISTER.trim(), jsonParams.toString());
			
			if (inputStream == null) {
				return null;
			}
			
			String unzip = unzip(inputStream);
			
			if (unzip == null) {
				return null;
			}
			
			Logger.iData("userRegister", "unzip:" + unzip.toString());
			
			if (unzip == null || "null".equals(unzip) || "".equals(unzip)) {
				if (inputStream != null)
					inputStream.close();
				return null;
			} else {
				return JsonUtil.getInfo(unzip, RegistCode.class);
			}

		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}
	
	// Posts username and password to URL_USR_LOGIN and maps the reply to UserLogin; null covers
	// both network errors and unparseable replies, so callers cannot tell them apart.
	public UserLogin userLogin(String username, String pwd) {

		try {
			
			JSONObject jsonParams = new JSONObject();
			jsonParams.put("version", "30");
			jsonParams.put("username", username);
			jsonParams.put("password", pwd);
			jsonParams.put("agent",MyApplication.agentId);

			Logger.iData("userLogin", "username:" + username);

			InputStream inputStream = doRequestWithEncryption(
					Constants30.URL_USR_LOGIN.trim(), jsonParams.toString());
			
			if (inputStream == null) {
				return null;
			}
			
			String unzip = unzip(inputStream);
			
			if (unzip == null) {
				return null;
			}
			
			Logger.iData("userLogin", "unzip:" + unzip.toString());
			
			if (unzip == null || "null".equals(unzip) || "".equals(unzip)) {
				if (inputStream != null)
					inputStream.close();
				return null;
			} else {
				return JsonUtil.getInfo(unzip, UserLogin.class);
			}

		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}
	
	// Sends the old and new passwords as oldpassword and newpassword to URL_USER_RPWD and maps the
	// reply to ChangePassword.
	public ChangePassword userRpwd(String username, String oldpwd, String newpwd) {

		try {
			
			JSONObject jsonParams = new JSONObject();
			jsonParams.put("version", "30");
			jsonParams.put("username", username);
			jsonParams.put("oldpassword", oldpwd);
			jsonParams.put("newpassword", newpwd);
			jsonParams.put("agent",MyApplication.agentId);

			Logger.iData("userRpwd", "username:" + username);

			InputStream inputStream = doRequestWithEncryption(
					Constants30.URL_USER_RPWD.trim(), jsonParams.toString());
			
			if (inputStream == null) {
				return null;
			}
			
			String unzip = unzip(inputStream);
			
			if (unzip == null) {
				return null;
			}
			
			Logger.iData("userRpwd", "unzip:" + unzip.toString());
			
			if (unzip == null || "null".equals(unzip) || "".equals(unzip)) {
				if (inputStream != null)
					inputStream.close();
				return null;
			} else {
				return JsonUtil.getInfo(unzip, ChangePassword.class);
			}

		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}
	
	// Sends smsusername and smscode to URL_FORGET_CODE; this body holds no password, so the full
	// jsonParams is logged.
	public RegistCode forgetPwdCode(String smsusername, String smscode) {

		try {
			
			JSONObject jsonParams = new JSONObject();
			jsonParams.put("version", "30");
			jsonParams.put("smsusername", smsusername);
			jsonParams.put("smscode", smscode);
			jsonParams.put("agent",MyApplication.agentId);

			Logger.iData("forgetPwdCode", "jsonParams:" + jsonParams.toString());

			InputStream inputStream = doRequestWithEncryption(
					Constants30.URL_FORGET_CODE.trim(), jsonParams.toString());
			
			if (inputStream == null) {
				return null;
			}
			
			String unzip = unzip(inputStream);
			
			if (unzip == null) {
				return null;
			}
			
			Logger.iData("forgetPwdCode", "unzip:" + unzip.toString());
			
			if (unzip == null || "null".equals(unzip) || "".equals(unzip)) {
				if (inputStream != null)
					inputStream.close();
				return null;
			} else {
				return JsonUtil.getInfo(unzip, RegistCode.class);
			}

		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}
	
	// Sends username and password to RETRIEVE_PWD and maps the reply to RegistCode.
	public RegistCode RetrievePwd(String username, String password) {

		try {
			
			JSONObject jsonParams = new JSONObject();
			jsonParams.put("version", "30");
			jsonParams.put("username", username);
			jsonParams.put("password", password);
			jsonParams.put("agent",MyApplication.agentId);

			Logger.iData("RetrievePwd", "username:" + username);

			InputStream inputStream = doRequestWithEncryption(
					Constants30.RETRIEVE_PWD.trim(), jsonParams.toString());
			
			if (inputStream == null) {
				return null;
			}
			
			String unzip = unzip(inputStream);
			
			if (unzip == null) {
				return null;
			}
			
			Logger.iData("RetrievePwd", "unzip:" + unzip.toString());
			
			if (unzip == null || "null".equals(unzip) || "".equals(unzip)) {
				if (inputStream != null)
					inputStream.close();
				return null;
			} else {
				return JsonUtil.getInfo(unzip, RegistCode.class);
			}

		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}
	
	// Sends username, the mobile as smsusername and the smscode to URL_BINDMOBILE and maps the
	// reply to RegistCode.
	public RegistCode bindMobile(String username, String smsmobile, String smscode) {

		try {
			
			JSONObject jsonParams = new JSONObject();
			jsonParams.put("version", "30");
			jsonParams.put("username", username);
			jsonParams.put("smsusername", smsmobile);
			jsonParams.put("smscode", smscode);
			jsonParams.put("agent",MyApplication.agentId);

			Logger.iData("bindMobile", "jsonParams:" + jsonParams.toString());

			InputStream inputStream = doRequestWithEncryption(
					Constants30.URL_BINDMOBILE.trim(), jsonParams.toString());
			
			if (inputStream == null) {
				return null;
			}
			
			String unzip = unzip(inputStream);
			
			if (unzip == null) {
				return null;
			}
			
			Logger.iData("bindMobile", "unzip:" + unzip.toString());
			
			if (unzip == null || "null".equals(unzip) || "".equals(unzip)) {
				if (inputStream != null)
					inputStream.close();
				return null;
			} else {
				return JsonUtil.getInfo(unzip, RegistCode.class);
			}

		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}
	
	// Fetches URL_H5GAME with no caller fields and maps the reply to H5Data.
	public H5Data h5() {

		try {
			
			JSONObject jsonParams = new JSONObject();
			jsonParams.put("version", "30");
			jsonParams.put("agent",MyApplication.agentId);

			Logger.iData("h5", "jsonParams:" + jsonParams.toString());

			InputStream inputStream = doRequestWithEncryption(
					Constants30.URL_H5GAME.trim(), jsonParams.toString());
			
			if (inputStream == null) {
				return null;
			}
			
			String unzip = unzip(inputStream);
			
			if (unzip == null) {
				return null;
			}
			
			Logger.iData("h5", "unzip:" + unzip.toString());
			
			if (unzip == null || "null".equals(unzip) || "".equals(unzip)) {
				if (inputStream != null)
					inputStream.close();
				return null;
			} else {
				return JsonUtil.getInfo(unzip, H5Data.class);
			}

		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}
	
	// Takes vccode first and username second, posts both to URL_EXCHANGE_VOUCHER and maps the
	// reply to ExchangeVoucher.
	public ExchangeVoucher voucherExchange(String vccode, String username) {

		try {
			
			JSONObject jsonParams = new JSONObject();
			jsonParams.put("version", "30");
			jsonParams.put("username", username);
			jsonParams.put("vccode", vccode);
			jsonParams.put("agent",MyApplication.agentId);

			Logger.iData("voucherExchange", "jsonParams:" + jsonParams.toString());

			InputStream inputStream = doRequestWithEncryption(
					Constants30.URL_EXCHANGE_VOUCHER.trim(), jsonParams.toString());
			
			if (inputStream == null) {
				return null;
			}
			
			String unzip = unzip(inputStream);
			
			if (unzip == null) {
				return null;
			}
			
			Logger.iData("voucherExchange", "unzip:" + unzip.toString());
			
			if (unzip == null || "null".equals(unzip) || "".equals(unzip)) {
				if (inputStream != null)
					inputStream.close();
				return null;
			} else {
				return JsonUtil.getInfo(unzip, ExchangeVoucher.class);
			}

		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}
	
	
	
	
	
	
	
	// 获取我的游戏列表
		public List<MyGame> getMyGames() {
			// Plain POST with no body; the reply is a JSON array parsed straight into MyGame
			// objects, and null comes back when the request fails, the text is empty or 'null', or
			// parsing yields null.
			String url = "http://app.gamehub.example/index.php?m=App&a=getMyGameList";
			InputStream is = doRequest(url, null);
			String s = parseIs2Str(is);
			if (is == null || "null".equals(s) || "".equals(s)) {
				return null;
			} else {
				MyGame[] mys = JsonUtil.parseJson2ArrayNoShotName(
						MyGame.class, s);
				if (mys != null) {
					return Arrays.asList(mys);
				}
			}

			return null;
		}

		// 检测游戏升级
		
		public List<Updategames.UpdateListBean> getUpdateItems(Context ctx, String brimetia) {

			// The brimetia argument is posted unchanged as the request body, without encryption or
			// compression; the reply is parsed into Updategames and only its update list is
			// returned.
			String url = "http://app.gamehub.example/index.php?m=App&a=getUpdateInfo";
			InputStream is = doRequest(url, brimetia);
			String s = parseIs2Str(is);
			if (is == null || "null".equals(s) || "".equals(s)) {
				return null;
			} else {
				Updategames info = null;
				try {
					info = JsonUtil.getInfo(s, Updategames.class);
					if(info!=null){
						return info.getUpdateList();
					}
				} catch (JsonParseException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		// 用来统计下载的量
		public void sendDownloadByGameId(String baoming) {
			// Reports a download for the value in baoming; the reply is only read and logged,
			// nothing is returned and failures stay silent.
			String url = "http://app.gamehub.example/index.php?m=App&a=setCount";
			try {
				JSONObject jsonParams = new JSONObject();
				jsonParams.put("baoming", baoming);
				InputStream is = doRequest(url, jsonParams.toString());
				Logger.msg(Tag, parseIs2Str(is));
			} catch (JsonParseException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// 从网络搜索游戏，关键字来自输入
		public List<SearchGameList.SearchgameBean> searchgetKeyGame(String name) {
			// Searches by name with a plain JSON body; info stays null on any failure, so the
			// method returns null rather than an empty list.
			SearchGameList info = null;
			String url = "http://app.gamehub.example/index.php/search/searchGame";
			try {
				JSONObject jsonParams = new JSONObject();
				jsonParams.put("name", name);
				InputStream is = doRequest(url, jsonParams.toString());
				String s = parseIs2Str(is);
				if (is == null || "null".equals(s) || "".equals(s)) {
					return null;
				} else {

					info = JsonUtil.getInfo(s, SearchGameList.class);
				}

			} catch (JsonParseException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return info == null ? null : info.getSearchgame();
		}

		// 获取找游戏页面
		public List<GameItem> searchFindGameItem(String name) {
			// Same plain request shape as searchgetKeyGame against another endpoint, but the reply
			// is a bare JSON array of GameItem.
			List<GameItem> gameItems = null;
			String url = "http://app.gamehub.example/index.php?m=App&a=getFindGame";
			try {
				JSONObject jsonParams = new JSONObject();
				jsonParams.put("name", name);
				InputStream is = doRequest(url, jsonParams.toString());
				String s = parseIs2Str(is);
				if (is == null || "null".equals(s) || "".equals(s)) {
					return null;
				} else {

					// If parsing yields null, Arrays.asList throws NullPointerException, which the
					// dedicated catch turns into the null result.
					gameItems = Arrays.asList(JsonUtil
							.parseJson2ArrayNoShotName(GameItem.class, s));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			} catch (JsonParseException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return gameItems;

		}

		// 获取游戏分类 不分页返回全部
		public List<GameCategory> getGameCategorys() {
			// Fetches every category in one call with no paging and no body; there is no try
			// block, so anything thrown while parsing reaches the caller.
			String url = "http://app.gamehub.example/index.php?m=App&a=typeList";
			InputStream is = doRequest(url, null);
			String s = parseIs2Str(is);
			if (is == null || "null".equals(s) || "".equals(s)) {
				return null;
			} else {
				GameCategory[] categorys = JsonUtil.parseJson2ArrayNoShotName(
						GameCategory.class, s);
				return categorys == null ? null : Arrays.asList(categorys);
			}
		}

		// 按 ltype 和 typeid 分页获取游戏列表
		public List<GameItem> getGameItems(int ltype, int typeid, int page) {

			// Sends ltype, typeid and page as JSON numbers plus the agent id, in plain form; ltype
			// 1, typeid 5, page 2 give a body holding exactly those three numbers and the agent.
			try {
				String url = "http://app.gamehub.example/index.php?m=App&a=tgameList";
				JSONObject jsonobject = new JSONObject();
				jsonobject.put("ltype", ltype);
				jsonobject.put("typeid", typeid);
				jsonobject.put("page", page);
				jsonobject.put("agent", MyApplication.agentId);
				
				InputStream is = doRequest(url, jsonobject.toString());
				String s = parseIs2Str(is);
				if (is == null || "null".equals(s) || "".equals(s)) {
					return null;
				} else {
					// A null parse result makes Arrays.asList throw NullPointerException; the
					// catch below converts it into null, the same result as a failed request.
					return Arrays.asList(JsonUtil.parseJson2ArrayNoShotName(
							GameItem.class, s));
				}

			} catch (JSONException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			} catch (JsonParseException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		/**
		 * json String 转换成 bean
		 */
		public <T> T getInfo(String data, Class<T> clazz) {
			// Builds a new Gson on each call; malformed input makes fromJson throw a
			// JsonParseException subtype straight to the caller, since nothing here catches it.
			Gson gson = new Gson();
			return gson.fromJson(data, clazz);
		}

		

		// 找回密码-获取验证码
		/**
		 * @param usermobile
		 * @return json String
		 */
		public String getForgetCode(String usermobile, String flag) {
			// Asks the sendSms endpoint for a code for usermobile, passing flag through unchanged,
			// and returns the raw reply text without parsing it; null on failure or an empty
			// reply.
			String url = "http://app.gamehub.example/index.php?m=App&a=sendSms";
			RegistCode result = new RegistCode();
			try {
				JSONObject jsonobject = new JSONObject();
				jsonobject.put("usermobile", usermobile);
				jsonobject.put("flag", flag);
				InputStream is = doRequest(url, jsonobject.toString());
				String s = parseIs2Str(is);
				if (is == null || "null".equals(s) || "".equals(s)) {
					return null;
				} else {
					return s;
				}
			} catch (Exception e) {
				result.setCode("-5");
				result.setMsg("请重新尝试");
				e.printStackTrace();
			}
			return null;
		}

		// 请求任务
		public List<ConversionTask> getConversionTaskByPage(int page) {

			try {
				// Fetches one page of tasks with a plain body holding only page; a null parse
				// result or any error gives null.
				String url = "http://app.gamehub.example/index.php?m=App&a=rwList";
				JSONObject jsonobject = new JSONObject();
				jsonobject.put("page", page);
				InputStream is = doRequest(url, jsonobject.toString());
				String s = parseIs2Str(is);
				if (is == null || "null".equals(s) || "".equals(s)) {
					return null;
				} else {
					return Arrays.asList(JsonUtil.parseJson2ArrayNoShotName(
							ConversionTask.class, s));
				}

			} catch (JSONException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			} catch (JsonParseException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		// 礼包
		public List<ConversionGift> getConversionGiftsByPage(int page) {

			try {
				// Same request and failure handling as getConversionTaskByPage, against its own
				// endpoint and mapped to ConversionGift.
				String url = "http://app.gamehub.example/index.php?m=App&a=jfList";
				JSONObject jsonobject = new JSONObject();
				jsonobject.put("page", page);
				InputStream is = doRequest(url, jsonobject.toString());
				String s = parseIs2Str(is);
				if (is == null || "null".equals(s) || "".equals(s)) {
					return null;
				} else {
					return Arrays.asList(JsonUtil.parseJson2ArrayNoShotName(
							ConversionGift.class, s));
				}

			} catch (JSONException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			} catch (JsonParseException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		// 积分明细
		public List<IntegralLog> getIntegralLogByPage(String username, int page) {

			try {
				// Sends username and page; a single catch-all turns every failure, including a
				// null parse result, into null.
				String url = "http://app.gamehub.example/index.php?m=App&a=jfLog";
				JSONObject jsonobject = new JSONObject();
				jsonobject.put("username", username);
				jsonobject.put("page", page);
				InputStream is = doRequest(url, jsonobject.toString());
				String s = parseIs2Str(is);
				if (is == null || "null".equals(s) || "".equals(s)) {
					return null;
				} else {
					return Arrays.asList(JsonUtil.parseJson2ArrayNoShotName(
							IntegralLog.class, s));
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		// 虚拟
		
		public String conversionGift_virtual(int infoid, String username,
				long time) {
			// Redeems item infoid for username with a signed plain request; time appears both in
			// the body and in the signature.
			JSONObject json;
			int code;
			try {
				String url = "http://app.gamehub.example/index.php?m=App&a=setjfLibao";
				json = new JSONObject();
				json.put("username", username);
				json.put("time", time);
				json.put("appkey", "APP_KEY_PLACEHOLDER");

				// sign is the MD5 of username, the decimal time and the appkey string concatenated
				// in that order: username u1 with time 1000 signs "u11000" followed by the appkey.
				String sign = Md5Util.md5(username + time  + "APP_KEY_PLACEHOLDER");
				json.put("sign", sign);
				json.put("infoid", infoid);

				InputStream is = doRequest(url, json.toString());
				String s = parseIs2Str(is);
				if (is == null || "null".equals(s) || "".equals(s)) {
					return "";
				} else {
					JSONObject json_reslult = new JSONObject(s);
					code = json_reslult.getInt("a");
					if (code == 0) {
						// The ternary binds before the concatenation: when b is missing or null
						// the result is "", the same as failure, otherwise b's text with SUCCESS
						// appended, so b "ABC" gives "ABCSUCCESS".
						return json_reslult.isNull("b") ? "" : json_reslult.getString("b") + "SUCCESS";
					} else {
						// Any non-zero a comes back as its decimal text, e.g. 3 gives "3"; a
						// missing a makes getInt throw and the method returns "".
						return code+"";
					}

				}

			} catch (JsonParseException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return "";

		}

		// Posts a feedback entry as plain JSON and reports true only when the reply's a equals 1;
		// every failure gives false.
		public boolean userBackInfo(String username, String title,
				String descrip, String type, String lianxi) {
			
			String url = "http://app.gamehub.example/index.php?m=App&a=setAsk";

			try {
				JSONObject jsonobject = new JSONObject();
				jsonobject.put("username", username);
				jsonobject.put("title", title);
				jsonobject.put("descrip", descrip);
				jsonobject.put("type", type);
				jsonobject.put("lianxi", lianxi);
				InputStream is = doRequest(url, jsonobject.toString());
				String s = parseIs2Str(is);
				
				if (is == null || "null".equals(s) || "".equals(s)) {
					return false;
				} else {

					JSONObject json = new JSONObject(s);
					// A missing or null a counts as 0, so the method returns false rather than
					// throwing.
					int a = json.isNull("a") ? 0 : json.getInt("a");
					if (a == 1) {
						return true;
					} else {
						return false;
					}
				}

			} catch (JsonParseException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}

		// Unlike the other encrypted getters, the endpoint comes from the caller and agent is sent
		// as an empty string instead of MyApplication.agentId; page is sent as a string.
		public NewsList getNewsList(String url, int page) {
			try {
				
				JSONObject jsonParams = new JSONObject();
				jsonParams.put("version", "30");
				jsonParams.put("page", "" + page);
				jsonParams.put("agent", "");

				Logger.iData("getNewsList", "jsonParams:" + jsonParams.toString());

				InputStream inputStream = doRequestWithEncryption(
						url.trim(), jsonParams.toString());
				
				if (inputStream == null) {
					return null;
				}
				
				String unzip = unzip(inputStream);
				
				if (unzip == null) {
					return null;
				}
				
				Logger.iData("getNewsList", "unzip:" + unzip);
				
				// An empty or 'null' body falls through to the final return null.
				if (unzip == null || "null".equals(unzip) || "".equals(unzip)) {
					if (inputStream != null)
						inputStream.close();
				} else {
					return JsonUtil.getInfo(unzip, NewsList.class);
				}

			} catch (JsonParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		//普通请求url
		public InputStream doRequest(String url, String data) {
			// Posts data as raw bytes, or an empty-bodied POST when data is null, and returns the
			// response body stream only for status 200; every other status and every exception
			// give null.
			InputStream is = null;
			// A null client from NetworkImpl.getHttpClient skips the request entirely and returns
			// null.
			HttpClient httpClient = NetworkImpl.getHttpClient(ctx);
			if (httpClient != null) {
				HttpPost httpost = new HttpPost(url);
				httpost.setHeader("content-type", "text/html");
				// Logs the full body, so everything in data appears in the log.
				Logger.msg(Tag, "request url and data:" + url + "   data:" + data);
				if (data != null) {
					// getBytes uses the platform default charset, so non-ASCII text in data is
					// encoded with it.
					HttpEntity entity = new ByteArrayEntity(data.getBytes());
					httpost.setEntity(entity);
				}
				try {
					HttpResponse httpresponse = httpClient.execute(httpost);
					// Only a 200 status hands the body stream back; a caller receiving null cannot
					// tell a bad status from a transport error.
					if (httpresponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						is = httpresponse.getEntity().getContent();
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return is;
		}

		// Same POST flow as doRequest, but the body is Encrypt.encode of data, then gzipped by
		// compress, and only the URL is logged; the reply stream is returned as received, for
		// unzip to reverse.
		public InputStream doRequestWithEncryption(String url, String data) {
			InputStream is = null;
			HttpClient httpClient = NetworkImpl.getHttpClient(ctx);
			if (httpClient != null) {
				HttpPost httpost = new HttpPost(url);
				httpost.setHeader("content-type", "text/html");
				Logger.msg(Tag, "request url:" + url);
				if (data != null) {
					// The encoded text becomes bytes in the platform default charset before
					// compression, and unzip turns the reply bytes back into text the same way.
					String encode = Encrypt.encode(data);
					HttpEntity entity = new ByteArrayEntity(
							GetDataImpl.compress(encode.getBytes()));
					httpost.setEntity(entity);
				}
				try {
					HttpResponse httpresponse = httpClient.execute(httpost);
					if (httpresponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						is = httpresponse.getEntity().getContent();
					}
				} catch (ClientProtocolException e) {
					// On a protocol error the client's connection manager is shut down before the
					// error is printed; the method still returns null.
					httpClient.getConnectionManager().shutdown();
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return is;
		}
		


		/**
		 * 压缩byte数组
		 * 
		 * @param data
		 *            待压缩的数据
		 * @return byte[] 压缩后的数据
		 */
		public static byte[] compress(byte[] data) {
			// Stays null if compressing fails, since the catch swallows the error.
			byte[] output = null;
			try {
				ByteArrayInputStream bais = new ByteArrayInputStream(data);
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// The stream overload finishes the gzip stream, so toByteArray already holds the
				// complete output including the gzip trailer.
				GetDataImpl.compress(bais, baos);
				output = baos.toByteArray();
				baos.flush();
				baos.close();
				bais.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return output;
		}

		// 压缩 输出流操作
		public static void compress(InputStream is, OutputStream os)
				throws Exception {
			// Wraps os in a gzip stream and copies is through it in 1024-byte chunks; 2500 bytes
			// of input go in as reads of 1024, 1024 and 452 bytes. It does not close is.
			GZIPOutputStream gos = new GZIPOutputStream(os);
			int count;
			byte[] data = new byte[1024];
			while ((count = is.read(data, 0, data.length)) != -1) {
				gos.write(data, 0, count);
			}
			// finish writes the gzip trailer; close then closes os as well.
			gos.finish();
			gos.close();
		}

		// 解压并解密服务器返回的数据
		public static String unzip(InputStream in) {
			// Gunzips the whole stream into memory, turns the bytes into text in the platform
			// default charset and runs Encrypt.decode on it; returns null for a null stream or on
			// IOException, such as data without a gzip header.
			String result = null;
			if (in != null) {
				GZIPInputStream gin = null;
				try {
					gin = new GZIPInputStream(new BufferedInputStream(in));
					Log.i("kd", "文件解压中1。。。");
					int len = 0;
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					byte[] buf = new byte[1024];
					while ((len = gin.read(buf)) > 0)
						out.write(buf, 0, len);
					// Closing gin closes the wrapped BufferedInputStream and the caller's stream
					// with it, so after a successful unzip the caller's stream is already closed.
					gin.close();
					out.close();
					String resultcode = new String(out.toByteArray());
					result = Encrypt.decode(resultcode);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return result;
		}

		public String parseIs2Str(InputStream is) {
			// Reads the stream to its end and returns the bytes as text in the platform default
			// charset, or null when is is null or reading fails; it leaves is open and logs the
			// full response.
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			try {
				int len;
				// A null is throws NullPointerException here, which the catch below turns into a
				// null result; callers rely on this by calling it before their own null check.
				while ((len = is.read(buffer)) != -1) {
					bos.write(buffer, 0, len);
				}

				byte[] data = bos.toByteArray();
				String text = new String(data);
				Logger.msg(Tag, "service response data:" + text);
				return text;
			} catch (IOException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (bos != null)
					try {
						bos.close();
					} catch (IOException e) {

						e.printStackTrace();
					}
			}
			return null;
		}

		/** 发现 获取帖子列表 page为页数 */
		public List<ForumTopic> getForumTopicsList(int page) {
			
			// Appends page to the query string, so page 3 ends the address with curPageNum=3, and
			// posts with no body; the result is never null.
			JSONObject object = new JSONObject();
			String url = "http://app-bbs.gamehub.example/BBS/getIndexData?curPageNum=";
			InputStream is = doRequest(url+page, null);
			String s = parseIs2Str(is);
			// Failures return this list empty or partly filled; topics added before an exception
			// are kept.
			List<ForumTopic> mys = new ArrayList<ForumTopic>();
			if (is == null || "null".equals(s) || "".equals(s)) {
				return mys;
			} else {
				try {
					JSONObject json = new JSONObject(s);
					JSONArray jsonArray = json.getJSONArray("forumList");
					for (int i = 0; i < jsonArray.length(); i++) {
						// optJSONObject gives null for an element that is not an object, and the
						// isNull call on it then throws, ending the loop with the topics parsed so
						// far.
						JSONObject json1 = jsonArray.optJSONObject(i);
						ForumTopic forumTopic = new ForumTopic();
						// Each missing or JSON-null field becomes an empty string, and every value
						// is read as text even when the reply holds a number.
						forumTopic.setTid(json1.isNull("tid") ? "" : json1.getString("tid"));
						forumTopic.setSubject(json1.isNull("subject") ? "" : json1.getString("subject"));
						forumTopic.setDateline(json1.isNull("dateline") ? "" : json1.getString("dateline"));
						forumTopic.setAuthor(json1.isNull("author") ? "" : json1.getString("author"));
						forumTopic.setAuthorid(json1.isNull("authorid") ? "" : json1.getString("authorid"));
						forumTopic.setReplies(json1.isNull("replies") ? "" : json1.getString("replies"));
						forumTopic.setName(json1.isNull("name") ? "" : json1.getString("name"));
						mys.add(forumTopic);

					}
				} catch (JsonParseException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return mys;
			}
		}

		/** 发现 获取游戏专区列表，id:用户id */
		public LinkedHashMap<String, List<Prefecture>> getPrefectureList(Context context, String id) {

			// Appends id to the query string and posts with no body; the reply's list object
			// becomes a map from each key to its Prefecture entries, in the order the keys are
			// iterated, and the map is never null.
			String url = "http://app-bbs.gamehub.example/BBS/getXYForumData?id=";
			InputStream is = doRequest(url + id, null);
			String s = parseIs2Str(is);
			LinkedHashMap<String, List<Prefecture>> Prefectures = new LinkedHashMap<String, List<Prefecture>>();
			if (is == null || "null".equals(s) || "".equals(s)) {
				return Prefectures;
			} else {
				try {
					JSONObject json1 = new JSONObject(s);
					JSONObject json2 = json1.getJSONObject("list");
					JSONArray jsonArray2;
					for (Iterator<String> iter = json2.keys(); iter.hasNext();) {
						List<Prefecture> mys = new ArrayList<Prefecture>();
						String key = iter.next();
						// fflist holds its array directly and an unreadable fflist becomes an
						// empty list; every other key holds an object whose array sits under "2".
						// For {"list":{"fflist":[a],"k":{"2":[b,c]}}} the map is fflist to [a] and
						// k to [b,c].
						if (key.equals("fflist")) {
							try {
								jsonArray2 = json2.getJSONArray("fflist");
							} catch (JSONException e) {
								jsonArray2 = new JSONArray();
							}
						} else {
							// A key whose value lacks an array under "2" throws here; the catch
							// ends the loop, keeping the groups already stored.
							jsonArray2 = json2.getJSONObject(key).getJSONArray(
								"2");
						}
						for (int i = 0; i < jsonArray2.length(); i++) {
							JSONObject json = jsonArray2.optJSONObject(i);
							Prefecture nPrefecture = new Prefecture();
							nPrefecture.setFid(json.isNull("fid") ? "" : json.getString("fid"));
							// fname is set to the group key, not read from the element.
							nPrefecture.setFname(key);
							nPrefecture
									.setIconUrl(json.isNull("icon") ? "" : json.getString("icon"));
							nPrefecture.setName(json.isNull("name") ? "" : json.getString("name"));
							nPrefecture.setPosts(json.isNull("posts") ? "" : json.getString("posts"));
							mys.add(nPrefecture);
						}
						// Stored only after the group's loop completes, so a group that fails
						// midway is left out entirely.
						Prefectures.put(key, mys);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (NullPointerException e) {
					e.printStackTrace();
				} catch (JsonParseException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return Prefectures;
			}
		}

		/** 发现 获取收藏帖子列表，id:用户id */
		public List<MyForum> getCollectInvitationList(String id) {

			// Appends id to the query string and maps each forumList element to a MyForum, with
			// missing fields as empty strings; failures give an empty or partial list, never null.
			String url = "http://app-bbs.gamehub.example/BBS/getMyXYForumData?id=";
			InputStream is = doRequest(url + id, null);
			String s = parseIs2Str(is);
			List<MyForum> mys = new ArrayList<MyForum>();
			if (is == null || "null".equals(s) || "".equals(s)) {
				return mys;
			} else {
				try {
					JSONObject json1 = new JSONObject(s);
					JSONArray jsonArray = json1.getJSONArray("forumList");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject json = jsonArray.optJSONObject(i);
						MyForum myInformation = new MyForum();
						myInformation.setFavid(json.isNull("favid") ? "" : json.getString("favid"));
						myInformation.setUid(json.isNull("uid") ? "" : json.getString("uid"));
						myInformation.setId(json.isNull("id") ? "" : json.getString("id"));
						myInformation.setIdtype(json.isNull("idtype") ? "" : json.getString("idtype"));
						myInformation.setSpaceuid(json.isNull("spaceuid") ? "" : json.getString("spaceuid"));
						myInformation.setTitle(json.isNull("title") ? "" : json.getString("title"));
						myInformation.setDescription(json.isNull("description") ? "" : json.getString("description"));
						myInformation.setDateline(json.isNull("dateline") ? "" : json.getString("dateline"));
						mys.add(myInformation);
					}
				} catch (JsonParseException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return mys;
			}
		}
		
		/**获取专区礼包列表。type 为1时取最新，否则取推荐*/
		public List<MyGift> getGiftList(int type,String userid,int page){
			// type 1 uses the first address and any other value the second; userid and page go in
			// the query string, so userid 7 and page 2 give userid=7&curPageNum=2.
			InputStream is = null;
			String url = "";
			if(type == 1){
				url = "http://app.gamehub.example/Gift/getIndexData?";
				is = doRequest(url+ "userid=" + userid + "&curPageNum=" + page, null);
	        }else{
	        	url = "http://app.gamehub.example/Gift/recommendGift?";
	        	is = doRequest(url+ "userid=" + userid + "&curPageNum=" + page, null);
	        }
			String s = parseIs2Str(is);
			List<MyGift> mys = new ArrayList<MyGift>();
			if (is == null || "null".equals(s) || "".equals(s)) {
				return mys;
			} else {
				try {
					JSONObject json1 = new JSONObject(s);
					// Elements come from the gifList key; a missing key throws and the empty list
					// is returned.
					JSONArray jsonArray = json1.getJSONArray("gifList");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject json = jsonArray.optJSONObject(i);
						MyGift myGift = new MyGift();
						myGift.setId(json.isNull("id") ? "" : json.getString("id"));
						myGift.setTitle(json.isNull("title") ? "" : json.getString("title"));
						myGift.setIshot(json.isNull("ishot") ? "" : json.getString("ishot"));
						myGift.setStarttime(json.isNull("starttime") ? "" : json.getString("starttime"));
						myGift.setEndtime(json.isNull("endtime") ? "" : json.getString("endtime"));
						myGift.setGameid(json.isNull("gameid") ? "" : json.getString("gameid"));
						myGift.setCreatetime(json.isNull("createtime") ? "" : json.getString("createtime"));
						myGift.setCount(json.isNull("count") ? "" : json.getString("count"));
						myGift.setRestcount(json.isNull("restcount") ? "" : json.getString("restcount"));
						myGift.setIsexclusive(json.isNull("isexclusive") ? "" : json.getString("isexclusive"));
						myGift.setGiftmemo(json.isNull("giftmemo") ? "" : json.getString("giftmemo"));
						myGift.setGamememo(json.isNull("gamememo") ? "" : json.getString("gamememo"));
						myGift.setUsememo(json.isNull("usememo") ? "" : json.getString("usememo"));
						myGift.setSeotitle(json.isNull("seotitle") ? "" : json.getString("seotitle"));
						myGift.setSeokeywords(json.isNull("seokeywords") ? "" : json.getString("seokeywords"));
						myGift.setSeodescribe(json.isNull("seodescribe") ? "" : json.getString("seodescribe"));
						myGift.setGtype(json.isNull("gtype") ? "" : json.getString("gtype"));
						myGift.setWxcode(json.isNull("wxcode") ? "" : json.getString("wxcode"));
						myGift.setTao(json.isNull("tao") ? "" : json.getString("tao"));
						myGift.setIsrecommend(json.isNull("isrecommend") ? "" : json.getString("isrecommend"));
						myGift.setUid(json.isNull("uid") ? "" : json.getString("uid"));
						myGift.setGiftid(json.isNull("giftid") ? "" : json.getString("giftid"));
						myGift.setLogo(json.isNull("logo") ? "" : json.getString("logo"));
						myGift.setCode(json.isNull("code") ? "" : json.getString("code"));
						
						// haveGet is set only when getGiftCount is above 0, with a missing count
						// taken as 0; otherwise it keeps the MyGift default.
						int isget = json.isNull("getGiftCount") ? 0 : json.getInt("getGiftCount");
						if(isget>0){
							myGift.setHaveGet(true);
						}
						
						mys.add(myGift);

					}
				} catch (JsonParseException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return mys;
			}
		}

		/** 通知 获取消息列表 id为用户id*/
		public List<MyMessage> getMessageList(String id) {
			// Appends id to the query string and maps each messageList element to MyMessage;
			// failures yield an empty or partial list, never null.
			InputStream is = null;
			String url = "http://app-bbs.gamehub.example/BBS/getMyMessage?id=";
			is = doRequest(url + id , null);
			String s = parseIs2Str(is);
			List<MyMessage> MyMessages = new ArrayList<MyMessage>();
			if (is == null || "null".equals(s) || "".equals(s)) {
				return MyMessages;
			} else {
				try {
					JSONObject json1 = new JSONObject(s);
					JSONArray jsonArray = json1.getJSONArray("messageList");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject json = jsonArray.optJSONObject(i);
						MyMessage myMessage = new MyMessage();
						myMessage.setId(json.isNull("id") ? "" : json.getString("id"));
						myMessage.setUid(json.isNull("uid") ? "" : json.getString("uid"));
						myMessage.setType(json.isNull("type") ? "" : json.getString("type"));
						myMessage.setNew1(json.isNull("new1") ? "" : json.getString("new1"));
						myMessage.setAuthorid(json.isNull("authorid") ? "" : json.getString("authorid"));
						myMessage.setAuthor(json.isNull("author") ? "" : json.getString("author"));
						myMessage.setNote(json.isNull("note") ? "" : json.getString("note"));
						myMessage.setDateline(json.isNull("dateline") ? "" : json.getString("dateline"));
						myMessage.setFrom_id(json.isNull("from_id") ? "" : json.getString("from_id"));
						myMessage.setFrom_idtype(json.isNull("from_idtype") ? "" : json.getString("from_idtype"));
						myMessage.setFrom_num(json.isNull("from_num") ? "" : json.getString("from_num"));
						myMessage.setCategory(json.isNull("category") ? "" : json.getString("category"));
						MyMessages.add(myMessage);
					}
				} catch (JsonParseException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return MyMessages;
			}
		}

		/**  删除收藏 userid:用户id newsid：资讯id*/
		public void deleteCollection(String userid, String newsid) {
			
			// Posts newsid and userid as plain JSON; the reply is read but ignored, so the caller
			// learns nothing about success or failure.
			String url = "http://app.gamehub.example/Collect/removeCollect";
			try {
				JSONObject object = new JSONObject();
				object.put("newsid", newsid);
				object.put("userid", userid);
				InputStream is = doRequest(url, object.toString());
				String s = parseIs2Str(is);
			} catch (JsonParseException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		

}
