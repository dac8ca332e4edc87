/*
 * Shows three category rows (video, audio, pictures) with the total byte size of each, built from
 * entries read from shared preferences. categorizeFiles sorts the entries into one list per
 * category by folder name and fills sizes, which the adapter reads by row position. Tapping a row
 * opens a list screen for that category with request code 0. When a result returns, the removed
 * entries are dropped from the matching category, that category's total is recomputed, and the
 * rows are redrawn.
 */
package com.cydalin.evletro.savespace;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cydalin.evletro.R;
import com.cydalin.evletro.daemon.util.FileSizeFormatter;
import com.cydalin.evletro.earse.VideoFolder;
import com.cydalin.evletro.filemanager.ListViewBaseActivity;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class SaveSpaceWhatsappActivity extends ListViewBaseActivity {
	private ListView whatsappList;
	private WhatsappAdapter adapter;
	private int total;
	private List<VideoFolder> allFiles = new ArrayList<VideoFolder>();
	private List<VideoFolder> videoFiles = new ArrayList<VideoFolder>();
	private List<VideoFolder> audioFiles = new ArrayList<VideoFolder>();
	private List<VideoFolder> imageFiles = new ArrayList<VideoFolder>();

	/**
	 * Running byte totals per category; sizes mirrors them in row order.
	 */
	private long videoSize, audioSize, imageSize;

	/**
	 * Index 0 is video, 1 audio and 2 image, matching the order of the adapter's icon and label
	 * arrays.
	 */
	private List<Long> sizes = new ArrayList<Long>();

	private List<VideoFolder> resultFiles = new ArrayList<VideoFolder>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_savespace_whatsapp);
		initToolBar(this, R.string.save_space_whatsapp);
		mToolbar.setBackgroundColor(getResources().getColor(
				R.color.common_bg_black));
		whatsappList = (ListView) findViewById(R.id.lv_savespace_whatspp);
		// Posted to the main thread's queue, so loading runs after onCreate returns; until then
		// adapter is null and the list is empty.
		new Handler().post(new Runnable() {

			@Override
			public void run() {
				total = getIntent().getIntExtra("total", 0);
				SharedPreferences sp = getSharedPreferences(
						"shared_file_savespace", MODE_PRIVATE);
				// Reads the same key scheme the media list screen uses:
				// "shared_file_savespace_position" followed by 0 to total-1.
				for (int i = 0; i < total; i++) {
					String jsonStr = sp.getString(
							"shared_file_savespace_position" + i, "");
					VideoFolder info = new Gson().fromJson(jsonStr,
							VideoFolder.class);
					allFiles.add(info);
				}
				categorizeFiles();
				adapter = new WhatsappAdapter();
				whatsappList.setAdapter(adapter);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	/**
	 * Tests run in order Video, Audio, Picture. A name containing two of them goes to the first
	 * match, and a name containing none goes into no category and adds to no total.
	 */
	private void categorizeFiles() {
		for (VideoFolder f : allFiles) {
			if (f.getFolderName().contains("Video")) {
				videoFiles.add(f);
				// File.length() gives the current on-disk size; a file that no longer exists adds
				// 0.
				videoSize += new File(f.getPath()).length();
			} else if (f.getFolderName().contains("Audio")) {
				audioFiles.add(f);
				audioSize += new File(f.getPath()).length();
			} else if (f.getFolderName().contains("Picture")) {
				imageFiles.add(f);
				imageSize += new File(f.getPath()).length();
			}
		}
		// Appends in the order the rows expect; categorizeFiles runs once, and later changes go
		// through refreshSizes.
		sizes.add(videoSize);
		sizes.add(audioSize);
		sizes.add(imageSize);
	}

	private void refreshSizes() {
		// Cleared first so the list stays at exactly three entries in row order.
		sizes.clear();
		sizes.add(videoSize);
		sizes.add(audioSize);
		sizes.add(imageSize);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Without a data intent, resultFiles keeps the previous value.
		if (data != null) {
			resultFiles = (List<VideoFolder>) data
					.getSerializableExtra("data");
		}
		if (resultFiles != null && resultFiles.size() > 0) {
			// The result code picks which category list to prune.
			switch (resultCode) {
			case 6:
				for (VideoFolder result : resultFiles) {
					Iterator<VideoFolder> iterator = videoFiles
							.iterator();
					// Iterator.remove lets entries be dropped during the loop without a
					// ConcurrentModificationException; every entry with a matching path is
					// removed, duplicates included.
					while (iterator.hasNext()) {
						VideoFolder file = iterator.next();
						if (result.getPath().equals(file.getPath())) {
							iterator.remove();
						}
					}
				}
				// Zeroed and re-summed over the remaining entries, then copied into sizes before
				// the redraw.
				videoSize = 0;
				for (VideoFolder f : videoFiles) {
					videoSize += f.getDateModified();
				}
				refreshSizes();
				adapter.notifyDataSetChanged();
				break;
			case 3:
				for (VideoFolder result : resultFiles) {
					Iterator<VideoFolder> iterator = audioFiles
							.iterator();
					while (iterator.hasNext()) {
						VideoFolder file = iterator.next();
						if (result.getPath().equals(file.getPath())) {
							iterator.remove();
						}
					}
				}
				audioSize = 0;
				for (VideoFolder f : audioFiles) {
					audioSize += f.getDateModified();
				}
				refreshSizes();
				adapter.notifyDataSetChanged();
				break;
			case 4:
				for (VideoFolder result : resultFiles) {
					Iterator<VideoFolder> iterator = imageFiles
							.iterator();
					while (iterator.hasNext()) {
						VideoFolder file = iterator.next();
						if (result.getPath().equals(file.getPath())) {
							iterator.remove();
						}
					}
				}
				imageSize = 0;
				for (VideoFolder f : imageFiles) {
					imageSize += f.getDateModified();
				}
				refreshSizes();
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	}

	private class WhatsappAdapter extends BaseAdapter {
		private int[] iconResIds = { R.drawable.ic_savespace_whatsapp_video,
				R.drawable.ic_savespace_whatsapp_audio,
				R.drawable.ic_savespace_whatsapp_photo };
		private int[] labelResIds = { R.string.save_space_whatsapp_video,
				R.string.save_space_whatsapp_audio,
				R.string.save_space_whatsapp_image };

		@Override
		public int getCount() {
			return iconResIds.length;
		}

		@Override
		public Object getItem(int position) {
			return iconResIds[position];
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			// No tag is ever set on the view, so this branch runs on every call and each row is
			// inflated and filled from the current sizes.
			if (convertView == null || convertView.getTag() == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(
						SaveSpaceWhatsappActivity.this).inflate(
						R.layout.item_list_savespace_whatsapp, null);
				holder.icon = (ImageView) convertView
						.findViewById(R.id.iv_spacesave_whatspp_icon);
				holder.name = (TextView) convertView
						.findViewById(R.id.tv_spacesave_whatspp_name);
				holder.size = (TextView) convertView
						.findViewById(R.id.tv_spacesave_whatspp_size);
				holder.icon.setImageResource(iconResIds[position]);
				holder.name.setText(labelResIds[position]);
				holder.size.setText(FileSizeFormatter
						.formatSize(sizes.get(position)));
			}
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					// Positions 1 and 2 pass 3 and 4; position 0 overwrites this with 6 below.
					intent.putExtra("type", position + 2);
					switch (position) {
					case 0:
						intent.setClass(SaveSpaceWhatsappActivity.this,
								SaveSpaceMediaListActivity.class);
						intent.putExtra("data",
								(Serializable) videoFiles);
						intent.putExtra("total", videoFiles.size());
						intent.putExtra("type", 6);
						startActivityForResult(intent, 0);
						break;
					case 1:
						intent.setClass(SaveSpaceWhatsappActivity.this,
								SaveSpaceWhatsappDetailActivity.class);
						// Sorted in place before being passed on, so the stored list keeps the new
						// order too.
						Collections.sort(audioFiles,
								new DateComparator());
						intent.putExtra("data",
								(Serializable) audioFiles);
						intent.putExtra("total", audioFiles.size());
						startActivityForResult(intent, 0);
						break;
					case 2:
						intent.setClass(SaveSpaceWhatsappActivity.this,
								SaveSpaceWhatsappDetailActivity.class);
						Collections.sort(imageFiles,
								new DateComparator());
						intent.putExtra("data",
								(Serializable) imageFiles);
						intent.putExtra("total", imageFiles.size());
						startActivityForResult(intent, 0);
						break;
					default:
						break;
					}
				}
			});
			return convertView;
		}

		class ViewHolder {
			private ImageView icon;
			private TextView name;
			private TextView size;
		}

	}

	/** Orders files by day, newest first. */
	class DateComparator implements Comparator {
		/**
		 * Casts both arguments to VideoFolder; any other element type throws ClassCastException.
		 */
		public int compare(Object a, Object b) {
			int compareResult = compareDates((VideoFolder) a, (VideoFolder) b);
			return compareResult;
		}

		public int compareDates(VideoFolder infoA, VideoFolder infoB) {
			String dateStringA = "";
			String dateStringB = "";
			Calendar mCal = Calendar.getInstance();
			// Both values are cut down to a zero-padded day string, so string order matches date
			// order and entries on the same day compare as 0. Collections.sort is stable and keeps
			// their relative order.
			SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy.MM.dd");
			mCal.setTimeInMillis(infoA.getSize());
			dateStringA = sdfDate.format(mCal.getTime());
			mCal.setTimeInMillis(infoB.getSize());
			dateStringB = sdfDate.format(mCal.getTime());
			// Comparing B to A reverses the natural order.
			return dateStringB.compareTo(dateStringA);
		}
	}
}
