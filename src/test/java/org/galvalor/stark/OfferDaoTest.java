/*
 * Takes one offer through the OfferDao database: insert, presence check, read back, delete and a
 * second delete. Counts are measured against the size found at the start, because the DAO may
 * already hold rows from other tests. A random UUID keeps the new id from colliding with those
 * rows.
 */
package org.galvalor.stark;

import static org.junit.Assert.*;

import org.galvalor.stark.core.offer.dao.OfferDao;
import org.galvalor.stark.core.offer.model.OfferInfoEntry;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class OfferDaoTest {

    @Test
    public void offerIsStoredReadBackAndDeleted() {
        OfferDao dao = OfferDao.Companion.getOrCreate(RuntimeEnvironment.getApplication());
        String id = UUID.randomUUID().toString();
        // The arguments, in order, are id, link, description, icon, banner, category, title and
        // source, as the read-back assertions below show.
        OfferInfoEntry entry = new OfferInfoEntry(id, "link", "desc", "icon", "banner", "cat", "Title", "src");
        int before = dao.getOfferSize();
        assertFalse(dao.isOfferInserted(entry));
        assertTrue(dao.insertOffer(entry) > 0);
        assertTrue(dao.isOfferInserted(entry));
        assertEquals(before + 1, dao.getOfferSize());

        // Reading before + 1 records is enough to include the one just inserted.
        OfferInfoEntry back = dao.getOfferRecords(before + 1).getOffers().get(id);
        assertEquals("Title", back.getTitle());
        assertEquals("src", back.getSource());
        assertEquals("link|desc|icon|banner|cat", String.join("|", back.getLink(), back.getDescription(),
                back.getIconUrl(), back.getBannerUrl(), back.getCategory()));

        assertEquals(1, dao.deleteOffer(id));
        assertFalse(dao.isOfferInserted(entry));
        assertEquals(before, dao.getOfferSize());
        // Deleting an id that is already gone removes no rows and returns 0.
        assertEquals(0, dao.deleteOffer(id));
    }
}
