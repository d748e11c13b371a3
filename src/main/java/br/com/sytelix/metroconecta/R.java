package br.com.sytelix.metroconecta;

public final class R {
    private R() {}

    public static final class color {
        private color() {}

        public static int action_bar_background = 0x7f05001a;
        public static int agenda_date = 0x7f05001b;
        public static int agenda_day_color = 0x7f05001c;
        public static int agenda_item_text = 0x7f05001d;
        public static int agenda_selection = 0x7f05001e;
        public static int agenda_weekday_color = 0x7f05001f;
        public static int application_bg = 0x7f050020;
        public static int application_color_base_dark = 0x7f050021;
        public static int application_color_base_light = 0x7f050022;
        public static int button_login_background = 0x7f05002d;
        public static int button_login_background_disabled = 0x7f05002e;
        public static int button_login_background_pressed = 0x7f05002f;
        public static int button_login_text = 0x7f050030;
        public static int colorAccent = 0x7f050037;
        public static int colorControlLight = 0x7f050038;
        public static int colorControlNormal = 0x7f050039;
        public static int colorPrimary = 0x7f05003a;
        public static int colorPrimaryDark = 0x7f05003b;
        public static int colorPrimaryTrasp = 0x7f05003c;
        public static int dialog_background = 0x7f05004a;
        public static int dialog_content = 0x7f05004b;
        public static int dialog_negative = 0x7f05004c;
        public static int dialog_neutral = 0x7f05004d;
        public static int dialog_positive = 0x7f05004e;
        public static int dialog_title = 0x7f05004f;
        public static int dialog_widget = 0x7f050050;
        public static int edittext_background = 0x7f050055;
        public static int edittext_hint = 0x7f050056;
        public static int edittext_text = 0x7f050057;
        public static int facebook_background = 0x7f05005a;
        public static int facebook_background_pressed = 0x7f05005b;
        public static int fidelity_star_background = 0x7f05005c;
        public static int quaternaryColor = 0x7f050099;
        public static int recording_color = 0x7f05009a;
        public static int secondaryColor = 0x7f05009d;
        public static int splash_background_layer = 0x7f0500a2;
        public static int tertiaryColor = 0x7f0500a9;
        public static int text_dark = 0x7f0500aa;
        public static int text_light = 0x7f0500ab;
        public static int view_marker_background = 0x7f0500ae;
    }

    public static final class dimen {
        private dimen() {}

        public static int navigation_drawer_width = 0x7f0600e1;
        public static int page_margin = 0x7f0600f1;
        public static int shape_radius = 0x7f0600f2;
    }

    public static final class drawable {
        private drawable() {}

        public static int cellphone = 0x7f07005c;
        public static int ic_calendar = 0x7f070063;
        public static int ic_camera = 0x7f070064;
        public static int ic_cancel = 0x7f070065;
        public static int ic_chat = 0x7f070066;
        public static int ic_check = 0x7f070067;
        public static int ic_clear_all = 0x7f070068;
        public static int ic_exit = 0x7f070069;
        public static int ic_gallery = 0x7f07006a;
        public static int ic_history = 0x7f07006b;
        public static int ic_home_button = 0x7f07006c;
        public static int ic_home_button_1 = 0x7f07006d;
        public static int ic_home_button_pressed_1 = 0x7f07006e;
        public static int ic_info = 0x7f07006f;
        public static int ic_launcher = 0x7f070070;
        public static int ic_occurrence_abuse = 0x7f070074;
        public static int ic_occurrence_beggar = 0x7f070075;
        public static int ic_occurrence_comerce = 0x7f070076;
        public static int ic_occurrence_maintence = 0x7f070077;
        public static int ic_send = 0x7f070078;
        public static int ic_station = 0x7f070079;
        public static int ic_station_blue = 0x7f07007a;
        public static int ic_station_green = 0x7f07007b;
        public static int ic_station_purple = 0x7f07007c;
        public static int ic_station_red = 0x7f07007d;
        public static int ic_station_silver = 0x7f07007e;
        public static int ic_station_yellow = 0x7f07007f;
        public static int ic_terms = 0x7f070080;
        public static int ic_train = 0x7f070081;
        public static int ic_transparent_placeholder = 0x7f070082;
        public static int ic_volume = 0x7f070083;
        public static int img_header = 0x7f070084;
        public static int img_home_bg_1 = 0x7f070085;
        public static int img_home_bg_2 = 0x7f070086;
        public static int img_home_bg_3 = 0x7f070087;
        public static int img_home_flag = 0x7f070088;
        public static int img_left_message = 0x7f070089;
        public static int img_logo_action_bar = 0x7f07008a;
        public static int img_metro_splash = 0x7f07008b;
        public static int img_photo_placeholder = 0x7f07008c;
        public static int img_right_message = 0x7f07008d;
        public static int img_splash = 0x7f07008e;
        public static int img_textfield = 0x7f07008f;
        public static int lock = 0x7f070090;
        public static int mail = 0x7f070091;
        public static int selector_button_home = 0x7f0700ae;
    }

