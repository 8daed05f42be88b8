/*
 * Checks under Robolectric that the sentence tab shows what WidgetDaoImpl holds. Sentences are
 * saved through the DAO and one is deleted before the fragment is attached to a bare
 * FragmentActivity. The tab's ListView adapter is then read directly. The second test detaches and
 * reattaches the fragment, so the list must be filled again when its view is rebuilt and not only
 * when it is first created.
 */
package com.sun.magic.widget.fragment;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.sun.magic.widget.db.dao.WidgetDaoImpl;
import com.sun.magic.widget.db.table.MySentenceModel;
import com.sun.quickpay.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** My sentences kept on the device: the tab lists the live ones, not the deleted. */
@RunWith(testing.AppTestRunner.class)
public class SentenceTabFragmentTest {

    /**
     * Builds an unsaved sentence with a fixed origin and type, so rows differ only by text.
     */
    private static MySentenceModel sentence(String text) {
        MySentenceModel s = new MySentenceModel();
        s.setText(text);
        s.setOrigin("Me");
        s.setType(0);
        return s;
    }

    @Test
    public void listsMyLiveSentencesOnly() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WidgetDaoImpl dao = WidgetDaoImpl.getInstance(host);
        dao.saveMySentenceItem(sentence("Kept line"));
        MySentenceModel gone = sentence("Deleted line");
        dao.saveMySentenceItem(gone);
        // The delete uses the id that the save assigned to gone, so the save must come first; the
        // tab must then leave this row out.
        dao.deleteMySentence(gone.get_id());

        SentenceTabFragment tab = new SentenceTabFragment();
        // commitNow runs the fragment up to its created view at once, so getView is non-null on
        // the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        ListView list = tab.getView().findViewById(R.id.sentence_list_view);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Kept line", ((MySentenceModel) list.getAdapter().getItem(0)).getText());
    }

    @Test
    public void listsMySentencesAgainAfterTheViewIsRebuilt() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WidgetDaoImpl.getInstance(host).saveMySentenceItem(sentence("Kept line"));

        SentenceTabFragment tab = new SentenceTabFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        // Detaching destroys the fragment's view and the attach below builds a new one, so the
        // list read afterwards belongs to the rebuilt view.
        host.getSupportFragmentManager().beginTransaction().detach(tab).commitNow();
        host.getSupportFragmentManager().beginTransaction().attach(tab).commitNow();
        ListView list = tab.getView().findViewById(R.id.sentence_list_view);
        assertEquals(1, list.getAdapter().getCount());
    }
}
