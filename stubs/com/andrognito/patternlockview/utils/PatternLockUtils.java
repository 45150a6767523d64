// Stand-in for the pattern lock library's helper: a drawn pattern as its string of dot numbers.
package com.andrognito.patternlockview.utils;

import com.andrognito.patternlockview.PatternLockView;

import java.util.List;

public class PatternLockUtils {
    /** The pattern as dot numbers (row * 3 + column), e.g. (0,0),(0,1),(1,1) -> "014". */
    public static String patternToString(PatternLockView view, List<PatternLockView.Dot> pattern) {
        StringBuilder sb = new StringBuilder();
        if (pattern != null) {
            for (PatternLockView.Dot dot : pattern) {
                sb.append(dot.row * 3 + dot.column);
            }
        }
        return sb.toString();
    }
}
