/*
 * Holds a table of integer identifiers as public static fields of an abstract class that has no
 * methods, so other code reads or writes them directly by name. The numbered fields are set from
 * integer literals, and the six channel-name fields near the end copy their values from the app's
 * generated R.string class. All fields are set once, in declaration order, when the class is first
 * initialized. None of them depends on another, so that order has no effect on the values. Because
 * none of the fields is final, Java never inlines them into the code that reads them: every read
 * fetches the current value at run time. Any assignment from elsewhere is seen by every later
 * reader in the same process.
 */
package app.notification;

/**
 * Android resource identifiers.
 */
public abstract class ResourceIds {

    /**
     * Each field in this long run is initialized to the literal that its name spells out, so
     * resId2131755034 holds 2131755034. Readers reach a value only through the field name. If a
     * value is ever changed, the name no longer matches its contents, so change both together. The
     * fields are not final, so one reassignment changes the value for every caller for the rest of
     * the process.
     */
    public static int resId2131755034 = 2131755034;

    public static int resId2131755086 = 2131755086;

    public static int resId2131755138 = 2131755138;

    public static int resId2131755190 = 2131755190;

    public static int resId2131755242 = 2131755242;

    public static int resId2131755294 = 2131755294;

    public static int resId2131755346 = 2131755346;

    public static int resId2131755398 = 2131755398;

    public static int resId2131755450 = 2131755450;

    public static int resId2131755502 = 2131755502;

    public static int resId2131755554 = 2131755554;

    public static int resId2131755606 = 2131755606;

    public static int resId2131755658 = 2131755658;

    public static int resId2131755710 = 2131755710;

    public static int resId2131755762 = 2131755762;

    public static int resId2131755814 = 2131755814;

    public static int resId2131755866 = 2131755866;

    public static int resId2131755918 = 2131755918;

    /**
     * The fields are not declared in ascending numeric order: this value is larger than the one
     * declared after it. Nothing in the class sorts or indexes them, so the declaration order
     * carries no meaning. New entries can go anywhere without changing any value.
     */
    public static int resId2131755984 = 2131755984;

    public static int resId2131756045 = 2131756045;

    public static int resId2131755035 = 2131755035;

    public static int resId2131755087 = 2131755087;

    public static int resId2131755139 = 2131755139;

    public static int resId2131755191 = 2131755191;

    public static int resId2131755243 = 2131755243;

    public static int resId2131755295 = 2131755295;

    public static int resId2131755347 = 2131755347;

    public static int resId2131755399 = 2131755399;

    public static int resId2131755451 = 2131755451;

    public static int resId2131755503 = 2131755503;

    public static int resId2131755555 = 2131755555;

    public static int resId2131755607 = 2131755607;

    public static int resId2131755659 = 2131755659;

    public static int resId2131755711 = 2131755711;

    public static int resId2131755763 = 2131755763;

    public static int resId2131755815 = 2131755815;

    public static int resId2131755867 = 2131755867;

    public static int resId2131755919 = 2131755919;

    public static int resId2131755985 = 2131755985;

    public static int resId2131756046 = 2131756046;

    public static int resId2131755036 = 2131755036;

    public static int resId2131755088 = 2131755088;

    public static int resId2131755140 = 2131755140;

    public static int resId2131755192 = 2131755192;

    public static int resId2131755244 = 2131755244;

    public static int resId2131755296 = 2131755296;

    public static int resId2131755348 = 2131755348;

    public static int resId2131755400 = 2131755400;

    public static int resId2131755452 = 2131755452;

    public static int resId2131755504 = 2131755504;

    public static int resId2131755556 = 2131755556;

    public static int resId2131755608 = 2131755608;

    public static int resId2131755660 = 2131755660;

    public static int resId2131755712 = 2131755712;

    public static int resId2131755764 = 2131755764;

    public static int resId2131755816 = 2131755816;

    public static int resId2131755868 = 2131755868;

    public static int resId2131755920 = 2131755920;

    public static int resId2131755986 = 2131755986;

    public static int resId2131756047 = 2131756047;

    public static int resId2131755037 = 2131755037;

    public static int resId2131755089 = 2131755089;

    public static int resId2131755141 = 2131755141;

    public static int resId2131755193 = 2131755193;

    public static int resId2131755245 = 2131755245;

    public static int resId2131755297 = 2131755297;

    public static int resId2131755349 = 2131755349;

    public static int resId2131755401 = 2131755401;

    public static int resId2131755453 = 2131755453;

    public static int resId2131755505 = 2131755505;

    public static int resId2131755557 = 2131755557;

    public static int resId2131755609 = 2131755609;

    public static int resId2131755661 = 2131755661;

    public static int resId2131755713 = 2131755713;

    public static int resId2131755765 = 2131755765;

    public static int resId2131755817 = 2131755817;

    public static int resId2131755869 = 2131755869;

    public static int resId2131755921 = 2131755921;

    public static int resId2131755987 = 2131755987;

    public static int resId2131756048 = 2131756048;

    public static int resId2131755038 = 2131755038;

    public static int resId2131755090 = 2131755090;

    public static int resId2131755142 = 2131755142;

    public static int resId2131755194 = 2131755194;

    public static int resId2131755246 = 2131755246;

    public static int resId2131755298 = 2131755298;

    public static int resId2131755350 = 2131755350;

    public static int resId2131755402 = 2131755402;

    public static int resId2131755454 = 2131755454;

    public static int resId2131755506 = 2131755506;

    public static int resId2131755558 = 2131755558;

    public static int resId2131755610 = 2131755610;

    public static int resId2131755662 = 2131755662;

    public static int resId2131755714 = 2131755714;

    public static int resId2131755766 = 2131755766;

    public static int resId2131755818 = 2131755818;

    public static int resId2131755870 = 2131755870;

    public static int resId2131755922 = 2131755922;

    public static int resId2131755988 = 2131755988;

    public static int resId2131756049 = 2131756049;

    public static int resId2131755039 = 2131755039;

    public static int resId2131755091 = 2131755091;

    public static int resId2131755143 = 2131755143;

    public static int resId2131755195 = 2131755195;

    public static int resId2131755247 = 2131755247;

    public static int resId2131755299 = 2131755299;

    public static int resId2131755351 = 2131755351;

    public static int resId2131755403 = 2131755403;

    public static int resId2131755455 = 2131755455;

    public static int resId2131755507 = 2131755507;

    public static int resId2131755559 = 2131755559;

    public static int resId2131755611 = 2131755611;

    public static int resId2131755663 = 2131755663;

