/*
 * Integer view identifiers in the form Android uses for its R.id constants, one public static
 * final int per view name. Each field is a compile-time constant, so Java copies its value into
 * every class that uses it, and changing a value here only takes effect once those classes are
 * rebuilt. The constants are listed in name order and their values rise with that order, but not
 * by a steady step. No code should derive one id from another by arithmetic except inside the
 * contiguous runs noted below.
 */
package com.hihonor.carcontact;

/**
 * Holds no instance state; it is used only through its static fields, such as R$id.digits.
 */
public final class R$id {
    /**
     * Letter-pad ids run from alpha_a to alpha_z but are not evenly spaced: alpha_a + 4 is
     * 2131427466, which is not alpha_e (2131427467), so letters must be mapped to ids with an
     * explicit table rather than an offset.
     */
    public static final int alpha_a = 2131427462;
    public static final int alpha_b = 2131427463;
    public static final int alpha_c = 2131427464;
    public static final int alpha_d = 2131427465;
    /**
     * The step from alpha_d (2131427465) to alpha_e (2131427467) is two, the only step larger than
     * one among alpha_a to alpha_p.
     */
    public static final int alpha_e = 2131427467;
    public static final int alpha_f = 2131427468;
    public static final int alpha_g = 2131427469;
    public static final int alpha_h = 2131427470;
    public static final int alpha_i = 2131427471;
    public static final int alpha_j = 2131427472;
    public static final int alpha_k = 2131427473;
    public static final int alpha_l = 2131427474;
    public static final int alpha_m = 2131427475;
    public static final int alpha_n = 2131427476;
    public static final int alpha_o = 2131427477;
    public static final int alpha_p = 2131427478;
    /**
     * alpha_pad and its two container ids fall between alpha_p and alpha_q in name order, so
     * alpha_q (2131427482) is alpha_p (2131427478) + 4, not + 1.
     */
    public static final int alpha_pad = 2131427479;
    public static final int alpha_pad_container = 2131427480;
    public static final int alpha_pad_gridlayout = 2131427481;
    public static final int alpha_q = 2131427482;
    public static final int alpha_r = 2131427483;
    public static final int alpha_s = 2131427484;
    public static final int alpha_t = 2131427485;
    public static final int alpha_u = 2131427486;
    public static final int alpha_v = 2131427487;
    public static final int alpha_w = 2131427488;
    public static final int alpha_x = 2131427489;
    public static final int alpha_y = 2131427490;
    public static final int alpha_z = 2131427491;
    public static final int bottom_divider = 2131427552;
    public static final int button_image = 2131427593;
    public static final int button_text = 2131427597;
    public static final int call_btn_panel = 2131427612;
    /**
     * Dark and light variants are separate ids (2131427637 and 2131427640), so code that picks a
     * list by theme must name the one it wants; contact_list and contact_search_result_list below
     * are split the same way.
     */
    public static final int call_log_list_dark = 2131427637;
    public static final int call_log_list_light = 2131427640;
    public static final int card_type = 2131427698;
    /**
     * Ids prefixed carlife_ have values distinct from their unprefixed counterparts:
     * carlife_deleteButton is 2131427701 while deleteButton is 2131427987, so a lookup with one
     * never matches a view declared with the other.
     */
    public static final int carlife_alpha_deleteButton = 2131427701;
    public static final int carlife_alpha_pad = 2131427702;
    public static final int carlife_call_log_list = 2131427704;
    public static final int carlife_choose_sub_list = 2131427705;
    public static final int carlife_deleteButton = 2131427706;
    public static final int carlife_digits = 2131427707;
    public static final int carlife_digits_container = 2131427708;
    public static final int carlife_go_search = 2131427709;
    public static final int carlife_incoming_call = 2131427710;
    public static final int carlife_iv_go_back = 2131427712;
    public static final int carlife_layout_root = 2131427714;
    public static final int carlife_layout_time_axis = 2131427715;
    public static final int carlife_list_container = 2131427716;
    public static final int carlife_loading_container = 2131427717;
    public static final int carlife_loading_text = 2131427718;
    public static final int carlife_name = 2131427719;
    public static final int carlife_outgoing_call = 2131427720;
    public static final int carlife_progress_bar = 2131427721;
    public static final int carlife_right_area = 2131427722;
    public static final int carlife_search_bar = 2131427723;
    public static final int carlife_search_bar_container = 2131427724;
    public static final int carlife_search_click_view = 2131427725;
    public static final int carlife_search_input_text = 2131427727;
    public static final int carlife_search_list_container = 2131427728;
    public static final int carlife_search_view = 2131427729;
    public static final int carlife_search_view_backgroud = 2131427730;
    public static final int carlife_tab_bar = 2131427731;
    public static final int carlife_tv_no_call_log = 2131427732;
    public static final int carlife_view_pager = 2131427733;
    public static final int contact_list = 2131427825;
    public static final int contact_list_dark = 2131427828;
    public static final int contact_list_light = 2131427831;
    public static final int contact_name = 2131427853;
    public static final int contact_search_result_list = 2131427867;
    public static final int contact_search_result_list_dark = 2131427868;
    public static final int contact_search_result_list_light = 2131427869;
    public static final int contacts_search_guide_container = 2131427921;
    /**
     * The three numbered guide descriptions are consecutive, 2131427922 to 2131427924, and the
     * four button ids after them follow letter order f, r, w, y.
     */
    public static final int contacts_search_guide_description0 = 2131427922;
    public static final int contacts_search_guide_description1 = 2131427923;
    public static final int contacts_search_guide_description2 = 2131427924;
    public static final int contacts_search_guide_description_btn_f = 2131427925;
    public static final int contacts_search_guide_description_btn_r = 2131427926;
    public static final int contacts_search_guide_description_btn_w = 2131427927;
    public static final int contacts_search_guide_description_btn_y = 2131427928;
    public static final int content_view_group = 2131427941;
    public static final int date_time_layout = 2131427975;
    /**
     * deleteButton, delete_char_btn, carlife_deleteButton and carlife_alpha_deleteButton are four
     * different values; each lookup must use the one its layout declares.
     */
    public static final int deleteButton = 2131427987;
    public static final int delete_char_btn = 2131427993;
    public static final int dialButton = 2131428012;
    public static final int digits = 2131428073;
    public static final int digits_container = 2131428074;
    public static final int divider = 2131428092;
    /**
     * Digit ids are named by English word, so values rise in the order eight, five, four, nine,
     * one, seven, six, three, two, zero; one (2131429065) is below two (2131429661) but zero
     * (2131429743) is above both, so a digit cannot be turned into its id by arithmetic.
     */
    public static final int eight = 2131428145;
    public static final int five = 2131428264;
    public static final int four = 2131428279;
    public static final int go_search = 2131428295;
    /**
     * hi_car_ ids are separate values from carlife_ ids with matching suffixes, for example
     * hi_car_name (2131428344) against carlife_name (2131427719).
     */
    public static final int hi_car_layout_time_axis = 2131428343;
    public static final int hi_car_name = 2131428344;
    public static final int hi_car_outgoing_call = 2131428345;
    /**
     * The three tab ids for call log, contacts and dialer are consecutive, 2131428346 to
     * 2131428348.
     */
    public static final int hicar_viewpage_tab_calllog = 2131428346;
    public static final int hicar_viewpage_tab_contacts = 2131428347;
    public static final int hicar_viewpage_tab_dialer = 2131428348;
    public static final int hwsearchview_search_src_icon = 2131428535;
    public static final int icon_sim = 2131428581;
    public static final int incoming_call = 2131428612;
    public static final int iv_go_back = 2131428651;
    /**
     * keybutton_10000 to keybutton_10070 form an unbroken run of 71 ids, each one more than the
     * last, so keybutton_100NN equals 2131428671 + NN; for example keybutton_10035 is 2131428671 +
     * 35 = 2131428706.
     */
    public static final int keybutton_10000 = 2131428671;
    public static final int keybutton_10001 = 2131428672;
    public static final int keybutton_10002 = 2131428673;
    public static final int keybutton_10003 = 2131428674;
    public static final int keybutton_10004 = 2131428675;
    public static final int keybutton_10005 = 2131428676;
    public static final int keybutton_10006 = 2131428677;
    public static final int keybutton_10007 = 2131428678;
    public static final int keybutton_10008 = 2131428679;
    public static final int keybutton_10009 = 2131428680;
    public static final int keybutton_10010 = 2131428681;
    public static final int keybutton_10011 = 2131428682;
    public static final int keybutton_10012 = 2131428683;
    public static final int keybutton_10013 = 2131428684;
    public static final int keybutton_10014 = 2131428685;
    public static final int keybutton_10015 = 2131428686;
    public static final int keybutton_10016 = 2131428687;
    public static final int keybutton_10017 = 2131428688;
    public static final int keybutton_10018 = 2131428689;
    public static final int keybutton_10019 = 2131428690;
    public static final int keybutton_10020 = 2131428691;
    public static final int keybutton_10021 = 2131428692;
    public static final int keybutton_10022 = 2131428693;
    public static final int keybutton_10023 = 2131428694;
    public static final int keybutton_10024 = 2131428695;
    public static final int keybutton_10025 = 2131428696;
    public static final int keybutton_10026 = 2131428697;
    public static final int keybutton_10027 = 2131428698;
    public static final int keybutton_10028 = 2131428699;
    public static final int keybutton_10029 = 2131428700;
    public static final int keybutton_10030 = 2131428701;
    public static final int keybutton_10031 = 2131428702;
    public static final int keybutton_10032 = 2131428703;
    public static final int keybutton_10033 = 2131428704;
    public static final int keybutton_10034 = 2131428705;
    public static final int keybutton_10035 = 2131428706;
    public static final int keybutton_10036 = 2131428707;
    public static final int keybutton_10037 = 2131428708;
    public static final int keybutton_10038 = 2131428709;
    public static final int keybutton_10039 = 2131428710;
    public static final int keybutton_10040 = 2131428711;
    public static final int keybutton_10041 = 2131428712;
    public static final int keybutton_10042 = 2131428713;
    public static final int keybutton_10043 = 2131428714;
    public static final int keybutton_10044 = 2131428715;
    public static final int keybutton_10045 = 2131428716;
    public static final int keybutton_10046 = 2131428717;
    public static final int keybutton_10047 = 2131428718;
    public static final int keybutton_10048 = 2131428719;
    public static final int keybutton_10049 = 2131428720;
    public static final int keybutton_10050 = 2131428721;
    public static final int keybutton_10051 = 2131428722;
    public static final int keybutton_10052 = 2131428723;
    public static final int keybutton_10053 = 2131428724;
    public static final int keybutton_10054 = 2131428725;
    public static final int keybutton_10055 = 2131428726;
    public static final int keybutton_10056 = 2131428727;
    public static final int keybutton_10057 = 2131428728;
    public static final int keybutton_10058 = 2131428729;
    public static final int keybutton_10059 = 2131428730;
    public static final int keybutton_10060 = 2131428731;
    public static final int keybutton_10061 = 2131428732;
    public static final int keybutton_10062 = 2131428733;
    public static final int keybutton_10063 = 2131428734;
    public static final int keybutton_10064 = 2131428735;
    public static final int keybutton_10065 = 2131428736;
    public static final int keybutton_10066 = 2131428737;
    public static final int keybutton_10067 = 2131428738;
    public static final int keybutton_10068 = 2131428739;
    public static final int keybutton_10069 = 2131428740;
    /**
     * Last id of the keybutton run (2131428741); the next value, layout_root, is 2131428770, so
     * any offset past 70 lands outside the run.
     */
    public static final int keybutton_10070 = 2131428741;
    public static final int layout_root = 2131428770;
    public static final int list_container = 2131428793;
    public static final int loading_container = 2131428828;
    public static final int loading_text = 2131428830;
    /**
     * The two name dial button ids are consecutive, 2131429001 and 2131429002.
     */
    public static final int nameDialButton1 = 2131429001;
    public static final int nameDialButton2 = 2131429002;
    public static final int nine = 2131429025;
    public static final int one = 2131429065;
    public static final int photo = 2131429132;
    /**
     * pound and star sit wherever name order puts them, like the digit words: pound is 2131429159
     * and star is 2131429466.
     */
    public static final int pound = 2131429159;
    public static final int progress_bar_dark = 2131429215;
    public static final int right_area = 2131429280;
    public static final int search_bar = 2131429331;
    public static final int search_bar_container = 2131429332;
    public static final int search_btn = 2131429333;
    public static final int search_close_btn = 2131429335;
    public static final int search_description = 2131429336;
    public static final int search_divider_line = 2131429337;
    public static final int search_guide_got_it = 2131429344;
    public static final int search_icon = 2131429345;
    public static final int search_input_text = 2131429346;
    public static final int search_list_container = 2131429347;
    public static final int search_root_container = 2131429354;
    public static final int search_src_text = 2131429355;
    public static final int search_view = 2131429357;
    public static final int section_head = 2131429367;
    public static final int seven = 2131429381;
    public static final int six = 2131429410;
    public static final int star = 2131429466;
    public static final int sub_title = 2131429487;
    public static final int ta_date_time = 2131429511;
    public static final int tab_bar = 2131429513;
    public static final int three = 2131429558;
    public static final int title = 2131429563;
    /**
     * tv_no_call_log and carlife_tv_no_call_log (2131427732) are distinct ids, as are the other
     * carlife_ and plain pairs.
     */
    public static final int tv_no_call_log = 2131429644;
    public static final int tv_no_contact = 2131429645;
    public static final int tv_search_no_contact = 2131429650;
    public static final int two = 2131429661;
    public static final int view_pager = 2131429700;
    public static final int view_stub = 2131429701;
    /**
     * zero is last in name order and holds the largest value in the class.
     */
    public static final int zero = 2131429743;
}
