/*
 * Turns bracketed emoticon tags in chat text into inline pictures, using parallel arrays that pair
 * each tag string with a drawable resource id. Every rendering method walks a tag array, finds
 * each occurrence in the text, and covers it with an image span. The image span comes from a
 * bitmap decoded once per resource id into the shared static cache, shrunk, and drawn into a
 * square of a given dp size. The text itself is never changed, so the original tags stay readable.
 * faceToText and textToHtmlFace instead rewrite tags into other text forms using smileArray and
 * resIDs.
 */
package com.dallano.findyou.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.LruCache;

import com.dallano.common.MyLog;
import com.dallano.findyou.R;
import com.dallano.findyou.base.MyApplication;
import com.dallano.findyou.widget.VerticalImageSpan;

public class ChatSmileParse {

	/**
	 * Shared by every method that uses it and created lazily on first use, keyed by drawable
	 * resource id and holding the full decoded bitmap. sizeOf is not overridden, so LruCache
	 * counts each bitmap as one unit and the 4*1024*1024 limit is an entry count, not bytes.
	 */
	public static LruCache<Integer, Bitmap> mBitmapCache = null;

	/**
	 * Square sizes in dp for the drawn emoticon. SIZEONE serves insertFace, insertFaceResume and
	 * textToFaceThree, SIZETWO textToFaceSecond, SIZETHREE textToFaceSecondBigSize, SIZEFOUR
	 * textToHBFaceSecond.
	 */
	public static final int SIZEONE= 25 ;
	public static final int SIZETWO= 22 ;
	public static final int SIZETHREE= 93 ;
	public static final int SIZEFOUR= 13 ;
	/**
	 * gapSize2 is subtracted from each edge of the drawable bounds; at 0 the image fills the full
	 * size by size square from (0,0).
	 */
	static final int gapSize = 0;
	static final int gapSize2 = 0;

	/**
	 * Indexed in step with smileArray: textToFace2 and textToHtmlFace take the picture for
	 * smileArray[i] from resIDs[i].
	 */
	public static int resIDs[] = {R.drawable.emo01, R.drawable.emo02,
			R.drawable.emo03, R.drawable.emo04, R.drawable.emo05,
			R.drawable.emo06, R.drawable.emo07, R.drawable.emo08,
			R.drawable.emo09, R.drawable.emo10, R.drawable.emo11,
			R.drawable.emo12, R.drawable.emo13, R.drawable.emo14,
			R.drawable.emo01, R.drawable.emo17, R.drawable.emo18 };

	/**
	 * 表情
	 */
	public static String smileArray[] = {"[微笑]","[握手]","[玫瑰]","[再见]","[亲亲]","[嘴唇]","[害羞]","[飞吻]","[强]","[鄙视]","[色]","[偷笑]","[擦汗]","[鼓掌]","[微笑]","[敲打]","[OK]"};
	/**
	 * A one-entry tag and image pair in the same values/text shape the rendering methods accept.
	 */
	public static  String[] flowerText = new String[]{"[红包]"};
	public static  int[] flowerImg = new int[]{R.drawable.video_hongbao_icon};

