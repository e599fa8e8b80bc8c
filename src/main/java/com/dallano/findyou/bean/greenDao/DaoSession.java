/*
 * Builds one greenDAO session holding a DAO for each of 23 entity classes, and exposes them
 * through getters. The constructor takes a shared map of per-DAO configurations and, for each
 * entry, clones it, sets up the clone's identity scope with the given type and builds the DAO from
 * that clone. Only after all 23 DAOs exist does it register each one against its entity class in
 * the base session. clear() empties every identity scope at once, and the getters return the
 * instances made in the constructor.
 */
package com.dallano.findyou.bean.greenDao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Subclasses greenDAO's AbstractDaoSession, which keeps the database passed to super and the
 * class-to-DAO map filled by registerDao; this class adds only the typed config and DAO fields and
 * their getters.
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Configs owned by this session, one per DAO. Each is a clone of the shared map entry, so the
     * identity scope created on it belongs to this session alone, and clear() acts only on these
     * copies.
     */
    private final DaoConfig addFriendDraftBeanDaoConfig;
    private final DaoConfig advSelfDaoConfig;
    private final DaoConfig chatDraftDaoConfig;
    private final DaoConfig commentBeanDaoConfig;
    private final DaoConfig dynamicBeanDaoConfig;
    private final DaoConfig dynamicDetailTimeDaoConfig;
    private final DaoConfig dynamicDraftDaoConfig;
    private final DaoConfig dynamicOtherBeanDaoConfig;
    private final DaoConfig dynamicTimeDaoConfig;
    private final DaoConfig dynamicZanDaoConfig;
    private final DaoConfig iZanBeanDaoConfig;
    private final DaoConfig messageBeanDaoConfig;
    private final DaoConfig mtjBeanDaoConfig;
    private final DaoConfig onLineBeanDaoConfig;
    private final DaoConfig onLineBeanVerityDaoConfig;
    private final DaoConfig relativeRecordDaoConfig;
    private final DaoConfig rewardBeanDaoConfig;
    private final DaoConfig sendDynamicDraftDaoConfig;
    private final DaoConfig textDaoConfig;
    private final DaoConfig videoDurationBeanDaoConfig;
    private final DaoConfig videoZanBeanDaoConfig;
    private final DaoConfig xXDaoDaoConfig;
    private final DaoConfig zanBeanDaoConfig;

    /**
     * DAOs built once from the cloned configs. The fields are final, so every getter returns the
     * same instance for the life of the session.
     */
    private final AddFriendDraftBeanDao addFriendDraftBeanDao;
    private final AdvSelfDao advSelfDao;
    private final ChatDraftDao chatDraftDao;
    private final CommentBeanDao commentBeanDao;
    private final DynamicBeanDao dynamicBeanDao;
    private final DynamicDetailTimeDao dynamicDetailTimeDao;
    private final DynamicDraftDao dynamicDraftDao;
    private final DynamicOtherBeanDao dynamicOtherBeanDao;
    private final DynamicTimeDao dynamicTimeDao;
    private final DynamicZanDao dynamicZanDao;
    private final IZanBeanDao iZanBeanDao;
    private final MessageBeanDao messageBeanDao;
    private final MtjBeanDao mtjBeanDao;
    private final OnLineBeanDao onLineBeanDao;
    private final OnLineBeanVerityDao onLineBeanVerityDao;
    private final RelativeRecordDao relativeRecordDao;
    private final RewardBeanDao rewardBeanDao;
    private final SendDynamicDraftDao sendDynamicDraftDao;
    private final TextDao textDao;
    private final VideoDurationBeanDao videoDurationBeanDao;
    private final VideoZanBeanDao videoZanBeanDao;
    private final XXDaoDao xXDaoDao;
    private final ZanBeanDao zanBeanDao;

    /**
     * The map needs an entry for every DAO class used below. Map.get returns null for a missing
     * key, and the chained clone() then throws NullPointerException, so no session is created. The
     * type chooses, for every config, whether loaded entities are cached per session
     * (IdentityScopeType.Session) or not at all (None).
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // The base session must be given the database before any DAO is built with a reference to
        // this session.
        super(db);

        // Cloning first means initIdentityScope changes only this session's copy, never the shared
        // entry in daoConfigMap that other sessions may clone from.
        addFriendDraftBeanDaoConfig = daoConfigMap.get(AddFriendDraftBeanDao.class).clone();
        addFriendDraftBeanDaoConfig.initIdentityScope(type);

        advSelfDaoConfig = daoConfigMap.get(AdvSelfDao.class).clone();
        advSelfDaoConfig.initIdentityScope(type);

        chatDraftDaoConfig = daoConfigMap.get(ChatDraftDao.class).clone();
        chatDraftDaoConfig.initIdentityScope(type);

        commentBeanDaoConfig = daoConfigMap.get(CommentBeanDao.class).clone();
        commentBeanDaoConfig.initIdentityScope(type);

        dynamicBeanDaoConfig = daoConfigMap.get(DynamicBeanDao.class).clone();
        dynamicBeanDaoConfig.initIdentityScope(type);

        dynamicDetailTimeDaoConfig = daoConfigMap.get(DynamicDetailTimeDao.class).clone();
        dynamicDetailTimeDaoConfig.initIdentityScope(type);

        dynamicDraftDaoConfig = daoConfigMap.get(DynamicDraftDao.class).clone();
        dynamicDraftDaoConfig.initIdentityScope(type);

        dynamicOtherBeanDaoConfig = daoConfigMap.get(DynamicOtherBeanDao.class).clone();
        dynamicOtherBeanDaoConfig.initIdentityScope(type);

        dynamicTimeDaoConfig = daoConfigMap.get(DynamicTimeDao.class).clone();
        dynamicTimeDaoConfig.initIdentityScope(type);

        dynamicZanDaoConfig = daoConfigMap.get(DynamicZanDao.class).clone();
        dynamicZanDaoConfig.initIdentityScope(type);

        iZanBeanDaoConfig = daoConfigMap.get(IZanBeanDao.class).clone();
        iZanBeanDaoConfig.initIdentityScope(type);

        messageBeanDaoConfig = daoConfigMap.get(MessageBeanDao.class).clone();
        messageBeanDaoConfig.initIdentityScope(type);

        mtjBeanDaoConfig = daoConfigMap.get(MtjBeanDao.class).clone();
        mtjBeanDaoConfig.initIdentityScope(type);

        onLineBeanDaoConfig = daoConfigMap.get(OnLineBeanDao.class).clone();
        onLineBeanDaoConfig.initIdentityScope(type);

        onLineBeanVerityDaoConfig = daoConfigMap.get(OnLineBeanVerityDao.class).clone();
        onLineBeanVerityDaoConfig.initIdentityScope(type);

        relativeRecordDaoConfig = daoConfigMap.get(RelativeRecordDao.class).clone();
        relativeRecordDaoConfig.initIdentityScope(type);

        rewardBeanDaoConfig = daoConfigMap.get(RewardBeanDao.class).clone();
        rewardBeanDaoConfig.initIdentityScope(type);

        sendDynamicDraftDaoConfig = daoConfigMap.get(SendDynamicDraftDao.class).clone();
        sendDynamicDraftDaoConfig.initIdentityScope(type);

        textDaoConfig = daoConfigMap.get(TextDao.class).clone();
        textDaoConfig.initIdentityScope(type);

        videoDurationBeanDaoConfig = daoConfigMap.get(VideoDurationBeanDao.class).clone();
        videoDurationBeanDaoConfig.initIdentityScope(type);

        videoZanBeanDaoConfig = daoConfigMap.get(VideoZanBeanDao.class).clone();
        videoZanBeanDaoConfig.initIdentityScope(type);

        xXDaoDaoConfig = daoConfigMap.get(XXDaoDao.class).clone();
        xXDaoDaoConfig.initIdentityScope(type);

        zanBeanDaoConfig = daoConfigMap.get(ZanBeanDao.class).clone();
        zanBeanDaoConfig.initIdentityScope(type);

        // DAOs are built only after every config has its identity scope, because a greenDAO DAO
        // reads the scope from its config when it is constructed; a scope set up after this point
        // would not reach the DAO.
        addFriendDraftBeanDao = new AddFriendDraftBeanDao(addFriendDraftBeanDaoConfig, this);
        advSelfDao = new AdvSelfDao(advSelfDaoConfig, this);
        chatDraftDao = new ChatDraftDao(chatDraftDaoConfig, this);
        commentBeanDao = new CommentBeanDao(commentBeanDaoConfig, this);
        dynamicBeanDao = new DynamicBeanDao(dynamicBeanDaoConfig, this);
        dynamicDetailTimeDao = new DynamicDetailTimeDao(dynamicDetailTimeDaoConfig, this);
        dynamicDraftDao = new DynamicDraftDao(dynamicDraftDaoConfig, this);
        dynamicOtherBeanDao = new DynamicOtherBeanDao(dynamicOtherBeanDaoConfig, this);
        dynamicTimeDao = new DynamicTimeDao(dynamicTimeDaoConfig, this);
        dynamicZanDao = new DynamicZanDao(dynamicZanDaoConfig, this);
        iZanBeanDao = new IZanBeanDao(iZanBeanDaoConfig, this);
        messageBeanDao = new MessageBeanDao(messageBeanDaoConfig, this);
        mtjBeanDao = new MtjBeanDao(mtjBeanDaoConfig, this);
        onLineBeanDao = new OnLineBeanDao(onLineBeanDaoConfig, this);
        onLineBeanVerityDao = new OnLineBeanVerityDao(onLineBeanVerityDaoConfig, this);
        relativeRecordDao = new RelativeRecordDao(relativeRecordDaoConfig, this);
        rewardBeanDao = new RewardBeanDao(rewardBeanDaoConfig, this);
        sendDynamicDraftDao = new SendDynamicDraftDao(sendDynamicDraftDaoConfig, this);
        textDao = new TextDao(textDaoConfig, this);
        videoDurationBeanDao = new VideoDurationBeanDao(videoDurationBeanDaoConfig, this);
        videoZanBeanDao = new VideoZanBeanDao(videoZanBeanDaoConfig, this);
        xXDaoDao = new XXDaoDao(xXDaoDaoConfig, this);
        zanBeanDao = new ZanBeanDao(zanBeanDaoConfig, this);

        // Fills the base session's entity-class-to-DAO map, which generic session calls such as
        // insert(entity) or load(Class, key) use to pick a DAO. An entity class missing here has
        // no DAO through those calls, even though its getter below still works.
        registerDao(AddFriendDraftBean.class, addFriendDraftBeanDao);
        registerDao(AdvSelf.class, advSelfDao);
        registerDao(ChatDraft.class, chatDraftDao);
        registerDao(CommentBean.class, commentBeanDao);
        registerDao(DynamicBean.class, dynamicBeanDao);
        registerDao(DynamicDetailTime.class, dynamicDetailTimeDao);
        registerDao(DynamicDraft.class, dynamicDraftDao);
        registerDao(DynamicOtherBean.class, dynamicOtherBeanDao);
        registerDao(DynamicTime.class, dynamicTimeDao);
        registerDao(DynamicZan.class, dynamicZanDao);
        registerDao(IZanBean.class, iZanBeanDao);
        registerDao(MessageBean.class, messageBeanDao);
        registerDao(MtjBean.class, mtjBeanDao);
        registerDao(OnLineBean.class, onLineBeanDao);
        registerDao(OnLineBeanVerity.class, onLineBeanVerityDao);
        registerDao(RelativeRecord.class, relativeRecordDao);
        registerDao(RewardBean.class, rewardBeanDao);
        registerDao(SendDynamicDraft.class, sendDynamicDraftDao);
        registerDao(Text.class, textDao);
        registerDao(VideoDurationBean.class, videoDurationBeanDao);
        registerDao(VideoZanBean.class, videoZanBeanDao);
        registerDao(XXDao.class, xXDaoDao);
        registerDao(ZanBean.class, zanBeanDao);
    }
    
    /**
     * Empties the identity scopes of all 23 configs. Later loads and queries read rows from the
     * database again instead of returning cached instances, while entities callers already hold
     * keep their state. No rows are deleted.
     */
    public void clear() {
        addFriendDraftBeanDaoConfig.clearIdentityScope();
        advSelfDaoConfig.clearIdentityScope();
        chatDraftDaoConfig.clearIdentityScope();
        commentBeanDaoConfig.clearIdentityScope();
        dynamicBeanDaoConfig.clearIdentityScope();
        dynamicDetailTimeDaoConfig.clearIdentityScope();
        dynamicDraftDaoConfig.clearIdentityScope();
        dynamicOtherBeanDaoConfig.clearIdentityScope();
        dynamicTimeDaoConfig.clearIdentityScope();
        dynamicZanDaoConfig.clearIdentityScope();
        iZanBeanDaoConfig.clearIdentityScope();
        messageBeanDaoConfig.clearIdentityScope();
        mtjBeanDaoConfig.clearIdentityScope();
        onLineBeanDaoConfig.clearIdentityScope();
        onLineBeanVerityDaoConfig.clearIdentityScope();
        relativeRecordDaoConfig.clearIdentityScope();
        rewardBeanDaoConfig.clearIdentityScope();
        sendDynamicDraftDaoConfig.clearIdentityScope();
        textDaoConfig.clearIdentityScope();
        videoDurationBeanDaoConfig.clearIdentityScope();
        videoZanBeanDaoConfig.clearIdentityScope();
        xXDaoDaoConfig.clearIdentityScope();
        zanBeanDaoConfig.clearIdentityScope();
    }

    /**
     * Like every getter below, this returns the DAO made in the constructor; none of them creates,
     * caches or checks anything.
     */
    public AddFriendDraftBeanDao getAddFriendDraftBeanDao() {
        return addFriendDraftBeanDao;
    }

    public AdvSelfDao getAdvSelfDao() {
        return advSelfDao;
    }

    public ChatDraftDao getChatDraftDao() {
        return chatDraftDao;
    }

    public CommentBeanDao getCommentBeanDao() {
        return commentBeanDao;
    }

    public DynamicBeanDao getDynamicBeanDao() {
        return dynamicBeanDao;
    }

    public DynamicDetailTimeDao getDynamicDetailTimeDao() {
        return dynamicDetailTimeDao;
    }

    public DynamicDraftDao getDynamicDraftDao() {
        return dynamicDraftDao;
    }

    public DynamicOtherBeanDao getDynamicOtherBeanDao() {
        return dynamicOtherBeanDao;
    }

    public DynamicTimeDao getDynamicTimeDao() {
        return dynamicTimeDao;
    }

    public DynamicZanDao getDynamicZanDao() {
        return dynamicZanDao;
    }

    public IZanBeanDao getIZanBeanDao() {
        return iZanBeanDao;
    }

    public MessageBeanDao getMessageBeanDao() {
        return messageBeanDao;
    }

    public MtjBeanDao getMtjBeanDao() {
        return mtjBeanDao;
    }

    public OnLineBeanDao getOnLineBeanDao() {
        return onLineBeanDao;
    }

    public OnLineBeanVerityDao getOnLineBeanVerityDao() {
        return onLineBeanVerityDao;
    }

    public RelativeRecordDao getRelativeRecordDao() {
        return relativeRecordDao;
    }

    public RewardBeanDao getRewardBeanDao() {
        return rewardBeanDao;
    }

    public SendDynamicDraftDao getSendDynamicDraftDao() {
        return sendDynamicDraftDao;
    }

    public TextDao getTextDao() {
        return textDao;
    }

    public VideoDurationBeanDao getVideoDurationBeanDao() {
        return videoDurationBeanDao;
    }

    public VideoZanBeanDao getVideoZanBeanDao() {
        return videoZanBeanDao;
    }

    public XXDaoDao getXXDaoDao() {
        return xXDaoDao;
    }

    public ZanBeanDao getZanBeanDao() {
        return zanBeanDao;
    }

}
