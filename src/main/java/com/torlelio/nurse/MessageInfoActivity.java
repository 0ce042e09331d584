/*
 * Shows one message's detail from the title and content passed in the launching intent. If the
 * content contains http, it is loaded as a web page; otherwise the title and text are shown in
 * plain views. Links containing homeRegister get the stored userid appended and reveal a share
 * button. That button opens a bottom dialog with a two-item grid, whose tap calls sharWeichatpeyou
 * to send the same link as a WeChat webpage message, either to a chat or to the timeline depending
 * on the tapped position.
 */
package com.torlelio.nurse;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.melrifen.expanddialog.ExpandDialog;
import com.torlelio.nurse.bean.v1_0_1_orderinfo.NewsInfoBean;
import com.torlelio.nurse.utils.LogUtils;
import com.torlelio.nurse.utils.SPutils;
import com.torlelio.nurse.utils.StringUtils;
import com.torlelio.nurse.utils.UIUtils;
import com.torlelio.nurse.utils.Utils;

/**
 * 消息中心-消息详情
 */
public class MessageInfoActivity extends CustomBaseActivity{
    /** 返回 */
    public ImageView iv_back;
    /** 标题 */
    public TextView tv_title;
    /** 分享 */
    public ImageView tv_right;
    /** 新闻信息主体 */
    public NewsInfoBean newsInfoBean;

    /** 内容显示 */
    public WebView wv_newsInfo;
    /** 内容显示 */
    public LinearLayout lin_textContent;

    /** 标题 */
    public TextView tv_newstitle;
    /** 内容 */
    public TextView tv_newscontent;

    /** xml */
    private View view;

    /**
     * Both are filled in init from the intent extras sent by MessageActivity; either is null if
     * its extra is absent.
     */
    String NEWSTITLE;
    String NEWSCONTENT;
    private Button bt_share;
    private IWXAPI wxApi;
    private Bitmap bt;
    private GridView mPanelContent;