    public static int resId2131755715 = 2131755715;

    public static int resId2131755767 = 2131755767;

    public static int resId2131755819 = 2131755819;

    public static int resId2131755871 = 2131755871;

    public static int resId2131755923 = 2131755923;

    public static int resId2131755989 = 2131755989;

    public static int resId2131756050 = 2131756050;

    public static int resId2131755040 = 2131755040;

    public static int resId2131755092 = 2131755092;

    public static int resId2131755144 = 2131755144;

    public static int resId2131755196 = 2131755196;

    public static int resId2131755248 = 2131755248;

    public static int resId2131755300 = 2131755300;

    public static int resId2131755352 = 2131755352;

    public static int resId2131755404 = 2131755404;

    public static int resId2131755456 = 2131755456;

    public static int resId2131755508 = 2131755508;

    public static int resId2131755560 = 2131755560;

    public static int resId2131755612 = 2131755612;

    public static int resId2131755664 = 2131755664;

    public static int resId2131755716 = 2131755716;

    public static int resId2131755768 = 2131755768;

    public static int resId2131755820 = 2131755820;

    public static int resId2131755872 = 2131755872;

    public static int resId2131755924 = 2131755924;

    public static int resId2131755990 = 2131755990;

    public static int resId2131756051 = 2131756051;

    public static int resId2131755041 = 2131755041;

    public static int resId2131755093 = 2131755093;

    public static int resId2131755145 = 2131755145;

    public static int resId2131755197 = 2131755197;

    public static int resId2131755249 = 2131755249;

    public static int resId2131755301 = 2131755301;

    public static int resId2131755353 = 2131755353;

    public static int resId2131755405 = 2131755405;

    public static int resId2131755457 = 2131755457;

    public static int resId2131755509 = 2131755509;

    public static int resId2131755561 = 2131755561;

    public static int resId2131755613 = 2131755613;

    public static int resId2131755665 = 2131755665;

    public static int resId2131755717 = 2131755717;

    public static int resId2131755769 = 2131755769;

    public static int resId2131755821 = 2131755821;

    public static int resId2131755873 = 2131755873;

    public static int resId2131755925 = 2131755925;

    public static int resId2131755991 = 2131755991;

    public static int resId2131756052 = 2131756052;

    public static int resId2131755042 = 2131755042;

    public static int resId2131755094 = 2131755094;

    public static int resId2131755146 = 2131755146;

    public static int resId2131755198 = 2131755198;

    public static int resId2131755250 = 2131755250;

    public static int resId2131755302 = 2131755302;

    public static int resId2131755354 = 2131755354;

    public static int resId2131755406 = 2131755406;

    public static int resId2131755458 = 2131755458;

    public static int resId2131755510 = 2131755510;

    public static int resId2131755562 = 2131755562;

    public static int resId2131755614 = 2131755614;

    public static int resId2131755666 = 2131755666;

    public static int resId2131755718 = 2131755718;

    public static int resId2131755770 = 2131755770;

    public static int resId2131755822 = 2131755822;

    public static int resId2131755874 = 2131755874;

    public static int resId2131755934 = 2131755934;

    public static int resId2131755992 = 2131755992;

    public static int resId2131756053 = 2131756053;

    public static int resId2131755043 = 2131755043;

    public static int resId2131755095 = 2131755095;

    public static int resId2131755147 = 2131755147;

    public static int resId2131755199 = 2131755199;

    public static int resId2131755251 = 2131755251;

    public static int resId2131755303 = 2131755303;

    public static int resId2131755355 = 2131755355;

    public static int resId2131755407 = 2131755407;

    public static int resId2131755459 = 2131755459;

    public static int resId2131755511 = 2131755511;

    public static int resId2131755563 = 2131755563;

    public static int resId2131755615 = 2131755615;

    public static int resId2131755667 = 2131755667;

    public static int resId2131755719 = 2131755719;

    public static int resId2131755771 = 2131755771;

    public static int resId2131755823 = 2131755823;

    public static int resId2131755875 = 2131755875;

    public static int resId2131755935 = 2131755935;

    public static int resId2131755993 = 2131755993;

    public static int resId2131756054 = 2131756054;

    public static int resId2131755044 = 2131755044;

    public static int resId2131755096 = 2131755096;

    public static int resId2131755148 = 2131755148;

    public static int resId2131755200 = 2131755200;

    public static int resId2131755252 = 2131755252;

    public static int resId2131755304 = 2131755304;

    public static int resId2131755356 = 2131755356;

    public static int resId2131755408 = 2131755408;

    public static int resId2131755460 = 2131755460;

    public static int resId2131755512 = 2131755512;

    public static int resId2131755564 = 2131755564;

    public static int resId2131755616 = 2131755616;

    public static int resId2131755668 = 2131755668;

    public static int resId2131755720 = 2131755720;

    public static int resId2131755772 = 2131755772;

    public static int resId2131755824 = 2131755824;

    public static int resId2131755876 = 2131755876;

    public static int resId2131755936 = 2131755936;

    public static int resId2131755994 = 2131755994;

    public static int resId2131756055 = 2131756055;

    public static int resId2131755045 = 2131755045;

    public static int resId2131755097 = 2131755097;

    public static int resId2131755149 = 2131755149;

    public static int resId2131755201 = 2131755201;

    public static int resId2131755253 = 2131755253;

    public static int resId2131755305 = 2131755305;

    public static int resId2131755357 = 2131755357;

    public static int resId2131755409 = 2131755409;

    public static int resId2131755461 = 2131755461;

    public static int resId2131755513 = 2131755513;

    public static int resId2131755565 = 2131755565;

    public static int resId2131755617 = 2131755617;

    public static int resId2131755669 = 2131755669;

    public static int resId2131755721 = 2131755721;

    public static int resId2131755773 = 2131755773;

    public static int resId2131755825 = 2131755825;

    public static int resId2131755877 = 2131755877;

    public static int resId2131755937 = 2131755937;

    public static int resId2131755995 = 2131755995;

    public static int resId2131756056 = 2131756056;

    public static int resId2131755046 = 2131755046;

    public static int resId2131755098 = 2131755098;

    public static int resId2131755150 = 2131755150;

    public static int resId2131755202 = 2131755202;

    public static int resId2131755254 = 2131755254;

    public static int resId2131755306 = 2131755306;

    public static int resId2131755358 = 2131755358;

    public static int resId2131755410 = 2131755410;

    public static int resId2131755462 = 2131755462;

    public static int resId2131755514 = 2131755514;

    public static int resId2131755566 = 2131755566;