    public static final class id {
        private id() {}

        public static int about_copyright = 0x7f080006;
        public static int about_terms = 0x7f080007;
        public static int about_version = 0x7f080008;
        public static int action_finish = 0x7f080014;
        public static int content_frame = 0x7f08003c;
        public static int denounce_type_list = 0x7f080044;
        public static int footer_message_send = 0x7f080058;
        public static int footer_message_text = 0x7f080059;
        public static int footer_picture = 0x7f08005a;
        public static int frameLayout = 0x7f08005c;
        public static int frameLayout2 = 0x7f08005d;
        public static int history_details_date = 0x7f080060;
        public static int history_details_location = 0x7f080061;
        public static int history_details_observation = 0x7f080062;
        public static int history_details_title = 0x7f080063;
        public static int history_empty = 0x7f080064;
        public static int history_list = 0x7f080065;
        public static int history_list_message = 0x7f080066;
        public static int history_remove_all = 0x7f080067;
        public static int home_button_accept = 0x7f08006a;
        public static int home_button_denounce = 0x7f08006b;
        public static int home_button_history = 0x7f08006c;
        public static int home_button_info = 0x7f08006d;
        public static int home_button_last = 0x7f08006e;
        public static int home_button_refuse = 0x7f08006f;
        public static int home_content = 0x7f080070;
        public static int home_image = 0x7f080071;
        public static int home_list = 0x7f080072;
        public static int home_text = 0x7f080073;
        public static int image = 0x7f080078;
        public static int include = 0x7f080079;
        public static int line_list = 0x7f080083;
        public static int linearLayout = 0x7f080084;
        public static int linearLayout2 = 0x7f080085;
        public static int list_message = 0x7f080088;
        public static int login_button_send = 0x7f080089;
        public static int login_code = 0x7f08008a;
        public static int login_email = 0x7f08008b;
        public static int login_phone = 0x7f08008c;
        public static int login_retry = 0x7f08008d;
        public static int message_background_right = 0x7f080091;
        public static int message_left = 0x7f080092;
        public static int message_left_container = 0x7f080093;
        public static int message_right = 0x7f080094;
        public static int message_row_image_right = 0x7f080095;
        public static int message_row_time_left = 0x7f080096;
        public static int message_row_time_right = 0x7f080097;
        public static int message_row_title_left = 0x7f080098;
        public static int message_row_title_right = 0x7f080099;
        public static int message_row_username_left = 0x7f08009a;
        public static int message_row_username_right = 0x7f08009b;
        public static int progressBar = 0x7f0800af;
        public static int progress_container = 0x7f0800b1;
        public static int register_assunto = 0x7f0800b4;
        public static int register_description = 0x7f0800b5;
        public static int register_location = 0x7f0800b6;
        public static int register_station = 0x7f0800b7;
        public static int station_list = 0x7f0800e1;
        public static int terms_content = 0x7f0800ea;
        public static int text_line1 = 0x7f0800f1;
        public static int text_line2 = 0x7f0800f2;
        public static int toolbar = 0x7f0800fb;
        public static int toolbar_title = 0x7f0800fc;
    }

