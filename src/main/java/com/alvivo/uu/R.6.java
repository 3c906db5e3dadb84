package com.alvivo.uu;

public final class R {

    public static final class string {
        public static final int no_merchant = 0x7f0b0094;
        public static final int no_more_messages = 0x7f0b01e0;
        public static final int no_pay = 0x7f0b00dd;
        public static final int no_photo = 0x7f0b000e;
        public static final int nonsupport_refund = 0x7f0b00da;
        public static final int not_add_myself = 0x7f0b023f;
        public static final int not_connect_to_server = 0x7f0b01ea;
        public static final int not_delete_myself = 0x7f0b022d;
        public static final int not_download = 0x7f0b01d4;
        public static final int nothing = 0x7f0b0106;
        public static final int notify = 0x7f0b024d;
        public static final int now_buy = 0x7f0b001d;
        public static final int now_participation = 0x7f0b00c2;
        public static final int now_pay = 0x7f0b006f;
        public static final int now_refresh_list = 0x7f0b01a5;
        public static final int now_yuding = 0x7f0b0053;
        public static final int number_phone = 0x7f0b0239;
        public static final int oblique_line = 0x7f0b007e;
        public static final int often_venue = 0x7f0b010f;
        public static final int ok = 0x7f0b01aa;
        public static final int old_password_hint = 0x7f0b00f9;
        public static final int only_choose_num = 0x7f0b0006;
        public static final int open_course = 0x7f0b012f;
        public static final int opinion_retroaction = 0x7f0b009b;
        public static final int order = 0x7f0b00c5;
        public static final int order_affirm = 0x7f0b0111;
        public static final int order_date = 0x7f0b0097;
        public static final int order_detail = 0x7f0b00c3;
        public static final int order_ensure = 0x7f0b0022;
        public static final int order_help = 0x7f0b008f;
        public static final int order_help_num = 0x7f0b0090;
        public static final int order_money = 0x7f0b00d7;
        public static final int order_num = 0x7f0b00db;
        public static final int order_state = 0x7f0b00de;
        public static final int order_success = 0x7f0b0281;
        public static final int order_success_btn = 0x7f0b0284;
        public static final int order_success_text01 = 0x7f0b0282;
        public static final int order_success_text02 = 0x7f0b0283;
        public static final int order_time = 0x7f0b00dc;
        public static final int order_total = 0x7f0b0099;
        public static final int other = 0x7f0b0063;
        public static final int other_info = 0x7f0b005b;
        public static final int park = 0x7f0b0066;
        public static final int password = 0x7f0b023a;
        public static final int password_init = 0x7f0b0107;
        public static final int password_to_hint = 0x7f0b00fc;
        public static final int password_to_user_hint = 0x7f0b00fd;
        public static final int pay = 0x7f0b00c4;
        public static final int pay_help = 0x7f0b0038;
        public static final int pay_money = 0x7f0b00d8;
        public static final int pay_result_callback_msg = 0x7f0b018c;
        public static final int pay_result_tip = 0x7f0b018b;
        public static final int payee = 0x7f0b0024;
        public static final int payee_setting = 0x7f0b0023;
        public static final int paying = 0x7f0b0188;
        public static final int people = 0x7f0b0218;
        public static final int people_num = 0x7f0b0081;
        public static final int per_yuan_per_person = 0x7f0b0093;
        public static final int person_detail_h = 0x7f0b0294;
        public static final int person_explain = 0x7f0b015d;
        public static final int person_explain_init = 0x7f0b015e;
        public static final int person_signature = 0x7f0b015f;
        public static final int person_signature_explain = 0x7f0b0087;
        public static final int person_signature_next = 0x7f0b00ea;
        public static final int personal_information = 0x7f0b003b;
        public static final int phone_num = 0x7f0b0146;
        public static final int photo = 0x7f0b0037;
        public static final int photo_select = 0x7f0b0009;
        public static final int picture = 0x7f0b0192;
        public static final int place = 0x7f0b0080;
        public static final int place_detail = 0x7f0b029d;
        public static final int please_check = 0x7f0b01a2;
        public static final int post_events = 0x7f0b0070;
        public static final int post_events_hint = 0x7f0b0089;
        public static final int pref_key_iat_show = 0x7f0b018e;
        public static final int pref_title_iat_dwa = 0x7f0b018d;
        public static final int pref_title_iat_show = 0x7f0b018f;
        public static final int preference_default_tts_role = 0x7f0b017e;
        public static final int preference_key_tts_pitch = 0x7f0b0181;
        public static final int preference_key_tts_speed = 0x7f0b017f;
        public static final int preference_key_tts_volume = 0x7f0b0180;
        public static final int press_on_speak = 0x7f0b0017;
        public static final int preview = 0x7f0b000b;
        public static final int price_set_h = 0x7f0b02a6;
        public static final int project = 0x7f0b007b;
        public static final int project_add = 0x7f0b007c;
        public static final int prompt = 0x7f0b01f2;
        public static final int push_nick = 0x7f0b0254;
        public static final int qi = 0x7f0b0052;
        public static final int qq_client_inavailable = 0x7f0b0179;
        public static final int random_play = 0x7f0b008a;
        public static final int real_name_h = 0x7f0b028d;
        public static final int receive_the_passthrough = 0x7f0b0197;
        public static final int recoding_fail = 0x7f0b01cf;
        public static final int recruit_team = 0x7f0b0121;
        public static final int refreshing_group_list = 0x7f0b01f8;
        public static final int refund_helper = 0x7f0b00b2;
        public static final int refund_helper_explain = 0x7f0b00b3;
        public static final int refund_look_helper = 0x7f0b00b4;
        public static final int refund_look_helper_explain = 0x7f0b00b5;
        public static final int register = 0x7f0b0030;
        public static final int registration_failed_without_permission = 0x7f0b01c7;
        public static final int relay_call = 0x7f0b025f;
        public static final int release_to_cancel = 0x7f0b01d0;
        public static final int remove_group_of = 0x7f0b0227;
        public static final int resend = 0x7f0b01d8;
        public static final int reserve = 0x7f0b011c;
        public static final int reserve_baby = 0x7f0b011e;
        public static final int reserve_coach = 0x7f0b011d;
        public static final int reserve_venue = 0x7f0b011f;
        public static final int retry_large_image = 0x7f0b0166;
        public static final int robot_chat = 0x7f0b01b9;
        public static final int scan_tips = 0x7f0b006c;
        public static final int sd_card_does_not_exist = 0x7f0b01eb;
        public static final int search = 0x7f0b006a;
        public static final int search_init = 0x7f0b0103;
        public static final int search_new = 0x7f0b01a6;
        public static final int search_pubic_group = 0x7f0b0207;
        public static final int searching = 0x7f0b020a;
        public static final int select_book_place = 0x7f0b02a8;
        public static final int select_city = 0x7f0b010e;
        public static final int select_contacts = 0x7f0b026a;
        public static final int sell = 0x7f0b0064;
        public static final int send_code = 0x7f0b0102;
        public static final int send_fail = 0x7f0b01da;
        public static final int send_failure_please = 0x7f0b01d3;
        public static final int send_successful = 0x7f0b0242;
        public static final int send_the_request_is = 0x7f0b020f;
        public static final int sequen_cecourse = 0x7f0b0113;
        public static final int sequen_course_detail = 0x7f0b0114;
        public static final int sequencecourse = 0x7f0b00ca;
        public static final int serve_project_init = 0x7f0b0150;
        public static final int serve_time_init = 0x7f0b0153;
        public static final int serve_year = 0x7f0b0151;
        public static final int serve_year_init = 0x7f0b0152;
        public static final int service_area = 0x7f0b0027;
        public static final int service_project_h = 0x7f0b0299;
        public static final int service_time = 0x7f0b0057;
        public static final int service_years_h = 0x7f0b0298;
        public static final int session = 0x7f0b01b1;
        public static final int set = 0x7f0b024c;
        public static final int set_new_password = 0x7f0b0033;
        public static final int seting_share = 0x7f0b00f2;
        public static final int setting = 0x7f0b002c;
        public static final int settled = 0x7f0b0120;
        public static final int settled_venue = 0x7f0b0127;
        public static final int sex = 0x7f0b013f;
        public static final int shake = 0x7f0b024f;
        public static final int shakes = 0x7f0b010d;
        public static final int share_canceled = 0x7f0b017b;
        public static final int share_completed = 0x7f0b0176;
        public static final int share_failed = 0x7f0b017a;
        public static final int shenzhen = 0x7f0b0162;
        public static final int sign_up = 0x7f0b004c;
        public static final int slide_consult = 0x7f0b004d;
        public static final int sort = 0x7f0b0096;
        public static final int spend_beans = 0x7f0b00d2;
        public static final int sport_experience = 0x7f0b0158;
        public static final int sport_experience_h = 0x7f0b0296;
        public static final int sport_experience_init = 0x7f0b0159;
        public static final int sport_place = 0x7f0b0135;
        public static final int sport_place_init = 0x7f0b0138;
        public static final int sport_project = 0x7f0b0133;
        public static final int sport_project_h = 0x7f0b029a;
        public static final int sport_project_init = 0x7f0b0136;
        public static final int sport_speciality = 0x7f0b003d;
        public static final int sport_speciality_h = 0x7f0b0297;
        public static final int sport_time = 0x7f0b0134;
        public static final int sport_time_init = 0x7f0b0137;
        public static final int start_time = 0x7f0b02a2;
        public static final int still_pay = 0x7f0b009e;
        public static final int sttting_course = 0x7f0b0036;
        public static final int suggestion_explain = 0x7f0b0088;
        public static final int sure_to_empty_this = 0x7f0b022a;
        public static final int system_info = 0x7f0b00f5;
        public static final int take_part_in = 0x7f0b0077;
        public static final int teach_content_h = 0x7f0b0287;
        public static final int teach_expensive_h = 0x7f0b0289;
        public static final int teach_me = 0x7f0b008d;
        public static final int teach_project_h = 0x7f0b0286;
        public static final int teach_seniority = 0x7f0b003e;
        public static final int teach_year_h = 0x7f0b028e;
        public static final int teach_years_h = 0x7f0b0288;
        public static final int teaching_experience = 0x7f0b014d;
        public static final int teaching_experience_init = 0x7f0b014e;
        public static final int teaching_year = 0x7f0b014b;
        public static final int teaching_year_init = 0x7f0b014c;
        public static final int team_declaration = 0x7f0b0047;
        public static final int team_declaration_hint = 0x7f0b004e;
        public static final int team_position = 0x7f0b0156;
        public static final int team_position_init = 0x7f0b0157;
        public static final int team_price_hint = 0x7f0b0050;
        public static final int team_role = 0x7f0b0026;
        public static final int team_service = 0x7f0b0048;
        public static final int team_service_hint = 0x7f0b004f;
        public static final int tel_me = 0x7f0b00f3;
        public static final int temporary_does_not = 0x7f0b01ec;
        public static final int ten_pay = 0x7f0b009f;
        public static final int text_ack_msg = 0x7f0b01d5;
        public static final int text_delivered_msg = 0x7f0b01d6;
        public static final int the_current_group = 0x7f0b01e3;
        public static final int the_current_network = 0x7f0b01bb;
        public static final int time = 0x7f0b007f;
        public static final int tip_double_click_exit = 0x7f0b0004;
        public static final int tip_network_error = 0x7f0b0175;
        public static final int title = 0x7f0b0013;
        public static final int title_activity_coach_team = 0x7f0b027e;
        public static final int totle_course_hours = 0x7f0b02a1;
        public static final int train = 0x7f0b008b;
        public static final int train_number = 0x7f0b02a0;
        public static final int train_sport = 0x7f0b0148;
        public static final int train_sport_init = 0x7f0b0149;
        public static final int treaty = 0x7f0b002b;
        public static final int u_balance = 0x7f0b002f;
        public static final int u_bean = 0x7f0b002e;
        public static final int u_rule = 0x7f0b00e8;
        public static final int unable_to_get_loaction = 0x7f0b01e6;
        public static final int unbook = 0x7f0b00e5;
        public static final int unfinished = 0x7f0b000c;
        public static final int unfold = 0x7f0b00c1;
        public static final int update_app = 0x7f0b012b;
        public static final int urecord = 0x7f0b0044;
        public static final int urule = 0x7f0b002d;
        public static final int use_money = 0x7f0b02a5;
        public static final int use_voucher = 0x7f0b00e1;
        public static final int user_help = 0x7f0b00f4;
        public static final int user_name = 0x7f0b0238;
        public static final int uu_baby = 0x7f0b0046;
        public static final int uu_exercise = 0x7f0b00a0;
        public static final int uu_treaty = 0x7f0b010c;
        public static final int venue_child = 0x7f0b011b;
        public static final int venue_list = 0x7f0b0062;
        public static final int venue_second = 0x7f0b0035;
        public static final int video = 0x7f0b0193;
        public static final int voice = 0x7f0b0195;
        public static final int voice_call = 0x7f0b0196;
        public static final int voice_search_title = 0x7f0b003f;
        public static final int voucher = 0x7f0b00e2;
        public static final int wechat_client_inavailable = 0x7f0b0177;
        public static final int wechat_pay = 0x7f0b00d6;
        public static final int weight = 0x7f0b0143;
        public static final int weight_h = 0x7f0b0290;
        public static final int yangshengqi = 0x7f0b0251;
        public static final int you_are_group = 0x7f0b01e2;
        public static final int you_pay = 0x7f0b0092;
        public static final int yuding_ed = 0x7f0b0055;
        public static final int yund_facility = 0x7f0b0059;
    }

