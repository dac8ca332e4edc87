/*
 * Shows gallery images for transfer in two grids that share one container: a grid of folders and,
 * after a folder is opened, a grid of that folder's images. One handler is passed to both adapters
 * built here and reacts to three messages: 0 opens a folder, 1 and 4 bracket image loading, and 4
 * also rebuilds the folder grid from the stored list. Selection lives on the EraseFolder and
 * EraseItem objects themselves, so clearing and collecting it only walks the folders list. Which
 * grid is visible decides what clearSelection resets and which adapter it refreshes, and
 * showFolders steps back from images to folders.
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
import com.cydalin.evletro.earse.EraseFolder;
import com.cydalin.evletro.earse.EraseFolderAdapter;
import com.cydalin.evletro.earse.EraseImageAdapter;
import com.cydalin.evletro.earse.EraseItem;

import java.util.ArrayList;
import java.util.List;

public class GalleryTransferFragment extends BaseTransferFragment {

    private FrameLayout albumContainer;
    View rootView;
    GridView folderGrid, albumGrid;
    TransferMainActivity activity4;
    /**
     * Folder last opened through message 0; its items back the image grid.
     */
    private EraseFolder selectedFolder;

    EraseFolderAdapter folderAdapter;
    EraseImageAdapter albumAdapter;

    /**
     * Starts as an empty list so the selection walks work before setFolders runs; setFolders then
     * replaces it with the caller's list itself, not a copy.
     */
    private List<EraseFolder> folders = new ArrayList<>();

    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // open the folder carried by the message
                case 0:
                    selectedFolder = (EraseFolder) msg.obj;
                    List<EraseItem> items = selectedFolder.getItems();
                    // An empty or missing item list leaves the folder grid showing and keeps
                    // whatever image adapter was set before.
                    if (items != null && items.size() > 0) {
                        albumGrid.setVisibility(View.VISIBLE);
                        folderGrid.setVisibility(View.GONE);
                        // A fresh adapter is built for each opened folder, so the image grid
                        // always reflects that folder's own items and their selection flags.
                        albumAdapter = new EraseImageAdapter(activity4, selectedFolder, activity4.getImageLoader(), handler);
                        albumGrid.setAdapter(albumAdapter);
                    }
                    break;
                // loading of the images has started
                case 1:
                    activity4.showProgress(true);
                    // The whole container is hidden while loading, not just one of the grids.
                    albumContainer.setVisibility(View.GONE);
                    break;
                // loading of the images has finished
                case 4:
                    activity4.showProgress(false);
                    albumContainer.setVisibility(View.VISIBLE);
                    // Rebuilds the folder adapter from the list already stored, which picks up
                    // folders that were set before the host or the view existed.
                    setFolders(folders);
                    break;
            }
        }
    };

    public static GalleryTransferFragment newInstance() {
        GalleryTransferFragment fragment = new GalleryTransferFragment();
        return fragment;
    }

    public void clearSelection(){
        // isShown is true only when the folder grid and every ancestor are visible. In folder view
        // only folders marked fully selected are reset, together with their items; in image view
        // every item of every folder is cleared.
        if (folderGrid.isShown()) {
            for(EraseFolder folder : folders){
                if(folder.isAllSelected()){
                    folder.setAllSelected(false);
                    folder.setSelected(0);

                    List<EraseItem> items = folder.getItems();
                    for(EraseItem item : items){
                        if(item.isSelected()){
                            item.setSelected(false);
                        }
                    }
                }
            }
        }else{
            for(EraseFolder folder : folders){
                List<EraseItem> items = folder.getItems();
                if (items != null)
                for(EraseItem item : items){
                    if(item.isSelected()){
                        item.setSelected(false);
                    }
                }
                folder.setAllSelected(false);
                folder.setSelected(0);
            }
        }


        // Only the adapter behind the visible grid is refreshed; showFolders refreshes the folder
        // adapter, and opening a folder builds a new image adapter.
        if (folderGrid.isShown()) {
            if (folderAdapter != null) {
                folderAdapter.notifyDataSetChanged();
            }
        }else {
            if (albumAdapter != null) {
                albumAdapter.notifyDataSetChanged();
            }


        }
    }

    /**
     * 重置图库界面（全选状态清除）
     */
    public void refresh() {
        clearSelection();
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException unless the host is a TransferMainActivity; the reference
        // supplies progress display and the image loader.
        activity4 = (TransferMainActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_transfer_gallery, container, false);
        albumContainer = (FrameLayout) rootView.findViewById(R.id.fragment_body);
        folderGrid = (GridView) albumContainer.findViewById(R.id.folder_grid_view);
        albumGrid = (GridView) albumContainer.findViewById(R.id.album_grid_view);
        // The fragment itself receives scroll events, through the scroll listener type its base
        // class implements.
        folderGrid.setOnScrollListener(this);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Empties the view group that directly holds the folder grid once the view is torn down.
        if (folderGrid != null) {
            ViewGroup parent = (ViewGroup) folderGrid.getParent();
            if (null != parent) {
                parent.removeAllViews();
            }
        }
    }

    public List<EraseItem> getSelectedItems() {
        List<EraseItem> selectedItems = new ArrayList<>();
        // Both branches gather the same result: every selected item in every folder, in folder
        // order and then item order, whichever grid is visible.
        if (folderGrid.isShown()){
            if (folders != null){
                for (EraseFolder folder : folders) {
                    List<EraseItem> items = folder.getItems();
                    if (items != null){
                        for (EraseItem item : items) {
                            if (item.isSelected()) {
                                selectedItems.add(item);
                            }
                        }
                    }

                }
                return selectedItems;
            }
        }

        for (EraseFolder folder : folders) {
            List<EraseItem> items = folder.getItems();
            if (items == null)
                continue;
            for (EraseItem item : items) {
                if (item.isSelected()) {
                    selectedItems.add(item);
                }
            }
        }
        return selectedItems;
    }

    /**
     * Returns true when it switched from the image grid back to the folders and false when folders
     * were already showing, so a caller can tell whether a step back happened. folderAdapter must
     * already exist, which holds once setFolders has run with a host and a view.
     */
    public Boolean showFolders() {
        if (albumGrid.isShown()){
            albumGrid.setVisibility(View.GONE);
            folderGrid.setVisibility(View.VISIBLE);
            folderAdapter.notifyDataSetChanged();
            return true;
        }else {
            return false;
        }
    }

    public void setFolders(List<EraseFolder> folders) {
        this.folders = folders;
        // Without a host or a created view the list is only stored; message 4 later calls back
        // here to build the adapter.
        if (this.activity4 != null && this.folders != null && folderGrid != null) {
            folderAdapter = new EraseFolderAdapter(activity4, folders, activity4.getImageLoader(), handler);
            folderGrid.setAdapter(folderAdapter);
        }

    }
}
