package com.brateza.app;

public final class R {

    private R() {
    }

    public static final class anim {
        private anim() {
        }

        public static int none = 0x7f010019;
    }

    public static final class drawable {
        private drawable() {
        }

        public static int battery_shadow_dark = 0x7f08004f;
        public static int call_answer_bold = 0x7f080058;
        public static int call_avatar_default = 0x7f080059;
        public static int call_end_bold = 0x7f08005a;
        public static int clock_analog_dot_white_hour = 0x7f08005b;
        public static int clock_analog_dot_white_hour_shadow = 0x7f08005c;
        public static int clock_analog_dot_white_index = 0x7f08005d;
        public static int clock_analog_dot_white_index_shadow = 0x7f08005e;
        public static int clock_analog_dot_white_min = 0x7f08005f;
        public static int clock_analog_dot_white_min_shadow = 0x7f080060;
        public static int clock_analog_dot_white_pin = 0x7f080061;
        public static int clock_analog_dot_white_pin_shadow = 0x7f080062;
        public static int clock_analog_dot_white_sec = 0x7f080063;
        public static int clock_analog_dot_white_sec_shadow = 0x7f080064;
        public static int clock_analog_num_white_hour = 0x7f080065;
        public static int clock_analog_num_white_hour_shadow = 0x7f080066;
        public static int clock_analog_num_white_index = 0x7f080067;
        public static int clock_analog_num_white_min = 0x7f080068;
        public static int clock_analog_num_white_min_shadow = 0x7f080069;
        public static int clock_analog_num_white_pin = 0x7f08006a;
        public static int clock_analog_num_white_pin_shadow = 0x7f08006b;
        public static int clock_analog_num_white_sec = 0x7f08006c;
        public static int clock_analog_num_white_sec_shadow = 0x7f08006d;
        public static int ic_google = 0x7f08008b;
        public static int ic_resident_service = 0x7f08008f;
        public static int media_artwork_preview = 0x7f080090;
        public static int splash_transparent = 0x7f08009e;
        public static int standby_mascot_dial_art = 0x7f08009f;
        public static int standby_mechanical_balance = 0x7f0800a0;
        public static int standby_mechanical_balance_preview = 0x7f0800a1;
        public static int standby_mechanical_gear_primary = 0x7f0800a2;
        public static int standby_mechanical_gear_primary_preview = 0x7f0800a3;
        public static int standby_mechanical_gear_secondary = 0x7f0800a4;
        public static int standby_mechanical_gear_secondary_preview = 0x7f0800a5;
        public static int standby_mechanical_gear_tertiary = 0x7f0800a6;
        public static int standby_mechanical_gear_tertiary_preview = 0x7f0800a7;
        public static int standby_mechanical_hour_hand = 0x7f0800a8;
        public static int standby_mechanical_minute_hand = 0x7f0800a9;
        public static int standby_mechanical_plate = 0x7f0800aa;
        public static int standby_mechanical_plate_preview = 0x7f0800ab;
        public static int standby_mechanical_ring = 0x7f0800ac;
        public static int standby_mechanical_ring_option_1 = 0x7f0800ad;
        public static int standby_mechanical_ring_option_1_preview = 0x7f0800ae;
        public static int standby_mechanical_ring_option_1_thumb = 0x7f0800af;
        public static int standby_mechanical_ring_option_2 = 0x7f0800b0;
        public static int standby_mechanical_ring_option_2_preview = 0x7f0800b1;
        public static int standby_mechanical_ring_option_2_thumb = 0x7f0800b2;
        public static int standby_mechanical_ring_option_3 = 0x7f0800b3;
        public static int standby_mechanical_ring_option_3_preview = 0x7f0800b4;
        public static int standby_mechanical_ring_option_3_thumb = 0x7f0800b5;
        public static int standby_mechanical_ring_option_4 = 0x7f0800b6;
        public static int standby_mechanical_ring_option_4_preview = 0x7f0800b7;
        public static int standby_mechanical_ring_option_4_thumb = 0x7f0800b8;
        public static int standby_mechanical_second_hand = 0x7f0800b9;
    }

    public static final class font {
        private font() {
        }

        public static int monoton_regular = 0x7f090000;
    }

    public static final class mipmap {
        private mipmap() {
        }

        public static int ic_launcher = 0x7f0e0000;

        public static int ic_launcher_round = 0x7f0e0001;
    }

    public static final class string {
        private string() {
        }

        public static int accent_brightness = 0x7f0f001b;

        public static int accent_hue = 0x7f0f001c;

        public static int accent_primary = 0x7f0f001d;

        public static int accent_saturation = 0x7f0f001e;

        public static int activation_choose_first_subtitle = 0x7f0f001f;

        public static int activation_choose_first_title = 0x7f0f0020;

        public static int activation_choose_mode_body = 0x7f0f0021;

        public static int activation_choose_mode_title = 0x7f0f0022;

        public static int activation_choose_quick_subtitle = 0x7f0f0023;

        public static int activation_choose_quick_title = 0x7f0f0024;

        public static int activation_code = 0x7f0f0025;

        public static int activation_code_library_activated_at_label = 0x7f0f0026;

        public static int activation_code_library_close_button = 0x7f0f0027;

        public static int activation_code_library_current_badge = 0x7f0f0028;

        public static int activation_code_library_device_label = 0x7f0f0029;

        public static int activation_code_library_empty = 0x7f0f002a;

        public static int activation_code_library_last_verified_label = 0x7f0f002b;

        public static int activation_code_library_refresh_button = 0x7f0f002c;

        public static int activation_code_library_requires_activation = 0x7f0f002d;

        public static int activation_code_library_save_button = 0x7f0f002e;

        public static int activation_code_library_save_failed = 0x7f0f002f;

        public static int activation_code_library_save_success = 0x7f0f0030;

        public static int activation_code_library_saving = 0x7f0f0031;

        public static int activation_code_library_select_button = 0x7f0f0032;

        public static int activation_code_library_status_label = 0x7f0f0033;

        public static int activation_code_library_subtitle = 0x7f0f0034;

        public static int activation_code_library_title = 0x7f0f0035;

        public static int activation_code_library_vip_label = 0x7f0f0036;

        public static int activation_code_placeholder = 0x7f0f0037;

        public static int activation_code_support_first = 0x7f0f0038;

        public static int activation_code_support_quick = 0x7f0f0039;

        public static int activation_current_badge = 0x7f0f003a;

        public static int activation_email = 0x7f0f003b;

        public static int activation_feedback_error = 0x7f0f003c;

        public static int activation_feedback_result = 0x7f0f003d;

        public static int activation_first_subtitle = 0x7f0f003e;

        public static int activation_first_title = 0x7f0f003f;

        public static int activation_google_account_missing = 0x7f0f0040;

        public static int activation_google_choose_body = 0x7f0f0041;

        public static int activation_google_choose_cancel = 0x7f0f0042;

        public static int activation_google_choose_title = 0x7f0f0043;

        public static int activation_google_first_action = 0x7f0f0044;

        public static int activation_google_first_hint = 0x7f0f0045;

        public static int activation_google_no_binding = 0x7f0f0046;

        public static int activation_google_restore_action = 0x7f0f0047;

        public static int activation_google_restore_hint = 0x7f0f0048;

        public static int activation_google_sign_in_failed = 0x7f0f0049;

        public static int activation_hardware_code = 0x7f0f004a;

        public static int activation_hardware_support_first = 0x7f0f004b;

        public static int activation_hardware_support_quick = 0x7f0f004c;

        public static int activation_mode_switch = 0x7f0f004d;

        public static int activation_quick_hint_body = 0x7f0f004e;

        public static int activation_quick_hint_title = 0x7f0f004f;

        public static int activation_quick_subtitle = 0x7f0f0050;

        public static int activation_quick_title = 0x7f0f0051;

        public static int activation_scanner_button_desc = 0x7f0f0052;

        public static int activation_scanner_camera_start_error = 0x7f0f0053;

        public static int activation_scanner_close = 0x7f0f0054;