	/**
	 * Each page image array lines up index by index with its text array, and the "[删除]" tag pairs
	 * with deletebq wherever it appears. The rendering methods read values[i] for text[i], so
	 * adding a tag to one array without the other shifts every later picture.
	 */
	public static final int[] chatEmoImg = new int[]{R.drawable.emo01,R.drawable.emo02,R.drawable.emo03,R.drawable.emo04,R.drawable.emo04,R.drawable.emo05,
			R.drawable.emo06,R.drawable.emo06,R.drawable.emo07,R.drawable.emo07,R.drawable.emo08,R.drawable.emo09,R.drawable.emo10,R.drawable.emo11,R.drawable.emo12,R.drawable.emo13,R.drawable.emo14,
			R.drawable.emo15,R.drawable.emo16,R.drawable.emo17,R.drawable.deletebq,R.drawable.emo18,R.drawable.emo19,R.drawable.emo19,R.drawable.emo20,R.drawable.emo21,R.drawable.emo21,
			R.drawable.emo22,R.drawable.emo22,R.drawable.emo23,R.drawable.emo24,R.drawable.emo25,R.drawable.emo26,R.drawable.emo27,R.drawable.emo28,R.drawable.emo29,R.drawable.emo30,
			R.drawable.emo31,R.drawable.emo31,R.drawable.emo32,R.drawable.emo33,R.drawable.emo33,R.drawable.emo34,R.drawable.deletebq,R.drawable.emo35,R.drawable.emo36,R.drawable.emo37,
			R.drawable.emo38,R.drawable.emo39,R.drawable.emo40,R.drawable.emo40,R.drawable.emo41,R.drawable.emo42,R.drawable.emo43,R.drawable.emo43,R.drawable.emo44,R.drawable.emo44,
			R.drawable.emo45,R.drawable.emo46,R.drawable.emo47,R.drawable.emo47,R.drawable.emo48,R.drawable.deletebq,R.drawable.emo001,R.drawable.emo002,R.drawable.emo003,R.drawable.emo004,
			R.drawable.emo005,R.drawable.emo006};
	public static String[] chatEmoText = new String[]{
			"[微笑]","[握手]","[呲牙]","[笑哭]","[破涕为笑]","[害羞]","[鲜花]","[玫瑰]","[赞]","[强]","[晕]","[调皮]","[偷笑]","[敲打]","[再见]","[抓狂]",
			"[疑问]","[惊讶]","[可爱]","[流泪]","[删除]","[哈哈哈]","[酷]","[得意]","[吐]","[汗]","[流汗]","[发火]",
			"[发怒]","[鼓掌]","[委屈]","[白眼]","[可怜]","[难过]","[抠鼻]","[闭嘴]","[NO]","[好的]","[OK]","[困]",
			"[么么哒]","[亲亲]","[捏脸]","[删除]","[鄙视]","[无奈]","[尴尬]","[色]","[奋斗]","[坏笑]","[阴险]",
			"[嘘]","[傲慢]","[猪]","[猪头]","[示爱]","[嘴唇]","[爱心]","[心碎]","[拜托]","[抱拳]","[祈祷]"
	};
	/**
	 * Chat pages 1 to 3 hold 18, 18 and 15 entries, each ending in the delete entry; page 4 holds
	 * 6 entries and has none.
	 */
	public static final int[] chatEmoImgPage1 = new int[]{R.drawable.emo01,R.drawable.emo02,R.drawable.emo03,R.drawable.emo04,R.drawable.emo05,R.drawable.emo06,
			R.drawable.emo07,R.drawable.emo08,R.drawable.emo09,R.drawable.emo10,R.drawable.emo11,R.drawable.emo12,
			R.drawable.emo13,R.drawable.emo14,R.drawable.emo15,R.drawable.emo16,R.drawable.emo17,R.drawable.deletebq
	};
	public static String[] chatEmoPage1Text = new String[]{
			"[微笑]","[握手]","[呲牙]","[破涕为笑]","[害羞]","[玫瑰]","[强]","[晕]","[调皮]","[偷笑]","[敲打]","[再见]",
			"[抓狂]","[疑问]","[惊讶]","[可爱]","[流泪]","[删除]"
	};
	public static final int[] chatEmoImgPage2 = new int[]{R.drawable.emo18,R.drawable.emo19,R.drawable.emo20,R.drawable.emo21,R.drawable.emo22,
			R.drawable.emo23,R.drawable.emo24,R.drawable.emo25,R.drawable.emo26,R.drawable.emo27,
			R.drawable.emo28,R.drawable.emo29,R.drawable.emo30,R.drawable.emo31,R.drawable.emo32,R.drawable.emo33,R.drawable.emo34,R.drawable.deletebq
	};
	public static String[] chatEmoPage2Text = new String[]{
			"[哈哈哈]","[得意]","[吐]","[流汗]","[发怒]","[鼓掌]",
			"[委屈]","[白眼]","[可怜]","[难过]","[抠鼻]","[闭嘴]","[NO]","[OK]","[困]",
			"[亲亲]","[捏脸]","[删除]"
	};
	public static final int[] chatEmoImgPage3 = new int[]{R.drawable.emo35,R.drawable.emo36,R.drawable.emo37,R.drawable.emo38,R.drawable.emo39,
			R.drawable.emo40,R.drawable.emo41,R.drawable.emo42,R.drawable.emo43,R.drawable.emo44,
			R.drawable.emo45,R.drawable.emo46,R.drawable.emo47,R.drawable.emo48,R.drawable.deletebq
	};
	public static String[] chatEmoPage3Text = new String[]{
			"[鄙视]","[无奈]","[尴尬]","[色]","[奋斗]",
			"[阴险]","[嘘]","[傲慢]","[猪头]","[嘴唇]","[爱心]","[心碎]","[抱拳]","[祈祷]","[删除]"
	};
	public static final int[] chatEmoImgPage4 = new int[]{R.drawable.emo001,R.drawable.emo002,R.drawable.emo003,R.drawable.emo004,R.drawable.emo005,R.drawable.emo006
	};
	public static String[] chatEmoPage4Text = new String[]{
			"[人呢]","[求回复]","[谢谢]","[服了]","[睡觉]","[聊十块钱的]"
	};


