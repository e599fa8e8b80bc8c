/*
 * Plays a video from a path or URI inside a TextureView, rendering through a Surface built from a
 * SurfaceTexture that the caller supplies. loadVideo saves the path and waits until setSur
 * provides a texture, then sets the data source, attaches the surface and starts asynchronous
 * preparation; start must be called separately. The listener setters create the player on demand,
 * so they can be registered before any load. starrrrr swaps in a new texture without reloading,
 * and release frees both the player and the surface.
 */
package com.dallano.findyou.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;

import com.dallano.findyou.utils.DisplayUtil;

public class TextureVideoView extends TextureView {

    MediaPlayer mMediaPlayer;
    Context context;
    SurfaceTexture surfaceTexture;
    boolean change;
    public String mPath;
    Surface mSurface;

    public TextureVideoView(Context context) {
        super(context);
        this.context=context;
    }

    public TextureVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
    }

    public TextureVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context=context;
        if(mMediaPlayer==null){
            mMediaPlayer = new MediaPlayer();
        }
    }

    int during = 0;
    //加载播放内容，surfaceTexture未就绪时先保存路径
    public void loadVideo(String path) {
        if(path==null){
            return;
        }
        mPath=path;
        Uri uri = null;
        // Strings starting with "/" or "content:" are parsed into a Uri and opened through the
        // context; any other string, such as an http URL, goes to setDataSource as it is.
        if(path.startsWith("/") || path.startsWith("content:")){
            uri = Uri.parse(path);
        }
        // With no texture there is nothing to render into, so only mPath is kept; setSur replays
        // it later.
        if(surfaceTexture==null){
            return;
        }
        if(mMediaPlayer==null){
            mMediaPlayer = new MediaPlayer();
        }
        try {
            if(uri==null){
                mMediaPlayer.setDataSource(mPath);
            }else{
                mMediaPlayer.setDataSource(getContext(), uri);
            }
            mMediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {

                    Point point=  DisplayUtil.getScreenMetrics(getContext());
                    float a=point.x;
                    ViewGroup.LayoutParams layoutParams=getLayoutParams();
                    // Fits the view to the screen width and keeps the video's aspect ratio; for a
                    // 1080 px wide screen and a 640x360 video, height = 1080*360/640 = 607. The
                    // float a makes this float division.
                    layoutParams.height=(int) (a*height/width);
                    layoutParams.width=point.x;
                    setLayoutParams(layoutParams);

                }
            });
            // Cleared only after setDataSource succeeded, so setSur does not load the same source
            // twice; if an exception is thrown first, mPath stays set and the next setSur retries
            // it.
            mPath = null;
            setPlayerSurface();
            mMediaPlayer.prepareAsync();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void pause() {
        mMediaPlayer.pause();
    }

    public void start(){
        if(mMediaPlayer!=null){
            mMediaPlayer.start();
        }
    }

    public void mute(){
        mMediaPlayer.setVolume(0,0);
    }

    public void unMute(){
        mMediaPlayer.setVolume(1.0f,1.0f);
    }
    public void stopPlayback(){
        if(mMediaPlayer!=null){
            // reset returns the player to the idle state, so the same object can take a new data
            // source in loadVideo.
            mMediaPlayer.stop();
            mMediaPlayer.reset();
        }
    }

    public void setSur(SurfaceTexture surfaceTexture){
        // A path saved while no texture existed is loaded as soon as one arrives.
        this.surfaceTexture = surfaceTexture;
        if(mPath!=null){

            loadVideo(mPath);
        }
    }

    //更新surfaceTexture
    public void starrrrr(SurfaceTexture surface){
        // Rebinds only the output surface; the data source and playback state are left alone.
        if(mMediaPlayer!=null){
            this.change = true;
            this.surfaceTexture = surface;
            setPlayerSurface();
        }
    }

    private void setPlayerSurface(){
        // The new surface is handed to the player before the old one is released, so the player is
        // never left pointing at a released surface.
        Surface old = mSurface;
        mSurface = new Surface(surfaceTexture);
        mMediaPlayer.setSurface(mSurface);
        if(old!=null){
            old.release();
        }
    }

    public boolean isPlaying(){
        if(mMediaPlayer==null){
            return false;
        }
        return mMediaPlayer.isPlaying();
    }




    public void setOnPreparedListener(android.media.MediaPlayer.OnPreparedListener onPreparedListener){
        // Created lazily so listeners can be registered before loadVideo runs.
        if(mMediaPlayer==null){
            mMediaPlayer = new MediaPlayer();
        }
        mMediaPlayer.setOnPreparedListener(onPreparedListener);
    }


    public void setOnCompletionListener(MediaPlayer.OnCompletionListener onCompletionListener){
        if(mMediaPlayer==null){
            mMediaPlayer = new MediaPlayer();
        }
        mMediaPlayer.setOnCompletionListener(onCompletionListener);
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener onErrorListener){
        if(mMediaPlayer==null){
            mMediaPlayer = new MediaPlayer();
        }
        mMediaPlayer.setOnErrorListener(onErrorListener);
    }
    public void setVideoURI(Uri uri){
        // A content URI's string form starts with "content:", so loadVideo parses it back into a
        // Uri.
        loadVideo(uri.toString());
    }
    public void setVideo(String path){
        loadVideo(path);
    }
    public void setOnInfoListener(MediaPlayer.OnInfoListener onInfoListener){
        if(mMediaPlayer==null){
            mMediaPlayer = new MediaPlayer();
        }
        mMediaPlayer.setOnInfoListener(onInfoListener);
    }

    public void release(){
        // After release, mMediaPlayer is null; a later loadVideo or listener setter builds a new
        // player, and listeners set on the old one are not carried over.
        if(mMediaPlayer!=null){
            mMediaPlayer.release();
            mMediaPlayer=null;
        }
        if(mSurface!=null){
            mSurface.release();
            mSurface=null;
        }
    }



}
