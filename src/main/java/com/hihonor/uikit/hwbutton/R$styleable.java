/*
 * Groups arrays of attribute identifiers with the index constants used to read them. A caller
 * passes an array such as HwButton to obtainStyledAttributes, then reads each resolved value from
 * the returned TypedArray at the matching HwButton_ index. Unlike the sibling resource classes,
 * these fields are blank finals filled in the static initializer, so they are not compile-time
 * constants. The first read of any field initializes the class, and javac does not inline the
 * values into callers. Only the HwButton array has named index constants in this class.
 */
package com.hihonor.uikit.hwbutton;

public final class R$styleable {
    /**
     * These are positions inside the HwButton array, not resource identifiers. Each one selects
     * both the slot holding an attribute's identifier and the TypedArray slot holding that
     * attribute's resolved value.
     */
    public static final int HwButton_hnBlurLevel;
    public static final int HwButton_hnButtonStyleType;
    public static final int HwButton_hnEffectType;
    public static final int HwButton_hnEnableGradient;
    public static final int HwButton_hnGradientEndColor;
    public static final int HwButton_hnGradientStartColor;
    public static final int HwButton_hnIsTranslucentStyles;
    public static final int HwButton_hnLightColorA;
    public static final int HwButton_hnLightColorB;
    public static final int HwButton_hwButtonWaitIconColor;
    public static final int HwButton_hwButtonWaitTextColor;
    public static final int HwButton_hwFocusedPathColor;
    public static final int HwButton_hwIsVibrationEnabled;
    /**
     * Each array lists attribute identifiers in the order a TypedArray returns their values. An
     * array's length is the number of slots that a TypedArray built from it exposes.
     */
    public static final int[] ActionBar;
    public static final int[] ActionBarLayout;

    public static final int[] ActionMenuItemView;
    public static final int[] ActionMenuView;
    public static final int[] ActionMode;
    public static final int[] ActivityChooserView;

    public static final int[] AlertDialog;
    public static final int[] AnimatedStateListDrawableCompat;

    public static final int[] AnimatedStateListDrawableItem;
    public static final int[] AnimatedStateListDrawableTransition;
    public static final int[] AppCompatImageView;
    public static final int[] AppCompatSeekBar;

    public static final int[] AppCompatTextHelper;

    public static final int[] AppCompatTextView;
    public static final int[] AppCompatTheme;
    public static final int[] ButtonBarLayout;
    public static final int[] ColorStateListItem;

    public static final int[] CompoundButton;
    public static final int[] CurvatureRoundStyle;
    public static final int[] DrawerArrowToggle;
    public static final int[] FontFamily;
    public static final int[] FontFamilyFont;
    public static final int[] GradientColor;
    public static final int[] GradientColorItem;
    public static final int[] HnPickerDialogLayout;
    public static final int[] HnShadowDrawable;
    public static final int[] HnShadowLayout;
    public static final int[] HwButton;
    public static final int[] HwClickEffect;
    public static final int[] HwProgressBar;
    public static final int[] HwTextView;

    public static final int[] HwTranslateAnimation;
    public static final int[] LinearLayoutCompat;
    public static final int[] LinearLayoutCompat_Layout;
    public static final int[] ListPopupWindow;
    public static final int[] MenuGroup;
    public static final int[] MenuItem;
    public static final int[] MenuView;
    public static final int[] PopupWindow;
    public static final int[] PopupWindowBackgroundState;
    public static final int[] RecycleListView;
    public static final int[] SearchView;
    public static final int[] Spinner;
    public static final int[] StateListDrawable;

    public static final int[] StateListDrawableItem;
    public static final int[] SwitchCompat;

    public static final int[] TextAppearance;
    public static final int[] Toolbar;
    public static final int[] View;

    public static final int[] ViewBackgroundHelper;
    public static final int[] ViewStubCompat;

