/*
 * Edits or adds a coach's series course. initView reads the mode and course id from the intent.
 * loadData then either fetches the saved course into the form or prefills the sport and city for a
 * new one, and save checks the input, packs the form into JSON and posts it. sport_id,
 * course_city, course_area and trade_area have no inputs on the form, so they are held in fields
 * from load until save. showLoading switches between the form and the error hint, and a save the
 * server accepts closes the screen.
 */
package com.alvivo.uu.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvivo.uu.HelperUi;
import com.alvivo.uu.R;
import com.alvivo.uu.base.BaseActivity;
import com.alvivo.uu.entity.Course;
import com.alvivo.uu.entity.User;
import com.alvivo.uu.remote.UURemoteApi;
import com.alvivo.uu.util.StringUtils;
import com.alvivo.uu.util.TDevice;
import com.alvivo.uu.widget.ErrorHintView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The coach's series course form. "edit_type" 1 edits the course whose id comes as SERIES_ID
 * (from the course settings list); 2 adds a new course (from the personal centre's course
 * management). Saving sends the form under the same keys the course is loaded with.
 */
public class CoachEditCourseActivity extends BaseActivity implements View.OnClickListener {

	public static final String SERIES_ID = "series_id";

	private TextView title;
	private TextView right_btn;
	private LinearLayout main_view;
	private EditText course_name;
	private TextView course_sport;
	private EditText course_introduction;
	private EditText class_num;
	private EditText course_total;
	private EditText train_num;
	private EditText course_price;
	private EditText enroll_start_time;
	private EditText enroll_end_time;
	private EditText start_time;
	private EditText end_time;
	private EditText course_address;
	private EditText course_description;
	private CheckBox is_equipment;
	private CheckBox is_venue_price;

