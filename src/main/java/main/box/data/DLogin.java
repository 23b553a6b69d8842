/*
 * Loads, keeps and refreshes the player's login identity: a token, device name, oneId, uid, user
 * name and password, plus the global DRemberValue.isLogin flag. The constructor reconciles two
 * stores, the binary file info.oge under DRemberValue.PathBase and the private preferences
 * "org_user_info", and WriteData copies the fields back into one or both of them. The network
 * methods call DWebConfig.apiBase with the current token, fill fields only when the reply's status
 * is positive, and swallow every failure as a false or -1 result. Nothing is saved on its own, so
 * the stored copies change only when WriteData runs.
 */
package main.box.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import main.rbrs.OWRFile;
import main.rbrs.OWeb;

import org.json.JSONArray;
import org.json.JSONObject;

public class DLogin {
	/**
	 * token and uid are replaced by tokenInit; userName and password are set by Login and cleared
	 * by Logout.
	 */
	public String token, device, oneId, uid, userName, password;
	public int money, tatolmoney;
	public String facePath, VipTime, author, phone_vip, angel;
	/**
	 * Stays null until GetBuyList succeeds, and IsBuy treats null as nothing bought.
	 */
	public int[] buyedList;
	private SharedPreferences preferences;

	public DLogin() {
		// Four cases follow, keyed on whether info.oge exists and whether the preferences hold a
		// non-empty token. Both present means the file wins and is read over the token just taken
		// from the preferences.
		File oldFile = new File(DRemberValue.PathBase + "info.oge");
		preferences = DRemberValue.BoxContext.getSharedPreferences(
				"org_user_info", Context.MODE_PRIVATE);
		token = preferences.getString("token", "");
		if (oldFile.exists() && !token.equals("")) {
			OWRFile read = new OWRFile(
					DRemberValue.PathBase + "info.oge");
			token = read.read_string();
			device = read.read_string();
			oneId = read.read_string();
			uid = read.read_string();
			userName = read.read_string();
			password = read.read_string();
			DRemberValue.isLogin = read.read_bool();
			read.close_read();
		} else if (!token.equals("")) {
			// Only the preferences hold data, so they are loaded and WriteData(1) recreates the
			// file from them.
			token = preferences.getString("token", "");
			device = preferences.getString("device", "");
			oneId = preferences.getString("oneId", "");
			uid = preferences.getString("uid", "");
			userName = preferences.getString("userName", "");
			password = preferences.getString("password", "");
			DRemberValue.isLogin=preferences.getBoolean("isLogin", false);
			WriteData(1);
		} else if (oldFile.exists()) {
			// Only the file exists, so it is read and WriteData(2) copies it into the preferences.
			OWRFile read = new OWRFile(
					DRemberValue.PathBase + "info.oge");
			token = read.read_string();
			device = read.read_string();
			oneId = read.read_string();
			uid = read.read_string();
			userName = read.read_string();
			password = read.read_string();
			DRemberValue.isLogin = read.read_bool();
			read.close_read();
			// The file keeps no real password, so after this branch password is "" in the
			// preferences as well.
			WriteData(2);
		} else {
			// First run: a fresh identity is made, and oneId joins Build.ID and the current
			// millisecond time.
			token = "";
			device = android.os.Build.MODEL.replace(" ", "");
			Date sdfs = new Date();
			oneId = android.os.Build.ID + "" + sdfs.getTime() + "";
			uid = "";
			userName = "";
			password = "";
		}
	}

