/*
 * Lists the nurse's exam categories, fetched again from the server each time the screen resumes.
 * onResume calls initData, which issues a token-authenticated GET, parses the JSON with Gson into
 * ExaminationManagementNewBean and installs an ExamMangerAdapter on my_listview. A category 1 row
 * shows the entry exam and saves its status under "exam_ruzhi". A category 2 row nests a list
 * built by MyAdapter. Tapping an exam either opens ExaminationDetailsActivity or, for contract
 * statuses 0 to 2, opens a dialog that can lead to ProtocolNurseActivity. An App Indexing session
 * is started in onStart and ended in onStop.
 */
package com.torlelio.nurse;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.tendcloud.tenddata.TCAgent;
import com.torlelio.nurse.adapter.MoneyDetailAdapter;
import com.torlelio.nurse.bean.ExaminationManageBean;
import com.torlelio.nurse.bean.ExaminationManagementBean;
import com.torlelio.nurse.bean.MoneyDetailBean;
import com.torlelio.nurse.bean.v1_0_1_orderinfo.ExaminationManagementNewBean;
import com.torlelio.nurse.bean.v1_0_1_orderinfo.NewsInfoBean;
import com.torlelio.nurse.http.ApiClientHelper;
import com.torlelio.nurse.http.ApiHttpClient;
import com.torlelio.nurse.http.HttpConstants;
import com.torlelio.nurse.utils.SPutils;
import com.torlelio.nurse.utils.UIUtils;
import com.torlelio.nurse.view.CustomTextView;
import com.torlelio.nurse.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class ExaminationManagementActivity extends BaseActivity {
    private MyGridView my_grid;
    private ImageView iv_back;
    public TextView tv_introduction;
    private GoogleApiClient client;
    private TextView tv_keshi_exam;
    public ListView my_listview;
    /**
     * Replaced on each successful fetch; the adapter built from it keeps its own reference to the
     * same object.
     */
    public ExaminationManagementNewBean examinationManagementNewBean;
    private ArrayList<MoneyDetailBean> mListBean;
    private MoneyDetailAdapter<MoneyDetailBean> adapter;
    /**
     * 考试版本说明
     */
    private TextView tv_banben_shuoming;
    private TextView tv_banben_keshi;
    private TextView tv_banben_exam;
    private MyGridView mygridview;
    private RelativeLayout rl_tv_banben_shuoming;
    public Integer ruzhiexam;

    private MyGridView my_grid_jineng;
    private MyGridView my_grid_jineng_unpass;
    public boolean pass;
    public NewsInfoBean newsInfoBean;
    public List<ExaminationManagementBean.BaseBaan> beans = new ArrayList<>();
    public List<ExaminationManageBean> beanlist = new ArrayList<>();
    private JSONObject data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_manager);
        initView();
        // The client has to exist before onStart, which connects it. onStop disconnects it.
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Because onResume also runs when returning from the details or protocol screens, the list
        // is reloaded then, and updated statuses are shown.
        beans.clear();
        initData();
    }

    private void initData() {
        // No request parameters are sent; the handler below either rebuilds the list or reports
        // the failure.
        ApiHttpClient.getWithToken(HttpConstants.getNurseExamManageInfonew, null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.e("SURVEY", response.toString());
                Gson gson = new Gson();
                try {
                    // If parsing or building the adapter throws, the error is logged and the list
                    // keeps whatever adapter it had before.
                    examinationManagementNewBean = gson.fromJson(response.toString(), ExaminationManagementNewBean.class);
                    my_listview.setAdapter(new ExamMangerAdapter(ExaminationManagementActivity.this, examinationManagementNewBean));
                } catch (JsonSyntaxException e) {
                    Log.i("hotkeshi", "json解析错误" + e);
                    e.printStackTrace();
                } catch (Exception e) {
                    Log.i("hotkeshi", "json解析错误" + e);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
                super.onFailure(statusCode, headers, throwable, response);
                // Error display is left to ApiClientHelper using the status code; the list is not
                // changed.
                ApiClientHelper.ShowNetUnused(statusCode);
            }
        });
    }

    private void initView() {
        my_listview = (ListView) findViewById(R.id.my_listview);
        tv_keshi_exam = (TextView) findViewById(R.id.tv_keshi_exam);
        tv_introduction = (TextView) findViewById(R.id.tv_introduction);
        // Records an analytics event, then opens InformationActivity with an empty
        // "kaoshishuoming" extra.
        tv_introduction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TCAgent.onEvent(UIUtils.getContext(), "N_kaoshishuoming");
                Intent intent = new Intent(ExaminationManagementActivity.this, InformationActivity.class);
                intent.putExtra("kaoshishuoming", "");
                startActivity(intent);
            }
        });
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Builds the view action that is passed both to start and to end of the indexing session; each
     * call returns a new action with the same name and URL.
     */
    public Action getIndexApiAction() {
        Thing object = new Thing.Builder()
                .setName("ExaminationManagement Page")
                .setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
                .build();
        return new Action.Builder(Action.TYPE_VIEW)
                .setObject(object)
                .setActionStatus(Action.STATUS_TYPE_COMPLETED)
                .build();
    }

    @Override
    public void onStart() {
        super.onStart();
        client.connect();
        // The session starts only after connect has been requested on the client.
        AppIndex.AppIndexApi.start(client, getIndexApiAction());
    }

    @Override
    public void onStop() {
        super.onStop();
        // The order is the reverse of onStart: the session ends first, then the client
        // disconnects.
        AppIndex.AppIndexApi.end(client, getIndexApiAction());
        client.disconnect();
    }

    /**
     * The category number of each data entry serves directly as the row's view type: 1 builds an
     * entry exam row and 2 builds a nested exam list. For any other value the switch is skipped,
     * and convertView is returned unchanged.
     */
    public class ExamMangerAdapter extends BaseAdapter {
        private final int TYPE_ONE = 1;
        private final int TYPE_TWO = 2;
        ExaminationManagementNewBean beans;
        private Context context;

        public ExamMangerAdapter(Context context, ExaminationManagementNewBean beans) {
            this.context = context;
            this.beans = beans;
        }
        @Override
        public int getItemViewType(int position) {
            return beans.getData().get(position).getCategory();
        }

        @Override
        public int getCount() {
            return beans.getData().size();
        }

        @Override
        public ExaminationManagementNewBean getItem(int position) {
            return beans;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = convertView;
            int type = getItemViewType(position);
            switch (type) {
                //入职考试
                case TYPE_ONE:
                    // Each call inflates a new row instead of reusing convertView.
                    view = View.inflate(context, R.layout.item_exam_ruzhi, null);
                    TextView tv_exam_name = (TextView) view.findViewById(R.id.tv_exam_name);
                    TextView tv_exam_pass = (TextView) view.findViewById(R.id.tv_exam_pass);
                    TextView tv_exam_tips = (TextView) view.findViewById(R.id.tv_exam_tips);
                    LinearLayout ll_ruzhi = (LinearLayout) view.findViewById(R.id.ll_ruzhi);
                    tv_exam_name.setText(beans.getData().get(position).getCategoryName());
                    // The stored flag is rewritten every time this row is built, and
                    // ExaminationDetailsActivity reads it to allow exams of non-zero type. The
                    // category's list needs at least one entry, since only get(0) is used.
                    // Example: status 1 stores 1 and shows "passed" in dark text; status 0 stores
                    // 0 and shows "not passed" in red.
                    SPutils.put(context,"exam_ruzhi",beans.getData().get(position).getList().get(0).getStatus());
                    if (beans.getData().get(position).getList().get(0).getStatus() == 1) {
                        tv_exam_pass.setText("已通过");
                        tv_exam_pass.setTextColor(Color.parseColor("#333333"));
                    } else {
                        tv_exam_pass.setText("未通过");
                        tv_exam_pass.setTextColor(Color.RED);
                    }
                    tv_exam_tips.setText(beans.getData().get(position).getList().get(0).getSubTitle());
                    ll_ruzhi.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Hands that first entry to ExaminationDetailsActivity as the
                            // serializable "examination" extra it requires.
                            Intent intent = new Intent(context, ExaminationDetailsActivity.class);
                            intent.putExtra("examination", beans.getData().get(position).getList().get(0));
                            startActivity(intent);
                        }
                    });
                    break;
                case TYPE_TWO:
                    view = View.inflate(context, R.layout.item_exam_jiedan, null);
                    tv_exam_name = (TextView) view.findViewById(R.id.tv_exam_name);
                    ListView listview = (ListView) view.findViewById(R.id.listview);
                    tv_exam_name.setText(beans.getData().get(position).getCategoryName());
                    // The inner list shows this category's exams, and the click index i refers to
                    // the same list.
                    listview.setAdapter(new MyAdapter(ExaminationManagementActivity.this, beans.getData().get(position).getList()));
                    listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            // getContract() must be non-null here. If the contract has no name,
                            // the details open directly. If it has a name, statuses 0, 1 and 2
                            // open the dialog, and any other status, for example 3, opens the
                            // details.
                            if (beans.getData().get(position).getList().get(i).getContract().getName() == null) {
                                Intent intent = new Intent(context, ExaminationDetailsActivity.class);
                                intent.putExtra("examination", beans.getData().get(position).getList().get(i));
                                startActivity(intent);
                            } else {
                                // All three statuses call showDialog with the same contract; the
                                // dialog picks its message and confirm action from that status.
                                if (beans.getData().get(position).getList().get(i).getContract().status == 0) {
                                    showDialog(beans.getData().get(position).getList().get(i).getContract());
                                } else if (beans.getData().get(position).getList().get(i).getContract().status == 1) {
                                    showDialog(beans.getData().get(position).getList().get(i).getContract());
                                } else if (beans.getData().get(position).getList().get(i).getContract().status == 2) {
                                    showDialog(beans.getData().get(position).getList().get(i).getContract());
                                } else {
                                    Intent intent = new Intent(context, ExaminationDetailsActivity.class);
                                    intent.putExtra("examination", beans.getData().get(position).getList().get(i));
                                    startActivity(intent);
                                }
                            }
                        }
                    });
                    break;
            }
            return view;
        }
    }

    /**
     * Builds one row per exam in a category: status 1 is labelled passed in dark text, and any
     * other value is labelled not passed in red. getItem and getItemId both return the position.
     * The view fields hold the widgets of the last row built.
     */
    public class MyAdapter extends BaseAdapter {
        private TextView tv_exam_name;
        private TextView tv_exam_pass;
        private boolean is_mark = false;
        private List<ExaminationManagementNewBean.DataBean.ListBean> deptExamlist = new ArrayList<>();
        private ImageView iv_right;

        private Context context;
        int type;

        MyAdapter(Context context, List<ExaminationManagementNewBean.DataBean.ListBean> deptExamlist) {
            this.context = context;
            this.deptExamlist = deptExamlist;
            this.type = type;
        }

        @Override
        public int getCount() {
            return deptExamlist.size();
        }

        @Override
        public Object getItem(int item) {
            return item;
        }

        @Override
        public long getItemId(int id) {
            return id;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated for every position, so no state carries over between rows.
            View view = View.inflate(context, R.layout.item_item_exam_jiedan, null);
            tv_exam_name = (TextView) view.findViewById(R.id.tv_exam_name);
            tv_exam_pass = (TextView) view.findViewById(R.id.tv_exam_pass);
            tv_exam_name.setText(deptExamlist.get(position).getTitle());
            if (deptExamlist.get(position).getStatus() == 1) {
                tv_exam_pass.setTextColor(Color.parseColor("#333333"));
                tv_exam_pass.setText("已通过");
            } else {
                tv_exam_pass.setTextColor(Color.RED);
                tv_exam_pass.setText("未通过");
            }

            return view;
        }
    }

    /**
     * Builds tag rows for ExaminationManageBean items. Status 1 shows grey text with the pass
     * drawable; any other status shows black text with the no-pass drawable.
     */
    public class MylistAdapter extends BaseAdapter {
        private List<ExaminationManageBean.ItemInfoList> deptExamlist = new ArrayList<>();
        private CustomTextView customTextView;
        private boolean is_mark = false;
        private ImageView iv_right;
        private Context context;
        int type;

        MylistAdapter(Context context, List<ExaminationManageBean.ItemInfoList> deptExamlist) {
            this.context = context;
            this.deptExamlist = deptExamlist;
            this.type = type;
        }

        @Override
        public int getCount() {
            return deptExamlist.size();
        }

        @Override
        public Object getItem(int item) {
            return item;
        }

        @Override
        public long getItemId(int id) {
            return id;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = View.inflate(context, R.layout.item_biaoqian_exam, null);
            customTextView = (CustomTextView) view.findViewById(R.id.customTextView);
            iv_right = (ImageView) view.findViewById(R.id.iv_right);
            customTextView.setText(deptExamlist.get(position).name);
            if (deptExamlist.get(position).status == 1) {
                customTextView.setTextColor(Color.GRAY);
                iv_right.setBackgroundResource(R.drawable.exam_lable_pass);

            } else {
                customTextView.setTextColor(Color.BLACK);
                iv_right.setBackgroundResource(R.drawable.exam_lable_nopass);
            }

            return view;
        }
    }

    /**
     * Shows a full-width dialog for an exam contract. The memo becomes the title only when it is
     * non-empty. The message depends on status: 0 asks the user to sign the agreement, 1 says it
     * is under review for 1-2 working days, and 2 says the review failed. Any other status keeps
     * the layout's default text.
     */
    public void showDialog(final ExaminationManagementNewBean.DataBean.ListBean.Contract contact) {
        View view = getLayoutInflater().inflate(R.layout.dialog, null);
        final Dialog dialog = new Dialog(this, R.style.AlertDialogStyle);
        dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView text = (TextView) view.findViewById(R.id.text);
        TextView text_title = (TextView) view.findViewById(R.id.text_title);
        if (TextUtils.isEmpty(contact.memo)) {
            text_title.setVisibility(View.GONE);
        } else {
            text_title.setVisibility(View.VISIBLE);
            text_title.setText(contact.memo);
        }
        if (contact.status == 0) {
            text.setText("当前考试需要签订协议，请签订后再参加考试");
        } else if (contact.status == 1) {
            text.setText("当前考试协议正在审核中，请耐心等待1-2个工作日");
        } else if (contact.status == 2) {
            text.setText("当前考试协议审核失败");
        }
        // The close icon only dismisses the dialog and starts nothing.
        ImageView button = (ImageView) view.findViewById(R.id.iv_cancel);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();

            }
        });
        TextView tv_queding = (TextView) view.findViewById(R.id.tv_queding);
        tv_queding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Statuses 0 and 2 open ProtocolNurseActivity with the contract id and then
                // dismiss. Status 1 only dismisses, and any other status leaves the dialog open.
                if (contact.status == 0) {
                    // The intent's context comes from UIUtils.getActivity(), but it is started
                    // through this activity.
                    Intent intent = new Intent(UIUtils.getActivity(), ProtocolNurseActivity.class);
                    intent.putExtra("contractId", contact.getId());
                    startActivity(intent);
                    dialog.dismiss();
                } else if (contact.status == 1) {
                    dialog.dismiss();
                } else if (contact.status == 2) {
                    Intent intent = new Intent(UIUtils.getActivity(), ProtocolNurseActivity.class);
                    intent.putExtra("contractId", contact.getId());
                    startActivity(intent);
                    dialog.dismiss();
                }
            }
        });
        // Touching outside the dialog also closes it.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

}
