/*
 * Shows one care or escort record that belongs to an order and lets the nurse fill it in and
 * submit it, unless the intent asks for read-only viewing. onCreate builds the view, then init
 * reads the order from the intent and picks the labels, and loadData sets read-only or editable
 * mode and fetches the record. The fetched record fills the form and the tags. Confirm checks the
 * form and posts it. The loaded record in bean and the selected tag titles in taglist are shared
 * between the load, tag taps and the submit.
 */
package com.torlelio.nurse;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.torlelio.nurse.bean.PeiZBean;
import com.torlelio.nurse.bean.v1_0_1_orderinfo.OrderDataBean;
import com.torlelio.nurse.http.ApiHttpClient;
import com.torlelio.nurse.http.HttpConstants;
import com.torlelio.nurse.utils.LogUtils;
import com.torlelio.nurse.utils.StringUtils;
import com.torlelio.nurse.utils.UIUtils;
import com.torlelio.nurse.view.tag.Tag;
import com.torlelio.nurse.view.tag.TagListView;
import com.torlelio.nurse.view.tag.TagView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @describe:write peiz
 */
public class WritePeiZActivity extends CustomBaseActivity implements TagListView.OnTagCheckedChangedListener {
	private View view;
	private TextView tv_title;
	private ImageView iv_back;
	
	private TextView tv_type,tv_patientname,tv_patientsex;
	private RatingBar tb_stars;
	
	private TagListView mTagListView;
	/**
	 * Tag objects built from the record's assessment list in marksLabelInitialize and handed to
	 * mTagListView.
	 */
	private final ArrayList<Tag> mTags= new ArrayList<Tag>();
	
	private EditText tv_sectiontype,tv_doc_name,et_treatment,et_illness;
	
	private Button bt_confirm;
	private OrderDataBean orderDataBean;
	private PeiZBean bean;
	
	//为"1"时只读查看
	String assessmentTag;
	
