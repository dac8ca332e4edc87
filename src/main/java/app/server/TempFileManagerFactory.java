/*
 * Gives the HTTP server temp file managers that create upload targets, either as unnamed temp
 * files in the app's temp folder or under a given name in a given folder. Each manager keeps the
 * two kinds apart: clear() deletes unnamed files but only closes the streams of named ones, so
 * named files stay on disk. Building a manager reads FileServer.appContext, so the server must
 * exist first.
 */
package app.server;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.files.FileManager;
import app.model.FileOperationException;
import app.util2.FileUtils2;

public class TempFileManagerFactory implements HttpServer.ITempFileManagerFactory {
		@Override
		public HttpServer.ITempFileManager create() {
			return new TempFileManager();
		}


		public static class TempFileManager implements HttpServer.ITempFileManager {
			private final List<HttpServer.ITempFile> tempFiles;
			private final File tempDir;
			/**
			 * Files created with a name; clear closes their streams and keeps the files.
			 */
			private final List<TempFileManagerFactory.TempFile> namedFiles = new ArrayList<>();

			public TempFileManager() {
				this.tempFiles = new ArrayList();

				FileManager u = new FileManager(FileServer.appContext);
				// Default folder for files created without an explicit path.
				tempDir = new File(u.getTempDirPath());
			}

			@Override
			public HttpServer.ITempFile createTempFile(File path, String fileName) throws Exception {
				// A null path means the manager's temp folder. The file is opened for writing
				// here, and a named file that already exists makes this throw.
				TempFileManagerFactory.TempFile tempFile = new TempFileManagerFactory.TempFile(null == path ? tempDir : path, fileName);
				if (null == fileName) this.tempFiles.add(tempFile);
				else this.namedFiles.add(tempFile);
				return tempFile;
			}

			@Override
			public void clear() {
				Iterator iterator = this.tempFiles.iterator();

				while (iterator.hasNext()) {
					HttpServer.ITempFile file = (HttpServer.ITempFile) iterator.next();

					try {
						// A failed delete is ignored so the remaining files are still processed.
						file.delete();
					} catch (Exception ignored) {
					}
				}

				this.tempFiles.clear();

				for (TempFileManagerFactory.TempFile named : this.namedFiles) {
					FileUtils2.closeQuietly(new Object[]{named.outputStream});
				}
				this.namedFiles.clear();
			}
		}

		public static class TempFile implements HttpServer.ITempFile {
			private final File file;
			private final OutputStream outputStream;

			/**
			 * Without a name, a unique file whose name starts with "FileManageTemp" is created.
			 * With a name, an existing file is refused with a FileOperationException that holds
			 * its path, so nothing is overwritten. The output stream opens at once, creating the
			 * file.
			 */
			public TempFile(File tempdir, String fileName) throws IOException {
				if (fileName == null) {
					this.file = File.createTempFile("FileManageTemp", "", tempdir);
				} else {
					this.file = new File(tempdir, fileName);
				}
				if (fileName != null && file.exists()) {
					throw new FileOperationException(file.getAbsolutePath());
				}
				this.outputStream = new FileOutputStream(this.file);
			}

			@Override
			public void delete() throws Exception {
				// Closes the stream before deleting; a failed delete is raised as an exception.
				FileUtils2.closeQuietly(new Object[]{this.outputStream});
				if (!this.file.delete()) {
					throw new Exception("could not delete temporary file");
				}
			}

			@Override
			public String getName() {
				// The absolute path serves as the name.
				return this.file.getAbsolutePath();
			}
		}
	}
