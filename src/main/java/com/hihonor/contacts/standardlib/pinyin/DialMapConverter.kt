/*
 * Turns text into the digits typed on a phone dial pad. convertToDialMap maps only a..z through a
 * fixed table and copies every other character. convertToDialMapEx does the same for a..z, but
 * sends other characters through toSectionChar and then getDigit. getDigit pairs the
 * alphabet_dialpad and digit_dialpad string arrays by index. In a Japanese locale, toSectionChar
 * first reduces a kana to the first kana of its row.
 */
package com.hihonor.contacts.standardlib.pinyin

import android.content.Context

import com.hihonor.contacts.standardlib.R
import com.hihonor.contacts.standardlib.log.HwLog

import java.text.Collator
import java.util.Locale

/**
 * 功能描述：字符到数字键盘的转换
 *
 */
class DialMapConverter {

    companion object {
        /**
         * Holds one entry per letter from a to z, giving that letter's keypad digit. For example,
         * 's' is index 18 and maps to 7.
         */
        private val ENGLISH_DIALPAD_MAPS = intArrayOf(
            2, 2, 2, 3, 3, 3, 4, 4, 4, 5, 5, 5, 6, 6, 6,
            7, 7, 7, 7, 8, 8, 8, 9, 9, 9, 9
        )

        /**
         * 将英文字母转换成数字键盘上的数字
         *
         * @param s 中文、英文、日文（平假名和片假名）字符串
         * @return 字符串对应的数字键盘字符
         */
        @JvmStatic
        fun convertToDialMap(s: String?): String {
            val sb = StringBuffer()

            s?.let {
                val asciiStr = it.lowercase(Locale.getDefault())

                asciiStr.toCharArray().forEach { cVal ->
                    val asciiVal = cVal.code
                    // Codes 97..122 are 'a'..'z'. For example, "Ab1" becomes "221" because '1' is
                    // copied unchanged.
                    if (asciiVal > 96 && asciiVal < 123) {
                        sb.append(ENGLISH_DIALPAD_MAPS[asciiVal - 'a'.code])
                    } else {
                        sb.append(asciiVal.toChar())
                    }
                }
            }
            return sb.toString()
        }

        /**
         * 英文转数字键盘
         *
         * @param s       中文、英文、日文（平假名和片假名）字符串
         * @param context 上下文
         * @return 字符串对应的数字键盘字符
         */
        @JvmStatic
        fun convertToDialMapEx(s: String?, context: Context?): String {
            if (s == null || context == null) {
                HwLog.e("DialMapConverter", "input is null in method of convertToDialMapEx")
                return ""
            }

            var str = s
            if (Locale.getDefault().language == "de") {
                // Under a German default locale only, 'ß' becomes 'S', which is lowercased to 's'
                // and so dials 7.
                str = s.replace('ß', 'S')
            }
            val asciiStr = str.lowercase(Locale.getDefault())

            val sb = StringBuffer()
            val chars = asciiStr.toCharArray()

            // getDigit pairs entry k of alphabet_dialpad with entry k of digit_dialpad, so digits
            // must be at least as long as alphabet.
            val digits = context.resources.getStringArray(R.array.digit_dialpad)
            val alphabet = context.resources.getStringArray(R.array.alphabet_dialpad)
            val alphabetRemap: Array<String?> = arrayOfNulls(alphabet.size)

            var isAlphabetRemapFilled = false

            chars.forEach { cVal ->
                var asciiVal = cVal.code

                if (asciiVal > 96 && asciiVal < 123) {
                    sb.append(ENGLISH_DIALPAD_MAPS[asciiVal - 'a'.code])
                } else {
                    if (isAlphabetRemapFilled) {
                        sb.append(getDigit(alphabetRemap, digits, asciiVal.toChar().toSectionChar()))
                    } else {
                        // The first character outside a..z fills alphabetRemap, whatever its
                        // script.
                        for (k in alphabet.indices) {
                            // The copies are lowercased with the same default locale as asciiStr,
                            // so both sides of the comparison match.
                            alphabetRemap[k] = alphabet[k].lowercase(Locale.getDefault())
                        }
                        isAlphabetRemapFilled = true
                        sb.append(getDigit(alphabetRemap, digits, asciiVal.toChar().toSectionChar()))
                    }
                }
            }
            return sb.toString()
        }

        /**
         * Compares cVal with the first character of each alphabet entry. On a match it returns the
         * first character of the digit at the same index; otherwise it returns cVal unchanged.
         * Every entry must be non-empty.
         */
        private fun getDigit(alphabet: Array<String?>, digits: Array<String>, cVal: Char): Char {
            var cVal = cVal
            var consecutive = true
            val length = alphabet.size
            val base = alphabet[0]!![0]
            // 判断alphabet中的字符是否是连续的字符
            for (i in 0 until length) {
                // Entries count as consecutive when entry i starts exactly i code points after
                // entry 0. For example, first characters 'p','q','r' are consecutive, but 'p','r'
                // are not.
                if ((alphabet[i]!![0].code - base.code) != i) {
                    consecutive = false
                    break
                }
            }
            // 判断cVal是否在alphabet中，如果在，获取对应的下标，转成对应的数字键盘字符
            if (consecutive) {
                // 判断cVal是否在alphabet内
                if (cVal >= alphabet[0]!![0] && cVal <= alphabet[length - 1]!![0]) {
                    // 转换得到对应数字键盘的字符
                    return digits[cVal.code - base.code][0]
                }
            } else {
                // Otherwise a lookup map is rebuilt on every call. If two entries share a first
                // character, the later index wins.
                val map: MutableMap<Char?, Char?> = HashMap(length)
                for (k in 0 until length) {
                    map[alphabet[k]!![0]] = digits[k][0]
                }

                val digit: Char? = map[cVal]
                if (digit != null) {
                    cVal = digit
                }
            }
            return cVal
        }

        /**
         * 日语假名转换为所在行的首字符，日语环境外原样返回
         */
        private fun Char.toSectionChar(): Char {
            // Applies only under a Japanese default locale and only to the Hiragana
            // (U+3040–U+309F) and Katakana (U+30A0–U+30FF) blocks; all other characters pass
            // through.
            return if ("ja" == Locale.getDefault().language
                && (this in '\u3040'..'\u309f' || this in '\u30a0'..'\u30ff')
            ) {
                getJapanaeseKanaSection(toString())[0]
            } else {
                this
            }
        }

        private fun getJapanaeseKanaSection(input: String): String {
            val char = input[0]

            // Characters after 'ヺ' and before 'ヿ', plus '゠', go to "#", and 'ヿ' goes to "あ". These
            // checks run before the collator is used.
            if ((char > 'ヺ' && char < 'ヿ') || char == '゠') {
                return "#"
            }

            if (char == 'ヿ') {
                return "あ"
            }

            val sections = arrayOf("あ", "か", "さ", "た", "な", "は", "ま", "や", "ら", "わ")
            val collator = Collator.getInstance(Locale.JAPANESE)
            collator.strength = Collator.PRIMARY

            var start = 0
            var end = sections.size - 1

            // Binary search over the ten row heads. An exact match under the collator returns that
            // head at once.
            while (start <= end) {
                val middle = (start + end).ushr(1)
                if (collator.equals(input, sections[middle])) {
                    return sections[middle]
                } else if (collator.compare(input, sections[middle]) < 0) {
                    end = middle - 1
                } else {
                    start = middle + 1
                }
            }

            // Without a match, the loop ends with start equal to end + 1, so start becomes the
            // last head that sorts before the input. For example, 'き' checks な, か and さ, ends with
            // start 2 and end 1, and yields か.
            if (start >= end) {
                start = end
            }

            return when {
                // An input sorting before あ leaves start at -1, which falls back to the first
                // head.
                start < 0 -> sections[0]
                start >= sections.size -> sections.last()
                else -> sections[start]
            }
        }
    }
}
