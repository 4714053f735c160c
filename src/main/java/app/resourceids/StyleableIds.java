/*
 * Groups eleven int arrays, attrIdsOne to attrIdsEleven, with named int constants whose suffix
 * matches their value, so attrIdsSixIndexTwelve is 12. Each attrIdsXIndexY constant is a position
 * within array attrIdsX, and every such position lies inside its array. Every array lists its
 * values in ascending order. Nothing is computed, and the constants stay correct only while each
 * array keeps its order.
 */
package app.resourceids;

/**
 * Contains attribute IDs for styleable resources and the positions of attributes within them.
 */
public final class StyleableIds {
    /**
     * Positions 0 to 5 cover every element of the six-entry attrIdsOne.
     */
    public static final int attrIdsOneIndexZero = 0;
    public static final int attrIdsOneIndexOne = 1;
    public static final int attrIdsOneIndexTwo = 2;
    public static final int attrIdsOneIndexThree = 3;
    public static final int attrIdsOneIndexFour = 4;
    public static final int attrIdsOneIndexFive = 5;

    /**
     * Positions 0 to 11 cover all twelve entries of attrIdsTwo; inserting an element would shift
     * every later one.
     */
    public static final int attrIdsTwoIndexZero = 0;
    public static final int attrIdsTwoIndexOne = 1;
    public static final int attrIdsTwoIndexTwo = 2;
    public static final int attrIdsTwoIndexThree = 3;
    public static final int attrIdsTwoIndexFour = 4;
    public static final int attrIdsTwoIndexFive = 5;
    public static final int attrIdsTwoIndexSix = 6;
    public static final int attrIdsTwoIndexSeven = 7;
    public static final int attrIdsTwoIndexEight = 8;
    public static final int attrIdsTwoIndexNine = 9;
    public static final int attrIdsTwoIndexTen = 10;
    public static final int attrIdsTwoIndexEleven = 11;

    /**
     * The only position of the one-entry attrIdsThree.
     */
    public static final int attrIdsThreeIndexZero = 0;

    /**
     * Positions 0 to 4 span all five entries of attrIdsFour.
     */
    public static final int attrIdsFourIndexZero = 0;
    public static final int attrIdsFourIndexOne = 1;
    public static final int attrIdsFourIndexTwo = 2;
    public static final int attrIdsFourIndexThree = 3;
    public static final int attrIdsFourIndexFour = 4;

    /**
     * Positions 0 to 3 span the four entries of attrIdsFive.
     */
    public static final int attrIdsFiveIndexZero = 0;
    public static final int attrIdsFiveIndexOne = 1;
    public static final int attrIdsFiveIndexTwo = 2;
    public static final int attrIdsFiveIndexThree = 3;

    /**
     * Thirty-six constants, 0 to 35, one for each entry of attrIdsSix, the largest array here.
     */
    public static final int attrIdsSixIndexZero = 0;
    public static final int attrIdsSixIndexOne = 1;
    public static final int attrIdsSixIndexTwo = 2;
    public static final int attrIdsSixIndexThree = 3;
    public static final int attrIdsSixIndexFour = 4;
    public static final int attrIdsSixIndexFive = 5;
    public static final int attrIdsSixIndexSix = 6;
    public static final int attrIdsSixIndexSeven = 7;
    public static final int attrIdsSixIndexEight = 8;
    public static final int attrIdsSixIndexNine = 9;
    public static final int attrIdsSixIndexTen = 10;
    public static final int attrIdsSixIndexEleven = 11;
    public static final int attrIdsSixIndexTwelve = 12;
    public static final int attrIdsSixIndexThirteen = 13;
    public static final int attrIdsSixIndexFourteen = 14;
    public static final int attrIdsSixIndexFifteen = 15;
    public static final int attrIdsSixIndexSixteen = 16;
    public static final int attrIdsSixIndexSeventeen = 17;
    public static final int attrIdsSixIndexEighteen = 18;
    public static final int attrIdsSixIndexNineteen = 19;
    public static final int attrIdsSixIndexTwenty = 20;
    public static final int attrIdsSixIndexTwentyOne = 21;
    public static final int attrIdsSixIndexTwentyTwo = 22;
    public static final int attrIdsSixIndexTwentyThree = 23;
    public static final int attrIdsSixIndexTwentyFour = 24;
    public static final int attrIdsSixIndexTwentyFive = 25;
    public static final int attrIdsSixIndexTwentySix = 26;
    public static final int attrIdsSixIndexTwentySeven = 27;
    public static final int attrIdsSixIndexTwentyEight = 28;
    public static final int attrIdsSixIndexTwentyNine = 29;
    public static final int attrIdsSixIndexThirty = 30;
    public static final int attrIdsSixIndexThirtyOne = 31;
    public static final int attrIdsSixIndexThirtyTwo = 32;
    public static final int attrIdsSixIndexThirtyThree = 33;
    public static final int attrIdsSixIndexThirtyFour = 34;
    public static final int attrIdsSixIndexThirtyFive = 35;

