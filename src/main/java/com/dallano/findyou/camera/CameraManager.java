/*
 * Wraps one Android camera for a capture screen: opening it with preview, photo and preview sizes
 * and display rotation, switching lenses and flash, zoom, tap-to-focus, taking a JPEG and
 * recording MP4 video. openCamera must run before most other calls, since they all act on the
 * shared mCamera and do nothing while it is null. Opening also computes videoSize, which
 * startMediaRecord1 later reads. Recording unlocks the camera for MediaRecorder, and
 * releaseMediaRecorder locks it again. Failures are reported back to the owning CameraActivity
 * through failDialog with a numeric code.
 */
package com.dallano.findyou.camera;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.Size;
import android.media.MediaRecorder;
import android.util.Log;
import android.view.Surface;
import android.widget.Toast;

import com.dallano.common.MyLog;
import com.dallano.findyou.base.MyApplication;
import com.dallano.findyou.utils.DisplayUtil;
import com.dallano.findyou.utils.SDCardUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CameraManager {
	private Camera mCamera;
	private MediaRecorder mMediaRecorder;
	/**
	 * Starts at 0, the value of Camera.CameraInfo.CAMERA_FACING_BACK; it also serves as the camera
	 * id passed to Camera.open.
	 */
	private int cameraFacing = 0;
	private boolean isSupportFrontCamera;
	private boolean isSupportFlashCamera;
	private int cameraType;// 0图片 1视频
	/**
	 * Cycles 0, 1, 2 in changeCameraFlash and is stored through CameraUtils so the choice outlasts
	 * this object.
	 */
	private int cameraFlash;// 闪光灯
	private CameraActivity context;// activity

	public CameraManager(CameraActivity context) {
		this.context = context;
		isSupportFrontCamera = CameraUtils.isSupportFrontCamera();
		// Flash state is read only when the device has a flash; otherwise cameraFlash stays 0.
		isSupportFlashCamera = CameraUtils.isSupportFlashCamera(context);
		if (isSupportFlashCamera)
			cameraFlash = CameraUtils.getCameraFlash(context);
	}
	
	public Camera getmCamera() {
		return mCamera;
	}

	/**
	 * Does nothing while a camera is already open, so callers switching lenses must closeCamera
	 * first. Steps run in order: open, parameters, orientation, attach texture, start preview.
	 */
	public void openCamera(SurfaceTexture texture , int displayWidth, int displayHeight) {
		try {
			if (mCamera == null) {
				Log.d("tag", "cameraFacing = " + cameraFacing);
				try {
					mCamera = Camera.open(cameraFacing);
				} catch (RuntimeException e) {
					e.printStackTrace();
					context.failDialog(1);
					closeCamera();
					return;
				} catch (Exception e) {
					e.printStackTrace();
					closeCamera();
				}
				if (mCamera == null) {
					context.failDialog(1);
					return;
				}
				// Parameters are set before the preview starts, because preview size can only be
				// applied while the preview is stopped.
				initCameraParameters(cameraFacing, displayWidth, displayHeight);
				int rotation = setCameraDisplayOrientation(context,
						cameraFacing);
				mCamera.setDisplayOrientation(rotation);
				mCamera.setPreviewTexture(texture);
				mCamera.startPreview();
			}
		} catch (Exception e) {
			e.printStackTrace();
			context.failDialog(1);
			closeCamera();
		}
	}

	/**
	 * 设置相机角度
	 */
	public static int setCameraDisplayOrientation(Activity activity, int cameraId) {
		if (activity == null) {
			return 90;
		}
		int result = 90;
		try {
			Camera.CameraInfo info = new Camera.CameraInfo();
			Camera.getCameraInfo(cameraId, info);
			int rotation = activity.getWindowManager().getDefaultDisplay()
					.getRotation();
			int degrees = 0;
			switch (rotation) {
			case Surface.ROTATION_0:
				degrees = 0;
				break;
			case Surface.ROTATION_90:
				degrees = 90;
				break;
			case Surface.ROTATION_180:
				degrees = 180;
				break;
			case Surface.ROTATION_270:
				degrees = 270;
				break;
			default:
				break;
			}
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				result = (info.orientation + degrees) % 360;
				result = (360 - result) % 360;
			} else {
				result = (info.orientation - degrees + 360) % 360;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public void stopPreview() {
		if (mCamera == null) {
			return;
		}
		mCamera.stopPreview();
	}

	/**
	 * Resets any zoom to 0 before resuming, so each new preview starts unzoomed. A failure closes
	 * the camera.
	 */
	public void restartPreview() {
		if (mCamera == null) {
			return;
		}
		try {
			Camera.Parameters parameters = mCamera.getParameters();
			if (parameters.getZoom() > 0) {
				parameters.setZoom(0);
				mCamera.setParameters(parameters);
			}
			mCamera.startPreview();
		} catch (Exception e) {
			e.printStackTrace();
			closeCamera();
		}
	}

	/**
	 * Chooses focus mode by cameraType, sets JPEG rotation, picks preview and picture sizes,
	 * applies them, then computes videoSize from the same surface size. Any exception is only
	 * logged, leaving the camera on its defaults.
	 */
	private void initCameraParameters(int cameraId, int surfaceWidth, int surfaceHeight) {
		try {
			Camera.Parameters parameters = mCamera.getParameters();
			List<String> modes = parameters.getSupportedFocusModes();
			if (modes != null) {
				if (cameraType == 0) {
					if (modes
							.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
						parameters
								.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
					}
				} else if (modes
						.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
					parameters
							.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
				}
			}
			int rotation = setCameraDisplayOrientation(context,
					cameraId);
			parameters.setRotation(rotation);
			List<Size> pictureSizes = parameters.getSupportedPictureSizes();
			List<Size> previewSizes = parameters.getSupportedPreviewSizes();
			if (!isEmpty(pictureSizes) && !isEmpty(previewSizes)) {
				Point p = DisplayUtil.getScreenMetricsTwo(MyApplication.getApplication());
				// The surface height is raised to the screen height when the screen is taller. The
				// raised value also feeds getSupportVideoSize below.
				if (p.y > surfaceHeight) {
					surfaceHeight = p.y;
				}
				Size pictureSize = getProperSize(pictureSizes, surfaceWidth,
						surfaceHeight);
				Size previewSize = getProperSize(previewSizes, surfaceWidth,
						surfaceHeight);
				if (previewSize != null)
					parameters.setPreviewSize(previewSize.width,
							previewSize.height);
				float previewRatio = (float) previewSize.width
						/ (float) previewSize.height;
				float pictureRatio = (float) pictureSize.width
						/ (float) pictureSize.height;
				float deltaRatio = Math.abs(pictureRatio - previewRatio);
				// When picture and preview shapes differ by more than 0.2, the preview size is
				// reused for the picture. Example: a 16:9 preview (1.78) against a 4:3 picture
				// (1.33) gives 0.44, so the picture becomes the preview dimensions.
				if (deltaRatio > 0.2) {// 选择尺寸，预览大小和保存大小差不多
					parameters.setPictureSize(previewSize.width,
							previewSize.height);
				} else {
					if (pictureSize != null) {
						parameters.setPictureSize(pictureSize.width,
								pictureSize.height);// 选择尺寸，预览大小和保存大小差不多
					}
				}
			}

			mCamera.setParameters(parameters);
			// Stored for startMediaRecord1, so a recording needs a successful openCamera
			// beforehand.
			videoSize = getSupportVideoSize(mCamera, surfaceWidth,
					surfaceHeight);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Set only by initCameraParameters.
	 */
	Size videoSize;

	/**
	 * 获取视频支持尺寸
	 */
	public Size getSupportVideoSize(Camera camera, int surfaceWidth,
			int surfaceHeight) {
		try {
			try {
				Point p = DisplayUtil.getScreenMetricsTwo(MyApplication.getApplication());
				if (p.y > surfaceHeight) {
					surfaceHeight = p.y;
				}
				List<Size> videoSizes = camera.getParameters()
						.getSupportedVideoSizes();
				if (videoSizes == null || videoSizes.size() == 0) {
					return camera.new Size(320, 240);
				}
				float ratio = surfaceHeight / (float) surfaceWidth;
				int size_index = -1;
				for (int j = 0; j < videoSizes.size(); j++) {
					if (videoSizes.get(j).width
							/ (float) videoSizes.get(j).height == ratio) {
						size_index = j;
					}
				}
				if (size_index == -1) {
					for (int i = 0; i < videoSizes.size(); i++) {
						if (videoSizes.get(i).width
								/ (float) videoSizes.get(i).height == 4 / (float) 3) {
							size_index = i;
						}
					}
				}
				return videoSizes.get(size_index);
			} catch (Exception e) {
				e.printStackTrace();
				return camera.new Size(320, 240);
			}
		} catch (Throwable e) {
			return null;
		}

	}

	public void autoFocus() {
		if (mCamera != null) {
			try {
				// Any focus sweep already running is cancelled before a new one starts.
				mCamera.cancelAutoFocus();
				mCamera.autoFocus(new AutoFocusCallback() {
					@Override
					public void onAutoFocus(boolean success, Camera camera) {
						MyLog.d("CameraManager onAutoFocus = " + success);
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Also resets cameraType to 0, so the next open starts in picture focus mode. If stopping the
	 * preview throws, release is still tried so the hardware is not held.
	 */
	public void closeCamera() {
		try {
			cameraType = 0;
			if (mCamera != null) {
				try {
					mCamera.stopPreview();
					mCamera.release();
					mCamera = null;
				} catch (Exception e) {
					e.printStackTrace();
					if (mCamera != null) {
						mCamera.release();
						mCamera = null;
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private <E> boolean isEmpty(List<E> list) {
		return null == list || list.isEmpty();
	}

	/**
	 * 先找宽高比与预览区域相同的尺寸（有多个时取高度最接近预览宽度的），
	 * 如果没有，则取宽高比最接近的尺寸
	 */
	public static Size getProperSize(List<Size> sizes, int surfaceWidth,
			int surfaceHeight) {
		// 先对传进来的size列表进行排序
		sortCameraSize(sizes);
		// 如果有符合的分辨率，则直接返回
		List<Size> largerSizes = new ArrayList<Size>();
		float sh = surfaceHeight / (float) surfaceWidth;// 保存比例的宽高比

		for (int i = sizes.size() - 1; i >= 0; i--) {
			Size s = sizes.get(i);
			float futureWidthHeightRatio = (float) s.width / (float) s.height;
			if ((futureWidthHeightRatio - sh) == 0) {
				largerSizes.add(s);
			}
		}

		Size psize = null;
		if (largerSizes.size() == 1) {
			psize = largerSizes.get(0);
		} else if (largerSizes.size() > 1) {
			// With several exact matches, the height closest to the surface width decides.
			int minDelta = Integer.MAX_VALUE;
			int index = 0;
			for (int i = 0; i < largerSizes.size(); i++) {
				Size s = largerSizes.get(i);
				int delta = Math.abs(s.height - surfaceWidth);
				if (delta < minDelta) {
					minDelta = delta;
					index = i;
				}
			}
			psize = largerSizes.get(index);
		}

		// 如果没有一模一样的，则检查后能放后不变形的尺寸
		if (psize == null) {
			float minDeltaWHRatio = Integer.MAX_VALUE;
			int dAvailable = Integer.MAX_VALUE;
			int index = 0;

			for (int i = sizes.size() - 1; i >= 0; i--) {
				Size s = sizes.get(i);
				float futureWidthHeightRatio = (float) s.width
						/ (float) s.height;
				float delta = Math.abs(futureWidthHeightRatio - sh);
				if (delta < minDeltaWHRatio) {
					minDeltaWHRatio = delta;
					largerSizes.add(s);
				}
			}

			if (largerSizes.size() == 1) {
				psize = largerSizes.get(0);
			} else if (largerSizes.size() > 1) {

				// 取最后加入的，即宽高比最接近的尺寸
				int delta = 0;
				for (int i = 0; i < largerSizes.size(); i++) {
					Size s = largerSizes.get(i);
					delta = Math.abs(s.height - surfaceWidth);
					// dAvailable stays at Integer.MAX_VALUE, so every entry passes and index ends
					// on the last one added.
					if (delta < dAvailable) {
						index = i;
					}
				}

				psize = largerSizes.get(index);
			}
		}
		return psize;
	}

	/**
	 * 按高度、再按宽度从小到大排序
	 */
	public static void sortCameraSize(List<Size> sizes) {
		// Ascending by height, with ties broken by ascending width, so index 0 holds the smallest
		// size.
		Collections.sort(sizes, new Comparator<Size>() {
			@Override
			public int compare(Size lhs, Size rhs) {
				int delta = lhs.height - rhs.height;
				if (delta == 0) {
					return (lhs.width == rhs.width) ? 0
							: (lhs.width > rhs.width ? 1 : -1);
				}
				return delta;
			}
		});
	}

	/**
	 * 切换前后置摄像头
	 */
	public void changeCameraFacing(SurfaceTexture texture , int surfaceWidth, int surfaceHeight) {
		if (isSupportFrontCamera) {
			Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
			if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				closeCamera();
				cameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
				openCamera(texture, surfaceWidth, surfaceHeight);
			} else {
				closeCamera();
				cameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
				openCamera(texture, surfaceWidth, surfaceHeight);
			}
		} else {
			Toast.makeText(context, "您的手机不支持前置摄像", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * 设置闪光灯
	 */
	public void changeCameraFlash(SurfaceTexture texture , int surfaceWidth, int surfaceHeight) {
		if (!isSupportFlashCamera) {
			Toast.makeText(context, "您的手机不支闪光", Toast.LENGTH_SHORT).show();
			return;
		}
		if (mCamera != null) {
			Camera.Parameters params = mCamera.getParameters();
			if (params == null) {
				return;
			}
			// Cycle: 0 switches to torch (1), 1 switches off (2), 2 switches to auto (0). An
			// unknown value leaves the mode untouched but is still saved and applied.
			switch (cameraFlash) {
			case 0: //自动切到打开
				cameraFlash = 1;
				params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
				break;
			case 1://打开切到关闭
				cameraFlash = 2;
				params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
				break;
			case 2://关闭切到自动
				cameraFlash = 0;
				params.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
				break;
			default:
				break;
			}
			// The new state is saved before the parameters are applied, so a failure in
			// setParameters still leaves the stored value changed.
			CameraUtils.setCameraFlash(context, cameraFlash);
			mCamera.setParameters(params);
		}
	}

	/**
	 * 拍照
	 */
	public void takePhoto(PictureCallback jpeg) {
		if (mCamera != null) {
			MyLog.e("camera_debug", "takePhoto");
			// Only the JPEG callback is passed; shutter, raw and postview callbacks are null.
			mCamera.takePicture(null, null, null, jpeg);
		}
	}

	/**
	 * 开始录制
	 * @param filePath
	 */
	public void startMediaRecord1(String filePath) {
		try {
			if (mCamera == null) {
				context.failDialog(3);
				return;
			}
			if (SDCardUtils.getAvailableExternalStorageSize() == 1) {
				context.failDialog(4);
				return;
			}
			if (mMediaRecorder == null) {
				mMediaRecorder = new MediaRecorder();
			} else {
				// An existing recorder is reset to its idle state so it can be configured again.
				mMediaRecorder.reset();
			}
			mParameters = mCamera.getParameters();
			mCamera.unlock();
			mMediaRecorder.setCamera(mCamera);
			mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
			boolean hasAudio = true;
			try {
				mMediaRecorder
						.setAudioSource(MediaRecorder.AudioSource.MIC);
			} catch (RuntimeException e) {
				// Recording setup continues without audio after showing dialog 5.
				hasAudio = false;
				e.printStackTrace();
				context.failDialog(5);
			}
			// Evaluates to 518,400 bits per second.
			mMediaRecorder.setVideoEncodingBitRate(480 * 1080);
			// Front recordings are tagged 270 and back recordings 90, matching the portrait
			// screen.
			if (isCameraFrontFacing()) {
				mMediaRecorder.setOrientationHint(270);
			} else {
				mMediaRecorder.setOrientationHint(90);
			}
			mMediaRecorder
					.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			mMediaRecorder
					.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
			// No audio encoder is set when the microphone source was refused, because an encoder
			// without an audio source fails setup.
			if (hasAudio) {
				mMediaRecorder
						.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_WB);
			}

			// Depends on videoSize from initCameraParameters; when it is null, this throws into
			// the catch below.
			mMediaRecorder.setVideoSize(videoSize.width, videoSize.height);
			mMediaRecorder.setOutputFile(filePath);
			mMediaRecorder.prepare();
			mMediaRecorder.start();
		} catch (Exception e) {
			e.printStackTrace();
			// The recorder lets go of the camera, and the screen tells the user recording failed.
			releaseMediaRecorder();
			context.failDialog(2);
		}
	}

	/**
	 * 停止录制
	 */
	public void stopMediaRecord() {
		// Stops first, then releases. Stop errors are only logged, so the release and the camera
		// relock still happen.
		cameraType = 0;
		stopRecorder();
		releaseMediaRecorder();
	}

	private void releaseMediaRecorder() {
		if (mMediaRecorder != null) {
			try {
				// After release the camera is locked again so this class can set its parameters
				// and preview.
				mMediaRecorder.reset();
				mMediaRecorder.release();
				mMediaRecorder = null;
				mCamera.lock();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void stopRecorder() {
		if (mMediaRecorder != null) {
			try {
				mMediaRecorder.stop();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public boolean isSupportFrontCamera() {
		return isSupportFrontCamera;
	}

	public boolean isSupportFlashCamera() {
		return isSupportFlashCamera;
	}

	public boolean isCameraFrontFacing() {
		return cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT;
	}

	/**
	 * Only changes the stored facing; it takes effect on the next openCamera.
	 */
	public void setCameraFrontFacing() {
		if (isSupportFrontCamera) {
			cameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		}
	}

	private Parameters mParameters;

	/**
	 * Applies the same focus choice as initCameraParameters to an open camera. The type is stored
	 * even when no camera is open, so the next open uses it.
	 */
	public void setCameraType(int type) {
		try {
			this.cameraType = type;
			if (mCamera != null) {
				Parameters p = mCamera.getParameters();
				List<String> modes = p.getSupportedFocusModes();
				if (modes != null) {
					if (cameraType == 0) {
						if (modes
								.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
							p.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
						}
					} else {
						if (modes
								.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
							p.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
						}
					}
				}
				mCamera.setParameters(p);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public int getCameraFlash() {
		return cameraFlash;
	}

	/**
	 * 处理缩放
	 * 
	 * @return 缩放级别是否改变
	 */
	public static boolean handleZoom(Camera camera, boolean isZoomIn) {
		if (camera == null) {
			return false;
		}

		try {
			Camera.Parameters params = camera.getParameters();

			if (params == null) {
				return false;
			}

			if (params.isZoomSupported()) {
				int maxZoom = params.getMaxZoom();
				int zoom = params.getZoom();
				MyLog.d("camera_debug", "zoom = " + zoom + " maxZoom = "
						+ maxZoom + " isZoomIn = " + isZoomIn);
				boolean isChange = false;
				if (isZoomIn) {
					if (zoom >= maxZoom) {
						isChange = false;// 已经放大至最大值
					} else {
						zoom += 1;
						isChange = true;
						if (zoom > maxZoom) {
							zoom = maxZoom;
						}
					}
				} else {
					if (zoom <= 0) {
						isChange = false;// 已经缩小至最小值
					} else {
						isChange = true;
						zoom -= 1;
						if (zoom < 0) {
							zoom = 0;
						}
					}
				}
				if (isChange) {
					params.setZoom(zoom);
					camera.setParameters(params);
				}
				return isChange;
			} else {
				MyLog.d("camera_debug", "zoom not supported");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;

	}

	/**
	 * Focus and metering areas are set only for positive coordinates, which are read as
	 * preview-frame pixels. Each gets a single area of weight 1000.
	 */
	public static void handleFocusMetering(Camera camera, float x, float y) {
		if (camera == null) {
			return;
		}

		try {
			Camera.Parameters params = camera.getParameters();
			camera.cancelAutoFocus();
			if (x > 0 && y > 0) {
				Rect focusRect;
				Rect meteringRect;

				Size previewSize = params.getPreviewSize();
				focusRect = calculateTapArea(x, y, 1f, previewSize);
				meteringRect = calculateTapArea(x, y, 1f, previewSize);

				if (params.getMaxNumFocusAreas() > 0) {
					List<Camera.Area> focusAreas = new ArrayList<Camera.Area>();
					focusAreas.add(new Camera.Area(focusRect, 1000));

					params.setFocusAreas(focusAreas);
				} else {
					MyLog.i("focus areas not supported");
				}
				if (params.getMaxNumMeteringAreas() > 0) {
					List<Camera.Area> meteringAreas = new ArrayList<Camera.Area>();
					meteringAreas.add(new Camera.Area(meteringRect, 1000));

					params.setMeteringAreas(meteringAreas);
				} else {
					MyLog.i("metering areas not supported");
				}
			}

			// Kept so the callback can put back the mode in use before the tap, since autoFocus
			// needs FOCUS_MODE_AUTO.
			final String currentFocusMode = params.getFocusMode();
			try {

				params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
				camera.setParameters(params);
			} catch (Exception e) {
				e.printStackTrace();
			}

			camera.autoFocus(new Camera.AutoFocusCallback() {
				@Override
				public void onAutoFocus(boolean success, Camera camera) {
					MyLog.i("handleFocusMetering success = " + success);
					// 对焦完成后恢复原来的对焦模式
					try {
						Camera.Parameters params = camera.getParameters();
						params.setFocusMode(currentFocusMode);
						camera.setParameters(params);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static Rect calculateTapArea(float x, float y, float coefficient,
			Size cs) {
		// Focus areas use a coordinate system from (-1000, -1000) to
		// (1000, 1000), different from the preview stream.

		final int tapAreaSize = Float.valueOf(300 * coefficient).intValue();
		int centerX = (int) (x / cs.width * 2000 - 1000);
		int centerY = (int) (y / cs.height * 2000 - 1000);
		int left = clamp(centerX - tapAreaSize / 2, -1000, 1000);
		int top = clamp(centerY - tapAreaSize / 2, -1000, 1000);
		// Only left and top are clamped; right and bottom are derived from them by adding the box
		// size.
		int right = left + tapAreaSize;
		int bottom = top + tapAreaSize;

		RectF rectF = new RectF(left, top, right, bottom);
		return new Rect(Math.round(rectF.left), Math.round(rectF.top),
				Math.round(rectF.right), Math.round(rectF.bottom));
	}

	private static int clamp(int x, int min, int max) {
		if (x > max) {
			return max;
		}
		if (x < min) {
			return min;
		}
		return x;
	}
}
