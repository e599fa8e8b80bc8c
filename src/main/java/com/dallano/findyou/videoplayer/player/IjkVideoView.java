/*
 * Plays one URL through a MediaPlayer that is created for each open and freed by releasePlayer.
 * Every change of the state code is reported to the PlayStateListener. start opens lazily. open
 * either prepares the URL directly or, for cached http URLs, plays an existing cache file or
 * downloads one on a worker thread. The onPrepared callback then seeks and starts when asked to.
 * Download progress and results are posted to the main thread and dropped once releasePlayer has
 * bumped downloadGeneration. The TextureView's Surface is attached whenever both it and a player
 * exist. fitTexture scales the TextureView to fit the video inside this frame.
 */
package com.dallano.findyou.videoplayer.player;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

import com.danikula.videocache.CacheListener;
import com.dallano.common.MyLog;
import com.dallano.findyou.utils.ImageTools;
import com.dallano.findyou.utils.SDCardUtils;
import com.dallano.findyou.videoplayer.listener.PlayStateListener;
import com.dallano.findyou.videoplayer.listener.VideoListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Video player on Android's MediaPlayer, drawn on a TextureView kept at the video's aspect ratio.
 * With PlayerConfig.enableCache a network video is first downloaded into the video cache folder
 * (reported to the CacheListener as it grows, state 6 meanwhile) and played from the file, so it
 * can be replayed and saved. States, as PlayStateListener hears them: -1 error, 0 idle,
 * 1 preparing, 2 prepared, 3 playing, 4 paused, 5 completed, 6 buffering, 7 buffered.
 */
public class IjkVideoView extends FrameLayout implements TextureView.SurfaceTextureListener {

	private static final int STATE_ERROR = -1;
	private static final int STATE_IDLE = 0;
	private static final int STATE_PREPARING = 1;
	private static final int STATE_PREPARED = 2;
	private static final int STATE_PLAYING = 3;
	private static final int STATE_PAUSED = 4;
	private static final int STATE_PLAYBACK_COMPLETED = 5;
	private static final int STATE_BUFFERING = 6;
	private static final int STATE_BUFFERED = 7;

	/**
	 * Brings download progress and results back to the main thread, where the player, state and
	 * listeners are used.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final TextureView textureView;
	/**
	 * Stays null until the texture is available, and again after it is destroyed or after
	 * release().
	 */
	private Surface surface;
	private MediaPlayer mediaPlayer;
	private PlayerConfig playerConfig = new PlayerConfig.Builder().build();
	private String url;
	/**
	 * Order matters: getDuration and getCurrentPosition treat any value from STATE_PREPARED up,
	 * including 6 and 7, as a usable player.
	 */
	private int state = STATE_IDLE;
	private boolean startWhenPrepared;
	/**
	 * Milliseconds to seek to in onPrepared. retry sets it, and it is reset to 0 once applied.
	 */
	private int seekOnPrepared;
	/**
	 * The last position read by getCurrentPosition. retry uses it after an error instead of asking
	 * the player.
	 */
	private int lastPosition;
	/**
	 * releasePlayer increments it. A download keeps the value it started with and discards its
	 * work once the two differ, so an older download cannot act for a newer open.
	 */
	private volatile int downloadGeneration;
	private int videoWidth;
	private int videoHeight;
	private volatile boolean downloadCanceled;
	private CacheListener cacheListener;
	private PlayStateListener playStateListener;
	private VideoListener videoListener;

	public IjkVideoView(Context context) {
		this(context, null);
	}

