/*
 * Holds the networking constants shared by the app: identification status codes, request and photo
 * parameter keys, host strings, and endpoint addresses. There are two kinds of endpoint address.
 * The ones built from SIP are complete URLs, made once when the class is first loaded. The
 * "/quhu/accompany/..." ones are bare paths that a caller must join to a host such as IP or QHIP.
 * IP is read from SPutils when the class is first loaded and calls UIUtils.getContext(), so that
 * context must already be available by then. Most fields are public, static and not final, so any
 * code can reassign them at run time.
 */
package com.torlelio.nurse.http;

import com.torlelio.nurse.utils.SPutils;
import com.torlelio.nurse.utils.UIUtils;

/**
 * Every member is static, so the class is only used as a namespace. The four identification codes
 * run from 0 (not submitted) through 1 (under review) and 2 (failed) to 3 (passed). Code comparing
 * them should test for equality rather than assume any ordering beyond these values.
 */
public class HttpConstants {
	/** 公用 */

	/** 普通状态 */
	public static final int NOT_IDENTIFICATION = 0;
	/** 提交信息认证中 */
	public static final int IS_IDENTIFICTING = 1;
	/** 认证失败 */
	public static final int FAIL_IDENTIFICATION = 2;
	/** 认证成功 */
	public static final int SUCCESS_IDENTIFICATION = 3;

	/** 新的公用 */
	/** webIP */
	public static String WEBIP;
	/**
	 * Being static final and initialised from a literal, this is a compile-time constant. Other
	 * classes that read it get the value inlined when they compile, so they must be recompiled
	 * after it changes. The web page URLs further down spell this host out in full instead of
	 * using this field, so editing it does not move them.
	 */
	public static final String WEB_HOST = "http://web.a.carehub.example";
	/** 照片名字 */
	/** 身份证正面 */
	public static String ID_FRONT = "idNoImageFront";
	/** 身份证反面 */
	public static String ID_BACK = "idNoImageBack";
	/** 执业证发证机关 */
	public static String LICENCEAUTHRITY = "licenceAuthority";
	/** 执业证注册号 */
	public static String LICENCEMESSAGE = "licenceMessage";
	/** 执业证发证日期 */
	public static String LICENCEDATE = "licenceRegistDate";
	/** 学生证正反面*/
	public static String STUDENTCARD = "studentCard";
	/** name */
	public static String NAME = "name";
	/** sex */
	public static String SEX = "sex";
	/** 身份证号 */
	public static String IDNUM = "identityNumber";
	/** 是否是学生 */
	public static String ISSTUDENT = "isStudent";
	/** 格式 */
	public static String PHOTOTYPE = "photoExt";
	/** 护工类型 */
	public static String NURSETYPE = "nurseType";
	/** 是否有过照护指南 */
	public static String ISGUIDE = "isguide";
	/** 认证状态 */
	public static String IDENTIFICATION = "idntification";

	/** 域名地址 */
	public static String webSIP = "http://fom.s.carehub.example";
	/**
	 * Every field from token to queryWalletTransactionDetailList is joined to this value while the
	 * class initialises. Reassigning SIP afterwards leaves those full URLs pointing at the old
	 * host. It must stay declared above them, because Java rejects a forward reference by simple
	 * name inside a field initializer.
	 */
	public static String SIP = "http://api.s.carehub.example";

