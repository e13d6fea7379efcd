/*
 * Holds every server address the app uses as string constants: a base API host, an image host and
 * numbered endpoint paths appended to the base. The server path, not the field name, identifies
 * each action. Because the fields are static final and built only from literals and other
 * constants, javac inlines their values into the classes that use them, so a change here only
 * takes effect in classes that are recompiled.
 */
package xian.com.cn.common.http;

/**
 * url常量类。
 */
public class HttpUrlConstants {

    /**
     * Base host for every path built as URL + "/...". It has no trailing slash, so each appended
     * path starts with "/"; moving to another server also means editing the full-literal page
     * links below.
     */
    public static final String URL = "http://boss.recruit.example";
    /**
     * Unlike URL, this ends with "/", so a relative image path concatenated to it needs no leading
     * slash of its own.
     */
    public static final String URL_IMG = "http://img.recruit.example/";  //图片服务器
    public static final String URL_SYS_HELP = URL + "/myTip/shareMyTip.do";//分享，系统辅助信息
    /**
     * Written as a full literal rather than URL + path, so it keeps this host even if URL changes;
     * the same holds for URL_REGISTER.
     */
    public static final String URL_QUES = "http://boss.recruit.example/FAQ/FAQXA.html";//常见问题
    public static final String URL_REGISTER = "http://boss.recruit.example/agreement/agreementXA.html";//注册用户协议



