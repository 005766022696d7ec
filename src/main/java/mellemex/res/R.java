package mellemex.res;

public final class R {
    public static final class styleable {
        public final static int[] AngleCircularImage = {
            2130772083
        };
        public static final int AngleCircularImage_corner = 0;
        public final static int[] DragSortListView = {
            2130772275,
            2130772276,
            2130772277,
            2130772278,
            2130772279,
            2130772280,
            2130772281,
            2130772282,
            2130772283,
            2130772284,
            2130772285,
            2130772286,
            2130772287,
            2130772288,
            2130772289,
            2130772290,
            2130772291,
            2130772292
        };
        public static final int DragSortListView_click_remove_id = 16;
        public static final int DragSortListView_collapsed_height = 0;
        public static final int DragSortListView_drag_enabled = 10;
        public static final int DragSortListView_drag_handle_id = 14;
        public static final int DragSortListView_drag_scroll_start = 1;
        public static final int DragSortListView_drag_start_mode = 13;
        public static final int DragSortListView_drop_animation_duration = 9;
        public static final int DragSortListView_fling_handle_id = 15;
        public static final int DragSortListView_float_alpha = 6;
        public static final int DragSortListView_float_background_color = 3;
        public static final int DragSortListView_max_drag_scroll_speed = 2;
        public static final int DragSortListView_remove_animation_duration = 8;
        public static final int DragSortListView_remove_enabled = 12;
        public static final int DragSortListView_remove_mode = 4;
        public static final int DragSortListView_slide_shuffle_speed = 7;
        public static final int DragSortListView_sort_enabled = 11;
        public static final int DragSortListView_track_drag_sort = 5;
        public static final int DragSortListView_use_default_controller = 17;
        public final static int[] PersonalDynamicListView = {
            2130772357,
            2130772358,
            2130772359
        };
        public static final int PersonalDynamicListView_scrollBarPanelInAnimation = 1;
        public static final int PersonalDynamicListView_scrollBarPanelLayoutId = 0;
        public static final int PersonalDynamicListView_scrollBarPanelOutAnimation = 2;
        public final static int[] PullToRefresh = {
            2130772374, 2130772375, 2130772376, 2130772377, 2130772378,
            2130772379, 2130772380, 2130772381, 2130772382, 2130772383,
            2130772384, 2130772385, 2130772386, 2130772387, 2130772388,
            2130772389, 2130772390, 2130772391, 2130772392, 2130772393,
            2130772394, 2130772395, 2130772396
        };
        public static final int PullToRefresh_adapterViewBackground = 19;
        public static final int PullToRefresh_headerBackground = 20;
        public static final int PullToRefresh_headerTextColor = 21;
        public static final int PullToRefresh_mode = 22;
        public final static int[] RotateImageView = {
            2130772401
        };
        public static final int RotateImageView_angle = 0;
        public final static int[] RoundedCornersImage = {
            2130772404
        };
        public static final int RoundedCornersImage_cornerRadius = 0;
    };
    public static final class style {
        public static final int AlipayBGCanvas320x480 = 2131296402;
        public static final int AlipayDealQueryContentText320x480 = 2131296403;
        public static final int AlipayEditText320x480 = 2131296404;
        public static final int AlipayInfoText320x480 = 2131296405;
        public static final int AlipayInputCanvas320x480 = 2131296406;
        public static final int AlipayInputContentText320x480 = 2131296407;
        public static final int AlipayInputEditText320x480 = 2131296408;
        public static final int AlipayInputLongNameText320x480 = 2131296409;
        public static final int AlipayListInfoCenterText320x480 = 2131296410;
        public static final int AlipayListInfoLineText320x480 = 2131296411;
        public static final int AlipayListInfoMoneyText320x480 = 2131296412;
        public static final int AlipayLoginPasswordInputEditText320x480 = 2131296413;
        public static final int AlipayMoneyInputEditText320x480 = 2131296414;
        public static final int AlipayMoneyUnit320x480 = 2131296415;
        public static final int AlipayNormalButtonStyle320x480 = 2131296416;
        public static final int AlipayNormalText320x480 = 2131296417;
        public static final int AlipayRadioButtonStyle320x480 = 2131296418;
        public static final int CustomTabPageIndicator = 2131296482;
        public static final int CustomTabPageIndicator_Text = 2131296483;
        public static final int EverydayMustMake = 2131296485;
        public static final int InfoText320x480 = 2131296487;
        public static final int InputLongNameBeforeEditText320x480 = 2131296488;
        public static final int InputLongNameTextBeforeEdit320x480 = 2131296489;
        public static final int MyDialog = 2131296499;
        public static final int ProgressBarStyle = 2131296501;
        public static final int TgCheckBox = 2131296569;
        public static final int Theme_IOSched = 2131296590;
        public static final int Transparent = 2131296600;
        public static final int dialog = 2131296692;
        public static final int dot_style = 2131296694;
        public static final int loadingExpertStyle = 2131296698;
        public static final int loadingStyle = 2131296699;
        public static final int myDialog = 2131296703;
        public static final int searchDialog = 2131296711;
        public static final int textstyle = 2131296714;
        public static final int transparent = 2131296716;
        public static final int user_center_radio_button = 2131296717;
        public static final int utanRatingBar = 2131296718;
        public static final int utanRatingBar1 = 2131296719;
    };
    public static final class string {
        public static final int Cancel = 2131230756;
        public static final int Empty = 2131230757;
        public static final int Ensure = 2131230758;
        public static final int EnsureQd = 2131230759;
        public static final int activity_remote_service_binding = 2131230813;
        public static final int add_babyinfo = 2131230814;
        public static final int add_friend = 2131230815;
        public static final int add_friend_failed = 2131230816;
        public static final int add_friend_ok = 2131230817;
        public static final int add_yuchanqi = 2131230818;

