/*
 * Answers whether a process name appears in the asset text file game_memory.txt. The first
 * isGameProcess call reads the asset into gameMemoryList via readStream; later calls open the
 * asset but close it at once and reuse the cached text. getInstance keeps one shared checker built
 * with the first caller's context.
 */
package com.cydalin.evletro.memory;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class GameMemoryChecker {
	private static GameMemoryChecker instance;
	private Context context;
	private String gameMemoryList;

	public GameMemoryChecker(Context context) {
		this.context = context;
	}

	public static synchronized GameMemoryChecker getInstance(Context context) {
		if (instance == null) {
			instance = new GameMemoryChecker(context);
		}
		return instance;
	}

	public boolean isGameProcess(String processName) {
		try {
			InputStream inputStream = context.getResources().getAssets()
					.open("game_memory.txt");

			if (inputStream != null) {
				if(gameMemoryList == null) {
					gameMemoryList = readStream(inputStream);
				} else {
					inputStream.close();
				}

				// Substring test on the whole text, so part of a longer listed name also matches.
				if (gameMemoryList.contains(processName)) {
					return true;
				}

			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return false;
	}

	private String readStream(InputStream inputStream) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int read;
		try {
			while ((read = inputStream.read(buffer)) != -1) {
				bos.write(buffer, 0, read);
			}
			bos.close();
			inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return bos.toString();
	}
}
