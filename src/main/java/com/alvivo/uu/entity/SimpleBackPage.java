/*
 * Defines the fixed set of single-page screens, giving each an integer key, a string resource id
 * for its title and the class to show. Declaration order does not follow key order, and the keys
 * have gaps. getPageByValue turns an integer back into its constant by scanning every constant in
 * declaration order, and returns null when nothing matches. The setters change fields on the
 * shared enum constants, so a change made through them is seen by every later getter call and
 * lookup.
 */
package com.alvivo.uu.entity;

import com.alvivo.chat.frament.SettingsFragment;
import com.alvivo.uu.R;
import com.alvivo.uu.frament.AboutBalanceFragment;
import com.alvivo.uu.frament.AboutCoachAttestationFragment;
import com.alvivo.uu.frament.AboutCoachInviteFragment;
import com.alvivo.uu.frament.AboutCoachLevelFragment;
import com.alvivo.uu.frament.AboutCupconFragment;
import com.alvivo.uu.frament.AboutUUFragment;
import com.alvivo.uu.frament.ActAllCommentFragment;
import com.alvivo.uu.frament.ActivityCancelFragment;
import com.alvivo.uu.frament.ActivityCancelOKFragment;
import com.alvivo.uu.frament.AddActConditionFragment;
import com.alvivo.uu.frament.AddActExplainFragment;
import com.alvivo.uu.frament.AddActFragment;
import com.alvivo.uu.frament.AddAddressFragment;
import com.alvivo.uu.frament.AddOftenStayVenueFragment;
import com.alvivo.uu.frament.AllowForCupconFragment;
import com.alvivo.uu.frament.ApplyBabySportSpecialityFragment;
import com.alvivo.uu.frament.ApplyCoachTeachExpensiveFragment;
import com.alvivo.uu.frament.ApplyForFirstFragment;
import com.alvivo.uu.frament.ApplyForSecondFragment;
import com.alvivo.uu.frament.ApplyForThreadFragment;
import com.alvivo.uu.frament.ApplyIdentityProveFragment;
import com.alvivo.uu.frament.ApplyNoPassFragment;
import com.alvivo.uu.frament.ApplyPersonalInformationFragment;
import com.alvivo.uu.frament.BabyApplyFragment;
import com.alvivo.uu.frament.BabyFragment;
import com.alvivo.uu.frament.BabyJoinCoachTeamFragment;
import com.alvivo.uu.frament.BabyMyOpenFragment;
import com.alvivo.uu.frament.BabyMyTeamFragment;
import com.alvivo.uu.frament.BabyRecruitListFragment;
import com.alvivo.uu.frament.BabyReserveListFragment;
import com.alvivo.uu.frament.BabyServiceAddressFragment;
import com.alvivo.uu.frament.BabyServicePriceFragment;
import com.alvivo.uu.frament.BabySettledFragment;
import com.alvivo.uu.frament.BabyTeamFragment;
import com.alvivo.uu.frament.CoachAddSettledFragment;
import com.alvivo.uu.frament.CoachApplyFragment;
import com.alvivo.uu.frament.CoachDailyCourseFragment;
import com.alvivo.uu.frament.CoachFragment;
import com.alvivo.uu.frament.CoachInviteRewardFragment;
import com.alvivo.uu.frament.CoachMyOpenFragment;
import com.alvivo.uu.frament.CoachMyTeamFragment;
import com.alvivo.uu.frament.CoachRecruitListFragment;
import com.alvivo.uu.frament.CoachRecruitTeamFragment;
import com.alvivo.uu.frament.CoachReserveListFragment;
import com.alvivo.uu.frament.CoachSequenceCourseDetailFragment2;
import com.alvivo.uu.frament.CoachSequenceCourseFragment;
import com.alvivo.uu.frament.CoachSequenceCourseOrderAffirmFragment;
import com.alvivo.uu.frament.CoachServiceAddressFragment;
import com.alvivo.uu.frament.CoachServicePriceFragment;
import com.alvivo.uu.frament.CoachSettledFragment;
import com.alvivo.uu.frament.CoachSingleCourseOrderAffirmFragment;
import com.alvivo.uu.frament.CoachTeamFragment;
import com.alvivo.uu.frament.CoachTeamOrderWaitAffirmFragment;
import com.alvivo.uu.frament.CoachTeamUpdateFragment;
import com.alvivo.uu.frament.CommentFragment;
import com.alvivo.uu.frament.CommentVenueFragment;
import com.alvivo.uu.frament.ContactServiceFragment;
import com.alvivo.uu.frament.CupconRuleFragment;
import com.alvivo.uu.frament.EditBabyInfoFragment;
import com.alvivo.uu.frament.EditCoachInfoFragment;
import com.alvivo.uu.frament.EditInfoFragment;
import com.alvivo.uu.frament.FindPasswordFragment;
import com.alvivo.uu.frament.GetBeansFragment;
import com.alvivo.uu.frament.GetCityFragment;
import com.alvivo.uu.frament.HelpExplainFragment;
import com.alvivo.uu.frament.HelpFeedbackFragment;
import com.alvivo.uu.frament.HelpFragment;
import com.alvivo.uu.frament.MessageListFragment;
import com.alvivo.uu.frament.MyWalletAffirmtReceiptFragment;
import com.alvivo.uu.frament.MyWalletForCoachOrBabyFragment;
import com.alvivo.uu.frament.MyWalletFragment;
import com.alvivo.uu.frament.MyWalletMothOrderListFragment;
import com.alvivo.uu.frament.MyWalletReceiptFragment;
import com.alvivo.uu.frament.MyWalletUBeansListFragment;
import com.alvivo.uu.frament.MyWalletUMoneyListFragment;
import com.alvivo.uu.frament.OftenStayVenueFragment;
import com.alvivo.uu.frament.OrderEnsureFragment;
import com.alvivo.uu.frament.OrderSuccessFragment;
import com.alvivo.uu.frament.OrderWaitAffirmFragment;
import com.alvivo.uu.frament.PayFragment;
import com.alvivo.uu.frament.PayHelpFragment;
import com.alvivo.uu.frament.PayeeSettingFragment;
import com.alvivo.uu.frament.PhotoFragment;
import com.alvivo.uu.frament.ReserveFragment;
import com.alvivo.uu.frament.SearchBabyListFragment;
import com.alvivo.uu.frament.SearchCoachListFragment;
import com.alvivo.uu.frament.SearchVenueListFragment;
import com.alvivo.uu.frament.SelectCityFragment;
import com.alvivo.uu.frament.SelectTeamRoleFragment;
import com.alvivo.uu.frament.SequenceCourseFragment;
import com.alvivo.uu.frament.ServiceAreaFragment;
import com.alvivo.uu.frament.SettingFragment;
import com.alvivo.uu.frament.SettingNewPassWordFragment;
import com.alvivo.uu.frament.ShakeFragment;
import com.alvivo.uu.frament.SpendsBeansFragment;
import com.alvivo.uu.frament.TreatyFragment;
import com.alvivo.uu.frament.URecordFragment;
import com.alvivo.uu.frament.URuleFragment;
import com.alvivo.uu.frament.VenueFragment;
import com.alvivo.uu.frament.VenueOrderBallAffirmFragment;
import com.alvivo.uu.frament.VenueOrderNotBallAffirmFragment;
import com.alvivo.uu.frament.VenuePayFragment;
import com.alvivo.uu.frament.VenueReserveListFragment;

