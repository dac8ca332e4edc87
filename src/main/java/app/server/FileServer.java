/*
 * Embedded HTTP server for a file manager. A request to one of the /i/ actions works on device
 * files through FileManager; any other URI is served from the app's "manage" asset folder. Actions
 * take their target from the path parameter, which is given a leading "/". Most reply with JSON,
 * optionally wrapped in a JSONP callback, while download and open stream the file itself. The
 * constructor stores the context in a static field that TempFileManager and ToastUtils read later,
 * so a FileServer must be built before either is used. Failures become an HTML error page sent
 * with status OK.
 */
package app.server;

import android.content.Context;
import android.text.TextUtils;

import app.files.FileManager;
import app.model.ApiResponse;
import app.model.FileItem;
import app.model.UploadResult;
import app.util2.FileUtils2;
import app.util2.NetworkUtils;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.List;

public class FileServer extends HttpServer {
	/**
	 * Static but assigned by the constructor, so each new server replaces the context seen by
	 * every reader.
	 */
	public static Context appContext;
	/**
	 * Parallel to mimeTypes by index; a served asset gets the type at the index of its matching
	 * suffix.
	 */
	private final String[] fileSuffixes = {".html", ".css", ".js"};
	private final String[] mimeTypes = {"text/html", "text/css", "text/javascript"};
	public FileServer(Context appContext, int port) {
		super(port);
		this.appContext = appContext;
		// The instance is not kept; later calls go through FileManager's static methods.
		new FileManager(appContext);
	}


	@Override
	public Response serve(IHTTPSession session) {
		try {
			String file = session.getUri();
			// The root maps to the asset index page.
			if ("/".equals(file)) {
				file = "/index.html";
			}

			if (file.startsWith("/i/")) {
				String path = session.getParms().get("path");
				if (path == null) {
					path = "/";
				}
				// A relative value gets a leading slash, so "Download" becomes "/Download"; a
				// missing parameter means "/".
				if (!path.startsWith("/")) {
					path = "/" + path;
				}

				// A /i/ URI that matches no case leaves the switch and goes on to the asset lookup
				// below.
				switch (file) {
					case "/i/download":
						return serveFile(path, true);
					case "/i/open":
						return serveFile(path, false);
					case "/i/query":
						List<FileItem> infos = FileManager.listFiles(path);
						ApiResponse r = NetworkUtils.successResponse();
						r.setData(infos);
						return jsonpResponse(session, new Gson().toJson(r));
					case "/i/del": {
						ApiResponse ret = FileManager.delete(path);
						return jsonpResponse(session, new Gson().toJson(ret));
					}
					
					case "/i/apk":
						File pf = FileManager.resolveFile(path);
						// Starts the system installer for the resolved file through a provider
						// authority made of the package name plus ".provider"; if starting it
						// throws, the outer handler returns the error page.
						FileUtils2.installApk(appContext, pf, appContext.getPackageName() + ".provider");
						return jsonpResponse(session, new Gson().toJson(NetworkUtils.successResponse()));
					case "/i/delDir": {
						UploadResult ret = FileManager.deleteDir(path);
						return jsonpResponse(session, new Gson().toJson(ret));
					}
					case "/i/upload": {
						File dir = FileManager.resolveFile(path);
						UploadResult ret = new UploadResult();
						// The session writes uploaded files into dir and records what happened in
						// ret; this reply is plain JSON with no JSONP wrapping.
						session.saveUploadedFiles(ret, dir);
						return jsonResponse(new Gson().toJson(ret));
					}
					case "/i/createDir": {
						String dirName = session.getParms().get("dirName");
						try {
							// If decoding fails, the raw parameter is kept as it is.
							dirName = URLDecoder.decode(dirName, "UTF-8");
						} catch (Exception ignored) {

						}
						ApiResponse ret = FileManager.createDir(path, dirName);
						return jsonpResponse(session, new Gson().toJson(ret));
					}
				}

			}
			try {
				// Asset paths are relative to the manage folder, so "/index.html" opens
				// "manage/index.html"; any failure here, including a missing asset, gives the
				// invalid-path page.
				InputStream stream = appContext.getAssets().open("manage" + file);
				String mimeType = "text/plain";
				// A name with none of the suffixes keeps text/plain.
				for (int i = 0; i < fileSuffixes.length; i++) {
					String suffix = fileSuffixes[i];
					if (file.endsWith(suffix)) {
						mimeType = mimeTypes[i];
					}
				}
				Response response = HttpServer.newFixedLengthResponse(Response.Status.OK, mimeType, stream, stream.available());
				return response;
			} catch (Exception e) {
				return errorPage("访问路径无效");
			}
		} catch (Exception e) {
			// The message is HTML-escaped because errorPage puts its text into markup as is;
			// String.valueOf turns a null message into "null".
			return errorPage("操作失败：" + TextUtils.htmlEncode(String.valueOf(e.getMessage())));
		}
	}

	private Response errorPage(String msg) {
		// The message goes into the page unescaped, and errors are still sent with status 200.
		return HttpServer.newFixedLengthResponse(Response.Status.OK, "text/html", "<html><body><h1>" + msg + "</h1></body></html>");
	}

	private Response jsonResponse(String json) {
		return HttpServer.newFixedLengthResponse(Response.Status.OK, "application/json", json);
	}


	private Response jsonpResponse(IHTTPSession session, String json) {
		String callback = session.getParms().get("callback");
		// The callback must be a dotted chain of JavaScript identifiers such as "cb" or
		// "app.onData". With callback=cb the body becomes cb({...}); with no callback or any other
		// value the JSON is returned bare.
		if (null != callback && callback.matches("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*")) {
			json = callback + "(" + json + ")";
		}

		return jsonResponse(json);
	}


	private Response serveFile(String path, boolean isDownload) throws Exception {

		File f = FileManager.resolveFile(path);
		String x = f.getName();
		// For open the MIME type is null, leaving the choice to the server, while download forces
		// octet-stream. The body streams f.length() bytes from a new FileInputStream.
		Response response = HttpServer.newFixedLengthResponse(Response.Status.OK, isDownload ? "application/octet-stream" : null, new FileInputStream(f), f.length());
		// The name is URL-encoded, so "a b.txt" appears as "a+b.txt" in the header.
		response.addHeader("Content-Disposition", (isDownload ? "attachment" : "inline") + "; filename=\"" + URLEncoder.encode(x, "utf-8") + "\"");
		// .txt files get an extra header with a UTF-8 text type.
		if (x.endsWith(".txt")) {
			response.addHeader("Content-Type", "text/plain; charset=utf-8");
		}
		return response;
	}

}
