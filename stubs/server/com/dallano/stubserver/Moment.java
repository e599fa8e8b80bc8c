package com.dallano.stubserver;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stands in for the app server's record of one moment (dynamic): its text, pictures or video,
 * likes, comments (the owner's threads with each commenter), tips and reports. Public so tests
 * can read what the server stored.
 */
public final class Moment {
	public final long did;
	public final long uid;
	/** seconds */
	public final long atime;
	/** the app's sendtime (ms) of the post, echoed back so it can match its draft */
	public final long sendtime;
	public final String content;
	/** picture URLs or the video URL, "|"-joined */
	public final String pics;
	public final String psize;
	/** 0 text+pictures, 1 text, 2 pictures, 3 video */
	public final int dtype;
	public final int duration;
	public volatile boolean deleted;
	/** uids that liked it */
	public final Set<Long> likes = ConcurrentHashMap.newKeySet();
	public final List<Comment> comments = new CopyOnWriteArrayList<>();
	/** "uid: reason" of each report */
	public final List<String> reports = new CopyOnWriteArrayList<>();
	/** beans tipped on it */
	public volatile int reward;

	Moment(long did, long uid, long atime, long sendtime, String content, String pics, String psize, int dtype, int duration) {
		this.did = did;
		this.uid = uid;
		this.atime = atime;
		this.sendtime = sendtime;
		this.content = content;
		this.pics = pics;
		this.psize = psize;
		this.dtype = dtype;
		this.duration = duration;
	}

	/**
	 * One entry in a moment's thread between its owner (uid) and another member (sid): type 1
	 * comment and 4 tip (written by sid), 2 reply (written by the owner, under the comment
	 * commentid).
	 */
	public static final class Comment {
		public final long id;
		public final long commentid;
		public final long did;
		public final long uid;
		public final long sid;
		public final int type;
		public final String content;
		/** seconds */
		public final long atime;
		/** who wrote it */
		public final long author;

		Comment(long id, long commentid, long did, long uid, long sid, int type, String content, long atime, long author) {
			this.id = id;
			this.commentid = commentid;
			this.did = did;
			this.uid = uid;
			this.sid = sid;
			this.type = type;
			this.content = content;
			this.atime = atime;
			this.author = author;
		}
	}
}