        public static final int affirm_password = 2131230820;
        public static final int affirm_update = 2131230821;
        public static final int again_input = 2131230822;

        public static final int all_bang = 2131230825;

        public static final int app_id = 2131230828;
        public static final int app_name = 2131230829;

        public static final int appstore_cancel = 2131230836;
        public static final int appstore_msg = 2131230837;
        public static final int appstore_setting_title = 2131230838;
        public static final int appstore_sure = 2131230839;
        public static final int appstore_title = 2131230840;

        public static final int baby_nicheng = 2131230843;
        public static final int baby_sex = 2131230844;
        public static final int baby_shengri = 2131230845;
        public static final int baby_yuchanqi = 2131230846;

        public static final int bang_grand_master = 2131230855;
        public static final int bang_header_today = 2131230856;

        public static final int blank_title = 2131230864;

        public static final int bodyHint = 2131230865;
        public static final int bottom_gbox = 2131230866;

        public static final int bq_ud83c_udc04 = 2131230868;
        public static final int bq_ud83c_udd70 = 2131230869;
        public static final int bq_ud83c_udd71 = 2131230870;
        public static final int bq_ud83c_udd7e = 2131230871;
        public static final int bq_ud83c_udd7f = 2131230872;
        public static final int bq_ud83c_udd8e = 2131230873;
        public static final int bq_ud83c_udd92 = 2131230874;
        public static final int bq_ud83c_udd94 = 2131230875;
        public static final int bq_ud83c_udd95 = 2131230876;
        public static final int bq_ud83c_udd97 = 2131230877;
        public static final int bq_ud83c_udd99 = 2131230878;
        public static final int bq_ud83c_udd9a = 2131230879;
        public static final int bq_ud83c_ude01 = 2131230880;
        public static final int bq_ud83c_ude02 = 2131230881;
        public static final int bq_ud83c_ude1a = 2131230882;
        public static final int bq_ud83c_ude2f = 2131230883;
        public static final int bq_ud83c_ude33 = 2131230884;
        public static final int bq_ud83c_ude35 = 2131230885;
        public static final int bq_ud83c_ude36 = 2131230886;
        public static final int bq_ud83c_ude37 = 2131230887;
        public static final int bq_ud83c_ude38 = 2131230888;
        public static final int bq_ud83c_ude39 = 2131230889;
        public static final int bq_ud83c_ude3a = 2131230890;
        public static final int bq_ud83c_ude50 = 2131230891;
        public static final int bq_ud83c_udf00 = 2131230892;
        public static final int bq_ud83c_udf02 = 2131230893;
        public static final int bq_ud83c_udf03 = 2131230894;
        public static final int bq_ud83c_udf04 = 2131230895;
        public static final int bq_ud83c_udf05 = 2131230896;
        public static final int bq_ud83c_udf06 = 2131230897;
        public static final int bq_ud83c_udf07 = 2131230898;
        public static final int bq_ud83c_udf08 = 2131230899;
        public static final int bq_ud83c_udf0a = 2131230900;
        public static final int bq_ud83c_udf19 = 2131230901;
        public static final int bq_ud83c_udf1f = 2131230902;
        public static final int bq_ud83c_udf34 = 2131230903;
        public static final int bq_ud83c_udf35 = 2131230904;
        public static final int bq_ud83c_udf37 = 2131230905;
        public static final int bq_ud83c_udf38 = 2131230906;
        public static final int bq_ud83c_udf39 = 2131230907;
        public static final int bq_ud83c_udf3a = 2131230908;
        public static final int bq_ud83c_udf3b = 2131230909;
        public static final int bq_ud83c_udf3e = 2131230910;
        public static final int bq_ud83c_udf40 = 2131230911;
        public static final int bq_ud83c_udf41 = 2131230912;
        public static final int bq_ud83c_udf42 = 2131230913;
        public static final int bq_ud83c_udf43 = 2131230914;
        public static final int bq_ud83c_udf45 = 2131230915;
        public static final int bq_ud83c_udf46 = 2131230916;
        public static final int bq_ud83c_udf49 = 2131230917;
        public static final int bq_ud83c_udf4a = 2131230918;
        public static final int bq_ud83c_udf4e = 2131230919;
        public static final int bq_ud83c_udf53 = 2131230920;
        public static final int bq_ud83c_udf54 = 2131230921;
        public static final int bq_ud83c_udf58 = 2131230922;
        public static final int bq_ud83c_udf59 = 2131230923;
        public static final int bq_ud83c_udf5a = 2131230924;
        public static final int bq_ud83c_udf5b = 2131230925;
        public static final int bq_ud83c_udf5c = 2131230926;
        public static final int bq_ud83c_udf5d = 2131230927;
        public static final int bq_ud83c_udf5e = 2131230928;
        public static final int bq_ud83c_udf5f = 2131230929;
        public static final int bq_ud83c_udf61 = 2131230930;
        public static final int bq_ud83c_udf62 = 2131230931;
        public static final int bq_ud83c_udf63 = 2131230932;
        public static final int bq_ud83c_udf66 = 2131230933;
        public static final int bq_ud83c_udf67 = 2131230934;
        public static final int bq_ud83c_udf70 = 2131230935;
        public static final int bq_ud83c_udf71 = 2131230936;
        public static final int bq_ud83c_udf72 = 2131230937;
        public static final int bq_ud83c_udf73 = 2131230938;
        public static final int bq_ud83c_udf74 = 2131230939;
        public static final int bq_ud83c_udf75 = 2131230940;
        public static final int bq_ud83c_udf76 = 2131230941;
        public static final int bq_ud83c_udf78 = 2131230942;
        public static final int bq_ud83c_udf7a = 2131230943;
        public static final int bq_ud83c_udf7b = 2131230944;
        public static final int bq_ud83c_udf80 = 2131230945;
        public static final int bq_ud83c_udf81 = 2131230946;
        public static final int bq_ud83c_udf82 = 2131230947;
        public static final int bq_ud83c_udf83 = 2131230948;
        public static final int bq_ud83c_udf84 = 2131230949;
        public static final int bq_ud83c_udf85 = 2131230950;
        public static final int bq_ud83c_udf86 = 2131230951;
        public static final int bq_ud83c_udf87 = 2131230952;
        public static final int bq_ud83c_udf88 = 2131230953;
        public static final int bq_ud83c_udf89 = 2131230954;
        public static final int bq_ud83c_udf8c = 2131230955;
        public static final int bq_ud83c_udf8d = 2131230956;
        public static final int bq_ud83c_udf8e = 2131230957;
        public static final int bq_ud83c_udf8f = 2131230958;
        public static final int bq_ud83c_udf90 = 2131230959;
        public static final int bq_ud83c_udf91 = 2131230960;
        public static final int bq_ud83c_udf92 = 2131230961;
        public static final int bq_ud83c_udf93 = 2131230962;
        public static final int bq_ud83c_udfa1 = 2131230963;
        public static final int bq_ud83c_udfa2 = 2131230964;
        public static final int bq_ud83c_udfa4 = 2131230965;
        public static final int bq_ud83c_udfa5 = 2131230966;
        public static final int bq_ud83c_udfa6 = 2131230967;
        public static final int bq_ud83c_udfa7 = 2131230968;
        public static final int bq_ud83c_udfa8 = 2131230969;
        public static final int bq_ud83c_udfa9 = 2131230970;
        public static final int bq_ud83c_udfab = 2131230971;
        public static final int bq_ud83c_udfac = 2131230972;
        public static final int bq_ud83c_udfaf = 2131230973;
        public static final int bq_ud83c_udfb0 = 2131230974;
        public static final int bq_ud83c_udfb1 = 2131230975;
        public static final int bq_ud83c_udfb5 = 2131230976;
        public static final int bq_ud83c_udfb6 = 2131230977;
        public static final int bq_ud83c_udfb7 = 2131230978;
        public static final int bq_ud83c_udfb8 = 2131230979;
        public static final int bq_ud83c_udfba = 2131230980;
        public static final int bq_ud83c_udfbe = 2131230981;
        public static final int bq_ud83c_udfbf = 2131230982;
        public static final int bq_ud83c_udfc0 = 2131230983;
        public static final int bq_ud83c_udfc1 = 2131230984;
        public static final int bq_ud83c_udfc3 = 2131230985;
        public static final int bq_ud83c_udfc4 = 2131230986;
        public static final int bq_ud83c_udfc6 = 2131230987;
        public static final int bq_ud83c_udfc8 = 2131230988;
        public static final int bq_ud83c_udfca = 2131230989;
        public static final int bq_ud83c_udfe0 = 2131230990;
        public static final int bq_ud83c_udfe2 = 2131230991;
        public static final int bq_ud83c_udfe3 = 2131230992;
        public static final int bq_ud83c_udfe5 = 2131230993;
        public static final int bq_ud83c_udfe6 = 2131230994;
        public static final int bq_ud83c_udfe7 = 2131230995;
        public static final int bq_ud83c_udfe8 = 2131230996;
        public static final int bq_ud83c_udfe9 = 2131230997;
        public static final int bq_ud83c_udfea = 2131230998;
        public static final int bq_ud83c_udfeb = 2131230999;
        public static final int bq_ud83c_udfec = 2131231000;
        public static final int bq_ud83c_udfed = 2131231001;
        public static final int bq_ud83c_udfef = 2131231002;
        public static final int bq_ud83c_udff0 = 2131231003;
        public static final int bq_ud83d_udc0d = 2131231004;
        public static final int bq_ud83d_udc0e = 2131231005;
        public static final int bq_ud83d_udc11 = 2131231006;
        public static final int bq_ud83d_udc12 = 2131231007;
        public static final int bq_ud83d_udc14 = 2131231008;
        public static final int bq_ud83d_udc17 = 2131231009;
        public static final int bq_ud83d_udc18 = 2131231010;
        public static final int bq_ud83d_udc19 = 2131231011;
        public static final int bq_ud83d_udc1a = 2131231012;
        public static final int bq_ud83d_udc1b = 2131231013;
        public static final int bq_ud83d_udc1f = 2131231014;
        public static final int bq_ud83d_udc20 = 2131231015;
        public static final int bq_ud83d_udc24 = 2131231016;
        public static final int bq_ud83d_udc26 = 2131231017;
        public static final int bq_ud83d_udc27 = 2131231018;
        public static final int bq_ud83d_udc28 = 2131231019;
        public static final int bq_ud83d_udc2b = 2131231020;
        public static final int bq_ud83d_udc2c = 2131231021;
        public static final int bq_ud83d_udc2d = 2131231022;
        public static final int bq_ud83d_udc2e = 2131231023;
        public static final int bq_ud83d_udc2f = 2131231024;
        public static final int bq_ud83d_udc30 = 2131231025;
        public static final int bq_ud83d_udc31 = 2131231026;
        public static final int bq_ud83d_udc33 = 2131231027;
        public static final int bq_ud83d_udc34 = 2131231028;
        public static final int bq_ud83d_udc35 = 2131231029;
        public static final int bq_ud83d_udc36 = 2131231030;
        public static final int bq_ud83d_udc37 = 2131231031;
        public static final int bq_ud83d_udc38 = 2131231032;
        public static final int bq_ud83d_udc39 = 2131231033;
        public static final int bq_ud83d_udc3a = 2131231034;
        public static final int bq_ud83d_udc3b = 2131231035;
        public static final int bq_ud83d_udc40 = 2131231036;
        public static final int bq_ud83d_udc42 = 2131231037;
        public static final int bq_ud83d_udc43 = 2131231038;
        public static final int bq_ud83d_udc44 = 2131231039;
        public static final int bq_ud83d_udc46 = 2131231040;
        public static final int bq_ud83d_udc47 = 2131231041;
        public static final int bq_ud83d_udc48 = 2131231042;
        public static final int bq_ud83d_udc49 = 2131231043;
        public static final int bq_ud83d_udc4a = 2131231044;
        public static final int bq_ud83d_udc4b = 2131231045;
        public static final int bq_ud83d_udc4c = 2131231046;
        public static final int bq_ud83d_udc4d = 2131231047;
        public static final int bq_ud83d_udc4e = 2131231048;
        public static final int bq_ud83d_udc4f = 2131231049;
        public static final int bq_ud83d_udc50 = 2131231050;
        public static final int bq_ud83d_udc51 = 2131231051;
        public static final int bq_ud83d_udc52 = 2131231052;
        public static final int bq_ud83d_udc54 = 2131231053;
        public static final int bq_ud83d_udc55 = 2131231054;
        public static final int bq_ud83d_udc57 = 2131231055;
        public static final int bq_ud83d_udc58 = 2131231056;
        public static final int bq_ud83d_udc59 = 2131231057;
        public static final int bq_ud83d_udc5c = 2131231058;
        public static final int bq_ud83d_udc5f = 2131231059;
        public static final int bq_ud83d_udc60 = 2131231060;
        public static final int bq_ud83d_udc61 = 2131231061;
        public static final int bq_ud83d_udc62 = 2131231062;
        public static final int bq_ud83d_udc63 = 2131231063;
        public static final int bq_ud83d_udc66 = 2131231064;
        public static final int bq_ud83d_udc67 = 2131231065;
        public static final int bq_ud83d_udc68 = 2131231066;
        public static final int bq_ud83d_udc69 = 2131231067;
        public static final int bq_ud83d_udc6b = 2131231068;
        public static final int bq_ud83d_udc6e = 2131231069;
        public static final int bq_ud83d_udc6f = 2131231070;
        public static final int bq_ud83d_udc71 = 2131231071;
        public static final int bq_ud83d_udc72 = 2131231072;
        public static final int bq_ud83d_udc73 = 2131231073;
        public static final int bq_ud83d_udc74 = 2131231074;
        public static final int bq_ud83d_udc75 = 2131231075;
        public static final int bq_ud83d_udc76 = 2131231076;
        public static final int bq_ud83d_udc77 = 2131231077;
        public static final int bq_ud83d_udc78 = 2131231078;
        public static final int bq_ud83d_udc7b = 2131231079;
        public static final int bq_ud83d_udc7c = 2131231080;
        public static final int bq_ud83d_udc7d = 2131231081;
        public static final int bq_ud83d_udc7e = 2131231082;
        public static final int bq_ud83d_udc7f = 2131231083;
        public static final int bq_ud83d_udc80 = 2131231084;
        public static final int bq_ud83d_udc81 = 2131231085;
        public static final int bq_ud83d_udc82 = 2131231086;
        public static final int bq_ud83d_udc83 = 2131231087;
        public static final int bq_ud83d_udc84 = 2131231088;
        public static final int bq_ud83d_udc85 = 2131231089;
        public static final int bq_ud83d_udc86 = 2131231090;
        public static final int bq_ud83d_udc87 = 2131231091;
        public static final int bq_ud83d_udc88 = 2131231092;
        public static final int bq_ud83d_udc89 = 2131231093;
        public static final int bq_ud83d_udc8a = 2131231094;
        public static final int bq_ud83d_udc8b = 2131231095;
        public static final int bq_ud83d_udc8d = 2131231096;
        public static final int bq_ud83d_udc8e = 2131231097;
        public static final int bq_ud83d_udc8f = 2131231098;
        public static final int bq_ud83d_udc90 = 2131231099;
        public static final int bq_ud83d_udc91 = 2131231100;
        public static final int bq_ud83d_udc92 = 2131231101;
        public static final int bq_ud83d_udc93 = 2131231102;
        public static final int bq_ud83d_udc94 = 2131231103;
        public static final int bq_ud83d_udc97 = 2131231104;
        public static final int bq_ud83d_udc98 = 2131231105;
        public static final int bq_ud83d_udc99 = 2131231106;
        public static final int bq_ud83d_udc9a = 2131231107;
        public static final int bq_ud83d_udc9b = 2131231108;
        public static final int bq_ud83d_udc9c = 2131231109;
        public static final int bq_ud83d_udc9d = 2131231110;
        public static final int bq_ud83d_udc9f = 2131231111;
        public static final int bq_ud83d_udca1 = 2131231112;
        public static final int bq_ud83d_udca2 = 2131231113;
        public static final int bq_ud83d_udca3 = 2131231114;
        public static final int bq_ud83d_udca4 = 2131231115;
        public static final int bq_ud83d_udca6 = 2131231116;
        public static final int bq_ud83d_udca8 = 2131231117;
        public static final int bq_ud83d_udca9 = 2131231118;
        public static final int bq_ud83d_udcaa = 2131231119;
        public static final int bq_ud83d_udcb0 = 2131231120;
        public static final int bq_ud83d_udcb1 = 2131231121;
        public static final int bq_ud83d_udcb9 = 2131231122;
        public static final int bq_ud83d_udcba = 2131231123;
        public static final int bq_ud83d_udcbb = 2131231124;
        public static final int bq_ud83d_udcbc = 2131231125;
        public static final int bq_ud83d_udcbd = 2131231126;
        public static final int bq_ud83d_udcbf = 2131231127;
        public static final int bq_ud83d_udcc0 = 2131231128;
        public static final int bq_ud83d_udcd6 = 2131231129;
        public static final int bq_ud83d_udcdd = 2131231130;
        public static final int bq_ud83d_udce0 = 2131231131;
    };
}