	/**
	 * Pages with their own order, holding 18, 18 and 15 entries, each ending with the delete
	 * entry.
	 */
	public static final int[] dynamicEmoImgPage1 = new int[]{R.drawable.emo01,R.drawable.emo16,R.drawable.emo10,R.drawable.emo19,R.drawable.emo09,R.drawable.emo13,
			R.drawable.emo03,R.drawable.emo04,R.drawable.emo07,R.drawable.emo33,R.drawable.emo23,R.drawable.emo38,
			R.drawable.emo05,R.drawable.emo14,R.drawable.emo02,R.drawable.emo47,R.drawable.emo06,R.drawable.deletebq
	};
	public static String[] dynamicEmoPage1Text = new String[]{
			"[微笑]","[可爱]","[偷笑]","[得意]","[调皮]","[抓狂]",
			"[呲牙]","[破涕为笑]","[强]","[亲亲]","[鼓掌]","[色]",
			"[害羞]","[疑问]","[握手]","[抱拳]","[玫瑰]","[删除]"
	};
	public static final int[] dynamicEmoImgPage2 = new int[]{R.drawable.emo31,R.drawable.emo48,R.drawable.emo34,R.drawable.emo11,R.drawable.emo25,R.drawable.emo28,
			R.drawable.emo26,R.drawable.emo18,R.drawable.emo42,R.drawable.emo21,R.drawable.emo40,R.drawable.emo15,
			R.drawable.emo17,R.drawable.emo08,R.drawable.emo43,R.drawable.emo22,R.drawable.emo24,R.drawable.deletebq
	};
	public static String[] dynamicEmoPage2Text = new String[]{
			"[OK]","[祈祷]","[捏脸]","[敲打]","[白眼]","[抠鼻]",
			"[可怜]","[哈哈哈]","[傲慢]","[流汗]","[阴险]","[惊讶]",
			"[流泪]","[晕]","[猪头]","[发怒]","[委屈]","[删除]"
	};
	public static final int[] dynamicEmoImgPage3 = new int[]{R.drawable.emo27,R.drawable.emo36,R.drawable.emo35,R.drawable.emo37,R.drawable.emo39,R.drawable.emo32,
			R.drawable.emo20,R.drawable.emo41,R.drawable.emo29,R.drawable.emo44,R.drawable.emo45,R.drawable.emo46,
			R.drawable.emo12,R.drawable.emo30,R.drawable.deletebq
	};
	public static String[] dynamicEmoPage3Text = new String[]{
			"[难过]","[无奈]","[鄙视]","[尴尬]","[奋斗]","[困]",
			"[吐]","[嘘]","[闭嘴]","[嘴唇]","[爱心]","[心碎]","[再见]","[NO]","[删除]"
	};



