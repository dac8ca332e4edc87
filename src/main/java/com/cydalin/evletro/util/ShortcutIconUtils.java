/*
 * Builds a launcher shortcut whose icon shows up to four app icons in a 2x2 grid over a background
 * image, and sends it as an install-shortcut broadcast that opens GameBoostDialogActivity.
 * createShortcut draws each app icon into a padded square, joins the squares in pairs side by
 * side, then stacks the two rows onto a writable copy of the background. Each intermediate bitmap
 * is recycled as soon as its pixels have been drawn into the next one.
 */
package com.cydalin.evletro.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;

import com.cydalin.evletro.GlobalApp;
import com.cydalin.evletro.R;
import com.cydalin.evletro.process.info.ProcessInfo;
import com.cydalin.evletro.process.logic.InstalledAppManager;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.List;

public class ShortcutIconUtils {
	public static Bitmap overlayBitmap(Bitmap firstIcon, Bitmap secondIcon,
			int leftIcon, int topIcon) {
		// The result is sized from the first bitmap plus the offsets, so the second must fit
		// inside it: two 70x70 squares with leftIcon 70 make a 140x70 strip.
		Bitmap overlayIcon = Bitmap.createBitmap(
				firstIcon.getWidth() + leftIcon, firstIcon.getHeight()
						+ topIcon, firstIcon.getConfig());
		Canvas canvas = new Canvas(overlayIcon);
		canvas.drawBitmap(firstIcon, new Matrix(), null);
		canvas.drawBitmap(secondIcon, leftIcon, topIcon, null);
		return overlayIcon;
	}

	// Copies the pixels through a memory-mapped temp file into a new bitmap; the source is recycled.
	public static Bitmap copyBitmapViaFile(Context context, Bitmap source) {
		// Returns null if any step throws; the source may or may not be recycled at that point,
		// depending on how far the copy got.
		Bitmap result = null;
		int width = source.getWidth();
		int height = source.getHeight();
		Bitmap.Config config = source.getConfig();
		File cacheDir = context.getCacheDir();
		File f = null;
		RandomAccessFile accessFile = null;
		try {
			f = File.createTempFile(Long.toString(System.currentTimeMillis()),
					null, cacheDir);
			f.deleteOnExit();
			accessFile = new RandomAccessFile(f, "rw");
			FileChannel channel = accessFile.getChannel();

			MappedByteBuffer map = channel.map(FileChannel.MapMode.READ_WRITE,
					0, source.getRowBytes() * height);
			source.copyPixelsToBuffer(map);
			source.recycle();
			result = Bitmap.createBitmap(width, height, config);
			((Buffer) map).position(0);
			// Reading starts at position 0, rewound just above, because copyPixelsToBuffer leaves
			// the position at the end of the data.
			result.copyPixelsFromBuffer(map);
			channel.close();
			accessFile.close();
			f.delete();
			return result;
		} catch (Exception e) {
			return null;
		} finally {
			// Closing and deleting again in finally covers the failure path; on success they
			// repeat work already done.
			if (accessFile != null) {
				try {
					accessFile.close();
				} catch (Exception ignored) {
				}
			}
			if (f != null) {
				f.delete();
			}
		}
	}

	public static Bitmap overlayOnCopy(Context context, Bitmap firstIcon,
			Bitmap secondIcon, int leftIcon, int topIcon, Bitmap bitmap) {
		Bitmap result = null;
		// Drawing goes onto a fresh copy, which createBitmap makes mutable as Canvas requires; a
		// failed copy skips drawing and returns null.
		result = copyBitmapViaFile(context, bitmap);

		if (result != null) {
			Canvas canvas = new Canvas(result);
			canvas.drawBitmap(firstIcon, new Matrix(), null);
			canvas.drawBitmap(secondIcon, leftIcon, topIcon, null);
		}
		return result;
	}

