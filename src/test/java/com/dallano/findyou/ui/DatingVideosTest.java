/*
 * Drives the video screens against the stub server. member seeds accounts with a sex, age and
 * place. cell waits for a member's row in a RecyclerView. play opens that row's player and waits
 * for playback. The one test walks the contest tab's two lists, a pull-down refresh and a player's
 * card, then moves to the chart reached through clickAdsGo. There, likes are checked against the
 * server's likers set: refused before verify, counted once after it, and a repeated like only
 * toasts.
 */
package com.dallano.findyou.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dallano.findyou.AppTest;
import com.dallano.findyou.R;
import com.dallano.findyou.bean.MarryBean;
import com.dallano.findyou.control.BaiduMobAdsControl;
import com.dallano.findyou.fragment.KVideoListFragment;
import com.dallano.findyou.fragment.VideoListFragment;
import com.dallano.findyou.fragment.VideosFragment;
import com.dallano.findyou.ui.issincere.PlayVideoActivity;
import com.dallano.findyou.videoplayer.player.IjkVideoView;
import com.dallano.stubserver.Account;
import com.dallano.stubserver.DatingApi;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.List;

/**
 * Job: the short-video contest (tab 3 when the server's advtype is 1: VideosFragment, VideoListFragment)
 * and the K-song chart (VideosActivity, KVideoListFragment), each video played in PlayVideoActivity.
 */
public class DatingVideosTest extends AppTest {

	/**
	 * Adds an account with the given sex and age and a fixed province, city and city code, which
	 * the lists and the player's card read back.
	 */
	static Account member(String mobile, String sex, String age) {
		Account a = server.addAccount(mobile, "abc123");
		a.sex = sex;
		a.age = age;
		a.province = "浙江";
		a.city = "杭州";
		a.citycode = "330100";
		return a;
	}

	/** the list cell of the video of uid, once the list has laid it out */
	static View cell(RecyclerView list, List<MarryBean.VUser> users, long uid) {
		// A one-element array lets the lambda passed to settle write the found position.
		int[] at = {-1};
		settle("the video of " + uid + " listed", () -> {
			for (int i = 0; i < users.size(); i++) {
				// The adapter position is the list index plus one, because position 0 holds a
				// header, so the second user in users sits at position 2. With duplicate uids the
				// last match wins, since the loop does not stop early.
				if (users.get(i).getUid().equals(String.valueOf(uid))) at[0] = i + 1; // after the header
			}
			// Waits until the uid is in users and the RecyclerView has bound a holder at that
			// position; a row that is not laid out yet gives null.
			return at[0] > 0 && list.findViewHolderForAdapterPosition(at[0]) != null;
		});
		return list.findViewHolderForAdapterPosition(at[0]).itemView;
	}

	/** opens the player from a list cell and plays the video as the decoder would */
	static PlayVideoActivity play(Activity from, View cell) {
		// Every media source reports a 15000 ms duration and a 0 preparation delay, so the shadow
		// player prepares at once and isPlaying can turn true.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(15000, 0));
		press(cell);
		PlayVideoActivity player = next(from, PlayVideoActivity.class);
		IjkVideoView view = player.findViewById(R.id.player);
		settle("the video playing", view::isPlaying);
		return player;
	}

	@Test
	public void watchesContestVideosAndLikesAKSong() {
		server.dating.advtype = 1;
		Account her = member("13800150301", "0", "26");
		Account him = member("13800150302", "1", "31");
		server.dating.addVideo(her, false, "720_1280");
		server.dating.addVideo(him, false, "720_1280");
		// The true flag keeps this video out of the contest lists, as the size checks of 1 below
		// bear out. It is the one later found in the chart under her uid, and its likers set backs
		// the like checks.
		DatingApi.Video song = server.dating.addVideo(her, true, "720_1280");
		Account me = server.addAccount("13800150300", "abc123");
		MainActivity main = login("13800150300", "abc123");
		startPush(me);

		tap(main, R.id.rl_dating_tab);
		VideosFragment videos = (VideosFragment) MainActivity.getDatingFragment().getChildFragmentManager().findFragmentById(R.id.fragment);
		assertNotNull("tab 3 shows the contest", videos);
		// Index 0 is the women's list and index 1 the men's, as the sexes of her and him show
		// below.
		VideoListFragment women = (VideoListFragment) videos.views.get(0);
		VideoListFragment men = (VideoListFragment) videos.views.get(1);
		View hers = cell(women.friendListview, women.getUser(), her.uid);
		assertEquals(" 26 ", ((TextView) hers.findViewById(R.id.tv_sex)).getText().toString());
		// Only one entry, because her second video, the true one, is not in the contest list.
		assertEquals(1, women.getUser().size());
		// a new video is posted meanwhile: pulling the list down at its top fetches it
		Account she = member("13800150303", "0", "24");
		server.dating.addVideo(she, false, "720_1280");
		// A positive dy starts near the top of the list and drags down, which is the
		// pull-to-refresh gesture.
		DiscoverySteps.drag(women.friendListview, 600);
		settle("the pulled list refreshed", () -> women.getUser().size() == 2);
		tap(main, R.id.rl_btn_man);
		cell(men.friendListview, men.getUser(), him.uid);
		assertEquals(1, men.getUser().size());

		PlayVideoActivity player = play(main, hers);
		// The card fills in after loading, with the seeded province and city joined by a space.
		settle("the video's card", () -> player.findViewById(R.id.tv_place).getVisibility() == View.VISIBLE
				&& "浙江 杭州".equals(((TextView) player.findViewById(R.id.tv_place)).getText().toString()));
		assertEquals("联系她", ((TextView) player.findViewById(R.id.tv_lianxi)).getText().toString());
		player.finish();

		// the K-song chart, as the operator's ad or page opens it
		BaiduMobAdsControl.clickAdsGo(main, "goVideosKg");
		VideosActivity chart = next(main, VideosActivity.class);
		// The chart keeps the same layout as the contest, with women at index 0, where her song
		// is.
		KVideoListFragment kWomen = (KVideoListFragment) chart.getVideosFragment().views.get(0);
		PlayVideoActivity kPlayer = play(chart, cell(kWomen.friendListview, kWomen.getUser(), her.uid));
		TextView like = kPlayer.findViewById(R.id.tv_video_zan);
		settle("the like count", () -> like.getVisibility() == View.VISIBLE);
		// The count starts at 0 because song has no likers yet.
		assertEquals("0", like.getText().toString());

		// rule: only a verified member likes
		tap(kPlayer, R.id.tv_video_zan);
		settle("the verify-first dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		assertEquals("0", like.getText().toString());
		ShadowDialog.getLatestDialog().dismiss();
		// Once verify(me) has run, the same tap goes through.
		verify(me);
		tap(kPlayer, R.id.tv_video_zan);
		// The shown count changes at once, before the server has stored the like, which is why the
		// settle comes after it.
		assertEquals("1", like.getText().toString());
		settle("the like stored", () -> song.likers.size() == 1);
		assertTrue(song.likers.contains(me.uid));

		// mistake: a second like
		tap(kPlayer, R.id.tv_video_zan);
		// A repeated tap only shows the have_video_zan toast; neither the count nor the likers set
		// changes.
		assertEquals(kPlayer.getString(R.string.have_video_zan), toast());
		assertEquals("1", like.getText().toString());
		assertEquals(1, song.likers.size());
	}
}
