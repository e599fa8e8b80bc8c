/*
 * Each row's view tree is built once in Holder and reused through the view tag. Before binding by
 * content type, getView resets every part a previous message could have changed, so a recycled row
 * keeps no stale text, image, dot or click listener. Picture and voice bubbles are bound in
 * bindPicture and bindVoice. A voice tap goes to playVoice, which clears the playing mark on every
 * row before marking the tapped one, and starts a download when no local file exists.
 * initMessageToRead updates read state both in memory and in the database. The list is also handed
 * to ChatControl.downingAudio, and notifyDataSetChanged follows each change this class makes to
 * it.
 */
package com.dallano.findyou.adapter;

import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dallano.findyou.base.MyApplication;
import com.dallano.findyou.bean.ChatBean;
import com.dallano.findyou.bean.User;
import com.dallano.findyou.bean.greenDao.MessageBean;
import com.dallano.findyou.bean.greenDao.OnLineBean;
import com.dallano.findyou.control.ChatControl;
import com.dallano.findyou.db.DBHelpMessageBean;
import com.dallano.findyou.picfinal.BrowseActivity2;
import com.dallano.findyou.recorder.speex.encode.SpeexPlayer;
import com.dallano.findyou.ui.ChatActivity;
import com.dallano.findyou.utils.ChatSmileParse;
import com.dallano.findyou.utils.DisplayUtil;
import com.dallano.findyou.utils.ImageTools;
import com.dallano.findyou.utils.InstanceUtils;
import com.dallano.findyou.utils.SDCardUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The chat's message rows, built in code: a time line when more than five minutes passed since
 * the row above, then the bubble with the sender's face; mine (type 0) on the right with the
 * send state (spinner while sending, a red "!" to resend after a failure), the other person's
 * on the left. Bubbles by ctype: 1 text with emoji, 2 picture ("orig|url|0|w|h"), 3 voice
 * ("seconds|flag|path or url"), 4 video invitation, anything else its text. Taps and long presses
 * go to ChatActivity through its handler: 113 resend (obj the bean), 142 long press (arg1 the
 * position, obj the bubble), 143 invitation (obj the bean, arg2 the position).
 */
public class ChatAdapter extends BaseAdapter {

	private static final int MSG_RESEND = 113;
	private static final int MSG_LONG_TOUCH = 142;
	private static final int MSG_INVITATION = 143;
	/**
	 * In milliseconds: a row gets a time line when its message is more than five minutes away from
	 * the row above it.
	 */
	private static final long TIME_GAP = 5 * 60 * 1000;
	/**
	 * My unconfirmed message shows the spinner only within five minutes of its send time; after
	 * that the spinner is hidden even though the message is not marked failed.
	 */
	private static final long SENDING_TIMEOUT = 5 * 60 * 1000;

	private final ChatActivity activity;
	private final List<ChatBean> list;
	private final Handler handler;
	private final String otherUid;
	private final int faceSize;
	/**
	 * The other person of this chat, for the face and the profile link.
	 */
	public OnLineBean chatBean;
	/**
	 * Set when a picture is opened, so a second tap does not open it again; cleared by
	 * retryLookPic once the chat is back.
	 */
	private boolean lookingPic;

