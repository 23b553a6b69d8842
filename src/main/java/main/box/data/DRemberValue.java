/*
 * Process-wide static state shared by the box screens: the storage root, the running activity, the
 * parsed game data, the login object, billing and shop data, and the flower-story list.
 * getScoreShopInfo sets up the game index, billing code, device info, provider data and business
 * logic, and it sets srcPath to 1. That value makes DReadDataTemp collect flower stories, so
 * getScoreShopInfo has to run before the game data is parsed. The remaining helpers decode
 * packaged assets, adjust flower values, open an installer file and hash bytes.
 */
package main.box.data;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import main.box.MainActive;
import main.box.root.DBusinessLogic;
import main.box.root.GERootMethod;
import main.org_alone50116.st.R;
import main.rbrs.OWRFile;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.XML;

public class DRemberValue {
    public final static int MAXFLOWER=5;
    /**
     * Root folder on external storage, where DLogin keeps info.oge.
     */
    public static String PathBase = Environment.getExternalStorageDirectory()
            + "/AvgOrangeAlone/";
    /**
     * Used as the Context for preferences, assets and resources throughout these classes.
     */
    public static MainActive BoxContext;
    public static DReadDataTemp dataTemp;
    public static DDeviceInfor device;
    public static DBusinessLogic businessLogic;//交易类
    public static Map<String, DServiceProvider> dSp;// 服务商交易信息
    public static List<Dflowers> dF;// 具体交易信息
    public static int FileProess = 0;
    public static int FileNow = 0, FileMax = 0;
    public static Bitmap LoadBitmap;
    public static boolean HaveWeb;
    public static boolean inWifi = true;
    public static boolean isAllOpen;
    public static int perDirection;// 标识 横竖屏
    public static int scoreOfShop = -1;// 计费成功还是失败
    public static String WebUrl = "";
    public static int gameDetailTab = 0;//默认试玩详情标签为一
    public static boolean isLogin = false;// 是否登陆服务器
    public static HashMap<String, String> dirHash;// 文件夹名字的hash值
    public static HashMap<String, String> fileHash;// 文件名的hash值
    public static DLogin Login;
    public static String user_id = null;
    public static int maxFlower = 0;
    public static int packType = 0;// 渠道包类型
    public static int SellRMB = 0;
    public static int maxSpendF = 0;
    public static String gameIMS;
    public static String gIndex;
    public static String n_g_index;
    public static int srcPath;
    public static boolean isloadGameFlower=false;

    public static int haveAd;
    public static int adScendLeave=0;
    /**
     * Filled while DReadDataTemp parses the game data; each entry's flower is a numeric string.
     */
    public static List<DFlowerStory> dFlowerStory = new ArrayList<DFlowerStory>();
    public static List<Integer> flowerList;

    public static int APPType=0;//是否联网型
    public static boolean gameDataLack=false;
    public static int loadingCount;
    public static int downLong;

    //彩色化渐变
    public static List<DColorO.RGBAddValue> avgColorChange;
    public static List<Integer> avgColor;

    //评论
    public static Bitmap commentHeadImage;
    public static int commentCount;
    public static List<DGameComment> commentList;

    //商城
    public static Bitmap shopBitmap;
    public static int page;
    public static List<Integer> flower;
    public static List<DFlowerStory> tdFlowerStory;
    public static List<DGoods> orangeGoods;
    public static String scoreType_free;// 商城获取免费橙币用免费计费点
    public static String scoreType_charge;// 商城获取付费橙币用付费计费点
    public static String scoreType_game;// 商城购买游戏用计费点
    public static String scoreType;

    /**
     * gameIMS is derived from gIndex with an "n" in front. For a gIndex of "12345", n_g_index is
     * "n12345" and gameIMS is "123450".
     */
    public static void getScoreShopInfo() {
        flower = new ArrayList<Integer>();
        gIndex = DRemberValue.BoxContext.getString(R.string.org_gindex);
        n_g_index = "n" + gIndex;
        gameIMS = MakeGIMS(n_g_index);
        device = new DDeviceInfor();// 设备信息
        device.GetDeviceInfor();// 获取手持设备信息
        device.GetHostIp();// 获取ip地址
        GetServiceProviderInfo();// 获取服务商信息
        businessLogic=new DBusinessLogic();//激活交易管理类
        srcPath=1;
    }

    public static boolean openOneStory(int storyIndex) {
        // flower is created empty in getScoreShopInfo, so that method must run before this one.
        for (Integer i : flower) {
            if (i.intValue() == storyIndex) {
                return true;
            }
        }
        return false;
    }

    /**
     * Finds the largest flower among open stories, then lowers every closed story's flower by that
     * amount. With open values 3 and 5, a closed 8 becomes 3 and a closed 2 becomes -3, and every
     * further call subtracts again.
     */
    public static void GetFlowerStatus()
    {
        int flower=0;
        for(int i=0;i<DRemberValue.dFlowerStory.size();i++)
        {
            if(DRemberValue.dFlowerStory.get(i).isOpen)
            {
                if(flower<=Integer.valueOf(DRemberValue.dFlowerStory.get(i).flower))
                    flower=Integer.valueOf(DRemberValue.dFlowerStory.get(i).flower);
            }
        }

        for(int i=0;i<DRemberValue.dFlowerStory.size();i++)
        {
            if(!DRemberValue.dFlowerStory.get(i).isOpen)
            {
                int f=Integer.valueOf(DRemberValue.dFlowerStory.get(i).flower)-flower;
                DRemberValue.dFlowerStory.get(i).flower = String.valueOf(f);
            }
        }
    }