    static {
        // Runs once, when the class is first initialized. Java requires each blank final above to
        // be assigned exactly once, so removing or repeating an assignment here stops the class
        // from compiling.
        HwButton_hnBlurLevel = 0;
        HwButton_hnButtonStyleType = 1;
        HwButton_hnEffectType = 2;
        HwButton_hnEnableGradient = 3;
        HwButton_hnGradientEndColor = 4;
        HwButton_hnGradientStartColor = 5;
        HwButton_hnIsTranslucentStyles = 6;
        HwButton_hnLightColorA = 7;
        HwButton_hnLightColorB = 8;
        // Indices 9, 10, 13 to 15 and 17 have no named constant, which explains the jump from 8 to
        // 11. For example, HwButton_hwButtonWaitIconColor selects HwButton[11], which is
        // 2130969463.
        HwButton_hwButtonWaitIconColor = 11;
        HwButton_hwButtonWaitTextColor = 12;
        // Index 16 selects 2130969552 in the HwButton array. The skipped indices 13 to 15 hold
        // 2130969468, 2130969549 and 2130969550.
        HwButton_hwFocusedPathColor = 16;
        // 18 is the last valid index, because the HwButton array holds 19 entries. A new index
        // constant has to stay below that length to match any requested attribute.
        HwButton_hwIsVibrationEnabled = 18;
        // Shares several identifiers with other arrays: 2130968662 opens both ActionBar and
        // ActionMode, and 2130968951 to 2130968956 appear in Toolbar as well. One attribute can
        // therefore sit at a different index in each array.
        ActionBar = new int[]{2130968662, 2130968669, 2130968670, 2130968951, 2130968952, 2130968953, 2130968954, 2130968955, 2130968956, 2130968998, 2130969030, 2130969031, 2130969071, 2130969209, 2130969217, 2130969432, 2130969433, 2130969713, 2130969734, 2130969758, 2130969944, 2130970101, 2130970164, 2130970181, 2130970182, 2130970357, 2130970361, 2130970511, 2130970526};
        // A single-entry array like this produces a TypedArray of length one, read at index 0.
        ActionBarLayout = new int[]{16842931};
        ActionMenuItemView = new int[]{16843071};
        // An empty array: a TypedArray obtained from it has length zero, so it has no index to
        // read.
        ActionMenuView = new int[0];
        ActionMode = new int[]{2130968662, 2130968669, 2130968863, 2130969209, 2130970361, 2130970526};
        ActivityChooserView = new int[]{2130969104, 2130969740};
        AlertDialog = new int[]{16842994, 2130968762, 2130968765, 2130969901, 2130969902, 2130970097, 2130970289, 2130970308};
        // Holds the same six identifiers as StateListDrawable, but as a separate array object, so
        // the two match in content and not by reference.
        AnimatedStateListDrawableCompat = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
        AnimatedStateListDrawableItem = new int[]{16842960, 16843161};
        AnimatedStateListDrawableTransition = new int[]{16843161, 16843849, 16843850, 16843851};
        AppCompatImageView = new int[]{16843033, 2130970327, 2130970508, 2130970509};
        AppCompatSeekBar = new int[]{16843074, 2130970501, 2130970502, 2130970503};
        AppCompatTextHelper = new int[]{16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
        AppCompatTextView = new int[]{16842804, 2130968654, 2130968655, 2130968656, 2130968657, 2130968658, 2130969048, 2130969049, 2130969050, 2130969051, 2130969053, 2130969054, 2130969055, 2130969056, 2130969075, 2130969138, 2130969179, 2130969188, 2130969790, 2130969894, 2130970413, 2130970470};
        // The longest array in this class. Unlike HwButton, none of its positions has a named
        // index constant here, so a caller has to know each attribute's place in the list.
        AppCompatTheme = new int[]{16842839, 16842926, 2130968579, 2130968580, 2130968581, 2130968582, 2130968583, 2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 2130968590, 2130968591, 2130968593, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600, 2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608, 2130968609, 2130968610, 2130968611, 2130968617, 2130968622, 2130968623, 2130968624, 2130968625, 2130968651, 2130968728, 2130968754, 2130968755, 2130968756, 2130968757, 2130968758, 2130968766, 2130968767, 2130968805, 2130968816, 2130968876, 2130968877, 2130968878, 2130968880, 2130968881, 2130968882, 2130968883, 2130968908, 2130968910, 2130968931, 2130968966, 2130969018, 2130969023, 2130969024, 2130969036, 2130969041, 2130969061, 2130969062, 2130969067, 2130969068, 2130969070, 2130969432, 2130969728, 2130969897, 2130969898, 2130969899, 2130969900, 2130969903, 2130969904, 2130969905, 2130969906, 2130969907, 2130969908, 2130969909, 2130969910, 2130969911, 2130970137, 2130970138, 2130970139, 2130970163, 2130970165, 2130970190, 2130970192, 2130970193, 2130970194, 2130970242, 2130970249, 2130970251, 2130970252, 2130970319, 2130970320, 2130970375, 2130970436, 2130970438, 2130970439, 2130970440, 2130970442, 2130970443, 2130970444, 2130970445, 2130970457, 2130970458, 2130970532, 2130970533, 2130970535, 2130970536, 2130970581, 2130970600, 2130970601, 2130970602, 2130970603, 2130970604, 2130970605, 2130970606, 2130970607, 2130970608, 2130970609};
        ButtonBarLayout = new int[]{2130968631};
        // Its first entry, 16843173, is also the first entry of GradientColorItem, at index 0 in
        // both arrays.
        ColorStateListItem = new int[]{16843173, 16843551, 16844359, 2130968632, 2130969785};
        CompoundButton = new int[]{16843015, 2130968759, 2130968768, 2130968769};
        CurvatureRoundStyle = new int[]{2130970224};
        DrawerArrowToggle = new int[]{2130968645, 2130968646, 2130968691, 2130968875, 2130969052, 2130969196, 2130970318, 2130970482};
        FontFamily = new int[]{2130969180, 2130969181, 2130969182, 2130969183, 2130969184, 2130969185, 2130969186};
        FontFamilyFont = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130969178, 2130969187, 2130969188, 2130969189, 2130970566};
        GradientColor = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
        GradientColorItem = new int[]{16843173, 16844052};
        HnPickerDialogLayout = new int[]{2130969369, 2130969370, 2130969371};
        HnShadowDrawable = new int[]{2130968975, 2130970256, 2130970257, 2130970258, 2130970259, 2130970260, 2130970261, 2130970287, 2130970574};
        // Matches HnShadowDrawable except that 2130970262 is added at index 7. Every later entry
        // is therefore one position higher here: 2130970287 is index 7 in HnShadowDrawable and
        // index 8 here.
        HnShadowLayout = new int[]{2130968975, 2130970256, 2130970257, 2130970258, 2130970259, 2130970260, 2130970261, 2130970262, 2130970287, 2130970574};
        // Values are in ascending numeric order, and the HwButton_ constants point into this
        // array. Inserting or removing an entry shifts every later position, so those constants
        // have to change along with it.
        HwButton = new int[]{2130969276, 2130969295, 2130969333, 2130969335, 2130969340, 2130969341, 2130969350, 2130969353, 2130969354, 2130969426, 2130969427, 2130969463, 2130969464, 2130969468, 2130969549, 2130969550, 2130969552, 2130969553, 2130969584};
        HwClickEffect = new int[]{2130969454, 2130969470, 2130969471, 2130969472, 2130969473, 2130969474, 2130969475};
        HwProgressBar = new int[]{2130969542, 2130969614, 2130969615, 2130969616, 2130969618};
        HwTextView = new int[]{2130969448, 2130969449, 2130969450, 2130970570};
        HwTranslateAnimation = new int[]{2130969554, 2130969555, 2130969702, 2130969703};
        LinearLayoutCompat = new int[]{16842927, 16842948, 16843046, 16843047, 16843048, 2130969031, 2130969039, 2130970033, 2130970283};
        // Begins with 16842931, the same identifier that forms the only entry of ActionBarLayout.
        LinearLayoutCompat_Layout = new int[]{16842931, 16842996, 16842997, 16843137};
        ListPopupWindow = new int[]{16843436, 16843437};
        MenuGroup = new int[]{16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
        MenuItem = new int[]{16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130968592, 2130968612, 2130968614, 2130968633, 2130968950, 2130969723, 2130969724, 2130970114, 2130970278, 2130970538};
        MenuView = new int[]{16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130970179, 2130970351};
        PopupWindow = new int[]{16843126, 16843465, 2130970126};
        PopupWindowBackgroundState = new int[]{2130970337};
        RecycleListView = new int[]{2130970128, 2130970135};
        // Starts with 16842804, the same first entry as AppCompatTextHelper and AppCompatTextView.
        SearchView = new int[]{16842804, 16842970, 16843039, 16843087, 16843088, 16843296, 16843364, 2130968636, 2130968637, 2130968653, 2130968661, 2130968671, 2130968856, 2130968936, 2130969008, 2130969198, 2130969208, 2130969216, 2130969725, 2130969792, 2130970186, 2130970188, 2130970239, 2130970240, 2130970241, 2130970356, 2130970365, 2130970572, 2130970589};
        Spinner = new int[]{16842930, 16843126, 16843131, 16843362, 2130970164};
        // Holds the same contents as AnimatedStateListDrawableCompat. Changing one array leaves
        // the other untouched.
        StateListDrawable = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
        StateListDrawableItem = new int[]{16843161};
        SwitchCompat = new int[]{16843044, 16843045, 16843074, 2130970288, 2130970321, 2130970371, 2130970372, 2130970376, 2130970495, 2130970496, 2130970497, 2130970545, 2130970555, 2130970556};
        // Its last four identifiers also appear in AppCompatTextView, at indices 16, 17, 20 and 21
        // there, against 12 to 15 here.
        TextAppearance = new int[]{16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130969179, 2130969188, 2130970413, 2130970470};
        // Begins with 16842927, the same first entry as LinearLayoutCompat.
        Toolbar = new int[]{16842927, 16843072, 2130968760, 2130968864, 2130968865, 2130968951, 2130968952, 2130968953, 2130968954, 2130968955, 2130968956, 2130969944, 2130969946, 2130970024, 2130970034, 2130970098, 2130970099, 2130970164, 2130970357, 2130970359, 2130970360, 2130970511, 2130970516, 2130970517, 2130970518, 2130970519, 2130970520, 2130970521, 2130970523, 2130970524};
        View = new int[]{16842752, 16842970, 2130970130, 2130970133, 2130970481};
        ViewBackgroundHelper = new int[]{16842964, 2130968671, 2130968672};
        // This is the last assignment in the block. Once the initializer finishes, every field
        // above holds its value before any outside code can read it.
        ViewStubCompat = new int[]{16842960, 16842994, 16842995};
    }
}
