/*
 * Lists video folders handed over in the launching intent, with thumbnails loaded through the
 * shared image loader. onCreate initializes the loader with a default configuration and binds the
 * header, empty-state and bottom-bar views. It then reads the erase type, total count and folder
 * list from the intent and passes the list to a FileListAdapter along with the loader, a handler
 * and the erase type. The scroll callbacks are registered but do nothing.
 */
package com.cydalin.evletro.earse;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.cydalin.evletro.BaseActivity;
import com.cydalin.evletro.R;

import java.util.ArrayList;
import java.util.List;

public class VideoActivity extends BaseActivity implements AbsListView.OnScrollListener {
    /**
     * Replaced in onCreate by the list deserialized from the intent.
     */
    private List<VideoFolder> items = new ArrayList<VideoFolder>();
    ListView listView;
    FileListAdapter adapter;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private TextView selectNumberView;
    private Button eraseButton;
    private View bottomBar;
    private View emptyStateView;
    private ImageView emptyStateImage;
    private View contentView;
    /**
     * Bound to the thread that constructs the activity, and passed to the adapter.
     */
    private Handler handler = new Handler();
    int eraseType;
    int totalCount;
    public ImageLoader getImageLoader() {
        return imageLoader;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The loader has to be initialized before the adapter receives it through getImageLoader
        // below.
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        setContentView(R.layout.activity_erase_video);
        selectNumberView = (TextView)findViewById(R.id.select_number);
        eraseButton = (Button)findViewById(R.id.earse);
        bottomBar = findViewById(R.id.bottom_bar);
        emptyStateView = findViewById(R.id.empty_state);
        emptyStateImage = (ImageView)findViewById(R.id.empty_state_img);
        contentView = findViewById(R.id.content);
        // The selection count label starts at zero.
        selectNumberView.setText(String.format(getString(R.string.select_image_num),0));
        initToolBar(this, R.string.photo_select);
        listView = (ListView)findViewById(R.id.video_list_view);
        listView.setOnScrollListener(this);
        // "type" and "total" default to 0 when absent. "data" must hold a serialized List of
        // VideoFolder; the cast is unchecked.
        eraseType = getIntent().getIntExtra("type",0);
        totalCount = getIntent().getIntExtra("total",0);
        items  = (List<VideoFolder>)getIntent().getSerializableExtra("data");
        // The adapter receives the erase type so it can present the folders for the chosen media
        // kind.
        adapter = new FileListAdapter(this,items,getImageLoader(),handler,eraseType);
        listView.setAdapter(adapter);
    }

    
    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