	/**
	 * 选中的标签
	 */
	private ArrayList<String> taglist = new ArrayList<String>();
	private String remarksLabel;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The view built here is looked up by findViews, so the order of these four calls matters:
		// init writes to tv_type and tv_title, and loadData changes widgets that findViews fills
		// in.
		setContentView(R.layout.v1_3_activity_accompany, true, true,R.string.string_title_peiz, R.string.string_title_peiz_right);
		findViews();
		init();
		setListeners();
		loadData();
	}
	
	@Override
	protected void setContentView(int contentLayoutId, boolean ifShow,boolean ifshowBack, int title, int rightStr) {
		// The built view is kept in the field because every findViewById in findViews runs on it.
		view = setBaseContentView(contentLayoutId, ifShow, ifshowBack, title,rightStr);
		setContentView(view);
	}

	@Override
	protected void init() {
		// The intent must carry an OrderDataBean under "orderDataBean", because init and the later
		// requests dereference it without a null check.
		orderDataBean=(OrderDataBean) getIntent().getSerializableExtra("orderDataBean");
		assessmentTag=StringUtils.subStrNull(getIntent().getStringExtra("assessmentTag"));
		
		// Order type "6" gets the home-care labels, "7" the carer labels, and any other value the
		// escort labels, for both the section label and the screen title.
		if(orderDataBean.getOrderType().equals("6")){
			tv_type.setText("家庭护理对象");
			tv_title.setText("家庭护理档案");
		}else if(orderDataBean.getOrderType().equals("7")){
			tv_type.setText("陪护对象");
			tv_title.setText("陪护档案");
		}else{
			tv_type.setText("陪诊对象");
			tv_title.setText("陪诊档案");
		}
	}

	@Override
	protected void findViews() {
		iv_back=(ImageView) view.findViewById(R.id.iv_back);
		tv_title= (TextView) view.findViewById(R.id.tv_title);
		// tv_right is not declared here, so it is a field inherited from the base activity.
		tv_right=(TextView)view.findViewById(R.id.tv_right);
		tv_type= (TextView) view.findViewById(R.id.tv_type);
		tv_patientname=(TextView)view.findViewById(R.id.tv_patientname);
		tv_patientsex=(TextView)view.findViewById(R.id.tv_patientsex);
		
		tb_stars=(RatingBar)view.findViewById(R.id.tb_stars);
		
		mTagListView=(TagListView)view.findViewById(R.id.tagview);
		
		tv_sectiontype=(EditText)view.findViewById(R.id.tv_sectiontype);
		tv_doc_name=(EditText)view.findViewById(R.id.tv_doc_name);
		et_treatment=(EditText)view.findViewById(R.id.et_treatment);
		et_illness=(EditText)view.findViewById(R.id.et_illness);
		
		bt_confirm=(Button)view.findViewById(R.id.bt_confirm);
	}

	@Override
	protected void setListeners() {
		// Both clicks go to onClick, which routes them by view id.
		bt_confirm.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		mTagListView.setOnTagCheckedChangedListener(this);
	}

	@Override
	protected void release() {
		
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_confirm:
			if(beforeUpdata()){
				updataPeiz();
			}
			break;
		case R.id.iv_back:
			finish();
			break;
		default:
				break;
		}
		
	}
	
	/**
	 * Runs the checks in a fixed order and shows only the first failing message. For example, a
	 * filled department with an empty doctor name toasts the doctor message and returns false. It
	 * returns true only when the record is loaded, the three text fields are filled and at least
	 * one tag is selected. The illness text and the star rating are not checked.
	 */
	private boolean beforeUpdata() {
		boolean isTrue = false;
		String str_sectiontype = StringUtils.subStrNull(tv_sectiontype.getText().toString().trim());
		String str_doc_name = StringUtils.subStrNull(tv_doc_name.getText().toString().trim());
		String str_treatment = StringUtils.subStrNull(et_treatment.getText().toString().trim());
		
		if(bean==null){
			// the record has not loaded (yet): there is no record id to submit to
			UIUtils.showMyToast("请求失败");
		}else if(str_sectiontype.equals("")){
			UIUtils.showMyToast("请填写科室");
		}else if(str_doc_name.equals("")){
			UIUtils.showMyToast("请填写医生姓名");
		}else if("".equals(str_treatment)){
			UIUtils.showMyToast("请填写诊断结果");
		}else if (taglist.size()==0) {
			UIUtils.showMyToast("请添加对TA的印象");
		}else {
			isTrue = true;
		}
		return isTrue;
	}

    /**
     * 更新评价
     */
    private void updataPeiz(){
        // The loading dialog opened here is closed in both the success and the failure callback.
        showLoading(DIALOGTYPE_CUSTOM);
    	JSONObject json=new JSONObject();
    	StringEntity entity = null;
    	try {
			json.put("id", bean.getId());
			json.put("deptName", StringUtils.subStrNull(tv_sectiontype.getText().toString().trim()));
			json.put("doctorName", StringUtils.subStrNull(tv_doc_name.getText().toString().trim()));
			// The rating is cast to int, so half stars are dropped, e.g. 3.5 is sent as 3.
			json.put("stars", (int) tb_stars.getRating());
			// Selected tag titles are joined with commas, e.g. ["A", "B"] becomes "A,B".
			json.put("assessment", listToString(taglist, ','));
			json.put("diagnostics", StringUtils.subStrNull(et_treatment.getText().toString().trim()));
			json.put("diseaseDescription", StringUtils.subStrNull(et_illness.getText().toString().trim()));
			entity = new StringEntity(json.toString(), "UTF-8");
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
    	ApiHttpClient.postJson(HttpConstants.POST_UPDATAPEIZ_DATA, entity, new JsonHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				hideLoading(DIALOGTYPE_CUSTOM);
				try {
					// Only a status of exactly "SUCCESS" closes the screen. Any other status shows
					// the server's message and keeps the form open, so the user can submit again.
					if(response.getString("status").equals("SUCCESS")){
						LogUtils.e("response>>>"+response.toString());
						UIUtils.showMyToast("提交成功");
						WritePeiZActivity.this.finish();
					}else{
						UIUtils.showMyToast(response.getString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					UIUtils.showMyToast("提交失败");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				UIUtils.showMyToast("提交失败");
				hideLoading(DIALOGTYPE_CUSTOM);
			}
    		
    	});
    }
    
    /**
     * 获取陪诊信息
     */
    private void getPerzData() {
    	showLoading(DIALOGTYPE_CUSTOM);
    	StringEntity entity = null;
    	JSONObject json=new JSONObject();
    	
    	try {
    		// The record is looked up by order, patient, nurse, order number and hospital, so the
    		// order's patient, nurse and hospital objects must be non-null.
    		json.put("orderId", StringUtils.subIntNull(orderDataBean.getId()));
    		json.put("patientId", StringUtils.subStrNull(orderDataBean.getPatient().getPatientId()));
    		json.put("nurseId", StringUtils.subStrNull(orderDataBean.getNurse().getNurseId()));
    		json.put("orderNo", StringUtils.subStrNull(orderDataBean.getOrderNo()));
    		json.put("hospitalId", StringUtils.subStrNull(orderDataBean.getHospital().getHospitalId()));
			entity = new StringEntity(json.toString(), "UTF-8");
		} catch (JSONException e1) {
			e1.printStackTrace();
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
    	
    	ApiHttpClient.postJson(HttpConstants.POST_GETPEIZ_DATA,entity, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                	// The dialog is hidden before any parsing, so it closes even when reading the
                	// response throws.
                	hideLoading(DIALOGTYPE_CUSTOM);
                	 // On a non-success status bean stays null and the form stays empty, and
                	 // beforeUpdata then blocks submitting.
                	 if (response.getString("status").equals("SUCCESS")) {
                		 LogUtils.e("PeiZinfo>>>>>>>:"+response.getString("data"));
                		 Gson gson=new Gson();
                		 // bean is assigned only when the status is "SUCCESS". updataPeiz reads
                		 // bean.getId(), so beforeUpdata refuses to submit until this load succeeded.
                		 bean=gson.fromJson(response.getString("data"), PeiZBean.class);
                		 // refreshUI gets the bean just parsed from the response.
                		 refreshUI(bean);
                	}
				} catch (JSONException e) {
					e.printStackTrace();
				} 
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            	hideLoading(DIALOGTYPE_CUSTOM);
            }
        });
    }
    
    /**
     * 界面更新
     * @param bean
     */
	private void refreshUI(PeiZBean bean) {
		// When the record has no patient name, the name from the order's patient is shown instead.
		if(TextUtils.isEmpty(bean.getPatientName())){
			tv_patientname.setText(StringUtils.subStrNull(orderDataBean.getPatient().getPatientName()));
		}else{
			tv_patientname.setText(StringUtils.subStrNull(bean.getPatientName()));
		}
		// A sex value of 0 shows 男, and any other value shows 女.
		if (StringUtils.subIntNull(bean.getPatientSex()) == 0) {
			tv_patientsex.setText("男");
		}else {
			tv_patientsex.setText("女");
		}
		// The rating bar is set only when the star value from subIntNull is not 101010; otherwise
		// it keeps its current rating.
		if (101010 != StringUtils.subIntNull(bean.getStars())) {
			tb_stars.setRating(bean.getStars());
		}
		tv_sectiontype.setText(StringUtils.subStrNull(bean.getDeptName()));
		tv_doc_name.setText(StringUtils.subStrNull(bean.getDoctorName()));
		et_treatment.setText(StringUtils.subStrNull(bean.getDiagnostics()));
		et_illness.setText(StringUtils.subStrNull(bean.getDiseaseDescription()));

		// Tags that are already in the record's assessment are also added to taglist here, so a
		// reloaded record passes the tag check without new taps.
		marksLabelInitialize(bean.getAssessmentList(), bean.getAssessment());
	}
    
	@Override
	protected void loadData() {
		// Only the exact string "1" turns on read-only mode; any other value, including an empty
		// one, leaves the form editable.
		if("1".equals(assessmentTag)){
			//assessmentTag为1时只读，隐藏Button并禁止编辑
			bt_confirm.setVisibility(View.GONE);
			tv_sectiontype.setEnabled(false);
			tv_doc_name.setEnabled(false);
			et_illness.setEnabled(false);
			et_illness.setHint("");
			et_treatment.setHint("");
			et_treatment.setEnabled(false);
			tb_stars.setIsIndicator(true);
			// With the listener removed, tag taps no longer change taglist, so the selection
			// loaded from the record stays as it is.
			mTagListView.setOnTagCheckedChangedListener(null);
			tb_stars.setOnRatingBarChangeListener(null);
		}else{
			// Editable mode passes a limit of 2 to the tag view before any tags are set.
			mTagListView.setMaxTrueLimit(2);  
			tb_stars.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
				@Override
				public void onRatingChanged(RatingBar rb, float rating,boolean fromUser) {
						tb_stars.setRating(rating);
				}
			});
		}
		// The record is fetched in both modes; only what the user may change differs.
		getPerzData();
	}
	
	/**
	 * 初始化marksLabel
	 */
	private void marksLabelInitialize(List<String> listAllAreas, String sel) {
		// A null list shows the failure toast and adds no tags. An empty list adds nothing and
		// shows no message.
		if(listAllAreas==null){
			UIUtils.showMyToast("请求失败");
		}else if(listAllAreas!=null&&listAllAreas.size()!=0){
			for (int i = 0; i < listAllAreas.size(); i++) {
				Tag tag = new Tag();
				tag.setId(i);
				tag.setTitle(listAllAreas.get(i));
				if(!"".equals(StringUtils.subStrNull(sel))){
					// A tag is checked when its title appears anywhere in sel, e.g. sel "A,B"
					// checks the tags "A" and "B" and adds both to taglist.
					if(sel.contains(listAllAreas.get(i))){
						tag.setChecked(true);
						taglist.add(listAllAreas.get(i));
					}
				}else{
					tag.setChecked(false);
				}
				// Each title becomes a tag, checked or not, and its id is its index in the list.
				mTags.add(tag);
			}
			mTagListView.setTags(mTags);
		}
	}

	@Override
	public void onTagCheckedChanged(TagView tagView, Tag tag) {
		// Keeps taglist in step with the tag view. A check appends the title, and an uncheck
		// removes the first entry equal to it.
		if(tag.isChecked()){
			taglist.add(tag.getTitle());
		}else{
			taglist.remove(tag.getTitle());
		}
	}
	
	/**
	 * Returns an empty string for a null or empty list. Otherwise it appends the separator after
	 * each item and then cuts off the last character, e.g. ["A", "B"] with ',' builds "A,B," and
	 * returns "A,B".
	 */
	public String listToString(List list, char separator) {  
        if (list == null) {  
              return "";  
        }else if(list.size()==0){
        	   return "";  
        }  
        StringBuilder sb = new StringBuilder();  
        for (int i = 0; i < list.size(); i++) {  
              sb.append(list.get(i)).append(separator);  
        }  
        return sb.toString().substring(0, sb.toString().length() - 1);  
  }

}
