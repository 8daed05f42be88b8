/*
 * Matches LedDanmakuScheme items against a stored local id. Kind 0 uses the detail-activity
 * comparison, and every other kind uses the preview-activity comparison.
 */
package unnamed;

import com.sun.magic.widget.activity.club.ClubResourceDetailActivity;
import com.sun.magic.widget.activity.club.ClubResourcePreviewActivity;
import com.sun.magic.widget.model.LedDanmakuScheme;

import java.util.function.Predicate;

public final class SchemeFilter implements Predicate {
    public final byte kind;
    public final Integer id;

    public SchemeFilter(Integer localId, byte kind) {
        this.kind = kind;
        this.id = localId;
    }

    @Override
    public boolean test(Object item) {
        // Each item is cast to LedDanmakuScheme, so any other type throws ClassCastException.
        Object o = item;
        switch (kind) {
            case 0:
                return ClubResourceDetailActivity.isSameLocalId(id, (LedDanmakuScheme) o);
            default:
                return ClubResourcePreviewActivity.matchesLocalId(id, (LedDanmakuScheme) o);
        }
    }
}
