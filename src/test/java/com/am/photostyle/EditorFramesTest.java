package com.am.photostyle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.am.model.FrameItem;
import com.am.server.ServerUrls;
import com.am.server.XmlParser;
import com.am.utils.DeviceUtils;
import com.pririvia.weddingphotoframes.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class EditorFramesTest {

	/** The editor as the app opens it, its menu fetched. */
	static MainPhotoStyleActivity openEditor() throws Exception {
		MainPhotoStyleActivity main = MainPhotoStyleActivityTest.openEditor();
		AdapterView<?> menu = main.findViewById(R.id.view_more_listview_typeframe);
		waitFor(() -> menu.getAdapter().getCount() == 3);
		return main;
	}

	/** Runs the main looper (AsyncTasks finish on their own threads) until done, 10 s at most. */
	static void waitFor(BooleanSupplier done) throws Exception {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertTrue(done.getAsBoolean());
	}

	static boolean click(View view, String text) {
		return MainPhotoStyleActivityTest.find(view, text).performClick();
	}

	static void tap(AdapterView<?> list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	@Test
	public void framesListAppliesTheTappedFrame() throws Exception {
		MainPhotoStyleActivity main = openEditor();
		click(main.getWindow().getDecorView(), "Frames");
		assertEquals(View.VISIBLE, main.findViewById(R.id.viewF_Frame).getVisibility());
		AdapterView<?> list = main.findViewById(R.id.list_gallery);
		assertEquals(21, list.getAdapter().getCount());
		FrameItem first = (FrameItem) list.getAdapter().getItem(0);
		assertTrue(first.getFramePath().startsWith(DeviceUtils.sdLargeFolder));
		assertEquals(R.drawable.fmore, ((FrameItem) list.getAdapter().getItem(20)).getResId());
		tap(list, 0);
		Bitmap applied = ((BitmapDrawable) main.findViewById(R.id.imageviewFrame).getBackground()).getBitmap();
		assertTrue(applied.sameAs(BitmapFactory.decodeFile(first.getFramePath())));
		assertEquals(120, applied.getWidth());

		tap(list, 20);
		AdapterView<?> grid = main.findViewById(R.id.main_gv_frame_sv);
		waitFor(() -> grid.getAdapter().getCount() == 3);
		assertEquals(View.VISIBLE, main.findViewById(R.id.main_view_Gridview_frame).getVisibility());
	}

	/** The attribute of the frame in the frames server's current list. */
	static String server(String type, String id, String attribute) throws Exception {
		XmlParser parser = new XmlParser();
		NodeList items = parser.parseDocument(parser.fetchXml(ServerUrls.buildFramesUrl("t", type)))
				.getElementsByTagName("item");
		for (int i = 0; i < items.getLength(); i++)
			if (id.equals(((Element) items.item(i)).getAttribute("id")))
				return ((Element) items.item(i)).getAttribute(attribute);
		throw new AssertionError(id);
	}

	/** More frames -> the first menu entry's grid -> tap the frame at position -> its preview. */
	static void openPreview(MainPhotoStyleActivity main, int position) throws Exception {
		click(main.getWindow().getDecorView(), "More frames");
		AdapterView<?> grid = main.findViewById(R.id.main_gv_frame_sv);
		waitFor(() -> grid.getAdapter().getCount() == 3);
		tap(grid, position);
		waitFor(() -> main.findViewById(R.id.main_view_add_viewDownload).getVisibility() == View.VISIBLE);
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void moreFramesDownloadsAndAppliesAnHdFrame() throws Exception {
		MainPhotoStyleActivity main = openEditor();
		AdapterView<?> menu = main.findViewById(R.id.view_more_listview_typeframe);
		String[] labels = { "New", "Top downloads", "Top love" };
		for (int i = 0; i < 3; i++)
			assertEquals(labels[i], ((TextView) menu.getAdapter().getView(i, null, menu)).getText().toString());
		int downs = Integer.parseInt(server("NEW", "201", "down"));
		openPreview(main, 0);
		assertEquals("201", text(main, R.id.viewDowload_id_frame_textview));
		assertEquals(server("NEW", "201", "size"), text(main, R.id.viewDowload_id_frame_Size));
		assertEquals(downs + "", text(main, R.id.viewDowload_id_frame_LuotDownload));
		assertEquals(server("NEW", "201", "like"), text(main, R.id.view_download_tv_like));
		Bitmap demo = ((BitmapDrawable) ((ImageView) main.findViewById(R.id.view_download_imageDemo)).getDrawable()).getBitmap();
		assertEquals(90, demo.getWidth());
		assertEquals("Download", text(main, R.id.view_download_bt_download));

		main.findViewById(R.id.view_download_bt_download).performClick();
		waitFor(() -> main.findViewById(R.id.main_view_Gridview_frame).getVisibility() == View.GONE);
		File saved = new File(DeviceUtils.hdLargeFolder, "201");
		Bitmap applied = ((BitmapDrawable) main.findViewById(R.id.imageviewFrame).getBackground()).getBitmap();
		assertEquals(240, applied.getWidth());
		assertTrue(applied.sameAs(BitmapFactory.decodeFile(saved.getPath())));
		assertEquals(downs + 1 + "", server("NEW", "201", "down"));

		openPreview(main, 0);
		assertEquals("Open", text(main, R.id.view_download_bt_download));
		main.findViewById(R.id.imageviewFrame).setBackground(null);
		main.findViewById(R.id.view_download_bt_download).performClick();
		applied = ((BitmapDrawable) main.findViewById(R.id.imageviewFrame).getBackground()).getBitmap();
		assertTrue(applied.sameAs(BitmapFactory.decodeFile(saved.getPath())));
		assertEquals(View.GONE, main.findViewById(R.id.main_view_add_viewDownload).getVisibility());
		assertEquals(downs + 1 + "", server("NEW", "201", "down"));
	}

	/**
	 * Runs open, waits for the grid's new list, and checks its row counter, the menu's highlight
	 * and, through the preview, its first frame.
	 */
	static void loads(MainPhotoStyleActivity main, Runnable open, String id, int counter, int highlighted)
			throws Exception {
		AdapterView<?> grid = main.findViewById(R.id.main_gv_frame_sv);
		AdapterView<?> menu = main.findViewById(R.id.view_more_listview_typeframe);
		Object before = grid.getAdapter();
		open.run();
		waitFor(() -> grid.getAdapter() != before);
		TextView count = grid.getAdapter().getView(0, null, grid).findViewById(R.id.item_frame_sv_text_like);
		assertEquals(main.getDrawable(counter).getConstantState(), count.getCompoundDrawables()[0].getConstantState());
		for (int i = 0; i < 3; i++)
			assertEquals(i == highlighted, menu.getAdapter().getView(i, null, menu).getBackground() instanceof BitmapDrawable);
		tap(grid, 0);
		waitFor(() -> main.findViewById(R.id.main_view_add_viewDownload).getVisibility() == View.VISIBLE);
		assertEquals(id, text(main, R.id.viewDowload_id_frame_textview));
		MainPhotoStyleActivityTest.back(main);
	}

	@Test
	public void moreFramesOpensOnTheFirstTypeAfterAnotherWasPicked() throws Exception {
		MainPhotoStyleActivity main = openEditor();
		View screen = main.getWindow().getDecorView();
		AdapterView<?> menu = main.findViewById(R.id.view_more_listview_typeframe);
		click(screen, "Frames");
		loads(main, () -> tap(main.findViewById(R.id.list_gallery), 20), "201", R.drawable.bt_down, 0);
		// first New is fetched after Top love, then both come from their cached lists
		for (int round = 0; round < 2; round++) {
			// the menu starts open; once back has closed it, "Menu" opens it again
			if (round > 0)
				click(screen, "Menu");
			loads(main, () -> tap(menu, 2), "101", R.drawable.ic_like, 2);
			MainPhotoStyleActivityTest.back(main);
			MainPhotoStyleActivityTest.back(main);
			loads(main, () -> click(screen, "More frames"), "201", R.drawable.bt_down, 0);
		}
		loads(main, () -> tap(menu, 0), "201", R.drawable.bt_down, 0);
	}

	@Test
	public void likeTogglesTheFrameAndSendsOnlyTheFirstLike() throws Exception {
		MainPhotoStyleActivity main = openEditor();
		int likes = Integer.parseInt(server("NEW", "202", "like"));
		openPreview(main, 1);
		TextView like = main.findViewById(R.id.view_download_tv_like);
		assertEquals(0, main.getLikeCount("202"));
		int[] shown = { likes + 1, likes, likes + 1 };
		int[] colours = { Color.RED, Color.BLACK, Color.RED };
		for (int i = 0; i < 3; i++) {
			like.performClick();
			assertEquals(shown[i] + "", like.getText().toString());
			assertEquals(colours[i], like.getCurrentTextColor());
			assertEquals(1 - i % 2, main.getLikeCount("202"));
			assertEquals(likes + 1 + "", server("NEW", "202", "like"));
		}
		// a frame whose id is part of this one's has no like of its own
		assertEquals(0, main.getLikeCount("20"));
		// an id with a quote still reaches the table (escapeSql)
		main.toggleLike("20'2");
		assertEquals(1, main.getLikeCount("20'2"));
	}

	@Test
	public void resolveInDirRefusesNamesThatLeaveTheFolder() throws Exception {
		Method resolve = MainPhotoStyleActivity.class.getDeclaredMethod("resolveInDir", String.class, String.class);
		resolve.setAccessible(true);
		File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "frames");
		dir.mkdirs();
		assertEquals(new File(dir, "201"), resolve.invoke(null, dir + "/", "201"));
		for (String name : new String[] { "../x", "../frames2/a", "." }) {
			try {
				resolve.invoke(null, dir + "/", name);
				fail(name);
			} catch (InvocationTargetException e) {
				assertTrue(e.getCause() instanceof IOException);
			}
		}
	}
}