    public static int resId2131755618 = 2131755618;

    public static int resId2131755670 = 2131755670;

    public static int resId2131755722 = 2131755722;

    public static int resId2131755774 = 2131755774;

    public static int resId2131755826 = 2131755826;

    public static int resId2131755878 = 2131755878;

    public static int resId2131755938 = 2131755938;

    public static int resId2131755996 = 2131755996;

    public static int resId2131756057 = 2131756057;

    public static int resId2131755047 = 2131755047;

    public static int resId2131755099 = 2131755099;

    public static int resId2131755151 = 2131755151;

    public static int resId2131755203 = 2131755203;

    public static int resId2131755255 = 2131755255;

    public static int resId2131755307 = 2131755307;

    public static int resId2131755359 = 2131755359;

    public static int resId2131755411 = 2131755411;

    public static int resId2131755463 = 2131755463;

    public static int resId2131755515 = 2131755515;

    public static int resId2131755567 = 2131755567;

    public static int resId2131755619 = 2131755619;

    public static int resId2131755671 = 2131755671;

    public static int resId2131755723 = 2131755723;

    public static int resId2131755775 = 2131755775;

    public static int resId2131755827 = 2131755827;

    public static int resId2131755879 = 2131755879;

    public static int resId2131755939 = 2131755939;

    public static int resId2131755997 = 2131755997;

    public static int resId2131756058 = 2131756058;

    public static int resId2131755048 = 2131755048;

    public static int resId2131755100 = 2131755100;

    public static int resId2131755152 = 2131755152;

    public static int resId2131755204 = 2131755204;

    public static int resId2131755256 = 2131755256;

    public static int resId2131755308 = 2131755308;

    public static int resId2131755360 = 2131755360;

    public static int resId2131755412 = 2131755412;

    public static int resId2131755464 = 2131755464;

    public static int resId2131755516 = 2131755516;

    public static int resId2131755568 = 2131755568;

    public static int resId2131755620 = 2131755620;

    public static int resId2131755672 = 2131755672;

    public static int resId2131755724 = 2131755724;

    public static int resId2131755776 = 2131755776;

    public static int resId2131755828 = 2131755828;

    public static int resId2131755880 = 2131755880;

    public static int resId2131755940 = 2131755940;

    public static int resId2131755998 = 2131755998;

    public static int resId2131756063 = 2131756063;

    public static int resId2131755049 = 2131755049;

    public static int resId2131755101 = 2131755101;

    public static int resId2131755153 = 2131755153;

    public static int resId2131755205 = 2131755205;

    public static int resId2131755257 = 2131755257;

    public static int resId2131755309 = 2131755309;

    public static int resId2131755361 = 2131755361;

    public static int resId2131755413 = 2131755413;

    public static int resId2131755465 = 2131755465;

    public static int resId2131755517 = 2131755517;

    public static int resId2131755569 = 2131755569;

    public static int resId2131755621 = 2131755621;

    public static int resId2131755673 = 2131755673;

    public static int resId2131755725 = 2131755725;

    public static int resId2131755777 = 2131755777;

    public static int resId2131755829 = 2131755829;

    public static int resId2131755881 = 2131755881;

    public static int resId2131755941 = 2131755941;

    public static int resId2131756001 = 2131756001;

    public static int resId2131756064 = 2131756064;

    public static int resId2131755050 = 2131755050;

    public static int resId2131755102 = 2131755102;

    public static int resId2131755154 = 2131755154;

    public static int resId2131755206 = 2131755206;

    public static int resId2131755258 = 2131755258;

    public static int resId2131755310 = 2131755310;

    public static int resId2131755362 = 2131755362;

    public static int resId2131755414 = 2131755414;

    public static int resId2131755466 = 2131755466;

    public static int resId2131755518 = 2131755518;

    public static int resId2131755570 = 2131755570;

    public static int resId2131755622 = 2131755622;

    public static int resId2131755674 = 2131755674;

    public static int resId2131755726 = 2131755726;

    public static int resId2131755778 = 2131755778;

    public static int resId2131755830 = 2131755830;

    public static int resId2131755882 = 2131755882;

    public static int resId2131755942 = 2131755942;

    public static int resId2131756002 = 2131756002;

    public static int resId2131756065 = 2131756065;

    public static int resId2131755051 = 2131755051;

    public static int resId2131755103 = 2131755103;

    public static int resId2131755155 = 2131755155;

    public static int resId2131755207 = 2131755207;

    public static int resId2131755259 = 2131755259;

    public static int resId2131755311 = 2131755311;

    public static int resId2131755363 = 2131755363;

    public static int resId2131755415 = 2131755415;

    public static int resId2131755467 = 2131755467;

    public static int resId2131755519 = 2131755519;

    public static int resId2131755571 = 2131755571;

    public static int resId2131755623 = 2131755623;

    public static int resId2131755675 = 2131755675;

    public static int resId2131755727 = 2131755727;

    public static int resId2131755779 = 2131755779;

    public static int resId2131755831 = 2131755831;

    public static int resId2131755883 = 2131755883;

    public static int resId2131755943 = 2131755943;

    public static int resId2131756003 = 2131756003;

    public static int resId2131756066 = 2131756066;

    public static int resId2131755052 = 2131755052;

    public static int resId2131755104 = 2131755104;

    public static int resId2131755156 = 2131755156;

    public static int resId2131755208 = 2131755208;

    public static int resId2131755260 = 2131755260;

    public static int resId2131755312 = 2131755312;

    public static int resId2131755364 = 2131755364;

    public static int resId2131755416 = 2131755416;

    public static int resId2131755468 = 2131755468;

    public static int resId2131755520 = 2131755520;

    public static int resId2131755572 = 2131755572;

    public static int resId2131755624 = 2131755624;

    public static int resId2131755676 = 2131755676;

    public static int resId2131755728 = 2131755728;

    public static int resId2131755780 = 2131755780;

    public static int resId2131755832 = 2131755832;

    public static int resId2131755884 = 2131755884;

    public static int resId2131755944 = 2131755944;

    public static int resId2131756004 = 2131756004;

    public static int resId2131756067 = 2131756067;

    public static int resId2131755053 = 2131755053;

    public static int resId2131755105 = 2131755105;

    public static int resId2131755157 = 2131755157;

    public static int resId2131755209 = 2131755209;

    public static int resId2131755261 = 2131755261;

    public static int resId2131755313 = 2131755313;

    public static int resId2131755365 = 2131755365;

    public static int resId2131755417 = 2131755417;

    public static int resId2131755469 = 2131755469;