    /**
     * attrIdsSeven has three entries, but only positions 1 and 2 are named; position 0 has no
     * constant.
     */
    public static final int attrIdsSevenIndexOne = 1;
    public static final int attrIdsSevenIndexTwo = 2;

    /**
     * Only the last two of the four attrIdsEight entries, positions 2 and 3, are named.
     */
    public static final int attrIdsEightIndexTwo = 2;
    public static final int attrIdsEightIndexThree = 3;

    /**
     * Positions 1 to 6 of the seven-entry attrIdsNine; its first entry has no name.
     */
    public static final int attrIdsNineIndexOne = 1;
    public static final int attrIdsNineIndexTwo = 2;
    public static final int attrIdsNineIndexThree = 3;
    public static final int attrIdsNineIndexFour = 4;
    public static final int attrIdsNineIndexFive = 5;
    public static final int attrIdsNineIndexSix = 6;

    /**
     * Positions 0 to 9 span all ten entries of attrIdsTen.
     */
    public static final int attrIdsTenIndexZero = 0;
    public static final int attrIdsTenIndexOne = 1;
    public static final int attrIdsTenIndexTwo = 2;
    public static final int attrIdsTenIndexThree = 3;
    public static final int attrIdsTenIndexFour = 4;
    public static final int attrIdsTenIndexFive = 5;
    public static final int attrIdsTenIndexSix = 6;
    public static final int attrIdsTenIndexSeven = 7;
    public static final int attrIdsTenIndexEight = 8;
    public static final int attrIdsTenIndexNine = 9;

    /**
     * Positions 0 to 9 span all ten entries of attrIdsEleven.
     */
    public static final int attrIdsElevenIndexZero = 0;
    public static final int attrIdsElevenIndexOne = 1;
    public static final int attrIdsElevenIndexTwo = 2;
    public static final int attrIdsElevenIndexThree = 3;
    public static final int attrIdsElevenIndexFour = 4;
    public static final int attrIdsElevenIndexFive = 5;
    public static final int attrIdsElevenIndexSix = 6;
    public static final int attrIdsElevenIndexSeven = 7;
    public static final int attrIdsElevenIndexEight = 8;
    public static final int attrIdsElevenIndexNine = 9;

    /**
     * Six values, read through attrIdsOneIndexZero to attrIdsOneIndexFive.
     */
    public static final int[] attrIdsOne = {
            16843247, 16843248, 16843249, 2130903294, 2130903724, 2130903725};
    /**
     * Twelve values; the last index constant, attrIdsTwoIndexEleven, addresses the final one.
     */
    public static final int[] attrIdsTwo = {
            16843250, 16843251, 16843252, 16843253, 16843254, 16843255, 2130903287, 2130903288, 2130903289,
            2130903293, 2130903597, 2130903623};
    /**
     * A single value, which also ends attrIdsFour.
     */
    public static final int[] attrIdsThree = {
            2130903837};
    /**
     * Five values; the first four match attrIdsFive in order and the last matches attrIdsThree.
     */
    public static final int[] attrIdsFour = {
            16842930, 16843256, 2130903336, 2130903337, 2130903837};
    /**
     * Same as attrIdsFour without its final element.
     */
    public static final int[] attrIdsFive = {
            16842930, 16843256, 2130903336, 2130903337};
    /**
     * Thirty-six values addressed by attrIdsSixIndexZero through attrIdsSixIndexThirtyFive.
     */
    public static final int[] attrIdsSix = {
            16842754, 16842765, 16842766, 16842994, 16843233, 16843238, 16843240, 16843241, 16843242,
            16843243, 16843244, 16843245, 16843246, 16843491, 16844124, 16844129, 2130903082, 2130903084,
            2130903283, 2130903285, 2130903325, 2130903326, 2130903383, 2130903404, 2130903409, 2130903423,
            2130903449, 2130903457, 2130903600, 2130903615, 2130903665, 2130903675, 2130903689, 2130903723,
            2130903803, 2130903845};
    /**
     * Three values; only the second and third have index constants.
     */
    public static final int[] attrIdsSeven = {
            16843239, 2130903419, 2130903601};
    /**
     * Four values; attrIdsEightIndexTwo and attrIdsEightIndexThree reach the last two.
     */
    public static final int[] attrIdsEight = {
            16843039, 16843040, 2130903582, 2130903584};
    /**
     * Seven values, with positions 1 to 6 named by the attrIdsNine constants.
     */
    public static final int[] attrIdsNine = {
            16842994, 16843062, 2130903077, 2130903590, 2130903662, 2130903679, 2130903834
    };
    /**
     * Ten values; contains all six values of attrIdsOne, with four others interleaved.
     */
    public static final int[] attrIdsTen = {
            16843247, 16843248, 16843249, 16843627, 16843628, 2130903294, 2130903724, 2130903725, 2130903734,
            2130903735};
    /**
     * Identical values to attrIdsTen, but a separate array object, so writing an element of one
     * leaves the other unchanged.
     */
    public static final int[] attrIdsEleven = {
            16843247, 16843248, 16843249, 16843627, 16843628, 2130903294, 2130903724, 2130903725, 2130903734,
            2130903735};
}
