/*
 * Holds a table of int constants, one public static final field per style name, with no logic and
 * no state that changes at runtime. Nothing here is computed: each field is set from a literal.
 * The final class and private constructor leave static field access as the only use. Values run
 * from 2131820544 up to 2131821178 in declaration order. That order is mostly alphabetical, with
 * exceptions, so a field's position in the list, not its name, decides its number.
 */
package com.cydalin.drfoneapp;

/**
 * Declared final, so it cannot be subclassed. With the private constructor at the end, no instance
 * can be made from outside, and callers only read the static fields. The 635 fields take two
 * physical lines each, with a blank line between them, from the first constant to the last.
 */
public final class R$style {
  /**
   * This is the lowest value in the table. Every field is a constant variable: static final,
   * primitive int, initialised with a literal. Java therefore copies the literal into any class
   * that reads it when that class is compiled. If a value here changes, callers compiled earlier
   * keep the old number until they are recompiled. Such constants may also serve as switch case
   * labels, where two equal values would make a duplicate-label compile error.
   */
  public static final int Accent_Button = 2131820544;
  
  /**
   * Values rise as the list goes down. AlertDialog_AppCompat, the second field, is 2131820545, one
   * above Accent_Button's 2131820544.
   */
  public static final int AlertDialog_AppCompat = 2131820545;
  
  public static final int AlertDialog_AppCompat_Light = 2131820546;
  
  public static final int Animation_AppCompat_Dialog = 2131820547;
  
  public static final int Animation_AppCompat_DropDownUp = 2131820548;
  
  public static final int Animation_AppCompat_Tooltip = 2131820549;
  
  public static final int Animation_Design_BottomSheetDialog = 2131820550;
  
  /**
   * AppBaseTheme and BaseAppTheme, further down, use the same words in a different order and are
   * separate constants. AppBaseTheme is 2131820551 and BaseAppTheme is 2131820751, exactly 200
   * apart. Swapping one for the other still compiles, so check the exact spelling when referencing
   * either.
   */
  public static final int AppBaseTheme = 2131820551;
  
  public static final int AppCheckboxTheme = 2131820552;
  
  /**
   * Worked position check: AppTheme is the tenth field, so its value, 2131820553, is
   * Accent_Button's 2131820544 plus 9.
   */
  public static final int AppTheme = 2131820553;
  
  /**
   * AppTheme_ differs from AppTheme above only by the trailing underscore, so Java treats them as
   * two unrelated identifiers. Their values are 2131820554 and 2131820553. A dropped or added
   * underscore silently selects the other constant.
   */
  public static final int AppTheme_ = 2131820554;
  
  public static final int AppTheme_AppBarOverlay = 2131820555;
  
  public static final int AppTheme_Base = 2131820556;
  
  public static final int AppTheme_DrFone = 2131820557;
  
  public static final int AppTheme_EvleTro = 2131820558;
  
  public static final int AppTheme_EvleTro_Dialog = 2131820559;
  
  public static final int AppTheme_MyDrawerArrowStyle = 2131820560;
  
  public static final int AppTheme_PopupOverlay = 2131820561;
  
  /**
   * AppTheme_scan is the only AppTheme_ name here with a lowercase segment. It still sits inside
   * the uppercase-initial block, because its first letter is uppercase.
   */
  public static final int AppTheme_scan = 2131820562;
  
  /**
   * Names that share a suffix but differ in prefix are unrelated numbers.
   * Base_AlertDialog_AppCompat is 2131820563, while AlertDialog_AppCompat is 2131820545. Only list
   * position links a name to its value.
   */
  public static final int Base_AlertDialog_AppCompat = 2131820563;
  
  public static final int Base_AlertDialog_AppCompat_Light = 2131820564;
  
  public static final int Base_Animation_AppCompat_Dialog = 2131820565;
  
  public static final int Base_Animation_AppCompat_DropDownUp = 2131820566;
  
  public static final int Base_Animation_AppCompat_Tooltip = 2131820567;
  
  /**
   * Base_CardView, CardView (2131820756), CardView_Dark, CardView_Light and
   * Widget_MaterialComponents_CardView are five distinct constants with overlapping names. Picking
   * the wrong one compiles without complaint.
   */
  public static final int Base_CardView = 2131820568;
  
  public static final int Base_DialogWindowTitle_AppCompat = 2131820569;
  
  public static final int Base_DialogWindowTitleBackground_AppCompat = 2131820570;
  
  public static final int Base_TextAppearance_AppCompat = 2131820571;
  
  public static final int Base_TextAppearance_AppCompat_Body1 = 2131820572;
  
  public static final int Base_TextAppearance_AppCompat_Body2 = 2131820573;
  
  public static final int Base_TextAppearance_AppCompat_Button = 2131820574;
  
  public static final int Base_TextAppearance_AppCompat_Caption = 2131820575;
  
  public static final int Base_TextAppearance_AppCompat_Display1 = 2131820576;
  
  public static final int Base_TextAppearance_AppCompat_Display2 = 2131820577;
  
  public static final int Base_TextAppearance_AppCompat_Display3 = 2131820578;
  
  public static final int Base_TextAppearance_AppCompat_Display4 = 2131820579;
  
  public static final int Base_TextAppearance_AppCompat_Headline = 2131820580;
  
  public static final int Base_TextAppearance_AppCompat_Inverse = 2131820581;
  
  public static final int Base_TextAppearance_AppCompat_Large = 2131820582;
  
  public static final int Base_TextAppearance_AppCompat_Large_Inverse = 2131820583;
  
  /**
   * The Base_ and non-Base_ forms of this name are separate fields. This one is 2131820584, and
   * TextAppearance_AppCompat_Light_Widget_PopupMenu_Large further down is 2131820830, 246 higher,
   * because the Base_ block comes first in the list.
   */
  public static final int Base_TextAppearance_AppCompat_Light_Widget_PopupMenu_Large = 2131820584;
  
  public static final int Base_TextAppearance_AppCompat_Light_Widget_PopupMenu_Small = 2131820585;
  
  public static final int Base_TextAppearance_AppCompat_Medium = 2131820586;
  
  public static final int Base_TextAppearance_AppCompat_Medium_Inverse = 2131820587;
  
  public static final int Base_TextAppearance_AppCompat_Menu = 2131820588;
  
  public static final int Base_TextAppearance_AppCompat_SearchResult = 2131820589;
  
  public static final int Base_TextAppearance_AppCompat_SearchResult_Subtitle = 2131820590;
  
  public static final int Base_TextAppearance_AppCompat_SearchResult_Title = 2131820591;
  
  public static final int Base_TextAppearance_AppCompat_Small = 2131820592;
  
  public static final int Base_TextAppearance_AppCompat_Small_Inverse = 2131820593;
  
  public static final int Base_TextAppearance_AppCompat_Subhead = 2131820594;
  
  public static final int Base_TextAppearance_AppCompat_Subhead_Inverse = 2131820595;
  
  public static final int Base_TextAppearance_AppCompat_Title = 2131820596;
  
  public static final int Base_TextAppearance_AppCompat_Title_Inverse = 2131820597;
  
  public static final int Base_TextAppearance_AppCompat_Tooltip = 2131820598;
  
  public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Menu = 2131820599;
  
  public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Subtitle = 2131820600;
  
  public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Subtitle_Inverse = 2131820601;
  
  public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Title = 2131820602;
  
  public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Title_Inverse = 2131820603;
  
  public static final int Base_TextAppearance_AppCompat_Widget_ActionMode_Subtitle = 2131820604;
  
  public static final int Base_TextAppearance_AppCompat_Widget_ActionMode_Title = 2131820605;
  
