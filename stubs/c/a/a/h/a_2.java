// Stand-in listener for the pattern lock view's drawing events.
package c.a.a.h;

import com.andrognito.patternlockview.PatternLockView;

import java.util.List;

public interface a_2 {
    void a();

    void b(List<PatternLockView.c_2> pattern);

    void a(List<PatternLockView.c_2> pattern);

    void b();
}