	/**
	 * Builds a span string holding only the tag text[position], covered by one vertically aligned
	 * picture of SIZEONE dp. A position outside values or text throws
	 * ArrayIndexOutOfBoundsException, and unlike toFace nothing here catches it.
	 */
	public static SpannableString insertFace(Context context, int position,
			int[] values ,String[] text) {

		if (mBitmapCache == null) { // 初始化保存表情的缓存
			mBitmapCache = new LruCache<Integer, Bitmap>(1024 * 1024 * 4);
		}
		// A cache hit skips decoding; on a miss the decoded bitmap is stored so later calls for
		// the same resource id reuse it.
		Bitmap bitmap = mBitmapCache.get(values[position]);
		if (bitmap == null) {
			bitmap = BitmapFactory
					.decodeResource(context.getResources(), values[position]);
			mBitmapCache.put(values[position], bitmap);
		}

		// 对图片进行压缩
		Bitmap bitmap1 = resizeBitmap(bitmap, bitmap.getWidth() - DisplayUtil.dip2px(MyApplication.getApplication(),5), bitmap.getHeight() -DisplayUtil.dip2px(MyApplication.getApplication(),5));
		// The cached bitmap is scaled down by 5 dp in each direction into a new bitmap, so the
		// cached original is never altered and a fresh copy is made on every call.
		BitmapDrawable drawable = new BitmapDrawable(bitmap1);
		// The bounds, not the bitmap size, decide the drawn size: the shrunk bitmap is stretched
		// into a square of dip2px(SIZEONE) pixels.
		drawable.setBounds(gapSize2, 0, DisplayUtil.dip2px(context,SIZEONE)
				- gapSize2, DisplayUtil.dip2px(context,SIZEONE) - gapSize2);// 设置图片的大小
		VerticalImageSpan imageSpan = new VerticalImageSpan(drawable);

		SpannableString spannableString = new SpannableString(
				text[position]);
		// The span covers the whole tag, so copying the text keeps the tag string while displays
		// show only the picture.
		spannableString.setSpan(imageSpan, 0, text[position].length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		return spannableString;

	}

	/**
	 * Null or empty input becomes an empty string, so the scan finds nothing and an empty span
	 * string is returned. Otherwise every known tag gets a vertically aligned picture of SIZEONE
	 * dp.
	 */
	public static SpannableString insertFaceResume(Context context,
			String faceToText, int []values,String []text) {
		if(TextUtils.isEmpty(faceToText)){
			faceToText = "";
		}
		SpannableString spannableString = new SpannableString(faceToText);
		toFaceVertical(context, spannableString,values,text,SIZEONE);

		return spannableString;
	}

	/**
	 * Same as insertFaceResume but with SIZETWO dp pictures.
	 */
	public static SpannableString textToFaceSecond(Context context,
			String faceToText, int []values,String []text) {

		if(TextUtils.isEmpty(faceToText)){
			faceToText = "";
		}
		SpannableString spannableString = new SpannableString(faceToText);

		toFaceVertical(context, spannableString,values,text,SIZETWO);

		return spannableString;

	}
	/**
	 * Same path with SIZEFOUR dp pictures.
	 */
	public static SpannableString textToHBFaceSecond(Context context,
			String faceToText, int []values,String []text) {

		if(TextUtils.isEmpty(faceToText)){
			faceToText = "";
		}
		SpannableString spannableString = new SpannableString(faceToText);

		toFaceVertical(context, spannableString,values,text,SIZEFOUR);

		return spannableString;

	}
	/**
	 * Goes through toFace, so pictures use bottom alignment instead of VerticalImageSpan, at
	 * SIZETHREE dp.
	 */
	public static SpannableString textToFaceSecondBigSize(Context context,
														  String faceToText, int []values,String []text) {

		if(TextUtils.isEmpty(faceToText)){
			faceToText = "";
		}
		SpannableString spannableString = new SpannableString(faceToText);

		toFace(context, spannableString,values,text,SIZETHREE);

		return spannableString;

	}

	/**
	 * Bottom-aligned pictures at SIZEONE dp through the SpannableString toFace.
	 */
	public static SpannableString textToFaceThree(Context context,
			String faceToText, int [] values,String[] text) {
		if(TextUtils.isEmpty(faceToText)){
			faceToText = "";
		}
		SpannableString spannableString = new SpannableString(faceToText);

		toFace(context, spannableString,values,text,SIZEONE);

		return spannableString;
	}

	/**
	 * Adds spans to the passed string in place and returns that same object. For each tag in
	 * order, indexOf is repeated from the end of the last match until it returns -1. With
	 * "a[OK]b[OK]" and tag "[OK]", the matches are 1 to 5, then 6 to 10, then none. Exceptions and
	 * OutOfMemoryError are printed and swallowed, so the caller gets whatever spans were set
	 * before the failure.
	 */
	public static SpannableString toFace(Context context,
			SpannableString spannableString,   int []values,  String[] text,int sieze) {

		try {
			if (mBitmapCache == null) { // 初始化保存表情的缓存
				mBitmapCache = new LruCache<Integer, Bitmap>(1024 * 1024 * 4);
			}

			Bitmap bitmap = null;

			// A plain copy is searched once; setSpan never changes the characters, so indexes
			// found in it stay valid for the span string.
			String spannableString_str = spannableString.toString(); // 将spannableString转换成String类型

			for (int i = 0; i < text.length; i++) {
					String string = text[i];


					int spanStartIndex = 0;
					while ((spanStartIndex = spannableString_str.indexOf(string,
							spanStartIndex)) != -1) {
						int spanEndIndex = spanStartIndex + string.length();

						// Cache lookup happens per occurrence, so only the first sight of each
						// resource id decodes it.
						bitmap = mBitmapCache.get(values[i]);
						if (bitmap == null) {
							bitmap = BitmapFactory.decodeResource(
									context.getResources(), values[i]);
							mBitmapCache.put(values[i], bitmap);
						}
						// Resize and drawable creation run per occurrence, so ten identical tags
						// yield ten scaled copies of one cached bitmap.
						Bitmap bitmap1 = resizeBitmap(bitmap, bitmap.getWidth() - DisplayUtil.dip2px(MyApplication.getApplication(),5), bitmap.getHeight() -DisplayUtil.dip2px(MyApplication.getApplication(),5));
						BitmapDrawable drawable = new BitmapDrawable(bitmap1);
						drawable.setBounds(gapSize2, 0, DisplayUtil.dip2px(context,sieze) - gapSize2,
								DisplayUtil.dip2px(context,sieze) - gapSize2);
						// A new span object is made per occurrence because one span instance can
						// only mark one range.
						ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);

						spannableString.setSpan(imageSpan, spanStartIndex,
								spanEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

						spanStartIndex = spanEndIndex;
					}

			}
		} catch (Exception e) {
			// Failures are only printed; the method still returns the partly spanned string.
			e.printStackTrace();
		}catch (OutOfMemoryError e){
			e.printStackTrace();
		}
		return spannableString;
	}
	/**
	 * Same algorithm as the SpannableString overload, for a builder the caller may keep editing.
	 * The spans are exclusive at both ends, so text typed right next to a tag is not drawn as part
	 * of the picture.
	 */
	public static SpannableStringBuilder toFace(Context context,
										 SpannableStringBuilder spannableString,   int []values,  String[] text,int sieze) {
		try {
			if (mBitmapCache == null) { // 初始化保存表情的缓存
				mBitmapCache = new LruCache<Integer, Bitmap>(1024 * 1024 * 4);
			}

			Bitmap bitmap = null;

			String spannableString_str = spannableString.toString(); // 将spannableString转换成String类型

			for (int i = 0; i < text.length; i++) {
				String string = text[i];


				int spanStartIndex = 0;
				while ((spanStartIndex = spannableString_str.indexOf(string,
						spanStartIndex)) != -1) {
					int spanEndIndex = spanStartIndex + string.length();

					bitmap = mBitmapCache.get(values[i]);
					if (bitmap == null) {
						bitmap = BitmapFactory.decodeResource(
								context.getResources(), values[i]);
						mBitmapCache.put(values[i], bitmap);
					}
					Bitmap bitmap1 = resizeBitmap(bitmap, bitmap.getWidth() - DisplayUtil.dip2px(MyApplication.getApplication(),5), bitmap.getHeight() -DisplayUtil.dip2px(MyApplication.getApplication(),5));
					BitmapDrawable drawable = new BitmapDrawable(bitmap1);
					drawable.setBounds(gapSize2, 0, DisplayUtil.dip2px(context,sieze) - gapSize2,
							DisplayUtil.dip2px(context,sieze) - gapSize2);
					ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);

					spannableString.setSpan(imageSpan, spanStartIndex,
							spanEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

					spanStartIndex = spanEndIndex;
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}catch (OutOfMemoryError e){
			e.printStackTrace();
		}
		return spannableString;

	}
	/**
	 * Same matching loop as toFace but uses VerticalImageSpan and returns nothing; callers rely on
	 * the passed span string being changed in place.
	 */
	public static void toFaceVertical(Context context,
			SpannableString spannableString,   int []values,  String[] text,int sieze) {

		try {
			MyLog.d("toFaceVertical start");
			if (mBitmapCache == null) { // 初始化保存表情的缓存
				mBitmapCache = new LruCache<Integer, Bitmap>(1024 * 1024 * 4);
			}

			Bitmap bitmap = null;

			String spannableString_str = spannableString.toString(); // 将spannableString转换成String类型

			for (int i = 0; i < text.length; i++) {
						String string = text[i];

					int spanStartIndex = 0;
					while ((spanStartIndex = spannableString_str.indexOf(string,
							spanStartIndex)) != -1) {
						int spanEndIndex = spanStartIndex + string.length();

						bitmap = mBitmapCache.get(values[i]);
						if (bitmap == null) {
							bitmap = BitmapFactory.decodeResource(
									context.getResources(), values[i]);
							mBitmapCache.put(values[i], bitmap);
						}
						Bitmap bitmap1 = resizeBitmap(bitmap, bitmap.getWidth() - DisplayUtil.dip2px(MyApplication.getApplication(),5), bitmap.getHeight() -DisplayUtil.dip2px(MyApplication.getApplication(),5));
						BitmapDrawable drawable = new BitmapDrawable(bitmap1);
						drawable.setBounds(gapSize2, 0, DisplayUtil.dip2px(context,sieze) - gapSize2,
								DisplayUtil.dip2px(context,sieze) - gapSize2);
						VerticalImageSpan imageSpan = new VerticalImageSpan(drawable);

						spannableString.setSpan(imageSpan, spanStartIndex,
								spanEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

						spanStartIndex = spanEndIndex;
					}

			}
			MyLog.d("toFaceVertical end");
		} catch (Exception e) {
			e.printStackTrace();
		}catch (OutOfMemoryError e){
			e.printStackTrace();
		}
	}

	/**
	 * Builder version of toFaceVertical; the log lines use the same text as toFaceVertical.
	 */
	public static void toFaceVertical2(Context context,
									  SpannableStringBuilder spannableString,   int []values,  String[] text,int sieze) {

		try {
			MyLog.d("toFaceVertical start");
			if (mBitmapCache == null) { // 初始化保存表情的缓存
				mBitmapCache = new LruCache<Integer, Bitmap>(1024 * 1024 * 4);
			}

			Bitmap bitmap = null;

			String spannableString_str = spannableString.toString(); // 将spannableString转换成String类型

			for (int i = 0; i < text.length; i++) {
				String string = text[i];

				int spanStartIndex = 0;
				while ((spanStartIndex = spannableString_str.indexOf(string,
						spanStartIndex)) != -1) {
					int spanEndIndex = spanStartIndex + string.length();

					bitmap = mBitmapCache.get(values[i]);
					if (bitmap == null) {
						bitmap = BitmapFactory.decodeResource(
								context.getResources(), values[i]);
						mBitmapCache.put(values[i], bitmap);
					}
					Bitmap bitmap1 = resizeBitmap(bitmap, bitmap.getWidth() - DisplayUtil.dip2px(MyApplication.getApplication(),5), bitmap.getHeight() -DisplayUtil.dip2px(MyApplication.getApplication(),5));
					BitmapDrawable drawable = new BitmapDrawable(bitmap1);
					drawable.setBounds(gapSize2, 0, DisplayUtil.dip2px(context,sieze) - gapSize2,
							DisplayUtil.dip2px(context,sieze) - gapSize2);
					VerticalImageSpan imageSpan = new VerticalImageSpan(drawable);

					spannableString.setSpan(imageSpan, spanStartIndex,
							spanEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

					spanStartIndex = spanEndIndex;
				}

			}
			MyLog.d("toFaceVertical end");
		} catch (Exception e) {
			e.printStackTrace();
		}catch (OutOfMemoryError e){
			e.printStackTrace();
		}
	}

	/**
	 * Rewrites each smileArray tag into a numbered code from its index: index i becomes "[EM="
	 * plus i+1, zero-padded to two digits below 9. For example "[强]" at index 8 becomes "[EM=09]",
	 * and index 9 becomes "[EM=10]". The context argument is not read.
	 */
	public static String faceToText(Context context, String faceToText) {

		StringBuilder stringBuilder = new StringBuilder(faceToText);

		for (int i = 0; i < smileArray.length; i++) {
			String string = smileArray[i];

			// Each pass replaces only the first occurrence, found again by indexOf, so the loop
			// ends once no copy of the tag remains.
			while (stringBuilder.toString().contains(string)) {

				if (i < 9)
					stringBuilder.replace(
							stringBuilder.indexOf(string), 
							stringBuilder.indexOf(string)
									+ string.length(), "[EM=0" + (i + 1)
									+ "]");
				else
					stringBuilder.replace(
							stringBuilder.indexOf(string), 
							stringBuilder.indexOf(string)
									+ string.length(), "[EM=" + (i + 1) + "]");
			}
		}
		return stringBuilder.toString();
	}

	/**
	 * Marks smileArray tags with pictures from resIDs at the given dp size. It decodes every
	 * occurrence afresh without the shared cache and uses neither the context-free faceImages
	 * argument nor any other lookup.
	 */
	public static SpannableString textToFace2(Context context,
			String phoneNum, Integer[] faceImages,int sieze) {

		SpannableString spannableString = new SpannableString(phoneNum);

		for (int i = 0; i < smileArray.length; i++) {
			String string = smileArray[i];

			int spanStartIndex = 0;
			while ((spanStartIndex = phoneNum.indexOf(string,
					spanStartIndex)) != -1) { // 判断，直到找不到为止
				int spanEndIndex = spanStartIndex + string.length(); // 表情结束的位置
				// The decoded bitmap goes through the same 5 dp shrink and square bounds as the
				// cached paths.
				Bitmap bitmap = BitmapFactory.decodeResource(
						context.getResources(), resIDs[i]); 
				Bitmap bitmap1 = resizeBitmap(bitmap, bitmap.getWidth() - DisplayUtil.dip2px(MyApplication.getApplication(),5), bitmap.getHeight() -DisplayUtil.dip2px(MyApplication.getApplication(),5));
                BitmapDrawable drawable = new BitmapDrawable(bitmap1);
                drawable.setBounds(gapSize2, 0, DisplayUtil.dip2px(context,sieze) - gapSize2,
                        DisplayUtil.dip2px(context,sieze) - gapSize2);
                ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);

				spannableString.setSpan(imageSpan, spanStartIndex,
						spanEndIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				// Spanned.SPAN_INCLUSIVE_EXCLUSIVE 此标志意味着，在指定范围的开端有一个setSpan，但在尽头处不包括在内。
				spanStartIndex = spanEndIndex; // 从结束的地方查找下一个，以便继续循环
			}
		}

		return spannableString;

	}

	/**
	 * Returns the text with each smileArray tag replaced by an HTML img tag whose src is the
	 * numeric drawable resource id from resIDs at the same index, not a URL.
	 */
	public static String textToHtmlFace(String phoneNum) {
		String str = "";
		for (int i = 0; i < smileArray.length; i++) {
			// 按字面替换，表情文字中的方括号不能当作正则表达式
			str = phoneNum.replace(smileArray[i], "<img src='"
					+ resIDs[i] + "'/>");
			phoneNum = str;
		}

		return phoneNum;
	}

	/**
	 * Returns a scaled copy of the source, or null for a null source. The scale factors are target
	 * over current per axis: a 60 by 60 bitmap asked for 50 by 50 gets 0.833 on both axes.
	 */
	public static Bitmap resizeBitmap(Bitmap bitmap, int newWidth, int newHeight) {
		if (bitmap == null) {
			return null;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		Matrix matrix = new Matrix();
		float scaleWidth = ((float) newWidth) / w;
		float scaleHeight = ((float) newHeight) / h;
		matrix.postScale(scaleWidth, scaleHeight);
		// Filtering is on, so the scaled pixels are smoothed rather than picked nearest-neighbour.
		Bitmap newbm = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);

		return newbm;
	}

	}
