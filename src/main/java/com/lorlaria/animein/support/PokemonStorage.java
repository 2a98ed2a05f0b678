/*
 * Turns a three-character number string such as "025" into two independent results: a drawable
 * resource id from getImage and a size letter ('S', 'M', 'B', or '-') from getSize. setSize then
 * takes that letter and sets an ImageView's height from one of three dimension resources. A caller
 * usually passes the same string to getImage and getSize, then passes getSize's letter to setSize,
 * so the two lookup tables must list the same numbers. The class keeps no state, so calls can come
 * in any order, and only the letter links the last two methods.
 */
package com.lorlaria.animein.support;

import android.content.Context;
import android.widget.ImageView;

import com.lorlaria.animein.R;

//this class manages the numbers of pokemons and match it with image and size
public class PokemonStorage {
    /**
     * Checks the string against each literal in turn, from "001" up to "151", and returns the
     * drawable whose name has the same digits. A miss can cost up to 151 comparisons. Matching is
     * exact apart from case, and digits have no case, so the input must be zero-padded to three
     * characters. For example, "025" returns pk_025, but "25" or "0025" matches nothing and
     * returns pk_0. A null argument throws NullPointerException on the first comparison, because
     * it calls a method on the reference.
     */
    public static int getImage(String number){
        // No initial value is needed here, because the chain ends in an unconditional else. The
        // compiler can therefore see that every path assigns img before the return.
        int img;
        // equalsIgnoreCase does not trim, so padded input such as " 001" or "001 " misses every
        // branch and ends at the default image. Callers must pass the bare three-character form.
        if(number.equalsIgnoreCase("001")){
            // R.drawable ids are int constants generated from the resource file names. A number
            // therefore resolves only if a drawable named pk_ plus those exact digits exists in
            // the app's resources; otherwise this line fails to compile.
            img = R.drawable.pk_001;
        }else if(number.equalsIgnoreCase("002")){
            img = R.drawable.pk_002;
        }else if(number.equalsIgnoreCase("003")){
            img = R.drawable.pk_003;
        }else if(number.equalsIgnoreCase("004")){
            img = R.drawable.pk_004;
        }else if(number.equalsIgnoreCase("005")){
            img = R.drawable.pk_005;
        }else if(number.equalsIgnoreCase("006")){
            img = R.drawable.pk_006;
        }else if(number.equalsIgnoreCase("007")){
            img = R.drawable.pk_007;
        }else if(number.equalsIgnoreCase("008")){
            img = R.drawable.pk_008;
        }else if(number.equalsIgnoreCase("009")){
            img = R.drawable.pk_009;
        }else if(number.equalsIgnoreCase("010")){
            img = R.drawable.pk_010;
        }else if(number.equalsIgnoreCase("011")){
            img = R.drawable.pk_011;
        }else if(number.equalsIgnoreCase("012")){
            img = R.drawable.pk_012;
        }else if(number.equalsIgnoreCase("013")){
            img = R.drawable.pk_013;
        }else if(number.equalsIgnoreCase("014")){
            img = R.drawable.pk_014;
        }else if(number.equalsIgnoreCase("015")){
            img = R.drawable.pk_015;
        }else if(number.equalsIgnoreCase("016")){
            img = R.drawable.pk_016;
        }else if(number.equalsIgnoreCase("017")){
            img = R.drawable.pk_017;
        }else if(number.equalsIgnoreCase("018")){
            img = R.drawable.pk_018;
        }else if(number.equalsIgnoreCase("019")){
            img = R.drawable.pk_019;
        }else if(number.equalsIgnoreCase("020")){
            img = R.drawable.pk_020;
        }else if(number.equalsIgnoreCase("021")){
            img = R.drawable.pk_021;
        }else if(number.equalsIgnoreCase("022")){
            img = R.drawable.pk_022;
        }else if(number.equalsIgnoreCase("023")){
            img = R.drawable.pk_023;
        }else if(number.equalsIgnoreCase("024")){
            img = R.drawable.pk_024;
        }else if(number.equalsIgnoreCase("025")){
            // This branch is a worked case of the pattern every branch follows. The input "025"
            // stops the chain at its 25th test and yields R.drawable.pk_025. No later branch is
            // evaluated, so order matters only for speed, since no two literals are equal.
            img = R.drawable.pk_025;
        }else if(number.equalsIgnoreCase("026")){
            img = R.drawable.pk_026;
        }else if(number.equalsIgnoreCase("027")){
            img = R.drawable.pk_027;
        }else if(number.equalsIgnoreCase("028")){
            img = R.drawable.pk_028;
        }else if(number.equalsIgnoreCase("029")){
            img = R.drawable.pk_029;
        }else if(number.equalsIgnoreCase("030")) {
            img = R.drawable.pk_030;
        }else if(number.equalsIgnoreCase("031")) {
            img = R.drawable.pk_031;
        }else if(number.equalsIgnoreCase("032")){
            img = R.drawable.pk_032;
        }else if(number.equalsIgnoreCase("033")){
            img = R.drawable.pk_033;
        }else if(number.equalsIgnoreCase("034")){
            img = R.drawable.pk_034;
        }else if(number.equalsIgnoreCase("035")){
            img = R.drawable.pk_035;
        }else if(number.equalsIgnoreCase("036")){
            img = R.drawable.pk_036;
        }else if(number.equalsIgnoreCase("037")){
            img = R.drawable.pk_037;
        }else if(number.equalsIgnoreCase("038")){
            img = R.drawable.pk_038;
        }else if(number.equalsIgnoreCase("039")){
            img = R.drawable.pk_039;
        }else if(number.equalsIgnoreCase("040")){
            img = R.drawable.pk_040;
        }else if(number.equalsIgnoreCase("041")){
            img = R.drawable.pk_041;
        }else if(number.equalsIgnoreCase("042")){
            img = R.drawable.pk_042;
        }else if(number.equalsIgnoreCase("043")){
            img = R.drawable.pk_043;
        }else if(number.equalsIgnoreCase("044")){
            img = R.drawable.pk_044;
        }else if(number.equalsIgnoreCase("045")){
            img = R.drawable.pk_045;
        }else if(number.equalsIgnoreCase("046")){
            img = R.drawable.pk_046;
        }else if(number.equalsIgnoreCase("047")){
            img = R.drawable.pk_047;
        }else if(number.equalsIgnoreCase("048")){
            img = R.drawable.pk_048;
        }else if(number.equalsIgnoreCase("049")){
            img = R.drawable.pk_049;
        }else if(number.equalsIgnoreCase("050")){
            img = R.drawable.pk_050;
        }else if(number.equalsIgnoreCase("051")){
            img = R.drawable.pk_051;
        }else if(number.equalsIgnoreCase("052")){
            img = R.drawable.pk_052;
        }else if(number.equalsIgnoreCase("053")){
            img = R.drawable.pk_053;
        }else if(number.equalsIgnoreCase("054")){
            img = R.drawable.pk_054;
        }else if(number.equalsIgnoreCase("055")){
            img = R.drawable.pk_055;
        }else if(number.equalsIgnoreCase("056")){
            img = R.drawable.pk_056;
        }else if(number.equalsIgnoreCase("057")){
            img = R.drawable.pk_057;
        }else if(number.equalsIgnoreCase("058")){
            img = R.drawable.pk_058;
        }else if(number.equalsIgnoreCase("059")){
            img = R.drawable.pk_059;
        }else if(number.equalsIgnoreCase("060")){
            img = R.drawable.pk_060;
        }else if(number.equalsIgnoreCase("061")){
            img = R.drawable.pk_061;
        }else if(number.equalsIgnoreCase("062")){
            img = R.drawable.pk_062;
        }else if(number.equalsIgnoreCase("063")){
            img = R.drawable.pk_063;
        }else if(number.equalsIgnoreCase("064")){
            img = R.drawable.pk_064;
        }else if(number.equalsIgnoreCase("065")){
            img = R.drawable.pk_065;
        }else if(number.equalsIgnoreCase("066")){
            img = R.drawable.pk_066;
        }else if(number.equalsIgnoreCase("067")){
            img = R.drawable.pk_067;
        }else if(number.equalsIgnoreCase("068")){
            img = R.drawable.pk_068;
        }else if(number.equalsIgnoreCase("069")){
            img = R.drawable.pk_069;
        }else if(number.equalsIgnoreCase("070")){
            img = R.drawable.pk_070;
        }else if(number.equalsIgnoreCase("071")){
            img = R.drawable.pk_071;
        }else if(number.equalsIgnoreCase("072")){
            img = R.drawable.pk_072;
        }else if(number.equalsIgnoreCase("073")){
            img = R.drawable.pk_073;
        }else if(number.equalsIgnoreCase("074")){
            img = R.drawable.pk_074;
        }else if(number.equalsIgnoreCase("075")){
            img = R.drawable.pk_075;
        }else if(number.equalsIgnoreCase("076")){
            img = R.drawable.pk_076;
        }else if(number.equalsIgnoreCase("077")){
            img = R.drawable.pk_077;
        }else if(number.equalsIgnoreCase("078")){
            img = R.drawable.pk_078;
        }else if(number.equalsIgnoreCase("079")){
            img = R.drawable.pk_079;
        }else if(number.equalsIgnoreCase("080")){
            img = R.drawable.pk_080;
        }else if(number.equalsIgnoreCase("081")){
            img = R.drawable.pk_081;
        }else if(number.equalsIgnoreCase("082")){
            img = R.drawable.pk_082;
        }else if(number.equalsIgnoreCase("083")){
            img = R.drawable.pk_083;
        }else if(number.equalsIgnoreCase("084")){
            img = R.drawable.pk_084;
        }else if(number.equalsIgnoreCase("085")){
            img = R.drawable.pk_085;
        }else if(number.equalsIgnoreCase("086")){
            img = R.drawable.pk_086;
        }else if(number.equalsIgnoreCase("087")){
            img = R.drawable.pk_087;
        }else if(number.equalsIgnoreCase("088")){
            img = R.drawable.pk_088;
        }else if(number.equalsIgnoreCase("089")){
            img = R.drawable.pk_089;
        }else if(number.equalsIgnoreCase("090")){
            img = R.drawable.pk_090;
        }else if(number.equalsIgnoreCase("091")){
            img = R.drawable.pk_091;
        }else if(number.equalsIgnoreCase("092")){
            img = R.drawable.pk_092;
        }else if(number.equalsIgnoreCase("093")){
            img = R.drawable.pk_093;
        }else if(number.equalsIgnoreCase("094")){
            img = R.drawable.pk_094;
        }else if(number.equalsIgnoreCase("095")){
            img = R.drawable.pk_095;
        }else if(number.equalsIgnoreCase("096")){
            img = R.drawable.pk_096;
        }else if(number.equalsIgnoreCase("097")){
            img = R.drawable.pk_097;
        }else if(number.equalsIgnoreCase("098")){
            img = R.drawable.pk_098;
        }else if(number.equalsIgnoreCase("099")){
            img = R.drawable.pk_099;
        }else if(number.equalsIgnoreCase("100")){
            // From here on the literals need no leading zero because they already have three
            // digits. Callers must still send exactly "100", not "100.0" or "0100", for the lookup
            // to hit this branch.
            img = R.drawable.pk_100;
        }else if(number.equalsIgnoreCase("101")){
            img = R.drawable.pk_101;
        }else if(number.equalsIgnoreCase("102")){
            img = R.drawable.pk_102;
        }else if(number.equalsIgnoreCase("103")){
            img = R.drawable.pk_103;
        }else if(number.equalsIgnoreCase("104")){
            img = R.drawable.pk_104;
        }else if(number.equalsIgnoreCase("105")){
            img = R.drawable.pk_105;
        }else if(number.equalsIgnoreCase("106")){
            img = R.drawable.pk_106;
        }else if(number.equalsIgnoreCase("107")){
            img = R.drawable.pk_107;
        }else if(number.equalsIgnoreCase("108")){
            img = R.drawable.pk_108;
        }else if(number.equalsIgnoreCase("109")){
            img = R.drawable.pk_109;
        }else if(number.equalsIgnoreCase("110")){
            img = R.drawable.pk_110;
        }else if(number.equalsIgnoreCase("111")){
            img = R.drawable.pk_111;
        }else if(number.equalsIgnoreCase("112")){
            img = R.drawable.pk_112;
        }else if(number.equalsIgnoreCase("113")){
            img = R.drawable.pk_113;
        }else if(number.equalsIgnoreCase("114")){
            img = R.drawable.pk_114;
        }else if(number.equalsIgnoreCase("115")){
            img = R.drawable.pk_115;
        }else if(number.equalsIgnoreCase("116")){
            img = R.drawable.pk_116;
        }else if(number.equalsIgnoreCase("117")){
            img = R.drawable.pk_117;
        }else if(number.equalsIgnoreCase("118")){
            img = R.drawable.pk_118;
        }else if(number.equalsIgnoreCase("119")){
            img = R.drawable.pk_119;
        }else if(number.equalsIgnoreCase("120")){
            img = R.drawable.pk_120;
        }else if(number.equalsIgnoreCase("121")){
            img = R.drawable.pk_121;
        }else if(number.equalsIgnoreCase("122")){
            img = R.drawable.pk_122;
        }else if(number.equalsIgnoreCase("123")){
            img = R.drawable.pk_123;
        }else if(number.equalsIgnoreCase("124")){
            img = R.drawable.pk_124;
        }else if(number.equalsIgnoreCase("125")){
            img = R.drawable.pk_125;
        }else if(number.equalsIgnoreCase("126")){
            img = R.drawable.pk_126;
        }else if(number.equalsIgnoreCase("127")){
            img = R.drawable.pk_127;
        }else if(number.equalsIgnoreCase("128")){
            img = R.drawable.pk_128;
        }else if(number.equalsIgnoreCase("129")){
            img = R.drawable.pk_129;
        }else if(number.equalsIgnoreCase("130")){
            img = R.drawable.pk_130;
        }else if(number.equalsIgnoreCase("131")){
            img = R.drawable.pk_131;
        }else if(number.equalsIgnoreCase("132")){
            img = R.drawable.pk_132;
        }else if(number.equalsIgnoreCase("133")){
            img = R.drawable.pk_133;
        }else if(number.equalsIgnoreCase("134")){
            img = R.drawable.pk_134;
        }else if(number.equalsIgnoreCase("135")){
            img = R.drawable.pk_135;
        }else if(number.equalsIgnoreCase("136")){
            img = R.drawable.pk_136;
        }else if(number.equalsIgnoreCase("137")){
            img = R.drawable.pk_137;
        }else if(number.equalsIgnoreCase("138")){
            img = R.drawable.pk_138;
        }else if(number.equalsIgnoreCase("139")){
            img = R.drawable.pk_139;
        }else if(number.equalsIgnoreCase("140")){
            img = R.drawable.pk_140;
        }else if(number.equalsIgnoreCase("141")){
            img = R.drawable.pk_141;
        }else if(number.equalsIgnoreCase("142")){
            img = R.drawable.pk_142;
        }else if(number.equalsIgnoreCase("143")){
            img = R.drawable.pk_143;
        }else if(number.equalsIgnoreCase("144")){
            img = R.drawable.pk_144;
        }else if(number.equalsIgnoreCase("145")){
            img = R.drawable.pk_145;
        }else if(number.equalsIgnoreCase("146")){
            img = R.drawable.pk_146;
        }else if(number.equalsIgnoreCase("147")){
            img = R.drawable.pk_147;
        }else if(number.equalsIgnoreCase("148")){
            img = R.drawable.pk_148;
        }else if(number.equalsIgnoreCase("149")){
            img = R.drawable.pk_149;
        }else if(number.equalsIgnoreCase("150")){
            img = R.drawable.pk_150;
        }else if(number.equalsIgnoreCase("151")){
            // "151" is the highest number with its own image. Adding a number means adding a
            // branch in this chain and a matching branch in getSize; otherwise the new number
            // shows pk_0 here or gets '-' there.
            img = R.drawable.pk_151;
        }else{
            // pk_0 is the fallback image for unknown numbers, so the method never returns an id of
            // zero or throws for non-null input. Callers cannot tell a real match from a miss by
            // looking at the result.
            img = R.drawable.pk_0;
        }
        // The single exit point returns the id chosen above. The caller then typically hands it to
        // an ImageView or another resource consumer.
        return img;
    }