    public static final class style {
        public static final int ActionSheetDialogAnimation = 0x7f0a0011;
        public static final int ActionSheetDialogStyle = 0x7f0a0010;
        public static final int AlertDialogStyle = 0x7f0a0012;
        public static final int AnimBottom = 0x7f0a0019;
        public static final int AnimFade2 = 0x7f0a0005;
        public static final int Animations = 0x7f0a001b;
        public static final int Animations_PopDownMenu = 0x7f0a001c;
        public static final int Animations_PopDownMenu_Center = 0x7f0a001d;
        public static final int Animations_PopDownMenu_Left = 0x7f0a001e;
        public static final int Animations_PopDownMenu_Reflect = 0x7f0a0020;
        public static final int Animations_PopDownMenu_Right = 0x7f0a001f;
        public static final int Animations_PopUpMenu = 0x7f0a0021;
        public static final int Animations_PopUpMenu_Center = 0x7f0a0022;
        public static final int Animations_PopUpMenu_Left = 0x7f0a0023;
        public static final int Animations_PopUpMenu_Reflect = 0x7f0a0025;
        public static final int Animations_PopUpMenu_Right = 0x7f0a0024;
        public static final int AppBaseTheme = 0x7f0a0003;
        public static final int AppTheme = 0x7f0a0006;
        public static final int CardView = 0x7f0a0000;
        public static final int CardView_Dark = 0x7f0a0002;
        public static final int CardView_Light = 0x7f0a0001;
        public static final int CustomDialog = 0x7f0a002c;
        public static final int CustomProgressDialog = 0x7f0a002d;
        public static final int FullHeightDialog = 0x7f0a0013;
        public static final int MyDialogStyle = 0x7f0a0017;
        public static final int MyDialogStyleBottom = 0x7f0a0018;
        public static final int PopupAnimation = 0x7f0a002e;
        public static final int PopupAnimation1 = 0x7f0a002f;
        public static final int PopupWindowAnimation = 0x7f0a0009;
        public static final int Popup_Animation_Alpha = 0x7f0a000f;
        public static final int Theme_Base = 0x7f0a0030;
        public static final int Widget = 0x7f0a000d;
        public static final int Widget_ProgressBar = 0x7f0a0007;
        public static final int chat_content_date_style = 0x7f0a0016;
        public static final int chat_text_date_style = 0x7f0a0014;
        public static final int chat_text_name_style = 0x7f0a0015;
        public static final int commentScoreRatingBar = 0x7f0a0026;
        public static final int devide_line_eee = 0x7f0a001a;
        public static final int dialog_waiting = 0x7f0a0027;
        public static final int dot_style = 0x7f0a0028;
        public static final int dot_style_for_welcome = 0x7f0a0029;
        public static final int drop_down_list_footer_progress_bar_style = 0x7f0a000e;
        public static final int full_image_progress_text = 0x7f0a000b;
        public static final int full_image_progressbar = 0x7f0a000c;
        public static final int full_image_retry_text = 0x7f0a000a;
        public static final int horizontal_slide = 0x7f0a0004;
        public static final int loading = 0x7f0a0008;
        public static final int nornal_style = 0x7f0a002b;
        public static final int toolbar_button_style = 0x7f0a002a;
    }

