/*
 * Each test opens its own DevOpenHelper database and session, writes beans through the session's
 * DAOs, reads them back with raw WHERE clauses like the ones the helpers build, and compares the
 * contents in order. The helper is closed after each test. Before a replaced row is read again,
 * session.clear() runs, so the read comes from the table and not from an entity the session
 * already holds.
 */
package com.dallano.findyou.bean.greenDao;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Chat messages and moments go through DaoMaster, DaoSession and their DAOs into SQLite and are read
 * back with the WHERE clauses of the db helpers (DBHelpMessageBean, DBHelperDynamicBean,
 * DBHelperCommentBean), values bound as parameters. The plain Application stands in while
 * base.MyApplication, which the manifest names, is not in the build.
 */
@RunWith(RobolectricTestRunner.class)
public class DaoLayerTest {

	private DaoMaster.DevOpenHelper helper;
	private DaoSession session;

	@Before
	public void open() {
		// Passing null as the cursor factory uses the default one. The same DevOpenHelper is used
		// at the end to check that onUpgrade drops the tables and recreates them.
		helper = new DaoMaster.DevOpenHelper(RuntimeEnvironment.getApplication(), "xiangxiang-test", null);
		session = new DaoMaster(helper.getWritableDatabase()).newSession();
	}

	@After
	public void close() {
		// Closing the helper after every test releases the database that open() created.
		helper.close();
	}

	@Test
	public void chatMessagesArePagedPerChatterAndReplacedByMsgid() {
		MessageBeanDao dao = session.getMessageBeanDao();
		// Chatter 100 has atimes 1000 (a), 3000 (c) and 2000 (b). Chatter 200 has only 5000
		// (other), which keeps it out of every page that filters by chatter 100.
		dao.insertOrReplaceInTx(Arrays.asList(message(1, 100, 1000, "a"), message(2, 100, 3000, "c"),
				message(3, 200, 5000, "other"), message(4, 100, 2000, "b")));

		// DBHelpMessageBean.loadLimitRxjava: newest first, "limit offset , size"
		String sql = " where " + MessageBeanDao.Properties.Chatterid.columnName + "= ? order by "
				+ MessageBeanDao.Properties.Atime.columnName + " desc limit ? , ?";
		// With atime descending, chatter 100 reads c (3000), b (2000), a (1000). "limit 0 , 2"
		// gives c and b.
		assertEquals(Arrays.asList("c", "b"), contents(dao.queryRaw(sql, "100", "0", "2")));
		// Offset 2 skips c and b, so a page size of 2 leaves only a.
		assertEquals(Arrays.asList("a"), contents(dao.queryRaw(sql, "100", "2", "2")));

		// a message being sent is stored with successfull 0, then again with the same msgid once sent
		MessageBean sending = message(4, 100, 2000, "b");
		// Only successfull changes. The msgid, chatter, atime and content stay as they were, so
		// the row should be replaced, not added.
		sending.setSuccessfull(1);
		dao.insertOrReplace(sending);
		// The count stays at 4 because msgid 4 already existed.
		assertEquals(4, dao.count());
		session.clear();
		// Offset 1 with size 1 is the second newest row of chatter 100, which is b (atime 2000),
		// now read with successfull 1.
		assertEquals(1, dao.queryRaw(sql, "100", "1", "1").get(0).getSuccessfull());

		// DBHelpMessageBean.delete(chatterid)
		dao.queryBuilder().where(MessageBeanDao.Properties.Chatterid.eq("100")).buildDelete().executeDeleteWithoutDetachingEntities();
		// The delete removed a, b and c, leaving only chatter 200's row.
		assertEquals(Arrays.asList("other"), contents(dao.loadAll()));
	}