    /**
     * The numbers give no hint of the action, so find a constant by its path or trailing comment.
     * Most are URL plus a module segment such as /search or /resume and a .do action; a few, like
     * URL_25 and URL_26, sit directly under the root.
     */
    public static final String URL_1 = URL + "/search/searchPosition.do";//查询职位
    public static final String URL_2 = URL + "/position/getPositionDetail.do";//获取职位详情
    /**
     * Position favourites: URL_3 lists them page by page, URL_4 saves one and URL_55 deletes one.
     */
    public static final String URL_3 = URL + "/favorite/getPositionFavoriteListByPage.do";//获取职位收藏夹
    public static final String URL_4 = URL + "/favorite/savePositionFavorite.do";//收藏职位
    public static final String URL_5 = URL + "/friends/saveMakeFriends.do";//新建约谈
    /**
     * URL_6 and URL_7 read base info and work experience; URL_8 to URL_13 save or delete single
     * work, education and project entries, one path per kind and action.
     */
    public static final String URL_6 = URL + "/resume/getUserBaseInfo.do";//获取履历基本信息
    public static final String URL_7 = URL + "/resume/getUserBaseExp.do";//获取工作经验
    public static final String URL_8 = URL + "/workExp/saveMyWorkExp.do";//保存工作经验
    public static final String URL_9 = URL + "/education/saveEducation.do";//保存教育经历
    public static final String URL_10 = URL + "/project/saveMyProject.do";//保存项目经历
    public static final String URL_11 = URL + "/workExp/deleteMyWorkExp.do";//删除工作经验
    public static final String URL_12 = URL + "/education/deleteMyEducation.do";//删除教育经验
    public static final String URL_13 = URL + "/project/deleteMyProject.do";//删除项目经验
    /**
     * One of several upload paths, each under its own module: URL_35, URL_79 and URL_109 also take
     * uploads.
     */
    public static final String URL_14 = URL + "/pic/androidUpload.do";//上传图片URL
    public static final String URL_15 = URL + "/resume/saveMyResume.do";//更新简历
    public static final String URL_16 = URL + "/resume/updateJobIntention.do";//修改求职意向
    public static final String URL_17 = URL + "/resume/updateWorkStatus.do";//修改求职状态
    /**
     * URL_16 to URL_21 each update one part of a resume: intention, status, self description,
     * highlight labels, highlight text and anonymity.
     */
    public static final String URL_18 = URL + "/resume/updateSelfIntroduce.do";//修改自我描述和自由标签
    public static final String URL_19 = URL + "/resume/updateHighLightLable.do";//更新简历亮点标签
    public static final String URL_20 = URL + "/resume/updateHighLightDes.do";//更新简历亮点描述
    public static final String URL_21 = URL + "/resume/updateHideOrOpen.do";//设置简历是否匿名
    public static final String URL_22 = URL + "/user/updatePassword.do";//更新账户密码
    public static final String URL_23 = URL + "/feedback/saveFeedback.do";//保存反馈
    /**
     * Talk-circle feed: the list is paged (ByPage), while praise and reply each have their own
     * save path.
     */
    public static final String URL_24 = URL + "/talkCircle/getTalkCircleListByPage.do";//查看说说列表
    public static final String URL_25 = URL + "/getUserCircle.do";//拇指查看头像下的心情说说
    public static final String URL_26 = URL + "/sendShuoshuo.do";//发送说说拇指专用
    public static final String URL_27 = URL + "/talkPraise/saveTalkPraise.do";//保存说说赞
    public static final String URL_28 = URL + "/talkReply/saveTalkReply.do";//保存说说评论
    public static final String URL_29 = URL + "/getNewDynamics.do";//查看新的用户的动态
    public static final String URL_30 = URL + "/getMyDynamics.do";//查看我的动态
    public static final String URL_31 = URL + "/getMyLatestContacts.do";//查看全部最新消息
    public static final String URL_32 = URL + "/getMyContacts.do";//查看我的人脉
    /**
     * Company data is read through three paths, URL_33 (base info), URL_42 (full record) and
     * URL_83 (detail), and URL_37 saves a company while URL_36 updates one.
     */
    public static final String URL_33 = URL + "/company/getMyCompanyBaseInfo.do";//获取公司基本信息
    public static final String URL_34 = URL + "/position/savePosition.do";//保存职位信息
    public static final String URL_35 = URL + "/uploadCompanyPhoto.do";//上传公司图片
    public static final String URL_36 = URL + "/company/updateMyCompany.do";//更新公司
    public static final String URL_37 = URL + "/company/saveMyCompany.do";//保存公司信息
    public static final String URL_38 = URL + "/company/updateCompanyHighLight.do";//更新全景标签
    public static final String URL_39 = URL + "/dic/getCompanyDicHighLightsList.do";//获取公司亮点标签字典
    public static final String URL_40 = URL + "/search/searchResume.do";//勾搭执牛简历推荐
    public static final String URL_41 = URL + "/resumeFav/getResumeFavoriteListByPage.do";//查看简历收藏夹
    public static final String URL_42 = URL + "/company/getMyCompany.do";//获取公司信息
    public static final String URL_43 = URL + "/getPersonExperience.do";//获取用户履历信息
    public static final String URL_44 = URL + "/getPersonInfo.do";//打开用户履历基本信息
    public static final String URL_45 = URL + "/searchPerson.do";//人岗匹配简历推荐
    public static final String URL_46 = URL + "/friends/getMakeFriendsListByPage.do";//获取约谈
    public static final String URL_47 = URL + "/user/userRegister.do";//注册
    public static final String URL_48 = URL + "/user/userLogin.do";//登陆
    /**
     * Dictionary lookups all live under /dic: highlights, cities (URL_57 for hot cities), job
     * sorts, degrees, industries (URL_62) and job sorts by industry (URL_76).
     */
    public static final String URL_49 = URL + "/dic/getDicHighLightsList.do";//获取亮点标签字典
    public static final String URL_50 = URL + "/dic/getDicCityList.do";//获取城市信息
    public static final String URL_51 = URL + "/dic/getDicJobSortList.do";//获取工种
    public static final String URL_52 = URL + "/dic/getDicDegreeList.do";//获取学历信息
    /**
     * URL_53 and URL_65 hold exactly the same path, so either constant reaches the same server
     * action.
     */
    public static final String URL_53 = URL + "/position/deletePosition.do";//删除职位信息
    /**
     * URL_54, URL_75 and URL_105 all list a user's positions by user id, through different paths:
     * valid ones only, all of them, and a plain list.
     */
    public static final String URL_54 = URL + "/position/getValidPositionListByUserId.do";//获取有效职位
    public static final String URL_55 = URL + "/favorite/deletePositionFavorite.do";//删除职位收藏
    public static final String URL_56 = URL + "/send/deleteSendDeviceToken.do";//删除设备token
    public static final String URL_57 = URL + "/dic/getDicCityListByHN.do";//获取热门城市
    /**
     * Resume favourites use an exists, save and delete trio, and URL_41 and URL_123 return paged
     * lists.
     */
    public static final String URL_58 = URL + "/resumeFav/isResumeFavoriteExis.do";//判断是否有简历收藏
    public static final String URL_59 = URL + "/resumeFav/saveResumeFavorite.do";//保存简历收藏
    public static final String URL_60 = URL + "/resumeFav/deleteResumeFavorite.do";//删除简历收藏
    public static final String URL_61 = URL + "/message/sendMessage.do";//发送短信
    public static final String URL_62 = URL + "/dic/getDicCallingsList.do";//获取行业信息
    public static final String URL_63 = URL + "/resume/updateMyResume.do";//更新简历
    public static final String URL_64 = URL + "/user/getStatFulfillPer.do";//获取abcd个人，职位，企业百分比
    public static final String URL_65 = URL + "/position/deletePosition.do";//删除职位
    public static final String URL_66 = URL + "/position/updatePosStatus.do";//更新职位状态
    /**
     * Footprint history comes in two parallel sets, BOSS under /boss and personal under /history,
     * each with a save, a save on publishing a position, a paged list and a count.
     */
    public static final String URL_67 = URL + "/boss/saveBossHistory.do";//保存BOSS的历史足迹
    public static final String URL_68 = URL + "/boss/saveBossHistoryByPublishPos.do";//保存BOSS的历史足迹
    public static final String URL_69 = URL + "/history/getPersonalHistoryListCount.do";//获取个人历史足迹总数
    public static final String URL_70 = URL + "/history/getPersonalHistoryListByPage.do";//获取个人历史足迹列表
    public static final String URL_71 = URL + "/history/savePersonalHistory.do";//保存个人数据
    public static final String URL_72 = URL + "/boss/getBossHistoryListByPage.do";//获取BOSS足迹列表
    public static final String URL_73 = URL + "/history/savePersonalHistoryByPublishPos.do";//执牛发布职位 历史足迹接口
    public static final String URL_74 = URL + "/boss/getBossHistoryListCount.do";//获取BOSS足迹总数
    public static final String URL_75 = URL + "/position/getPositionListByUserId.do";//获取全部职位信息
    public static final String URL_76 = URL + "/dic/getDicJobSortNewListByCustomII.do";//根据行业获取职能工种
    /**
     * Carry data over from the older app: old-account login check, resume conversion, saving the
     * converted resume (URL_80) and position sync (URL_98).
     */
    public static final String URL_77 = URL + "/exchange/oldUserLogin.do"; //旧执牛App登录验证
    public static final String URL_78 = URL + "/exchange/exchangeResume.do"; //执牛简历转换
    public static final String URL_79 = URL + "/authReal/upload.do"; //实名认证数据上传
    public static final String URL_80 = URL + "/resume/updateEXChangeMyResume.do"; //保存执牛转换简历信息
    public static final String URL_81 = URL + "/resume/getResumeInfoDetail.do";//获取简历详情
    public static final String URL_82 = URL + "/position/getPositionInfoDetail.do";//获取职位详情
    public static final String URL_83 = URL + "/company/getMyCompanyDetail.do";//获取公司详情
    /**
     * Password recovery uses separate calls: mobile check, reset SMS (URL_85), password check and
     * reset; URL_22 is the separate change-password path.
     */
    public static final String URL_84 = URL + "/user/checkMobileExist.do";//检查手机号是否存在
    public static final String URL_85 = URL + "/message/sendPasswordMessage.do";//发送重置密码短信
    public static final String URL_86 = URL + "/user/checkPassword.do";//密码校验
    public static final String URL_87 = URL + "/user/resetPassword.do";//密码重置
    public static final String URL_88 = URL + "/dic/getVersionSet.do";//版本更新
    public static final String URL_89 = URL + "/user/updateLoginCount.do";//用户登陆次数统计
    public static final String URL_90 = URL + "/share/saveShareHistory.do";//分享接口用来存储招聘会的历史打开记录
    /**
     * Resume and company publishing each use three step paths, FirstStep to ThirdStep; URL_99
     * saves a resume in one request.
     */
    public static final String URL_91 = URL + "/resume/saveMyResumeByFirstStep.do";//简历发布第一步，中级职称发布简历
    public static final String URL_92 = URL + "/resume/saveMyResumeBySecondStep.do";//简历发布第二步，中级职称发布简历
    public static final String URL_93 = URL + "/resume/saveMyResumeByThirdStep.do";//简历发布第三步，中级职称发布简历
    public static final String URL_94 = URL + "/company/saveMyCompanyByFirstStep.do";//公司简历发布第一步，中级职称发布简历
    public static final String URL_95 = URL + "/company/saveMyCompanyBySecondStep.do";//公司简历发布第二步，中级职称发布简历
    public static final String URL_96 = URL + "/company/saveMyCompanyByThirdStep.do";//公司简历发布第三步，中级职称发布简历
    public static final String URL_97 = URL + "/search/searchPositionByAuto.do";//吾尔巴助手
    public static final String URL_98 = URL + "/exchange/synchronousPosition.do";//获取执牛最新职位信息且更新
    public static final String URL_99 = URL + "/resume/saveMyResumeByOne.do";//简历轻松发
    public static final String URL_100 = URL + "/friends/deleteFriends.do" ;//删除约谈
    public static final String URL_101 = URL + "/exchangeRecord/saveExchangeRecord.do" ;//保存执牛互动记录
    public static final String URL_102 = URL + "/remindSet/saveRemindSet.do" ;//保存提醒设置
    public static final String URL_103 = URL + "/positionExt/savaRevertDate.do" ;//设置. 选择上班时间
    public static final String URL_104 = URL + "/position/getPositionDateDiffsByUserId.do" ;//选择上班时间(日期列表)
    public static final String URL_105 = URL + "/position/getPositionsByUserId.do" ;//根据用户id获取职位列表
    public static final String URL_106 = URL + "/share/getSharesByShareId.do" ;//根据分享id获取分享记录
    public static final String URL_107 = URL + "/remindSet/getRemindSetByUserId.do" ;//获取用户提醒设置
    public static final String URL_108 = URL + "/myTip/getMyTips.do" ;//系统消息推送未处理
    /**
     * Style images are uploaded with a type that, per its comment, separates resume, position and
     * company; URL_112 lists them and URL_111 deletes them.
     */
    public static final String URL_109 = URL + "/styleUpload/upload.do" ;//编辑简历页面上传图片(类型区分简历，职位，公司等)
    public static final String URL_110 = URL + "/myTip/getUnReadMyTips.do" ;//查看查询显示最新消息的条数
    public static final String URL_111 = URL + "/userStyle/deleteUserStyle.do" ;//删除用户风采图片
    public static final String URL_112 = URL + "/userStyle/getUserStyleList.do" ;//获取用户风采图片列表
    public static final String URL_113 = URL + "" ;//url备用
    public static final String URL_114 = URL + "/task/signOnTaskOptions.do" ;//任务签到
    public static final String URL_115 = URL + "/task/signShareResume.do" ;//分享简历请求积分
    public static final String URL_116 = URL + "/task/signNewCompany.do" ;//创建公司请求积分
    public static final String URL_117 = URL + "/task/signNewResume.do" ;//创建简历请求积分
    public static final String URL_118 = URL + "/task/signSharePos.do" ;//分享职位请求积分
    /**
     * Most job-fair reads come in a plain and a paged (ByPage) form, such as URL_119 and URL_125
     * for fairs by city.
     */
    public static final String URL_119 = URL + "/jobFair/getJobFairByAppType.do" ;//根据城市获取招聘会
    public static final String URL_120 = URL + "/jobFair/getJobFairBySwitch.do" ;//按城市及时间获取招聘会
    public static final String URL_121 = URL + "/jobFair/getJobFairCompanyByJobFairId.do" ;//根据招聘会id招聘会招聘公司列表
    public static final String URL_122 = URL + "/advert/app_adXA.jsp" ;//获取广告
    public static final String URL_123 = URL + "/resumeFav/getResumeEasemobUserListByPage.do" ;//获取我的简历收藏，且按聊天优先排序
    public static final String URL_124 = URL + "/user/getResumeStatFulfillPer.do" ;//根据简历投递id获取更新状态和完善百分比
    public static final String URL_125 = URL + "/jobFair/getJobFairByAppTypeByPage.do" ;//根据城市获取招聘会(分页)
    public static final String URL_126 = URL + "/jobFair/getJobFairCompanyByJobFairIdByPage.do" ;//根据招聘会id招聘会招聘公司列表(分页)
    public static final String URL_127 = URL + "/jobFair/getJobFairCompanyDetailByAPP.do" ;//APP端获取招聘会公司详情
    /**
     * URL_128 repeats the path of URL_119 and URL_129 repeats that of URL_121, so each pair
     * reaches the same server action.
     */
    public static final String URL_128 = URL + "/jobFair/getJobFairByAppType.do" ;//根据城市获取招聘会
    public static final String URL_129 = URL + "/jobFair/getJobFairCompanyByJobFairId.do" ;//根据招聘会id获取招聘公司列表
    public static final String URL_130 = URL + "/jobFair/getJobFairCompanyDetail.do" ;//获取招聘会公司详情
    public static final String URL_131 = URL + "/help/getBossHelpList.do" ;//获取帮助列表
    public static final String URL_132 = URL + "/jobFair/getJobFairCompanyJobListByJobFairIdByPage.do" ;//根据招聘会id获取招聘公司职位列表(分页)




}
