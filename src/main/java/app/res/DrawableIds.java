/*
 * Names Android drawable values as public static int fields in two blocks. The first block holds
 * literal hexadecimal values, three per name (X, X0, X1) for A to Z and for La to Lz. The second
 * block copies members of R.drawable from this same package. Every field is assigned once, in
 * textual order, when the class initializes, and nothing here reads or writes them afterwards.
 * Because no field is final, any code can overwrite a value at runtime, and every later reader in
 * the process then sees the new value.
 */
package app.res;

/**
 * Abstract with only static members, so it works purely as a namespace read as DrawableIds.name.
 * Since no field is final, none is a compile-time constant: these fields cannot serve as switch
 * case labels or annotation values, and each read fetches the field's current value instead of a
 * copy inlined at the call site.
 */
public abstract class DrawableIds {
    /**
     * Literal block: each letter has three fields whose values lie in three separate ranges, for
     * example drawableA 0x7f080104, drawableA0 0x7f08021b and drawableA1 0x7f080304. These numbers
     * are fixed in this file and do not follow later changes to R, unlike the fields assigned from
     * R.drawable further down.
     */
    public static int drawableA = 0x7f080104;
    public static int drawableA0 = 0x7f08021b;
    public static int drawableA1 = 0x7f080304;
    /**
     * Within each column the values rise as the letter advances, here by one from A: 0x7f080104 to
     * 0x7f080105, 0x7f08021b to 0x7f08021c, and 0x7f080304 to 0x7f080305.
     */
    public static int drawableB = 0x7f080105;
    public static int drawableB0 = 0x7f08021c;
    public static int drawableB1 = 0x7f080305;
    public static int drawableC = 0x7f080106;
    public static int drawableC0 = 0x7f08021d;
    public static int drawableC1 = 0x7f080306;
    public static int drawableD = 0x7f080107;
    public static int drawableD0 = 0x7f08021e;
    public static int drawableD1 = 0x7f080307;
    public static int drawableE = 0x7f080108;
    public static int drawableE0 = 0x7f08021f;
    /**
     * The steps are not always one: drawableD1 is 0x7f080307 and drawableE1 is 0x7f080309, so no
     * value can be computed from a letter's position; look each field up by name.
     */
    public static int drawableE1 = 0x7f080309;
    public static int drawableF = 0x7f080109;
    public static int drawableF0 = 0x7f080220;
    public static int drawableF1 = 0x7f08030a;
    public static int drawableG = 0x7f08010a;
    public static int drawableG0 = 0x7f080221;
    public static int drawableG1 = 0x7f08030b;
    public static int drawableH = 0x7f08010b;
    public static int drawableH0 = 0x7f080222;
    public static int drawableH1 = 0x7f08030c;
    public static int drawableI = 0x7f08010c;
    public static int drawableI0 = 0x7f080223;
    public static int drawableI1 = 0x7f08030d;
    public static int drawableJ = 0x7f08010d;
    public static int drawableJ0 = 0x7f080224;
    public static int drawableJ1 = 0x7f08030e;
    public static int drawableK = 0x7f08010e;
    public static int drawableK0 = 0x7f080225;
    public static int drawableK1 = 0x7f08030f;
    public static int drawableL = 0x7f08010f;
    public static int drawableL0 = 0x7f080226;
    public static int drawableL1 = 0x7f080310;
    public static int drawableM = 0x7f080110;
    public static int drawableM0 = 0x7f080227;
    public static int drawableM1 = 0x7f080311;
    public static int drawableN = 0x7f080111;
    public static int drawableN0 = 0x7f080228;
    public static int drawableN1 = 0x7f080312;
    public static int drawableO = 0x7f080112;
    public static int drawableO0 = 0x7f080229;
    public static int drawableO1 = 0x7f080313;
    public static int drawableP = 0x7f080113;
    public static int drawableP0 = 0x7f08022a;
    public static int drawableP1 = 0x7f080314;
    public static int drawableQ = 0x7f080114;
    public static int drawableQ0 = 0x7f08022b;
    public static int drawableQ1 = 0x7f080315;
    /**
     * A larger jump comes here: drawableQ is 0x7f080114 and drawableR is 0x7f080154, a gap of
     * 0x40, while R0 and R1 sit only two and one above Q0 and Q1.
     */
    public static int drawableR = 0x7f080154;
    public static int drawableR0 = 0x7f08022d;
    public static int drawableR1 = 0x7f080316;
    public static int drawableS = 0x7f080155;
    public static int drawableS0 = 0x7f08022e;
    public static int drawableS1 = 0x7f080317;
    public static int drawableT = 0x7f08015a;
    /**
     * The middle column jumps too, from 0x7f08022e for drawableS0 to 0x7f0802e0 here, so that
     * column is not contiguous either.
     */
    public static int drawableT0 = 0x7f0802e0;
    public static int drawableT1 = 0x7f080318;
    public static int drawableU = 0x7f0801db;
    public static int drawableU0 = 0x7f0802e1;
    public static int drawableU1 = 0x7f080319;
    public static int drawableV = 0x7f0801dc;
    public static int drawableV0 = 0x7f0802e2;
    public static int drawableV1 = 0x7f08031a;
    public static int drawableW = 0x7f0801f4;
    public static int drawableW0 = 0x7f0802e3;
    public static int drawableW1 = 0x7f08031b;
    public static int drawableX = 0x7f0801f5;
    public static int drawableX0 = 0x7f0802e4;
    public static int drawableX1 = 0x7f08031c;
    public static int drawableY = 0x7f0801f6;
    public static int drawableY0 = 0x7f0802e5;
    public static int drawableY1 = 0x7f08031d;
    public static int drawableZ = 0x7f0801f7;
    public static int drawableZ0 = 0x7f0802e6;
    public static int drawableZ1 = 0x7f08031f;
    /**
     * Second literal block, La to Lz, with the same three-column layout. Its values sit just below
     * the first block in each column: drawableLz 0x7f080103 is one under drawableA 0x7f080104, and
     * drawableLz0 0x7f08021a and drawableLz1 0x7f080303 are one under drawableA0 and drawableA1.
     * Together the two blocks form one ascending run per column.
     */
    public static int drawableLa = 0x7f0800e9;
    public static int drawableLa0 = 0x7f0801f8;
    public static int drawableLa1 = 0x7f0802e7;
    public static int drawableLb = 0x7f0800ea;
    public static int drawableLb0 = 0x7f0801ff;
    public static int drawableLb1 = 0x7f0802e8;
    public static int drawableLc = 0x7f0800eb;
    public static int drawableLc0 = 0x7f080200;
    public static int drawableLc1 = 0x7f0802e9;
    public static int drawableLd = 0x7f0800ec;
    public static int drawableLd0 = 0x7f080201;
    public static int drawableLd1 = 0x7f0802ea;
    public static int drawableLe = 0x7f0800ed;
    public static int drawableLe0 = 0x7f080202;
    public static int drawableLe1 = 0x7f0802eb;
    public static int drawableLf = 0x7f0800ee;
    public static int drawableLf0 = 0x7f080203;
    public static int drawableLf1 = 0x7f0802ec;
    public static int drawableLg = 0x7f0800ef;
    public static int drawableLg0 = 0x7f080204;
    public static int drawableLg1 = 0x7f0802ed;
    public static int drawableLh = 0x7f0800f0;
    public static int drawableLh0 = 0x7f080205;
    public static int drawableLh1 = 0x7f0802f1;
    /**
     * The first column skips a value here, going from 0x7f0800f0 for drawableLh to 0x7f0800f2; the
     * third column also jumps, from 0x7f0802ed for drawableLg1 to 0x7f0802f1 for drawableLh1.
     */
    public static int drawableLi = 0x7f0800f2;
    public static int drawableLi0 = 0x7f080206;
    public static int drawableLi1 = 0x7f0802f2;
    public static int drawableLj = 0x7f0800f3;
    public static int drawableLj0 = 0x7f080207;
    public static int drawableLj1 = 0x7f0802f3;
    public static int drawableLk = 0x7f0800f4;
    public static int drawableLk0 = 0x7f080208;
    public static int drawableLk1 = 0x7f0802f4;
    public static int drawableLl = 0x7f0800f5;
    public static int drawableLl0 = 0x7f080209;
    public static int drawableLl1 = 0x7f0802f5;
    public static int drawableLm = 0x7f0800f6;
    public static int drawableLm0 = 0x7f08020b;
    public static int drawableLm1 = 0x7f0802f6;
    public static int drawableLn = 0x7f0800f7;
    public static int drawableLn0 = 0x7f08020c;
    public static int drawableLn1 = 0x7f0802f7;
    public static int drawableLo = 0x7f0800f8;
    public static int drawableLo0 = 0x7f08020d;
    public static int drawableLo1 = 0x7f0802f8;
    public static int drawableLp = 0x7f0800f9;
    public static int drawableLp0 = 0x7f08020e;
    public static int drawableLp1 = 0x7f0802f9;
    public static int drawableLq = 0x7f0800fa;
    public static int drawableLq0 = 0x7f08020f;
    public static int drawableLq1 = 0x7f0802fa;
    public static int drawableLr = 0x7f0800fb;
    public static int drawableLr0 = 0x7f080211;
    public static int drawableLr1 = 0x7f0802fb;
    public static int drawableLs = 0x7f0800fc;
    public static int drawableLs0 = 0x7f080212;
    public static int drawableLs1 = 0x7f0802fc;
    public static int drawableLt = 0x7f0800fd;
    public static int drawableLt0 = 0x7f080213;
    public static int drawableLt1 = 0x7f0802fd;
    public static int drawableLu = 0x7f0800fe;
    public static int drawableLu0 = 0x7f080215;
    public static int drawableLu1 = 0x7f0802fe;
    public static int drawableLv = 0x7f0800ff;
    public static int drawableLv0 = 0x7f080216;
    public static int drawableLv1 = 0x7f0802ff;
    public static int drawableLw = 0x7f080100;
    public static int drawableLw0 = 0x7f080217;
    public static int drawableLw1 = 0x7f080300;
    public static int drawableLx = 0x7f080101;
    public static int drawableLx0 = 0x7f080218;
    public static int drawableLx1 = 0x7f080301;
    public static int drawableLy = 0x7f080102;
    public static int drawableLy0 = 0x7f080219;
    public static int drawableLy1 = 0x7f080302;
    public static int drawableLz = 0x7f080103;
    public static int drawableLz0 = 0x7f08021a;
    public static int drawableLz1 = 0x7f080303;
    /**
     * From here every field copies a member of R.drawable. R needs no import because it resolves
     * to app.res.R in this same package. A name that R.drawable lacks stops compilation, and
     * writing to one of these fields later changes only this copy, never R.
     */
    public static int GET_STARTED_IMAGE = R.drawable.get_started_image;
    /**
     * The single-letter fields W and a to h are scattered through the alphabetical order but all
     * copy avatars_* entries: W takes avatars_back, a and e take the bad and good icons, and b to
     * d and f to h take the numbered bad and good entries 1 to 3.
     */
    public static int W = R.drawable.avatars_back;
    public static int a = R.drawable.avatars_bad_icon;
    public static int arrowForward = R.drawable.arrow_forward;
    public static int avatars = R.drawable.avatars;
    public static int avatarsNew = R.drawable.avatars_new;
    public static int b = R.drawable.avatars_bad_1;
    public static int back = R.drawable.back;
    /**
     * background1 to background35 are ordered as text, so background10 to background19 come
     * between background1 and background2; keep that in mind when looking for or inserting a
     * number.
     */
    public static int background1 = R.drawable.background1;
    public static int background10 = R.drawable.background10;
    public static int background11 = R.drawable.background11;
    public static int background12 = R.drawable.background12;
    public static int background13 = R.drawable.background13;
    public static int background14 = R.drawable.background14;
    public static int background15 = R.drawable.background15;
    public static int background16 = R.drawable.background16;
    public static int background17 = R.drawable.background17;
    public static int background18 = R.drawable.background18;
    public static int background19 = R.drawable.background19;
    public static int background2 = R.drawable.background2;
    public static int background20 = R.drawable.background20;
    public static int background21 = R.drawable.background21;
    public static int background22 = R.drawable.background22;
    public static int background23 = R.drawable.background23;
    public static int background24 = R.drawable.background24;
    public static int background25 = R.drawable.background25;
    public static int background26 = R.drawable.background26;
    public static int background27 = R.drawable.background27;
    public static int background28 = R.drawable.background28;
    public static int background29 = R.drawable.background29;
    public static int background3 = R.drawable.background3;
    public static int background30 = R.drawable.background30;
    public static int background31 = R.drawable.background31;
    public static int background32 = R.drawable.background32;
    public static int background33 = R.drawable.background33;
    public static int background34 = R.drawable.background34;
    public static int background35 = R.drawable.background35;
    public static int background4 = R.drawable.background4;
    public static int background5 = R.drawable.background5;
    public static int background6 = R.drawable.background6;
    public static int background7 = R.drawable.background7;
    public static int background8 = R.drawable.background8;
    public static int background9 = R.drawable.background9;
    public static int basicTemplate = R.drawable.basic_template;
    public static int blurBackground = R.drawable.blur_background;
    /**
     * Several names come as a plain and a New pair, such as blurBackground and blurBackgroundNew.
     * Each field of a pair copies its own R.drawable entry, so replacing one field's value leaves
     * its partner unchanged.
     */
    public static int blurBackgroundNew = R.drawable.blur_background_new;
    public static int c = R.drawable.avatars_bad_2;
    public static int camera = R.drawable.camera;
    public static int cartoonify = R.drawable.cartoonify;
    public static int closeButton = R.drawable.close_button;
    public static int colorPickerIcon = R.drawable.color_picker_icon;
    public static int colorize = R.drawable.colorize;
    public static int colorizeNew = R.drawable.colorize_new;
    public static int comingSoon = R.drawable.coming_soon;
    public static int comingSoonNew = R.drawable.coming_soon_new;
    public static int crop = R.drawable.crop;
    public static int d = R.drawable.avatars_bad_3;
    /**
     * Some names keep the snake_case of their resource, such as dropbox_icon, google_photos_icon
     * and whatsapp_icon, while most are camelCase; readers must use each Java name exactly as
     * written.
     */
    public static int dropbox_icon = R.drawable.dropbox_icon;
    public static int e = R.drawable.avatars_good_icon;
    public static int editBackground = R.drawable.edit_background;
    public static int editBackgroundNew = R.drawable.edit_background_new;
    public static int enhance = R.drawable.enhance;
    public static int enhanceNew = R.drawable.enhance_new;
    public static int f = R.drawable.avatars_good_1;
    /**
     * basicTemplate and the platform template fields each copy one template drawable, and
     * StringIds holds a matching title id under the same stem followed by Title.
     */
    public static int facebookTemplate = R.drawable.facebook_template;
    public static int featureCardIcon = R.drawable.feature_card_icon;
    public static int forceUpdateIcon = R.drawable.force_update_icon;
    public static int fullStorageIcon = R.drawable.full_storage_icon;
    public static int g = R.drawable.avatars_good_2;
    public static int gallery = R.drawable.gallery;
    public static int galleryIcon = R.drawable.gallery_icon;
    public static int galleryPlaceholder = R.drawable.gallery_placeholder;
    public static int google_photos_icon = R.drawable.google_photos_icon;
    public static int h = R.drawable.avatars_good_3;
    /**
     * crop and ic_crop are separate fields that copy separate R entries; neither is an alias for
     * the other.
     */
    public static int ic_crop = R.drawable.ic_crop;
    public static int idPhoto = R.drawable.id_photo;
    public static int idPhotoNew = R.drawable.id_photo_new;
    public static int instagramTemplate = R.drawable.instagram_template;
    public static int line_width = R.drawable.line_width;
    public static int linkedInTemplate = R.drawable.linked_in_template;
    public static int managePermission = R.drawable.manage_permission;
    public static int messenger_icon = R.drawable.messenger_icon;
    public static int navigationIcon = R.drawable.navigation_icon;
    public static int noColorIcon = R.drawable.no_color_icon;
    public static int notificationIcon = R.drawable.notification_icon;
    /**
     * onboardingBackground1 to 3 are separate from the backgroundN series above and copy their own
     * R entries.
     */
    public static int onboardingBackground1 = R.drawable.onboarding_background1;
    public static int onboardingBackground2 = R.drawable.onboarding_background2;
    public static int onboardingBackground3 = R.drawable.onboarding_background3;
    public static int other_icon = R.drawable.other_icon;
    public static int removeBackground = R.drawable.remove_background;
    public static int removeBackgroundNew = R.drawable.remove_background_new;
    public static int removeObject = R.drawable.remove_object;
    public static int removeObjectNew = R.drawable.remove_object_new;
    public static int share_button_icon = R.drawable.share_button_icon;
    public static int tiktokTemplate = R.drawable.tiktok_template;
    public static int twitterTemplate = R.drawable.twitter_template;
    public static int upscale = R.drawable.upscale;
    public static int upscaleNew = R.drawable.upscale_new;
    public static int whatsapp_icon = R.drawable.whatsapp_icon;
    public static int youtubeTemplate = R.drawable.youtube_template;
}