/**
 * The keys are unique but not sorted by declaration, so the scan finds a page wherever it sits.
 * For example, VENUE_PAY has key 84 and is declared between PAY (14) and COACH_TEAM (15), yet
 * getPageByValue(84) still returns it.
 */
public enum SimpleBackPage {
	/*
	 * value, title, clz
	 */
	SHAKE(1, R.string.shakes, ShakeFragment.class), SELECT_CITY(
			2, R.string.select_city,
			GetCityFragment.class), EDIT_MINE(3,
			R.string.edit_mine, EditInfoFragment.class), COACH(4,
			R.string.coach, CoachFragment.class), BABLY(5,
			R.string.bably, BabyFragment.class), VENUE_LIST(
			8, R.string.merchant, VenueFragment.class), RESERVE(
			9, R.string.reserve, ReserveFragment.class), COACH_ATTETATION(
			10, R.string.coach_attetation,
			AboutCoachAttestationFragment.class), ORDER_ENSURE(
			13, R.string.order_ensure,
			OrderEnsureFragment.class), PAY(14, R.string.pay,
			PayFragment.class), VENUE_PAY(84, R.string.pay,
			VenuePayFragment.class), COACH_TEAM(15,
			R.string.coach_team, CoachTeamFragment.class), ORDER_SUCCESS(
			16, R.string.my_order,
			OrderSuccessFragment.class), ORDER_WAIT_AFFIRM(
			17, R.string.order_ensure,
			OrderWaitAffirmFragment.class), TEAM_ROLE(18,
			R.string.team_role, SelectTeamRoleFragment.class), SERVICE_AREA(
			19, R.string.service_area,
			ServiceAreaFragment.class), PAYEE_SETTINT(20,
			R.string.payee_setting, PayeeSettingFragment.class), ABOUT_UU(
			21, R.string.about_uu, AboutUUFragment.class), SETTING_(
			22, R.string.setting, SettingFragment.class), URULE(
			23, R.string.urule, URuleFragment.class), TREATY(
			24, R.string.treaty, TreatyFragment.class), UPDATE_DAILY_COURSE(
			25, R.string.coach_daily_course,
			CoachDailyCourseFragment.class),

