/*
 * Runs a looping banner of promotion images with one dot per image. setPromotions rebuilds the
 * dots, installs an adapter that passes each image string to an AdClickListener for loading and
 * clicks, and schedules the first advance. autoScrollTask moves the pager to the next page,
 * wrapping to the first. It does not repost itself: the next run is scheduled when the page scroll
 * returns to idle, so advancing continues as a chain. Touching the pager cancels the pending
 * advance and lifting the finger schedules a new one. onPageSelected keeps currentPage and the
 * dots in step with both swipes and automatic moves.
 */
package com.cydalin.evletro.custom;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cydalin.evletro.R;
import com.cydalin.evletro.promotion.Promotion;

import java.util.ArrayList;

/**
 * 这个广告条居然来回翻滚
 */
@SuppressWarnings("deprecation")
public class ImageCycleView extends LinearLayout {
    private ViewPager pager= null;//广告条翻页获取控件
    private ImageView currentDot = null;//页标
    private ImageView[] dots = null;
    private int currentPage = 0;
    private Handler handler = new Handler();//作定时器用
    private AdPagerAdapter adapter;//自定义的适配器
    private ViewGroup dotLayout;
    private float density;
    private Context context;

    public ImageCycleView(Context context) {
        super(context);
    }

    public ImageCycleView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        density = this.context.getResources().getDisplayMetrics().density;
        LayoutInflater.from(context).inflate(R.layout.ad_cycle_view, this);//从XML中加载该布局，也可以从代码中加载
        pager = (ViewPager)findViewById(R.id.adv_pager);
        pager.setOnPageChangeListener(new AdPageChangeListener());//页面监听者
        pager.setOnTouchListener(new OnTouchListener() {	//touch事件监听者
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Every action except ACTION_UP, including DOWN, MOVE and CANCEL, cancels the
                // pending advance, so the banner holds still under a finger. After a cancelled
                // gesture, advancing resumes once the scroll state returns to idle.
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_UP:
                        // 开始图片滚动
                        startAutoScroll();
                        break;
                    default:
                        // 停止图片滚动
                        stopAutoScroll();
                        break;
                }
                v.performClick();
                return v.performClick();
            }
        });

        dotLayout = (ViewGroup)findViewById(R.id.viewGroup);//指示页的容器
    }


    /**
     * 设置广告条的数据
     *
     * @param promotions
     * @param listener
     */
    public void setPromotions(ArrayList<Promotion>promotions, AdClickListener listener)
    {
        dotLayout.removeAllViews();

        int dotCount = promotions.size();
        // Adding 0.5 rounds to the nearest pixel: at density 2.0 the dots are 20px with 10px
        // padding on each side.
        int dotSize = (int)(10 * density + 0.5f);
        int dotPadding = (int)(5 * density + 0.5f);
        dots = new ImageView[dotCount];    //指示页

        //循环加入指示页
        for (int i=0; i<dotCount; i++) {
            currentDot = new ImageView(context);
            LinearLayout.LayoutParams lp = new LayoutParams(dotSize, dotSize);
            currentDot.setLayoutParams(lp);
            currentDot.setPadding(dotPadding, dotPadding,dotPadding,dotPadding);
            dots[i] = currentDot;
            //设置是否点击
            if (i == 0) {
                dots[i].setBackgroundResource(R.drawable.blue_dot);
            } else {
                dots[i].setBackgroundResource(R.drawable.gray_dot);
            }
            //添加点
            dotLayout.addView(dots[i]);
        }
        //设置适配器
        adapter = new AdPagerAdapter(context, promotions, listener);
        pager.setAdapter( adapter);
        // startAutoScroll clears any earlier pending advance first, so calling setPromotions again
        // leaves only one scheduled.
        startAutoScroll();

    }

    /**
     * 自定义的监听者
     */
    public interface AdClickListener {
        public void onAdClick(int position, View imageView);

        public void onAdBound(String image, ImageView imageView);
    }

    /**
     * 适配器
     */
    private class AdPagerAdapter extends PagerAdapter {

        private ArrayList<Promotion> promotions = new ArrayList<Promotion>();
        private Context context;
        private AdClickListener listener;
        private ArrayList<ImageView>recycledViews;

        public AdPagerAdapter(Context context, ArrayList<Promotion> promotions, AdClickListener listener) {
            this.context = context;
            this.promotions = promotions;
            this.listener = listener;
            recycledViews = new ArrayList<ImageView>();
        }

        @Override
        public int getCount() {
            return promotions.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {

            String image = promotions.get(position).getImage();
            ImageView imageView;
            // Views released by destroyItem are reused. Only brand-new ones need layout params and
            // FIT_CENTER, which recycled views already carry.
            if (recycledViews.isEmpty()) { //新的view需要重新设置一遍
                imageView = new ImageView(context);
                imageView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            } else{
                imageView =recycledViews.remove(0);
            }
            // The listener is replaced every time, so a reused view reports its current position
            // rather than the one it was created for.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAdClick(position, v);
                }
            });
            // The tag is set before onAdBound, so the listener can see which image string the view
            // now shows.
            imageView.setTag(image);
            container.addView(imageView);
            listener.onAdBound(image, imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ImageView view =(ImageView) object;
            container.removeView(view);
            recycledViews.add(view);
        }


    }

    /**
     * 页面监听者
     */
    private final class AdPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int pos) {

            // State 0 is ViewPager.SCROLL_STATE_IDLE: once any swipe or automatic move settles,
            // the next advance is scheduled 3 seconds later.
            if (pos == 0) {
                startAutoScroll();
            }

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int pos) {

            // Storing the position here lets the next automatic move continue from a page reached
            // by swiping.
            currentPage = pos; //记录当前页
            //当前页与点匹配
            dots[pos].setBackgroundResource(R.drawable.blue_dot);
            //其他页与点不匹配
            for (int i=0;i<dots.length;i++) {
                if (pos != i) {
                    dots[i].setBackgroundResource(R.drawable.gray_dot);
                }
            }

        }

    }

    /**
     * 执行轮播图切换任务
     *
     */
    private Runnable autoScrollTask = new Runnable() {

        @Override
        public void run() {
            if (dots != null) {
                // Wraps to 0: with three dots the sequence is 0, 1, 2, 0. dots is null until
                // setPromotions runs, and until then the task does nothing.
                currentPage = currentPage +1 == dots.length ? 0 : currentPage + 1;
                pager.setCurrentItem(currentPage);
            }
        }
    };

    /**
     * 开始轮播图切换
     */
    private void startAutoScroll() {
        stopAutoScroll();
        // Removing first keeps at most one advance pending, so repeated calls restart the 3000 ms
        // delay instead of stacking.
        handler.postDelayed(autoScrollTask, 3000);
    }

    /**
     * 停止轮播图切换
     */
    private void stopAutoScroll() {
        handler.removeCallbacks(autoScrollTask);
    }


}