    public static final class layout {
        private layout() {}

        public static int activity_about = 0x7f0b001c;
        public static int activity_denounce_details = 0x7f0b001d;
        public static int activity_denounce_history = 0x7f0b001e;
        public static int activity_denounce_history_details = 0x7f0b001f;
        public static int activity_denounce_message = 0x7f0b0020;
        public static int activity_denounce_place = 0x7f0b0021;
        public static int activity_denounce_station = 0x7f0b0022;
        public static int activity_home = 0x7f0b0023;
        public static int activity_list = 0x7f0b0024;
        public static int activity_list_category = 0x7f0b0025;
        public static int activity_list_line = 0x7f0b0026;
        public static int activity_list_station = 0x7f0b0027;
        public static int activity_login = 0x7f0b0028;
        public static int activity_splash = 0x7f0b0029;
        public static int activity_terms = 0x7f0b002a;
        public static int view_history_header = 0x7f0b005e;
        public static int view_item_denounce = 0x7f0b005f;
        public static int view_item_history = 0x7f0b0060;
        public static int view_item_line = 0x7f0b0061;
        public static int view_item_message = 0x7f0b0062;
        public static int view_toolbar = 0x7f0b0063;
        public static int view_toolbar_home = 0x7f0b0064;
    }

    public static final class menu {
        private menu() {}

        public static int menu_home = 0x7f0c0000;
    }

    public static final class string {
        private string() {}