	/**
	 * Key 26 is skipped between UPDATE_DAILY_COURSE (25) and FINDPASSWORD (27), so
	 * getPageByValue(26) finds no constant and returns null. The same happens for the other gaps,
	 * such as 6, 7, 11 and 12.
	 */
	FINDPASSWORD(27, R.string.findpassword,
			FindPasswordFragment.class), SETTING_NEW_PASSWORD(
			28, R.string.set_new_password,
			SettingNewPassWordFragment.class), APPLY_FOR_FIRST(
			30, R.string.apply_for,
			ApplyForFirstFragment.class), APPLY_FOR_SECOND(
			118, R.string.venue_second,
			ApplyForSecondFragment.class), APPLY_FOR_THREAD(
			119, R.string.sttting_course,
			ApplyForThreadFragment.class), PHOTO(32, R.string.photo,
			PhotoFragment.class), PAY_HELPER(33,
			R.string.pay_help, PayHelpFragment.class), COACH_APPLY(
			35, R.string.coach_apply,
			CoachApplyFragment.class), URECORD(37,
			R.string.urecord, URecordFragment.class), COMMENT(38,
			R.string.comment, CommentFragment.class), BABY_RESERVE_LIST(
			39, R.string.reserve_baby,
			BabyReserveListFragment.class), COACH_RESERVE_LIST(
			41, R.string.reserve_coach,
			CoachReserveListFragment.class), COACH_RECRUIT_TEAM(
			42, R.string.recruit_team,
			CoachRecruitTeamFragment.class), COACH_RECRUIT_LIST(
			43, R.string.coach_recruit_team_list,
			CoachRecruitListFragment.class), COACH_MY_TEAM(
			44, R.string.coach_my_team,
			CoachMyTeamFragment.class), BABY_TEAM(45,
			R.string.baby_team, BabyTeamFragment.class), BABY_MY_TEAM(
			47, R.string.coach_my_team,
			BabyMyTeamFragment.class), BABLY_RECRUIT_LIST(
			48, R.string.baby_recruit_team_list,
			BabyRecruitListFragment.class), BABY_JOIN_COACH_TEAM(
			49, R.string.baby_join_coach_team,
			BabyJoinCoachTeamFragment.class), COACH_UPDATE_TEAM(
			51, R.string.coach_team_information,
			CoachTeamUpdateFragment.class), BABY_APPLY(54,
			R.string.baby_apply, BabyApplyFragment.class), APPLY_MSG(
			55, R.string.personal_information,
			ApplyPersonalInformationFragment.class), APPLY_PROVE(
			56, R.string.identity_prove,
			ApplyIdentityProveFragment.class), APPLY_SPORT(
			57, R.string.teach_seniority,
			ApplyCoachTeachExpensiveFragment.class), APPLY_BABY_SPORT(
			59, R.string.sport_speciality,
			ApplyBabySportSpecialityFragment.class), APPLY_NO_PASS(
			60, R.string.applay_no_pass,
			ApplyNoPassFragment.class), COACH_MY_OPEN(62,
			R.string.coach_my_open, CoachMyOpenFragment.class), COACH_MY_DATA(
			63, R.string.my_data,
			EditCoachInfoFragment.class), BABY_MY_DATA(64,
			R.string.my_data, EditBabyInfoFragment.class), COACH_SERVICE_ADDRESS(
			65, R.string.coach_service_address,
			CoachServiceAddressFragment.class), COACH_SERVICE_PRICE(
			66, R.string.coach_service_price,
			CoachServicePriceFragment.class), GET_SELECT_CITY(
			67, R.string.select_city,
			SelectCityFragment.class), OFTEN_STAY_VENUE(
			68, R.string.often_venue,
			OftenStayVenueFragment.class),ADD_OFTEN_STAY_VENUE(
					120, R.string.add_venue,
					AddOftenStayVenueFragment.class),

