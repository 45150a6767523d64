// Stand-in for the pattern lock library's helper: a drawn pattern as its string of dot numbers.
package a.a.b.a;

import com.andrognito.patternlockview.PatternLockView;

import java.util.List;

public class a_2 {
    /** The pattern as dot numbers (row * 3 + column), e.g. (0,0),(0,1),(1,1) -> "014". */
    public static String a(PatternLockView view, List<PatternLockView.c_2> pattern) {
        StringBuilder sb = new StringBuilder();
        if (pattern != null) {
            for (PatternLockView.c_2 dot : pattern) {
                sb.append(dot.row * 3 + dot.column);
            }
        }
        return sb.toString();
    }
}
