package com.huawei.ott.videocall;

public final class R {
    public static final class anim {
        public static final int menuhide = 0x7f040000;
        public static final int menushow = 0x7f040001;
        public static final int rotote_dialog = 0x7f040002;
        public static final int rotote_plus = 0x7f040003;
    }
    public static final class array {
        public static final int date = 0x7f060000;
        public static final int tel_date = 0x7f060001;
    }
    public static final class attr {
        /** <p>Control whether items can be long-pressed to initiate swipe
 <p>must be one of the following constant values.</p>
<table>
<colgroup align="left" />
<colgroup align="left" />
<tr><th>Constant</th><th>Value</th><th>Description</th></tr>
<tr><td><code>true</code></td><td>0</td><td></td></tr>
<tr><td><code>false</code></td><td>0</td><td></td></tr>
</table>
          */
        public static final int swipeOpenOnLongPress = 0x7f010000;
        /** <p>Swipe animation time
          */
        public static final int swipeAnimationTime = 0x7f010001;
        /** <p>Swipe offset Left
          */
        public static final int swipeOffsetLeft = 0x7f010002;
        /** <p>Swipe offset Right
          */
        public static final int swipeOffsetRight = 0x7f010003;
        /** <p>Close all opened items when scroll list
 <p>must be one of the following constant values.</p>
<table>
<colgroup align="left" />
<colgroup align="left" />
<tr><th>Constant</th><th>Value</th><th>Description</th></tr>
<tr><td><code>true</code></td><td>0</td><td></td></tr>
<tr><td><code>false</code></td><td>0</td><td></td></tr>
</table>
          */
        public static final int swipeCloseAllItemsWhenMoveList = 0x7f010004;
        /** <p>Front view ID
          */
        public static final int swipeFrontView = 0x7f010005;
        /** <p>Back view ID
          */
        public static final int swipeBackView = 0x7f010006;
        /** <p>Swipe mode
 <p>must be one of the following constant values.</p>
<table>
<colgroup align="left" />
<colgroup align="left" />
<tr><th>Constant</th><th>Value</th><th>Description</th></tr>
<tr><td>none</td><td>0</td><td></td></tr>
<tr><td>left</td><td>1</td><td></td></tr>
<tr><td>right</td><td>2</td><td></td></tr>
<tr><td>both</td><td>3</td><td></td></tr>
</table>
          */
        public static final int swipeMode = 0x7f010007;
        /** <p>Action when swipe left
 <p>must be one of the following constant values.</p>
<table>
<colgroup align="left" />
<colgroup align="left" />
<tr><th>Constant</th><th>Value</th><th>Description</th></tr>
<tr><td>none</td><td>0</td><td></td></tr>
<tr><td>reveal</td><td>1</td><td></td></tr>
<tr><td>dismiss</td><td>2</td><td></td></tr>
<tr><td>choice</td><td>3</td><td></td></tr>
</table>
          */
        public static final int swipeActionLeft = 0x7f010008;
        /** <p>Action when swipe right
 <p>must be one of the following constant values.</p>
<table>
<colgroup align="left" />
<colgroup align="left" />
<tr><th>Constant</th><th>Value</th><th>Description</th></tr>
<tr><td>none</td><td>0</td><td></td></tr>
<tr><td>reveal</td><td>1</td><td></td></tr>
<tr><td>dismiss</td><td>2</td><td></td></tr>
<tr><td>choice</td><td>3</td><td></td></tr>
</table>
          */
        public static final int swipeActionRight = 0x7f010009;
        /** <p>Drawable when item is checked
          */
        public static final int swipeDrawableChecked = 0x7f01000a;
        /** <p>Drawable when item is unchecked
          */
        public static final int swipeDrawableUnchecked = 0x7f01000b;
        /** Width of the border
          */
        public static final int border_width = 0x7f01000c;
        /** Color of the border
          */
        public static final int border_color = 0x7f01000d;
    }
    public static final class color {
        public static final int red = 0x7f080000;
        public static final int white = 0x7f080001;
        public static final int blue = 0x7f080002;
        public static final int bronze = 0x7f080004;
        public static final int gray = 0x7f080003;
        public static final int textblue = 0x7f080005;
        public static final int transparent = 0x7f080006;
        public static final int tip_black = 0x7f080007;
        public static final int tip_gray = 0x7f080008;
        public static final int text_color = 0x7f080009;
        public static final int viewfinder_mask = 0x7f08000a;
        public static final int result_view = 0x7f08000b;
        public static final int call_log_voicemail_highlight_color = 0x7f08000c;
        public static final int possible_result_points = 0x7f08000d;
        public static final int action_bar_button_text_color = 0x7f08000e;
        public static final int CS_blue = 0x7f08000f;
        /**  Text color for secondary text in dialer 
          */
        public static final int dialtacts_secondary_text_color = 0x7f080010;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin = 0x7f090000;
        public static final int activity_vertical_margin = 0x7f090001;
        /** 高度
          */
        public static final int home_tab_height = 0x7f090002;
    }
    public static final class drawable {
        public static final int about = 0x7f020000;
        public static final int about_logo = 0x7f020001;
        public static final int accept_btn_selector = 0x7f020002;
        public static final int accept_normal = 0x7f020003;
        public static final int accept_press = 0x7f020004;
        public static final int add_contact = 0x7f020005;
        public static final int add_contact_btn = 0x7f020006;
        public static final int add_contact_btn_press = 0x7f020007;
        public static final int add_contact_btn_selector = 0x7f020008;
        public static final int back = 0x7f020009;
        public static final int bh = 0x7f02000a;
        public static final int bh_press = 0x7f02000b;
        public static final int bh_selector = 0x7f02000c;
        public static final int bhp = 0x7f02000d;
        public static final int btn = 0x7f02000e;
        public static final int btn0_selector = 0x7f02000f;
        public static final int btn1_selector = 0x7f020010;
        public static final int btn2_selector = 0x7f020011;
        public static final int btn3_selector = 0x7f020012;
        public static final int btn4_selector = 0x7f020013;
        public static final int btn5_selector = 0x7f020014;
        public static final int btn6_selector = 0x7f020015;
        public static final int btn7_selector = 0x7f020016;
        public static final int btn8_selector = 0x7f020017;
        public static final int btn9_selector = 0x7f020018;
        public static final int btn_common = 0x7f020019;
        public static final int btn_press = 0x7f02001a;
        public static final int btn_selector = 0x7f02001b;
        public static final int btnjing_selector = 0x7f02001c;
        public static final int btnsc_selector = 0x7f02001d;
        public static final int btnxin_selector = 0x7f02001e;
        public static final int call_del_btn_selector = 0x7f02001f;
        public static final int call_head = 0x7f020020;
        public static final int call_his_del = 0x7f020021;
        public static final int call_his_del_pressed = 0x7f020022;
        public static final int call_logo = 0x7f020023;
        public static final int call_logo_x = 0x7f020024;
        public static final int calling_warning = 0x7f020025;
        public static final int camera = 0x7f020026;
        public static final int camera_chosen = 0x7f020027;
        public static final int camera_discon = 0x7f020028;
        public static final int camera_switch = 0x7f020029;
        public static final int cancel_btn = 0x7f02002a;
        public static final int cancel_btn_focus = 0x7f02002b;
        public static final int checked = 0x7f02002c;
        public static final int checked_selector = 0x7f02002d;
        public static final int comming_bg = 0x7f02002e;
        public static final int common_selector = 0x7f02002f;
        public static final int connect = 0x7f020030;
        public static final int corner_shape = 0x7f020031;
        public static final int daier_btn_press = 0x7f020032;
        public static final int dailer_mid_btn_normal = 0x7f020033;
        public static final int del = 0x7f020034;
        public static final int del_btn_selector = 0x7f020035;
        public static final int del_call_record = 0x7f020036;
        public static final int del_contact_icon = 0x7f020037;
        public static final int del_press = 0x7f020038;
        public static final int del_record = 0x7f020039;
        public static final int dialer_btn_normal = 0x7f02003a;
        public static final int dialer_mid_btn_bg = 0x7f02003b;
        public static final int dialog_bg = 0x7f02003c;
        public static final int dialog_edit = 0x7f02003d;
        public static final int dialog_edit_pressed = 0x7f02003e;
        public static final int dialog_edit_selector = 0x7f02003f;
        public static final int dialog_item_selector = 0x7f020040;
        public static final int dialog_notify_bg = 0x7f020041;
        public static final int dialog_save = 0x7f020042;
        public static final int dialog_save_pressed = 0x7f020043;
        public static final int dialog_save_selector = 0x7f020044;
        public static final int dialog_shade = 0x7f020045;
        public static final int discon = 0x7f020046;
        public static final int discon_blue = 0x7f020047;
        public static final int edit = 0x7f020048;
        public static final int effect_seekbar_style = 0x7f020049;
        public static final int eight = 0x7f02004a;
        public static final int eightfocus = 0x7f02004b;
        public static final int error_icon = 0x7f02004c;
        public static final int exit_back = 0x7f02004d;
        public static final int exit_back_pressed = 0x7f02004e;
        public static final int exit_back_selector = 0x7f02004f;
        public static final int fgx = 0x7f020050;
        public static final int five = 0x7f020051;
        public static final int fivefocus = 0x7f020052;
        public static final int four = 0x7f020053;
        public static final int fourfocus = 0x7f020054;
        public static final int group = 0x7f020055;
        public static final int hangup_btn = 0x7f020056;
        public static final int hangup_btn_press = 0x7f020057;
        public static final int hangup_btn_press_l = 0x7f020058;
        public static final int hangup_btn_pressed = 0x7f020059;
        public static final int hangup_btn_pressed_l = 0x7f02005a;
        public static final int head_icon = 0x7f02005b;
        /**  small head 
          */
        public static final int head_icon_s = 0x7f02005c;
        public static final int home = 0x7f02005d;
        public static final int home_press = 0x7f02005e;
        public static final int home_selector = 0x7f02005f;
        public static final int huagan = 0x7f020060;
        public static final int huaganbg = 0x7f020061;
        public static final int hungup_long_selector = 0x7f020062;
        public static final int hungup_short_selector = 0x7f020063;
        public static final int ic_launcher = 0x7f020064;
        public static final int info_bg = 0x7f020065;
        public static final int infos_bg = 0x7f020066;
        public static final int infos_bg_pressed = 0x7f020067;
        public static final int infos_l_bg = 0x7f020068;
        public static final int input_bg = 0x7f020069;
        public static final int input_line = 0x7f02006a;
        public static final int item_point = 0x7f02006b;
        public static final int jia = 0x7f02006c;
        public static final int jian = 0x7f02006d;
        public static final int jinhao = 0x7f02006e;
        public static final int jinhaofocus = 0x7f02006f;
        public static final int laidian = 0x7f020070;
        public static final int lin_color_selector = 0x7f020071;
        public static final int loading = 0x7f020072;
        public static final int login_btn_selector = 0x7f020073;
        public static final int login_s = 0x7f020074;
        public static final int login_tip = 0x7f020075;
        public static final int logo_welcome = 0x7f020076;
        public static final int more_detail_icon = 0x7f020077;
        public static final int mute = 0x7f020078;
        public static final int mute_press = 0x7f020079;
        public static final int my_code = 0x7f02007a;
        public static final int my_head = 0x7f02007b;
        public static final int mysetting = 0x7f02007c;
        public static final int name_edit = 0x7f02007d;
        public static final int nine = 0x7f02007e;
        public static final int ninefocus = 0x7f02007f;
        public static final int one = 0x7f020080;
        public static final int onefocus = 0x7f020081;
        public static final int popwindow_btn_selector = 0x7f020082;
        public static final int qr_code = 0x7f020083;
        public static final int qr_code_bg = 0x7f020084;
        public static final int qrcode_login_logo = 0x7f020085;
        public static final int qrcode_scan_line = 0x7f020086;
        public static final int qudian = 0x7f020087;
        public static final int record_item_selector = 0x7f020088;
        public static final int right_arrow = 0x7f020089;
        public static final int roate_plus = 0x7f02008a;
        public static final int save = 0x7f02008b;
        public static final int save_selector = 0x7f02008c;
        public static final int sc = 0x7f02008d;
        public static final int scan = 0x7f02008e;
        public static final int scan_x = 0x7f02008f;
        public static final int scfocus = 0x7f020090;
        public static final int search = 0x7f020091;
        public static final int select_accept_bg = 0x7f020092;
        public static final int setting = 0x7f020093;
        public static final int setting_press = 0x7f020094;
        public static final int setting_selector = 0x7f020095;
        public static final int seven = 0x7f020096;
        public static final int sevenfocus = 0x7f020097;
        public static final int shexiangtou = 0x7f020098;
        public static final int shipin = 0x7f020099;
        public static final int shipin_btn_selector = 0x7f02009a;
        public static final int shipin_pressed = 0x7f02009b;
        public static final int six = 0x7f02009c;
        public static final int sixfocus = 0x7f02009d;
        public static final int smark = 0x7f02009e;
        public static final int switch_camera = 0x7f02009f;
        public static final int switch_camera_pressed = 0x7f0200a0;
        public static final int switch_nomal = 0x7f0200a1;
        public static final int switch_off = 0x7f0200a2;
        public static final int switch_on = 0x7f0200a3;
        public static final int switch_pressed = 0x7f0200a4;
        public static final int switch_selector = 0x7f0200a5;
        public static final int switcher_btn_selector = 0x7f0200a6;
        public static final int switcher_btn_selector_p = 0x7f0200a7;
        public static final int sync_phone_contacts = 0x7f0200a8;
        public static final int tab = 0x7f0200a9;
        public static final int tab_content_bg = 0x7f0200aa;
        public static final int tab_on_focused_light_more = 0x7f0200ab;
        public static final int tab_selected_holo_more = 0x7f0200ac;
        public static final int tab_selected_pressed_holo_more = 0x7f0200ad;
        public static final int tab_selector = 0x7f0200ae;
        public static final int tab_unselected_holo_more = 0x7f0200af;
        public static final int tab_unselected_pressed_holo_more = 0x7f0200b0;
        public static final int tel = 0x7f0200b1;
        public static final int tel_btn_selector = 0x7f0200b2;
        public static final int tel_press = 0x7f0200b3;
        public static final int testcenter = 0x7f0200b4;
        public static final int three = 0x7f0200b5;
        public static final int threefocus = 0x7f0200b6;
        public static final int thumbdrawable = 0x7f0200b7;
        public static final int two = 0x7f0200b8;
        public static final int twofocus = 0x7f0200b9;
        public static final int unchecked = 0x7f0200ba;
        public static final int user_info_bg = 0x7f0200bb;
        public static final int userinfo_part_i = 0x7f0200bc;
        public static final int userinfo_part_ii = 0x7f0200bd;
        public static final int userinfo_part_iii = 0x7f0200be;
        public static final int video_accept_btn = 0x7f0200bf;
        public static final int voice = 0x7f0200c0;
        public static final int voice_accept_btn = 0x7f0200c1;
        public static final int voice_accept_btn_selector = 0x7f0200c2;
        public static final int voice_accept_normal = 0x7f0200c3;
        public static final int voice_accept_press = 0x7f0200c4;
        public static final int voice_press = 0x7f0200c5;
        public static final int voice_selector = 0x7f0200c6;
        public static final int volume = 0x7f0200c7;
        public static final int volume_press = 0x7f0200c8;
        public static final int volumn_primary = 0x7f0200c9;
        public static final int weijie = 0x7f0200ca;
        public static final int welcome = 0x7f0200cb;
        public static final int xinhao = 0x7f0200cc;
        public static final int xinhaofocus = 0x7f0200cd;
        public static final int xuxian = 0x7f0200ce;
        public static final int yanzhengma = 0x7f0200cf;
        public static final int yanzhengma_press = 0x7f0200d0;
        public static final int yinpin_btn_selector = 0x7f0200d1;
        public static final int yuan_bg = 0x7f0200d2;
        public static final int yuan_touxiang = 0x7f0200d3;
        public static final int yuan_yuyin = 0x7f0200d4;
        public static final int yuyin = 0x7f0200d5;
        public static final int yuyin_press = 0x7f0200d6;
        public static final int zero = 0x7f0200d7;
        public static final int zerofocus = 0x7f0200d8;
    }
    public static final class id {
        public static final int Incoming_call = 0x7f0a0090;
        public static final int about = 0x7f0a00d0;
        public static final int about_version_code = 0x7f0a0011;
        public static final int acceptByVoice = 0x7f0a0056;
        public static final int accepted = 0x7f0a004c;
        public static final int accepting = 0x7f0a0055;
        public static final int action_settings = 0x7f0a00f8;
        public static final int adapter_shopcar_del_icon = 0x7f0a00d9;
        public static final int adapter_shopcar_del_rl = 0x7f0a00d8;
        public static final int add_by_invite = 0x7f0a0029;
        public static final int add_by_qrcode = 0x7f0a0027;
        public static final int add_by_search = 0x7f0a0024;
        /**  添加联系人 
          */
        public static final int add_contact = 0x7f0a00cb;
        public static final int add_local = 0x7f0a0038;
        public static final int add_user = 0x7f0a00cd;
        public static final int addcontacts_search = 0x7f0a0025;
        public static final int addlocalmsg = 0x7f0a0039;
        public static final int adjustVolume = 0x7f0a004d;
        public static final int adjustVolume_l = 0x7f0a0058;
        public static final int auto_focus = 0x7f0a0003;
        public static final int back = 0x7f0a001b;
        public static final int backgroud = 0x7f0a00ce;
        public static final int blackMark = 0x7f0a0061;
        public static final int borad = 0x7f0a00c5;
        public static final int boradview = 0x7f0a00c4;
        public static final int both = 0x7f0a0014;
        public static final int broadLayout = 0x7f0a00c3;
        public static final int btn0 = 0x7f0a0087;
        public static final int btn1 = 0x7f0a007e;
        public static final int btn2 = 0x7f0a007f;
        public static final int btn3 = 0x7f0a0080;
        public static final int btn4 = 0x7f0a0081;
        public static final int btn5 = 0x7f0a0082;
        public static final int btn6 = 0x7f0a0083;
        public static final int btn7 = 0x7f0a0084;
        public static final int btn8 = 0x7f0a0085;
        public static final int btn9 = 0x7f0a0086;
        public static final int btn_addcontacts_invite = 0x7f0a002a;
        public static final int btn_addcontacts_qrcode = 0x7f0a0028;
        public static final int btn_albums = 0x7f0a00e0;
        public static final int btn_automatic = 0x7f0a0099;
        public static final int btn_camera = 0x7f0a00b9;
        public static final int btn_camera_chosen = 0x7f0a00bb;
        public static final int btn_camera_discon = 0x7f0a00bd;
        public static final int btn_camera_switch = 0x7f0a00bc;
        public static final int btn_cancel = 0x7f0a00e1;
        public static final int btn_clarity = 0x7f0a001f;
        public static final int btn_continue = 0x7f0a0043;
        public static final int btn_del = 0x7f0a00c8;
        public static final int btn_login = 0x7f0a007d;
        public static final int btn_mute = 0x7f0a00be;
        public static final int btn_pin = 0x7f0a0079;
        public static final int btn_search = 0x7f0a0026;
        public static final int btn_smooth = 0x7f0a0021;
        public static final int btn_sync_contacts = 0x7f0a002c;
        public static final int btn_tel = 0x7f0a00c6;
        public static final int btnjing = 0x7f0a00ca;
        public static final int btnsc = 0x7f0a0088;
        public static final int btnxing = 0x7f0a00c9;
        public static final int callControler = 0x7f0a004b;
        public static final int callControler_l = 0x7f0a0057;
        public static final int callName_voice = 0x7f0a005f;
        public static final int callState_voice = 0x7f0a0060;
        public static final int call_duration = 0x7f0a00da;
        public static final int call_logo = 0x7f0a0032;
        public static final int call_mute = 0x7f0a00f7;
        public static final int call_speaker_off = 0x7f0a00f4;
        public static final int call_speaker_on = 0x7f0a00f3;
        public static final int call_tv = 0x7f0a00ec;
        public static final int callhistory = 0x7f0a006e;
        public static final int calling_warn = 0x7f0a0051;
        public static final int callstate = 0x7f0a00d3;
        public static final int catalog = 0x7f0a00d5;
        public static final int change_remote_view_size = 0x7f0a00f2;
        public static final int choice = 0x7f0a0019;
        public static final int city = 0x7f0a006b;
        public static final int contacts_listview = 0x7f0a00c0;
        public static final int content = 0x7f0a0065;
        public static final int content_declare = 0x7f0a00a0;
        public static final int contral = 0x7f0a00b2;
        public static final int country_lvcountry = 0x7f0a0073;
        public static final int decode = 0x7f0a0004;
        public static final int decode_failed = 0x7f0a0005;
        public static final int decode_succeeded = 0x7f0a0006;
        public static final int del = 0x7f0a00d1;
        public static final int delete = 0x7f0a00ef;
        public static final int device_list = 0x7f0a00e2;
        public static final int dialog = 0x7f0a00a6;
        public static final int dialog_cancel = 0x7f0a00b4;
        public static final int dialog_content = 0x7f0a00b0;
        public static final int dialog_message = 0x7f0a00b1;
        public static final int dialog_num = 0x7f0a00af;
        public static final int dialog_ok = 0x7f0a00b3;
        public static final int dialog_prompt = 0x7f0a00e3;
        public static final int dialog_title = 0x7f0a00ae;
        public static final int dialog_view = 0x7f0a00dd;
        public static final int dismiss = 0x7f0a0018;
        public static final int edit_pin = 0x7f0a003f;
        public static final int edit_username = 0x7f0a0040;
        public static final int encode_failed = 0x7f0a0007;
        public static final int encode_succeeded = 0x7f0a0008;
        public static final int errorTip = 0x7f0a0042;
        public static final int error_tip = 0x7f0a007c;
        public static final int exit = 0x7f0a00b6;
        public static final int exitLayout = 0x7f0a00b5;
        public static final int friend_call_Preview = 0x7f0a0093;
        public static final int gridview = 0x7f0a000f;
        public static final int hangup = 0x7f0a0054;
        public static final int hangup_l = 0x7f0a005c;
        public static final int head = 0x7f0a002f;
        public static final int head_icon = 0x7f0a003e;
        public static final int hear = 0x7f0a008b;
        public static final int id_front = 0x7f0a0074;
        public static final int imageview = 0x7f0a0072;
        public static final int incomingCallAnswer = 0x7f0a0000;
        public static final int incomingCallReject = 0x7f0a0001;
        public static final int incomingCallRespondViaSms = 0x7f0a0002;
        public static final int input_layout = 0x7f0a002e;
        public static final int itemContent = 0x7f0a00dc;
        public static final int launch_product_query = 0x7f0a0009;
        public static final int layout_about = 0x7f0a0091;
        public static final int layout_adduserinfo = 0x7f0a003c;
        public static final int layout_automatic = 0x7f0a0098;
        public static final int layout_bottom = 0x7f0a00ea;
        public static final int layout_camera = 0x7f0a00ba;
        /**  清晰度 
          */
        public static final int layout_clarity = 0x7f0a008c;
        public static final int layout_contactsinfo = 0x7f0a0068;
        public static final int layout_delete = 0x7f0a0070;
        public static final int layout_friend = 0x7f0a0092;
        public static final int layout_head = 0x7f0a008a;
        public static final int layout_help = 0x7f0a0020;
        public static final int layout_list = 0x7f0a0037;
        public static final int layout_local_screen = 0x7f0a0047;
        public static final int layout_logout = 0x7f0a00a4;
        /**  我的编号 
          */
        public static final int layout_my_code = 0x7f0a008d;
        public static final int layout_mysetting = 0x7f0a008f;
        public static final int layout_remote_screen = 0x7f0a0046;
        public static final int layout_scan = 0x7f0a001c;
        public static final int layout_smooth = 0x7f0a0097;
        public static final int layout_stranger = 0x7f0a0094;
        public static final int layout_upversion = 0x7f0a0022;
        public static final int layout_userinfo = 0x7f0a00a3;
        public static final int layout_video = 0x7f0a0096;
        public static final int layout_welcome = 0x7f0a001e;
        public static final int left = 0x7f0a0016;
        public static final int lin1 = 0x7f0a0053;
        public static final int line = 0x7f0a00d6;
        public static final int listView = 0x7f0a00a2;
        public static final int list_view_compat = 0x7f0a00bf;
        public static final int loading_img = 0x7f0a00de;
        public static final int loading_tv = 0x7f0a00df;
        public static final int login_tip = 0x7f0a007b;
        /**  登录界面 
          */
        public static final int login_title = 0x7f0a001a;
        public static final int lv_search_result = 0x7f0a003b;
        public static final int message = 0x7f0a0041;
        public static final int microphone_title = 0x7f0a00b7;
        public static final int more_detail = 0x7f0a00d4;
        public static final int my_qrcode = 0x7f0a00eb;
        public static final int my_seekbar = 0x7f0a00ed;
        public static final int mysetting = 0x7f0a00cf;
        public static final int name_edit = 0x7f0a006c;
        public static final int newVersionLay = 0x7f0a009d;
        public static final int noNewVersionLayout = 0x7f0a009a;
        public static final int no_contacts = 0x7f0a00cc;
        public static final int no_record = 0x7f0a00c2;
        public static final int no_record_top = 0x7f0a00c1;
        public static final int nocallhistory = 0x7f0a006f;
        public static final int none = 0x7f0a0013;
        public static final int num = 0x7f0a0033;
        public static final int numdata = 0x7f0a006d;
        public static final int parent = 0x7f0a0045;
        public static final int phone_num = 0x7f0a0078;
        public static final int point = 0x7f0a00db;
        public static final int preview_view = 0x7f0a00e8;
        public static final int qr_code = 0x7f0a0089;
        public static final int qrcode_login_cancel = 0x7f0a00e6;
        public static final int qrcode_login_result = 0x7f0a00e7;
        public static final int qrcode_login_yes = 0x7f0a00e5;
        public static final int qrlogin_top = 0x7f0a00e4;
        public static final int query_params = 0x7f0a00c7;
        public static final int quiet = 0x7f0a004e;
        public static final int quiet_l = 0x7f0a0059;
        public static final int quit = 0x7f0a000a;
        public static final int realtabcontent = 0x7f0a0071;
        public static final int restart_preview = 0x7f0a000b;
        public static final int return_scan_result = 0x7f0a000c;
        public static final int reveal = 0x7f0a0017;
        public static final int right = 0x7f0a0015;
        public static final int rl_dialog = 0x7f0a00aa;
        public static final int roatePlus = 0x7f0a00a5;
        public static final int save = 0x7f0a0069;
        public static final int scan = 0x7f0a0075;
        public static final int search_book_contents_failed = 0x7f0a000d;
        public static final int search_book_contents_succeeded = 0x7f0a000e;
        public static final int seekBar = 0x7f0a00a7;
        public static final int setting_head_layout = 0x7f0a003d;
        public static final int shade = 0x7f0a0048;
        public static final int shade_middle = 0x7f0a0036;
        public static final int shadow = 0x7f0a0044;
        public static final int shexiangtou = 0x7f0a0035;
        public static final int shopcar_adapter_linear2 = 0x7f0a00d7;
        public static final int split = 0x7f0a0012;
        public static final int state = 0x7f0a00d2;
        public static final int stranger = 0x7f0a0031;
        public static final int stranger_call = 0x7f0a008e;
        public static final int stranger_call_Preview = 0x7f0a0095;
        public static final int switch_camera = 0x7f0a0049;
        public static final int switch_camera_l = 0x7f0a004a;
        public static final int switch_to_tv = 0x7f0a0050;
        public static final int switch_to_tv_l = 0x7f0a005b;
        public static final int switch_to_which = 0x7f0a004f;
        public static final int switch_to_which_l = 0x7f0a005a;
        public static final int switcher = 0x7f0a0066;
        public static final int switcher_l = 0x7f0a0067;
        public static final int sync_contacts = 0x7f0a002d;
        public static final int sync_phone_contacts = 0x7f0a002b;
        public static final int tel = 0x7f0a0077;
        public static final int time = 0x7f0a007a;
        public static final int title = 0x7f0a0076;
        public static final int title_text = 0x7f0a00b8;
        public static final int tv_dialog_first = 0x7f0a00ab;
        public static final int tv_dialog_second = 0x7f0a00ac;
        public static final int tv_dialog_three = 0x7f0a00ad;
        public static final int tvbtn_add = 0x7f0a003a;
        public static final int txtHeight = 0x7f0a00a9;
        public static final int txtWidth = 0x7f0a00a8;
        public static final int update = 0x7f0a00a1;
        public static final int upversionname = 0x7f0a0023;
        public static final int userhead = 0x7f0a0064;
        public static final int userhead_lay = 0x7f0a0063;
        public static final int userhead_voice = 0x7f0a005e;
        public static final int userinfo = 0x7f0a0062;
        public static final int userinfo_voice = 0x7f0a005d;
        public static final int username = 0x7f0a0030;
        public static final int username_omit = 0x7f0a006a;
        public static final int version = 0x7f0a009c;
        public static final int versionClarm = 0x7f0a009b;
        public static final int versionCode = 0x7f0a009f;
        public static final int version_declare = 0x7f0a009e;
        public static final int versionname = 0x7f0a001d;
        public static final int video_camera_converter = 0x7f0a00f1;
        public static final int video_capture_snapshot = 0x7f0a00f6;
        public static final int video_display_mode = 0x7f0a00f0;
        public static final int video_local_fullscreen = 0x7f0a00f5;
        public static final int view_content = 0x7f0a00ee;
        public static final int viewfinder_view = 0x7f0a00e9;
        public static final int voiceCall = 0x7f0a0034;
        public static final int warn_content = 0x7f0a0052;
        public static final int webview = 0x7f0a0010;
    }
    public static final class layout {
        public static final int activity_about = 0x7f030000;
        public static final int activity_addcontacts = 0x7f030001;
        public static final int activity_addcontactsdetial = 0x7f030002;
        public static final int activity_addcontactslist = 0x7f030003;
        public static final int activity_adduserinfo = 0x7f030004;
        public static final int activity_answer_calling = 0x7f030005;
        /**  通话 
          */
        public static final int activity_calling = 0x7f030006;
        public static final int activity_contactsinfo = 0x7f030007;
        public static final int activity_home = 0x7f030008;
        public static final int activity_invite_contats = 0x7f030009;
        public static final int activity_invite_detail = 0x7f03000a;
        public static final int activity_login = 0x7f03000b;
        public static final int activity_qrcode = 0x7f03000c;
        public static final int activity_setting = 0x7f03000d;
        public static final int activity_update = 0x7f03000e;
        public static final int activity_userinfo = 0x7f03000f;
        public static final int activity_welcome = 0x7f030010;
        public static final int change_size = 0x7f030011;
        public static final int dialog_notify = 0x7f030012;
        public static final int dialogcustom = 0x7f030013;
        public static final int fragment_microphone = 0x7f030014;
        public static final int frament_callhistory = 0x7f030015;
        public static final int frament_contacts = 0x7f030016;
        public static final int frament_myinfo = 0x7f030017;
        public static final int item_callhistory = 0x7f030018;
        public static final int item_callhistory_contacts_listview = 0x7f030019;
        public static final int item_callhistory_listview = 0x7f03001a;
        public static final int item_contacts_listview = 0x7f03001b;
        public static final int item_device_listview = 0x7f03001c;
        public static final int item_listview = 0x7f03001d;
        public static final int item_listview_contacts = 0x7f03001e;
        public static final int item_localcontacts_listview = 0x7f03001f;
        public static final int item_update_listview = 0x7f030020;
        public static final int loading = 0x7f030021;
        public static final int popupwindow_edit = 0x7f030022;
        public static final int popupwindow_edit_fm = 0x7f030023;
        public static final int prompt_dialog = 0x7f030024;
        public static final int qrcodelogin_activity = 0x7f030025;
        public static final int qrcoderesult_activity = 0x7f030026;
        /**  二维码 
          */
        public static final int qrloginactivity_capture = 0x7f030027;
        public static final int slide_view_merge = 0x7f030028;
        public static final int tab_item_view = 0x7f030029;
    }
    public static final class menu {
        public static final int call = 0x7f0c0000;
        public static final int main = 0x7f0c0001;
    }
    public static final class raw {
        public static final int beep = 0x7f050000;
        public static final int sound_incoming_call = 0x7f050001;
    }
    public static final class string {
        /**  关于我们 
          */
        public static final int about_videocall = 0x7f070092;
        public static final int acceptAudioToVideo = 0x7f070064;
        /**  接听视频呼叫 
          */
        public static final int acceptPushCall = 0x7f070066;
        public static final int accept_by_video = 0x7f070087;
        public static final int accept_by_voice = 0x7f070086;
        public static final int accept_tv = 0x7f070084;
        public static final int accept_video = 0x7f070083;
        public static final int accept_voice = 0x7f070082;
        public static final int accepted = 0x7f070053;
        public static final int action_settings = 0x7f070005;
        public static final int addContactorFail = 0x7f070043;
        public static final int addContactorSuccess = 0x7f070042;
        public static final int addUserinfo = 0x7f07001c;
        public static final int add_contact_tip = 0x7f07003e;
        public static final int add_sb = 0x7f070091;
        public static final int addcontacts_invite = 0x7f07002e;
        public static final int addcontacts_qrcode = 0x7f07002d;
        public static final int addcontacts_search = 0x7f07002f;
        public static final int addcontacts_title = 0x7f07002c;
        public static final int albums_dead = 0x7f07004f;
        public static final int answer_calling = 0x7f070085;
        public static final int app_name = 0x7f070004;
        /**  返回界面时提示 
          */
        public static final int back_exit = 0x7f07004c;
        public static final int back_not_save = 0x7f07004d;
        public static final int back_save = 0x7f07004b;
        public static final int calledNumberNotRegister = 0x7f07003f;
        public static final int calledTip = 0x7f070073;
        /**  呼叫 
          */
        public static final int calling = 0x7f070052;
        public static final int callingTip = 0x7f070072;
        public static final int camera_dead = 0x7f07004e;
        public static final int camera_not_exist = 0x7f07007f;
        public static final int canNotAddSelf = 0x7f070030;
        public static final int canNotCallSelf = 0x7f070057;
        public static final int clickBackDialogTips = 0x7f07007c;
        /**  通话界面弹出退出提示对话框 
          */
        public static final int clickVoiceBackDialogTips = 0x7f07007d;
        public static final int closeCall = 0x7f07006a;
        public static final int close_call_confirm = 0x7f07007e;
        public static final int cloudpush_app_name = 0x7f070000;
        public static final int cloudpush_version_value = 0x7f070001;
        public static final int cms_app_name = 0x7f070002;
        public static final int cms_version_value = 0x7f070003;
        public static final int connectServiceInterupt = 0x7f070060;
        public static final int contact_footer_multiselect_selectcontacts = 0x7f07008a;
        public static final int contactorAlreayExist = 0x7f070041;
        public static final int contacts_detail = 0x7f07003a;
        public static final int copyright = 0x7f070094;
        public static final int del_describ = 0x7f070046;
        public static final int del_tip = 0x7f070047;
        public static final int delete_contact = 0x7f070039;
        public static final int delrecord_tip = 0x7f070029;
        public static final int description = 0x7f07009b;
        public static final int dialog_negative = 0x7f07001f;
        public static final int dialog_positive = 0x7f07001e;
        public static final int down_failed = 0x7f07009a;
        public static final int getPic_failed = 0x7f070050;
        public static final int hanmeimei = 0x7f070068;
        public static final int hello_world = 0x7f070006;
        public static final int inputAuthCodeFormatError = 0x7f070017;
        public static final int inputAuthCodeTimeout = 0x7f070016;
        public static final int inputUsername = 0x7f07001b;
        public static final int invite_contact_title = 0x7f07003c;
        public static final int invite_content = 0x7f07002a;
        public static final int invite_detail_title = 0x7f07003d;
        public static final int invite_new = 0x7f070025;
        public static final int is_newest_version = 0x7f070096;
        public static final int kicked_off_message_end = 0x7f070023;
        public static final int kicked_off_message_mid = 0x7f070022;
        public static final int kicked_off_message_start = 0x7f070021;
        public static final int kicked_off_message_title = 0x7f070020;
        public static final int load_rate = 0x7f070075;
        public static final int login_text = 0x7f07000d;
        public static final int name_not_null = 0x7f070051;
        public static final int name_tip = 0x7f070019;
        public static final int net_error_back = 0x7f07000b;
        public static final int net_error_tip = 0x7f07000a;
        public static final int netconnecterror = 0x7f070088;
        public static final int no_contacts = 0x7f070024;
        public static final int no_des = 0x7f07009c;
        public static final int no_history_called = 0x7f070027;
        public static final int no_mate_contacts = 0x7f07002b;
        public static final int nojidTip = 0x7f07006b;
        public static final int notFoundContactor = 0x7f070040;
        public static final int openVideoCallFail = 0x7f070063;
        public static final int original_time = 0x7f070080;
        public static final int phoneNumberError = 0x7f070031;
        public static final int phone_edit = 0x7f070010;
        public static final int phone_num_error = 0x7f070014;
        public static final int phone_num_null = 0x7f070012;
        public static final int phone_pin_error = 0x7f070015;
        public static final int phone_pin_null = 0x7f070013;
        public static final int phone_send = 0x7f070011;
        public static final int phone_validate = 0x7f07000e;
        public static final int phone_validate_msg = 0x7f07000f;
        public static final int play_now = 0x7f070018;
        public static final int qrcode_login_cancel = 0x7f07008e;
        public static final int qrcode_login_confirm = 0x7f07008c;
        public static final int qrcode_login_prompt = 0x7f07008f;
        public static final int qrcode_login_result = 0x7f07008b;
        public static final int qrcode_login_text = 0x7f070089;
        public static final int qrcode_login_yes = 0x7f07008d;
        public static final int quitSnapeTip = 0x7f07006f;
        public static final int rejectAudioToVideo = 0x7f070065;
        public static final int rejectPushCall = 0x7f070067;
        public static final int remoteBusying = 0x7f07005a;
        public static final int remoteNoAccept = 0x7f07005c;
        public static final int remoteNotOnLine = 0x7f07005b;
        public static final int remoteOutLine = 0x7f07006c;
        public static final int remoteRejectCall = 0x7f070058;
        public static final int remoteRejectCallVoice = 0x7f070059;
        public static final int remoteRejectVideoCall = 0x7f070062;
        public static final int remoteRequestVideoCall = 0x7f070061;
        public static final int remoteStartMediwFail = 0x7f07005e;
        public static final int remote_require_video = 0x7f070081;
        public static final int remote_weather = 0x7f070076;
        public static final int search_result = 0x7f070037;
        public static final int search_stranger = 0x7f070038;
        public static final int setprivacy = 0x7f070034;
        public static final int settingUserHead = 0x7f07001a;
        public static final int singleKB = 0x7f070071;
        public static final int singleMB = 0x7f070070;
        public static final int snapeFail = 0x7f07006e;
        public static final int snapeSuccess = 0x7f07006d;
        public static final int startMediwFail = 0x7f07005d;
        public static final int stranger = 0x7f070074;
        public static final int stranger_record = 0x7f070028;
        public static final int strongNetTipAfter = 0x7f07007a;
        public static final int strongNetTipBefore = 0x7f070079;
        public static final int sure_logoff = 0x7f070048;
        public static final int sure_to_cancleoff = 0x7f070045;
        public static final int sure_to_del = 0x7f070044;
        public static final int syncfailed = 0x7f070036;
        public static final int syncphonecontacts = 0x7f070033;
        public static final int syncsuccess = 0x7f070035;
        public static final int syscontactsError = 0x7f070032;
        public static final int systemexit = 0x7f07000c;
        public static final int testNumber = 0x7f070069;
        public static final int test_center = 0x7f070026;
        public static final int tipMessage = 0x7f07001d;
        public static final int tip_logoff = 0x7f070049;
        public static final int tip_save = 0x7f07004a;
        public static final int title_activity_invite_contats = 0x7f07003b;
        public static final int to_add = 0x7f070090;
        public static final int tospeech = 0x7f070054;
        public static final int tovideo = 0x7f070055;
        public static final int update_content = 0x7f070098;
        public static final int update_now = 0x7f070099;
        public static final int version_dec = 0x7f070095;
        public static final int version_declare = 0x7f070097;
        public static final int version_update = 0x7f070093;
        public static final int videoCallException = 0x7f07005f;
        public static final int warn_to_wifi = 0x7f070056;
        public static final int weakNetTip = 0x7f07007b;
        public static final int weakNetTipAfter = 0x7f070078;
        public static final int weakNetTipBefore = 0x7f070077;
        public static final int welcome_talk = 0x7f070008;
        public static final int welcome_tips = 0x7f070009;
        public static final int welcome_use = 0x7f070007;
    }
    public static final class style {
        public static final int AppBaseTheme = 0x7f0b0000;
        public static final int AppTheme = 0x7f0b0001;
        public static final int DefaultBackground = 0x7f0b0003;
        public static final int DialtactsDialpadButtonStyle = 0x7f0b0004;
        public static final int DialtactsDialpadMidButtonStyle = 0x7f0b0005;
        public static final int dialogcustom = 0x7f0b0002;
        public static final int loading_dialog = 0x7f0b0006;
        public static final int menuadddel = 0x7f0b0007;
        /**  动画 
          */
        public static final int popwin_anim_style = 0x7f0b0008;
    }
    public static final class styleable {
        /** Attributes that can be used with a CircleImageView.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #CircleImageView_border_color com.huawei.ott.videocall:border_color}</code></td><td>Color of the border</td></tr>
           <tr><td><code>{@link #CircleImageView_border_width com.huawei.ott.videocall:border_width}</code></td><td>Width of the border</td></tr>
           </table>
           @see #CircleImageView_border_color
           @see #CircleImageView_border_width
         */
        public static final int[] CircleImageView = {
            0x7f01000c, 0x7f01000d
        };
        /**
          *<p>This symbol is the offset where the {@link com.huawei.ott.videocall.R.attr#border_color}
          *attribute's value can be found in the {@link #CircleImageView} array.

          *
          * @attr name com.huawei.ott.videocall:border_color
          */
        public static final int CircleImageView_border_color = 1;
        /**
          *<p>This symbol is the offset where the {@link com.huawei.ott.videocall.R.attr#border_width}
          *attribute's value can be found in the {@link #CircleImageView} array.

          *
          * @attr name com.huawei.ott.videocall:border_width
          */
        public static final int CircleImageView_border_width = 0;
        /** Attributes that can be used with a SwipeListView.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #SwipeListView_swipeActionLeft com.huawei.ott.videocall:swipeActionLeft}</code></td><td>Action when swipe left</td></tr>
           <tr><td><code>{@link #SwipeListView_swipeActionRight com.huawei.ott.videocall:swipeActionRight}</code></td><td>Action when swipe right</td></tr>
           <tr><td><code>{@link #SwipeListView_swipeAnimationTime com.huawei.ott.videocall:swipeAnimationTime}</code></td><td></td></tr>
           <tr><td><code>{@link #SwipeListView_swipeBackView com.huawei.ott.videocall:swipeBackView}</code></td><td></td></tr>
           <tr><td><code>{@link #SwipeListView_swipeCloseAllItemsWhenMoveList com.huawei.ott.videocall:swipeCloseAllItemsWhenMoveList}</code></td><td></td></tr>
           <tr><td><code>{@link #SwipeListView_swipeDrawableChecked com.huawei.ott.videocall:swipeDrawableChecked}</code></td><td>Drawable when item is checked</td></tr>
           <tr><td><code>{@link #SwipeListView_swipeDrawableUnchecked com.huawei.ott.videocall:swipeDrawableUnchecked}</code></td><td>Drawable when item is unchecked</td></tr>
           <tr><td><code>{@link #SwipeListView_swipeFrontView com.huawei.ott.videocall:swipeFrontView}</code></td><td></td></tr>
           <tr><td><code>{@link #SwipeListView_swipeMode com.huawei.ott.videocall:swipeMode}</code></td><td>Swipe mode</td></tr>
           <tr><td><code>{@link #SwipeListView_swipeOffsetLeft com.huawei.ott.videocall:swipeOffsetLeft}</code></td><td>Swipe offset Left</td></tr>
           <tr><td><code>{@link #SwipeListView_swipeOffsetRight com.huawei.ott.videocall:swipeOffsetRight}</code></td><td>Swipe offset Right</td></tr>
           <tr><td><code>{@link #SwipeListView_swipeOpenOnLongPress com.huawei.ott.videocall:swipeOpenOnLongPress}</code></td><td>Control whether items can be long-pressed to initiate swipe</td></tr>
           </table>
           @see #SwipeListView_swipeActionLeft
           @see #SwipeListView_swipeActionRight
           @see #SwipeListView_swipeAnimationTime
           @see #SwipeListView_swipeBackView
           @see #SwipeListView_swipeCloseAllItemsWhenMoveList
           @see #SwipeListView_swipeDrawableChecked
           @see #SwipeListView_swipeDrawableUnchecked
           @see #SwipeListView_swipeFrontView
           @see #SwipeListView_swipeMode
           @see #SwipeListView_swipeOffsetLeft
           @see #SwipeListView_swipeOffsetRight
           @see #SwipeListView_swipeOpenOnLongPress
         */
        public static final int[] SwipeListView = {
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007,
            0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b
        };
        /**
          *<p>This symbol is the offset where the {@link com.huawei.ott.videocall.R.attr#swipeActionLeft}
          *attribute's value can be found in the {@link #SwipeListView} array.

 <p>Must be one of the following constant values.</p>
<table>
<colgroup align="left" />
<colgroup align="left" />
<tr><th>Constant</th><th>Value</th><th>Description</th></tr>
<tr><td>none</td><td>0</td><td></td></tr>
<tr><td>reveal</td><td>1</td><td></td></tr>
<tr><td>dismiss</td><td>2</td><td></td></tr>
<tr><td>choice</td><td>3</td><td></td></tr>
</table>
          *
          * @attr name com.huawei.ott.videocall:swipeActionLeft
          */
        public static final int SwipeListView_swipeActionLeft = 8;
        /**
          *<p>This symbol is the offset where the {@link com.huawei.ott.videocall.R.attr#swipeActionRight}
          *attribute's value can be found in the {@link #SwipeListView} array.

 <p>Must be one of the following constant values.</p>
<table>
<colgroup align="left" />
<colgroup align="left" />
<tr><th>Constant</th><th>Value</th><th>Description</th></tr>
<tr><td>none</td><td>0</td><td></td></tr>
<tr><td>reveal</td><td>1</td><td></td></tr>
<tr><td>dismiss</td><td>2</td><td></td></tr>
<tr><td>choice</td><td>3</td><td></td></tr>
</table>
          *
          * @attr name com.huawei.ott.videocall:swipeActionRight
          */
        public static final int SwipeListView_swipeActionRight = 9;
        /**
          *<p>This symbol is the offset where the {@link com.huawei.ott.videocall.R.attr#swipeAnimationTime}
          *attribute's value can be found in the {@link #SwipeListView} array.

          *
          * @attr name com.huawei.ott.videocall:swipeAnimationTime
          */
        public static final int SwipeListView_swipeAnimationTime = 1;
        /**
          *<p>This symbol is the offset where the {@link com.huawei.ott.videocall.R.attr#swipeBackView}
          *attribute's value can be found in the {@link #SwipeListView} array.

          *
          * @attr name com.huawei.ott.videocall:swipeBackView
          */
        public static final int SwipeListView_swipeBackView = 6;
        /**
          *<p>This symbol is the offset where the {@link com.huawei.ott.videocall.R.attr#swipeCloseAllItemsWhenMoveList}
          *attribute's value can be found in the {@link #SwipeListView} array.

          *
          * @attr name com.huawei.ott.videocall:swipeCloseAllItemsWhenMoveList
          */
        public static final int SwipeListView_swipeCloseAllItemsWhenMoveList = 4;
        /**
          *<p>This symbol is the offset where the {@link com.huawei.ott.videocall.R.attr#swipeDrawableChecked}
          *attribute's value can be found in the {@link #SwipeListView} array.

          *
          * @attr name com.huawei.ott.videocall:swipeDrawableChecked
          */
        public static final int SwipeListView_swipeDrawableChecked = 10;
        /**
          *<p>This symbol is the offset where the {@link com.huawei.ott.videocall.R.attr#swipeDrawableUnchecked}
          *attribute's value can be found in the {@link #SwipeListView} array.

          *
          * @attr name com.huawei.ott.videocall:swipeDrawableUnchecked
          */
        public static final int SwipeListView_swipeDrawableUnchecked = 11;
        /**
          *<p>This symbol is the offset where the {@link com.huawei.ott.videocall.R.attr#swipeFrontView}
          *attribute's value can be found in the {@link #SwipeListView} array.

          *
          * @attr name com.huawei.ott.videocall:swipeFrontView
          */
        public static final int SwipeListView_swipeFrontView = 5;
        /**
          *<p>This symbol is the offset where the {@link com.huawei.ott.videocall.R.attr#swipeMode}
          *attribute's value can be found in the {@link #SwipeListView} array.

 <p>Must be one of the following constant values.</p>
<table>
<colgroup align="left" />
<colgroup align="left" />
<tr><th>Constant</th><th>Value</th><th>Description</th></tr>
<tr><td>none</td><td>0</td><td></td></tr>
<tr><td>left</td><td>1</td><td></td></tr>
<tr><td>right</td><td>2</td><td></td></tr>
<tr><td>both</td><td>3</td><td></td></tr>
</table>
          *
          * @attr name com.huawei.ott.videocall:swipeMode
          */
        public static final int SwipeListView_swipeMode = 7;
        /**
          *<p>This symbol is the offset where the {@link com.huawei.ott.videocall.R.attr#swipeOffsetLeft}
          *attribute's value can be found in the {@link #SwipeListView} array.

          *
          * @attr name com.huawei.ott.videocall:swipeOffsetLeft
          */
        public static final int SwipeListView_swipeOffsetLeft = 2;
        /**
          *<p>This symbol is the offset where the {@link com.huawei.ott.videocall.R.attr#swipeOffsetRight}
          *attribute's value can be found in the {@link #SwipeListView} array.

          *
          * @attr name com.huawei.ott.videocall:swipeOffsetRight
          */
        public static final int SwipeListView_swipeOffsetRight = 3;
        /**
          *<p>This symbol is the offset where the {@link com.huawei.ott.videocall.R.attr#swipeOpenOnLongPress}
          *attribute's value can be found in the {@link #SwipeListView} array.

 <p>Must be one of the following constant values.</p>
<table>
<colgroup align="left" />
<colgroup align="left" />
<tr><th>Constant</th><th>Value</th><th>Description</th></tr>
<tr><td><code>true</code></td><td>0</td><td></td></tr>
<tr><td><code>false</code></td><td>0</td><td></td></tr>
</table>
          *
          * @attr name com.huawei.ott.videocall:swipeOpenOnLongPress
          */
        public static final int SwipeListView_swipeOpenOnLongPress = 0;
    }
}