        public static int activation_scanner_detected = 0x7f0f0055;

        public static int activation_scanner_gallery_load_failed = 0x7f0f0056;

        public static int activation_scanner_gallery_loading = 0x7f0f0057;

        public static int activation_scanner_gallery_not_found = 0x7f0f0058;

        public static int activation_scanner_gallery_pick = 0x7f0f0059;

        public static int activation_scanner_gallery_scan_failed = 0x7f0f005a;

        public static int activation_scanner_grant_again = 0x7f0f005b;

        public static int activation_scanner_open_settings = 0x7f0f005c;

        public static int activation_scanner_permission_denied_desc = 0x7f0f005d;

        public static int activation_scanner_permission_denied_title = 0x7f0f005e;

        public static int activation_scanner_permission_requesting_desc = 0x7f0f005f;

        public static int activation_scanner_permission_requesting_title = 0x7f0f0060;

        public static int activation_scanner_permission_required = 0x7f0f0061;

        public static int activation_scanner_subtitle = 0x7f0f0062;

        public static int activation_scanner_title = 0x7f0f0063;

        public static int activation_submit_first = 0x7f0f0064;

        public static int activation_submit_quick = 0x7f0f0065;

        public static int activation_submitting_first = 0x7f0f0066;

        public static int activation_submitting_quick = 0x7f0f0067;

        public static int activation_success_badge = 0x7f0f0068;

        public static int activation_success_default = 0x7f0f0069;

        public static int activation_success_title = 0x7f0f006a;

        public static int active_minute_desc = 0x7f0f006b;

        public static int active_minute_title = 0x7f0f006c;

        public static int agreement_acknowledged = 0x7f0f006d;

        public static int agreement_agree = 0x7f0f006e;

        public static int agreement_decline = 0x7f0f006f;

        public static int agreement_intro = 0x7f0f0070;

        public static int agreement_panel_body = 0x7f0f0071;

        public static int agreement_privacy_content = 0x7f0f0072;

        public static int agreement_privacy_title = 0x7f0f0073;

        public static int agreement_submitting = 0x7f0f0074;

        public static int agreement_title = 0x7f0f0075;

        public static int agreement_user_content = 0x7f0f0076;

        public static int agreement_user_title = 0x7f0f0077;

        public static int app_initializing = 0x7f0f007b;

        public static int app_name = 0x7f0f007c;

        public static int app_name_system = 0x7f0f007d;

        public static int background_editor_choose = 0x7f0f007e;

        public static int background_editor_clear = 0x7f0f007f;

        public static int background_editor_empty_desc = 0x7f0f0080;

        public static int background_editor_empty_hint = 0x7f0f0081;

        public static int background_editor_replace = 0x7f0f0082;

        public static int background_editor_subtitle = 0x7f0f0083;

        public static int background_editor_title = 0x7f0f0084;

        public static int call_avatar_avatar = 0x7f0f0085;

        public static int call_avatar_background = 0x7f0f0086;

        public static int call_avatar_desc_avatar = 0x7f0f0087;

        public static int call_avatar_desc_background = 0x7f0f0088;

        public static int call_contact_avatar = 0x7f0f0089;

        public static int call_desc_horizontal_expansion = 0x7f0f008a;

        public static int call_desc_info_first = 0x7f0f008b;

        public static int call_desc_visual_emphasis = 0x7f0f008c;

        public static int call_layout = 0x7f0f008d;

        public static int call_layout_banner = 0x7f0f008e;

        public static int call_layout_compact = 0x7f0f008f;

        public static int call_layout_poster = 0x7f0f0090;

        public static int call_ui_subtitle = 0x7f0f0098;

        public static int call_ui_title = 0x7f0f0099;

        public static int common_back = 0x7f0f009c;

        public static int common_back_to_settings = 0x7f0f009d;

        public static int common_cancel = 0x7f0f009e;

        public static int common_close = 0x7f0f009f;

        public static int common_disabled = 0x7f0f00a0;

        public static int common_enabled = 0x7f0f00a1;

        public static int common_font_size = 0x7f0f00a2;

        public static int common_granted = 0x7f0f00b2;

        public static int common_locked = 0x7f0f00b3;

        public static int common_no = 0x7f0f00b4;

        public static int common_not_granted = 0x7f0f00b5;

        public static int common_size = 0x7f0f00b9;

        public static int common_weight = 0x7f0f00ba;

        public static int common_yes = 0x7f0f00bb;

        public static int detection_label_auto_ambiguous_light = 0x7f0f00c0;

        public static int detection_label_auto_closed_light = 0x7f0f00c1;

        public static int detection_label_auto_closed_magnetic = 0x7f0f00c2;

        public static int detection_label_auto_closed_magnetic_light = 0x7f0f00c3;

        public static int detection_label_auto_closed_proximity = 0x7f0f00c4;

        public static int detection_label_auto_closed_proximity_light = 0x7f0f00c5;

        public static int detection_label_auto_closed_waiting_release = 0x7f0f00c6;

        public static int detection_label_auto_cover_open = 0x7f0f00c7;

        public static int detection_label_auto_no_sensor = 0x7f0f00c8;

        public static int detection_label_auto_stabilizing_close = 0x7f0f00c9;

        public static int detection_label_auto_stabilizing_light = 0x7f0f00ca;

        public static int detection_label_auto_stabilizing_light_fallback = 0x7f0f00cb;

        public static int detection_label_auto_stabilizing_light_recovery = 0x7f0f00cc;

        public static int detection_label_auto_stabilizing_magnetic_axis_close = 0x7f0f00cd;

        public static int detection_label_auto_stabilizing_magnetic_axis_reopen = 0x7f0f00ce;

        public static int detection_label_auto_stabilizing_magnetic_baseline = 0x7f0f00cf;

        public static int detection_label_auto_stabilizing_magnetic_jump = 0x7f0f00d0;

        public static int detection_label_auto_stabilizing_magnetic_light_close = 0x7f0f00d1;

        public static int detection_label_auto_stabilizing_magnetic_light_fallback = 0x7f0f00d2;

        public static int detection_label_auto_stabilizing_magnetic_light_open = 0x7f0f00d3;

        public static int detection_label_auto_stabilizing_magnetic_threshold = 0x7f0f00d4;

        public static int detection_label_auto_stabilizing_open = 0x7f0f00d5;

        public static int detection_label_auto_stabilizing_peak_release = 0x7f0f00d6;

        public static int detection_label_auto_stabilizing_proximity = 0x7f0f00d7;

        public static int detection_label_auto_stabilizing_proximity_light = 0x7f0f00d8;

        public static int detection_label_auto_stabilizing_proximity_recovery = 0x7f0f00d9;

        public static int detection_label_auto_waiting_bright_light_for_magnetic_reopen = 0x7f0f00da;

        public static int detection_label_auto_waiting_cover_state = 0x7f0f00db;

        public static int detection_label_auto_waiting_light_confirmation = 0x7f0f00dc;

        public static int detection_label_auto_waiting_low_light_for_magnetic_close = 0x7f0f00dd;

        public static int detection_label_auto_waiting_magnetic_rearm = 0x7f0f00de;

        public static int detection_label_auto_waiting_valid_proximity = 0x7f0f00df;

        public static int detection_label_sensors_idle = 0x7f0f00e0;

        public static int diagnostics_action_refresh = 0x7f0f0400;

        public static int diagnostics_active_proximity_sensor = 0x7f0f00e1;

        public static int diagnostics_auto_title = 0x7f0f0404;

        public static int diagnostics_clear_logs = 0x7f0f00e2;

        public static int diagnostics_cover_closed = 0x7f0f00e3;

        public static int diagnostics_cover_open = 0x7f0f00e4;

        public static int diagnostics_current_close_peak = 0x7f0f00e5;

        public static int diagnostics_current_decision = 0x7f0f00e6;

        public static int diagnostics_current_mode = 0x7f0f00e7;

        public static int diagnostics_current_threshold = 0x7f0f00e8;

        public static int diagnostics_detection_label = 0x7f0f00e9;

