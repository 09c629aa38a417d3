package com.qq.vip.qqdisk;

public final class R {

    public static final class anim {
        public static final int accelerate_interpolator = 2130968576;
        public static final int options_menu_enter = 2130968577;
        public static final int options_menu_exit = 2130968578;
    }

    public static final class attr {
        public static final int dispatch_focused = 2130771968;
    }

    public static final class color {
        public static final int act_list_main_text = 2131099655;
        public static final int act_list_sub_text = 2131099656;
        public static final int act_main_tab_selected_bg = 2131099670;
        public static final int act_main_tab_selected_txt = 2131099671;
        public static final int act_main_tab_unselected_bg = 2131099668;
        public static final int act_main_tab_unselected_txt = 2131099669;
        public static final int act_remote_title = 2131099653;
        public static final int act_remote_upload_text = 2131099654;
        public static final int black = 2131099650;
        public static final int blue = 2131099648;
        public static final int dlg_btn_txt = 2131099665;
        public static final int dlg_message_txt = 2131099664;
        public static final int dlg_prg_main_text = 2131099666;
        public static final int dlg_prg_sub_text = 2131099667;
        public static final int dlg_title_txt = 2131099663;
        public static final int grey = 2131099651;
        public static final int lightgrey = 2131099652;
        public static final int option_menu_bg = 2131099662;
        public static final int option_menu_text_color = 2131099660;
        public static final int option_menu_text_disable_color = 2131099661;
        public static final int pop_menu_text_color = 2131099658;
        public static final int pop_menu_text_disable_color = 2131099659;
        public static final int pop_menu_title_color = 2131099657;
        public static final int white = 2131099649;
    }

    public static final class dimen {
        public static final int act_list_item_padding_bottom = 2131230739;
        public static final int act_list_item_padding_top = 2131230738;
        public static final int act_list_main_textSize = 2131230735;
        public static final int act_list_maintab_bar_height = 2131230726;
        public static final int act_list_maintab_height = 2131230725;
        public static final int act_list_maintab_textSize = 2131230727;
        public static final int act_list_panel_padding_top = 2131230737;
        public static final int act_list_sub_textSize = 2131230736;
        public static final int act_list_subtab_height = 2131230730;
        public static final int act_list_subtab_margin = 2131230731;
        public static final int act_list_subtab_padding = 2131230733;
        public static final int act_list_subtab_textSize = 2131230732;
        public static final int act_list_subtab_tilte_height = 2131230729;
        public static final int act_list_subtab_width = 2131230734;
        public static final int act_list_tilte_height = 2131230722;
        public static final int act_list_tilte_margin = 2131230723;
        public static final int act_list_tilte_textSize = 2131230724;
        public static final int act_list_uploadbtn_height = 2131230740;
        public static final int act_main_tab_icon_height = 2131230728;
        public static final int dlg_btn_textSize = 2131230743;
        public static final int dlg_msg_textSize = 2131230742;
        public static final int dlg_prg_maintxt_textSize = 2131230744;
        public static final int dlg_prg_subtxt_textSize = 2131230745;
        public static final int dlg_title_textSize = 2131230741;
        public static final int menu_height = 2131230747;
        public static final int menu_item_icon_height = 2131230748;
        public static final int menu_separater_height = 2131230720;
        public static final int menu_separater_width = 2131230721;
        public static final int statebar_height = 2131230746;
    }

