package com.am.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.am.model.ServerFrameItem;
import com.am.photostyle.MainPhotoStyleActivity;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.pririvia.weddingphotoframes.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FrameListAdapterTest {

	@Test
	public void rowsShowLikesForTopLoveElseDownloads() {
		Context context = RuntimeEnvironment.getApplication();
		MainPhotoStyleActivity.imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		List<ServerFrameItem> frames = Arrays.asList(new ServerFrameItem("1", null, null, null, "1 KB", "5", "7"),
				new ServerFrameItem("2", null, null, null, "1 KB", "6", "8"));
		String[] filters = { "TOPLOVE", "NEW" };
		String[] shown = { "78", "56" };
		for (int f = 0; f < 2; f++) {
			FrameListAdapter adapter = new FrameListAdapter(context, frames, filters[f]);
			View row = adapter.getView(0, null, null);
			String first = ((TextView) row.findViewById(R.id.item_frame_sv_text_like)).getText().toString();
			// frame 1 in a new row, then frame 2 in that row recycled
			View second = adapter.getView(1, row, null);
			assertEquals(shown[f], first + ((TextView) second.findViewById(R.id.item_frame_sv_text_like)).getText());
		}
	}
}
