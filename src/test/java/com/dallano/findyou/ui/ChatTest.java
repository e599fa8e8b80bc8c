package com.dallano.findyou.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.dallano.findyou.AppTest;
import com.dallano.findyou.R;
import com.dallano.findyou.bean.ChatBean;
import com.dallano.stubserver.Account;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/** Job: chat (ChatActivity): history, text sent and received, delete one, clear; a picture and a voice message sent. */
public class ChatTest extends AppTest {

	/** the messages the chat shows, oldest first */
	static List<ChatBean> shown(ChatActivity chat) {
		List<ChatBean> out = new ArrayList<>();
		ListAdapter a = ((ListView) chat.findViewById(R.id.chat_listview)).getAdapter();
		for (int i = 0; a != null && i < a.getCount(); i++) {
			if (a.getItem(i) instanceof ChatBean) out.add((ChatBean) a.getItem(i));
		}
		return out;
	}

	static List<String> texts(ChatActivity chat) {
		return shown(chat).stream().map(b -> b.getMessageBean().getContent()).collect(Collectors.toList());
	}

	/** logs in, verified, and opens the chat with friend from the friends list */
	static ChatActivity openChat(Account me, String mobile, Account friend) {
		MainActivity main = login(mobile, "abc123");
		startPush(me);
		verify(me);
		tap(main, R.id.rl_friend_tab);
		tap(main, R.id.listfriend_btntwo);
		ListView friends = MainActivity.getMessageFragment().views.get(1).findViewById(R.id.listview);
		waitFor("friends shown", () -> FriendsTest.rows(friends).contains(friend.uid));
		FriendsTest.tapRow(friends, friend.uid);
		return next(main, ChatActivity.class);
	}

	/** the bubble of the message at position */
	static android.view.View bubble(ChatActivity chat, int position) {
		ListView list = chat.findViewById(R.id.chat_listview);
		ListAdapter a = list.getAdapter();
		if (a instanceof android.widget.HeaderViewListAdapter) a = ((android.widget.HeaderViewListAdapter) a).getWrappedAdapter();
		return find(a.getView(position, null, list), android.widget.FrameLayout.class);
	}

	/** long-presses the bubble of the message at position */
	static void longPress(ChatActivity chat, int position) {
		bubble(chat, position).performLongClick();
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
	}

	static void tapBubble(ChatActivity chat, int position) {
		bubble(chat, position).performClick();
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
	}