  public static final int Base_TextAppearance_AppCompat_Widget_Button = 2131820606;
  
  public static final int Base_TextAppearance_AppCompat_Widget_Button_Borderless_Colored = 2131820607;
  
  public static final int Base_TextAppearance_AppCompat_Widget_Button_Colored = 2131820608;
  
  public static final int Base_TextAppearance_AppCompat_Widget_Button_Inverse = 2131820609;
  
  public static final int Base_TextAppearance_AppCompat_Widget_DropDownItem = 2131820610;
  
  public static final int Base_TextAppearance_AppCompat_Widget_PopupMenu_Header = 2131820611;
  
  public static final int Base_TextAppearance_AppCompat_Widget_PopupMenu_Large = 2131820612;
  
  public static final int Base_TextAppearance_AppCompat_Widget_PopupMenu_Small = 2131820613;
  
  public static final int Base_TextAppearance_AppCompat_Widget_Switch = 2131820614;
  
  public static final int Base_TextAppearance_AppCompat_Widget_TextView_SpinnerItem = 2131820615;
  
  public static final int Base_TextAppearance_Widget_AppCompat_ExpandedMenu_Item = 2131820616;
  
  public static final int Base_TextAppearance_Widget_AppCompat_Toolbar_Subtitle = 2131820617;
  
  public static final int Base_TextAppearance_Widget_AppCompat_Toolbar_Title = 2131820618;
  
  /**
   * Underscores join the segments of each name into a single Java identifier. The segments build
   * no nesting and no lookup: Base_Theme_AppCompat_Dialog (2131820621) is two above
   * Base_Theme_AppCompat (2131820619) only because one field lies between them.
   */
  public static final int Base_Theme_AppCompat = 2131820619;
  
  public static final int Base_Theme_AppCompat_CompactMenu = 2131820620;
  
  public static final int Base_Theme_AppCompat_Dialog = 2131820621;
  
  public static final int Base_Theme_AppCompat_Dialog_Alert = 2131820622;
  
  public static final int Base_Theme_AppCompat_Dialog_FixedSize = 2131820623;
  
  public static final int Base_Theme_AppCompat_Dialog_MinWidth = 2131820624;
  
  public static final int Base_Theme_AppCompat_DialogWhenLarge = 2131820625;
  
  public static final int Base_Theme_AppCompat_Light = 2131820626;
  
  public static final int Base_Theme_AppCompat_Light_DarkActionBar = 2131820627;
  
  public static final int Base_Theme_AppCompat_Light_Dialog = 2131820628;
  
  public static final int Base_Theme_AppCompat_Light_Dialog_Alert = 2131820629;
  
  public static final int Base_Theme_AppCompat_Light_Dialog_FixedSize = 2131820630;
  
  public static final int Base_Theme_AppCompat_Light_Dialog_MinWidth = 2131820631;
  
  public static final int Base_Theme_AppCompat_Light_DialogWhenLarge = 2131820632;
  
  public static final int Base_Theme_MaterialComponents = 2131820633;
  
  public static final int Base_Theme_MaterialComponents_Bridge = 2131820634;
  
  public static final int Base_Theme_MaterialComponents_CompactMenu = 2131820635;
  
  public static final int Base_Theme_MaterialComponents_Dialog = 2131820636;
  
  public static final int Base_Theme_MaterialComponents_Dialog_Alert = 2131820637;
  
  public static final int Base_Theme_MaterialComponents_Dialog_FixedSize = 2131820638;
  
  public static final int Base_Theme_MaterialComponents_Dialog_MinWidth = 2131820639;
  
  public static final int Base_Theme_MaterialComponents_DialogWhenLarge = 2131820640;
  
  public static final int Base_Theme_MaterialComponents_Light = 2131820641;
  
  public static final int Base_Theme_MaterialComponents_Light_Bridge = 2131820642;
  
  public static final int Base_Theme_MaterialComponents_Light_DarkActionBar = 2131820643;
  
  public static final int Base_Theme_MaterialComponents_Light_DarkActionBar_Bridge = 2131820644;
  
  public static final int Base_Theme_MaterialComponents_Light_Dialog = 2131820645;
  
  public static final int Base_Theme_MaterialComponents_Light_Dialog_Alert = 2131820646;
  
  public static final int Base_Theme_MaterialComponents_Light_Dialog_FixedSize = 2131820647;
  
  public static final int Base_Theme_MaterialComponents_Light_Dialog_MinWidth = 2131820648;
  
  public static final int Base_Theme_MaterialComponents_Light_DialogWhenLarge = 2131820649;
  
  public static final int Base_ThemeOverlay_AppCompat = 2131820650;
  
  public static final int Base_ThemeOverlay_AppCompat_ActionBar = 2131820651;
  
  public static final int Base_ThemeOverlay_AppCompat_Dark = 2131820652;
  
  public static final int Base_ThemeOverlay_AppCompat_Dark_ActionBar = 2131820653;
  
  public static final int Base_ThemeOverlay_AppCompat_Dialog = 2131820654;
  
  public static final int Base_ThemeOverlay_AppCompat_Dialog_Alert = 2131820655;
  
  public static final int Base_ThemeOverlay_AppCompat_Light = 2131820656;
  
  public static final int Base_ThemeOverlay_MaterialComponents_Dialog = 2131820657;
  
  public static final int Base_ThemeOverlay_MaterialComponents_Dialog_Alert = 2131820658;
  
  public static final int Base_V14_Theme_MaterialComponents = 2131820659;
  
  public static final int Base_V14_Theme_MaterialComponents_Bridge = 2131820660;
  
  public static final int Base_V14_Theme_MaterialComponents_Dialog = 2131820661;
  
  public static final int Base_V14_Theme_MaterialComponents_Light = 2131820662;
  
  public static final int Base_V14_Theme_MaterialComponents_Light_Bridge = 2131820663;
  
  public static final int Base_V14_Theme_MaterialComponents_Light_DarkActionBar_Bridge = 2131820664;
  
  public static final int Base_V14_Theme_MaterialComponents_Light_Dialog = 2131820665;
  
  public static final int Base_V14_ThemeOverlay_MaterialComponents_Dialog = 2131820666;
  
  public static final int Base_V14_ThemeOverlay_MaterialComponents_Dialog_Alert = 2131820667;
  
  /**
   * The digit groups in the Base_V… names are sorted as text, not as numbers: V21, V22, V23, V26,
   * V28 and then V7. So Base_V7_Theme_AppCompat (2131820682) has a higher value than
   * Base_V28_Theme_AppCompat (2131820680), even though 7 is numerically smaller than 28.
   */
  public static final int Base_V21_Theme_AppCompat = 2131820668;
  
  public static final int Base_V21_Theme_AppCompat_Dialog = 2131820669;
  
  public static final int Base_V21_Theme_AppCompat_Light = 2131820670;
  
  public static final int Base_V21_Theme_AppCompat_Light_Dialog = 2131820671;
  
  public static final int Base_V21_ThemeOverlay_AppCompat_Dialog = 2131820672;
  
  public static final int Base_V22_Theme_AppCompat = 2131820673;
  
  public static final int Base_V22_Theme_AppCompat_Light = 2131820674;
  
  public static final int Base_V23_Theme_AppCompat = 2131820675;
  
  public static final int Base_V23_Theme_AppCompat_Light = 2131820676;
  
  public static final int Base_V26_Theme_AppCompat = 2131820677;
  
  public static final int Base_V26_Theme_AppCompat_Light = 2131820678;
  
  public static final int Base_V26_Widget_AppCompat_Toolbar = 2131820679;
  