	public ChatAdapter(ChatActivity activity, OnLineBean chatBean, List<ChatBean> list, Handler handler, String otherUid) {
		this.activity = activity;
		this.chatBean = chatBean;
		this.list = list;
		this.handler = handler;
		this.otherUid = otherUid;
		// The face size is converted from 40 dp to pixels once, for both face views.
		faceSize = DisplayUtil.dip2px(activity, 40);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void retryLookPic() {
		lookingPic = false;
	}

	/**
	 * Marks the voice message msgid (and bean) as listened to, in memory and in the database.
	 */
	public void initMessageToRead(long msgid, ChatBean bean) {
		// Every row with this msgid that is still unread is marked, and the changes are collected
		// so that each changed bean is written once afterwards.
		List<MessageBean> changed = new ArrayList<>();
		for (ChatBean item : list) {
			if (item.getMessageBean().getMsgid() == msgid && item.getMessageBean().getIsread() == 0) {
				item.getMessageBean().setIsread(1);
				changed.add(item.getMessageBean());
			}
		}
		// The passed bean may not be in the list; contains relies on MessageBean's equals to avoid
		// adding it twice.
		if (bean != null && !changed.contains(bean.getMessageBean())) {
			bean.getMessageBean().setIsread(1);
			changed.add(bean.getMessageBean());
		}
		for (MessageBean messageBean : changed) {
			DBHelpMessageBean.updateMessageBean(messageBean);
		}
	}

	/**
	 * Display size in px of a picture message "orig|url|0|width|height": at most 150 dp on the
	 * longer side, at least 60 dp on the shorter, keeping the proportions where it can.
	 */
	public static Point calculatePoint(String content) {
		int max = DisplayUtil.dip2px(MyApplication.getApplication(), 150);
		int min = DisplayUtil.dip2px(MyApplication.getApplication(), 60);
		float w = 0;
		float h = 0;
		try {
			// Fields 3 and 4 hold the width and height; when they are missing or not numbers, w
			// and h stay 0 and the result is a max-by-max square.
			String[] parts = content.split("\\|");
			w = Float.parseFloat(parts[3]);
			h = Float.parseFloat(parts[4]);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (w <= 0 || h <= 0) {
			return new Point(max, max);
		}
		// Example at density 2 (max 300 px, min 120 px): a 1000x250 picture gives a scale of 0.3,
		// so 300x75, and the height is raised to 120, giving 300x120.
		float scale = max / Math.max(w, h);
		int width = Math.max(min, Math.round(w * scale));
		int height = Math.max(min, Math.round(h * scale));
		return new Point(width, height);
	}

	private static long toMillis(long time) {
		// Values below 1e11 are taken as seconds and multiplied to milliseconds; larger ones are
		// already in milliseconds.
		return time < 100000000000L ? time * 1000 : time;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled convertView carries its Holder in its tag, which Holder's constructor sets on
		// the root.
		Holder holder = convertView == null ? new Holder() : (Holder) convertView.getTag();
		final ChatBean bean = list.get(position);
		final MessageBean message = bean.getMessageBean();
		boolean mine = message.getType() == 0;

		long atime = toMillis(message.getAtime());
		// The first row always shows the time; the other rows compare with the row above in
		// milliseconds, using the absolute difference so that message order does not matter.
		boolean showTime = position == 0 || Math.abs(atime - toMillis(list.get(position - 1).getMessageBean().getAtime())) > TIME_GAP;
		holder.time.setVisibility(showTime ? View.VISIBLE : View.GONE);
		holder.time.setText(showTime ? OnlineMemberAdapter.getSendTime(message.getAtime()) : "");

		holder.row.setGravity(mine ? Gravity.END : Gravity.START);
		holder.faceLeft.setVisibility(mine ? View.GONE : View.VISIBLE);
		holder.faceRight.setVisibility(mine ? View.VISIBLE : View.GONE);
		if (mine) {
			ImageTools.displayImageCricle(activity, ImageTools.getSizePath(User.getInstance().getFace()), holder.faceRight);
		} else if (chatBean != null) {
			ImageTools.displayImageCricle(activity, ImageTools.getSizePath(chatBean.getFace()), holder.faceLeft);
			holder.faceLeft.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					activity.goOtherPersonPhoto(otherUid, chatBean, 1);
				}
			});
		}
		holder.bubble.setBackground(bubbleBackground(mine));

