/*
 * Lets the user pick photos from media folders through two grids in one body layout: a folder
 * grid, and an album grid showing one folder's photos. A handler passed to both grid adapters
 * drives navigation and loading. Code 0 opens the folder in obj, code 1 shows progress and hides
 * the body, and code 4 hides progress, shows the body and rebuilds the folder adapter. Selection
 * lives on the PhotoItem and VideoFolder objects, so getSelectedItems and uncheckAll walk the
 * folder list rather than the adapters.
 */
package com.cydalin.evletro.filetransfer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.cydalin.evletro.R;
import com.cydalin.evletro.earse.FolderGridAdapter;
import com.cydalin.evletro.earse.PhotoGridAdapter;
import com.cydalin.evletro.earse.PhotoItem;
import com.cydalin.evletro.earse.VideoFolder;

import java.util.ArrayList;
import java.util.List;

public class TransferGalleryFragment extends BaseTransferFragment {

    View rootView;
    GridView folderGrid;
    GridView albumGrid;

    TransferMainActivity activity4;
    FolderGridAdapter folderAdapter;
    PhotoGridAdapter albumAdapter;
    private FrameLayout body;
    /**
     * Folder list shared by both grids; the album adapter receives one entry of it.
     */
    private List<VideoFolder> folders = new ArrayList<VideoFolder>();
    /**
     * Folder whose photos the album grid shows; set by message 0.
     */
    private VideoFolder currentFolder;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public static TransferGalleryFragment newInstance() {
        TransferGalleryFragment frag = new TransferGalleryFragment();

        return frag;
    }

    /**
     * Collects every selected photo across all folders, in folder order and then photo order,
     * whichever grid is visible. It reads folderGrid first, so the view must already have been
     * created.
     */
    public List<PhotoItem> getSelectedItems() {
        List<PhotoItem> selected = new ArrayList<PhotoItem>();
        if (folderGrid.isShown() && folders != null) {
            for (VideoFolder folder : folders) {
                List<PhotoItem> photos = folder.getPhotos();
                if (photos != null) {
                    for (PhotoItem item : photos) {
                        if (item.isSelected())
                            selected.add(item);
                    }
                }
            }
        } else {
            for (VideoFolder folder : folders) {
                List<PhotoItem> photos = folder.getPhotos();
                if (photos != null) {
                    for (PhotoItem item : photos) {
                        if (item.isSelected())
                            selected.add(item);
                    }
                }
            }
        }

        return selected;
    }

    public void uncheckAll() {
        // From the folder grid, only folders flagged selected are cleared, together with their
        // photos. From the album grid, every folder and every photo is cleared. Each cleared
        // folder's count is reset to 0.
        if (folderGrid.isShown()) {
            for (VideoFolder folder : folders) {
                if (folder.isSelected()) {
                    folder.setSelected(false);
                    folder.setSelectedCount(0);
                    List<PhotoItem> photos = folder.getPhotos();
                    for (PhotoItem item : photos) {
                        if (item.isSelected())
                            item.setSelected(false);
                    }
                }
            }
        } else {
            for (VideoFolder folder : folders) {
                List<PhotoItem> photos = folder.getPhotos();
                for (PhotoItem item : photos) {
                    if (item.isSelected())
                        item.setSelected(false);
                }
                folder.setSelected(false);
                folder.setSelectedCount(0);
            }
        }

        // Only the visible grid's adapter is refreshed here. The folder adapter is refreshed again
        // when backToFolders switches back.
        if (folderGrid.isShown()) {
            if (folderAdapter != null)
                folderAdapter.notifyDataSetChanged();
        } else {
            if (albumAdapter != null)
                albumAdapter.notifyDataSetChanged();
        }

    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:

                    // Switches grids only when the folder has at least one photo; an empty or null
                    // photo list leaves the folder grid showing. A new album adapter is built each
                    // time a folder is opened.
                    currentFolder = (VideoFolder) msg.obj;
                    List<PhotoItem> items = currentFolder.getPhotos();
                    if (items != null && items.size() > 0) {
                        albumGrid.setVisibility(View.VISIBLE);
                        folderGrid.setVisibility(View.GONE);
                        albumAdapter = new PhotoGridAdapter(activity4, currentFolder, activity4.getImageLoader(), handler);
                        albumGrid.setAdapter(albumAdapter);
                    }
                    break;
                case 4:
                    activity4.showProgress(false);
                    body.setVisibility(View.VISIBLE);
                    // Rebuilds the folder adapter over the list already held.
                    setFolders(folders);
                    break;
                case 1:
                    activity4.showProgress(true);
                    body.setVisibility(View.GONE);
                    break;
            }
        }
    };

    public void clearSelection(){
        uncheckAll();
    }

    public void setFolders(List<VideoFolder> folders) {
        this.folders = folders;
        // The list is stored even when the activity or the grid is missing. In that case the
        // adapter is built on a later call, such as the one on message 4.
        if (activity4 != null && folders != null && folderGrid != null) {
            folderAdapter = new FolderGridAdapter(activity4, folders, activity4.getImageLoader(), handler);
            folderGrid.setAdapter(folderAdapter);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_transfer_gallery, container,
                false);
        body = (FrameLayout) rootView.findViewById(R.id.fragment_body);
        folderGrid = (GridView) body.findViewById(R.id.folder_grid_view);
        albumGrid = (GridView) body.findViewById(R.id.album_grid_view);
        folderGrid.setOnScrollListener(this);
        return rootView;
    }

    /**
     * Returns true only when the album grid was showing and has been swapped for the folder grid,
     * whose cells are then rebound. Otherwise nothing changes and false is returned.
     */
    public Boolean backToFolders() {
        if (albumGrid.isShown()) {
            albumGrid.setVisibility(View.GONE);
            folderGrid.setVisibility(View.VISIBLE);
            folderAdapter.notifyDataSetChanged();
            return true;
        }
        return false;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host is not a TransferMainActivity.
        activity4=(TransferMainActivity) activity;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Removes every child of the folder grid's parent container when the view is torn down.
        if(folderGrid != null) {
            ViewGroup parent = (ViewGroup) folderGrid.getParent();
            if(parent != null) {
                parent.removeAllViews();
            }
        }
    }

}
