/*
 * Tests the box data layer against DRemberValue's static state. They cover the shop list page,
 * saving and restoring login data between a file and shared preferences, the login calls against a
 * local web API server, flower story collection and ordering, shop and goods info, digests, and
 * the install intent. Since the state is static, setUp resets it before each test.
 */
package main.box.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import main.alone.MainAlone;
import main.box.MainActive;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.WebApiServer;

@RunWith(RobolectricTestRunner.class)
public class BoxTest {
	/**
	 * File that DLogin writes and reads the saved login through; deleting it forces a restore from
	 * preferences.
	 */
	private final File info = new File(DRemberValue.PathBase + "info.oge");

	@Before
	public void setUp() {
		// Building MainActive sets DRemberValue.BoxContext, which the helpers below need for
		// preferences and intents.
		Robolectric.buildActivity(MainActive.class).setup();
		// Starts each test with no saved login and default flags, whatever earlier tests left
		// behind.
		info.delete();
		DRemberValue.isLogin = false;
		DRemberValue.dFlowerStory.clear();
		DRemberValue.srcPath = 0;
		DRemberValue.APPType = 0;
	}

	@Test
	public void shopPageListsTheFlowerPacks() {
		// Type 5 selects the shop list in MainAlone.
		Intent shop = new Intent(DRemberValue.BoxContext, MainAlone.class).putExtra("type", 5);
		MainAlone page = Robolectric.buildActivity(MainAlone.class, shop).setup().get();
		// The list is the only child of the content view.
		ListAdapter packs = ((ListView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0)).getAdapter();
		// Three packs; the first and third names are checked.
		assertEquals(3, packs.getCount());
		assertEquals("10朵鲜花", packs.getItem(0));
		assertEquals("50朵鲜花", packs.getItem(2));
	}

	@Test
	public void loginRestoresFromPreferencesOrFileAndSavesBoth() throws Exception {
		// With nothing saved, the token starts empty and the device is the model name with spaces
		// removed.
		DLogin fresh = new DLogin();
		assertEquals("", fresh.token);
		assertEquals(Build.MODEL.replace(" ", ""), fresh.device);
		fresh.token = "t1";
		fresh.userName = "demo";
		fresh.password = "secret";
		DRemberValue.isLogin = true;
		// WriteData(1) writes the info file, and the password must not appear in it as plain text.
		fresh.WriteData(1);
		assertFalse(new String(Files.readAllBytes(info.toPath()), "UTF-8").contains("secret"));
		DRemberValue.isLogin = false;

		// A new DLogin restores from the file, sets isLogin again and stores the user name in
		// preferences too.
		DLogin fromFile = new DLogin();
		assertEquals("t1", fromFile.token);
		assertEquals("demo", fromFile.userName);
		assertTrue(DRemberValue.isLogin);
		SharedPreferences prefs = DRemberValue.BoxContext.getSharedPreferences("org_user_info", Context.MODE_PRIVATE);
		assertEquals("demo", prefs.getString("userName", ""));

		// With the file gone, the login comes back from preferences and the file is written again.
		info.delete();
		DLogin fromPrefs = new DLogin();
		assertEquals("demo", fromPrefs.userName);
		assertTrue(info.exists());

		// With both, the file wins.
		fromPrefs.userName = "other";
		// After rewriting, a new DLogin reads "other" from the file rather than "demo" from
		// preferences.
		fromPrefs.WriteData(1);
		assertEquals("other", new DLogin().userName);

		fromPrefs.userName = "third";
		info.delete();
		// WriteData(3) rewrites the deleted file and also updates preferences.
		fromPrefs.WriteData(3);
		assertTrue(info.exists());
		assertEquals("third", prefs.getString("userName", ""));
	}

	@Test
	public void loginTalksToTheWebApi() throws Exception {
		// Port 0 lets the server take any free port; it accepts the one account given.
		WebApiServer api = new WebApiServer(0, "demo:123456");
		DWebConfig.apiBase = api.Url();
		DLogin login = new DLogin();
		try {
			// tokenInit returns 0 on success and fills token and uid.
			assertEquals(0, login.tokenInit());
			assertFalse(login.token.isEmpty() || login.uid.isEmpty());
			// A wrong password fails and leaves userName empty.
			assertFalse(login.Login("demo", "wrong"));
			assertEquals("", login.userName);
			assertTrue(login.Login("demo", "123456"));
			assertEquals("demo", login.userName);
			assertTrue(login.GetUserInfo());
			assertFalse(login.IsVip());
			// VipTime is in seconds since the epoch; a day ahead makes the user a VIP.
			login.VipTime = String.valueOf(System.currentTimeMillis() / 1000 + 86400);
			assertTrue(login.IsVip());
			assertTrue(login.GetBuyList());
			// The game counts as bought only after the server records it and the buy list is
			// fetched again.
			assertFalse(login.IsBuy(50116));
			api.AddPaidGame(50116);
			assertTrue(login.GetBuyList());
			assertTrue(login.IsBuy(50116));
			// Logout clears the password, and user info can no longer be fetched.
			assertTrue(login.Logout());
			assertEquals("", login.password);
			assertFalse(login.GetUserInfo());
		} finally {
			api.Stop();
		}
		// With the server stopped, tokenInit reports -1.
		assertEquals(-1, login.tokenInit());
	}

