/*
 * Wraps VideoView so that loadVideo starts playback as soon as the media is prepared, looping by
 * default, then calls an optional extra prepared listener. An unsupported-media error gets a toast
 * 600 ms later, unless the info listener sees video rendering start first. The notsupportfinish
 * field links those two callbacks. onMeasure fills whatever size the parent offers and does not
 * keep the video's aspect ratio.
 */
package com.dallano.findyou.camera;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.dallano.common.MyLog;
import com.dallano.common.MyToast;

public class 		MyVideoView extends VideoView{

    MediaPlayer.OnErrorListener errorListener;

    boolean loop = true;

    Context context;

    public MyVideoView(Context context) {
        super(context);
        this.context = context;
    }

    public MyVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public MyVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public void setLoop(boolean loop){
        this.loop = loop;
    }

    /**
     * Called after playback has started and looping has been set.
     */
    MediaPlayer.OnPreparedListener preparedListener;
    public void setPreparedListener(MediaPlayer.OnPreparedListener listener){
        preparedListener = listener;
    }

    /**
     * Each call replaces the prepared, error and info listeners set on this view before.
     */
    public void loadVideo(String path){
        setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // loop is read when preparation finishes, so setLoop still applies if called after
                // loadVideo but before that point.
                mp.setLooping(loop);
                mp.start();
                if(preparedListener!=null){
                    preparedListener.onPrepared(mp);
                }
            }
        });
        setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                MyLog.d("player_debug", "播放错误 what = "+what+" extra = "+extra);
                // -1010: MEDIA_ERROR_UNSUPPORTED
                if (-1010 == extra) {
                    // Returning true marks the error as handled, so VideoView skips its own error
                    // handling; other errors return false and keep it.
                    notsupportfinish = true;
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try{
                                if(notsupportfinish){
                                    MyToast.makeText(context, "无法播放此视频").show();
                                }
                            }catch(Exception e){
                                e.printStackTrace();
                            }
                        }
                    }, 600);
                    return true;
                }
                return false;
            }
        });
        // VideoView.setOnInfoListener and MEDIA_INFO_VIDEO_RENDERING_START need API 17. Below that
        // the flag is never cleared, so an unsupported error always ends in the toast.
        if(android.os.Build.VERSION.SDK_INT>=17){
            setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    MyLog.d("player_debug", "播放错误2 what = "+what+" extra = "+extra);
                    if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                        notsupportfinish = false;
                    }
                    return false;
                }
            });
        }
        setVideoURI(Uri.parse(path));
    }
    boolean notsupportfinish = false;
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Log.e("tttttt_wid", "widthMeasureSpec "+widthMeasureSpec);
        int widthSize=0,heightSize=0;
        // getDefaultSize with 0 returns the spec size for EXACTLY and AT_MOST and 0 for
        // UNSPECIFIED, e.g. AT_MOST 1080 gives 1080, so the video is stretched to fit.
        widthSize=getDefaultSize(widthSize,widthMeasureSpec);
        heightSize=getDefaultSize(heightSize,heightMeasureSpec);
        setMeasuredDimension(widthSize,heightSize);
    }

    /**
     * Needs existing layout params, e.g. from being added to a parent; the new size takes effect
     * on the next layout pass.
     */
    public  void setVideoSize(int width , int height){
        ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        this.setLayoutParams(layoutParams);
    }
}