  public static final int Base_V28_Theme_AppCompat = 2131820680;
  
  public static final int Base_V28_Theme_AppCompat_Light = 2131820681;
  
  /**
   * The first Base_V7 field follows the Base_V28 fields, as the textual ordering of "7" after "2"
   * requires. Code that relies on numeric adjacency between the V-numbered groups would not hold
   * here.
   */
  public static final int Base_V7_Theme_AppCompat = 2131820682;
  
  public static final int Base_V7_Theme_AppCompat_Dialog = 2131820683;
  
  public static final int Base_V7_Theme_AppCompat_Light = 2131820684;
  
  public static final int Base_V7_Theme_AppCompat_Light_Dialog = 2131820685;
  
  public static final int Base_V7_ThemeOverlay_AppCompat_Dialog = 2131820686;
  
  public static final int Base_V7_Widget_AppCompat_AutoCompleteTextView = 2131820687;
  
  public static final int Base_V7_Widget_AppCompat_EditText = 2131820688;
  
  public static final int Base_V7_Widget_AppCompat_Toolbar = 2131820689;
  
  /**
   * The Base_Widget_AppCompat fields below are the Base_ counterparts of the Widget_AppCompat
   * fields near the end of the uppercase block. Each pair has distinct values, for example
   * Base_Widget_AppCompat_ActionBar 2131820690 and Widget_AppCompat_ActionBar 2131820979.
   */
  public static final int Base_Widget_AppCompat_ActionBar = 2131820690;
  
  public static final int Base_Widget_AppCompat_ActionBar_Solid = 2131820691;
  
  public static final int Base_Widget_AppCompat_ActionBar_TabBar = 2131820692;
  
  public static final int Base_Widget_AppCompat_ActionBar_TabText = 2131820693;
  
  public static final int Base_Widget_AppCompat_ActionBar_TabView = 2131820694;
  
  public static final int Base_Widget_AppCompat_ActionButton = 2131820695;
  
  public static final int Base_Widget_AppCompat_ActionButton_CloseMode = 2131820696;
  
  public static final int Base_Widget_AppCompat_ActionButton_Overflow = 2131820697;
  
  public static final int Base_Widget_AppCompat_ActionMode = 2131820698;
  
  public static final int Base_Widget_AppCompat_ActivityChooserView = 2131820699;
  
  public static final int Base_Widget_AppCompat_AutoCompleteTextView = 2131820700;
  
  public static final int Base_Widget_AppCompat_Button = 2131820701;
  
  public static final int Base_Widget_AppCompat_Button_Borderless = 2131820702;
  
  public static final int Base_Widget_AppCompat_Button_Borderless_Colored = 2131820703;
  
  public static final int Base_Widget_AppCompat_Button_ButtonBar_AlertDialog = 2131820704;
  
  public static final int Base_Widget_AppCompat_Button_Colored = 2131820705;
  
  public static final int Base_Widget_AppCompat_Button_Small = 2131820706;
  
  public static final int Base_Widget_AppCompat_ButtonBar = 2131820707;
  
  public static final int Base_Widget_AppCompat_ButtonBar_AlertDialog = 2131820708;
  
  public static final int Base_Widget_AppCompat_CompoundButton_CheckBox = 2131820709;
  
  public static final int Base_Widget_AppCompat_CompoundButton_RadioButton = 2131820710;
  
  public static final int Base_Widget_AppCompat_CompoundButton_Switch = 2131820711;
  
  public static final int Base_Widget_AppCompat_DrawerArrowToggle = 2131820712;
  
  public static final int Base_Widget_AppCompat_DrawerArrowToggle_Common = 2131820713;
  
  public static final int Base_Widget_AppCompat_DropDownItem_Spinner = 2131820714;
  
  public static final int Base_Widget_AppCompat_EditText = 2131820715;
  
  public static final int Base_Widget_AppCompat_ImageButton = 2131820716;
  
  public static final int Base_Widget_AppCompat_Light_ActionBar = 2131820717;
  
  public static final int Base_Widget_AppCompat_Light_ActionBar_Solid = 2131820718;
  
  public static final int Base_Widget_AppCompat_Light_ActionBar_TabBar = 2131820719;
  
  public static final int Base_Widget_AppCompat_Light_ActionBar_TabText = 2131820720;
  
  public static final int Base_Widget_AppCompat_Light_ActionBar_TabText_Inverse = 2131820721;
  
  public static final int Base_Widget_AppCompat_Light_ActionBar_TabView = 2131820722;
  
  public static final int Base_Widget_AppCompat_Light_PopupMenu = 2131820723;
  
  public static final int Base_Widget_AppCompat_Light_PopupMenu_Overflow = 2131820724;
  
  public static final int Base_Widget_AppCompat_ListMenuView = 2131820725;
  
  public static final int Base_Widget_AppCompat_ListPopupWindow = 2131820726;
  
  public static final int Base_Widget_AppCompat_ListView = 2131820727;
  
  public static final int Base_Widget_AppCompat_ListView_DropDown = 2131820728;
  
  public static final int Base_Widget_AppCompat_ListView_Menu = 2131820729;
  
  public static final int Base_Widget_AppCompat_PopupMenu = 2131820730;
  
  public static final int Base_Widget_AppCompat_PopupMenu_Overflow = 2131820731;
  
  public static final int Base_Widget_AppCompat_PopupWindow = 2131820732;
  
  public static final int Base_Widget_AppCompat_ProgressBar = 2131820733;
  
  public static final int Base_Widget_AppCompat_ProgressBar_Horizontal = 2131820734;
  
  public static final int Base_Widget_AppCompat_RatingBar = 2131820735;
  
  public static final int Base_Widget_AppCompat_RatingBar_Indicator = 2131820736;
  
  public static final int Base_Widget_AppCompat_RatingBar_Small = 2131820737;
  
  public static final int Base_Widget_AppCompat_SearchView = 2131820738;
  
  public static final int Base_Widget_AppCompat_SearchView_ActionBar = 2131820739;
  
  public static final int Base_Widget_AppCompat_SeekBar = 2131820740;
  
  public static final int Base_Widget_AppCompat_SeekBar_Discrete = 2131820741;
  
  public static final int Base_Widget_AppCompat_Spinner = 2131820742;
  
  public static final int Base_Widget_AppCompat_Spinner_Underlined = 2131820743;
  
  public static final int Base_Widget_AppCompat_TextView_SpinnerItem = 2131820744;
  
  public static final int Base_Widget_AppCompat_Toolbar = 2131820745;
  
  public static final int Base_Widget_AppCompat_Toolbar_Button_Navigation = 2131820746;
  
  /**
   * Base_Widget_Design_TabLayout (2131820747), TabLayout (2131820813), MyCustomTabLayout
   * (2131820775), Widget_Design_TabLayout (2131821061) and Widget_MaterialComponents_TabLayout
   * (2131821090) are separate constants. Nothing in this table ties them together.
   */
  public static final int Base_Widget_Design_TabLayout = 2131820747;
  
  public static final int Base_Widget_MaterialComponents_Chip = 2131820748;
  
  public static final int Base_Widget_MaterialComponents_TextInputEditText = 2131820749;
  
  public static final int Base_Widget_MaterialComponents_TextInputLayout = 2131820750;
  
  /**
   * BaseAppTheme follows the Base_ block even though it also starts with "Base". In the order used
   * here, the underscore forms come first.
   */
  public static final int BaseAppTheme = 2131820751;
  
  public static final int BlackStatusActionBarAppTheme = 2131820752;
  
  public static final int BlueStatusActionBarAppTheme = 2131820753;
  