	/**
	 * Key 69 is declared after ADD_OFTEN_STAY_VENUE (120). The order_affirm title is shared by
	 * several constants here and further down, so only the key and the class tell these pages
	 * apart.
	 */
	COACH_SINGLE_COURSE_ORDER_AFFIRM(69,
			R.string.order_affirm, CoachSingleCourseOrderAffirmFragment.class),
	/**
	 * The baby pages reuse the coach titles coach_my_open, coach_service_address and
	 * coach_service_price. A baby page and its coach counterpart show the same title but differ in
	 * key and fragment class.
	 */
	BABY_MY_OPEN(70, R.string.coach_my_open,
			BabyMyOpenFragment.class), BABY_SERVICE_ADDRESS(
			71, R.string.coach_service_address,
			BabyServiceAddressFragment.class), BABY_SERVICE_PRICE(
			72, R.string.coach_service_price,
			BabyServicePriceFragment.class), COACH_LEVEL(75,
			R.string.coach_level, AboutCoachLevelFragment.class), COMMENT_USER(
			76, R.string.comment,
			CommentVenueFragment.class), SEARCH_COACH_LIST(
			77, R.string.coach_list,
			SearchCoachListFragment.class), SEARCH_BABY_LIST(
			78, R.string.baby_list,
			SearchBabyListFragment.class), SEARCH_VENUE_LIST(
			79, R.string.venue_list,
			SearchVenueListFragment.class), CONTACT_SERVICE(
			80, R.string.tel_me,
			ContactServiceFragment.class), VENUE_ORDER_BALL_AFFIRM(
			81, R.string.order_affirm,
			VenueOrderBallAffirmFragment.class), VENUE_ORDER_NOT_BALL_AFFIRM(
			82, R.string.order_affirm,
			VenueOrderNotBallAffirmFragment.class), COACH_COURSE_LIST(
			89, R.string.sequen_cecourse,
			CoachSequenceCourseFragment.class), COACH_SEQUENCE_COURSE_DETAIL(
			90, R.string.sequen_course_detail,
			CoachSequenceCourseDetailFragment2.class), COACH_SEQUENCE_COURSE_ORDER_AFFIRM(
			91, R.string.order_affirm,
			CoachSequenceCourseOrderAffirmFragment.class), COACH_TEAM_ORDER_WAIT_AFFIRM(
			92, R.string.order_affirm,
			CoachTeamOrderWaitAffirmFragment.class),

	/**
	 * BABY_SETTLED_LIST takes key 105 while its neighbours use 93 to 95. New keys must avoid 105
	 * even though it is not declared where the numbers would suggest.
	 */
	MESSAGE_LIST(93, R.string.message_center,
			MessageListFragment.class), VENUE_RESERVE_LIST(
			94, R.string.reserve_venue,
			VenueReserveListFragment.class), COACH_SETTLED_LIST(
			95, R.string.settled,
			CoachSettledFragment.class),BABY_SETTLED_LIST(
					105, R.string.settled,
					BabySettledFragment.class),

	/**
	 * MY_WALLET and MY_WALLET_ROR_COACH_BABY share the my_wallet title but open different fragment
	 * classes.
	 */
	MY_WALLET(96, R.string.my_wallet, MyWalletFragment.class), MY_WALLET_ROR_COACH_BABY(
			97, R.string.my_wallet,
			MyWalletForCoachOrBabyFragment.class), MY_WALLET_RECEIPT(
			98, R.string.payee,
			MyWalletReceiptFragment.class), MY_WALLET_AFFIRMT_RECEIPT(
			99, R.string.affirmt_payee,
			MyWalletAffirmtReceiptFragment.class), ADD_SETTLED(
			100, R.string.settled_venue,
			CoachAddSettledFragment.class),

	/*
	 * 帮助中心
	 */
	HELPER_FRAGMENT(102, R.string.helper,
			HelpFragment.class),

	/*
	 * U币列表
	 */
	MY_WALLET_UBEANS(103, R.string.u_bean,
			MyWalletUBeansListFragment.class),
			
			/**
			 * Key 113 is declared here, ahead of 106, and 106 maps to SettingsFragment from the
			 * com.alvivo.chat package rather than the com.alvivo.uu fragments used elsewhere.
			 */
			MY_WALLET_BALANCE(113, R.string.u_balance, MyWalletUMoneyListFragment.class), FRIENDS_SETTING(
					106, R.string.friend_setting,
					SettingsFragment.class),

	MOTH_ORDER(107, R.string.order,
			MyWalletMothOrderListFragment.class),

	/*
	 * 确定总价优惠
	 */
	ALLOW_FOR_COUPON(108, R.string.allow_for_cupcon,
			AllowForCupconFragment.class),

