/*
 * Supplies the favourite-apps fan with its items: an ordered list of package names, loaded from
 * FanPreferences or, when nothing is saved, built from a resource list of candidate apps filtered
 * to those with launcher activities. getItemCount and bindItemView expose the list for drawing
 * each app's icon, and removeItemAt launches the app at a position and dismisses the shape. Each
 * method that reorders, removes or replaces items writes the whole list back through
 * saveFavorites.
 */
package com.cydalin.evletro.floatwindow.fan;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.cydalin.evletro.R;
import com.cydalin.evletro.floatwindow.FloatWindowManager;
import com.cydalin.evletro.util.EventLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class FavorAppAdapter extends FanShapeController {
    private final int defaultMode = 0;
    private final int maxItems = 9;
    /**
     * Package names in display order; a fan position is an index into this list.
     */
    private List<String> favorites = new LinkedList<String>();
    private FanPreferences settings;
    private PackageManager packageManager;


    public FavorAppAdapter(Context context) {
        super(context);
        settings = new FanPreferences(context);
        List<String> savedFavorites = settings.getFavorites();
        packageManager = context.getPackageManager();
        // An empty saved list is treated as a first run: the defaults are computed and saved at
        // once, so later starts read them back instead of querying again, unless the defaults were
        // empty too.
        if(savedFavorites.size() > 0) {
            favorites.addAll(savedFavorites);
        } else {
            favorites.addAll(queryDefaultFavorites(context));
            settings.saveFavorites(favorites);
        }
        Log.i("FavorAppAdapter", favorites.toString());
    }

    @Override
    void onShapeOpened() {

    }

    @Override
    void onShapeClosed() {

    }

    @Override
    void bindItemView(FanShapeItemView view, int position) {
        try {
            String pkgName = favorites.get(position);
            // An uninstalled package throws NameNotFoundException, which is caught below; the view
            // then keeps whatever background it already had.
            ApplicationInfo info = packageManager.getApplicationInfo(pkgName, 0);

            Drawable icon = info.loadIcon(packageManager);
            view.iconView.setBackgroundDrawable(icon);

        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    @Override
    void removeItemAt(int position) {
        Log.i("FavorAppAdapter", "onClickItem "+favorites.get(position));
        try{
            EventLogger.logEvent("Event_QuickCenter", "QC_FavorPanelClick", "");
            EventLogger.logUniqueEvent("Event_QuickCenter", "QC_FavorPanelPerson", "");
            // Launches the app rather than removing it; the events are logged first, and if the
            // launch throws, only a log line is written and the shape is not dismissed.
            Intent intent = packageManager.getLaunchIntentForPackage(favorites.get(position));
            context.startActivity(intent);
            shapeView.dismiss();
        }catch(Exception e){
            Log.i("FavorAppAdapter", "this app is not found");
        }
    }

    @Override
    int getItemCount() {
        return favorites.size();
    }

    @Override
    void moveItem(int startPosition, int endPosition) {
        // endPosition indexes the list after the removal: moving 0 to 2 in [A, B, C, D] gives [B,
        // C, D], then [B, C, A, D].
        String item = favorites.get(startPosition);
        favorites.remove(startPosition);
        favorites.add(endPosition, item);
        settings.saveFavorites(favorites);
    }

    @Override
    void selectItem(int position) {
        favorites.remove(position);
        settings.saveFavorites(favorites);
    }

    @Override
    void setData(List<String> items) {
        favorites.clear();
        favorites.addAll(items);
        settings.saveFavorites(favorites);
    }

    @Override
    List<String> getData() {
        // Returns the live list, so a caller that changes it alters favorites without saving them.
        return favorites;
    }

    @Override
    void refreshShape() {
        FloatWindowManager.showFanWindow(context, this);
    }

    private List<String> queryDefaultFavorites(Context context) {
        String[] allFavors = context.getResources().getStringArray(R.array.favorapps);
        List<String> defaultApps = Arrays.asList(allFavors);

        List<String> result = new LinkedList<String>();
        final PackageManager pm = context.getPackageManager();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> apps = pm.queryIntentActivities(mainIntent, 0);
        List<String> installedPkgs = new ArrayList<String>();
        for (ResolveInfo appInfo : apps) {
            if (!installedPkgs.contains(appInfo.activityInfo.packageName)) {
                installedPkgs.add(appInfo.activityInfo.packageName);
            }
        }
        // retainAll keeps queryIntentActivities order, not the resource array's order. A package
        // with several launcher activities is listed only once.
        installedPkgs.retainAll(defaultApps);
        // Caps the result at maxItems: if 12 launcher packages also appear in the resource array,
        // only the first 9 are kept.
        for(int i = 0; i < maxItems && i < installedPkgs.size(); i++) {
            result.add(installedPkgs.get(i));
        }

        return result;
    }
}