        public static int diagnostics_developer_password_cancel = 0x7f0f00ea;

        public static int diagnostics_developer_password_confirm = 0x7f0f00eb;

        public static int diagnostics_developer_password_invalid = 0x7f0f00ec;

        public static int diagnostics_developer_password_label = 0x7f0f00ed;

        public static int diagnostics_developer_password_message = 0x7f0f00ee;

        public static int diagnostics_developer_password_title = 0x7f0f00ef;

        public static int diagnostics_device_chain = 0x7f0f00f0;

        public static int diagnostics_hint_light = 0x7f0f00f1;

        public static int diagnostics_hint_magnetic = 0x7f0f00f2;

        public static int diagnostics_hint_magnetic_axes = 0x7f0f00f3;

        public static int diagnostics_hint_proximity = 0x7f0f00f4;

        public static int diagnostics_last_update = 0x7f0f00f5;

        public static int diagnostics_latest_metric = 0x7f0f00f6;

        public static int diagnostics_latest_proximity_distance = 0x7f0f00f7;

        public static int diagnostics_latest_value = 0x7f0f00f8;

        public static int diagnostics_light_state = 0x7f0f0408;

        public static int diagnostics_light_value = 0x7f0f00f9;

        public static int diagnostics_magnetic_axis_x = 0x7f0f00fa;

        public static int diagnostics_magnetic_axis_y = 0x7f0f00fb;

        public static int diagnostics_magnetic_axis_z = 0x7f0f00fc;

        public static int diagnostics_magnetic_state = 0x7f0f00fd;

        public static int diagnostics_magnetic_strength = 0x7f0f00fe;

        public static int diagnostics_metric_light = 0x7f0f00ff;

        public static int diagnostics_metric_magnetic = 0x7f0f0100;

        public static int diagnostics_metric_proximity = 0x7f0f0101;

        public static int diagnostics_not_enough_samples = 0x7f0f0102;

        public static int diagnostics_open_baseline = 0x7f0f0103;

        public static int diagnostics_open_minimum = 0x7f0f0104;

        public static int diagnostics_persisted_closed_axis_x = 0x7f0f0105;

        public static int diagnostics_persisted_closed_axis_y = 0x7f0f0106;

        public static int diagnostics_persisted_closed_axis_z = 0x7f0f0107;

        public static int diagnostics_persisted_open_axis_x = 0x7f0f0108;

        public static int diagnostics_persisted_open_axis_y = 0x7f0f0109;

        public static int diagnostics_persisted_open_axis_z = 0x7f0f010a;

        public static int diagnostics_probe_detected = 0x7f0f010b;

        public static int diagnostics_probe_missing = 0x7f0f010c;

        public static int diagnostics_proximity_sample_expired = 0x7f0f010d;

        public static int diagnostics_proximity_sample_ready = 0x7f0f010e;

        public static int diagnostics_proximity_sample_status = 0x7f0f010f;

        public static int diagnostics_proximity_sample_waiting = 0x7f0f0110;

        public static int diagnostics_proximity_sensor_type = 0x7f0f0111;

        public static int diagnostics_proximity_state = 0x7f0f0112;

        public static int diagnostics_range = 0x7f0f0113;

        public static int diagnostics_sensor_title = 0x7f0f0409;

        public static int diagnostics_sensor_trends = 0x7f0f0114;

        public static int diagnostics_signal_reason = 0x7f0f0115;

        public static int diagnostics_state_far = 0x7f0f0116;

        public static int diagnostics_state_idle = 0x7f0f0117;

        public static int diagnostics_state_near = 0x7f0f0118;

        public static int diagnostics_state_triggered = 0x7f0f0119;

        public static int diagnostics_string_type = 0x7f0f011a;

        public static int diagnostics_subtitle = 0x7f0f011b;

        public static int diagnostics_title = 0x7f0f011c;

        public static int diagnostics_trend_subtitle_light = 0x7f0f011d;

        public static int diagnostics_trend_subtitle_magnetic = 0x7f0f011e;

        public static int diagnostics_trend_subtitle_magnetic_light = 0x7f0f011f;

        public static int diagnostics_trend_subtitle_proximity = 0x7f0f0120;

        public static int diagnostics_trend_subtitle_proximity_light = 0x7f0f0121;

        public static int dial_editor_choose = 0x7f0f0122;

        public static int dial_editor_clear = 0x7f0f0123;

        public static int dial_editor_empty_desc = 0x7f0f0124;

        public static int dial_editor_empty_hint = 0x7f0f0125;

        public static int dial_editor_replace = 0x7f0f0126;

        public static int dial_editor_subtitle = 0x7f0f0127;

        public static int dial_editor_title = 0x7f0f0128;

        public static int duo_ring_colors_desc = 0x7f0f012a;

        public static int duo_ring_colors_title = 0x7f0f012b;

        public static int duo_ring_lower = 0x7f0f012c;

        public static int duo_ring_upper = 0x7f0f012d;

        public static int error_invalid_activation_code = 0x7f0f012e;

        public static int error_invalid_email = 0x7f0f012f;

        public static int error_missing_hardware_code = 0x7f0f0130;

        public static int error_select_activation_mode = 0x7f0f0131;

        public static int feedback_content_label = 0x7f0f0132;

        public static int feedback_content_placeholder = 0x7f0f0133;

        public static int feedback_detail_empty = 0x7f0f0134;

        public static int feedback_detail_loading = 0x7f0f0135;

        public static int feedback_detail_title = 0x7f0f0136;

        public static int feedback_empty = 0x7f0f0137;

        public static int feedback_empty_body = 0x7f0f0138;

        public static int feedback_image_attach_action = 0x7f0f0139;

        public static int feedback_image_message_preview = 0x7f0f013a;

        public static int feedback_image_prepare_failed = 0x7f0f013b;

        public static int feedback_image_preview = 0x7f0f013c;

        public static int feedback_image_remove_action = 0x7f0f013d;

        public static int feedback_image_selected = 0x7f0f013e;

        public static int feedback_last_reply_at = 0x7f0f013f;

        public static int feedback_loading = 0x7f0f0140;

        public static int feedback_no_preview = 0x7f0f0141;

        public static int feedback_not_replied = 0x7f0f0142;

        public static int feedback_received_at = 0x7f0f0143;

        public static int feedback_refresh_action = 0x7f0f0144;

        public static int feedback_refreshing = 0x7f0f0145;

        public static int feedback_requires_activation = 0x7f0f0146;

        public static int feedback_send_action = 0x7f0f0147;

        public static int feedback_send_requires_content_or_image = 0x7f0f0148;

        public static int feedback_sender_admin = 0x7f0f0149;

        public static int feedback_sender_user = 0x7f0f014a;

        public static int feedback_submit_success = 0x7f0f014b;

        public static int feedback_submitting = 0x7f0f014c;

        public static int feedback_subtitle = 0x7f0f014d;

        public static int feedback_title = 0x7f0f014e;

        public static int feedback_unread = 0x7f0f014f;

        public static int guide_continue_permissions = 0x7f0f015a;

        public static int guide_note_a = 0x7f0f015b;

        public static int guide_note_b = 0x7f0f015c;

        public static int guide_note_c = 0x7f0f015d;

        public static int guide_notes_subtitle = 0x7f0f015e;

        public static int guide_notes_title = 0x7f0f015f;

        public static int guide_step_1 = 0x7f0f0160;

        public static int guide_step_1_body = 0x7f0f040a;

        public static int guide_step_1_title = 0x7f0f040b;

        public static int guide_step_2 = 0x7f0f0161;

        public static int guide_step_2_body = 0x7f0f040c;

        public static int guide_step_2_title = 0x7f0f040d;

        public static int guide_step_3 = 0x7f0f0162;

        public static int guide_step_3_body = 0x7f0f040e;

        public static int guide_step_3_title = 0x7f0f040f;

        public static int guide_step_4 = 0x7f0f0163;

        public static int guide_submitting = 0x7f0f0164;

        public static int guide_subtitle = 0x7f0f0165;

        public static int guide_title = 0x7f0f0166;