    public static final class styleable {
        public static final int CardView[] = {
                0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007,
                0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b,
                0x7f01000c, 0x7f01000d, 0x7f01000e
        };
        public static final int CardView_cardBackgroundColor = 0;
        public static final int CardView_cardCornerRadius = 1;
        public static final int CardView_cardElevation = 2;
        public static final int CardView_cardMaxElevation = 3;
        public static final int CardView_cardPreventCornerOverlap = 5;
        public static final int CardView_cardUseCompatPadding = 4;
        public static final int CardView_contentPadding = 6;
        public static final int CardView_contentPaddingBottom = 10;
        public static final int CardView_contentPaddingLeft = 7;
        public static final int CardView_contentPaddingRight = 8;
        public static final int CardView_contentPaddingTop = 9;
        public static final int CircleFlowIndicator[] = {
             0x7f010017, 0x7f010018, 0x7f010019, 0x7f01001a,
             0x7f01001b, 0x7f01001c, 0x7f01001d, 0x7f01001e,
             0x7f01001f
         };
         public static final int CircleFlowIndicator_activeColor = 0;
         public static final int CircleFlowIndicator_activeRadius = 8;
         public static final int CircleFlowIndicator_activeType = 6;
         public static final int CircleFlowIndicator_centered = 3;
         public static final int CircleFlowIndicator_circleSeparation = 7;
         public static final int CircleFlowIndicator_fadeOut = 4;
         public static final int CircleFlowIndicator_inactiveColor = 1;
         public static final int CircleFlowIndicator_inactiveType = 5;
         public static final int CircleFlowIndicator_radius = 2;
         public static final int CircleImageView[] = {
                 0x7f01000f, 0x7f010010
         };
         public static final int CircleImageView_border_color = 1;
         public static final int CircleImageView_border_width = 0;
         public static final int CustomSlidingTabIndicator[] = {
             0x7f010026, 0x7f010027, 0x7f010028, 0x7f010029,
             0x7f01002a, 0x7f01002b, 0x7f01002c, 0x7f01002d,
             0x7f01002e, 0x7f01002f, 0x7f010030, 0x7f010031,
             0x7f010032, 0x7f010033
         };
         public static final int CustomSlidingTabIndicator_STIdividerColor = 2;
         public static final int CustomSlidingTabIndicator_STIdividersPadding = 6;
         public static final int CustomSlidingTabIndicator_STIindicatorColor = 0;
         public static final int CustomSlidingTabIndicator_STIindicatorHeight = 4;
         public static final int CustomSlidingTabIndicator_STIscrollOffSet = 8;
         public static final int CustomSlidingTabIndicator_STIshouldExpand = 11;
         public static final int CustomSlidingTabIndicator_STItabBackground = 10;
         public static final int CustomSlidingTabIndicator_STItabLeftRightPadding = 7;
         public static final int CustomSlidingTabIndicator_STItabTextSize = 9;
         public static final int CustomSlidingTabIndicator_STItabTopBtmPadding = 13;
         public static final int CustomSlidingTabIndicator_STItextCaps = 12;
         public static final int CustomSlidingTabIndicator_STItextColor = 3;
         public static final int CustomSlidingTabIndicator_STIunderlineColor = 1;
         public static final int CustomSlidingTabIndicator_STIunderlineHeight = 5;
         public static final int MyListView[] = {
             0x7f010025
         };
         public static final int MyListView_itemCount = 0;
         public static final int PagerSlidingTabStrip[] = {
             0x7f010011, 0x7f010012, 0x7f010013
         };
         public static final int PagerSlidingTabStrip_allowWidthFull = 1;
         public static final int PagerSlidingTabStrip_disableViewPager = 2;
         public static final int PagerSlidingTabStrip_slidingBlock = 0;
         public static final int PullScrollView[] = {
             0x7f010014, 0x7f010015, 0x7f010016
         };
         public static final int PullScrollView_header = 0;
         public static final int PullScrollView_headerHeight = 1;
         public static final int PullScrollView_headerVisibleHeight = 2;
         public static final int PullToZoomView[] = {
             0x7f010021, 0x7f010022, 0x7f010023, 0x7f010024
         };
         public static final int PullToZoomView_contentView = 1;
         public static final int PullToZoomView_headerView = 0;
         public static final int PullToZoomView_isHeaderParallax = 3;
         public static final int PullToZoomView_zoomView = 2;
         public static final int RecyclerView[] = {
             0x010100c4, 0x7f010000, 0x7f010001, 0x7f010002,
             0x7f010003
         };
         public static final int RecyclerView_android_orientation = 0;
         public static final int RecyclerView_layoutManager = 1;
         public static final int RecyclerView_reverseLayout = 3;
         public static final int RecyclerView_spanCount = 2;
         public static final int RecyclerView_stackFromEnd = 4;
         public static final int SlidingTabLayout[] = {
             0x7f010034, 0x7f010035, 0x7f010036, 0x7f010037,
             0x7f010038
         };
         public static final int SlidingTabLayout_colorPrimary = 1;
         public static final int SlidingTabLayout_indicatorColor = 0;
         public static final int SlidingTabLayout_shouldExpand = 2;
         public static final int SlidingTabLayout_tabBackground = 3;
         public static final int SlidingTabLayout_tabBackgroundTextViewId = 4;
         public static final int TimeTextView[] = {
         };
         public static final int ViewFlow[] = {
             0x7f010020
         };
         public static final int ViewFlow_sidebuffer = 0;
    }

    public static final class xml {
    	public static final int iat_setting = 0x7f050000;
	}
}