	/**
	 * Flower counts of the collected stories, in list order.
	 */
	private static List<String> flowers() {
		List<String> f = new ArrayList<String>();
		for (DFlowerStory d : DRemberValue.dFlowerStory) {
			f.add(d.flower);
		}
		return f;
	}

	@Test
	public void storyDataCollectsFlowerStoriesOnlyForTheBoxApp() {
		// By default the stories load but no flower stories are collected.
		DReadDataTemp data = new DReadDataTemp();
		assertEquals("示例故事", data.ProjectName);
		assertEquals(2, data.Stories.length);
		assertEquals("清晨的阳光照进了小屋。", data.Stories[0].Events[0].Argv[0]);
		assertTrue(DRemberValue.dFlowerStory.isEmpty());

		// With srcPath and APPType both 1, flower stories are collected in story order.
		DRemberValue.srcPath = 1;
		DRemberValue.APPType = 1;
		data = new DReadDataTemp();
		assertEquals(Arrays.asList("3", "5", "4"), flowers());
		assertEquals("序章, 第一章", DRemberValue.dFlowerStory.get(0).name);
		assertEquals("0_2", DRemberValue.dFlowerStory.get(0).ids);
		// GetMaxFlower gives the largest count, and SortFlower orders the counts from high to low.
		assertEquals(5, data.GetMaxFlower());
		data.SortFlower();
		assertEquals(Arrays.asList("5", "4", "3"), flowers());
		DRemberValue.dFlowerStory.get(2).isOpen = true;
		// With the third entry marked open, GetFlowerStatus changes the counts to 2, 1 and 3.
		DRemberValue.GetFlowerStatus();
		assertEquals(Arrays.asList("2", "1", "3"), flowers());
	}

	@Test
	public void shopInfoReadsTheServiceProvidersAndPacks() {
		// getScoreShopInfo fills the game ids, device model, source and pack type, providers keyed
		// by name and the packs with their pay codes.
		DRemberValue.getScoreShopInfo();
		assertEquals("n50116", DRemberValue.n_g_index);
		assertEquals("501160", DRemberValue.gameIMS);
		assertEquals(Build.MODEL, DRemberValue.device.model);
		assertEquals(1, DRemberValue.srcPath);
		assertEquals(1, DRemberValue.packType);
		assertEquals("cucc-app", DRemberValue.dSp.get("cucc").appId);
		Dflowers thirty = DRemberValue.dF.get(1);
		assertEquals(30, thirty.flower);
		assertEquals("cmcc-02", thirty.cmccPaycode);
		assertEquals("cucc-02", thirty.cuccPaycode);
		assertEquals("ctcc-02", thirty.ctccPaycode);

		// openOneStory is true only for a count in the flower list: 2 was added, 3 was not.
		DRemberValue.flower.add(2);
		assertTrue(DRemberValue.openOneStory(2));
		assertFalse(DRemberValue.openOneStory(3));
	}

	@Test
	public void goodsGimsHashesAndInstall() throws Exception {
		DRemberValue.GetGoodsInfo();
		assertEquals(Arrays.asList(10, 30, 50), DRemberValue.flowerList);
		// Expected results of MakeGIMS and the hex digest for one sample input; a null input gives
		// null.
		assertEquals("123456", DRemberValue.MakeGIMS("n12345678"));
		assertEquals("fca1e56c1cebf2dac99c7bde2da5d2ba", DRemberValue.getFileMD5("Data/Game.bin".getBytes("UTF-8")));
		assertNull(DRemberValue.getFileMD5(null));

		File apk = new File("/sdcard/game.apk");
		// openFile starts a VIEW intent for the file with the package archive type, read back
		// through the shadow.
		DRemberValue.openFile(apk, DRemberValue.BoxContext);
		Intent install = shadowOf(DRemberValue.BoxContext).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(apk), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
	}
}
