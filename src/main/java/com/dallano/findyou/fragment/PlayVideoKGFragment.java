/*
 * Shows one video page in a swipeable player: it reads a VUser item from the arguments, fills in
 * the header, share and praise views, and plays the clip through a proxy URL in a VideoView. The
 * host PlayVideoKGActivity is passed in through newInstance. Clicks, image loading and every
 * network callback go through it, and its currentPosition decides whether this page may open a
 * stream and capture the prepared player. Once mp is captured, playAndPsuse toggles playback;
 * until then it calls playVideo, and release or destory clears mp again. The praise count takes
 * the largest of the local VideoZanBean record, the item and the server reply, and a praise is
 * rolled back if its request fails.
 */
package com.dallano.findyou.fragment;

import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.Target;
import com.dallano.common.MyLog;
import com.dallano.common.MyToast;
import com.dallano.findyou.R;
import com.dallano.findyou.base.BaseActivity;
import com.dallano.findyou.base.MyApplication;
import com.dallano.findyou.bean.BaseBean;
import com.dallano.findyou.bean.MarryBean;
import com.dallano.findyou.bean.User;
import com.dallano.findyou.bean.greenDao.VideoZanBean;
import com.dallano.findyou.db.DBHelpVideoZanBean;
import com.dallano.findyou.log.WriteLogToFile;
import com.dallano.findyou.model.NetDateCallBack;
import com.dallano.findyou.model.RequestMethod;
import com.dallano.findyou.model.Uris;
import com.dallano.findyou.ui.PlayVideoKGActivity;
import com.dallano.findyou.ui.VideosActivity;
import com.dallano.findyou.ui.issincere.PlayVideoActivity;
import com.dallano.findyou.utils.ImageTools;
import com.dallano.findyou.utils.InstanceUtils;
import com.dallano.findyou.utils.SDCardUtils;
import com.dallano.findyou.utils.StaticMethodUtils;
import com.dallano.findyou.utils.Utils;
import com.dallano.findyou.widget.CommentListView;

import java.io.File;
import java.util.Map;

public class PlayVideoKGFragment extends Fragment implements NetDateCallBack {

    /**
     * Host activity, set only through setContext. It is the delegate for all NetDateCallBack calls
     * and supplies currentPosition for the playback checks.
     */
    PlayVideoKGActivity context;
    /**
     * Set by the unsupported-media error branch and cleared when the info listener sees code 3.
     * The delayed runnable in onError checks it after one second to decide whether to warn and
     * delete the local file.
     */
    boolean notsupportfinish;
    /**
     * When true at view creation, playback starts at once and the flag is reset, so this happens
     * only on the first onCreateView.
     */
    private boolean firstPlay;

    public void setContext(PlayVideoKGActivity context) {
        this.context = context;
    }
    public void setFirstPlay(boolean firstPlay) {
        this.firstPlay = firstPlay;
    }