    public static final class drawable {
        public static final int act_file_list_item = 2130837504;
        public static final int act_list_title = 2130837505;
        public static final int act_local_file_off = 2130837506;
        public static final int act_local_file_on = 2130837507;
        public static final int act_local_subtab_bg = 2130837508;
        public static final int act_local_subtab_bg_xml = 2130837509;
        public static final int act_local_tab_selected = 2130837510;
        public static final int act_local_tab_title = 2130837511;
        public static final int act_local_tab_unselected = 2130837512;
        public static final int act_local_task_off = 2130837513;
        public static final int act_local_task_on = 2130837514;
        public static final int act_login_bg = 2130837515;
        public static final int act_login_input_split = 2130837516;
        public static final int act_login_input_zone = 2130837517;
        public static final int act_login_logo = 2130837518;
        public static final int act_login_submit = 2130837519;
        public static final int act_login_submit_bg = 2130837520;
        public static final int act_login_submit_bg_tmp = 2130837521;
        public static final int act_main_tab_bg = 2130837522;
        public static final int act_main_tab_current = 2130837523;
        public static final int act_main_tab_icon_local_off = 2130837524;
        public static final int act_main_tab_icon_local_on = 2130837525;
        public static final int act_main_tab_icon_remote_off = 2130837526;
        public static final int act_main_tab_icon_remote_on = 2130837527;
        public static final int act_main_tab_unselected = 2130837528;
        public static final int act_maintab_local_icon = 2130837529;
        public static final int act_maintab_remote_icon = 2130837530;
        public static final int act_remote_upload_btn = 2130837531;
        public static final int act_remote_upload_btn_selected = 2130837532;
        public static final int act_remote_upload_btn_unselected = 2130837533;
        public static final int act_verify_logo = 2130837534;
        public static final int act_verify_submit = 2130837535;
        public static final int act_verify_title = 2130837536;
        public static final int act_welcome_logo_all = 2130837537;
        public static final int bg_login_input_down = 2130837538;
        public static final int bg_login_input_up = 2130837539;
        public static final int but_default_unselected = 2130837540;
        public static final int checkbox_checked = 2130837541;
        public static final int checkbox_unchecked = 2130837542;
        public static final int ctx_item_select_bg = 2130837543;
        public static final int ctx_menu_item = 2130837544;
        public static final int dialog_button = 2130837545;
        public static final int dialog_qqdisk_alert_shape = 2130837546;
        public static final int dlg_progress_bar_bg = 2130837547;
        public static final int dlg_progress_bar_fg = 2130837548;
        public static final int dlg_progressbar_xml = 2130837549;
        public static final int icon = 2130837550;
        public static final int icon_chm = 2130837551;
        public static final int icon_excel = 2130837552;
        public static final int icon_file = 2130837553;
        public static final int icon_flash = 2130837554;
        public static final int icon_folder = 2130837555;
        public static final int icon_html = 2130837556;
        public static final int icon_music = 2130837557;
        public static final int icon_pdf = 2130837558;
        public static final int icon_ppt = 2130837559;
        public static final int icon_root = 2130837560;
        public static final int icon_sdcard = 2130837561;
        public static final int icon_text = 2130837562;
        public static final int icon_uplevel = 2130837563;
        public static final int icon_video = 2130837564;
        public static final int icon_word = 2130837565;
        public static final int icon_zip = 2130837566;
        public static final int icondisk = 2130837567;
        public static final int layer_button = 2130837568;
        public static final int list_selector = 2130837569;
        public static final int login_input_arrow = 2130837570;
        public static final int logout_change = 2130837571;
        public static final int logout_close = 2130837572;
        public static final int logout_exit = 2130837573;
        public static final int menu_bg = 2130837574;
        public static final int menu_bg_press = 2130837575;
        public static final int menu_line_horizontal = 2130837576;
        public static final int menu_line_vertical = 2130837577;
        public static final int opt_menu_help = 2130837578;
        public static final int opt_menu_help_disable = 2130837579;
        public static final int opt_menu_help_enable = 2130837580;
        public static final int opt_menu_logout = 2130837581;
        public static final int opt_menu_logout_disable = 2130837582;
        public static final int opt_menu_logout_enable = 2130837583;
        public static final int opt_menu_new = 2130837584;
        public static final int opt_menu_new_disable = 2130837585;
        public static final int opt_menu_new_enable = 2130837586;
        public static final int opt_menu_refresh = 2130837587;
        public static final int opt_menu_refresh_disable = 2130837588;
        public static final int opt_menu_refresh_enable = 2130837589;
        public static final int opt_menu_setting = 2130837590;
        public static final int opt_menu_setting_disable = 2130837591;
        public static final int opt_menu_setting_enable = 2130837592;
        public static final int option_menu_item_bg = 2130837593;
        public static final int oval_button = 2130837594;
        public static final int oval_shadow = 2130837595;
        public static final int progressbar_bg = 2130837596;
        public static final int progressbar_fg = 2130837597;
        public static final int progressbar_fg2 = 2130837598;
        public static final int progressbar_first = 2130837599;
        public static final int progressbar_outline = 2130837600;
        public static final int progressbar_second = 2130837601;
        public static final int progressbar_xml = 2130837602;
        public static final int transparent = 2130837606;
        public static final int view_file_list_item_selected = 2130837603;
        public static final int view_file_list_item_unselected = 2130837604;
        public static final int view_file_list_split = 2130837605;
    }