	/**
	 * type 1 writes only the file, type 2 writes only the preferences, and any other value writes
	 * both. The field order in the file must match the read order in the constructor: five
	 * strings, the password slot, then the login flag.
	 */
	public void WriteData(int type) {
		if (type == 1) {
			List<Byte> list = new ArrayList<Byte>();
			OWRFile.writeString(token, list);
			OWRFile.writeString(device, list);
			OWRFile.writeString(oneId, list);
			OWRFile.writeString(uid, list);
			OWRFile.writeString(userName, list);
			OWRFile.writeString("", list);	// the file is on shared storage, so no password
			OWRFile.writeBool(DRemberValue.isLogin, list);
			OWRFile.writeFile(
					DRemberValue.PathBase + "info.oge", list);
		}else if(type == 2){
			preferences = DRemberValue.BoxContext.getSharedPreferences("org_user_info", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("token", token);
			editor.putString("device", device);
			editor.putString("oneId", oneId);
			editor.putString("uid", uid);
			editor.putString("userName", userName);
			editor.putString("password", password);
			editor.putBoolean("isLogin", DRemberValue.isLogin);
			// commit writes synchronously, and its boolean result is ignored.
			editor.commit();
		} 
		else {
			List<Byte> list = new ArrayList<Byte>();
			OWRFile.writeString(token, list);
			OWRFile.writeString(device, list);
			OWRFile.writeString(oneId, list);
			OWRFile.writeString(uid, list);
			OWRFile.writeString(userName, list);
			OWRFile.writeString("", list);	// the file is on shared storage, so no password
			OWRFile.writeBool(DRemberValue.isLogin, list);
			OWRFile.writeFile(
					DRemberValue.PathBase + "info.oge", list);
			
			preferences = DRemberValue.BoxContext.getSharedPreferences("org_user_info", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("token", token);
			editor.putString("device", device);
			editor.putString("oneId", oneId);
			editor.putString("uid", uid);
			editor.putString("userName", userName);
			editor.putString("password", password);
			editor.putBoolean("isLogin", DRemberValue.isLogin);
			editor.commit();
		}
	}

	public int tokenInit() {
		int re = -1;
		try {
			// device and oneId are filled in here if still empty, so the request below never sends
			// blank values.
			if (device.length() <= 0) {
				device = android.os.Build.MODEL.replace(" ", "");
				if (device.length() <= 0) {
					device = "\u672a\u77e5\u8bbe\u5907";
				}
			}
			if (oneId.length() <= 0) {
				Date sdfs = new Date();
				oneId = android.os.Build.ID + "" + sdfs.getTime() + "";
				if (oneId.length() <= 0) {
					oneId = sdfs.getTime() + "";
				}
			}
			// The current token goes along even when it is empty on first run; on success the
			// server's token and uid replace the fields.
			String getToken = OWeb.GetUrl(DWebConfig.apiBase + "?action="
					+ "token_init" + "&device=android&device_code="
					+ URLEncoder.encode(device, "UTF-8") + "&device_id="
					+ oneId + "&token=" + token);
			JSONObject jTkInit = new JSONObject(getToken);
			int status = jTkInit.getInt("status");
			if (status > 0) {
				token = jTkInit.getJSONObject("data").getString("token");
				uid = jTkInit.getJSONObject("data").getString("uid");
				// Returns data.hpAdd on success. It returns -1 when status is not positive or when
				// any network, JSON or missing-key exception is swallowed below.
				re = jTkInit.getJSONObject("data").getInt("hpAdd");
			}

		} catch (Exception e) {

		}
		return re;
	}

	public boolean Login(String userName, String password)// 验证用户登陆接口
	{
		boolean re = false;
		try {
			String logInfo = OWeb.GetUrl(DWebConfig.apiBase
					+ "?action=login&username="
					+ URLEncoder.encode(userName, "UTF-8") + "&password="
					+ URLEncoder.encode(password, "UTF-8") + "&token=" + token);
			JSONObject jLogin = new JSONObject(logInfo);
			int status = jLogin.getInt("status");
			// Fields change only on success, and the given values are kept as typed.
			if (status > 0) {
				this.userName = userName;
				this.password = password;
				re = true;
			}
		} catch (Exception e) {
		}
		return re;
	}

	public boolean Logout() {
		boolean re = false;
		try {
			String logOut = OWeb.GetUrl(DWebConfig.apiBase
					+ "?action=logout&token=" + token);
			JSONObject jLogOut = new JSONObject(logOut);
			int status = jLogOut.getInt("status");
			if (status > 0) {
				this.userName = "";
				this.password = "";
				re = true;
			}
		} catch (Exception e) {

		}
		return re;
	}

	public boolean GetUserInfo() {
		boolean re = false;
		try {
			// The reply's data object is keyed by the uid itself. For uid "123" every value is
			// read from data["123"], with coin3 going into money and coin4 into tatolmoney.
			String userInfo = OWeb.GetUrl(DWebConfig.apiBase
					+ "?action=user_info&uid=" + uid + "&token=" + token);
			JSONObject jInfo = new JSONObject(userInfo);
			int status = jInfo.getInt("status");
			// A missing key throws mid-way, so fields set before it stay updated even though the
			// method returns false.
			if (status > 0) {
				money = jInfo.getJSONObject("data").getJSONObject(uid + "")
						.getInt("coin3");
				tatolmoney = jInfo.getJSONObject("data")
						.getJSONObject(uid + "").getInt("coin4");
				facePath = jInfo.getJSONObject("data")
						.getJSONObject(uid + "").getString("avatar");
				VipTime = jInfo.getJSONObject("data").getJSONObject(uid + "")
						.getString("client_vip_timeline");
				author = jInfo.getJSONObject("data").getJSONObject(uid + "")
						.getString("author_flag");
				phone_vip = jInfo.getJSONObject("data")
						.getJSONObject(uid + "").getString("client_vip");
				angel = jInfo.getJSONObject("data").getJSONObject(uid + "")
						.getString("silver_vip");
				re = true;
			}
		} catch (Exception e) {

		}
		return re;
	}

	public boolean GetBuyList() {
		boolean re = false;
		try {
			String buyList = OWeb.GetUrl(DWebConfig.apiBase
					+ "?action=paid_games&token=" + token);
			JSONObject jBuy = new JSONObject(buyList);
			// Unlike the other calls this needs status to be exactly 1; on failure buyedList keeps
			// its previous contents.
			if (jBuy.getInt("status") == 1) {
				JSONArray jIntes = jBuy.getJSONObject("data").getJSONArray(
						"gindexes");
				buyedList = new int[jIntes.length()];
				for (int i = 0; i < jIntes.length(); i++) {
					buyedList[i] = jIntes.getInt(i);
				}
				re = true;
			}
		} catch (Exception e) {
		}
		return re;
	}

	/**
	 * A linear search for gIndex among the purchased game indexes.
	 */
	public boolean IsBuy(int gIndex) {
		boolean re = false;
		if (buyedList != null) {
			for (int i = 0; i < buyedList.length; i++) {
				if (buyedList[i] == gIndex) {
					re = true;
					break;
				}
			}
		}
		return re;
	}

	public boolean IsVip() {
		boolean re = false;
		// A null VipTime is replaced with "0", which makes the check false rather than throwing.
		if (VipTime == null) {
			VipTime = "0";
		}
		Date sdf = new Date();
		String todayTime = sdf.getTime() + "";
		int vipTimet = Integer.valueOf(VipTime);
		// The current time in milliseconds has 13 digits, so its first 10 digits are whole
		// seconds. VipTime is compared as a seconds timestamp, and a VipTime of 1700000000 stays
		// VIP only while the current seconds are below it.
		int todayTimet = Integer.valueOf(todayTime.substring(0, 10));
		if (vipTimet > todayTimet) {
			re = true;
		}
		return re;
	}
}