        public static int home_permission_action_needed = 0x7f0f0167;

        public static int home_permission_all_enabled = 0x7f0f0168;

        public static int home_permission_all_enabled_desc = 0x7f0f0169;

        public static int home_permission_answer_end_call = 0x7f0f016a;

        public static int home_permission_manage_action = 0x7f0f016b;

        public static int home_permission_manage_hint = 0x7f0f016c;

        public static int home_permission_notification_listener = 0x7f0f016d;

        public static int home_permission_overlay = 0x7f0f016e;

        public static int home_permission_phone_state = 0x7f0f016f;

        public static int home_permission_status_subtitle = 0x7f0f0170;

        public static int home_permission_status_title = 0x7f0f0171;

        public static int home_preview_call_caption = 0x7f0f0172;

        public static int home_preview_call_title = 0x7f0f0173;

        public static int home_preview_media_app_default = 0x7f0f0174;

        public static int home_preview_media_caption = 0x7f0f0175;

        public static int home_preview_media_title = 0x7f0f0176;

        public static int home_preview_notification_app_default = 0x7f0f0177;

        public static int home_preview_notification_caption = 0x7f0f0178;

        public static int home_preview_notification_text_default = 0x7f0f0179;

        public static int home_preview_notification_title = 0x7f0f017a;

        public static int home_preview_notification_title_default = 0x7f0f017b;

        public static int home_preview_setup_caption = 0x7f0f017c;

        public static int home_preview_setup_title = 0x7f0f017d;

        public static int home_preview_standby_caption = 0x7f0f017e;

        public static int home_preview_standby_title = 0x7f0f017f;

        public static int home_preview_waiting_caption = 0x7f0f0180;

        public static int home_preview_waiting_title = 0x7f0f0181;

        public static int image_editor_apply_return = 0x7f0f0182;

        public static int image_editor_display_mode = 0x7f0f0183;

        public static int image_editor_gesture_hint = 0x7f0f0184;

        public static int image_editor_layout_desc = 0x7f0f0185;

        public static int image_editor_layout_title = 0x7f0f0186;

        public static int image_editor_mask = 0x7f0f0187;

        public static int image_editor_reset = 0x7f0f0188;

        public static int image_editor_scale = 0x7f0f0189;

        public static int image_fit_entire = 0x7f0f018a;

        public static int image_fit_fill_crop = 0x7f0f018b;

        public static int language_current_badge = 0x7f0f018e;

        public static int language_dutch = 0x7f0f018f;

        public static int language_english = 0x7f0f0190;

        public static int language_filipino = 0x7f0f0191;

        public static int language_follow_system = 0x7f0f0192;

        public static int language_french = 0x7f0f0193;

        public static int language_german = 0x7f0f0194;

        public static int language_hebrew = 0x7f0f0195;

        public static int language_indonesian = 0x7f0f0196;

        public static int language_italian = 0x7f0f0197;

        public static int language_japanese = 0x7f0f0198;

        public static int language_korean = 0x7f0f0199;

        public static int language_malay = 0x7f0f019a;

        public static int language_polish = 0x7f0f019b;

        public static int language_portuguese = 0x7f0f019c;

        public static int language_romanian = 0x7f0f019d;

        public static int language_russian = 0x7f0f019e;

        public static int language_simplified_chinese = 0x7f0f019f;

        public static int language_spanish = 0x7f0f01a0;

        public static int language_thai = 0x7f0f01a1;

        public static int language_turkish = 0x7f0f01a2;

        public static int language_vietnamese = 0x7f0f01a3;

        public static int mechanical_dial_applied = 0x7f0f01dd;

        public static int mechanical_dial_apply_to_device = 0x7f0f01de;

        public static int mechanical_dial_cap_color = 0x7f0f01df;

        public static int mechanical_dial_colors_desc = 0x7f0f01e0;

        public static int mechanical_dial_colors_title = 0x7f0f01e1;

        public static int mechanical_dial_hour_hand = 0x7f0f01e2;

        public static int mechanical_dial_minute_hand = 0x7f0f01e3;

        public static int mechanical_dial_preview_title = 0x7f0f01e4;

        public static int mechanical_dial_reset_defaults = 0x7f0f01e5;

        public static int mechanical_dial_ring_brushed_steel = 0x7f0f01e6;

        public static int mechanical_dial_ring_carbon_gear = 0x7f0f01e7;

        public static int mechanical_dial_ring_desc = 0x7f0f01e8;

        public static int mechanical_dial_ring_luxury_gold = 0x7f0f01e9;

        public static int mechanical_dial_ring_obsidian_orange = 0x7f0f01ea;

        public static int mechanical_dial_ring_title = 0x7f0f01eb;

        public static int mechanical_dial_second_hand = 0x7f0f01ec;

        public static int mechanical_dial_shared_renderer = 0x7f0f01ed;

        public static int mechanical_dial_tuning_subtitle = 0x7f0f01ee;

        public static int mechanical_dial_tuning_title = 0x7f0f01ef;

        public static int media_artwork = 0x7f0f01f0;

        public static int media_cover_group = 0x7f0f01f1;

        public static int media_desc_large_artwork = 0x7f0f01f2;

        public static int media_desc_no_artwork = 0x7f0f01f3;

        public static int media_desc_rhythm_grid = 0x7f0f01f4;

        public static int media_desc_rhythm_grid_fullscreen = 0x7f0f01f5;

        public static int media_desc_rhythm_pulse = 0x7f0f01f6;

        public static int media_desc_rhythm_pulse_fullscreen = 0x7f0f01f7;

        public static int media_desc_rhythm_spectrum = 0x7f0f01f8;

        public static int media_desc_rhythm_spectrum_fullscreen = 0x7f0f01f9;

        public static int media_desc_rhythm_wave = 0x7f0f01fa;

        public static int media_desc_rhythm_wave_fullscreen = 0x7f0f01fb;

        public static int media_desc_small_artwork = 0x7f0f01fc;

        public static int media_group_cover = 0x7f0f01fd;

        public static int media_group_rhythm_grid = 0x7f0f01fe;

        public static int media_group_rhythm_wave = 0x7f0f01ff;

        public static int media_layout_album = 0x7f0f0200;

        public static int media_layout_compact = 0x7f0f0201;

        public static int media_layout_default = 0x7f0f0202;

        public static int media_layout_rhythm_grid = 0x7f0f0203;

        public static int media_layout_rhythm_grid_fullscreen = 0x7f0f0204;

        public static int media_layout_rhythm_pulse = 0x7f0f0205;

        public static int media_layout_rhythm_pulse_fullscreen = 0x7f0f0206;

        public static int media_layout_rhythm_spectrum = 0x7f0f0207;

        public static int media_layout_rhythm_spectrum_fullscreen = 0x7f0f0208;

        public static int media_layout_rhythm_wave = 0x7f0f0209;

        public static int media_layout_rhythm_wave_fullscreen = 0x7f0f020a;

        public static int media_rhythm_group = 0x7f0f020b;

        public static int media_ui_subtitle = 0x7f0f020c;

        public static int media_ui_title = 0x7f0f020d;

        public static int minimal_typography_title = 0x7f0f020e;

        public static int nav_home = 0x7f0f020f;

        public static int nav_settings = 0x7f0f0210;

        public static int notification_desc_compact = 0x7f0f0213;

        public static int notification_desc_default = 0x7f0f0214;

        public static int notification_desc_large = 0x7f0f0215;

        public static int notification_font_scale = 0x7f0f0216;

        public static int notification_layout = 0x7f0f0217;

        public static int notification_layout_compact = 0x7f0f0218;

        public static int notification_layout_desc_single = 0x7f0f0219;

        public static int notification_layout_desc_title_first = 0x7f0f021a;

        public static int notification_layout_desc_vertical = 0x7f0f021b;

        public static int notification_layout_headline = 0x7f0f021c;

        public static int notification_layout_stacked = 0x7f0f021d;

        public static int notification_scale_large = 0x7f0f021e;

        public static int notification_scale_medium = 0x7f0f021f;