	@Test
	public void momentsAndTheirCommentsComeBackAsTheHelpersQueryThem() {
		DynamicBeanDao dynamics = session.getDynamicBeanDao();
		dynamics.insertOrReplaceInTx(Arrays.asList(dynamic(11, 7, 9, 100, "old"), dynamic(12, 8, 9, 300, "new"),
				dynamic(13, 8, 5, 200, "not for me")));
		DynamicBean edited = dynamic(11, 7, 9, 100, "old, edited");
		// Id 11 is already stored, so this replaces its content and adds no row.
		dynamics.insertOrReplace(edited);

		// DBHelperDynamicBean.loadDynamicLimit, friend view of user 9 since ordertime 50
		List<DynamicBean> friendView = dynamics.queryRaw("where " + DynamicBeanDao.Properties.Sid.columnName + "=?  AND "
				+ DynamicBeanDao.Properties.Ordertime.columnName + ">=? order by "
				+ DynamicBeanDao.Properties.Ordertime.columnName + "  desc  limit ? , ?", "9", "50", "0", "10");
		// Sid 9 and ordertime >= 50 keep ids 12 (300) and 11 (100), newest first. Id 13 drops out
		// because its sid is 5.
		assertEquals(Arrays.asList("new", "old, edited"), dynamicContents(friendView));

		CommentBeanDao comments = session.getCommentBeanDao();
		// A reply carries the commentid of the comment it answers: 150 has commentid 100, the id
		// of "first". Comment 160 belongs to moment 12.
		comments.insertOrReplaceInTx(Arrays.asList(comment(100, 100, 11, 7, "first"), comment(120, 120, 11, 7, "second"),
				comment(150, 100, 11, 7, "reply to first"), comment(160, 160, 12, 8, "elsewhere")));
		comments.insertOrReplace(comment(120, 120, 11, 7, "second, edited"));
		// Id 120 was replaced, so there are still four rows.
		assertEquals(4, comments.count());

		// DBHelperDynamicBean.load + DBHelperCommentBean.findComments: replies follow their comment
		DynamicBean loaded = dynamics.queryRaw("WHERE " + DynamicBeanDao.Properties.Id.columnName + "=?  AND "
				+ DynamicBeanDao.Properties.Uid.columnName + "=? ", "11", "7").get(0);
		// Sorting by commentid and then by id puts (100,100) first, then (100,150) reply, then
		// (120,120) second, edited. This way each reply follows its comment, and comment 160 is
		// filtered out.
		List<CommentBean> thread = comments.queryRaw("WHERE " + CommentBeanDao.Properties.Did.columnName + "= ?  AND "
				+ CommentBeanDao.Properties.Uid.columnName + "= ? order by " + CommentBeanDao.Properties.Commentid.columnName
				+ " asc , " + CommentBeanDao.Properties.Id.columnName + "  asc", "" + loaded.getId(), "" + loaded.getUid());
		loaded.getCommentBeans().addAll(thread);
		List<String> texts = new ArrayList<>();
		for (CommentBean c : loaded.getCommentBeans()) {
			texts.add(c.getContent());
		}
		// These three texts are all the bean's list holds after addAll, in the query's order.
		assertEquals(Arrays.asList("first", "reply to first", "second, edited"), texts);

		// DBHelperCommentBean.checkCommentByReply looks the comment up by its Id
		String byId = "WHERE " + CommentBeanDao.Properties.Did.columnName + "= ?  AND " + CommentBeanDao.Properties.Uid.columnName
				+ "= ?  AND " + CommentBeanDao.Properties.Id.columnName + "= ? ";
		assertEquals(1, comments.queryRaw(byId, "11", "7", "150").size());
		// Comment 150 belongs to moment 11 of user 7, so looking it up under moment 12 of user 8
		// finds nothing.
		assertEquals(0, comments.queryRaw(byId, "12", "8", "150").size());
	}

	@Test
	public void devOpenHelperUpgradeRecreatesEmptyTables() {
		session.getMessageBeanDao().insert(message(1, 100, 1000, "a"));
		// Calling onUpgrade directly with a higher version drops and recreates the tables on the
		// open database.
		helper.onUpgrade(helper.getWritableDb(), DaoMaster.SCHEMA_VERSION, DaoMaster.SCHEMA_VERSION + 1);
		session.clear();
		assertEquals(0, session.getMessageBeanDao().count());
		session.getMessageBeanDao().insert(message(2, 100, 2000, "b"));
		// The recreated table accepts new rows.
		assertEquals(1, session.getMessageBeanDao().count());
	}

	/**
	 * The sendtime is set to the atime, so the sort column stays the same whichever of the two a
	 * query uses.
	 */
	private static MessageBean message(long msgid, long chatterid, long atime, String content) {
		MessageBean m = new MessageBean();
		m.setMsgid(msgid);
		m.setChatterid(chatterid);
		m.setAtime(atime);
		m.setSendtime(atime);
		m.setContent(content);
		return m;
	}

	/**
	 * The atime follows the ordertime.
	 */
	private static DynamicBean dynamic(long id, long uid, long sid, long ordertime, String content) {
		DynamicBean d = new DynamicBean();
		d.setId(id);
		d.setUid(uid);
		d.setSid(sid);
		d.setOrdertime(ordertime);
		d.setAtime(ordertime);
		d.setContent(content);
		return d;
	}

	/**
	 * For a top-level comment, commentid equals id. For a reply, it is the id of the comment it
	 * answers.
	 */
	private static CommentBean comment(long id, long commentid, long did, long uid, String content) {
		CommentBean c = new CommentBean();
		c.setId(id);
		c.setCommentid(commentid);
		c.setDid(did);
		c.setUid(uid);
		c.setContent(content);
		return c;
	}

	private static List<String> contents(List<MessageBean> list) {
		List<String> out = new ArrayList<>();
		for (MessageBean m : list) {
			out.add(m.getContent());
		}
		return out;
	}

	private static List<String> dynamicContents(List<DynamicBean> list) {
		List<String> out = new ArrayList<>();
		for (DynamicBean d : list) {
			out.add(d.getContent());
		}
		return out;
	}
}
