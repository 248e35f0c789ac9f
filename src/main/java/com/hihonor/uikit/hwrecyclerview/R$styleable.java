/*
 * Pairs styleable attribute arrays with index constants for reading styled attributes. Each int[]
 * lists attribute resource IDs in ascending order, and Context.obtainStyledAttributes with that
 * array yields a TypedArray whose slot i holds the value for element i. The int constants name
 * those slots: HwRecyclerView_hnCardEffectEnable is 2, so it reads the value for
 * HwRecyclerView[2], ID 2130969301. Because the order is ascending, inserting an ID into an array
 * shifts every later slot, and each index constant for those slots has to change with it.
 */
package com.hihonor.uikit.hwrecyclerview;

public final class R$styleable {
    /**
     * Index 0 of HnCardDrawable, which selects ID 2130969296 in a TypedArray built from that
     * array.
     */
    public static final int HnCardDrawable_hnCardBackground = 0;

    /**
     * Indices 0 to 3 of HwCardPreference follow its element order: 2130969302, 2130969310,
     * 2130969330 and 2130969331.
     */
    public static final int HwCardPreference_hnCardGroupSpacerType = 0;

    /**
     * Slot 1 holds ID 2130969310, which is also the second element of HnCardDrawable, so both
     * arrays read the same attribute.
     */
    public static final int HwCardPreference_hnCardType = 1;

    /**
     * Index 2 maps to 2130969330 and index 3 to 2130969331; swapping these two constants would
     * make each padding read the other's attribute.
     */
    public static final int HwCardPreference_hnDividerPaddingEnd = 2;

    public static final int HwCardPreference_hnDividerPaddingStart = 3;

    /**
     * Index 0 of HwRecyclerView maps to 16843051, the smallest ID in that array, which is why it
     * sorts first.
     */
    public static final int HwRecyclerView_android_choiceMode = 0;

    /**
     * Index 1 maps to 2130969299, an ID that R$attr skips between hnCardDialogPreferenceStyle and
     * hnCardEditTextPreferenceStyle.
     */
    public static final int HwRecyclerView_hnCardDrawableId = 1;

    /**
     * Index 2 maps to 2130969301, and index 3 on the next constant maps to 2130969303.
     */
    public static final int HwRecyclerView_hnCardEffectEnable = 2;

    public static final int HwRecyclerView_hnCardInterfaceColor = 3;

    public static final int HwRecyclerView_hnIsVibrationEnbaled = 4;

    public static final int HwRecyclerView_hnSimpleCardEffectEnable = 5;

    /**
     * Index 6 maps to 2130969621; the next constant is 10, which passes over elements 7 to 9, IDs
     * 2130969622 to 2130969624.
     */
    public static final int HwRecyclerView_hwRecyclerViewDrawSelectorOnTop = 6;

    /**
     * Index 10 maps to 2130969625, and index 11 on the next constant maps to 2130969626.
     */
    public static final int HwRecyclerView_hwRecyclerViewSelector = 10;

    public static final int HwRecyclerView_hwRecyclerViewSelectorEnable = 11;

    /**
     * Index 13 is the last slot of the 14-element HwRecyclerView array, ID 2130969647; element 12,
     * ID 2130969631, is passed over.
     */
    public static final int HwRecyclerView_hwSensitivityMode = 13;

    /**
     * IDs 2130968951 to 2130968956 reappear in Toolbar. ActionBar holds them at indices 3 to 8 and
     * Toolbar at 5 to 10, so an index that is valid for one array does not carry over to the
     * other.
     */
    public static final int[] ActionBar = {
            2130968662, 2130968669, 2130968670, 2130968951,
                            2130968952, 2130968953, 2130968954, 2130968955,
                            2130968956, 2130968998, 2130969030, 2130969031,
                            2130969071, 2130969209, 2130969217, 2130969432,
                            2130969433, 2130969713, 2130969734, 2130969758,
                            2130969944, 2130970101, 2130970164, 2130970181,
                            2130970182, 2130970357, 2130970361, 2130970511,
                            2130970526};

    /**
     * Single-element array, so a TypedArray built from it has one slot, index 0.
     */
    public static final int[] ActionBarLayout = {
            16842931};

    public static final int[] ActionMenuItemView = {
            16843071};

    /**
     * Has no elements, so a TypedArray built from it has length 0 and there is no index to read.
     */
    public static final int[] ActionMenuView = new int[0];

