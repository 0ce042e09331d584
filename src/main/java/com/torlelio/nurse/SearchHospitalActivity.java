/*
 * Lets the user search hospitals by name within the city passed in by the caller, and opens a
 * hospital's detail screen when a result is tapped. Each edit of the search box shows a spinning
 * loading row, then posts the trimmed keyword and the intent's "cityId" to the hospital query
 * endpoint. A successful reply refills the adapter's list and switches between the results and the
 * empty-state text. A failed reply hides the loading row and shows a toast. Tapping a row passes
 * that hospital's name, id and address to the detail activity and closes this screen.
 */
package com.torlelio.nurse;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.torlelio.nurse.bean.HospitalFromMapBean;
import com.torlelio.nurse.http.ApiHttpClient;
import com.torlelio.nurse.http.HttpConstants;
import com.torlelio.nurse.utils.UIUtils;
import com.torlelio.nurse.view.DividerDecoration;
import com.torlelio.nurse.view.RecyclerItemClickListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchHospitalActivity extends BaseActivity {
    /**
     * The adapter is built around this exact list object. Later, each parsed reply is assigned to
     * this field as a new list, while the adapter keeps refilling the original list through
     * addAll.
     */
    private ArrayList<HospitalFromMapBean> hoslist = new ArrayList<>();
    private ImageView iv_search;
    private EditText et_hospitaltext;
    private ImageView iv_delete;
    private TextView tv_cancel;
    /**
     * Rebuilt for each search request; it holds the UTF-8 JSON body handed to the HTTP client.
     */
    private StringEntity entity;
    /**
     * A new rotation is created on every text change, so this field only refers to the latest one.
     */
    private RotateAnimation animation;
    private ImageView iv_maploading;
    private TextView tv_position;
    private LinearLayout ll_search;
    private RecyclerView rv_hos;
    private Myadapter myadapter;
    private TextView tv_empty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_hospital);
        // initView must run first, because initData dereferences the views it looks up.
        initView();
        initData();
    }

    private void initData() {
        rv_hos.setLayoutManager(new LinearLayoutManager(UIUtils.getContext()));
        rv_hos.addItemDecoration(new DividerDecoration(UIUtils.getContext()));
        // The adapter wraps hoslist directly, so clearing and refilling its list through addAll
        // changes what the RecyclerView shows.
        myadapter = new Myadapter(this, hoslist);
        rv_hos.setAdapter(myadapter);
        //监听输入框的改变
        et_hospitaltext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Runs before afterTextChanged for the same edit, so the loading row is visible by
                // the time the request goes out. It stays visible until a reply sets ll_search to
                // GONE.
                ll_search.setVisibility(View.VISIBLE);
                // Turns the loading icon one full turn around its own centre (pivot 0.5, 0.5
                // relative to itself) over 3000 ms.
                animation = new RotateAnimation(0, 360,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                animation.setDuration(3000);
                iv_maploading.setVisibility(View.VISIBLE);
                iv_maploading.setAnimation(animation);
                tv_position.setText("正在查询");
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs for every edit, including clearing the box. Each keystroke therefore sends
                // its own request, and an empty keyword is sent as well.
                SearchHospital();
            }
        });

        //点击取消按钮
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //删除按钮
        iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting empty text fires the TextWatcher, so this also starts a search with an
                // empty keyword.
                et_hospitaltext.setText("");
            }
        });
    }

    //医院查询
    private void SearchHospital() {
        // Created outside the callback and captured by it, hence final.
        final Gson gson = new Gson();
        JSONObject json = new JSONObject();
        try {
            // Leading and trailing spaces are trimmed, so "  abc " and "abc" send the same
            // keyword.
            json.put("keyword", et_hospitaltext.getText().toString().trim());
            // The city comes from the launching intent's "cityId" extra, not from anything the
            // user types here.
            json.put("cityId", getIntent().getStringExtra("cityId"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // Naming UTF-8 explicitly keeps non-ASCII keywords intact in the request body.
            entity = new StringEntity(json.toString(), "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        ApiHttpClient.postJsonWithoutToken(HttpConstants.queryHospital, entity, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // Hidden on every success, whatever the status, so the loading row does not
                // outlive a reply.
                ll_search.setVisibility(View.GONE);
                final Type listType = new TypeToken<List<HospitalFromMapBean>>() {
                }.getType();
                try {
                    // Only a "status" equal to "SUCCESS" updates the list; any other status leaves
                    // the previous results on screen. A missing "status" or "data" key throws
                    // JSONException, which is caught below with the same effect.
                    if (response.get("status").equals("SUCCESS")) {
                        // Gson builds a fresh list from the "data" array. The field now points at
                        // that list, not at the list the adapter holds.
                        hoslist = gson.fromJson(response.getJSONArray("data").toString(), listType);
                        // A reply with 0 hospitals shows tv_empty and hides the list; a reply
                        // with, say, 3 hospitals hides tv_empty and shows the list.
                        if (hoslist.size() == 0) {
                            tv_empty.setVisibility(View.VISIBLE);
                            rv_hos.setVisibility(View.GONE);
                        } else {
                            tv_empty.setVisibility(View.GONE);
                            rv_hos.setVisibility(View.VISIBLE);
                        }
                        //适配数据
                        myadapter.addAll(hoslist);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // Hides the loading row so a failed request does not leave the spinner on screen.
                ll_search.setVisibility(View.GONE);
                UIUtils.showToastSafe("网络不给力，请稍后再试");
            }
        });
    }

    private void initView() {
        iv_search = (ImageView) findViewById(R.id.iv_search);
        et_hospitaltext = (EditText) findViewById(R.id.et_hospitaltext);
        iv_delete = (ImageView) findViewById(R.id.iv_delete);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        iv_maploading = (ImageView) findViewById(R.id.iv_maploading);
        tv_position = (TextView) findViewById(R.id.tv_position);
        ll_search = (LinearLayout) findViewById(R.id.ll_search);
        rv_hos = (RecyclerView) findViewById(R.id.rv_hos);
        tv_empty = (TextView) findViewById(R.id.tv_empty);
    }

    /**
     * Backs the hospital RecyclerView with the list it was given. Each row shows a hospital's
     * name, level and address, and tapping a row hands that hospital to the detail screen.
     */
    class Myadapter extends RecyclerView.Adapter<Myadapter.ViewHolder> {

        private LayoutInflater mInflater;
        private List<HospitalFromMapBean> mDatas;
        private RecyclerItemClickListener.OnItemClickListener mOnItemClickListener;


        public Myadapter(Context context, List<HospitalFromMapBean> mDatas) {
            this.mDatas = mDatas;
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public Myadapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with attachToRoot set to false, because the RecyclerView attaches the row
            // itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_maphospital, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final Myadapter.ViewHolder holder, int position) {
            holder.tv_hospital_address.setText(getItem(position).address);
            holder.tv_hospital_name.setText(getItem(position).name);
            // The hospital's level string fills the title text view.
            holder.tv_hospital_title.setText(getItem(position).level);
            //直接在itemView上写点击事件
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Finds the hospital by the holder's position at the moment of the click, not
                    // by the position passed to this bind.
                    HospitalFromMapBean bean = mDatas.get(holder.getPosition());
                    Intent intent = new Intent(UIUtils.getContext(), HospitalDescriptionActivity.class);
                    intent.putExtra("hospitalname", bean.name);
                    intent.putExtra("id", bean.id);
                    intent.putExtra("hospitaladdress", bean.address);
                    // With FLAG_ACTIVITY_CLEAR_TOP, a detail activity already in the task is
                    // reused and every activity above it is closed. This screen then finishes
                    // itself either way.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    SearchHospitalActivity.this.startActivity(intent);
                    finish();
                }
            });
        }

        public HospitalFromMapBean getItem(int pos) {
            return mDatas.get(pos);
        }

        @Override
        public int getItemCount() {
            return mDatas.size();
        }

        /**
         * Replaces the rows rather than appending: the list is cleared, refilled, and the whole
         * view refreshed. A null collection is ignored and the current rows stay.
         */
        public void addAll(Collection<? extends HospitalFromMapBean> collection) {
            if (collection != null) {
                // clear runs before addAll, so passing mDatas itself would leave the list empty.
                // The search callback passes the separately parsed list.
                mDatas.clear();
                mDatas.addAll(collection);
                notifyDataSetChanged();
            }
        }

        /**
         * Looks up the row's text views once per inflated row, so binding does no findViewById
         * calls.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            public TextView tv_hospital_name;
            public TextView tv_hospital_title;
            public TextView tv_hospital_address;
            public TextView tv_distance;

            public ViewHolder(View itemView) {
                super(itemView);
                tv_hospital_name = (TextView) itemView.findViewById(R.id.tv_hospital_name);
                tv_hospital_title = (TextView) itemView.findViewById(R.id.tv_hospital_title);
                tv_hospital_address = (TextView) itemView.findViewById(R.id.tv_hospital_address);
                tv_distance = (TextView) itemView.findViewById(R.id.tv_distance);
            }
        }
    }
}