	/**
	 * This is already a full URL, made from SIP plus the path. By contrast, GETTOKEN further down
	 * holds the same path without a host, for use with IP.
	 */
	public static String token = SIP + "/oauth/token";
	/**
	 * This is the list query of the survey order service under SIP. Its detail counterpart follows
	 * and shares the same path prefix.
	 */
	public static String ServiceOrderList =  SIP + "/quhu/nspss/nurse/order/service/survey/querySurveyServiceOrderList";
	/**
	 * This sits next to ServiceOrderList, and the two differ only in their last path segment.
	 * Callers should use the list endpoint first to obtain an order, then query its details here.
	 */
	public static String querySurveyServiceOrderDetail =  SIP + "/quhu/nspss/nurse/order/service/survey/querySurveyServiceOrderDetail";
	/**
	 * This is a full URL under the SIP "nurse/account/client/nurse" path. It differs from MYSPACE
	 * and GETMY, which are relative paths under the accompany service.
	 */
	public static String queryPersonInfo =  SIP + "/quhu/nspss/nurse/account/client/nurse/queryPersonInfo";
	/**
	 * This is the survey-service grab call under SIP. GETORDER is a separate relative path for the
	 * accompany service, and the two are not interchangeable.
	 */
	public static String grabOrder =  SIP + "/quhu/nspss/nurse/order/service/survey/grabOrder";
	/**
	 * This is built under the "order/attachment" path of SIP. It shares that prefix with
	 * nurseSignIn below.
	 */
	public static String queryOrderAttachmentInfo =  SIP + "/quhu/nspss/nurse/order/attachment/queryOrderAttachmentInfo";
	/**
	 * This is another survey order action that shares the same "order/service/survey" prefix as
	 * the list, detail and grab URLs above.
	 */
	public static String submitToFirstReview =  SIP + "/quhu/nspss/nurse/order/service/survey/submitToFirstReview";
	/**
	 * This is full URL under the "order/attachment" prefix, alongside queryOrderAttachmentInfo.
	 */
	public static String nurseSignIn =  SIP + "/quhu/nspss/nurse/order/attachment/nurseSignIn";
	/**
	 * This one lives under the "public" path rather than "nurse". It is the SIP counterpart of
	 * BANKLIST, which uses the accompany service.
	 */
	public static String queryBankList =  SIP + "/quhu/nspss/public/account/wallet/queryBankList";
	/**
	 * This is the SIP wallet withdrawal URL. It is separate from GETMONEY, which is a relative
	 * path joined to another host.
	 */
	public static String withdraw =  SIP + "/quhu/nspss/nurse/account/wallet/withdraw";
	/**
	 * This is the last of the SIP-based full URLs. Every field declared after this point is either
	 * a bare path or a URL with its host written out literally.
	 */
	public static String queryWalletTransactionDetailList =  SIP + "/quhu/nspss/nurse/account/wallet/queryWalletTransactionDetailList";

