/*
 * Checks that LogUtils' animation builders set duration and start offset as named, and that its
 * string joins keep the order of their pieces.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.view.animation.Animation;
import android.view.animation.AnimationSet;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(testing.AppTestRunner.class)
public class LogUtilsTest {

    @Test
    public void alphaLastsTheGivenTimeWhileFadeStartsAfterIt() {
        Animation alpha = LogUtils.createAlphaAnimation(0, 1, 2450);
        assertEquals(2450, alpha.getDuration());
        assertEquals(0, alpha.getStartOffset());
        Animation fade = LogUtils.createFadeAnimation(1, 0, 2450);
        // The fade's start offset equals the given time, so in the set it begins when the alpha of
        // the same length ends.
        assertEquals(2450, fade.getStartOffset());
        AnimationSet set = LogUtils.createAnimationSet(false, alpha, fade);
        assertEquals(2, set.getAnimations().size());
    }

    @Test
    public void outlinedJoinsKeepTheirPieceOrder() {
        // join puts the builder's contents first, then the separator, then the piece.
        assertEquals("/root/img", LogUtils.join("/", "img", new StringBuilder("/root")));
        // The numbers 3 and 1 are interleaved after "url[" and "](row " respectively, and the
        // builder is left open after ",col " for the caller to append to.
        assertEquals("url[3](row 1,col 2)", LogUtils.buildLogPrefix("url[", "](row ", 3, 1, ",col ").append(2).append(")").toString());
    }
}