    /**
     * Shares 2130968662, 2130968669, 2130969209, 2130970361 and 2130970526 with ActionBar; here
     * they sit at indices 0, 1, 3, 4 and 5.
     */
    public static final int[] ActionMode = {
            2130968662, 2130968669, 2130968863, 2130969209,
                            2130970361, 2130970526};

    public static final int[] ActivityChooserView = {
            2130969104, 2130969740};

    /**
     * Starts with one small ID, 16842994, followed by seven larger ones, which gives eight slots
     * numbered 0 to 7.
     */
    public static final int[] AlertDialog = {
            16842994, 2130968762, 2130968765, 2130969901,
                            2130969902, 2130970097, 2130970289, 2130970308};

    /**
     * Holds the same six IDs in the same order as StateListDrawable, so an index means the same
     * slot in both arrays.
     */
    public static final int[] AnimatedStateListDrawableCompat = {
            16843036, 16843156, 16843157, 16843158,
            16843532, 16843533};

    public static final int[] AnimatedStateListDrawableItem = {
            16842960, 16843161};

    /**
     * 16843161 is index 0 here and in StateListDrawableItem, but index 1 in
     * AnimatedStateListDrawableItem.
     */
    public static final int[] AnimatedStateListDrawableTransition = {
            16843161, 16843849, 16843850, 16843851};

    public static final int[] AppCompatImageView = {
            16843033, 2130970327, 2130970508, 2130970509};

    public static final int[] AppCompatSeekBar = {
            16843074, 2130970501, 2130970502, 2130970503};

    /**
     * 16842804 is index 0 here, in AppCompatTextView and in SearchView, though the slots after it
     * differ among the three arrays.
     */
    public static final int[] AppCompatTextHelper = {
            16842804, 16843117, 16843118, 16843119,
            16843120, 16843666, 16843667};

    /**
     * The last four entries, 2130969179, 2130969188, 2130970413 and 2130970470, also end
     * TextAppearance, where they are indices 12 to 15.
     */
    public static final int[] AppCompatTextView = {
            16842804, 2130968654, 2130968655, 2130968656,
                            2130968657, 2130968658, 2130969048, 2130969049,
                            2130969050, 2130969051, 2130969053, 2130969054,
                            2130969055, 2130969056, 2130969075, 2130969138,
                            2130969179, 2130969188, 2130969790, 2130969894,
                            2130970413, 2130970470};

    /**
     * Begins with two small IDs, so its first larger ID, 2130968579, sits at index 2.
     */
    public static final int[] AppCompatTheme = {
            16842839, 16842926, 2130968579, 2130968580,
                            2130968581, 2130968582, 2130968583, 2130968584,
                            2130968585, 2130968586, 2130968587, 2130968588,
                            2130968589, 2130968590, 2130968591, 2130968593,
                            2130968594, 2130968595, 2130968596, 2130968597,
                            2130968598, 2130968599, 2130968600, 2130968601,
                            2130968602, 2130968603, 2130968604, 2130968605,
                            2130968606, 2130968607, 2130968608, 2130968609,
                            2130968610, 2130968611, 2130968617, 2130968622,
                            2130968623, 2130968624, 2130968625, 2130968651,
                            2130968728, 2130968754, 2130968755, 2130968756,
                            2130968757, 2130968758, 2130968766, 2130968767,
                            2130968805, 2130968816, 2130968876, 2130968877,
                            2130968878, 2130968880, 2130968881, 2130968882,
                            2130968883, 2130968908, 2130968910, 2130968931,
                            2130968966, 2130969018, 2130969023, 2130969024,
                            2130969036, 2130969041, 2130969061, 2130969062,
                            2130969067, 2130969068, 2130969070, 2130969432,
                            2130969728, 2130969897, 2130969898, 2130969899,
                            2130969900, 2130969903, 2130969904, 2130969905,
                            2130969906, 2130969907, 2130969908, 2130969909,
                            2130969910, 2130969911, 2130970137, 2130970138,
                            2130970139, 2130970163, 2130970165, 2130970190,
                            2130970192, 2130970193, 2130970194, 2130970242,
                            2130970249, 2130970251, 2130970252, 2130970319,
                            2130970320, 2130970375, 2130970436, 2130970438,
                            2130970439, 2130970440, 2130970442, 2130970443,
                            2130970444, 2130970445, 2130970457, 2130970458,
                            2130970532, 2130970533, 2130970535, 2130970536,
                            2130970581, 2130970600, 2130970601, 2130970602,
                            2130970603, 2130970604, 2130970605, 2130970606,
                            2130970607, 2130970608, 2130970609};