  public static final int BottomDialog = 2131820754;
  
  public static final int BottomDialog_Animation = 2131820755;
  
  /**
   * CardView sits here, among the single-segment uppercase names, 188 above Base_CardView's
   * 2131820568.
   */
  public static final int CardView = 2131820756;
  
  public static final int CardView_Dark = 2131820757;
  
  public static final int CardView_Light = 2131820758;
  
  public static final int CircleCheckboxTheme = 2131820759;
  
  public static final int CollapsedAppBar = 2131820760;
  
  public static final int CustomCheckboxTheme = 2131820761;
  
  public static final int CustomProgressBarHorizontal = 2131820762;
  
  public static final int CustomTabPageIndicator_Text = 2131820763;
  
  public static final int DialogWindowStyle = 2131820764;
  
  public static final int Dialog_Audio_StyleAnim = 2131820765;
  
  public static final int DroidPluginTheme = 2131820766;
  
  public static final int DroidPluginThemeDialog = 2131820767;
  
  public static final int EmptyActivity = 2131820768;
  
  public static final int LineHeight = 2131820769;
  
  public static final int ListViewStyle_card = 2131820770;
  
  public static final int LockActivityTheme = 2131820771;
  
  /**
   * MMTabButton, with its two capitals, comes before MaterialDesignStyle in this list. Look a name
   * up by text rather than by assuming strict dictionary order.
   */
  public static final int MMTabButton = 2131820772;
  
  public static final int MaterialDesignStyle = 2131820773;
  
  public static final int MaterialDesign_SwitchBtn = 2131820774;
  
  public static final int MyCustomTabLayout = 2131820775;
  
  /**
   * MyDialog is one of several dialog-named constants. Others are DialogWindowStyle,
   * Dialog_Audio_StyleAnim, Theme_dialog, custom_dialog, custom_dialog1, dialog_activity,
   * dialog_translucent and line_dialog, each with its own value.
   */
  public static final int MyDialog = 2131820776;
  
  public static final int MyTheme = 2131820777;
  
  public static final int NoTitleBar = 2131820778;
  
  public static final int Platform_AppCompat = 2131820779;
  
  public static final int Platform_AppCompat_Light = 2131820780;
  
  public static final int Platform_MaterialComponents = 2131820781;
  
  public static final int Platform_MaterialComponents_Dialog = 2131820782;
  
  public static final int Platform_MaterialComponents_Light = 2131820783;
  
  public static final int Platform_MaterialComponents_Light_Dialog = 2131820784;
  
  public static final int Platform_ThemeOverlay_AppCompat = 2131820785;
  
  public static final int Platform_ThemeOverlay_AppCompat_Dark = 2131820786;
  
  public static final int Platform_ThemeOverlay_AppCompat_Light = 2131820787;
  
  public static final int Platform_V21_AppCompat = 2131820788;
  
  public static final int Platform_V21_AppCompat_Light = 2131820789;
  
  public static final int Platform_V25_AppCompat = 2131820790;
  
  public static final int Platform_V25_AppCompat_Light = 2131820791;
  
  public static final int Platform_Widget_AppCompat_Spinner = 2131820792;
  
  /**
   * Primary_Button (2131820793) and Accent_Button (2131820544) share the _Button suffix but lie
   * far apart, because each sits in its alphabetical neighbourhood.
   */
  public static final int Primary_Button = 2131820793;
  
  public static final int RtlOverlay_DialogWindowTitle_AppCompat = 2131820794;
  
  public static final int RtlOverlay_Widget_AppCompat_ActionBar_TitleItem = 2131820795;
  
  public static final int RtlOverlay_Widget_AppCompat_DialogTitle_Icon = 2131820796;
  
  public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem = 2131820797;
  
  public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem_InternalGroup = 2131820798;
  
  public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem_Shortcut = 2131820799;
  
  public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem_SubmenuArrow = 2131820800;
  
  public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem_Text = 2131820801;
  
  public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem_Title = 2131820802;
  
  public static final int RtlOverlay_Widget_AppCompat_Search_DropDown = 2131820803;
  
  public static final int RtlOverlay_Widget_AppCompat_Search_DropDown_Icon1 = 2131820804;
  
  public static final int RtlOverlay_Widget_AppCompat_Search_DropDown_Icon2 = 2131820805;
  
  public static final int RtlOverlay_Widget_AppCompat_Search_DropDown_Query = 2131820806;
  
  public static final int RtlOverlay_Widget_AppCompat_Search_DropDown_Text = 2131820807;
  
  public static final int RtlOverlay_Widget_AppCompat_SearchView_MagIcon = 2131820808;
  
  public static final int RtlUnderlay_Widget_AppCompat_ActionButton = 2131820809;
  
  public static final int RtlUnderlay_Widget_AppCompat_ActionButton_Overflow = 2131820810;
  
  public static final int SquareWhiteCheckboxTheme = 2131820811;
  
  public static final int SwitchButtonStyle = 2131820812;
  
  public static final int TabLayout = 2131820813;
  
  public static final int TabLayoutTextStyle = 2131820814;
  
  /**
   * TextAppearance_AppCompat is 2131820815, while Base_TextAppearance_AppCompat is 2131820571, a
   * gap of 244 fields. Anyone mapping between the two families must go by name, not by offset.
   */
  public static final int TextAppearance_AppCompat = 2131820815;
  
  public static final int TextAppearance_AppCompat_Body1 = 2131820816;
  
  public static final int TextAppearance_AppCompat_Body2 = 2131820817;
  
  public static final int TextAppearance_AppCompat_Button = 2131820818;
  
  public static final int TextAppearance_AppCompat_Caption = 2131820819;
  
  public static final int TextAppearance_AppCompat_Display1 = 2131820820;
  
  public static final int TextAppearance_AppCompat_Display2 = 2131820821;
  
  public static final int TextAppearance_AppCompat_Display3 = 2131820822;
  
  public static final int TextAppearance_AppCompat_Display4 = 2131820823;
  
  public static final int TextAppearance_AppCompat_Headline = 2131820824;
  
  public static final int TextAppearance_AppCompat_Inverse = 2131820825;
  
  public static final int TextAppearance_AppCompat_Large = 2131820826;
  
  public static final int TextAppearance_AppCompat_Large_Inverse = 2131820827;
  
  public static final int TextAppearance_AppCompat_Light_SearchResult_Subtitle = 2131820828;
  
  public static final int TextAppearance_AppCompat_Light_SearchResult_Title = 2131820829;
  
  public static final int TextAppearance_AppCompat_Light_Widget_PopupMenu_Large = 2131820830;
  
  public static final int TextAppearance_AppCompat_Light_Widget_PopupMenu_Small = 2131820831;
  
  public static final int TextAppearance_AppCompat_Medium = 2131820832;
  
  public static final int TextAppearance_AppCompat_Medium_Inverse = 2131820833;
  
  public static final int TextAppearance_AppCompat_Menu = 2131820834;
  
  public static final int TextAppearance_AppCompat_SearchResult_Subtitle = 2131820835;
  
  public static final int TextAppearance_AppCompat_SearchResult_Title = 2131820836;
  
  public static final int TextAppearance_AppCompat_Small = 2131820837;
  
  public static final int TextAppearance_AppCompat_Small_Inverse = 2131820838;
  
  public static final int TextAppearance_AppCompat_Subhead = 2131820839;
  
  public static final int TextAppearance_AppCompat_Subhead_Inverse = 2131820840;
  
  public static final int TextAppearance_AppCompat_Title = 2131820841;
  
  public static final int TextAppearance_AppCompat_Title_Inverse = 2131820842;
  