    public static int resId2131755521 = 2131755521;

    public static int resId2131755573 = 2131755573;

    public static int resId2131755625 = 2131755625;

    public static int resId2131755677 = 2131755677;

    public static int resId2131755729 = 2131755729;

    public static int resId2131755781 = 2131755781;

    public static int resId2131755833 = 2131755833;

    public static int resId2131755885 = 2131755885;

    public static int resId2131755945 = 2131755945;

    public static int resId2131756005 = 2131756005;

    public static int resId2131756068 = 2131756068;

    public static int resId2131755054 = 2131755054;

    public static int resId2131755106 = 2131755106;

    public static int resId2131755158 = 2131755158;

    public static int resId2131755210 = 2131755210;

    public static int resId2131755262 = 2131755262;

    public static int resId2131755314 = 2131755314;

    public static int resId2131755366 = 2131755366;

    public static int resId2131755418 = 2131755418;

    public static int resId2131755470 = 2131755470;

    public static int resId2131755522 = 2131755522;

    public static int resId2131755574 = 2131755574;

    public static int resId2131755626 = 2131755626;

    public static int resId2131755678 = 2131755678;

    public static int resId2131755730 = 2131755730;

    public static int resId2131755782 = 2131755782;

    public static int resId2131755834 = 2131755834;

    public static int resId2131755886 = 2131755886;

    public static int resId2131755946 = 2131755946;

    public static int resId2131756006 = 2131756006;

    public static int resId2131756069 = 2131756069;

    public static int resId2131755055 = 2131755055;

    public static int resId2131755107 = 2131755107;

    public static int resId2131755159 = 2131755159;

    public static int resId2131755211 = 2131755211;

    public static int resId2131755263 = 2131755263;

    public static int resId2131755315 = 2131755315;

    public static int resId2131755367 = 2131755367;

    public static int resId2131755419 = 2131755419;

    public static int resId2131755471 = 2131755471;

    public static int resId2131755523 = 2131755523;

    public static int resId2131755575 = 2131755575;

    public static int resId2131755627 = 2131755627;

    public static int resId2131755679 = 2131755679;

    public static int resId2131755731 = 2131755731;

    public static int resId2131755783 = 2131755783;

    public static int resId2131755835 = 2131755835;

    public static int resId2131755887 = 2131755887;

    public static int resId2131755947 = 2131755947;

    public static int resId2131756007 = 2131756007;

    public static int resId2131756070 = 2131756070;

    public static int resId2131755056 = 2131755056;

    public static int resId2131755108 = 2131755108;

    public static int resId2131755160 = 2131755160;

    public static int resId2131755212 = 2131755212;

    public static int resId2131755264 = 2131755264;

    public static int resId2131755316 = 2131755316;

    public static int resId2131755368 = 2131755368;

    public static int resId2131755420 = 2131755420;

    public static int resId2131755472 = 2131755472;

    public static int resId2131755524 = 2131755524;

    public static int resId2131755576 = 2131755576;

    public static int resId2131755628 = 2131755628;

    public static int resId2131755680 = 2131755680;

    public static int resId2131755732 = 2131755732;

    public static int resId2131755784 = 2131755784;

    public static int resId2131755836 = 2131755836;

    public static int resId2131755888 = 2131755888;

    public static int resId2131755949 = 2131755949;

    public static int resId2131756008 = 2131756008;

    public static int resId2131756071 = 2131756071;

    public static int resId2131755057 = 2131755057;

    public static int resId2131755109 = 2131755109;

    public static int resId2131755161 = 2131755161;

    public static int resId2131755213 = 2131755213;

    public static int resId2131755265 = 2131755265;

    public static int resId2131755317 = 2131755317;

    public static int resId2131755369 = 2131755369;

    public static int resId2131755421 = 2131755421;

    public static int resId2131755473 = 2131755473;

    public static int resId2131755525 = 2131755525;

    public static int resId2131755577 = 2131755577;

    public static int resId2131755629 = 2131755629;

    public static int resId2131755681 = 2131755681;

    public static int resId2131755733 = 2131755733;

    public static int resId2131755785 = 2131755785;

    public static int resId2131755837 = 2131755837;

    public static int resId2131755889 = 2131755889;

    public static int resId2131755950 = 2131755950;

    public static int resId2131756009 = 2131756009;

    public static int resId2131756072 = 2131756072;

    public static int resId2131755058 = 2131755058;

    public static int resId2131755110 = 2131755110;

    public static int resId2131755162 = 2131755162;

    public static int resId2131755214 = 2131755214;

    public static int resId2131755266 = 2131755266;

    public static int resId2131755318 = 2131755318;

    public static int resId2131755370 = 2131755370;

    public static int resId2131755422 = 2131755422;

    public static int resId2131755474 = 2131755474;

    public static int resId2131755526 = 2131755526;

    public static int resId2131755578 = 2131755578;

    public static int resId2131755630 = 2131755630;

    public static int resId2131755682 = 2131755682;

    public static int resId2131755734 = 2131755734;

    public static int resId2131755786 = 2131755786;

    public static int resId2131755838 = 2131755838;

    public static int resId2131755890 = 2131755890;

    public static int resId2131755951 = 2131755951;

    public static int resId2131756010 = 2131756010;

    public static int resId2131755059 = 2131755059;

    public static int resId2131755111 = 2131755111;

    public static int resId2131755163 = 2131755163;

    public static int resId2131755215 = 2131755215;

    public static int resId2131755267 = 2131755267;

    public static int resId2131755319 = 2131755319;

    public static int resId2131755371 = 2131755371;

    public static int resId2131755423 = 2131755423;

    public static int resId2131755475 = 2131755475;

    public static int resId2131755527 = 2131755527;

    public static int resId2131755579 = 2131755579;

    public static int resId2131755631 = 2131755631;

    public static int resId2131755683 = 2131755683;

    public static int resId2131755735 = 2131755735;

    public static int resId2131755787 = 2131755787;

    public static int resId2131755839 = 2131755839;

    public static int resId2131755891 = 2131755891;

    public static int resId2131755952 = 2131755952;

    public static int resId2131756011 = 2131756011;

    /**
     * This literal is smaller than that of the first field in the class. The set of values is not
     * bounded by the first or last declaration, so scan every field rather than assume a range
     * from either end.
     */
    public static int resId2131755008 = 2131755008;

    public static int resId2131755060 = 2131755060;

    public static int resId2131755112 = 2131755112;

    public static int resId2131755164 = 2131755164;

    public static int resId2131755216 = 2131755216;