	/**
	 * QHIP is used two ways. It is the fallback for IP when SPutils holds no "qh_ip" entry, and it
	 * is the host UPDATE is built from. UPDATE always uses QHIP, even when a different stored IP
	 * is present. Reassigning QHIP after the class has initialised changes neither IP nor UPDATE,
	 * because both were computed once from the value it had then.
	 */
	public static String QHIP = "http://api.a.carehub.example";
	/** ==========获取IP和地址========== **/
	public static String IP = SPutils.get(UIUtils.getContext(),"qh_ip",QHIP).toString() ;
	/** 升级url */
	public static String UPDATE = QHIP + "/quhu/accompany/public/versionInfo";
	/** ==========全局==========* */
	/** 获取认证 */
	public static String GETTOKEN = "/oauth/token";
	/** 获取用户信息 */
	public static String GETINFORMATION = "/quhu/accompany/public/getUserInfo";
	/** 提交认证信息 */
	public static String HTTPIDENTIFYCATION = "/quhu/accompany/nurse_temp/authSaveInfo";
	/** 注册 */
	public static String GREGISTER = "/quhu/accompany/public/registerOrRefresh";
	/** 获取验证码 */
	public static String GETMESSAGE = "/quhu/accompany/public/N/messageCode";
	/** 获取护工协议 */
	public static String getNurseExamManageInfonew = "/quhu/accompany/nurse/V3/getNurseExamManageInfo";
	/** ==========主界面========== **/
	/** 获取主界面订单列表 */
	public static String GETINDEXORDER = "/quhu/accompany/nurse/queryMayGrabOrders";
	/** 抢单 */
	public static String GETORDER = "/quhu/accompany/nurse/grabOrder";
	/** 接单 */
	public static String RECEIVEORDER = "/quhu/accompany/nurse/receiveOrder";
	/** 获取我的空间列表 */
	public static String MYSPACE = "/quhu/accompany/nurse/queryPersonalInfo";
	/** ===========银行卡=========== **/
	/** 获取银行卡列表 */
	public static String BANK = "/quhu/accompany/nurse/getBankcardList";
	/** 修改银行卡 */
	public static String UPDATABANK = "/quhu/accompany/nurse/updateBankcardById";
	/** 新增银行卡 */
	public static String CREATEBANK = "/quhu/accompany/nurse/createBankcard";
	/** ==========订单列表========== **/
	/** 订单详情 */
	public static String ORDERDETAIL = "/quhu/accompany/nurse/queryOrderInfo";
	/** 订单列表 */
	public static String ORDERLIST = "/quhu/accompany/nurse/order/queryUnfinishedList";
	/** 开始服务 */
	public static String BEGIN = "/quhu/accompany/nurse/serveStart";
	/** 结束服务 */
	public static String END = "/quhu/accompany/nurse/serveEnd";
	/** 保存channelId */
	public static String BCHANELID = "/quhu/accompany/nurse/saveChannelId";
	/** 切换接单状态 */
	public static String ISWORK = "/quhu/accompany/nurse/order/changeWorkFlag";
	/** ===========订单详情=========== **/
	/** 订单详情 */
	public static String OrderDetail = "/quhu/accompany/nurse/queryOrderDetails";
	/** ===========个人信息=========== **/
	/** 保存个人信息 */
	public static String SENDINFORMATION = "/quhu/accompany/nurse/savePersonalInfo";
	/** 历史订单 */
	public static String HISTORY = "/quhu/accompany/nurse/order/queryHistoryList";
	/** 申请提现 */
	public static String GETMONEY = "/quhu/accompany/nurse/accounts/applyAppUserOutcomeAmount";
	/** 获取个人资料 */
	public static String GETMY = "/quhu/accompany/nurse/queryPersonalInfo";
	/** 钱包明细 */
	public static String MONEYDETAIL = "/quhu/accompany/nurse/accounts/getAppUserIncomeDetail";
	/** 银行列表 */
	public static String BANKLIST = "/quhu/accompany/public/queryBankList";
	/** 删除银行卡 */
	public static String DELETEBANK = "/quhu/accompany/nurse/deleteBankcardById";
	/** 意见反馈 */
	public static String ADVICE = "/quhu/accompany/nurse/saveSuggest";
	/** url协议 */
	public static String URL = "http://web.a.carehub.example/web/#/commonpage/agreement/android/2/v1.4.43";
	/** 关于 */
	public static String URLABOUT = "http://web.a.carehub.example/web/#/commonpage/about/android/2/v1.4.43";
	/** 关于 */
	public static String URLABOUTUS = "http://web.a.carehub.example/web/#/commonpage/about/android/2/v1.4.43";
	/** 帮助 */
	public static String HELP = "http://web.a.carehub.example/web/#/userCenter/help/android/2/v1.4.43";
	/** 通知消息 */
	public static String MESSAGE = "http://web.a.carehub.example/web/#/activity/activities" + "/1";
	/** 医院详情 */
	public static String HOSDETA = "/quhu/accompany/public/getHospitalInfoById";
	/** 科室列表 */
	public static String DOCLIST = "/quhu/accompany/public/getDeptInfoById";

	/**
	 * IM同步接口
	 */
	public static String SyncAppNurseAccount = "/quhu/accompany/nurse/syncAppNurseAccount/{username}/{password}";

	/***
	 * 自动接单接口
	 */
	public static String POST_NURSEAUTOINFO = "/quhu/accompany/nurse/getNurseAutoAssignInfo";
	/***
	 * 根据城市Id获取服务医院列表
	 */
	public static String queryHospital = "/quhu/accompany/public/queryHospital";

