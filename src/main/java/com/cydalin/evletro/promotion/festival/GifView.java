package com.cydalin.evletro.promotion.festival;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

/**
 * The Class GifView.
 */
public class GifView extends View {

    /** The m scale. */
    private float mScale;
    
    /** The m top. */
    private float mTop;
    
    /** The m left. */
    private float mLeft;
    
    /** The m measured movie height. */
    private int mMeasuredMovieHeight;
    
    /** The m measured movie width. */
    private int mMeasuredMovieWidth;
    
    /** The m movie resource id. */
    private int mMovieResourceId;
    
    /** The m movie. */
    private Movie mMovie;
    
    /** The m movie start. */
    private long mMovieStart;
    
    /** The m current animation time. */
    private int mCurrentAnimationTime = 0;
    
    /** The m paused. */
    private volatile boolean mPaused = false;
    
    /** The m visible. */
    private boolean mVisible = true;
    
    /** The Constant DEFAULT_MOVIEW_DURATION. */
    private static final int DEFAULT_MOVIEW_DURATION = 1000;

    /**
     * Draw movie frame.
     *
     * @param canvas the canvas
     */
    private void drawMovieFrame(Canvas canvas) {
        mMovie.setTime(mCurrentAnimationTime);
        canvas.save();
        canvas.scale(mScale, mScale);
        mMovie.draw(canvas, mLeft / mScale, mTop / mScale);
        canvas.restore();
    }

    /**
     * Invalidate view.
     */
    @SuppressLint("NewApi")
	private void invalidateView() {
        if (mVisible) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                postInvalidateOnAnimation();
            } else {
                invalidate();
            }
        }
    }

    /**
     * Sets the view attributes.
     *
     * @param context the context
     * @param attrs the attrs
     * @param defStyle the def style
     */
    @SuppressLint("NewApi")
	private void setViewAttributes(Context context, AttributeSet attrs, int defStyle) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

    }

    /**
     * Update animation time.
     */
    private void updateAnimationTime() {
        long now = SystemClock.uptimeMillis();

        if (mMovieStart == 0) {
            mMovieStart = now;
        }

        int dur = mMovie.duration();

        if (dur == 0) {
            dur = DEFAULT_MOVIEW_DURATION;
        }

        mCurrentAnimationTime = (int) ((now - mMovieStart) % dur);
    }

    /**
     * Instantiates a new gif view.
     *
     * @param context the context
     */
    public GifView(Context context) {
        this(context, null);
    }

    /**
     * Instantiates a new gif view.
     *
     * @param context the context
     * @param attrs the attrs
     */
    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setViewAttributes(context, attrs, -1);
    }

    /**
     * Instantiates a new gif view.
     *
     * @param context the context
     * @param attrs the attrs
     * @param defStyle the def style
     */
    public GifView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setViewAttributes(context, attrs, defStyle);
    }

    /**
     * Gets the movie.
     *
     * @return the movie
     */
    public Movie getMovie() {
        return mMovie;
    }

    /**
     * Checks if is paused.
     *
     * @return true, if is paused
     */
    public boolean isPaused() {
        return mPaused;
    }

    /* (non-Javadoc)
     * @see android.view.View#onDraw(android.graphics.Canvas)
     */
    @Override
    protected void onDraw(Canvas canvas) {

        if (mMovie != null) {

            if (!mPaused) {
                updateAnimationTime();
                drawMovieFrame(canvas);
                invalidateView();
            } else {
                drawMovieFrame(canvas);
            }
        }

    }
    /* (non-Javadoc)
     * @see android.view.View#onLayout(boolean, int, int, int, int)
     */

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        mLeft = (getWidth() - mMeasuredMovieWidth) / 2.0f;
        mTop = (getHeight() - mMeasuredMovieHeight) / 2.0f;
        mVisible = getVisibility() == View.VISIBLE;
    }
    /* (non-Javadoc)
     * @see android.view.View#onMeasure(int, int)
     */

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mMovie != null) {
            int movieWidth = mMovie.width();
            int movieHeight = mMovie.height();

            int maxW = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? movieWidth
                    : MeasureSpec.getSize(widthMeasureSpec);

            int maxH = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? movieHeight
                    : MeasureSpec.getSize(heightMeasureSpec);

            float scaleH = 1.0f;
            float scaleW = 1.0f;

            if (maxW < movieWidth) {
                scaleW = (float) movieWidth / (float) maxW;
            }

            if (maxH < movieHeight) {
                scaleH = (float) movieHeight / (float) maxH;
            }

            mScale = 1.0f / Math.max(scaleW, scaleH);

            mMeasuredMovieWidth = (int) (movieWidth * mScale);
            mMeasuredMovieHeight = (int) (movieHeight * mScale);

            setMeasuredDimension(mMeasuredMovieWidth, mMeasuredMovieHeight);

        } else {
            setMeasuredDimension(getSuggestedMinimumWidth(), getSuggestedMinimumHeight());
        }

    }
    /* (non-Javadoc)
     * @see android.view.View#onScreenStateChanged(int)
     */

    @Override
    @SuppressLint("NewApi")
	public void onScreenStateChanged(int screenState) {
        super.onScreenStateChanged(screenState);
        mVisible = screenState == SCREEN_STATE_ON;
        invalidateView();
    }
    /* (non-Javadoc)
     * @see android.view.View#onVisibilityChanged(android.view.View, int)
     */

    @Override
    @SuppressLint("NewApi")
	protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        mVisible = visibility == View.VISIBLE;
        invalidateView();
    }
    /* (non-Javadoc)
     * @see android.view.View#onWindowVisibilityChanged(int)
     */

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        mVisible = visibility == View.VISIBLE;
        invalidateView();
    }

    /**
     * Sets the movie.
     *
     * @param movie the new movie
     */
    public void setMovie(Movie movie) {
        mMovie = movie;
        requestLayout();
    }

    /**
     * Sets the movie resource.
     *
     * @param movieResourceId the new movie resource
     */
    public void setMovieResource(int movieResourceId) {
        this.mMovieResourceId = movieResourceId;
        InputStream movieStream = getResources().openRawResource(mMovieResourceId);
        try {
            mMovie = Movie.decodeStream(movieStream);
        } finally {
            try {
                movieStream.close();
            } catch (IOException e) {
                // nothing to do
            }
        }
        requestLayout();
    }

    /**
     * Sets the movie time.
     *
     * @param animationTime the new movie time
     */
    public void setMovieTime(int animationTime) {
        mCurrentAnimationTime = animationTime;
        invalidate();
    }

    /**
     * Sets the paused.
     *
     * @param paused the new paused
     */
    public void setPaused(boolean paused) {
        this.mPaused = paused;
        if (!paused) {
            mMovieStart = SystemClock.uptimeMillis() - mCurrentAnimationTime;
        }
        invalidate();

    }
}