        public static int notification_scale_small = 0x7f0f0220;

        public static int notification_ui_subtitle = 0x7f0f0221;

        public static int notification_ui_title = 0x7f0f0222;

        public static int permission_background_description = 0x7f0f0419;

        public static int permission_background_title = 0x7f0f041a;

        public static int permission_battery_subtitle = 0x7f0f0223;

        public static int permission_battery_title = 0x7f0f0224;

        public static int permission_call_display_description = 0x7f0f041d;

        public static int permission_call_display_title = 0x7f0f041f;

        public static int permission_configured = 0x7f0f0225;

        public static int permission_contacts_subtitle = 0x7f0f0226;

        public static int permission_contacts_title = 0x7f0f0227;

        public static int permission_continue_blocked = 0x7f0f0228;

        public static int permission_continue_ready = 0x7f0f0229;

        public static int permission_enabled = 0x7f0f022a;

        public static int permission_go_enable = 0x7f0f022b;

        public static int permission_go_settings = 0x7f0f022c;

        public static int permission_grant = 0x7f0f022d;

        public static int permission_network_subtitle = 0x7f0f022e;

        public static int permission_network_title = 0x7f0f022f;

        public static int permission_not_configured = 0x7f0f0230;

        public static int permission_notification_subtitle = 0x7f0f0231;

        public static int permission_notification_title = 0x7f0f0232;

        public static int permission_open_call_settings = 0x7f0f0233;

        public static int permission_overlay_subtitle = 0x7f0f0234;

        public static int permission_overlay_title = 0x7f0f0235;

        public static int permission_phone_description_samsung = 0x7f0f0426;

        public static int permission_phone_required = 0x7f0f0427;

        public static int permission_phone_subtitle = 0x7f0f0236;

        public static int permission_phone_title = 0x7f0f0237;

        public static int permission_returning = 0x7f0f0428;

        public static int permission_samsung_accidental_touch_confirm_action = 0x7f0f0238;

        public static int permission_samsung_accidental_touch_confirm_cancel = 0x7f0f0239;

        public static int permission_samsung_accidental_touch_confirm_message = 0x7f0f023a;

        public static int permission_samsung_accidental_touch_confirm_required = 0x7f0f023b;

        public static int permission_samsung_accidental_touch_confirm_title = 0x7f0f023c;

        public static int permission_samsung_accidental_touch_disabled = 0x7f0f023d;

        public static int permission_samsung_accidental_touch_subtitle = 0x7f0f023e;

        public static int permission_samsung_accidental_touch_title = 0x7f0f023f;

        public static int permission_samsung_call_display_confirm_action = 0x7f0f0240;

        public static int permission_samsung_call_display_confirm_cancel = 0x7f0f0241;

        public static int permission_samsung_call_display_confirm_message = 0x7f0f0242;

        public static int permission_samsung_call_display_confirm_required = 0x7f0f0243;

        public static int permission_samsung_call_display_confirm_title = 0x7f0f0244;

        public static int permission_samsung_call_display_subtitle = 0x7f0f0245;

        public static int permission_samsung_call_display_title = 0x7f0f0246;

        public static int permission_subtitle = 0x7f0f0247;

        public static int permission_title = 0x7f0f0248;

        public static int permissions_answer_call_subtitle = 0x7f0f0249;

        public static int permissions_answer_call_title = 0x7f0f024a;

        public static int permissions_background_help_title_inline = 0x7f0f024b;

        public static int permissions_background_title = 0x7f0f024c;

        public static int permissions_battery_whitelist_subtitle = 0x7f0f024d;

        public static int permissions_battery_whitelist_title = 0x7f0f024e;

        public static int permissions_check_again = 0x7f0f024f;

        public static int permissions_contacts_subtitle = 0x7f0f0250;

        public static int permissions_contacts_title = 0x7f0f0251;

        public static int permissions_core_title = 0x7f0f0252;

        public static int permissions_current_service_state = 0x7f0f0253;

        public static int permissions_disable_pocket_subtitle = 0x7f0f0254;

        public static int permissions_disable_pocket_title = 0x7f0f0255;

        public static int permissions_enhanced_title = 0x7f0f0256;

        public static int permissions_grant = 0x7f0f0257;

        public static int permissions_last_recovery_reason = 0x7f0f0258;

        public static int permissions_last_recovery_time = 0x7f0f0259;

        public static int permissions_last_start_reason = 0x7f0f025a;

        public static int permissions_last_start_time = 0x7f0f025b;

        public static int permissions_none = 0x7f0f025c;

        public static int permissions_notification_listener_subtitle = 0x7f0f025d;

        public static int permissions_notification_listener_title = 0x7f0f025e;

        public static int permissions_open_settings = 0x7f0f025f;

        public static int permissions_overlay_subtitle = 0x7f0f0260;

        public static int permissions_overlay_title = 0x7f0f0261;

        public static int permissions_phone_state_subtitle = 0x7f0f0262;

        public static int permissions_phone_state_title = 0x7f0f0263;

        public static int permissions_reason_app_create = 0x7f0f0264;

        public static int permissions_reason_app_updated = 0x7f0f0265;

        public static int permissions_reason_boot_completed = 0x7f0f0266;

        public static int permissions_reason_main_finishing = 0x7f0f0267;

        public static int permissions_reason_manual_restart = 0x7f0f0268;

        public static int permissions_reason_task_removed = 0x7f0f0269;

        public static int permissions_refresh_diag = 0x7f0f026a;

        public static int permissions_request = 0x7f0f026b;

        public static int permissions_resident_analysis_recorded_desc = 0x7f0f026c;

        public static int permissions_resident_analysis_recorded_title = 0x7f0f026d;

        public static int permissions_resident_analysis_restarted_desc = 0x7f0f026e;

        public static int permissions_resident_analysis_restarted_title = 0x7f0f026f;

        public static int permissions_resident_analysis_running_desc = 0x7f0f0270;

        public static int permissions_resident_analysis_running_title = 0x7f0f0271;

        public static int permissions_resident_analysis_scheduled_running_desc = 0x7f0f0272;

        public static int permissions_resident_analysis_scheduled_running_title = 0x7f0f0273;

        public static int permissions_resident_analysis_waiting_desc = 0x7f0f0274;

        public static int permissions_resident_analysis_waiting_title = 0x7f0f0275;

        public static int permissions_resident_diag_title = 0x7f0f0276;

        public static int permissions_resident_status_subtitle = 0x7f0f0277;

        public static int permissions_resident_status_title = 0x7f0f0278;

        public static int permissions_service_running = 0x7f0f0279;

        public static int permissions_service_stopped = 0x7f0f027a;

        public static int permissions_start_manually = 0x7f0f027b;

        public static int permissions_start_service = 0x7f0f027c;

        public static int permissions_view_settings = 0x7f0f027d;

        public static int preview_call_contact_name = 0x7f0f027e;

        public static int preview_live_title = 0x7f0f027f;

        public static int preview_media_app = 0x7f0f0280;

        public static int preview_media_artist = 0x7f0f0281;

        public static int preview_media_title = 0x7f0f0282;

        public static int preview_notification_app = 0x7f0f0283;

        public static int preview_notification_text = 0x7f0f0284;

        public static int preview_notification_title = 0x7f0f0285;

        public static int remote_config_missing_email = 0x7f0f0288;

        public static int remote_config_not_activated = 0x7f0f0289;

        public static int remote_config_refreshed = 0x7f0f028a;

        public static int remote_detection_mode_light = 0x7f0f028b;

        public static int remote_detection_mode_magnetic = 0x7f0f028c;

        public static int remote_detection_mode_magnetic_light = 0x7f0f028d;

        public static int remote_detection_mode_proximity = 0x7f0f028e;

        public static int remote_detection_mode_proximity_light = 0x7f0f028f;

        public static int remote_layout_framework_large_landscape = 0x7f0f0290;

        public static int remote_layout_framework_small_landscape = 0x7f0f0291;

        public static int remote_layout_framework_small_portrait = 0x7f0f0292;

        public static int remote_param_anchor_position = 0x7f0f0293;