	/***
	 * 根据护工职称来获取医院列表
	 */
	public static String filterHospitalListForNurse = "/quhu/accompany/public/filterHospitalListForNurse";
	/***
	 * 更新并开启自动接单设置
	 */
	public static String POST_NURSEAUTOSETTING = "/quhu/accompany/nurse/updateAndStartAutoAssign";
	/***
	 * 关闭自动接单设置
	 */
	public static String POST_NURSEAUTOCLOSE = "/quhu/accompany/nurse/closeAutoAssign";
	/**
	 * 获取面对面扫码收款所需的微信扫码付款码URL
	 */
	public static String POST_GETFACEPAY_WXCODE = "/quhu/accompany/nurse/pay/unifiedorder";
	/**
	 * 获取面对面扫码收款所需的支付宝扫码付款码URL
	 */
	public static String POST_GETFACEPAY_ZFBCODE = "/quhu/accompany/nurse/pay/alipay/generateQRPayUrl";
	/**
	 * 查询扫码收款是否支付完成
	 */
	public static String POST_GETFACEPAY_IFPAYOK = "/quhu/accompany/nurse/pay/orderquery";
	/**
	 * 查询未开始服务的订单
	 */
	public static String ORDERLIST_NOTSTART = "/quhu/accompany/nurse/NotStartServiceList";
	/**
	 * 查询服务中的订单
	 */
	public static String ORDERLIST_STARTING = "/quhu/accompany/nurse/queryStartingService";

	/**
	 * 查询已完成的订单
	 */
	public static String ORDERLIST_FINISH = "/quhu/accompany/nurse/queryEndServiceList";

	/**
	 * 查询已取消的订单
	 */
	public static String ORDERLIST_CANCLED = "/quhu/accompany/nurse/queryCanceledServiceList";

	/**
	 * 公告列表
	 */
	public static String POST_GETNEWSLIST = "/quhu/accompany/public/getSysBuletionInfo";

	/**
	 * 历史账户资金明细
	 */
	public static String POST_INCOMING_LIST = "/quhu/accompany/nurse/accounts/getAppUserIncomeAmount";
	/**
	 * 提现账户资金明细
	 */
	public static String POST_INCOMING_PATCHCACH_LIST = "/quhu/accompany/nurse/accounts/getAppUserOutcomeAmount";

	/**
	 * 积分明细
	 */
	public static String POST_POINTS_LIST = "/quhu/accompany/nurse/points/getNursePointsInDetail";
	/**
	 * 评价列表
	 */
	public static String POST_DISCUSS_LIST = "/quhu/accompany/nurse/userRemark/getRemarksByNurseId";

	/**
	 * 服务城市列表
	 */
	public static String POST_SERVICECITY_LIST = "/quhu/accompany/public/getServeCities";

	/**
	 * 微信支付下单
	 */
	public static String WXPAY = "/quhu/accompany/nurse/pay/unifiedorder";
	/**
	 * 支付宝下单
	 */
	public static String ZFBPAY = "/quhu/accompany/nurse/pay/alipay/NURSE_APP/generatePayParams";
	/**
	 * 微信支付结果上传地址
	 */
	public static String PAY_ARG = "http://api.a.carehub.example" + "/quhu/accompany/public/pay/APP/wxPayNotify";
	/**
	 * 支付结果
	 */
	public static String PAYPALRESULT = "/quhu/accompany/nurse/pay/orderquery";

	/**
	 * 获取培训数据
	 */
	public static String POST_GETPEIZ_DATA = "/quhu/accompany/nurse/queryRecordsByOrderId";
	/**
	 * 更新培训数据
	 */
	public static String POST_UPDATAPEIZ_DATA = "/quhu/accompany/nurse/updateNurseRecord";

	/***
	 * 变更派单地址
	 */
	public static String POST_CHANGEDISPACH = "/quhu/accompany/nurse/applyAssign";

	/**
	 * This is a complete web page URL whose host and version segment are written literally. It
	 * does not follow WEB_HOST or the hosts held in IP and QHIP.
	 */
	public static String QH_SERVIVEINFO = "http://web.a.carehub.example/web/#/nurse/nurseService/android/2/v1.4.43";

