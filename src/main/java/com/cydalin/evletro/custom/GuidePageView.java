/*
 * Shows a swipeable guide built from a caller-supplied array of image resource ids, with a row of
 * dot indicators and a done button. setPages creates one dot fewer than there are pages. It also
 * sets up a pager adapter that inflates a fresh page per position and hands image loading and
 * clicks to a PageClickListener. The page-change listener moves the selected dot and shows the
 * done button only on page 3. Reaching page 4 finishes the hosting activity and opens
 * MainActivity2, and the done button does the same. Both paths cast the context to GuideActivity,
 * so the view must live in that activity.
 */
package com.cydalin.evletro.custom;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cydalin.evletro.R;
import com.cydalin.evletro.main.MainActivity2;
import com.cydalin.evletro.process.ui.GuideActivity;

import java.util.ArrayList;

@SuppressWarnings("deprecation")
public class GuidePageView extends RelativeLayout {
    private ViewPager pager= null;//翻页控件
    private String[] titles = {"App Lock", "Wireless Unlimited Sharing", "Quick Toggle", ""};
    private String[] descriptions = {"Lock and protect your Apps with only one tap",
            "Share files with your friend anywhere",
            "Control what's always within reach", ""};
    private ImageView currentDot = null;//页标
    private ImageView[] dots = null;
    private int currentPage = 0;
    private Handler handler = new Handler();
    private GuidePagerAdapter adapter;//自定义的适配器
    private ViewGroup dotLayout, bottomLayout;
    Button doneButton;

    private float density;
    private Context context;

    public GuidePageView(Context context) {
        super(context);
    }

    /**
     * Only this constructor inflates the layout and finds the pager, dot row and button. setPages
     * needs them, so the view has to be created from XML.
     */
    public GuidePageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        density = this.context.getResources().getDisplayMetrics().density;
        LayoutInflater.from(context).inflate(R.layout.guide_cycle_view, this);//从XML中加载该布局，也可以从代码中加载
        pager = (ViewPager)findViewById(R.id.guide_pager);
        pager.setOnPageChangeListener(new PageChangeListener());//页面监听者
        bottomLayout = (ViewGroup)findViewById(R.id.guide_bt_lay);
        dotLayout = (ViewGroup)findViewById(R.id.viewGroup);
        doneButton = (Button)findViewById(R.id.btn_guide_done);
    }


    /**
     * 设置引导页的数据
     *
     * @param resIds
     * @param listener
     */
    public void setPages(int[] resIds, PageClickListener listener) {
        dotLayout.removeAllViews();
        // The last page gets no dot, since selecting it leaves the guide. With five ids there are
        // dots for pages 0 to 3, matching the indices 3 and 4 checked in onPageSelected.
        int dotCount = resIds.length - 1;
        int dotWidth = (int)(10 * density + 0.5f);
        int dotPadding = (int)(10 * density + 0.5f);   //间隔是10
        dots = new ImageView[dotCount];    //指示页
        //循环加入指示页
        for (int i=0; i<dotCount; i++) {
            currentDot = new ImageView(context);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            currentDot.setLayoutParams(lp);
            // The 15px right padding spaces the dots; the first one starts selected because the
            // pager opens on page 0.
            currentDot.setPadding(0,0,15,0);
            dots[i] = currentDot;
            //设置是否点击
            if (i == 0) {
                dots[i].setImageResource(R.drawable.guide_dot_select);
            } else {
                dots[i].setImageResource(R.drawable.guide_dot_unselect);
            }
            //添加点
            dotLayout.addView(dots[i]);
        }
        adapter = new GuidePagerAdapter(context, resIds, listener);
        pager.setAdapter( adapter);

    }

    /**
     * 自定义的监听者
     */
    public interface PageClickListener {
        public void onPageClick(int position, View imageView);

        public void onPageBound(int resId, ImageView imageView);
    }

    /**
     * 适配器
     */
    private class GuidePagerAdapter extends PagerAdapter {

        private int[] resIds;
        private Context context;
        private PageClickListener listener;
        private ArrayList<ImageView> views;

        public GuidePagerAdapter(Context context, int[] resIds, PageClickListener listener) {
            this.context = context;
            this.resIds = resIds;
            this.listener = listener;
            views = new ArrayList<ImageView>();
        }

        @Override
        public int getCount() {
            // Counts every id, including the dotless last page, so the user can swipe onto it.
            return resIds.length;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page view itself, so identity is the right test.
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {

            // A new page is inflated for every position; nothing is reused, and destroyItem only
            // detaches it.
            View convertView = ((LayoutInflater)context.getSystemService(Context
                    .LAYOUT_INFLATER_SERVICE)).inflate(R.layout.guide_pager_container, null);
            ImageView imageView = (ImageView)convertView.findViewById(R.id.iv_guide_page);
            final int resId = resIds[position];
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onPageClick(position, v);
                }
            });
            // The tag holds the resource id and is set before onPageBound so the listener can read
            // it. The listener, not this adapter, puts the image into the view.
            imageView.setTag(resId);
            listener.onPageBound(resId, imageView);
            container.addView(convertView);
            return convertView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View)object);
        }


    }

    /**
     * 页面监听者
     */
    private final class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int pos) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int pos) {
            // Page 4 is the exit page; the dots and bottom bar are hidden while the guide closes.
            // CLEAR_TOP with SINGLE_TOP returns to a MainActivity2 already on the stack and
            // delivers the intent to it, instead of creating a second one.
            if(pos == 4) {
                dotLayout.setVisibility(View.INVISIBLE);
                bottomLayout.setVisibility(View.INVISIBLE);
                ((GuideActivity)context).finish();
                Intent intent = new Intent(context, MainActivity2.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                context.startActivity(intent);
            } else {
                dotLayout.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.VISIBLE);
                // pos is below 4 in this branch, so with five pages it indexes one of the four
                // dots.
                currentPage = pos; //记录当前页
                //当前页与点匹配
                dots[pos].setImageResource(R.drawable.guide_dot_select);
                //其他页与点不匹配
                for (int i=0;i<dots.length;i++) {
                    if (pos != i) {
                        dots[i].setImageResource(R.drawable.guide_dot_unselect);
                    }
                }
                // A new listener replaces the previous one on each selection. It performs the same
                // exit as page 4, but the button is visible only on page 3.
                doneButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((GuideActivity)context).finish();
                        Intent intent = new Intent(context, MainActivity2.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        context.startActivity(intent);
                    }
                });
                doneButton.setVisibility(pos == 3 ?View.VISIBLE : View.GONE);
            }


        }

    }

}
