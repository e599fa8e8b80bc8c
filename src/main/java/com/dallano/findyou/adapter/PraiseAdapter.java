/*
 * Binds each liker of a post to a 32dp square ImageView, reusing convertView so that the image and
 * the click listener are replaced on every bind. A real liker shows either a round avatar loaded
 * from the face URL or, when marked hidden, a placeholder that depends on sex. The sid -1 entry is
 * the only one whose tap reads dynamicBean.
 */
package com.dallano.findyou.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dallano.findyou.R;
import com.dallano.findyou.base.BaseActivity;
import com.dallano.findyou.bean.User;
import com.dallano.findyou.bean.greenDao.DynamicBean;
import com.dallano.findyou.bean.greenDao.DynamicZan;
import com.dallano.findyou.ui.DynamicDetailActivity;
import com.dallano.findyou.utils.ImageTools;
import com.dallano.findyou.widget.CommentListView;

import java.util.List;

/**
 * The round faces of the people who liked a post. A tap opens that person's page; the placeholder
 * entry (sid -1, shown when the likers do not fit) shows the like icon and opens the post's detail page
 * with the full list.
 */
public class PraiseAdapter extends BaseAdapter {
	private final BaseActivity activity;
	private final List<DynamicZan> list;
	/**
	 * The post these likes belong to. It is read only by the placeholder's tap, to decide isSelf
	 * and to open that post.
	 */
	private final DynamicBean dynamicBean;

	public PraiseAdapter(BaseActivity activity, List<DynamicZan> list, DynamicBean dynamicBean) {
		this.activity = activity;
		this.list = list;
		this.dynamicBean = dynamicBean;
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView face = (ImageView) convertView;
		if (face == null) {
			// For example, 64px at density 2.0. The parent is an AbsListView, so its children need
			// AbsListView.LayoutParams.
			int size = (int) (32 * activity.getResources().getDisplayMetrics().density);
			face = new ImageView(activity);
			face.setScaleType(ImageView.ScaleType.CENTER_CROP);
			face.setLayoutParams(new AbsListView.LayoutParams(size, size));
		}
		// Declared final so that the click listener below can read its sid.
		final DynamicZan zan = list.get(position);
		if (zan.getSid() == -1) {
			face.setImageResource(R.drawable.zan_icon);
			face.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Compares the post owner's uid, turned into text, with the current user's uid
					// string. For example, owner uid 123 becomes "123", and isSelf is true only if
					// the current user's uid is exactly "123".
					boolean isSelf = String.valueOf(dynamicBean.getUid()).equals(User.getInstance().getUid());
					DynamicDetailActivity.start(activity, isSelf, dynamicBean.getId(), dynamicBean.getUid(), 1);
				}
			});
		} else {
			// When hidden is 1, the face URL is never loaded and a placeholder chosen by sex is
			// shown instead.
			if (zan.getHidden() == 1) {
				CommentListView.loadHiddenImage(zan.getSex(), face, 0);
			} else {
				ImageTools.displayImageCricle(activity, ImageTools.getSizePath(zan.getFace()), face);
			}
			face.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The liker's numeric sid is passed as a String.
					activity.goOtherPersonPhoto(String.valueOf(zan.getSid()), 0);
				}
			});
		}
		return face;
	}
}
