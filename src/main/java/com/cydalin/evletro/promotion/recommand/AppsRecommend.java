/*
 * Activity that lists recommended apps above a banner carousel. onCreate starts two background
 * tasks, one per XML config URL. Each task keeps a private copy of its config, downloads it when
 * the copy is missing or stale, parses it, and fetches icons after a fresh download. On the UI
 * thread it stores the entries in appsInfo or in carouseInfo, chosen by the config's file name.
 * The adapter builds rows from appsInfo using the icons on disk, install status from
 * PackageManager and a summary for the current locale. Loading the apps config also starts an
 * ad-strategy lookup.
 */
package com.cydalin.evletro.promotion.recommand;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cydalin.evletro.BaseActivity;
import com.cydalin.evletro.R;
import com.cydalin.evletro.main.AdConfigManager;
import com.cydalin.evletro.main.AdConfigManager.AdPosition;
import com.cydalin.evletro.main.AdConfigManager.AdStrategy;
import com.cydalin.evletro.promotion.recommand.ConfigXmlParser.Entry;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

/**
 * The Class AppsRecommend.
 */
public class AppsRecommend extends BaseActivity {
    
    /** The Constant APP_RECOMMEND_CONFIG. */
    static final String APP_RECOMMEND_CONFIG = "config_appSpread.xml";
    
    /** The Constant APP_RECOMMEND_CONFIG_URL. */
    static final String APP_RECOMMEND_CONFIG_URL = "https://resource.example/002/009/config_appSpread.xml";
    
    /** The Constant CAROUSE_CONFIG. */
    static final String CAROUSE_CONFIG = "config_appSpreadTop.xml";
    
    /** The Constant CAROUSE_CONFIG_URL. */
    static final String CAROUSE_CONFIG_URL = "https://resource.example/002/010/config_appSpreadTop.xml";
    
    /** The milliseconds in a day. */
    static long MILLI_SECONDS_IN_DAYS = 24 * 60 * 60 * 1000;
    
    /** The package manager. */
    PackageManager pm;
    
    /** The list view. */
    private ListView mListView;
    
    /** The view flipper. */
    private ViewFlipper viewFlipper;
    
    /** The apps info. */
    List<ConfigXmlParser.Entry> appsInfo = new ArrayList<ConfigXmlParser.Entry>();
    
    /** The config adapter. */
    BaseAdapter configAdapter = new RecommandAdapter();
    
    /** The carouse info. */
    List<ConfigXmlParser.Entry> carouseInfo = new ArrayList<ConfigXmlParser.Entry>();
    
    /** The local. */
    final String local = Locale.getDefault().toString();

    /** The name to bitmap. */
    Map<String,Bitmap> nameToBitmap = new HashMap<String, Bitmap>();

    /** The m ad strategy. */
    private AdStrategy mAdStrategy;
    
    /** The m ad layout. */
    private LinearLayout mAdLayout;

    /**
     * The Class RecommandAdapter.
     */
    private class RecommandAdapter extends BaseAdapter {

        /**
         * The Class ViewHolder.
         */
        class ViewHolder {
            
            /** The name. */
            String name;
            
            /** The url. */
            String url;
            
            /** The icon url. */
            String iconUrl;
        }

        /* (non-Javadoc)
         * @see android.widget.Adapter#getCount()
         */
        @Override
        public int getCount() {
            // Follows appsInfo, which onPostExecute replaces as a whole and then announces with
            // notifyDataSetChanged.
            return appsInfo.size();
        }

        /* (non-Javadoc)
         * @see android.widget.Adapter#getItem(int)
         */
        @Override
        public Object getItem(int position) {
            return appsInfo.get(position);
        }

        /* (non-Javadoc)
         * @see android.widget.Adapter#getItemId(int)
         */
        @Override
        public long getItemId(int position) {
            return position;
        }
        