    public static final class id {
        public static final int body = 2131492888;
        public static final int btnTxtOverlap = 2131492913;
        public static final int btnlocal = 2131492911;
        public static final int btnlocalfile = 2131492899;
        public static final int btnremote = 2131492908;
        public static final int btntask = 2131492898;
        public static final int btnupload = 2131492921;
        public static final int button = 2131492875;
        public static final int content = 2131492877;
        public static final int download_time = 2131492904;
        public static final int edit = 2131492874;
        public static final int file_info = 2131492882;
        public static final int file_name = 2131492883;
        public static final int file_size = 2131492905;
        public static final int file_state = 2131492884;
        public static final int groupbutton = 2131492906;
        public static final int hori_progress = 2131492885;
        public static final int i_file_image = 2131492890;
        public static final int i_file_name = 2131492891;
        public static final int i_file_size = 2131492892;
        public static final int image = 2131492873;
        public static final int img = 2131492903;
        public static final int imgLocal = 2131492912;
        public static final int imgRemote = 2131492909;
        public static final int item_cancel = 2131492929;
        public static final int item_cancel_task = 2131492939;
        public static final int item_config = 2131492931;
        public static final int item_continue_task = 2131492937;
        public static final int item_download = 2131492936;
        public static final int item_gallery = 2131492941;
        public static final int item_help = 2131492933;
        public static final int item_local_open = 2131492926;
        public static final int item_logout = 2131492934;
        public static final int item_new = 2131492930;
        public static final int item_open = 2131492935;
        public static final int item_pause_task = 2131492938;
        public static final int item_refresh = 2131492932;
        public static final int item_remove = 2131492928;
        public static final int item_take_photo = 2131492940;
        public static final int item_upload = 2131492927;
        public static final int launchtext = 2131492893;
        public static final int layoutLocalPanel = 2131492910;
        public static final int layoutRemotePanel = 2131492907;
        public static final int layoutText = 2131492897;
        public static final int layoutTitle = 2131492894;
        public static final int list_download_task = 2131492924;
        public static final int list_remote_file = 2131492923;
        public static final int listlocalfile = 2131492902;
        public static final int localListTitle = 2131492895;
        public static final int local_act_subtab_bar = 2131492896;
        public static final int local_content = 2131492901;
        public static final int login_button = 2131492867;
        public static final int login_isautologin = 2131492870;
        public static final int login_isautologin_label = 2131492871;
        public static final int login_isremember = 2131492868;
        public static final int login_isremember_label = 2131492869;
        public static final int login_password = 2131492866;
        public static final int login_uin = 2131492865;
        public static final int m_browser_file_gridview = 2131492914;
        public static final int mainTitle = 2131492920;
        public static final int menu_icon = 2131492918;
        public static final int menu_text = 2131492919;
        public static final int message = 2131492879;
        public static final int negativeButton = 2131492881;
        public static final int option_menu = 2131492916;
        public static final int option_menu_item = 2131492917;
        public static final int positiveButton = 2131492880;
        public static final int progress = 2131492878;
        public static final int progress_number = 2131492887;
        public static final int progress_percent = 2131492886;
        public static final int rel = 2131492900;
        public static final int remotetext = 2131492922;
        public static final int spin_progress = 2131492889;
        public static final int state = 2131492925;
        public static final int text = 2131492872;
        public static final int title = 2131492876;
        public static final int top_space = 2131492915;
        public static final int webview_help = 2131492864;
    }

    public static final class integer {
        public static final int config_longAnimTime = 2131165186;
        public static final int config_mediumAnimTime = 2131165185;
        public static final int config_shortAnimTime = 2131165184;
    }

    public static final class layout {
        public static final int activity_help = 2130903040;
        public static final int activity_login = 2130903041;
        public static final int activity_verify = 2130903042;
        public static final int activity_welcome = 2130903043;
        public static final int dialog_progress_dlg = 2130903044;
        public static final int dialog_progress_dlg_horizontal = 2130903045;
        public static final int dialog_progress_dlg_spin = 2130903046;
        public static final int dialog_qqdisk_alert = 2130903047;
        public static final int item_file = 2130903048;
        public static final int launch = 2130903049;
        public static final int local = 2130903050;
        public static final int local_file = 2130903051;
        public static final int local_file_item = 2130903052;
        public static final int main = 2130903053;
        public static final int main_tab_group = 2130903054;
        public static final int model_browser_file = 2130903055;
        public static final int option_menu = 2130903056;
        public static final int option_menu_item = 2130903057;
        public static final int remote = 2130903058;
        public static final int task_list = 2130903059;
        public static final int task_list_item = 2130903060;
    }

