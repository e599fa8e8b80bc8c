package com.dallano.findyou.ui;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.dallano.findyou.R;
import com.dallano.findyou.bean.greenDao.XXDao;
import com.dallano.findyou.fragment.IndexFragment;
import com.dallano.stubserver.Members;
import com.dallano.stubserver.Members.Member;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Job: recommended members on the square tab (IndexFragment), narrowed by SearchActivity's filter, refreshed and paged. */
public class RecommendedMembersTest extends DiscoverySteps {

	private static List<Long> shown(IndexFragment index) {
		return uids(index.getOnLineMemberAdapter(), o -> ((XXDao) o).getUid());
	}

	@Test
	public void listsFiltersRefreshesAndPages() {
		// thirteen women joined (the first a married master), and a man
		Member married = server.members.add("0", 31, "4", "1", "44", "4403", "广东 深圳");
		List<Long> women = new ArrayList<>();
		women.add(married.account.uid);
		for (int i = 0; i < 12; i++) {
			women.add(0, server.members.add("0", 22 + i, "3", "0", "11", "1101", "北京").account.uid);
		}
		server.members.add("1", 29, "3", "0", "11", "1101", "北京");

		MainActivity main = loginVerified("13800138301");
		IndexFragment index = MainActivity.getIndexFragment();
		// a man sees women by default, newest first, one page of twelve
		waitFor("the first page", () -> shown(index).size() == 12);
		assertEquals(women.subList(0, 12), shown(index));

		// the finger pushes the list up: the next page comes
		View list = index.getView().findViewById(R.id.online_xlistview);
		drag(list, -300);
		waitFor("the second page", () -> shown(index).size() == 13);
		assertEquals(women, shown(index));

		// the filter: master or above, married
		tap(main, R.id.iv_select);
		SearchActivity search = next(main, SearchActivity.class);
		pick(search.findViewById(R.id.liner_layout_education), 3);
		pick(search.findViewById(R.id.liner_layout_marry), -1);
		assertEquals("硕士以上", text(search.getWindow().getDecorView(), R.id.tv_education));
		assertEquals("已婚", text(search.getWindow().getDecorView(), R.id.tv_marry));
		tap(search, R.id.true_menu_marry);
		returnResult(main, search);
		waitFor("the narrowed list", () -> shown(index).equals(Arrays.asList(married.account.uid)));
		Members.Search saved = server.members.search(server.account("13800138301"));
		assertEquals(3, saved.education);
		assertEquals(1, saved.marry);
		assertEquals(0, saved.sex);

		// a married doctor joins; pulling the list down shows her on top
		Member doctor = server.members.add("0", 35, "5", "1", "44", "4401", "广东 广州");
		drag(list, 600);
		waitFor("the refreshed list", () -> shown(index).equals(Arrays.asList(doctor.account.uid, married.account.uid)));
	}
}
