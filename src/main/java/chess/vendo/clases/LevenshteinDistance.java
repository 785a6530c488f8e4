/*
 * Computes the edit distance between two strings with a full dynamic-programming table, where cell
 * [i][j] is the cost of turning the first i characters into the first j. For an empty string, the
 * result is the other string's length.
 */
package chess.vendo.clases;

import java.util.Arrays;

public class LevenshteinDistance {

    public static int calculateDistance(String str1, String str2) {
        int[][] distance = new int[str1.length() + 1][str2.length() + 1];

        for (int i = 0; i <= str1.length(); i++) {
            for (int j = 0; j <= str2.length(); j++) {
                if (i == 0) {
                    distance[i][j] = j;
                } else if (j == 0) {
                    distance[i][j] = i;
                } else {
                    // Takes the cheapest of substitution, deletion and insertion. For example,
                    // "kitten" to "sitting" gives 3.
                    distance[i][j] = min(distance[i - 1][j - 1] + costOfSubstitution(str1.charAt(i - 1), str2.charAt(j - 1)),
                            distance[i - 1][j] + 1,
                            distance[i][j - 1] + 1);
                }
            }
        }

        return distance[str1.length()][str2.length()];
    }

    private static int min(int... numbers) {
        return Arrays.stream(numbers).min().orElse(Integer.MAX_VALUE);
    }

    private static int costOfSubstitution(char a, char b) {
        return (a == b) ? 0 : 1;
    }
}