    /**
     * The item and page index go into the arguments bundle, but the activity reference is only
     * held in a field.
     */
    public static PlayVideoKGFragment newInstance(PlayVideoKGActivity context,MarryBean.VUser vUser,int position){
        PlayVideoKGFragment playVideoKGFragment = new PlayVideoKGFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("item",vUser);
        bundle.putInt("position",position);
        playVideoKGFragment.setArguments(bundle);
        playVideoKGFragment.setContext(context);
        return playVideoKGFragment;
    }
    View cardView;
    VideoView videoview;
    ImageView imgPlay;//开始播放
    MarryBean.VUser marryBean;
    String id,vpath;
    int position;
    /**
     * Becomes true only once an item is found in the arguments and the widgets start binding.
     */
    public boolean isCreateView;
    TextView tvVideoZan;
    /**
     * True once a local praise record exists or the user praised in this session. While true,
     * clickZan refuses a second praise.
     */
    boolean haveZan;
    VideoZanBean videoZanBean;
    /**
     * Count shown beside the praise button. setZanView and the video-info reply can only raise it,
     * while clickZan and callBackFailed step it by one.
     */
    int praise;
    ImageView videoImage;
    /**
     * If the arguments hold no item, the bare layout is returned and every widget field stays
     * unbound. Any exception during binding is caught, so a partly bound view is still returned.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.play_video_kg_fr,container,false);
        try{


            marryBean = (MarryBean.VUser) getArguments().getSerializable("item");
            if(marryBean ==null){
                return  view;
            }
            id = marryBean.getId();
            position = getArguments().getInt("position");
            isCreateView = true;
            cardView = view.findViewById(R.id.media_controller_id);
            videoview = view.findViewById(R.id.my_video);
            imgPlay = view.findViewById(R.id.play);
            imgPlay.setVisibility(View.VISIBLE);
            pb = view.findViewById(R.id.progressbar);
             View llRight = view.findViewById(R.id.ll_right);
            TextView tvVotenum = view.findViewById(R.id.tv_votenum);
            ImageView ivHead = view.findViewById(R.id.iv_head);
            View btnBack = view.findViewById( R.id.btn_back);
            TextView tvSex =  view.findViewById(R.id.sex);
            TextView videoShare = view.findViewById(R.id.video_share);
            TextView tvLianxi = view.findViewById(R.id.tv_lianxi);
            TextView tvPlace = view.findViewById(R.id.tv_place);
            tvVideoZan= view.findViewById(R.id.tv_video_zan);
            videoImage = view.findViewById(R.id.piv);
            vpath = marryBean.getVpath();

            llRight.setVisibility(View.VISIBLE);
            // An auto-logged-in user viewing their own video gets no avatar block and no place
            // line.
            if(User.getInstance().getAutologin()&&User.getInstance().getUid().equals(marryBean.getUid())){
                view.findViewById(R.id.ll_head).setVisibility(View.GONE);
                tvPlace.setVisibility(View.GONE);
            }else{
                tvPlace.setVisibility(View.VISIBLE);
                // A hidden profile without chat permission shows a sex-based placeholder avatar
                // instead of the real face.
                if (marryBean.getHidden() == 1 && marryBean.getIschat() != 1) {
                    CommentListView.loadHiddenImage(marryBean.getSex(), ivHead, 10);
                } else {
                    ImageTools.displayImage(context,ImageTools.getSizePath(marryBean.getFace()), ivHead, 10);
                }
                // The sex value picks the badge drawable and which contact label is shown.
                if("男".equals(marryBean.getSex())){
                    tvSex.setBackgroundResource(R.drawable.man);
                    tvLianxi.setText("联系他");
                }else{
                    tvSex.setBackgroundResource(R.drawable.woman);
                    tvLianxi.setText("联系她");
                }
                tvSex.setText(" "+marryBean.getAge()+" ");
                String locstr = marryBean.getPlace();
                tvPlace.setText(TextUtils.isEmpty(locstr)?getString(R.string.location_noknow):locstr);
            }

            tvVotenum.setText(" 返回 ");
            setZanView();


            // The cover frame is preloaded into videoImage, which covers the VideoView until
            // playback hides it.
            ImageTools.displayImagePreload(ImageTools.getSizePath(marryBean.getVpic(),-2,-2), new ImageTools.ImageLoaderListener() {
                @Override
                public void onLoadStart(String url, View view) {

                }

                @Override
                public void onResourceReady(Bitmap bitmap, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                    videoImage.setImageBitmap(bitmap);
                }

                @Override
                public void onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {

                }
            });

            ivHead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    context.goOtherPersonPhoto(marryBean.getUid(),5);
                }
            });

            btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                     context.finish();
                }
            });

            imgPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taps arriving too soon after the previous one are dropped, so play and pause
                    // do not toggle twice.
                    if (Utils.isFastDoubleClick()) {
                        return;
                    }
                    playAndPsuse();

                }
            });


            videoShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(marryBean!=null){
                        // Share data is packed as a JSON string under the keys the share dialog
                        // reads.
                        JSONObject obj = new JSONObject();
                        obj.put("shareimg",marryBean.getShareimg());
                        obj.put("shareurl",marryBean.getShareurl());
                        obj.put("sharestr",marryBean.getSharecontent());
                        obj.put("sharetitle",marryBean.getSharetitle());
                        String s = obj.toString();
                        InstanceUtils.getInstanceUtils().showShareDialog(context,context.getString(R.string.tuijian_friend),s,1);
                    }

                }
            });

            tvVideoZan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickZan();
                }
            });

            if(firstPlay){
                firstPlay = false;
                playVideo();
            }

            // Requests the video details. The reply arrives in callBackSuccess under the key
            // VIDEOINFO_ACTION + id.
            RequestMethod.getInstance().getVideoKGItem(this,id,false);



        }catch(Exception e){
            e.printStackTrace();
        }


        return view;
    }

    /**
     * Player captured in onPrepared, and only for the page that is current. A non-null value means
     * playAndPsuse can toggle playback directly.
     */
    MediaPlayer mp;
    String localPath;
    /**
     * Set in onDestroy so that late unsupported-media errors skip the delayed warning branch.
     */
    boolean finishStart;
    /**
     * Returns early while playing. Otherwise it installs the prepare, error and info listeners and
     * only then sets the video path, so the listeners are in place before preparation can report
     * back.
     */
    public void playVideo(){
        if (videoview.isPlaying()) {
            return;
        }



        MyLog.d("playVideo url = "   +vpath);
        WriteLogToFile.getInstance().writeFile("playVideo url = " +vpath,"playvideo.txt");

        videoview.setVisibility(View.VISIBLE);
        imgPlay.setVisibility(View.GONE);

        videoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // The clip loops, so a playing page never reaches a completion state.
                mediaPlayer.setLooping(true);
                MyLog.d("videoview onPrepared mp = "
                        + mp
                        + " currentPosition = "
                        + context.currentPosition
                        + " position = "
                        + position);
                WriteLogToFile.getInstance().writeFile("videoview onPrepared mp = "
                        + mp
                        + " currentPosition = "
                        + context.currentPosition
                        + " position = "
                        + position
                        +" url = "+vpath,"playvideo.txt");
                // Only the first prepare on the current page captures mp. If this page was swiped
                // away before preparing, mp stays null, and a later playAndPsuse goes back through
                // playVideo.
                if (mp == null && context.currentPosition==position) {
                    mp = mediaPlayer;

                    // The cover is hidden after 400 ms only if this player is the top activity, no
                    // share is in progress, the app is in the foreground and the screen is on.
                    // Otherwise the play button stays visible for a manual start.
                    if (MyApplication.getMyApplication().getBaseActivity() instanceof PlayVideoKGActivity&& !InstanceUtils.getInstanceUtils().isshareing
                            &&!Utils.isApplicationBroughtToBackground(context) && Utils.isScreenOn(context)) {
                        if (imgPlay != null) {
                            imgPlay.setVisibility(View.GONE);
                        }

                        videoview.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                videoImage.setVisibility(View.GONE);
                                if (pb != null) {
                                    pb.setVisibility(View.GONE);
                                }
                                setCardViewClick();

                            }
                        },400);

                    } else {
                        if (imgPlay != null) {
                            imgPlay.setVisibility(View.VISIBLE);
                        }
                        if (pb != null) {
                            pb.setVisibility(View.GONE);
                        }
                        setCardViewClick();

                    }
                }
            }
        });
        videoview.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                MyLog.d("playtag", "播放错误 what = " + i + " extra = " + i1);
                // An unsupported-media extra on a live fragment is consumed by returning true. One
                // second later, unless rendering has started and cleared the flag, a toast is
                // shown and the local file is deleted.
                if (-1010 == i1&&!finishStart) {
                    notsupportfinish = true;
                    videoview.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (notsupportfinish) {
                                    MyToast.makeText(context, "本地视频已经损坏，无法播放").show();
                                    if (!TextUtils.isEmpty(localPath)) {
                                        File file = new File(localPath);
                                        if (file.exists()) {
                                            file.delete();
                                        }
                                    }
                                }
                            }catch(Exception e){
                                e.printStackTrace();
                            }
                        }
                    }, 1000);
                    return true;
                }
                // Any other error deletes the local cached file so the next attempt refetches it.
                // Returning false leaves VideoView's default error handling in place.
                if (!TextUtils.isEmpty(localPath)) {
                    File file = new File(localPath);
                    if (file.exists()) {
                        file.delete();
                    }
                }
                return false;
            }
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            videoview.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mediaPlayer, int i, int i1) {
                    MyLog.d("playtag", "播放信息 what = " + i + " extra = " + i1);
                    // Info code 3 cancels the pending unsupported-media warning.
                    if (i == 3) {
                        notsupportfinish = false;
                    }
                    return false;
                }
            });
        }

        if (!TextUtils.isEmpty(vpath)) {
            // The cache file is named by the URL's md5 hash plus "auto.mp4". If it exists, no
            // loading spinner is shown.
            File cacheFile = new File(SDCardUtils.getVideoCacheDir(), ImageTools.md5Url(vpath) + "auto.mp4");
            if(cacheFile.exists()){
                pb.setVisibility(View.GONE);
            }else{
                pb.setVisibility(View.VISIBLE);
            }
            String proxyUrl = MyApplication.getProxy(context).getProxyUrl(vpath);
            if (proxyUrl.startsWith("file://")) {
                localPath= Uri.parse(proxyUrl).getPath();
            }

            // Remote streams start after a one-second delay, and only if the activity still shows
            // this position. For example, if page 2 calls this and the user swipes to page 3
            // within the second, currentPosition is 3, which is not 2, so no path is set.
            if(TextUtils.isEmpty(localPath)) {
                videoview.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        PlayVideoKGActivity activity = (PlayVideoKGActivity) getActivity();
                        if (activity == null) {
                            return;
                        }
                        int curposition = activity.currentPosition;
                        MyLog.d("currentPosition = " + curposition + " position = " + position);
                        if (curposition == position) {
                            videoview.setVideoPath(proxyUrl);
                        }
                    }
                },1000);
            }else{
                // A local file has a non-empty localPath, so it is opened immediately without the
                // position check.
                videoview.setVideoPath(proxyUrl);
            }

        }

    }

    /**
     * The card only becomes a tap-to-toggle area after a prepare has been handled.
     */
    private void setCardViewClick(){
        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playAndPsuse();
            }
        });

    }
    /**
     * Toggles pause and resume when mp is set, and shows the play button while paused. On resume,
     * a still-visible cover is hidden after 400 ms. With no mp, it starts the full playVideo path
     * instead.
     */
    public void playAndPsuse(){
        try {
            if(mp!=null){
                if(videoview.isPlaying()){

                    if (videoview != null && videoview.isPlaying()) {
                        videoview.pause();
                        imgPlay.setVisibility(View.VISIBLE);
                    }

                }else{
                    videoview.start();
                    imgPlay.setVisibility(View.GONE);
                    if(videoImage.getVisibility()== View.VISIBLE){
                        videoview.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                videoImage.setVisibility(View.GONE);
                            }
                        },400);
                    }
                }
            }else{
                playVideo();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Loads the local praise record once, and finding one marks the video as already praised. For
     * example, local 12 against item 10 sets praise to 12. Local 8 against item 10, with praise at
     * 0, sets praise to 10.
     */
    private void setZanView() {
        try{
            if(videoZanBean==null){
                videoZanBean = DBHelpVideoZanBean.loadVideoZanBean(Long.parseLong(marryBean.getId()));
                if(videoZanBean!=null){
                    haveZan = true ;
                }
            }
            if(videoZanBean!=null){
                if(videoZanBean.getPraise()> marryBean.getPraise()){
                    praise = videoZanBean.getPraise();
                }else{
                    int realpraise2 = marryBean.getPraise();
                    if(realpraise2>praise){
                        praise = realpraise2;
                    }
                }
            }else{
                int realpraise2 = marryBean.getPraise();
                if(realpraise2>praise){
                    praise = realpraise2;
                }
            }
            PlayVideoActivity.showZanNum(context,tvVideoZan,haveZan,praise);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Praises optimistically: haveZan is set and the count shown is raised before the request is
     * sent. callBackFailed undoes this if no local record exists yet.
     */
    private void clickZan() {
        if(!PlayVideoKGActivity.checkLoginAuthor(context)){
            return;
        }
        if(marryBean==null){
            return;
        }

        if(haveZan){
            MyToast.makeText(context,getString(R.string.have_video_zan)).show();
            return ;
        }
        haveZan = true;
        praise++;
        PlayVideoActivity.showZanNum(context,tvVideoZan,haveZan,praise);
        RequestMethod.getInstance().praiseVideo(this,id);
    }
    ProgressBar pb;
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the delayed unsupported-media branch from being entered after the fragment is
        // destroyed.
        finishStart = true;
    }

    /**
     * Shows the cover again even when the video was not playing, so an off-screen page shows its
     * still image.
     */
    public void pause(){
        if(videoview!=null){
            if(videoview.isPlaying()){
                videoview.pause();
                imgPlay.setVisibility(View.VISIBLE);
            }
            videoImage.setVisibility(View.VISIBLE);

        }
    }
    /**
     * Clearing mp before pausing means the next playAndPsuse goes through playVideo, and the next
     * prepare can capture a fresh player.
     */
    public void release(){

        try{
            mp = null;
            pause();
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Pauses and drops mp but leaves the cover and play button as they are, unlike pause.
     */
    public void destory(){
        try{
            if(videoview!=null&&videoview.isPlaying()){
                videoview.pause();
            }
            if(mp!=null){
                mp = null;
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Every result is forwarded to the host activity first, then this page handles only the keys
     * suffixed with its own id.
     */
    @Override
    public void callBackSuccess(String keyIndex, JSONObject response, Map<String, String> inputParams, boolean fromCache, BaseBean resultP, Object... params) {
        context.callBackSuccess(keyIndex, response, inputParams, fromCache, resultP, params);
        if ((Uris.VIDEOINFO_ACTION + id).equals(keyIndex)) {
            // A successful info reply can only raise the count shown, never lower it.
            if(resultP.getErrcode()==0){
                JSONObject json = response.getJSONObject("video");
                int newprise = json.getIntValue("praise");
                if(newprise>praise){
                    praise = newprise;
                    PlayVideoActivity.showZanNum(context,tvVideoZan,haveZan,praise);
                }
            }
        }else if(keyIndex.equals(Uris.VIDEOPRAISE_ACTION+id)) {
            // Codes 0 and 4 both save the local record, so the video still counts as praised when
            // setZanView next runs. Only code 0 with a non-zero count stores that count in the
            // record.
            if(resultP.getErrcode()==0||resultP.getErrcode()==4){
                Map<String,String> map = inputParams;
                if (map.get("id").equals(id)) {
                    if(videoZanBean==null){
                        videoZanBean = new VideoZanBean();
                        videoZanBean.setId(Long.parseLong(id));
                    }
                    if(resultP.getErrcode()==0){
                        if(praise!=0){
                            videoZanBean.setPraise(praise);
                        }
                    }
                    DBHelpVideoZanBean.insertOrReplace(videoZanBean);
                }

                // If a VideosActivity is in the stack, its list fragment gets the new count for
                // this item.
                if(resultP.getErrcode()==0&&praise!=0){
                    BaseActivity baseActivity = StaticMethodUtils.getActivityFromStack(VideosActivity.class.getSimpleName());
                    if(baseActivity!=null){
                        VideosActivity videosActivity = (VideosActivity) baseActivity;
                        if(videosActivity.getVideosFragment()!=null){
                            videosActivity.getVideosFragment().updatePraise(marryBean,praise);
                        }
                    }
                }
            }

        }

    }

    @Override
    public void callBackFailed(String key, Exception error, Map<String, String> inputParams, boolean fromCache, Object... params) {
        context.callBackFailed(key,error,inputParams,fromCache,params);
        // Rolls back the optimistic praise only while no local record exists, that is, before a
        // success reply has saved one.
        if ((Uris.VIDEOPRAISE_ACTION + id).equals(key) && haveZan && videoZanBean == null) {
            haveZan = false;
            praise--;
            PlayVideoActivity.showZanNum(context,tvVideoZan,haveZan,praise);
        }
    }

    /**
     * Progress updates are passed straight through to the host activity.
     */
    @Override
    public void callBackMiddle(String keyIndex, JSONObject jsonObject, int progress, Map<String, String> inputParams, boolean fromCache, Object... params) {
        context.callBackMiddle(keyIndex,jsonObject,progress,inputParams,fromCache,params);
    }
}
