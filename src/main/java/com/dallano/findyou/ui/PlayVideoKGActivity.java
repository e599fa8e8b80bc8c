/*
 * Builds a full-screen ViewPager of video pages from the intent list, one PlayVideoKGFragment per
 * video, with items and pages kept in the same order so a page's position is its video's index.
 * When the page changes, the old video is released and the new one starts. Reaching the last video
 * asks the VideosFragment of the VideosActivity on the stack to load more for listIndex. That
 * fragment answers through addItem, which appends pages; on status 3 it adds one trailing end page
 * and stops all later appends. onPause pauses the current video and onDestroy destroys every video
 * page.
 */
package com.dallano.findyou.ui;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dallano.findyou.base.BaseActivity;
import com.dallano.findyou.bean.MarryBean;
import com.dallano.findyou.fragment.PlayVideoKGFragment;
import com.dallano.findyou.fragment.PlayVideoKGNull;
import com.dallano.findyou.utils.StaticMethodUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 短视频大赛的视频滑动播放页：每页一个 PlayVideoKGFragment，只播放当前页 currentPosition；
 * 滑到最后一页时让 VideosFragment 加载下一页，没有更多时（addItem 状态3）在末尾加一页 PlayVideoKGNull。
 * Extras: EXTRA_LIST (ArrayList<MarryBean.VUser>), EXTRA_POSITION (起始页), EXTRA_INDEX (VideosFragment 的列表页)。
 */
public class PlayVideoKGActivity extends BaseActivity {

	public static final String EXTRA_LIST = "list";
	public static final String EXTRA_POSITION = "position";
	/** VideosFragment 里列表页的下标（0 女 1 男） */
	public static final String EXTRA_INDEX = "index";
	/**
	 * Status given to addItem when there are no more videos; after it, the end page is added once
	 * and nothing more is appended or requested.
	 */
	static final int STATE_NO_MORE = 3;

	/**
	 * Index into pages of the page now playing.
	 */
	public int currentPosition;
	ViewPager viewPager;
	final List<MarryBean.VUser> items = new ArrayList<MarryBean.VUser>();
	/**
	 * Same fragments, in the same order, as items, plus possibly one PlayVideoKGNull at the end,
	 * so pages.size() is items.size() or items.size() + 1.
	 */
	final List<Fragment> pages = new ArrayList<Fragment>();
	/**
	 * Set once the end page is added; it blocks later appends in addItem and load requests in
	 * selectPage.
	 */
	boolean hasEndPage;
	int listIndex;

	@Override
	@SuppressWarnings("unchecked")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		List<MarryBean.VUser> list = (List<MarryBean.VUser>) getIntent().getSerializableExtra(EXTRA_LIST);
		currentPosition = getIntent().getIntExtra(EXTRA_POSITION, 0);
		listIndex = getIntent().getIntExtra(EXTRA_INDEX, 0);
		// With no videos there is no page for pages.get(currentPosition) below, so the screen
		// closes at once.
		if (list == null || list.isEmpty()) {
			finish();
			return;
		}
		viewPager = new ViewPager(this);
		// FragmentStatePagerAdapter needs a container with a real id to place its fragments in.
		viewPager.setId(View.generateViewId());
		setContentView(viewPager);
		appendItems(list);
		// A start position past the end falls back to the first video, e.g. position 5 with 3
		// videos becomes 0.
		if (currentPosition >= pages.size()) {
			currentPosition = 0;
		}
		((PlayVideoKGFragment) pages.get(currentPosition)).setFirstPlay(true);
		// Only the visible fragment reaches the resumed state.
		viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
			@Override
			public Fragment getItem(int position) {
				return pages.get(position);
			}

			@Override
			public int getCount() {
				return pages.size();
			}

			@Override
			public int getItemPosition(Object object) {
				// POSITION_NONE makes notifyDataSetChanged rebuild every page from pages, so
				// appended videos and the end page appear.
				return PagerAdapter.POSITION_NONE;
			}
		});
		viewPager.setCurrentItem(currentPosition, false);
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectPage(position);
			}
		});
	}

	private void appendItems(List<MarryBean.VUser> list) {
		for (MarryBean.VUser vUser : list) {
			// items.size() is both the slot and the new video's index, so the new page goes before
			// an end page if there is one.
			pages.add(items.size(), PlayVideoKGFragment.newInstance(this, vUser, items.size()));
			items.add(vUser);
		}
	}

	void selectPage(int position) {
		// The end page is not a PlayVideoKGFragment, so leaving it releases nothing.
		Fragment old = currentPosition < pages.size() ? pages.get(currentPosition) : null;
		if (old instanceof PlayVideoKGFragment) {
			((PlayVideoKGFragment) old).release();
		}
		currentPosition = position;
		Fragment page = pages.get(position);
		// Only a page whose view already exists is started here.
		if (page instanceof PlayVideoKGFragment && ((PlayVideoKGFragment) page).isCreateView) {
			((PlayVideoKGFragment) page).playAndPsuse();
		}
		// Triggers on the last video, not the end page; e.g. with 10 videos, selecting position 9
		// asks for more.
		if (position == items.size() - 1 && !hasEndPage) {
			BaseActivity act = StaticMethodUtils.getActivityFromStack(VideosActivity.class.getSimpleName());
			// If VideosActivity or its fragment is gone, no more pages are loaded.
			if (act != null && ((VideosActivity) act).getVideosFragment() != null) {
				((VideosActivity) act).getVideosFragment().playVideoScorllLast(listIndex);
			}
		}
	}

	/**
	 * 追加列表的下一页视频；status 为3（没有更多）时在末尾加一页结束页
	 */
	public void addItem(int status, List<MarryBean.VUser> list) {
		// onCreate may have finished early without a pager; then the call does nothing.
		if (viewPager == null) {
			return;
		}
		if (list != null && !hasEndPage) {
			appendItems(list);
		}
		// Ensures the end page is added at most once.
		if (status == STATE_NO_MORE && !hasEndPage) {
			hasEndPage = true;
			pages.add(PlayVideoKGNull.newInstance());
		}
		viewPager.getAdapter().notifyDataSetChanged();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (viewPager != null && currentPosition < pages.size() && pages.get(currentPosition) instanceof PlayVideoKGFragment) {
			((PlayVideoKGFragment) pages.get(currentPosition)).pause();
		}
	}

	@Override
	protected void onDestroy() {
		// Covers every video page in pages, including those the adapter has already dropped.
		for (Fragment page : pages) {
			if (page instanceof PlayVideoKGFragment) {
				((PlayVideoKGFragment) page).destory();
			}
		}
		super.onDestroy();
	}
}