    public static int resId2131755268 = 2131755268;

    public static int resId2131755320 = 2131755320;

    public static int resId2131755372 = 2131755372;

    public static int resId2131755424 = 2131755424;

    public static int resId2131755476 = 2131755476;

    public static int resId2131755528 = 2131755528;

    public static int resId2131755580 = 2131755580;

    public static int resId2131755632 = 2131755632;

    public static int resId2131755684 = 2131755684;

    public static int resId2131755736 = 2131755736;

    public static int resId2131755788 = 2131755788;

    public static int resId2131755840 = 2131755840;

    public static int resId2131755892 = 2131755892;

    public static int resId2131755953 = 2131755953;

    public static int resId2131756012 = 2131756012;

    public static int resId2131755009 = 2131755009;

    public static int resId2131755061 = 2131755061;

    public static int resId2131755113 = 2131755113;

    public static int resId2131755165 = 2131755165;

    public static int resId2131755217 = 2131755217;

    public static int resId2131755269 = 2131755269;

    public static int resId2131755321 = 2131755321;

    public static int resId2131755373 = 2131755373;

    public static int resId2131755425 = 2131755425;

    public static int resId2131755477 = 2131755477;

    public static int resId2131755529 = 2131755529;

    public static int resId2131755581 = 2131755581;

    public static int resId2131755633 = 2131755633;

    public static int resId2131755685 = 2131755685;

    public static int resId2131755737 = 2131755737;

    public static int resId2131755789 = 2131755789;

    public static int resId2131755841 = 2131755841;

    public static int resId2131755893 = 2131755893;

    public static int resId2131755954 = 2131755954;

    public static int resId2131756013 = 2131756013;

    public static int resId2131755010 = 2131755010;

    public static int resId2131755062 = 2131755062;

    public static int resId2131755114 = 2131755114;

    public static int resId2131755166 = 2131755166;

    public static int resId2131755218 = 2131755218;

    public static int resId2131755270 = 2131755270;

    public static int resId2131755322 = 2131755322;

    public static int resId2131755374 = 2131755374;

    public static int resId2131755426 = 2131755426;

    public static int resId2131755478 = 2131755478;

    public static int resId2131755530 = 2131755530;

    public static int resId2131755582 = 2131755582;

    public static int resId2131755634 = 2131755634;

    public static int resId2131755686 = 2131755686;

    public static int resId2131755738 = 2131755738;

    public static int resId2131755790 = 2131755790;

    public static int resId2131755842 = 2131755842;

    public static int resId2131755894 = 2131755894;

    public static int resId2131755955 = 2131755955;

    public static int resId2131756014 = 2131756014;

    public static int resId2131755011 = 2131755011;

    public static int resId2131755063 = 2131755063;

    public static int resId2131755115 = 2131755115;

    public static int resId2131755167 = 2131755167;

    public static int resId2131755219 = 2131755219;

    public static int resId2131755271 = 2131755271;

    public static int resId2131755323 = 2131755323;

    public static int resId2131755375 = 2131755375;

    public static int resId2131755427 = 2131755427;

    public static int resId2131755479 = 2131755479;

    public static int resId2131755531 = 2131755531;

    public static int resId2131755583 = 2131755583;

    public static int resId2131755635 = 2131755635;

    public static int resId2131755687 = 2131755687;

    public static int resId2131755739 = 2131755739;

    public static int resId2131755791 = 2131755791;

    public static int resId2131755843 = 2131755843;

    public static int resId2131755895 = 2131755895;

    public static int resId2131755956 = 2131755956;

    public static int resId2131756015 = 2131756015;

    public static int resId2131755012 = 2131755012;

    public static int resId2131755064 = 2131755064;

    public static int resId2131755116 = 2131755116;

    public static int resId2131755168 = 2131755168;

    public static int resId2131755220 = 2131755220;

    public static int resId2131755272 = 2131755272;

    public static int resId2131755324 = 2131755324;

    public static int resId2131755376 = 2131755376;

    public static int resId2131755428 = 2131755428;

    public static int resId2131755480 = 2131755480;

    public static int resId2131755532 = 2131755532;

    public static int resId2131755584 = 2131755584;

    public static int resId2131755636 = 2131755636;

    public static int resId2131755688 = 2131755688;

    public static int resId2131755740 = 2131755740;

    public static int resId2131755792 = 2131755792;

    public static int resId2131755844 = 2131755844;

    public static int resId2131755896 = 2131755896;

    public static int resId2131755957 = 2131755957;

    public static int resId2131756016 = 2131756016;

    public static int resId2131755013 = 2131755013;

    public static int resId2131755065 = 2131755065;

    public static int resId2131755117 = 2131755117;

    public static int resId2131755169 = 2131755169;

    public static int resId2131755221 = 2131755221;

    public static int resId2131755273 = 2131755273;

    public static int resId2131755325 = 2131755325;

    public static int resId2131755377 = 2131755377;

    public static int resId2131755429 = 2131755429;

    public static int resId2131755481 = 2131755481;

    public static int resId2131755533 = 2131755533;

    public static int resId2131755585 = 2131755585;

    public static int resId2131755637 = 2131755637;

    public static int resId2131755689 = 2131755689;

    public static int resId2131755741 = 2131755741;

    public static int resId2131755793 = 2131755793;

    public static int resId2131755845 = 2131755845;

    public static int resId2131755897 = 2131755897;

    public static int resId2131755958 = 2131755958;

    public static int resId2131756017 = 2131756017;

    public static int resId2131755014 = 2131755014;

    public static int resId2131755066 = 2131755066;

    public static int resId2131755118 = 2131755118;

    public static int resId2131755170 = 2131755170;

    public static int resId2131755222 = 2131755222;

    public static int resId2131755274 = 2131755274;

    public static int resId2131755326 = 2131755326;

    public static int resId2131755378 = 2131755378;

    public static int resId2131755430 = 2131755430;

    public static int resId2131755482 = 2131755482;

    public static int resId2131755534 = 2131755534;

    public static int resId2131755586 = 2131755586;

    public static int resId2131755638 = 2131755638;

    public static int resId2131755690 = 2131755690;

    public static int resId2131755742 = 2131755742;

    public static int resId2131755794 = 2131755794;

    public static int resId2131755846 = 2131755846;

    public static int resId2131755898 = 2131755898;

    public static int resId2131755959 = 2131755959;

    public static int resId2131756018 = 2131756018;

    public static int resId2131755015 = 2131755015;

    public static int resId2131755067 = 2131755067;

    public static int resId2131755119 = 2131755119;

