/*
 * Lets the user pick device images from a grid. A background LoadTask queries the media store,
 * newest first, and records thumbnail paths in ImageManager. The adapter then draws each cell from
 * the thumbnail when one is known, or else from the full file, through this screen's own
 * ImageLoader. Choices are edited in the local selected list and copied into ImageManager's shared
 * list only when OK is pressed, so backing out leaves the earlier choice untouched.
 */
package com.norratec.yizhijiaoyu.cyqlibrary;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.norratec.yizhijiaoyu.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 相册选图：列出手机里的图片，点一下勾选或取消，点“完成”把选择写回 ImageManager 并返回 RESULT_OK。
 * 进来时已选的图片是勾选的，最多选 ImageManager.getMaxCount() 张。
 */
public class AlbumActivity extends Activity {

	private Button okButton;
	private View emptyText;
	private AlbumAdapter adapter;
	/**
	 * Each screen has its own loader; onDestroy destroys it, which stops pending decodes and drops
	 * its cache.
	 */
	private ImageLoader loader;
	/**
	 * Paths shown in the grid; filled only in onPostExecute, on the main thread.
	 */
	private final List<String> imagePaths = new ArrayList<String>();
	/** 本页的勾选，开始时是已经选了的图片 */
	private final List<String> selected = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cyq_album);
		loader = ImageLoader.newInstance(this);
		// Copies the shared list instead of aliasing it, so toggling cells here does not change
		// the shared list before OK is pressed.
		selected.addAll(ImageManager.getInstance().getSourcePathList());

		okButton = (Button) findViewById(R.id.cyq_album_ok);
		emptyText = findViewById(R.id.cyq_album_empty);
		GridView gridView = (GridView) findViewById(R.id.cyq_album_grid);
		adapter = new AlbumAdapter();
		gridView.setAdapter(adapter);
		// Shows the preselected count before any tap; for example, two images chosen with the
		// default limit reads 完成(2/9).
		updateOkButton();

		findViewById(R.id.cyq_album_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Replaces the shared list's contents in place, because other screens hold this
				// same list object.
				List<String> list = ImageManager.getInstance().getSourcePathList();
				list.clear();
				list.addAll(selected);
				setResult(RESULT_OK);
				finish();
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = imagePaths.get(position);
				// Unchecking always works, but a new pick is refused once selected holds
				// getMaxCount() paths; with the default of 9, the tenth pick shows the toast and
				// changes nothing.
				if (selected.contains(path)) {
					selected.remove(path);
				} else if (selected.size() >= ImageManager.getMaxCount()) {
					Toast.makeText(AlbumActivity.this, "最多添加" + ImageManager.getMaxCount() + "张照片",
							Toast.LENGTH_SHORT).show();
					return;
				} else {
					selected.add(path);
				}
				// Redraws the grid so the check marks follow selected.
				adapter.notifyDataSetChanged();
				updateOkButton();
			}
		});
		// Started last, so the grid and its listeners exist before any results arrive.
		new LoadTask().execute();
	}

	@Override
	protected void onDestroy() {
		loader.destroy();
		super.onDestroy();
	}

	private void updateOkButton() {
		okButton.setText("完成(" + selected.size() + "/" + ImageManager.getMaxCount() + ")");
	}

	/** 在后台查询手机里的图片，新的在前；顺便记下系统缩略图 */
	class LoadTask extends AsyncTask<Void, Void, List<String>> {

		/**
		 * Written on the background thread and read only in onPostExecute, which runs after
		 * doInBackground has returned.
		 */
		private final Map<String, String> thumbs = new HashMap<String, String>();

		@Override
		protected List<String> doInBackground(Void... params) {
			// Thumbnails are read first and keyed by image id, so the second query can match each
			// image to its thumbnail.
			Map<Long, String> thumbById = new HashMap<Long, String>();
			Cursor c = getContentResolver().query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA },
					null, null, null);
			if (c != null) {
				while (c.moveToNext()) {
					String thumb = c.getString(1);
					// Rows whose file no longer exists on disk are skipped, here and in the image
					// query below.
					if (thumb != null && new File(thumb).exists()) {
						thumbById.put(c.getLong(0), thumb);
					}
				}
				c.close();
			}
			List<String> paths = new ArrayList<String>();
			// DATE_MODIFIED DESC puts the most recently changed images first.
			c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA },
					null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
			if (c != null) {
				while (c.moveToNext()) {
					String path = c.getString(1);
					if (path != null && new File(path).exists()) {
						paths.add(path);
						String thumb = thumbById.get(c.getLong(0));
						if (thumb != null) {
							thumbs.put(path, thumb);
						}
					}
				}
				c.close();
			}
			return paths;
		}

		@Override
		protected void onPostExecute(List<String> paths) {
			// Thumbnail paths are handed to ImageManager on the main thread before the grid
			// redraws, so getView can find them.
			for (Map.Entry<String, String> e : thumbs.entrySet()) {
				ImageManager.getInstance().putThumbPath(e.getKey(), e.getValue());
			}
			imagePaths.clear();
			imagePaths.addAll(paths);
			adapter.notifyDataSetChanged();
			// The empty notice appears only when the query found no existing files.
			emptyText.setVisibility(paths.isEmpty() ? View.VISIBLE : View.GONE);
		}
	}

	class AlbumAdapter extends BaseAdapter implements ImageLoader.ImageCallback {

		@Override
		public int getCount() {
			return imagePaths.size();
		}

		@Override
		public Object getItem(int position) {
			return imagePaths.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(AlbumActivity.this).inflate(R.layout.cyq_album_item,
						parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView.findViewById(R.id.cyq_album_item_img);
				holder.check = (CheckBox) convertView.findViewById(R.id.cyq_album_item_check);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String path = imagePaths.get(position);
			String thumb = ImageManager.getInstance().getThumbPath(path);
			String load = thumb != null ? thumb : path;
			// Clears the recycled cell and tags it with the path being loaded, so a late callback
			// for an earlier path is ignored.
			holder.image.setImageBitmap(null);
			holder.image.setTag(load);
			// Cells request about 200x200 pixels, and this size is part of the loader's cache key.
			loader.displayBmp(holder.image, load, R.drawable.default_image,
					new ImageLoader.ImageSize(200, 200), this);
			// The check state is looked up by full path in selected, not by position.
			holder.check.setChecked(selected.contains(path));
			return convertView;
		}

		@Override
		public void imageLoad(ImageView imageView, Bitmap bitmap, Object... params) {
			// 视图被复用后不再要这张图时不显示
			if (params.length > 0 && params[0].equals(imageView.getTag())) {
				imageView.setImageBitmap(bitmap);
			}
		}
	}

	class ViewHolder {
		ImageView image;
		CheckBox check;
	}
}