  public static final int TextAppearance_AppCompat_Tooltip = 2131820843;
  
  public static final int TextAppearance_AppCompat_Widget_ActionBar_Menu = 2131820844;
  
  public static final int TextAppearance_AppCompat_Widget_ActionBar_Subtitle = 2131820845;
  
  public static final int TextAppearance_AppCompat_Widget_ActionBar_Subtitle_Inverse = 2131820846;
  
  public static final int TextAppearance_AppCompat_Widget_ActionBar_Title = 2131820847;
  
  public static final int TextAppearance_AppCompat_Widget_ActionBar_Title_Inverse = 2131820848;
  
  public static final int TextAppearance_AppCompat_Widget_ActionMode_Subtitle = 2131820849;
  
  public static final int TextAppearance_AppCompat_Widget_ActionMode_Subtitle_Inverse = 2131820850;
  
  public static final int TextAppearance_AppCompat_Widget_ActionMode_Title = 2131820851;
  
  public static final int TextAppearance_AppCompat_Widget_ActionMode_Title_Inverse = 2131820852;
  
  public static final int TextAppearance_AppCompat_Widget_Button = 2131820853;
  
  public static final int TextAppearance_AppCompat_Widget_Button_Borderless_Colored = 2131820854;
  
  public static final int TextAppearance_AppCompat_Widget_Button_Colored = 2131820855;
  
  public static final int TextAppearance_AppCompat_Widget_Button_Inverse = 2131820856;
  
  public static final int TextAppearance_AppCompat_Widget_DropDownItem = 2131820857;
  
  public static final int TextAppearance_AppCompat_Widget_PopupMenu_Header = 2131820858;
  
  public static final int TextAppearance_AppCompat_Widget_PopupMenu_Large = 2131820859;
  
  public static final int TextAppearance_AppCompat_Widget_PopupMenu_Small = 2131820860;
  
  public static final int TextAppearance_AppCompat_Widget_Switch = 2131820861;
  
  public static final int TextAppearance_AppCompat_Widget_TextView_SpinnerItem = 2131820862;
  
  public static final int TextAppearance_Compat_Notification = 2131820863;
  
  public static final int TextAppearance_Compat_Notification_Info = 2131820864;
  
  public static final int TextAppearance_Compat_Notification_Info_Media = 2131820865;
  
  public static final int TextAppearance_Compat_Notification_Line2 = 2131820866;
  
  public static final int TextAppearance_Compat_Notification_Line2_Media = 2131820867;
  
  public static final int TextAppearance_Compat_Notification_Media = 2131820868;
  
  public static final int TextAppearance_Compat_Notification_Time = 2131820869;
  
  public static final int TextAppearance_Compat_Notification_Time_Media = 2131820870;
  
  public static final int TextAppearance_Compat_Notification_Title = 2131820871;
  
  public static final int TextAppearance_Compat_Notification_Title_Media = 2131820872;
  
  public static final int TextAppearance_Design_CollapsingToolbar_Expanded = 2131820873;
  
  public static final int TextAppearance_Design_Counter = 2131820874;
  
  public static final int TextAppearance_Design_Counter_Overflow = 2131820875;
  
  public static final int TextAppearance_Design_Error = 2131820876;
  
  public static final int TextAppearance_Design_HelperText = 2131820877;
  
  public static final int TextAppearance_Design_Hint = 2131820878;
  
  public static final int TextAppearance_Design_Snackbar_Message = 2131820879;
  
  public static final int TextAppearance_Design_Tab = 2131820880;
  
  public static final int TextAppearance_MaterialComponents_Body1 = 2131820881;
  
  public static final int TextAppearance_MaterialComponents_Body2 = 2131820882;
  
  public static final int TextAppearance_MaterialComponents_Button = 2131820883;
  
  public static final int TextAppearance_MaterialComponents_Caption = 2131820884;
  
  public static final int TextAppearance_MaterialComponents_Chip = 2131820885;
  
  public static final int TextAppearance_MaterialComponents_Headline1 = 2131820886;
  
  public static final int TextAppearance_MaterialComponents_Headline2 = 2131820887;
  
  public static final int TextAppearance_MaterialComponents_Headline3 = 2131820888;
  
  public static final int TextAppearance_MaterialComponents_Headline4 = 2131820889;
  
  public static final int TextAppearance_MaterialComponents_Headline5 = 2131820890;
  
  public static final int TextAppearance_MaterialComponents_Headline6 = 2131820891;
  
  public static final int TextAppearance_MaterialComponents_Overline = 2131820892;
  
  public static final int TextAppearance_MaterialComponents_Subtitle1 = 2131820893;
  
  public static final int TextAppearance_MaterialComponents_Subtitle2 = 2131820894;
  
  public static final int TextAppearance_MaterialComponents_Tab = 2131820895;
  
  public static final int TextAppearance_TabPageIndicator = 2131820896;
  
  public static final int TextAppearance_Widget_AppCompat_ExpandedMenu_Item = 2131820897;
  
  public static final int TextAppearance_Widget_AppCompat_Toolbar_Subtitle = 2131820898;
  
  public static final int TextAppearance_Widget_AppCompat_Toolbar_Title = 2131820899;
  
  /**
   * Theme_AppCompat opens a run of Theme_ fields that continues through Theme_Translucent.
   * Theme_Lock_Button, Theme_Lock_ImageButton and Theme_dialog do not follow here: they come after
   * the ThemeOverlay_ run. The Theme_ prefix alone does not give a contiguous value range.
   */
  public static final int Theme_AppCompat = 2131820900;
  
  public static final int Theme_AppCompat_CompactMenu = 2131820901;
  
  public static final int Theme_AppCompat_DayNight = 2131820902;
  
  public static final int Theme_AppCompat_DayNight_DarkActionBar = 2131820903;
  
  public static final int Theme_AppCompat_DayNight_Dialog = 2131820904;
  
  public static final int Theme_AppCompat_DayNight_Dialog_Alert = 2131820905;
  
  public static final int Theme_AppCompat_DayNight_Dialog_MinWidth = 2131820906;
  
  public static final int Theme_AppCompat_DayNight_DialogWhenLarge = 2131820907;
  
  public static final int Theme_AppCompat_DayNight_NoActionBar = 2131820908;
  
  public static final int Theme_AppCompat_Dialog = 2131820909;
  
  public static final int Theme_AppCompat_Dialog_Alert = 2131820910;
  
  public static final int Theme_AppCompat_Dialog_MinWidth = 2131820911;
  
  public static final int Theme_AppCompat_DialogWhenLarge = 2131820912;
  
  public static final int Theme_AppCompat_Light = 2131820913;
  
  public static final int Theme_AppCompat_Light_DarkActionBar = 2131820914;
  
  public static final int Theme_AppCompat_Light_Dialog = 2131820915;
  
  public static final int Theme_AppCompat_Light_Dialog_Alert = 2131820916;
  
  public static final int Theme_AppCompat_Light_Dialog_MinWidth = 2131820917;
  
  public static final int Theme_AppCompat_Light_DialogWhenLarge = 2131820918;
  
  public static final int Theme_AppCompat_Light_NoActionBar = 2131820919;
  
  public static final int Theme_AppCompat_NoActionBar = 2131820920;
  
  public static final int Theme_AppCompat_Translucent = 2131820921;
  
  public static final int Theme_AppStartLoadTranslucent = 2131820922;
  
  public static final int Theme_Design = 2131820923;
  
  public static final int Theme_Design_BottomSheetDialog = 2131820924;
  
  public static final int Theme_Design_Light = 2131820925;
  
  public static final int Theme_Design_Light_BottomSheetDialog = 2131820926;
  