    /**
     * Uses the same zero-padded keys as getImage but returns one of three letters, which setSize
     * reads as small, normal or big. Unlisted input returns '-'. For example, "003" gives 'B' and
     * "010" gives 'S', while "10" gives '-'. As in getImage, a null argument throws
     * NullPointerException on the first comparison, and padding or whitespace is not stripped.
     */
    public static char getSize(String number){
        // Like img above, this local is assigned on every path because of the closing else, so it
        // needs no initial value.
        char size;
        if(number.equalsIgnoreCase("001")){
            // The letters are plain chars compared by setSize with ==, so only uppercase 'S', 'M'
            // and 'B' have an effect there. A lowercase letter added here would be ignored by
            // setSize.
            size = 'S';
        }else if(number.equalsIgnoreCase("002")){
            size = 'M';
        }else if(number.equalsIgnoreCase("003")){
            size = 'B';
        }else if(number.equalsIgnoreCase("004")){
            size = 'S';
        }else if(number.equalsIgnoreCase("005")){
            size = 'M';
        }else if(number.equalsIgnoreCase("006")){
            size = 'B';
        }else if(number.equalsIgnoreCase("007")){
            size = 'S';
        }else if(number.equalsIgnoreCase("008")){
            size = 'M';
        }else if(number.equalsIgnoreCase("009")){
            size = 'B';
        }else if(number.equalsIgnoreCase("010")){
            // Neighbouring numbers do not follow a pattern: "009" is 'B' and this one is 'S'. The
            // letter therefore cannot be computed from the number, and each entry has to be kept
            // by hand.
            size = 'S';
        }else if(number.equalsIgnoreCase("011")){
            size = 'S';
        }else if(number.equalsIgnoreCase("012")){
            size = 'M';
        }else if(number.equalsIgnoreCase("013")){
            size = 'S';
        }else if(number.equalsIgnoreCase("014")){
            size = 'S';
        }else if(number.equalsIgnoreCase("015")){
            size = 'B';
        }else if(number.equalsIgnoreCase("016")){
            size = 'S';
        }else if(number.equalsIgnoreCase("017")){
            size = 'B';
        }else if(number.equalsIgnoreCase("018")){
            size = 'B';
        }else if(number.equalsIgnoreCase("019")){
            size = 'S';
        }else if(number.equalsIgnoreCase("020")){
            size = 'M';
        }else if(number.equalsIgnoreCase("021")){
            size = 'S';
        }else if(number.equalsIgnoreCase("022")){
            size = 'B';
        }else if(number.equalsIgnoreCase("023")){
            size = 'S';
        }else if(number.equalsIgnoreCase("024")){
            size = 'B';
        }else if(number.equalsIgnoreCase("025")){
            size = 'S';
        }else if(number.equalsIgnoreCase("026")){
            size = 'M';
        }else if(number.equalsIgnoreCase("027")){
            size = 'S';
        }else if(number.equalsIgnoreCase("028")){
            size = 'M';
        }else if(number.equalsIgnoreCase("029")){
            size = 'S';
        }else if(number.equalsIgnoreCase("030")){
            size = 'M';
        }else if(number.equalsIgnoreCase("031")){
            size = 'B';
        }else if(number.equalsIgnoreCase("032")){
            size = 'S';
        }else if(number.equalsIgnoreCase("033")){
            size = 'M';
        }else if(number.equalsIgnoreCase("034")){
            size = 'B';
        }else if(number.equalsIgnoreCase("035")){
            size = 'S';
        }else if(number.equalsIgnoreCase("036")){
            size = 'M';
        }else if(number.equalsIgnoreCase("037")){
            size = 'S';
        }else if(number.equalsIgnoreCase("038")){
            size = 'B';
        }else if(number.equalsIgnoreCase("039")){
            size = 'S';
        }else if(number.equalsIgnoreCase("040")){
            size = 'B';
        }else if(number.equalsIgnoreCase("041")){
            size = 'S';
        }else if(number.equalsIgnoreCase("042")){
            size = 'B';
        }else if(number.equalsIgnoreCase("043")){
            size = 'M';
        }else if(number.equalsIgnoreCase("044")){
            size = 'M';
        }else if(number.equalsIgnoreCase("045")){
            size = 'B';
        }else if(number.equalsIgnoreCase("046")){
            size = 'S';
        }else if(number.equalsIgnoreCase("047")){
            size = 'M';
        }else if(number.equalsIgnoreCase("048")){
            size = 'S';
        }else if(number.equalsIgnoreCase("049")){
            size = 'B';
        }else if(number.equalsIgnoreCase("050")){
            size = 'S';
        }else if(number.equalsIgnoreCase("051")){
            size = 'M';
        }else if(number.equalsIgnoreCase("052")){
            size = 'M';
        }else if(number.equalsIgnoreCase("053")){
            size = 'B';
        }else if(number.equalsIgnoreCase("054")){
            size = 'M';
        }else if(number.equalsIgnoreCase("055")){
            size = 'B';
        }else if(number.equalsIgnoreCase("056")){
            size = 'M';
        }else if(number.equalsIgnoreCase("057")){
            size = 'M';
        }else if(number.equalsIgnoreCase("058")){
            size = 'S';
        }else if(number.equalsIgnoreCase("059")){
            size = 'B';
        }else if(number.equalsIgnoreCase("060")){
            size = 'S';
        }else if(number.equalsIgnoreCase("061")){
            size = 'M';
        }else if(number.equalsIgnoreCase("062")){
            size = 'B';
        }else if(number.equalsIgnoreCase("063")){
            size = 'S';
        }else if(number.equalsIgnoreCase("064")){
            size = 'M';
        }else if(number.equalsIgnoreCase("065")){
            size = 'B';
        }else if(number.equalsIgnoreCase("066")){
            size = 'M';
        }else if(number.equalsIgnoreCase("067")){
            size = 'B';
        }else if(number.equalsIgnoreCase("068")){
            size = 'B';
        }else if(number.equalsIgnoreCase("069")){
            size = 'S';
        }else if(number.equalsIgnoreCase("070")){
            size = 'M';
        }else if(number.equalsIgnoreCase("071")){
            size = 'B';
        }else if(number.equalsIgnoreCase("072")){
            size = 'M';
        }else if(number.equalsIgnoreCase("073")){
            size = 'B';
        }else if(number.equalsIgnoreCase("074")){
            size = 'M';
        }else if(number.equalsIgnoreCase("075")){
            size = 'M';
        }else if(number.equalsIgnoreCase("076")){
            size = 'B';
        }else if(number.equalsIgnoreCase("077")){
            size = 'M';
        }else if(number.equalsIgnoreCase("078")){
            size = 'B';
        }else if(number.equalsIgnoreCase("079")){
            size = 'M';
        }else if(number.equalsIgnoreCase("080")){
            size = 'B';
        }else if(number.equalsIgnoreCase("081")){
            size = 'S';
        }else if(number.equalsIgnoreCase("082")){
            size = 'B';
        }else if(number.equalsIgnoreCase("083")){
            size = 'M';
        }else if(number.equalsIgnoreCase("084")){
            size = 'M';
        }else if(number.equalsIgnoreCase("085")){
            size = 'B';
        }else if(number.equalsIgnoreCase("086")){
            size = 'S';
        }else if(number.equalsIgnoreCase("087")){
            size = 'B';
        }else if(number.equalsIgnoreCase("088")){
            size = 'M';
        }else if(number.equalsIgnoreCase("089")){
            size = 'B';
        }else if(number.equalsIgnoreCase("090")){
            size = 'S';
        }else if(number.equalsIgnoreCase("091")){
            size = 'B';
        }else if(number.equalsIgnoreCase("092")){
            size = 'M';
        }else if(number.equalsIgnoreCase("093")){
            size = 'M';
        }else if(number.equalsIgnoreCase("094")){
            size = 'B';
        }else if(number.equalsIgnoreCase("095")){
            size = 'B';
        }else if(number.equalsIgnoreCase("096")){
            size = 'M';
        }else if(number.equalsIgnoreCase("097")){
            size = 'M';
        }else if(number.equalsIgnoreCase("098")){
            size = 'S';
        }else if(number.equalsIgnoreCase("099")){
            size = 'B';
        }else if(number.equalsIgnoreCase("100")){
            size = 'S';
        }else if(number.equalsIgnoreCase("101")){
            size = 'M';
        }else if(number.equalsIgnoreCase("102")){
            size = 'S';
        }else if(number.equalsIgnoreCase("103")){
            size = 'B';
        }else if(number.equalsIgnoreCase("104")){
            size = 'S';
        }else if(number.equalsIgnoreCase("105")){
            size = 'M';
        }else if(number.equalsIgnoreCase("106")){
            size = 'B';
        }else if(number.equalsIgnoreCase("107")){
            size = 'B';
        }else if(number.equalsIgnoreCase("108")){
            size = 'M';
        }else if(number.equalsIgnoreCase("109")){
            size = 'M';
        }else if(number.equalsIgnoreCase("110")){
            size = 'B';
        }else if(number.equalsIgnoreCase("111")){
            size = 'M';
        }else if(number.equalsIgnoreCase("112")){
            size = 'B';
        }else if(number.equalsIgnoreCase("113")){
            size = 'M';
        }else if(number.equalsIgnoreCase("114")){
            size = 'S';
        }else if(number.equalsIgnoreCase("115")){
            size = 'B';
        }else if(number.equalsIgnoreCase("116")){
            size = 'S';
        }else if(number.equalsIgnoreCase("117")){
            size = 'M';
        }else if(number.equalsIgnoreCase("118")){
            size = 'S';
        }else if(number.equalsIgnoreCase("119")){
            size = 'M';
        }else if(number.equalsIgnoreCase("120")){
            size = 'S';
        }else if(number.equalsIgnoreCase("121")){
            size = 'M';
        }else if(number.equalsIgnoreCase("122")){
            size = 'M';
        }else if(number.equalsIgnoreCase("123")){
            size = 'B';
        }else if(number.equalsIgnoreCase("124")){
            size = 'B';
        }else if(number.equalsIgnoreCase("125")){
            size = 'B';
        }else if(number.equalsIgnoreCase("126")){
            // Runs of the same letter, like "123" to "128" all being 'B', are still separate
            // branches. Changing one entry does not affect its neighbours.
            size = 'B';
        }else if(number.equalsIgnoreCase("127")){
            size = 'B';
        }else if(number.equalsIgnoreCase("128")){
            size = 'B';
        }else if(number.equalsIgnoreCase("129")){
            size = 'S';
        }else if(number.equalsIgnoreCase("130")){
            size = 'B';
        }else if(number.equalsIgnoreCase("131")){
            size = 'B';
        }else if(number.equalsIgnoreCase("132")){
            size = 'M';
        }else if(number.equalsIgnoreCase("133")){
            size = 'S';
        }else if(number.equalsIgnoreCase("134")){
            size = 'B';
        }else if(number.equalsIgnoreCase("135")){
            size = 'B';
        }else if(number.equalsIgnoreCase("136")){
            size = 'B';
        }else if(number.equalsIgnoreCase("137")){
            size = 'M';
        }else if(number.equalsIgnoreCase("138")){
            size = 'S';
        }else if(number.equalsIgnoreCase("139")){
            size = 'M';
        }else if(number.equalsIgnoreCase("140")){
            size = 'S';
        }else if(number.equalsIgnoreCase("141")){
            size = 'B';
        }else if(number.equalsIgnoreCase("142")){
            size = 'B';
        }else if(number.equalsIgnoreCase("143")){
            size = 'B';
        }else if(number.equalsIgnoreCase("144")){
            size = 'B';
        }else if(number.equalsIgnoreCase("145")){
            size = 'B';
        }else if(number.equalsIgnoreCase("146")){
            size = 'B';
        }else if(number.equalsIgnoreCase("147")){
            size = 'S';
        }else if(number.equalsIgnoreCase("148")){
            size = 'M';
        }else if(number.equalsIgnoreCase("149")){
            size = 'B';
        }else if(number.equalsIgnoreCase("150")){
            size = 'B';
        }else if(number.equalsIgnoreCase("151")){
            // "151" is the last listed key, the same upper bound as in getImage. The two tables
            // stay aligned only while both end at the same number and list the same keys.
            size = 'S';
        }else{
            // '-' marks an unknown number. setSize has no branch for it, so passing this result on
            // leaves the view's current height unchanged, which may be whatever an earlier call
            // set.
            size = '-';
        }
        // Returns one of exactly four possible chars, 'S', 'M', 'B' or '-'. These are the only
        // values this class produces for setSize.
        return size;
    }

