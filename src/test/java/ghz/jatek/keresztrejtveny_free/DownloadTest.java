/*
 * Tests the download screens and Downloader against a GameServer that is started once for the
 * class on GameServer.PORT, with package "1" marked purchased. Covers the pack list, the errors
 * for a stopped server and no network, the detail screen, unpacking a download, two kinds of
 * failed download, the up button and parseProductList. Tests that stop the shared server start it
 * again in finally blocks, so later tests still find it running.
 */
package ghz.jatek.keresztrejtveny_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import example.puzzles.GameServer;
import ghz.jatek.keresztrejtveny_lib.Downloader;
import ghz.jatek.keresztrejtveny_lib.MainActivity;
import ghz.jatek.keresztrejtveny_lib.Product;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest extends AppTestBase {
	private static GameServer sServer;

	@BeforeClass
	public static void startServer() throws Exception {
		// Marking "1" purchased makes the first pack show its download button; every later call to
		// startServer repeats this.
		sServer = GameServer.start();
		sServer.markPurchased("1");
	}

	@AfterClass
	public static void stopServer() {
		sServer.stop();
	}

	/**
	 * The list loads in the background, so this waits until both server packs appear as rows.
	 */
	private static DownloadActivity openList() {
		DownloadActivity activity = Robolectric.buildActivity(DownloadActivity.class).setup().get();
		ListView list = activity.findViewById(R.id.productListView);
		until(() -> list.getChildCount() == 2);
		return activity;
	}

	private static View row(DownloadActivity activity, int position) {
		return ((ListView) activity.findViewById(R.id.productListView)).getChildAt(position);
	}

	@Test
	public void listsTheServersPacks() {
		DownloadActivity activity = openList();
		// Row 0 is the purchased pack, with count "2 db", no new marker, a download button and no
		// store link. Row 1 is unpaid: it has the new marker, no button, and a link text
		// containing the store link string.
		View bought = row(activity, 0);
		assertEquals("Tavaszi csomag", ((TextView) bought.findViewById(R.id.productListTitle)).getText().toString());
		assertEquals("2 db", ((TextView) bought.findViewById(R.id.productListCount)).getText().toString());
		assertEquals(View.INVISIBLE, bought.findViewById(R.id.productListNew).getVisibility());
		assertEquals(View.VISIBLE, bought.findViewById(R.id.productListDownloadButton).getVisibility());
		assertEquals(View.INVISIBLE, bought.findViewById(R.id.productListLinkText).getVisibility());
		View unpaid = row(activity, 1);
		assertEquals(View.VISIBLE, unpaid.findViewById(R.id.productListNew).getVisibility());
		assertEquals(View.INVISIBLE, unpaid.findViewById(R.id.productListDownloadButton).getVisibility());
		assertTrue(((TextView) unpaid.findViewById(R.id.productListLinkText)).getText().toString()
				.contains(activity.getString(R.string.text_storeLink)));
	}

	@Test
	public void serverDownShowsTheErrorWhoseOkClosesTheScreen() throws Exception {
		// With the server stopped the list fetch fails; the finally block restarts the server even
		// if an assert fails.
		sServer.stop();
		try {
			DownloadActivity activity = Robolectric.buildActivity(DownloadActivity.class).setup().get();
			AlertDialog dialog = forDialog(activity.getString(R.string.alert_failGetProdList_title));
			// Clicking the neutral button must finish the screen.
			dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
			until(activity::isFinishing);
		} finally {
			startServer();
		}
	}

	@Test
	public void noNetworkShowsTheNoInternetDialog() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Without an active network the no-internet dialog is expected right after setup, with no
		// waiting.
		shadowOf(cm).setActiveNetworkInfo(null);
		DownloadActivity activity = Robolectric.buildActivity(DownloadActivity.class).setup().get();
		assertEquals(activity.getString(R.string.alert_noInternet_title),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	@Test
	public void tappingAPackOpensItsDetailWithItsItems() {
		DownloadActivity activity = openList();
		ListView list = activity.findViewById(R.id.productListView);
		// Clicking a row only records the started intent. The test builds the detail activity from
		// that same intent, so the package id it carries reaches DownloadDetailActivity.
		list.performItemClick(row(activity, 0), 0, 0);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(DownloadDetailActivity.class.getName(), detail.getComponent().getClassName());

		DownloadDetailActivity detailActivity = Robolectric.buildActivity(DownloadDetailActivity.class, detail)
				.setup().get();
		ListView items = detailActivity.findViewById(R.id.detailItemListView);
		// The detail screen fetches the list again in the background, so the test waits for its
		// two items.
		until(() -> items.getChildCount() == 2);
		assertEquals("Tavaszi csomag", ((TextView) detailActivity.findViewById(R.id.detailTitle)).getText().toString());
		View first = items.getChildAt(0);
		assertEquals("Madarak", ((TextView) first.findViewById(R.id.itemTitle)).getText().toString());
		assertEquals("6x3", ((TextView) first.findViewById(R.id.itemSize)).getText().toString());
		assertEquals(View.INVISIBLE, first.findViewById(R.id.itemPicture).getVisibility());
	}

	@Test
	public void downloadUnpacksTheCrosswordsKeepsExistingFilesAndNotifies() throws Exception {
		DownloadActivity activity = openList();
		// A file with this name is written first and must hold the same bytes after the download,
		// while virag.xml from the same pack appears as a new file.
		File kept = activity.getFileStreamPath("madar.xml");
		try (FileOutputStream out = new FileOutputStream(kept)) {
			out.write("<table title=\"Saját\" />".getBytes("UTF-8"));
		}
		NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		Set<String> texts = new HashSet<String>();
		row(activity, 0).findViewById(R.id.productListDownloadButton).performClick();
		// Notification 1 is updated in place, so the loop records each content text it sees until
		// the complete text turns up; the in-progress text must be among them.
		until(() -> {
			Notification n = shadowOf(nm).getNotification(1);
			if (n != null) {
				texts.add(shadowOf(n).getContentText().toString());
			}
			return texts.contains(activity.getString(R.string.download_is_complete));
		});
		assertTrue(texts.contains(activity.getString(R.string.downloading_in_progress)));
		assertTrue(activity.getFileStreamPath("virag.xml").exists());
		assertEquals("<table title=\"Saját\" />", new String(java.nio.file.Files.readAllBytes(kept.toPath()), "UTF-8"));
		// The downloaded archive, tavasz.zip, is not left behind after unpacking.
		assertFalse(activity.getFileStreamPath("tavasz.zip").exists());
		// Tapping the notification opens the directory, and a fresh directory lists the new
		// Virágok crossword.
		Intent tap = shadowOf(shadowOf(nm).getNotification(1).contentIntent).getSavedIntent();
		assertEquals(DirectoryActivity.class.getName(), tap.getComponent().getClassName());

		DirectoryActivity directory = Robolectric.buildActivity(DirectoryActivity.class).setup().get();
		assertNotNull(withText(directory.findViewById(R.id.crosswordListView), "Virágok"));
	}

	@Test
	public void failedDownloadNotifiesAndEnablesTheButtonAgain() {
		DownloadActivity activity = openList();
		View button = row(activity, 0).findViewById(R.id.productListDownloadButton);
		// The button is disabled by hand, so re-enabling it shows the failure path ran. nincs.zip
		// is not on the server, and 7 is the notification id read back below.
		button.setEnabled(false);
		new Downloader(activity).download(7, "nincs.zip", "Nincs", button);
		NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		until(button::isEnabled);
		assertEquals(activity.getString(R.string.download_is_fail),
				shadowOf(shadowOf(nm).getNotification(7)).getContentText().toString());
	}

	@Test
	public void aCutShortArchiveIsAFailedDownloadAndLeavesNoPartOfAFile() throws Exception {
		// A zip with one 4096-byte entry, cut to 40 bytes: the 30-byte local header plus the
		// 10-character name csonka.xml. The entry begins, but none of its data arrives.
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		try (ZipOutputStream out = new ZipOutputStream(zip)) {
			out.putNextEntry(new ZipEntry("csonka.xml"));
			out.write(new byte[4096]);
		}
		byte[] cut = Arrays.copyOf(zip.toByteArray(), 40);
		DownloadActivity activity = openList();
		View button = row(activity, 0).findViewById(R.id.productListDownloadButton);
		button.setEnabled(false);
		// The shared server is stopped to free GameServer.PORT for this one. It answers every path
		// under /package/ with the cut bytes and a matching length, so the transfer itself
		// succeeds and only the archive is bad.
		sServer.stop();
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), GameServer.PORT), 0);
		server.createContext("/package/", exchange -> {
			exchange.sendResponseHeaders(200, cut.length);
			exchange.getResponseBody().write(cut);
			exchange.close();
		});
		server.start();
		try {
			new Downloader(activity).download(8, "csonka.zip", "Csonka", button);
			until(button::isEnabled);
		} finally {
			// stop(0) closes at once; startServer brings back the shared server and its purchase.
			server.stop(0);
			startServer();
		}
		NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(activity.getString(R.string.download_is_fail),
				shadowOf(shadowOf(nm).getNotification(8)).getContentText().toString());
		// The failed unpack must leave no partial csonka.xml.
		assertFalse(activity.getFileStreamPath("csonka.xml").exists());
	}

	@Test
	public void upButtonReturnsToTheMainScreen() {
		DownloadActivity activity = openList();
		// The home item acts as up: it starts MainActivity and finishes the download screen.
		shadowOf(activity).clickMenuItem(android.R.id.home);
		assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void parserAttachesItemsToTheirPackAndKeepsWhatPrecedesAnError() {
		// A is read with its item. B is added, then its item's difficulty "?" fails, so B keeps no
		// items and C is never read, giving two products.
		List<Product> products = DownloadActivity.parseProductList("<packages>"
				+ "<package package_id=\"1\" title=\"A\" count=\"1\" filename=\"a.zip\" new=\"1\" prchased=\"yes\">"
				+ "<item title=\"x\" size=\"3x3\" difficulty=\"2\" picture=\"1\" /></package>"
				+ "<package package_id=\"2\" title=\"B\" count=\"1\" filename=\"b.zip\" new=\"0\" prchased=\"no\">"
				+ "<item title=\"y\" size=\"3x3\" difficulty=\"?\" picture=\"0\" /></package>"
				+ "<package package_id=\"3\" title=\"C\" count=\"1\" filename=\"c.zip\" new=\"0\" prchased=\"no\" />"
				+ "</packages>");
		assertEquals(2, products.size());
		// new "1" and prchased "yes" read as true, and "0" and "no" as false; picture "1" gives
		// hasPicture, and difficulty "2" gives 2.
		assertTrue(products.get(0).isNew() && products.get(0).isPurchased());
		assertEquals(1, products.get(0).getItems().size());
		assertTrue(products.get(0).getItems().get(0).hasPicture());
		assertEquals(2, products.get(0).getItems().get(0).getDifficulty());
		assertFalse(products.get(1).isNew() || products.get(1).isPurchased());
		assertTrue(products.get(1).getItems().isEmpty());
	}
}