    /**
     * 2130970251 also appears in AppCompatTheme; here it is index 1.
     */
    public static final int[] BackgroundStyle = {
            16843534, 2130970251};

    public static final int[] ButtonBarLayout = {
            2130968631};

    /**
     * Indices 0 to 2 are 16843247, 16843248 and 16843249, as in SwitchPreference. 2130969029 is
     * index 3 here but index 5 in SwitchPreference, where two more small IDs come before it.
     */
    public static final int[] CheckBoxPreference = {
            16843247, 16843248, 16843249, 2130969029,
                            2130970368, 2130970369};

    /**
     * Mixes three small and two larger IDs; 16843173 is also index 0 of GradientColorItem.
     */
    public static final int[] ColorStateListItem = {
            16843173, 16843551, 16844359, 2130968632,
                            2130969785};

    public static final int[] CompoundButton = {
            16843015, 2130968759, 2130968768, 2130968769};

    public static final int[] CoordinatorLayout = {
            2130969784, 2130970346};

    /**
     * 16842931 is index 0 here, as it is in ActionBarLayout and LinearLayoutCompat_Layout.
     */
    public static final int[] CoordinatorLayout_Layout = {
            16842931, 2130969797, 2130969798, 2130969799,
                            2130969848, 2130969861, 2130969862};

    public static final int[] CurvatureRoundStyle = {
            2130970224};

    /**
     * Twelve slots: six small IDs, 16843250 to 16843255, at indices 0 to 5, then six larger ones
     * at 6 to 11.
     */
    public static final int[] DialogPreference = {
            16843250, 16843251, 16843252, 16843253,
                            16843254, 16843255, 2130969019, 2130969020,
                            2130969021, 2130969025, 2130970104, 2130970166};

    public static final int[] DrawerArrowToggle = {
            2130968645, 2130968646, 2130968691, 2130968875,
                            2130969052, 2130969196, 2130970318, 2130970482};

    /**
     * Its single ID, 2130970575, is also the last element of ListPreference, at index 4 there.
     */
    public static final int[] EditTextPreference = {
            2130970575};

    public static final int[] FontFamily = {
            2130969180, 2130969181, 2130969182, 2130969183,
                            2130969184, 2130969185, 2130969186};

    /**
     * 2130969188 is index 7 here and also appears in AppCompatTextView and TextAppearance at other
     * positions.
     */
    public static final int[] FontFamilyFont = {
            16844082, 16844083, 16844095, 16844143,
                            16844144, 2130969178, 2130969187, 2130969188,
                            2130969189, 2130970566};

    /**
     * All twelve entries are small IDs starting with 168, with none from the 2130 range.
     */
    public static final int[] GradientColor = {
            16843165, 16843166, 16843169, 16843170,
            16843171, 16843172, 16843265, 16843275,
            16844048, 16844049, 16844050, 16844051};

    public static final int[] GradientColorItem = {
            16843173, 16844052};

    /**
     * Two slots. Index 0 is 2130969296, named by HnCardDrawable_hnCardBackground, and index 1 is
     * 2130969310, which is also index 1 of HwCardPreference.
     */
    public static final int[] HnCardDrawable = {
            2130969296, 2130969310};

    public static final int[] HnIconVectorDrawable = {
            2130968652, 2130968723, 2130969139, 2130969140,
                            2130969141, 2130969714, 2130969718, 2130969721,
                            2130970243, 2130970244, 2130970245, 2130970483,
                            2130970484, 2130970485, 2130970508, 2130970598};

    public static final int[] HnPickerDialogLayout = {
            2130969369, 2130969370, 2130969371};

    public static final int[] HnShadowDrawable = {
            2130968975, 2130970256, 2130970257, 2130970258,
                            2130970259, 2130970260, 2130970261, 2130970287,
                            2130970574};

    /**
     * Equals HnShadowDrawable with 2130970262 inserted at index 7, so HnShadowDrawable's indices 7
     * and 8 become 8 and 9 here.
     */
    public static final int[] HnShadowLayout = {
            2130968975, 2130970256, 2130970257, 2130970258,
                            2130970259, 2130970260, 2130970261, 2130970262,
                            2130970287, 2130970574};