    /**
     * Looks up one of three dimension resources for the letter and writes it into the view's
     * existing layout params as the height in pixels. The width is left untouched. getDimension
     * returns a float already scaled to the device's pixels, and the int cast truncates it, so
     * 120.75 becomes 120. getLayoutParams() must not return null, so the view has to have params,
     * for example from being inflated into a parent. Otherwise the assignment throws
     * NullPointerException.
     */
    public static void setSize(char size, ImageView imageView, Context context){
        // The letter is compared exactly, unlike the string keys, so 's' or any other char skips
        // all three branches. Only requestLayout then runs.
        if(size == 'S'){
            // The params object is changed in place rather than replaced. The new height is not
            // applied until the next layout pass, which is why requestLayout is called at the end.
            imageView.getLayoutParams().height = (int)context.getResources().getDimension(R.dimen.pokemon_small);
        }else if(size == 'M'){
            // 'M' uses the pokemon_normal dimension, the middle of the three heights. It is the
            // value getSize returns for numbers such as "002" and "005".
            imageView.getLayoutParams().height = (int)context.getResources().getDimension(R.dimen.pokemon_normal);
        }else if(size == 'B'){
            // 'B' uses the pokemon_big dimension. No other letter maps here, so this is the last
            // size branch.
            imageView.getLayoutParams().height = (int)context.getResources().getDimension(R.dimen.pokemon_big);
        }
        // Runs on every call, even when no branch matched. For '-' it triggers a layout pass
        // without any change, and for the three letters it makes the edited height take effect.
        imageView.requestLayout();
    }
}