        public static int remote_param_content_padding = 0x7f0f0294;

        public static int remote_param_corner_radius = 0x7f0f0295;

        public static int remote_param_detection_mode = 0x7f0f0296;

        public static int remote_param_horizontal_margin = 0x7f0f0297;

        public static int remote_param_landscape_supported = 0x7f0f0298;

        public static int remote_param_layout_framework = 0x7f0f0299;

        public static int remote_param_light_close_stability = 0x7f0f029a;

        public static int remote_param_light_only_closed_threshold = 0x7f0f029b;

        public static int remote_param_light_open_stability = 0x7f0f029c;

        public static int remote_param_magnetic_axis_trigger_delta = 0x7f0f029d;

        public static int remote_param_magnetic_axis_trigger_hold = 0x7f0f029e;

        public static int remote_param_magnetic_close_stability = 0x7f0f029f;

        public static int remote_param_magnetic_close_threshold = 0x7f0f02a0;

        public static int remote_param_magnetic_formal_baseline_capture = 0x7f0f02a1;

        public static int remote_param_magnetic_light_close_stability = 0x7f0f02a2;

        public static int remote_param_magnetic_light_gate_threshold = 0x7f0f02a3;

        public static int remote_param_magnetic_light_open_stability = 0x7f0f02a4;

        public static int remote_param_magnetic_open_stability = 0x7f0f02a5;

        public static int remote_param_magnetic_open_threshold = 0x7f0f02a6;

        public static int remote_param_magnetic_rearm_release_drop = 0x7f0f02a7;

        public static int remote_param_proximity_close_stability = 0x7f0f02a8;

        public static int remote_param_proximity_light_close_stability = 0x7f0f02a9;

        public static int remote_param_proximity_light_closed_threshold = 0x7f0f02aa;

        public static int remote_param_proximity_light_open_stability = 0x7f0f02ab;

        public static int remote_param_proximity_open_stability = 0x7f0f02ac;

        public static int remote_param_proximity_sample_freshness = 0x7f0f02ad;

        public static int remote_param_stroke_enabled = 0x7f0f02ae;

        public static int remote_param_vertical_margin = 0x7f0f02af;

        public static int remote_param_window_height = 0x7f0f02b0;

        public static int remote_param_window_width = 0x7f0f02b1;

        public static int resident_service_channel_description = 0x7f0f02b2;

        public static int resident_service_channel_name = 0x7f0f02b3;

        public static int resident_service_content = 0x7f0f02b4;

        public static int resident_service_title = 0x7f0f02b5;

        public static int settings_about_accepted_at = 0x7f0f0429;

        public static int settings_about_activation_mode = 0x7f0f02b8;

        public static int settings_about_binding_state = 0x7f0f02b9;

        public static int settings_about_binding_status = 0x7f0f02ba;

        public static int settings_about_bound = 0x7f0f02bb;

        public static int settings_about_consent = 0x7f0f042a;

        public static int settings_about_description = 0x7f0f042b;

        public static int settings_about_diagnostics = 0x7f0f02bc;

        public static int settings_about_diagnostics_subtitle = 0x7f0f02bd;

        public static int settings_about_hardware_code = 0x7f0f02be;

        public static int settings_about_not_activated = 0x7f0f02bf;

        public static int settings_about_page_subtitle = 0x7f0f02c0;

        public static int settings_about_privacy = 0x7f0f02c1;

        public static int settings_about_privacy_subtitle = 0x7f0f02c2;

        public static int settings_about_product_name = 0x7f0f02c3;

        public static int settings_about_product_notes_body = 0x7f0f02c4;

        public static int settings_about_product_notes_body_alt = 0x7f0f02c5;

        public static int settings_about_product_notes_title = 0x7f0f02c6;

        public static int settings_about_subtitle = 0x7f0f02c7;

        public static int settings_about_title = 0x7f0f02c8;

        public static int settings_about_unbound = 0x7f0f02c9;

        public static int settings_about_version = 0x7f0f042c;

        public static int settings_about_version_check = 0x7f0f02ca;

        public static int settings_about_version_check_subtitle = 0x7f0f02cb;

        public static int settings_background_help_entry_1 = 0x7f0f02cc;

        public static int settings_background_help_entry_2 = 0x7f0f02cd;

        public static int settings_background_help_entry_3 = 0x7f0f02ce;

        public static int settings_background_help_entry_4 = 0x7f0f02cf;

        public static int settings_background_help_entry_5 = 0x7f0f02d0;

        public static int settings_background_help_entry_title = 0x7f0f02d1;

        public static int settings_background_help_order_1 = 0x7f0f02d2;

        public static int settings_background_help_order_2 = 0x7f0f02d3;

        public static int settings_background_help_order_3 = 0x7f0f02d4;

        public static int settings_background_help_order_title = 0x7f0f02d5;

        public static int settings_background_help_subtitle = 0x7f0f02d6;

        public static int settings_background_help_title = 0x7f0f02d7;

        public static int settings_background_help_verify_1 = 0x7f0f02d8;

        public static int settings_background_help_verify_2 = 0x7f0f02d9;

        public static int settings_background_help_verify_3 = 0x7f0f02da;

        public static int settings_background_help_verify_title = 0x7f0f02db;

        public static int settings_brightness_current = 0x7f0f02dc;

        public static int settings_brightness_high = 0x7f0f02dd;

        public static int settings_brightness_hint = 0x7f0f02de;

        public static int settings_brightness_locked_badge = 0x7f0f02df;

        public static int settings_brightness_locked_hint = 0x7f0f02e0;

        public static int settings_brightness_low = 0x7f0f02e1;

        public static int settings_brightness_section_title = 0x7f0f02e2;

        public static int settings_brightness_standard = 0x7f0f02e3;

        public static int settings_brightness_subtitle = 0x7f0f02e4;

        public static int settings_brightness_title = 0x7f0f02e5;

        public static int settings_home_subtitle = 0x7f0f02e6;

        public static int settings_home_title = 0x7f0f02e7;

        public static int settings_language_chinese_status = 0x7f0f02e8;

        public static int settings_language_english_status = 0x7f0f02e9;

        public static int settings_language_locked_hint = 0x7f0f02ea;

        public static int settings_language_section_body = 0x7f0f02eb;

        public static int settings_language_section_title = 0x7f0f02ec;

        public static int settings_language_subtitle = 0x7f0f02ed;

        public static int settings_language_system_status = 0x7f0f02ee;

        public static int settings_language_title = 0x7f0f02ef;

        public static int settings_menu_about = 0x7f0f02f0;

        public static int settings_menu_feedback = 0x7f0f02f1;

        public static int settings_menu_feedback_subtitle = 0x7f0f02f2;

        public static int settings_menu_language = 0x7f0f02f3;

        public static int settings_menu_permissions = 0x7f0f02f4;

        public static int settings_menu_ui = 0x7f0f02f5;

        public static int settings_menu_window_brightness = 0x7f0f02f6;

        public static int settings_menu_window_offset = 0x7f0f02f7;

        public static int settings_menu_window_switches = 0x7f0f02f8;

        public static int settings_privacy_activation_comm_body = 0x7f0f02f9;

        public static int settings_privacy_activation_comm_title = 0x7f0f02fa;

        public static int settings_privacy_data = 0x7f0f042d;

        public static int settings_privacy_data_value = 0x7f0f042e;

        public static int settings_privacy_local_storage_body = 0x7f0f02fb;

        public static int settings_privacy_local_storage_title = 0x7f0f02fc;

        public static int settings_privacy_permission_usage_body = 0x7f0f02fd;

        public static int settings_privacy_permission_usage_title = 0x7f0f02fe;

        public static int settings_privacy_screen_subtitle = 0x7f0f02ff;

        public static int settings_privacy_usage = 0x7f0f0433;

        public static int settings_privacy_usage_value = 0x7f0f0434;

        public static int settings_profile_activation_code = 0x7f0f0300;

        public static int settings_profile_activation_code_support = 0x7f0f0301;