    public static int resId2131755171 = 2131755171;

    public static int resId2131755223 = 2131755223;

    public static int resId2131755275 = 2131755275;

    public static int resId2131755327 = 2131755327;

    public static int resId2131755379 = 2131755379;

    public static int resId2131755431 = 2131755431;

    public static int resId2131755483 = 2131755483;

    public static int resId2131755535 = 2131755535;

    public static int resId2131755587 = 2131755587;

    public static int resId2131755639 = 2131755639;

    public static int resId2131755691 = 2131755691;

    public static int resId2131755743 = 2131755743;

    public static int resId2131755795 = 2131755795;

    public static int resId2131755847 = 2131755847;

    public static int resId2131755899 = 2131755899;

    public static int resId2131755962 = 2131755962;

    public static int resId2131756019 = 2131756019;

    public static int resId2131755016 = 2131755016;

    public static int resId2131755068 = 2131755068;

    public static int resId2131755120 = 2131755120;

    public static int resId2131755172 = 2131755172;

    public static int resId2131755224 = 2131755224;

    public static int resId2131755276 = 2131755276;

    public static int resId2131755328 = 2131755328;

    public static int resId2131755380 = 2131755380;

    public static int resId2131755432 = 2131755432;

    public static int resId2131755484 = 2131755484;

    public static int resId2131755536 = 2131755536;

    public static int resId2131755588 = 2131755588;

    public static int resId2131755640 = 2131755640;

    public static int resId2131755692 = 2131755692;

    public static int resId2131755744 = 2131755744;

    public static int resId2131755796 = 2131755796;

    public static int resId2131755848 = 2131755848;

    public static int resId2131755900 = 2131755900;

    public static int resId2131755963 = 2131755963;

    public static int resId2131756020 = 2131756020;

    public static int resId2131755017 = 2131755017;

    public static int resId2131755069 = 2131755069;

    public static int resId2131755121 = 2131755121;

    public static int resId2131755173 = 2131755173;

    public static int resId2131755225 = 2131755225;

    public static int resId2131755277 = 2131755277;

    public static int resId2131755329 = 2131755329;

    public static int resId2131755381 = 2131755381;

    public static int resId2131755433 = 2131755433;

    public static int resId2131755485 = 2131755485;

    public static int resId2131755537 = 2131755537;

    public static int resId2131755589 = 2131755589;

    public static int resId2131755641 = 2131755641;

    public static int resId2131755693 = 2131755693;

    public static int resId2131755745 = 2131755745;

    public static int resId2131755797 = 2131755797;

    public static int resId2131755849 = 2131755849;

    public static int resId2131755901 = 2131755901;

    public static int resId2131755964 = 2131755964;

    public static int resId2131756022 = 2131756022;

    public static int resId2131755018 = 2131755018;

    public static int resId2131755070 = 2131755070;

    public static int resId2131755122 = 2131755122;

    public static int resId2131755174 = 2131755174;

    public static int resId2131755226 = 2131755226;

    public static int resId2131755278 = 2131755278;

    public static int resId2131755330 = 2131755330;

    public static int resId2131755382 = 2131755382;

    public static int resId2131755434 = 2131755434;

    public static int resId2131755486 = 2131755486;

    public static int resId2131755538 = 2131755538;

    public static int resId2131755590 = 2131755590;

    public static int resId2131755642 = 2131755642;

    public static int resId2131755694 = 2131755694;

    public static int resId2131755746 = 2131755746;

    public static int resId2131755798 = 2131755798;

    public static int resId2131755850 = 2131755850;

    public static int resId2131755902 = 2131755902;

    public static int resId2131755965 = 2131755965;

    public static int resId2131756024 = 2131756024;

    public static int resId2131755019 = 2131755019;

    public static int resId2131755071 = 2131755071;

    public static int resId2131755123 = 2131755123;

    public static int resId2131755175 = 2131755175;

    public static int resId2131755227 = 2131755227;

    public static int resId2131755279 = 2131755279;

    public static int resId2131755331 = 2131755331;

    public static int resId2131755383 = 2131755383;

    public static int resId2131755435 = 2131755435;

    public static int resId2131755487 = 2131755487;

    public static int resId2131755539 = 2131755539;

    public static int resId2131755591 = 2131755591;

    public static int resId2131755643 = 2131755643;

    public static int resId2131755695 = 2131755695;

    public static int resId2131755747 = 2131755747;

    public static int resId2131755799 = 2131755799;

    public static int resId2131755851 = 2131755851;

    public static int resId2131755903 = 2131755903;

    public static int resId2131755967 = 2131755967;

    public static int resId2131756026 = 2131756026;

    public static int resId2131755020 = 2131755020;

    public static int resId2131755072 = 2131755072;

    public static int resId2131755124 = 2131755124;

    public static int resId2131755176 = 2131755176;

    public static int resId2131755228 = 2131755228;

    public static int resId2131755280 = 2131755280;

    public static int resId2131755332 = 2131755332;

    public static int resId2131755384 = 2131755384;

    public static int resId2131755436 = 2131755436;

    public static int resId2131755488 = 2131755488;

    public static int resId2131755540 = 2131755540;

    public static int resId2131755592 = 2131755592;

    public static int resId2131755644 = 2131755644;

    public static int resId2131755696 = 2131755696;

    public static int resId2131755748 = 2131755748;

    public static int resId2131755800 = 2131755800;

    public static int resId2131755852 = 2131755852;

    public static int resId2131755904 = 2131755904;

    public static int resId2131755968 = 2131755968;

    public static int resId2131756027 = 2131756027;

    public static int resId2131755021 = 2131755021;

    public static int resId2131755073 = 2131755073;

    public static int resId2131755125 = 2131755125;

    public static int resId2131755177 = 2131755177;

    public static int resId2131755229 = 2131755229;

    public static int resId2131755281 = 2131755281;

    public static int resId2131755333 = 2131755333;

    public static int resId2131755385 = 2131755385;

    public static int resId2131755437 = 2131755437;

    public static int resId2131755489 = 2131755489;

    public static int resId2131755541 = 2131755541;

    public static int resId2131755593 = 2131755593;

    public static int resId2131755645 = 2131755645;

    public static int resId2131755697 = 2131755697;

    public static int resId2131755749 = 2131755749;

    public static int resId2131755801 = 2131755801;

    public static int resId2131755853 = 2131755853;

    public static int resId2131755905 = 2131755905;

    public static int resId2131755969 = 2131755969;

    public static int resId2131756028 = 2131756028;

    public static int resId2131755022 = 2131755022;

