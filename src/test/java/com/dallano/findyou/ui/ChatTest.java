package com.dallano.findyou.ui;

import static org.junit.Assert.assertEquals;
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
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/** Job: chat (ChatActivity): history, text sent and received, delete one, clear. */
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
}
