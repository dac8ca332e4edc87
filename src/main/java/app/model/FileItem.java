/*
 * Record of one directory entry: its name and whether it is a directory.
 */
package app.model;

public class FileItem {
		public String name;
		public boolean isDirectory;
		public FileItem(String name, boolean isDirectory, String url, String urlDownload) {
			this.name = name;
			this.isDirectory = isDirectory;
		}
	}