    public static int resId2131755074 = 2131755074;

    public static int resId2131755126 = 2131755126;

    public static int resId2131755178 = 2131755178;

    public static int resId2131755230 = 2131755230;

    public static int resId2131755282 = 2131755282;

    public static int resId2131755334 = 2131755334;

    public static int resId2131755386 = 2131755386;

    public static int resId2131755438 = 2131755438;

    public static int resId2131755490 = 2131755490;

    public static int resId2131755542 = 2131755542;

    public static int resId2131755594 = 2131755594;

    public static int resId2131755646 = 2131755646;

    public static int resId2131755698 = 2131755698;

    public static int resId2131755750 = 2131755750;

    public static int resId2131755802 = 2131755802;

    public static int resId2131755854 = 2131755854;

    public static int resId2131755906 = 2131755906;

    public static int resId2131755970 = 2131755970;

    public static int resId2131756030 = 2131756030;

    public static int resId2131755023 = 2131755023;

    public static int resId2131755075 = 2131755075;

    public static int resId2131755127 = 2131755127;

    public static int resId2131755179 = 2131755179;

    public static int resId2131755231 = 2131755231;

    public static int resId2131755283 = 2131755283;

    public static int resId2131755335 = 2131755335;

    public static int resId2131755387 = 2131755387;

    public static int resId2131755439 = 2131755439;

    public static int resId2131755491 = 2131755491;

    public static int resId2131755543 = 2131755543;

    public static int resId2131755595 = 2131755595;

    public static int resId2131755647 = 2131755647;

    public static int resId2131755699 = 2131755699;

    public static int resId2131755751 = 2131755751;

    public static int resId2131755803 = 2131755803;

    public static int resId2131755855 = 2131755855;

    public static int resId2131755907 = 2131755907;

    public static int resId2131755971 = 2131755971;

    public static int resId2131756033 = 2131756033;

    public static int resId2131755024 = 2131755024;

    public static int resId2131755076 = 2131755076;

    public static int resId2131755128 = 2131755128;

    public static int resId2131755180 = 2131755180;

    public static int resId2131755232 = 2131755232;

    public static int resId2131755284 = 2131755284;

    public static int resId2131755336 = 2131755336;

    public static int resId2131755388 = 2131755388;

    public static int resId2131755440 = 2131755440;

    public static int resId2131755492 = 2131755492;

    public static int resId2131755544 = 2131755544;

    public static int resId2131755596 = 2131755596;

    public static int resId2131755648 = 2131755648;

    public static int resId2131755700 = 2131755700;

    public static int resId2131755752 = 2131755752;

    public static int resId2131755804 = 2131755804;

    public static int resId2131755856 = 2131755856;

    public static int resId2131755908 = 2131755908;

    public static int resId2131755972 = 2131755972;

    public static int resId2131756034 = 2131756034;

    public static int resId2131755025 = 2131755025;

    public static int resId2131755077 = 2131755077;

    public static int resId2131755129 = 2131755129;

    public static int resId2131755181 = 2131755181;

    public static int resId2131755233 = 2131755233;

    public static int resId2131755285 = 2131755285;

    public static int resId2131755337 = 2131755337;

    public static int resId2131755389 = 2131755389;

    public static int resId2131755441 = 2131755441;

    public static int resId2131755493 = 2131755493;

    public static int resId2131755545 = 2131755545;

    public static int resId2131755597 = 2131755597;

    public static int resId2131755649 = 2131755649;

    public static int resId2131755701 = 2131755701;

    public static int resId2131755753 = 2131755753;

    public static int resId2131755805 = 2131755805;

    public static int resId2131755857 = 2131755857;

    public static int resId2131755909 = 2131755909;

    public static int resId2131755973 = 2131755973;

    public static int resId2131756035 = 2131756035;

    public static int resId2131755026 = 2131755026;

    public static int resId2131755078 = 2131755078;

    public static int resId2131755130 = 2131755130;

    public static int resId2131755182 = 2131755182;

    public static int resId2131755234 = 2131755234;

    public static int resId2131755286 = 2131755286;

    public static int resId2131755338 = 2131755338;

    public static int resId2131755390 = 2131755390;

    public static int resId2131755442 = 2131755442;

    public static int resId2131755494 = 2131755494;

    public static int resId2131755546 = 2131755546;

    public static int resId2131755598 = 2131755598;

    public static int resId2131755650 = 2131755650;

    public static int resId2131755702 = 2131755702;

    public static int resId2131755754 = 2131755754;

    public static int resId2131755806 = 2131755806;

    public static int resId2131755858 = 2131755858;

    public static int resId2131755910 = 2131755910;

    public static int resId2131755974 = 2131755974;

    public static int resId2131756037 = 2131756037;

    public static int resId2131755027 = 2131755027;

    public static int resId2131755079 = 2131755079;

    public static int resId2131755131 = 2131755131;

    public static int resId2131755183 = 2131755183;

    public static int resId2131755235 = 2131755235;

    public static int resId2131755287 = 2131755287;

    public static int resId2131755339 = 2131755339;

    public static int resId2131755391 = 2131755391;

    public static int resId2131755443 = 2131755443;

    public static int resId2131755495 = 2131755495;

    public static int resId2131755547 = 2131755547;

    public static int resId2131755599 = 2131755599;

    public static int resId2131755651 = 2131755651;

    public static int resId2131755703 = 2131755703;

    public static int resId2131755755 = 2131755755;

    public static int resId2131755807 = 2131755807;

    public static int resId2131755859 = 2131755859;

    public static int resId2131755911 = 2131755911;

    public static int resId2131755975 = 2131755975;

    public static int resId2131756038 = 2131756038;

    public static int resId2131755028 = 2131755028;

    public static int resId2131755080 = 2131755080;

    public static int resId2131755132 = 2131755132;

    public static int resId2131755184 = 2131755184;

    public static int resId2131755236 = 2131755236;

    public static int resId2131755288 = 2131755288;

    public static int resId2131755340 = 2131755340;

    public static int resId2131755392 = 2131755392;

    public static int resId2131755444 = 2131755444;

    public static int resId2131755496 = 2131755496;

    public static int resId2131755548 = 2131755548;

    public static int resId2131755600 = 2131755600;

    public static int resId2131755652 = 2131755652;

    public static int resId2131755704 = 2131755704;

    public static int resId2131755756 = 2131755756;

    public static int resId2131755808 = 2131755808;

    public static int resId2131755860 = 2131755860;

    public static int resId2131755912 = 2131755912;

    public static int resId2131755976 = 2131755976;