    public static final int[] HwAlphaIndexerListView = {
            2130969570, 2130969584, 2130969608, 2130969610,
                            2130969642};

    public static final int[] HwAlphaIndexerRecyclerView = {
            2130969257, 2130969258, 2130969259, 2130969362,
                            2130969363, 2130969364, 2130969365, 2130969366,
                            2130969383};

    public static final int[] HwCardPreference = {
            2130969302, 2130969310, 2130969330, 2130969331};

    public static final int[] HwClickEffect = {
            2130969454, 2130969470, 2130969471, 2130969472,
                            2130969473, 2130969474, 2130969475};

    public static final int[] HwDisplayCutout = {
            2130969484};

    public static final int[] HwImageView = {
            2130969469, 2130969477, 2130969606};

    /**
     * Fourteen IDs; the HwRecyclerView_ index constants name slots 0 to 6, 10, 11 and 13 of this
     * array.
     */
    public static final int[] HwRecyclerView = {
            16843051, 2130969299, 2130969301, 2130969303,
                            2130969351, 2130969395, 2130969621, 2130969622,
                            2130969623, 2130969624, 2130969625, 2130969626,
                            2130969631, 2130969647};

    public static final int[] HwTextView = {
            2130969448, 2130969449, 2130969450, 2130970570};

    public static final int[] HwTranslateAnimation = {
            2130969554, 2130969555, 2130969702, 2130969703};

    /**
     * 16842948 is index 1 here and index 0 in RecyclerView.
     */
    public static final int[] LinearLayoutCompat = {
            16842927, 16842948, 16843046, 16843047,
                            16843048, 2130969031, 2130969039, 2130970033,
                            2130970283};

    public static final int[] LinearLayoutCompat_Layout = {
            16842931, 16842996, 16842997, 16843137};

    public static final int[] ListPopupWindow = {
            16843436, 16843437};

    public static final int[] ListPreference = {
            16842930, 16843256, 2130969091, 2130969092,
                            2130970575};

    public static final int[] MenuGroup = {
            16842766, 16842960, 16843156, 16843230,
                            16843231, 16843232};

    public static final int[] MenuItem = {
            16842754, 16842766, 16842960, 16843014,
                            16843156, 16843230, 16843231, 16843233,
                            16843234, 16843235, 16843236, 16843237,
                            16843375, 2130968592, 2130968612, 2130968614,
                            2130968633, 2130968950, 2130969723, 2130969724,
                            2130970114, 2130970278, 2130970538};

    public static final int[] MenuView = {
            16842926, 16843052, 16843053, 16843054,
                            16843055, 16843056, 16843057, 2130970179,
                            2130970351};

    /**
     * Equals ListPreference without its last element, 2130970575, so indices 0 to 3 match between
     * the two arrays.
     */
    public static final int[] MultiSelectListPreference = {
            16842930, 16843256, 2130969091, 2130969092};

    public static final int[] PopupWindow = {
            16843126, 16843465, 2130970126};

    public static final int[] PopupWindowBackgroundState = {
            2130970337};

    /**
     * Thirty-six slots: the first sixteen are small IDs and the remaining twenty are from the 2130
     * range.
     */
    public static final int[] Preference = {
            16842754, 16842765, 16842766, 16842994,
                            16843233, 16843238, 16843240, 16843241,
                            16843242, 16843243, 16843244, 16843245,
                            16843246, 16843491, 16844124, 16844129,
                            2130968628, 2130968630, 2130969011, 2130969015,
                            2130969076, 2130969078, 2130969193, 2130969713,
                            2130969720, 2130969747, 2130969781, 2130969792,
                            2130970123, 2130970152, 2130970250, 2130970275,
                            2130970310, 2130970366, 2130970511, 2130970597};

    public static final int[] PreferenceFragment = {
            16842994, 16843049, 16843050, 2130968629};

    /**
     * Holds the same four IDs in the same order as PreferenceFragment, so one set of indices fits
     * both arrays.
     */
    public static final int[] PreferenceFragmentCompat = {
            16842994, 16843049, 16843050, 2130968629};

    public static final int[] PreferenceGroup = {
            16843239, 2130969741, 2130970124};

    public static final int[] PreferenceImageView = {
            16843039, 16843040, 2130970026, 2130970032};