        /* (non-Javadoc)
         * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Every call inflates a fresh row, so the icon, the status and the click listener are
            // set on a new view each time.
            final Entry item = (Entry) getItem(position);
            convertView = LayoutInflater.from(mContext).inflate(R.layout.apps_recommend_item, parent,
                    false);
            ImageView icon = (ImageView) convertView.findViewById(R.id.icon);

            try {
                // The icon file is named by the last path segment of its URL, the same name
                // downLoadSavePicture saved it under. For example, ".../img/icon1.png" becomes
                // "icon1.png".
                String fileName = new File(item.iconUrl).getName();            
                // read the cached icon once
                if(!nameToBitmap.containsKey(fileName)){
                    // Each file is decoded once and kept in nameToBitmap for the activity's
                    // lifetime. If the file is missing, the exception is caught below and nothing
                    // is cached, so the next getView tries again.
                    InputStream is = mContext.openFileInput(fileName);
                    Bitmap bitmap = BitmapFactory.decodeStream(is);
                    nameToBitmap.put(fileName, bitmap);
                    is.close();
                }
               
                
                icon.setImageBitmap(nameToBitmap.get(fileName));

            } catch (IOException e) {
                e.printStackTrace();
            }
            
            ImageView status=(ImageView)convertView.findViewById(R.id.status);
            // Installed apps get the done icon and no listener. Other rows open item.url through
            // ACTION_VIEW, and the click is ignored when no activity can handle it.
            if(isInstalled(item.packageName)){        
            	status.setImageResource(R.drawable.btn_apps_recommend_done);
            }else{
				status.setImageResource(R.drawable.btn_apps_recommend_download);
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try{
							Intent intent = new Intent(Intent.ACTION_VIEW,
								Uri.parse(item.url));
							startActivity(intent);

						}catch(ActivityNotFoundException e){
						}
					}
				});
			}            
            
            TextView title = (TextView) convertView.findViewById(R.id.title);
            title.setText(item.name);
            // Builds the key into item.langs. "en_US" gives "en". "zh_CN" gives "zh" and then
            // "zh-rCN", so Chinese summaries are keyed by region.
            String language=local;
            language=language.substring(0, "en".length());
            String[] localParts=local.split("_");
            if(language.equals("zh") && localParts.length>1 && localParts[1].length()>0){
            	language=local.substring(0, "zh".length());
            	String country="-r" + localParts[1];            	
            	language+=country;	
            }
            
            TextView summary = (TextView) convertView.findViewById(R.id.summary);
            // When the computed key has no summary, the English one is used.
            String summaryVal=item.langs.get(language);
            if(summaryVal==null){
            	summaryVal=item.langs.get("en");
            }
            summary.setText(summaryVal);
            return convertView;
        }
    }

    /* (non-Javadoc)
     * @see com.cydalin.evletro.BaseActivity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.apps_recommend_main);
        this.initToolBar(this, R.string.apps_recommend_tile);

        // add ad header
        mListView = (ListView) findViewById(R.id.AppList);
        // The header is added before setAdapter. Older ListView versions reject addHeaderView once
        // an adapter is set.
        addAdLayoutToHead(mListView);

        mListView.setAdapter(configAdapter);
        pm = getPackageManager();

        viewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);
        // Sizes the carousel to a 1080:558 aspect of the screen width. For example, a 720 px wide
        // screen gives 720 * 558 / 1080 = 372 px.
        int srcWidth = getResources().getDisplayMetrics().widthPixels;
        ViewGroup.LayoutParams params = viewFlipper.getLayoutParams();
        params.height = srcWidth * 558 / 1080;

        // download or read the config files
        DownLoadOrReadLocalParseConfig getAppConfig = new DownLoadOrReadLocalParseConfig();
        // Each task picks its parser and its target list from the URL's file name, so the two
        // tasks need no shared state beyond those lists.
        getAppConfig.execute(APP_RECOMMEND_CONFIG_URL);
        DownLoadOrReadLocalParseConfig getSpreadData = new DownLoadOrReadLocalParseConfig();
        getSpreadData.execute(CAROUSE_CONFIG_URL);

    }

    /**
     * Adds the ad layout to head.
     *
     * @param listView the list view
     */
    private void addAdLayoutToHead(ListView listView) {
        // An empty container used as the list header and kept in mAdLayout. Nothing in this
        // activity adds views to it.
        mAdLayout = new LinearLayout(mContext);
        mAdLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));
        mAdLayout.setGravity(Gravity.CENTER);
        listView.addHeaderView(mAdLayout);
    }

    /* (non-Javadoc)
     * @see com.cydalin.evletro.BaseActivity#onPause()
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Convert pixel to dp.
     *
     * @param pixel the pixel
     * @return the int
     */
    private int convertPixelToDp(int pixel) {
        // Divides by the display density scale, truncating. For example, 300 px at density 2.0
        // gives 150.
        float densityDpi = getResources().getDisplayMetrics().density;
        int dp = (int) (pixel / densityDpi);
        return dp;
    }

    /**
     * Checks whether the config file is older than seven days.
     *
     * @param file the config file
     * @return true, if outdated
     */
    private boolean configIsOutdated(File file) {
        // Age in whole days, truncated by integer division. A file 7.9 days old gives 7 and counts
        // as fresh, while 8 days gives 8 and counts as outdated.
        Date date = new Date();
        long outDate = (date.getTime() - file.lastModified())
                / MILLI_SECONDS_IN_DAYS;
        return outDate > 7;
    }

    /**
     * The Class DownLoadOrReadLocalParseConfig.
     */
    private class DownLoadOrReadLocalParseConfig extends
            AsyncTask<String, Void, List<ConfigXmlParser.Entry>> {

        /** The config file name. */
        private String configFileName = null;

        @Override
        protected List<Entry> doInBackground(String... urls) {
            // Only the first URL is used. Its last path segment names the local copy and later
            // decides the parser and the target list.
            String urlString = urls[0];
            configFileName = new File(urlString).getName();
            boolean shouldDownload = false;

            // Config files live in the app's private files directory. A download is needed only
            // when no copy exists there or the copy is stale.
            File file = getApplicationContext().getFilesDir();
            file = new File(file, configFileName);
            if (!file.exists()) {
                shouldDownload = true;
            } else if (configIsOutdated(file)) {
                shouldDownload = true;
            }
            
            
            InputStream is = null;
            if (shouldDownload) {
                // download the xml file

                FileOutputStream fos = null;
                // Streams the HTTP body into the private file in 1 KB chunks, reusing the task's
                // buffer field.
                try {
                    // get input stream from url
                    is = downLoadUrl(urlString);
                    // write the input stream to local file.
                    fos = getApplicationContext()
                            .openFileOutput(configFileName, MODE_PRIVATE);
                    int c;
                    while ((c = is.read(buffer)) != -1) {
                        fos.write(buffer, 0, c);
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                    // If the output file was already opened, the partial file is deleted, so the
                    // parse below finds no file and returns an empty list. If the connection fails
                    // before that, an older copy is kept and parsed.
                    if (fos != null) {
                        file.delete();
                    }
                } finally {
                    try {
                        if (fos != null)
                            fos.close();
                        if (is != null)
                            is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // parse the xml file
            List<ConfigXmlParser.Entry> parseResult = null;
            try {
                is = getApplicationContext().openFileInput(configFileName);
                if (configFileName.equalsIgnoreCase(APP_RECOMMEND_CONFIG)) {
                    parseResult = new RecommendXmlParser().parse(is);
                } else if (configFileName.equalsIgnoreCase(CAROUSE_CONFIG)) {
                    parseResult = new CarouselXmlParser().parse(is);
                }

                // refresh the icons along with a freshly downloaded config
                if(shouldDownload){
                    for(ConfigXmlParser.Entry entry : parseResult){
                        downLoadSavePicture(entry.iconUrl);
                    }
                    
                }

                return parseResult;
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Reached only after an open or parse failure. The empty list makes onPostExecute
            // clear the rows and skip the carousel, instead of passing null along.
            return new ArrayList<ConfigXmlParser.Entry>();
        }

        @Override
        protected void onPostExecute(List<Entry> result) {
            super.onPostExecute(result);
            // Runs on the UI thread. configFileName, set in doInBackground, routes the result to
            // the list or to the carousel.
            if (configFileName.equalsIgnoreCase(APP_RECOMMEND_CONFIG)) {
                appsInfo = result;
                configAdapter.notifyDataSetChanged();
                // The ad strategy is looked up only after the apps list is in place.
                new LoadAdTask().execute(AdPosition.AppSpread);
            } else if (configFileName.equalsIgnoreCase(CAROUSE_CONFIG)) {
                carouseInfo = result;
                // add data to the viewflip
                assembleCarouse();
            }

        }

        /** The buffer. */
        private final byte[] buffer = new byte[1024];

    }

    /**
     * Download save picture.
     *
     * @param urlString the url string
     */
    private void downLoadSavePicture(String urlString) {
        // Saves the image under its URL's last segment, the key that getView and assembleCarouse
        // read back. MODE_PRIVATE replaces any existing file with that name.
        byte[] buffer = new byte[1024];
        String picName = new File(urlString).getName();
        InputStream is = null;            
        FileOutputStream fos = null;
        try {
            fos = getApplicationContext()
                        .openFileOutput(picName, MODE_PRIVATE);
            is = downLoadUrl(urlString);
            int c;
            while ((c = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, c);                   
            }
        } catch (FileNotFoundException e) {                
            e.printStackTrace();
        }catch (IOException e1) {
            e1.printStackTrace();
        }finally{
        	try {
				if (fos != null)
					fos.close();
				if (is != null)
					is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
        }
        
    }

    /**
     * Down load url.
     *
     * @param urlString the url string
     * @return the input stream
     * @throws IOException Signals that an I/O exception has occurred.
     */
    private InputStream downLoadUrl(String urlString) throws IOException {
        // Allows 15 s to connect and 10 s per read. getInputStream throws IOException for HTTP
        // error statuses, and the caller closes the returned stream.
        URL url = new URL(urlString);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setReadTimeout(10000 /* milliseconds */);
        conn.setConnectTimeout(15000 /* milliseconds */);
        conn.setRequestMethod("GET");
        conn.setDoInput(true);
        conn.connect();            
        InputStream stream = conn.getInputStream();
        return stream;
    }

    /**
     * Assemble carouse.
     */
    private void assembleCarouse() {

        // Adds one full-size ImageView per entry, using the file named after the image URL's last
        // segment. When that file is missing, the view is still added without a bitmap.
        for (final Entry entry : carouseInfo) {
            ImageView image = new ImageView(this);
            String picUrl = new File(entry.iconUrl).getName();
            try {
                InputStream picStream = openFileInput(picUrl);
                Bitmap bitmap=BitmapFactory.decodeStream(picStream);
                picStream.close();
                image.setImageBitmap(bitmap);
            } catch (IOException e) {
                e.printStackTrace();
            }
            image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            image.setScaleType(ImageView.ScaleType.FIT_XY);

            // set click listener
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(entry.url));
                        startActivity(intent);

                    } catch (ActivityNotFoundException e) {
                        System.out.print(e.toString());
                    }
                }
            });
            viewFlipper.addView(image);
        }
        // start flip
        if (viewFlipper.getChildCount() > 1) {
            viewFlipper.startFlipping();
        }
    }

    @Override
    protected void onResume() {
            // Lists every private file and prints a marker for each one that exists. No state
            // changes before super.onResume.
            String[] files=fileList();
            File dir=getFilesDir();
            for(String file:files){               
                File f=new File(dir,file);
                if(f.exists()){
                    System.out.println(" --- ");

                }
            }
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Installed.
     *
     * @param packageName the package name
     * @return true, if successful
     */
    private boolean isInstalled(String packageName) {
        try {
            // The lookup is only an existence test. NameNotFoundException means the package is not
            // installed.
            pm.getApplicationInfo(packageName, PackageManager.GET_PERMISSIONS);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }

    /**
     * Load banner ad. Currently does nothing.
     */
    private void loadBannerAd() {
    }

    /**
     * The Class LoadAdTask.
     */
    class LoadAdTask extends AsyncTask<AdPosition, Void, AdStrategy> {
        
        /* (non-Javadoc)
         * @see android.os.AsyncTask#doInBackground(Params[])
         */
        @Override
        protected AdStrategy doInBackground(AdPosition... params) {
            // Fetched off the UI thread. A null result is ignored in onPostExecute.
            AdStrategy strategy = AdConfigManager.getAdStrategy(mContext, params[0]);
            return strategy;
        }

        /* (non-Javadoc)
         * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
         */
        @Override
        protected void onPostExecute(AdStrategy result) {
            super.onPostExecute(result);
            if (null != result) {
                mAdStrategy = result;
                // The strategy is kept in mAdStrategy either way, and the banner step runs only
                // when canShow allows it.
                if (mAdStrategy.canShow(mContext)) {
                    loadBannerAd();
                }
            }
        }
    }
}
