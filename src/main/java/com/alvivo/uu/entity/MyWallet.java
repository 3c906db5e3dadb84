/*
 * Builds wallet records from server JSON text through static parsers. Each parser reads one
 * response shape and fills only the fields that shape carries, leaving the rest at their defaults.
 * One class serves bean records, bean-task rows, the cash balance with bound bank cards, coupons,
 * income summaries and withdrawal records, so an instance is meaningful only for the fields its
 * parser set. Nested data is held either as a list of further instances in list or as Bank objects
 * in banks. On bad input some parsers return null, some an empty list and some a partly filled
 * object, as noted at each.
 */
package com.alvivo.uu.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyWallet extends Entity{
	/**
	 * Only the coupon parser fills this, from the element key id; the general id field stays at
	 * zero for coupons.
	 */
	private int coupon_id;
	/**
	 * Set from key id by getDateToJson; coupons keep their id in coupon_id instead.
	 */
	private int id;
	private int u_bean_num;
	private String name;			//标题
	private String description;		//简介
	private int canReceive;		//是否可以领取
	private String canString;		//是否可以领取字符串
	private String time;			//时间
	private String order_count;	//订单数量
	private String class_count;	//课程数量
	private String totle_income;	//总收入
	/**
	 * Only getDateToJsonForMyWallet fills this, with one child instance per income row holding
	 * totle_income, order_count, class_count and time.
	 */
	private List<MyWallet> list;					//明细
	private String all_price ;		//总共收入
	private String mouth_sum;		//本月份收入 总计
	private String account_sum;		//账户余额 总计
	private String date;			//申请日期
	private String sum;				//申请金额
	/**
	 * Shared by two parsers: getMyCash stores the can_apply flag here, and getDateToJsonForReceipt
	 * stores each withdrawal record's state.
	 */
	private int state;				//申请状态
	private List<Bank> banks;		//银行卡信息（绑定银行信息 bank_id  bank_name bank_num）
	/** 优惠券名称*/
	private String 	coupon_name;	
	/** 优惠券价格*/
	private String 	coupon_price;
	/** 优惠券使用限额1*/
	private String	caption1;
	/** 优惠券使用限额2*/
	private String	caption2;			
	/** 优惠券使用限额3*/
	private String	caption3;
	/** 优惠券使用限额4*/
	private String	caption4;
	/** 优惠券开始时间*/
	private String startTime;
	/** 优惠券结束时间*/
	private String endTime;
	/** 优惠券是否过期*/
	private int coupon_over_time;
	private int coupon_type;
	public int getCoupon_id() {
		return coupon_id;
	}
	/**
	 * Writes the same field as setCoupon_id; the coupon parser below calls setCoupon_id.
	 */
	public void setCoupon(int coupon_id) {
		this.coupon_id = coupon_id;
	}
	public int getU_bean_num() {
		return u_bean_num;
	}
	public void setU_bean_num(int u_bean_num) {
		this.u_bean_num = u_bean_num;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public int getCanReceive() {
		return canReceive;
	}
	public void setCanReceive(int canReceive) {
		this.canReceive = canReceive;
	}
	public String getCanString() {
		return canString;
	}
	public void setCanString(String canString) {
		this.canString = canString;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getOrder_count() {
		return order_count;
	}
	public void setOrder_count(String order_count) {
		this.order_count = order_count;
	}
	public String getClass_count() {
		return class_count;
	}
	public void setClass_count(String class_count) {
		this.class_count = class_count;
	}
	public String getTotle_income() {
		return totle_income;
	}
	public void setTotle_income(String totle_income) {
		this.totle_income = totle_income;
	}
	public List<MyWallet> getList() {
		return list;
	}
	public void setList(List<MyWallet> list) {
		this.list = list;
	}
	public String getAll_price() {
		return all_price;
	}
	public void setAll_price(String all_price) {
		this.all_price = all_price;
	}
	public String getMouth_sum() {
		return mouth_sum;
	}
	public void setMouth_sum(String mouth_sum) {
		this.mouth_sum = mouth_sum;
	}
	public String getAccount_sum() {
		return account_sum;
	}
	public void setAccount_sum(String account_sum) {
		this.account_sum = account_sum;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getSum() {
		return sum;
	}
	public void setSum(String sum) {
		this.sum = sum;
	}
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
	public List<Bank> getBanks() {
		return banks;
	}
	public void setBanks(List<Bank> banks) {
		this.banks = banks;
	}
	//--------------------------------------------优惠券start------------------------------------------------------------
	public String getCoupon_name() {
		return coupon_name;
	}
	public void setCoupon_name(String coupon_name) {
		this.coupon_name = coupon_name;
	}
	public void setCoupon_id(int coupon_id) {
		this.coupon_id = coupon_id;
	}
	public String getCoupon_price() {
		return coupon_price;
	}
	public void setCoupon_price(String coupon_price) {
		this.coupon_price = coupon_price;
	}
	public String getCaption1() {
		return caption1;
	}
	public void setCaption1(String caption1) {
		this.caption1 = caption1;
	}
	public String getCaption2() {
		return caption2;
	}
	public void setCaption2(String caption2) {
		this.caption2 = caption2;
	}
	public String getCaption3() {
		return caption3;
	}
	public void setCaption3(String caption3) {
		this.caption3 = caption3;
	}
	public String getCaption4() {
		return caption4;
	}
	public void setCaption4(String caption4) {
		this.caption4 = caption4;
	}
	public String getStartTime() {
		return startTime;
	}
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	public String getEndTime() {
		return endTime;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	public int getCoupon_over_time() {
		return coupon_over_time;
	}
	public void setCoupon_over_time(int coupon_over_time) {
		this.coupon_over_time = coupon_over_time;
	}
	public int getCoupon_type() {
		return coupon_type;
	}
	public void setCoupon_type(int coupon_type) {
		this.coupon_type = coupon_type;
	}
	//--------------------------------------------优惠券end------------------------------------------------------------
	/**
	 * 解析json
	 * @return
	 */
	public static List<MyWallet> getDateToJsonForBeans(String json){
		// Stays null if the text is not a JSON array. An empty array gives an empty list. A bad
		// element is skipped and the loop goes on with the rest.
		List<MyWallet> list = null;
		try {
			JSONArray jsonArray = new JSONArray(json);
			if(jsonArray != null){
				list = new ArrayList<MyWallet>();
				if(jsonArray.length()>0){
					for(int i=0;i<jsonArray.length();i++){
						try {
						JSONObject jsonO = jsonArray.getJSONObject(i);
						MyWallet mMyWallet = new MyWallet();
						// Keys differ from field names: u_name goes to name, u_num to u_bean_num
						// and u_date to time; no other field is set.
						mMyWallet.setName(jsonO.getString("u_name"));
						mMyWallet.setU_bean_num(jsonO.getInt("u_num"));
						mMyWallet.setTime(jsonO.getString("u_date"));
						list.add(mMyWallet);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	};
	/**
	 * 解析 我的tu豆
	 * @param json
	 * @return
	 */
	public static List<MyWallet> getDateToJson(String json){
		// Null on unparsable text, an empty list for an empty array, the earlier rows if a later
		// element fails.
		List<MyWallet> list = null;
		try {
			JSONArray jsonArr = new JSONArray(json);
			if(jsonArr != null){
				list = new ArrayList<MyWallet>();
				if(jsonArr.length()>0){
					for(int i = 0;i<jsonArr.length();i++){
						// There is no per-element catch here, so getInt or getString throwing on a
						// missing key or a non-numeric value ends the loop at this element.
						JSONObject jsonO = jsonArr.getJSONObject(i);
						MyWallet mMyWallet = new MyWallet();
						mMyWallet.setId(jsonO.getInt("id"));
						mMyWallet.setName(jsonO.getString("name"));
						mMyWallet.setDescription(jsonO.getString("description"));
						mMyWallet.setU_bean_num(jsonO.getInt("u_num"));
						mMyWallet.setCanReceive(jsonO.getInt("canReceive"));
						mMyWallet.setCanString(jsonO.getString("canString"));
						list.add(mMyWallet);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
	/**
	 * 解析账户余额
	 * @param json
	 * @return
	 */
	public static MyWallet getMyCash(String json){
		// Created before parsing, so this method never returns null; on any failure the caller
		// gets whatever fields were set before the exception.
		MyWallet mMyWallet = new MyWallet();
		try {
			JSONObject jsonO = new JSONObject(json);
			// status and msg are read but not stored. getInt and getString throw on a missing key,
			// so both must be present, and so must bank, before can_apply and account_sum are set.
			// Example: a reply without msg comes back as a wallet with state 0 and a null balance.
			int status = jsonO.getInt("status");
			String message = jsonO.getString("msg");
			JSONArray jsonArr = jsonO.getJSONArray("bank");
			
			mMyWallet.setState(jsonO.getInt("can_apply"));
			mMyWallet.setAccount_sum(jsonO.getString("account_sum"));
			//解析银行列表
			if(jsonArr !=null ){
				// banks stays null for an empty bank array, not an empty list, so callers must
				// check for null.
				List<Bank> array = null;
				if(jsonArr.length()>0){
					array = new ArrayList<Bank>();
					for(int i = 0;i<jsonArr.length();i++){
						JSONObject jsonObj = jsonArr.getJSONObject(i);
						Bank mBank = new Bank();
						mBank.setId(jsonObj.getInt("bank_id"));
						mBank.setBank_name(jsonObj.getString("bank_name"));
						mBank.setBank_num(jsonObj.getString("bank_num"));
						array.add(mBank);
					}
				}
				// Reached only after every card parsed; if one card lacks a key, the exception
				// skips this line and banks stays null while state and balance are kept.
				mMyWallet.setBanks(array);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mMyWallet;
	}
	/**
	 * 解析优惠券
	 * @param json
	 * @return
	 */
	public static List<MyWallet> getDateToJsonForCoupon(String json){
		// Starts non-null, so any failure or a status other than "000" yields an empty list rather
		// than null.
		List<MyWallet> list = new ArrayList<MyWallet>();
		try {
			JSONObject jsonObject = new JSONObject(json);
			// Status is read as text and compared with "000"; any other value skips the data array
			// entirely.
			if(jsonObject.getString("status").equals("000")){
				JSONArray jsonArr = jsonObject.getJSONArray("data");
				if(jsonArr != null){
					if(jsonArr.length()>0){
						for(int i = 0;i<jsonArr.length();i++){
							try {
							JSONObject jsonO = jsonArr.getJSONObject(i);
							MyWallet mMyWallet = new MyWallet();
							// The coupon's id goes into coupon_id, not id. A coupon missing any of
							// its eleven keys is dropped by the inner catch while the others are
							// kept.
							mMyWallet.setCoupon_id(jsonO.getInt("id"));
							mMyWallet.setCoupon_name(jsonO.getString("coupon_name"));
							mMyWallet.setCoupon_price(jsonO.getString("coupon_price"));
							mMyWallet.setCaption1(jsonO.getString("caption1"));
							mMyWallet.setCaption2(jsonO.getString("caption2"));
							mMyWallet.setCaption3(jsonO.getString("caption3"));
							mMyWallet.setCaption4(jsonO.getString("caption4"));
							mMyWallet.setStartTime(jsonO.getString("startTime"));
							mMyWallet.setEndTime(jsonO.getString("endTime"));
							mMyWallet.setCoupon_type(jsonO.getInt("coupon_type"));
							mMyWallet.setCoupon_over_time(jsonO.getInt("coupon_over_time"));
							list.add(mMyWallet);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
	/**
	 * 获取我的收益数据
	 * @param json
	 * @return
	 */
	public static MyWallet getDateToJsonForMyWallet(String json){
		// Stays null only when the text is not a JSON object; once that parse succeeds, a wallet
		// is returned even if later keys fail.
		MyWallet mMyWallet = null;
		try {
			JSONObject jsonObject = new JSONObject(json);
			mMyWallet = new MyWallet();
			// Totals are set before the list is read, so a missing or broken list still leaves
			// them on the returned object.
			mMyWallet.setAll_price(jsonObject.getString("all_price"));
			mMyWallet.setMouth_sum(jsonObject.getString("mouth_sum"));
			mMyWallet.setAccount_sum(jsonObject.getString("account_sum"));
			
			JSONArray jsonArr = jsonObject.getJSONArray("list");
			if(jsonArr != null){
				List<MyWallet> list = new ArrayList<MyWallet>();
				if(jsonArr.length()>0){
					for(int i =0;i<jsonArr.length();i++){
						JSONObject jsonO = jsonArr.getJSONObject(i);
						MyWallet mWallet = new MyWallet();
						// Row keys differ from field names: totle_price goes to totle_income,
						// count to order_count and class to class_count.
						mWallet.setTotle_income(jsonO.getString("totle_price"));
						mWallet.setOrder_count(jsonO.getString("count"));
						mWallet.setClass_count(jsonO.getString("class"));
						mWallet.setTime(jsonO.getString("time"));
						list.add(mWallet);
					}
					// list is attached only when the array has at least one row and every row
					// parsed; for an empty array or a failing row, getList() returns null.
					mMyWallet.setList(list);
					// Returns the same object the final return would, so this early exit does not
					// change the result.
					return mMyWallet;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mMyWallet;
	}
	/**
	 * 解析 提现记录
	 * @param json
	 * @return
	 */
	public static List<MyWallet> getDateToJsonForReceipt(String json){
		// Never returns null. A bad element is skipped and the other records are kept.
		List<MyWallet> list = new ArrayList<MyWallet>();
		try {
			JSONArray jsonArr = new JSONArray(json);
			if(jsonArr != null){
				if(jsonArr.length()>0){
					for(int i = 0;i< jsonArr.length();i++){
						try {
						JSONObject jsonO = jsonArr.getJSONObject(i);
						MyWallet mMyWallet = new MyWallet();
						// This is the withdrawal record's status, kept in the same field getMyCash
						// uses for can_apply.
						mMyWallet.setState(jsonO.getInt("state"));
						mMyWallet.setDate(jsonO.getString("date"));
						mMyWallet.setSum(jsonO.getString("sum"));
						list.add(mMyWallet);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					return list;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
	
}
