/*
 * Builds one shared lookup table that folds accented Latin letters and ASCII capitals to plain
 * lower-case ASCII letters. The private constructor creates the map and then fills it. getInstance
 * hands out the single instance held by the nested holder class, which is built the first time the
 * holder is touched. getCharData returns that same map object, so every caller reads, and can
 * change, one shared table. Characters that were never put in the map, such as digits, lower-case
 * ASCII letters or other scripts, have no entry, and HashMap.get returns null for them.
 */
package com.hihonor.contacts.dialpadfeature.dialpad;

import java.util.HashMap;

/**
 * Maps accented and upper-case Latin characters to their plain lower-case letters.
 */
class GetCharacterData {
    /**
     * Package-private and mutable. getCharData returns this same object, so anything a caller puts
     * or removes is seen by every other user of the singleton.
     */
    HashMap<Character, Character> charMap;

    /**
     * Private, so the holder's static field is the only place an instance is made, and the table
     * is filled once per class loader.
     */
    private GetCharacterData() {
        // The map has to exist before initCharacterData runs, because every put in that method
        // goes through this field; swapping the two lines would throw a NullPointerException.
        this.charMap = new HashMap<>();
        initCharacterData();
    }

    /**
     * get single instance
     *
     * @return GetCharacterData instance
     */
    public static GetCharacterData getInstance() {
        // The first call loads GetCharacterDataHandle and runs its static initializer, which
        // builds and fills the table. Under the Java rules for class initialization, concurrent
        // first callers wait for that initializer and then get the same instance, and later calls
        // just read the static field.
        return GetCharacterData.GetCharacterDataHandle.INSTANCE;
    }

    /**
     * getCharData
     *
     * @return HashMap<Character, Character>
     */
    public HashMap<Character, Character> getCharData() {
        return charMap;
    }

    /**
     * Holder class whose static field is set only when the class is first used, which delays
     * building the table until getInstance is called.
     */
    static class GetCharacterDataHandle {
        /**
         * Created during the holder's class initialization, which runs the private constructor and
         * so fills the whole table before any caller can see it.
         */
        public static final GetCharacterData INSTANCE = new GetCharacterData();
    }

