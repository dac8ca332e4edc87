/*
 * Holds integer identifiers for style resources, one public static final int field per style name,
 * so code elsewhere can refer to a style by field rather than by a raw number. The class runs no
 * logic. It cannot be instantiated and only exposes these fields. Most fields get a constant
 * expression inline, which makes them compile-time constants that javac copies into every class
 * that reads them. Four are blank finals set in the static initializer at the end, so reading them
 * goes through this class and first triggers its initialization. Every value starts with 0x7f11,
 * and fields are listed by name in ASCII order, not by value.
 */
package com.cydalin.evletro;

/**
 * The class is declared final and has only a private constructor, so it can be neither subclassed
 * nor instantiated. Every use is a static field read such as R$style.AppTheme_EvleTro, which
 * yields a plain int to pass wherever a style resource ID is expected.
 */
public final class R$style
{

    /**
     * This constructor stops the compiler from adding a public default constructor. Without it,
     * callers could create instances that carry no state and serve no purpose, since every member
     * is static.
     */
    private R$style()
    {
    }

    /**
     * This is the lowest value in the class, with low 16 bits 0x0000. In Android's resource-ID
     * layout, the top byte 0x7f marks the app's own package and the next byte 0x11 the resource
     * type, leaving the low 16 bits as the entry index. Because this field is a compile-time
     * constant, readers hold a copied 0x7f110000. Changing the value here has no effect on them
     * until they are recompiled.
     */
    public static final int Accent_Button = 0x7f110000;
    public static final int AlertDialog_AppCompat = 0x7f110001;
    public static final int AlertDialog_AppCompat_Light = 0x7f110002;
    public static final int Animation_AppCompat_Dialog = 0x7f110003;
    public static final int Animation_AppCompat_DropDownUp = 0x7f110004;
    /**
     * Values are not contiguous. They run 0x7f110000 to 0x7f110004 and then jump to 0x7f110008
     * here, skipping 5 to 7. Never work out one style's value by adding an offset to another's;
     * always read the named field.
     */
    public static final int AppCheckboxTheme = 0x7f110008;
    /**
     * The gap continues: AppTheme_Base is 0x7f11000c and the next field is 0x7f11000e, so entry
     * 0x000d has no field in this class. Code that loops over a numeric range of IDs would hit
     * values with no name here.
     */
    public static final int AppTheme_Base = 0x7f11000c;
    public static final int AppTheme_EvleTro = 0x7f11000e;
    public static final int AppTheme_EvleTro_Dialog = 0x7f11000f;
    public static final int Base_AlertDialog_AppCompat = 0x7f110013;
    public static final int Base_AlertDialog_AppCompat_Light = 0x7f110014;
    public static final int Base_Animation_AppCompat_Dialog = 0x7f110015;
    public static final int Base_Animation_AppCompat_DropDownUp = 0x7f110016;
    /**
     * This field is listed before Base_DialogWindowTitle_AppCompat even though its value,
     * 0x7f11001a, is one higher than that field's 0x7f110019. In ASCII, 'B' (0x42) sorts before
     * '_' (0x5f), so "TitleBackground" precedes "Title_AppCompat" by name. Anything that assumes
     * declaration order matches value order breaks at this pair.
     */
    public static final int Base_DialogWindowTitleBackground_AppCompat = 0x7f11001a;
    public static final int Base_DialogWindowTitle_AppCompat = 0x7f110019;
    public static final int Base_TextAppearance_AppCompat = 0x7f11001b;
    public static final int Base_TextAppearance_AppCompat_Body1 = 0x7f11001c;
    public static final int Base_TextAppearance_AppCompat_Body2 = 0x7f11001d;
    public static final int Base_TextAppearance_AppCompat_Button = 0x7f11001e;
    public static final int Base_TextAppearance_AppCompat_Caption = 0x7f11001f;
    public static final int Base_TextAppearance_AppCompat_Display1 = 0x7f110020;
    public static final int Base_TextAppearance_AppCompat_Display2 = 0x7f110021;
    public static final int Base_TextAppearance_AppCompat_Display3 = 0x7f110022;
    public static final int Base_TextAppearance_AppCompat_Display4 = 0x7f110023;
    public static final int Base_TextAppearance_AppCompat_Headline = 0x7f110024;
    public static final int Base_TextAppearance_AppCompat_Inverse = 0x7f110025;
    public static final int Base_TextAppearance_AppCompat_Large = 0x7f110026;
    public static final int Base_TextAppearance_AppCompat_Large_Inverse = 0x7f110027;
    public static final int Base_TextAppearance_AppCompat_Light_Widget_PopupMenu_Large = 0x7f110028;
    public static final int Base_TextAppearance_AppCompat_Light_Widget_PopupMenu_Small = 0x7f110029;
    public static final int Base_TextAppearance_AppCompat_Medium = 0x7f11002a;
    public static final int Base_TextAppearance_AppCompat_Medium_Inverse = 0x7f11002b;
    public static final int Base_TextAppearance_AppCompat_Menu = 0x7f11002c;
    public static final int Base_TextAppearance_AppCompat_SearchResult = 0x7f11002d;
    public static final int Base_TextAppearance_AppCompat_SearchResult_Subtitle = 0x7f11002e;
    public static final int Base_TextAppearance_AppCompat_SearchResult_Title = 0x7f11002f;
    public static final int Base_TextAppearance_AppCompat_Small = 0x7f110030;
    public static final int Base_TextAppearance_AppCompat_Small_Inverse = 0x7f110031;
    public static final int Base_TextAppearance_AppCompat_Subhead = 0x7f110032;
    public static final int Base_TextAppearance_AppCompat_Subhead_Inverse = 0x7f110033;
    public static final int Base_TextAppearance_AppCompat_Title = 0x7f110034;
    public static final int Base_TextAppearance_AppCompat_Title_Inverse = 0x7f110035;
    /**
     * The value skips from 0x7f110035 on the line above to 0x7f110037, so 0x7f110036 has no field
     * here.
     */
    public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Menu = 0x7f110037;
    public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Subtitle = 0x7f110038;
    public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Subtitle_Inverse = 0x7f110039;
    public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Title = 0x7f11003a;
    public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Title_Inverse = 0x7f11003b;
    public static final int Base_TextAppearance_AppCompat_Widget_ActionMode_Subtitle = 0x7f11003c;
    public static final int Base_TextAppearance_AppCompat_Widget_ActionMode_Title = 0x7f11003d;
    /**
     * A wider gap: the previous field is 0x7f11003d and this one is 0x7f110042, leaving four
     * entries, 0x3e to 0x41, without a name in this class.
     */
    public static final int Base_TextAppearance_AppCompat_Widget_DropDownItem = 0x7f110042;
    public static final int Base_TextAppearance_AppCompat_Widget_PopupMenu_Large = 0x7f110044;
    public static final int Base_TextAppearance_AppCompat_Widget_PopupMenu_Small = 0x7f110045;
    public static final int Base_TextAppearance_AppCompat_Widget_Switch = 0x7f110046;
    public static final int Base_TextAppearance_AppCompat_Widget_TextView_SpinnerItem = 0x7f110047;
    public static final int Base_TextAppearance_Widget_AppCompat_ExpandedMenu_Item = 0x7f110048;
    public static final int Base_TextAppearance_Widget_AppCompat_Toolbar_Subtitle = 0x7f110049;
    public static final int Base_TextAppearance_Widget_AppCompat_Toolbar_Title = 0x7f11004a;
    /**
     * Base_ThemeOverlay entries come before Base_Theme entries because 'O' (0x4f) sorts before '_'
     * (0x5f). As a result, values climb to 0x7f110070 here and then drop back to 0x7f11004b at
     * Base_Theme_AppCompat a few lines down.
     */
    public static final int Base_ThemeOverlay_AppCompat = 0x7f11006a;
    public static final int Base_ThemeOverlay_AppCompat_ActionBar = 0x7f11006b;
    public static final int Base_ThemeOverlay_AppCompat_Dark = 0x7f11006c;
    public static final int Base_ThemeOverlay_AppCompat_Dark_ActionBar = 0x7f11006d;
    public static final int Base_ThemeOverlay_AppCompat_Light = 0x7f110070;
    public static final int Base_Theme_AppCompat = 0x7f11004b;
    public static final int Base_Theme_AppCompat_CompactMenu = 0x7f11004c;
    public static final int Base_Theme_AppCompat_Dialog = 0x7f11004d;
    /**
     * DialogWhenLarge, at 0x7f110051, is listed ahead of Dialog_Alert, at 0x7f11004e, because 'W'
     * (0x57) sorts before '_' (0x5f). The same name-versus-value inversion repeats for the Light
     * variants just below, where 0x58 precedes 0x55.
     */
    public static final int Base_Theme_AppCompat_DialogWhenLarge = 0x7f110051;
    public static final int Base_Theme_AppCompat_Dialog_Alert = 0x7f11004e;
    public static final int Base_Theme_AppCompat_Dialog_FixedSize = 0x7f11004f;
    public static final int Base_Theme_AppCompat_Dialog_MinWidth = 0x7f110050;
    public static final int Base_Theme_AppCompat_Light = 0x7f110052;
    public static final int Base_Theme_AppCompat_Light_DarkActionBar = 0x7f110053;
    public static final int Base_Theme_AppCompat_Light_Dialog = 0x7f110054;
    public static final int Base_Theme_AppCompat_Light_DialogWhenLarge = 0x7f110058;
    public static final int Base_Theme_AppCompat_Light_Dialog_Alert = 0x7f110055;
    public static final int Base_Theme_AppCompat_Light_Dialog_FixedSize = 0x7f110056;
    public static final int Base_Theme_AppCompat_Light_Dialog_MinWidth = 0x7f110057;
    /**
     * V21 sorts before V7 because the characters are compared one at a time and '2' (0x32) comes
     * before '7' (0x37), not because 21 is greater than 7. The values agree with the listing:
     * 0x7f11007c to 0x7f11007f here, then 0x7f11008a for V7.
     */
    public static final int Base_V21_Theme_AppCompat = 0x7f11007c;
    public static final int Base_V21_Theme_AppCompat_Dialog = 0x7f11007d;
    public static final int Base_V21_Theme_AppCompat_Light = 0x7f11007e;
    public static final int Base_V21_Theme_AppCompat_Light_Dialog = 0x7f11007f;
    public static final int Base_V7_Theme_AppCompat = 0x7f11008a;
    public static final int Base_V7_Theme_AppCompat_Dialog = 0x7f11008b;
    public static final int Base_V7_Theme_AppCompat_Light = 0x7f11008c;
    public static final int Base_V7_Theme_AppCompat_Light_Dialog = 0x7f11008d;
    public static final int Base_V7_Widget_AppCompat_AutoCompleteTextView = 0x7f11008f;
    public static final int Base_V7_Widget_AppCompat_EditText = 0x7f110090;
    public static final int Base_Widget_AppCompat_ActionBar = 0x7f110092;
    public static final int Base_Widget_AppCompat_ActionBar_Solid = 0x7f110093;
    public static final int Base_Widget_AppCompat_ActionBar_TabBar = 0x7f110094;
    public static final int Base_Widget_AppCompat_ActionBar_TabText = 0x7f110095;
    public static final int Base_Widget_AppCompat_ActionBar_TabView = 0x7f110096;
    public static final int Base_Widget_AppCompat_ActionButton = 0x7f110097;
    public static final int Base_Widget_AppCompat_ActionButton_CloseMode = 0x7f110098;
    public static final int Base_Widget_AppCompat_ActionButton_Overflow = 0x7f110099;
    public static final int Base_Widget_AppCompat_ActionMode = 0x7f11009a;
    public static final int Base_Widget_AppCompat_ActivityChooserView = 0x7f11009b;
    public static final int Base_Widget_AppCompat_AutoCompleteTextView = 0x7f11009c;
    public static final int Base_Widget_AppCompat_Button = 0x7f11009d;
    /**
     * ButtonBar, at 0x7f1100a3, precedes Button_Borderless, at 0x7f11009e, for the same reason as
     * above: 'B' comes before '_'. Values therefore step back down on the next lines before rising
     * again to 0x7f1100a5 at the CheckBox entry.
     */
    public static final int Base_Widget_AppCompat_ButtonBar = 0x7f1100a3;
    public static final int Base_Widget_AppCompat_ButtonBar_AlertDialog = 0x7f1100a4;
    public static final int Base_Widget_AppCompat_Button_Borderless = 0x7f11009e;
    public static final int Base_Widget_AppCompat_Button_Borderless_Colored = 0x7f11009f;
    public static final int Base_Widget_AppCompat_Button_ButtonBar_AlertDialog = 0x7f1100a0;
    public static final int Base_Widget_AppCompat_Button_Small = 0x7f1100a2;
    public static final int Base_Widget_AppCompat_CompoundButton_CheckBox = 0x7f1100a5;
    public static final int Base_Widget_AppCompat_CompoundButton_RadioButton = 0x7f1100a6;
    public static final int Base_Widget_AppCompat_CompoundButton_Switch = 0x7f1100a7;
    public static final int Base_Widget_AppCompat_DrawerArrowToggle = 0x7f1100a8;
    public static final int Base_Widget_AppCompat_DrawerArrowToggle_Common = 0x7f1100a9;
    public static final int Base_Widget_AppCompat_DropDownItem_Spinner = 0x7f1100aa;
    public static final int Base_Widget_AppCompat_EditText = 0x7f1100ab;
    public static final int Base_Widget_AppCompat_Light_ActionBar = 0x7f1100ad;
    public static final int Base_Widget_AppCompat_Light_ActionBar_Solid = 0x7f1100ae;
    public static final int Base_Widget_AppCompat_Light_ActionBar_TabBar = 0x7f1100af;
    public static final int Base_Widget_AppCompat_Light_ActionBar_TabText = 0x7f1100b0;
    public static final int Base_Widget_AppCompat_Light_ActionBar_TabText_Inverse = 0x7f1100b1;
    public static final int Base_Widget_AppCompat_Light_ActionBar_TabView = 0x7f1100b2;
    public static final int Base_Widget_AppCompat_Light_PopupMenu = 0x7f1100b3;
    public static final int Base_Widget_AppCompat_Light_PopupMenu_Overflow = 0x7f1100b4;
    public static final int Base_Widget_AppCompat_ListPopupWindow = 0x7f1100b6;
    public static final int Base_Widget_AppCompat_ListView = 0x7f1100b7;
    public static final int Base_Widget_AppCompat_ListView_DropDown = 0x7f1100b8;
    public static final int Base_Widget_AppCompat_ListView_Menu = 0x7f1100b9;
    public static final int Base_Widget_AppCompat_PopupMenu = 0x7f1100ba;
    public static final int Base_Widget_AppCompat_PopupMenu_Overflow = 0x7f1100bb;
    public static final int Base_Widget_AppCompat_PopupWindow = 0x7f1100bc;
    public static final int Base_Widget_AppCompat_ProgressBar = 0x7f1100bd;
    public static final int Base_Widget_AppCompat_ProgressBar_Horizontal = 0x7f1100be;
    public static final int Base_Widget_AppCompat_RatingBar = 0x7f1100bf;
    public static final int Base_Widget_AppCompat_SearchView = 0x7f1100c2;
    public static final int Base_Widget_AppCompat_SearchView_ActionBar = 0x7f1100c3;
    public static final int Base_Widget_AppCompat_Spinner = 0x7f1100c6;
    public static final int Base_Widget_AppCompat_Spinner_Underlined = 0x7f1100c7;
    public static final int Base_Widget_AppCompat_TextView_SpinnerItem = 0x7f1100c8;
    public static final int Base_Widget_AppCompat_Toolbar = 0x7f1100c9;
    public static final int Base_Widget_AppCompat_Toolbar_Button_Navigation = 0x7f1100ca;
    /**
     * Once the Base_ names end, the value jumps from 0x7f1100ca to 0x7f1100d9. The entries in
     * between have no field in this class.
     */
    public static final int CustomCheckboxTheme = 0x7f1100d9;
    public static final int CustomTabPageIndicator_Text = 0x7f1100db;
    public static final int DroidPluginTheme = 0x7f1100de;
    public static final int DroidPluginThemeDialog = 0x7f1100df;
    public static final int EmptyActivity = 0x7f1100e0;
    public static final int ListViewStyle_card = 0x7f1100e2;
    /**
     * This is a blank final with no initializer here. Java requires exactly one assignment before
     * class initialization completes, and that assignment is in the static block at the bottom.
     * Its value, 0x7f1100e3, falls between ListViewStyle_card (0x7f1100e2) and MaterialDesignStyle
     * (0x7f1100e5), matching its place in the name order.
     */
    public static final int LockActivityTheme;
    public static final int MaterialDesignStyle = 0x7f1100e5;
    public static final int MaterialDesign_SwitchBtn = 0x7f1100e6;
    public static final int MyTheme = 0x7f1100e9;
    public static final int Platform_AppCompat = 0x7f1100eb;
    public static final int Platform_AppCompat_Light = 0x7f1100ec;
    /**
     * Platform_ThemeOverlay_AppCompat_Dark is 0x7f1100f2, directly after Platform_AppCompat_Light
     * at 0x7f1100ec. The five entries between them have no field here.
     */
    public static final int Platform_ThemeOverlay_AppCompat_Dark = 0x7f1100f2;
    public static final int Platform_ThemeOverlay_AppCompat_Light = 0x7f1100f3;
    public static final int Primary_Button = 0x7f1100f9;
    public static final int RtlOverlay_DialogWindowTitle_AppCompat = 0x7f1100fa;
    public static final int RtlOverlay_Widget_AppCompat_ActionBar_TitleItem = 0x7f1100fb;
    public static final int RtlOverlay_Widget_AppCompat_DialogTitle_Icon = 0x7f1100fc;
    public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem = 0x7f1100fd;
    public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem_InternalGroup = 0x7f1100fe;
    public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem_Text = 0x7f110101;
    /**
     * SearchView_MagIcon, at 0x7f110108, is listed before Search_DropDown, at 0x7f110103, because
     * 'V' (0x56) sorts before '_' (0x5f). The five Search_DropDown fields that follow step back
     * through 0x103 to 0x107.
     */
    public static final int RtlOverlay_Widget_AppCompat_SearchView_MagIcon = 0x7f110108;
    public static final int RtlOverlay_Widget_AppCompat_Search_DropDown = 0x7f110103;
    public static final int RtlOverlay_Widget_AppCompat_Search_DropDown_Icon1 = 0x7f110104;
    public static final int RtlOverlay_Widget_AppCompat_Search_DropDown_Icon2 = 0x7f110105;
    public static final int RtlOverlay_Widget_AppCompat_Search_DropDown_Query = 0x7f110106;
    public static final int RtlOverlay_Widget_AppCompat_Search_DropDown_Text = 0x7f110107;
    public static final int SwitchButtonStyle = 0x7f11010c;
    public static final int TextAppearance_AppCompat = 0x7f11010f;
    public static final int TextAppearance_AppCompat_Body1 = 0x7f110110;
    public static final int TextAppearance_AppCompat_Body2 = 0x7f110111;
    public static final int TextAppearance_AppCompat_Button = 0x7f110112;
    public static final int TextAppearance_AppCompat_Caption = 0x7f110113;
    public static final int TextAppearance_AppCompat_Display1 = 0x7f110114;
    public static final int TextAppearance_AppCompat_Display2 = 0x7f110115;
    public static final int TextAppearance_AppCompat_Display3 = 0x7f110116;
    public static final int TextAppearance_AppCompat_Display4 = 0x7f110117;
    public static final int TextAppearance_AppCompat_Headline = 0x7f110118;
    public static final int TextAppearance_AppCompat_Inverse = 0x7f110119;
    public static final int TextAppearance_AppCompat_Large = 0x7f11011a;
    public static final int TextAppearance_AppCompat_Large_Inverse = 0x7f11011b;
    public static final int TextAppearance_AppCompat_Light_SearchResult_Subtitle = 0x7f11011c;
    public static final int TextAppearance_AppCompat_Light_SearchResult_Title = 0x7f11011d;
    public static final int TextAppearance_AppCompat_Light_Widget_PopupMenu_Large = 0x7f11011e;
    public static final int TextAppearance_AppCompat_Light_Widget_PopupMenu_Small = 0x7f11011f;
    public static final int TextAppearance_AppCompat_Medium = 0x7f110120;
    public static final int TextAppearance_AppCompat_Medium_Inverse = 0x7f110121;
    public static final int TextAppearance_AppCompat_Menu = 0x7f110122;
    public static final int TextAppearance_AppCompat_SearchResult_Subtitle = 0x7f110123;
    public static final int TextAppearance_AppCompat_SearchResult_Title = 0x7f110124;
    public static final int TextAppearance_AppCompat_Small = 0x7f110125;
    public static final int TextAppearance_AppCompat_Small_Inverse = 0x7f110126;
    public static final int TextAppearance_AppCompat_Subhead = 0x7f110127;
    public static final int TextAppearance_AppCompat_Subhead_Inverse = 0x7f110128;
    public static final int TextAppearance_AppCompat_Title = 0x7f110129;
    public static final int TextAppearance_AppCompat_Title_Inverse = 0x7f11012a;
    public static final int TextAppearance_AppCompat_Widget_ActionBar_Menu = 0x7f11012c;
    public static final int TextAppearance_AppCompat_Widget_ActionBar_Subtitle = 0x7f11012d;
    public static final int TextAppearance_AppCompat_Widget_ActionBar_Subtitle_Inverse = 0x7f11012e;
    public static final int TextAppearance_AppCompat_Widget_ActionBar_Title = 0x7f11012f;
    public static final int TextAppearance_AppCompat_Widget_ActionBar_Title_Inverse = 0x7f110130;
    public static final int TextAppearance_AppCompat_Widget_ActionMode_Subtitle = 0x7f110131;
    public static final int TextAppearance_AppCompat_Widget_ActionMode_Subtitle_Inverse = 0x7f110132;
    public static final int TextAppearance_AppCompat_Widget_ActionMode_Title = 0x7f110133;
    public static final int TextAppearance_AppCompat_Widget_ActionMode_Title_Inverse = 0x7f110134;
    public static final int TextAppearance_AppCompat_Widget_DropDownItem = 0x7f110139;
    public static final int TextAppearance_AppCompat_Widget_PopupMenu_Large = 0x7f11013b;
    public static final int TextAppearance_AppCompat_Widget_PopupMenu_Small = 0x7f11013c;
    public static final int TextAppearance_AppCompat_Widget_Switch = 0x7f11013d;
    public static final int TextAppearance_AppCompat_Widget_TextView_SpinnerItem = 0x7f11013e;
    /**
     * Compat_Notification names follow all AppCompat_ names because 'C' sorts after 'A'. Their
     * values continue upward without a break, from 0x7f11013f to 0x7f110148.
     */
    public static final int TextAppearance_Compat_Notification = 0x7f11013f;
    public static final int TextAppearance_Compat_Notification_Info = 0x7f110140;
    public static final int TextAppearance_Compat_Notification_Info_Media = 0x7f110141;
    public static final int TextAppearance_Compat_Notification_Line2 = 0x7f110142;
    public static final int TextAppearance_Compat_Notification_Line2_Media = 0x7f110143;
    public static final int TextAppearance_Compat_Notification_Media = 0x7f110144;
    public static final int TextAppearance_Compat_Notification_Time = 0x7f110145;
    public static final int TextAppearance_Compat_Notification_Time_Media = 0x7f110146;
    public static final int TextAppearance_Compat_Notification_Title = 0x7f110147;
    public static final int TextAppearance_Compat_Notification_Title_Media = 0x7f110148;
    /**
     * The value jumps from 0x7f110148 to 0x7f110160, so the 23 entries 0x149 to 0x15f have no
     * field in this class.
     */
    public static final int TextAppearance_TabPageIndicator = 0x7f110160;
    public static final int TextAppearance_Widget_AppCompat_ExpandedMenu_Item = 0x7f110161;
    public static final int TextAppearance_Widget_AppCompat_Toolbar_Subtitle = 0x7f110162;
    public static final int TextAppearance_Widget_AppCompat_Toolbar_Title = 0x7f110163;
    /**
     * As with the Base_ group, ThemeOverlay_ sorts before Theme_. These five values (0x197 to
     * 0x19d) are listed ahead of Theme_AppCompat at 0x7f110164.
     */
    public static final int ThemeOverlay_AppCompat = 0x7f110197;
    public static final int ThemeOverlay_AppCompat_ActionBar = 0x7f110198;
    public static final int ThemeOverlay_AppCompat_Dark = 0x7f110199;
    public static final int ThemeOverlay_AppCompat_Dark_ActionBar = 0x7f11019a;
    public static final int ThemeOverlay_AppCompat_Light = 0x7f11019d;
    public static final int Theme_AppCompat = 0x7f110164;
    public static final int Theme_AppCompat_CompactMenu = 0x7f110165;
    public static final int Theme_AppCompat_Dialog = 0x7f11016d;
    /**
     * DialogWhenLarge, at 0x7f110170, is listed before Dialog_Alert, at 0x7f11016e. The 'W' before
     * '_' ordering holds again, so its value is higher than the two fields that follow it.
     */
    public static final int Theme_AppCompat_DialogWhenLarge = 0x7f110170;
    public static final int Theme_AppCompat_Dialog_Alert = 0x7f11016e;
    public static final int Theme_AppCompat_Dialog_MinWidth = 0x7f11016f;
    public static final int Theme_AppCompat_Light = 0x7f110171;
    public static final int Theme_AppCompat_Light_DarkActionBar = 0x7f110172;
    public static final int Theme_AppCompat_Light_Dialog = 0x7f110173;
    public static final int Theme_AppCompat_Light_DialogWhenLarge = 0x7f110176;
    public static final int Theme_AppCompat_Light_Dialog_Alert = 0x7f110174;
    public static final int Theme_AppCompat_Light_Dialog_MinWidth = 0x7f110175;
    public static final int Theme_AppCompat_Light_NoActionBar = 0x7f110177;
    public static final int Theme_AppCompat_NoActionBar = 0x7f110178;
    public static final int Theme_AppCompat_Translucent = 0x7f110179;
    /**
     * Theme_Lock_Button, at 0x7f1101aa, and Theme_Lock_ImageButton, at 0x7f1101ab, sort before
     * Theme_Translucent, at 0x7f110196, because 'L' precedes 'T'. Values here drop by 0x15 from
     * one line to the next.
     */
    public static final int Theme_Lock_Button = 0x7f1101aa;
    public static final int Theme_Lock_ImageButton = 0x7f1101ab;
    public static final int Theme_Translucent = 0x7f110196;
    public static final int TransferIndicators = 0x7f1101ae;
    public static final int TransferTabPageIndicator = 0x7f1101af;
    public static final int Transparent = 0x7f1101b1;
    /**
     * This bare name is 0x7f1101b2. Every Widget_ name after it is longer and shares it as a
     * prefix, so it sorts first and has the lowest value of the group.
     */
    public static final int Widget = 0x7f1101b2;
    public static final int Widget_AppCompat_ActionBar = 0x7f1101b3;
    public static final int Widget_AppCompat_ActionBar_Solid = 0x7f1101b4;
    public static final int Widget_AppCompat_ActionBar_TabBar = 0x7f1101b5;
    public static final int Widget_AppCompat_ActionBar_TabText = 0x7f1101b6;
    public static final int Widget_AppCompat_ActionBar_TabView = 0x7f1101b7;
    public static final int Widget_AppCompat_ActionButton = 0x7f1101b8;
    public static final int Widget_AppCompat_ActionButton_CloseMode = 0x7f1101b9;
    public static final int Widget_AppCompat_ActionButton_Overflow = 0x7f1101ba;
    public static final int Widget_AppCompat_ActionMode = 0x7f1101bb;
    public static final int Widget_AppCompat_ActivityChooserView = 0x7f1101bc;
    public static final int Widget_AppCompat_AutoCompleteTextView = 0x7f1101bd;
    public static final int Widget_AppCompat_Button = 0x7f1101be;
    /**
     * ButtonBar, at 0x7f1101c4, again precedes Button_Borderless, at 0x7f1101bf, for the 'B'
     * before '_' reason. Its value is higher than the four Button_ fields listed after it.
     */
    public static final int Widget_AppCompat_ButtonBar = 0x7f1101c4;
    public static final int Widget_AppCompat_ButtonBar_AlertDialog = 0x7f1101c5;
    public static final int Widget_AppCompat_Button_Borderless = 0x7f1101bf;
    public static final int Widget_AppCompat_Button_Borderless_Colored = 0x7f1101c0;
    public static final int Widget_AppCompat_Button_ButtonBar_AlertDialog = 0x7f1101c1;
    public static final int Widget_AppCompat_Button_Small = 0x7f1101c3;
    public static final int Widget_AppCompat_CompoundButton_CheckBox = 0x7f1101c6;
    public static final int Widget_AppCompat_CompoundButton_RadioButton = 0x7f1101c7;
    public static final int Widget_AppCompat_CompoundButton_Switch = 0x7f1101c8;
    public static final int Widget_AppCompat_DrawerArrowToggle = 0x7f1101c9;
    public static final int Widget_AppCompat_DropDownItem_Spinner = 0x7f1101ca;
    public static final int Widget_AppCompat_EditText = 0x7f1101cb;
    public static final int Widget_AppCompat_Light_ActionBar = 0x7f1101cd;
    public static final int Widget_AppCompat_Light_ActionBar_Solid = 0x7f1101ce;
    public static final int Widget_AppCompat_Light_ActionBar_Solid_Inverse = 0x7f1101cf;
    public static final int Widget_AppCompat_Light_ActionBar_TabBar = 0x7f1101d0;
    public static final int Widget_AppCompat_Light_ActionBar_TabBar_Inverse = 0x7f1101d1;
    public static final int Widget_AppCompat_Light_ActionBar_TabText = 0x7f1101d2;
    public static final int Widget_AppCompat_Light_ActionBar_TabText_Inverse = 0x7f1101d3;
    public static final int Widget_AppCompat_Light_ActionBar_TabView = 0x7f1101d4;
    public static final int Widget_AppCompat_Light_ActionBar_TabView_Inverse = 0x7f1101d5;
    public static final int Widget_AppCompat_Light_ActionButton = 0x7f1101d6;
    public static final int Widget_AppCompat_Light_ActionButton_CloseMode = 0x7f1101d7;
    public static final int Widget_AppCompat_Light_ActionButton_Overflow = 0x7f1101d8;
    public static final int Widget_AppCompat_Light_ActionMode_Inverse = 0x7f1101d9;
    public static final int Widget_AppCompat_Light_ActivityChooserView = 0x7f1101da;
    public static final int Widget_AppCompat_Light_AutoCompleteTextView = 0x7f1101db;
    public static final int Widget_AppCompat_Light_DropDownItem_Spinner = 0x7f1101dc;
    public static final int Widget_AppCompat_Light_ListPopupWindow = 0x7f1101dd;
    public static final int Widget_AppCompat_Light_ListView_DropDown = 0x7f1101de;
    public static final int Widget_AppCompat_Light_PopupMenu = 0x7f1101df;
    public static final int Widget_AppCompat_Light_PopupMenu_Overflow = 0x7f1101e0;
    public static final int Widget_AppCompat_Light_SearchView = 0x7f1101e1;
    public static final int Widget_AppCompat_Light_Spinner_DropDown_ActionBar = 0x7f1101e2;
    public static final int Widget_AppCompat_ListPopupWindow = 0x7f1101e4;
    public static final int Widget_AppCompat_ListView = 0x7f1101e5;
    public static final int Widget_AppCompat_ListView_DropDown = 0x7f1101e6;
    public static final int Widget_AppCompat_ListView_Menu = 0x7f1101e7;
    public static final int Widget_AppCompat_PopupMenu = 0x7f1101e8;
    public static final int Widget_AppCompat_PopupMenu_Overflow = 0x7f1101e9;
    public static final int Widget_AppCompat_PopupWindow = 0x7f1101ea;
    public static final int Widget_AppCompat_ProgressBar = 0x7f1101eb;
    public static final int Widget_AppCompat_ProgressBar_Horizontal = 0x7f1101ec;
    public static final int Widget_AppCompat_RatingBar = 0x7f1101ed;
    public static final int Widget_AppCompat_SearchView = 0x7f1101f0;
    public static final int Widget_AppCompat_SearchView_ActionBar = 0x7f1101f1;
    public static final int Widget_AppCompat_Spinner = 0x7f1101f4;
    public static final int Widget_AppCompat_Spinner_DropDown = 0x7f1101f5;
    public static final int Widget_AppCompat_Spinner_DropDown_ActionBar = 0x7f1101f6;
    public static final int Widget_AppCompat_Spinner_Underlined = 0x7f1101f7;
    public static final int Widget_AppCompat_TextView_SpinnerItem = 0x7f1101f8;
    public static final int Widget_AppCompat_Toolbar = 0x7f1101f9;
    public static final int Widget_AppCompat_Toolbar_Button_Navigation = 0x7f1101fa;
    public static final int Widget_Compat_NotificationActionContainer = 0x7f1101fb;
    public static final int Widget_Compat_NotificationActionText = 0x7f1101fc;
    /**
     * This is the second blank final, assigned in the static block. Its value, 0x7f110207, sits
     * between Widget_Compat_NotificationActionText (0x7f1101fc) and Widget_IconPageIndicator
     * (0x7f110208), in line with its name. Like the other three, it cannot appear as a switch case
     * label or an annotation value.
     */
    public static final int Widget_GifMoviewView;
    public static final int Widget_IconPageIndicator = 0x7f110208;
    /**
     * All lowercase names follow all uppercase ones because ASCII uppercase letters (0x41 to 0x5a)
     * sort before lowercase letters (0x61 to 0x7a). The value jumps from 0x7f110208 to 0x7f11022f
     * here.
     */
    public static final int advanced_qrcode_scrollview_height = 0x7f11022f;
    public static final int body_text = 0x7f110231;
    public static final int body_title_text = 0x7f110232;
    public static final int body_title_text_normal = 0x7f110233;
    public static final int button_foot_padding = 0x7f110234;
    public static final int christmas_bg_button_boost_snow = 0x7f110235;
    public static final int christmas_bottom_snow = 0x7f110236;
    public static final int christmas_button_boost_layout = 0x7f110237;
    public static final int clean_app_detail_layout = 0x7f110238;
    public static final int clean_app_mb_size = 0x7f110239;
    public static final int clean_app_size = 0x7f11023a;
    public static final int clean_app_suggested = 0x7f11023b;
    public static final int clean_detail_detail_layout = 0x7f11023c;
    public static final int clean_detail_expandable_list_view = 0x7f11023d;
    public static final int clean_detail_mb_size = 0x7f11023e;
    public static final int clean_detail_size = 0x7f11023f;
    public static final int clean_detail_suggested = 0x7f110240;
    /**
     * The value skips from 0x7f110240 to 0x7f110248, so seven entries in between have no field
     * here.
     */
    public static final int common_bottom_blue_btn = 0x7f110248;
    public static final int common_bottom_blue_btn_short = 0x7f110249;
    /**
     * This is a blank final with value 0x7f11024b, one below custom_dialog1 at 0x7f11024c. The two
     * are distinct styles despite the similar names, so a caller must pick the exact field.
     */
    public static final int custom_dialog;
    public static final int custom_dialog1 = 0x7f11024c;
    public static final int daemon_ratingbar = 0x7f11024d;
    public static final int data_monitor_title_text = 0x7f11024e;
    public static final int dialog_activity = 0x7f11024f;
    /**
     * This is the last blank final. Its value, 0x7f110250, follows dialog_activity (0x7f11024f)
     * and comes before earse_main_text (0x7f110252).
     */
    public static final int dialog_translucent;
    public static final int earse_main_text = 0x7f110252;
    public static final int listview = 0x7f110255;
    public static final int ll_back = 0x7f110256;
    public static final int menu_labels_style = 0x7f110259;
    /**
     * Unlike the earlier inversions, this one keeps name order and value order together: 'M'
     * (0x4d) sorts before '_' (0x5f), and 0x7f11025d is below popup_item's 0x7f11025e.
     */
    public static final int popupMenuStyle = 0x7f11025d;
    public static final int popup_item = 0x7f11025e;
    public static final int popwin_anim_style = 0x7f11025f;
    public static final int pro_more_locker = 0x7f110260;
    public static final int process_add_game_text = 0x7f110261;
    public static final int process_boost_text = 0x7f110262;
    public static final int process_game_re_layout = 0x7f110263;
    public static final int process_main_click_text = 0x7f110264;
    public static final int process_main_hint_text = 0x7f110265;
    public static final int process_main_ran_layout_fram = 0x7f110266;
    public static final int process_main_scaned_slow = 0x7f110267;
    public static final int process_main_scanning_slow = 0x7f110268;
    public static final int process_main_scanning_slow_bg = 0x7f110269;
    public static final int process_main_text = 0x7f11026a;
    public static final int process_main_weight = 0x7f11026b;
    public static final int process_main_weight_1 = 0x7f11026c;
    public static final int process_main_weight_2 = 0x7f11026d;
    public static final int process_main_weight_2_bottom = 0x7f11026e;
    public static final int process_main_weight_2_top = 0x7f11026f;
    public static final int quick_center_btn = 0x7f110270;
    public static final int title_text = 0x7f110272;
    public static final int tv_main_deep = 0x7f110274;
    /**
     * This is the highest value in the class. Its low 16 bits are 0x027a, which is 634, while
     * Accent_Button's are 0.
     */
    public static final int zxing_CaptureTheme = 0x7f11027a;

    // Assigned at class initialization, so these are not compile-time constants
    static
    {
        // Each of the four assignments runs once, when the class is first initialized. Reading any
        // of these fields from another class triggers that initialization, whereas reads of the
        // constant fields above are replaced by their values at compile time. A value changed here
        // reaches callers without recompiling them.
        LockActivityTheme = 0x7f1100e3;
        // None of these assignments reads another field, so their order inside the block does not
        // change any result.
        Widget_GifMoviewView = 0x7f110207;
        custom_dialog = 0x7f11024b;
        // Dropping any of these four assignments makes the class fail to compile. Each blank final
        // must be definitely assigned exactly once by the end of static initialization.
        dialog_translucent = 0x7f110250;
    }
}
