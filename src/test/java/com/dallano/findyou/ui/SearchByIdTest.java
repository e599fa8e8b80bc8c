/*
 * Searches members by id on SearchActivity's second tab and checks each answer shown in
 * fail_result. The cases are empty input, an id nobody has, a member the server has shielded, and
 * a real member. Members are added to the stub server first. Only the last search opens a profile,
 * whose id line, marry text and age are checked.
 */
package com.dallano.findyou.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.dallano.findyou.R;
import com.dallano.stubserver.Members.Member;

import org.junit.Test;

/** Job: find a member by id (SearchActivity page 1, CHECKUID) and open the profile. */
public class SearchByIdTest extends DiscoverySteps {

	@Test
	public void findsMemberById() {
		Member her = server.members.add("0", 27, "3", "0", "44", "4403", "广东 深圳");
		MainActivity main = loginVerified("13800138311");
		tap(main, R.id.iv_select);
		SearchActivity search = next(main, SearchActivity.class);
		tap(search, R.id.tab_two);

		// mistake: nothing typed
		type(search, R.id.edittext, "");
		tap(search, R.id.btn_sure);
		// No wait is needed here: the empty-input answer is set at once on the tap.
		assertEquals("请输入像像号", text(search.getWindow().getDecorView(), R.id.fail_result));

		// an id nobody has
		type(search, R.id.edittext, "999999");
		tap(search, R.id.btn_sure);
		waitFor("the answer", () -> search.getString(R.string.no_have_xxh).equals(text(search.getWindow().getDecorView(), R.id.fail_result)));
		// A refused id starts no activity, so the user stays on the search page.
		assertNull(shadowOf(search).getNextStartedActivity());

		// a member the operator has shielded
		Member shielded = server.members.add("0", 29, "3", "0", "44", "4403", "广东 深圳");
		// The shield is set on the server, so the refusal must come from the search answer.
		server.shield(shielded.account);
		type(search, R.id.edittext, shielded.account.cid);
		tap(search, R.id.btn_sure);
		waitFor("the answer", () -> "该账号已被屏蔽".equals(text(search.getWindow().getDecorView(), R.id.fail_result)));
		assertNull(shadowOf(search).getNextStartedActivity());

		type(search, R.id.edittext, her.account.cid);
		tap(search, R.id.btn_sure);
		OtherPersonPhoto profile = waitForNext(search, OtherPersonPhoto.class);
		assertEquals("像像号 " + her.account.cid, text(profile.getWindow().getDecorView(), R.id.otherphoto_xiangxiangnum));
		assertEquals("单身", text(profile.findViewById(R.id.other_head_card), R.id.tv_marry));
		// The age is shown padded by one space on each side.
		assertEquals(" 27 ", text(profile.findViewById(R.id.other_head_card), R.id.sex));
	}
}