  public static final int Theme_Design_Light_NoActionBar = 2131820927;
  
  public static final int Theme_Design_NoActionBar = 2131820928;
  
  public static final int Theme_MaterialComponents = 2131820929;
  
  public static final int Theme_MaterialComponents_BottomSheetDialog = 2131820930;
  
  public static final int Theme_MaterialComponents_Bridge = 2131820931;
  
  public static final int Theme_MaterialComponents_CompactMenu = 2131820932;
  
  public static final int Theme_MaterialComponents_Dialog = 2131820933;
  
  public static final int Theme_MaterialComponents_Dialog_Alert = 2131820934;
  
  public static final int Theme_MaterialComponents_Dialog_MinWidth = 2131820935;
  
  public static final int Theme_MaterialComponents_DialogWhenLarge = 2131820936;
  
  public static final int Theme_MaterialComponents_Light = 2131820937;
  
  public static final int Theme_MaterialComponents_Light_BottomSheetDialog = 2131820938;
  
  public static final int Theme_MaterialComponents_Light_Bridge = 2131820939;
  
  public static final int Theme_MaterialComponents_Light_DarkActionBar = 2131820940;
  
  public static final int Theme_MaterialComponents_Light_DarkActionBar_Bridge = 2131820941;
  
  public static final int Theme_MaterialComponents_Light_Dialog = 2131820942;
  
  public static final int Theme_MaterialComponents_Light_Dialog_Alert = 2131820943;
  
  public static final int Theme_MaterialComponents_Light_Dialog_MinWidth = 2131820944;
  
  public static final int Theme_MaterialComponents_Light_DialogWhenLarge = 2131820945;
  
  public static final int Theme_MaterialComponents_Light_NoActionBar = 2131820946;
  
  public static final int Theme_MaterialComponents_Light_NoActionBar_Bridge = 2131820947;
  
  public static final int Theme_MaterialComponents_NoActionBar = 2131820948;
  
  public static final int Theme_MaterialComponents_NoActionBar_Bridge = 2131820949;
  
  /**
   * Theme_Translucent is 2131820950, directly before ThemeOverlay_AppCompat at 2131820951.
   * Compared by character code, "ThemeOverlay" would sort before "Theme_", so the order here
   * follows neither pure character codes nor plain dictionary order.
   */
  public static final int Theme_Translucent = 2131820950;
  
  /**
   * The ThemeOverlay_ fields run from 2131820951 to 2131820969. Their names resemble Theme_ names
   * but are distinct identifiers.
   */
  public static final int ThemeOverlay_AppCompat = 2131820951;
  
  public static final int ThemeOverlay_AppCompat_ActionBar = 2131820952;
  
  public static final int ThemeOverlay_AppCompat_Dark = 2131820953;
  
  public static final int ThemeOverlay_AppCompat_Dark_ActionBar = 2131820954;
  
  public static final int ThemeOverlay_AppCompat_Dialog = 2131820955;
  
  public static final int ThemeOverlay_AppCompat_Dialog_Alert = 2131820956;
  
  public static final int ThemeOverlay_AppCompat_Light = 2131820957;
  
  public static final int ThemeOverlay_MaterialComponents = 2131820958;
  
  public static final int ThemeOverlay_MaterialComponents_ActionBar = 2131820959;
  
  public static final int ThemeOverlay_MaterialComponents_Dark = 2131820960;
  
  public static final int ThemeOverlay_MaterialComponents_Dark_ActionBar = 2131820961;
  
  public static final int ThemeOverlay_MaterialComponents_Dialog = 2131820962;
  
  public static final int ThemeOverlay_MaterialComponents_Dialog_Alert = 2131820963;
  
  public static final int ThemeOverlay_MaterialComponents_Light = 2131820964;
  
  public static final int ThemeOverlay_MaterialComponents_TextInputEditText = 2131820965;
  
  public static final int ThemeOverlay_MaterialComponents_TextInputEditText_FilledBox = 2131820966;
  
  public static final int ThemeOverlay_MaterialComponents_TextInputEditText_FilledBox_Dense = 2131820967;
  
  public static final int ThemeOverlay_MaterialComponents_TextInputEditText_OutlinedBox = 2131820968;
  
  public static final int ThemeOverlay_MaterialComponents_TextInputEditText_OutlinedBox_Dense = 2131820969;
  
  /**
   * Theme_Lock_Button (2131820970) and Theme_Lock_ImageButton come right after the last
   * ThemeOverlay_ field, apart from the other Theme_ names. This shows again that value order
   * follows declaration order, not name grouping.
   */
  public static final int Theme_Lock_Button = 2131820970;
  
  public static final int Theme_Lock_ImageButton = 2131820971;
  
  /**
   * Theme_dialog has a lowercase final segment and is unrelated to Theme_AppCompat_Dialog
   * (2131820909) or Theme_MaterialComponents_Dialog. It is a separate constant at 2131820972.
   */
  public static final int Theme_dialog = 2131820972;
  
  public static final int ToolbarTitle = 2131820973;
  
  public static final int TransferIndicators = 2131820974;
  
  public static final int TransferTabPageIndicator = 2131820975;
  
  public static final int Translucent_Dialog_DimEnabled = 2131820976;
  
  public static final int Transparent = 2131820977;
  
  /**
   * Widget alone is its own constant, 2131820978. It is also the leading segment of every Widget_
   * name that follows, but those names are independent identifiers with their own values.
   */
  public static final int Widget = 2131820978;
  
  public static final int Widget_AppCompat_ActionBar = 2131820979;
  
  public static final int Widget_AppCompat_ActionBar_Solid = 2131820980;
  
  public static final int Widget_AppCompat_ActionBar_TabBar = 2131820981;
  
  public static final int Widget_AppCompat_ActionBar_TabText = 2131820982;
  
  public static final int Widget_AppCompat_ActionBar_TabView = 2131820983;
  
  public static final int Widget_AppCompat_ActionButton = 2131820984;
  
  public static final int Widget_AppCompat_ActionButton_CloseMode = 2131820985;
  
  public static final int Widget_AppCompat_ActionButton_Overflow = 2131820986;
  
  public static final int Widget_AppCompat_ActionMode = 2131820987;
  
  public static final int Widget_AppCompat_ActivityChooserView = 2131820988;
  
  public static final int Widget_AppCompat_AutoCompleteTextView = 2131820989;
  
  public static final int Widget_AppCompat_Button = 2131820990;
  
  public static final int Widget_AppCompat_Button_Borderless = 2131820991;
  
  public static final int Widget_AppCompat_Button_Borderless_Colored = 2131820992;
  
  public static final int Widget_AppCompat_Button_ButtonBar_AlertDialog = 2131820993;
  
  public static final int Widget_AppCompat_Button_Colored = 2131820994;
  
  public static final int Widget_AppCompat_Button_Small = 2131820995;
  
  public static final int Widget_AppCompat_ButtonBar = 2131820996;
  
  public static final int Widget_AppCompat_ButtonBar_AlertDialog = 2131820997;
  
  public static final int Widget_AppCompat_CompoundButton_CheckBox = 2131820998;
  
  public static final int Widget_AppCompat_CompoundButton_RadioButton = 2131820999;
  
  public static final int Widget_AppCompat_CompoundButton_Switch = 2131821000;
  
  public static final int Widget_AppCompat_DrawerArrowToggle = 2131821001;
  
  public static final int Widget_AppCompat_DropDownItem_Spinner = 2131821002;
  
  public static final int Widget_AppCompat_EditText = 2131821003;
  
  public static final int Widget_AppCompat_ImageButton = 2131821004;
  