	public static Bitmap drawableToBitmap(Drawable drawable, int width,
			int height, int padding) {
		Bitmap result;
		// The drawable fills a centred width x height area with padding on every side: width 50
		// and padding 10 make a 70x70 bitmap with the icon at (10,10)-(60,60). A null drawable
		// falls back to the default app icon.
		int multi = padding * 2;
		int bitmapWidth = width + multi;
		int bitmapHeight = height + multi;
		result = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		Drawable d;
		if (drawable == null) {
			d = GlobalApp.getAppContext().getResources()
					.getDrawable(R.drawable.ic_appsboost_defaulticon);
		} else {
			d = drawable;
		}

		d.setBounds(padding, padding, width + padding, height + padding);
		d.draw(canvas);
		return result;
	}

	public static void createShortcut(Context context, String name,
			List<ProcessInfo> processes) {
		// With no processes, nothing is built or broadcast.
		if (processes == null || processes.isEmpty()) {
			return;
		}

		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");

		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);

		// Asks the launcher not to add a second shortcut with the same name.
		shortcut.putExtra("duplicate", false);

		ComponentName comp = new ComponentName(context.getPackageName(),
				"com.cydalin.evletro.floatwindow.GameBoostDialogActivity");

		Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		intent.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
		intent.setComponent(comp);
		shortcut.putExtra("android.intent.extra.shortcut.INTENT", intent);

		// Up to four app icons are laid out in a 2x2 grid on this background.
		Bitmap beijing = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.beij);

		ProcessInfo process = processes.get(0);

		Drawable d =  InstalledAppManager.getInstance(GlobalApp.getAppContext())
				.getAppIcon(process.getPackageName());

		// Cell sizes come from the background width. At 140 px the offset is 10 and the icon side
		// is 50, so each padded square is 70 and two squares span the width. Integer division
		// rounds down: 150 px gives an offset of 10 and a side of 55.
		int offset = beijing.getWidth() / 14;
		int height = beijing.getWidth() / 2 - offset * 2;
		int width = height;

		Bitmap iconFirst1 = drawableToBitmap(d, width, height, offset);
		Bitmap iconSecond1;
		if (processes.size() > 1) {
			ProcessInfo second = processes.get(1);
			Drawable d2 = InstalledAppManager.getInstance(GlobalApp.getAppContext()).getAppIcon(
					second.getPackageName());
			iconSecond1 = drawableToBitmap(d2, width, height, offset);
		} else {
			// A missing app leaves a blank, transparent square of the same size, so the grid keeps
			// its layout.
			iconSecond1 = Bitmap.createBitmap(width + 2 * offset, height + 2
					* offset, Bitmap.Config.ARGB_8888);
		}

		Bitmap overlay1 = overlayBitmap(iconFirst1, iconSecond1,
				iconFirst1.getWidth(), 0);
		// The pair's pixels are now in overlay1, so both squares can be recycled.
		iconFirst1.recycle();
		iconSecond1.recycle();

		Bitmap iconFirst2;
		if (processes.size() > 2) {
			ProcessInfo third = processes.get(2);
			Drawable d3 = InstalledAppManager.getInstance(GlobalApp.getAppContext()).getAppIcon(
					third.getPackageName());
			iconFirst2 = drawableToBitmap(d3, width, height, offset);
		} else {
			iconFirst2 = Bitmap.createBitmap(width + 2 * offset, height + 2
					* offset, Bitmap.Config.ARGB_8888);
		}

		Bitmap iconSecond2;
		if (processes.size() > 3) {
			ProcessInfo four = processes.get(3);
			Drawable d4 = InstalledAppManager.getInstance(GlobalApp.getAppContext()).getAppIcon(
					four.getPackageName());
			iconSecond2 = drawableToBitmap(d4, width, height, offset);
		} else {
			iconSecond2 = Bitmap.createBitmap(width + 2 * offset, height + 2
					* offset, Bitmap.Config.ARGB_8888);
		}

		Bitmap overlay2 = overlayBitmap(iconFirst2, iconSecond2,
				iconFirst2.getWidth(), 0);
		iconFirst2.recycle();
		iconSecond2.recycle();

		// The second row is drawn below the first at overlay1's height, for example 70 px down.
		Bitmap result = overlayOnCopy(context, overlay1, overlay2, 0,
				overlay1.getHeight(), beijing);

		overlay1.recycle();
		overlay2.recycle();

		// If copying the background failed, result is null and the broadcast carries a null icon
		// extra.
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON, result);
		context.sendBroadcast(shortcut);
	}

}