	/**
	 * Unlike QH_SERVIVEINFO, this URL ends in a trailing slash. Code that appends a segment to it
	 * must not add another slash. The same trailing-slash form is used by servicetype, QH_shangmen
	 * and QH_peihu.
	 */
	public static String QH_baoxian = "http://web.a.carehub.example/web/#/commonpage/commonpage/android/2/13/v1.4.43/";

	/**
	 * 开始答题
	 */
	public static String startExam = "/quhu/accompany/nurse/startExam";

	/**
	 * 服务城市列表
	 */
	public static String GETSERVECITIES = "/quhu/accompany/public/getServeCities";
	/**
	 * 获取护工最新的考试信息
	 */
	public static String queryLattestNurseExamInfo = "/quhu/accompany/nurse/queryLattestNurseExamInfo";

	/**
	 * 获取广告页
	 */
	public static String AD = "/quhu/accompany/public/getOneOpenAd";
	/**
	 * 护工更新时间上报
	 */
	public static String nurseUpdateTime = "/quhu/accompany/nurse/nurseUpdateTime";

	/**
	 * 医院和科室查询接口 ;
	 */
	public static String queryDocumentAndDepartment = "/quhu/accompany/nurse_temp/queryDocumentAndDepartment";
	/**
	 * 获取护工协议信息和考核题目信息
	 */
	public static String getNurseExamManageInfo = "/quhu/accompany/nurse/V2/getNurseExamManageInfo";
	/**
	 * 题目描述 ;
	 */
	public static String getExamDescByExamTypeAndSubject = "/quhu/accompany/nurse/getExamDescByExamTypeAndSubject";
	/**
	 * 生活信息
	 */
	public static String getLifeInfo = "/quhu/accompany/public/getLifeInfo";
	/**
	 * 医院基本信息
	 */
	public static String getHospitalInfoById = "/quhu/accompany/nurse/getHospitalInfoById";
	/**
	 * 信息查看接口
	 */
	public static String getUserEContractInfo = "/quhu/accompany/nurse/getUserEContractInfo";
	/**
	 * 合同详情
	 */
	public static String getNurseEContractInfo = "/quhu/accompany/nurse/getNurseEContractInfo";
	/**
	 * 订单补充信息接口
	 */
	public static String updateOrderExtInfo = "/quhu/accompany/nurse/updateOrderExtInfo";
	/**
	 * 订单补充信息查询接口
	 */
	public static String getRecommendInfo = "/quhu/accompany/nurse/getRecommendInfo";
	/**
	 * 护工更新失效时间上报
	 */
	public static String nurseUpdateOutTime = "/quhu/accompany/nurse/nurseUpdateOutTime";
	/**
	 * 角标数字
	 */
	public static String badge = "/quhu/accompany/nurse/badge";
	/**
	 * 用户签署合同
	 */
	public static String userSign = "/quhu/accompany/nurse/userSign";
	/**
	 * 上传护工声音信息
	 */
	public static String saveNurseEContractInfo = "/quhu/accompany/nurse/saveNurseEContractInfo";
	/**
	 * 声音合同管理首页
	 */
	public static String getEContractManageHomePage = "/quhu/accompany/nurse/getEContractManageHomePage";
	/*
	 * 邀请实习生
	 */
	public static String invitation = "/quhu/accompany/nurse/invitation/list";
	/*
	 * 护工邀请的预约护工状态
	 */
	public static String getNurseDiscoveryHomePage = "/quhu/accompany/public/getNurseDiscoveryHomePage";
	/*
	 * 护工信息查看接口
	 * */
	public static String getAuthInfo = "/quhu/accompany/public/getAuthInfo";
	/*
	 * 服务类型
	 * */
	public static String servicetype = "http://web.a.carehub.example/web/#/commonpage/commonpage/android/2/12/v1.4.60/";

	/*
	 * 上门护工申请
	 * */
	public static String QH_shangmen = "http://web.a.carehub.example/web/#/commonpage/commonpage/android/2/14/v1.4.60/";
	/*
	 * 陪护/护理协议
	 * */
	public static String QH_peihu = "http://web.a.carehub.example/web/#/commonpage/commonpage/android/2/17/v1.4.60/";

}