    public static final class menu {
        public static final int local_context_menu = 2131427328;
        public static final int options_menu = 2131427329;
        public static final int remote_context_menu = 2131427330;
        public static final int task_context_menu = 2131427331;
        public static final int upload_menu = 2131427332;
    }

    public static final class string {
        public static final int LblLocalFile = 2131296263;
        public static final int LblTask = 2131296262;
        public static final int alert_dialog_title = 2131296268;
        public static final int app_name = 2131296257;
        public static final int btnLblLocal = 2131296258;
        public static final int btnLblOther = 2131296260;
        public static final int btnLblRemote = 2131296259;
        public static final int btnLblUpload = 2131296261;
        public static final int current_dir = 2131296267;
        public static final int hello = 2131296256;
        public static final int login_button = 2131296274;
        public static final int login_dialog_message = 2131296275;
        public static final int login_failed_toast = 2131296276;
        public static final int login_isautologin = 2131296273;
        public static final int login_isremember = 2131296272;
        public static final int login_password = 2131296271;
        public static final int login_uin = 2131296270;
        public static final int logout_change_button = 2131296277;
        public static final int logout_exit_button = 2131296278;
        public static final int logout_title = 2131296279;
        public static final int ok = 2131296269;
        public static final int opt_menu_text_config = 2131296281;
        public static final int opt_menu_text_help = 2131296283;
        public static final int opt_menu_text_logout = 2131296284;
        public static final int opt_menu_text_new = 2131296280;
        public static final int opt_menu_text_refresh = 2131296282;
        public static final int prefSummary = 2131296265;
        public static final int prefTitle = 2131296264;
        public static final int pref_large_file_transfer_notify = 2131296287;
        public static final int pref_network_category = 2131296286;
        public static final int pref_network_category_summary = 2131296291;
        public static final int pref_network_category_title = 2131296292;
        public static final int pref_qqdisk_option_preference = 2131296285;
        public static final int pref_user_info = 2131296288;
        public static final int pref_user_info_template = 2131296289;
        public static final int pref_user_info_title = 2131296290;
        public static final int up_one_level = 2131296266;
    }

    public static final class style {
        public static final int Dialog = 2131361792;
        public static final int DialogText = 2131361793;
        public static final int DialogText_Title = 2131361794;
        public static final int QQDiskMenu = 2131361796;
        public static final int QQMusicDialogStyle = 2131361795;
        public static final int button = 2131361819;
        public static final int list_fast_msg = 2131361818;
        public static final int list_icon = 2131361816;
        public static final int list_star = 2131361817;
        public static final int text_12_ffffff_bold = 2131361815;
        public static final int text_14_0000FF = 2131361814;
        public static final int text_14_333333 = 2131361813;
        public static final int text_14_666666 = 2131361811;
        public static final int text_14_999999 = 2131361812;
        public static final int text_15_000000_bold = 2131361809;
        public static final int text_15_ffffff_bold = 2131361810;
        public static final int text_16_333333 = 2131361808;
        public static final int text_16_666666 = 2131361807;
        public static final int text_18_000000_bold = 2131361806;
        public static final int text_18_087DA6 = 2131361803;
        public static final int text_18_21759C = 2131361802;
        public static final int text_18_333333 = 2131361805;
        public static final int text_18_666666 = 2131361804;
        public static final int text_18_C96300 = 2131361800;
        public static final int text_18_ffffff_bold = 2131361801;
        public static final int text_20_333333 = 2131361799;
        public static final int text_20_666666 = 2131361797;
        public static final int text_20_ffffff = 2131361798;
    }

    public static final class styleable {
        public static final int CustomerLayout_dispatch_focused = 0;
        public static final int[] CustomerLayout = {R.attr.dispatch_focused};
    }

    public static final class xml {
        public static final int qdiskoptions = 2131034112;
    }
}