        public static int settings_profile_binding_info = 0x7f0f0302;

        public static int settings_profile_binding_mode = 0x7f0f0303;

        public static int settings_profile_bound_at = 0x7f0f0304;

        public static int settings_profile_bound_status = 0x7f0f0305;

        public static int settings_profile_clear = 0x7f0f0306;

        public static int settings_profile_clear_activation = 0x7f0f0307;

        public static int settings_profile_email = 0x7f0f0308;

        public static int settings_profile_hardware_code = 0x7f0f0309;

        public static int settings_profile_local_hardware_code = 0x7f0f030a;

        public static int settings_profile_server_activation = 0x7f0f030b;

        public static int settings_profile_submit_activation = 0x7f0f030c;

        public static int settings_profile_submitting = 0x7f0f030d;

        public static int settings_profile_subtitle = 0x7f0f030e;

        public static int settings_profile_tab_feature_params = 0x7f0f030f;

        public static int settings_profile_tab_user_info = 0x7f0f0310;

        public static int settings_profile_tab_vip_rights = 0x7f0f0311;

        public static int settings_profile_title = 0x7f0f0312;

        public static int settings_profile_unbound_status = 0x7f0f0313;

        public static int settings_profile_user_name = 0x7f0f0314;

        public static int settings_profile_view_bound_codes = 0x7f0f0315;

        public static int settings_profile_vip_available_count = 0x7f0f0316;

        public static int settings_profile_vip_brightness_adjust = 0x7f0f0317;

        public static int settings_profile_vip_call_layouts = 0x7f0f0318;

        public static int settings_profile_vip_call_ui = 0x7f0f0319;

        public static int settings_profile_vip_language_switch = 0x7f0f031a;

        public static int settings_profile_vip_level = 0x7f0f031b;

        public static int settings_profile_vip_media_layouts = 0x7f0f031c;

        public static int settings_profile_vip_media_ui = 0x7f0f031d;

        public static int settings_profile_vip_notification_layouts = 0x7f0f031e;

        public static int settings_profile_vip_notification_ui = 0x7f0f031f;

        public static int settings_profile_vip_rights_title = 0x7f0f0320;

        public static int settings_profile_vip_scope_title = 0x7f0f0321;

        public static int settings_profile_vip_standby_analog_styles = 0x7f0f0322;

        public static int settings_profile_vip_standby_digital_styles = 0x7f0f0323;

        public static int settings_profile_vip_standby_display_modes = 0x7f0f0324;

        public static int settings_profile_vip_standby_ui = 0x7f0f0325;

        public static int settings_server_config_app = 0x7f0f0326;

        public static int settings_server_config_brand = 0x7f0f0327;

        public static int settings_server_config_desc = 0x7f0f0328;

        public static int settings_server_config_empty = 0x7f0f0329;

        public static int settings_server_config_enabled_features = 0x7f0f032a;

        public static int settings_server_config_last_synced = 0x7f0f032b;

        public static int settings_server_config_model = 0x7f0f032c;

        public static int settings_server_config_params = 0x7f0f032d;

        public static int settings_server_config_refresh = 0x7f0f032e;

        public static int settings_server_config_refreshing = 0x7f0f032f;

        public static int settings_server_config_title = 0x7f0f0330;

        public static int settings_switch_call_locked_hint = 0x7f0f0331;

        public static int settings_switch_call_subtitle = 0x7f0f0332;

        public static int settings_switch_call_title = 0x7f0f0333;

        public static int settings_switch_master_subtitle = 0x7f0f0334;

        public static int settings_switch_master_title = 0x7f0f0335;

        public static int settings_switch_media_locked_hint = 0x7f0f0336;

        public static int settings_switch_media_subtitle = 0x7f0f0337;

        public static int settings_switch_media_title = 0x7f0f0338;

        public static int settings_switch_notification_locked_hint = 0x7f0f0339;

        public static int settings_switch_notification_subtitle = 0x7f0f033a;

        public static int settings_switch_notification_title = 0x7f0f033b;

        public static int settings_switch_standby_locked_hint = 0x7f0f033c;

        public static int settings_switch_standby_subtitle = 0x7f0f033d;

        public static int settings_switch_standby_title = 0x7f0f033e;

        public static int settings_switches_subtitle = 0x7f0f033f;

        public static int settings_switches_title = 0x7f0f0340;

        public static int settings_ui_menu_call_subtitle = 0x7f0f0341;

        public static int settings_ui_menu_media_subtitle = 0x7f0f0342;

        public static int settings_ui_menu_notification_subtitle = 0x7f0f0343;

        public static int settings_ui_menu_standby_subtitle = 0x7f0f0344;

        public static int settings_ui_menu_subtitle = 0x7f0f0345;

        public static int settings_ui_menu_title = 0x7f0f0346;

        public static int settings_user_complete_activation_hint = 0x7f0f0347;

        public static int settings_user_status_activated = 0x7f0f0348;

        public static int settings_user_status_not_activated = 0x7f0f0349;

        public static int settings_user_unbound_user = 0x7f0f034a;

        public static int settings_vip_locked_confirm = 0x7f0f034b;

        public static int settings_vip_locked_default_level = 0x7f0f034c;

        public static int settings_vip_locked_message_with_feature = 0x7f0f034d;

        public static int settings_vip_locked_title = 0x7f0f034e;

        public static int settings_window_offset_axis_hint = 0x7f0f034f;

        public static int settings_window_offset_current_value = 0x7f0f0350;

        public static int settings_window_offset_current_x = 0x7f0f0351;

        public static int settings_window_offset_current_y = 0x7f0f0352;

        public static int settings_window_offset_reset = 0x7f0f0353;

        public static int settings_window_offset_subtitle = 0x7f0f0354;

        public static int settings_window_offset_title = 0x7f0f0355;

        public static int settings_window_offset_x_axis = 0x7f0f0356;

        public static int settings_window_offset_y_axis = 0x7f0f0357;

        public static int signal_reason_ambiguous_light_waiting = 0x7f0f0358;

        public static int signal_reason_idle = 0x7f0f0359;

        public static int signal_reason_light_close = 0x7f0f035a;

        public static int signal_reason_light_fallback_close = 0x7f0f035b;

        public static int signal_reason_light_open = 0x7f0f035c;

        public static int signal_reason_light_reclose_while_magnetic_releasing = 0x7f0f035d;

        public static int signal_reason_light_recovery_reopen = 0x7f0f035e;

        public static int signal_reason_magnetic_axis_close = 0x7f0f035f;

        public static int signal_reason_magnetic_axis_reopen = 0x7f0f0360;

        public static int signal_reason_magnetic_baseline_reopen = 0x7f0f0361;

        public static int signal_reason_magnetic_hold_closed = 0x7f0f0362;

        public static int signal_reason_magnetic_jump_close = 0x7f0f0363;

        public static int signal_reason_magnetic_light_axis_close = 0x7f0f0364;

        public static int signal_reason_magnetic_light_axis_reopen = 0x7f0f0365;

        public static int signal_reason_magnetic_light_fallback_close = 0x7f0f0366;

        public static int signal_reason_magnetic_light_hold_closed = 0x7f0f0367;

        public static int signal_reason_magnetic_light_waiting_bright = 0x7f0f0368;

        public static int signal_reason_magnetic_light_waiting_dark = 0x7f0f0369;

        public static int signal_reason_magnetic_peak_drop_reopen = 0x7f0f036a;

        public static int signal_reason_magnetic_rearm_waiting = 0x7f0f036b;

        public static int signal_reason_magnetic_threshold_close = 0x7f0f036c;

        public static int signal_reason_no_sensor = 0x7f0f036d;

        public static int signal_reason_open = 0x7f0f036e;

        public static int signal_reason_proximity_close = 0x7f0f036f;

        public static int signal_reason_proximity_far_reopen = 0x7f0f0370;

        public static int signal_reason_proximity_light_close = 0x7f0f0371;

        public static int signal_reason_proximity_open = 0x7f0f0372;

        public static int signal_reason_proximity_sample_waiting = 0x7f0f0373;

