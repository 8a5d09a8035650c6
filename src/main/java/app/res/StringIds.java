/*
 * Names int ids as public static fields in two blocks. The first block holds literal values: four
 * per letter (X, X0, X1, X2) for A to Q and for La to Lz, and three per letter for R to Z. The
 * second block copies members of app.res.R.string. All assignments run once, in textual order,
 * when the class initializes, and since none is final, any code may later overwrite a field for
 * the whole process.
 */
package app.res;

/**
 * Abstract with only static members, so it is used purely as a namespace. The field named R
 * further down obscures the resource class of the same name everywhere inside this class. That is
 * why each initializer spells out app.res.R.string in full: a plain R.string here would be read as
 * a member of the int field R and fail to compile.
 */
public abstract class StringIds {
    /**
     * Four-column literal block: stringA is 0x7f120070, stringA0 0x7f120136, stringA1 0x7f120238
     * and stringA2 0x7f120284, each in its own range. These values are fixed in this file and do
     * not follow R if resources are renumbered.
     */
    public static int stringA = 0x7f120070;
    public static int stringA0 = 0x7f120136;
    public static int stringA1 = 0x7f120238;
    public static int stringA2 = 0x7f120284;
    /**
     * Columns rise with the letter but not always by one: the first column steps from 0x7f120070
     * to 0x7f120071, while stringA2 0x7f120284 to stringB2 0x7f12028d is a step of nine.
     */
    public static int stringB = 0x7f120071;
    public static int stringB0 = 0x7f120137;
    public static int stringB1 = 0x7f120239;
    public static int stringB2 = 0x7f12028d;
    public static int stringC = 0x7f120072;
    public static int stringC0 = 0x7f120138;
    public static int stringC1 = 0x7f12023a;
    public static int stringC2 = 0x7f12028e;
    public static int stringD = 0x7f120073;
    public static int stringD0 = 0x7f12013a;
    public static int stringD1 = 0x7f12023b;
    public static int stringD2 = 0x7f12028f;
    public static int stringE = 0x7f120074;
    public static int stringE0 = 0x7f12013b;
    public static int stringE1 = 0x7f12023c;
    public static int stringE2 = 0x7f120290;
    public static int stringF = 0x7f120075;
    public static int stringF0 = 0x7f12013c;
    public static int stringF1 = 0x7f12023d;
    public static int stringF2 = 0x7f120291;
    public static int stringG = 0x7f120076;
    public static int stringG0 = 0x7f12013d;
    public static int stringG1 = 0x7f12023e;
    public static int stringG2 = 0x7f120292;
    public static int stringH = 0x7f120077;
    public static int stringH0 = 0x7f12013e;
    public static int stringH1 = 0x7f12023f;
    public static int stringH2 = 0x7f120293;
    public static int stringI = 0x7f120078;
    public static int stringI0 = 0x7f12013f;
    public static int stringI1 = 0x7f120240;
    public static int stringI2 = 0x7f12029c;
    public static int stringJ = 0x7f120079;
    public static int stringJ0 = 0x7f120140;
    public static int stringJ1 = 0x7f120241;
    public static int stringJ2 = 0x7f12029d;
    public static int stringK = 0x7f12007a;
    public static int stringK0 = 0x7f120141;
    public static int stringK1 = 0x7f120243;
    /**
     * The last column jumps here, from 0x7f12029d for stringJ2 to 0x7f120339, so no value can be
     * derived from its neighbour.
     */
    public static int stringK2 = 0x7f120339;
    public static int stringL = 0x7f12007b;
    public static int stringL0 = 0x7f120180;
    public static int stringL1 = 0x7f120244;
    public static int stringL2 = 0x7f12033a;
    /**
     * stringM is 0x7f120082 after stringL at 0x7f12007b, and stringN jumps on to 0x7f1200a4, so
     * even the first column has gaps.
     */
    public static int stringM = 0x7f120082;
    public static int stringM0 = 0x7f120181;
    public static int stringM1 = 0x7f120245;
    public static int stringM2 = 0x7f12033b;
    public static int stringN = 0x7f1200a4;
    public static int stringN0 = 0x7f120182;
    public static int stringN1 = 0x7f120246;
    public static int stringN2 = 0x7f12033d;
    public static int stringO = 0x7f1200a5;
    public static int stringO0 = 0x7f120183;
    public static int stringO1 = 0x7f120247;
    public static int stringO2 = 0x7f12033e;
    public static int stringP = 0x7f1200a7;
    public static int stringP0 = 0x7f120187;
    public static int stringP1 = 0x7f120248;
    public static int stringP2 = 0x7f12033f;
    public static int stringQ = 0x7f1200a8;
    public static int stringQ0 = 0x7f120188;
    public static int stringQ1 = 0x7f120249;
    public static int stringQ2 = 0x7f120341;
    /**
     * From R to Z there is no 2 column: each letter has only X, X0 and X1, so a reference to
     * stringR2 or any later letter's 2 field does not compile.
     */
    public static int stringR = 0x7f1200aa;
    public static int stringR0 = 0x7f120194;
    public static int stringR1 = 0x7f12024a;
    public static int stringS = 0x7f1200ab;
    public static int stringS0 = 0x7f120195;
    public static int stringS1 = 0x7f12024b;
    public static int stringT = 0x7f1200ac;
    public static int stringT0 = 0x7f120196;
    public static int stringT1 = 0x7f12024c;
    public static int stringU = 0x7f1200c5;
    public static int stringU0 = 0x7f120197;
    public static int stringU1 = 0x7f12024d;
    public static int stringV = 0x7f1200fe;
    public static int stringV0 = 0x7f120198;
    public static int stringV1 = 0x7f12024e;
    public static int stringW = 0x7f1200ff;
    public static int stringW0 = 0x7f120199;
    public static int stringW1 = 0x7f12024f;
    public static int stringX = 0x7f120100;
    public static int stringX0 = 0x7f12019a;
    public static int stringX1 = 0x7f120250;
    public static int stringY = 0x7f120101;
    public static int stringY0 = 0x7f12019b;
    public static int stringY1 = 0x7f120251;
    public static int stringZ = 0x7f120102;
    /**
     * stringZ0 is 0x7f1201f7, well above stringY0 at 0x7f12019b.
     */
    public static int stringZ0 = 0x7f1201f7;
    public static int stringZ1 = 0x7f120252;
    /**
     * Second literal block, La to Lz, back to four columns. Its values sit below the A block in
     * each column: stringLz 0x7f12006f is one under stringA 0x7f120070, stringLz0 0x7f120135 and
     * stringLz1 0x7f120237 are one under stringA0 and stringA1, and stringLz2 0x7f120281 is three
     * under stringA2 0x7f120284.
     */
    public static int stringLa = 0x7f12001e;
    public static int stringLa0 = 0x7f120104;
    public static int stringLa1 = 0x7f1201fd;
    public static int stringLa2 = 0x7f120253;
    public static int stringLb = 0x7f12001f;
    public static int stringLb0 = 0x7f120105;
    public static int stringLb1 = 0x7f1201fe;
    public static int stringLb2 = 0x7f120256;
    /**
     * The first column jumps from 0x7f12001f for stringLb to 0x7f120057 here, then rises by one to
     * stringLj at 0x7f12005e and skips 0x7f12005f before stringLk.
     */
    public static int stringLc = 0x7f120057;
    public static int stringLc0 = 0x7f120106;
    public static int stringLc1 = 0x7f1201ff;
    public static int stringLc2 = 0x7f120257;
    public static int stringLd = 0x7f120058;
    public static int stringLd0 = 0x7f120107;
    public static int stringLd1 = 0x7f120200;
    public static int stringLd2 = 0x7f120258;
    public static int stringLe = 0x7f120059;
    public static int stringLe0 = 0x7f120108;
    public static int stringLe1 = 0x7f120201;
    public static int stringLe2 = 0x7f120259;
    public static int stringLf = 0x7f12005a;
    public static int stringLf0 = 0x7f120109;
    public static int stringLf1 = 0x7f120202;
    public static int stringLf2 = 0x7f12025a;
    public static int stringLg = 0x7f12005b;
    public static int stringLg0 = 0x7f12010a;
    public static int stringLg1 = 0x7f120203;
    public static int stringLg2 = 0x7f12025b;
    public static int stringLh = 0x7f12005c;
    public static int stringLh0 = 0x7f12010b;
    public static int stringLh1 = 0x7f120204;
    public static int stringLh2 = 0x7f12025c;
    public static int stringLi = 0x7f12005d;
    public static int stringLi0 = 0x7f12010c;
    public static int stringLi1 = 0x7f120205;
    public static int stringLi2 = 0x7f12025d;
    public static int stringLj = 0x7f12005e;
    public static int stringLj0 = 0x7f12010d;
    public static int stringLj1 = 0x7f120206;
    public static int stringLj2 = 0x7f12025e;
    public static int stringLk = 0x7f120060;
    public static int stringLk0 = 0x7f12010e;
    /**
     * stringLk1 is 0x7f120220, a jump from 0x7f120206 for stringLj1.
     */
    public static int stringLk1 = 0x7f120220;
    public static int stringLk2 = 0x7f12025f;
    public static int stringLl = 0x7f120061;
    public static int stringLl0 = 0x7f12010f;
    public static int stringLl1 = 0x7f120222;
    public static int stringLl2 = 0x7f120260;
    public static int stringLm = 0x7f120062;
    public static int stringLm0 = 0x7f120110;
    public static int stringLm1 = 0x7f120223;
    public static int stringLm2 = 0x7f120261;
    public static int stringLn = 0x7f120063;
    public static int stringLn0 = 0x7f120111;
    public static int stringLn1 = 0x7f120224;
    public static int stringLn2 = 0x7f120268;
    public static int stringLo = 0x7f120064;
    public static int stringLo0 = 0x7f120112;
    public static int stringLo1 = 0x7f120225;
    public static int stringLo2 = 0x7f120269;
    public static int stringLp = 0x7f120065;
    public static int stringLp0 = 0x7f120113;
    public static int stringLp1 = 0x7f120226;
    public static int stringLp2 = 0x7f12026a;
    public static int stringLq = 0x7f120066;
    public static int stringLq0 = 0x7f120114;
    public static int stringLq1 = 0x7f120227;
    public static int stringLq2 = 0x7f12026b;
    public static int stringLr = 0x7f120067;
    public static int stringLr0 = 0x7f120115;
    public static int stringLr1 = 0x7f120228;
    public static int stringLr2 = 0x7f120270;
    public static int stringLs = 0x7f120068;
    /**
     * stringLs0 is 0x7f12012e, a jump from 0x7f120115 for stringLr0.
     */
    public static int stringLs0 = 0x7f12012e;
    public static int stringLs1 = 0x7f120229;
    public static int stringLs2 = 0x7f120271;
    public static int stringLt = 0x7f120069;
    public static int stringLt0 = 0x7f12012f;
    public static int stringLt1 = 0x7f120231;
    public static int stringLt2 = 0x7f120279;
    public static int stringLu = 0x7f12006a;
    public static int stringLu0 = 0x7f120130;
    public static int stringLu1 = 0x7f120232;
    public static int stringLu2 = 0x7f12027c;
    public static int stringLv = 0x7f12006b;
    public static int stringLv0 = 0x7f120131;
    public static int stringLv1 = 0x7f120233;
    public static int stringLv2 = 0x7f12027d;
    public static int stringLw = 0x7f12006c;
    public static int stringLw0 = 0x7f120132;
    public static int stringLw1 = 0x7f120234;
    public static int stringLw2 = 0x7f12027e;
    public static int stringLx = 0x7f12006d;
    public static int stringLx0 = 0x7f120133;
    public static int stringLx1 = 0x7f120235;
    public static int stringLx2 = 0x7f12027f;
    public static int stringLy = 0x7f12006e;
    public static int stringLy0 = 0x7f120134;
    public static int stringLy1 = 0x7f120236;
    public static int stringLy2 = 0x7f120280;
    public static int stringLz = 0x7f12006f;
    public static int stringLz0 = 0x7f120135;
    public static int stringLz1 = 0x7f120237;
    public static int stringLz2 = 0x7f120281;
    /**
     * Resource-backed block. Each field reads app.res.R.string once at class initialization, and
     * if R lacks the named entry the class does not compile. Writing to one of these fields later
     * changes only this copy, never R.
     */
    public static int GET_STARTED_BUTTON = app.res.R.string.GET_STARTED_BUTTON;
    public static int GET_STARTED_TITLE = app.res.R.string.GET_STARTED_TITLE;
    /**
     * P, Q, R, S and T copy the avatars_* caption, title and continue entries. R here is an int
     * field, and its presence is what forces the full app.res.R prefix throughout this class.
     */
    public static int P = app.res.R.string.avatars_bad_caption;
    public static int Q = app.res.R.string.avatars_bad_title;
    public static int R = app.res.R.string.avatars_good_caption;
    public static int S = app.res.R.string.avatars_good_title;
    public static int T = app.res.R.string.avatars_continue;
    /**
     * From here the fields run mostly in alphabetical order of name, which helps when adding an
     * entry; two fields at the end break that order.
     */
    public static int accentProductTitle = app.res.R.string.accentProductTitle;
    public static int after = app.res.R.string.after;
    public static int an_error_occurred = app.res.R.string.an_error_occurred;
    public static int avatarsPayment = app.res.R.string.avatarsPayment;
    public static int avatarsProcessDescription = app.res.R.string.avatarsProcessDescription;
    public static int avatarsTitle = app.res.R.string.avatarsTitle;
    public static int backgroundCategory = app.res.R.string.backgroundCategory;
    public static int backgroundProcessDescription = app.res.R.string.backgroundProcessDescription;
    /**
     * basicTemplateTitle and the platform template titles pair with the DrawableIds template
     * fields of the same stem.
     */
    public static int basicTemplateTitle = app.res.R.string.basicTemplateTitle;
    public static int before = app.res.R.string.before;
    /**
     * Several features come as a group of ids sharing a stem, such as blurBackground,
     * blurBackgroundPayment, blurBackgroundProcessDescription and blurBackgroundTitle. colorize,
     * enhance, removeObject and upscale have the same four, while idPhoto, editBackground,
     * removeBackground and avatars each lack one or more of them.
     */
    public static int blurBackground = app.res.R.string.blurBackground;
    public static int blurBackgroundPayment = app.res.R.string.blurBackgroundPayment;
    public static int blurBackgroundProcessDescription = app.res.R.string.blurBackgroundProcessDescription;
    public static int blurBackgroundTitle = app.res.R.string.blurBackgroundTitle;
    public static int camera = app.res.R.string.camera;
    public static int cancel = app.res.R.string.cancel;
    public static int cartoonify = app.res.R.string.cartoonify;
    public static int changeBackgroundHintText = app.res.R.string.changeBackgroundHintText;
    public static int changeBackgroundHintTitle = app.res.R.string.changeBackgroundHintTitle;
    public static int check_network = app.res.R.string.check_network;
    public static int close = app.res.R.string.close;
    public static int colorize = app.res.R.string.colorize;
    public static int colorizePayment = app.res.R.string.colorizePayment;
    public static int colorizeProcessDescription = app.res.R.string.colorizeProcessDescription;
    public static int colorizeTitle = app.res.R.string.colorizeTitle;
    public static int comingSoon = app.res.R.string.comingSoon;
    public static int compareButtonText = app.res.R.string.compareButtonText;
    public static int crop = app.res.R.string.crop;
    public static int download = app.res.R.string.download;
    public static int dropbox_button_label = app.res.R.string.dropbox_button_label;
    public static int editBackground = app.res.R.string.editBackground;
    public static int editBackgroundPayment = app.res.R.string.editBackgroundPayment;
    public static int editBackgroundTitle = app.res.R.string.editBackgroundTitle;
    public static int enhance = app.res.R.string.enhance;
    public static int enhancePayment = app.res.R.string.enhancePayment;
    public static int enhanceProcessDescription = app.res.R.string.enhanceProcessDescription;
    public static int enhanceTitle = app.res.R.string.enhanceTitle;
    /**
     * errorMessage and error_message, and errorTitle and error_title, are separate fields copying
     * separate R entries; changing one of a pair leaves the other as it was.
     */
    public static int errorMessage = app.res.R.string.errorMessage;
    public static int errorTitle = app.res.R.string.errorTitle;
    public static int error_dialog_button = app.res.R.string.error_dialog_button;
    public static int error_message = app.res.R.string.error_message;
    public static int error_title = app.res.R.string.error_title;
    public static int exit = app.res.R.string.exit;
    public static int exitMessage = app.res.R.string.exitMessage;
    public static int exitTitle = app.res.R.string.exitTitle;
    public static int facebookTemplateTitle = app.res.R.string.facebookTemplateTitle;
    public static int feedbackSubject = app.res.R.string.feedbackSubject;
    public static int footerText = app.res.R.string.footerText;
    /**
     * forceUpdateConfirm, forceUpdateMessage and forceUpdateTitle are three independent ids;
     * DrawableIds holds a matching forceUpdateIcon.
     */
    public static int forceUpdateConfirm = app.res.R.string.forceUpdateConfirm;
    public static int forceUpdateMessage = app.res.R.string.forceUpdateMessage;
    public static int forceUpdateTitle = app.res.R.string.forceUpdateTitle;
    public static int free_option_subtitle = app.res.R.string.free_option_subtitle;
    public static int fullStorageMessage = app.res.R.string.fullStorageMessage;
    public static int fullStorageTitle = app.res.R.string.fullStorageTitle;
    public static int gallery = app.res.R.string.gallery;
    public static int galleryEmpty = app.res.R.string.galleryEmpty;
    public static int galleryTitle = app.res.R.string.galleryTitle;
    public static int google_photos_button_label = app.res.R.string.google_photos_button_label;
    public static int headerText = app.res.R.string.headerText;
    public static int idPhotoPayment = app.res.R.string.idPhotoPayment;
    public static int idPhotoProcessDescription = app.res.R.string.idPhotoProcessDescription;
    public static int idPhotoTitle = app.res.R.string.idPhotoTitle;
    public static int instagramTemplateTitle = app.res.R.string.instagramTemplateTitle;
    /**
     * languageCode, localeTag and paywallLocale are ordinary string ids like the rest; the text
     * each resolves to depends on the active locale, not on anything in this class.
     */
    public static int languageCode = app.res.R.string.languageCode;
    public static int linkedInTemplateTitle = app.res.R.string.linkedInTemplateTitle;
    public static int localeTag = app.res.R.string.localeTag;
    public static int mainFeatureSubtitle = app.res.R.string.mainFeatureSubtitle;
    public static int managePermission = app.res.R.string.managePermission;
    public static int messenger_button_label = app.res.R.string.messenger_button_label;
    public static int networkErrorMessage = app.res.R.string.networkErrorMessage;
    public static int networkErrorTitle = app.res.R.string.networkErrorTitle;
    public static int no_network = app.res.R.string.no_network;
    public static int ok = app.res.R.string.ok;
    public static int openGallery = app.res.R.string.openGallery;
    public static int openSettings = app.res.R.string.openSettings;
    public static int otherCategory = app.res.R.string.otherCategory;
    public static int other_button_label = app.res.R.string.other_button_label;
    public static int paywallBoldTitle = app.res.R.string.paywallBoldTitle;
    public static int paywallFallbackTitle = app.res.R.string.paywallFallbackTitle;
    public static int paywallLocale = app.res.R.string.paywallLocale;
    /**
     * The field name copies the R entry letter for letter, so its spelling must stay in step with
     * the resource name; renaming either side alone breaks the build.
     */
    public static int paywall_restored_succesfully_alert_title = app.res.R.string.paywall_restored_succesfully_alert_title;
    /**
     * periodDay to periodYear and repeatDaily to repeatYearly are eight separate ids with nothing
     * here linking them, so code choosing one by time unit must map each unit to its field itself.
     */
    public static int periodDay = app.res.R.string.periodDay;
    public static int periodMonth = app.res.R.string.periodMonth;
    public static int periodWeek = app.res.R.string.periodWeek;
    public static int periodYear = app.res.R.string.periodYear;
    public static int permissionAccessButton = app.res.R.string.permissionAccessButton;
    public static int permissionAccessTitle = app.res.R.string.permissionAccessTitle;
    public static int permissionRationale = app.res.R.string.permissionRationale;
    /**
     * permissionRationale and permissionRationaleArg are distinct entries; this class stores ids
     * only, so any format arguments are supplied where the string is resolved.
     */
    public static int permissionRationaleArg = app.res.R.string.permissionRationaleArg;
    public static int permissionRationaleDescription = app.res.R.string.permissionRationaleDescription;
    public static int permissionRationaleSteps = app.res.R.string.permissionRationaleSteps;
    public static int permissionRationaleTitle = app.res.R.string.permissionRationaleTitle;
    public static int personCategory = app.res.R.string.personCategory;
    public static int pixelSizeMessage = app.res.R.string.pixelSizeMessage;
    public static int popularCategory = app.res.R.string.popularCategory;
    public static int premium_button_subtitle = app.res.R.string.premium_button_subtitle;
    /**
     * pricePerPeriod, priceWithCurrency, trialPeriod and trialThenPeriod likewise hold only ids;
     * prices and periods are filled in where the text is formatted.
     */
    public static int pricePerPeriod = app.res.R.string.pricePerPeriod;
    public static int priceWithCurrency = app.res.R.string.priceWithCurrency;
    public static int processing = app.res.R.string.processing;
    public static int processing_description = app.res.R.string.processing_description;
    public static int quit = app.res.R.string.quit;
    public static int removeBackground = app.res.R.string.removeBackground;
    public static int removeBackgroundPayment = app.res.R.string.removeBackgroundPayment;
    public static int removeBackgroundTitle = app.res.R.string.removeBackgroundTitle;
    public static int removeObject = app.res.R.string.removeObject;
    public static int removeObjectPayment = app.res.R.string.removeObjectPayment;
    public static int removeObjectProcessDescription = app.res.R.string.removeObjectProcessDescription;
    public static int removeObjectTitle = app.res.R.string.removeObjectTitle;
    /**
     * removeWatermarkAdButton, removeWatermarkButton, removeWatermarkTitle and remove_watermark
     * are four separate ids; the snake_case one is not an alias for the camelCase ones.
     */
    public static int removeWatermarkAdButton = app.res.R.string.removeWatermarkAdButton;
    public static int removeWatermarkButton = app.res.R.string.removeWatermarkButton;
    public static int removeWatermarkTitle = app.res.R.string.removeWatermarkTitle;
    public static int remove_watermark = app.res.R.string.remove_watermark;
    public static int repeatDaily = app.res.R.string.repeatDaily;
    public static int repeatMonthly = app.res.R.string.repeatMonthly;
    public static int repeatWeekly = app.res.R.string.repeatWeekly;
    public static int repeatYearly = app.res.R.string.repeatYearly;
    public static int restoreBtn = app.res.R.string.restoreBtn;
    public static int retry = app.res.R.string.retry;
    public static int saveAdButton = app.res.R.string.saveAdButton;
    public static int saveButton = app.res.R.string.saveButton;
    public static int saveTitle = app.res.R.string.saveTitle;
    public static int selectFeatureTitle = app.res.R.string.selectFeatureTitle;
    public static int settingsTitle = app.res.R.string.settingsTitle;
    public static int share_button_text = app.res.R.string.share_button_text;
    /**
     * Thirteen size ids, sizeChannelArt to sizeThumbnail, each copied from its own R.string entry.
     */
    public static int sizeChannelArt = app.res.R.string.sizeChannelArt;
    public static int sizeCompanyCover = app.res.R.string.sizeCompanyCover;
    public static int sizeCover = app.res.R.string.sizeCover;
    public static int sizeHeader = app.res.R.string.sizeHeader;
    public static int sizeLandscape = app.res.R.string.sizeLandscape;
    public static int sizePortrait = app.res.R.string.sizePortrait;
    public static int sizePost = app.res.R.string.sizePost;
    public static int sizeProfilePhoto = app.res.R.string.sizeProfilePhoto;
    public static int sizeReels = app.res.R.string.sizeReels;
    public static int sizeShareImage = app.res.R.string.sizeShareImage;
    public static int sizeSharedPost = app.res.R.string.sizeSharedPost;
    public static int sizeStory = app.res.R.string.sizeStory;
    public static int sizeThumbnail = app.res.R.string.sizeThumbnail;
    public static int systemGalleryDescription = app.res.R.string.systemGalleryDescription;
    public static int themeTitle = app.res.R.string.themeTitle;
    public static int tiktokTemplateTitle = app.res.R.string.tiktokTemplateTitle;
    public static int toastMessage = app.res.R.string.toastMessage;
    public static int trialPeriod = app.res.R.string.trialPeriod;
    public static int trialThenPeriod = app.res.R.string.trialThenPeriod;
    public static int twitterTemplateTitle = app.res.R.string.twitterTemplateTitle;
    /**
     * u2 copies avatars_tips_title and sits in the alphabetical run by its own name, between
     * twitterTemplateTitle and upscale, rather than next to the other avatars entries.
     */
    public static int u2 = app.res.R.string.avatars_tips_title;
    public static int upscale = app.res.R.string.upscale;
    public static int upscaleErrorMessage = app.res.R.string.upscaleErrorMessage;
    public static int upscaleErrorTitle = app.res.R.string.upscaleErrorTitle;
    public static int upscalePayment = app.res.R.string.upscalePayment;
    public static int upscaleProcessDescription = app.res.R.string.upscaleProcessDescription;
    public static int upscaleTitle = app.res.R.string.upscaleTitle;
    /**
     * versionDebugFormat and versionFormat are two separate ids, and nothing in this class chooses
     * between them.
     */
    public static int versionDebugFormat = app.res.R.string.versionDebugFormat;
    public static int versionFormat = app.res.R.string.versionFormat;
    public static int watermark = app.res.R.string.watermark;
    public static int whatsapp_button_label = app.res.R.string.whatsapp_button_label;
    public static int youtubeTemplateTitle = app.res.R.string.youtubeTemplateTitle;
    /**
     * nothing_to_restore and purchase_failed come after youtubeTemplateTitle, outside the
     * alphabetical order above, so find them by name rather than by position.
     */
    public static int nothing_to_restore = app.res.R.string.nothing_to_restore;
    public static int purchase_failed = app.res.R.string.purchase_failed;
}
