package com.yc.children365;

// Resource identifier constants for the style, styleable and xml resource groups.
public final class R {

    public static final class style {
        public static final int AnimHead=0x7f090028;
        public static final int AnimationPreview=0x7f090075;
        public static final int Animations=0x7f090020;
        public static final int Animations_SplashScreen=0x7f090021;
        public static final int AppTheme=0x7f090000;
        public static final int CommonDialog=0x7f090001;
        public static final int ContentOverlay=0x7f090002;
        public static final int CustomDialogTheme=0x7f09001c;
        public static final int DialogStyle=0x7f090055;
        public static final int ImageScale=0x7f090029;
        public static final int ProgressBarStyle=0x7f090037;
        public static final int TextTelComing=0x7f09001f;
        public static final int Theme=0x7f09002f;
        public static final int Theme_Transparent=0x7f090022;
        public static final int but_header=0x7f09003e;
        public static final int dialog=0x7f090036;
        public static final int flag_icon=0x7f090015;
        public static final int footer_button=0x7f090051;
        public static final int footer_button_news=0x7f090054;
        public static final int footer_button_rl=0x7f090053;
        public static final int fornt_shadow=0x7f09002b;
        public static final int forum_main_tab_btn=0x7f090026;
        public static final int fourm_other_common=0x7f090041;
        public static final int header_image_btn=0x7f09003d;
        public static final int header_normal_btn=0x7f09003c;
        public static final int header_title=0x7f090039;
        public static final int header_title_old=0x7f09003a;
        public static final int header_top_title=0x7f09003b;
        public static final int item_body=0x7f09000a;
        public static final int item_date=0x7f090008;
        public static final int item_name=0x7f090006;
        public static final int item_title=0x7f090009;
        public static final int item_value=0x7f090007;
        public static final int kids_change_editview=0x7f09004d;
        public static final int kids_classpace_list=0x7f09004e;
        public static final int kids_divider_line=0x7f09004c;
        public static final int kids_main_btn=0x7f09004f;
        public static final int label_text=0x7f090012;
        public static final int label_text_title=0x7f090013;
        public static final int label_text_value=0x7f090014;
        public static final int loading_small=0x7f090050;
        public static final int login_input_edittext=0x7f090056;
        public static final int main=0x7f090019;
        public static final int main_menu_line_style=0x7f09002e;
        public static final int mapInfoShow=0x7f09001e;
        public static final int mission_flag_icon=0x7f090024;
        public static final int mission_image_view=0x7f090023;
        public static final int mission_label_text_value_white=0x7f090025;
        public static final int mission_panel=0x7f090018;
        public static final int moffice_theme=0x7f090076;
        public static final int more_friend_text=0x7f090047;
        public static final int more_panel=0x7f090017;
        public static final int more_personal_date=0x7f090048;
        public static final int more_personal_date_detail=0x7f090049;
        public static final int more_separator_line=0x7f090040;
        public static final int more_separator_line_more=0x7f090043;
        public static final int more_setting_row=0x7f090045;
        public static final int more_setting_text=0x7f090046;
        public static final int more_text_item=0x7f09003f;
        public static final int more_update_code=0x7f09004a;
        public static final int msg_read_icon=0x7f09001d;
        public static final int myDialogTheme=0x7f090027;
        public static final int mylistview=0x7f09000c;
        public static final int mylistview_item=0x7f09000d;
        public static final int noAnimation=0x7f090030;
        public static final int normal_button=0x7f090003;
        public static final int normal_edit_text=0x7f09000b;
        public static final int normal_image_btn=0x7f090010;
        public static final int normal_image_view=0x7f090011;
        public static final int normal_panel=0x7f090016;
        public static final int normal_text=0x7f090005;
        public static final int preview_image=0x7f09000f;
        public static final int regist_choose_babyinfo=0x7f09004b;
        public static final int register_perfectInformation=0x7f09002a;
        public static final int rigth_side=0x7f090042;
        public static final int space_btn_number=0x7f09002c;
        public static final int space_menu_txt=0x7f09006d;
        public static final int space_ta_btn_number=0x7f09002d;
        public static final int style_container_kids_amazing_moment_item=0x7f090071;
        public static final int style_img_audio_recommend_item=0x7f09005b;
        public static final int style_img_evaluation=0x7f090070;
        public static final int style_img_kids_amazing_moment_item=0x7f090073;
        public static final int style_img_w_w_centerinside=0x7f09005c;
        public static final int style_img_week=0x7f09006f;
        public static final int style_line_more=0x7f090044;
        public static final int style_linearlayout_but_space_blog_good=0x7f090072;
        public static final int style_linearlayout_my_space_headerview_1=0x7f09006b;
        public static final int style_txt_audio_recommend_item=0x7f090058;
        public static final int style_txt_baby_check_status=0x7f09005a;
        public static final int style_txt_kids_amazing_moment_item=0x7f090074;
        public static final int style_txt_my_space_headerview_1=0x7f090068;
        public static final int style_txt_my_space_headerview_2=0x7f09006a;
        public static final int style_txt_my_space_headerview_3=0x7f090069;
        public static final int style_txt_new_count=0x7f09006c;
        public static final int style_txt_space_blog_good=0x7f090059;
        public static final int style_txt_space_menu=0x7f09006e;
        public static final int style_txt_space_my_header_count=0x7f090057;
        public static final int style_view_1_width_whole_height=0x7f09005d;
        public static final int style_view_1_width_whole_height_D3D3D3=0x7f090064;
        public static final int style_view_1_width_whole_height_D3D3D3_margin_t_b_10=0x7f090063;
        public static final int style_view_1px_height_whole_width_d0d0d0=0x7f09005e;
        public static final int style_view_3_width_18_height_00BFC4=0x7f090065;
        public static final int style_view_listview_line=0x7f09005f;
        public static final int style_view_listview_line_1=0x7f090060;
        public static final int style_view_listview_line_D3D3D3=0x7f090061;
        public static final int style_view_listview_line_D3D3D3_margin_l_r_0=0x7f090062;
        public static final int style_view_whole_width_1_height=0x7f090066;
        public static final int ta_itemline_divider=0x7f09001b;
        public static final int ta_itemline_panel_none=0x7f09001a;
        public static final int textViewForntAuthor=0x7f090031;
        public static final int textViewForntBabybirthday=0x7f090034;
        public static final int textViewForntDateline=0x7f090032;
        public static final int textViewForntReply=0x7f090035;
        public static final int textViewForntSubject=0x7f090033;
        public static final int titlebar_button=0x7f090004;
        public static final int topic_bottom_rl=0x7f090067;
        public static final int topic_week_issue=0x7f090038;
        public static final int user_pic=0x7f09000e;
        public static final int week_time=0x7f090052;
    }

    public static final class styleable {
        public static final int[] Gallery={
                0x0101004c
        };
        public static final int Gallery_android_galleryItemBackground=0;
        public static final int[] RoundAngleImageView={
                0x7f010000, 0x7f010001
        };
        public static final int RoundAngleImageView_roundHeight=1;
        public static final int RoundAngleImageView_roundWidth=0;
        public static final int[] RoundImageView={
                0x7f010002
        };
        public static final int RoundImageView_rect_adius=0;
        public static final int RoundProgressBar_Inside_Interval=5;
        public static final int RoundProgressBar_Paint_Color=3;
        public static final int RoundProgressBar_Paint_Width=2;
        public static final int RoundProgressBar_Show_Bottom=4;
        public static final int RoundProgressBar_fill=1;
        public static final int RoundProgressBar_max=0;
        public static final int[] RoundProgressBar={
                0x7f010003, 0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007, 0x7f010008
        };
    }

    public static final class xml {
        public static final int district2=0x7f050000;
    }
}
