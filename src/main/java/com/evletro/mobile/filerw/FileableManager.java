/*
 * Static registry of IFileable providers, each added at most once by equals. Lookup returns the
 * first provider, in registration order, whose isValidPath accepts the path, or null.
 */
package com.evletro.mobile.filerw;

import java.util.ArrayList;

public class FileableManager {
	
	private static ArrayList<IFileable> table;
	
	public static void register(String path,IFileable file) {
		if (table == null) {
			table = new ArrayList<IFileable>();
		}
		if (!table.contains(file)) {
			table.add(file);
		}
	}

	public static IFileable getFileableProvider(String path) {
		if (table != null) {
			for (IFileable fileable : table) {
				if (fileable.isValidPath(path)) {
					return fileable;
				}
			}
		}
		return null;
	}
}
