/*
 * Runs compression of the photos selected in CompressPictureActivity and shows progress and the
 * space saved. startWork gathers those photos from the inherited folder list into
 * CompressItemList, which CompressManager reads as its ImageSource. Listener callbacks post to
 * StartHandler, which updates the percentage (message 2) or switches to the finished view (message
 * 1). After finishing, the files go to the media scanner, and the button closes the screen only
 * once the done image shows.
 */
package com.cydalin.evletro.photomgr;

import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;

import com.cydalin.evletro.BaseWorkingActivity;
import com.cydalin.evletro.R;
import com.cydalin.evletro.daemon.util.FileSizeFormatter;
import com.cydalin.evletro.daemon.util.Logger;
import com.cydalin.evletro.earse.PhotoItem;
import com.cydalin.evletro.earse.VideoFolder;
import com.cydalin.evletro.photomgr.compress.CompressManager;
import com.cydalin.evletro.photomgr.compress.ImageSource;
import com.cydalin.evletro.util.EventLogger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class CompressStartActivity extends BaseWorkingActivity {

	private Handler handler = new StartHandler(this);
	private CompressManager compressor;
	private long compressedSize;

	static class StartHandler extends Handler {
		private final WeakReference<CompressStartActivity> activityRef;

		public StartHandler(CompressStartActivity activity) {
			activityRef = new WeakReference<CompressStartActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			CompressStartActivity act = activityRef.get();
			if (act != null) {
				switch (msg.what) {
				// On finish, hides the percentage and spinners, shows the done image and result
				// text, and relabels the button.
				case 1:
					act.percentLayout.setVisibility(View.GONE);
					act.doneImage.setVisibility(View.VISIBLE);
					act.spinnerImage2.clearAnimation();
					act.spinnerImage1.clearAnimation();
					act.spinnerImage2.setVisibility(View.GONE);
					act.spinnerImage1.setVisibility(View.GONE);
					act.tipsText.setText(R.string.clean_detail_iscleaned);
					act.showResult();
					act.eraseButton.setText(R.string.process_game_done);
					break;
				case 2:
					act.percentText.setText("" + msg.arg1);
					break;
				default:
					break;
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initToolBar(this, R.string.save_space_picture_compress);
		eraseButton.setText(R.string.save_space_compressing);
		tipsText.setVisibility(View.GONE);
	}

	@Override
	protected void startWork() {
		final CompressItemList source = new CompressItemList();
		compressor = new CompressManager(source);
		compressor.setListener(new CompressManager.CompressListener() {

			@Override
			public void onFinished(long size) {
				compressedSize = size;
				handler.sendEmptyMessage(1);
                Logger.info("finish");
                source.scanCompressedFiles();
                Log.d("compress", "compress success size = " + compressedSize);
			}

			@Override
			public void onProgress(int progress) {
				// Progress goes through the handler so percentText is set on the handler's thread,
				// with arg1 carrying the value.
				Message message = new Message();
				message.what = 2;
				message.arg1 = progress;
				handler.sendMessage(message);
			}

			@Override
			public void onError(CompressManager.CompressError err, int index) {
				// getPath gives null for an index outside the list, and that null is logged.
				Log.i("compress", source.getPath(index) + "  error=" + err.getMessage());
			}
		});
		compressor.startCompressAll();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.earse_button:
			// Taps during compression do nothing; once message 1 shows the done image, the button
			// closes the screen.
			if (doneImage.isShown()) {
				finish();
			}
			break;

		default:
			break;
		}
	}

	private void showResult() {
		String value = FileSizeFormatter.formatSize(compressedSize);
		String tips = String.format(getString(R.string.save_space_compress_done), value);
		SpannableString span = new SpannableString(tips);
		// Highlight the number part of the formatted size (the unit takes the last two chars)
		String number = value.substring(0, value.length() - 2);
		// Example: "3.5MB" gives "3.5", and the first occurrence of that text in tips is coloured.
		// value must have at least two characters.
		int start = tips.indexOf(number);
		if (start >= 0) {
			span.setSpan(new ForegroundColorSpan(0xe01986e3), start, start + number.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		tipsText.setText(span);
	}

	/**
	 * Collects photos in folder order: all photos from a fully selected folder, or only flagged
	 * ones from a partly selected folder. Each added photo is logged, and progressValue ends as
	 * the total added and serves as getCount.
	 */
	private class CompressItemList extends ImageSource {
        List<PhotoItem> items = new ArrayList<>();

		public CompressItemList() {
            CompressStartActivity.this.progressValue = 0;
            items.clear();
            PhotoItem photo;
			for (VideoFolder folder : CompressStartActivity.this.items) {
				if (folder.getSelectedCount() > 0) {
					if (folder.getSelectedCount() == folder.getTotalCount()) {
						for (PhotoItem obj : folder.getPhotos()) {
                            photo = obj;
                            items.add(photo);
                            logCompressEvent(photo);
						}
					} else {
						for (PhotoItem obj : folder.getPhotos()) {
                            photo = obj;
                            if (photo.isSelected()) {
                                items.add(photo);
                                logCompressEvent(photo);
                            }
                        }
					}
                    // Set after each folder with a selection, so the last assignment equals the
                    // list size; with no selection it stays 0.
                    CompressStartActivity.this.progressValue = items.size();
                }
			}
		}

		@Override
		public int getCount() {
			return CompressStartActivity.this.progressValue;
		}

		@Override
		public String getPath(int index) {
            return items.size() > index ? items.get(index).getPath() : null;
		}

		@Override
		public String getExtension(int index) {
			// Returns the photo title, which scanCompressedFiles puts in the MIME-type array.
			return items.get(index).getTitle();
		}

        public void scanCompressedFiles() {
            String[] filePaths = new String[getCount()];
            String[] mimeTypes = new String[getCount()];
            for (int i = 0; i < getCount(); i++) {
                filePaths[i] = getPath(i);
                mimeTypes[i] = getExtension(i);
            }
            MediaScannerConnection.scanFile(CompressStartActivity.this, filePaths, mimeTypes, null);
        }
	}

    /**
     * Buckets by bytes: under 1048576 (1 MiB) is less1, from there up to but not including 4194304
     * (4 MiB) is b1_4, and larger is more4. For example, 2,000,000 bytes gives b1_4.
     */
    private void logCompressEvent(PhotoItem photo) {
        EventLogger.reportEvent("Event_SaveSpace", "SS_Compress_Format", photo.getTitle());
        if (photo.getSize() < 1048576L) {
            EventLogger.reportEvent("Event_SaveSpace", "SS_Compress_Size", "SS_compress_less1");
        } else if (photo.getSize() >= 1048576L && photo.getSize() < 4194304L) {
            EventLogger.reportEvent("Event_SaveSpace", "SS_Compress_Size", "SS_compress_b1_4");
        } else if (photo.getSize() >= 4194304L) {
            EventLogger.reportEvent("Event_SaveSpace", "SS_Compress_Size", "SS_compress_more4");
        }
    }
}