	COUPON_RULE(109, R.string.cupcon_rule,
			CupconRuleFragment.class),

	ABOUT_COACH_INVITE(110,
			R.string.about_coach_invite, AboutCoachInviteFragment.class),
			
			ABOUT_BEANS(111,
					R.string.about_beans, AboutCupconFragment.class),
					
			/**
			 * Keys 110 to 116 form a run with no gaps only because 113 is already taken by
			 * MY_WALLET_BALANCE above, so the next constant continues at 114.
			 */
			ABOUT_BALANCE(112,
						R.string.about_balance, AboutBalanceFragment.class),
						
			

	GET_BEANS(114, R.string.get_beans, GetBeansFragment.class),

	SPEND_BEANS(115, R.string.spend_beans,
			SpendsBeansFragment.class),

	/**
	 * The remaining keys are 116, 117 and 121 to 129. Key 118 to 120 are already taken by
	 * APPLY_FOR_SECOND, APPLY_FOR_THREAD and ADD_OFTEN_STAY_VENUE, so a new constant needs 130 or
	 * an unused gap.
	 */
	COACH_INVITE_REWARD(116,
			R.string.coach_invite_reward, CoachInviteRewardFragment.class),

	/*
	 * 课程列表
	 */
	SEQUENCE_COURSE(117, R.string.sequencecourse,
			SequenceCourseFragment.class),
	/*
	 * 添加活动
	 */
	ADD_MY_ACT(121, R.string.add_new_act, AddActFragment.class),
	/*
	 * 添加活动条件
	 */
	EDIT_CONDITION(122, R.string.add_act_condition,
			AddActConditionFragment.class),
	/*
	 * 活动说明
	 */
	EDIT_EXPLAIN(123, R.string.add_act_explain,
			AddActExplainFragment.class),
	/*
	 * 地址选择
	 */
	EDIT_ADDRESS(124, R.string.add_act_address,
			AddAddressFragment.class),
	/*
	 * 活动取消
	 */
	CANCEL_ACT(125, R.string.cancel_act,
			ActivityCancelFragment.class),
	/*
	 * 活动评论列表
	 */
	COMMENT_ACT(126, R.string.act_comment,
			ActAllCommentFragment.class),
	/*
	 * 活动取消成功
	 */
	CANCEL_ACT_OK(127, R.string.cancel_act_ok,
			ActivityCancelOKFragment.class),
	/*
	 * 帮助中心说明
	 */
	HELP_EXPLAIN(128, R.string.helper,
			HelpExplainFragment.class),
	/*
	 * 反馈意见
	 */
	HELP_FEEDBACK(129, R.string.opinion_retroaction,
			HelpFeedbackFragment.class);

	/**
	 * The lookup key for getPageByValue. It must stay unique across constants, because the scan
	 * returns the first constant in declaration order whose key matches.
	 */
	private int value;

	/**
	 * Holds a string resource id (an int from R.string), not the title text itself.
	 */
	private int title;

	/**
	 * Typed Class<?>, so nothing at compile time checks that the stored class is a fragment; any
	 * class is accepted.
	 */
	private Class<?> clz;

	private SimpleBackPage(int value, int title, Class<?> clz) {
		this.value = value;
		this.title = title;
		this.clz = clz;
	}

	public int getTitle() {
		return title;
	}

	/**
	 * An enum constant is one shared instance, so this replaces the title for every later reader
	 * of the constant, and nothing in this type restores the declared value.
	 */
	public void setTitle(int title) {
		this.title = title;
	}

	public Class<?> getClz() {
		return clz;
	}

	/**
	 * Like setTitle, this replaces the class on the shared constant for every later caller of
	 * getClz.
	 */
	public void setClz(Class<?> clz) {
		this.clz = clz;
	}

	public int getValue() {
		return value;
	}

	/**
	 * getPageByValue reads the key at call time, so changing it moves the constant to a new key.
	 * If the new key equals another constant's key, the lookup returns whichever of the two is
	 * declared first.
	 */
	public void setValue(int value) {
		this.value = value;
	}

	/**
	 * Takes linear time: values() returns a fresh copy of the constants array on every call, and
	 * the loop compares keys in declaration order. For example, val 9 returns RESERVE, and val 0
	 * or 26 runs through the whole array and yields null, so callers must handle a null result.
	 */
	public static SimpleBackPage getPageByValue(int val) {
		for (SimpleBackPage page : values()) {
			if (page.getValue() == val)
				return page;
		}
		return null;
	}
}