  public static final int Widget_AppCompat_Light_ActionBar = 2131821005;
  
  public static final int Widget_AppCompat_Light_ActionBar_Solid = 2131821006;
  
  public static final int Widget_AppCompat_Light_ActionBar_Solid_Inverse = 2131821007;
  
  public static final int Widget_AppCompat_Light_ActionBar_TabBar = 2131821008;
  
  public static final int Widget_AppCompat_Light_ActionBar_TabBar_Inverse = 2131821009;
  
  public static final int Widget_AppCompat_Light_ActionBar_TabText = 2131821010;
  
  public static final int Widget_AppCompat_Light_ActionBar_TabText_Inverse = 2131821011;
  
  public static final int Widget_AppCompat_Light_ActionBar_TabView = 2131821012;
  
  public static final int Widget_AppCompat_Light_ActionBar_TabView_Inverse = 2131821013;
  
  public static final int Widget_AppCompat_Light_ActionButton = 2131821014;
  
  public static final int Widget_AppCompat_Light_ActionButton_CloseMode = 2131821015;
  
  public static final int Widget_AppCompat_Light_ActionButton_Overflow = 2131821016;
  
  public static final int Widget_AppCompat_Light_ActionMode_Inverse = 2131821017;
  
  public static final int Widget_AppCompat_Light_ActivityChooserView = 2131821018;
  
  public static final int Widget_AppCompat_Light_AutoCompleteTextView = 2131821019;
  
  public static final int Widget_AppCompat_Light_DropDownItem_Spinner = 2131821020;
  
  public static final int Widget_AppCompat_Light_ListPopupWindow = 2131821021;
  
  public static final int Widget_AppCompat_Light_ListView_DropDown = 2131821022;
  
  public static final int Widget_AppCompat_Light_PopupMenu = 2131821023;
  
  public static final int Widget_AppCompat_Light_PopupMenu_Overflow = 2131821024;
  
  public static final int Widget_AppCompat_Light_SearchView = 2131821025;
  
  public static final int Widget_AppCompat_Light_Spinner_DropDown_ActionBar = 2131821026;
  
  public static final int Widget_AppCompat_ListMenuView = 2131821027;
  
  public static final int Widget_AppCompat_ListPopupWindow = 2131821028;
  
  public static final int Widget_AppCompat_ListView = 2131821029;
  
  public static final int Widget_AppCompat_ListView_DropDown = 2131821030;
  
  public static final int Widget_AppCompat_ListView_Menu = 2131821031;
  
  public static final int Widget_AppCompat_PopupMenu = 2131821032;
  
  public static final int Widget_AppCompat_PopupMenu_Overflow = 2131821033;
  
  public static final int Widget_AppCompat_PopupWindow = 2131821034;
  
  public static final int Widget_AppCompat_ProgressBar = 2131821035;
  
  public static final int Widget_AppCompat_ProgressBar_Horizontal = 2131821036;
  
  public static final int Widget_AppCompat_RatingBar = 2131821037;
  
  public static final int Widget_AppCompat_RatingBar_Indicator = 2131821038;
  
  public static final int Widget_AppCompat_RatingBar_Small = 2131821039;
  
  public static final int Widget_AppCompat_SearchView = 2131821040;
  
  public static final int Widget_AppCompat_SearchView_ActionBar = 2131821041;
  
  public static final int Widget_AppCompat_SeekBar = 2131821042;
  
  public static final int Widget_AppCompat_SeekBar_Discrete = 2131821043;
  
  public static final int Widget_AppCompat_Spinner = 2131821044;
  
  public static final int Widget_AppCompat_Spinner_DropDown = 2131821045;
  
  public static final int Widget_AppCompat_Spinner_DropDown_ActionBar = 2131821046;
  
  public static final int Widget_AppCompat_Spinner_Underlined = 2131821047;
  
  public static final int Widget_AppCompat_TextView_SpinnerItem = 2131821048;
  
  public static final int Widget_AppCompat_Toolbar = 2131821049;
  
  public static final int Widget_AppCompat_Toolbar_Button_Navigation = 2131821050;
  
  public static final int Widget_Compat_NotificationActionContainer = 2131821051;
  
  public static final int Widget_Compat_NotificationActionText = 2131821052;
  
  public static final int Widget_Design_AppBarLayout = 2131821053;
  
  public static final int Widget_Design_BottomNavigationView = 2131821054;
  
  public static final int Widget_Design_BottomSheet_Modal = 2131821055;
  
  public static final int Widget_Design_CollapsingToolbar = 2131821056;
  
  public static final int Widget_Design_FloatingActionButton = 2131821057;
  
  public static final int Widget_Design_NavigationView = 2131821058;
  
  public static final int Widget_Design_ScrimInsetsFrameLayout = 2131821059;
  
  public static final int Widget_Design_Snackbar = 2131821060;
  
  public static final int Widget_Design_TabLayout = 2131821061;
  
  public static final int Widget_Design_TextInputLayout = 2131821062;
  
  /**
   * Widget_GifMoviewView and Widget_IconPageIndicator interrupt the Widget_ alphabetical run
   * between the Widget_Design_ and Widget_MaterialComponents_ groups. Use the names exactly as
   * spelled here.
   */
  public static final int Widget_GifMoviewView = 2131821063;
  
  public static final int Widget_IconPageIndicator = 2131821064;
  
  public static final int Widget_MaterialComponents_BottomAppBar = 2131821065;
  
  public static final int Widget_MaterialComponents_BottomAppBar_Colored = 2131821066;
  
  public static final int Widget_MaterialComponents_BottomNavigationView = 2131821067;
  
  public static final int Widget_MaterialComponents_BottomNavigationView_Colored = 2131821068;
  
  public static final int Widget_MaterialComponents_BottomSheet_Modal = 2131821069;
  
  public static final int Widget_MaterialComponents_Button = 2131821070;
  
  public static final int Widget_MaterialComponents_Button_Icon = 2131821071;
  
  public static final int Widget_MaterialComponents_Button_OutlinedButton = 2131821072;
  
  public static final int Widget_MaterialComponents_Button_OutlinedButton_Icon = 2131821073;
  
  public static final int Widget_MaterialComponents_Button_TextButton = 2131821074;
  
  public static final int Widget_MaterialComponents_Button_TextButton_Dialog = 2131821075;
  
  public static final int Widget_MaterialComponents_Button_TextButton_Dialog_Icon = 2131821076;
  
  public static final int Widget_MaterialComponents_Button_TextButton_Icon = 2131821077;
  
  public static final int Widget_MaterialComponents_Button_UnelevatedButton = 2131821078;
  
  public static final int Widget_MaterialComponents_Button_UnelevatedButton_Icon = 2131821079;
  
  public static final int Widget_MaterialComponents_CardView = 2131821080;
  
  public static final int Widget_MaterialComponents_Chip_Action = 2131821081;
  
  public static final int Widget_MaterialComponents_Chip_Choice = 2131821082;
  
  public static final int Widget_MaterialComponents_Chip_Entry = 2131821083;
  
  public static final int Widget_MaterialComponents_Chip_Filter = 2131821084;
  
  public static final int Widget_MaterialComponents_ChipGroup = 2131821085;
  
  public static final int Widget_MaterialComponents_FloatingActionButton = 2131821086;
  
  public static final int Widget_MaterialComponents_NavigationView = 2131821087;
  
  public static final int Widget_MaterialComponents_Snackbar = 2131821088;
  
  public static final int Widget_MaterialComponents_Snackbar_FullWidth = 2131821089;
  
  public static final int Widget_MaterialComponents_TabLayout = 2131821090;
  