	public IjkVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		textureView = new TextureView(context);
		textureView.setSurfaceTextureListener(this);
		addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
	}

	public void setPlayerConfig(PlayerConfig config) {
		playerConfig = config;
	}

	/**
	 * Resets the resume position but leaves any current player alone, so the new URL is used on
	 * the next open.
	 */
	public void setUrl(String url) {
		this.url = url;
		lastPosition = 0;
	}

	public void setCacheListener(CacheListener listener) {
		cacheListener = listener;
	}

	public void setPlayStateListener(PlayStateListener listener) {
		playStateListener = listener;
	}

	public void setVideoListener(VideoListener listener) {
		videoListener = listener;
	}

	/**
	 * The video's size when known before playing (e.g. from its cover), for the aspect ratio.
	 */
	public void setImgWidthHeight(int width, int height) {
		videoWidth = width;
		videoHeight = height;
		fitTexture();
	}

	/**
	 * Three cases. Without a player, a start is marked pending and open runs, unless a download is
	 * already under way (state 6). A player that is ready starts now. A player still preparing
	 * starts from onPrepared.
	 */
	public void start() {
		if (mediaPlayer == null) {
			startWhenPrepared = true;
			if (state != STATE_BUFFERING) {
				open();
			}
		} else if (state == STATE_PREPARED || state == STATE_PAUSED || state == STATE_PLAYBACK_COMPLETED
				|| state == STATE_BUFFERED) {
			mediaPlayer.start();
			setState(STATE_PLAYING);
			if (videoListener != null) {
				videoListener.onVideoStarted();
			}
		} else {
			startWhenPrepared = true;
		}
	}

	public void pause() {
		// Clearing the flag also cancels a start that was waiting for preparation to finish.
		startWhenPrepared = false;
		if (mediaPlayer != null && isPlaying()) {
			mediaPlayer.pause();
			setState(STATE_PAUSED);
			if (videoListener != null) {
				videoListener.onVideoPaused();
			}
		}
	}

	public boolean isPlaying() {
		return mediaPlayer != null && state != STATE_ERROR && state != STATE_PREPARING && mediaPlayer.isPlaying();
	}

	public long getDuration() {
		return mediaPlayer != null && state >= STATE_PREPARED ? mediaPlayer.getDuration() : 0;
	}

	public long getCurrentPosition() {
		return mediaPlayer != null && state >= STATE_PREPARED ? (lastPosition = mediaPlayer.getCurrentPosition()) : 0;
	}

	/**
	 * Opens the video again after an error, continuing where it stopped.
	 */
	public void retry() {
		// In the error state the player is not asked; the last polled value is used instead. For
		// example, a last poll at 40000 ms resumes at 40000. The position is read before
		// releasePlayer, because getCurrentPosition returns 0 once mediaPlayer is null.
		int position = state == STATE_ERROR ? lastPosition : (int) getCurrentPosition();
		releasePlayer();
		seekOnPrepared = position;
		startWhenPrepared = true;
		open();
	}

	public void stopPlayback() {
		// stop is skipped when there is no player, or it is still preparing or has failed.
		// releasePlayer runs either way.
		if (mediaPlayer != null && state != STATE_ERROR && state != STATE_IDLE && state != STATE_PREPARING) {
			mediaPlayer.stop();
		}
		releasePlayer();
		setState(STATE_IDLE);
	}

	/**
	 * Unlike stopPlayback, this also frees the Surface.
	 */
	public void release() {
		releasePlayer();
		if (surface != null) {
			surface.release();
			surface = null;
		}
		setState(STATE_IDLE);
	}

	private void releasePlayer() {
		// Either flag makes a running download stop at its next chunk and ignore its pending
		// posts.
		downloadCanceled = true;
		downloadGeneration++;
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	private void open() {
		if (url == null) {
			return;
		}
		// Clears the flag left by releasePlayer. Older downloads are still stopped by the
		// generation check.
		downloadCanceled = false;
		setState(STATE_PREPARING);
		// Only URLs starting with "http" (which includes https) go through the cache. Other paths
		// are prepared directly.
		if (playerConfig.enableCache && url.startsWith("http")) {
			File file = cacheFile(url);
			// A zero-length file counts as missing and is downloaded again. A usable file is
			// reported at 100% right away.
			if (file.exists() && file.length() > 0) {
				if (cacheListener != null) {
					cacheListener.onCacheAvailable(file, url, 100);
				}
				prepare(file.getAbsolutePath());
			} else {
				download(url, file);
			}
		} else {
			prepare(url);
		}
	}

	private File cacheFile(String videoUrl) {
		// The file name is ImageTools.md5Url of the URL plus ".mp4", so the same URL always maps
		// to the same file.
		return new File(SDCardUtils.getVideoCacheDir(), ImageTools.md5Url(videoUrl) + ".mp4");
	}

	private void download(final String videoUrl, final File file) {
		setState(STATE_BUFFERING);
		// Captured on the calling thread, before the worker starts.
		final int generation = downloadGeneration;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Bytes go to a ".download" sibling that is renamed only when complete, so a
				// partial file never passes the exists/length check in open.
				final File temp = new File(file.getAbsolutePath() + ".download");
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(videoUrl).openConnection();
					conn.setConnectTimeout(15000);
					conn.setReadTimeout(15000);
					// When the length is unknown, this is -1 and the reported percentage stays 0.
					long total = conn.getContentLength();
					InputStream in = conn.getInputStream();
					OutputStream out;
					try {
						out = new FileOutputStream(temp);
					} catch (IOException e) {
						in.close();
						conn.disconnect();
						throw e;
					}
					try {
						byte[] buf = new byte[16 * 1024];
						long done = 0;
						int lastPercent = -1;
						int n;
						while ((n = in.read(buf)) != -1) {
							// Checked before each chunk is written. Returning here still runs the
							// finally that closes the streams.
							if (downloadCanceled || generation != downloadGeneration) {
								return;
							}
							out.write(buf, 0, n);
							done += n;
							// Capped at 99 so that 100 is reported only after the rename. For
							// example, 3 MB done of 4 MB gives 75. A post is made only when the
							// integer changes.
							final int percent = total > 0 ? (int) Math.min(99, done * 100 / total) : 0;
							if (percent != lastPercent) {
								lastPercent = percent;
								mainHandler.post(new Runnable() {
									@Override
									public void run() {
										if (cacheListener != null) {
											cacheListener.onCacheAvailable(temp, videoUrl, percent);
										}
									}
								});
							}
						}
					} finally {
						in.close();
						out.close();
						conn.disconnect();
					}
					if (!temp.renameTo(file)) {
						throw new IOException("cannot rename " + temp);
					}
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							// Checked again on the main thread, because a release may have
							// happened between the rename and this post running.
							if (downloadCanceled || generation != downloadGeneration) {
								return;
							}
							if (cacheListener != null) {
								cacheListener.onCacheAvailable(file, videoUrl, 100);
							}
							// Reports the end of the download, then the start of preparation.
							setState(STATE_BUFFERED);
							setState(STATE_PREPARING);
							prepare(file.getAbsolutePath());
						}
					});
				} catch (final Exception e) {
					// The partial file is deleted, and the error is reported only if this download
					// is still the current one.
					temp.delete();
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							if (!downloadCanceled && generation == downloadGeneration) {
								fail(e);
							}
						}
					});
				}
			}
		}, "IjkVideoView-cache").start();
	}

	private void prepare(String path) {
		try {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setDataSource(path);
			mediaPlayer.setLooping(playerConfig.isLooping);
			// If the texture is not available yet, onSurfaceTextureAvailable attaches the Surface
			// later.
			if (surface != null) {
				mediaPlayer.setSurface(surface);
			}
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					setState(STATE_PREPARED);
					if (videoListener != null) {
						videoListener.onPrepared();
					}
					// Seeks before a possible start, so retry resumes at the saved position.
					if (seekOnPrepared > 0) {
						mp.seekTo(seekOnPrepared);
						seekOnPrepared = 0;
					}
					// start() finds STATE_PREPARED and plays at once.
					if (startWhenPrepared) {
						start();
					}
				}
			});
			mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
				@Override
				public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
					// Sizes of 0 are ignored and do not reach fitTexture.
					if (width > 0 && height > 0) {
						setImgWidthHeight(width, height);
					}
				}
			});
			mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
				@Override
				public boolean onInfo(MediaPlayer mp, int what, int extra) {
					// Player buffering reuses states 6 and 7, the same codes the cache download
					// reports.
					if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
						setState(STATE_BUFFERING);
					} else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
						setState(STATE_BUFFERED);
					}
					if (videoListener != null) {
						videoListener.onInfo(what, extra);
					}
					return true;
				}
			});
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					setState(STATE_PLAYBACK_COMPLETED);
					if (videoListener != null) {
						videoListener.onComplete();
					}
				}
			});
			mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					setState(STATE_ERROR);
					if (videoListener != null) {
						videoListener.onError(what, extra);
					}
					// Returning true keeps MediaPlayer from also calling the completion listener
					// after an error.
					return true;
				}
			});
			// All listeners are in place before preparation starts, so no callback can arrive
			// unhandled.
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			fail(e);
		}
	}

	/**
	 * Setup failures and download errors end here and reach onException. Errors from the player
	 * itself go to onError instead.
	 */
	private void fail(Exception e) {
		MyLog.e("IjkVideoView " + url + " " + e);
		setState(STATE_ERROR);
		if (videoListener != null) {
			videoListener.onException(e);
		}
	}

	private void setState(int newState) {
		state = newState;
		if (playStateListener != null) {
			playStateListener.setPlayState(newState);
		}
	}

	private void fitTexture() {
		// Waits until both the video size and this view's size are known. onSizeChanged calls it
		// again after layout.
		if (videoWidth <= 0 || videoHeight <= 0 || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		// The smaller ratio fits the whole video inside the frame. For example, a 1080×1920 view
		// with a 1920×1080 video gives min(0.5625, 1.78) = 0.5625 and a texture of 1080×607.
		float scale = Math.min(getWidth() / (float) videoWidth, getHeight() / (float) videoHeight);
		LayoutParams lp = (LayoutParams) textureView.getLayoutParams();
		lp.width = (int) (videoWidth * scale);
		lp.height = (int) (videoHeight * scale);
		textureView.setLayoutParams(lp);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Deferred until after the current layout pass, so the new child size is applied by a
		// fresh layout.
		post(new Runnable() {
			@Override
			public void run() {
				fitTexture();
			}
		});
	}

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
		// A player may already exist when the texture arrives late. It gets the Surface here.
		surface = new Surface(surfaceTexture);
		if (mediaPlayer != null) {
			mediaPlayer.setSurface(surface);
		}
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
		// The player is detached before the Surface is released.
		if (mediaPlayer != null) {
			mediaPlayer.setSurface(null);
		}
		if (surface != null) {
			surface.release();
			surface = null;
		}
		// Returning true lets the TextureView release the SurfaceTexture itself.
		return true;
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
	}
}
