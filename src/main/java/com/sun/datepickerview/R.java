package com.sun.datepickerview;

public final class R {
	private R() {}

	public static final class anim {
		public static int slide_in_bottom=2130772051;
		public static int slide_out_bottom=2130772052;

		private anim() {}

	}


	public static final class attr {
		public static int pickerview_dividerColor=2130969845;
		public static int pickerview_gravity=2130969846;
		public static int pickerview_textColorCenter=2130969847;
		public static int pickerview_textColorOut=2130969848;
		public static int pickerview_textSize=2130969849;

		private attr() {}

	}


	public static final class bool {
		public static int pickerview_customTextSize=2131034119;

		private bool() {}

	}


	public static final class color {
		public static int bgColor_overlay=2131099702;
		public static int pickerview_bg_topbar=2131100803;
		public static int pickerview_timebtn_nor=2131100804;
		public static int pickerview_timebtn_pre=2131100805;
		public static int pickerview_topbar_title=2131100806;
		public static int pickerview_type_btn_off=2131100807;
		public static int pickerview_type_btn_on=2131100808;
		public static int pickerview_wheelview_textcolor_center=2131100809;
		public static int pickerview_wheelview_textcolor_divider=2131100810;
		public static int pickerview_wheelview_textcolor_out=2131100811;

		private color() {}

	}


	public static final class dimen {
		public static int pickerview_textsize=2131166430;
		public static int pickerview_topbar_btn_textsize=2131166431;
		public static int pickerview_topbar_height=2131166432;
		public static int pickerview_topbar_paddingleft=2131166433;
		public static int pickerview_topbar_paddingright=2131166434;
		public static int pickerview_topbar_title_textsize=2131166435;

		private dimen() {}

	}


	public static final class drawable {
		public static int bg_bottom_sheet=2131230920;
		public static int selector_pickerview_btn=2131232004;

		private drawable() {}

	}


	public static final class id {
		public static int btnCancel=2131296824;
		public static int btnSubmit=2131296825;
		public static int center=2131296919;
		public static int content_container=2131297105;
		public static int day=2131297215;
		public static int hour=2131297643;
		public static int left=2131297930;
		public static int min=2131298161;
		public static int month=2131298208;
		public static int options1=2131298442;
		public static int options2=2131298443;
		public static int options3=2131298444;
		public static int optionspicker=2131298445;
		public static int outmost_container=2131298451;
		public static int right=2131298731;
		public static int timepicker=2131299293;
		public static int tvGregorian=2131299370;
		public static int tvLunar=2131299371;
		public static int tvTitle=2131299372;
		public static int year=2131299781;

		private id() {}

	}


	public static final class integer {
		public static int animation_default_duration=2131361794;

		private integer() {}

	}


	public static final class layout {
		public static int include_pickerview_lunar_topbar=2131493060;
		public static int include_pickerview_topbar=2131493061;
		public static int layout_basepickerview=2131493107;
		public static int pickerview_options=2131493325;
		public static int pickerview_time=2131493326;

		private layout() {}

	}