	private int edit_type;
	/** 0 for a new course. */
	private int series_id;
	private String sport_id;
	private String course_city;
	private String course_area;
	private String trade_area;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.fragment_sequence_edit_sourse);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void findViewById() {
		title = (TextView) findViewById(R.id.title);
		right_btn = (TextView) findViewById(R.id.right_btn);
		mErrorHintView = (ErrorHintView) findViewById(R.id.hintView);
		main_view = (LinearLayout) findViewById(R.id.main_view);
		course_name = (EditText) findViewById(R.id.course_name);
		course_sport = (TextView) findViewById(R.id.course_sport);
		course_introduction = (EditText) findViewById(R.id.course_introduction);
		class_num = (EditText) findViewById(R.id.class_num);
		course_total = (EditText) findViewById(R.id.course_total);
		train_num = (EditText) findViewById(R.id.train_num);
		course_price = (EditText) findViewById(R.id.course_price);
		enroll_start_time = (EditText) findViewById(R.id.enroll_start_time);
		enroll_end_time = (EditText) findViewById(R.id.enroll_end_time);
		start_time = (EditText) findViewById(R.id.start_time);
		end_time = (EditText) findViewById(R.id.end_time);
		course_address = (EditText) findViewById(R.id.course_address);
		course_description = (EditText) findViewById(R.id.course_description);
		is_equipment = (CheckBox) findViewById(R.id.is_equipment);
		is_venue_price = (CheckBox) findViewById(R.id.is_venue_price);
	}

	@Override
	public void initView() {
		// Without an edit_type extra the screen adds a course. Any value other than 1 shows the
		// add title and, in loadData, takes the add path.
		edit_type = getIntent().getIntExtra("edit_type", 2);
		// The id goes out with the save request too, so an added course is posted with id 0.
		series_id = getIntent().getIntExtra(SERIES_ID, 0);
		title.setText(edit_type == 1 ? "编辑课程" : "添加课程");
		right_btn.setVisibility(View.VISIBLE);
		right_btn.setText("保存");
		right_btn.setOnClickListener(this);
	}

	@Override
	public void initData() {

	}

	/**
	 * A new course teaches the coach's own sport in the city the app is showing; an edited one
	 * keeps what it was saved with.
	 */
	@Override
	public void loadData() {
		// Only edit_type 1 fetches from the server. Every other value prefills from the stored
		// user and shows the form at once.
		if (edit_type == 1) {
			showLoading(VIEW_LOADING);
			refreshData();
		} else {
			User user = mUserController.getUserInfo();
			sport_id = user.getSport_id();
			course_sport.setText(user.getSport_name());
			// The city code falls back in order: the picked city, then the located city, then
			// "0755" when neither is stored. For example, with no picked city and a stored located
			// code, that located code is used.
			course_city = "0755";
			if (!StringUtils.isEmpty(app.getSelectCityCode())) {
				course_city = app.getSelectCityCode();
			} else if (!StringUtils.isEmpty(app.getLocationCityCode())) {
				course_city = app.getLocationCityCode();
			}
			// These are empty strings, not null, because org.json's put removes a key whose value
			// is null, and then save would send no such key.
			course_area = "";
			trade_area = "";
			showLoading(VIEW_LIST);
		}
	}

	/** VIEW_LIST shows the form; network error, load failure and loading show the hint. */
	private void showLoading(int state) {
		// The hint's retry shows the loading state again and re-fetches the course through
		// refreshData.
		showHint(state, main_view, new ErrorHintView.OperateListener() {
			@Override
			public void operate() {
				showLoading(VIEW_LOADING);
				refreshData();
			}
		});
	}

	/** Fills the form with the saved course. */
	private void refreshData() {
		// With no connection the network-error hint appears at once and no request is made. Its
		// retry runs this method again.
		if (!TDevice.hasInternet()) {
			showLoading(VIEW_WIFIFAILUER);
			return;
		}
		UURemoteApi.LoadCoachEditCourse(mUserController.getUserInfo().getUser_id(), series_id,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						String json = new String(responseBody);
						// An empty body, or a null from getCoachEditCourse, shows the failure hint
						// instead of the form.
						Course course = StringUtils.isEmpty(json) ? null : Course
								.getCoachEditCourse(json);
						if (course == null) {
							showLoading(VIEW_LOADFAILURE);
							return;
						}
						course_name.setText(course.getCourse_name());
						// The form shows only the sport's name, so the id is kept here for save to
						// send back.
						sport_id = course.getSport_id();
						course_sport.setText(course.getSport());
						course_introduction.setText(course.getCourse_Introduction());
						class_num.setText(String.valueOf(course.getClass_num()));
						course_total.setText(String.valueOf(course.getTotal_hour()));
						train_num.setText(course.getTrain_num());
						course_price.setText(course.getPrice());
						enroll_start_time.setText(course.getApply_start_time());
						enroll_end_time.setText(course.getApply_end_time());
						start_time.setText(course.getCourse_start_date());
						end_time.setText(course.getCourse_end_date());
						course_address.setText(course.getCourse_address());
						course_description.setText(course.getCourse_explain());
						is_equipment.setChecked(course.getIs_equipment() == 1);
						is_venue_price.setChecked(course.getIs_venue_price() == 1);
						// City, area and trade area have no inputs on the form. They are held here
						// and sent back unchanged by save.
						course_city = course.getCourse_city();
						course_area = course.getCourse_area();
						trade_area = course.getTrade_area();
						showLoading(VIEW_LIST);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {
						showLoading(VIEW_LOADFAILURE);
					}
				});
	}

	@Override
	public void onClick(View v) {
		// Only the title bar's save button is handled, and any other click does nothing.
		switch (v.getId()) {
		case R.id.right_btn:
			save();
			break;
		}
	}

	private static String text(EditText edit) {
		// Leading and trailing spaces are cut, so a name made only of spaces counts as empty in
		// save.
		return edit.getText().toString().trim();
	}

	private void save() {
		// Only name and price are required. Any other text field may be empty and is then sent as
		// an empty string.
		if (StringUtils.isEmpty(text(course_name))) {
			HelperUi.showToastShort(this, "请输入课程名称");
			return;
		}
		if (StringUtils.isEmpty(text(course_price))) {
			HelperUi.showToastShort(this, "请输入课程价格");
			return;
		}
		// The input checks come before the network check, so an offline user is told about missing
		// fields first.
		if (!TDevice.hasInternet()) {
			HelperUi.showToastLong(this, R.string.tip_network_error);
			return;
		}
		JSONObject object = new JSONObject();
		try {
			object.put("courses_name", text(course_name));
			object.put("instructions", text(course_introduction));
			object.put("sport_id", sport_id);
			object.put("class_num", text(class_num));
			object.put("course_total", text(course_total));
			object.put("train_num", text(train_num));
			object.put("course_price", text(course_price));
			object.put("enroll_start_time", text(enroll_start_time));
			object.put("enroll_end_time", text(enroll_end_time));
			object.put("start_time", text(start_time));
			object.put("end_time", text(end_time));
			object.put("address", text(course_address));
			object.put("description", text(course_description));
			object.put("is_equipment", is_equipment.isChecked() ? 1 : 0);
			object.put("is_venue_price", is_venue_price.isChecked() ? 1 : 0);
			object.put("course_city", course_city);
			object.put("course_area", course_area);
			object.put("trade_area", trade_area);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Both callbacks below dismiss this dialog before doing anything else.
		HelperUi.showProgressDialog(this, "保存中，请稍后...");
		UURemoteApi.upCoachSequenceCourse(mUserController.getUserInfo().getUser_id(), series_id,
				object.toString(), new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						HelperUi.dismissProgressDialog(CoachEditCourseActivity.this);
						try {
							// The reply must be JSON carrying msg and code. A non-JSON body or a
							// missing key lands in the catch and shows the generic failure toast,
							// and the server's msg is shown before code is checked.
							JSONObject result = new JSONObject(new String(responseBody));
							HelperUi.showToastShort(CoachEditCourseActivity.this,
									result.getString("msg"));
							// Code 1 means saved; any other code leaves the form open with the
							// server's message.
							if (result.getInt("code") == 1) {
								finish();
							}
						} catch (JSONException e) {
							HelperUi.showToastShort(CoachEditCourseActivity.this, "保存课程失败");
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {
						// A failed request leaves the form and its input in place, so the user can
						// press save again.
						HelperUi.dismissProgressDialog(CoachEditCourseActivity.this);
						HelperUi.showToastShort(CoachEditCourseActivity.this, "保存课程失败");
					}
				});
	}
}