		// A spinner shows for my message that is still unconfirmed and inside the timeout, or for
		// any message whose voice is downloading (loading 1).
		boolean sending = mine && message.getSuccessfull() == 0
				&& System.currentTimeMillis() - toMillis(message.getSendtime()) < SENDING_TIMEOUT;
		holder.progress.setVisibility(sending || bean.getLoading() == 1 ? View.VISIBLE : View.GONE);
		holder.failed.setVisibility(mine && message.getSuccessfull() == 2 ? View.VISIBLE : View.GONE);
		// The listener is set on every row, but the button is visible only for my failed messages
		// (successfull 2).
		holder.failed.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handler.sendMessage(handler.obtainMessage(MSG_RESEND, bean));
			}
		});

		// These resets clear what a recycled row may carry from another message type, such as the
		// minimum width left by a voice bubble.
		holder.text.setVisibility(View.GONE);
		holder.text.setMinWidth(0);
		holder.image.setVisibility(View.GONE);
		holder.unread.setVisibility(View.GONE);
		holder.bubble.setOnClickListener(null);
		// A null content is treated as empty so the split and trim calls below cannot throw.
		String content = message.getContent() == null ? "" : message.getContent();
		switch (message.getCtype()) {
			case 1:
				holder.text.setVisibility(View.VISIBLE);
				holder.text.setText(ChatSmileParse.textToFaceSecond(activity, content, ChatSmileParse.chatEmoImg, ChatSmileParse.chatEmoText));
				break;
			case 2:
				bindPicture(holder, message, content);
				break;
			case 3:
				bindVoice(holder, bean, content, mine);
				break;
			case 4:
				holder.text.setVisibility(View.VISIBLE);
				holder.text.setText(TextUtils.isEmpty(content) ? "邀请你视频聊天" : content);
				holder.bubble.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						android.os.Message msg = handler.obtainMessage(MSG_INVITATION, bean);
						msg.arg2 = position;
						handler.sendMessage(msg);
					}
				});
				break;
			case 6:
				holder.text.setVisibility(View.VISIBLE);
				// "text|x": the last two characters are a marker, not shown.
				String shown = content.trim().contains("|") && content.length() >= 2 ? content.substring(0, content.length() - 2) : content;
				holder.text.setText(ChatSmileParse.textToFaceSecond(activity, shown, ChatSmileParse.chatEmoImg, ChatSmileParse.chatEmoText));
				break;
			default:
				holder.text.setVisibility(View.VISIBLE);
				holder.text.setText(content);
				break;
		}
		// Set for every content type, replacing the listener left by an earlier bind.
		holder.bubble.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				android.os.Message msg = handler.obtainMessage(MSG_LONG_TOUCH, v);
				msg.arg1 = position;
				handler.sendMessage(msg);
				return true;
			}
		});
		return holder.root;
	}

	private void bindPicture(Holder holder, MessageBean message, String content) {
		// Field 0 is the original picture and field 1 is the one sized for display; a content
		// without "|" uses field 0 for both.
		final String[] parts = content.split("\\|");
		Point point = calculatePoint(content);
		holder.image.setVisibility(View.VISIBLE);
		ViewGroup.LayoutParams lp = holder.image.getLayoutParams();
		lp.width = point.x;
		lp.height = point.y;
		holder.image.setLayoutParams(lp);
		String localPath = message.getLocalPath();
		// When the local file still exists, for example right after this device sent the picture,
		// it serves as both the original and the thumbnail.
		final boolean local = !TextUtils.isEmpty(localPath) && new File(localPath).exists();
		final String origin = local ? localPath : parts[0];
		// The server copy is requested at the size calculatePoint gave, the same size the image
		// view was just set to.
		final String thumb = local ? localPath : ImageTools.getSizePath(parts.length > 1 ? parts[1] : parts[0], point.x, point.y);
		ImageTools.displayImage(activity, thumb, holder.image, 0);
		holder.bubble.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (lookingPic) {
					return;
				}
				lookingPic = true;
				Rect rect = new Rect();
				// The bubble's visible screen rectangle goes into a map under key 0, matching the
				// single-picture lists and start index 0.
				v.getGlobalVisibleRect(rect);
				ArrayList<String> origins = new ArrayList<>();
				origins.add(origin);
				ArrayList<String> thumbs = new ArrayList<>();
				thumbs.add(thumb);
				HashMap<Integer, Rect> rects = new HashMap<>();
				rects.put(0, rect);
				BrowseActivity2.startActivity(activity, origins, thumbs, rects, 0);
			}
		});
	}

	private void bindVoice(Holder holder, final ChatBean bean, String content, final boolean mine) {
		final String[] parts = content.split("\\|");
		// Starts at 1 and is raised to at least 1, so a missing or zero length shows 1''.
		int seconds = 1;
		try {
			seconds = Math.max(1, Integer.parseInt(parts[0]));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		holder.text.setVisibility(View.VISIBLE);
		String length = seconds + "''";
		// ■ marks the row that is playing and ▶ the others; the length sits on the outer side,
		// before the icon for my messages and after it for received ones.
		holder.text.setText(bean.isStarting() ? (mine ? length + " ■" : "■ " + length) : (mine ? length + " ▶" : "▶ " + length));
		// Longer messages get wider bubbles: 60 dp plus 3 dp a second, at most 200 dp.
		holder.text.setMinWidth(DisplayUtil.dip2px(activity, Math.min(200, 60 + seconds * 3)));
		// The red dot shows only for a received voice message that has not been played yet. Width
		// example for the line above: 10 seconds gives 90 dp, and 50 seconds would give 210 dp,
		// which is capped at 200.
		holder.unread.setVisibility(!mine && bean.getMessageBean().getIsread() == 0 ? View.VISIBLE : View.GONE);
		holder.bubble.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A voice content with fewer than three fields has no address, so the tap does
				// nothing.
				if (parts.length < 3) {
					return;
				}
				playVoice(bean, parts[2], mine);
			}
		});
	}

	/**
	 * Tapping a voice message stops whatever plays; if it was not this one, this one plays, from
	 * the recording (mine) or the downloaded copy. Without a copy it is downloaded first and
	 * ChatActivity plays it when the download ends.
	 */
	private void playVoice(ChatBean bean, String address, boolean mine) {
		// Read before the loop below clears every row's flag.
		boolean wasPlaying = bean.isStarting();
		SpeexPlayer current = InstanceUtils.getInstanceUtils().getSpeekPlay();
		if (current != null) {
			current.stopPlay(wasPlaying);
		}
		for (ChatBean item : list) {
			item.setStarting(false);
		}
		// Tapping the row that was playing only stops it and refreshes the list.
		if (wasPlaying) {
			notifyDataSetChanged();
			return;
		}
		// My own recording is played from its path while the file exists; otherwise the cached
		// copy is used, named from the md5 of the address plus "auto.spx".
		File file = mine && new File(address).exists() ? new File(address)
				: new File(SDCardUtils.getVoiceCacheDir(), ImageTools.md5Url(address) + "auto.spx");
		MessageBean message = bean.getMessageBean();
		// An empty cache file counts as missing, so it is not played.
		if (file.exists() && file.length() > 0) {
			InstanceUtils.getInstanceUtils().stopMusic(activity);
			SpeexPlayer player = new SpeexPlayer(file.getAbsolutePath(), handler, message.getSendtime(), message.getAtime());
			InstanceUtils.getInstanceUtils().setSpeekPlay(player);
			player.startPlay();
			bean.setStarting(true);
			// Playing a received message for the first time marks it read.
			if (!mine && message.getIsread() == 0) {
				initMessageToRead(message.getMsgid(), bean);
			}
		} else if (address.startsWith("http")) {
			// The bean is kept in a static field, so only one download waits to auto-play, and a
			// newer tap replaces it.
			ChatActivity.autoSpeexChatBean = bean;
			bean.setLoading(1);
			ChatControl.getInstance().downingAudio(activity, address, bean, list);
		}
		notifyDataSetChanged();
	}

	private GradientDrawable bubbleBackground(boolean mine) {
		GradientDrawable drawable = new GradientDrawable();
		// Green for my bubbles and white for received ones; a new drawable is made on each bind.
		drawable.setColor(mine ? 0xFF9EEA6A : Color.WHITE);
		drawable.setCornerRadius(DisplayUtil.dip2px(activity, 6));
		return drawable;
	}

	/**
	 * Builds a vertical root with the time above a horizontal row. The row holds, from left to
	 * right, faceLeft, spinner, failed mark, bubble and faceRight, so the state marks always sit
	 * left of the bubble. The bubble is a frame that stacks the text, the picture and the unread
	 * dot at its top end.
	 */
	private class Holder {
		final LinearLayout root;
		final TextView time;
		final LinearLayout row;
		final ImageView faceLeft;
		final ImageView faceRight;
		final ProgressBar progress;
		final TextView failed;
		final FrameLayout bubble;
		final TextView text;
		final ImageView image;
		final View unread;

		Holder() {
			int pad = DisplayUtil.dip2px(activity, 8);
			root = new LinearLayout(activity);
			root.setOrientation(LinearLayout.VERTICAL);
			root.setPadding(pad, pad, pad, pad);
			time = new TextView(activity);
			time.setTextColor(Color.GRAY);
			time.setTextSize(12);
			time.setGravity(Gravity.CENTER);
			root.addView(time, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			row = new LinearLayout(activity);
			row.setOrientation(LinearLayout.HORIZONTAL);
			row.setPadding(0, pad / 2, 0, 0);
			root.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			faceLeft = new ImageView(activity);
			row.addView(faceLeft, new LinearLayout.LayoutParams(faceSize, faceSize));

			progress = new ProgressBar(activity, null, android.R.attr.progressBarStyleSmall);
			LinearLayout.LayoutParams stateParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			stateParams.gravity = Gravity.CENTER_VERTICAL;
			stateParams.rightMargin = pad / 2;
			row.addView(progress, stateParams);
			failed = new TextView(activity);
			failed.setText("!");
			failed.setTextColor(Color.WHITE);
			failed.setGravity(Gravity.CENTER);
			GradientDrawable red = new GradientDrawable();
			red.setShape(GradientDrawable.OVAL);
			red.setColor(Color.RED);
			failed.setBackground(red);
			int failedSize = DisplayUtil.dip2px(activity, 20);
			LinearLayout.LayoutParams failedParams = new LinearLayout.LayoutParams(failedSize, failedSize);
			failedParams.gravity = Gravity.CENTER_VERTICAL;
			failedParams.rightMargin = pad / 2;
			row.addView(failed, failedParams);

			bubble = new FrameLayout(activity);
			bubble.setPadding(pad, pad, pad, pad);
			LinearLayout.LayoutParams bubbleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			bubbleParams.leftMargin = pad;
			bubbleParams.rightMargin = pad;
			row.addView(bubble, bubbleParams);
			text = new TextView(activity);
			text.setTextColor(Color.BLACK);
			text.setTextSize(16);
			// Text wraps at three fifths of the screen width.
			text.setMaxWidth(activity.getResources().getDisplayMetrics().widthPixels * 3 / 5);
			bubble.addView(text);
			image = new ImageView(activity);
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			bubble.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			unread = new View(activity);
			GradientDrawable dot = new GradientDrawable();
			dot.setShape(GradientDrawable.OVAL);
			dot.setColor(Color.RED);
			unread.setBackground(dot);
			int dotSize = DisplayUtil.dip2px(activity, 8);
			bubble.addView(unread, new FrameLayout.LayoutParams(dotSize, dotSize, Gravity.TOP | Gravity.END));

			faceRight = new ImageView(activity);
			row.addView(faceRight, new LinearLayout.LayoutParams(faceSize, faceSize));
			// The tag lets getView get this holder back from a recycled convertView.
			root.setTag(this);
		}
	}
}