        public static int about_copyright = 0x7f0d0027;
        public static int about_terms = 0x7f0d0028;
        public static int about_version = 0x7f0d0029;
        public static int app_name = 0x7f0d002a;
        public static int audio_permission_request_snackbar_action = 0x7f0d002c;
        public static int audio_permission_request_snackbar_title = 0x7f0d002d;
        public static int audio_permission_snackbar_action = 0x7f0d002e;
        public static int audio_permission_snackbar_warning = 0x7f0d002f;
        public static int congig_phone_invalid = 0x7f0d0033;
        public static int congig_phone_number = 0x7f0d0034;
        public static int custom_typeface = 0x7f0d0035;
        public static int denouce_sms_message = 0x7f0d0037;
        public static int denouce_sms_negative = 0x7f0d0038;
        public static int denouce_sms_pattern = 0x7f0d0039;
        public static int denouce_sms_pattern_train = 0x7f0d003a;
        public static int denouce_sms_positive = 0x7f0d003b;
        public static int denouce_sms_result_failed = 0x7f0d003c;
        public static int denouce_sms_result_success = 0x7f0d003d;
        public static int denouce_sms_title = 0x7f0d003e;
        public static int denounce_alert_exit = 0x7f0d003f;
        public static int denounce_alert_exit_cancel = 0x7f0d0040;
        public static int denounce_alert_exit_finish = 0x7f0d0041;
        public static int denounce_alert_exit_message = 0x7f0d0042;
        public static int denounce_alert_no_opened = 0x7f0d0043;
        public static int denounce_alert_no_opened_message = 0x7f0d0044;
        public static int denounce_alert_no_opened_ok = 0x7f0d0045;
        public static int denounce_alert_opened = 0x7f0d0046;
        public static int denounce_alert_opened_finish = 0x7f0d0047;
        public static int denounce_alert_opened_message = 0x7f0d0048;
        public static int denounce_alert_opened_new = 0x7f0d0049;
        public static int denounce_assunto = 0x7f0d004a;
        public static int denounce_chooser_camera = 0x7f0d004b;
        public static int denounce_chooser_gallery = 0x7f0d004c;
        public static int denounce_chooser_title = 0x7f0d004d;
        public static int denounce_desc_creating = 0x7f0d004e;
        public static int denounce_desc_header = 0x7f0d004f;
        public static int denounce_desc_hint_details = 0x7f0d0050;
        public static int denounce_desc_hint_traim = 0x7f0d0051;
        public static int denounce_desc_invalid_observation = 0x7f0d0052;
        public static int denounce_desc_invalid_traim = 0x7f0d0053;
        public static int denounce_desc_response_message = 0x7f0d0054;
        public static int denounce_desc_response_ok = 0x7f0d0055;
        public static int denounce_desc_response_title = 0x7f0d0056;
        public static int denounce_desc_title = 0x7f0d0057;
        public static int denounce_description = 0x7f0d0058;
        public static int denounce_description_train = 0x7f0d0059;
        public static int denounce_details_description = 0x7f0d005a;
        public static int denounce_details_title = 0x7f0d005b;
        public static int denounce_header = 0x7f0d005c;
        public static int denounce_history_details_obs = 0x7f0d005d;
        public static int denounce_history_details_title = 0x7f0d005e;
        public static int denounce_history_empty = 0x7f0d005f;
        public static int denounce_history_header = 0x7f0d0060;
        public static int denounce_history_title = 0x7f0d0061;
        public static int denounce_line = 0x7f0d0062;
        public static int denounce_loading = 0x7f0d0063;
        public static int denounce_message_closed = 0x7f0d0064;
        public static int denounce_message_error_message = 0x7f0d0065;
        public static int denounce_message_error_network = 0x7f0d0066;
        public static int denounce_message_error_settings = 0x7f0d0067;
        public static int denounce_message_error_title = 0x7f0d0068;
        public static int denounce_message_error_try = 0x7f0d0069;
        public static int denounce_message_exit = 0x7f0d006a;
        public static int denounce_message_exit_message = 0x7f0d006b;
        public static int denounce_message_exit_message_metro = 0x7f0d006c;
        public static int denounce_message_sending = 0x7f0d006d;
        public static int denounce_place_header = 0x7f0d006e;
        public static int denounce_place_station = 0x7f0d006f;
        public static int denounce_place_title = 0x7f0d0070;
        public static int denounce_place_traim = 0x7f0d0071;
        public static int denounce_remove_all_message = 0x7f0d0072;
        public static int denounce_remove_all_negative = 0x7f0d0073;
        public static int denounce_remove_all_positive = 0x7f0d0074;
        public static int denounce_remove_all_title = 0x7f0d0075;
        public static int denounce_remove_message = 0x7f0d0076;
        public static int denounce_remove_negative = 0x7f0d0077;
        public static int denounce_remove_positive = 0x7f0d0078;
        public static int denounce_remove_title = 0x7f0d0079;
        public static int denounce_station = 0x7f0d007a;
        public static int denounce_station_header = 0x7f0d007b;
        public static int denounce_station_title = 0x7f0d007c;
        public static int denounce_title = 0x7f0d007d;
        public static int denounce_train = 0x7f0d007e;
        public static int denounce_type_abuse = 0x7f0d007f;
        public static int denounce_type_beggar = 0x7f0d0080;
        public static int denounce_type_comerce = 0x7f0d0081;
        public static int denounce_type_maintence = 0x7f0d0082;
        public static int error_blocked = 0x7f0d0083;
        public static int error_category_list = 0x7f0d0084;
        public static int error_invalid_cellphone = 0x7f0d0085;
        public static int error_invalid_code = 0x7f0d0086;
        public static int error_invalid_email = 0x7f0d0087;
        public static int error_invalid_phone = 0x7f0d0088;
        public static int error_line_list = 0x7f0d0089;
        public static int error_register = 0x7f0d008a;
        public static int error_station_list = 0x7f0d008b;
        public static int error_station_list_empty = 0x7f0d008c;
        public static int home_image_subtitle_1 = 0x7f0d0090;
        public static int home_image_subtitle_2 = 0x7f0d0091;
        public static int home_image_subtitle_3 = 0x7f0d0092;
        public static int home_image_subtitle_4 = 0x7f0d0093;
        public static int home_image_subtitle_5 = 0x7f0d0094;
        public static int home_image_title = 0x7f0d0095;
        public static int home_title = 0x7f0d0096;
        public static int location_permission_request_snackbar_action = 0x7f0d00a0;
        public static int location_permission_request_snackbar_title = 0x7f0d00a1;
        public static int location_permission_snackbar_action = 0x7f0d00a2;
        public static int location_permission_snackbar_warning = 0x7f0d00a3;
        public static int login_authentication = 0x7f0d00a4;
        public static int login_hint_code = 0x7f0d00a5;
        public static int login_hint_phone = 0x7f0d00a6;
        public static int login_message = 0x7f0d00a7;
        public static int login_retry = 0x7f0d00a8;
        public static int login_send_code = 0x7f0d00a9;
        public static int login_send_mail = 0x7f0d00aa;
        public static int login_send_number = 0x7f0d00ab;
        public static int me_anonymous = 0x7f0d00ac;
        public static int operator = 0x7f0d00ae;
        public static int phone_permission_request_snackbar_action = 0x7f0d00b4;
        public static int phone_permission_request_snackbar_title = 0x7f0d00b5;
        public static int phone_permission_snackbar_action = 0x7f0d00b6;
        public static int phone_permission_snackbar_warning = 0x7f0d00b7;
        public static int preference_file_key = 0x7f0d00b8;
        public static int sendsms_permission_request_snackbar_action = 0x7f0d00ba;
        public static int sendsms_permission_request_snackbar_title = 0x7f0d00bb;
        public static int sendsms_permission_snackbar_action = 0x7f0d00bc;
        public static int sendsms_permission_snackbar_warning = 0x7f0d00bd;
        public static int service_base_URL = 0x7f0d00be;
        public static int splash_alert_block_update_close = 0x7f0d00bf;
        public static int splash_alert_block_update_message = 0x7f0d00c0;
        public static int splash_alert_block_update_positive = 0x7f0d00c1;
        public static int splash_alert_block_update_title = 0x7f0d00c2;
        public static int splash_alert_warning_update_later = 0x7f0d00c3;
        public static int splash_alert_warning_update_message = 0x7f0d00c4;
        public static int splash_alert_warning_update_positive = 0x7f0d00c5;
        public static int splash_alert_warning_update_title = 0x7f0d00c6;
        public static int storage_permission_request_snackbar_action = 0x7f0d00c8;
        public static int storage_permission_request_snackbar_title = 0x7f0d00c9;
        public static int storage_permission_snackbar_action = 0x7f0d00ca;
        public static int storage_permission_snackbar_warning = 0x7f0d00cb;
        public static int terms_title = 0x7f0d00cc;
    }

    public static final class style {
        private style() {}

        public static int AppActionBar = 0x7f0e0006;
        public static int AppActionBarLight = 0x7f0e0007;
        public static int AppTheme = 0x7f0e0008;
        public static int AppThemeBase = 0x7f0e000c;
        public static int AppTheme_Light = 0x7f0e0009;
        public static int AppTheme_NoActionBar = 0x7f0e000a;
        public static int AppTheme_NoActionBar_FullScreen = 0x7f0e000b;
        public static int ButtonStyle = 0x7f0e00c9;
        public static int ButtonStyleBase = 0x7f0e00ca;
        public static int DrawerArrowStyle = 0x7f0e00ce;
        public static int DrawerArrowStyleLight = 0x7f0e00cf;
    }

    public static final class xml {
        private xml() {}

        public static int provider_paths = 0x7f100000;
    }
}
