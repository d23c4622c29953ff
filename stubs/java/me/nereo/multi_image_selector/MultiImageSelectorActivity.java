// Stand-in for the multi-image-selector gallery picker: returns the images in the app's external pictures folder.
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class MultiImageSelectorActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent in = getIntent();
		int max = in.getIntExtra("select_count_mode", 1) == 0 ? 1 : in.getIntExtra("max_select_count", 9);
		ArrayList<String> result = new ArrayList<String>();
		ArrayList<String> defaults = in.getStringArrayListExtra("default_list");
		if (defaults != null) {
			result.addAll(defaults);
		}
		File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		File[] files = dir == null ? null : dir.listFiles();
		if (files != null) {
			// Sorted file names stand in for a choice; the library instead opens a gallery screen
			// where the user picks images.
			Arrays.sort(files);
			for (File f : files) {
				String name = f.getName().toLowerCase();
				if (result.size() < max && (name.endsWith(".jpg") || name.endsWith(".png"))
						&& !result.contains(f.getAbsolutePath())) {
					result.add(f.getAbsolutePath());
				}
			}
		}
		if (result.isEmpty()) {
			setResult(RESULT_CANCELED);
		} else {
			setResult(RESULT_OK, new Intent().putStringArrayListExtra("select_result", result));
		}
		finish();
	}
}