    // 计算获取计费点
    public static String MakeGIMS(String gindex) {
        // Drops the first character, then right-pads with zeros or cuts to six characters: "n123"
        // gives "123000" and "n12345678" gives "123456".
        if (gindex.length() < 7) {
            String GIMS = gindex.substring(1, gindex.length());
            int len = GIMS.length();
            for (int i = 0; i < 6 - len; i++) {
                GIMS += "0";
            }
            return GIMS;
        } else {
            return gindex.substring(1, 7);
        }
    }

    public static void GetServiceProviderInfo() {
        dSp = new HashMap<String, DServiceProvider>();
        dF = new ArrayList<Dflowers>();
        try {
            String path = "org_st.dat";
            // org_st.dat is used unless R.string.auto is "0". In that case cc_type values 0 to 3
            // pick a specific file, and any other value keeps the default.
            if (DRemberValue.BoxContext.getString(R.string.auto).equals("0")) {
                String type = DRemberValue.BoxContext.getString(R.string.cc_type);
                if (type.equals("0")) {
                    path = "org_st_all.dat";
                } else if (type.equals("1")) {
                    path = "org_st_mm.dat";
                } else if (type.equals("2")) {
                    path = "org_st_lt.dat";
                } else if (type.equals("3")) {
                    path = "org_st_egame.dat";
                }
            }
            OWRFile read = new OWRFile(DRemberValue.BoxContext.getAssets()
                    .open(path));
            read.readMs();// 初始化流
            read.read_int32();
            read.read_string();
            // Only packType is kept from the header; the other values are read only to advance the
            // stream.
            packType = read.read_int32();
            read.read_string();
            read.read_string();
            DServiceProvider cmcc = new DServiceProvider();
            cmcc.appId = read.read_string();
            cmcc.appKey = read.read_string();
            cmcc.payCodes = new ArrayList<String>();
            int count = read.read_int32();
            for (int i = 0; i < count; i++) {
                cmcc.payCodes.add(read.read_string());
            }
            dSp.put("cmcc", cmcc);
            DServiceProvider cucc = new DServiceProvider();
            cucc.appId = read.read_string();
            cucc.appKey = read.read_string();
            cucc.payCodes = new ArrayList<String>();
            count = read.read_int32();
            for (int i = 0; i < count; i++) {
                cucc.payCodes.add(read.read_string());
            }
            dSp.put("cucc", cucc);
            DServiceProvider ctcc = new DServiceProvider();
            // The third provider has no app id or key in the file, only pay codes.
            ctcc.appId = "";
            ctcc.appKey = "";
            ctcc.payCodes = new ArrayList<String>();
            count = read.read_int32();
            for (int i = 0; i < count; i++) {
                ctcc.payCodes.add(read.read_string());
            }
            dSp.put("ctcc", ctcc);
            int cf = read.read_int32();
            for (int i = 0; i < cf; i++) {
                // Each entry is paired with the pay code at the same index from all three
                // providers, so each list needs at least cf codes. If one is shorter, the
                // IndexOutOfBoundsException is not caught by the IOException handler.
                dF.add(new Dflowers(read.read_int32(), read.read_string()));
                dF.get(i).cmccPaycode = dSp.get("cmcc").payCodes.get(i);
                dF.get(i).cuccPaycode = dSp.get("cucc").payCodes.get(i);
                dF.get(i).ctccPaycode = dSp.get("ctcc").payCodes.get(i);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void GetGoodsInfo() {
        flowerList =new ArrayList<Integer>();
        try {
            InputStream inputStream = DRemberValue.BoxContext.getAssets().open(
                    "OrgGoods.xml");
            String smlS=GERootMethod.InputStreamTOString(inputStream);
            // The XML asset is turned into JSON and the values are read from flowers.flower. Any
            // failure is only printed, and flowerList keeps whatever was added before it.
            JSONObject jsonObject=XML.toJSONObject(smlS);
            if(jsonObject!=null)
            {
                JSONArray fJson=jsonObject.getJSONObject("flowers").getJSONArray("flower");
                for(int i=0;i<fJson.length();i++)
                {
                    String fs=fJson.getString(i);
                    int f= Integer.valueOf(fs);
                    flowerList.add(f);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void openFile(File file,Context context) {
        Log.e("OpenFile", file.getName());
        Intent intent = new Intent();
        // NEW_TASK is needed because the context passed in may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        Uri uri = Uri.fromFile(file);
        // Asks the system to open the file as an Android package install.
        intent.setDataAndType(uri,"application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * Returns the MD5 of data as 32 lowercase hex characters, or null when data is null or hashing
     * throws.
     */
    public static String getFileMD5(byte[] data) {
        String hash = null;
        if (data != null) {
            StringBuffer Sbuf = new StringBuffer("");
            try {
                MessageDigest digest = java.security.MessageDigest
                        .getInstance("MD5");
                digest.update(data, 0, data.length);
                byte[] buff = digest.digest();
                for (int offset = 0; offset < buff.length; offset++) {
                    // Bytes are signed, so negatives are shifted into 0 to 255: byte -1 becomes
                    // 255, written "ff". Values below 16 get a leading zero, so byte 10 is written
                    // "0a".
                    int i = buff[offset];
                    if (i < 0)
                        i += 256;
                    if (i < 16)
                        Sbuf.append("0");
                    Sbuf.append(Integer.toHexString(i));
                }
            } catch (Exception e) {
                e.printStackTrace();
                return hash;
            }
            hash = Sbuf.toString();
        }
        return hash;
    }
}