  public static final int Widget_MaterialComponents_TabLayout_Colored = 2131821091;
  
  public static final int Widget_MaterialComponents_TextInputEditText_FilledBox = 2131821092;
  
  public static final int Widget_MaterialComponents_TextInputEditText_FilledBox_Dense = 2131821093;
  
  public static final int Widget_MaterialComponents_TextInputEditText_OutlinedBox = 2131821094;
  
  public static final int Widget_MaterialComponents_TextInputEditText_OutlinedBox_Dense = 2131821095;
  
  public static final int Widget_MaterialComponents_TextInputLayout_FilledBox = 2131821096;
  
  public static final int Widget_MaterialComponents_TextInputLayout_FilledBox_Dense = 2131821097;
  
  public static final int Widget_MaterialComponents_TextInputLayout_OutlinedBox = 2131821098;
  
  public static final int Widget_MaterialComponents_TextInputLayout_OutlinedBox_Dense = 2131821099;
  
  public static final int Widget_MaterialComponents_Toolbar = 2131821100;
  
  public static final int Widget_Support_CoordinatorLayout = 2131821101;
  
  /**
   * WindowStyle, 2131821102, is the last name in the list that starts with an uppercase letter.
   */
  public static final int WindowStyle = 2131821102;
  
  /**
   * From here to the end, every name starts with a lowercase letter. The first one,
   * advanced_qrcode_scrollview_height, is 2131821103, one above WindowStyle's 2131821102.
   */
  public static final int advanced_qrcode_scrollview_height = 2131821103;
  
  public static final int blueHintStyle = 2131821104;
  
  public static final int body_text = 2131821105;
  
  public static final int body_title_text = 2131821106;
  
  public static final int body_title_text_normal = 2131821107;
  
  public static final int button_foot_padding = 2131821108;
  
  public static final int christmas_bg_button_boost_snow = 2131821109;
  
  public static final int christmas_bottom_snow = 2131821110;
  
  public static final int christmas_button_boost_layout = 2131821111;
  
  public static final int clean_app_detail_layout = 2131821112;
  
  public static final int clean_app_mb_size = 2131821113;
  
  public static final int clean_app_size = 2131821114;
  
  public static final int clean_app_suggested = 2131821115;
  
  public static final int clean_detail_detail_layout = 2131821116;
  
  public static final int clean_detail_expandable_list_view = 2131821117;
  
  public static final int clean_detail_mb_size = 2131821118;
  
  public static final int clean_detail_size = 2131821119;
  
  public static final int clean_detail_suggested = 2131821120;
  
  /**
   * The com_facebook_ fields, from 2131821121 to 2131821127, sit in their alphabetical slot among
   * the lowercase names. They are plain ints in this table like every other field.
   */
  public static final int com_facebook_activity_theme = 2131821121;
  
  public static final int com_facebook_auth_dialog = 2131821122;
  
  public static final int com_facebook_auth_dialog_instructions_textview = 2131821123;
  
  public static final int com_facebook_button = 2131821124;
  
  public static final int com_facebook_button_like = 2131821125;
  
  public static final int com_facebook_loginview_default_style = 2131821126;
  
  public static final int com_facebook_loginview_silver_style = 2131821127;
  
  public static final int common_bottom_blue_btn = 2131821128;
  
  public static final int common_bottom_blue_btn_short = 2131821129;
  
  /**
   * customHintStyle (2131821130) comes before custom_dialog (2131821131) and custom_dialog1
   * (2131821132). The trailing 1 makes custom_dialog1 a separate identifier, not an index into
   * custom_dialog.
   */
  public static final int customHintStyle = 2131821130;
  
  public static final int custom_dialog = 2131821131;
  
  public static final int custom_dialog1 = 2131821132;
  
  public static final int daemon_ratingbar = 2131821133;
  
  public static final int data_monitor_title_text = 2131821134;
  
  public static final int dialog_activity = 2131821135;
  
  public static final int dialog_translucent = 2131821136;
  
  public static final int divider_line = 2131821137;
  
  public static final int earse_main_text = 2131821138;
  
  public static final int line = 2131821139;
  
  public static final int line_dialog = 2131821140;
  
  public static final int listview = 2131821141;
  
  public static final int ll_back = 2131821142;
  
  public static final int loadingDialogStyle = 2131821143;
  
  public static final int main_grid_text = 2131821144;
  
  public static final int menu_labels_style = 2131821145;
  
  public static final int myToolbarNavigationButtonStyle = 2131821146;
  
  /**
   * picture_default_style (2131821147) is declared before picture_alert_dialog (2131821148),
   * although "alert" sorts before "default". This is one of the places where value order and
   * alphabetical order differ.
   */
  public static final int picture_default_style = 2131821147;
  
  public static final int picture_alert_dialog = 2131821148;
  
  public static final int popupMenuStyle = 2131821149;
  
  public static final int popup_item = 2131821150;
  
  public static final int popwin_anim_style = 2131821151;
  
  public static final int pro_more_locker = 2131821152;
  
  public static final int process_add_game_text = 2131821153;
  
  public static final int process_boost_text = 2131821154;
  
  public static final int process_game_re_layout = 2131821155;
  
  public static final int process_main_click_text = 2131821156;
  
  public static final int process_main_hint_text = 2131821157;
  
  public static final int process_main_ran_layout_fram = 2131821158;
  
  public static final int process_main_scaned_slow = 2131821159;
  
  public static final int process_main_scanning_slow = 2131821160;
  
  public static final int process_main_scanning_slow_bg = 2131821161;
  
  public static final int process_main_text = 2131821162;
  
  /**
   * The process_main_weight family has five distinct constants, from 2131821163 to 2131821167. The
   * suffixes _1, _2, _2_bottom and _2_top are parts of each name, not parameters.
   */
  public static final int process_main_weight = 2131821163;
  
  public static final int process_main_weight_1 = 2131821164;
  
  public static final int process_main_weight_2 = 2131821165;
  
  public static final int process_main_weight_2_bottom = 2131821166;
  
  public static final int process_main_weight_2_top = 2131821167;
  
  public static final int quick_center_btn = 2131821168;
  
  /**
   * redHintStyle (2131821169), blueHintStyle (2131821104) and customHintStyle (2131821130) share a
   * suffix but are scattered through the lowercase block, by their first letter.
   */
  public static final int redHintStyle = 2131821169;
  
  public static final int title_text = 2131821170;
  
  public static final int tooltip_bubble_text = 2131821171;
  
  public static final int tv_main_deep = 2131821172;
  
  /**
   * The ucrop_ fields (2131821173 to 2131821177) and the final zxing_ field use mixed case after a
   * lowercase prefix. Their place in the list comes from that lowercase prefix.
   */
  public static final int ucrop_ImageViewWidgetIcon = 2131821173;
  
  public static final int ucrop_TextViewCropAspectRatio = 2131821174;
  
  public static final int ucrop_TextViewWidgetText = 2131821175;
  
  public static final int ucrop_WrapperIconState = 2131821176;
  
  public static final int ucrop_WrapperRotateButton = 2131821177;
  
  /**
   * zxing_CaptureTheme holds the highest value, 2131821178. The 635th field is 634 above the first
   * (2131821178 − 2131820544), consistent with values rising by one per field. The top value is
   * still 16,662,469 below Integer.MAX_VALUE (2147483647), so it fits in an int with no overflow.
   */
  public static final int zxing_CaptureTheme = 2131821178;
  
  /**
   * The private constructor blocks instantiation from any other class. Since the class has only
   * static fields, an instance would hold nothing anyway.
   */
  private R$style() {}
}