        public static int standby_analog_arabic = 0x7f0f0374;

        public static int standby_analog_desc_arabic = 0x7f0f0375;

        public static int standby_analog_desc_diy = 0x7f0f0376;

        public static int standby_analog_desc_dot_matrix = 0x7f0f0377;

        public static int standby_analog_desc_large_type = 0x7f0f0378;

        public static int standby_analog_desc_markers = 0x7f0f0379;

        public static int standby_analog_desc_mechanical = 0x7f0f037a;

        public static int standby_analog_desc_retro = 0x7f0f037b;

        public static int standby_analog_diy = 0x7f0f037c;

        public static int standby_analog_dot_matrix = 0x7f0f037d;

        public static int standby_analog_large_type = 0x7f0f037e;

        public static int standby_analog_markers = 0x7f0f037f;

        public static int standby_analog_mechanical = 0x7f0f0380;

        public static int standby_analog_retro = 0x7f0f0381;

        public static int standby_analog_short_digits = 0x7f0f0382;

        public static int standby_analog_short_dots = 0x7f0f0383;

        public static int standby_analog_short_large = 0x7f0f0384;

        public static int standby_analog_short_mechanical = 0x7f0f0385;

        public static int standby_analog_style = 0x7f0f0386;

        public static int standby_background_editor_locked_hint = 0x7f0f0387;

        public static int standby_builtin_diy_artwork_badge = 0x7f0f0388;

        public static int standby_city_dubai = 0x7f0f0389;

        public static int standby_city_local = 0x7f0f038a;

        public static int standby_city_london = 0x7f0f038b;

        public static int standby_city_los_angeles = 0x7f0f038c;

        public static int standby_city_new_york = 0x7f0f038d;

        public static int standby_city_paris = 0x7f0f038e;

        public static int standby_city_seoul = 0x7f0f038f;

        public static int standby_city_shanghai = 0x7f0f0390;

        public static int standby_city_tokyo = 0x7f0f0391;

        public static int standby_clear_custom_image = 0x7f0f0392;

        public static int standby_clock_12h = 0x7f0f0393;

        public static int standby_clock_24h = 0x7f0f0394;

        public static int standby_clock_style_capsule = 0x7f0f0395;

        public static int standby_clock_style_dual_city = 0x7f0f0396;

        public static int standby_clock_style_dual_ring = 0x7f0f0397;

        public static int standby_clock_style_dual_zone = 0x7f0f0398;

        public static int standby_clock_style_dynamic = 0x7f0f0399;

        public static int standby_clock_style_horizontal = 0x7f0f039a;

        public static int standby_clock_style_minimal = 0x7f0f039b;

        public static int standby_clock_style_top_line = 0x7f0f039c;

        public static int standby_clock_style_vertical = 0x7f0f039d;

        public static int standby_custom_image_active_badge = 0x7f0f039e;

        public static int standby_customize_window_background = 0x7f0f039f;

        public static int standby_dial_editor_locked_hint = 0x7f0f03a0;

        public static int standby_dial_image = 0x7f0f03a1;

        public static int standby_digital_style = 0x7f0f03a2;

        public static int standby_display_analog = 0x7f0f03a3;

        public static int standby_display_desc_dial_first = 0x7f0f03a4;

        public static int standby_display_desc_time_first = 0x7f0f03a5;

        public static int standby_display_digital = 0x7f0f03a6;

        public static int standby_edit_dial_image = 0x7f0f03a7;

        public static int standby_initials_fallback = 0x7f0f03a8;

        public static int standby_mechanical_tuning_locked_hint = 0x7f0f03a9;

        public static int standby_open_mechanical_tuning = 0x7f0f03aa;

        public static int standby_second_time_zone = 0x7f0f03ab;

        public static int standby_time_format = 0x7f0f03ac;

        public static int standby_ui_subtitle = 0x7f0f03ad;

        public static int standby_ui_title = 0x7f0f03ae;

        public static int text_weight_bold = 0x7f0f03b6;

        public static int text_weight_regular = 0x7f0f03b7;

        public static int text_weight_thin = 0x7f0f03b8;

        public static int top_subtitle_activation = 0x7f0f03bb;

        public static int top_subtitle_agreement = 0x7f0f03bc;

        public static int top_subtitle_default = 0x7f0f03bd;

        public static int top_subtitle_guide = 0x7f0f03be;

        public static int top_subtitle_permission = 0x7f0f03bf;

        public static int top_subtitle_settings = 0x7f0f03c0;

        public static int top_title_activation = 0x7f0f03c1;

        public static int top_title_agreement = 0x7f0f03c2;

        public static int top_title_default = 0x7f0f03c3;

        public static int top_title_guide = 0x7f0f03c4;

        public static int top_title_home = 0x7f0f03c5;

        public static int top_title_permission = 0x7f0f03c6;

        public static int top_title_settings = 0x7f0f03c7;

        public static int version_check_action = 0x7f0f03c8;

        public static int version_check_checking = 0x7f0f03c9;

        public static int version_check_current_version = 0x7f0f03ca;

        public static int version_check_download = 0x7f0f03cb;

        public static int version_check_download_notification_description = 0x7f0f03cc;

        public static int version_check_download_notification_title = 0x7f0f03cd;

        public static int version_check_download_page = 0x7f0f03ce;

        public static int version_check_download_status_completed = 0x7f0f03cf;

        public static int version_check_download_status_failed = 0x7f0f03d0;

        public static int version_check_download_status_pending = 0x7f0f03d1;

        public static int version_check_downloading = 0x7f0f03d2;

        public static int version_check_file_name = 0x7f0f03d3;

        public static int version_check_file_size = 0x7f0f03d4;

        public static int version_check_home_dialog_download = 0x7f0f03d5;

        public static int version_check_home_dialog_later = 0x7f0f03d6;

        public static int version_check_home_dialog_title = 0x7f0f03d7;

        public static int version_check_install = 0x7f0f03d8;

        public static int version_check_last_checked = 0x7f0f03d9;

        public static int version_check_latest_version = 0x7f0f03da;

        public static int version_check_message_already_latest = 0x7f0f03db;

        public static int version_check_message_download_failed = 0x7f0f03dc;

        public static int version_check_message_download_in_progress = 0x7f0f03dd;

        public static int version_check_message_download_started = 0x7f0f03de;

        public static int version_check_message_download_unavailable = 0x7f0f03df;

        public static int version_check_message_enable_install_permission = 0x7f0f03e0;

        public static int version_check_message_install_failed = 0x7f0f03e1;

        public static int version_check_message_open_failed = 0x7f0f03e2;

        public static int version_check_message_package_missing = 0x7f0f03e3;

        public static int version_check_message_skipped = 0x7f0f03e4;

        public static int version_check_message_update_found = 0x7f0f03e5;

        public static int version_check_no_latest_version = 0x7f0f03e6;

        public static int version_check_no_release_notes = 0x7f0f03e7;

        public static int version_check_not_checked = 0x7f0f03e8;

        public static int version_check_published_at = 0x7f0f03e9;

        public static int version_check_release_notes = 0x7f0f03ea;

        public static int version_check_status_latest = 0x7f0f03eb;

        public static int version_check_status_unknown = 0x7f0f03ec;

        public static int version_check_status_update = 0x7f0f03ed;

        public static int version_check_status_update_with_version = 0x7f0f03ee;

        public static int version_check_subtitle = 0x7f0f03ef;

        public static int version_check_title = 0x7f0f03f0;

        public static int window_conflict_accessibility_description = 0x7f0f03f1;
    }

    public static final class style {
        private style() {
        }

        public static int Theme_SmartWindow = 0x7f100111;

        public static int Theme_SmartWindow_CoverHost = 0x7f100112;

        public static int Theme_SmartWindow_CoverWake = 0x7f100113;

        public static int Theme_SmartWindow_NoAnimation = 0x7f100114;

        public static int Theme_SmartWindow_PipTakeover = 0x7f100115;
    }

    public static final class xml {
        private xml() {
        }

        public static int locales_config = 0x7f120000;
    }
}