    /**
     * Only adds entries with put. Each key maps to one base letter, and capital and small forms of
     * a letter fold to the same lower-case result. No entry is ever removed. A code point that no
     * put names stays absent and falls through to a null lookup.
     */
    private void initCharacterData() {
        // Upper-case block of Latin-1, U+00C0 to U+00DD. Code points that no put names, such as
        // U+00C6, U+00DE and U+00DF, are not keys, so looking them up returns null instead of a
        // letter.
        charMap.put('\u00C0',
                'a');
        charMap.put('\u00C1',
                'a');
        charMap.put('\u00C2',
                'a');
        charMap.put('\u00C3',
                'a');
        charMap.put('\u00C4',
                'a');
        charMap.put('\u00C5',
                'a');
        charMap.put('\u00C7',
                'c');
        charMap.put('\u00C8',
                'e');
        charMap.put('\u00C9',
                'e');
        charMap.put('\u00CA',
                'e');
        charMap.put('\u00CB',
                'e');
        charMap.put('\u00CC',
                'i');
        charMap.put('\u00CD',
                'i');
        charMap.put('\u00CE',
                'i');
        charMap.put('\u00CF',
                'i');
        charMap.put('\u00D0',
                'd');
        charMap.put('\u00D1',
                'n');
        charMap.put('\u00D2',
                'o');
        charMap.put('\u00D3',
                'o');
        charMap.put('\u00D4',
                'o');
        charMap.put('\u00D5',
                'o');
        charMap.put('\u00D6',
                'o');
        charMap.put('\u00D8',
                'o');
        charMap.put('\u00D7',
                'x');
        charMap.put('\u00D9',
                'u');
        charMap.put('\u00DA',
                'u');
        charMap.put('\u00DB',
                'u');
        charMap.put('\u00DC',
                'u');
        charMap.put('\u00DD',
                'y');
        // Lower-case block of Latin-1, U+00E0 to U+00FF. It folds to the same letters as the
        // upper-case block above, so U+00C0 and U+00E0 both give 'a'. Skipped code points here,
        // such as U+00E6, U+00F7 and U+00FE, have no entry.
        charMap.put('\u00E0',
                'a');
        charMap.put('\u00E1',
                'a');
        charMap.put('\u00E2',
                'a');
        charMap.put('\u00E3',
                'a');
        charMap.put('\u00E4',
                'a');
        charMap.put('\u00E5',
                'a');
        charMap.put('\u00E7',
                'c');
        charMap.put('\u00E8',
                'e');
        charMap.put('\u00E9', 'e');
        charMap.put('\u00EA', 'e');
        charMap.put('\u00EB', 'e');
        charMap.put('\u00EC', 'i');
        charMap.put('\u00ED', 'i');
        charMap.put('\u00EE', 'i');
        charMap.put('\u00EF', 'i');
        charMap.put('\u00F0', 'd');
        charMap.put('\u00F1', 'n');
        charMap.put('\u00F2', 'o');
        charMap.put('\u00F3', 'o');
        charMap.put('\u00F4', 'o');
        charMap.put('\u00F5', 'o');
        charMap.put('\u00F6', 'o');
        charMap.put('\u00F8', 'o');
        charMap.put('\u00F9', 'u');
        charMap.put('\u00FA', 'u');
        charMap.put('\u00FB', 'u');
        charMap.put('\u00FC', 'u');
        charMap.put('\u00FD', 'y');
        charMap.put('\u00FF', 'y');
        // Latin Extended-A, U+0100 to U+017F, where capital and small forms mostly come in
        // neighbouring pairs. Both members of a pair map to one letter; for example, U+0106 and
        // U+0107 both give 'c'. Code points not listed, such as U+0132, U+0133, U+0149 to U+014B,
        // U+0152 and U+0153, stay out of the table.
        charMap.put('\u0100', 'a');
        charMap.put('\u0101', 'a');
        charMap.put('\u0102', 'a');
        charMap.put('\u0103', 'a');
        charMap.put('\u0104', 'a');
        charMap.put('\u0105', 'a');
        charMap.put('\u0106', 'c');
        charMap.put('\u0107', 'c');
        charMap.put('\u0108', 'c');
        charMap.put('\u0109', 'c');
        charMap.put('\u010A', 'c');
        charMap.put('\u010B', 'c');
        charMap.put('\u010C', 'c');
        charMap.put('\u010D', 'c');
        charMap.put('\u010E', 'd');
        charMap.put('\u010F', 'd');
        charMap.put('\u0110', 'd');
        charMap.put('\u0111', 'd');
        charMap.put('\u0112', 'e');
        charMap.put('\u0113', 'e');
        charMap.put('\u0114', 'e');
        charMap.put('\u0115', 'e');
        charMap.put('\u0116', 'e');
        charMap.put('\u0117', 'e');
        charMap.put('\u0118', 'e');
        charMap.put('\u0119', 'e');
        charMap.put('\u011A', 'e');
        charMap.put('\u011B', 'e');
        charMap.put('\u011C', 'g');
        charMap.put('\u011D', 'g');
        charMap.put('\u011E', 'g');
        charMap.put('\u011F', 'g');
        charMap.put('\u0120', 'g');
        charMap.put('\u0121', 'g');
        charMap.put('\u0122', 'g');
        charMap.put('\u0123', 'g');
        charMap.put('\u0124', 'h');
        charMap.put('\u0125', 'h');
        charMap.put('\u0126', 'h');
        charMap.put('\u0127', 'h');
        charMap.put('\u0128', 'i');
        charMap.put('\u0129', 'i');
        charMap.put('\u012A', 'i');
        charMap.put('\u012B', 'i');
        charMap.put('\u012C', 'i');
        charMap.put('\u012D', 'i');
        charMap.put('\u012E', 'i');
        charMap.put('\u012F', 'i');
        // Both U+0130 and U+0131 map to plain 'i', so the two forms become the same key for any
        // comparison built on this table.
        charMap.put('\u0130', 'i');
        charMap.put('\u0131', 'i');
        charMap.put('\u0134', 'j');
        charMap.put('\u0135', 'j');
        charMap.put('\u0136', 'k');
        charMap.put('\u0137', 'k');
        charMap.put('\u0138', 'k');
        charMap.put('\u0139', 'l');
        charMap.put('\u013A', 'l');
        charMap.put('\u013B', 'l');
        charMap.put('\u013C', 'l');
        charMap.put('\u013D', 'l');
        charMap.put('\u013E', 'l');
        charMap.put('\u013F', 'l');
        charMap.put('\u0140', 'l');
        charMap.put('\u0141', 'l');
        charMap.put('\u0142', 'l');
        charMap.put('\u0143', 'n');
        charMap.put('\u0144', 'n');
        charMap.put('\u0145', 'n');
        charMap.put('\u0146', 'n');
        charMap.put('\u0147', 'n');
        charMap.put('\u0148', 'n');
        charMap.put('\u014C', 'o');
        charMap.put('\u014D', 'o');
        charMap.put('\u014E', 'o');
        charMap.put('\u014F', 'o');
        charMap.put('\u0150', 'o');
        charMap.put('\u0151', 'o');
        charMap.put('\u0154', 'r');
        charMap.put('\u0155', 'r');
        charMap.put('\u0156', 'r');
        charMap.put('\u0157', 'r');
        charMap.put('\u0158', 'r');
        charMap.put('\u0159', 'r');
        charMap.put('\u015A', 's');
        charMap.put('\u015B', 's');
        charMap.put('\u015C', 's');
        charMap.put('\u015D', 's');
        charMap.put('\u015E', 's');
        charMap.put('\u015F', 's');
        charMap.put('\u0160', 's');
        charMap.put('\u0161', 's');
        charMap.put('\u0162', 't');
        charMap.put('\u0163', 't');
        charMap.put('\u0164', 't');
        charMap.put('\u0165', 't');
        charMap.put('\u0166', 't');
        charMap.put('\u0167', 't');
        charMap.put('\u0168', 'u');
        charMap.put('\u0169', 'u');
        charMap.put('\u016A', 'u');
        charMap.put('\u016B', 'u');
        charMap.put('\u016C', 'u');
        charMap.put('\u016D', 'u');
        charMap.put('\u016E', 'u');
        charMap.put('\u016F', 'u');
        charMap.put('\u0170', 'u');
        charMap.put('\u0171', 'u');
        charMap.put('\u0172', 'u');
        charMap.put('\u0173', 'u');
        charMap.put('\u0174', 'w');
        charMap.put('\u0175', 'w');
        charMap.put('\u0176', 'y');
        charMap.put('\u0177', 'y');
        charMap.put('\u0178', 'y');
        charMap.put('\u0179', 'z');
        charMap.put('\u017A', 'z');
        charMap.put('\u017B', 'z');
        charMap.put('\u017C', 'z');
        charMap.put('\u017D', 'z');
        charMap.put('\u017E', 'z');
        // U+017F is a small-letter form of s, so it folds to 's' like U+015A to U+0161 above.
        charMap.put('\u017F', 's');
        // Partial cover of Latin Extended-B, U+0180 to U+0233. Only the code points listed get an
        // entry, and the many gaps in this range return null when looked up.
        charMap.put('\u0180', 'b');
        charMap.put('\u0181', 'b');
        charMap.put('\u0182', 'b');
        charMap.put('\u0183', 'b');
        charMap.put('\u0186', 'o');
        charMap.put('\u0187', 'c');
        charMap.put('\u0188', 'c');
        charMap.put('\u0189', 'd');
        charMap.put('\u018A', 'd');
        charMap.put('\u018B', 'd');
        charMap.put('\u018C', 'd');
        charMap.put('\u018D', 'd');
        charMap.put('\u0190', 'e');
        charMap.put('\u0191', 'f');
        charMap.put('\u0192', 'f');
        charMap.put('\u0193', 'g');
        charMap.put('\u0194', 'g');
        charMap.put('\u0196', 'i');
        charMap.put('\u0197', 'i');
        charMap.put('\u0198', 'k');
        charMap.put('\u0199', 'k');
        charMap.put('\u019A', 'l');
        charMap.put('\u019A', 'l');
        charMap.put('\u019C', 'w');
        charMap.put('\u019D', 'n');
        charMap.put('\u019E', 'n');
        charMap.put('\u019F', 'o');
        charMap.put('\u01A0', 'o');
        charMap.put('\u01A1', 'o');
        charMap.put('\u01A4', 'p');
        charMap.put('\u01A5', 'p');
        charMap.put('\u01AB', 't');
        charMap.put('\u01AC', 't');
        charMap.put('\u01AD', 't');
        charMap.put('\u01AE', 't');
        charMap.put('\u01AF', 'u');
        charMap.put('\u01B0', 'u');
        charMap.put('\u01B2', 'v');
        charMap.put('\u01B1', 'y');
        charMap.put('\u01B3', 'y');
        charMap.put('\u01B4', 'y');
        charMap.put('\u01B5', 'z');
        charMap.put('\u01B6', 'z');
        charMap.put('\u01BF', 'w');
        // U+01CD to U+01DC come in capital/small pairs; every entry in this run maps to the base
        // vowel, whatever marks the character carries.
        charMap.put('\u01CD', 'a');
        charMap.put('\u01CE', 'a');
        charMap.put('\u01CF', 'i');
        charMap.put('\u01D0', 'i');
        charMap.put('\u01D1', 'o');
        charMap.put('\u01D2', 'o');
        charMap.put('\u01D3', 'u');
        charMap.put('\u01D4', 'u');
        charMap.put('\u01D5', 'u');
        charMap.put('\u01D6', 'u');
        charMap.put('\u01D7', 'u');
        charMap.put('\u01D8', 'u');
        charMap.put('\u01D9', 'u');
        charMap.put('\u01DA', 'u');
        charMap.put('\u01DB', 'u');
        charMap.put('\u01DC', 'u');
        charMap.put('\u01DE', 'a');
        charMap.put('\u01DF', 'a');
        charMap.put('\u01E0', 'a');
        charMap.put('\u01E1', 'a');
        charMap.put('\u01E4', 'g');
        charMap.put('\u01E5', 'g');
        charMap.put('\u01E6', 'g');
        charMap.put('\u01E7', 'g');
        charMap.put('\u01E8', 'k');
        charMap.put('\u01E9', 'k');
        charMap.put('\u01EA', 'o');
        charMap.put('\u01EB', 'o');
        charMap.put('\u01EC', 'o');
        charMap.put('\u01ED', 'o');
        charMap.put('\u01F0', 'j');
        charMap.put('\u01F2', 'd');
        charMap.put('\u01F4', 'g');
        charMap.put('\u01F5', 'g');
        charMap.put('\u01F7', 'w');
        charMap.put('\u01F8', 'n');
        charMap.put('\u01F9', 'n');
        charMap.put('\u01FA', 'a');
        charMap.put('\u01FB', 'a');
        charMap.put('\u01FE', 'o');
        charMap.put('\u01FF', 'o');
        // U+0200 to U+0217 pair each vowel or r with double-grave and inverted-breve forms; all
        // four forms of each letter fold to one result.
        charMap.put('\u0200', 'a');
        charMap.put('\u0201', 'a');
        charMap.put('\u0202', 'a');
        charMap.put('\u0203', 'a');
        charMap.put('\u0204', 'e');
        charMap.put('\u0205', 'e');
        charMap.put('\u0206', 'e');
        charMap.put('\u0207', 'e');
        charMap.put('\u0208', 'i');
        charMap.put('\u0209', 'i');
        charMap.put('\u020A', 'i');
        charMap.put('\u020B', 'i');
        charMap.put('\u020C', 'o');
        charMap.put('\u020D', 'o');
        charMap.put('\u020E', 'o');
        charMap.put('\u020F', 'o');
        charMap.put('\u0210', 'r');
        charMap.put('\u0211', 'r');
        charMap.put('\u0212', 'r');
        charMap.put('\u0213', 'r');
        charMap.put('\u0214', 'u');
        charMap.put('\u0215', 'u');
        charMap.put('\u0216', 'u');
        charMap.put('\u0217', 'u');
        charMap.put('\u0218', 's');
        charMap.put('\u0219', 's');
        charMap.put('\u021A', 't');
        charMap.put('\u021B', 't');
        charMap.put('\u021C', 'y');
        charMap.put('\u021D', 'y');
        charMap.put('\u021E', 'h');
        charMap.put('\u021F', 'h');
        charMap.put('\u0224', 'z');
        charMap.put('\u0225', 'z');
        charMap.put('\u0226', 'a');
        charMap.put('\u0227', 'a');
        charMap.put('\u0228', 'e');
        charMap.put('\u0229', 'e');
        charMap.put('\u022A', 'o');
        charMap.put('\u022B', 'o');
        charMap.put('\u022C', 'o');
        charMap.put('\u022D', 'o');
        charMap.put('\u022E', 'o');
        charMap.put('\u022F', 'o');
        charMap.put('\u0230', 'o');
        charMap.put('\u0231', 'o');
        charMap.put('\u0232', 'y');
        charMap.put('\u0233', 'y');
        // Plain ASCII capitals A to Z map to their lower-case letters, so one lookup both
        // lowercases and strips marks. The lower-case ASCII letters a to z are not keys, so
        // looking up a letter that is already plain and lower-case returns null.
        charMap.put('A', 'a');
        charMap.put('B', 'b');
        charMap.put('C', 'c');
        charMap.put('D', 'd');
        charMap.put('E', 'e');
        charMap.put('F', 'f');
        charMap.put('G', 'g');
        charMap.put('H', 'h');
        charMap.put('I', 'i');
        charMap.put('J', 'j');
        charMap.put('K', 'k');
        charMap.put('L', 'l');
        charMap.put('M', 'm');
        charMap.put('N', 'n');
        charMap.put('O', 'o');
        charMap.put('P', 'p');
        charMap.put('Q', 'q');
        charMap.put('R', 'r');
        charMap.put('S', 's');
        charMap.put('T', 't');
        charMap.put('U', 'u');
        charMap.put('V', 'v');
        charMap.put('W', 'w');
        charMap.put('X', 'x');
        charMap.put('Y', 'y');
        charMap.put('Z', 'z');
    }
}