    public static int resId2131756039 = 2131756039;

    public static int resId2131755029 = 2131755029;

    public static int resId2131755081 = 2131755081;

    public static int resId2131755133 = 2131755133;

    public static int resId2131755185 = 2131755185;

    public static int resId2131755237 = 2131755237;

    public static int resId2131755289 = 2131755289;

    public static int resId2131755341 = 2131755341;

    public static int resId2131755393 = 2131755393;

    public static int resId2131755445 = 2131755445;

    public static int resId2131755497 = 2131755497;

    public static int resId2131755549 = 2131755549;

    public static int resId2131755601 = 2131755601;

    public static int resId2131755653 = 2131755653;

    public static int resId2131755705 = 2131755705;

    public static int resId2131755757 = 2131755757;

    public static int resId2131755809 = 2131755809;

    public static int resId2131755861 = 2131755861;

    public static int resId2131755913 = 2131755913;

    public static int resId2131755977 = 2131755977;

    public static int resId2131756040 = 2131756040;

    public static int resId2131755030 = 2131755030;

    public static int resId2131755082 = 2131755082;

    public static int resId2131755134 = 2131755134;

    public static int resId2131755186 = 2131755186;

    public static int resId2131755238 = 2131755238;

    public static int resId2131755290 = 2131755290;

    public static int resId2131755342 = 2131755342;

    public static int resId2131755394 = 2131755394;

    public static int resId2131755446 = 2131755446;

    public static int resId2131755498 = 2131755498;

    public static int resId2131755550 = 2131755550;

    public static int resId2131755602 = 2131755602;

    public static int resId2131755654 = 2131755654;

    public static int resId2131755706 = 2131755706;

    public static int resId2131755758 = 2131755758;

    public static int resId2131755810 = 2131755810;

    public static int resId2131755862 = 2131755862;

    public static int resId2131755914 = 2131755914;

    public static int resId2131755978 = 2131755978;

    public static int resId2131756041 = 2131756041;

    public static int resId2131755031 = 2131755031;

    public static int resId2131755083 = 2131755083;

    public static int resId2131755135 = 2131755135;

    public static int resId2131755187 = 2131755187;

    public static int resId2131755239 = 2131755239;

    public static int resId2131755291 = 2131755291;

    public static int resId2131755343 = 2131755343;

    public static int resId2131755395 = 2131755395;

    public static int resId2131755447 = 2131755447;

    public static int resId2131755499 = 2131755499;

    public static int resId2131755551 = 2131755551;

    public static int resId2131755603 = 2131755603;

    public static int resId2131755655 = 2131755655;

    public static int resId2131755707 = 2131755707;

    public static int resId2131755759 = 2131755759;

    public static int resId2131755811 = 2131755811;

    public static int resId2131755863 = 2131755863;

    public static int resId2131755915 = 2131755915;

    public static int resId2131755979 = 2131755979;

    public static int resId2131756042 = 2131756042;

    public static int resId2131755032 = 2131755032;

    public static int resId2131755084 = 2131755084;

    public static int resId2131755136 = 2131755136;

    public static int resId2131755188 = 2131755188;

    public static int resId2131755240 = 2131755240;

    public static int resId2131755292 = 2131755292;

    public static int resId2131755344 = 2131755344;

    public static int resId2131755396 = 2131755396;

    public static int resId2131755448 = 2131755448;

    public static int resId2131755500 = 2131755500;

    public static int resId2131755552 = 2131755552;

    public static int resId2131755604 = 2131755604;

    public static int resId2131755656 = 2131755656;

    public static int resId2131755708 = 2131755708;

    public static int resId2131755760 = 2131755760;

    public static int resId2131755812 = 2131755812;

    public static int resId2131755864 = 2131755864;

    public static int resId2131755916 = 2131755916;

    public static int resId2131755982 = 2131755982;

    public static int resId2131756043 = 2131756043;

    public static int resId2131755033 = 2131755033;

    public static int resId2131755085 = 2131755085;

    public static int resId2131755137 = 2131755137;

    public static int resId2131755189 = 2131755189;

    public static int resId2131755241 = 2131755241;

    public static int resId2131755293 = 2131755293;

    public static int resId2131755345 = 2131755345;

    public static int resId2131755397 = 2131755397;

    public static int resId2131755449 = 2131755449;

    public static int resId2131755501 = 2131755501;

    public static int resId2131755553 = 2131755553;

    public static int resId2131755605 = 2131755605;

    public static int resId2131755657 = 2131755657;

    public static int resId2131755709 = 2131755709;

    public static int resId2131755761 = 2131755761;

    public static int resId2131755813 = 2131755813;

    public static int resId2131755865 = 2131755865;

    public static int resId2131755917 = 2131755917;

    public static int resId2131755983 = 2131755983;

    /**
     * This is the last field initialized from a literal. Every field from here up to the start of
     * the run follows the same name-equals-value rule.
     */
    public static int resId2131756044 = 2131756044;

    // Notification channel names, read by NotificationChannels.
    public static int generalChannelName = com.birdfy.smarthome.R.string.generalChannelName;

    /**
     * Like the field above it, this copies a string resource id from the generated R class when
     * ResourceIds is initialized. The copy does not refer back to R: after initialization, the
     * value changes only if some code assigns the field. Reading this field first triggers class
     * initialization, and that also runs every literal initializer above.
     */
    public static int chatChannelName = com.birdfy.smarthome.R.string.chatChannelName;

    /**
     * This is set from R.string in the same way as the other channel-name fields. It is a plain
     * int, so passing it where a string is expected requires a resource lookup by the caller.
     */
    public static int doorbellChannelName = com.birdfy.smarthome.R.string.doorbellChannelName;

    /**
     * This holds the R.string id copied at class initialization. Two channel-name fields would
     * hold the same number only if R maps both names to the same resource.
     */
    public static int motionEventChannelName = com.birdfy.smarthome.R.string.motionEventChannelName;

    /**
     * This is copied from R.string when the class is initialized. Like every field here it is
     * mutable, shared and unsynchronized. A write on one thread is not guaranteed to be seen by a
     * read on another without outside synchronization.
     */
    public static int soundDetectionChannelName = com.birdfy.smarthome.R.string.soundDetectionChannelName;

    /**
     * This is the last field declared, and it is set from R.string like the five channel-name
     * fields before it. Adding a channel name means adding a field here and a matching string
     * resource, because the initializer will not compile unless R.string has that name.
     */
    public static int deviceStateChannelName = com.birdfy.smarthome.R.string.deviceStateChannelName;
}