	private static android.view.View find(android.view.View v, Class<?> type) {
		if (type.isInstance(v)) return v;
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				android.view.View f = find(((android.view.ViewGroup) v).getChildAt(i), type);
				if (f != null) return f;
			}
		}
		return null;
	}

	/** taps item i of the chat's tool panel (0 photo, 1 camera, 2 report, 3 block, 4 video, 5 clear) */
	static void tool(ChatActivity chat, int i) {
		GridView tools = chat.findViewById(R.id.grid_view_max);
		tools.getAdapter().getView(i, null, tools).performClick();
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
	}

	private static List<String> stored(Account me, Account friend) {
		return server.messaging.between(me, friend).stream().map(m -> m.content).collect(Collectors.toList());
	}

	@Test
	public void textHistoryDeleteAndClear() {
		Account me = server.addAccount("13800139301", "abc123");
		Account f = server.addAccount("13800139302", "abc123");
		server.messaging.befriend(me, f);
		for (int i = 1; i <= 25; i++) {
			if (i % 2 == 0) server.messaging.send(me, f, "消息" + i);
			else server.messaging.send(f, me, "消息" + i);
		}
		ChatActivity chat = openChat(me, "13800139301", f);

		// the newest page comes first; pulling down loads the older one
		waitFor("newest page", () -> texts(chat).size() == 20 && texts(chat).get(19).equals("消息25"));
		assertEquals("消息6", texts(chat).get(0));
		chat.onRefresh();
		waitFor("older page", () -> texts(chat).size() == 25);
		assertEquals("消息1", texts(chat).get(0));

		// mistake: only spaces typed: nothing is sent
		type(chat, R.id.chat_msg, "   ");
		tap(chat, R.id.more_view);
		assertEquals(chat.getString(R.string.chat_empty_null), toast());
		assertEquals(25, stored(me, f).size());
		assertEquals(25, texts(chat).size());

		type(chat, R.id.chat_msg, "周末见");
		tap(chat, R.id.more_view);
		waitFor("text sent", () -> stored(me, f).contains("周末见") && shown(chat).get(shown(chat).size() - 1).getMessageBean().getSuccessfull() == 1);
		assertEquals("", ((android.widget.EditText) chat.findViewById(R.id.chat_msg)).getText().toString());

		// f answers: the push brings it into the open chat
		server.messaging.send(f, me, "好的");
		waitFor("answer shown", () -> texts(chat).contains("好的"));

		// delete one message (long press, delete)
		longPress(chat, texts(chat).indexOf("消息25"));
		PopupWindow popup = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.delete_label).performClick();
		waitFor("deleted", () -> !stored(me, f).contains("消息25"));
		assertFalse(texts(chat).contains("消息25"));
		assertTrue(server.messaging.messages.stream().anyMatch(m -> m.content.equals("消息25")));

		// clear the chat from the tool panel
		tool(chat, 5);
		ShadowDialog.getLatestDialog().findViewById(0).performClick();
		waitFor("cleared", () -> stored(me, f).isEmpty());
		waitFor("chat empty", () -> texts(chat).isEmpty());
	}

	/** a microphone in front of a speaker: a 440 Hz tone, at the pace the microphone gives it */
	static final class Tone implements org.robolectric.shadows.ShadowAudioRecord.AudioRecordSource {
		private long n;

		@Override
		public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
			try {
				Thread.sleep(Math.max(1, size / 8));
			} catch (InterruptedException e) {
				return 0;
			}
			for (int i = 0; i < size; i++, n++) data[offset + i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * n / 8000));
			return size;
		}
	}

	@Test
	public void pictureAndVoiceSent() throws Exception {
		Account me = server.addAccount("13800139311", "abc123");
		Account f = server.addAccount("13800139312", "abc123");
		server.messaging.befriend(me, f);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
				android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.RECORD_AUDIO);
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 1 << 20, 1 << 20, 1 << 20);
		ChatActivity chat = openChat(me, "13800139311", f);

		// a picture from the gallery (PictureSelector hands back what was picked)
		tool(chat, 0);
		java.io.File pic = MomentsTest.picture("beach.png", 64, 48);
		com.luck.picture.lib.config.SelectorProviders.getInstance().getSelectorConfig().onResultCallListener
				.onResult(new ArrayList<>(List.of(MomentsTest.media(pic, "image/png", 64, 48, 0))));
		waitFor("picture sent", () -> server.messaging.between(me, f).size() == 1 && !shown(chat).isEmpty()
				&& shown(chat).get(0).getMessageBean().getSuccessfull() == 1);
		com.dallano.stubserver.MessageApi.Msg sent = server.messaging.between(me, f).get(0);
		assertEquals(2, sent.ctype);
		String url = sent.content.split("\\|")[0];
		assertArrayEquals(java.nio.file.Files.readAllBytes(pic.toPath()), server.upload(java.net.URI.create(url).getPath()).data);
		assertEquals(2, shown(chat).get(0).getMessageBean().getCtype());

		// a voice message: hold the voice button two seconds while the microphone hears a tone
		org.robolectric.shadows.ShadowAudioRecord.setSourceProvider(r -> new Tone());
		tap(chat, R.id.iv_popup);
		android.view.View talk = chat.findViewById(R.id.start_audio_chat_msg);
		assertEquals(android.view.View.VISIBLE, talk.getVisibility());
		long t = android.os.SystemClock.uptimeMillis();
		talk.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
		for (int i = 0; i < 22; i++) {
			Thread.sleep(100);
			shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
		}
		t = android.os.SystemClock.uptimeMillis();
		talk.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, 10, 10, 0));
		// sent, and the server's copy (the uploaded file's address) has taken the recording's place in the chat
		waitFor("voice sent", () -> server.messaging.between(me, f).size() == 2 && shown(chat).size() == 2
				&& shown(chat).get(1).getMessageBean().getSuccessfull() == 1
				&& shown(chat).get(1).getMessageBean().getContent().split("\\|")[2].startsWith("http"));
		com.dallano.stubserver.MessageApi.Msg voice = server.messaging.between(me, f).get(1);
		assertEquals(3, voice.ctype);
		assertEquals("2", voice.content.split("\\|")[0]);
		byte[] spx = server.upload(java.net.URI.create(voice.content.split("\\|")[2]).getPath()).data;
		assertEquals("OggS", new String(spx, 0, 4, "US-ASCII"));

		// tapping it plays it through SpeexPlayer, which tells the chat when it has played to the end
		ChatBean played = shown(chat).get(1);
		ListAdapter rows = ((ListView) chat.findViewById(R.id.chat_listview)).getAdapter();
		if (rows instanceof android.widget.HeaderViewListAdapter) rows = ((android.widget.HeaderViewListAdapter) rows).getWrappedAdapter();
		int at = 0;
		while (rows.getItem(at) != played) at++;
		tapBubble(chat, at);
		waitFor("voice playing", () -> com.dallano.findyou.utils.InstanceUtils.getInstanceUtils().getSpeekPlay() != null);
		waitFor("voice played to the end", () -> !played.isStarting());
	}
}
