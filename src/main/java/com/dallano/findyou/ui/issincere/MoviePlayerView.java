/*
 * Plays a video file on a surface view through a MediaPlayer, looping it or running it once. The
 * caller stores the path, completion listener and loop flag with setPath, then calls init. The
 * first init call only hooks the surface callback, and playback begins when the surface is
 * created. A later init call, with the holder still set, replays at once. When playback ends or
 * setup fails, the listener is notified. The player, holder and path are shared fields that play,
 * stop, release and the surface callback all read and reset.
 */
package com.dallano.findyou.ui.issincere;

import android.content.Context;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnVideoSizeChangedListener;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.dallano.common.MyLog;
import com.dallano.findyou.base.MyApplication;

public class MoviePlayerView extends SurfaceView {
   	private SurfaceHolder mSurfaceHolder;
	private MediaPlayer mPlayer;
    String path;
    /**
     * When true, the completion callback neither notifies the listener nor tears the player down.
     */
    boolean isCycle;
    OnPlayCompletionListener completionListener;

	/**
	 * Needs to run before the surface is created, because surfaceCreated only starts playback when
	 * path is non-empty.
	 */
	public void setPath(OnPlayCompletionListener completionListener,String path, boolean isCycle) {
        this.completionListener = completionListener;
		this.path = path;
		this.isCycle = isCycle;
	}

    public MoviePlayerView(Context context) {
        this(context, null);
    }

    public MoviePlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MoviePlayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    public void init(){
    	if (mSurfaceHolder == null) {
        MyLog.d("MoviePlayer", "MoviePlayerView init");
			mSurfaceHolder = getHolder();
            // Drawing on top with a transparent pixel format lets the video show above sibling
            // views.
            this.setZOrderOnTop(true);
			mSurfaceHolder.setFormat(PixelFormat.TRANSPARENT);
			mSurfaceHolder.addCallback(mSurfaceHolderCallback);
			mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}else{
			play();
		}
    
    }
    
    
    public void play() {
		try {
			System.out.println("play fileName = " + path);
			try {
				// A previous player is stopped, reset and released before a new one replaces it.
				if (mPlayer != null) {
					if (mPlayer.isPlaying()) {
						mPlayer.stop();
					}
					mPlayer.reset();
					release();
				}
				mPlayer = MediaPlayer.create(MyApplication.getMyApplication().getApplicationContext(), Uri.parse(path));
			} catch (Exception e) {
				// If create throws, a bare player is built from the raw path string. A failing
				// setDataSource then escapes to the outer catch, which reports completion.
				e.printStackTrace();
				mPlayer = new MediaPlayer();
				mPlayer.setDataSource(path);
			}
			mPlayer.setLooping(isCycle);
			mPlayer.setDisplay(mSurfaceHolder);
			mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mPlayer.setScreenOnWhilePlaying(true);
			try {
				// A failed prepare is only logged, and the listeners are still attached
				// afterwards.
				mPlayer.prepare();
			} catch (Exception e) {
				e.printStackTrace();
			}
			mPlayer.setOnPreparedListener(new OnPreparedListener() {

				@Override
				public void onPrepared(MediaPlayer player) {
					try {
						if (mPlayer != null) {
							mPlayer.start();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			mPlayer.setOnVideoSizeChangedListener(new OnVideoSizeChangedListener() {

				@Override
				public void onVideoSizeChanged(MediaPlayer player, int videoW, int videoH) {
				}
			});
			mPlayer.setOnCompletionListener(new OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer player) {
                    MyLog.d("MoviePlayer","onCompletion");
                    // One-shot playback notifies the listener before stop() clears it. Clearing
                    // the path keeps a later surfaceCreated from replaying the clip.
                    if(!isCycle){
                        if(completionListener!=null){
                            completionListener.onPlayCompletion();
                        }
                        stop();
                    }
				}
			});
		} catch (IllegalStateException e) {
            e.printStackTrace();
            // Any setup failure is reported as a completion, so the caller proceeds as if the clip
            // had ended.
            if(completionListener!=null){
                completionListener.onPlayCompletion();
            }
        } catch (Exception e) {
			e.printStackTrace();
            if(completionListener!=null){
                completionListener.onPlayCompletion();
            }
		}
	}
    
   	private SurfaceHolder.Callback mSurfaceHolderCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // A null holder makes the next init call run its setup branch again instead of
            // playing.
            mSurfaceHolder = null;
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            MoviePlayerView.this.mSurfaceHolder = holder;
            System.out.print("surfaceCreated ");
            if (!TextUtils.isEmpty(path)) {
                play();
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        	MoviePlayerView.this.mSurfaceHolder = holder;
        }
    };
    public interface OnPlayCompletionListener{
        public void onPlayCompletion();
    }
    public void stop(){
        // Unlike release(), this also drops the path and listener, ending this playback request.
        release();
        path = null;
        completionListener = null;
    }
    public void release(){
        if(mPlayer!=null){
            mPlayer.release();
            // Nulling the field lets play() and repeated release() calls skip a player that is
            // already freed.
            mPlayer = null;
        }
    }
}