    public static final int[] PreferenceTheme = {
            2130968801, 2130969022, 2130969063, 2130969069,
                            2130970167, 2130970168, 2130970169, 2130970170,
                            2130970171, 2130970172, 2130970173, 2130970174,
                            2130970175, 2130970248, 2130970373, 2130970374};

    public static final int[] RecycleListView = {
            2130970128, 2130970135};

    /**
     * Three small IDs come first, so the five consecutive IDs 2130969132 to 2130969136 occupy
     * indices 3 to 7.
     */
    public static final int[] RecyclerView = {
            16842948, 16842987, 16842993, 2130969132,
                            2130969133, 2130969134, 2130969135, 2130969136,
                            2130969795, 2130970209, 2130970317, 2130970328};

    /**
     * 2130969792 also appears in Preference, but at a different position, so an index read for one
     * array does not apply to the other.
     */
    public static final int[] SearchView = {
            16842804, 16842970, 16843039, 16843087,
                            16843088, 16843296, 16843364, 2130968636,
                            2130968637, 2130968653, 2130968661, 2130968671,
                            2130968856, 2130968936, 2130969008, 2130969198,
                            2130969208, 2130969216, 2130969725, 2130969792,
                            2130970186, 2130970188, 2130970239, 2130970240,
                            2130970241, 2130970356, 2130970365, 2130970572,
                            2130970589};

    /**
     * 16842994 at index 0 is also index 0 of AlertDialog, PreferenceFragment and
     * PreferenceFragmentCompat.
     */
    public static final int[] SeekBarPreference = {
            16842994, 16843062, 2130968621, 2130970039,
                            2130970247, 2130970286, 2130970569};

    public static final int[] Spinner = {
            16842930, 16843126, 16843131, 16843362,
                            2130970164};

    public static final int[] StateListDrawable = {
            16843036, 16843156, 16843157, 16843158,
            16843532, 16843533};

    public static final int[] StateListDrawableItem = {
            16843161};

    /**
     * Fourteen slots; 16843074 at index 2 here is index 0 of AppCompatSeekBar.
     */
    public static final int[] SwitchCompat = {
            16843044, 16843045, 16843074, 2130970288,
                            2130970321, 2130970371, 2130970372, 2130970376,
                            2130970495, 2130970496, 2130970497, 2130970545,
                            2130970555, 2130970556};

    public static final int[] SwitchPreference = {
            16843247, 16843248, 16843249, 16843627,
                            16843628, 2130969029, 2130970368, 2130970369,
                            2130970377, 2130970378};

    /**
     * Repeats SwitchPreference exactly, the same ten IDs in the same order.
     */
    public static final int[] SwitchPreferenceCompat = {
            16843247, 16843248, 16843249, 16843627,
                            16843628, 2130969029, 2130970368, 2130970369,
                            2130970377, 2130970378};

    /**
     * Twelve small IDs occupy indices 0 to 11, ahead of four larger ones at 12 to 15.
     */
    public static final int[] TextAppearance = {
            16842901, 16842902, 16842903, 16842904,
            16842906, 16842907, 16843105, 16843106,
            16843107, 16843108, 16843692, 16844165,
                            2130969179, 2130969188, 2130970413, 2130970470};

    public static final int[] Toolbar = {
            16842927, 16843072, 2130968760, 2130968864,
                            2130968865, 2130968951, 2130968952, 2130968953,
                            2130968954, 2130968955, 2130968956, 2130969944,
                            2130969946, 2130970024, 2130970034, 2130970098,
                            2130970099, 2130970164, 2130970357, 2130970359,
                            2130970360, 2130970511, 2130970516, 2130970517,
                            2130970518, 2130970519, 2130970520, 2130970521,
                            2130970523, 2130970524};

    /**
     * 16842970 is index 1 here and also index 1 of SearchView.
     */
    public static final int[] View = {
            16842752, 16842970, 2130970130, 2130970133,
                            2130970481};

    /**
     * 2130968671 at index 1 also appears in SearchView, at a different slot.
     */
    public static final int[] ViewBackgroundHelper = {
            16842964, 2130968671, 2130968672};

    /**
     * Three small IDs; 16842960 is also index 0 of AnimatedStateListDrawableItem and index 2 of
     * MenuGroup and MenuItem, but index 0 here.
     */
    public static final int[] ViewStubCompat = {
            16842960, 16842994, 16842995};
}