    private ShareAdapter mShareAdapter;
    View panelView;
    private ExpandDialog mDialog;
    /**
     * mResIds and mLabels are parallel arrays indexed by grid position. ShareAdapter counts rows
     * by mLabels, so both must keep the same length, and position 0 must stay the chat entry,
     * since sharWeichatpeyou maps flag 0 to the chat scene.
     */
    private int[] mResIds = new int[]{ // 图标
            R.drawable.wechat_friend,
            R.drawable.wechat_pyq
    };
    private String[] mLabels = new String[]{ // 文本标题
         "微信好友", "朋友圈"
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v1_2_activity_newsinfo, false, true,
                R.string.string_title_newsinfo, R.string.string_title_newslist_right);
        init();
        findViews();
        setListeners();
        loadData();
    }

    @Override
    protected void setContentView(int contentLayoutId, boolean ifShow,
                                  boolean ifshowBack, int title, int rightStr) {
        view = setBaseContentView(contentLayoutId, ifShow,
                ifshowBack, title, rightStr);
        setContentView(view);
    }

    @Override
    protected void init() {
        NEWSTITLE= getIntent().getStringExtra("NEWSTITLE");
        NEWSCONTENT = getIntent().getStringExtra("NEWSCONTENT");

    }

    @Override
    protected void findViews() {
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        iv_back = (ImageView) view.findViewById(R.id.iv_back);
        tv_right = (ImageView) view.findViewById(R.id.tv_right);
        // The share button is hidden by default; only loadData makes it visible, and only for
        // homeRegister links.
        tv_right.setVisibility(View.GONE);
        tv_title.setText(R.string.string_title_newsinfo);

        wv_newsInfo = (WebView) view.findViewById(R.id.wv_newsInfo);
        lin_textContent = (LinearLayout) view.findViewById(R.id.lin_textContent);

        tv_newstitle = (TextView) view.findViewById(R.id.tv_newstitle);
        tv_newscontent = (TextView) view.findViewById(R.id.tv_newscontent);

        bt = BitmapFactory.decodeResource(getApplicationContext().getResources(),
                R.drawable.ic_launcher);

        // The share panel is inflated once here, and the dialog created in onClick reuses it on
        // every later tap.
        panelView = View.inflate(UIUtils.getContext(), R.layout.share_panel, null);
        mPanelContent = (GridView) panelView.findViewById(R.id.panel_share_gridview);

        mShareAdapter = new ShareAdapter(UIUtils.getContext());
        mPanelContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Both branches pass the same text and URL; only position differs, and it decides
                // the target scene. The URL is the message content followed directly by the stored
                // userid, which defaults to an empty string.
                if (position == 0) {
                    sharWeichatpeyou(position,"我来了，你在哪？", "送您陪诊券，一键获得您的专属护士",NEWSCONTENT+ SPutils.get(UIUtils.getContext(), "userid",""));
                }else{
                    sharWeichatpeyou(position,"我来了，你在哪？", "送您陪诊券，一键获得您的专属护士",NEWSCONTENT+ SPutils.get(UIUtils.getContext(), "userid",""));
                }
            }
        });

    }

    @Override
    protected void setListeners() {
        iv_back.setOnClickListener(this);
        tv_right.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.iv_back == id) {
            finish();
        } else if (R.id.tv_right == id) {
            // The adapter is attached to the grid on each share tap, before the dialog is shown.
            if (mShareAdapter!=null){
                mPanelContent.setAdapter(mShareAdapter);
            }else{
                mShareAdapter.notifyDataSetChanged();
            }
            // The dialog is built on the first tap from panelView, anchored at the bottom and
            // closable with back or an outside touch; later taps reuse the same instance.
            if (mDialog != null) {
                mDialog.show();
            } else {
                mDialog = new ExpandDialog.Builder(MessageInfoActivity.this)
                        .setView(panelView)
                        .setCancelable(true)
                        .setGravity(Gravity.BOTTOM)
                        .setCanceledOnTouchOutside(true)
                        .create();
                mDialog.show();
            }
        }
    }

    @Override
    protected void release() {
    }

    @Override
    protected void loadData() {
        wv_newsInfo.getSettings().setSupportZoom(false);
        // JavaScript and DOM storage are enabled for the pages loaded below; zoom stays off.
        wv_newsInfo.getSettings().setJavaScriptEnabled(true);
        wv_newsInfo.getSettings().setDomStorageEnabled(true);
        wv_newsInfo.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
                handler.cancel(); // 证书无效时不加载页面
            }
        });
        // Nothing is shown in either area when StringUtils.subStrNull gives an empty string for
        // the content.
        if (!"".equals(StringUtils.subStrNull(NEWSCONTENT))) {
            // Any content containing http, which also covers https, is treated as a web address
            // and the text block is hidden; anything else is shown as plain text in place of the
            // WebView.
            if (NEWSCONTENT.contains("http")||NEWSCONTENT.contains("https")) {
                lin_textContent.setVisibility(View.GONE);
                if (NEWSCONTENT.contains("homeRegister")){
                    tv_right.setVisibility(View.VISIBLE);
                    tv_right.setBackgroundResource(R.drawable.v1_2_icon_title_share);
                    // The userid is appended with no separator, so the link must already end where
                    // the id belongs; the share items build the same URL.
                    wv_newsInfo.loadUrl(NEWSCONTENT+ SPutils.get(UIUtils.getContext(), "userid",""));
                    LogUtils.e(NEWSCONTENT+ SPutils.get(UIUtils.getContext(), "userid",""));
                }else{
                    wv_newsInfo.loadUrl(NEWSCONTENT);
                }
            }else{
                wv_newsInfo.setVisibility(View.GONE);
                lin_textContent.setVisibility(View.VISIBLE);
                tv_newstitle.setText(NEWSTITLE);
                tv_newscontent.setText(NEWSCONTENT);
            }
        }
    }

    // 分享
    public void sharWeichatpeyou(int flag,String title, String content, String url) {
        // If Utils.isWeixinAvilible reports no client, only a toast is shown and no request is
        // built.
        if (Utils.isWeixinAvilible(this)) {
            // 通过appId得到IWXAPI这个对象
            wxApi = WXAPIFactory.createWXAPI(this,"YOUR_WECHAT_APP_ID");
            // 将该app注册到微信
            wxApi.registerApp("YOUR_WECHAT_APP_ID");

            WXWebpageObject webpage = new WXWebpageObject(); webpage.webpageUrl = url;
            WXMediaMessage msg = new WXMediaMessage(webpage); msg.title = title;
            msg.description = content;
            // 分享图标
            BitmapDrawable bmpDraw= (BitmapDrawable) getResources().getDrawable(R.drawable.v1_2_share_icon);
            Bitmap thumb = bmpDraw.getBitmap();
            msg.setThumbImage(thumb);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The current time in milliseconds serves as the request's transaction identifier.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            // flag 0, the first grid item, sends to a single chat (WXSceneSession); any other
            // value posts to the timeline (WXSceneTimeline).
            req.scene = flag==0? SendMessageToWX.Req.WXSceneSession:SendMessageToWX.Req.WXSceneTimeline;
            wxApi.sendReq(req);
        } else {
            UIUtils.showMyToast("未安装微信客户端");
        }
    }

    private class ShareAdapter extends BaseAdapter {

        private LayoutInflater mInflater;

        private Context mContext;
        public ShareAdapter(Context context) {
            mContext = context;
            mInflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            return mLabels.length;
        }

        @Override
        public Object getItem(int i) {
            // Rows have no data objects, so the position itself serves as the item and the id.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // New rows are inflated once and keep their ViewHolder in the view tag; recycled rows
            // reuse it, and only the label and icon for index i are reset.
            if (view == null) {
                view = mInflater.inflate(R.layout.share_intent_item, viewGroup, false);
                holder = new ViewHolder();
                holder.mIcon = (ImageView) view.findViewById(R.id.share_intent_item_icon);
                holder.mLabel = (TextView) view.findViewById(R.id.share_intent_item_label);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.mLabel.setText(mLabels[i]);
            holder.mIcon.setImageResource(mResIds[i]);
            return view;
        }
    }

    private class ViewHolder {
        public ImageView mIcon;
        public TextView mLabel;
    }
}