	public static final class string {
		public static int constellation_aquarius=2131886692;
		public static int constellation_aries=2131886693;
		public static int constellation_cancer=2131886694;
		public static int constellation_capricorn=2131886695;
		public static int constellation_gemini=2131886696;
		public static int constellation_leo=2131886697;
		public static int constellation_libra=2131886698;
		public static int constellation_pisces=2131886699;
		public static int constellation_sagittarius=2131886700;
		public static int constellation_scorpio=2131886701;
		public static int constellation_taurus=2131886702;
		public static int constellation_virgo=2131886703;
		public static int festival_aids_day=2131887071;
		public static int festival_april_fools=2131887072;
		public static int festival_arbor=2131887073;
		public static int festival_army=2131887074;
		public static int festival_book=2131887075;
		public static int festival_children=2131887076;
		public static int festival_christmas=2131887077;
		public static int festival_christmas_eve=2131887078;
		public static int festival_cold_food=2131887079;
		public static int festival_constitution=2131887080;
		public static int festival_consumer=2131887081;
		public static int festival_dad_cn=2131887082;
		public static int festival_double_ninth=2131887083;
		public static int festival_dragon_boat=2131887084;
		public static int festival_dragon_head=2131887085;
		public static int festival_earth=2131887086;
		public static int festival_easter=2131887087;
		public static int festival_environment=2131887088;
		public static int festival_fathers_day=2131887089;
		public static int festival_ghost=2131887090;
		public static int festival_halloween=2131887091;
		public static int festival_hanyi=2131887092;
		public static int festival_human_rights=2131887093;
		public static int festival_intl_women=2131887094;
		public static int festival_laba=2131887095;
		public static int festival_labor=2131887096;
		public static int festival_lantern=2131887097;
		public static int festival_little_year=2131887098;
		public static int festival_mid_autumn=2131887099;
		public static int festival_mothers_day=2131887100;
		public static int festival_music=2131887101;
		public static int festival_national=2131887102;
		public static int festival_new_year=2131887103;
		public static int festival_new_year_eve=2131887104;
		public static int festival_new_year_eve_solar=2131887105;
		public static int festival_no_tobacco=2131887106;
		public static int festival_nurses=2131887107;
		public static int festival_party=2131887108;
		public static int festival_pi_day=2131887109;
		public static int festival_programmers=2131887110;
		public static int festival_qingming=2131887111;
		public static int festival_qixi=2131887112;
		public static int festival_shangsi=2131887113;
		public static int festival_spring=2131887114;
		public static int festival_teachers=2131887115;
		public static int festival_thanksgiving=2131887116;
		public static int festival_tourism=2131887117;
		public static int festival_un_day=2131887118;
		public static int festival_valentine=2131887119;
		public static int festival_women=2131887120;
		public static int festival_world_health=2131887121;
		public static int festival_xiayuan=2131887122;
		public static int festival_youth=2131887123;
		public static int gregorian=2131887235;
		public static int lunar=2131887559;
		public static int pickerview_cancel=2131888366;
		public static int pickerview_day=2131888367;
		public static int pickerview_hours=2131888368;
		public static int pickerview_minutes=2131888369;
		public static int pickerview_month=2131888370;
		public static int pickerview_seconds=2131888371;
		public static int pickerview_submit=2131888372;
		public static int pickerview_year=2131888373;
		public static int solar_term_0=2131888901;
		public static int solar_term_1=2131888902;
		public static int solar_term_10=2131888903;
		public static int solar_term_11=2131888904;
		public static int solar_term_12=2131888905;
		public static int solar_term_13=2131888906;
		public static int solar_term_14=2131888907;
		public static int solar_term_15=2131888908;
		public static int solar_term_16=2131888909;
		public static int solar_term_17=2131888910;
		public static int solar_term_18=2131888911;
		public static int solar_term_19=2131888912;
		public static int solar_term_2=2131888913;
		public static int solar_term_20=2131888914;
		public static int solar_term_21=2131888915;
		public static int solar_term_22=2131888916;
		public static int solar_term_23=2131888917;
		public static int solar_term_3=2131888918;
		public static int solar_term_4=2131888919;
		public static int solar_term_5=2131888920;
		public static int solar_term_6=2131888921;
		public static int solar_term_7=2131888922;
		public static int solar_term_8=2131888923;
		public static int solar_term_9=2131888924;
		public static int weekday_fri=2131889345;
		public static int weekday_mon=2131889346;
		public static int weekday_sat=2131889347;
		public static int weekday_sun=2131889348;
		public static int weekday_thu=2131889349;
		public static int weekday_tue=2131889350;
		public static int weekday_wed=2131889351;
		public static int zodiac_dog=2131889474;
		public static int zodiac_dragon=2131889475;
		public static int zodiac_goat=2131889476;
		public static int zodiac_horse=2131889477;
		public static int zodiac_monkey=2131889478;
		public static int zodiac_ox=2131889479;
		public static int zodiac_pig=2131889480;
		public static int zodiac_rabbit=2131889481;
		public static int zodiac_rat=2131889482;
		public static int zodiac_rooster=2131889483;
		public static int zodiac_snake=2131889484;
		public static int zodiac_tiger=2131889485;

		private string() {}

	}


	public static final class styleable {
		public static int[] pickerview = { 2130969845, 2130969846, 2130969847, 2130969848, 2130969849 };
		public static int pickerview_pickerview_dividerColor = 0;
		public static int pickerview_pickerview_gravity = 1;
		public static int pickerview_pickerview_textColorCenter = 2;
		public static int pickerview_pickerview_textColorOut = 3;
		public static int pickerview_pickerview_textSize = 4;

		private styleable() {}

	}

}
